/*
 * Builds a PersonConsult from JSON whose sender and lastAction are empty strings rather than
 * objects; name and price still parse, and both nested fields come back null.
 */
package com.calnonia.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parsing of a paid consultation record. */
@RunWith(RobolectricTestRunner.class)
public class PersonConsultTest {

    @Test
    public void senderOrLastActionThatIsNoObjectIsLeftOut() throws Exception {
        PersonConsult consult = new PersonConsult(
                new JSONObject("{\"id\":5,\"name\":\"李明\",\"price\":1250,\"sender\":\"\",\"lastAction\":\"\"}"));

        assertEquals("李明", consult.getName());
        // The price keeps the integer 1250 exactly as sent.
        assertEquals(1250, consult.getPrice());
        assertNull(consult.getSender());
        assertNull(consult.getLastAction());
    }
}

/*
 * Builds a PersonAction from JSON whose senderConsult is an empty string rather than an object,
 * and checks that id and type still parse while the sender consult is left null.
 */
package com.calnonia.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parsing of one action record. */
@RunWith(RobolectricTestRunner.class)
public class PersonActionTest {

    @Test
    public void senderConsultThatIsNoObjectIsLeftOut() throws Exception {
        PersonAction action = new PersonAction(new JSONObject("{\"id\":7,\"type\":2,\"senderConsult\":\"\"}"));

        assertEquals(7, action.getId());
        assertEquals(2, action.getType());
        assertNull(action.getSenderConsult());
    }
}

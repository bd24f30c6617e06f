/*
 * Checks that ConcernActive reads the id of "1_3000000021" as the long 3000000021, above
 * Integer.MAX_VALUE (2147483647), and takes the sender name from sProfileSimple and the message
 * from extJson.
 */
package com.calnonia.socialconnect.model;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parsing of one followed-circle notification. */
@RunWith(RobolectricTestRunner.class)
public class ConcernActiveTest {

    @Test
    public void markedIdAboveIntRangeIsReadWithItsSender() throws Exception {
        ConcernActive active = new ConcernActive(new JSONObject(
                "{\"im\":{\"id\":\"1_3000000021\",\"sProfileSimple\":{\"aid\":42,\"name\":\"Li\"},\"extJson\":{\"msg\":\"hi\"}}}"));

        assertEquals(3000000021L, active.getId());
        assertEquals("Li", active.getSenderName());
        assertEquals("hi", active.getMsg());
    }
}

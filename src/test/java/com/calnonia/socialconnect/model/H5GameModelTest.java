/*
 * Checks that H5GameModel parses a post that has no ext field: content is read, the blacklist
 * string "3,8" gives two entries, and the vote stays null.
 */
package com.calnonia.socialconnect.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parsing of one game post. */
@RunWith(RobolectricTestRunner.class)
public class H5GameModelTest {

    @Test
    public void postWithoutExtHasNoVote() throws Exception {
        H5GameModel game = new H5GameModel(new JSONObject("{\"aid\":7,\"content\":\"play\",\"blackaids\":\"3,8\"}"));

        assertEquals("play", game.getContent());
        // "3,8" holds two comma-separated ids, so the list size is 2.
        assertEquals(2, game.getBlackaids().size());
        assertNull(game.getVote());
    }
}

/*
 * Calls ContactHelper and FeedApi directly against the test server, with no screen, and reads the
 * results back through list requests. list unwraps a checked answer down to its data.list array.
 * One test follows an account and finds it in the follow list. The other publishes a post and
 * finds it as the only item in the author's feed.
 */
package com.calnonia.socialconnect.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnonia.socialconnect.StartSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** Following a person and publishing a post, each read back through the app's list requests. */
@RunWith(RobolectricTestRunner.class)
public class ContactHelperServerTest {
    static { StartSupport.server(); }

    private static JSONArray list(JSONObject answer) {
        // check validates the answer first. The array is then read from data.list.
        return ServerCalls.check(answer).optJSONObject("data").optJSONArray("list");
    }

    @Test
    public void followedPersonIsInFollowList() throws Exception {
        long other = ServerCalls.signUp("13900000011", "abc123", "Zhou");
        long me = ServerCalls.signUp("13900000012", "abc123", "Qian");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(other, "Zhou", cb)));
        // Only page 1 of the follow list is read, which holds the single follow made here.
        JSONArray follows = list(ServerCalls.call(cb -> ContactHelper.getFollowList(me, 1, cb)));
        boolean found = false;
        for (int i = 0; i < follows.length(); i++) {
            // found becomes true once any entry's showAccountId equals the followed account's id,
            // and it stays true after that.
            found |= follows.getJSONObject(i).optLong("showAccountId") == other;
        }
        assertTrue(follows.toString(), found);
    }

    @Test
    public void publishedPostIsInPersonFeed() throws Exception {
        long me = ServerCalls.signUp("13900000013", "abc123", "Sun");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.publishFeed("", "first post", "", 0, 1, 0, 0, "", "",
                "", 0, 0, 0, 0, "", "", "", "", 0, 0, cb)));
        // The feed is read for page 1 with page size 20. A new account's feed must hold exactly
        // the one post published above.
        JSONArray feed = list(ServerCalls.call(cb -> FeedApi.getPersonFeedPage(me, 1, 20, "", cb)));
        assertEquals(feed.toString(), 1, feed.length());
        assertEquals("first post", feed.getJSONObject(0).optString("content"));
    }
}

/*
 * Checks that a comment left by another account on the first account's post shows in the notice
 * list. The author publishes, a second account signs up and comments, the author logs back in, and
 * the list is opened with no extras. The test then polls every screen text for the comment and the
 * commenter's name.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertTrue;

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 通知 (replies, @, likes): another account's comment on my post arrives by push and shows. */
@RunWith(RobolectricTestRunner.class)
public class ReplyMeListActTest {
    static { StartSupport.server(); }

    @Test
    public void commentOnMyPostShows() throws Exception {
        ServerCalls.signUp("13971000021", "abc12345", "Eva");
        // The publish answer holds the new post's id under data.id, which the comment call below
        // needs.
        long post = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.publishFeed("", "周末去爬山", "", 0, 1, 0, 0,
                "", "", "", 0, 0, 0, 0, "", "", "", "", 0, 0, cb))).getJSONObject("data").getLong("id");
        ServerCalls.signUp("13971000022", "abc12345", "Fan");
        // The comment is made as the second account, because it signed up last.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addPostComment(0, 0, post, "带上我", "", 0, 0, cb)));
        ServerCalls.logIn("13971000021", "abc12345");

        // as the circle page's notice entry opens it, without extras
        Robolectric.buildActivity(ReplyMeListAct.class).setup();
        StartSupport.until(() -> StartSupport.screenTexts().contains("带上我"));
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.contains("带上我") && shown.contains("Fan"));
    }
}

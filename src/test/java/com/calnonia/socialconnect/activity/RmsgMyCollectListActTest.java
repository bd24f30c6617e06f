/*
 * Checks that a post saved by a second account shows on RmsgMyCollectListAct. One account
 * publishes with ContactHelper.publishDynamic, and a second signs up and saves the post with
 * saveRmsg. The list is built from an empty intent and must show the post's text beside the 收藏
 * title.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** My collected posts (收藏), opened from 我的更多内容: the posts I kept show under the title. */
@RunWith(RobolectricTestRunner.class)
public class RmsgMyCollectListActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void keptPostShows() throws Exception {
        ServerCalls.signUp("15010000101", "abc123", "Rui");
        // The post id is read from data.id of the checked answer; of all the arguments, only the
        // text 山里的雾 is asserted later.
        long post = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.publishDynamic("", "山里的雾", "", 2, 1, 0, 0, "", "",
                "[]", 0, 0, 0, 0, "", "", "", "", 0, 0, cb))).getJSONObject("data").getLong("id");
        ServerCalls.signUp("15010000102", "abc123", "Xia");
        // saveRmsg runs as the account signed up last, so the list then belongs to the saver, not
        // the author.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.saveRmsg(post, cb)));

        // as 我的更多内容's 收藏 row opens it
        Robolectric.buildActivity(RmsgMyCollectListAct.class, new Intent()).setup();
        // The saved post arrives after setup, so its text is awaited before the assert.
        StartSupport.until(() -> StartSupport.screenTexts().contains("山里的雾"));
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.containsAll(List.of("收藏", "山里的雾")));
    }
}

/*
 * Checks, against the test server the static block starts, that the message list opened with a
 * bare intent shows its 消息 title and the 邀请我评论 row for a freshly signed-up account.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calnonia.socialconnect.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;

/** 消息, as the 我的 page's bell opens it: its first row is 邀请我评论, above the notices. */
@RunWith(RobolectricTestRunner.class)
public class QuanAssistantListActTest {
    static { StartSupport.server(); }

    @Test
    public void inviteToCommentRowIsListed() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("16540000301", "abc12345", "Hua");
        QuanAssistantListAct list = Robolectric.buildActivity(QuanAssistantListAct.class,
                new Intent(RuntimeEnvironment.getApplication(), QuanAssistantListAct.class)).setup().get();
        // The row arrives after setup returns, so the test polls for it first. The assertion
        // prints every shown text, so a missing title is easy to see.
        StartSupport.until(() -> StartSupport.texts(list).contains("邀请我评论"));
        assertTrue(StartSupport.texts(list).toString(), StartSupport.texts(list).containsAll(java.util.List.of("消息", "邀请我评论")));
    }
}

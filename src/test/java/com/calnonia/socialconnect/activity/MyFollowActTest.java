/*
 * Drives the list of followed people from the contact book. The last account signed up follows two
 * others through ContactHelper. The contact book's my_follow_frame must then start MyFollowAct
 * with that account's id. The test checks the list's order on screen, then unfollows one row
 * through the confirm dialog. The follow helper checks the result by reading the server's follow
 * records directly.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 关注的人, from the contact book: the people the account follows; a row's 已关注 unfollows after a confirm. */
@RunWith(RobolectricTestRunner.class)
public class MyFollowActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /** The follow record of owner naming aid, or null. */
    static org.json.JSONObject follow(long owner, long aid) {
        return StartSupport.server().snapshot("follow").stream()
                .filter(r -> r.optLong("ownerId") == owner && r.optLong("showAccountId") == aid).findFirst().orElse(null);
    }

    @Test
    public void followedAreListedAndUnfollowed() throws Exception {
        long wu = ServerCalls.signUp("15030000051", "abc12345", "Wu");
        long xia = ServerCalls.signUp("15030000053", "abc12345", "Xia");
        // Tu signs up last and stays signed in, so Tu makes both follows and is the account the
        // screen is opened for.
        long tu = ServerCalls.signUp("15030000052", "abc12345", "Tu");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(xia, "Xia", cb)));
        // Wu is followed after Xia, so Wu is the newer follow and must be listed above Xia.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(wu, "Wu", cb)));

        GroupContactsAct book = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        // The frame may not exist right after setup, so the test waits for it before clicking.
        StartSupport.until(() -> book.findViewById(R.id.my_follow_frame) != null);
        book.findViewById(R.id.my_follow_frame).performClick();
        // The click only records the start, so the started activity is built from that intent by
        // hand.
        Intent open = shadowOf(book).getNextStartedActivity();
        assertEquals(MyFollowAct.class.getName(), open.getComponent().getClassName());
        assertEquals(tu, open.getLongExtra("id", 0));
        Robolectric.buildActivity(MyFollowAct.class, open).setup();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Xia"));
        // the newest follow on top, each followed
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().containsAll(Arrays.asList("关注的人", "Wu", "已关注", "Xia")));
        // Screen texts come in layout order, so a smaller index for Wu means Wu's row is above
        // Xia's.
        assertTrue(StartSupport.screenTexts().indexOf("Wu") < StartSupport.screenTexts().indexOf("Xia"));

        GroupSingleIMConverDetailsActivityTest.tap("已关注");
        StartSupport.until(() -> StartSupport.screenTexts().contains("取消关注"));
        java.util.List<android.view.View> windows = StartSupport.windowRoots();
        // The confirm dialog is the newest window, so its OK button is looked for in the last
        // window root.
        windows.get(windows.size() - 1).findViewById(R.id.btn_dialog_ok).performClick();
        // The row's button turns to + 关注 once the unfollow answer is handled.
        StartSupport.until(() -> StartSupport.screenTexts().contains("+ 关注"));
        // Only Wu's record is gone, which shows the tap hit the top row, while Xia's follow is
        // kept.
        assertNull(follow(tu, wu));
        assertTrue(follow(tu, xia) != null);
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().containsAll(Arrays.asList("Wu", "+ 关注", "Xia", "已关注")));
    }
}

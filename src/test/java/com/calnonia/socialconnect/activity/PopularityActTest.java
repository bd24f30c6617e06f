/*
 * Checks popularity. Two accounts follow a third, which then signs in, and its own page must read
 * 人气值 2. Tapping that frame opens the popularity page. It must list both followers with 关注了你 and
 * +1, the later follower first.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.until;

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

/** My popularity: each follower counts on my page and is listed, newest first, on the popularity page. */
@RunWith(RobolectricTestRunner.class)
public class PopularityActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void followersMakeMyPopularity() throws Exception {
        long he = ServerCalls.signUp("15060000201", "abc123", "Han");
        ServerCalls.signUp("15060000202", "abc123", "Dong");
        // Each follow targets the first account's id and is made right after the follower signs
        // up.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(he, "Han", cb)));
        ServerCalls.signUp("15060000203", "abc123", "Xia");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(he, "Han", cb)));
        ServerCalls.signIn("15060000201", "abc123");

        HomeMyselfAct home = Robolectric.buildActivity(HomeMyselfAct.class).setup().get();
        // The label and count are matched as the single string "人气值 2".
        until(() -> screenTexts().contains("人气值 2"));
        assertTrue(screenTexts().toString(), screenTexts().contains("人气值 2"));
        home.findViewById(R.id.personal_hot_rate_frame).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PopularityAct.class.getName(), next.getComponent().getClassName());

        // The built activity is not kept, and every check reads the screen's texts instead.
        Robolectric.buildActivity(PopularityAct.class, next).setup();
        until(() -> screenTexts().contains("Xia"));
        assertTrue(screenTexts().toString(), screenTexts().containsAll(Arrays.asList("人气值", "Xia", "Dong", "关注了你", "+1")));
        // The later follower is listed above the earlier one.
        assertTrue(screenTexts().indexOf("Xia") < screenTexts().indexOf("Dong"));
    }
}

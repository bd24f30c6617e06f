/*
 * Checks that the 传播力 radar of RmsgSocialValAct gets drawn children when the signed-in account has
 * a fan but no friends. A second account follows the first, and the first signs in again. The 我
 * tab is then opened until 粉丝 1 shows, and its relation_score_frame is tapped to record the intent
 * the radar screen is built from.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.view.BottomTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 传播力, opened from the 我 tab: the radar gathers my friends, then my fans, then people recommended. */
@RunWith(RobolectricTestRunner.class)
public class RmsgSocialValActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void radarFillsAlthoughIHaveNoFriends() throws Exception {
        long me = ServerCalls.signUp("16550000031", "abc123", "Tao");
        ServerCalls.signUp("16550000032", "abc123", "Jin");
        // follow runs as the account signed up last, so the second account follows me; signIn then
        // makes me the acting account again.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(me, "Tao", cb)));
        ServerCalls.signIn("16550000031", "abc123");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.tabs);
        ((BottomTab) bar.getChildAt(MainActivity.TAB_MY_SELF)).getClickableView().performClick();
        // 粉丝 1 confirms that the follow reached the tab before its score frame is tapped.
        StartSupport.until(() -> StartSupport.screenTexts().contains("粉丝 1"));
        StartSupport.tapSeen(main.getSupportFragmentManager().findFragmentByTag("tab_my_self").getView()
                .findViewById(R.id.relation_score_frame));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RmsgSocialValAct.class.getName(), next.getComponent().getClassName());

        RmsgSocialValAct social = Robolectric.buildActivity(RmsgSocialValAct.class, next).setup().get();
        ViewGroup radar = social.findViewById(R.id.radar);
        // my fan, and the people recommended, are drawn on it
        StartSupport.until(() -> radar.getChildCount() > 0);
        assertTrue("radar empty", radar.getChildCount() > 0);
    }
}

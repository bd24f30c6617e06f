/*
 * Checks what a guest sees on MainActivity: the 关系 tab is covered by a login prompt with its
 * content hidden, and the 我 tab shows a login entry instead of the account bar. Tapping either
 * login text starts LoginDlgList. Neither test signs in or calls startClean, so both rely on no
 * account being signed in when MainActivity starts.
 */
package com.calnonia.socialconnect.activity;

import static com.calnonia.socialconnect.StartSupport.tapSeen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.login.LoginDlgList;
import com.calnonia.socialconnect.view.BottomTab;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A guest on the home screen sees a login cover on the 关系 tab and a login entry on the 我 tab; both open the login list. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityGuestTest {
    static { StartSupport.server(); }

    @Test
    public void guestCoverSendsToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Half a second of looper time lets the home screen finish its posted setup before the
        // cover is checked.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
        View cover = main.findViewById(R.id.not_login_frame_cover);
        assertNotNull(cover);
        assertTrue(cover.isShown());
        assertEquals("登录后可查看更多精彩信息", ((TextView) cover.findViewById(R.id.tv_tip)).getText().toString());
        // The feed under the cover is hidden, not just covered.
        assertEquals(View.GONE, main.findViewById(R.id.content_frame).getVisibility());

        assertEquals("登录", ((TextView) cover.findViewById(R.id.tv_tip_login)).getText().toString());
        tapSeen(cover.findViewById(R.id.tv_tip_login));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginDlgList.class.getName(), next.getComponent().getClassName());
        // The login screen is told which activity to clear back to after the login.
        assertEquals(MainActivity.class.getName(), next.getStringExtra("BUNDLE_KEY_CLEAR_TOP_ACTIVITY"));
    }

    @Test
    public void guestMeTabShowsLoginEntry() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
        ((BottomTab) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(MainActivity.TAB_MY_SELF)).getClickableView().performClick();
        // Lets the tab switch finish before its fragment is looked up.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
        // The 我 page is the fragment added under the tag tab_my_self.
        View me = main.getSupportFragmentManager().findFragmentByTag("tab_my_self").getView();
        View bar = me.findViewById(R.id.user_info_bar);
        assertTrue(bar.findViewById(R.id.not_login_frame).isShown());
        // Only one of the two bar frames shows: the signed-in frame is gone.
        assertEquals(View.GONE, bar.findViewById(R.id.all_ready_login_frame).getVisibility());

        tapSeen(bar.findViewById(R.id.tv_tip_login));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginDlgList.class.getName(), next.getComponent().getClassName());
    }
}

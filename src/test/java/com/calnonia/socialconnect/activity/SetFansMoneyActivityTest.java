/*
 * Robolectric tests that drive the fan-friend fee flow on the signed-in user's own details page.
 * Each test opens FriendDetailsActivity through GroupContactsAct and AppRouter, taps the 针对粉丝 row
 * and builds SetFansMoneyActivity from the intent that tap started. It then picks or keeps a
 * duration and presses the top bar's save slot. The saved value is read back from the account
 * record that StartSupport.server() holds. The static block and the @Before reset run before every
 * test, so each test signs up a fresh account on a clean start.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.until;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.util.AppRouter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** My own details page (针对粉丝) → the fee for adding me as a fan friend, kept by the back end and shown again. */
@RunWith(RobolectricTestRunner.class)
public class SetFansMoneyActivityTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void fanFriendDaysAreKeptForMe() throws Exception {
        // A new account is signed up, and its id is opened below as a member detail, so the
        // details page shows the user's own page rather than a friend's.
        long me = ServerCalls.signUp("15110000051", "abc123", "Wen");
        Activity group = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        AppRouter.openGroupMemberDetail(group, 7, me);
        // The details activity is built from the exact intent the group screen started, so the
        // extras set by openGroupMemberDetail reach it unchanged.
        FriendDetailsActivity details = Robolectric.buildActivity(FriendDetailsActivity.class,
                shadowOf(group).getNextStartedActivity()).setup().get();
        until(() -> screenTexts().contains("针对粉丝"));
        assertTrue(screenTexts().toString(), screenTexts().contains("针对粉丝"));

        // The price row is the only way into the fee screen, and the next assertion checks that
        // the intent it starts names SetFansMoneyActivity.
        StartSupport.tapSeen(details.findViewById(R.id.ll_price_bg));
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(SetFansMoneyActivity.class.getName(), next.getComponent().getClassName());
        SetFansMoneyActivity money = Robolectric.buildActivity(SetFansMoneyActivity.class, next).setup().get();
        // Ticking the check box brings up the duration rows, and idling the main looper lets that
        // posted UI work run before the texts are read.
        money.findViewById(R.id.check_box).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screenTexts().toString(), screenTexts().containsAll(java.util.Arrays.asList("24小时", "7天", "30天", "永久")));
        // The rows follow the order in the list above (24小时, 7天, 30天, 永久), so the third row
        // selects 30天: img_3 becomes visible while img_year stays hidden, and the server later
        // holds day "30".
        money.findViewById(R.id.ll_time_3).performClick();
        assertEquals(View.VISIBLE, money.findViewById(R.id.img_3).getVisibility());
        assertEquals(View.GONE, money.findViewById(R.id.img_year).getVisibility());

        // 完成, at the right of the top bar, answers a touch
        View done = ((Topbar) money.findViewById(R.id.topbar)).getSlot(4);
        // A DOWN followed by an UP is dispatched as one complete tap on the slot view.
        done.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        done.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        until(money::isFinishing);
        assertTrue(money.isFinishing());
        // The fee is checked in the account record on the server, not on screen, so the result
        // does not depend on the UI having refreshed.
        JSONObject price = StartSupport.server().find("account", "aid", String.valueOf(me)).getJSONObject("fansFriendPrice");
        assertEquals("30", price.getString("day"));
        // no fee (-1 beans, kept as -100 cents): my page shows it again as 0 beans for 30 days
        assertEquals("-100", price.getString("price"));
        // The same page is opened a second time to check that the stored fee is read back from the
        // server.
        AppRouter.openGroupMemberDetail(group, 7, me);
        FriendDetailsActivity again = Robolectric.buildActivity(FriendDetailsActivity.class,
                shadowOf(group).getNextStartedActivity()).setup().get();
        // the price row, below the page's head: scrolled to once the page has loaded, as a person would
        until(() -> StartSupport.texts(again).contains("针对粉丝"));
        View row = again.findViewById(R.id.ll_price_bg);
        until(() -> {
            // The scroll request sits inside the polled condition, so every check first brings the
            // row into view and then reads the page's texts.
            row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);
            return StartSupport.texts(again).contains("0友接接豆(30天)");
        });
        assertTrue(StartSupport.texts(again).toString(), StartSupport.texts(again).contains("0友接接豆(30天)"));
    }

    /** My own details page, its 针对粉丝 row tapped, with the fee the back end keeps for me. */
    private static SetFansMoneyActivity openMine(long me, String day) throws Exception {
        // The fee is written straight into the server's account record before any screen opens, so
        // the details page loads this day with price "-100".
        StartSupport.server().find("account", "aid", String.valueOf(me))
                .put("fansFriendPrice", new JSONObject().put("day", day).put("price", "-100"));
        Activity group = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        AppRouter.openGroupMemberDetail(group, 7, me);
        FriendDetailsActivity details = Robolectric.buildActivity(FriendDetailsActivity.class,
                shadowOf(group).getNextStartedActivity()).setup().get();
        until(() -> screenTexts().contains("针对粉丝"));
        StartSupport.tapSeen(details.findViewById(R.id.ll_price_bg));
        // The fee screen is built from the intent that the 针对粉丝 tap started, and callers get it
        // already set up.
        return Robolectric.buildActivity(SetFansMoneyActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
    }

    @Test
    public void foreverDayIsSavedAgain() throws Exception {
        long me = ServerCalls.signUp("17000000561", "abc123", "Fen");
        SetFansMoneyActivity money = openMine(me, "-1");
        // Day "-1" is the 永久 choice, the fourth row, so the fee screen opens with img_4 marked.
        assertEquals(View.VISIBLE, money.findViewById(R.id.img_4).getVisibility());
        View done = ((Topbar) money.findViewById(R.id.topbar)).getSlot(4);
        assertTrue(StartSupport.wordOrPicture(done));
        // Only an UP event is dispatched here, and the test still expects the screen to finish and
        // save.
        done.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        until(money::isFinishing);
        assertTrue(money.isFinishing());
        // Saving without changing the choice writes "-1" back, so the forever duration survives a
        // save.
        assertEquals("-1", StartSupport.server().find("account", "aid", String.valueOf(me)).getJSONObject("fansFriendPrice").getString("day"));
    }
}

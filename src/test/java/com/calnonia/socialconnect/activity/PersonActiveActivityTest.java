/*
 * Checks what a person's activity feed shows, using data built on the test server. openFeedOf
 * reaches the feed through detailsOf and the 动态 row. detailsOf routes a group member's details
 * from a hand-built group contacts screen. The search test reaches the feed another way: from a
 * searched account's card. The tests cover a feed with a created and a followed room listed newest
 * first, a person with no activity, and a pull-down refresh that must keep the list rather than
 * show the empty text. shownOn gathers every text in an activity's window for these checks.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.AppRouter;
import com.kongzue.dialog.v3.TipDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/**
 * A person's activity feed, opened from their details (个人动态) or from their card (动态): the living
 * rooms they created and followed.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonActiveActivityTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void feedShowsRoomsThePersonCreatedAndFollowed() throws Exception {
        ServerCalls.signUp("15070000401", "abc12345", "Eve");
        // Only the name argument is filled in. The response's data.id is the new room's id, kept
        // so that the next account can follow it.
        long eveRoom = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("观鸟台", "", "", 0, "", 0, 0, "",
                "", "", 0, 0, cb))).getJSONObject("data").getLong("id");
        // The account created here makes the second room and follows the first, and its feed is
        // the one opened below.
        long dan = ServerCalls.signUp("15070000402", "abc12345", "Dan");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("围棋社", "", "", 0, "", 0, 0, "",
                "", "", 0, 0, cb)));
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.followHome(eveRoom, cb)));
        // A third, unrelated account is signed up before the feed is opened.
        ServerCalls.signUp("15070000403", "abc12345", "Fay");

        Activity feed = openFeedOf(dan, "Dan");
        // The follow entry is waited for because it is the newest, and the creation entry comes
        // before it.
        StartSupport.until(() -> shownOn(feed).contains("关注了"));

        List<String> shown = shownOn(feed);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("个人动态", "Dan", "创建了", "围棋社", "关注了", "观鸟台")));
        // The follow came after the creation, so a newest-first feed lists 关注了 above 创建了.
        assertTrue(shown.toString(), shown.indexOf("关注了") < shown.indexOf("创建了"));
    }

    @Test
    public void searchedPersonsCardOpensTheirActivity() throws Exception {
        ServerCalls.signUp("15070000406", "abc12345", "Ida");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("陶艺坊", "", "", 0, "", 0, 0, "",
                "", "", 0, 0, cb)));
        ServerCalls.signUp("15070000407", "abc12345", "Jon");

        // Searching the creator's number lets the search screen start the card, which is picked up
        // only once something has been started.
        SearchAccountActivity search = AddFriendChainTest.search("15070000406");
        StartSupport.until(() -> shadowOf(search).peekNextStartedActivity() != null);
        PersonInfoActivity card = AddFriendChainTest.next(search, PersonInfoActivity.class);
        StartSupport.until(() -> shownOn(card).contains("Ida"));
        card.findViewById(R.id.ll_activite).performClick();
        // The card's row opens ValraLiaActiveListAct, while the details page's row opens
        // PersonActiveActivity.
        Activity feed = AddFriendChainTest.next(card, ValraLiaActiveListAct.class);
        StartSupport.until(() -> shownOn(feed).contains("陶艺坊"));

        List<String> shown = shownOn(feed);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Ida", "创建了", "陶艺坊")));
    }

    @Test
    public void personWithNoActivityShowsTheEmptyText() throws Exception {
        long gus = ServerCalls.signUp("15070000404", "abc12345", "Gus");
        ServerCalls.signUp("15070000405", "abc12345", "Hal");

        Activity feed = openFeedOf(gus, "Gus");
        StartSupport.until(() -> shownOn(feed).contains("还没有新的动态"));
        assertTrue(shownOn(feed).toString(), shownOn(feed).contains("还没有新的动态"));
        // With no entries, the person's name, which heads each entry in the other tests, is
        // absent.
        assertFalse(shownOn(feed).toString(), shownOn(feed).contains("Gus"));
    }

    @Test
    public void pullingDownWithNothingNewKeepsTheListWithoutTheEmptyText() throws Exception {
        long kai = ServerCalls.signUp("16530000021", "abc12345", "Kai");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("茶馆", "", "", 0, "", 0, 0, "",
                "", "", 0, 0, cb)));
        ServerCalls.signUp("16530000022", "abc12345", "Lei");

        Activity feed = openFeedOf(kai, "Kai");
        // Also waits for the wait tip to close, so the first load is done before the pull starts
        // and the request count below is a true baseline.
        StartSupport.until(() -> shownOn(feed).contains("茶馆") && (TipDialog.waitDialogTemp == null || !TipDialog.waitDialogTemp.isShow));
        int asked = StartSupport.server().requests("feed/requestPersonActives").size();
        View spring = feed.findViewById(R.id.springView);
        int[] at = new int[2];
        spring.getLocationOnScreen(at);
        float x = at[0] + spring.getWidth() / 2f;
        // The touch starts horizontally centred and 20 px below the view's top on screen.
        float y = at[1] + 20;
        long down = SystemClock.uptimeMillis();
        spring.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 20 ms and 60 px apart, pull down 600 px in all. The up event lands at the
        // same spot at 220 ms.
        for (int i = 1; i <= 10; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y + i * 60, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y + 600, 0));
        // the refresh's wait tip closes once its answer is in
        StartSupport.until(() -> StartSupport.server().requests("feed/requestPersonActives").size() > asked
                && (TipDialog.waitDialogTemp == null || !TipDialog.waitDialogTemp.isShow));

        List<String> shown = shownOn(feed);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("创建了", "茶馆")));
        // A refresh that brings nothing new must not replace the existing list with the empty
        // text.
        assertFalse(shown.toString(), shown.contains("还没有新的动态"));
    }

    /** The person's details, as a member's logo in a group opens them. */
    static FriendDetailsActivity detailsOf(long person, String name) throws Exception {
        Activity group = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        // The router builds the details intent from the group screen. The intent is taken from the
        // shadow and built by hand, not launched.
        AppRouter.openGroupMemberDetail(group, 7, person);
        Intent route = shadowOf(group).getNextStartedActivity();
        FriendDetailsActivity details = Robolectric.buildActivity(FriendDetailsActivity.class, route).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains(name));
        return details;
    }

    /** The person's details, then their 动态 row. */
    private static Activity openFeedOf(long person, String name) throws Exception {
        FriendDetailsActivity details = detailsOf(person, name);
        details.findViewById(R.id.ll_activite).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(PersonActiveActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(PersonActiveActivity.class, open).setup().get();
    }

    /**
     * Collects every text under the window's decor view into a new list, in the order the texts
     * overload adds them.
     */
    static List<String> shownOn(Activity activity) {
        List<String> out = new ArrayList<>();
        StartSupport.texts(activity.getWindow().getDecorView(), out);
        return out;
    }
}

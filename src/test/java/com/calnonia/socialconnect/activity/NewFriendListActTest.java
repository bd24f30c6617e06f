/*
 * Checks 新的朋友 against friend requests kept on the server. Each test signs up the receiver and then
 * the sender. The sender, signed in last, sends a request with ContactHelper.requestAddFriend, and
 * the receiver logs back in before NewFriendListAct is opened. The tests then accept the request
 * through the row's status button, delete it and reopen the screen, or swipe the row open and
 * delete it while the screen stays open.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.daimajia.swipe.SwipeLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 新的朋友: a friend request pushed to the account is listed; 确认 makes the two friends; a deleted request is gone. */
@RunWith(RobolectricTestRunner.class)
public class NewFriendListActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void requestIsListedAndAccepted() throws Exception {
        long gao = ServerCalls.signUp("15030000011", "abc12345", "Gao");
        long he = ServerCalls.signUp("15030000012", "abc12345", "He");
        // He is the account signed in last, so the request goes from He to Gao, with Gao's aid
        // passed as a string.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.requestAddFriend("", String.valueOf(gao), "我是He", "", "5", 0, 0, cb)));
        // Gao logs back in, so the screen lists the requests Gao has received.
        ServerCalls.logIn("15030000011", "abc12345");

        NewFriendListAct act = Robolectric.buildActivity(NewFriendListAct.class).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("He"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().containsAll(java.util.Arrays.asList("He", "我是He", "确认")));

        RecyclerView list = act.findViewById(R.id.recyclerView);
        // The row is taken by its index among the list's laid-out children, so anything added
        // above it in the list would move it.
        TextView status = list.getChildAt(1).findViewById(R.id.status);
        // The status view shows 确认 before the tap, and the same view must show 已添加 after the
        // answer.
        status.performClick();
        StartSupport.until(() -> StartSupport.screenTexts().contains("已添加"));
        assertEquals("已添加", status.getText().toString());
        // Gao is still signed in, so the profile is He's as Gao sees it, and friendFlag 1 is taken
        // as the two now being friends.
        JSONObject profile = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.requestProfile(he, cb))).getJSONObject("data");
        assertEquals(1, profile.getInt("friendFlag"));
    }

    @Test
    public void deletedRequestIsGone() throws Exception {
        long qin = ServerCalls.signUp("15030000211", "abc12345", "Qin");
        ServerCalls.signUp("15030000212", "abc12345", "Rao");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.requestAddFriend("", String.valueOf(qin), "我是Rao", "", "5", 0, 0, cb)));
        ServerCalls.logIn("15030000211", "abc12345");

        NewFriendListAct act = Robolectric.buildActivity(NewFriendListAct.class).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Rao"));
        RecyclerView list = act.findViewById(R.id.recyclerView);
        // The delete view is clicked without opening the swipe, and the outcome is read from a
        // fresh screen, so it must come from the server and not from the old list.
        list.getChildAt(1).findViewById(R.id.delete).performClick();

        java.util.List<String> again = StartSupport.texts(Robolectric.buildActivity(NewFriendListAct.class).setup().get());
        // The title shows that the new screen came up at all before the missing note is checked.
        assertTrue(again.toString(), again.contains("新的朋友"));
        assertFalse(again.toString(), again.contains("我是Rao"));
    }

    @Test
    public void deletedRequestLeavesTheShownList() throws Exception {
        long su = ServerCalls.signUp("16520000011", "abc12345", "Su");
        ServerCalls.signUp("16520000012", "abc12345", "Tang");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.requestAddFriend("", String.valueOf(su), "我是Tang", "", "5", 0, 0, cb)));
        ServerCalls.logIn("16520000011", "abc12345");

        NewFriendListAct act = Robolectric.buildActivity(NewFriendListAct.class).setup().get();
        StartSupport.until(() -> StartSupport.texts(act).contains("我是Tang"));
        // 删除 lies under the request's row, shown as the row is swiped open
        View row = CreateChannelTest.find(act.getWindow().getDecorView(), "我是Tang");
        while (!(row instanceof SwipeLayout)) {
            row = (View) row.getParent();
        }
        ((SwipeLayout) row).open(false);
        StartSupport.until(() -> StartSupport.texts(act).contains("删除"));
        // The delete view is looked up inside this row only, so the tap cannot hit another row.
        StartSupport.tapSeen(row.findViewById(R.id.delete));
        // The request must leave the shown list without the screen being reopened.
        StartSupport.until(() -> !StartSupport.texts(act).contains("我是Tang"));
        assertFalse(StartSupport.texts(act).toString(), StartSupport.texts(act).contains("我是Tang"));
    }
}

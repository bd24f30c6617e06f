/*
 * Checks the contacts book (GroupContactsAct) and the fans-friend request list (NewFansListAct)
 * against the test server. Each test creates accounts and requests with ContactHelper calls
 * wrapped in ServerCalls.call and check. It then switches to the receiving account, builds the
 * activity and polls StartSupport.until for rows that load asynchronously. row and has find the
 * RecyclerView child that contains a given text, so a view inside that row can be clicked. Results
 * are confirmed on the server through its request log, a profile request or the new-fans list.
 */
package com.calnonia.socialconnect.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.GroupContactsAct;
import com.calnonia.socialconnect.activity.LianXiPersonUseParentRecyclerViewActivity;
import com.calnonia.socialconnect.activity.NewFansListAct;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/**
 * 通讯录: the entries, then the account's friends (not those who only asked); a friend's row opens their page;
 * the entry 新的粉丝好友申请 lists fans-friend requests, 同意 accepts one, a row's delete takes one off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCloudContactsTabFragmentTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /** The list row showing a text. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Depth-first search. It returns true at a TextView whose whole text equals the given one and
     * recurses into every ViewGroup; any other view gives false.
     */
    private static boolean has(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void friendsAreListedAndOpen() throws Exception {
        // Ni receives two friend requests, one made after Ou signs up and one after Pu signs up.
        // Only Ou's is accepted, so only Ou becomes a friend.
        long ni = ServerCalls.signUp("15030000031", "abc12345", "Ni");
        long ou = ServerCalls.signUp("15030000032", "abc12345", "Ou");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.requestAddFriend("", String.valueOf(ni), "我是Ou", "", "5", 0, 0, cb)));
        ServerCalls.signUp("15030000033", "abc12345", "Pu");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.requestAddFriend("", String.valueOf(ni), "我是Pu", "", "5", 0, 0, cb)));
        ServerCalls.logIn("15030000031", "abc12345");
        // Signed in as Ni, the test accepts only Ou's request, and Pu's stays pending.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.acceptFriendRequest(String.valueOf(ou), 1, null, cb)));

        GroupContactsAct book = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        // the friends come in the book's answer, the unread count of the two requests from the pushed
        // notices (counted in a task of their own): wait for both
        StartSupport.until(() -> StartSupport.screenTexts().contains("Ou")
                && "2".equals(StartSupport.screenTexts().get(StartSupport.screenTexts().indexOf("新的朋友") + 1)));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().containsAll(Arrays.asList("新的朋友", "Ou")));
        // the two requests are unread
        assertEquals("2", StartSupport.screenTexts().get(StartSupport.screenTexts().indexOf("新的朋友") + 1));
        // Pu only asked, so Pu must not appear among the friends.
        assertFalse(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("Pu"));

        RecyclerView list = book.findViewById(R.id.recyclerView);
        // The click goes to the row's content_frame, not to the row view itself.
        row(list, "Ou").findViewById(R.id.content_frame).performClick();
        Intent page = shadowOf(book).getNextStartedActivity();
        assertEquals(LianXiPersonUseParentRecyclerViewActivity.class.getName(), page.getComponent().getClassName());
        // The profile page receives the friend's account id as user_aid. A missing extra would
        // read as 0 and fail the check.
        assertEquals(ou, page.getLongExtra("user_aid", 0));
    }

    @Test
    public void newFansRequestIsListedAndAccepted() throws Exception {
        // Shi sends Qu a fans-friend request, then Qu signs in to see it.
        long qu = ServerCalls.signUp("15030000034", "abc12345", "Qu");
        long shi = ServerCalls.signUp("15030000035", "abc12345", "Shi");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.requestAddFansFriend(String.valueOf(qu), "我是Shi", "0", 0, 0, cb)));
        ServerCalls.signIn("15030000034", "abc12345");

        GroupContactsAct book = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        // The new_fans entry exists only once the book has loaded, so the test waits for the view
        // before clicking it.
        StartSupport.until(() -> book.findViewById(R.id.new_fans) != null);
        book.findViewById(R.id.new_fans).performClick();
        Intent open = shadowOf(book).getNextStartedActivity();
        assertEquals(NewFansListAct.class.getName(), open.getComponent().getClassName());
        NewFansListAct fans = Robolectric.buildActivity(NewFansListAct.class, open).setup().get();
        // The wait uses the screen texts, but the later check reads only this activity's window.
        StartSupport.until(() -> StartSupport.screenTexts().contains("Shi"));
        List<String> shown = new ArrayList<>();
        StartSupport.texts(fans.getWindow().getDecorView(), shown);
        // The row shows the request title, the sender, a like count of 0 and the 同意 button.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("新的粉丝好友申请", "Shi", "给你点赞:0", "同意")));

        RecyclerView list = fans.findViewById(R.id.recyclerView);
        // Clicking the status view in Shi's row accepts the request, and the wait below confirms
        // that follow/handleFansRequest reached the server.
        row(list, "Shi").findViewById(R.id.status).performClick();
        StartSupport.until(() -> StartSupport.server().requests("follow/handleFansRequest").size() > 0);
        // Acceptance is confirmed on the server: Shi's profile, requested while Qu is signed in,
        // has fansFriendFlag 1.
        JSONObject profile = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.requestProfile(shi, cb))).getJSONObject("data");
        assertEquals(1, profile.getInt("fansFriendFlag"));
    }

    @Test
    public void newFansRequestIsDeleted() throws Exception {
        // Wei signs up after Tan and sends Tan a fans-friend request, then Tan signs in.
        long tan = ServerCalls.signUp("15030000221", "abc12345", "Tan");
        ServerCalls.signUp("15030000222", "abc12345", "Wei");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.requestAddFansFriend(String.valueOf(tan), "我是Wei", "0", 0, 0, cb)));
        ServerCalls.signIn("15030000221", "abc12345");

        GroupContactsAct book = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        StartSupport.until(() -> book.findViewById(R.id.new_fans) != null);
        book.findViewById(R.id.new_fans).performClick();
        // The fans list is built directly from the intent the new_fans click started.
        NewFansListAct fans = Robolectric.buildActivity(NewFansListAct.class, shadowOf(book).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.texts(fans).contains("Wei"));
        RecyclerView list = fans.findViewById(R.id.recyclerView);
        row(list, "Wei").findViewById(R.id.delete).performClick();
        // The row disappears only after the delete has been handled, so the test waits for it to
        // leave the fans window.
        StartSupport.until(() -> !StartSupport.texts(fans).contains("Wei"));
        assertFalse(StartSupport.texts(fans).toString(), StartSupport.texts(fans).contains("Wei"));

        // the next opening reads the list without it
        String again = ServerCalls.check(ServerCalls.call(ContactHelper::getNewFansList)).toString();
        // The server's list no longer mentions Wei, so the delete was not only a change on screen.
        assertFalse(again, again.contains("Wei"));
    }
}

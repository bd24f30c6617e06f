/*
 * Covers the input checks on two contact screens. The label test sets up two friends and one label
 * string on the server, reaches SettingLabelActivity through GroupContactsAct and
 * FriendDetailsActivity, and counts updatePersonTag requests so a refused label is shown to send
 * nothing. The friend request test goes from search to the person card to AddFriendActivity and
 * sends a message of spaces. Both screens submit through the helper send, which fires a touch on
 * the top bar's fifth slot.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.controller.PersonTagStateController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.AppRouter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** The checks the contact screens make on what is typed: 标签 (a repeated label, 14 characters) and 申请好友's blank message. */
@RunWith(RobolectricTestRunner.class)
public class ContactInputChecksTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    private static void send(Topbar topbar) {
        // Only an ACTION_UP is sent, at 0,0 and with a down time of 0, so the slot must act on the
        // release event alone.
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void repeatedLabelIsRefusedAndLongLabelWarned() throws Exception {
        long gu = ServerCalls.signUp("15030000141", "abc12345", "Gu");
        long he = ServerCalls.signUp("15030000142", "abc12345", "He");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(gu, "Gu", cb)));
        ServerCalls.signIn("15030000141", "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(he, "He", cb)));
        ServerCalls.signIn("15030000142", "abc12345");
        // Signed in as 15030000142, the label string for the friend 15030000141 is set to two
        // labels joined by a space.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.updatePersonTag(gu, "同事 同学", cb)));
        PersonTagStateController.getInstance().reload();
        // Reloads the label cache and waits until it holds the server's string, so the screens
        // open with both labels known.
        StartSupport.until(() -> "同事 同学".equals(PersonTagStateController.getInstance().getPersonTag2(gu)));

        Activity group = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        AppRouter.openGroupMemberDetail(group, 7, gu);
        FriendDetailsActivity details = Robolectric.buildActivity(FriendDetailsActivity.class, shadowOf(group).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Gu"));
        details.findViewById(R.id.act_details_label_bg).performClick();
        SettingLabelActivity label = Robolectric.buildActivity(SettingLabelActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        // the friend's labels above, and every label of mine in the list below
        java.util.List<String> shown = new java.util.ArrayList<>();
        StartSupport.texts(label.getWindow().getDecorView(), shown);
        // "同学" appears twice: once among the friend's labels at the top and once in the list of
        // all my labels.
        assertEquals(shown.toString(), 2, java.util.Collections.frequency(shown, "同学"));
        EditText input = label.findViewById(R.id.act_setting_label_edit);
        // The count before sending; an equal count afterward proves the refused label made no
        // request.
        int sent = StartSupport.server().requests("contact/updatePersonTag").size();

        // "同事" is already one of the friend's labels, which makes it a repeat.
        input.setText("同事");
        send(label.findViewById(R.id.act_settinglabel_topbar));
        assertEquals("标签重复", StartSupport.lastToast());
        assertFalse(label.isFinishing());
        assertEquals(sent, StartSupport.server().requests("contact/updatePersonTag").size());

        // the warning only: the 14 characters stay in the box
        input.setText("一二三四五六七八九十一二三四");
        // The warning comes from typing alone, without sending: the string is exactly 14
        // characters, the limit the toast names.
        assertEquals("最多输入14个字", StartSupport.lastToast());
        assertEquals(14, input.getText().length());
    }

    @Test
    public void blankFriendRequestMessageSendsEmpty() throws Exception {
        long jin = ServerCalls.signUp("15030000151", "abc12345", "Jin");
        long kong = ServerCalls.signUp("15030000152", "abc12345", "Kong");

        SearchAccountActivity search = AddFriendChainTest.search("15030000151");
        StartSupport.until(() -> shadowOf(search).peekNextStartedActivity() != null);
        PersonInfoActivity card = AddFriendChainTest.next(search, PersonInfoActivity.class);
        StartSupport.until(() -> StartSupport.screenTexts().contains("Jin"));
        card.findViewById(R.id.btn_add_friend).performClick();
        AddFriendActivity apply = AddFriendChainTest.next(card, AddFriendActivity.class);
        EditText content = apply.findViewById(R.id.et_content);
        // The hint uses the signed-in account's name, which shows the request is being made as
        // Kong.
        assertEquals("我是Kong", content.getHint().toString());
        content.setText("   ");
        send(apply.findViewById(R.id.topbar));
        StartSupport.until(apply::isFinishing);
        assertTrue(apply.isFinishing());
        assertEquals("发送朋友申请成功", StartSupport.lastToast());
        JSONObject request = null;
        // Keeps the last friend row whose ownerId is Kong; if none exists, request stays null and
        // the next line fails.
        for (JSONObject r : StartSupport.server().snapshot("friend")) {
            if (r.optLong("ownerId") == kong) request = r;
        }
        assertEquals(jin, request.optLong("showAccountId"));
        // The message of three spaces reaches the server as an empty string.
        assertEquals("", request.optString("content"));
    }
}

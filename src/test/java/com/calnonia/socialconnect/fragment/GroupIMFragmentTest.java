/*
 * Runs MainActivity opened on its 消息 tab against the test server and checks what the conversation
 * list shows. A message is sent by one account through ServerCalls.send, then the receiver signs
 * in and the activity is built. Only after that is the message delivered with ServerCalls.push,
 * and until polls the screen texts for it. The cases are a friend's message, a message in a group
 * the friend created, and the 通知 entry, which opens QuanAssistantListFragmentActivity.
 */
package com.calnonia.socialconnect.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import android.content.Intent;

import java.util.Arrays;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.GroupSingleIMConverDetailsActivityTest;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.activity.QuanAssistantListFragmentActivity;
import com.calnonia.socialconnect.helper.ContactHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;

/** The 消息 tab lists a conversation once a friend's chat message has arrived, under its entries 推荐, 新朋友 and 通知. */
@RunWith(RobolectricTestRunner.class)
public class GroupIMFragmentTest {
    static { StartSupport.server(); }

    @Test
    public void arrivedMessageShowsAsConversation() throws Exception {
        // a friend's chat: a stranger's goes to the strangers' list once the friend list has come
        long me = GroupSingleIMConverDetailsActivityTest.friends("13900000331", "13900000332", "Zhou", "Feng")[0];
        // me is the first phone's account id. The second account signs in, sends to it, and the
        // first signs in again before the screen is built.
        ServerCalls.signIn("13900000332", "abc12345");
        JSONObject sent = ServerCalls.send(me, "tea at four?");
        ServerCalls.signIn("13900000331", "abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("tab", MainActivity.TAB_MSG)).setup().get();

        // The message reaches the app only through this push, which comes after the tab is on
        // screen.
        ServerCalls.push(sent);
        StartSupport.until(() -> StartSupport.screenTexts().containsAll(Arrays.asList("Feng", "tea at four?")));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().containsAll(Arrays.asList("Feng", "tea at four?")));
        // the app is in the foreground: no notification
        assertEquals(0, shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void aGroupAFriendMadeShowsWithItsMessage() throws Exception {
        long me = GroupSingleIMConverDetailsActivityTest.friends("13900000341", "13900000342", "Wen", "Rui")[0];
        ServerCalls.signIn("13900000342", "abc12345");
        // Rui creates 登山群 with me among the createGroup arguments. The new group's id is read from
        // data.id in the checked answer.
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("登山群", "", "", 0, "", 0, 1,
                String.valueOf(me), "", "", 0, cb))).getJSONObject("data").getLong("id");
        // The group message is sent with 0 as the first argument and the group's id as the second.
        JSONObject sent = ServerCalls.send(0, group, "sunday at six");
        ServerCalls.signIn("13900000341", "abc12345");
        Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("tab", MainActivity.TAB_MSG)).setup();

        ServerCalls.push(sent);
        StartSupport.until(() -> StartSupport.screenTexts().contains("登山群"));
        // The row shows the group's name, and the last message is prefixed by the sender's name
        // and a full-width colon, giving "Rui：sunday at six".
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().containsAll(Arrays.asList("登山群", "Rui：sunday at six")));
    }

    @Test
    public void notificationEntryAboveTheConversationsOpensTheNotices() throws Exception {
        // The account is new and has no conversations, yet the three entries must still appear.
        ServerCalls.signUp("15000000201", "abc123", "Tang");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("tab", MainActivity.TAB_MSG)).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().containsAll(Arrays.asList("推荐", "新朋友", "通知")));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().containsAll(Arrays.asList("推荐", "新朋友", "通知")));

        // new_msg_notification is the 通知 entry. Its click must start the notices activity with
        // BUNDLE_MODE 1, and a missing extra would read as the default 0.
        main.findViewById(R.id.new_msg_notification).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(QuanAssistantListFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("BUNDLE_MODE", 0));
    }
}

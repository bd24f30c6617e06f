/*
 * Checks that MainActivity.unreadChatCount starts over after LoginHandler.logout3. A message is
 * sent to the first account and pushed while it is signed in, raising the count by one; after the
 * logout, a second message is sent to a new account, that account signs in and the message is
 * pushed. The count must then be exactly 1, not the first account's count plus one.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;

import com.calnonia.socialconnect.StartSupport;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.account.LoginHandler;
import app.account.ServerCalls;

/** After a sign-out, the chat count on the 消息 tab counts only the next account's unread chats. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLogoutBadgeTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void nextAccountStartsFromItsOwnChats() throws Exception {
        long first = ServerCalls.signUp("13900000771", "abc123", "Wei");
        ServerCalls.signUp("13900000772", "abc123", "Hua");
        // The sent message is kept so it can be pushed to the device once the first account is
        // signed in.
        JSONObject toFirst = ServerCalls.send(first, "hello");
        ServerCalls.signIn("13900000771", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Read before the push because the count may already hold chats from the sign-in.
        int before = MainActivity.unreadChatCount;
        ServerCalls.push(toFirst);
        StartSupport.until(() -> MainActivity.unreadChatCount > before);
        assertEquals(before + 1, MainActivity.unreadChatCount);

        LoginHandler.logout3(main);
        long second = ServerCalls.signUp("13900000773", "abc123", "Yun");
        // Signs in as the sender so the next send comes from that account.
        ServerCalls.signIn("13900000772", "abc123");
        JSONObject toSecond = ServerCalls.send(second, "hi");
        ServerCalls.signIn("13900000773", "abc123");
        ServerCalls.push(toSecond);
        StartSupport.until(() -> MainActivity.unreadChatCount > 0);
        // The short idle leaves time for any late count change before exactly 1 is asserted.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(200));
        // A count carried over from the first account would give 2 here.
        assertEquals(1, MainActivity.unreadChatCount);
    }
}

/*
 * Tests the path from a pushed chat message to a notification and into the chat screen, under
 * Robolectric against the in-process test server. Each test signs up accounts, creates messages on
 * the server with ServerCalls.send, signs in as the recipient, marks the app as backgrounded, then
 * pushes the messages and waits on the shadow NotificationManager. The first test follows the
 * notification's intent into the chat activity and checks that a later push shows there too; the
 * second checks that two senders each get a notification that opens their own chat.
 */
package com.calnonia.socialconnect.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;


import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.GroupSingleIMConverDetailsActivity;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import app.account.ServerCalls;

/**
 * A chat message pushed while the app is in the background posts a notification that opens its
 * sender's chat, which then shows what that sender sends next.
 */
@RunWith(RobolectricTestRunner.class)
public class ImNotificationHelperTest {
    static { StartSupport.server(); }

    /** The app is in the background, where chat messages post notifications. */
    private static void inBackground(Application app) {
        // One process entry for the app's package at IMPORTANCE_CACHED replaces the shadow's
        // process list, so the app reads as not in the foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void pushedMessageNotifiesAndTheNotificationOpensTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The assertions expect each send to come from the account signed up most recently before
        // it: other here, and Zhao then Li in the next test.
        long me = ServerCalls.signUp("13900000321", "abc123", "Wang");
        long other = ServerCalls.signUp("13900000322", "abc123", "Sun");
        JSONObject sent = ServerCalls.send(me, "see you at noon");
        JSONObject later = ServerCalls.send(me, "on my way");
        // Signing in happens after the messages exist, as the recipient me.
        ServerCalls.signIn("13900000321", "abc123");
        inBackground(app);

        ServerCalls.push(sent);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // receiving runs on the app's message dispatch thread
        StartSupport.until(() -> notifications.size() > 0);
        // Exactly one notification for one push.
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("see you at noon", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // getSavedIntent returns the intent wrapped in the notification's PendingIntent.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("lianxi_ismpbc://chat_single/detail", open.getDataString());
        // toAccountId holds the sender's id, so the chat opens with the sender, not with me.
        assertEquals(other, open.getLongExtra("toAccountId", 0));
        // The intent names no class; the package manager resolves its lianxi_ismpbc URI to the
        // chat activity.
        assertEquals(GroupSingleIMConverDetailsActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);

        // The chat is built from the notification's own intent, as a tap would start it.
        Robolectric.buildActivity(GroupSingleIMConverDetailsActivity.class, open).setup();
        StartSupport.until(() -> StartSupport.screenTexts().contains("see you at noon"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("see you at noon"));

        // the sender's next message arrives while the chat is open
        ServerCalls.push(later);
        StartSupport.until(() -> StartSupport.screenTexts().contains("on my way"));
        assertTrue(StartSupport.screenTexts().toString(),
                StartSupport.screenTexts().containsAll(Arrays.asList("see you at noon", "on my way")));
    }

    @Test
    public void notificationsOfTwoSendersEachOpenTheirSendersChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long me = ServerCalls.signUp("15000000101", "abc123", "Qian");
        long zhao = ServerCalls.signUp("15000000102", "abc123", "Zhao");
        JSONObject fromZhao = ServerCalls.send(me, "lunch?");
        long li = ServerCalls.signUp("15000000103", "abc123", "Li");
        JSONObject fromLi = ServerCalls.send(me, "call me");
        ServerCalls.signIn("15000000101", "abc123");
        inBackground(app);

        ServerCalls.push(fromZhao);
        ServerCalls.push(fromLi);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Both pushes must post; the loop below matches each notification by its text and does not
        // rely on their order.
        StartSupport.until(() -> notifications.size() == 2);
        assertEquals(2, notifications.size());
        for (Notification n : notifications.getAllNotifications()) {
            String text = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
            long sender = shadowOf(n.contentIntent).getSavedIntent().getLongExtra("toAccountId", 0);
            // The text goes in the failure message to show which notification pointed at the wrong
            // sender.
            assertEquals(text, text.equals("lunch?") ? zhao : li, sender);
        }
    }
}

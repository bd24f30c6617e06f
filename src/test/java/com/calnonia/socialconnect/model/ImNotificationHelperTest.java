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

import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImSendHandler;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.GroupSingleIMConverDetailsActivity;

import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import app.account.LoginHandler;
import app.account.ServerCalls;
import push.PushCallback;

/** A chat message pushed while the app is in the background posts a notification that opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class ImNotificationHelperTest {
    static { StartSupport.server(); }

    /** Signs in as the account again and saves it, as the login page does. */
    public static void signIn(String mobile) throws Exception {
        JSONObject login = ServerCalls.check(ServerCalls.call(cb -> LoginHandler.loginWithPassword(mobile, "abc123", cb)));
        LoginHandler.saveAccount(RuntimeEnvironment.getApplication(), mobile, "abc123", login, 0);
    }

    /** The other account sends text to the receiver through the stand-in; returns the stored message. */
    public static JSONObject send(long to, String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IM im = new IM();
        im.setToAccount(to);
        im.setImGroupId(0);
        im.setMsg(text);
        im.setExtJson("{}");
        return ServerCalls.check(ServerCalls.call(cb -> new ImSendHandler(app, im).sendToServer(app, im, cb))).getJSONObject("data");
    }

    /** What the push service hands the main process for a personal chat message (messageType 3). */
    public static void push(JSONObject message) throws Exception {
        String body = new JSONObject().put("code", 0)
                .put("message", new JSONObject().put("messageType", 3).put("im", message).toString()).toString();
        new PushCallback(RuntimeEnvironment.getApplication()).onReceiveNotice("{\"commandId\":61000}", body);
    }

    /**
     * The texts of the rows a list shows when given the screen's size. The generated layouts leave
     * some lists no height under Robolectric (plain views above them take it), so the list is laid
     * out on its own here.
     */
    public static List<String> listTexts(RecyclerView list) {
        DisplayMetrics m = list.getResources().getDisplayMetrics();
        list.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, m.widthPixels, m.heightPixels);
        List<String> out = new ArrayList<>();
        StartSupport.texts(list, out);
        return out;
    }

    @Test
    public void pushedMessageNotifiesAndTheNotificationOpensTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long me = ServerCalls.signUp("13900000321", "abc123", "Wang");
        long other = ServerCalls.signUp("13900000322", "abc123", "Sun");
        JSONObject sent = send(me, "see you at noon");
        signIn("13900000321");
        // the app is in the background
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        push(sent);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // receiving runs on the app's worker threads; a loaded machine may take more than one wait
        StartSupport.until(() -> notifications.size() > 0);
        StartSupport.until(() -> notifications.size() > 0);
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("see you at noon", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("lianxi_ismpbc://chat_single/detail", open.getDataString());
        assertEquals(other, open.getLongExtra("toAccountId", 0));
        assertEquals(GroupSingleIMConverDetailsActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);

        GroupSingleIMConverDetailsActivity chat = Robolectric.buildActivity(GroupSingleIMConverDetailsActivity.class, open).setup().get();
        RecyclerView list = chat.findViewById(R.id.IMList);
        StartSupport.until(() -> listTexts(list).contains("see you at noon"));
        assertTrue(listTexts(list).toString(), listTexts(list).contains("see you at noon"));
    }
}

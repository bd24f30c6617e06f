/*
 * Tests SingleIMSettingAct, a one-to-one chat's settings, from a chat opened with
 * GroupSingleIMConverDetailsActivityTest's helpers. openSettings is the shared entry: it taps the
 * chat's top bar, builds the started settings screen and waits until the friend's name shows.
 * Server state is checked through im_message, im_disturb and im_chat_background snapshots, device
 * state through SettingManager's per-user store, ImChatHelper and ChatBackgroundManager. The tests
 * cover mute and pin surviving a reopen, clearing history, a mute made after another friend's
 * settings were opened and closed, and a background picked from the album.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.ChatBackgroundManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;
import app.settings.CacheKeys;
import app.settings.SettingManager;

/** A 1:1 chat's settings (聊天信息), opened from the chat's top-right button: mute, pin, clear history, background. */
@RunWith(RobolectricTestRunner.class)
public class SingleIMSettingActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /** The chat's top-right setting button; the settings it opens, once they show the friend's name. */
    public static SingleIMSettingAct openSettings(GroupSingleIMConverDetailsActivity chat, String name) throws Exception {
        Topbar topbar = chat.findViewById(R.id.topbar);
        // Slot 4 of the top bar gets a single ACTION_UP touch; the chat then starts the settings
        // screen, which Robolectric only records.
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        Intent next = shadowOf(chat).getNextStartedActivity();
        // Fails here if the tap started any other screen.
        assertEquals(SingleIMSettingAct.class.getName(), next.getComponent().getClassName());
        SingleIMSettingAct set = Robolectric.buildActivity(SingleIMSettingAct.class, next).setup().get();
        // The name shows only after the settings load, so callers get a screen ready to click.
        StartSupport.until(() -> StartSupport.texts(set).contains(name));
        return set;
    }

    /** The first message this account sent, as the stand-in keeps it. */
    static JSONObject sent(long me) {
        // Null until a message from this account is stored, so callers can wait on it; with
        // several, the first in the snapshot is taken.
        return StartSupport.server().snapshot("im_message").stream().filter(m -> m.optLong("sAid") == me).findFirst().orElse(null);
    }

    /**
     * The server's mute row from this account for this friend, or null when there is none.
     */
    private static JSONObject muted(long me, long friend) {
        return StartSupport.server().snapshot("im_disturb").stream()
                .filter(r -> r.optLong("ownerId") == me && r.optLong("showAccountId") == friend).findFirst().orElse(null);
    }

    @Test
    public void muteAndPinShowAgainThenHistoryIsCleared() throws Exception {
        // ids[0] is used as the signed-in side and ids[1] as the friend throughout.
        long[] ids = GroupSingleIMConverDetailsActivityTest.friends("15220000001", "15220000002", "Qiu", "Ren");
        ServerCalls.logIn("15220000001", "abc12345");
        GroupSingleIMConverDetailsActivity chat = GroupSingleIMConverDetailsActivityTest.openChat(ids[1]);
        GroupSingleIMConverDetailsActivityTest.type(chat, "see you at the lake");
        StartSupport.until(() -> sent(ids[0]) != null);
        // The stored message is passed on only after the wait above, so it is not null here.
        GroupSingleIMConverDetailsActivityTest.answered(sent(ids[0]));

        SingleIMSettingAct set = openSettings(chat, "Ren");
        assertTrue(StartSupport.texts(set).toString(), StartSupport.texts(set).contains("聊天信息") && StartSupport.texts(set).contains("消息免打扰"));
        CusSettingBar mute = set.findViewById(R.id.group_disturb_frame);
        // The switch is clicked on the checkbox frame inside the setting bar, not on the bar
        // itself.
        mute.findViewById(R.id.section_tail_right_area_checkbox_frame).performClick();
        // the server keeps the mute before it answers, and the app keeps it for the friend only when the answer
        // comes (the settings opened again read that): wait for both
        StartSupport.until(() -> muted(ids[0], ids[1]) != null && SettingManager.loadForUser(RuntimeEnvironment.getApplication(), ids[0])
                .getStringOrDefault(CacheKeys.avoidDisturbKey(), "").contains("SINGLE_CHAT_" + ids[1]));
        // The server keeps the mute with disturbFlag 1.
        assertEquals(1, muted(ids[0], ids[1]).optInt("disturbFlag"));
        CusSettingBar pin = set.findViewById(R.id.group_send_top_frame);
        // Pin has no wait of its own; its state is checked only by reopening below.
        pin.findViewById(R.id.section_tail_right_area_checkbox_frame).performClick();
        // Finishing the first screen makes the reopen below read the stored state afresh.
        set.finish();

        // opened again, both switches show what was set
        SingleIMSettingAct again = openSettings(chat, "Ren");
        // Both checkboxes must come back checked from stored state in a new screen.
        assertTrue(((CusSettingBar) again.findViewById(R.id.group_disturb_frame)).getCheckBox().isChecked());
        assertTrue(((CusSettingBar) again.findViewById(R.id.group_send_top_frame)).getCheckBox().isChecked());

        // 清空聊天记录, then the menu's 清空聊天记录
        GroupSingleIMConverDetailsActivityTest.tap("清空聊天记录");
        // Order matters: the second tap only finds its entry once the first has opened the menu.
        GroupSingleIMConverDetailsActivityTest.tap("清空聊天记录");
        assertEquals("聊天记录已清除", CreateChannelTest.toast());
        Application app = RuntimeEnvironment.getApplication();
        // The server snapshot still yields the message's id, while the local lookup by that id now
        // returns null.
        assertNull(ImChatHelper.findImById(app, sent(ids[0]).optLong("id")));
        // back in the chat, the cleared message is gone
        again.finish();
        // Running the main looper's queued work lets the chat react to the settings closing before
        // its texts are read.
        ShadowLooper.idleMainLooper();
        assertTrue(StartSupport.texts(chat).toString(), !StartSupport.texts(chat).contains("see you at the lake"));
        // the chat stays open for new messages: one sent and one received show in it
        GroupSingleIMConverDetailsActivityTest.type(chat, "new plan");
        // sendAs sends from the friend to this account, so the received side is checked as well.
        GroupSingleIMConverDetailsActivityTest.sendAs(ids[1], ids[0], "fine by me");
        StartSupport.until(() -> StartSupport.texts(chat).containsAll(java.util.Arrays.asList("new plan", "fine by me")));
        assertTrue(StartSupport.texts(chat).toString(), StartSupport.texts(chat).containsAll(java.util.Arrays.asList("new plan", "fine by me")));
    }

    @Test
    public void settingsReturnedToAfterAnotherFriendsMuteTheirOwnFriend() throws Exception {
        long[] ids = GroupSingleIMConverDetailsActivityTest.friends("16600680002", "16600680003", "Xu", "Yao");
        long zhu = ServerCalls.signUp("16600680004", "abc12345", "Zhu");
        // signUp left the new account signed in, so it adds the first account; then the first
        // account signs in and adds it back.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(ids[0], "Xu", cb)));
        ServerCalls.signIn("16600680002", "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(zhu, "Zhu", cb)));
        GroupSingleIMConverDetailsActivity chat = GroupSingleIMConverDetailsActivityTest.openChat(ids[1]);
        Topbar topbar = chat.findViewById(R.id.topbar);
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // The controller is kept, not only the activity, so this screen can be paused, stopped and
        // restarted below.
        ActivityController<SingleIMSettingAct> first = Robolectric.buildActivity(SingleIMSettingAct.class, shadowOf(chat).getNextStartedActivity()).setup();
        StartSupport.until(() -> StartSupport.texts(first.get()).contains("Yao"));

        // the other friend's settings open over it, then close, and the first shows again
        first.pause().stop();
        // The other chat's settings open and finish while the first is stopped; restart and resume
        // then play the return to it.
        openSettings(GroupSingleIMConverDetailsActivityTest.openChat(zhu), "Zhu").finish();
        first.restart().resume();
        CusSettingBar mute = first.get().findViewById(R.id.group_disturb_frame);
        mute.findViewById(R.id.section_tail_right_area_checkbox_frame).performClick();
        // Waits for any stored mute value, so the exact check below reads the final one.
        StartSupport.until(() -> !SettingManager.loadForUser(RuntimeEnvironment.getApplication(), ids[0])
                .getStringOrDefault(CacheKeys.avoidDisturbKey(), "").isEmpty());
        // The stored value must be exactly this friend's key, not empty and not the other
        // friend's.
        assertEquals("SINGLE_CHAT_" + ids[1], SettingManager.loadForUser(RuntimeEnvironment.getApplication(), ids[0])
                .getStringOrDefault(CacheKeys.avoidDisturbKey(), ""));
    }

    @Test
    public void backgroundPickedFromTheAlbumIsKeptForTheFriend() throws Exception {
        long[] ids = GroupSingleIMConverDetailsActivityTest.friends("15220000006", "15220000007", "Vik", "Wen");
        GroupSingleIMConverDetailsActivity chat = GroupSingleIMConverDetailsActivityTest.openChat(ids[1]);
        SingleIMSettingAct set = openSettings(chat, "Wen");
        GroupSingleIMConverDetailsActivityTest.tap("聊天背景");
        // Tapping the row starts the background picker, taken from the settings screen's started
        // intents.
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals(IMSelectChatBackgroundAct.class.getName(), next.getComponent().getClassName());
        IMSelectChatBackgroundAct background = Robolectric.buildActivity(IMSelectChatBackgroundAct.class, next).setup().get();

        // 从相册选择 (camera and storage granted), and the album's pick
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the application shadow before the tap, so the picker's permission checks
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GroupSingleIMConverDetailsActivityTest.tap("从相册选择");
        // The returned file is compared with the locally saved background path below.
        File picture = CreateChannelTest.albumPick(background, "lake.jpg");

        // uploaded, kept by the server for this friend, and the chat's background on this device
        StartSupport.until(background::isFinishing);
        assertTrue(background.isFinishing());
        // get() throws when no row exists for this owner and friend, failing the test.
        JSONObject kept = StartSupport.server().snapshot("im_chat_background").stream()
                .filter(r -> r.optLong("ownerId") == ids[0] && r.optLong("toAccountId") == ids[1]).findFirst().get();
        assertTrue(kept.toString(), kept.optString("uploadFilePath").endsWith("lake.jpg"));
        // The locally saved background for this friend must be the picked file's absolute path.
        assertEquals(picture.getAbsolutePath(), ChatBackgroundManager.getInstance().getSavedBackground(ids[1], 0));
    }
}

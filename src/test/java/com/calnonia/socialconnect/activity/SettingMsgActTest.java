/*
 * Robolectric tests for the new-message notification screen, which each test reaches from
 * SettingNewAct through the new_nsg_notification row. The tests tap the sound list and the
 * switches and check three places: NotificationSettings on the device, the account's configs on
 * the server, and the animal_sound bar's tail text. One test registers a path handler with
 * StandInServer so that the account's first setAccountConfig call fails, and another sets the
 * sound from the server side before signing in.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.until;

import android.content.Intent;
import android.widget.ListView;

import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.LoginHandler;
import app.account.ServerCalls;
import app.constants.NotificationSettings;

/** New-message notification settings, from the settings screen: switches and the message sound. */
@RunWith(RobolectricTestRunner.class)
public class SettingMsgActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    private static SettingMsgAct open() {
        SettingNewAct settings = Robolectric.buildActivity(SettingNewAct.class).setup().get();
        settings.findViewById(R.id.new_nsg_notification).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(SettingMsgAct.class, next).setup().get();
    }

    @Test
    public void chosenSoundIsKeptByTheServerAndHere() throws Exception {
        long aid = ServerCalls.signUp("15060000151", "abc123", "Fan");
        SettingMsgAct msg = open();
        // A fresh account starts on 系统声音, and the list also offers 狗.
        assertTrue(screenTexts().toString(), screenTexts().containsAll(Arrays.asList("新消息通知", "声音", "振动", "系统声音", "狗")));

        ListView voices = msg.findViewById(R.id.recyclerView_publish);
        // Position 1 is the second row of the list, 狗, as the wait on the next line shows.
        voices.performItemClick(voices.getChildAt(1), 1, 1);
        until(() -> "狗".equals(NotificationSettings.getMsgVoice(RuntimeEnvironment.getApplication())));
        assertEquals("狗", NotificationSettings.getMsgVoice(RuntimeEnvironment.getApplication()));
        // The server stores the choice as a file name, under the key "msgSound_" followed by the
        // account id.
        assertEquals("dog.mp3", StartSupport.server().find("account", "aid", String.valueOf(aid))
                .getJSONObject("configs").getString("msgSound_" + aid));
        assertEquals("狗", ((CusSettingBar) msg.findViewById(R.id.animal_sound)).getTailText());
    }

    @Test
    public void silenceKeptByTheServerShowsAsNone() throws Exception {
        ServerCalls.signUp("16240000001", "abc123", "Mo");
        // another device of the account chose silence
        ServerCalls.check(ServerCalls.call(cb -> LoginHandler.setAccountConfig("msgSound", "slience.caf", cb)));
        ServerCalls.signIn("16240000001", "abc123");
        // The test waits until the local voice is no longer the default 系统声音, which shows that the
        // server's setting has arrived.
        until(() -> !"系统声音".equals(NotificationSettings.getMsgVoice(RuntimeEnvironment.getApplication())));
        SettingMsgAct msg = open();
        // A silence setting kept on the server shows as 无 on the sound bar.
        assertEquals("无", ((CusSettingBar) msg.findViewById(R.id.animal_sound)).getTailText());
    }

    @Test
    public void soundOffHidesTheSoundList() throws Exception {
        ServerCalls.signUp("15060000152", "abc123", "Shi");
        SettingMsgAct msg = open();
        // Turning the sound switch off hides the sound list, so 狗 leaves the screen.
        msg.findViewById(R.id.sound).findViewById(R.id.section_tail_right_area_checkbox_frame).performClick();
        assertFalse(NotificationSettings.isSoundEnabled(RuntimeEnvironment.getApplication()));
        assertFalse(screenTexts().toString(), screenTexts().contains("狗"));

        // Turning off the notification-bar switch also hides the 振动 row.
        msg.findViewById(R.id.new_msg_notification).findViewById(R.id.section_tail_right_area_checkbox_frame).performClick();
        assertFalse(NotificationSettings.isNeedNotificationBar(RuntimeEnvironment.getApplication()));
        assertFalse(screenTexts().toString(), screenTexts().contains("振动"));
    }

    @Test
    public void soundRefusedOnceCanBeChosenAgain() throws Exception {
        long aid = ServerCalls.signUp("16570000021", "abc123", "Qiu");
        // the first change of this account's sound is lost, as when the network drops
        java.util.concurrent.atomic.AtomicBoolean lost = new java.util.concurrent.atomic.AtomicBoolean();
        // Only this account's first setAccountConfig call fails with -1 and 网络异常, because
        // compareAndSet flips the flag just once. All other calls go to the server's built-in
        // handling.
        standin.StandInServer.register("account/setAccountConfig", (path, p, s) ->
                s.caller(p) != null && s.caller(p).optLong("aid") == aid && lost.compareAndSet(false, true)
                        ? s.fail(-1, "网络异常") : s.builtIn(path, p));
        SettingMsgAct msg = open();
        ListView voices = msg.findViewById(R.id.recyclerView_publish);
        voices.performItemClick(voices.getChildAt(1), 1, 1);
        until(() -> "网络异常".equals(StartSupport.lastToast()));
        // After the failed save, the local voice stays at 系统声音 and does not move ahead of the
        // server.
        assertEquals("系统声音", NotificationSettings.getMsgVoice(RuntimeEnvironment.getApplication()));

        // Tapping the same row again succeeds, and both the device and the server then hold the
        // dog sound.
        voices.performItemClick(voices.getChildAt(1), 1, 1);
        until(() -> "狗".equals(NotificationSettings.getMsgVoice(RuntimeEnvironment.getApplication())));
        assertEquals("dog.mp3", StartSupport.server().find("account", "aid", String.valueOf(aid))
                .getJSONObject("configs").getString("msgSound_" + aid));
    }
}

/*
 * Signs up an account, opens the settings screen and checks its rows. It then checks that the
 * new-message row starts SettingMsgAct. Last, the log-out row, once its confirm dialog is
 * accepted, must finish the screen, clear the local login and remove userKey from the server's
 * record for that account. The aid from signUp is what that record is looked up by.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.until;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import account.AccountManager;
import app.account.ServerCalls;

/** The settings screen lists its rows; its log-out row ends the session here and on the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingNewActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        // Runs before each test, so every test begins from StartSupport.startClean's state.
        StartSupport.startClean();
    }

    @Test
    public void rowsOpenTheirScreensAndLogOutEndsTheSession() throws Exception {
        long aid = ServerCalls.signUp("15060000121", "abc123", "Sun");
        // setup() takes the activity through create, start and resume, so its rows are on screen
        // for the text check below.
        SettingNewAct settings = Robolectric.buildActivity(SettingNewAct.class).setup().get();
        assertTrue(screenTexts().toString(), screenTexts().containsAll(Arrays.asList("设置", "账号与安全", "新消息通知", "隐私")));
        settings.findViewById(R.id.new_nsg_notification).performClick();
        // Robolectric records started intents instead of launching them, so settings stays the
        // current screen for the log-out click below.
        assertEquals(SettingMsgAct.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.logout).performClick();
        // The wait is for the confirm prompt, so the dialog exists before it is read as the latest
        // one.
        until(() -> screenTexts().contains("确定要注销吗"));
        assertTrue(screenTexts().contains("确定要注销吗"));
        // The OK button of the newest dialog confirms the log-out; cancelling would leave the
        // session in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        until(settings::isFinishing);

        assertTrue(settings.isFinishing());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // The server record is checked as well as the local AccountManager, so a log-out that only
        // clears the device fails here.
        assertFalse(StartSupport.server().find("account", "aid", String.valueOf(aid)).has("userKey"));
    }
}

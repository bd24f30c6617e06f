/*
 * Tests both ways a signed-in session ends. In the first test, a signed-up account walks from
 * settings to the account page and confirms the logout dialog. The test then checks that the local
 * account is cleared, the login list opens and the server's account record has lost its userKey.
 * In the second test, the account signs in and lets MainActivity connect to push; then the same
 * account logs in over plain HTTP as another phone. The test checks that this device is signed out
 * and shows the notice.
 */
package com.calnonia.socialconnect.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.until;

import android.app.Dialog;
import android.content.Intent;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.activity.SettingBindListAct;
import com.calnonia.socialconnect.activity.SettingNewAct;
import com.calnonia.util.Md5Util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import account.AccountManager;
import app.account.ServerCalls;

/** Signing out: by the user from the settings, and by the server when the account signs in on another device. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    static { StartSupport.server(); }

    @Test
    public void logoutFromSettingsClearsAccountAndOpensLogin() throws Exception {
        long aid = ServerCalls.signUp("13688800631", "abc123", "Feng");
        SettingNewAct settings = Robolectric.buildActivity(SettingNewAct.class).setup().get();
        settings.findViewById(R.id.account_and_safe).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingBindListAct.class.getName(), next.getComponent().getClassName());
        SettingBindListAct safety = Robolectric.buildActivity(SettingBindListAct.class, next).setup().get();

        safety.findViewById(R.id.logout).performClick();
        // The dialog is fetched right after the click. Its text is then awaited in the screen
        // texts before OK is tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        until(() -> StartSupport.screenTexts().contains("确定要注销吗"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("确定要注销吗"));
        confirm.findViewById(R.id.btn_dialog_ok).performClick();
        // Waits for both the sign-out and the started activity. peek leaves the intent in place
        // for the assertion below.
        until(() -> !AccountManager.getInstance().isLoggedIn() && shadowOf(safety).peekNextStartedActivity() != null);

        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertEquals(LoginDlgList.class.getName(), shadowOf(safety).getNextStartedActivity().getComponent().getClassName());
        assertTrue(safety.isFinishing());
        // the server ended the session too
        assertFalse(StartSupport.server().find("account", "aid", String.valueOf(aid)).has("userKey"));
    }

    /** Another phone signs in to the account, as its login page would. */
    private static void signInOnAnotherPhone(String mobile, String password) throws Exception {
        // Posts straight to account/login on the server rather than through the app, so nothing on
        // this device takes part in the second sign-in.
        HttpURLConnection c = (HttpURLConnection) new URL(StartSupport.server().baseUrl() + "account/login").openConnection();
        c.setDoOutput(true);
        // The form sends the password as lower-case MD5, with a mobileId of its own that marks the
        // request as a different device.
        String form = "mobileOrEmail=" + mobile + "&password=" + Md5Util.md5Lower(password) + "&mobileId=another-phone&branch=2";
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // ok true means the server accepted the second sign-in.
        assertTrue(new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getBoolean("ok"));
    }

    @Test
    public void kickedOutByPushWhenSignedInElsewhere() throws Exception {
        long aid = ServerCalls.signUp("15000000501", "abc123", "Chen");
        // signed in as on a device: the push service connects to the push server
        ServerCalls.logIn("15000000501", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The push_session record appears once MainActivity's push connection reaches the server.
        // Only after that can the sign-out be pushed to this device.
        until(() -> StartSupport.server().find("push_session", "aid", String.valueOf(aid)) != null);
        assertTrue(AccountManager.getInstance().isLoggedIn());

        signInOnAnotherPhone("15000000501", "abc123");
        // The sign-out reaches this device by push, with no action taken here; the wait ends when
        // its notice text shows.
        until(() -> StartSupport.screenTexts().contains("你的账号已经在其他设备登录，已从本设备下线，请确认账号安全。"));

        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertTrue(StartSupport.screenTexts().contains("你的账号已经在其他设备登录，已从本设备下线，请确认账号安全。"));
        // The sign-out does not finish MainActivity.
        assertFalse(main.isFinishing());
    }
}

/*
 * Checks that the account-and-security screen shows the signed-up account's bound mobile number
 * once the server has answered.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertTrue;

import com.calnonia.socialconnect.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** The account-and-security screen shows the mobile number the account is bound to. */
@RunWith(RobolectricTestRunner.class)
public class SettingBindListActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void showsBoundMobile() throws Exception {
        ServerCalls.signUp("13900000761", "abc123", "Qiu");
        // The screen is built with no intent at all, so the number must come from the signed-in
        // account and not from extras.
        Robolectric.buildActivity(SettingBindListAct.class).setup();
        // The number shows up only after a server reply, so the assertion waits for it first.
        StartSupport.until(() -> StartSupport.screenTexts().contains("13900000761"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("13900000761"));
    }
}

/*
 * Follows 忘记支付密码 from the wallet's pay settings. The find-password screen shows my login number
 * and sends an SMS code. It rejects a wrong code in a dialog and stays open, then finishes on the
 * server's code and starts WalletSetPasswordAct. The account signs up, signs in again and
 * activates a wallet first, and helpers from the neighbouring tests reach the wallet home and pay
 * settings.
 */
package com.calnonia.socialconnect.wallet.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.texts;
import static com.calnonia.socialconnect.StartSupport.until;

import android.content.Intent;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.wallet.WalletApi;
import com.calnonia.util.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 支付管理 → 忘记支付密码: the SMS code sent to my login number proves me (a wrong code refused), then the pay password is set anew. */
@RunWith(RobolectricTestRunner.class)
public class WalletFindPasswordActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void codeSentToMyNumberOpensSettingANewPassword() throws Exception {
        ServerCalls.signUp("15110000081", "abc123", "Wen");
        // signed in again: the number of a sign-in is kept under the account signed in before it
        ServerCalls.signIn("15110000081", "abc123");
        String pw = Md5Util.signString("135790");
        // An active wallet with zero balance, whose 0.00 the test waits for before opening the pay
        // settings.
        ServerCalls.check(ServerCalls.call(cb -> WalletApi.activeWallet(pw, pw, cb)));
        WalletHomeAct home = WalletHomeActTest.openWallet().get();
        until(() -> screenTexts().contains("0.00"));
        WalletPaySettingAct setting = WalletModifyPaymentPwdActTest.openPaySetting(home);
        setting.findViewById(R.id.ll_forget_pay_password).performClick();
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(WalletFindPasswordAct.class.getName(), next.getComponent().getClassName());
        WalletFindPasswordAct find = Robolectric.buildActivity(WalletFindPasswordAct.class, next).setup().get();
        // my login number is filled in
        assertTrue(texts(find).toString(), texts(find).containsAll(java.util.Arrays.asList("15110000081", "获取验证码", "下一步")));

        // The right-hand text of the number row is the 获取验证码 button; the countdown label starting
        // 重发验证码( shows the code was requested.
        find.mobileLayout.getRightText().performClick();
        until(() -> texts(find).stream().anyMatch(t -> t.startsWith("重发验证码(")));
        find.authCodeLayout.getEditText().setText("000000");
        find.findViewById(R.id.submit).performClick();
        // wrong code is the test server's reply text, shown in a dialog that 确定 dismisses.
        until(() -> screenTexts().contains("wrong code"));
        assertTrue(screenTexts().toString(), screenTexts().contains("wrong code"));
        WalletHomeActTest.clickText("确定", find);
        assertFalse(find.isFinishing());

        // The code the test server recorded as sent to this number.
        find.authCodeLayout.getEditText().setText(StartSupport.server().smsCode("15110000081"));
        find.findViewById(R.id.submit).performClick();
        until(find::isFinishing);
        // The intent is read only after isFinishing turns true, when the screen has moved on to
        // setting the password.
        next = shadowOf(find).getNextStartedActivity();
        assertEquals(WalletSetPasswordAct.class.getName(), next.getComponent().getClassName());
    }
}

package com.calnonia.socialconnect.wallet.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.until;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.wallet.WalletApi;
import com.calnonia.util.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.account.ServerCalls;

/** 支付管理 → 修改支付密码: the old pay password is checked, then the new one is kept by the back end. */
@RunWith(RobolectricTestRunner.class)
public class WalletModifyPaymentPwdActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
        // a static of the screen: the wrong tries of this process
        WalletModifyPaymentPwdAct.passwordErrorCount = 0;
    }

    /** 支付管理, from the menu at the right of the wallet's top bar (which answers a touch). */
    static WalletPaySettingAct openPaySetting(WalletHomeAct home) {
        android.view.View menu = ((Topbar) home.findViewById(R.id.topbar)).getSlot(4);
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WalletPaySettingAct.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WalletPaySettingAct.class, next).setup().get();
    }

    @Test
    public void oldPasswordCheckedThenNewOneKept() throws Exception {
        long aid = ServerCalls.signUp("15110000041", "abc123", "Wen");
        String pw = Md5Util.signString("135790");
        ServerCalls.check(ServerCalls.call(cb -> WalletApi.activeWallet(pw, pw, cb)));
        WalletHomeAct home = WalletHomeActTest.openWallet().get();
        until(() -> screenTexts().contains("0.00"));

        WalletPaySettingAct setting = openPaySetting(home);
        assertTrue(screenTexts().toString(), screenTexts().contains("修改支付密码"));
        setting.findViewById(R.id.ll_change_pay_password).performClick();
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(WalletModifyPaymentPwdAct.class.getName(), next.getComponent().getClassName());
        WalletModifyPaymentPwdAct modify = Robolectric.buildActivity(WalletModifyPaymentPwdAct.class, next).setup().get();
        until(() -> ReflectionHelpers.getField(modify, "walletModel") != null);

        EditText psd = modify.findViewById(R.id.psdView);
        psd.setText("111111");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screenTexts().toString(), screenTexts().contains("支付密码错误，请重试"));
        assertEquals("", psd.getText().toString());
        WalletHomeActTest.clickText("重试", modify);

        psd.setText("135790");
        assertTrue(modify.isFinishing());
        next = shadowOf(modify).getNextStartedActivity();
        assertEquals(WalletSetPasswordAct.class.getName(), next.getComponent().getClassName());
        WalletSetPasswordAct set = Robolectric.buildActivity(WalletSetPasswordAct.class, next).setup().get();
        ((EditText) set.findViewById(R.id.lel_payPwd)).setText("975310");
        ((EditText) set.findViewById(R.id.lel_confirmPayPwd)).setText("975310");
        set.findViewById(R.id.rl_submit).performClick();
        until(() -> screenTexts().contains("密码设置成功!"));
        assertTrue(screenTexts().toString(), screenTexts().contains("密码设置成功!"));
        assertEquals(Md5Util.signString("975310"),
                StartSupport.server().find("wallet", "ownerId", String.valueOf(aid)).getString("payPassword"));
    }
}

package com.calnonia.socialconnect.wallet.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.until;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.wallet.WalletApi;
import com.calnonia.util.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.account.ServerCalls;

/**
 * 提现 (no screen of the app opens it; it is started on its own): the withdrawable balance the
 * wallet last loaded, and a cash-out within it leads to the progress screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void withdrawWithinTheBalanceOpensProgress() throws Exception {
        long aid = ServerCalls.signUp("15110000031", "abc123", "Wen");
        String pw = Md5Util.signString("135790");
        ServerCalls.check(ServerCalls.call(cb -> WalletApi.activeWallet(pw, pw, cb)));
        // what the back end has booked as withdrawable
        StartSupport.server().find("wallet", "ownerId", String.valueOf(aid)).put("cash", 3000);
        WalletHomeActTest.openWallet();
        until(() -> screenTexts().contains("0.00"));

        WithdrawAct withdraw = Robolectric.buildActivity(WithdrawAct.class).setup().get();
        assertTrue(screenTexts().toString(), screenTexts().contains("可提现3000粮票"));
        ((RadioButton) withdraw.findViewById(R.id.rb_zfb)).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screenTexts().toString(), screenTexts().contains("绑定支付宝"));
        EditText amount = withdraw.findViewById(R.id.et_num);
        amount.setText("3001");
        withdraw.findViewById(R.id.tv_withdraw).performClick();
        assertEquals("超出可提现数量", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(withdraw).getNextStartedActivity());

        amount.setText("2000");
        withdraw.findViewById(R.id.tv_withdraw).performClick();
        assertEquals("提现：2000", StartSupport.lastToast());
        Intent next = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(WithdrawProgressAct.class.getName(), next.getComponent().getClassName());
        assertTrue(withdraw.isFinishing());
    }
}

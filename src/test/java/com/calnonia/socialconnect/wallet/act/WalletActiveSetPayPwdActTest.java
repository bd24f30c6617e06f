/*
 * Checks that 激活钱包 refuses a five-character pay password by toast and two differing ones by a
 * dialog. Neither attempt may reach the test server. The count of activeWallet requests is taken
 * before the screen opens and compared at the end, and no wallet record may exist for the account.
 */
package com.calnonia.socialconnect.wallet.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 激活钱包: the pay password must be six characters and typed the same twice before it is sent. */
@RunWith(RobolectricTestRunner.class)
public class WalletActiveSetPayPwdActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void shortOrDifferingPasswordsAreNotSent() throws Exception {
        long aid = ServerCalls.signUp("15110000061", "abc123", "Wen");
        // Counted before the screen opens, so only requests from this screen could change the
        // number.
        int sent = StartSupport.server().requests("paywallet/activeWallet").size();
        WalletActiveSetPayPwdAct active = Robolectric.buildActivity(WalletActiveSetPayPwdAct.class).setup().get();
        EditText pwd = active.findViewById(R.id.lel_payPwd);
        EditText confirm = active.findViewById(R.id.lel_confirmPayPwd);

        pwd.setText("12345");
        confirm.setText("12345");
        active.findViewById(R.id.rl_submit).performClick();
        assertEquals("请输入6位的[支付密码]!", StartSupport.lastToast());

        pwd.setText("123456");
        confirm.setText("654321");
        active.findViewById(R.id.rl_submit).performClick();
        // The mismatch message shows in a dialog, which needs the main looper run before its text
        // is on screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screenTexts().toString(), screenTexts().contains("两个密码不一致!"));

        assertEquals(sent, StartSupport.server().requests("paywallet/activeWallet").size());
        assertNull(StartSupport.server().find("wallet", "ownerId", String.valueOf(aid)));
    }
}

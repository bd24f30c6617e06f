/*
 * Sets a pay password on 设置交易密码 and checks that it is kept in a form other than the typed digits.
 * It also checks that ExtractCashPwdDialogAct still matches the kept password.
 */
package com.calnonia.socialconnect.wallet.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.calnonia.socialconnect.StartSupport.screenTexts;

import android.content.Context;
import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 设置交易密码: typed the same twice, it is kept, and the screens that ask for it accept it. */
@RunWith(RobolectricTestRunner.class)
public class SetPayPwdActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void keptNotAsTypedAndStillAccepted() throws Exception {
        SetPayPwdAct set = Robolectric.buildActivity(SetPayPwdAct.class).setup().get();
        EditText psd = set.findViewById(R.id.psdView);
        // Six digits entered once move the screen to ask for them again; no submit click is
        // needed.
        psd.setText("135790");
        assertTrue(screenTexts().toString(), screenTexts().contains("请再次输入"));
        psd.setText("135790");
        assertTrue(set.isFinishing());
        // Dumps every value in the wallet_setting preferences, which must not contain the typed
        // digits.
        String kept = set.getSharedPreferences("wallet_setting", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(kept, kept.contains("135790"));

        ExtractCashPwdDialogAct check = Robolectric.buildActivity(ExtractCashPwdDialogAct.class).setup().get();
        EditText input = check.findViewById(R.id.psdView);
        // The dialog compares entries against the kept password: another code toasts 两次密码输入不同, and
        // the kept one toasts 密码相同.
        input.setText("246801");
        assertEquals("两次密码输入不同", StartSupport.lastToast());
        input.setText("135790");
        assertEquals("密码相同", StartSupport.lastToast());
    }
}

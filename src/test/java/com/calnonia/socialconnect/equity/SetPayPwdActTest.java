/*
 * Drives the pay-password screens under Robolectric against the test server. A six-digit code
 * typed twice on SetPayPwdAct is stored, but not as the plain digits. VerifyPayPwdAct in type 1
 * then rejects a different code with a toast, and with the stored code it starts SetPayPwdAct.
 */
package com.calnonia.socialconnect.equity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.screenTexts;

import android.content.Intent;
import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 设置交易密码 (equity): typed the same twice, it is kept, and 修改交易密码 asks for it. */
@RunWith(RobolectricTestRunner.class)
public class SetPayPwdActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void keptNotAsTypedAndStillAsked() throws Exception {
        // The first entry only moves the screen on to the repeat prompt. The second, equal entry
        // finishes it.
        SetPayPwdAct set = Robolectric.buildActivity(SetPayPwdAct.class).setup().get();
        EditText psd = set.findViewById(R.id.psdView);
        psd.setText("135790");
        assertTrue(screenTexts().toString(), screenTexts().contains("请再次输入"));
        psd.setText("135790");
        assertTrue(set.isFinishing());
        // The assertion fails if the stored value contains the typed digits. Its message shows
        // what was stored.
        assertFalse(EquityPasswordStore.getPayPwd(set), EquityPasswordStore.getPayPwd(set).contains("135790"));

        Intent open = new Intent(set, VerifyPayPwdAct.class).putExtra("type", 1);
        VerifyPayPwdAct verify = Robolectric.buildActivity(VerifyPayPwdAct.class, open).setup().get();
        EditText input = verify.findViewById(R.id.psdView);
        // A wrong code leaves the screen open and is reported only by the toast.
        input.setText("246801");
        assertEquals("密码不正确", StartSupport.lastToast());
        input.setText("135790");
        // In type 1, the right code leads on to setting a new password, so SetPayPwdAct is the
        // next activity started.
        assertEquals(SetPayPwdAct.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Checks that VerifyPayPwdAct asks for the locally kept pay password before opening the screen
 * chosen by its type extra. Type 1 leads to SetPayPwdAct, and type 3, titled 开启手势密码, leads to
 * GestureEditActivity. The password is stored through WalletPrefs beforehand, and opened reads
 * back the screens the activity started.
 */
package com.calnonia.socialconnect.wallet.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.wallet.WalletPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 交易安全 → 修改交易密码 or 手势密码: the kept pay password is asked for before the screen of that choice. */
@RunWith(RobolectricTestRunner.class)
public class VerifyPayPwdActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /** The screens started, first first (closing the last screen also opens the main one). */
    static List<String> opened(VerifyPayPwdAct verify) {
        List<String> out = new ArrayList<>();
        // Drains the started intents until none remain. Each is put at the front, so the list is
        // reversed from the order they are handed out, and index 0 is the screen the tests check.
        for (Intent i; (i = shadowOf(verify).getNextStartedActivity()) != null; ) {
            out.add(0, i.getComponent().getClassName());
        }
        return out;
    }

    @Test
    public void onlyTheKeptPasswordPasses() throws Exception {
        // Kept directly in the app's wallet preferences, so the check runs without activating a
        // wallet.
        WalletPrefs.setDealPwd(RuntimeEnvironment.getApplication(), "135790");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VerifyPayPwdAct.class).putExtra("type", 1);
        VerifyPayPwdAct verify = Robolectric.buildActivity(VerifyPayPwdAct.class, open).setup().get();
        EditText psd = verify.findViewById(R.id.psdView);

        psd.setText("123456");
        assertEquals("密码不正确", StartSupport.lastToast());
        // A wrong password toasts and starts nothing, so no intent is waiting.
        assertNull(shadowOf(verify).getNextStartedActivity());

        psd.setText("135790");
        // The right six digits pass at once, with no submit click.
        assertEquals(SetPayPwdAct.class.getName(), opened(verify).get(0));
    }

    @Test
    public void openingTheGestureLockLeadsToTheGesture() throws Exception {
        WalletPrefs.setDealPwd(RuntimeEnvironment.getApplication(), "135790");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VerifyPayPwdAct.class).putExtra("type", 3);
        VerifyPayPwdAct verify = Robolectric.buildActivity(VerifyPayPwdAct.class, open).setup().get();
        assertTrue(screenTexts().toString(), screenTexts().contains("开启手势密码"));

        ((EditText) verify.findViewById(R.id.psdView)).setText("135790");
        // Same password and a different type: only the destination changes.
        assertEquals(GestureEditActivity.class.getName(), opened(verify).get(0));
    }
}

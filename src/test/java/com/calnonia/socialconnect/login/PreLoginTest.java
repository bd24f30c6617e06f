package com.calnonia.socialconnect.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.until;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The launcher: agreement dialog on a first start, accepting opens the login list; no dialog after. */
@RunWith(RobolectricTestRunner.class)
public class PreLoginTest {
    static { StartSupport.server(); }

    private static final String TITLE = "用户协议和隐私条款提示";

    private static SharedPreferences agreement() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("FIRST_INSTALL", Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartAgreementAcceptedOpensLoginList() throws Exception {
        agreement().edit().clear().commit();
        PreLogin pre = Robolectric.buildActivity(PreLogin.class).setup().get();
        until(() -> StartSupport.screenTexts().contains(TITLE));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains(TITLE));

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.privacy_yes).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("FIRST_INSTALL", agreement().getString("FIRST_INSTALL_KEY", ""));
        Intent next = shadowOf(pre).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginDlgList.class.getName(), next.getComponent().getClassName());
        assertTrue(pre.isFinishing());
    }

    @Test
    public void acceptedBeforeGoesOnWithoutDialog() throws Exception {
        agreement().edit().putString("FIRST_INSTALL_KEY", "FIRST_INSTALL").commit();
        PreLogin pre = Robolectric.buildActivity(PreLogin.class).setup().get();
        until(pre::isFinishing);
        assertTrue(pre.isFinishing());
        assertFalse(StartSupport.screenTexts().contains(TITLE));
        Intent next = shadowOf(pre).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}

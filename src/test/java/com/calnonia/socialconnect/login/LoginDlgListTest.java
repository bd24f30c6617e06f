/*
 * Taps the WeChat and QQ entries of the login list while neither app is on the device. WeChat is
 * refused at once with a toast and starts nothing. QQ starts QQCallBackAct with an action type
 * extra of 2; that activity fails, shows a toast and finishes. Afterwards the list stays open and
 * nobody is signed in.
 */
package com.calnonia.socialconnect.login;

import static com.calnonia.socialconnect.StartSupport.tapSeen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calnonia.plugin.activity.QQCallBackAct;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import account.AccountManager;

/** WeChat and QQ sign-in from the login list: neither app is on the device, so nobody is signed in. */
@RunWith(RobolectricTestRunner.class)
public class LoginDlgListTest {
    static { StartSupport.server(); }

    /**
     * Prefers the app's own toast text, and falls back to Robolectric's latest plain toast when
     * that text is empty.
     */
    private static String toast() {
        String own = StartSupport.lastToast();
        return own.isEmpty() && ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : own;
    }

    @Test
    public void weChatAndQqSignInReportTheyAreNotAvailable() {
        AccountManager.getInstance().clearAccount();
        LoginDlgList list = Robolectric.buildActivity(LoginDlgList.class).setup().get();

        tapSeen(list.findViewById(R.id.tv_wx));
        assertEquals("未安装微信", toast());
        assertNull(shadowOf(list).getNextStartedActivity());

        tapSeen(list.findViewById(R.id.tv_qq));
        Intent qq = shadowOf(list).getNextStartedActivity();
        assertNotNull(qq);
        assertEquals(QQCallBackAct.class.getName(), qq.getComponent().getClassName());
        // The default of 1 differs from the expected 2, so an absent extra fails this assertion.
        assertEquals(2, qq.getIntExtra("com.calnonia.plugin.activity.QQCallBackAct_ACT_TYPE", 1));
        QQCallBackAct callback = Robolectric.buildActivity(QQCallBackAct.class, qq).setup().get();
        // Runs the callback activity's posted work, so its failure toast and finish happen before
        // the checks.
        ShadowLooper.idleMainLooper();

        assertEquals("登录失败", toast());
        assertTrue(callback.isFinishing());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(list.isFinishing());
    }
}

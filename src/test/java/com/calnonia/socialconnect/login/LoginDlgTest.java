package com.calnonia.socialconnect.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.until;
import static com.calnonia.socialconnect.StartSupport.lastToast;

import android.content.Intent;
import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import account.AccountManager;
import app.account.ServerCalls;

/** Password login: the login list opens the login page, which signs a registered account in; the checks it makes. */
@RunWith(RobolectricTestRunner.class)
public class LoginDlgTest {
    static { StartSupport.server(); }

    private static LoginDlg openLoginPage() {
        LoginDlgList list = Robolectric.buildActivity(LoginDlgList.class).setup().get();
        list.findViewById(R.id.tv_login).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginDlg.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginDlg.class, next).setup().get();
    }

    private static void fillAndClick(LoginDlg dlg, String phone, String pwd, boolean agree) {
        ((EditText) dlg.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) dlg.findViewById(R.id.et_pwd)).setText(pwd);
        if (agree) {
            dlg.findViewById(R.id.ll_readed).performClick();
        }
        dlg.findViewById(R.id.btn_goon).performClick();
    }

    @Test
    public void passwordLoginFromListSignsInAndOpensMain() throws Exception {
        LoginDlg dlg = openLoginPage();
        long aid = ServerCalls.signUp("13900000101", "abc123", "Zhao");
        AccountManager.getInstance().clearAccount();
        assertFalse(AccountManager.getInstance().isLoggedIn());

        fillAndClick(dlg, "13900000101", "abc123", true);
        until(() -> AccountManager.getInstance().isLoggedIn() && dlg.isFinishing());

        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals(aid, AccountManager.getInstance().getAccountId());
        Intent next = shadowOf(dlg).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(dlg.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServerMessage() throws Exception {
        ServerCalls.signUp("13900000102", "abc123", "Qian");
        AccountManager.getInstance().clearAccount();
        LoginDlg dlg = openLoginPage();

        fillAndClick(dlg, "13900000102", "abc999", true);
        until(() -> lastToast().startsWith("登录失败"));

        assertEquals("登录失败:wrong account or password", lastToast());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertNull(shadowOf(dlg).getNextStartedActivity());
        assertFalse(dlg.isFinishing());
    }

    @Test
    public void badInputIsRejectedWithoutRequest() throws Exception {
        LoginDlg dlg = openLoginPage();

        fillAndClick(dlg, "", "abc123", true);
        assertEquals("请输入账号", lastToast());
        fillAndClick(dlg, "13900000103", "", false);
        assertEquals("请输入密码", lastToast());
        fillAndClick(dlg, "13900000103", "abc1", false);
        assertEquals("密码格式不正确", lastToast());
        // the agreement box was ticked once above; a second tick clears it
        fillAndClick(dlg, "13900000103", "abc123", true);
        assertEquals("请先阅读协议并勾选!", lastToast());

        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertNull(shadowOf(dlg).getNextStartedActivity());
        assertFalse(dlg.isFinishing());
    }
}

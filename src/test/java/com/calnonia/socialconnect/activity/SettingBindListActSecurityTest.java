/*
 * Robolectric tests for the account-and-security screen, which each test reaches from
 * SettingNewAct through the account_and_safe row. open() builds that screen from the real intent,
 * changePassword() fills and submits the change-password screen, and sendEnterpriseCode() fills
 * the enterprise-code dialog. Results are checked three ways: on screen, in the latest toast, and
 * against the server, either by logging in through LoginHandler or by reading the account record.
 * Every test signs up its own mobile number after StartSupport.startClean(), so records from one
 * test cannot affect another.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.until;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calnonia.core.widget.view.InputDialog;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.login.LoginDlgList;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import account.AccountManager;
import app.account.LoginHandler;
import app.account.ServerCalls;

/**
 * Account and security, from the settings screen: my phone, change the password, enterprise code
 * and removing the certification, delete the account.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingBindListActSecurityTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /**
     * The security screen is built from the intent that the settings row actually started, so
     * whatever extras that row sets reach it.
     */
    private static SettingBindListAct open() {
        SettingNewAct settings = Robolectric.buildActivity(SettingNewAct.class).setup().get();
        settings.findViewById(R.id.account_and_safe).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(SettingBindListAct.class, next).setup().get();
    }

    /**
     * old, pw and again go into the old, new and confirm fields in that order, and the top bar's
     * right action submits them. The returned screen lets callers check whether it finished.
     */
    private static SettingChangePwd changePassword(SettingBindListAct safety, String old, String pw, String again) {
        safety.findViewById(R.id.app_password).performClick();
        Intent next = shadowOf(safety).getNextStartedActivity();
        SettingChangePwd change = Robolectric.buildActivity(SettingChangePwd.class, next).setup().get();
        ((EditText) change.findViewById(R.id.oldPwdET)).setText(old);
        ((EditText) change.findViewById(R.id.newPwdET)).setText(pw);
        ((EditText) change.findViewById(R.id.confirmPwdET)).setText(again);
        GroupPersonInfoNewEditTest.tapRight(change.findViewById(R.id.topbar));
        return change;
    }

    @Test
    public void newPasswordSignsIn() throws Exception {
        long aid = ServerCalls.signUp("15060000171", "abc123", "Pan");
        SettingBindListAct safety = open();
        // my bound phone, as the server tells it
        until(() -> screenTexts().contains("15060000171"));
        assertTrue(screenTexts().toString(), screenTexts().containsAll(Arrays.asList("账号与安全", "友接接号", String.valueOf(aid),
                "手机号", "15060000171", "友接接密码", "修改")));
        // With matching new passwords and the right old one, the screen is expected to finish and
        // to toast success.
        SettingChangePwd change = changePassword(safety, "abc123", "xyz789", "xyz789");
        until(change::isFinishing);
        assertEquals("新密码修改成功!", StartSupport.lastToast());
        // The server is asked directly: the new password must log in and the old one must now
        // fail.
        assertTrue(ServerCalls.call(cb -> LoginHandler.loginWithPassword("15060000171", "xyz789", cb)).optBoolean("ok"));
        assertFalse(ServerCalls.call(cb -> LoginHandler.loginWithPassword("15060000171", "abc123", cb)).optBoolean("ok"));
    }

    @Test
    public void wrongOldPasswordChangesNothing() throws Exception {
        ServerCalls.signUp("15060000172", "abc123", "Su");
        SettingChangePwd change = changePassword(open(), "abc999", "xyz789", "xyz789");
        // A wrong old password is rejected by the server, so the error toast comes later and the
        // test waits for it.
        until(() -> "旧密码效验失败!".equals(StartSupport.lastToast()));
        assertEquals("旧密码效验失败!", StartSupport.lastToast());
        // After a failed change the screen stays open, and the original password still logs in.
        assertFalse(change.isFinishing());
        assertTrue(ServerCalls.call(cb -> LoginHandler.loginWithPassword("15060000172", "abc123", cb)).optBoolean("ok"));
    }

    @Test
    public void newPasswordsThatDifferAreNotSent() throws Exception {
        ServerCalls.signUp("15060000173", "abc123", "Jin");
        // The checkPassword requests are counted before the attempt; an equal count afterwards
        // shows that mismatched new passwords never reach the server.
        int sent = StartSupport.server().requests("account/checkPassword").size();
        changePassword(open(), "abc123", "xyz789", "xyz788");
        // This toast is asserted without waiting, so the mismatch check runs on the device before
        // any request.
        assertEquals("新密码不一致！", StartSupport.lastToast());
        assertEquals(sent, StartSupport.server().requests("account/checkPassword").size());
    }

    @Test
    public void deletedAccountIsSignedOutAndGone() throws Exception {
        long aid = ServerCalls.signUp("15060000174", "abc123", "Wei");
        SettingBindListAct safety = open();
        safety.findViewById(R.id.logoff).performClick();
        // Deleting the account first shows a confirmation dialog, and only its OK button goes on.
        until(() -> screenTexts().contains("一旦注销账号，您将失去对已发布内容的管理权以及相关好友人脉关系，是否注销当前账号？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        // Signing out and starting the next screen may not happen together, so the test waits for
        // both before asserting.
        until(() -> !AccountManager.getInstance().isLoggedIn() && shadowOf(safety).peekNextStartedActivity() != null);

        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertEquals(LoginDlgList.class.getName(), shadowOf(safety).getNextStartedActivity().getComponent().getClassName());
        // Deleting the account removes the server's account record entirely, and its password no
        // longer logs in.
        assertNull(StartSupport.server().find("account", "aid", String.valueOf(aid)));
        assertFalse(ServerCalls.call(cb -> LoginHandler.loginWithPassword("15060000174", "abc123", cb)).optBoolean("ok"));
    }

    /** 企业认证 -> the code dialog, filled and sent. */
    private static void sendEnterpriseCode(SettingBindListAct safety, String code) throws Exception {
        safety.findViewById(R.id.company_verify).performClick();
        until(() -> screenTexts().contains("请输入企业认证代码"));
        // The latest dialog is assumed to be an InputDialog, which gives access to its text field.
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        dialog.getEditText().setText(code);
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
    }

    @Test
    public void onlyAnIssuedEnterpriseCodeCertifiesMe() throws Exception {
        long aid = ServerCalls.signUp("15060000261", "abc123", "Lan");
        SettingBindListAct safety = open();
        View screen = safety.getWindow().getDecorView();
        List<String> before = StartSupport.texts(screen);
        // A fresh account shows 未认证 next to 企业认证 before any code is sent.
        assertTrue(before.toString(), before.containsAll(Arrays.asList("企业认证", "未认证")));

        // A code the server never issued ends in an error toast and leaves no enterpriseJson on
        // the account.
        sendEnterpriseCode(safety, "QY15060000999");
        until(() -> "no such enterprise code".equals(CreateChannelTest.toast()));
        assertEquals("no such enterprise code", CreateChannelTest.toast());
        assertFalse(StartSupport.server().find("account", "aid", String.valueOf(aid)).has("enterpriseJson"));

        // An issued code stores the enterprise under enterpriseJson. The screen then shows the
        // enterprise name in place of 未认证, with 认证成功 as the toast.
        sendEnterpriseCode(safety, "QY0001");
        until(() -> StartSupport.texts(screen).contains("蓝海科技"));
        assertEquals("认证成功", CreateChannelTest.toast());
        assertTrue(StartSupport.texts(screen).toString(), StartSupport.texts(screen).contains("蓝海科技"));
        assertFalse(StartSupport.texts(screen).contains("未认证"));
        assertEquals("蓝海科技", StartSupport.server().find("account", "aid", String.valueOf(aid))
                .getJSONObject("enterpriseJson").getString("name"));
    }

    @Test
    public void removingMyEnterpriseCertificationClearsIt() throws Exception {
        long aid = ServerCalls.signUp("15060000271", "abc123", "Qiao");
        SettingBindListAct safety = open();
        // The account is first certified with an issued code, and the test waits until the
        // enterprise name appears.
        sendEnterpriseCode(safety, "QY0002");
        until(() -> StartSupport.texts(safety.getWindow().getDecorView()).contains("青禾农业"));

        // Once certified, the same row opens EnterpriseInfoAct instead of the code dialog.
        safety.findViewById(R.id.company_verify).performClick();
        EnterpriseInfoAct info = Robolectric.buildActivity(EnterpriseInfoAct.class, shadowOf(safety).getNextStartedActivity()).setup().get();
        List<String> shown = StartSupport.texts(info);
        // The info screen shows the enterprise's details, a 当前认证人数 count of 1 for this single
        // account, and the clear button.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("企业认证信息", "青禾农业", "当前认证人数：1", "有机种植", "清除认证信息")));
        info.findViewById(R.id.delete).performClick();
        until(() -> screenTexts().contains("确认要清除已经认证的所属企业信息吗？"));
        // Clearing also asks for confirmation; after OK, the info screen finishes and
        // enterpriseJson is gone from the account.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        until(info::isFinishing);
        assertEquals("已清除认证信息", CreateChannelTest.toast());
        assertFalse(StartSupport.server().find("account", "aid", String.valueOf(aid)).has("enterpriseJson"));

        // A newly opened security screen must read the cleared state from the server, showing 未认证
        // and no enterprise name.
        SettingBindListAct again = open();
        MyInvitationCodeActivityTest.answered(); // the screen's own requests
        List<String> after = StartSupport.texts(again);
        assertTrue(after.toString(), after.contains("未认证"));
        assertFalse(after.contains("青禾农业"));
    }
}

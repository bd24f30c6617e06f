/*
 * Drives the forgotten-password flow through Robolectric activities. openStepOne reaches FindPwd1
 * from the login page's link, submitStepOne fills the phone and SMS code and returns whatever
 * intent that page started, and submitStepTwo fills both password fields on FindPwd2 and taps
 * continue. The first test resets a registered password and then proves the change on the server
 * by logging in with both passwords. The second walks each input check in turn and ends by
 * confirming that the old password still works.
 */
package com.calnonia.socialconnect.login;

import static com.calnonia.socialconnect.StartSupport.tapSeen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.until;

import android.content.Intent;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import account.AccountManager;
import app.account.LoginHandler;
import app.account.ServerCalls;

/** Forgotten password: the login page's link, the SMS step (FindPwd1), the new password step (FindPwd2); their checks. */
@RunWith(RobolectricTestRunner.class)
public class FindPwdTest {
    static { StartSupport.server(); }

    /** The app shows some toasts with its own view and some as plain text. */
    private static String toast() {
        // An empty text from lastToast means the app's own toast view was not used. In that case
        // the text of Robolectric's latest plain toast is returned instead, when there is one.
        String t = StartSupport.lastToast();
        return t.isEmpty() && ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : t;
    }

    private static FindPwd1 openStepOne() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the link is tapped.
        LoginDlg dlg = Robolectric.buildActivity(LoginDlg.class).setup().get();
        tapSeen(dlg.findViewById(R.id.tv_forget_pwd));
        // getNextStartedActivity removes the intent it returns, so a later call on the same
        // activity sees only intents started after this one.
        Intent next = shadowOf(dlg).getNextStartedActivity();
        assertEquals(FindPwd1.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FindPwd1.class, next).setup().get();
    }

    /** Fills phone and code, asking the stand-in for the code when none is given; returns the next screen's intent or null. */
    private static Intent submitStepOne(FindPwd1 one, String mobile, String code) throws Exception {
        one.mobileLayout.getEditText().setText(mobile);
        // A null code asks for the real one: tapping the code field's right-hand text has the
        // server send a code, and the code is then read back from the server's record for this
        // number.
        if (code == null) {
            tapSeen(one.codeLayout.getRightText());
            until(() -> StartSupport.server().smsCode(mobile) != null);
            code = StartSupport.server().smsCode(mobile);
        }
        one.codeLayout.getEditText().setText(code);
        // The count is taken before the tap so the wait ends on a toast raised by this submit, not
        // an earlier one. A finishing page means it moved on to step two.
        int toasts = ShadowToast.shownToastCount();
        tapSeen(one.goonButton);
        until(() -> one.isFinishing() || ShadowToast.shownToastCount() > toasts);
        // Null when the page only showed an error toast and started nothing.
        return shadowOf(one).getNextStartedActivity();
    }

    /**
     * Does not wait for anything; the caller reads the toast the tap raised or waits for the page
     * to finish.
     */
    private static void submitStepTwo(FindPwd2 two, String pwd1, String pwd2) {
        two.firstInputLayout.getEditText().setText(pwd1);
        two.secondInputLayout.getEditText().setText(pwd2);
        tapSeen(two.findViewById(R.id.btn_goon));
    }

    @Test
    public void newPasswordSignsInAndOldIsRefused() throws Exception {
        String mobile = "13688800601";
        ServerCalls.signUp(mobile, "oldpass12", "Sun");
        // Clears the local account so the reset runs signed out, as it does from the login page.
        AccountManager.getInstance().clearAccount();

        Intent next = submitStepOne(openStepOne(), mobile, null);
        // The current toast is the assertion message, so a refused step one shows the reason.
        assertNotNull(toast(), next);
        assertEquals(FindPwd2.class.getName(), next.getComponent().getClassName());
        // Step two is told which account to reset only through the phoneStr extra.
        assertEquals(mobile, next.getStringExtra("phoneStr"));

        FindPwd2 two = Robolectric.buildActivity(FindPwd2.class, next).setup().get();
        submitStepTwo(two, "newpass345", "newpass345");
        until(two::isFinishing);
        assertEquals("密码重置成功", toast());

        // ServerCalls.call hands the login a callback and returns its JSON answer. ok true shows
        // that the server now accepts the new password.
        JSONObject fresh = ServerCalls.call(cb -> LoginHandler.loginWithPassword(mobile, "newpass345", cb));
        assertTrue(fresh.toString(), fresh.optBoolean("ok"));
        JSONObject old = ServerCalls.call(cb -> LoginHandler.loginWithPassword(mobile, "oldpass12", cb));
        assertFalse(old.optBoolean("ok"));
    }

    @Test
    public void badPhoneWrongCodeAndBadPasswordsAreRefused() throws Exception {
        String mobile = "13688800602";
        ServerCalls.signUp(mobile, "oldpass12", "Zhou");
        AccountManager.getInstance().clearAccount();
        FindPwd1 one = openStepOne();

        // The checks are met in order: an empty phone, then a seven-digit number, then an empty
        // code.
        one.mobileLayout.getEditText().setText("");
        tapSeen(one.codeLayout.getRightText());
        assertEquals("请输入手机号", toast());
        one.mobileLayout.getEditText().setText("1390000");
        tapSeen(one.goonButton);
        assertEquals("手机号格式不正确", toast());
        one.mobileLayout.getEditText().setText(mobile);
        tapSeen(one.goonButton);
        assertEquals("验证码不能为空", toast());
        // No SMS was recorded, because the earlier tap on the code button had no phone number to
        // send to.
        assertNull(StartSupport.server().smsCode(mobile));

        tapSeen(one.codeLayout.getRightText());
        until(() -> StartSupport.server().smsCode(mobile) != null);
        String code = StartSupport.server().smsCode(mobile);
        // Builds a code that is sure to differ from the real one: 222222 if the real code is
        // 111111, and 111111 otherwise. The server refuses it and the page stays open.
        assertNull(submitStepOne(one, mobile, code.equals("111111") ? "222222" : "111111"));
        assertEquals("wrong code", toast());
        assertFalse(one.isFinishing());

        Intent next = submitStepOne(one, mobile, code);
        FindPwd2 two = Robolectric.buildActivity(FindPwd2.class, next).setup().get();
        // The step-two checks run in order: empty, too short, missing repeat, and mismatch.
        submitStepTwo(two, "", "");
        assertEquals("请输入新密码", toast());
        submitStepTwo(two, "short12", "short12");
        assertEquals("密码不符合规范", toast());
        submitStepTwo(two, "newpass345", "");
        assertEquals("请再输人一次密码", toast());
        submitStepTwo(two, "newpass345", "newpass346");
        assertEquals("两次输入的密码不一样请重新输入！", toast());
        // After a mismatch the page empties the first field.
        assertEquals("", two.firstInputLayout.getEditText().getText().toString());

        // Idles one second of app time so that any delayed work from these taps would have run.
        // The page must still be open and the old password must still sign in.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertFalse(two.isFinishing());
        assertTrue(ServerCalls.call(cb -> LoginHandler.loginWithPassword(mobile, "oldpass12", cb)).optBoolean("ok"));
    }
}

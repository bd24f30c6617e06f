/*
 * Walks the whole registration chain under Robolectric against the in-process test server: mobile
 * page, SMS code page, password page, profile page, then main. The helpers chain pages through
 * next, which waits for the started intent, checks its class and builds the new activity from that
 * intent. The happy path checks the server record, the signed-in AccountManager state and the
 * saved invitation code; the other tests check each page's validation order and that a refused
 * step creates no account and starts no page. Each test resets the device and clears the signed-in
 * account first, so no session leaks between tests.
 */
package com.calnonia.socialconnect.login.reg;

import static com.calnonia.socialconnect.StartSupport.tapSeen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.until;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.GroupSingleIMConverDetailsActivityTest;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.login.LoginDlg;
import com.calnonia.socialconnect.login.LoginDlgList;
import com.calnonia.socialconnect.login.RegQC3InfoActivity;
import com.calnonia.util.SharedPrefsUtil;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import account.AccountManager;
import app.account.ServerCalls;

/**
 * Registration from the login list: mobile, SMS code, password, then the profile (nickname), which
 * logs the new account in and opens the main screen; and the checks each step makes.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterChainTest {
    static { StartSupport.server(); }

    @Before
    public void device() {
        // Runs before every test so each starts from a prepared device with no signed-in account.
        ServerCalls.prepareDevice();
        AccountManager.getInstance().clearAccount();
    }

    /** The text of the latest toast, whether it carries its own view or plain text. */
    private static String toast() {
        String t = StartSupport.lastToast();
        return t.isEmpty() && ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : t;
    }

    /** Waits for the screen the activity starts, checks its class and builds it from that intent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // peekNextStartedActivity does not consume the intent, so the getNextStartedActivity call
        // just after still returns it.
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // The last toast goes into the failure message because a page that refuses to go on
        // usually says why in a toast.
        assertNotNull("nothing started from " + from.getClass().getSimpleName() + ", toast: " + toast(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // let the previous page close its wait dialog first
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        // Building from the started intent carries its extras, such as mobile and password, into
        // the next page.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static RegMobileActivity openRegister() throws Exception {
        LoginDlgList list = Robolectric.buildActivity(LoginDlgList.class).setup().get();
        // The 注册 entry is found by its shown text, not by an id.
        tapSeen(GroupSingleIMConverDetailsActivityTest.shown("注册"));
        return next(list, RegMobileActivity.class);
    }

    /** Mobile step: agree, type the number, ask for the code. */
    private static AuthCodeActivity askCode(String mobile) throws Exception {
        RegMobileActivity reg = openRegister();
        // The agreement must be ticked before regGoon, or the page stops at the agreement toast,
        // as mobileStepChecksNumberAndAgreement shows.
        tapSeen(reg.findViewById(R.id.ll_readed));
        ((EditText) reg.findViewById(R.id.cv_single_mobile)).setText(mobile);
        tapSeen(reg.findViewById(R.id.regGoon));
        return next(reg, AuthCodeActivity.class);
    }

    /** Types a code one key at a time, as the four boxes take it. */
    private static void typeCode(AuthCodeActivity auth, String code) {
        EditText keys = (EditText) auth.findViewById(R.id.et_code);
        // Each character replaces the whole field text, so the field holds one character at a
        // time; for "1234" it is set to "1", "2", "3", then "4".
        for (char c : code.toCharArray()) {
            keys.setText(String.valueOf(c));
        }
    }

    @Test
    public void registerFromLoginListLogsInAndOpensMain() throws Exception {
        String mobile = "13960600601";
        AuthCodeActivity auth = askCode(mobile);
        // The server keeps the code it sent for each mobile; a non-null value proves the mobile
        // step asked for one.
        String code = StartSupport.server().smsCode(mobile);
        assertNotNull(code);
        // the resend button counts the seconds down
        String resend = ((android.widget.TextView) auth.findViewById(R.id.regGoon)).getText().toString();
        // On the code page the regGoon view is the resend button, showing a countdown such as
        // 重新发送59S.
        assertTrue(resend, resend.matches("重新发送\\d+S"));

        typeCode(auth, code);
        // The last digit alone sends the code for checking; no button is tapped.
        RegPawActivity paw = next(auth, RegPawActivity.class);
        tapSeen(paw.findViewById(R.id.ll_readed));
        ((EditText) paw.findViewById(R.id.et_center)).setText("abc12345");
        tapSeen(paw.findViewById(R.id.regGoon));
        RegQC3InfoActivity info = next(paw, RegQC3InfoActivity.class);
        // The password page finishes itself once the account is created.
        assertTrue(paw.isFinishing());
        JSONObject account = StartSupport.server().find("account", "mobile", mobile);
        assertNotNull(account);
        // The new account is already signed in here, before the profile step.
        assertEquals(account.getLong("aid"), AccountManager.getInstance().getAccountId());

        ((EditText) info.findViewById(R.id.et_name)).setText("Xiaoyun");
        tapSeen(info.findViewById(R.id.regGoon));
        next(info, MainActivity.class);

        assertEquals("Xiaoyun", account.getString("name"));
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals(account.getLong("aid"), AccountManager.getInstance().getAccountId());
        // The account's childRegCode is stored in shared preferences under CODE_NAME /
        // INVITATION_CODE.
        assertEquals(account.getString("childRegCode"),
                SharedPrefsUtil.getStringPrefWithDefault(info, "CODE_NAME", "INVITATION_CODE", ""));
        // the profile is done: the login list now goes to the login page, not back to the profile
        LoginDlgList list = Robolectric.buildActivity(LoginDlgList.class).setup().get();
        tapSeen(list.findViewById(R.id.tv_login));
        assertEquals(LoginDlg.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void codeReceivedBySmsAfterResendGoesOn() throws Exception {
        String mobile = "16660000601";
        AuthCodeActivity auth = askCode(mobile);
        // Sixty-one seconds of looper time run the countdown out, so the 重新获取验证码 entry is shown.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(61));
        tapSeen(GroupSingleIMConverDetailsActivityTest.shown("重新获取验证码"));
        // the new code is sent: the countdown starts again
        android.widget.TextView resend = (android.widget.TextView) auth.findViewById(R.id.regGoon);
        until(() -> resend.getText().toString().matches("重新发送\\d+S"));

        // The text is the app name, 验证码 and the new code; the page reads the code from the
        // broadcast and moves on with nothing typed.
        receiveSms(auth.getString(R.string.app_name) + "验证码" + StartSupport.server().smsCode(mobile));
        next(auth, RegPawActivity.class);
    }

    /** An SMS as the radio hands it over: a GSM deliver PDU from "1234", its text in UCS-2. */
    private static void receiveSms(String text) throws Exception {
        // Fixed header bytes, then one length byte, then the UTF-16BE body.
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(new byte[]{0x00, 0x04, 0x04, (byte) 0x81, 0x21, 0x43, 0x00, 0x08, 0x62, 0x21, 0x71, 0x21, 0x00, 0x00, 0x00});
        byte[] body = text.getBytes("UTF-16BE");
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so the body must stay within
        // 255 bytes; a text of n UTF-16 units takes 2n bytes.
        pdu.write(body.length);
        pdu.write(body);
        // The "format" extra 3gpp selects the GSM PDU parser for the "pdus" array.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new byte[][]{pdu.toByteArray()}).putExtra("format", "3gpp"));
        // Idling the main looper delivers the broadcast to the registered receivers before next()
        // is called.
        ShadowLooper.shadowMainLooper().idle();
    }

    @Test
    public void mobileStepChecksNumberAndAgreement() throws Exception {
        RegMobileActivity reg = openRegister();
        EditText phone = (EditText) reg.findViewById(R.id.cv_single_mobile);
        // Seven digits keep the button disabled; eleven digits enable it whatever the first digit
        // is.
        phone.setText("1390000");
        assertFalse(reg.findViewById(R.id.regGoon).isEnabled());

        // Eleven digits but starting with 2, so it passes the length check and fails the number
        // check that runs only after the agreement check.
        phone.setText("23900000602");
        assertTrue(reg.findViewById(R.id.regGoon).isEnabled());
        tapSeen(reg.findViewById(R.id.regGoon));
        assertEquals("请先阅读协议并勾选!", toast());
        tapSeen(reg.findViewById(R.id.ll_readed));
        tapSeen(reg.findViewById(R.id.regGoon));
        assertEquals(reg.getString(R.string.moible_noncompliant), toast());

        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        // The refused number got no SMS code and no page was started.
        assertNull(StartSupport.server().smsCode("23900000602"));
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        String mobile = "13960600603";
        AuthCodeActivity auth = askCode(mobile);
        String code = StartSupport.server().smsCode(mobile);
        // Chooses a code guaranteed to differ from the real one: if the server sent 1111, 2222 is
        // typed.
        String wrong = code.equals("1111") ? "2222" : "1111";

        typeCode(auth, wrong);
        // The refusal comes back from the server, so the test polls for the toast.
        until(() -> toast().equals("wrong code"));

        assertEquals("wrong code", toast());
        assertNull(shadowOf(auth).getNextStartedActivity());
        // A refused code creates no account.
        assertNull(StartSupport.server().find("account", "mobile", mobile));
    }

    @Test
    public void passwordStepChecksAgreementAndPassword() throws Exception {
        String mobile = "13960600604";
        AuthCodeActivity auth = askCode(mobile);
        typeCode(auth, StartSupport.server().smsCode(mobile));
        RegPawActivity paw = next(auth, RegPawActivity.class);
        EditText pwd = (EditText) paw.findViewById(R.id.et_center);

        // Checks run in this order: agreement, then a blank password (three spaces count as
        // empty), then length, where seven characters are under the 8 to 20 range.
        pwd.setText("abc12345");
        tapSeen(paw.findViewById(R.id.regGoon));
        assertEquals("请先阅读协议并勾选!", toast());
        tapSeen(paw.findViewById(R.id.ll_readed));
        pwd.setText("   ");
        tapSeen(paw.findViewById(R.id.regGoon));
        assertEquals("密码不能为空", toast());
        pwd.setText("abc1234");
        tapSeen(paw.findViewById(R.id.regGoon));
        assertEquals("密码错误，请设置8~20位密码", toast());

        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertNull(StartSupport.server().find("account", "mobile", mobile));
        assertNull(shadowOf(paw).getNextStartedActivity());
    }

    @Test
    public void profileStepChecksNickname() throws Exception {
        // The profile page is started directly; the account must be signed up before the page is
        // built.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RegQC3InfoActivity.class)
                .putExtra("intent_arg_reg_mobile", "13960600605")
                .putExtra("intent_arg_reg_password", "abc12345");
        ServerCalls.signUp("13960600605", "abc12345", "");
        RegQC3InfoActivity info = Robolectric.buildActivity(RegQC3InfoActivity.class, start).setup().get();
        EditText name = (EditText) info.findViewById(R.id.et_name);

        tapSeen(info.findViewById(R.id.regGoon));
        // This page's empty-nickname message differs from the one RegPerfectInformationAct shows.
        assertEquals("请输入昵称", toast());
        name.setText("abcdefghijk");
        tapSeen(info.findViewById(R.id.regGoon));
        assertEquals("昵称不能超过十个字", toast());

        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        // The name stays the empty string given at sign-up.
        assertEquals("", StartSupport.server().find("account", "mobile", "13960600605").getString("name"));
        assertNull(shadowOf(info).getNextStartedActivity());
    }
}

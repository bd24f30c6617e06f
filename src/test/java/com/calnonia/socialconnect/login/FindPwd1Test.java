/*
 * Checks that FindPwd1 fills in the SMS code from an incoming SMS broadcast and then moves on to
 * FindPwd2 by itself. pdu builds raw SMS-DELIVER bytes. receiveSms sends them as an SMS_RECEIVED
 * broadcast in 3gpp format and runs the main looper so the receiver handles them. Three messages
 * arrive in turn: one before any code is requested, one unrelated message after, and the app's
 * code message. Only the last fills the field.
 */
package com.calnonia.socialconnect.login;

import static com.calnonia.socialconnect.StartSupport.tapSeen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.until;

import android.content.Intent;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import account.AccountManager;
import app.account.ServerCalls;

/** The SMS step of a forgotten password takes the code from the incoming SMS (SmsReceiver). */
@RunWith(RobolectricTestRunner.class)
public class FindPwd1Test {
    static { StartSupport.server(); }

    /** An SMS-DELIVER PDU (3GPP, no service centre, UCS-2 text), as the radio hands it to SMS_RECEIVED. */
    private static byte[] pdu(String sender, String text) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // A zero-length service-centre field, matching "no service centre".
        o.write(0x00);
        o.write(0x04);
        // The address length counts digits, not bytes, so it is 6 for 106900.
        o.write(sender.length());
        o.write(0x81);
        // Digits are written in swapped pairs, with F padding an odd count. 106900 gives 0x01,
        // 0x96, 0x00, and 12345 would give 0x21, 0x43, 0xF5.
        String digits = sender.length() % 2 == 1 ? sender + "F" : sender;
        for (int i = 0; i < digits.length(); i += 2) {
            o.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        o.write(0x00);
        o.write(0x08);
        o.write(new byte[]{0x62, 0x21, 0x41, 0x02, 0x43, 0x00, 0x00}, 0, 7);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The length byte counts body octets, and write keeps only its low 8 bits. Text must
        // therefore stay under 128 UTF-16 units.
        o.write(body.length);
        o.write(body, 0, body.length);
        return o.toByteArray();
    }

    private static void receiveSms(FindPwd1 one, String text) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu("106900", text)}).putExtra("format", "3gpp");
        one.sendBroadcast(sms);
        // Runs the queued main-thread work so the receiver has handled the SMS before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void codeFromTheSmsIsFilledInAndSubmitted() throws Exception {
        String mobile = "13900000745";
        ServerCalls.signUp(mobile, "oldpass12", "Ma");
        // The new account is signed out and state is reset, so the flow starts logged out on the
        // login page.
        AccountManager.getInstance().clearAccount();
        StartSupport.startClean();
        // reached from the login page's forgotten-password link
        LoginDlg dlg = Robolectric.buildActivity(LoginDlg.class).setup().get();
        tapSeen(dlg.findViewById(R.id.tv_forget_pwd));
        FindPwd1 one = Robolectric.buildActivity(FindPwd1.class, shadowOf(dlg).getNextStartedActivity()).setup().get();
        one.mobileLayout.getEditText().setText(mobile);
        // The app's name goes inside 【】 in the code messages sent below.
        String app = one.getString(R.string.app_name);

        // before a code was asked for, an SMS is not read
        receiveSms(one, "【" + app + "】您的验证码是 246810，10分钟内有效");
        // No code has been requested yet, so even a correctly formed code message is ignored.
        assertEquals("", one.codeLayout.getEditText().getText().toString());

        tapSeen(one.codeLayout.getRightText());
        until(() -> StartSupport.server().smsCode(mobile) != null);
        String code = StartSupport.server().smsCode(mobile);
        // a message not about the app's code is not read either
        receiveSms(one, "您的快递单号 13579 已签收");
        // An SMS without the app's code text leaves the field empty even after a code was
        // requested.
        assertEquals("", one.codeLayout.getEditText().getText().toString());

        receiveSms(one, "【" + app + "】您的验证码是 " + code + "，10分钟内有效");
        // The right message fills in the sent code. The screen then finishes on its own, without a
        // tap, and starts FindPwd2 with the phone as phoneStr.
        assertEquals(code, one.codeLayout.getEditText().getText().toString());
        until(one::isFinishing);
        Intent next = shadowOf(one).getNextStartedActivity();
        assertEquals(FindPwd2.class.getName(), next.getComponent().getClassName());
        assertEquals(mobile, next.getStringExtra("phoneStr"));
    }
}

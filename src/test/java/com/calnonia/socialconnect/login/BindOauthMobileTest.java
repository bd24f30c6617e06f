/*
 * Walks the phone-binding screens against the test server. openSmsStep builds GroupSetingDefend,
 * starts BindOauthMobileAct0 from it with defendFlag 1, and checks that step 0 finishes and opens
 * BindOauthMobileAct1. The success test requests an SMS code, reads it from the server and moves
 * to BindOauthMobileAct2 with the phone and safeCode extras. It then sets a password and checks
 * the account record. The failure test checks the toasts for an empty phone and a wrong code, and
 * that the account keeps its phone.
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

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.GroupSetingDefend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.account.ServerCalls;

/**
 * Binding a phone: the bind screens as account protection opens them (defendFlag 1, no phone yet):
 * phone and SMS code, then a password; the server's account then carries the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class BindOauthMobileTest {
    static { StartSupport.server(); }

    /**
     * Step 0 with no phone goes straight on to the SMS step in bind mode. It is opened over account
     * protection, its caller: closed as the only screen, it would open the home screen instead.
     */
    private static BindOauthMobileAct1 openSmsStep() {
        GroupSetingDefend defend = Robolectric.buildActivity(GroupSetingDefend.class).setup().get();
        Intent start = new Intent(defend, BindOauthMobileAct0.class).putExtra("defendFlag", 1);
        // Step 0 decides during setup: for a signed-up account with defendFlag 1 it starts step 1
        // and finishes itself.
        BindOauthMobileAct0 step0 = Robolectric.buildActivity(BindOauthMobileAct0.class, start).setup().get();
        Intent next = shadowOf(step0).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BindOauthMobileAct1.class.getName(), next.getComponent().getClassName());
        assertTrue(step0.isFinishing());
        return Robolectric.buildActivity(BindOauthMobileAct1.class, next).setup().get();
    }

    /**
     * StartSupport's recorded toast is preferred. The Robolectric shadow's text is used only when
     * that is empty and the shadow has one; otherwise the result is the empty string.
     */
    private static String toast() {
        String own = StartSupport.lastToast();
        return own.isEmpty() && ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : own;
    }

    @Test
    public void phoneAndCodeThenPasswordBindThePhone() throws Exception {
        long aid = ServerCalls.signUp("13900000621", "abc123", "Jiang");
        BindOauthMobileAct1 step1 = openSmsStep();
        // In bind mode the step's button reads 下一步.
        assertEquals("下一步", step1.goonButton.getText().toString());

        step1.mobileLayout.getEditText().setText("13900000622");
        // Tapping the code field's right text makes the server issue a code. The test reads that
        // code back from the server's store.
        tapSeen(step1.codeLayout.getRightText());
        until(() -> StartSupport.server().smsCode("13900000622") != null);
        String code = StartSupport.server().smsCode("13900000622");
        assertNotNull(code);
        step1.codeLayout.getEditText().setText(code);
        tapSeen(step1.goonButton);
        // A correct code makes step 1 finish and start step 2, carrying the phone and the code.
        until(step1::isFinishing);

        Intent next = shadowOf(step1).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BindOauthMobileAct2.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000622", next.getStringExtra("phone"));
        assertEquals(code, next.getStringExtra("safeCode"));
        BindOauthMobileAct2 step2 = Robolectric.buildActivity(BindOauthMobileAct2.class, next).setup().get();
        step2.firstInputLayout.getEditText().setText("xyz789");
        step2.secondInputLayout.getEditText().setText("xyz789");
        // Both password fields hold the same value before btn_goon is tapped.
        tapSeen(step2.findViewById(com.calnonia.socialconnect.R.id.btn_goon));
        until(step2::isFinishing);

        assertEquals("绑定成功", toast());
        // The server record, found by the account id, now has the bound phone and the password
        // exactly as typed.
        JSONObject account = StartSupport.server().find("account", "aid", String.valueOf(aid));
        assertEquals("13900000622", account.optString("mobile"));
        assertEquals("xyz789", account.optString("password"));
    }

    @Test
    public void wrongCodeOrEmptyPhoneStaysOnTheSmsStep() throws Exception {
        ServerCalls.signUp("13900000623", "abc123", "Shen");
        BindOauthMobileAct1 step1 = openSmsStep();

        // With the phone field empty, the tap only shows a toast.
        tapSeen(step1.goonButton);
        assertEquals("请输入手机号", toast());

        step1.mobileLayout.getEditText().setText("13900000624");
        tapSeen(step1.codeLayout.getRightText());
        until(() -> StartSupport.server().smsCode("13900000624") != null);
        // Picks a code that differs from the one sent: 000000, or 111111 when 000000 is the code
        // that was sent.
        String wrong = "000000".equals(StartSupport.server().smsCode("13900000624")) ? "111111" : "000000";
        step1.codeLayout.getEditText().setText(wrong);
        tapSeen(step1.goonButton);
        // The rejection arrives asynchronously as the toast text "wrong code".
        until(() -> "wrong code".equals(toast()));

        assertEquals("wrong code", toast());
        // No activity was started and step 1 stays open.
        assertNull(shadowOf(step1).getNextStartedActivity());
        assertFalse(step1.isFinishing());
        // An account with the sign-up phone still exists, so the number was not replaced.
        assertEquals("13900000623", StartSupport.server().find("account", "mobile", "13900000623").optString("mobile"));
    }
}

/*
 * Drives the privacy screen, reached through the settings screen's privacy row. Turning on the
 * verification check must set checkFromHome to "1" on the server and show the code row. A
 * four-digit code typed into the dialog must be stored as addFriendCode and shown, while a
 * three-digit code brings a toast and sends no invite/setAddFriendCode request. Both tests turn
 * the check on before calling enterCode.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.until;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.account.ServerCalls;

/** Who can add me: asking for a check turns on the code row; the code is kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingPrivacyActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /**
     * Reaches the privacy screen as a user would: build settings, click its privacy row, and build
     * SettingPrivacyAct from the intent that click started, so any extras settings puts on it are
     * kept.
     */
    static SettingPrivacyAct open() {
        SettingNewAct settings = Robolectric.buildActivity(SettingNewAct.class).setup().get();
        settings.findViewById(R.id.privacy).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(SettingPrivacyAct.class, next).setup().get();
    }

    /**
     * Clicks the code bar, waits for the dialog's title, types code and presses OK. It does not
     * wait for any server reply, so callers poll for the outcome themselves.
     */
    private static Dialog enterCode(SettingPrivacyAct privacy, String code) throws InterruptedException {
        privacy.findViewById(R.id.wayOfAddingMeBar).performClick();
        // Waiting for the title makes sure getLatestDialog returns the code dialog and not an
        // earlier one.
        until(() -> screenTexts().contains("设置添加我为好友时的验证码"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(code);
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        return dialog;
    }

    @Test
    public void checkBeforeAddingAndItsCodeAreKept() throws Exception {
        long aid = ServerCalls.signUp("15060000161", "abc123", "Xu");
        SettingPrivacyAct privacy = open();
        assertTrue(screenTexts().toString(), screenTexts().contains("加我为好友时需要验证"));
        // Before the check is on, the code row is not on screen at all.
        assertFalse(screenTexts().toString(), screenTexts().contains("添加我为好友的验证码"));

        // The click goes to the switch frame inside the bar, not to the bar itself.
        privacy.findViewById(R.id.checkFromHomeBar).findViewById(R.id.section_tail_right_area_checkbox_frame).performClick();
        // The record is fetched once and then polled below until the server's update shows in it.
        JSONObject account = StartSupport.server().find("account", "aid", String.valueOf(aid));
        // Both conditions are awaited, so the assert below runs only after the server has stored
        // the flag and the screen has shown the code row.
        until(() -> "1".equals(account.optString("checkFromHome")) && screenTexts().contains("添加我为好友的验证码"));
        assertEquals("1", account.optString("checkFromHome"));

        enterCode(privacy, "5678");
        // Waits for both the stored value and its display, so the two asserts after it see the
        // finished round trip.
        until(() -> "5678".equals(account.optString("addFriendCode")) && screenTexts().contains("5678"));
        assertEquals("5678", account.optString("addFriendCode"));
        assertTrue(screenTexts().toString(), screenTexts().contains("5678"));
    }

    @Test
    public void codeShorterThanFourIsNotSent() throws Exception {
        ServerCalls.signUp("15060000162", "abc123", "Yu");
        SettingPrivacyAct privacy = open();
        privacy.findViewById(R.id.checkFromHomeBar).findViewById(R.id.section_tail_right_area_checkbox_frame).performClick();
        until(() -> screenTexts().contains("添加我为好友的验证码"));
        // sent is the number of setAddFriendCode requests made so far, so the comparison below
        // counts only what the short code triggers.
        int sent = StartSupport.server().requests("invite/setAddFriendCode").size();
        enterCode(privacy, "123");
        // The toast is read right after the click with no wait, and the request count must still
        // equal sent.
        assertEquals("验证码不能小于4位数字", StartSupport.lastToast());
        assertEquals(sent, StartSupport.server().requests("invite/setAddFriendCode").size());
    }
}

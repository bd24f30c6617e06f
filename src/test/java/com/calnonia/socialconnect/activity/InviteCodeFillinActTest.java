/*
 * Tests the invitation-code screen in its bindFriend mode against the fake server. In the first
 * test an inviter's childRegCode is placed, inside other text, on the clipboard. The screen must
 * fill its field with just the code. Confirming binds the invitee on the server and stores the
 * bound code and the invitee's own two codes in shared preferences. The second test checks that an
 * empty field and an unknown code are both refused, leaving the account unbound.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.calnonia.socialconnect.StartSupport.until;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.util.SharedPrefsUtil;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.account.ServerCalls;

/** Entering a friend's invitation code (taken from the clipboard) binds the signed-in account to it. */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeFillinActTest {
    static { StartSupport.server(); }

    /** The text of the latest toast, whether it carries its own view or plain text. */
    private static String toast() {
        // StartSupport.lastToast() is empty when no toast with its own view was seen; only then is
        // the plain-text toast's text used, if there is one.
        String t = StartSupport.lastToast();
        return t.isEmpty() && ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : t;
    }

    private static InviteCodeFillinAct open() {
        // bindFriend is the mode under which the screen binds the signed-in account to the entered
        // code.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), InviteCodeFillinAct.class)
                .putExtra("INTENT_PARAMETER", "bindFriend");
        return Robolectric.buildActivity(InviteCodeFillinAct.class, start).setup().get();
    }

    @Test
    public void codeFromClipboardBindsFriendAndStoresOwnCodes() throws Exception {
        ServerCalls.signUp("13960600611", "abc12345", "Inviter");
        // The code a friend shares is the inviter's childRegCode on the server.
        String code = StartSupport.server().find("account", "mobile", "13960600611").getString("childRegCode");
        ServerCalls.signUp("13960600612", "abc12345", "Invitee");
        JSONObject me = StartSupport.server().find("account", "mobile", "13960600612");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The code sits after other words in the clip, so the check on the field below proves the
        // screen extracts the code alone.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "来加我吧，邀请码：" + code));

        InviteCodeFillinAct act = open();
        assertEquals("确定", ((TextView) act.findViewById(R.id.next)).getText().toString());
        assertEquals(code, ((EditText) act.findViewById(R.id.content)).getText().toString());
        act.findViewById(R.id.next).performClick();
        // Binding is asynchronous, so the test waits until the screen finishes itself.
        until(act::isFinishing);

        assertTrue(act.isFinishing());
        assertEquals(code, me.getString("regCode"));
        // The invitee stores the code it was bound with under REG_CODE, and its own invitation and
        // fans codes under two other preference files.
        assertEquals(code, SharedPrefsUtil.getStringPrefWithDefault(act, "REG_CODE_NAME", "REG_CODE", ""));
        assertEquals(me.getString("childRegCode"),
                SharedPrefsUtil.getStringPrefWithDefault(act, "CODE_NAME", "INVITATION_CODE", ""));
        assertEquals(me.getString("childRegCodeToFans"),
                SharedPrefsUtil.getStringPrefWithDefault(act, "FANS_CODE_NAME", "FANS_CODE", ""));
    }

    @Test
    public void emptyOrUnknownCodeIsRefused() throws Exception {
        ServerCalls.signUp("13960600613", "abc12345", "Lone");
        InviteCodeFillinAct act = open();
        EditText content = (EditText) act.findViewById(R.id.content);

        content.setText("");
        act.findViewById(R.id.next).performClick();
        // The empty case is refused at once, without a server call, so the toast can be checked
        // with no wait.
        assertEquals("请填写邀请码！", toast());
        // codes are made of capitals and 2-9, so this one belongs to nobody
        content.setText("000000");
        act.findViewById(R.id.next).performClick();
        until(() -> toast().equals("no such invitation code"));

        assertEquals("no such invitation code", toast());
        // Idling a further second makes sure the refusal does not lead to a late finish.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertFalse(act.isFinishing());
        // The account's regCode stays the empty string after the refusal.
        assertEquals("", StartSupport.server().find("account", "mobile", "13960600613").getString("regCode"));
    }
}

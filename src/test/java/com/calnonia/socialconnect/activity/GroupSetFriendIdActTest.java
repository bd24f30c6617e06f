/*
 * Checks the screen that sets the signed-in account's friend ID. Its type helper builds the
 * screen, fills the ID field and taps the top bar's right button, which is the step every test
 * starts with. One test confirms the dialog and reads back the server's account record and the
 * activity's result. One asks for an ID that another account already set, and expects a toast, an
 * emptied field and a screen still open. One uses an ID beginning with a digit and expects a
 * format toast with no setSocialId request recorded by the server.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.until;

import android.app.Activity;
import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.account.ServerCalls;

/** Setting my friend ID: confirmed once, kept by the server, handed back to the caller; bad IDs are refused here. */
@RunWith(RobolectricTestRunner.class)
public class GroupSetFriendIdActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        // Runs before every test, so each starts from the same reset state and its toasts and
        // dialogs are its own.
        StartSupport.startClean();
    }

    private static GroupSetFriendIdAct type(String id) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the field is filled.
        GroupSetFriendIdAct screen = Robolectric.buildActivity(GroupSetFriendIdAct.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_id)).setText(id);
        // The top bar's right button is what submits the ID; GroupPersonInfoNewEditTest.tapRight
        // is handed the whole top bar and finds it there.
        GroupPersonInfoNewEditTest.tapRight(screen.findViewById(R.id.topbar));
        return screen;
    }

    @Test
    public void confirmedIdIsKeptAndReturned() throws Exception {
        long aid = ServerCalls.signUp("15060000131", "abc123", "Qin");
        GroupSetFriendIdAct screen = type("qin_2024");
        // The signed-up account's name shows on the screen as soon as it is submitted, before the
        // confirmation text is waited for.
        assertTrue(screenTexts().toString(), screenTexts().contains("Qin"));
        // The confirmation quotes the typed ID inside its question, so the wait also proves the
        // right value reached the dialog.
        until(() -> screenTexts().contains("确定将好友ID设置为qin_2024？确定后将不可修改"));
        // Pressing the dialog's OK button is what sends the request; the screen finishes only
        // after the server has answered.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        until(screen::isFinishing);

        // The server's account row, found by aid, must hold the new ID in socialId.
        assertEquals("qin_2024", StartSupport.server().find("account", "aid", String.valueOf(aid)).optString("socialId"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The caller receives the ID back under the extra socialId, alongside RESULT_OK.
        assertEquals("qin_2024", shadowOf(screen).getResultIntent().getStringExtra("socialId"));
    }

    @Test
    public void idOfAnotherAccountIsRefusedAndTheFieldReset() throws Exception {
        ServerCalls.signUp("15060000132", "abc123", "Yan");
        GroupSetFriendIdAct first = type("yan_first");
        // The first account's dialog must be showing before OK is pressed; getLatestDialog is null
        // until a dialog has been made.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        // The first account's ID is set in full before the second account is created, so the
        // second request collides with a stored ID.
        until(first::isFinishing);

        ServerCalls.signUp("15060000133", "abc123", "Lu");
        GroupSetFriendIdAct screen = type("yan_first");
        until(() -> screenTexts().contains("确定将好友ID设置为yan_first？确定后将不可修改"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        // The wait matches any toast containing the words; the next line then requires the toast
        // to be exactly that text.
        until(() -> StartSupport.lastToast().contains("id already taken"));
        assertEquals("id already taken", StartSupport.lastToast());
        // After the refusal the field is emptied, ready for a new ID.
        assertEquals("", ((EditText) screen.findViewById(R.id.et_id)).getText().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void idNotStartingWithALetterIsRefusedBeforeAsking() throws Exception {
        ServerCalls.signUp("15060000134", "abc123", "Kong");
        GroupSetFriendIdAct screen = type("1kong_x");
        // The format toast is checked straight after submitting, with no wait, so the refusal
        // comes before any dialog or request.
        assertEquals("好友ID不符合格式", StartSupport.lastToast());
        // requests lists what the server received on the setSocialId path; no entry may carry this
        // ID as newId, showing the check ran before any call.
        assertTrue(StartSupport.server().requests("account/requestSetSocialId").stream()
                .noneMatch(r -> "1kong_x".equals(r.get("newId"))));
        assertFalse(screen.isFinishing());
    }
}

/*
 * Drives the certification editor against the server object that StartSupport.server() sets up
 * once per class: the settings screen's certification entry launches the editor, a proof picture
 * is added through the add tile and the album, and the top bar's right action submits. The first
 * test reads the stored request back from the server's account record under identityApply and
 * checks that dismissing the success dialog finishes the editor. The second submits with no
 * picture and checks that only a toast appears and no editIdentity request reaches the server.
 */
package com.calnonia.socialconnect.activity;

import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 友接接认证, from the settings screen: the option and a picture of proof go to the server for review. */
@RunWith(RobolectricTestRunner.class)
public class LPCertificationEditorActTest {
    static { StartSupport.server(); }

    /**
     * Runs before each test, so each test's sign-up starts from the state StartSupport.startClean
     * leaves.
     */
    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void proofPictureIsUploadedAndTheRequestKept() throws Exception {
        long aid = ServerCalls.signUp("15060000231", "abc123", "Lu");
        SettingNewAct settings = Robolectric.buildActivity(SettingNewAct.class).setup().get();
        settings.findViewById(R.id.certification).performClick();
        // Robolectric records the intent the click started but launches nothing, so the editor is
        // built by hand from that intent on the next lines.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LPCertificationEditorAct.class.getName(), next.getComponent().getClassName());
        LPCertificationEditorAct editor = Robolectric.buildActivity(LPCertificationEditorAct.class, next).setup().get();
        assertTrue(screenTexts().toString(), screenTexts().containsAll(Arrays.asList("友接接认证", "媒体认证", "请上传媒体从业证明或作品截图")));

        // the add tile, 从手机相册选择, and the album's pick
        RecyclerView pictures = editor.findViewById(R.id.rv_img);
        // With no picture chosen yet, adapter position 0 holds only the add tile, whose click
        // opens the picture-source choice.
        pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_root).performClick();
        // The settle lets the choice dialog show before its option is tapped by text.
        CreateChannelTest.settle();
        GroupSingleIMConverDetailsActivityTest.tap("从手机相册选择");
        CreateChannelTest.albumPick(editor, "cert.jpg");

        // 完成: the picture is uploaded, the request sent, and my contact read again
        int reads = StartSupport.server().requests("account/getMobilePerson").size();
        // The read count is taken before the tap so that the wait below needs a new
        // getMobilePerson read, not one left by the sign-up or the settings screen.
        GroupPersonInfoNewEditTest.tapRight(editor.findViewById(R.id.topbar));
        // Waits for both the success text and the extra contact read, since the read can land
        // after the dialog shows.
        until(() -> screenTexts().contains("提交成功") && StartSupport.server().requests("account/getMobilePerson").size() > reads);
        JSONObject kept = StartSupport.server().find("account", "aid", String.valueOf(aid)).getJSONObject("identityApply");
        // No option was tapped, so this is the option the editor opened on.
        assertEquals("1", kept.optString("authOptionIndex"));
        // The uploaded file keeps the picked name after a prefix: it must sit under files/ and end
        // in -cert.jpg.
        assertTrue(kept.toString(), kept.optString("imgResult").startsWith("files/") && kept.optString("imgResult").endsWith("-cert.jpg"));
        GroupSingleIMConverDetailsActivityTest.tap("知道了");
        assertTrue(editor.isFinishing());
    }

    @Test
    public void withoutAProofPictureNothingIsSent() throws Exception {
        ServerCalls.signUp("16510000001", "abc123", "Fu");
        SettingNewAct settings = Robolectric.buildActivity(SettingNewAct.class).setup().get();
        settings.findViewById(R.id.certification).performClick();
        LPCertificationEditorAct editor = Robolectric.buildActivity(LPCertificationEditorAct.class, shadowOf(settings).getNextStartedActivity()).setup().get();

        // 完成 with only the add tile: the screen asks for the proof and sends nothing
        int sent = StartSupport.server().requests("account/editIdentity").size();
        // Tapping 完成 with only the add tile must stop before any request is sent.
        GroupPersonInfoNewEditTest.tapRight(editor.findViewById(R.id.topbar));
        assertEquals("请上传媒体从业证明或作品截图", StartSupport.lastToast());
        // An unchanged count proves the tap sent no editIdentity request.
        assertEquals(sent, StartSupport.server().requests("account/editIdentity").size());
        assertFalse(screenTexts().toString(), screenTexts().contains("提交成功"));
    }
}

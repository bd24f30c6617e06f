/*
 * Drives the registration profile page under Robolectric against the in-process test server that
 * the static block starts. open signs up the account on that server first, then launches the page
 * with the mobile and password extras it reads. The happy path feeds the photo-pick and crop
 * results back through the activity's result queue, saves, and checks the server record. The other
 * test checks which toast each incomplete form gets and that nothing is saved.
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

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.account.ServerCalls;

/** The registration profile page (RegNew2/RegQC2): a nickname and a picked, cropped picture are saved, then main opens. */
@RunWith(RobolectricTestRunner.class)
public class RegPerfectInformationActTest {
    static { StartSupport.server(); }

    /**
     * Takes StartSupport's recorded toast and falls back to Robolectric's latest toast text only
     * when that record is empty, so a toast shown either way is read.
     */
    private static String toast() {
        String t = StartSupport.lastToast();
        return t.isEmpty() && ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : t;
    }

    /**
     * The server record must exist before the page starts, since the save step is checked on that
     * same record looked up by mobile; each test uses its own number so records never collide.
     */
    private static RegPerfectInformationAct open(String mobile) throws Exception {
        ServerCalls.signUp(mobile, "abc12345", "");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RegPerfectInformationAct.class)
                .putExtra("intent_arg_reg_mobile", mobile)
                .putExtra("intent_arg_reg_password", "abc12345");
        // setup() runs create, start and resume, so the page's views can be found as soon as get()
        // returns.
        return Robolectric.buildActivity(RegPerfectInformationAct.class, start).setup().get();
    }

    @Test
    public void nameAndPictureAreSavedAndMainOpens() throws Exception {
        RegPerfectInformationAct act = open("13960600621");
        // Granted before the avatar is tapped, so the picker can be started from that tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Only the path of this temp file travels through the pick and crop results and into the
        // upload.
        File photo = File.createTempFile("face", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});

        // pick a photo, then the crop page hands back the cropped file
        tapSeen(act.findViewById(R.id.cv_headLogo));
        // The avatar tap must have started an activity for result; its request intent is reused to
        // route the reply back to the same request.
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertNotNull(pick);
        // The extras "type" 0 and "back_with_photo" form the picker's reply; the page answers by
        // starting the crop page with that path as "image-path", which the next lines check.
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("type", 0).putExtra("back_with_photo", photo.getPath()));
        ShadowActivity.IntentForResult crop = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(photo.getPath(), crop.intent.getStringExtra("image-path"));
        shadowOf(act).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("image-path", photo.getPath()));

        ((EditText) act.findViewById(R.id.et_name)).setText("Yunduo");
        tapSeen(act.findViewById(R.id.regGoon));
        // Saving goes through the server, so the test polls until the page finishes itself instead
        // of checking straight after the tap.
        until(act::isFinishing);

        assertTrue(act.isFinishing());
        Intent main = shadowOf(act).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The account is read back from the server by mobile: the nickname is stored and the
        // uploaded picture is kept as a path under files/.
        JSONObject account = StartSupport.server().find("account", "mobile", "13960600621");
        assertEquals("Yunduo", account.getString("name"));
        assertTrue(account.getString("logo").startsWith("files/"));
    }

    @Test
    public void nameAndPictureAreRequired() throws Exception {
        RegPerfectInformationAct act = open("13960600622");
        EditText name = (EditText) act.findViewById(R.id.et_name);

        // The checks run in a fixed order: empty nickname first, then a nickname over ten
        // characters ("abcdefghijk" is 11), and only then the missing picture.
        tapSeen(act.findViewById(R.id.regGoon));
        assertEquals("请设置昵称", toast());
        name.setText("abcdefghijk");
        tapSeen(act.findViewById(R.id.regGoon));
        assertEquals("昵称不能超过十个字", toast());
        name.setText("Yunduo");
        tapSeen(act.findViewById(R.id.regGoon));
        assertEquals("请设置头像", toast());

        // One second of looper time lets any late save or navigation land before the test asserts
        // that none happened.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertFalse(act.isFinishing());
        assertNull(shadowOf(act).getNextStartedActivity());
        // The name is still the empty string signUp was given in open().
        assertEquals("", StartSupport.server().find("account", "mobile", "13960600622").getString("name"));
    }
}

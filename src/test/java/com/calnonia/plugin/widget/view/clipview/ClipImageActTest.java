/*
 * Drives a new room's logo through pick and crop. Tapping the logo and then 拍照 starts the picker
 * for result, and a photo path is fed back by hand. The started crop intent must resolve to
 * ClipImageAct, which is built from that intent. 保存 must finish it with a square image, and
 * feeding that result back to the room screen must set its imagePath.
 */
package com.calnonia.plugin.widget.view.clipview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.CreateValraLiaAct;
import com.calnonia.socialconnect.activity.GroupSingleIMConverDetailsActivityTest;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import app.account.ServerCalls;
import valralia.PhotoSelectFragmentTest;

/** Crop (ClipImageAct): a photo picked for a new living room's logo goes to the square crop (route pic/image_clip); 保存 hands the crop back as the logo. */
@RunWith(RobolectricTestRunner.class)
public class ClipImageActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void pickedPhotoIsCroppedToTheLogo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera permission is granted first so the 拍照 choice can go on to the picker.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ServerCalls.signUp("15130000031", "abc12345", "Clo");
        File photo = PhotoSelectFragmentTest.picture("room.jpg", 0xffcc4422, 1_000_000L);
        CreateValraLiaAct create = Robolectric.buildActivity(CreateValraLiaAct.class,
                new Intent(app, CreateValraLiaAct.class)).setup().get();

        create.findViewById(R.id.logo).performClick();
        // The chooser opens after looper work, so the test waits up to ten seconds for its 拍照
        // text.
        StartSupport.until(() -> StartSupport.screenTexts().contains("拍照"));
        GroupSingleIMConverDetailsActivityTest.tap("拍照");
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        assertEquals("lianxi_ismpbc://pic/select", pick.intent.getDataString());
        // the picker hands back the photo taken
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("type", 0).putExtra("back_with_photo", photo.getAbsolutePath()));

        // Receiving the photo makes the room screen start the crop for result; resolving through
        // the package manager checks that the intent maps to ClipImageAct in the manifest.
        ShadowActivity.IntentForResult clip = shadowOf(create).getNextStartedActivityForResult();
        ResolveInfo target = app.getPackageManager().resolveActivity(clip.intent, 0);
        assertEquals(ClipImageAct.class.getName(), target.activityInfo.name);
        // Robolectric does not launch started activities, so the crop screen is built by hand from
        // a copy of the intent.
        ClipImageAct crop = Robolectric.buildActivity(ClipImageAct.class, new Intent(clip.intent)).setup().get();
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("保存"));
        GroupSingleIMConverDetailsActivityTest.tap("保存");
        // Saving finishes the screen after looper work, so the test polls until it is finishing.
        StartSupport.until(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String cropped = shadowOf(crop).getResultIntent().getStringExtra("image-path");
        // inJustDecodeBounds reads only the size; a file that fails to decode leaves outWidth not
        // above 0, which the check below catches.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped, size);
        // a square cut of the photo
        assertTrue(size.outWidth > 0);
        assertEquals(size.outWidth, size.outHeight);

        // The crop's own result intent is fed back, so imagePath must equal the cropped file's
        // path.
        shadowOf(create).receiveResult(clip.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertEquals(cropped, ReflectionHelpers.getField(create, "imagePath"));
    }
}

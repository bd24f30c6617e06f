/*
 * Drives the photo picker's camera path for a room picture, with the phone's camera app played by
 * a registered fake ResolveInfo and by files the test writes itself. In the first test the
 * room-creation screen's 拍照 opens InsActivity for a result. The shutter starts
 * ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT URI, and the test writes a JPEG where that URI points
 * and returns RESULT_OK. The picker's result is then handed back to the creation screen, which
 * must start the clip intent with the same path. The second test recreates the picker between the
 * capture and its result, to check that the photo path survives.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import app.account.ServerCalls;

/** 拍照 for a room's picture: the picker's camera page, its shutter hands the phone camera's photo back to be clipped. */
@RunWith(RobolectricTestRunner.class)
public class InsActivityTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
        // as in a new process, FileProvider reads the roots of this test's storage anew
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void aPhotoTakenForTheRoomPictureGoesToTheClipper() throws Exception {
        ServerCalls.signUp("15850000301", "abc12345", "Pai");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CreateValraLiaAct create = Robolectric.buildActivity(CreateValraLiaAct.class).setup().get();
        StartSupport.tapSeen(create.findViewById(R.id.logo));
        GroupSingleIMConverDetailsActivityTest.tap("拍照");
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        // The pick intent may carry no explicit component, so it is resolved through the package
        // manager to prove it reaches InsActivity.
        assertEquals(InsActivity.class.getName(), app.getPackageManager().resolveActivity(pick.intent, 0).activityInfo.name);
        InsActivity picker = Robolectric.buildActivity(InsActivity.class, new Intent(pick.intent)).setup().get();

        // the phone's camera app takes the photo into the file the picker gives it
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        View shutter = picker.findViewById(R.id.takepicture);
        // The shutter must be shown and laid out with a nonzero size, otherwise the tap below
        // would not stand for a real user's tap.
        assertTrue(shutter.isShown() && shutter.getWidth() > 0 && shutter.getHeight() > 0);
        assertNotNull(shutter.getBackground());
        GroupSingleIMConverDetailsActivityTest.tap(shutter);
        ShadowActivity.IntentForResult shot = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        // The picker chooses the output file and shares it as a URI; the test takes the file name
        // from its last path segment.
        Uri into = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing the JPEG into the app's external Pictures directory under that name stands for
        // the camera app filling the picker's file.
        try (OutputStream out = new FileOutputStream(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                into.getLastPathSegment()))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with an empty intent, as camera apps give when EXTRA_OUTPUT was supplied; the
        // picker then finishes with the path as its result.
        shadowOf(picker).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        assertTrue(picker.isFinishing());

        // Passes the finished picker's result code and intent back to the creation screen's
        // pending request, as the system would.
        shadowOf(create).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent clip = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(Uri.parse("lianxi_ismpbc://pic/image_clip"), clip.getData());
        // The clip screen receives, as image-path, exactly the path the picker returned under
        // back_with_token_photo.
        assertEquals(shadowOf(picker).getResultIntent().getStringExtra("back_with_token_photo"), clip.getStringExtra("image-path"));
    }

    @Test
    public void aPhotoTakenWhileThePhoneReclaimsThePickerStillGoesBack() throws Exception {
        ServerCalls.signUp("16850000001", "abc12345", "Pai");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The picker is started directly, without the creation screen, and kept as a controller so
        // it can be recreated later.
        ActivityController<InsActivity> picker = Robolectric.buildActivity(InsActivity.class,
                new Intent(app, InsActivity.class).putExtra("pos", 1)).setup();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        GroupSingleIMConverDetailsActivityTest.tap(picker.get().findViewById(R.id.takepicture));
        ShadowActivity.IntentForResult shot = shadowOf(picker.get()).getNextStartedActivityForResult();
        // The expected photo path, built the same way as in the first test, from the capture URI's
        // last path segment.
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                ((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // the phone recreates the picker while its camera app is in front
        InsActivity back = picker.recreate().get();
        // The result goes straight to onActivityResult with the original request code, since the
        // recreated instance did not itself start the camera.
        shadowOf(back).callOnActivityResult(shot.requestCode, Activity.RESULT_OK, new Intent());
        assertTrue(back.isFinishing());
        // Passes only if the picker keeps its output file path across the recreation and returns
        // it as back_with_token_photo.
        assertEquals(photo.getAbsolutePath(), shadowOf(back).getResultIntent().getStringExtra("back_with_token_photo"));
    }
}

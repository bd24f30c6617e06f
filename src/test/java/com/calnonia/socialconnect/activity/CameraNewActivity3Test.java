package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/** Camera (CameraNewActivity3): opened from an organization's publish page (拍一张); a tap takes a photo, 确定 hands it back. */
@RunWith(RobolectricTestRunner.class)
public class CameraNewActivity3Test {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /** The first view under this one that takes taps. */
    private static View tappable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = tappable(((ViewGroup) view).getChildAt(i));
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    @Test
    public void photoTakenIsAddedToTheMoment() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ServerCalls.signUp("15130000001", "abc12345", "Cam");
        OrganizePublishMomentAct publish = Robolectric.buildActivity(OrganizePublishMomentAct.class,
                new Intent(RuntimeEnvironment.getApplication(), OrganizePublishMomentAct.class)
                        .putExtra("BUNDLE_KEY_ORGANIZATION_ID", 1L)).setup().get();
        RecyclerView grid = publish.findViewById(R.id.rv_img);
        ShadowLooper.idleMainLooper();
        tappable(grid.getChildAt(0)).performClick();
        StartSupport.until(() -> StartSupport.screenTexts().contains("拍一张"));
        GroupSingleIMConverDetailsActivityTest.tap("拍一张");
        ShadowActivity.IntentForResult open = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(CameraNewActivity3.class.getName(), open.intent.getComponent().getClassName());

        CameraNewActivity3 camera = Robolectric.buildActivity(CameraNewActivity3.class, open.intent).setup().get();
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("轻触拍照，长按摄像"));
        View shutter = ((ViewGroup) camera.findViewById(R.id.capture_layout)).getChildAt(1);
        long down = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 5, 5, 0));
        // the photo shows with 取消/确定 in place of the shutter
        StartSupport.until(() -> StartSupport.screenTexts().contains("确定"));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.image_photo).getVisibility());
        GroupSingleIMConverDetailsActivityTest.tap("确定");
        StartSupport.until(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        String path = result.getStringExtra(CameraActivity.returnPicKey);
        assertTrue(path, new File(path).length() > 0);

        // the publish page shows the photo before its add tile
        shadowOf(publish).receiveResult(open.intent, Activity.RESULT_OK, result);
        StartSupport.until(() -> grid.getChildCount() == 2);
        assertEquals(2, grid.getChildCount());
    }
}

/*
 * Tests CameraNewActivity3 as opened from OrganizePublishMomentAct through its add tile and the
 * 拍一张 choice, passing results back with Robolectric's receiveResult. openPublish grants the camera
 * permission, signs up and opens the publish page. openCamera taps the grid's last tile and 拍一张,
 * then returns the intent started for a result. takePhoto builds the camera from that intent, taps
 * the shutter, confirms, and hands the result back. Children of the capture bar are addressed by
 * index: 1 is the shutter and 4 is 确定. A tap takes a photo, while holding the shutter for three
 * seconds records a clip.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.adapter.PostGridDragToDeleteAdapter;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/**
 * Camera (CameraNewActivity3): opened from an organization's publish page (拍一张); a tap takes a photo, a long press
 * records a clip; 确定 hands it back.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraNewActivity3Test {
    static { StartSupport.server(); }

    /**
     * Runs before each test, so whatever StartSupport.startClean resets does not carry over
     * between tests.
     */
    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /** The first view under this one that takes taps. */
    static View tappable(View view) {
        // The search is depth-first and looks at each view before its children. A view with click
        // listeners is returned at once, otherwise its children are searched in order, and null
        // means nothing below takes taps.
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

    /** Signed in, the organization publish page as its list opens it (发布 → moment). */
    public static OrganizePublishMomentAct openPublish(String mobile) throws Exception {
        // The camera permission is granted before the page opens, so the camera screen reached
        // from it can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ServerCalls.signUp(mobile, "abc12345", "Cam");
        // The page is opened as its list opens it, with BUNDLE_KEY_ORGANIZATION_ID set to 1.
        OrganizePublishMomentAct publish = Robolectric.buildActivity(OrganizePublishMomentAct.class,
                new Intent(RuntimeEnvironment.getApplication(), OrganizePublishMomentAct.class)
                        .putExtra("BUNDLE_KEY_ORGANIZATION_ID", 1L)).setup().get();
        // Idling the main looper lets the image grid lay out its add tile before openCamera reads
        // the grid's children.
        ShadowLooper.idleMainLooper();
        return publish;
    }

    /** Taps the publish page's add tile, then 拍一张: the camera it opens. */
    private static ShadowActivity.IntentForResult openCamera(OrganizePublishMomentAct publish) throws Exception {
        RecyclerView grid = publish.findViewById(R.id.rv_img);
        // The add tile is the grid's last child, so the grid must hold at least that tile.
        // tappable finds the view inside it that takes the click.
        tappable(grid.getChildAt(grid.getChildCount() - 1)).performClick();
        StartSupport.until(() -> StartSupport.screenTexts().contains("拍一张"));
        GroupSingleIMConverDetailsActivityTest.tap("拍一张");
        // The camera is started for a result. The same intent is passed back later to
        // receiveResult, so the page matches the answer to its request.
        ShadowActivity.IntentForResult open = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(CameraNewActivity3.class.getName(), open.intent.getComponent().getClassName());
        return open;
    }

    /**
     * Taps the add tile, 拍一张, then in the camera the shutter and 确定; hands the camera's
     * answer back to the publish page and returns the picture's path.
     */
    public static String takePhoto(OrganizePublishMomentAct publish) throws Exception {
        ShadowActivity.IntentForResult open = openCamera(publish);

        // The controller is kept so the camera can be paused, stopped and destroyed once its
        // result has been read.
        ActivityController<CameraNewActivity3> controller = Robolectric.buildActivity(CameraNewActivity3.class, open.intent).setup();
        CameraNewActivity3 camera = controller.get();
        ViewGroup bar = camera.findViewById(R.id.capture_layout);
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().stream().anyMatch(t -> t.startsWith("轻触拍照")));
        View shutter = bar.getChildAt(1);
        long down = SystemClock.uptimeMillis();
        // DOWN at time t and UP at t+100 ms count as a tap, which takes a photo. The recording
        // tests instead hold the shutter for three seconds.
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 5, 5, 0));
        // the photo shows with 取消/确定 in place of the shutter
        View confirm = bar.getChildAt(4);
        StartSupport.until(() -> confirm.isShown());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.image_photo).getVisibility());
        assertEquals("确定", ((TextView) confirm).getText().toString());
        confirm.performClick();
        StartSupport.until(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        // The camera is destroyed before its result reaches the publish page, as when a finished
        // screen goes away.
        controller.pause().stop().destroy();
        shadowOf(publish).receiveResult(open.intent, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        // The photo's path comes back under CameraActivity.returnPicKey. The callers check that
        // the file is not empty.
        return result.getStringExtra(CameraActivity.returnPicKey);
    }

    @Test
    public void photoTakenIsAddedToTheMoment() throws Exception {
        OrganizePublishMomentAct publish = openPublish("15130000001");
        String path = takePhoto(publish);
        assertTrue(path, new File(path).length() > 0);

        // the publish page shows the photo before its add tile
        RecyclerView grid = publish.findViewById(R.id.rv_img);
        // Two children mean the photo tile followed by the add tile.
        StartSupport.until(() -> grid.getChildCount() == 2);
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void recordedVideoIsAddedToTheMoment() throws Exception {
        OrganizePublishMomentAct publish = openPublish("15130000071");
        // Audio permissions are granted as well, since recording a clip takes sound.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.RECORD_AUDIO);
        ShadowActivity.IntentForResult open = openCamera(publish);
        ActivityController<CameraNewActivity3> controller = Robolectric.buildActivity(CameraNewActivity3.class, open.intent).setup();
        CameraNewActivity3 camera = controller.get();

        // the shutter held for three seconds records a clip, which then plays with 取消/确定
        View shutter = ((ViewGroup) camera.findViewById(R.id.capture_layout)).getChildAt(1);
        long down = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // the recorder times the clip by the wall clock
        for (int i = 0; i < 30; i++) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // UP carries the current uptime, so the press lasts the full three seconds rather than the
        // 100 ms of a tap.
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        StartSupport.until(() -> StartSupport.screenTexts().contains("确定"));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.video_preview).getVisibility());
        GroupSingleIMConverDetailsActivityTest.tap("确定");
        assertTrue(camera.isFinishing());
        Intent result = shadowOf(camera).getResultIntent();
        String clip = result.getStringExtra(CameraActivity.returnVideoKey);
        assertTrue(clip, new File(clip).length() > 0);
        controller.pause().stop().destroy();

        // the publish page holds the clip alone, with its play mark: a video leaves no add tile
        shadowOf(publish).receiveResult(open.intent, Activity.RESULT_OK, result);
        RecyclerView grid = publish.findViewById(R.id.rv_img);
        PostGridDragToDeleteAdapter tiles = (PostGridDragToDeleteAdapter) grid.getAdapter();
        // One child with the clip's path and a visible play icon shows that the video took the
        // only tile and no add tile was appended.
        StartSupport.until(() -> clip.equals(tiles.getItem(0).getPath()) && grid.getChildCount() == 1
                && grid.getChildAt(0).findViewById(R.id.play_icon).isShown());
        assertEquals(1, grid.getChildCount());
        assertEquals(clip, tiles.getItem(0).getPath());
        assertTrue(grid.getChildAt(0).findViewById(R.id.play_icon).isShown());
    }

    @Test
    public void videoRecordedAfterACancelledPhotoIsHandedBack() throws Exception {
        OrganizePublishMomentAct publish = openPublish("16410000002");
        // Only RECORD_AUDIO is granted here, on top of the camera permission from openPublish.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowActivity.IntentForResult open = openCamera(publish);
        ActivityController<CameraNewActivity3> controller = Robolectric.buildActivity(CameraNewActivity3.class, open.intent).setup();
        CameraNewActivity3 camera = controller.get();
        ViewGroup bar = camera.findViewById(R.id.capture_layout);
        View shutter = bar.getChildAt(1);

        // a photo taken, then 取消
        long down = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 5, 5, 0));
        // After the photo, the wait holds until 取消/确定 show. 取消 then brings the shutter back, and
        // the test waits for it before recording.
        StartSupport.until(() -> bar.getChildAt(4).isShown());
        GroupSingleIMConverDetailsActivityTest.tap("取消");
        StartSupport.until(shutter::isShown);

        // then a clip recorded and 确定
        down = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (int i = 0; i < 30; i++) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        StartSupport.until(() -> camera.findViewById(R.id.video_preview).isShown() && bar.getChildAt(4).isShown());
        GroupSingleIMConverDetailsActivityTest.tap("确定");
        StartSupport.until(camera::isFinishing);
        Intent result = shadowOf(camera).getResultIntent();
        controller.pause().stop().destroy();
        // The photo was cancelled, so the result carries no picture path, only the recorded clip
        // under returnVideoKey.
        assertNull(result.getStringExtra(CameraActivity.returnPicKey));
        String clip = result.getStringExtra(CameraActivity.returnVideoKey);
        assertTrue(String.valueOf(clip), clip != null && new File(clip).length() > 0);
    }
}

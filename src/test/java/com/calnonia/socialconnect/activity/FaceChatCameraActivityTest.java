/*
 * Exercises FaceChatCameraActivity's two ways out: an album pick answered with request code 189,
 * and a recording answered with 1002. clip writes 4096 zero bytes and registers an 8000 ms
 * duration and a 64×48 first frame for that path, so media reads of the path return these. picked
 * wraps files as video/mp4 LocalMedia in PictureSelector's result intent. A pick starts
 * PostDynamicActivity, whose 发布 stores a feed row that a follower's moments list shows. A
 * recording finishes the camera with its path, which receiveResult hands to the post editor; an
 * empty pick leads to a toast.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.account.ServerCalls;

/**
 * 脸聊 camera → 发布: a clip picked in the face-chat camera goes to the publish screen, is uploaded
 * with its cover frame and published as my moment, which a follower then sees as a video. Picking
 * nothing publishes nothing. A clip recorded there goes back to the post being written.
 */
@RunWith(RobolectricTestRunner.class)
// the clip's first frame is read through Glide, which decodes it with the host's bitmap decoder
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FaceChatCameraActivityTest {
    static { StartSupport.server(); }

    /** A clip the device holds: its length and first frame are what the media retriever reports. */
    private static File clip(Activity activity) throws Exception {
        // The file lives in the activity's files directory; its bytes are not a readable video, so
        // its length and frame come from the registrations below.
        File clip = new File(activity.getFilesDir(), "sunset.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[4096]);
        }
        // A 64×48 frame filled with one colour is registered as the frame at time 0.
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xffee7722);
        DataSource source = DataSource.toDataSource(clip.getAbsolutePath());
        // Duration is given in milliseconds; 8000 ms is later checked as fileTime 8.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        ShadowMediaMetadataRetriever.addFrame(source, 0, frame);
        return clip;
    }

    private static Activity camera() {
        // CAMERA is granted before setup, so the screen is built with the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(FaceChatCameraActivity.class).setup().get();
    }

    /** What the album picker hands back (request 189) for the picked items. */
    private static Intent picked(File... files) {
        // With no files the list is empty, which the last test uses as a pick of nothing.
        List<LocalMedia> list = new ArrayList<>();
        for (File f : files) {
            LocalMedia m = new LocalMedia();
            m.setPath(f.getAbsolutePath());
            m.setMimeType("video/mp4");
            list.add(m);
        }
        return PictureSelector.putIntentResult(list);
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; returns null when
     * none matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The top bar's slots take a tap (down and up), not a click. */
    private static void tap(View v) {
        // DOWN at t and UP 50 ms later, both at (5,5), make one tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void pickedClipIsPublishedAsMyVideoMoment() throws Exception {
        StartSupport.startClean();
        long ann = ServerCalls.signUp("15070000201", "abc12345", "Ann");
        Activity camera = camera();
        File clip = clip(camera);

        // The picked clip is fed straight into onActivityResult under request 189, without opening
        // the album.
        shadowOf(camera).callOnActivityResult(189, Activity.RESULT_OK, picked(clip));
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, since a lambda can
        // capture only effectively final locals.
        StartSupport.until(() -> (next[0] = shadowOf(camera).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals(PostDynamicActivity.class.getName(), next[0].getComponent().getClassName());
        // FLAG_TYPE_VIDEO must put the publish screen in its video mode, where fr_video is
        // visible.
        assertEquals("FLAG_TYPE_VIDEO", next[0].getStringExtra("flag"));
        Activity publish = Robolectric.buildActivity(PostDynamicActivity.class, next[0]).setup().get();
        assertEquals(View.VISIBLE, publish.findViewById(R.id.fr_video).getVisibility());

        // The parent of the 发布 text is tapped, as the top bar slot takes the touch.
        tap((View) find(publish.getWindow().getDecorView(), "发布").getParent());
        StartSupport.until(() -> StartSupport.server().snapshot("feed").stream().anyMatch(r -> r.optLong("ownerId") == ann));
        // The first feed row owned by the publisher is the moment; orElseThrow fails the test if
        // there is none.
        JSONObject post = StartSupport.server().snapshot("feed").stream().filter(r -> r.optLong("ownerId") == ann)
                .findFirst().orElseThrow(AssertionError::new);
        JSONObject video = post.getJSONArray("medialist").getJSONObject(0);
        // fileType is expected to be 4.
        assertEquals(4, video.getInt("fileType"));
        // fileTime is the registered 8000 ms in whole seconds: 8000 / 1000 = 8.
        assertEquals(8, video.getInt("fileTime"));
        // Both the clip and its cover were stored under files/, the clip keeping its file name.
        assertTrue(video.toString(), video.getString("filePath").startsWith("files/") && video.getString("filePath").endsWith("sunset.mp4"));
        assertTrue(video.toString(), video.getString("fileImagePath").startsWith("files/"));

        // a follower's moments show it as a video
        ServerCalls.signUp("15070000202", "abc12345", "Bob");
        // Following the publisher is what puts the moment in the follower's list.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(ann, "Ann", cb)));
        Activity shell = Robolectric.buildActivity(CircleOfFriendListShellAct.class).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Ann"));
        RecyclerView list = shell.findViewById(R.id.recyclerView);
        // The row at adapter position 1 must show its video_view.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.video_view).getVisibility());
    }

    @Test
    public void clipWithoutReadableFrameStillOpensPublishWithTheOriginal() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("16770000001", "abc12345", "Dan");
        Activity camera = camera();
        File clip = new File(camera.getFilesDir(), "broken.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[4096]);
        }
        // no frame can be decoded from the clip's bytes
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        try {
            shadowOf(camera).callOnActivityResult(189, Activity.RESULT_OK, picked(clip));
            Intent[] next = new Intent[1];
            StartSupport.until(() -> (next[0] = shadowOf(camera).getNextStartedActivity()) != null);
            assertNotNull(next[0]);
            assertEquals(PostDynamicActivity.class.getName(), next[0].getComponent().getClassName());
            // Without a cover the publish screen still gets the original clip's path in its path
            // extra.
            assertEquals(clip.getAbsolutePath(), next[0].getStringExtra("path"));
        } finally {
            ShadowBitmapFactory.setAllowInvalidImageData(true);
        }
    }

    @Test
    public void recordedClipGoesBackToThePostBeingWritten() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("16960000001", "abc12345", "Eva");
        // a text record shared to friends opens the post editor with its add tile
        Intent share = new Intent(RuntimeEnvironment.getApplication(), PostDynamicActivity.class)
                .putExtra("flag", "from_myrecord").putExtra("content", "湖边");
        Activity post = Robolectric.buildActivity(PostDynamicActivity.class, share).setup().get();
        RecyclerView grid = post.findViewById(R.id.rv_img);
        // Tapping the add tile opens a dialog menu.
        StartSupport.tapSeen(grid.findViewHolderForAdapterPosition(0).itemView);
        View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍一张");
        // Climbs from the 拍一张 text to the ListView's direct child, because performItemClick needs
        // that row and its position.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        assertTrue(StartSupport.wordOrPicture(row));
        ListView menu = (ListView) row.getParent();
        // indexOfChild gives the row's position among the list's children; the id passed is 1.
        menu.performItemClick(row, menu.indexOfChild(row), 1);
        // The camera is started for a result, so the clip returns to this editor through the
        // result intent.
        ShadowActivity.IntentForResult open = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(FaceChatCameraActivity.class.getName(), open.intent.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity camera = Robolectric.buildActivity(FaceChatCameraActivity.class, open.intent).setup().get();
        File clip = clip(camera);
        // the recorder hands back the clip it wrote
        shadowOf(camera).callOnActivityResult(1002, Activity.RESULT_OK,
                new Intent().putExtra("videoPath", clip.getAbsolutePath()).putExtra("videoTime", 8));
        assertTrue(camera.isFinishing());
        // The camera finishes and passes the same path under returnVideoKey.
        assertEquals(clip.getAbsolutePath(), shadowOf(camera).getResultIntent().getStringExtra(FaceChatCameraActivity.returnVideoKey));

        // The result is routed by hand, and idling the looper lets the editor add the clip before
        // its grid is checked.
        shadowOf(post).receiveResult(open.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        ShadowLooper.idleMainLooper();
        // the clip is the post's one item, shown as a video
        assertEquals(1, grid.getAdapter().getItemCount());
        // play_icon being visible marks the item as a video.
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play_icon).getVisibility());
    }

    @Test
    public void pickingNothingPublishesNothing() throws Exception {
        StartSupport.startClean();
        ServerCalls.signUp("15070000203", "abc12345", "Cai");
        Activity camera = camera();

        // Picking nothing hands back an empty list under the same request code.
        shadowOf(camera).callOnActivityResult(189, Activity.RESULT_OK, picked());
        // The toast text is read from StartSupport when it holds one, otherwise from Robolectric's
        // latest toast.
        assertEquals("参数错误，请重试", StartSupport.lastToast().isEmpty() ? ShadowToast.getTextOfLatestToast() : StartSupport.lastToast());
        // Nothing is started, so no publish screen opens.
        assertNull(shadowOf(camera).getNextStartedActivity());
    }
}

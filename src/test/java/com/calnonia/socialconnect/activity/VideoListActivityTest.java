package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.plugin.im.ChatGroupManager;
import com.calnonia.plugin.im.IMEditGroupInfoAct;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.account.ServerCalls;
import valralia.PhotoSelectFragmentTest;

/** The phone's clips (VideoListActivity, from the pick route's 小视频 page): the checked clip goes back through the picker to its caller. */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void checkedClipGoesBackToTheCaller() throws Exception {
        // the phone holds a picture (the album page opens first) and a clip
        PhotoSelectFragmentTest.picture("view.jpg", 0xff2288cc, 1_000_000L);
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        File clip = new File(movies, "trip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[4096]);
        }
        // the owner of a group edits its logo: 编辑群资料's 群头像, 从相册选择
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Robolectric.setupContentProvider(PhotoSelectFragmentTest.PicturesOnDevice.class, MediaStore.AUTHORITY);
        long friend = ServerCalls.signUp("16780000081", "abc12345", "Mo");
        ServerCalls.signUp("16780000082", "abc12345", "Ai");
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("爬山群", "", "", 0, "", 0, 1,
                String.valueOf(friend), "", "", 0, cb))).getJSONObject("data").getLong("id");
        // the group's chat loads the group into the store the edit screen reads; the screen opens with the
        // intent IMGroupManagerAct's group card builds (that screen itself lets no one in: its groups carry no members)
        TalkGroupAllMembersActTest.openGroupChat(group);
        StartSupport.until(() -> ChatGroupManager.getInstance().findGroup(group) != null);
        IMEditGroupInfoAct info = Robolectric.buildActivity(IMEditGroupInfoAct.class,
                new Intent(RuntimeEnvironment.getApplication(), IMEditGroupInfoAct.class).putExtra("ARG_GROUP_ID", group)).setup().get();
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("爬山群"));
        GroupSingleIMConverDetailsActivityTest.tap("群头像");
        GroupSingleIMConverDetailsActivityTest.tap("从相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(InsActivity.class.getName(), info.getPackageManager().resolveActivity(pick.intent, 0).activityInfo.name);
        InsActivity picker = Robolectric.buildActivity(InsActivity.class, new Intent(pick.intent)).setup().get();

        // 小视频: the thumbnail of the phone's latest clip opens the list of clips
        GroupSingleIMConverDetailsActivityTest.tap("小视频");
        View pager = picker.findViewById(R.id.viewpager);
        View thumbnail = picker.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.logoImg);
        StartSupport.until(() -> {
            // Robolectric draws no frames; the pager slides to the page in computeScroll, which each frame's draw runs
            pager.computeScroll();
            return ((ImageView) thumbnail).getDrawable() != null && thumbnail.getGlobalVisibleRect(new Rect());
        });
        assertTrue(thumbnail.getGlobalVisibleRect(new Rect()));
        thumbnail.performClick();
        ShadowActivity.IntentForResult open = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(VideoListActivity.class.getName(), open.intent.getComponent().getClassName());
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, open.intent).setup().get();
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        StartSupport.until(() -> grid.getChildCount() == 1);
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("选择小视频"));
        assertEquals(1, grid.getChildCount());
        // the clip's cell shows its picture (the placeholder while none is read from the clip)
        assertTrue(grid.getChildAt(0).findViewById(R.id.iv_video).getGlobalVisibleRect(new Rect()));

        grid.getChildAt(0).performClick();
        Topbar topbar = list.findViewById(R.id.topbar);
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(list.isFinishing());
        assertEquals(clip.getAbsolutePath(), shadowOf(list).getResultIntent().getStringExtra("back_with_sight"));

        // the picker hands the clip on as a video; the group's logo takes pictures only, so nothing goes to the crop
        shadowOf(picker).receiveResult(open.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("type", -1));
        shadowOf(info).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("图片错误，请重试", CreateChannelTest.toast());
        assertNull(shadowOf(info).getNextStartedActivityForResult());
    }
}

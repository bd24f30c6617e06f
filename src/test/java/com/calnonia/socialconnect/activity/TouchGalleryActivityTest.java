package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.util.StoragePaths;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Full-screen pictures (TouchGalleryActivity): a tap on a picture of the publish page opens them full screen; swiping
 * goes to the next. A chat picture opened full screen offers 保存图片 on a long press, which copies it to the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchGalleryActivityTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void tappedPhotoOpensFullScreen() throws Exception {
        OrganizePublishMomentAct publish = CameraNewActivity3Test.openPublish("15130000021");
        CameraNewActivity3Test.takePhoto(publish);
        CameraNewActivity3Test.takePhoto(publish);
        RecyclerView grid = publish.findViewById(R.id.rv_img);
        StartSupport.until(() -> grid.getChildCount() == 3);

        CameraNewActivity3Test.tappable(grid.getChildAt(0)).performClick();
        Intent open = shadowOf(publish).getNextStartedActivity();
        assertEquals(TouchGalleryActivity.class.getName(), open.getComponent().getClassName());
        TouchGalleryActivity gallery = Robolectric.buildActivity(TouchGalleryActivity.class, open).setup().get();
        ViewPager pager = gallery.findViewById(R.id.gallery_viewer);
        StartSupport.until(() -> StartSupport.screenTexts().contains("1/2"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("1/2"));
        // each picture gets a page filling the screen
        assertEquals(2, pager.getChildCount());
        View page = pager.getChildAt(0).findViewById(R.id.iv_video);
        assertEquals(pager.getHeight(), page.getHeight());
        // a picture of the post being written can be managed from the menu
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.ibtn_menu).getVisibility());

        pager.setCurrentItem(1);
        StartSupport.until(() -> StartSupport.screenTexts().contains("2/2"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("2/2"));
    }

    @Test
    public void chatPictureIsSavedToThePhone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        long[] ids = GroupSingleIMConverDetailsActivityTest.friends("15130000061", "15130000062", "Sal", "Tom");
        GroupSingleIMConverDetailsActivity chat = GroupSingleIMConverDetailsActivityTest.openChat(ids[1]);
        chat.findViewById(R.id.panel).performClick();
        StartSupport.until(() -> StartSupport.screenTexts().contains("照片"));
        GroupSingleIMConverDetailsActivityTest.tap("照片");
        File picture = CreateChannelTest.albumPick(chat, "lake.jpg");
        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream().anyMatch(m -> m.optLong("sAid") == ids[0]));
        GroupSingleIMConverDetailsActivityTest.answered(StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("sAid") == ids[0]).findFirst().get());

        // a tap on the sent picture opens it full screen; a long press offers 保存图片
        GroupSingleIMConverDetailsActivityTest.tap(chat.findViewById(R.id.chat_pic));
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(TouchGalleryActivity.class.getName(),
                chat.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        TouchGalleryActivity gallery = Robolectric.buildActivity(TouchGalleryActivity.class, open).setup().get();
        ViewPager pager = gallery.findViewById(R.id.gallery_viewer);
        StartSupport.until(() -> pager.getChildCount() == 1);
        ImageView photo = pager.getChildAt(0).findViewById(R.id.iv_video);
        StartSupport.until(() -> photo.getDrawable() != null);
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 100, 0));
        StartSupport.until(() -> StartSupport.screenTexts().contains("保存图片"));
        GroupSingleIMConverDetailsActivityTest.tap("保存图片");

        StartSupport.until(() -> CreateChannelTest.toast().startsWith("图片保存于"));
        File saved = new File(CreateChannelTest.toast().substring("图片保存于".length()));
        assertTrue(saved.getPath(), saved.getParentFile().equals(new File(StoragePaths.getYbDirFor("PICTURE"))));
        assertEquals(picture.length(), saved.length());
    }
}

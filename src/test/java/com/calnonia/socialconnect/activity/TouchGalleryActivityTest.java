package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Full-screen pictures (TouchGalleryActivity): a tap on a picture of the publish page opens them full screen; swiping goes to the next. */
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
}

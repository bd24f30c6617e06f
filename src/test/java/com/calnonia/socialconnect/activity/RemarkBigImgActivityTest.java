/*
 * Checks that the remark picture screen, opened through SocialActivityLauncher with another
 * account's id and a picture path, shows 附加图片 and lays the picture out as a square whose side
 * equals the screen width. The starting intent is taken from a plain activity's shadow and used to
 * build RemarkBigImgActivity.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.util.DensityUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

import static org.robolectric.Shadows.shadowOf;

/**
 * The big-picture screens (RemarkBigImgActivity, GroupMyHeaderIconAct share the layout kind): the
 * remark picture opened from a contact's remark shows its title and the picture as a square across the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RemarkBigImgActivityTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void showsThePictureAcrossTheScreen() throws Exception {
        long other = ServerCalls.signUp("15010000021", "abc123", "Lan");
        ServerCalls.signUp("15010000022", "abc123", "Wu");
        // A bare Activity only serves as the starter. Its shadow records the intent the launcher
        // built.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SocialActivityLauncher.openRemarkBigImg(from, other, "/remark/pic.png", 7);
        Intent open = shadowOf(from).getNextStartedActivity();

        RemarkBigImgActivity screen = Robolectric.buildActivity(RemarkBigImgActivity.class, open).setup().get();
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("附加图片"));
        View picture = screen.findViewById(R.id.iv_img);
        Rect shown = new Rect();
        // getGlobalVisibleRect returns true only if part of the picture is on screen. Width and
        // height are then each compared with DensityUtil's screen width, so a screen 1080 wide
        // needs a 1080 by 1080 view.
        assertTrue(picture.getGlobalVisibleRect(shown));
        int width = DensityUtil.getScreenWidth(screen);
        assertEquals(width, picture.getWidth());
        assertEquals(width, picture.getHeight());
    }
}

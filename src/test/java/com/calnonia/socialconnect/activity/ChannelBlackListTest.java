package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calnonia.socialconnect.StartSupport;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/**
 * The person lists on AbsPersonListActivity2 (top bar inside block_touch_root, search box, side bar
 * over a pull-to-refresh list): the blocked channels, opened from the privacy settings, show their
 * title and, with nothing blocked, the list's empty tip in the room the list is given.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelBlackListTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void showsTitleAndEmptyTip() throws Exception {
        ServerCalls.signUp("15010000041", "abc123", "Ren");

        Robolectric.buildActivity(ChannelBlackList.class, new Intent().putExtra("BUNDLE_CATEGORY", 1)).setup();
        StartSupport.until(() -> StartSupport.screenTexts().contains("空空如也~"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().containsAll(List.of("屏蔽的分类", "空空如也~")));
        assertTrue(StartSupport.server().requests("contact/getBlackList").stream().anyMatch(r -> "1".equals(r.get("category"))));
    }
}

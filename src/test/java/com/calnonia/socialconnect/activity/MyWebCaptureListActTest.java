/*
 * Checks that 我的内容快照 opens from the 我 tab and lays its top bar near the top of the window, with
 * the list below it. MainActivity is opened and switched to the 我 tab. Tapping web_capture_frame
 * must start MyWebCaptureListAct, which is then built from the captured intent. The screen
 * positions of the top bar and the recycler view are compared against the height of the decor
 * view.
 */
package com.calnonia.socialconnect.activity;

import static com.calnonia.socialconnect.StartSupport.tapSeen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.util.WidgetUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/** 我的内容快照, opened from the 我 tab, shows its top bar on top and the list of snapshots under it. */
@RunWith(RobolectricTestRunner.class)
public class MyWebCaptureListActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void snapshotsOpenFromMyTabUnderTheTopBar() throws Exception {
        ServerCalls.signUp("15870000011", "abc12345", "Lu");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab switch is given 500 ms of main looper time, so the tab's views exist and are
        // laid out before the tap.
        WidgetUtil.selectHomeTab(MainActivity.TAB_MY_SELF);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
        tapSeen(main.findViewById(R.id.web_capture_frame));
        // The tap only records the start, so the snapshot list is built from that intent by hand.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyWebCaptureListAct.class.getName(), open.getComponent().getClassName());

        MyWebCaptureListAct list = Robolectric.buildActivity(MyWebCaptureListAct.class, open).setup().get();
        assertTrue(StartSupport.texts(list).toString(), StartSupport.texts(list).contains("我的内容快照"));
        View bar = list.findViewById(R.id.topbar);
        View rows = list.findViewById(R.id.recyclerview);
        int[] barAt = new int[2];
        int[] rowsAt = new int[2];
        // getLocationOnScreen fills x into index 0 and y into index 1, so index 1 below is the top
        // edge.
        bar.getLocationOnScreen(barAt);
        rows.getLocationOnScreen(rowsAt);
        int height = list.getWindow().getDecorView().getHeight();
        // For a decor view 1920 pixels tall, the bar's top must be above 192.
        assertTrue("top bar at " + barAt[1], barAt[1] < height / 10);
        // The list must start at or below the bar's bottom edge and be taller than half the
        // window: more than 960 pixels when the window is 1920 tall.
        assertTrue("list at " + rowsAt[1] + " " + rows.getHeight(), rowsAt[1] >= barAt[1] + bar.getHeight() && rows.getHeight() > height / 2);
    }
}

/*
 * Opens both drawers of MainActivity with synthetic finger swipes and checks what each drawer
 * does. touch dispatches MotionEvents to the window's decor view, swipeOpen and the right-edge
 * swipe in the second test send a down, ten moves and an up, and frames then advances the drawer's
 * slide. tile and panel search the view tree for a drawer row by its text and for the applet
 * panel. The first test opens a page from a tile and closes the panel; the second picks the
 * follow-only depth and waits for a new 关系 feed request that carries it.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.view.FixedDrawerLayout;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.controller.CurrentSelectedChannelListController;
import com.calnonia.socialconnect.view.DrawerLayoutLeftViewForApplet;
import com.calnonia.socialconnect.view.MainLeftDrawerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/**
 * The home screen's drawers: a swipe from the left edge opens the applet panel, a tile opens its page;
 * a swipe from the right edge opens the depth drawer, and a depth chosen there is stored and asked of
 * the 关系 feed.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {
    static { StartSupport.server(); }

    private static void settle() {
        // One second of main-looper time, so posted work from setup or a click runs.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1000));
    }

    /** Robolectric draws no frames; a drawer slides on in computeScroll, which each frame's draw runs. */
    private static void frames(View drawer) {
        // Sixty 16 ms steps give about 960 ms of looper time, each followed by one computeScroll
        // to move the drawer as a drawn frame would.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    static void touch(View target, long down, long at, int action, float x, float y) {
        // A metaState of 0 means no modifier keys; the event comes from the pool, so it is
        // recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        target.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The drawer tile (the list row) that shows this title. */
    static View tile(View view, String title) {
        // Depth-first search that matches a TextView on its exact text.
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
            View item = view;
            // Climbs from the matched text to the view whose parent is the RecyclerView, which is
            // the whole row that takes clicks.
            while (!(item.getParent() instanceof RecyclerView)) {
                item = (View) item.getParent();
            }
            return item;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tile(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no TextView under this view has the title.
        return null;
    }

    /** A finger swiped in from the screen's left edge; the drawer's applet panel it opens. */
    static DrawerLayoutLeftViewForApplet swipeOpen(MainActivity main) {
        FixedDrawerLayout drawer = main.getDrawerLayout();
        View root = main.getWindow().getDecorView();
        // Middle height, clear of anything at the top or bottom edge.
        float y = drawer.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The down lands 2 pixels from the left edge, where the drawer catches an edge drag.
        touch(root, down, down, MotionEvent.ACTION_DOWN, 2, y);
        for (int i = 1; i <= 10; i++) {
            // Ten moves 16 ms and 25 pixels apart: x goes 27, 52, and so on up to 252.
            touch(root, down, down + 16 * i, MotionEvent.ACTION_MOVE, 2 + 25 * i, y);
        }
        // The up comes 16 ms after the last move at the same x, so the release adds no jump.
        touch(root, down, down + 176, MotionEvent.ACTION_UP, 252, y);
        frames(drawer);
        return panel(drawer);
    }

    /** The drawer's applet panel. */
    static DrawerLayoutLeftViewForApplet panel(ViewGroup drawer) {
        // Keeps the last matching child; stays null when the drawer holds no applet panel.
        DrawerLayoutLeftViewForApplet panel = null;
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (drawer.getChildAt(i) instanceof DrawerLayoutLeftViewForApplet) {
                panel = (DrawerLayoutLeftViewForApplet) drawer.getChildAt(i);
            }
        }
        return panel;
    }

    @Test
    public void edgeSwipeOpensAppletDrawerAndTileOpensCalendar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        FixedDrawerLayout drawer = main.getDrawerLayout();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        DrawerLayoutLeftViewForApplet panel = swipeOpen(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertNotNull(panel);
        // the panel covers the screen under it
        assertEquals(0xff, ((ColorDrawable) panel.getChildAt(0).getBackground()).getAlpha());
        View calendar = tile(panel, "日历");
        assertNotNull(calendar);
        StartSupport.tapSeen(calendar);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CalendarListActivity.class.getName(), next.getComponent().getClassName());

        // The three-point icon closes the panel; frames below lets the close slide finish.
        StartSupport.tapSeen(panel.findViewById(R.id.iv_three_point_left));
        frames(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /**
     * Counts feed requests whose requestTypePre is -1, the value the follow-only depth sends.
     */
    private static long followFeedRequests() {
        return StartSupport.server().requests("rmsg/requestRmsgList").stream()
                .filter(p -> "-1".equals(p.get("requestTypePre"))).count();
    }

    @Test
    public void edgeSwipeOpensDepthDrawerAndChosenDepthReachesFeed() throws Exception {
        // This class has no @Before, so only this test starts clean and signs up.
        StartSupport.startClean();
        ServerCalls.signUp("13900000841", "abc123", "Depth");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        FixedDrawerLayout drawer = main.getDrawerLayout();
        long before = followFeedRequests();

        View root = main.getWindow().getDecorView();
        // Starts 2 pixels in from the right edge; the moves below travel 250 pixels to the left.
        float x = drawer.getWidth() - 2, y = drawer.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(root, down, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(root, down, down + 16 * i, MotionEvent.ACTION_MOVE, x - 25 * i, y);
        }
        touch(root, down, down + 176, MotionEvent.ACTION_UP, x - 250, y);
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));

        MainLeftDrawerView depthDrawer = null;
        // Same search as panel(), for the depth drawer this time.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (drawer.getChildAt(i) instanceof MainLeftDrawerView) {
                depthDrawer = (MainLeftDrawerView) drawer.getChildAt(i);
            }
        }
        assertNotNull(depthDrawer);
        // 仅关注的人
        depthDrawer.findViewById(R.id.selector_depth_1_frame).performClick();
        settle();

        // Choosing the depth-1 frame stores -1 as the request value in the channel controller's
        // config.
        assertEquals(-1, CurrentSelectedChannelListController.getInstance().copyConfig().getRequestInt());
        // feeds that earlier tests in this JVM left open ask too, so only the new request counts
        StartSupport.until(() -> followFeedRequests() > before);
        assertTrue(followFeedRequests() > before);
    }
}

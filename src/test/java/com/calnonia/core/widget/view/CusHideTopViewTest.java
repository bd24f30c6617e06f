/*
 * Builds a CusHideTopView in code, with a list holding one 400 px row and a 100 px top view. It
 * then checks that a tap at y 300 reaches the row's click listener rather than being taken by the
 * view's drag handling.
 */
package com.calnonia.core.widget.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

/** A list under a top view that a drag hides or shows again. */
@RunWith(RobolectricTestRunner.class)
public class CusHideTopViewTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void aTapBelowTheTopViewReachesTheRowThere() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CusHideTopView hideTop = new CusHideTopView(host);
        LinearLayout list = new LinearLayout(host);
        TextView row = new TextView(host);
        row.setText("第一行");
        AtomicBoolean tapped = new AtomicBoolean();
        row.setOnClickListener(v -> tapped.set(true));
        list.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, 400);
        TextView top = new TextView(host);
        top.setText("搜索");
        hideTop.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideTop.addView(top, ViewGroup.LayoutParams.MATCH_PARENT, 100);
        // as the layout inflater does once it has added the children
        ReflectionHelpers.callInstanceMethod(hideTop, "onFinishInflate");
        // The view is attached only after onFinishInflate, as an inflated layout would be.
        host.setContentView(hideTop);
        // Runs the layout pass, so the row has a size and a position before it is hit.
        ShadowLooper.idleMainLooper();
        assertTrue(StartSupport.texts(host).toString(), StartSupport.texts(host).contains("第一行"));

        long now = SystemClock.uptimeMillis();
        // Down and up share the point (50, 300) and come 50 ms apart with no move between, so
        // there is no drag distance and the gesture is a tap.
        hideTop.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 300, 0));
        hideTop.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 300, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(tapped.get());
    }
}

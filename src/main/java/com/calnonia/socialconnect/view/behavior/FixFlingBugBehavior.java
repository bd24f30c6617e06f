package com.calnonia.socialconnect.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class FixFlingBugBehavior extends AppBarLayout.Behavior {

    private OverScroller scroller;

    /**
     * This constructor leaves scroller null, so the abort step in onNestedPreScroll is skipped.
     */
    public FixFlingBugBehavior() {
        super();
    }

    public FixFlingBugBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    // replaces the scroller of the base behavior so a running fling can be aborted
    private void initScroller(Context context) {
        if (scroller != null) return;
        scroller = new OverScroller(context);
        try {
            // The field is looked up on the base classes (HeaderBehavior declares it), not on this
            // class, whose own field has the same name. If it is not found, the error is swallowed
            // and the base class keeps its own scroller.
            Field f = null;
            for (Class<?> c = FixFlingBugBehavior.class.getSuperclass(); f == null && c != null; c = c.getSuperclass()) {
                try {
                    f = c.getDeclaredField("scroller");
                } catch (NoSuchFieldException ignored) {
                }
            }
            f.setAccessible(true);
            f.set(this, scroller);
        } catch (Exception e) {
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        // A new pre-scroll stops any fling still running on the shared scroller so the two motions
        // do not overlap.
        if (scroller != null && scroller.computeScrollOffset()) {
            scroller.abortAnimation();
        }
        // This applies only to non-touch scrolling while the bar sits at offset 0.
        if (type == ViewCompat.TYPE_NON_TOUCH && getTopAndBottomOffset() == 0) {
            ViewCompat.stopNestedScroll(target, type);
        }
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        ev.getActionMasked();
        return super.onTouchEvent(parent, child, ev);
    }
}

/*
 * App bar behavior that holds back end-of-scroll handling while a fling is under way.
 * onNestedFling marks a fling, and the next non-touch pre-scroll clears the mark after the base
 * class has handled it. onStopNestedScroll forwards a stop only when no fling is marked or when
 * the stop ends a non-touch scroll.
 */
package com.calnonia.socialconnect.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class FixedFlingBehavior extends AppBarLayout.Behavior {
    private boolean flung = false;

    public FixedFlingBehavior() {
        super();
    }

    public FixedFlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                 float velocityX, float velocityY, boolean consumed) {
        flung = true;
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {

        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        if (type == ViewCompat.TYPE_NON_TOUCH) flung = false;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {

        if (!flung || type == ViewCompat.TYPE_NON_TOUCH) {
            // The stop is always reported to the base class as a touch stop, whatever type
            // actually ended.
            super.onStopNestedScroll(coordinatorLayout, abl, target, ViewCompat.TYPE_TOUCH);
        }
    }
}

// Stand-in for SmartSwipe (com.billy.android.swipe.SmartSwipeWrapper), JitPack only: the layout that wraps a swiped
// view. It takes part in nested scrolling through the hooks subclasses override (helperOn...); no swipe consumer
// is attached in this build, so it never takes a nested scroll for itself.
package com.billy.android.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SmartSwipeWrapper extends FrameLayout {

    public SmartSwipeWrapper(Context context) {
        super(context);
    }

    public SmartSwipeWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartSwipeWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmartSwipeWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        return false;
    }

    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        helperOnNestedScrollAccepted(child, target, axes, type);
    }

    public void onStopNestedScroll(View target, int type) {
        helperOnStopNestedScroll(target, type);
    }

    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
    }

    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
    }

    protected void helperOnNestedScrollAccepted(View child, View target, int axes, int type) {
    }

    protected void helperOnStopNestedScroll(View target, int type) {
    }
}

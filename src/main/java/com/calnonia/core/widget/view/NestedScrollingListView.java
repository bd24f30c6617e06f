/*
 * Turns touch gestures on a ListView into vertical nested-scroll calls for an enclosing parent,
 * instead of scrolling the list itself. Every touch event goes to a GestureDetectorCompat whose
 * callbacks are this class. onDown starts a vertical nested scroll, onScroll passes each vertical
 * step to the parent through dispatchNestedPreScroll, and an up or cancel event in onTouchEvent
 * stops it. Every NestedScrollingChild method forwards to one NestedScrollingChildHelper, which
 * keeps the parent found at start, so dispatch calls only reach a parent between start and stop.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * 文件描述：为parent 提供一个可以current并嵌套滚动的view
 */

public class NestedScrollingListView
        extends ListView
        implements NestedScrollingChild, GestureDetector.OnGestureListener {

    /**
     * Holds the enabled flag and the current nested-scrolling parent; each NestedScrollingChild
     * override here forwards to it.
     */
    private final NestedScrollingChildHelper nestedScrollingHelper = new NestedScrollingChildHelper(this);
    private GestureDetectorCompat gestureHelper;

    public NestedScrollingListView(Context context) {
        this(context, null);
    }

    public NestedScrollingListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The detector reports gestures back to this view's OnGestureListener methods, so it must
        // exist before any touch arrives.
        gestureHelper = new GestureDetectorCompat(context, this);
        // Without this, the helper's startNestedScroll returns false and no parent ever receives
        // the scroll.
        setNestedScrollingEnabled(true);//设置这个view为支持嵌套滚动的view
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Lets the helper end a nested scroll still in progress when the view leaves the window.
        nestedScrollingHelper.onDetachedFromWindow();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        //开启嵌套滚动（子view开启嵌套滚动也是在这时候）
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        return true;
    }


    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Reports the fling as handled without calling dispatchNestedPreFling or
        // dispatchNestedFling, so fling velocity is not passed on to the parent.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stopping happens on every up or cancel event; onTouchEvent always
        // returns true, so the ListView's own scrolling never runs.
        gestureHelper.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            stopNestedScroll();//手指离开时停止嵌套滚动
        }
        return true;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is the old y minus the new y, so a finger moving up from 500 to 480 gives 20;
        // the int cast drops fractions, so a step of 0.7 pixels sends 0.
        dispatchNestedPreScroll(0, (int) distanceY, null, null);//先询问parent是否需要先滚动
        dispatchNestedScroll(0, 0, 0, 0, null);//通知parent已经滚动的距离，并询问是否需要滚动
        return true;//表示消耗了滚动
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollingHelper.stopNestedScroll();
    }
}

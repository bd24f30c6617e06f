/*
 * Makes a ListView work as a nested-scrolling child so that a parent which supports nested
 * scrolling can take part of each vertical drag. The NestedScrollingChild methods pass straight to
 * one NestedScrollingChildHelper. onTouchEvent offers each move to the parent before the list
 * scrolls, then offers downward drags again afterwards. It keeps a running total of how far the
 * parent shifted this view during the gesture, and moves each event by that total so the list
 * tracks the finger in steady coordinates. setBlockPullDownEvent stops the second offer for
 * downward drags.
 */
package com.calnonia.core.widget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * description: 包含迭代到外层ScrollView的ListView
 */
public class CompatListView extends ListView implements NestedScrollingChild {

    private NestedScrollingChildHelper nestedHelper;
    /**
     * Reused out-arrays for the helper's dispatch calls; only index 1 (the y axis) is read.
     */
    private final int[] nestedScrollOffset = new int[2];
    private final int[] nestedScrollConsumed = new int[2];
    /**
     * Total y shift the parent applied to this view during the current gesture; it is reset on
     * ACTION_DOWN and added to each later event.
     */
    private int nestedOffsetY;
    /**
     * Raw y of the previous event, taken before any offset is applied, so that deltaY compares
     * like with like.
     */
    private int lastTouchY;
    private boolean blockPullDown;

    public CompatListView(Context context) {
        super(context);
        // The helper must exist before setNestedScrollingEnabled runs, because the override below
        // forwards to it.
        nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public CompatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompatListView(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public CompatListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;

        int action = MotionEventCompat.getActionMasked(ev);
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture starts with no parent shift, so shifts left over from an earlier
            // gesture are not applied to the new one.
            nestedOffsetY = 0;
        }
        // y is read before the event is shifted, so it stays in raw coordinates.
        int y = (int) ev.getY();
        // The event is changed in place, so every later super.onTouchEvent call sees coordinates
        // corrected by the parent's shift.
        ev.offsetLocation(0, nestedOffsetY);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                result = super.onTouchEvent(ev);
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // 计算位移变化
                int deltaY = lastTouchY - y;
                int initScrollY = getScrollY();
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);

                // The parent may take part of deltaY first; only the rest is left for the list,
                // and the event is moved back by however far the parent shifted this view.
                if (dispatchNestedPreScroll(0, deltaY, nestedScrollConsumed, nestedScrollOffset)) {
                    deltaY -= nestedScrollConsumed[1];
                    ev.offsetLocation(0, -nestedScrollOffset[1]);
                    nestedOffsetY += nestedScrollOffset[1];
                }

                result = super.onTouchEvent(ev);
                // The next delta is measured from a point corrected by the parent's shift, so that
                // shift is not counted as finger movement.
                lastTouchY = y - nestedScrollOffset[1];

                // Only downward drags (deltaY < 0) are offered again. With initScrollY 0 and
                // deltaY -30, newScrollY is 0, dyConsumed is 0 and all -30 goes to the parent as
                // unconsumed.
                if (deltaY < 0 && !blockPullDown) {
                    int newScrollY = Math.max(0, initScrollY + deltaY);
                    int dyConsumed = newScrollY - initScrollY;
                    int dyUnconsumed = deltaY - dyConsumed;
                    if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, nestedScrollOffset)) {
                        ev.offsetLocation(0, nestedScrollOffset[1]);
                        nestedOffsetY += nestedScrollOffset[1];
                        lastTouchY -= nestedScrollOffset[1];
                    }
                }
                // Nested scrolling is started and stopped within each move event, not held for the
                // whole gesture.
                stopNestedScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                result = super.onTouchEvent(ev);
                stopNestedScroll();
                break;
        }

        return result;
    }

    /**
     * true 时下拉的滚动不再分发给嵌套滚动的父控件
     *
     * @param blockEvent
     */
    public void setBlockPullDownEvent(boolean blockEvent) {
        this.blockPullDown = blockEvent;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedHelper.stopNestedScroll();
    }
}

/*
 * Outer vertical list that shares nested scrolling with the lists it hosts. On an upward drag of
 * an inner list it scrolls itself first, until it reaches its end. On a downward drag it scrolls
 * itself only once the inner list is at its top. onScrolled sums each distance moved, which
 * onNestedPreScroll reports back as consumed, and raises collapsed or expanded events when the
 * ability to scroll further down changes.
 */
package com.calnonia.core.widget.parentRecyclerFramework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 外层列表：上面是头部，最后一项是装着多个可刷新子列表的 ViewPager。
 * 子列表滑动时先让外层把头部滚上去（收起），子列表回到顶部后再向下滑就把头部滚下来（展开）。
 */
public class ParentRecyclerViewUseCanRefresh extends RecyclerView {

    public interface OnHeadStateChangedListener {
        void onHeadCollapsed();

        void onHeadExpanded();
    }

    private OnHeadStateChangedListener headStateChangedListener;
    /**
     * True once this list can no longer scroll down.
     */
    private boolean headCollapsed;
    /**
     * Distance moved by the current scrollBy call, summed in onScrolled.
     */
    private int scrolledDy;

    public ParentRecyclerViewUseCanRefresh(@NonNull Context context) {
        super(context);
    }

    public ParentRecyclerViewUseCanRefresh(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentRecyclerViewUseCanRefresh(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must be called before use; it installs a vertical LinearLayoutManager and turns off the
     * overscroll glow.
     */
    public void init() {
        setLayoutManager(new LinearLayoutManager(getContext()));
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /** Whether this list can still scroll towards its top. */
    public boolean canScrollUp() {
        return canScrollVertically(-1);
    }

    public void setOnHeadStateChangedListener(OnHeadStateChangedListener listener) {
        this.headStateChangedListener = listener;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accept vertical nested scrolls from any descendant, but never from this list itself.
        return target != this && (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (dy > 0 && canScrollVertically(1)) {
            // 头部还没收起：先滚外层
            scrolledDy = 0;
            scrollBy(0, dy);
            consumed[1] = scrolledDy;
        } else if (dy < 0 && !target.canScrollVertically(-1) && canScrollVertically(-1)) {
            // 子列表已到顶：把头部滚下来
            scrolledDy = 0;
            scrollBy(0, dy);
            consumed[1] = scrolledDy;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // An upward fling while this list can still scroll is flung here and reported as handled,
        // so the child does not fling.
        if (velocityY > 0 && canScrollVertically(1)) {
            fling(0, (int) velocityY);
            return true;
        }
        return false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrolledDy += dy;
        boolean collapsed = !canScrollVertically(1);
        // Events fire only when the state changes, not on every scroll.
        if (collapsed != headCollapsed) {
            headCollapsed = collapsed;
            if (headStateChangedListener != null) {
                if (collapsed) {
                    headStateChangedListener.onHeadCollapsed();
                } else {
                    headStateChangedListener.onHeadExpanded();
                }
            }
        }
    }
}

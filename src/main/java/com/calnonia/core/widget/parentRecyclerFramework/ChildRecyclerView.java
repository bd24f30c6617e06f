/*
 * A RecyclerView that normally offers its pre-scroll to nested-scrolling parents, but when refresh
 * is enabled it keeps a downward pull at the top of its list from reaching them.
 */
package com.calnonia.core.widget.parentRecyclerFramework;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 外层列表里 ViewPager 的子列表。滑动通过嵌套滚动先交给外层列表；
 * 允许下拉刷新时，子列表在顶部继续下拉不再交给外层，而是留给包着它的刷新布局。
 */
public class ChildRecyclerView extends RecyclerView {

    /**
     * Off by default, so every pre-scroll goes to the parents until setRefreshEnable(true) is
     * called.
     */
    private boolean refreshEnable;

    public ChildRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ChildRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRefreshEnable(boolean refreshEnable) {
        this.refreshEnable = refreshEnable;
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        // dy < 0 is a pull down; when the list is already at its top, returning false means no
        // nested-scrolling parent is offered any of that movement.
        if (refreshEnable && dy < 0 && !canScrollVertically(-1)) {
            return false;
        }
        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }
}

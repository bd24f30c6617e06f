/*
 * Smooth scroller for RecyclerView in which every scroll step takes a fixed 200 ms.
 */
package com.calnonia.core.widget.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * 功能：滑动时长固定的平滑滚动器
 */

public class FixedDurationScroller extends LinearSmoothScroller {

    public FixedDurationScroller(Context context) {
        super(context);
    }

    /**
     * LinearSmoothScroller asks for a time for each distance; ignoring dx makes short and long
     * jumps take equally long.
     */
    @Override
    protected int calculateTimeForScrolling(int dx) {
        return 200;
    }

}

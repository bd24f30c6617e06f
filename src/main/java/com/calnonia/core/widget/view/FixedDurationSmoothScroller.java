package com.calnonia.core.widget.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * 自定义慢速
 */
public class FixedDurationSmoothScroller extends LinearSmoothScroller {

    public FixedDurationSmoothScroller(Context context) {
        super(context);
    }

    /**
     * Returning the smallest positive time keeps the deceleration phase to a single millisecond,
     * so the target snaps into place abruptly at the end of the fixed time.
     */
    @Override
    protected int calculateTimeForDeceleration(int dx) {
        //不做减速
        return 1;
    }

    @Override
    protected int calculateTimeForScrolling(int dx) {
        //无论距离多少，滚动时间固定为600毫秒
        return 600;
    }
}

/*
 * LinearLayout that reports the raw screen coordinates of each ACTION_DOWN passing through it to a
 * registered TouchListener, leaving interception and touch handling to LinearLayout.
 */
package com.calnonia.plugin.leftslidelib;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 按下时把触摸点的屏幕坐标回调给监听器
 */
public class CustomLinearLayout extends LinearLayout {

    private TouchListener mTouchListener;
    private Point mLastDownPoint;


    public CustomLinearLayout(Context context) { super(context); }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        int act = event.getActionMasked();
        // The intercept pass sees the down even when a child goes on to handle it, so presses on
        // children are reported too; with no listener, no point is stored.
        if (act == MotionEvent.ACTION_DOWN && mTouchListener != null) {
            // Raw coordinates are screen-based and are cast to int, truncating fractions.
            mLastDownPoint = new Point((int)event.getRawX(), (int)event.getRawY());
            mTouchListener.onTouch(mLastDownPoint);
        }
        return super.onInterceptTouchEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        event.getActionMasked();
        return super.onTouchEvent(event);
    }

    /**
     * Overloads, rather than overrides, View.setOnTouchListener, because the parameter type
     * differs.
     */
    public void setOnTouchListener(TouchListener listener) { this.mTouchListener = listener;  }

    public CustomLinearLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public interface TouchListener {
        void onTouch(Point point);
    }

}

/*
 * ViewPager whose interception of touch events can be switched off at run time through
 * setBlockTouchScroll, leaving gestures to its children.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollByTouchViewPager extends ViewPager {

    public NoScrollByTouchViewPager(Context context) {
        super(context);
    }

    public NoScrollByTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private boolean touchScrollBlocked = false; //Touch时是否禁止滚动

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While blocked, returning false keeps the pager from taking over a drag; otherwise the
        // stock ViewPager logic decides.
        if (touchScrollBlocked) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setBlockTouchScroll(boolean touchScrollBlocked) {
        this.touchScrollBlocked = touchScrollBlocked;
    }
}

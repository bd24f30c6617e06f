/*
 * A ViewPager whose swipe paging can be switched off with setNoScroll. While the flag is set, both
 * touch callbacks return false without calling ViewPager, so drags neither get taken from child
 * views nor move pages. Calls to setCurrentItem still pass through and change pages.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    /**
     * Defaults to false, so the pager behaves like a plain ViewPager until setNoScroll(true) is
     * called.
     */
    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // Returning false leaves the gesture with the child views instead of letting the pager
        // intercept it.
        if (noScroll)
            return false;
        else {
            return super.onInterceptTouchEvent(arg0);
        }
    }

    public boolean onTouchEvent(MotionEvent arg0) {
        if (noScroll)
            return false;
        else {
            return super.onTouchEvent(arg0);
        }
    }

    public void scrollTo(int vx, int vy) {
        super.scrollTo(vx, vy);
    }

    public void setCurrentItem(int position, boolean smoothScroll) {
        super.setCurrentItem(position, smoothScroll);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void setCurrentItem(int position) {
        super.setCurrentItem(position);
    }
}

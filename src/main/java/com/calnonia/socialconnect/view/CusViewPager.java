/*
 * ViewPager whose swiping can be switched off with setScanScroll. Programmatic page changes
 * through setCurrentItem and scrollTo still go straight to ViewPager. Both constructors also turn
 * off the over-scroll edge effect.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CusViewPager extends ViewPager {

    private boolean scanScrollEnabled = true;


    public CusViewPager(Context context) {
        super(context);

        initScroll();
    }

    private void initScroll() {
        /**
         * 禁用边缘阴影效果
         */
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // When swiping is disabled, returning false here and in onTouchEvent means the pager
        // neither takes gestures from its children nor moves under a drag.
        if (scanScrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (scanScrollEnabled) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public void scrollTo(int x, int y) {

        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public void setScanScroll(boolean enabled) {
        this.scanScrollEnabled = enabled;
    }


    public CusViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        initScroll();
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}

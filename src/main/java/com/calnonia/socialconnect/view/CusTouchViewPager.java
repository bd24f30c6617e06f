/*
 * A ViewPager that remembers the most recent disallow-intercept request. For multi-finger gestures
 * it briefly lifts that request while dispatching, so the pager's own intercept logic still sees
 * the event, then sets it back.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CusTouchViewPager extends ViewPager {
    private boolean disallowIntercept = false;

    public CusTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusTouchViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only events with two or more pointers are affected; single-finger events dispatch
        // normally even when interception is disallowed.
        if (ev.getPointerCount() > 1 && disallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            // The restoring call passes true, which also sets the field back to true.
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The field is recorded before the request is forwarded up the parent chain, so
        // dispatchTouchEvent can read the current state.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}

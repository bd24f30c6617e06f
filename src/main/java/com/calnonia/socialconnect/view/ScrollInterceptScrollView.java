/*
 * Lets a ScrollView keep a gesture it has started scrolling. Once the platform ScrollView decides
 * to intercept, it asks every ancestor to stop intercepting, so an outer pager or scroller cannot
 * take the rest of that gesture.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that keeps the gesture once it scrolls vertically, so a parent does not take it over.
 */
public class ScrollInterceptScrollView extends ScrollView {

    public ScrollInterceptScrollView(Context context) {
        super(context);
    }

    public ScrollInterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollInterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // super returns true only after ScrollView has recognised its own drag, so taps and moves
        // it ignores still reach parents normally; the framework clears the disallow request when
        // the next gesture starts.
        boolean intercept = super.onInterceptTouchEvent(ev);
        if (intercept && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return intercept;
    }
}

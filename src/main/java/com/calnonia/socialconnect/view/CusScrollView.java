/*
 * ScrollView that, once setScroll(true) is called, asks its parent on every touch event not to
 * intercept, so the parent does not take over the gesture.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CusScrollView extends ScrollView {

    public CusScrollView(Context context) {
        super(context);
    }

    public CusScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Off by default, so touches are handled as in a plain ScrollView until enabled.
     */
    private boolean scrollEnabled = false;

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        if (scrollEnabled) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

}

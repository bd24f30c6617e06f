/*
 * A ScrollView that passes each scroll offset change, after the base class has handled it, to one
 * optional listener set through setScrollViewListener.
 */
package com.calnonia.socialconnect.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import scrollview.ScrollViewListener;

/**
 * ScrollView that reports every scroll position change to its listener.
 */
public class MyScrollView extends ScrollView {
    /**
     * Holds at most one listener; a later call replaces it, and setting null turns reporting off.
     */
    private ScrollViewListener scrollViewListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base handling runs first, so the listener sees the view already at the new x and y,
        // with oldx and oldy as the previous offsets.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}

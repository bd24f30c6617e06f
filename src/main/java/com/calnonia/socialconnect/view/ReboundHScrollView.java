/*
 * Turns on over-scroll for a HorizontalScrollView and hides its scroll bar. It overrides
 * overScrollBy to limit how far past either end the content may go: up to 60dp during a touch
 * drag, and nothing otherwise. The vertical limit passes through unchanged.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that may be pulled a little past its ends and springs back.
 */
public class ReboundHScrollView extends HorizontalScrollView {
    private static final int MAX_OVER_SCROLL_DP = 60;

    public ReboundHScrollView(Context context) {
        super(context);
        init();
    }

    public ReboundHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReboundHScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // OVER_SCROLL_ALWAYS allows over-scroll even when the content is too short to scroll.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Converted on every call; at a density of 3 this gives 180 px.
        int maxOver = (int) (MAX_OVER_SCROLL_DP * getResources().getDisplayMetrics().density);
        // Drags may pull up to the limit, while non-touch scrolls such as flings get 0 and stop at
        // the edge.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                isTouchEvent ? maxOver : 0, maxOverScrollY, isTouchEvent);
    }
}

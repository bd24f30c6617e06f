/*
 * ViewPager that narrows each page by padding itself equally on the left and right, with clipping
 * to padding off so the neighbouring pages show in that margin. It can also size its height to its
 * tallest child. Both are applied in onMeasure from the width it is given.
 */
package com.calnonia.core.widget.view.ultraviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager：可以让每页只占宽度的一部分（两侧露出相邻页），也可以把高度设成最高一页的高度。
 */
public class UltraViewPager extends ViewPager {

    private float multiScreen = 1f;
    private boolean autoMeasureHeight;

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets pages draw into the side padding that onMeasure sets.
        setClipToPadding(false);
    }

    /** 每页占宽度的比例，1 为整屏 */
    public void setMultiScreen(float ratio) {
        // Ratios outside (0, 1] fall back to full width.
        this.multiScreen = ratio <= 0 || ratio > 1 ? 1f : ratio;
        requestLayout();
    }

    public void setAutoMeasureHeight(boolean autoMeasureHeight) {
        this.autoMeasureHeight = autoMeasureHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 1080 and ratio 0.8 give 108px on each side and an 864px page.
        int side = (int) (width * (1 - multiScreen) / 2);
        if (side != getPaddingLeft() || side != getPaddingRight()) {
            setPadding(side, getPaddingTop(), side, getPaddingBottom());
        }
        if (autoMeasureHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // ViewPager adds its pages while it measures: measure once to have them, then fit the tallest
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - 2 * side), MeasureSpec.EXACTLY);
            int maxHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // An unspecified height lets each child report its natural height at the page
                // width.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
            // An exact height of the tallest child plus vertical padding fixes the final measure
            // to that size.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

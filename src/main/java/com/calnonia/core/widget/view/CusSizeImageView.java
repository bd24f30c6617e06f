/*
 * An ImageView whose measured size can be forced to a content size set from code. When both
 * setRealMovieWidth and setRealMovieHeight have non-zero values, or the width is 9999, onMeasure
 * skips the normal ImageView measurement. It then uses that width, capped by the width offered by
 * the parent, together with the stored height.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class CusSizeImageView extends ImageView {
    private int realMovieWidth;
    private int realMovieHeight;
    /**
     * The width offered by the parent in the last measure pass. It is 0 before the first measure,
     * or under an UNSPECIFIED width spec.
     */
    private int measuredWidth;

    public CusSizeImageView(Context context) {
        this(context, null, 0);
    }

    public CusSizeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CusSizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    public int getRealMovieHeight() {
        return realMovieHeight;
    }

    public int getRealMovieWidth() {
        return realMovieWidth;
    }

    public int getWidgetHeight() {
        // With no content height set, this falls back to the view's suggested minimum height.
        if (realMovieHeight == 0) {
            return getSuggestedMinimumHeight();
        } else {
            return realMovieHeight;
        }
    }

    public int getWidgetWidth() {
        if (measuredWidth == 0) {
            return realMovieWidth;
        } else {
            // For example, a content width of 1080 with 720 offered gives 720.
            return Math.min(realMovieWidth, measuredWidth);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        // getDefaultSize with a size of 0 gives 0 for an UNSPECIFIED spec and the spec size
        // otherwise.
        measuredWidth = View.getDefaultSize(0, widthMeasureSpec);
        // 宽高都已设置，或宽度为特殊值9999时，按设置的尺寸测量
        if ((realMovieWidth != 0 && realMovieHeight != 0)||realMovieWidth==9999) {
            setMeasuredDimension(getWidgetWidth(), realMovieHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 显示内容的高度
     */
    public void setRealMovieHeight(int realMovieHeight) {
        // Setting a value does not request layout, so the new size applies on the next measure
        // pass.
        this.realMovieHeight = realMovieHeight;
    }

    /**显示内容的宽度
     * */
    public void setRealMovieWidth(int realMovieWidth) {
        this.realMovieWidth = realMovieWidth;
    }
}

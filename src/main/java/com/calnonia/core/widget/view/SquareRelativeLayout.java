/*
 * Forces its children into a box whose height is ratio times its width, where ratio (default 1, a
 * square) and fitInside come from XML attributes. onMeasure takes the default size from the
 * parent's specs, narrows the width to the smaller side when fitInside is set, and passes exact
 * specs to RelativeLayout.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Describe：正方形Layout
 */
public class SquareRelativeLayout extends RelativeLayout {

    private float ratio = 1f;
    private boolean fitInside = false;

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // With no attributes, the defaults of ratio 1 and fitInside false stay.
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R2.AppStyleable.SquareRelativeLayoutRatio);
        ratio = a.getFloat(R2.AppStyleable.SquareRelativeLayoutRatio_ratio, 1f);
        fitInside = a.getBoolean(R2.AppStyleable.SquareRelativeLayoutRatio_isFitInside, false);
        a.recycle();
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public SquareRelativeLayout(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a minimum of 0 gives the spec size for AT_MOST and EXACTLY, and 0
        // for UNSPECIFIED.
        setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec), View.getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        // 适应内部时取宽高中较小值作为宽度，高度按比例计算
        if (fitInside) {
            childWidthSize = Math.min(childWidthSize, childHeightSize);
        }
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // The height is truncated. Example: width 300 and ratio 0.5 give 150; with fitInside,
        // 400x300 first narrows the width to 300.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (childWidthSize * ratio), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

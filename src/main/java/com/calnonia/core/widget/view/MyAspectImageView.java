/*
 * Measures an ImageView so its height follows its width by the ratio given to setAspectRatio.
 * Until both ratio parts are positive, or whenever the parent leaves the width unspecified, it
 * measures as a plain ImageView.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 按宽高比测量的图片：高 = 宽 × heightRatio / widthRatio */
public class MyAspectImageView extends ImageView {

    private float widthRatio;
    private float heightRatio;

    public MyAspectImageView(Context context) {
        super(context);
    }

    public MyAspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAspectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(float widthRatio, float heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width gives no size to scale from, and a non-positive ratio part would
        // divide by zero or produce a negative height.
        if (widthRatio <= 0 || heightRatio <= 0 || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width 300 with ratio 4:3 gives height round(300 × 3 / 4) = 225; the height spec is
        // ignored entirely.
        setMeasuredDimension(width, Math.round(width * heightRatio / widthRatio));
    }
}

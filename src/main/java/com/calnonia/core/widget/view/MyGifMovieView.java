/*
 * Sizes an ImageView to a GIF's original proportions once setGifSize supplies positive pixel
 * dimensions. It shrinks the view so the longer side stays within 150dp and the width stays within
 * any exact or at-most width from the parent. The scale is capped at 1, so the image is never
 * enlarged beyond its own size.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示 gif 的 ImageView（图片由 ImageLoader 加载）。知道 gif 原始宽高时按原图比例测量，
 * 最长边不超过 150dp，也不超过父布局给的宽度。
 */
public class MyGifMovieView extends ImageView {

    private int gifWidth;
    private int gifHeight;

    public MyGifMovieView(Context context) {
        this(context, null);
    }

    public MyGifMovieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyGifMovieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** gif 原始宽高（px），为空或不大于 0 时按 ImageView 自己的方式测量 */
    public void setGifSize(Integer width, Integer height) {
        // Null becomes 0, which sends onMeasure back to normal ImageView measuring.
        this.gifWidth = width == null ? 0 : width;
        this.gifHeight = height == null ? 0 : height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (gifWidth <= 0 || gifHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float maxSide = 150 * getResources().getDisplayMetrics().density;
        // At density 2, maxSide is 300px: a 600×400 GIF gets scale 0.5, while a 100×80 GIF keeps
        // scale 1.
        float scale = Math.min(1f, maxSide / Math.max(gifWidth, gifHeight));
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // With a parent width of 200px, that 600×400 GIF drops to scale 200/600 and measures
            // 200×133.
            scale = Math.min(scale, (float) MeasureSpec.getSize(widthMeasureSpec) / gifWidth);
        }
        setMeasuredDimension(Math.round(gifWidth * scale), Math.round(gifHeight * scale));
    }
}

/*
 * Clips an image view to a rounded rectangle with a 4dp corner radius, using an outline provider
 * that follows the view's current width and height and turning on clipping to that outline.
 */
package com.calnonia.core.widget.normal;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.calnonia.core.widget.view.SleepableImageView;

/** 用 API 21 的轮廓裁剪出 4dp 圆角的图片 */
public class MyRoundedImageViewApi21 extends SleepableImageView {

    public MyRoundedImageViewApi21(Context context) {
        this(context, null);
    }

    public MyRoundedImageViewApi21(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 4dp to pixels once at construction; e.g. density 3 gives 12px.
        final float radius = 4 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}

/*
 * A RoundedImageView whose constructors all funnel into the three-argument one, which turns on
 * setOval(true), so every instance starts in the oval setting.
 */
package com.calnonia.core.widget.view.image;

import android.content.Context;
import android.util.AttributeSet;

/** 圆形头像，描边宽度默认为 0 */
public class CircularImage extends RoundedImageView {

    public CircularImage(Context context) {
        this(context, null);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOval(true);
    }
}

/*
 * A RoundedImageView whose constructors all end in setOval(true), so every instance starts in the
 * oval setting, whichever constructor inflates it.
 */
package com.calnonia.core.widget.view.image;

import android.content.Context;
import android.util.AttributeSet;

/** 圆形图片（可带描边） */
public class CircleImg extends RoundedImageView {

    public CircleImg(Context context) {
        this(context, null);
    }

    public CircleImg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOval(true);
    }
}

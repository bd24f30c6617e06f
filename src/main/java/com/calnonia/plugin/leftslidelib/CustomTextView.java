/*
 * AppCompatTextView whose touch handling is unchanged: onTouchEvent reads the masked action
 * without using it and defers to the superclass.
 */
package com.calnonia.plugin.leftslidelib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends androidx.appcompat.widget.AppCompatTextView {


    public CustomTextView(Context context) {
        super(context);
    }


    public boolean onTouchEvent(MotionEvent event) {
        event.getActionMasked();
        return super.onTouchEvent(event);
    }

    public CustomTextView(Context context, AttributeSet attrs) { super(context, attrs); }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
}

/*
 * SeekBar whose onTouchEvent always returns false without calling super, so touches never move the
 * thumb and progress changes only from code.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class CusSeekBar extends SeekBar {
    public CusSeekBar(Context context) {
        super(context);
    }

    public CusSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}

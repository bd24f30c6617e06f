package com.calnonia.plugin.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Reading-mode panel of the chat screen; the chat screen only keeps a reference to it.
 */
public class CusImReadingModeWidget extends FrameLayout {

    public CusImReadingModeWidget(Context context) {
        super(context);
    }

    public CusImReadingModeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusImReadingModeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

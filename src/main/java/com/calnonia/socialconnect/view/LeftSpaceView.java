package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Empty view that fills the space left beside other content and reports its width whenever it
 * changes (0 when there is no space left).
 */
public class LeftSpaceView extends View {

    public interface OnLeftSpaceListener {
        void onLeftSpaceChanged(int leftSpaceWidth);
    }

    private OnLeftSpaceListener listener;

    public LeftSpaceView(Context context) {
        super(context);
    }

    public LeftSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The current width is reported once after the next layout, also when it is 0.
     */
    public void setListener(final OnLeftSpaceListener listener) {
        this.listener = listener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (LeftSpaceView.this.listener == listener) {
                        listener.onLeftSpaceChanged(getWidth());
                    }
                }
            });
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null && w != oldw) {
            listener.onLeftSpaceChanged(w);
        }
    }
}

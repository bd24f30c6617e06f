/*
 * RelativeLayout that posts an Intent on the default EventBus when its height changes by more than
 * 100 pixels: INTENT_CHANGE_HIGHER when it grows, INTENT_CHANGE_LOWER when it shrinks.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.EventBus;

public class SendSizeChangeMsgRelativeLayout extends RelativeLayout {
    public SendSizeChangeMsgRelativeLayout(Context context) {
        super(context);
    }

    public SendSizeChangeMsgRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendSizeChangeMsgRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The oldh != 0 check skips the first layout from height 0; 1000 to 1050 posts nothing,
        // while 1000 to 1200 posts INTENT_CHANGE_HIGHER.
        if (oldh != 0 && h - oldh > 100) {

            Intent intent = new Intent("INTENT_CHANGE_HIGHER");
            EventBus.getDefault().post(intent);
        } else if (oldh - h > 100) {

            // Shrinking needs oldh above 100, so this never fires on the first layout; 1200 to
            // 1000 posts it.
            Intent intent = new Intent("INTENT_CHANGE_LOWER");
            EventBus.getDefault().post(intent);
        }
    }
}

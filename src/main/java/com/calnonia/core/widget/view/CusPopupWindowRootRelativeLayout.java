/*
 * Root layout that keeps the raw screen position of the latest touch event and forwards gestures
 * to a ScrollListener. A long press reports that position, with the y value reduced by the title
 * bar height, through onScrolled. A plain tap calls onScrollStart. Both calls are skipped while no
 * callback is set.
 */
package com.calnonia.core.widget.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.calnonia.util.ViewHelper;

public class CusPopupWindowRootRelativeLayout extends RelativeLayout {

    private ScrollListener callback;
    /**
     * Screen coordinates of the latest touch event, read by the long-click handler.
     */
    private float touchRawX, touchRawY;

    public CusPopupWindowRootRelativeLayout(Context context) {
        super(context);
        initListeners();
    }

    private void initListeners() {
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stops ancestors from intercepting the rest of this gesture after the long press.
                requestDisallowInterceptTouchEvent(true);
                if (callback != null) {
                    callback.onScrolled((int) touchRawX, (int) touchRawY
                            - ViewHelper.getTitleBarHeight((Activity) getContext()));
                }
                return true;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onScrollStart();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Recorded before super handles the event, so the click handlers read the latest position.
        touchRawX = event.getRawX();
        touchRawY = event.getRawY();
        return super.onTouchEvent(event);
    }

    public void setCallback(ScrollListener callback) {
        this.callback = callback;
    }

    public CusPopupWindowRootRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public CusPopupWindowRootRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners();
    }
}

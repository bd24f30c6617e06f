/*
 * Puts a one-shot dismiss view and an optional touch filter in front of normal RelativeLayout
 * dispatch; both run in dispatchTouchEvent before any child sees the event.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class TouchBlockableRelativeLayout extends RelativeLayout {
    public interface BlockedTouchListener {
        /**
         * Returning true consumes the event so the children never receive it; false lets normal
         * dispatch go on.
         */
        boolean blockedTouchEvent(MotionEvent event);
    }

    private boolean touchBlocked = false;
    private BlockedTouchListener blockedTouchListener;
    //点空白处让其消失的视图
    private View touchToGoneView;

    public TouchBlockableRelativeLayout(Context context) {
        super(context);
    }

    public TouchBlockableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchBlockableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchBlocked(boolean touchBlocked) {
        this.touchBlocked = touchBlocked;
    }

    public void setBlockedTouchEventListener(BlockedTouchListener blockedTouchEventListener) {
        this.blockedTouchListener = blockedTouchEventListener;
    }

    public void setTouchToGoneView(View view) {
        touchToGoneView = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchToGoneView != null) {
            // Any touch event hides the view and drops the reference, so it acts once per
            // setTouchToGoneView call; the same touch still goes on to the children.
            touchToGoneView.setVisibility(View.GONE);
            touchToGoneView = null;
        }
        //如果被触摸拦截，则走被触摸拦截点处理，否则不走该处理
        if (touchBlocked && blockedTouchListener != null)
            if (blockedTouchListener.blockedTouchEvent(event))
                return true;
        // Reached when blocking is off, when no listener is set, or when the listener returned
        // false; the flag alone blocks nothing.
        return super.dispatchTouchEvent(event);
    }
}

/*
 * RelativeLayout that records the screen coordinates of touches passing through it in static
 * fields, so any code can read the last touch position without a reference to the view. The values
 * are shared by all instances, so the latest touch in any of them wins.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.calnonia.util.KeyboardUtil2;

import account.AccountManager;

public class RecordTouchEventRelativeLayout extends RelativeLayout {
    private static float rawX;
    private static float rawY;


    public static float getRawX() {
        return rawX;
    }

    /**
     * 输入法的高度占了屏幕的高度，需要减去输入法的高度
     */
    public static float getRawY() {
        // The subtracted amount comes from KeyboardUtil2.getStatusBarHeight, so a touch at raw y
        // 900 with a result of 60 returns 840.
        float softInputH = KeyboardUtil2.getStatusBarHeight(AccountManager.getInstance());
        return rawY - softInputH;
    }

    public RecordTouchEventRelativeLayout(Context context) {
        super(context);
    }

    public RecordTouchEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordTouchEventRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recording happens in onInterceptTouchEvent; once a child has disallowed interception,
        // later events of that gesture are not recorded.
        rawX=ev.getRawX();
        rawY=ev.getRawY();
        return super.onInterceptTouchEvent(ev);
    }


}

package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.calnonia.core.widget.adapter.AbsViewHolderAdapter;

/**
 * 将触摸事件优先交给指定的view处理：只在ACTION_DOWN时判断一次是否落在该view内，
 * 之后直到ACTION_UP或ACTION_CANCEL的事件都由它的onTouchEvent接收
 */
public class CusDiapatchTouchEventToPriorityTargetLinearLayout extends LinearLayout {

    private View priorityView;
    private boolean priorityTouching = false;

    public CusDiapatchTouchEventToPriorityTargetLinearLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The priority target is decided only on ACTION_DOWN, and only when the view is visible
        // and the touch lands inside it. Later events in the same gesture follow that decision
        // even if they move outside.
        if (priorityView != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN && priorityView.getVisibility() == View.VISIBLE) {
                if (AbsViewHolderAdapter.isMotionEventInBounds(ev, priorityView)) {
                    priorityTouching = true;
                }
            }
        }
        // While priorityTouching is set, events go straight to onTouchEvent and bypass the
        // children, moved into the view's own coordinates (it is a child of this layout) as
        // ViewGroup does. Returning true keeps the rest of the gesture coming here. The flag
        // resets on UP or CANCEL.
        if (priorityTouching) {
            float offsetX = getScrollX() - priorityView.getLeft();
            float offsetY = getScrollY() - priorityView.getTop();
            ev.offsetLocation(offsetX, offsetY);
            priorityView.onTouchEvent(ev);
            ev.offsetLocation(-offsetX, -offsetY);
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                priorityTouching = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public CusDiapatchTouchEventToPriorityTargetLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusDiapatchTouchEventToPriorityTargetLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTouchEventPriorityView(View view) {
        priorityView = view;
    }
}

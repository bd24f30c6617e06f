/*
 * Extends the swipe layout so that, while an item is swiped open, a horizontal drag of more than 8
 * pixels from the touch-down point is taken away from the children. Each ACTION_DOWN records its
 * raw X and notifies an optional listener before the normal swipe handling runs.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.daimajia.swipe.SwipeLayout;

/**
 * Desc：当前处于 Open 状态时，拦截水平移动超过阈值的事件
 */
public class InterceptAllWhenOnSwipeLayout extends SwipeLayout {

    private float touchDownX;
    private OnActionDownListener onActionDownListener;

    public interface OnActionDownListener{
        void onActionDown();
    }

    public InterceptAllWhenOnSwipeLayout(Context context) {
        super(context);
    }

    public InterceptAllWhenOnSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptAllWhenOnSwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Open 状态下，ACTION_MOVE 相对按下位置水平移动超过 8 像素时拦截
        if (getOpenStatus() == Status.Open && ev.getAction() == MotionEvent.ACTION_MOVE){
            // Raw screen X is compared with the X stored at the last down. Down at 100 and a move
            // at 109 gives 9 > 8, so the move is intercepted; a move at 105 gives 5 and falls
            // through to super.
            float distanceX = Math.abs(touchDownX - ev.getRawX());
            if (distanceX > 8f){
                return true;
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            touchDownX = ev.getRawX();
            if (onActionDownListener != null){
                onActionDownListener.onActionDown();
            }
        }
        // Down events are never intercepted here, so super still receives every down and can start
        // its own drag tracking.
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnActionDownListener(OnActionDownListener listener){
        this.onActionDownListener = listener;
    }
}

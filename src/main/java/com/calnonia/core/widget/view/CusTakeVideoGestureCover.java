/*
 * A layout that takes a whole touch and classifies it as an upward swipe, a leftward swipe or a
 * plain press, reporting the result to a GestureDetectListener on release. ACTION_DOWN checks the
 * SD card, resets the state, notifies the listener and records the start point. Each ACTION_MOVE
 * recomputes gestureState from the distance since the down point, and ACTION_UP acts on the final
 * state. A leftward swipe with locking on leaves a locked state, which the next press clears
 * instead of calling onResetState. The listener is called without a null check, so it must be set
 * before touches arrive.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.calnonia.util.DensityUtil;
import com.calnonia.util.SdCardUtil;

public class CusTakeVideoGestureCover extends RelativeLayout {
    private GestureDetectListener gestureListener;

    public CusTakeVideoGestureCover(Context context) {
        super(context);
        init();
    }

    private void init() {

    }

    public CusTakeVideoGestureCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public CusTakeVideoGestureCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private boolean needLockAction = true;
    protected float downX;
    protected float downY;
    /**
     * 0 means no gesture; otherwise it holds one of the GESTURE_STATE values.
     * GESTURE_STATE_DOWN_RIGHT is set when the finger moves left.
     */
    private int gestureState = 0;
    public static final int GESTURE_STATE_DOWN_UP = 2;
    public static final int GESTURE_STATE_DOWN_LEFT_NO_CHANGE = 3;
    public static final int GESTURE_STATE_DOWN_RIGHT = 1;
    /**上滑的触发距离，单位dp*/
    private int rangeYTriggerDp = 80;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both thresholds are converted on every event, so a new value from setRangeYTriggerDp
        // applies from the next touch. The horizontal threshold is fixed at 40dp.
        int rangeYInTriggerPx = DensityUtil.dpToPx(getContext(), rangeYTriggerDp);
        int rangeXInTriggerPx = DensityUtil.dpToPx(getContext(), 40f);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parent views from intercepting the rest of this gesture.
                requestDisallowInterceptTouchEvent(true);
                // With no SD card ready, the press is declined without recording the down point or
                // notifying the listener, so the rest of the gesture is not delivered here.
                if (!SdCardUtil.isSdCardReady()) {
                    SdCardUtil.showSdCardError();
                    return false;
                }
                // A press after a locked leftward swipe only clears the lock and skips
                // onResetState.
                if (gestureState == GESTURE_STATE_DOWN_LEFT_NO_CHANGE) {
                    gestureState = 0;
                } else {
                    gestureListener.onResetState();
                }
                gestureListener.onGestureStart();
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A leftward swipe with locking off falls through to onGestureEnd.
                if (gestureState == GESTURE_STATE_DOWN_RIGHT && needLockAction) {
                    gestureState = GESTURE_STATE_DOWN_LEFT_NO_CHANGE;
                    gestureListener.onHorizontalSwipe();
                } else if (gestureState == GESTURE_STATE_DOWN_UP) {
                    gestureState = 0;
                    gestureListener.onVerticalSwipe();
                } else {
                    gestureListener.onGestureEnd();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Reset on every move so the state reflects only the latest position, and the
                // vertical test wins. With the default 80dp, moving up 90dp and left 50dp gives
                // DOWN_UP. Moving back down before release resets the state to 0, and the release
                // then calls onGestureEnd.
                gestureState = 0;
                float moveX = event.getX();
                float moveY = event.getY();
                if (downY - moveY > rangeYInTriggerPx) {    //执行上滑逻辑
                    gestureState = GESTURE_STATE_DOWN_UP;
                } else if (downX - moveX > rangeXInTriggerPx) {  //执行左滑逻辑
                    gestureState = GESTURE_STATE_DOWN_RIGHT;
                }
                break;
        }

        // Returns true for every accepted press, so this view receives the whole gesture.
        return true;
    }

    public interface GestureDetectListener {
        /**手指按下*/
        public void onGestureStart();

        /**
         * 手指抬起且没有触发上滑或左滑时调用
         */
        public void onGestureEnd();

        /**
         * 左滑后抬起，且需要锁定时调用
         */
        public void onHorizontalSwipe();

        /**
         * 上滑后抬起时调用
         */
        public void onVerticalSwipe();

        /**
         * 手指按下时，若当前不处于左滑锁定状态则调用
         */
        public void onResetState();
    }

    public void setGestureDetectListener(GestureDetectListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    /**
     * 左滑后是否需要锁定
     */
    public void setNeedLockAction(boolean needLockAction) {
        this.needLockAction = needLockAction;
    }

    public void setRangeYTriggerDp(int rangeYTriggerDp) {
        this.rangeYTriggerDp = rangeYTriggerDp;
    }
}

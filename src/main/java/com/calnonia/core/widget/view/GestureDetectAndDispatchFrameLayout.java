/*
 * Watches the touches that pass through this frame and maps a scroll whose horizontal or vertical
 * part dominates to one of four direction keys. Each constructor builds the GestureDetector, which
 * onInterceptTouchEvent feeds. Its onScroll looks up the ViewGroup stored in dispatchViews under
 * that key and, if there is one, tells it to stop its ancestors from intercepting the gesture.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.logging.Logger;

import java.util.HashMap;

public class GestureDetectAndDispatchFrameLayout extends FrameLayout {


    private GestureDetector detector;
    /**
     * Raw map from an Integer direction key (0 to 3) to a ViewGroup; onScroll reads it with an
     * autoboxed int.
     */
    private HashMap dispatchViews = new HashMap();



    public GestureDetectAndDispatchFrameLayout(Context context) {
        super(context);
        initGestureDetector();
    }

    private void initGestureDetector() {
        detector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
                // distanceX and distanceY are previous minus current position, so a negative
                // distanceX means the finger moved right: 0 is right, 2 is left, 1 is down, 3 is
                // up. A tie between the axes, or no movement, leaves -1 and the scroll is ignored.
                int direction = -1;
                if (distanceX < 0 && Math.abs(distanceX) > Math.abs(distanceY)) {
                    direction = 0;
                }
                if (distanceX > 0 && Math.abs(distanceX) > Math.abs(distanceY)) {
                    direction = 2;
                }
                if (distanceY < 0 && Math.abs(distanceY) > Math.abs(distanceX)) {
                    direction = 1;
                }
                if (distanceY > 0 && Math.abs(distanceY) > Math.abs(distanceX)) {
                    direction = 3;
                }
                if (direction == -1) {
                    return false;
                }
                ViewGroup v = (ViewGroup) dispatchViews.get(direction);
                if (v != null) {
                    // The block lasts only for the current gesture; the toast shows the chosen
                    // key.
                    v.requestDisallowInterceptTouchEvent(true);
                    Logger.showShortToast("D - " + direction);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                return false;
            }
        });
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector sees every event, but the return value comes from FrameLayout, so this
        // layout never takes the gesture from its children on its own.
        detector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }


    public GestureDetectAndDispatchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public GestureDetectAndDispatchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }
}

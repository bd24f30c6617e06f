/*
 * A RelativeLayout that watches touches through a GestureDetector and reports a fast downward
 * fling to OnFlingListener.onFlingUp. At ACTION_DOWN it decides whether to watch the gesture at
 * all; it does not when scrollCheckView can still scroll up and the touch is inside it. When the
 * detector consumes the fling, the children get a cancel instead of that event.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.calnonia.util.ViewHelper;

public class FlingGestureCoverView extends RelativeLayout {
   /**
    * Decided for each gesture at ACTION_DOWN; the detector sees events only while this is true.
    */
   private boolean intercepting = false;
   private View scrollCheckView;
   private GestureDetector gestureDetector;
   private FlingGestureCoverView.OnFlingListener flingListener;

   public FlingGestureCoverView(Context context) {
      super(context);
      this.initGestureDetector();
   }

   private void initGestureDetector() {
      this.gestureDetector = new GestureDetector(this.getContext(), new GestureDetector.SimpleOnGestureListener() {
         public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
            // Flings slower than 100 px/s vertically are ignored. A fling counts when the finger
            // ends more than 200 px below its down point in raw screen Y. It is consumed even with
            // no listener, so the children still get a cancel; upward and shorter flings return
            // false.
            if (Math.abs(velocityY) < 100.0F) {
               return false;
            } else if (moveEvent.getRawY() - downEvent.getRawY() > 200.0F) {
               if (FlingGestureCoverView.this.flingListener != null) {
                  FlingGestureCoverView.this.flingListener.onFlingUp();
                  return true;
               } else {
                  return true;
               }
            } else if (downEvent.getRawY() - moveEvent.getRawY() > 200.0F) {
               return false;
            } else {
               return false;
            }
         }
      });
   }

   public boolean dispatchTouchEvent(MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
         this.intercepting = true;
         // let the inner view handle the gesture while it can still scroll up
         if (ViewCompat.canScrollVertically(this.scrollCheckView, -1) && ViewHelper.isTouchInsideView(event, this.scrollCheckView)) {
            this.intercepting = false;
            return super.dispatchTouchEvent(event);
         }
      }

      // A consumed fling is passed on to children as a cancel; all other events go through the normal
      // dispatch.
      if (this.intercepting && this.gestureDetector.onTouchEvent(event)) {
         // GestureDetector reports flings on ACTION_UP, so it is that up event which the children
         // receive as ACTION_CANCEL. The copy is recycled after dispatch.
         MotionEvent cancelEvent = MotionEvent.obtain(event);
         cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
         super.dispatchTouchEvent(cancelEvent);
         cancelEvent.recycle();
         return true;
      }
      return super.dispatchTouchEvent(event);
   }

   /**
    * Must be set before the first touch, because every ACTION_DOWN asks this view whether it can
    * scroll up.
    */
   public void setCheckCanScrollVerticalView(View view) {
      this.scrollCheckView = view;
   }

   public void setOnFlingCallback(FlingGestureCoverView.OnFlingListener listener) {
      this.flingListener = listener;
   }

   public FlingGestureCoverView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initGestureDetector();
   }

   public FlingGestureCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.initGestureDetector();
   }

   public interface OnFlingListener {
      void onFlingUp();
   }
}

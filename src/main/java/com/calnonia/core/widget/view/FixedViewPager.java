/*
 * A ViewPager that, on every intercept check, tells its parent not to intercept, or its
 * grandparent when the parent is an InterceptAllWhenOnSwipeLayout, so enclosing layouts leave
 * paging to it. setLongClicked makes it claim every event. On the first page, a rightward move
 * that has not yet started a pager drag is left to the children.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class FixedViewPager extends ViewPager {
   /**
    * While this is true, onInterceptTouchEvent claims every event regardless of direction.
    */
   private boolean longClicked = false;

   public FixedViewPager(Context context) {
      super(context);
   }

   // reads ViewPager's private drag state to detect a rightward drag on the first page
   private boolean isDraggingRight(MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_MOVE && this.getCurrentItem() == 0) {
         try {
            // Reads private ViewPager fields by reflection. Any exception is printed and the
            // method returns false.
            Class pagerClass = Class.forName(ViewPager.class.getName());
            Field field = pagerClass.getDeclaredField("mIsBeingDragged");
            field.setAccessible(true);
            boolean beingDragged = ((Boolean) field.get(this)).booleanValue();
            field.setAccessible(false);
            // Once ViewPager has started its own drag, the normal paging logic applies.
            if (beingDragged) {
               return false;
            }

            field = pagerClass.getDeclaredField("mLastMotionX");
            field.setAccessible(true);
            float lastMotionX = ((Float) field.get(this)).floatValue();
            field.setAccessible(false);
            field = pagerClass.getDeclaredField("mActivePointerId");
            field.setAccessible(true);
            int activePointerId = ((Integer) field.get(this)).intValue();
            field.setAccessible(false);
            // Positive when the active pointer is to the right of the last recorded X, meaning the
            // finger moves right.
            return event.getX(event.findPointerIndex(activePointerId)) - lastMotionX > 0.0F;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return false;
   }

   public boolean onInterceptTouchEvent(MotionEvent event) {
      ViewParent parent = this.getParent();
      ViewParent target = parent;
      if (parent != null) {
         target = parent;
         if (parent instanceof InterceptAllWhenOnSwipeLayout) {
            target = parent.getParent();
         }
      }

      if (target != null) {
         // Sent on every call, including moves, so the disallow flag stays set for the whole
         // gesture.
         target.requestDisallowInterceptTouchEvent(true);
      }

      if (this.longClicked) {
         return true;
      } else if (this.isDraggingRight(event)) {
         return false;
      } else {
         return super.onInterceptTouchEvent(event);
      }
   }

   public void setLongClicked(boolean longClicked) {
      this.longClicked = longClicked;
   }

   public FixedViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
   }
}

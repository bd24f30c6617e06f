/*
 * Adds a pull-down "second floor" to a swipe-back layout. Dragging the floor view down moves it
 * and a mask view by a damped distance, and passing SLIDE_THRESHOLD opens the floor.
 * onInterceptTouchEvent decides when a vertical drag belongs to this layout, and registered
 * InterceptBlockers can veto that; onTouchEvent then moves the floor. openSecondFloor and
 * returnFloor hand off to the frame-by-frame FloorCloseAnimation and FloorOpenAnimation runnables,
 * and opening and closing also post Intents carrying the floor object on the default EventBus. The
 * floor object is cast to View throughout, so it has to be a View.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TabHost;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import androidx.core.view.ViewCompat;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ViewHelper;

import account.AccountManager;

import java.io.Serializable;
import java.util.ArrayList;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.greenrobot.eventbus.EventBus;

public class FixedSwipeBackLayout extends SwipeBackLayout {
   /**
    * 100 dp in pixels: the damped drag distance beyond which the floor opens.
    */
   private static final int SLIDE_THRESHOLD;
   /**
    * 1.8 times the threshold. Raw finger travel of this size maps to exactly the threshold.
    */
   private static final int MAX_SLIDE_DISTANCE;
   private FixedSwipeBackLayout.SupportSecondFloor secondFloor;
   /**
    * Offset of the mask relative to the floor: the mask sits at peekOffset plus the floor
    * translation.
    */
   private int peekOffset;
   private View maskView;
   private View parentView;
   private boolean secondFloorEnabled = true;
   private TabHost bottomTabHost;
   /**
    * Views hidden and shown along with the floor, index-aligned with closeAnimators and
    * openAnimators. Both animator lists need at least as many entries as this one, and a null
    * entry skips the animation for that view.
    */
   private ArrayList firstFloorViews;
   private ArrayList closeAnimators;
   private ArrayList openAnimators;
   /**
    * Y of the first move in the current drag; 0 means not set yet.
    */
   private float dragStartY = 0.0F;
   private float touchDownY = 0.0F;
   /**
    * Floor translation at the moment a drag took over a running return animation. It is added to
    * the drag offset.
    */
   private float translationAtDragStart = 0.0F;
   /**
    * Large sentinel meaning no position has been recorded in this gesture.
    */
   private float minTouchY = 100000.0F;
   private boolean dragging = false;
   private boolean secondFloorOpen = false;
   private boolean canRestoreIntercept = false;
   private FixedSwipeBackLayout.FloorOpenAnimation openAnimation;
   private FixedSwipeBackLayout.FloorCloseAnimation closeAnimation;
   /**
    * InterceptBlocker entries, consulted in order by onInterceptTouchEvent.
    */
   private ArrayList interceptors;

   public FixedSwipeBackLayout(Context context) {
      super(context);
      this.firstFloorViews = new ArrayList();
      this.closeAnimators = new ArrayList();
      this.openAnimators = new ArrayList();
      this.interceptors = new ArrayList();
   }

   /**
    * returning is true when leaving an opened floor; then the END intent is posted and the
    * first-floor views are shown and animated with openAnimators. In both cases the floor animates
    * over 400 ms from its current translation back to 0. Only when that animation ends is
    * secondFloorOpen cleared and the tab host shown.
    */
   private void returnFloor(final FixedSwipeBackLayout.SupportSecondFloor floor, boolean returning) {
      if (returning) {
         Intent intent = new Intent("FixedSwipeBackLayout_INTENT_END_SECOND_FLOOR");
         intent.putExtra("VALUE_SUPPORT_SECOND_FLOOR_OBJECT", floor);
         EventBus.getDefault().post(intent);

         for (int index = 0; index < this.firstFloorViews.size(); ++index) {
            ((View) this.firstFloorViews.get(index)).setVisibility(View.VISIBLE);
            BaseViewAnimator animator = (BaseViewAnimator) this.openAnimators.get(index);
            if (animator != null) {
               animator.setTarget((View) this.firstFloorViews.get(index));
               animator.setDuration(400L);
               animator.start();
            }
         }
      }

      View floorView = (View) floor;
      floorView.post(this.openAnimation = this.new FloorOpenAnimation((int) floorView.getTranslationY(), 0, 400L, this.secondFloor, this.maskView, this.peekOffset, returning, new FixedSwipeBackLayout.SlideCallback() {
         public void onAnimationProgress(float progress) {
            // Mask alpha is 2.5 times the floor offset as a fraction of the mask height, capped at
            // 1. For example, an offset of 200 with a mask height of 1000 gives 0.5.
            float alpha = Math.min(1.0F, progress * 2.5F);
            FixedSwipeBackLayout.this.maskView.setAlpha(alpha);
         }

         public void onAnimationEnd() {
            FixedSwipeBackLayout.this.secondFloorOpen = false;
            FixedSwipeBackLayout.this.bottomTabHost.setVisibility(View.VISIBLE);

            for (int index = 0; index < FixedSwipeBackLayout.this.firstFloorViews.size(); ++index) {
               ((View) FixedSwipeBackLayout.this.firstFloorViews.get(index)).setVisibility(View.VISIBLE);
            }

            // Left fully transparent once the floor rests at 0.
            FixedSwipeBackLayout.this.maskView.setAlpha(0.0F);
         }
      }));
   }

   /**
    * Marks the floor open before animating, so further touches go to the superclass, and clears
    * the drag state. The floor then slides over 400 ms from where the finger left it to
    * -peekOffset plus the tab host height, while closeAnimators run on the first-floor views.
    */
   private void openSecondFloor(FixedSwipeBackLayout.SupportSecondFloor floor) {
      Intent intent = new Intent("FixedSwipeBackLayout_INTENT_START_TO_SECOND_FLOOR");
      intent.putExtra("VALUE_SUPPORT_SECOND_FLOOR_OBJECT", floor);
      EventBus.getDefault().post(intent);
      View floorView = (View) floor;
      this.secondFloorOpen = true;
      this.dragStartY = 0.0F;
      this.dragging = false;

      for (int index = 0; index < this.firstFloorViews.size(); ++index) {
         BaseViewAnimator animator = (BaseViewAnimator) this.closeAnimators.get(index);
         if (animator != null) {
            animator.setTarget((View) this.firstFloorViews.get(index));
            animator.setDuration(400L);
            animator.start();
         }
      }

      floorView.post(this.closeAnimation = this.new FloorCloseAnimation((int) floorView.getTranslationY(), -this.peekOffset + this.bottomTabHost.getHeight(), 400L, this.secondFloor, this.maskView, this.peekOffset, new FixedSwipeBackLayout.SlideCallback() {
         public void onAnimationProgress(float progress) {
            float alpha = Math.min(1.0F, progress * 2.5F);
            FixedSwipeBackLayout.this.maskView.setAlpha(alpha);
         }

         public void onAnimationEnd() {
            FixedSwipeBackLayout.this.maskView.setAlpha(1.0F);
         }
      }));
   }

   /**
    * Returns false and does nothing unless the floor is open. Otherwise it starts the return
    * animation, whose end clears secondFloorOpen.
    */
   public boolean exitSecondFloor() {
      if (!this.secondFloorOpen) {
         return false;
      } else {
         this.returnFloor(this.secondFloor, true);
         return true;
      }
   }

   public boolean dispatchTouchEvent(MotionEvent event) {
      // Applies only while the floor is closed, not being dragged and scrolled to its top. Once
      // canRestoreIntercept is set and the finger moves lower than the last recorded Y,
      // requestDisallowInterceptTouchEvent(false) lets this layout's onInterceptTouchEvent run
      // again even if a child had disallowed it. Otherwise the current Y is recorded.
      if (this.secondFloor != null && !this.dragging && !this.secondFloorOpen && this.secondFloor.isScrolledToTop()) {
         if (event.getY() > this.minTouchY && this.canRestoreIntercept) {
            this.requestDisallowInterceptTouchEvent(false);
         } else {
            this.minTouchY = event.getY();
         }
      }

      // ACTION_UP and ACTION_CANCEL both end the gesture, so the tracking state is reset.
      if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
         this.minTouchY = 100000.0F;
         this.setCanRestoreInterceptFlag(false);
      }

      return super.dispatchTouchEvent(event);
   }

   public boolean onInterceptTouchEvent(MotionEvent event) {
      // A blocker that is a View vetoes only touches inside its bounds. Any other blocker vetoes
      // whenever blocksIntercept returns true. Returning false leaves the gesture to the children.
      if (!this.interceptors.isEmpty()) {
         for (int index = 0; index < this.interceptors.size(); ++index) {
            FixedSwipeBackLayout.InterceptBlocker blocker = (FixedSwipeBackLayout.InterceptBlocker) this.interceptors.get(index);
            if (blocker instanceof View) {
               if (ViewHelper.isTouchInsideView(event, (View) blocker) && blocker.blocksIntercept()) {
                  return false;
               }
            } else if (blocker.blocksIntercept()) {
               return false;
            }
         }
      }

      // Second-floor handling needs a floor, its parent view, a closed floor and the feature
      // enabled; otherwise the superclass decides.
      if (this.secondFloor != null && this.parentView != null && !this.secondFloorOpen && this.secondFloorEnabled) {
         if (this.dragging) {
            // Once dragging, every further event is claimed.
            return true;
         } else {
            boolean intercept;
            // Touches that start outside the floor's parent are not claimed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
               if (!ViewHelper.isTouchInsideView(event, this.parentView)) {
                  return false;
               }

               this.touchDownY = event.getY();
               if (this.openAnimation != null) {
                  // stop a running return animation and continue dragging from its position
                  this.openAnimation.cancel();
                  this.translationAtDragStart = ((View) this.secondFloor).getTranslationY();
                  // If the floor had already settled at 0, the down event is not claimed and
                  // normal detection continues.
                  if (this.translationAtDragStart != 0.0F) {
                     this.dragStartY = event.getY();
                     this.dragging = true;
                     return true;
                  }
               }
            }

            // Dragging starts once the floor is already pulled down, or the finger has moved more
            // than 20 px below the down point while the floor content is at its top.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
               if (!this.dragging && !ViewHelper.isTouchInsideView(event, this.parentView)) {
                  return false;
               }

               if (((View) this.secondFloor).getTranslationY() > 0.0F) {
                  this.dragging = true;
               } else if (event.getY() - 20.0F > this.touchDownY && this.secondFloor.isScrolledToTop()) {
                  this.dragging = true;
               }

               intercept = this.dragging;
               return intercept ? true : super.onInterceptTouchEvent(event);
            } else {
               intercept = this.dragging;
               return intercept ? true : super.onInterceptTouchEvent(event);
            }
         }
      } else {
         return super.onInterceptTouchEvent(event);
      }
   }

   /**
    * Once the floor is open, touches go straight to the superclass. With a floor and parent set,
    * every event is consumed except a down outside the parent and moves made before a drag starts.
    */
   public boolean onTouchEvent(MotionEvent event) {
      if (this.secondFloorOpen) {
         return super.onTouchEvent(event);
      } else if (this.secondFloor != null && this.parentView != null) {
         if (event.getAction() == MotionEvent.ACTION_DOWN && !ViewHelper.isTouchInsideView(event, this.parentView)) {
            return super.onTouchEvent(event);
         }

         if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!this.dragging) {
               return super.onTouchEvent(event);
            }

            // Pushing the floor above 0 ends the drag and snaps both floor and mask back to rest.
            if (((View) this.secondFloor).getTranslationY() < 0.0F) {
               this.dragging = false;
               ((View) this.secondFloor).setTranslationY(0.0F);
               this.maskView.setTranslationY((float) this.peekOffset);
               return super.onTouchEvent(event);
            }

            // The first move of a drag becomes the origin. A touch at y 0 leaves the origin unset
            // and keeps the floor at rest.
            if (this.dragStartY == 0.0F) {
               this.dragStartY = event.getY();
            }

            if (this.dragStartY > 0.0F) {
               float delta = event.getY() - this.dragStartY;
               float startTranslation = this.translationAtDragStart;
               if (startTranslation + delta >= 0.0F) {
                  int maxDistance = MAX_SLIDE_DISTANCE;
                  int threshold = SLIDE_THRESHOLD;
                  // maxDistance / threshold is integer division (540 / 300 = 1), but ratio
                  // cancels: offset = delta - delta / maxDistance * (maxDistance - threshold) =
                  // delta * threshold / maxDistance, about 0.56 of the finger travel. With
                  // threshold 300, delta 540 gives offset 300 and delta 600 gives about 333, which
                  // opens the floor.
                  float ratio = maxDistance / threshold;
                  // damp the drag distance
                  float offset = delta - (delta * ratio / (float) maxDistance + 1.0F - 1.0F) / ratio * (float) (maxDistance - threshold);
                  ((View) this.secondFloor).setTranslationY(startTranslation + offset);
                  this.maskView.setTranslationY((float) this.peekOffset + this.translationAtDragStart + offset);
                  float alpha = Math.min(1.0F, (this.translationAtDragStart + offset) / (float) this.maskView.getHeight() * 2.5F);
                  this.maskView.setAlpha(alpha);
                  // Only this drag's offset is compared, without translationAtDragStart. Opening
                  // hands control to the animation and returns false for this event.
                  if (offset > (float) threshold) {
                     this.openSecondFloor(this.secondFloor);
                     return false;
                  }
               } else {
                  ((View) this.secondFloor).setTranslationY(0.0F);
                  this.maskView.setTranslationY((float) this.peekOffset);
               }
            } else {
               ((View) this.secondFloor).setTranslationY(0.0F);
               this.maskView.setTranslationY((float) this.peekOffset);
            }
         }

         if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.dragging = false;
            // A drag that moved at least once animates back to 0 without the returning effects.
            if (this.dragStartY > 0.0F) {
               this.returnFloor(this.secondFloor, false);
            }

            this.dragStartY = 0.0F;
         }

         return true;
      } else {
         return super.onTouchEvent(event);
      }
   }

   public boolean isSecondFloorShowing() {
      return this.secondFloorOpen;
   }

   /**
    * 登记一个可以阻止本层拦截触摸的子控件（如横向滑动的列表）
    */
   public void addInterceptBlocker(FixedSwipeBackLayout.InterceptBlocker blocker) {
      this.interceptors.add(blocker);
   }

   public void setBottomTabHost(TabHost host) {
      this.bottomTabHost = host;
   }

   public void setCanRestoreInterceptFlag(boolean canRestore) {
      this.canRestoreIntercept = canRestore;
   }

   public void setEnableSecondFloorFunction(boolean enabled) {
      this.secondFloorEnabled = enabled;
   }

   /**
    * Also records the floor's parent view, which bounds the touches considered for dragging.
    * Passing null clears both and turns the feature off.
    */
   public void setSupportSecondFloorObject(FixedSwipeBackLayout.SupportSecondFloor val) {
      this.secondFloor = val;
      if (val == null) {
         this.setSupportSecondFloorObjectParentView((View) null);
      } else {
         this.setSupportSecondFloorObjectParentView((View) ((View) val).getParent());
      }

   }

   public void setSupportSecondFloorObjectParentView(View view) {
      this.parentView = view;
   }

   /**
    * Behaves the same as exitSecondFloor.
    */
   public boolean exitSecondFloorIfOpen() {
      if (this.secondFloorOpen) {
         this.returnFloor(this.secondFloor, true);
         return true;
      } else {
         return false;
      }
   }

   static {
      // Computed once at class load from the application context's density.
      SLIDE_THRESHOLD = DensityUtil.dpToPx(AccountManager.getAppContext(), 100.0F);
      MAX_SLIDE_DISTANCE = (int) ((float) SLIDE_THRESHOLD * 1.8F);
   }

   public FixedSwipeBackLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.firstFloorViews = new ArrayList();
      this.closeAnimators = new ArrayList();
      this.openAnimators = new ArrayList();
      this.interceptors = new ArrayList();
   }

   public FixedSwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.firstFloorViews = new ArrayList();
      this.closeAnimators = new ArrayList();
      this.openAnimators = new ArrayList();
      this.interceptors = new ArrayList();
   }

   /**
    * Extends Serializable so that the floor can travel as an Intent extra in the EventBus posts.
    */
   public interface SupportSecondFloor extends Serializable {
      FixedSwipeBackLayout.SupportSecondFloor.FLOOR_TYPE getFloorType();

      boolean isScrolledToTop();

      void scrollToTop(FixedSwipeBackLayout.ScrollToTopCallback callback);

      public static enum FLOOR_TYPE {
         FLOOR_TYPE_CALENDAR,
         FLOOR_TYPE_WATCH_ROOM;
      }
   }

   public interface ScrollToTopCallback {
      void onScrolledToTop();
   }

   public interface InterceptBlocker {
      boolean blocksIntercept();
   }

   /**
    * Frame-by-frame slide from fromY to toY, used by openSecondFloor. The mask follows at
    * peekOffset minus the tab host height plus the floor offset.
    */
   final class FloorCloseAnimation implements Runnable {
      private final int fromY;
      private final int toY;
      private final Interpolator interpolator;
      private final long duration;
      private FixedSwipeBackLayout.SlideCallback callback;
      private boolean running;
      private long startTime;
      private int lastOffset;
      private View maskView;
      private FixedSwipeBackLayout.SupportSecondFloor floor;
      private int peekOffset;

      public FloorCloseAnimation(int fromY, int toY, long duration, FixedSwipeBackLayout.SupportSecondFloor floor, View maskView, int peekOffset, FixedSwipeBackLayout.SlideCallback callback) {
         this.running = true;
         this.startTime = -1L;
         this.lastOffset = -1;
         this.fromY = fromY;
         this.toY = toY;
         this.interpolator = new DecelerateInterpolator();
         this.duration = duration;
         this.callback = callback;
         this.floor = floor;
         this.maskView = maskView;
         this.peekOffset = peekOffset;
      }

      public void run() {
         // The first run only records the start time and reschedules, so motion begins on the
         // second frame.
         if (this.startTime == -1L) {
            this.startTime = System.currentTimeMillis();
         } else {
            // Elapsed time as per-mille of duration, clamped to 0..1000. For example, 200 ms of
            // 400 gives 500, and the default DecelerateInterpolator maps 0.5 to 1 - (1 - 0.5)^2 =
            // 0.75, so three quarters of the distance is covered.
            long elapsed = Math.max(Math.min((System.currentTimeMillis() - this.startTime) * 1000L / this.duration, 1000L), 0L);
            float fraction = this.interpolator.getInterpolation((float) elapsed / 1000.0F);
            int distance = Math.round((float) (this.fromY - this.toY) * fraction);
            this.lastOffset = this.fromY - distance;
            ((View) this.floor).setTranslationY((float) this.lastOffset);
            this.maskView.setTranslationY((float) (this.peekOffset - FixedSwipeBackLayout.this.bottomTabHost.getHeight() + this.lastOffset));
            if (this.callback != null) {
               this.callback.onAnimationProgress((float) this.lastOffset / (float) this.maskView.getHeight());
            }
         }

         // Reposts on the next animation frame until the offset lands exactly on toY. That happens
         // at fraction 1, where the rounded distance equals fromY - toY; then onAnimationEnd runs
         // once.
         if (this.running && this.toY != this.lastOffset) {
            ViewCompat.postOnAnimation(FixedSwipeBackLayout.this, this);
         } else if (this.callback != null) {
            this.callback.onAnimationEnd();
         }

      }
   }

   /**
    * Same stepping as FloorCloseAnimation, used by returnFloor to bring the floor back to toY 0.
    * It can be cancelled when a new drag grabs the floor mid-way.
    */
   final class FloorOpenAnimation implements Runnable {
      private final int fromY;
      private final int toY;
      private final Interpolator interpolator;
      private final long duration;
      private FixedSwipeBackLayout.SlideCallback callback;
      private boolean running;
      private long startTime;
      private int lastOffset;
      private View maskView;
      private FixedSwipeBackLayout.SupportSecondFloor floor;
      private int peekOffset;
      private boolean returning;

      public FloorOpenAnimation(int fromY, int toY, long duration, FixedSwipeBackLayout.SupportSecondFloor floor, View maskView, int peekOffset, boolean returning, FixedSwipeBackLayout.SlideCallback callback) {
         this.running = true;
         this.startTime = -1L;
         this.lastOffset = -1;
         this.fromY = fromY;
         this.toY = toY;
         this.interpolator = new DecelerateInterpolator();
         this.duration = duration;
         this.callback = callback;
         this.floor = floor;
         this.maskView = maskView;
         this.peekOffset = peekOffset;
         this.returning = returning;
      }

      /**
       * After cancel the queued frame is removed and run does not repost, so onAnimationEnd is not
       * called and the floor stays where it stopped.
       */
      public void cancel() {
         this.running = false;
         FixedSwipeBackLayout.this.removeCallbacks(this);
      }

      public void run() {
         if (this.startTime == -1L) {
            this.startTime = System.currentTimeMillis();
         } else {
            long elapsed = Math.max(Math.min((System.currentTimeMillis() - this.startTime) * 1000L / this.duration, 1000L), 0L);
            float fraction = this.interpolator.getInterpolation((float) elapsed / 1000.0F);
            int distance = Math.round((float) (this.fromY - this.toY) * fraction);
            this.lastOffset = this.fromY - distance;
            ((View) this.floor).setTranslationY((float) this.lastOffset);
            // On a return from the open state, the mask is placed relative to the tab host, as
            // FloorCloseAnimation left it. On a return after a plain drag, it stays at peekOffset
            // plus the floor offset.
            if (this.returning) {
               this.maskView.setTranslationY((float) (this.peekOffset - FixedSwipeBackLayout.this.bottomTabHost.getHeight() + this.lastOffset));
            } else {
               this.maskView.setTranslationY((float) (this.peekOffset + this.lastOffset));
            }

            if (this.callback != null) {
               this.callback.onAnimationProgress((float) this.lastOffset / (float) this.maskView.getHeight());
            }
         }

         if (this.running && this.toY != this.lastOffset) {
            ViewCompat.postOnAnimation(FixedSwipeBackLayout.this, this);
         } else if (this.callback != null) {
            this.callback.onAnimationEnd();
         }

      }
   }

   /**
    * The progress passed is the current floor offset divided by the mask height, not a time
    * fraction from 0 to 1.
    */
   interface SlideCallback {
      void onAnimationProgress(float progress);

      void onAnimationEnd();
   }
}

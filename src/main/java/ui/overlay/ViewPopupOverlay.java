/*
 * An Overlay backed by a plain view, whose draw does nothing. show and dismiss flip a flag,
 * invalidate the view and forward to the single listener. The class is also its own
 * OverlayListener, so onShow and onDismiss do the local work before delegating. getFrame caches
 * the view's bounds until onDismiss clears them.
 */
package ui.overlay;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ViewPopupOverlay implements Overlay, Overlay.OverlayListener {
   private RectF frame;
   private OverlayListener listener;
   private boolean showing = false;
   private View view;

   public ViewPopupOverlay(View view) {
      this.view = view;
   }

   @Override
   public boolean canDismiss(View target) {
      OverlayListener current = this.listener;
      // With no listener set, dismissal is refused.
      return current != null && current.canDismiss(target);
   }

   public boolean canDismissTarget() {
      return this.canDismiss(this.view);
   }

   @Override
   public boolean dismiss() {
      boolean result;
      // show and dismiss return whether the state changed. A second dismiss returns false and
      // fires no callback.
      if (this.isShowing()) {
         this.showing = false;
         this.onDismiss(this.view);
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public void draw(Canvas canvas) {
   }

   // Bounds of the view in its parent, scaled around the pivot; cached until dismissed
   @Override
   public RectF getFrame() {
      // For example, a view at (100,50) that is 200x100, with its pivot at the centre and scale
      // 0.5, has pivot (200,100). The rectangle (100,50,300,150) then maps to (150,75,250,125).
      // Rotation is not applied.
      if (this.frame == null) {
         this.frame = new RectF(0.0F, 0.0F, (float)this.view.getWidth(), (float)this.view.getHeight());
         float pivotX = this.view.getX() + this.view.getPivotX();
         float pivotY = this.view.getY() + this.view.getPivotY();
         Matrix matrix = new Matrix();
         matrix.setTranslate(this.view.getX(), this.view.getY());
         matrix.postScale(this.view.getScaleX(), this.view.getScaleY(), pivotX, pivotY);
         matrix.mapRect(this.frame);
      }

      return this.frame;
   }

   @Override
   public boolean isShowing() {
      return this.showing;
   }

   @Override
   public void onDismiss(View target) {
      // Clearing the cache makes the next getFrame recompute, in case the view has moved.
      this.frame = null;
      target.invalidate();
      OverlayListener current = this.listener;
      if (current != null) {
         current.onDismiss(target);
      }

   }

   @Override
   public void onShow(View target) {
      target.invalidate();
      OverlayListener current = this.listener;
      if (current != null) {
         current.onShow(target);
      }

   }

   @Override
   public void removeListener(OverlayListener listener) {
      // Only the listener currently set is cleared; any other argument is ignored.
      if (this.listener == listener) {
         this.listener = null;
      }
   }

   @Override
   public void setListener(OverlayListener listener) {
      this.listener = listener;
   }

   @Override
   public boolean show() {
      boolean result;
      if (!this.isShowing()) {
         this.showing = true;
         this.onShow(this.view);
         result = true;
      } else {
         result = false;
      }

      return result;
   }
}

/*
 * Drags a view by touch. ACTION_DOWN records the touch point and the target's rotation. Each
 * ACTION_MOVE then rotates the finger's offset into parent axes and adds it to the view's
 * translation.
 */
package ui.overlay;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

public class TouchDragHandler {
   // Rotation of the dragged view, used to map touch deltas into parent axes
   private static final Matrix matrix = new Matrix();
   private float startX;
   private float startY;
   private View view;

   public TouchDragHandler(View view) {
      this.view = view;
   }

   public boolean onTouch(View target, MotionEvent event) {
      int action = event.getActionMasked();
      boolean handled = true;
      // Every other action returns false.
      if (action != MotionEvent.ACTION_DOWN) {
         if (action != MotionEvent.ACTION_MOVE) {
            handled = false;
         } else {
            float x = event.getX();
            float downX = this.startX;
            float y = event.getY();
            float downY = this.startY;
            // The offset is taken from the down point in the view's own rotated coordinates. For
            // example, a view rotated 90° with a finger move of (10,0) maps to about (0,10) in the
            // parent. The translation is read from the view given to the constructor and written
            // to target.
            float[] delta = new float[]{x - downX, y - downY};
            matrix.mapPoints(delta);
            float dx = delta[0];
            float translationX = this.view.getTranslationX();
            float dy = delta[1];
            float translationY = this.view.getTranslationY();
            target.setTranslationX(dx + translationX);
            target.setTranslationY(dy + translationY);
         }
      } else {
         this.startX = event.getX();
         this.startY = event.getY();
         matrix.reset();
         matrix.setRotate(target.getRotation());
      }

      return handled;
   }
}

/*
 * Contract for something drawn over a view. It can be shown and dismissed, reports its frame, and
 * tells a single listener about show and dismiss.
 */
package ui.overlay;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

public interface Overlay {
   void setListener(OverlayListener listener);

   void draw(Canvas canvas);

   boolean dismiss();

   void removeListener(OverlayListener listener);

   RectF getFrame();

   boolean isShowing();

   boolean show();

   public interface OverlayListener {
      void onShow(View view);

      boolean canDismiss(View view);

      void onDismiss(View view);
   }
}

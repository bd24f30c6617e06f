package gesture;

import android.view.MotionEvent;

/**
 * Generic interface for a touch-based gesture detector.
 *
 * A gesture detector receives input through its {@link #onTouchEvent(MotionEvent)} method as touch
 * events occur. When the detector determines that its gesture has begun, successive calls to {@link
 * #onTouchEvent(MotionEvent)} may result in method invocations on the installed {@link
 * OnGestureListener} instance. See that interface and the implementing classes for details.
 */
public interface GestureDetector2 {

  /**
   * Handles a motion event.
   *
   * @param event the motion event
   * @return whether {@code event} is handled
   */
  boolean onTouchEvent(MotionEvent event);

  /**
   * Returns whether a gesture is in progress.
   *
   * @return {@code true} if the gesture is in progress, {@code false} otherwise
   */
  boolean isInProgress();

  /**
   * Sets the {@link OnGestureListener} to be notified when recognized gesture events occur.
   *
   * @param listener the new listener for gesture events
   */
  void setOnGestureListener(OnGestureListener listener);
}

package gesture;

import android.content.Context;

/**
 * Always builds a CupcakeGestureDetector; the context is not used to choose another type.
 */
public abstract class GestureDetectorFactory {
  /**
   * Creates a new {@link GestureDetector2} instance with the specified listener and returns it.
   *
   * @param context {@link Context} to be used
   * @param listener {@link OnGestureListener} to be notified of recognized gesture events
   * @return a new {@link GestureDetector2} instance with the specified listener
   */
  public static GestureDetector2 create(Context context, OnGestureListener listener) {
    GestureDetector2 gestureDetector;

    gestureDetector = new CupcakeGestureDetector(context);
    gestureDetector.setOnGestureListener(listener);
    return gestureDetector;
  }
}

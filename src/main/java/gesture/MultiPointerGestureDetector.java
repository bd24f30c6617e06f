package gesture;

import android.content.Context;
import android.view.MotionEvent;
import motion.MotionEvents;

/**
 * Follows one active pointer so a second finger lifting does not make the drag jump.
 */
public abstract class MultiPointerGestureDetector extends AbstractGestureDetector {
  /**
   * The ID of the currently tracked pointer.
   */
  private int activePointerId = -1;

  /**
   * The index within the {@link MotionEvent}'s pointer array of the currently tracked pointer.
   */
  private int activePointerIndex = 0;

  public MultiPointerGestureDetector(Context context) {
    super(context);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Masking removes the pointer index bits so the pointer actions match.
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        activePointerId = event.getPointerId(0);
        break;

      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        activePointerId = -1;
        break;

      case MotionEvent.ACTION_POINTER_UP:
        final int pointerIndex = MotionEvents.getPointerIndex(event.getAction());
        final int pointerId = event.getPointerId(pointerIndex);

        if (pointerId == activePointerId) {
          // This was our active pointer going up. Choose a new active pointer and adjust
          // accordingly.
          final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
          activePointerId = event.getPointerId(newPointerIndex);
          // The anchor is reset to the new pointer so the next move gives no jump equal to the
          // distance between fingers.
          lastX = event.getX(newPointerIndex);
          lastY = event.getY(newPointerIndex);
        }
        break;
    }

    // This index is computed before the base class runs, which reads it through getActiveX and
    // getActiveY.
    activePointerIndex =
        event.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
    return super.onTouchEvent(event);
  }

  @Override
  float getActiveX(MotionEvent ev) {
    // A bad index falls back to the first pointer's coordinate instead of throwing.
    try {
      return ev.getX(activePointerIndex);
    } catch (Exception e) {
      return ev.getX();
    }
  }

  @Override
  float getActiveY(MotionEvent ev) {
    try {
      return ev.getY(activePointerIndex);
    } catch (Exception e) {
      return ev.getY();
    }
  }
}

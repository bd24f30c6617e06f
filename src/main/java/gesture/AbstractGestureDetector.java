package gesture;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class AbstractGestureDetector implements GestureDetector2 {
	/**
	 * The listener to be notified during gestures.
	 */
	protected OnGestureListener listener;

	final float minFlingVelocity;
	final float touchSlop;

	/**
	 * The velocity tracker used during a fling gesture.
	 */
	private VelocityTracker velocityTracker;

	/**
	 * Last known dragging touch x/y.
	 */
	float lastX;
	float lastY;

	private boolean dragging;

	/**
	 * Slop and minimum fling velocity come from the device configuration, scaled for screen
	 * density.
	 */
	public AbstractGestureDetector(Context context) {
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		touchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A fresh tracker is taken on every down; it is released on up or cancel.
			velocityTracker = VelocityTracker.obtain();
			if (velocityTracker != null) {
				velocityTracker.addMovement(event);
			} else {
				Log.i("CupcakeGestureDetector", "Velocity tracker is null");
			}

			lastX = getActiveX(event);
			lastY = getActiveY(event);
			// Each gesture starts undragged, so small jitter under the touch slop sends no drag.
			dragging = false;
			break;

		case MotionEvent.ACTION_MOVE:
			final float x = getActiveX(event);
			final float y = getActiveY(event);
			final float dx = x - lastX;
			final float dy = y - lastY;

			// Once the slop is passed, dragging stays true until the next down, so later small
			// moves are all sent.
			if (!dragging) {
				// Use Pythagoras to see if drag length is larger than touch slop
				dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
			}

			if (dragging) {
				// The listener must be set before events arrive; a null listener throws here.
				listener.onDrag(dx, dy);
				// The anchor moves only while dragging, so movement below slop accumulates until
				// it crosses the threshold.
				lastX = x;
				lastY = y;

				if (velocityTracker != null) {
					velocityTracker.addMovement(event);
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			// Recycle Velocity Tracker
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (velocityTracker != null) {
					lastX = getActiveX(event);
					lastY = getActiveY(event);

					// Compute velocity in pixels per second
					velocityTracker.addMovement(event);
					// 1000 gives velocity in pixels per second, matching the scaled minimum fling
					// velocity.
					velocityTracker.computeCurrentVelocity(1000);// px/s

					final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

					// If the velocity is greater than minVelocity, perform a fling
					if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
						// Velocity is negated before it is passed to the listener.
						listener.onFling(lastX, lastY, -vX, -vY);
					}
				}
			}

			// Recycle Velocity Tracker
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}

		// Every event is reported as handled, whatever the action.
		return true;
	}

	@Override
	public void setOnGestureListener(OnGestureListener listener) {
		this.listener = listener;
	}

	abstract float getActiveX(MotionEvent ev);

	abstract float getActiveY(MotionEvent ev);
}

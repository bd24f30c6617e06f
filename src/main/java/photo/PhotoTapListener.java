/*
 * Turns gestures on a zoomable image into actions through a ZoomHelper that can be replaced or
 * left null. A double tap toggles between medium and minimum zoom at the tap point. A single tap
 * is reported either as a tap on the photo or as a tap on the view.
 */
package photo;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import zoom.ZoomHelper;

/**
 * 点击监听
 */
public class PhotoTapListener implements GestureDetector.OnDoubleTapListener {

	private ZoomHelper attacher;

	public PhotoTapListener(ZoomHelper attacher) {
		this.setAttacher(attacher);
	}

	public void setAttacher(ZoomHelper attacher) {
		this.attacher = attacher;
	}

	@Override
	public boolean onDoubleTap(MotionEvent ev) {
		if (attacher == null) return false;

		try {
			float scale = attacher.getScale();
			float x = ev.getX();
			float y = ev.getY();
			// For example, with minimum 1 and medium 1.75, a scale of 1.0 zooms to 1.75, and any
			// scale of 1.75 or more returns to 1.
			if (scale < attacher.getMediumScale()) {
				attacher.setScale(attacher.getMediumScale(), x, y, true);
			} else {
				attacher.setScale(attacher.getMinimumScale(), x, y, true);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		// Returns true even when the scale change threw, so the double tap still counts as
		// handled.
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent ev) {
		if (attacher == null) return false;

		ImageView imageView = attacher.getImageView();
		if (attacher.getOnPhotoTapListener() != null) {
			// Dispatch to OnPhotoTapListener
			RectF displayRect = attacher.getDisplayRect();
			if (null != displayRect) {
				float x = ev.getX(), y = ev.getY();
				// Check to see if the user tapped on the photo
				if (displayRect.contains(x, y)) {
					// Gives a position relative to the photo from 0 to 1. For example, with left
					// 100 and width 400, a tap at x 300 gives 0.5.
					float xResult = (x - displayRect.left)
							/ displayRect.width();
					float yResult = (y - displayRect.top)
							/ displayRect.height();
					attacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
					return true;
				}
			}
		}

		// Reached when there is no photo listener or display rect, or when the tap fell outside
		// the photo. The method returns false even after notifying this listener.
		if (attacher.getOnViewTapListener() != null) {
			attacher.getOnViewTapListener().onViewTap(imageView, ev.getX(), ev.getY());
		}

		return false;
	}

}

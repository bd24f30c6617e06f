/*
 * Shows a queue of views one at a time and, on a fling, slides the front view off in the fling's
 * main direction while cross-fading to the next queued view. setSrcDataView must come first: it
 * fills the queue and adds the first view as the front. Touches go through a GestureDetector to
 * onFling, which picks a direction and calls startFlip. startFlip takes the next view from the
 * queue, puts it beneath the front one and runs the slide and both fades together. The slide
 * animator reports its start and end to this class: the start sets a flag that blocks further
 * flings, and the end removes the old front view so the next one takes its place.
 */
package com.calnonia.core.widget.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class CusFlipPager extends RelativeLayout implements GestureDetector.OnGestureListener,
		Animator.AnimatorListener {

	private Context context;

	/**
	 * Views still waiting to be shown, in order; setSrcDataView takes the head as the first front
	 * view and each flip takes the next.
	 */
	@SuppressWarnings("rawtypes")
	private ArrayList pendingViews = new ArrayList();
    private GestureDetector gestureDetector;
	private View frontView, nextView;
	private AnimatorSet animatorSet;
	/**
	 * Set once a flip finds the queue empty; from then on startFlip does nothing until
	 * setSrcDataView clears it.
	 */
	private boolean noMorePages = false;
	private ObjectAnimator slideAnimator;
	private ObjectAnimator fadeInAnimator;

	/**
	 * True from the start of the slide animation to its end; onFling ignores flings while it is
	 * set.
	 */
	private boolean animating = false;


	public CusFlipPager(Context context) {
		super(context);
        init(context);
	}

	public CusFlipPager(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context);
	}

	public CusFlipPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        init(context);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true claims the gesture, so the detector keeps receiving the events it needs
		// to report a fling.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (animating)
			return true;
		int direction = getFlingDirection(velocityX, velocityY);
		startFlip(direction);
		return true;
	}

	/**
	 * Picks the axis with the larger speed, with ties going to horizontal, then uses the sign on
	 * that axis: velocityX -900 with velocityY 300 gives LEFT, and 200 with -500 gives UP.
	 */
	private int getFlingDirection(float velocityX, float velocityY) {
		if (Math.abs(velocityX) >= Math.abs(velocityY)) {
			if (velocityX < 0) {
				return Direction.LEFT;
			} else {
				return Direction.RIGHT;
			}
		} else {
			if (velocityY < 0) {
				return Direction.UP;
			} else {
				return Direction.DOWN;
			}
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Only the slide animator has this class as listener, so this runs when the 1000 ms slide
		// ends, after the 800 ms fades; the old front view is removed before the field moves on to
		// the next view.
		animating = false;
		removeView(frontView);
		frontView = nextView;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
		animating = true;
	}

	public void setOnFinishFlippingListener(OnFinishFlippingListener listener) {
	}

	private void startFlip(int direction) {
		if (pendingViews.isEmpty()) {
			noMorePages = true;
		}
		int width = getWidth();
		int height = getHeight();
		if (!noMorePages) {
			nextView = (View) pendingViews.remove(0);
			// Index childCount - 1 places the new view just before the topmost child, so with the
			// front view on top the next view is uncovered as the front one slides and fades away.
			addView(nextView, getChildCount() - 1);

			animatorSet = new AnimatorSet();
			// Both fades last 800 ms and the slide 1000 ms, so the front view is fully transparent
			// before it has moved out of the way.
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(frontView,
					"alpha", 1f, 0f);
			alphaAnimator.setDuration(800);
			fadeInAnimator = ObjectAnimator.ofFloat(nextView, "alpha", 0f, 1f);
			fadeInAnimator.setDuration(800);
			// Each case slides the front view by this layout's full height or width, so it ends
			// just outside the bounds in the fling direction.
			switch (direction) {
			case Direction.UP:
				slideAnimator = ObjectAnimator.ofFloat(frontView,
						"translationY", 0, -height);
				slideAnimator.setDuration(1000);
				slideAnimator.addListener(this);
				animatorSet.playTogether(slideAnimator, alphaAnimator,
						fadeInAnimator);
				animatorSet.start();
				break;
			case Direction.DOWN:
				slideAnimator = ObjectAnimator.ofFloat(frontView,
						"translationY", 0, height);
				slideAnimator.setDuration(1000);
				slideAnimator.addListener(this);
				animatorSet.playTogether(slideAnimator, alphaAnimator,
						fadeInAnimator);
				animatorSet.start();
				break;
			case Direction.LEFT:
				slideAnimator = ObjectAnimator.ofFloat(frontView,
						"translationX", 0, -width);
				slideAnimator.setDuration(1000);
				slideAnimator.addListener(this);
				animatorSet.playTogether(slideAnimator, alphaAnimator,
						fadeInAnimator);
				animatorSet.start();
				break;
			case Direction.RIGHT:
				slideAnimator = ObjectAnimator.ofFloat(frontView,
						"translationX", 0, width);
				slideAnimator.setDuration(1000);
				slideAnimator.addListener(this);
				animatorSet.playTogether(slideAnimator, alphaAnimator,
						fadeInAnimator);
				animatorSet.start();
				break;
			}

		}

	}

	@SuppressWarnings("unchecked")
	public void setSrcDataView(ArrayList<View> views) {
		pendingViews.clear();
		pendingViews.addAll(views);
		noMorePages = false;
		// The caller's views are added to the queue, so later changes to the caller's list do not
		// alter it; the list must hold at least one view, because remove(0) is called on it
		// straight away.
		frontView = (View) pendingViews.remove(0);
		addView(frontView);
	}


	private void init(Context context){
        this.context=context;
        gestureDetector = new GestureDetector(context, this);
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is passed to the gesture detector, and its result becomes this view's
        // result.
        return gestureDetector.onTouchEvent(event);

    }

    public interface OnFinishFlippingListener {
	}

    /**
     * Int constants for the four fling directions, produced by getFlingDirection and switched on
     * in startFlip.
     */
    private static class Direction {

        public static final int UP = 0;
        public static final int DOWN = 1;
        public static final int LEFT = 2;
        public static final int RIGHT = 3;
    }
}

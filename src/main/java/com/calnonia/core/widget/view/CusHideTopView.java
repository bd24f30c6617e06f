/*
 * Slides an overlaid top view out of sight when the user drags upward and back in when they drag
 * downward, moving the container under it in step. onFinishInflate takes the first child as the
 * container and the second as the sliding top view. dispatchTouchEvent compares each move with a
 * reference y and calls show or hide once the finger has travelled 20 px in the right direction.
 * Both run a 200 ms translation animation whose listener calls scroll the container each frame and
 * switch the top view's visibility at the start and end. A toggle locks touches for the rest of
 * that gesture, and neither animation starts while another is running.
 */
package com.calnonia.core.widget.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calnonia.core.controller.ImListKeys;

/**
 * 根据滑动隐藏/显示顶部视图
 *
 */
public class CusHideTopView extends RelativeLayout implements Animator.AnimatorListener,
		ValueAnimator.AnimatorUpdateListener {

	private Context context;

	private LinearLayout container;
	private View contentView;

	private boolean scrollToggleEnabled = true; // 是否根据滑动事件切换
	/**
	 * Set at the start of show or hide, before the animation runs, so it holds the target state
	 * rather than what is on screen.
	 */
	private boolean isShown = false;  //是否处于显示状态
	private boolean animating = false;
	/**
	 * Set when a toggle starts; the rest of that gesture is swallowed until the next ACTION_DOWN
	 * clears it.
	 */
	private boolean touchLocked = false;
	/**
	 * Reference y for the 20 px threshold; -1 after ACTION_UP makes the next move start from its
	 * own position.
	 */
	private int lastY = 0;
    private boolean blockHide=false;

	public CusHideTopView(Context context) {
		super(context);
        init(context);
	}

	public CusHideTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context);
	}

	public CusHideTopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        init(context);
	}

	private void hide() {
		if (animating || ImListKeys.redPointCleaner.isCleaning()) {
			return;
		}
		animating = true;
		isShown = false;
		touchLocked = true;
		// Moves the top view from its resting place up by its own height, so it ends just above
		// this layout.
		float from = 0, to = -contentView.getHeight();
		ObjectAnimator animator = ObjectAnimator.ofFloat(contentView,
				"translationY", from, to);
		animator.setDuration(200);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addListener(this);
		animator.addUpdateListener(this);
		animator.start();
	}

	private void init(Context context) {
        this.context=context;
		setClickable(true);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first child is the container that scrolls; the second, laid over its top, is the
		// view that slides in and out.
		container = (LinearLayout) getChildAt(0);
		contentView = getChildAt(1);
	}

	private void show() {
		if (animating || ImListKeys.redPointCleaner.isCleaning()) {
			return;
		}
		animating = true;
		isShown = true;
		touchLocked = true;
		float from = -contentView.getHeight(), to = 0;
		ObjectAnimator animator = ObjectAnimator.ofFloat(contentView,
				"translationY", from, to);
		animator.setDuration(200);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addListener(this);
		animator.addUpdateListener(this);
		animator.start();
	}

    /**
     * 设置是否需要隐藏TopView
     * @param show
     */
    public void setHideEnabled(boolean show){
        // Passing false sends every touch straight to the children without any toggling.
        blockHide=!show;
    }
	/**
	 * Keeps the container's content just below the sliding view, because scrollTo with a negative
	 * y moves the content down: with a height of 120, value 0 (shown) scrolls to -120, -60 to -60,
	 * and -120 (hidden) to 0.
	 */
	private void setMarginTop(int topMargin) {
		container.scrollTo(0, (-topMargin - contentView.getHeight()));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchLocked = false;
			lastY = y;
		}
		// After a toggle, the rest of the gesture is consumed here and reaches no child.
		if (touchLocked) {
			return true;
		}

		// Touches over the top view's strip, or any touch while hiding is blocked, skip the toggle
		// logic, but lastY still follows them so that a later move is measured from here.
		if (y < contentView.getHeight() || blockHide) {
			lastY = y;
			return super.dispatchTouchEvent(ev);
		}

		if (scrollToggleEnabled) {
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				if (lastY == -1) {
					lastY = y;
				}
				// A downward move of at least 20 px from lastY while hidden shows the top view;
				// lastY 300 with y 325 shows it.
				if ((y - lastY) >= 20) {
					if(!isShown){
                        show();
                        lastY = y;
                    }
				}
			}
		}
		// lastY follows the finger away from the toggle direction, so the 20 px is measured from
		// the turning point: while shown it tracks the lowest point reached, and while hidden the
		// highest. Shown at 500, moving down to 520 and then up to 499 gives 21 and hides.
		if ((isShown && y > lastY) || (!isShown && y < lastY)) {
			lastY = y;
		}
		if (((lastY - y) >= 20) && (isShown)) {
			hide();
			lastY = y;
		}
		
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			lastY = -1;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Hiding makes the view invisible only after the slide ends, and showing makes it visible
		// as the slide starts, so it is on screen throughout both animations.
		if (!isShown) {
			contentView.setVisibility(View.INVISIBLE);
		}
		animating = false;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
		if (isShown) {
			contentView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Passes each frame's translation to the container so that it moves in step with the top
		// view.
		float value = ((Float) animation.getAnimatedValue()).floatValue();
		setMarginTop((int) value);
	}
}

/*
 * Hosts the circle-chat entrance icon in a full-size container and handles hiding it. The icon is
 * inflated hidden and measured once so its width can drive the slide animation. A touch outside
 * the icon, or a click on it when both the group id and the discussion id are set, triggers an
 * animated dismiss. The shown and wasShown flags are static, so every instance shares the same
 * pair.
 */
package com.calnonia.plugin.im;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.ids.LayoutIds;

import com.calnonia.core.controller.AnimatorTracker;

/**
 * 用来显示圈聊入口View的容器.
 */
public class CusTopicEntranceView extends RelativeLayout {
	private static boolean shown;
	private static boolean wasShown;
	private Context context;
	private View entranceView;
	private int entranceWidth, entranceHeight;
	private IM im;
	private AnimatorTracker animationController;
	private long offset;

	public CusTopicEntranceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CusTopicEntranceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CusTopicEntranceView(Context context) {
		super(context);
		init(context);
	}

	private void createEntranceView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		entranceView = inflater.inflate(LayoutIds.cus_topic_entrance_icon_layout, this, false);
		entranceView.setVisibility(View.GONE);

		// calculate the dimensions needed for the view to use on animations
		entranceView.measure(MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST));
		entranceWidth = entranceView.getMeasuredWidth();
		entranceHeight = entranceView.getMeasuredHeight();

		shown = false;

		addView(entranceView);
		entranceView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (im != null) {
					// With no IM attached the click does nothing. With one attached, the click
					// dismisses only when both ids are nonzero.
					if(im.getImGroupId()!=0 && im.getDiscussId()!=0){
						dismiss();
					}else{
						return;
					}
				}
			}
		});
	}


	private void init(Context context) {
		this.context = context;
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		animationController = new AnimatorTracker();
		animationController.setAdjustEnabled(true);
		createEntranceView();
	}

	public void dismiss() {
		setDismissed(true);
	}

	private boolean isTouchInside(MotionEvent event, View v) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Bounds are inclusive on all four edges and compare the event's coordinates in this
		// container with the child's frame in the same container.
		if (x >= v.getLeft() && x <= v.getRight()) {
			if (y >= v.getTop() && y <= v.getBottom()) {
				return true;
			}
		}
		return false;
	}

	private void animateHide() {
		// The icon slides right by its own measured width over 100 ms. The end listener and the
		// cancel listener both set it GONE, so it ends hidden even if the animation is cut short.
		ObjectAnimator slideLeft = ObjectAnimator.ofFloat(entranceView, "translationX", new float[] { 0, entranceWidth });
		slideLeft.setDuration(100);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(slideLeft);
		animatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				entranceView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				entranceView.setVisibility(View.GONE);
			}
		});

		animatorSet.start();
		animationController.trackAnimatorWithTime(animatorSet, entranceView, ((im == null) ? 1 : im.getImId()) + offset);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// wasShown records the state at the start of each gesture, before the outside-touch
			// check below can clear shown.
			wasShown = shown;
		}
		// This check runs on every event, including moves and ups, not only the initial down. The
		// event is still passed on to the children afterwards.
		if (!isTouchInside(ev,entranceView)) {
			dismiss();
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setDismissed(boolean animate) {
		shown = false;
		if (animate) {
			animateHide();
		} else {
			entranceView.setVisibility(View.GONE);
		}
	}
}

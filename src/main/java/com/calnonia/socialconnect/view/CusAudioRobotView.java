/*
 * Shows a tappable robot button made of a text image, an unread-count red point and a circle
 * behind it that animates while recording. Touch, click and long-click events all go to one
 * OnFunctionCallback. The long-press flag set by the long-click listener decides whether a later
 * ACTION_UP reports onPressUp. startRecording fades the circle in and then starts an endless
 * pulse. endRecording and hideCircle clear the recording flag, stop both animations and shrink the
 * circle from whatever scale and alpha it has reached. The view starts invisible, so callers must
 * show it.
 */
package com.calnonia.socialconnect.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ViewHelper;
import account.AccountManager;

public class CusAudioRobotView extends FrameLayout {
	private View robotRoot;
	private static final float bottomOffsetDp = -DensityUtil.dpToPx(
			AccountManager.getAppContext(), 19.0F);
	private ImageView readyActiveImg;
	/**
	 * Set by the long-click listener and cleared on each ACTION_DOWN inside readyActiveImg, so
	 * only a release that follows a long press reports onPressUp.
	 */
	private boolean longPressed = false;
	private OnFunctionCallback onFunctionCallback;
	private YoYo.YoYoString activeAnim;
	private ImageView imgText;
	private CusRedPointView redPointView;

	private ImageView circleImg;
	/**
	 * Checked when the reveal animation ends; if recording has already stopped by then, the pulse
	 * is not started.
	 */
	private boolean recording = false;

	/**
	 * Kept so endRecording and hideCircle can stop a running reveal or pulse before shrinking the
	 * circle.
	 */
	private YoYo.YoYoString revealAnim;
	private YoYo.YoYoString pulseAnim;

	public CusAudioRobotView(Context context) {
		super(context);
		initView();
	}


	private void initView() {
		LayoutInflater.from(getContext())
				.inflate(R.layout.layout_cus_audio_robot, this);

		robotRoot = findViewById(R.id.robot_root);
		imgText = (ImageView) findViewById(R.id.img_text);
		readyActiveImg = (ImageView) findViewById(R.id.ready_active_img);
		circleImg = (ImageView) findViewById(R.id.circle_img);
		// The circle rests at 0.86 scale and zero alpha, the values the reveal starts from and the
		// shrink animations end on, so each animation picks up without a jump.
		circleImg.setScaleX(0.86f);
		circleImg.setScaleY(0.86f);
		circleImg.setAlpha(0.f);
		circleImg.setVisibility(View.GONE);
		setScaleX(1.f);
		setScaleY(1.f);

		// Must match the image the layout shows at start, because switchImage skips a change to
		// the current resource.
		currentImageRes = R.drawable.ready_btn_text_zhunbei;

		 redPointView = (CusRedPointView) findViewById(R.id.ready_red_point);

		// Returning true marks the long click as consumed, so the framework does not also fire the
		// click listener on release.
		setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				longPressed = true;
				if (onFunctionCallback != null) {
					onFunctionCallback.onLongClick2();
				}
				return true;
			}
		});

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onFunctionCallback != null) {
					onFunctionCallback.onClick5();
				}
			}
		});

		// Hidden but still taking layout space until the caller shows it.
		setVisibility(View.INVISIBLE);
	}

	public CusRedPointView getRedPointView() {
		return redPointView;
	}

	// 当前显示的图片资源ID
	private int currentImageRes;

	/**
	 * Crossfades imgText: a 150 ms fade out swaps the resource in its end callback, and a fade in
	 * delayed by 150 ms starts as the first ends. currentImageRes changes only in that callback,
	 * so a second call with the same id before then is not skipped.
	 */
	public void switchImage(final int resId) {
		if (resId == currentImageRes)
			return;

		YoYo.with(Techniques.FadeOut).duration(150)
				.onEnd(new YoYo.AnimatorCallback() {
					@Override
					public void call(Animator animator) {
						imgText.setImageResource(resId);
						currentImageRes = resId;
					}
				}).playOn(imgText);

		YoYo.with(Techniques.FadeIn).duration(150).delay(150)
				.onStart(new YoYo.AnimatorCallback() {
					@Override
					public void call(Animator animator) {

					}
				}).playOn(imgText);
	}

	public void onAnimationStopped() {
	}

	/**
	 * Same steps as endRecording, but the circle shrinks in 200 ms instead of 500 ms.
	 */
	public void hideCircle() {
		recording = false;
		if (pulseAnim != null) {
			pulseAnim.stop(false);
		}
		if (revealAnim != null) {
			revealAnim.stop(false);
		}
		// Starts from the circle's current scale and alpha, so stopping mid-pulse shrinks smoothly
		// instead of snapping to a fixed start.
		YoYo.with(
				new ShrinkFadeOutAnimator(circleImg.getScaleX(), circleImg
						.getScaleY(), circleImg.getAlpha())).duration(200)
				.onStart(new YoYo.AnimatorCallback() {
					@Override
					public void call(Animator animator) {
					}
				}).onEnd(new YoYo.AnimatorCallback() {
					@Override
					public void call(Animator animator) {
					}
				}).playOn(circleImg);
	}

	/**
	 * Fades the circle from transparent to 0.6 alpha while holding it at 0.86 scale; the pulse
	 * starts from these values.
	 */
	private class RevealAnimator extends BaseViewAnimator {
		@Override
		public void prepare(View target) {
			getAnimatorAgent().playTogether(
					ObjectAnimator.ofFloat(target, "alpha", 0, 0.6f),
					ObjectAnimator.ofFloat(target, "scaleX", 0.86f, 0.86f),
					ObjectAnimator.ofFloat(target, "scaleY", 0.86f, 0.86f));
		}
	}

	/**
	 * One cycle grows the circle from 0.86 to full size and back while alpha goes 0.6 to 1 to 0.6,
	 * so repeating it loops with no seam.
	 */
	private class PulseAnimator extends BaseViewAnimator {
		@Override
		public void prepare(View target) {
			getAnimatorAgent().playTogether(
					ObjectAnimator.ofFloat(target, "scaleX", 0.86f, 1f, 0.86f),
					ObjectAnimator.ofFloat(target, "scaleY", 0.86f, 1f, 0.86f),
					ObjectAnimator.ofFloat(target, "alpha", 0.6f, 1f, 0.6f));
		}
	}

	/**
	 * Takes its start values in the constructor because prepare runs later, after the caller has
	 * read the circle's current state.
	 */
	private class ShrinkFadeAnimator extends BaseViewAnimator {
		private float startScaleX, startScaleY, startAlpha;

		public ShrinkFadeAnimator(float curScaleX, float curScaleY,
								  float curAlpha) {
			startScaleX = curScaleX;
			startScaleY = curScaleY;
			startAlpha = curAlpha;
		}

		@Override
		public void prepare(View target) {
			getAnimatorAgent().playTogether(
					ObjectAnimator.ofFloat(target, "scaleX", startScaleX, 0.86f),
					ObjectAnimator.ofFloat(target, "scaleY", startScaleY, 0.86f),
					ObjectAnimator.ofFloat(target, "alpha", startAlpha, 0f));
		}
	}

	private class ShrinkFadeOutAnimator extends BaseViewAnimator {
		private float startScaleX, startScaleY, startAlpha;

		public ShrinkFadeOutAnimator(float curScaleX, float curScaleY,
									 float curAlpha) {
			startScaleX = curScaleX;
			startScaleY = curScaleY;
			startAlpha = curAlpha;
		}

		@Override
		public void prepare(View target) {
			getAnimatorAgent().playTogether(
					ObjectAnimator.ofFloat(target, "scaleX", startScaleX, 0.86f),
					ObjectAnimator.ofFloat(target, "scaleY", startScaleY, 0.86f),
					ObjectAnimator.ofFloat(target, "alpha", startAlpha, 0f));
		}
	}

	public void stopAnimations() {
		float t = getTranslationY();
		if (activeAnim != null) {
			activeAnim.stop(false);
		}

		onAnimationStopped();
	}

	public void resetAnimations() {
		float t = getTranslationY();
		if (activeAnim != null) {
			activeAnim.stop(false);
		}

		onAnimationStopped();
	}

	/**
	 * Makes the circle visible, then plays the 500 ms reveal; its end callback starts the 1600 ms
	 * pulse with repeat(-1), which loops until it is stopped.
	 */
	public void startRecording() {
		recording = true;
		circleImg.setVisibility(View.VISIBLE);

		revealAnim = YoYo.with(new RevealAnimator()).duration(500)
				.onEnd(new YoYo.AnimatorCallback() {
					@Override
					public void call(Animator animator) {
						if (recording) {
							pulseAnim = YoYo.with(new PulseAnimator())
									.duration(1600).repeat(-1).playOn(circleImg);
						}
					}
				}).playOn(circleImg);
	}

	public void endRecording() {
		recording = false;
		if (pulseAnim != null) {
			pulseAnim.stop(false);
		}

		if (revealAnim != null) {
			revealAnim.stop(false);
		}

		YoYo.with(
				new ShrinkFadeAnimator(circleImg.getScaleX(), circleImg
						.getScaleY(), circleImg.getAlpha())).duration(500)
				.playOn(circleImg);
	}

	/**
	 * Every event goes to onTouch first. An ACTION_DOWN outside readyActiveImg returns false, so
	 * the rest of that gesture skips this view and neither click nor long click fires. A down
	 * inside resets longPressed. The super call drives the click and long-click listeners.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (onFunctionCallback != null) {
			onFunctionCallback.onTouch(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!ViewHelper.isTouchInsideView(event, readyActiveImg)) {
				return false;
			} else {
				longPressed = false;
			}
		}

		// 长按之后的松手动作
		if (event.getAction() == MotionEvent.ACTION_UP && longPressed) {
			if (onFunctionCallback != null) {
				onFunctionCallback.onPressUp();
			}
		}
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (onFunctionCallback != null) {
				onFunctionCallback.onPressCancel();
			}
		}
		return super.onTouchEvent(event);
	};

	/**
	 * Adds offset to imgText's current bottom margin, so repeated calls add up; the cast requires
	 * the parent layout to supply MarginLayoutParams.
	 */
	public void setBottomMarginOffset(int offset) {
		MarginLayoutParams mp = (MarginLayoutParams) imgText
				.getLayoutParams();// 强转为下级类父类
		mp.bottomMargin += offset;
		imgText.requestLayout();// 告诉androidui更改了，需要及时刷新
	}

	public void setOnFunctionCallback(OnFunctionCallback onFunctionCallback) {
		this.onFunctionCallback = onFunctionCallback;
	}

	/**
	 * Passes the count straight to the red point view.
	 */
	public void setUnreadCount(int count) {
		redPointView.setCurrentCount(count);
	}

	public interface OnFunctionCallback {

		/**
		 * 长按
		 */
		void onLongClick2();

		/**
		 * Touch
		 */
		void onTouch(MotionEvent event);

		/**
		 * 放开
		 */
		void onPressUp();

		/**
		 * ACTION_CANCEL
		 */
		void onPressCancel();

		/**
		 * 单击
		 */
		void onClick5();

	}

	public CusAudioRobotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CusAudioRobotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

}

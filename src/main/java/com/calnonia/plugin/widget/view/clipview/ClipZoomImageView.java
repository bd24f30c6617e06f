/*
 * Shows an image inside a square crop frame, lets the user pinch-zoom, drag and double-tap it, and
 * cuts out what lies in the frame. Every gesture post-multiplies the single scaleMatrix and pushes
 * it through setImageMatrix. fitToClipFrame resets that matrix so the image just covers the frame
 * and sets initScale, the lower zoom bound. checkBorder runs after each scale or move and shifts
 * the image back so no edge enters the frame. Fitting waits until the view has a size and a
 * drawable: image, padding and layout changes clear initialized, and onLayout or onDraw then
 * refit.
 */
package com.calnonia.plugin.widget.view.clipview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 裁剪用的缩放图片：图片至少盖满中间的正方形裁剪框（宽为控件宽减去左右 horizontalPadding，
 * 与 ClipImageBorderView 画的框一致），可双指缩放、拖动，双击在初始大小和两倍间切换。
 */
public class ClipZoomImageView extends ImageView implements View.OnTouchListener {

	/**
	 * Zoom ceiling as a multiple of initScale: with initScale 0.5 the image can grow to a scale of
	 * 2.0.
	 */
	private static final float MAX_SCALE_TIMES = 4.0f;
	/**
	 * Double-tap target as a multiple of initScale.
	 */
	private static final float DOUBLE_TAP_TIMES = 2.0f;

	/**
	 * The frame side is the view width minus twice this value: a width of 1080 with padding 40
	 * gives a 1000-pixel frame.
	 */
	private int horizontalPadding;
	/**
	 * 裁剪框上下留出的高度，随控件大小算出
	 */
	private int verticalPadding;

	/**
	 * 刚好盖满裁剪框时的缩放倍数
	 */
	private float initScale = 1.0f;
	/**
	 * False means scaleMatrix must be refit before the image is shown again.
	 */
	private boolean initialized = false;

	private final Matrix scaleMatrix = new Matrix();
	/**
	 * Scratch array reused by getScale, so reading the scale does not allocate.
	 */
	private final float[] matrixValues = new float[9];

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	/**
	 * Averaged finger position of the previous event; onTouch turns its change into a pan.
	 */
	private float lastX, lastY;
	/**
	 * Finger count that lastX/lastY came from; 0 after an up or cancel.
	 */
	private int lastPointerCount;

	public ClipZoomImageView(Context context) {
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX scale type is required for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (getDrawable() == null) {
					return true;
				}
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// 只在 [initScale, initScale * 4] 之间缩放
				if ((scale < initScale * MAX_SCALE_TIMES && factor > 1.0f) || (scale > initScale && factor < 1.0f)) {
					// Clamp the factor so the result lands exactly on a bound: at scale 0.6 with
					// initScale 0.5, a factor of 0.8 would give 0.48, so the factor becomes 0.5 /
					// 0.6.
					if (factor * scale < initScale) {
						factor = initScale / scale;
					}
					// Upper clamp: at scale 1.9 with initScale 0.5, a factor of 1.2 would give
					// 2.28, so the factor becomes 2.0 / 1.9.
					if (factor * scale > initScale * MAX_SCALE_TIMES) {
						factor = initScale * MAX_SCALE_TIMES / scale;
					}
					// Scaling about the focus point keeps the spot between the fingers still;
					// checkBorder then pulls any edge back out of the frame.
					scaleMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					checkBorder();
					setImageMatrix(scaleMatrix);
				}
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (getDrawable() == null) {
					return true;
				}
				// Below twice initScale it jumps to twice; at or above it, for example after
				// pinching to 3×, it returns to initScale.
				float target = getScale() < initScale * DOUBLE_TAP_TIMES ? initScale * DOUBLE_TAP_TIMES : initScale;
				// postScale multiplies the current scale, so the factor is taken relative to it:
				// going from 1.0 to a target of 2.0 needs a factor of 2.
				float factor = target / getScale();
				scaleMatrix.postScale(factor, factor, e.getX(), e.getY());
				checkBorder();
				setImageMatrix(scaleMatrix);
				return true;
			}
		});
		// Touches go through onTouch, which feeds both detectors and handles panning.
		setOnTouchListener(this);
	}

	/**
	 * 左右内边距，需与 ClipImageBorderView 的相同
	 */
	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
		// The next layout or draw refits the image to the new frame size.
		initialized = false;
		requestLayout();
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// A new bitmap needs a new initScale, which is computed at the next layout or draw.
		initialized = false;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		initialized = false;
	}

	/**
	 * 重新按当前图片放到初始位置（换图、旋转后用）
	 */
	public void reset() {
		initialized = false;
		// Refits at once when the view has a size and a drawable. Otherwise initialized stays
		// false and onLayout or onDraw retries.
		fitToClipFrame();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// New bounds change the frame size, so the fit is redone.
		if (changed) {
			initialized = false;
		}
		if (!initialized) {
			fitToClipFrame();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Covers an image that was set after the last layout pass.
		if (!initialized) {
			fitToClipFrame();
		}
		super.onDraw(canvas);
	}

	/**
	 * 图片缩放到刚好盖满裁剪框并居中
	 */
	private void fitToClipFrame() {
		Drawable d = getDrawable();
		int width = getWidth();
		int height = getHeight();
		// Without a size or a drawable nothing is fitted and initialized stays false, so the
		// attempt repeats on the next layout or draw.
		if (d == null || width == 0 || height == 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// Drawables without an intrinsic size report -1 here, which would make the scale
		// meaningless.
		if (dw <= 0 || dh <= 0) {
			return;
		}
		int frameSize = width - horizontalPadding * 2;
		// The frame is centred vertically: a height of 1500 with a 1000-pixel frame gives 250.
		verticalPadding = (height - frameSize) / 2;

		// The larger ratio lets both sides cover the frame. A 2000×1000 image with a 1000 frame
		// gets max(0.5, 1.0) = 1.0, so it fills the frame's height and overhangs sideways.
		initScale = Math.max(frameSize * 1.0f / dw, frameSize * 1.0f / dh);
		scaleMatrix.reset();
		// Centre the unscaled image first, then scale about the view centre, so the image stays
		// centred.
		scaleMatrix.postTranslate((width - dw) / 2f, (height - dh) / 2f);
		scaleMatrix.postScale(initScale, initScale, width / 2f, height / 2f);
		setImageMatrix(scaleMatrix);
		initialized = true;
	}

	public float getScale() {
		scaleMatrix.getValues(matrixValues);
		// Only X is read. Every postScale here uses equal factors, so X and Y scale match.
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * On-screen bounds of the image: its intrinsic rect mapped through scaleMatrix. The rect is
	 * empty when there is no drawable.
	 */
	private RectF getMatrixRectF() {
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			scaleMatrix.mapRect(rect);
		}
		return rect;
	}

	/**
	 * 让图片边缘不进入裁剪框
	 */
	private void checkBorder() {
		RectF rect = getMatrixRectF();
		float deltaX = 0;
		float deltaY = 0;
		int width = getWidth();
		int height = getHeight();

		// Applies only when the image is at least as wide as the frame; then at most one side can
		// show a gap. With left at 60 and padding 40, deltaX is -20.
		if (rect.width() >= width - 2 * horizontalPadding) {
			if (rect.left > horizontalPadding) {
				deltaX = -rect.left + horizontalPadding;
			}
			if (rect.right < width - horizontalPadding) {
				deltaX = width - horizontalPadding - rect.right;
			}
		}
		// The same rule vertically, against verticalPadding.
		if (rect.height() >= height - 2 * verticalPadding) {
			if (rect.top > verticalPadding) {
				deltaY = -rect.top + verticalPadding;
			}
			if (rect.bottom < height - verticalPadding) {
				deltaY = height - verticalPadding - rect.bottom;
			}
		}
		scaleMatrix.postTranslate(deltaX, deltaY);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A double tap is consumed here. Every other event also reaches the scale detector and the
		// pan logic.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		scaleDetector.onTouchEvent(event);

		float x = 0, y = 0;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		// Averaging the pointers gives one reference point, so a two-finger drag pans by the
		// midpoint.
		x = x / pointerCount;
		y = y / pointerCount;
		// 手指数变了以后以新的中心点为起点
		if (pointerCount != lastPointerCount) {
			// Without this reset, the midpoint jump when a finger is added or lifted would show as
			// a sudden pan.
			lastX = x;
			lastY = y;
			lastPointerCount = pointerCount;
		}

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (getDrawable() != null) {
					// Pans by the change in the averaged point; during a pinch this runs alongside
					// the scaling.
					scaleMatrix.postTranslate(x - lastX, y - lastY);
					checkBorder();
					setImageMatrix(scaleMatrix);
				}
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Zeroing the count makes the next touch reset the reference point.
				lastPointerCount = 0;
				break;
		}
		// Always claims the event, so the view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * 截出裁剪框内的图像
	 */
	public Bitmap clip() {
		// Renders the whole view, matrix included, at its current size. The view must already be
		// laid out, because createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(canvas);
		int frameSize = getWidth() - 2 * horizontalPadding;
		// Crops the frame square at (horizontalPadding, verticalPadding), the same rectangle that
		// checkBorder keeps covered.
		return Bitmap.createBitmap(bitmap, horizontalPadding, verticalPadding, frameSize, frameSize);
	}
}

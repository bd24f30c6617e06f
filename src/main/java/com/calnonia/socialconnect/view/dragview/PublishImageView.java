/*
 * A grid cell view that shows one local or remote picture and can be nudged a short distance in
 * any of four directions, then animated back. loadImage fills the inner image view, marks GIF and
 * very tall or wide pictures with a badge, and derives the height-to-width rate; setLayout and the
 * setters store grid placement for the caller. Each move sets a direction flag and calls
 * animateTo, whose update callback keeps MotionState in step with the translation. A later move or
 * reset therefore starts from wherever the view was interrupted.
 */
package com.calnonia.socialconnect.view.dragview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.ImageSizeUtil;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.ImageLoader;

public class PublishImageView extends FrameLayout implements
		ValueAnimator.AnimatorUpdateListener {

	private int row;
	private int line;
	private int rowSum;
	private int imgWidth;
	private int imgHeight;
	private int imgLeft;
	private int imgTop;
	private int position;// 图片位置
	/**
	 * Height divided by width, kept by loadImage within 0.5 to 1 and otherwise set to 1.
	 */
	private float rate = 1f;
	private float maxRate;
	private String imagePath;
	private Context context;
	private int[] picSize = new int[2];// 图片宽与高
	private MotionState motion = new MotionState();
	private long duration = 200; // 动画执行单位时间
	/**
	 * Distance in pixels of each move, and also the length that takes one duration unit in
	 * computeDuration.
	 */
	private int throwSpace = 30;

	/**
	 * The running move; cancelled and replaced whenever a new move starts.
	 */
	private AnimatorSet animatorSet;
	private boolean animationRight;
	private boolean animationTop;
	private boolean animationLeft;
	private boolean animationBottom;
	private boolean needImgCache = true;
	private int parentWidth;
	/**
	 * imgView holds the picture; gifView is an overlay that shows a GIF or long-image badge.
	 */
	private final ImageView imgView, gifView;

	public PublishImageView(Context context) {
		this(context, null);
		this.context = context;
	}

	public PublishImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public PublishImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		View.inflate(context, R.layout.item_drag_publish, this);
		imgView = findViewById(R.id.img);
		gifView = findViewById(R.id.iv_gif);
	}

	/**
	 * Mirrors the translation of the current animation, so a new one can start from the live
	 * position rather than from the last target.
	 */
	class MotionState {
		float startX, startY;
		float endX, endY;
		float currentX, currentY;
		float fraction;

		/**
		 * Linear interpolation; e.g. start 0, end 30 and fraction 0.5 give current 15.
		 */
		void interpolate(float fraction) {
			this.fraction = fraction;
			currentX = startX + (endX - startX) * fraction;
			currentY = startY + (endY - startY) * fraction;
		}

		/**
		 * Scales the unit duration by the straight-line distance to travel, counted in throwSpace
		 * units: with 200 ms and 30 px, a full move from rest takes 200 ms and a return from 15 px
		 * away takes 100 ms. The result is truncated to int and is 0 when already at the target.
		 */
		int computeDuration(float destX, float destY) {
			double length = Math.sqrt(Math.pow(Math.abs(destX - currentX), 2)
					+ Math.pow(Math.abs(destY - currentY), 2));

			return (int) (duration * (length / throwSpace));
		}
	}

	private void animateToOrigin() {
		animateTo(0, 0, motion.computeDuration(0, 0));
	}

	/**
	 * Cancels any running set first, then records the current position as the new start, so the
	 * interpolation and both animators begin from the same point. Only the X animator reports
	 * updates; both share one duration, so its fraction serves for Y as well.
	 */
	private void animateTo(float x, float y, int duration) {
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "translationX",
				motion.currentX, x);
		animator1.setDuration(duration);
		animator1.addUpdateListener(this);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, "translationY",
				motion.currentY, y);
		animator2.setDuration(duration);

		if (animatorSet != null)
			animatorSet.cancel();
		motion.startX = motion.currentX;
		motion.startY = motion.currentY;
		motion.endX = x;
		motion.endY = y;
		animatorSet = new AnimatorSet();
		animatorSet.playTogether(animator1, animator2);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animatorSet.start();
	}

	public void resetAnimationBottom() {
		animationBottom = false;
		animateToOrigin();
	}

	public void resetAnimationLeft() {
		animationLeft = false;
		animateToOrigin();
	}

	public String getImagePath() {
		return imagePath;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public int getImgLeft() {
		return imgLeft;
	}

	public int getImgTop() {
		return imgTop;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public int getLine() {
		return line;
	}

	public float getMaxRate() {
		return maxRate;
	}

	public int getParentWidth() {
		return parentWidth;
	}

	public int[] getPicSize() {
		return picSize;
	}

	public int getPosition() {
		return position;
	}

	public float getRate() {
		return rate;
	}

	public int getRow() {
		return row;
	}

	public int getRowSum() {
		return rowSum;
	}

	public int getSpace() {
		return throwSpace;
	}

	public void resetAnimationRight() {
		animationRight = false;
		animateToOrigin();
	}

	public void resetAnimationTop() {
		animationTop = false;
		animateToOrigin();
	}

	/**
	 * Each set flag is cleared, and the reset in its block also clears the opposite flag, so with
	 * left and right both set only one return starts. Every path animates back to the origin.
	 */
	public void resetAllAnimations() {
		if (animationLeft) {
			animationLeft = false;
			resetAnimationRight();
		}
		if (animationTop) {
			animationTop = false;
			resetAnimationBottom();
		}
		if (animationRight) {
			animationRight = false;
			resetAnimationLeft();
		}
		if (animationBottom) {
			animationBottom = false;
			resetAnimationTop();
		}
	}

	/**
	 * Remote paths are expanded to a full URL. GIFs are decoded as a still bitmap through Glide,
	 * with caching set by needImgCache, and show the GIF badge; other pictures go through
	 * ImageLoader. An empty path only stores the path and leaves rate and badge unchanged.
	 */
	public void loadImage(String imagePath) {
		this.imagePath = imagePath;
		if (TextUtils.isEmpty(imagePath)) {
			return;
		}
		if (!ImageUrlUtil.isLocalPath(imagePath)) {
			String url = ImageUrlUtil.getFullUrl(imagePath);
			// indexOf > 0 matches the extension anywhere after the first character, in all-lower
			// or all-upper case only.
			if (url.indexOf(".gif") > 0 || url.indexOf(".GIF") > 0) {
				gifView.setVisibility(VISIBLE);
				gifView.setImageResource(R.drawable.icon_image_gif);
				try {
					RequestOptions options = new RequestOptions();
					options.skipMemoryCache(!needImgCache);
					options.diskCacheStrategy(needImgCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);

					// Integer.MIN_VALUE for both sizes asks Glide for the original size; the raw
					// SimpleTarget receives an Object, which the override casts and passes to the
					// Bitmap overload.
					Glide.with(context).asBitmap().load(url).apply(options).into(new SimpleTarget(Integer.MIN_VALUE, Integer.MIN_VALUE) {
						@Override
						public void onResourceReady(Object resource,
																				com.bumptech.glide.request.transition.Transition transition) {
							onResourceReady((Bitmap) resource, transition);
						}

						public void onResourceReady(Bitmap resource,
																				com.bumptech.glide.request.transition.Transition transition) {
							// Set when the decode finishes, which comes after the rate below has
							// been computed from the picSize held before.
							picSize[0] = resource.getWidth();
							picSize[1] = resource.getHeight();
							imgView.setImageBitmap(resource);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ImageLoader.getInstance().displayCached(context, imgView,
						url, needImgCache);
			}
		} else {
			if (imagePath.indexOf(".gif") > 0 || imagePath.indexOf(".GIF") > 0) {
				gifView.setVisibility(VISIBLE);
				gifView.setImageResource(R.drawable.icon_image_gif);
				try {
                    RequestOptions options = new RequestOptions();
                    options.skipMemoryCache(!needImgCache);
                    options.diskCacheStrategy(needImgCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);
					Glide.with(context).asBitmap().load(imagePath).apply(options).into(new SimpleTarget(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                        @Override
                        public void onResourceReady(Object resource,
                                                    com.bumptech.glide.request.transition.Transition transition) {
                            onResourceReady((Bitmap) resource, transition);
                        }

                        public void onResourceReady(Bitmap resource,
                                                    com.bumptech.glide.request.transition.Transition transition) {
                            imgView.setImageBitmap(resource);
                        }
                    });
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ImageLoader.getInstance().displayCached(context, imgView,
						imagePath, needImgCache);
			}
			// Local files have their size read here, before the rate is computed; the result may
			// replace the array, and the check below allows null.
			picSize = ImageSizeUtil.getImageSize(imagePath);
		}
		if (picSize != null && picSize.length > 1) {
            if (picSize[1] != 0 && picSize[0] != 0) {
                // Example: 600 wide by 900 high gives 1.5.
                rate = picSize[1] / (1f * picSize[0]);
            }else {
                rate = 1f;
            }
		}

		// Pictures more than 2.5 times taller than wide, or less than a quarter as tall, get the
		// long-image badge; e.g. 300 by 900 gives rate 3.
		if (rate > 2.5f || rate < 0.25f) {
			gifView.setVisibility(VISIBLE);
			gifView.setImageResource(R.drawable.icon_image_long);
		}

		// Rates of 1.5, 3 or 0.3 become 1, while 0.6 stays.
		if (rate > 1f || rate < 0.5f) {
			rate = 1f;
		}
	}

	public boolean isAnimationBottom() {
		return animationBottom;
	}

	public boolean isAnimationLeft() {
		return animationLeft;
	}

	public boolean isAnimationRight() {
		return animationRight;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		// Updates the current point from which the next move's start and duration are computed.
		float fraction = valueAnimator.getAnimatedFraction();
		motion.interpolate(fraction);
	}

	public boolean isAnimationTop() {
		return animationTop;
	}

	/**
	 * Moves down by throwSpace; the flag stays set until a reset or a setter clears it.
	 */
	public void moveToBottom() {
		animationBottom = true;
		animateTo(0, throwSpace, motion.computeDuration(0, throwSpace));
	}

	/**
	 * Stores grid placement only; nothing is laid out or redrawn here.
	 */
	public void setLayout(int row, int line, int rowSum, int imgWidth,
			int imgHeight, int imgLeft, int imgTop, int position) {
		this.row = row;
		this.line = line;
		this.rowSum = rowSum;
		this.imgWidth = imgWidth;
		this.imgHeight = imgHeight;
		this.imgLeft = imgLeft;
		this.imgTop = imgTop;
		this.position = position;
	}

	public void moveToLeft() {
		animationLeft = true;
		animateTo(-throwSpace, 0, motion.computeDuration(-throwSpace, 0));
	}

	public void setAnimationBottom(boolean animationBottom) {
		this.animationBottom = animationBottom;
	}

	public void setAnimationLeft(boolean animationLeft) {
		this.animationLeft = animationLeft;
	}

	public void setAnimationRight(boolean animationRight) {
		this.animationRight = animationRight;
	}

	public void setAnimationTop(boolean animationTop) {
		this.animationTop = animationTop;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImgAlpha(int alpha) {
		imgView.setImageAlpha(alpha);
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public void setImgLeft(int imgLeft) {
		this.imgLeft = imgLeft;
	}

	public void setImgTop(int imgTop) {
		this.imgTop = imgTop;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public void setLine(int line) {
		this.line = line;
	}

	public void setMaxRate(float maxRate) {
		this.maxRate = maxRate;
	}

	/**
	 * Affects only later loadImage calls.
	 */
	public void setNeedImgCache(boolean needImgCache) {
		this.needImgCache = needImgCache;
	}

	public void setParentWidth(int parentWidth) {
		this.parentWidth = parentWidth;
	}

	/**
	 * Stores the caller's array itself; loadImage writes into it for remote GIFs and may replace
	 * it for local files.
	 */
	public void setPicSize(int[] picSize) {
		this.picSize = picSize;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public void setRowSum(int rowSum) {
		this.rowSum = rowSum;
	}

	/**
	 * Changes both the move distance and the distance that computeDuration treats as one duration
	 * unit.
	 */
	public void setSpace(int space) {
		this.throwSpace = space;
	}

	public void moveToRight() {
		animationRight = true;
		animateTo(throwSpace, 0, motion.computeDuration(throwSpace, 0));
	}

	@Override
	public String toString() {
		return "PublishImageView{" + "row=" + row + ", line=" + line
				+ ", rowSum=" + rowSum + ", imgWidth=" + imgWidth
				+ ", imgHeight=" + imgHeight + ", imgLeft=" + imgLeft
				+ ", imgTop=" + imgTop + ", position=" + position + ", rate="
				+ rate + ", maxRate=" + maxRate + ", imagePath='" + imagePath
				+ '\'' + '}';
	}

	public void moveToTop() {
		animationTop = true;
		animateTo(0, -throwSpace, motion.computeDuration(0, -throwSpace));
	}

}

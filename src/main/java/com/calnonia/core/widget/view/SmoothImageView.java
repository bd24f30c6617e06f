/*
 * Animates an image between a thumbnail rectangle given through setTargetRect and a centred fit
 * inside the view, over a black background whose alpha follows the animation. transformIn or
 * transformOut only sets the mode and a pending-update flag and invalidates. The next onDraw
 * builds a TransformState (start, end and current rectangles plus two scales), draws the first
 * frame from the start or end state, then starts a 250 ms ValueAnimator whose updates interpolate
 * the current rectangle, scale and alpha and redraw. OnTransformListener hears when each animation
 * ends, and hears code 99 once, about 350 ms after the first draw.
 */
package com.calnonia.core.widget.view;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

/**
 * 动画ImageView
 */
public class SmoothImageView extends ImageView {

    /**
     * Start, end and current geometry; stays null until prepareTransform runs with a drawable and
     * a non-zero view size, and every drawing path checks for null.
     */
    private TransformState transformState;

    /**
     * Replaced on every start; a run still in progress is cancelled first.
     */
    private ValueAnimator transformAnimator;

    /**
     * Thumbnail size in pixels from setTargetRect; it becomes the start rectangle size and the
     * numerator of fitScale.
     */
    private int targetWidth;
    private int targetHeight;
    /**
     * Thumbnail position copied into startRect.left and startRect.top.
     */
    private int originalLeft;
    private int originalTop;
    /**
     * Clip offset for the start state: a value of zero or less trims the bottom of the clip, a
     * positive value trims the top (see onDraw).
     */
    private int originalChangeHeight;

    // 变换模式，0 原始、1转入、2转出
    private int transformMode = 0;

    /**
     * Fills the whole canvas; its alpha is imageAlpha during a transform and 255 otherwise.
     */
    private Paint bgPaint;
    private final int backgroundColor = Color.BLACK;
    /**
     * Background alpha in 0..255, read from the animator's "alpha" holder, so it rises on entry
     * and falls on exit.
     */
    private int imageAlpha = 0;

    /**
     * Reused for each transformed frame: getBmpMatrix fills it and onDraw concatenates it onto the
     * canvas.
     */
    private Matrix drawMatrix;

    private OnTransformListener transformListener;

    /**
     * Tells the next onDraw to prepare state, draw the first frame from the start or end state and
     * start the animator; onDraw clears it after that frame.
     */
    private boolean needsUpdate = false;
    /**
     * Keeps the delayed completion callback one-shot; nothing in this class sets it back to true.
     */
    protected boolean completionPending = true;
    protected boolean transformFinished = false;

    /**
     * Drawable seen by the last prepareTransform; onDraw compares its bounds width with the
     * current drawable's to detect a new image.
     */
    private Drawable lastDrawable;

    public SmoothImageView(Context context) {
        super(context);
        initPaint();
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SmoothImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public void setOnTransformListener(OnTransformListener transformListener) {
        this.transformListener = transformListener;
    }

    /**
     * 计算图片缩放后的变换矩阵
     */
    private void getBmpMatrix() {
        if (getDrawable() == null) {
            return;
        }
        if (transformState == null) {
            return;
        }
        // setScale replaces the whole matrix, so no reset is needed; the translate then puts the
        // scaled drawable's centre on the centre of currentRect. Example: 200x100 bounds at scale
        // 2 in a 300x300 rect gives a translate of (-(200-150), -(100-150)) = (-50, 50).
        this.drawMatrix.setScale(transformState.currentScale, transformState.currentScale);
        this.drawMatrix.postTranslate(
                -(transformState.currentScale * getDrawableWidth() / 2 - transformState.currentRect.width / 2),
                -(transformState.currentScale * getDrawableHeight() / 2 - transformState.currentRect.height / 2));
    }

    /**
     * 计算图片居中显示的矩阵
     */
    private void getCenterCropMatrix() {
        if (getDrawable() == null) {
            return;
        }

        float tempScaled;

        float dx;
        float dy;

        // The larger ratio is kept so the scaled drawable covers the whole target (centre crop)
        // and is then centred. Example: target 100x100, intrinsic 200x100 gives ratios 0.5 and 1,
        // scale 1, dx = 50 - 100 = -50, dy = 0.
        float scaleWidth = (float) targetWidth / getDrawable().getIntrinsicWidth();
        float scaleHeight = (float) targetHeight / getDrawable().getIntrinsicHeight();


        if (scaleWidth > scaleHeight) {
            tempScaled = scaleWidth;
        } else {
            tempScaled = scaleHeight;
        }

        drawMatrix.reset();
        drawMatrix.setScale(tempScaled, tempScaled);
        dx = targetWidth / 2 - tempScaled * getDrawable().getIntrinsicWidth() / 2;
        dy = targetHeight / 2 - tempScaled * getDrawable().getIntrinsicHeight() / 2;
        drawMatrix.postTranslate(dx, dy);

    }

    /**
     * Sizes come from the drawable's current bounds rather than its intrinsic size, and are 0 when
     * there is no drawable.
     */
    private int getDrawableHeight() {
        return measureBoundsHeight(getDrawable());
    }

    private int getDrawableWidth() {
        return measureBoundsWidth(getDrawable());
    }

    private void initPaint() {
        drawMatrix = new Matrix();

        bgPaint = new Paint();
        bgPaint.setColor(backgroundColor);
        bgPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置缩略图的坐标及大小
     *
     * @param width        宽
     * @param height       高
     * @param left         Location数组的第一个参数，表示左边坐标
     * @param top          Location数组的第二个参数，表示上面坐标
     * @param changeHeight 表示高度改变后的值，用于放大和缩小动画的过程中的裁剪
     */
    public void setTargetRect(int width, int height, int left, int top, int changeHeight) {
        // Only stores the values; prepareTransform copies them into startRect, and only when no
        // state exists yet or the image changed.
        this.targetWidth = width;
        this.targetHeight = height;
        this.originalLeft = left;
        this.originalTop = top;
        this.originalChangeHeight = changeHeight;


    }

    /**
     * 初始化动画所需数据
     */
    private void prepareTransform() {

        if (getDrawable() == null) {
            return;
        }
        // Recorded even when the method returns early below, so onDraw's change check always
        // compares against the latest drawable.
        lastDrawable = getDrawable();
        // An existing state is reused unless onDraw has flagged an image change.
        if (transformState != null && !transformState.imageChanged) {
            return;
        }
        // The end rectangle and fillScale need the laid-out view size; until then the state stays
        // null and onDraw falls back to plain ImageView drawing.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        if (transformState == null) {
            transformState = new TransformState();
        }
        transformState.imageChanged = false;

        int tDrawableW = measureBoundsWidth(getDrawable());
        int tDrawableH = measureBoundsHeight(getDrawable());

        // fitScale is the larger thumbnail-to-drawable ratio, so the start frame covers the
        // thumbnail. Example: thumbnail 100x100, drawable 400x200 gives 0.25 and 0.5, so 0.5.
        float scaleX = targetWidth / (float) tDrawableW;
        float scaleY = targetHeight / (float) tDrawableH;
        transformState.fitScale = (scaleX > scaleY) ? scaleX : scaleY;
        // fillScale is the smaller view-to-drawable ratio, so the whole image fits. Example: view
        // 1080x1920, drawable 400x200 gives 2.7 and 9.6, so 2.7.
        scaleX = getWidth() / (float) tDrawableW;
        scaleY = getHeight() / (float) tDrawableH;
        transformState.fillScale = (scaleX < scaleY) ? scaleX : scaleY;

        app.logging.Logger.errorTagged("scale", transformState.fitScale + "   " + transformState.fillScale);

        transformState.startRect = new TransformRect();
        transformState.startRect.left = originalLeft;
        transformState.startRect.top = originalTop;
        transformState.startRect.width = targetWidth;
        transformState.startRect.height = targetHeight;
        transformState.startRect.changeHeight = originalChangeHeight;

        // The end rectangle is the fitted image centred in the view; with the numbers above it is
        // 1080x540 at left 0, top (1920-540)/2 = 690, and its changeHeight stays 0.
        transformState.endRect = new TransformRect();
        float endWidth = tDrawableW * transformState.fillScale;
        float endHeight = tDrawableH * transformState.fillScale;
        transformState.endRect.left = (getWidth() - endWidth) / 2.0f;
        transformState.endRect.top = (getHeight() - endHeight) / 2.0f;
        transformState.endRect.width = endWidth;
        transformState.endRect.height = endHeight;

        // Placeholder only; onDraw replaces it with a clone of the start or end rectangle before
        // the first frame.
        transformState.currentRect = new TransformRect();
    }

    private void startTransformAnimation(final int mode) {
        if (transformState == null) {
            return;
        }
        if (transformAnimator != null && transformAnimator.isRunning()) {
            transformAnimator.cancel();
            transformMode = mode;
        }
        transformAnimator = new ValueAnimator();
        transformAnimator.setDuration(250);
        //设置一个AccelerateDecelerateInterpolator
        transformAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Mode 1 runs start to end; any other mode runs end to start. The holders are named so the
        // alpha can be read by name; the geometry is computed from the fraction in the update
        // listener.
        if (mode == 1) {
            PropertyValuesHolder pvhScale = PropertyValuesHolder.ofFloat("scale", transformState.fitScale,
                    transformState.fillScale);
            PropertyValuesHolder pvhLeft = PropertyValuesHolder.ofFloat("left", transformState.startRect.left,
                    transformState.endRect.left);
            PropertyValuesHolder pvhTop = PropertyValuesHolder.ofFloat("top", transformState.startRect.top,
                    transformState.endRect.top);
            PropertyValuesHolder pvhWidth = PropertyValuesHolder.ofFloat("width", transformState.startRect.width,
                    transformState.endRect.width);
            PropertyValuesHolder pvhHeight = PropertyValuesHolder.ofFloat("height", transformState.startRect.height,
                    transformState.endRect.height);
            // changeHeight animates to or from 0, matching endRect.changeHeight, which is never
            // set.
            PropertyValuesHolder pvhChangeHeight = PropertyValuesHolder.ofFloat("changeHeight",
                    transformState.startRect.changeHeight, 0);
            PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofInt("alpha", 0, 255);

            transformAnimator.setValues(pvhScale, pvhLeft, pvhTop, pvhWidth, pvhHeight, pvhAlpha, pvhChangeHeight);
        } else {
            PropertyValuesHolder pvhScale = PropertyValuesHolder.ofFloat("scale", transformState.fillScale,
                    transformState.fitScale);
            PropertyValuesHolder pvhLeft = PropertyValuesHolder.ofFloat("left", transformState.endRect.left,
                    transformState.startRect.left);
            PropertyValuesHolder pvhTop = PropertyValuesHolder.ofFloat("top", transformState.endRect.top,
                    transformState.startRect.top);
            PropertyValuesHolder pvhWidth = PropertyValuesHolder.ofFloat("width", transformState.endRect.width,
                    transformState.startRect.width);
            PropertyValuesHolder pvhHeight = PropertyValuesHolder.ofFloat("height", transformState.endRect.height,
                    transformState.startRect.height);
            PropertyValuesHolder pvhChangeHeight = PropertyValuesHolder.ofFloat("changeHeight", 0,
                    transformState.startRect.changeHeight);
            PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofInt("alpha", 255, 0);

            transformAnimator.setValues(pvhScale, pvhLeft, pvhTop, pvhWidth, pvhHeight, pvhAlpha, pvhChangeHeight);
        }
        //属性值换算：用时间流逝的百分比换算当前属性值
        transformAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public synchronized void onAnimationUpdate(ValueAnimator animation) {

                // getAnimatedFraction already includes the accelerate-decelerate easing, so each
                // value moves along that curve. Example: at fraction 0.5 on entry, currentScale is
                // halfway between fitScale and fillScale.
                if (mode == 1) {
                    transformState.currentScale = transformState.fitScale
                            + (transformState.fillScale - transformState.fitScale) * animation.getAnimatedFraction();

                    transformState.currentRect.left = transformState.startRect.left
                            + (transformState.endRect.left - transformState.startRect.left)
                            * animation.getAnimatedFraction();
                    transformState.currentRect.top = transformState.startRect.top
                            + (transformState.endRect.top - transformState.startRect.top)
                            * animation.getAnimatedFraction();
                    transformState.currentRect.width = transformState.startRect.width
                            + (transformState.endRect.width - transformState.startRect.width)
                            * animation.getAnimatedFraction();
                    transformState.currentRect.height = transformState.startRect.height
                            + (transformState.endRect.height - transformState.startRect.height)
                            * animation.getAnimatedFraction();
                    transformState.currentRect.changeHeight = transformState.startRect.changeHeight
                            + (transformState.endRect.changeHeight - transformState.startRect.changeHeight)
                            * animation.getAnimatedFraction();
                } else {
                    transformState.currentScale = transformState.fillScale
                            + (transformState.fitScale - transformState.fillScale) * animation.getAnimatedFraction();

                    transformState.currentRect.left = transformState.endRect.left
                            + (transformState.startRect.left - transformState.endRect.left)
                            * animation.getAnimatedFraction();
                    transformState.currentRect.top = transformState.endRect.top
                            + (transformState.startRect.top - transformState.endRect.top)
                            * animation.getAnimatedFraction();
                    transformState.currentRect.width = transformState.endRect.width
                            + (transformState.startRect.width - transformState.endRect.width)
                            * animation.getAnimatedFraction();
                    transformState.currentRect.height = transformState.endRect.height
                            + (transformState.startRect.height - transformState.endRect.height)
                            * animation.getAnimatedFraction();
                    transformState.currentRect.changeHeight = transformState.endRect.changeHeight
                            + (transformState.startRect.changeHeight - transformState.endRect.changeHeight)
                            * animation.getAnimatedFraction();
                }

                // Read as Integer because the alpha holder was built with ofInt.
                imageAlpha = (Integer) animation.getAnimatedValue("alpha");

                // The context must be an Activity, or the cast below throws ClassCastException;
                // the decor view is invalidated as well as this view.
                invalidate();

                ((Activity) getContext()).getWindow().getDecorView().invalidate();

            }
        });
        transformAnimator.addListener(new ValueAnimator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only entry resets the mode to 0, so later frames use the plain ImageView path.
                // After exit the mode stays 2 and the final start-state frame keeps being drawn
                // through the transform path.
                if (mode == 1) {
                    transformMode = 0;
                }

                // The listener gets the mode this animation ran with.
                if (transformListener != null) {
                    transformListener.onTransformComplete(mode);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        transformAnimator.start();
    }

    /**
     * 开始转入动画
     */
    public void transformIn() {
        // Nothing animates yet; the next onDraw prepares the state and starts the animation.
        transformMode = 1;
        needsUpdate = true;
        invalidate();
    }

    /**
     * 开始转出动画
     */
    public boolean transformOut() {
        // Returns false while the mode is still 1, that is, before the entry animation has ended;
        // otherwise it requests the exit and returns true.
        if (transformMode == 1) {
            return false;
        }
        transformMode = 2;
        needsUpdate = true;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first draw schedules the one-shot 99 callback.
        postCompletion();
        // Without a drawable, the view retries every 100 ms by posting invalidations.
        if (getDrawable() == null || (!(getDrawable() instanceof Drawable) && !(getDrawable() instanceof NinePatchDrawable))) {
            postInvalidateDelayed(100);
            return;
        }
        if ((transformMode == 1 || transformMode == 2)) {
            if (needsUpdate) {
                prepareTransform();
            }
            // If the bounds width differs from the drawable last prepared, the state is marked
            // changed and rebuilt so scales and rectangles match the new image.
            if (measureBoundsWidth(lastDrawable) != getDrawableWidth()) {
                app.logging.Logger.errorTagged("ss", "图片换了");
                if (transformState != null) {
                    transformState.imageChanged = true;
                }
                prepareTransform();
            }
            // Before layout there is no state, so the image is drawn normally.
            if (transformState == null) {
                super.onDraw(canvas);
                return;
            }
            // The first frame of a request snaps to the start or end state, so nothing jumps
            // before the animator's first update.
            if (needsUpdate) {
                if (transformMode == 1) {
                    transformState.useStartState();
                } else {
                    transformState.useEndState();
                }
            }

            bgPaint.setAlpha(imageAlpha);
            canvas.drawPaint(bgPaint);

            // Saving and restoring keeps the translate, clip and matrix out of any later drawing
            // on this canvas.
            int saveCount = canvas.getSaveCount();
            canvas.save();
            getBmpMatrix();
            // The clip and matrix that follow are in the current rectangle's frame. Example:
            // height 100 with changeHeight -20 clips rows 0..80, while changeHeight 20 clips rows
            // 20..100.
            canvas.translate(transformState.currentRect.left, transformState.currentRect.top);
            //在画布高度改变的情况下，用真实高度加裁剪区域来修正绘制区域
            if (transformState.currentRect.changeHeight <= 0) {
                //以左上角作为参照依据裁剪
                canvas.clipRect(0, 0, transformState.currentRect.width,
                        transformState.currentRect.height + transformState.currentRect.changeHeight);
            } else {
                //以左下角作为参照依据裁剪
                canvas.clipRect(0, transformState.currentRect.changeHeight, transformState.currentRect.width,
                        transformState.currentRect.height);
            }

            //把矩阵设置给画布
            canvas.concat(drawMatrix);
            // Draws the drawable in its own bounds, mapped through drawMatrix.
            getDrawable().draw(canvas);
            canvas.restoreToCount(saveCount);

            // The animator starts only after this first frame; clearing the flag makes later
            // frames simply draw the state the animator updates.
            if (needsUpdate) {
                needsUpdate = false;
                startTransformAnimation(transformMode);
            }

        } else {
            // When idle, the view draws opaque black and then the standard ImageView content.
            bgPaint.setAlpha(255);
            canvas.drawPaint(bgPaint);
            super.onDraw(canvas);
        }

    }

    /**
     * About 350 ms after the first draw, this sets transformFinished, reports 99 to the listener
     * and redraws.
     */
    private void postCompletion() {
        if (completionPending) {
            completionPending = false;

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    transformFinished = true;

                    if (transformListener != null) {
                        transformListener.onTransformComplete(99);
                    }
                    invalidate();

                }
            }, 350);
        }
    }

    private int measureBoundsHeight(Drawable drawable) {
        if (drawable == null) {
            return 0;
        }
        // Bounds height, or 0 for a null drawable.
        return drawable.getBounds().bottom - drawable.getBounds().top;
    }

    private int measureBoundsWidth(Drawable drawable) {
        if (drawable == null) {
            return 0;
        }
        return drawable.getBounds().right - drawable.getBounds().left;
    }

    /**
     * 内部处理状态的Rect
     *
     */
    private class TransformState {
        /**
         * The start rectangle is the thumbnail, the end rectangle is the centred fit, and the
         * current rectangle is what onDraw clips and translates to.
         */
        TransformRect startRect;
        TransformRect endRect;
        TransformRect currentRect;
        float fillScale;
        float fitScale;
        float currentScale;
        /**
         * Set by onDraw when the image changes and cleared by prepareTransform.
         */
        boolean imageChanged;

        public TransformState() {
        }

        /**
         * 使用初始状态进行绘制
         */
        void useStartState() {
            currentScale = fitScale;
            try {
                // The clone keeps animator writes to currentRect from changing startRect; all
                // fields are floats, so the shallow copy is complete. TransformRect implements
                // Cloneable, so the catch is not expected to run.
                currentRect = (TransformRect) startRect.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        /**
         * 使用结束状态进行绘制
         */
        void useEndState() {
            currentScale = fillScale;
            try {
                currentRect = (TransformRect) endRect.clone();

            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The mode is 1 or 2 when an animation ends, and 99 from the delayed first-draw callback.
     */
    public interface OnTransformListener {
        /**
         * 当动画完成时被调用
         *
         * @param mode 变换动画模式， 0 原始、1转入、2转出
         */
        void onTransformComplete(int mode);
    }

    /**
     * A float rectangle plus changeHeight, the clip offset applied in onDraw.
     */
    private class TransformRect implements Cloneable {
        float left;
        float top;
        float width;
        float height;
        float changeHeight;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public String toString() {
            return "[left:" + left + " top:" + top + " width:" + width + " height:" + height
                    + " changeHeight:" + changeHeight + "]";
        }
    }
}

/*
 * Draws a rounded grey track and a rounded fill whose width follows shownProgress. setProgress
 * only stores the clamped target and does not redraw. Nothing changes on screen until
 * resetProgress runs a 600 ms animation of shownProgress from 0 up to that target, invalidating on
 * every frame. To show a new value, call setProgress first and then resetProgress.
 */
package com.calnonia.socialconnect.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 亲密度进度条：圆角底槽上按百分比填充。setProgress 设目标值，resetProgress 从 0 动画填到目标值。
 */
public class MyHeartPointProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Target value in the range 0-100; animations read it only when resetProgress starts them.
     */
    private int progress;
    /**
     * The value actually drawn, in the same 0-100 units, written by the animator's update
     * listener.
     */
    private float shownProgress;
    private ValueAnimator animator;

    public MyHeartPointProgressBar(Context context) {
        super(context);
        init();
    }

    public MyHeartPointProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        trackPaint.setColor(0xFFDFDFDF);
        fillPaint.setColor(0xFFFF6F6F);
    }

    /**
     * @param progress 0-100
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
    }

    public void resetProgress() {
        // Cancels the running animation first, so two animators never write shownProgress at the
        // same time.
        if (animator != null) {
            animator.cancel();
        }
        // With a target of 0 the animation runs from 0 to 0, which leaves the fill hidden.
        animator = ValueAnimator.ofFloat(0f, progress);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height makes both ends of the track and the fill
        // semicircular.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // At 0 no fill is drawn, so only the track shows.
        if (shownProgress > 0) {
            // For example, a width of 300 and a shownProgress of 40 give a fill right edge of 300
            // * 40 / 100 = 120.
            rect.set(0, 0, getWidth() * shownProgress / 100f, getHeight());
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
        }
    }
}

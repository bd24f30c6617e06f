/*
 * Draws a toggle switch itself on top of CompoundButton's checked state: progress runs from 0
 * (off) to 1 (on) and drives both the track colour and the thumb position in onDraw. setChecked
 * animates progress whenever the state actually changes. setCheckedNoEvent detaches the superclass
 * listener around that call, so the change is silent, which is why the listener is also kept in a
 * field. setCheckedImmediatelyNoEvent then cancels the animation and jumps progress to its end
 * value.
 */
package com.calnonia.core.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换，切换时滑块有动画并回调 OnCheckedChangeListener。
 * setCheckedNoEvent / setCheckedImmediatelyNoEvent 只改状态不回调（后者不做动画）。
 */
public class SwitchButton extends CompoundButton {

    /**
     * Colours are packed ARGB; onDraw blends the track from COLOR_OFF to COLOR_ON by progress.
     */
    private static final int COLOR_ON = 0xff3c9cff;
    private static final int COLOR_OFF = 0xffe0e0e0;
    private static final int COLOR_THUMB = 0xffffffff;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /** 滑块位置，0 关 ~ 1 开 */
    private float progress;
    private ValueAnimator animator;
    /**
     * A copy of the listener passed to setOnCheckedChangeListener, kept because setCheckedNoEvent
     * must restore it after clearing it on the superclass.
     */
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clickable so that CompoundButton's click toggling runs; the button drawable is removed
        // because onDraw paints everything.
        setClickable(true);
        setButtonDrawable(null);
        // Starts at the end position for the initial state, so the first frame shows no motion.
        progress = isChecked() ? 1 : 0;
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setChecked(boolean checked) {
        // Compared before super.setChecked changes the state, so the animation runs only on a real
        // change; setting the same state again does nothing visible.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed) {
            animateTo(checked ? 1 : 0);
        }
    }

    /** 改变状态（带动画）但不回调监听 */
    public void setCheckedNoEvent(boolean checked) {
        // The superclass fires its listener inside setChecked, so the listener is cleared for that
        // one call and restored right after.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }

    /** 改变状态，不做动画也不回调监听 */
    public void setCheckedImmediatelyNoEvent(boolean checked) {
        // Goes through setCheckedNoEvent, which may start an animator; cancelling it and writing
        // progress directly skips the motion.
        setCheckedNoEvent(checked);
        if (animator != null) {
            animator.cancel();
        }
        progress = checked ? 1 : 0;
        invalidate();
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // With no width yet, before layout, there is nothing visible to animate, so the end value
        // is applied at once.
        if (getWidth() == 0) {
            progress = target;
            invalidate();
            return;
        }
        // Starts from the current progress, so reversing mid-way continues from where the thumb is
        // rather than jumping.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 51×31dp plus padding; resolveSize caps this to an at-most parent size or
        // replaces it with an exact one.
        int w = resolveSize((int) (51 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (31 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        // Track height is capped at width / 1.6 and centred vertically; for example, a 102×80
        // content area gives a 63.75px track.
        float trackH = Math.min(h, w / 1.6f);
        float trackTop = top + (h - trackH) / 2;
        float r = trackH / 2;
        rect.set(left, trackTop, left + w, trackTop + trackH);
        paint.setColor(blend(COLOR_OFF, COLOR_ON, progress));
        if (!isEnabled()) {
            // Only the track is dimmed, because setColor for the thumb replaces this alpha with
            // the colour's own alpha.
            paint.setAlpha(120);
        }
        canvas.drawRoundRect(rect, r, r, paint);
        // The thumb is inset from the track edge by at least 2px, or by trackH / 15 on larger
        // tracks.
        float inset = Math.max(2, trackH / 15);
        float thumbR = r - inset;
        // The thumb centre moves from left + r at progress 0 to left + w − r at 1, so the thumb
        // stays inside the rounded ends.
        float cx = left + r + (w - 2 * r) * progress;
        paint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, trackTop + r, thumbR, paint);
    }

    /**
     * Interpolates each 8-bit ARGB channel linearly and truncates the result; t = 0.5 between
     * channel values 0 and 255 gives 127.
     */
    private static int blend(int from, int to, float t) {
        int a = (int) (((from >>> 24) & 0xff) + (((to >>> 24) & 0xff) - ((from >>> 24) & 0xff)) * t);
        int r = (int) (((from >> 16) & 0xff) + (((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * t);
        int g = (int) (((from >> 8) & 0xff) + (((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * t);
        int b = (int) ((from & 0xff) + ((to & 0xff) - (from & 0xff)) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}

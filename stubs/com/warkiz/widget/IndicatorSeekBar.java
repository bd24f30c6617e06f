// Stand-in for IndicatorSeekBar (com.warkiz.widget.IndicatorSeekBar): a horizontal seek bar over a float range
// [min, max] with a drawable thumb, a progress track and a background track; tickCount > 1 snaps to evenly spaced
// ticks. Built in code through with(context)...build() or inflated from a layout.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * This bar draws no indicator bubble and no thumb text, whatever the Builder asks for. The real
 * IndicatorSeekBar can show both.
 */
public class IndicatorSeekBar extends View {
    private float min = 0;
    private float max = 100;
    private float progress = 0;
    private int tickCount = 0;
    private boolean progressValueFloat;
    private boolean seekSmoothly;
    private boolean onlyThumbDraggable;
    private boolean userSeekable = true;
    private Drawable thumbDrawable;
    private int trackProgressColor = Color.parseColor("#FF4081");
    private int trackProgressSize;
    private int trackBackgroundColor = Color.parseColor("#D7D7D7");
    private int trackBackgroundSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekChangeListener listener;
    private boolean tracking;

    public IndicatorSeekBar(Context context) {
        this(context, (AttributeSet) null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs is passed on to View, but no IndicatorSeekBar attributes are read from it. A bar
     * inflated from a layout therefore keeps the defaults: a range of 0 to 100, no ticks and no
     * thumb drawable. The library reads these from its isb_ styleable attributes.
     */
    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float d = context.getResources().getDisplayMetrics().density;
        trackProgressSize = Math.round(2 * d);
        trackBackgroundSize = Math.round(2 * d);
    }

    IndicatorSeekBar(Builder builder) {
        this(builder.context);
        min = builder.min;
        max = builder.max;
        progress = clamp(builder.progress);
        tickCount = builder.tickCount;
        // progressValueFloat is copied here, but nothing in this bar reads it.
        progressValueFloat = builder.progressValueFloat;
        seekSmoothly = builder.seekSmoothly;
        onlyThumbDraggable = builder.onlyThumbDraggable;
        thumbDrawable = builder.thumbDrawable;
        float d = builder.context.getResources().getDisplayMetrics().density;
        if (builder.trackProgressColor != null) trackProgressColor = builder.trackProgressColor;
        if (builder.trackProgressSize >= 0) trackProgressSize = Math.round(builder.trackProgressSize * d);
        if (builder.trackBackgroundColor != null) trackBackgroundColor = builder.trackBackgroundColor;
        if (builder.trackBackgroundSize >= 0) trackBackgroundSize = Math.round(builder.trackBackgroundSize * d);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float snap(float value) {
        if (tickCount > 1 && max > min) {
            float step = (max - min) / (tickCount - 1);
            value = min + Math.round((value - min) / step) * step;
        }
        return clamp(value);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public synchronized void setProgress(float progress) {
        float last = this.progress;
        this.progress = snap(progress);
        // like the library, a change made in code is reported to onSeeking too (fromUser false)
        if (this.progress != last) report(false);
        invalidate();
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public synchronized float getProgressFloat() {
        return progress;
    }

    public synchronized void setMax(float max) {
        this.max = Math.max(min, max);
        progress = clamp(progress);
        invalidate();
    }

    public float getMax() {
        return max;
    }

    public synchronized void setMin(float min) {
        this.min = Math.min(min, max);
        progress = clamp(progress);
        invalidate();
    }

    public float getMin() {
        return min;
    }

    public void setThumbDrawable(Drawable drawable) {
        this.thumbDrawable = drawable;
        requestLayout();
        invalidate();
    }

    public void setUserSeekable(boolean seekable) {
        this.userSeekable = seekable;
    }

    private int thumbSize() {
        if (thumbDrawable != null && thumbDrawable.getIntrinsicWidth() > 0) return thumbDrawable.getIntrinsicWidth();
        return Math.round(14 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = Math.max(thumbSize(), Math.max(trackProgressSize, trackBackgroundSize)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    private float trackStart() {
        return getPaddingLeft() + thumbSize() / 2f;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbSize() / 2f;
    }

    private float thumbX() {
        float ratio = max > min ? (progress - min) / (max - min) : 0;
        return trackStart() + ratio * (trackEnd() - trackStart());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float x = thumbX();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(trackBackgroundColor);
        paint.setStrokeWidth(trackBackgroundSize);
        canvas.drawLine(x, cy, trackEnd(), cy, paint);
        paint.setColor(trackProgressColor);
        paint.setStrokeWidth(trackProgressSize);
        canvas.drawLine(trackStart(), cy, x, cy, paint);
        int size = thumbSize();
        if (thumbDrawable != null) {
            int w = thumbDrawable.getIntrinsicWidth() > 0 ? thumbDrawable.getIntrinsicWidth() : size;
            int h = thumbDrawable.getIntrinsicHeight() > 0 ? thumbDrawable.getIntrinsicHeight() : size;
            thumbDrawable.setBounds(Math.round(x - w / 2f), Math.round(cy - h / 2f), Math.round(x + w / 2f), Math.round(cy + h / 2f));
            thumbDrawable.draw(canvas);
        } else {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, cy, size / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!userSeekable || !isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onlyThumbDraggable && Math.abs(event.getX() - thumbX()) > thumbSize()) return false;
                tracking = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    if (tickCount > 1) {
                        progress = snap(progress);
                        report(true);
                    }
                    if (listener != null) listener.onStopTrackingTouch(this);
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void seekTo(float x) {
        float width = trackEnd() - trackStart();
        float ratio = width <= 0 ? 0 : (x - trackStart()) / width;
        float value = clamp(min + ratio * (max - min));
        float newProgress = seekSmoothly ? value : snap(value);
        if (newProgress != progress) {
            progress = newProgress;
            report(true);
            invalidate();
        }
    }

    private void report(boolean fromUser) {
        if (listener == null) return;
        SeekParams params = new SeekParams(this);
        params.progress = getProgress();
        params.progressFloat = progress;
        params.fromUser = fromUser;
        listener.onSeeking(params);
    }

    public static class Builder {
        final Context context;
        float min = 0;
        float max = 100;
        float progress = 0;
        int tickCount = 0;
        boolean progressValueFloat;
        boolean seekSmoothly;
        boolean onlyThumbDraggable;
        boolean showThumbText;
        int showIndicatorType;
        Drawable thumbDrawable;
        Integer trackProgressColor;
        int trackProgressSize = -1;
        Integer trackBackgroundColor;
        int trackBackgroundSize = -1;

        Builder(Context context) {
            this.context = context;
        }

        public Builder max(float max) { this.max = max; return this; }

        public Builder min(float min) { this.min = min; return this; }

        public Builder progress(float progress) { this.progress = progress; return this; }

        public Builder progressValueFloat(boolean isFloat) { this.progressValueFloat = isFloat; return this; }

        public Builder seekSmoothly(boolean seekSmoothly) { this.seekSmoothly = seekSmoothly; return this; }

        public Builder onlyThumbDraggable(boolean onlyThumbDraggable) { this.onlyThumbDraggable = onlyThumbDraggable; return this; }

        /** 0 shows no indicator bubble (the only kind this stand-in draws). */
        public Builder showIndicatorType(int type) { this.showIndicatorType = type; return this; }

        /**
         * The constructor never copies showThumbText or showIndicatorType into the bar, so setting
         * them has no visible effect here.
         */
        public Builder showThumbText(boolean show) { this.showThumbText = show; return this; }

        public Builder thumbDrawable(Drawable drawable) { this.thumbDrawable = drawable; return this; }

        public Builder tickCount(int count) { this.tickCount = count; return this; }

        public Builder trackBackgroundColor(int color) { this.trackBackgroundColor = color; return this; }

        /** In dp. */
        public Builder trackBackgroundSize(int size) { this.trackBackgroundSize = size; return this; }

        public Builder trackProgressColor(int color) { this.trackProgressColor = color; return this; }

        /** In dp. */
        public Builder trackProgressSize(int size) { this.trackProgressSize = size; return this; }

        public IndicatorSeekBar build() {
            return new IndicatorSeekBar(this);
        }
    }
}

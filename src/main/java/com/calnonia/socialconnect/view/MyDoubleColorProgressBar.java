/*
 * Draws a bar split into two solid rectangles, left in blue and right in red. setPercent clamps
 * the fraction and invalidates. onDraw works out the split point from the current width on every
 * draw, so a resize needs no extra call.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 双色比例条：左段占 percent（0-1，超出按端点算），其余为右段颜色。
 */
public class MyDoubleColorProgressBar extends View {
    private final Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 0.5, so the bar shows two equal halves until setPercent is called.
     */
    private float percent = 0.5f;

    public MyDoubleColorProgressBar(Context context) {
        super(context);
        init();
    }

    public MyDoubleColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        leftPaint.setColor(0xFF3A8CFF);
        rightPaint.setColor(0xFFFF6F6F);
    }

    public void setPercent(float percent) {
        // Out-of-range input is pinned to an end: 1.3 becomes 1 (all left colour) and -0.2 becomes
        // 0 (all right colour).
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a width of 200 and a percent of 0.25 put the split at x = 50.
        float split = getWidth() * percent;
        canvas.drawRect(0, 0, split, getHeight(), leftPaint);
        canvas.drawRect(split, 0, getWidth(), getHeight(), rightPaint);
    }
}

/*
 * Draws a horizontal progress bar: a full-width rounded track, then a rounded fill whose width is
 * the stored percentage of the view width. setProgress clamps the value and invalidates, and
 * onDraw reads it.
 */
package com.calnonia.plugin.widget.view.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** 横条进度（0-100），两端圆头 */
public class LineProView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public LineProView(Context context) {
        this(context, null);
    }

    public LineProView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamped, so 150 stores 100 and -5 stores 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(0xffeeeeee);
        canvas.drawRoundRect(rect, r, r, paint);
        if (progress > 0) {
            // The fill is at least h wide so its round ends stay whole: at 2% of a 300×20 bar it
            // is 20 wide, not 6.
            rect.set(0, 0, Math.max(h, w * progress / 100f), h);
            paint.setColor(0xff3c9cff);
            canvas.drawRoundRect(rect, r, r, paint);
        }
    }
}

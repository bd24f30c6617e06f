/*
 * Draws a small triangle outline: two sloped sides in a color read from the TriangleView styleable
 * attributes, defaulting to #dadada, and a white base line. onMeasure sets the width and height
 * fields that onDraw uses, so drawing relies on measurement having run first.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.res.StyleableAttrs;
import com.calnonia.util.DensityUtil;

public class TriangleView extends View {
    private int width;
    private int height;
    private Paint paint;
    private Context context;
    private int color;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.TriangleView);
        this.context = context;
        // The first entry of StyleableAttrs.TriangleView is read as a color, and the array is
        // recycled straight after.
        color = typedArray.getColor(0, Color.parseColor("#dadada"));
        typedArray.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs from the bottom-left up to the top centre and down to the bottom-right; at 10 by 5
        // px the apex is at (5, 0).
        canvas.drawLine(0, height, width / 2, 0, paint);
        canvas.drawLine(width / 2, 0, width, height, paint);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setAntiAlias(true);
        // The base is drawn white with a Paint created on each draw.
        canvas.drawLine(width, height, 0, height, p);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both default to 5dp, converted to pixels by DensityUtil.
        height = DensityUtil.dp2px(context, 5.0F);
        width = DensityUtil.dp2px(context, 5.0F);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only an exact width mode switches to the spec sizes, and then both width and height come
        // from the specs, whatever the height mode is.
        if (widthSpecMode == MeasureSpec.EXACTLY) {

            width = widthSpecSize;
            height = heightSpecSize;
        }
        setMeasuredDimension(width, height);
    }
}

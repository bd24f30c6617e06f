/*
 * Draws the picture inside a rounded rectangle or an oval and can stroke a border along that
 * shape. onDraw draws the image into an offscreen layer, erases everything outside the shape with
 * a DST_OUT paint, and restores the layer. It then strokes the border on top, so the border is
 * never erased. With no oval, no positive radius and no border, it falls back to the plain
 * ImageView drawing.
 */
package com.calnonia.core.widget.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角（或椭圆）图片，可带描边。图片按 ImageView 正常的 scaleType 绘制，再把形状以外的部分擦掉。
 */
public class RoundedImageView extends ImageView {

    /**
     * Wherever this paint draws, the layer's pixels are cleared.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float cornerRadius;
    private boolean oval;
    private int borderWidth;
    private int borderColor = 0xffffffff;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /** 描边宽度，单位 px */
    public void setBorderWidth(int width) {
        this.borderWidth = width;
        invalidate();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        invalidate();
    }

    protected void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    protected void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Plain drawing when there is nothing to clip or stroke; a zero-size view also takes this
        // path.
        if (w == 0 || h == 0 || (!oval && cornerRadius <= 0 && borderWidth <= 0)) {
            super.onDraw(canvas);
            return;
        }
        rect.set(0, 0, w, h);
        path.reset();
        if (oval) {
            path.addOval(rect, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // Inverse fill makes the path cover what lies outside the shape, which is the part to
        // erase.
        path.setFillType(Path.FillType.INVERSE_WINDING);
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        // 擦掉形状以外的像素
        canvas.drawPath(path, maskPaint);
        canvas.restoreToCount(layer);
        if (borderWidth > 0) {
            float half = borderWidth / 2f;
            // A stroke is centered on its path, so insetting by half the width keeps it all inside
            // the view; a 4px border uses a rect inset by 2px.
            rect.set(half, half, w - half, h - half);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            if (oval) {
                canvas.drawOval(rect, borderPaint);
            } else {
                // The radius shrinks by the same half width so the stroke follows the clipped
                // edge: radius 10 with a 4px border strokes at 8, and never below 0.
                float r = Math.max(0, cornerRadius - half);
                canvas.drawRoundRect(rect, r, r, borderPaint);
            }
        }
    }
}

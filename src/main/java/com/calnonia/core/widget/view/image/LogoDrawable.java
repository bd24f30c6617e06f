/*
 * A Drawable that paints a bitmap through a BitmapShader clipped to a rounded rectangle or an
 * oval, with an optional stroked border. updateMatrix runs on every bounds change and on
 * setScaleType, and maps the bitmap into the bounds either by center-crop or by stretching. draw
 * then only fills the shapes with the shader. The fluent setters return this so options can be
 * chained after fromBitmap, which returns null for a null bitmap.
 */
package com.calnonia.core.widget.view.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 把头像位图画成圆角（或椭圆）并可带描边的 Drawable，直接画到 Canvas 上用。
 * 支持 CENTER_CROP 和铺满（其它 scaleType）两种缩放。
 */
public class LogoDrawable extends Drawable {

    private final Bitmap bitmap;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BitmapShader shader;
    private final Matrix matrix = new Matrix();
    private final RectF drawRect = new RectF();
    /**
     * Only CENTER_CROP is treated specially; every other value, including this default, stretches
     * the bitmap to the bounds.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
    private float cornerRadius;
    private float borderWidth;
    private boolean oval;

    private LogoDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        // CLAMP tiling extends the edge pixels, so any part of the shape outside the mapped bitmap
        // takes its edge colour.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(shader);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public static LogoDrawable fromBitmap(Bitmap bitmap) {
        // Returns null rather than throwing on a null bitmap, so callers must check the result
        // before chaining.
        return bitmap == null ? null : new LogoDrawable(bitmap);
    }

    public LogoDrawable setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        updateMatrix();
        return this;
    }

    /**
     * The radius is capped at draw time to half the shorter side; for example, 50 on 40×60 bounds
     * draws as 20.
     */
    public LogoDrawable setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidateSelf();
        return this;
    }

    public LogoDrawable setBorderWidth(float width) {
        this.borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidateSelf();
        return this;
    }

    public LogoDrawable setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidateSelf();
        return this;
    }

    public LogoDrawable setOval(boolean oval) {
        this.oval = oval;
        invalidateSelf();
        return this;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateMatrix();
    }

    /**
     * The shader samples in canvas coordinates, so the matrix must carry the bounds offset as well
     * as the scale; with empty bounds or an empty bitmap it stays the identity.
     */
    private void updateMatrix() {
        Rect b = getBounds();
        drawRect.set(b);
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        matrix.reset();
        if (b.width() > 0 && b.height() > 0 && bw > 0 && bh > 0) {
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                // Center-crop takes the larger scale, so both directions are filled and the
                // overflow is split evenly; a 200×100 bitmap in 100×100 bounds gets scale 1 and is
                // shifted left by 50.
                float scale = Math.max(b.width() / bw, b.height() / bh);
                matrix.setScale(scale, scale);
                matrix.postTranslate(b.left + (b.width() - bw * scale) / 2, b.top + (b.height() - bh * scale) / 2);
            } else {
                // Stretching scales x and y separately, so proportions change unless the bounds
                // match the bitmap's shape.
                matrix.setScale(b.width() / bw, b.height() / bh);
                matrix.postTranslate(b.left, b.top);
            }
        }
        shader.setLocalMatrix(matrix);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // drawRect is refreshed only in updateMatrix, so draw uses the bounds from the last bounds
        // change or setScaleType call.
        float radius = Math.min(cornerRadius, Math.min(drawRect.width(), drawRect.height()) / 2);
        if (oval) {
            canvas.drawOval(drawRect, bitmapPaint);
        } else {
            canvas.drawRoundRect(drawRect, radius, radius, bitmapPaint);
        }
        if (borderWidth > 0) {
            // A stroke is centred on its path, so insetting by half its width keeps the whole
            // border inside the bounds; for example, width 4 insets 2 on each side.
            float half = borderWidth / 2;
            RectF r = new RectF(drawRect.left + half, drawRect.top + half, drawRect.right - half, drawRect.bottom - half);
            if (oval) {
                canvas.drawOval(r, borderPaint);
            } else {
                canvas.drawRoundRect(r, radius, radius, borderPaint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha, and the colour filter below, affect only the bitmap paint; the border keeps its
        // own colour.
        bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent, since rounded corners and ovals leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size is the bitmap's pixel size, which lets wrap_content hosts size
        // themselves to the image.
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }
}

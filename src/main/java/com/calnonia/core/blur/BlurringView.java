/*
 * Draws a blurred, rounded-corner copy of another view's content inside its own bounds, tinted by
 * an overlay color. Each draw, updateBuffers sizes a downscaled bitmap, canvas and RenderScript
 * allocations, then the target is drawn into that bitmap. blurBitmap blurs it into a second
 * bitmap, and onDraw scales that back up inside a rounded mask. The blur runs only when the
 * buffers were rebuilt, so requestRebuild is what refreshes the image after the target changes.
 * The RenderScript context follows attach and detach.
 */
package com.calnonia.core.blur;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;

import app.resources.AppStyleable;

public class BlurringView extends View {
    /**
     * Set by updateBuffers; true when nothing forced a rebuild, so blurBitmap keeps the previous
     * result.
     */
    private boolean skipBlur = false;
    private Bitmap blurInput, blurOutput;
    private boolean forceRebuild = false, dirty;
    private int lastWidth, lastHeight;
    private View blurTarget;
    private boolean relativeToSelf = false;

    protected void blurBitmap() {
        if (skipBlur) {
            return;
        }
        // Copies the input into the input allocation, blurs into the output allocation and copies
        // the result into blurOutput.
        synchronized (blurOutput) {
            inAllocation.copyFrom(blurInput);
            blurScript.setInput(inAllocation);
            blurScript.forEach(outAllocation);
            outAllocation.copyTo(blurOutput);
        }
    }

    public void requestRebuild() {
        forceRebuild = true;
        invalidate();
    }

    /**
     * Returns false when a scaled side would be 0, so nothing is drawn. The size comes from this
     * view when relativeToSelf is set, else from the target.
     */
    protected boolean updateBuffers() {
        final int width = relativeToSelf ? getWidth() : blurTarget.getWidth();
        final int height = relativeToSelf ? getHeight() : blurTarget.getHeight();
        if (width / downsampleFactor == 0 || height / downsampleFactor == 0) {
            return false;
        }


        skipBlur = true;
        // A rebuild happens on request, on the first draw, on a factor change or on a size change.
        // Bitmaps are reallocated only when the scaled size differs.
        if (forceRebuild || blurCanvas == null || dirty || lastWidth != width || lastHeight != height) {
            skipBlur = false;
            forceRebuild = false;
            dirty = false;
            lastWidth = width;
            lastHeight = height;
            // Example: 1080 x 1920 with factor 4 gives 270 x 480. A side smaller than the factor
            // would give 0, which Bitmap.createBitmap rejects, so that case returned above.
            int w = width / downsampleFactor;
            int h = height / downsampleFactor;

            if (blurOutput == null || blurOutput.getWidth() != w || blurOutput.getHeight() != h) {
                blurInput = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                if (blurInput == null) {
                    return false;
                }
                blurOutput = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                if (blurOutput == null) {
                    return false;
                }
            }
            // Scaled down so the target, drawn at full size, fills the small bitmap.
            blurCanvas = new Canvas(blurInput);
            blurCanvas.scale(1f / (float) downsampleFactor, 1f / (float) downsampleFactor);

            // The allocations are bound to blurInput, so they are recreated with each rebuild; the
            // output takes the input's type.
            if (inAllocation != null) {
                inAllocation.destroy();
            }
            if (outAllocation != null) {
                outAllocation.destroy();
            }
            inAllocation = Allocation.createFromBitmap(renderScript, blurInput, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            outAllocation = Allocation.createTyped(renderScript, inAllocation.getType());
        }
        return true;
    }

    private int offsetY;

    public void setBlurTargetOffset(View target, int y) {
        setBlurTarget(target, y, false);
    }

    /**
     * relativeToSelf picks whose size sets the buffers, and y is added to the vertical placement
     * of the blurred image.
     */
    public void setBlurTarget(View target, int y, boolean relativeToSelf) {
        blurTarget = target;
        offsetY = y;
        this.relativeToSelf = relativeToSelf;
        invalidate();
    }

    public BlurringView(Context context) {
        this(context, null);
    }

    private void initRenderScript(Context context) {
        renderScript = RenderScript.create(context);
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After the context is destroyed, the allocations are dropped and forceRebuild makes the
        // next draw recreate them.
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
            inAllocation = null;
            outAllocation = null;
            forceRebuild = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already made a context, so this runs only after a detach; the new script
        // needs the stored radius again.
        if (renderScript == null) {
            initRenderScript(getContext());
            blurScript.setRadius(blurRadius);
            forceRebuild = true;
        }
    }

    private int blurRadius;

    private RenderScript renderScript;

    private ScriptIntrinsicBlur blurScript;

    private int downsampleFactor;
    private int overlayColor;
    private Canvas blurCanvas;
    private Allocation inAllocation;
    private Allocation outAllocation;

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getResources();
        // Must come before setBlurRadius, which calls the script. Defaults are radius 25, factor
        // 1, a transparent overlay and square corners.
        initRenderScript(context);
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleable.PxBlurringView);
        setBlurRadius(a.getInt(AppStyleable.PxBlurringView_blurRadius, 25));
        setDownsampleFactor(a.getInt(AppStyleable.PxBlurringView_downsampleFactor, 1));
        // overlayPaint is still null here, so only the color is stored; the paint is built from it
        // below.
        setOverlayColor(a.getColor(AppStyleable.PxBlurringView_overlayColor, Color.TRANSPARENT));
        cornerRadius = a.getDimensionPixelSize(AppStyleable.PxBlurringView_cornerRadius, 0);
        a.recycle();
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE);
        overlayPaint = new Paint();
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setAntiAlias(true);
        overlayPaint.setColor(overlayColor);

    }
    Paint maskPaint = new Paint();
    Paint backgroundPaint;
    Paint overlayPaint;
    private int cornerRadius;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurTarget == null) return;
        if (updateBuffers()) {
            // Clearing the reused bitmap keeps old pixels out; a solid target background color
            // fills it when present.
            if (blurTarget.getBackground() != null && blurTarget.getBackground() instanceof ColorDrawable)
                blurInput.eraseColor(((ColorDrawable) blurTarget.getBackground()).getColor());
            else
                blurInput.eraseColor(Color.TRANSPARENT);
            blurTarget.draw(blurCanvas);
            blurBitmap();
            // In an offscreen layer the white rounded rectangle is a mask, and SRC_IN keeps
            // blurred pixels only where it is opaque.
            int bottom = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, backgroundPaint);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // Shifting by the target's position relative to this view lines up the part behind it:
            // a target at y 0 with this view at y 300 shifts up 300. Scaling by the factor
            // restores full size.
            canvas.translate(blurTarget.getX() - getX(), blurTarget.getY() - getY() + offsetY);
            canvas.scale(downsampleFactor, downsampleFactor);
            canvas.drawBitmap(blurOutput, 0, 0, maskPaint);
            // Undoes the scale and shift so the overlay covers exactly this view's bounds.
            canvas.scale(1f / (float) downsampleFactor, 1f / (float) downsampleFactor);
            canvas.translate(-(blurTarget.getX() - getX()), -(blurTarget.getY() - getY() + offsetY));
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, overlayPaint);
            maskPaint.setXfermode(null);
            canvas.restoreToCount(bottom);
        }
    }

    /**
     * Applied at once and stored for reuse on reattach.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setBlurRadius(int radius) {
        blurScript.setRadius(radius);
        blurRadius = radius;
    }

    public void setDownsampleFactor(int factor) {
        if (factor <= 0) {
            throw new IllegalArgumentException("Downsample factor must be greater than 0.");
        }

        // Only a real change marks the buffers dirty, which rebuilds them at the next draw.
        if (downsampleFactor != factor) {
            downsampleFactor = factor;
            dirty = true;
        }
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        if (overlayPaint != null) {
            overlayPaint.setColor(color);
        }
        invalidate();
    }
}

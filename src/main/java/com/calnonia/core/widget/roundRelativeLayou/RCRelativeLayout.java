/*
 * A RelativeLayout whose drawing is cut to a shape held by a RoundHelper, by default a rounded
 * rectangle or a circle. The radius and circle setters rebuild the helper's path and redraw.
 * Without background clipping, dispatchDraw draws the children into a layer and then erases
 * everything outside the shape. With it, draw first paints the shape and then draws background and
 * children with SRC_IN, so only pixels inside the shape remain.
 */
package com.calnonia.core.widget.roundRelativeLayou;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 圆角 RelativeLayout：子 View 按圆角（或圆形、或 {@link #createHelper()} 给出的形状）裁剪；
 * setClipBackground(true) 时背景也一起裁剪。
 */
public class RCRelativeLayout extends RelativeLayout {

    /** 左上、右上、右下、左下，每个角两个值 */
    private final float[] radii = new float[8];
    /**
     * When true, a circle on the smaller side, centred, replaces the rounded rectangle.
     */
    private boolean roundAsCircle;
    private boolean clipBackground;
    private final RoundHelper helper;
    private final Paint srcInPaint = new Paint();

    public RCRelativeLayout(Context context) {
        this(context, null);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Called from the constructor, so an override runs before the subclass's own field
        // initialisers.
        helper = createHelper();
        srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A ViewGroup flagged as not drawing can skip draw() and go straight to dispatchDraw,
        // which would bypass the background clip.
        setWillNotDraw(false);
    }

    /** 子类可返回自己的形状 */
    protected RoundHelper createHelper() {
        return new RoundHelper();
    }

    /**
     * Sets both the x and y radius of all four corners.
     */
    public void setRadius(int radius) {
        for (int i = 0; i < radii.length; i++) {
            radii[i] = radius;
        }
        updatePath();
    }

    /**
     * Only this corner's two entries change; the other corners keep their values.
     */
    public void setTopLeftRadius(int radius) {
        radii[0] = radius;
        radii[1] = radius;
        updatePath();
    }

    public void setTopRightRadius(int radius) {
        radii[2] = radius;
        radii[3] = radius;
        updatePath();
    }

    public void setRoundAsCircle(boolean roundAsCircle) {
        this.roundAsCircle = roundAsCircle;
        updatePath();
    }

    public void setClipBackground(boolean clipBackground) {
        this.clipBackground = clipBackground;
        invalidate();
    }

    private void updatePath() {
        // Uses the current size, which is 0 before the first layout; onSizeChanged rebuilds the
        // path once a size exists.
        helper.updatePath(getWidth(), getHeight(), radii, roundAsCircle);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        helper.updatePath(w, h, radii, roundAsCircle);
    }

    @Override
    public void draw(Canvas canvas) {
        // With background clipping off, the children are clipped in dispatchDraw instead; a view
        // with no area has nothing to clip.
        if (!clipBackground || getWidth() == 0 || getHeight() == 0) {
            super.draw(canvas);
            return;
        }
        // 先画形状，再以 SRC_IN 把背景和子 View 画进形状里
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // drawClip leaves DST_OUT on the shared paint, so it is cleared here; otherwise the shape
        // would be erased instead of painted.
        helper.paint.setXfermode(null);
        helper.drawShape(canvas);
        // This second layer is composited onto the shape with SRC_IN when restored, keeping
        // content only where the shape is opaque; restoreToCount then restores both layers.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), srcInPaint);
        super.draw(canvas);
        canvas.restoreToCount(layer);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With background clipping on, draw has already confined the children, so no second clip
        // is done here.
        if (clipBackground || getWidth() == 0 || getHeight() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        // Children are drawn first, then the area outside the shape is erased from the layer.
        helper.drawClip(canvas);
        canvas.restoreToCount(layer);
    }
}

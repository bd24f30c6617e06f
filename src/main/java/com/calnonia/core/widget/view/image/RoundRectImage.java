/*
 * Draws the picture clipped to a rounded rectangle (optionally with one square top corner) or a
 * circle, and lays a translucent mask of the same shape with a percentage over it while a bound
 * upload is active. onDraw paints the image into an offscreen layer, erases everything outside the
 * path from shapePath, then calls drawProgress, which asks ProgressManager about uid. shapePath
 * reuses one Path and one RectF, so each caller sets the fill type it needs after building. While
 * progress is drawn, onDraw requests another frame, so the percentage keeps refreshing until the
 * upload is no longer active.
 */
package com.calnonia.core.widget.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.calnonia.core.controller.ProgressManager;

/**
 * 圆角图片，可以让某一个角保持直角（聊天图片靠近头像的那个角），也可以画成圆形。
 * 绑定了上传任务的 uid 时，上传过程中在图片上盖一层半透明遮罩并显示百分比。
 */
public class RoundRectImage extends ImageView {

    /** 左上角为直角 */
    public static final int CORNER_LEFT_TOP = 0;
    /** 右上角为直角 */
    public static final int CORNER_RIGHT_TOP = 1;
    /** 四个角都是圆角 */
    public static final int CORNER_ALL = -1;

    /**
     * Only CORNER_LEFT_TOP and CORNER_RIGHT_TOP square a corner; any other value leaves all four
     * corners rounded.
     */
    protected int cornerDirection = CORNER_ALL;
    /**
     * In pixels; initAttrs sets 5dp, e.g. 15px at a density of 3, truncated to int.
     */
    protected int cornerRadius;
    protected boolean isCircle;
    protected Bitmap bitmap;
    /**
     * Upload task id; 0 or a negative value means no progress is drawn.
     */
    protected long uid;

    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundRectImage(Context context) {
        this(context, null);
    }

    public RoundRectImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // DST_OUT clears destination pixels wherever this paint draws, which is how the area
        // outside the shape is erased.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        maskPaint.setColor(0x99000000);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        initAttrs(context, attrs);
    }

    /** 默认 5dp 圆角，四角都圆 */
    protected void initAttrs(Context context, AttributeSet attrs) {
        cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
    }

    /** {@link #CORNER_LEFT_TOP}、{@link #CORNER_RIGHT_TOP} 或 {@link #CORNER_ALL} */
    public void setTypeCorner(int cornerDirection) {
        this.cornerDirection = cornerDirection;
        invalidate();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    /** 绑定上传任务，uid 为 0 表示没有上传 */
    public void setUid(long uid) {
        this.uid = uid;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
    }

    private Path shapePath() {
        int w = getWidth();
        int h = getHeight();
        // reset clears the contours but keeps the fill type, so callers set the fill type after
        // each build.
        path.reset();
        rect.set(0, 0, w, h);
        if (isCircle) {
            // The diameter is the shorter side, centered: a 200x100 view gets a circle of radius
            // 50 at (100, 50).
            path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            float r = cornerRadius;
            // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so zeroing indices 0-1 squares the top-left corner and 2-3 the
            // top-right.
            float[] radii = {r, r, r, r, r, r, r, r};
            if (cornerDirection == CORNER_LEFT_TOP) {
                radii[0] = radii[1] = 0;
            } else if (cornerDirection == CORNER_RIGHT_TOP) {
                radii[2] = radii[3] = 0;
            }
            path.addRoundRect(rect, radii, Path.Direction.CW);
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // The image goes into an offscreen layer so the DST_OUT erase clears only its pixels, not
        // whatever lies beneath the view.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        Path p = shapePath();
        // Inverse fill makes the path cover everything outside the shape, which is the part to
        // erase.
        p.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(p, clearPaint);
        canvas.restoreToCount(layer);
        // Drawn after the layer is restored so the mask and text are not erased; a true result
        // requests another frame to follow the progress.
        if (drawProgress(canvas, false)) {
            postInvalidate();
        }
    }

    /** 上传中的半透明遮罩，形状与图片一致 */
    protected void drawMask(Canvas canvas) {
        Path p = shapePath();
        // Needed because the shared path may still carry INVERSE_WINDING from onDraw; without this
        // the mask would fill the corners outside the shape instead of the image.
        p.setFillType(Path.FillType.WINDING);
        canvas.drawPath(p, maskPaint);
    }

    /**
     * 上传中时画遮罩和百分比。
     *
     * @param forceHide 为 true 时不画
     * @return 是否画了进度
     */
    protected boolean drawProgress(Canvas canvas, boolean forceHide) {
        // Nothing is drawn without a bound uid or once ProgressManager no longer reports it
        // active, which also ends the redraw loop in onDraw.
        if (forceHide || uid <= 0 || !ProgressManager.getInstance().isActiveById(uid)) {
            return false;
        }
        // Values above 100 are shown as 100%.
        int percent = Math.min(100, ProgressManager.getInstance().getProgressById(uid));
        drawMask(canvas);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centers the text vertically: ascent is negative, so with ascent -20 and descent 5 the
        // baseline sits 7.5px below the middle.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(percent + "%", getWidth() / 2f, baseline, textPaint);
        return true;
    }
}

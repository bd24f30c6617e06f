/*
 * Keeps a base bitmap plus ordered strokes and texts, and draws them through displayMatrix, which
 * onDraw rebuilds for the current bitmap. Touches are mapped back through inverseMatrix, so stroke
 * paths and the clip frame are stored in bitmap pixels and depend on the last layout.
 * getEditedBitmap replays every edit at full size. A clip session works on that rendered copy, and
 * doClip passes the crop to setImageBitmap, which clears all edits and state.
 */
package com.calnonia.plugin.imaging.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.calnonia.plugin.imaging.core.IMGMode;

import java.util.ArrayList;
import java.util.List;

import imagemodel.EditOption;

/**
 * 图片编辑控件：涂鸦、马赛克、文字和裁剪。
 * 图片按 fitCenter 显示；涂鸦和马赛克的路径都记在图片坐标里，保存时按原图大小重画。
 * 进入裁剪时先把已有的编辑合成到一张图上，在这张图上选框、旋转，确认后它成为新的原图。
 */
public class IMGView extends View {

    /**
     * These sizes are in dp, converted to pixels by dp() and divided by the display scale to
     * become bitmap pixels.
     */
    private static final float DOODLE_WIDTH_DP = 6f;
    private static final float MOSAIC_WIDTH_DP = 30f;
    private static final float CORNER_TOUCH_DP = 32f;
    private static final float MIN_CLIP_DP = 48f;
    /**
     * 马赛克图长边的格子数
     */
    private static final int MOSAIC_CELLS = 48;

    private IMGMode mode = IMGMode.NONE;

    private Bitmap image;
    /**
     * Same size as image and aligned at its origin; it serves as the shader that mosaic strokes
     * reveal.
     */
    private Bitmap mosaicImage;

    /**
     * 涂鸦和马赛克按画的先后排在一起
     */
    private final List<Stroke> strokes = new ArrayList<>();
    private final List<EditOption> texts = new ArrayList<>();

    private int penColor = Color.RED;
    /**
     * Held from ACTION_DOWN to ACTION_UP; it is already in strokes, so each move extends the
     * listed path in place.
     */
    private Stroke currentStroke;

    // 裁剪会话：clipBitmap 为合成后的图，clipRect 在它的坐标里
    private Bitmap clipSource;
    /**
     * clipSource is the snapshot taken on entering clip and is kept for resetClip, while
     * clipBitmap may be replaced by rotated copies.
     */
    private Bitmap clipBitmap;
    private final RectF clipRect = new RectF();
    /**
     * -1 means no drag, 0 to 3 are the corners top-left, top-right, bottom-right, bottom-left, and
     * 4 moves the whole frame.
     */
    private int dragCorner = -1;
    /**
     * The previous touch in bitmap pixels, used for the frame's move delta.
     */
    private float lastX, lastY;

    private final Matrix displayMatrix = new Matrix();
    /**
     * Set only by updateDisplayMatrix during onDraw, so touch mapping follows whatever was last
     * drawn.
     */
    private final Matrix inverseMatrix = new Matrix();
    /**
     * Shared buffer returned by toImage; callers copy the values out before the next call
     * overwrites them.
     */
    private final float[] point = new float[2];

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Round caps and joins make each path a smooth brush line, and centered text alignment
        // lets drawText take the middle x.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        shadePaint.setColor(0xAA000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(dp(2));
    }

    /**
     * Also used by doClip, so a crop result becomes the new base with a rebuilt mosaic, no strokes
     * or texts, and mode NONE.
     */
    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        mosaicImage = makeMosaic(bitmap);
        strokes.clear();
        texts.clear();
        endClipSession();
        mode = IMGMode.NONE;
        invalidate();
    }

    public IMGMode getMode() {
        return mode;
    }

    public void setMode(IMGMode mode) {
        // Returning on the same mode keeps a running clip session from being rebuilt and losing
        // its frame.
        if (this.mode == mode) {
            return;
        }
        // 不经确认离开裁剪等于取消
        if (this.mode == IMGMode.CLIP) {
            endClipSession();
        }
        this.mode = mode;
        if (mode == IMGMode.CLIP) {
            startClipSession();
        }
        invalidate();
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    /**
     * 加入一段文字，画在图片中央
     */
    public void applyOption(EditOption option) {
        // Null options and empty texts are ignored.
        if (option == null || option.getText() == null || option.getText().length() == 0) {
            return;
        }
        texts.add(option);
        invalidate();
    }

    public void undoDoodle() {
        undoLast(IMGMode.DOODLE);
    }

    public void undoMosaic() {
        undoLast(IMGMode.MOSAIC);
    }

    private void undoLast(IMGMode kind) {
        // Scans from the end and removes only the newest stroke of that kind; with [D1, M1, D2,
        // M2], undoDoodle removes D2 and keeps M2.
        for (int i = strokes.size() - 1; i >= 0; i--) {
            if (strokes.get(i).mode == kind) {
                strokes.remove(i);
                invalidate();
                return;
            }
        }
    }

    /**
     * 确认裁剪：框内的合成图成为新的原图，之前的涂鸦、文字都已合成进去
     */
    public void doClip() {
        if (mode != IMGMode.CLIP || clipBitmap == null) {
            return;
        }
        // onClipTouch keeps clipRect inside clipBitmap; rounding, e.g. (10.4, 20.6, 110.5, 220.2),
        // gives x 10, y 21, and size 100x200, with each side at least 1.
        Bitmap result = Bitmap.createBitmap(clipBitmap,
                Math.round(clipRect.left), Math.round(clipRect.top),
                Math.max(1, Math.round(clipRect.width())), Math.max(1, Math.round(clipRect.height())));
        // Strokes and texts are already baked into clipBitmap, so clearing them here does not lose
        // them.
        setImageBitmap(result);
    }

    public void cancelClip() {
        // The session only worked on a rendered copy, so image, strokes and texts are left as they
        // were.
        endClipSession();
        mode = IMGMode.NONE;
        invalidate();
    }

    /**
     * 回到进入裁剪时的图和整图选框
     */
    public void resetClip() {
        if (mode != IMGMode.CLIP || clipSource == null) {
            return;
        }
        // Going back to the snapshot also drops any rotations.
        clipBitmap = clipSource;
        clipRect.set(0, 0, clipBitmap.getWidth(), clipBitmap.getHeight());
        invalidate();
    }

    /**
     * 裁剪中的图顺时针转 90 度，选框回到整图
     */
    public void rotateClip() {
        if (mode != IMGMode.CLIP || clipBitmap == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(90);
        // Rotating swaps the sides, e.g. 800x600 becomes 600x800, so the old frame would no longer
        // fit and is reset.
        clipBitmap = Bitmap.createBitmap(clipBitmap, 0, 0, clipBitmap.getWidth(), clipBitmap.getHeight(), m, true);
        clipRect.set(0, 0, clipBitmap.getWidth(), clipBitmap.getHeight());
        invalidate();
    }

    /**
     * 原图大小的编辑结果，没有图片时为 null
     */
    public Bitmap getEditedBitmap() {
        if (image == null) {
            return null;
        }
        // drawEdits draws in bitmap pixels with no display matrix, so the result has the image's
        // full resolution whatever the screen size.
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        drawEdits(new Canvas(result));
        return result;
    }

    private void startClipSession() {
        // With no image this is null, so onDraw and onTouchEvent skip the clip paths.
        clipSource = getEditedBitmap();
        clipBitmap = clipSource;
        if (clipBitmap != null) {
            clipRect.set(0, 0, clipBitmap.getWidth(), clipBitmap.getHeight());
        }
    }

    private void endClipSession() {
        clipSource = null;
        clipBitmap = null;
        dragCorner = -1;
    }

    private Bitmap makeMosaic(Bitmap source) {
        if (source == null) {
            return null;
        }
        int longSide = Math.max(source.getWidth(), source.getHeight());
        // The factor is capped at 1, so images whose long side is 48 or less stay at full size;
        // unfiltered scaling both ways gives hard-edged blocks.
        float factor = Math.min(1f, (float) MOSAIC_CELLS / longSide);
        int w = Math.max(1, Math.round(source.getWidth() * factor));
        int h = Math.max(1, Math.round(source.getHeight() * factor));
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, false);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), false);
    }

    /**
     * 在图片坐标里画原图和全部编辑
     */
    private void drawEdits(Canvas canvas) {
        // Drawn in order: base image, then strokes in the order they were made, then texts on top
        // of all strokes.
        canvas.drawBitmap(image, 0, 0, bitmapPaint);
        for (Stroke stroke : strokes) {
            strokePaint.setStrokeWidth(stroke.width);
            if (stroke.mode == IMGMode.MOSAIC) {
                // The shader takes the place of the color, and black keeps the paint opaque so the
                // shader's pixels are not faded by paint alpha.
                strokePaint.setShader(new BitmapShader(mosaicImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                strokePaint.setColor(Color.BLACK);
            } else {
                strokePaint.setShader(null);
                strokePaint.setColor(stroke.color);
            }
            canvas.drawPath(stroke.path, strokePaint);
        }
        // Cleared so strokePaint never keeps a mosaic shader between draws.
        strokePaint.setShader(null);
        // 文字按图片短边的比例定大小，叠放时逐条下移
        float textSize = Math.min(image.getWidth(), image.getHeight()) / 12f;
        float y = image.getHeight() / 2f;
        for (EditOption text : texts) {
            textPaint.setColor(text.getColor());
            textPaint.setTextSize(textSize);
            canvas.drawText(text.getText(), image.getWidth() / 2f, y, textPaint);
            y += textSize * 1.2f;
        }
    }

    /**
     * 把 w x h 的图按 fitCenter 放进控件
     */
    private void updateDisplayMatrix(int w, int h) {
        // Reset first, so an unmeasured view or empty size leaves the identity matrix.
        displayMatrix.reset();
        if (w <= 0 || h <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF src = new RectF(0, 0, w, h);
        RectF dst = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        displayMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        displayMatrix.invert(inverseMatrix);
    }

    private float getDisplayScale() {
        float[] values = new float[9];
        displayMatrix.getValues(values);
        // CENTER keeps the scale uniform, so the X entry is enough; a zero scale falls back to 1
        // so callers never divide by zero.
        return values[Matrix.MSCALE_X] == 0 ? 1f : values[Matrix.MSCALE_X];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) {
            return;
        }
        // Only clipBitmap is drawn, since edits are baked into it; the frame is mapped into view
        // coordinates for the overlay.
        if (mode == IMGMode.CLIP && clipBitmap != null) {
            updateDisplayMatrix(clipBitmap.getWidth(), clipBitmap.getHeight());
            canvas.save();
            canvas.concat(displayMatrix);
            canvas.drawBitmap(clipBitmap, 0, 0, bitmapPaint);
            canvas.restore();
            RectF frame = new RectF(clipRect);
            displayMatrix.mapRect(frame);
            // 框外压暗
            canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
            canvas.drawRect(frame, framePaint);
            return;
        }
        updateDisplayMatrix(image.getWidth(), image.getHeight());
        canvas.save();
        canvas.concat(displayMatrix);
        drawEdits(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) {
            // Returning false here means the view receives no more events of this gesture.
            return false;
        }
        if (mode == IMGMode.DOODLE || mode == IMGMode.MOSAIC) {
            return onPaintTouch(event);
        }
        if (mode == IMGMode.CLIP && clipBitmap != null) {
            return onClipTouch(event);
        }
        // In NONE mode, or in clip without a bitmap, events go to the default View handling.
        return super.onTouchEvent(event);
    }

    private float[] toImage(float x, float y) {
        point[0] = x;
        point[1] = y;
        inverseMatrix.mapPoints(point);
        return point;
    }

    private boolean onPaintTouch(MotionEvent event) {
        float[] p = toImage(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 线宽按屏幕上的 dp 换成图片坐标，缩放显示时粗细不变
                float widthDp = mode == IMGMode.MOSAIC ? MOSAIC_WIDTH_DP : DOODLE_WIDTH_DP;
                // For example, 6 dp at density 2 is 12 pixels; at display scale 0.5 that is 24
                // bitmap pixels, which shows as 12 on screen.
                currentStroke = new Stroke(mode, penColor, dp(widthDp) / getDisplayScale());
                currentStroke.path.moveTo(p[0], p[1]);
                // Added on down so even a single tap draws a round dot at once.
                strokes.add(currentStroke);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    currentStroke.path.lineTo(p[0], p[1]);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the reference is cleared; the finished stroke stays in the list.
                currentStroke = null;
                return true;
        }
        // Other actions, such as extra pointers, are still consumed.
        return true;
    }

    /**
     * 按住选框角拖动改大小，按在框内拖动整个框
     */
    private boolean onClipTouch(MotionEvent event) {
        float[] p = toImage(event.getX(), event.getY());
        float x = p[0], y = p[1];
        float scale = getDisplayScale();
        // At density 2 and scale 0.5, the corner hit area is 128 bitmap pixels and the smallest
        // frame side is 192.
        float touch = dp(CORNER_TOUCH_DP) / scale;
        float min = dp(MIN_CLIP_DP) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = -1;
                float[][] corners = {{clipRect.left, clipRect.top}, {clipRect.right, clipRect.top},
                        {clipRect.right, clipRect.bottom}, {clipRect.left, clipRect.bottom}};
                // The first corner within the touch square on both axes wins; the indices match
                // the cases of the move switch.
                for (int i = 0; i < corners.length; i++) {
                    if (Math.abs(corners[i][0] - x) < touch && Math.abs(corners[i][1] - y) < touch) {
                        dragCorner = i;
                        break;
                    }
                }
                // A touch outside the frame and away from any corner leaves dragCorner at -1, so
                // moves change nothing.
                if (dragCorner < 0 && clipRect.contains(x, y)) {
                    dragCorner = 4;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float w = clipBitmap.getWidth(), h = clipBitmap.getHeight();
                // The finger is clamped to the bitmap, and each corner stays at least min away
                // from the opposite edges.
                float nx = Math.max(0, Math.min(w, x)), ny = Math.max(0, Math.min(h, y));
                switch (dragCorner) {
                    case 0:
                        clipRect.left = Math.min(nx, clipRect.right - min);
                        clipRect.top = Math.min(ny, clipRect.bottom - min);
                        break;
                    case 1:
                        clipRect.right = Math.max(nx, clipRect.left + min);
                        clipRect.top = Math.min(ny, clipRect.bottom - min);
                        break;
                    case 2:
                        clipRect.right = Math.max(nx, clipRect.left + min);
                        clipRect.bottom = Math.max(ny, clipRect.top + min);
                        break;
                    case 3:
                        clipRect.left = Math.min(nx, clipRect.right - min);
                        clipRect.bottom = Math.max(ny, clipRect.top + min);
                        break;
                    case 4: {
                        // The delta is clamped so the frame stays inside; with left 5 and a move
                        // of -20, dx becomes -5.
                        float dx = Math.max(-clipRect.left, Math.min(w - clipRect.right, x - lastX));
                        float dy = Math.max(-clipRect.top, Math.min(h - clipRect.bottom, y - lastY));
                        clipRect.offset(dx, dy);
                        break;
                    }
                }
                // 选框不出图
                clipRect.intersect(0, 0, w, h);
                // The raw touch point is stored, not the clamped one, so the next delta is
                // measured from the finger.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the gesture clears the drag, so later moves have no effect until the next
                // down.
                dragCorner = -1;
                return true;
        }
        return true;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 一笔涂鸦或马赛克（图片坐标）
     */
    private static class Stroke {
        /**
         * Either DOODLE or MOSAIC; drawEdits uses it to pick a color or the mosaic shader, and
         * undoLast uses it to match the stroke kind.
         */
        final IMGMode mode;
        final int color;
        /**
         * Fixed in bitmap pixels at the start of the stroke, so later zoom changes do not affect
         * it.
         */
        final float width;
        final Path path = new Path();

        Stroke(IMGMode mode, int color, float width) {
            this.mode = mode;
            this.color = color;
            this.width = width;
        }
    }
}

/*
 * Draws a horizontal range bar with one or two draggable thumbs and reports thumb positions as
 * whole percentages. onMeasure sizes the view to the thumb height and calls initPositions, which
 * lays out the track in pixels relative to a left inset of half a thumb width. Touches go through
 * hitTest to choose a thumb, positions are clamped, and updatePercent turns them into preOil and
 * aftOil and invalidates. onDraw then paints track, selection and thumbs, and on every draw it
 * passes the percentages to the listener. The mode decides whether the right thumb exists and how
 * the selection is filled.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.resources.DrawableIds;
import com.calnonia.util.DensityUtil;

/**
 * 自定义进度条<p/>
 * 显示效果如同音频剪辑的滑动条
 */
public class DoubleSeekBarView extends View {
    /**
     * 两滑钮之间的长度
     */
    private int leftPosition = 0;
    /**
     * 总长
     */
    private int total;
    /**
     * 左边滑钮
     */
    private Drawable leftThumb;
    /**
     * 当前按下的滑钮
     */
    private int pressedThumb = 0;
    /**
     * 模式2下左滑钮右侧区域画刷
     */
    private Paint selectedPaint;
    /**
     * 选中范围画刷
     */
    private Paint trackPaint;
    /**
     * 背景轨道画刷
     */
    private Paint highlightPaint;
    /**
     * Thumb size comes from the left drawable's intrinsic size and is reused for the right thumb,
     * the view height and the hit areas.
     */
    private int thumbWidth;
    private int thumbHeight;
    /**
     * 进度条进行模式
     * 0  滑钮可拖动
     * 1  滑钮移动剪辑
     * 2  滑动条拖动
     */
    private int mode = 0;

    /**
     * 右边滑钮
     */
    private Drawable rightThumb;

    /**
     * Measured width minus one thumb width, so a thumb centered at either end of the track stays
     * fully inside the view.
     */
    private int trackWidth;//背景带长度

    /**
     * Positions are recomputed only when the measured width changes; mode changes alone do not
     * move them.
     */
    private boolean initialized;

    public DoubleSeekBarView(Context context) {
        this(context, null);
    }

    public DoubleSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleSeekBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    private void drawTrack(Canvas canvas) {
        // The full grey background track, drawn first so the selection and thumbs paint over it.
        canvas.drawRect(left, top, left + trackWidth, top + barHeight,
                highlightPaint);
    }

    private void drawThumbs(Canvas canvas) {
        // Each thumb is drawn centered on its position; the right one is only drawn in mode 0.
        leftThumb.setBounds(left + leftThumbPosition - thumbWidth / 2, 0,
                (left + leftThumbPosition) + thumbWidth / 2, thumbHeight);
        leftThumb.draw(canvas);
        if (mode == 0) {
            rightThumb.setBounds(left + rightThumbPosition - thumbWidth / 2, 0,
                    (left + rightThumbPosition) + thumbWidth / 2, thumbHeight);
            rightThumb.draw(canvas);
        }

    }

    /**
     * 绘制选种范围背景
     *
     * @param canvas
     */
    private void drawSelection(Canvas canvas) {
        // Each fill draws the whole track clipped to the wanted span, and save/restore keeps the
        // clip from leaking; in a mode other than 0, 1 or 2 no clip is set and the whole track is
        // filled.
        canvas.save();
        if (mode == 0) {//滑钮可拖动
            canvas.clipRect(left + leftThumbPosition, top, left + rightThumbPosition, top + barHeight);
        } else if (mode == 1 || mode == 2) {//右滑钮隐藏，左滑钮为播放键
            canvas.clipRect(left, top, left + leftThumbPosition, top + barHeight);
        }
        canvas.drawRect(left, top, left + trackWidth,
                top + barHeight, trackPaint);
        canvas.restore();

        canvas.save();
        // Mode 2 additionally fills the part right of the left thumb with selectedPaint.
        if (mode == 2) {
            canvas.clipRect(left + leftThumbPosition, top, left + trackWidth, top + barHeight);
            canvas.drawRect(left, top, left + trackWidth,
                    top + barHeight, selectedPaint);
        }
        canvas.restore();
    }

    /**
     * 初始化画刷
     *
     * @param context
     */
    private void initPaints(Context context) {
        Resources r = getResources();
        // barHeight is 2 dp in pixels, which initPositions uses to center the track vertically
        // within the thumb height.
        barHeight = DensityUtil.dpToPx(context, 2f);

        leftThumb = r.getDrawable(DrawableIds.slide_up);
        rightThumb = r.getDrawable(DrawableIds.slide_down);

        thumbWidth = leftThumb.getIntrinsicWidth();
        thumbHeight = leftThumb.getIntrinsicHeight();

        trackPaint = new Paint();
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(0xff0AC5D2);

        selectedPaint = new Paint();
        selectedPaint.setStrokeCap(Paint.Cap.ROUND);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(0xff0AC5D2);

        highlightPaint = new Paint();
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(0xffd9d9d9);

    }

    private void initPositions() {
        // Every onMeasure pass lands here; returning early keeps positions the user has dragged.
        if (initialized && getMeasuredWidth() - thumbWidth == trackWidth) {
            return;
        }
        initialized = true;
        trackWidth = getMeasuredWidth() - thumbWidth;
        leftPosition = trackWidth;
        minPosition = 0;
        maxPosition = trackWidth;

        // In mode 0 the left thumb keeps its current value (0 on first layout) while the right
        // goes to the end; in modes 1 and 2 both start at the end.
        if (mode != 0) {
            leftThumbPosition = trackWidth;
        }
        rightThumbPosition = trackWidth;

        // Example: thumbs 30 px high and a 4 px bar give top 13; width 500 with 40 px thumbs gives
        // a 460 px track starting at x 20.
        top = (thumbHeight - barHeight) / 2;
        left = thumbWidth / 2;
        total = trackWidth;
        updatePercent(leftThumbPosition, trackWidth);
    }

    private void updatePercent(int left, int right) {
        // Example: total 460 and a left position of 115 give 115 / 460 * 100 = 25.
        preOil = (int) ((left - minPosition) * 1.0f / (total * 1.0f) * 100);
        aftOil = (int) ((right - minPosition) * 1.0f / (total * 1.0f) * 100);
        invalidate(); // redraw.
    }

    private int clampRightThumb(int x) {
        // The upper bound is applied first and the half-thumb gap from the left thumb last, so the
        // gap wins if the two conflict.
        if (x >= maxPosition) {
            x = maxPosition;
        }
        if (x < leftThumbPosition + thumbWidth / 2) {
            x = leftThumbPosition + thumbWidth / 2;
        }
        return x;
    }

    private int clampLeftThumb(int x) {
        // In mode 0 the left thumb stays at least half a thumb width before the right one; in
        // modes 1 and 2 only the track end limits it.
        if (x <= minPosition) {
            x = minPosition;
        }

        if (mode == 0) { //两滑钮都显示
            if (x > rightThumbPosition - thumbWidth / 2) {
                x = rightThumbPosition - thumbWidth / 2;
            }
        } else if (mode == 1 || mode == 2) {//左键可移动滑动剪辑，右键消失时
            if (x > maxPosition) {
                x = maxPosition;
            }
        }

        return x;
    }

    // left rect of seek bar.
    private int top = 0;

    /**
     * Track inset from the view's left edge, half a thumb width; thumb positions are stored
     * relative to it, so drawing and hit testing add it back.
     */
    private int left = 0;
    //右边滑钮位置
    private int rightThumbPosition = 0;
    //左边滑钮位置
    private int leftThumbPosition = 0;

    private int barHeight = 0;


    private int maxPosition;// 滑钮可到达的最大位置

    private int minPosition;// 滑钮可到达的最小位置


    /**
     * Percentages of total for the left and right thumb positions, truncated to integers by
     * updatePercent.
     */
    private int preOil = 0;
    private int aftOil = 100;


    public int getPreOil() {
        return preOil;
    }

    /**
     * x of the touch point that drag deltas are measured from.
     */
    float touchX = 0;
    float touchDeltaX = 0;

    /**
     * 点击测试
     *
     * @param event
     * @return 0 无事件
     * 1 触摸左滑钮
     * 2 触摸右滑钮
     * 3 左侧滑动
     * 4 右侧滑动
     */
    public int hitTest(MotionEvent event) {
        // Thumb hit boxes are one thumb wide, centered on the thumb, and as tall as the thumb; in
        // mode 0 a touch between the thumbs returns 0, while in modes 1 and 2 any touch off the
        // left thumb counts as the left slide zone.
        int result = 0;
        int height = thumbHeight;

        if (mode == 0) { //滑钮可拖动模式
            if (event.getY() >= 0 && event.getY() <= height
                    && event.getX() >= left + leftThumbPosition - thumbWidth / 2
                    && event.getX() <= left + leftThumbPosition + thumbWidth / 2) {
                result = 1;// left
            } else if (event.getY() >= 0 && event.getY() <= height
                    && event.getX() >= left + rightThumbPosition - thumbWidth / 2
                    && event.getX() <= left + rightThumbPosition + thumbWidth / 2) {
                result = 2;// right
            } else if (event.getX() < left + leftThumbPosition - thumbWidth / 2) {
                // left slide zone
                result = 3;
            } else if (event.getX() > left + rightThumbPosition + thumbWidth / 2) {
                // right silde zone
                result = 4;
            }
        } else if (mode == 1 || mode == 2) { //左键可移动滑动剪辑，右键消失时
            if (event.getY() >= 0 && event.getY() <= height
                    && event.getX() >= left + leftThumbPosition - thumbWidth / 2
                    && event.getX() <= left + leftThumbPosition + thumbWidth / 2) {
                result = 1;// left
            } else {
                result = 3;// left slide zone
            }

        }

        return result;
    }


    /**
     * @return 获取总长度
     */
    public int getTotal() {
        return total;
    }

    public int getAftOil() {
        return aftOil;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrack(canvas);
        drawSelection(canvas);
        drawThumbs(canvas);
        if (listener != null) {
            // Every mode except 0 reports preOil for both values, since only the left thumb counts
            // there.
            int aftOil_ = preOil;
            if (mode == 0) { //两滑钮都显示
                aftOil_ = aftOil;
            } else if (mode == 1 || mode == 2) {//左键可移动滑动剪辑，右键消失时
                aftOil_ = preOil;
            }
            listener.onSeekBarChanged(this, preOil, aftOil_);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        // Height is always the thumb's intrinsic height whatever the height spec says; width
        // follows the spec.
        int height = thumbHeight;
        setMeasuredDimension(width, height);
        initPositions();
    }

    static final private int[] EMPTY_STATE = new int[0];
    /**
     * Drawable states, pressed and window-focused, set on a thumb while it is held.
     */
    static final private int[] PRESSED_STATE = new int[]{
            android.R.attr.state_pressed, android.R.attr.state_window_focused};

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getParent() != null) {
                // Keeps a scrolling parent from taking over the gesture once a press starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            pressedThumb = hitTest(event);

            if (pressedThumb == 1) { //trigger left thumb
                leftThumb.setState(PRESSED_STATE);
            } else if (pressedThumb == 2) { //trigger right thumb
                rightThumb.setState(PRESSED_STATE);
            } else if (pressedThumb == 3) {//trigger other zone near left thumb
                leftThumb.setState(PRESSED_STATE);
                leftThumbPosition = clampLeftThumb((int) event.getX() - left);
                pressedThumb = 1;
            } else if (pressedThumb == 4) {//trigger other zone near right thumb
                rightThumb.setState(PRESSED_STATE);
                rightThumbPosition = clampRightThumb((int) event.getX() - left);
                pressedThumb = 2;
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (pressedThumb == 1) { //control left thumb to change position
                touchDeltaX = event.getX() - touchX;
                // Only whole pixels are applied; the leftover fraction stays in touchX for the next
                // move event.
                leftThumbPosition += (int) touchDeltaX;
                touchX += (int) touchDeltaX;
                leftThumbPosition = clampLeftThumb(leftThumbPosition);
                // leftPosition is kept as the distance between the thumbs after every move.
                leftPosition = rightThumbPosition - leftThumbPosition;
            } else if (pressedThumb == 2) { //control right thumb
                touchDeltaX = event.getX() - touchX;
                rightThumbPosition += (int) touchDeltaX;
                touchX += (int) touchDeltaX;
                rightThumbPosition = clampRightThumb(rightThumbPosition);

                leftPosition = rightThumbPosition - leftThumbPosition;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Release or cancel clears both pressed states and the active thumb, so moves change
            // nothing until the next press.
            leftThumb.setState(EMPTY_STATE);
            rightThumb.setState(EMPTY_STATE);
            pressedThumb = 0;
        }

        // Move events advance touchX by whole pixels above; other events set it to this event's
        // x so the next ACTION_MOVE measures its delta from there.
        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            touchX = event.getX();
        }

        // Every event, release included, recomputes the percentages and redraws, and the redraw
        // notifies the listener from onDraw.
        updatePercent(leftThumbPosition, rightThumbPosition);
        // Returning true consumes the whole gesture so move and up events keep arriving here.
        return true;
    }

    /**
     * 进度条改变事件回调接口
     *
     */
    public interface OnSeekBarChangeListener {
        void onSeekBarChanged(DoubleSeekBarView seekBar, int preOil, int aftOil);
    }

    private OnSeekBarChangeListener listener;

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }


    /**
     * 设置进度条模式
     *
     * @param mode
     */
    public void setSeekBarMode(int mode) {
        // Only stores the mode; nothing is redrawn or repositioned until the next draw or width
        // change.
        this.mode = mode;
    }


    public int getMode() {
        return mode;
    }

}

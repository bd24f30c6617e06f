/*
 * Draws a square 3x3 grid of circles and turns one touch stroke into a gesture string of the cell
 * indices 0 to 8, in the order they were hit and with each cell at most once. Touch events fill
 * the selected list and onDraw paints it. On finger up or cancel, onGestureFinished judges the
 * string. In setting mode a first stroke of at least four cells must be repeated exactly;
 * otherwise the stroke is checked against the answer, and failures are counted down in mTryTimes.
 * Results go out through the listener, and in verification mode touches are ignored once mTryTimes
 * reaches zero.
 */
package com.calnonia.socialconnect.wallet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 3x3 手势密码盘。手势记为所连格子序号（0-8）组成的字符串。
 * 设置模式：第一次画（至少 4 个点）后再画一次确认，两次一致即成功，getChooseStr 取得手势。
 * 验证模式：与 setAnswer 给出的手势比较，错误次数达到 setUnMatchExceedBoundary 的上限时回调。
 */
public class GestureLockViewGroup extends View {

    /**
     * Every callback is made from inside onTouchEvent, through select or onGestureFinished.
     */
    public interface GestureLockViewListener {
        /** 又连上一个格子，times 为已连格子数 */
        void onBlockSelected(int times);

        /** 设置模式下第一次画完：false 表示点数不足 4 个 */
        void onFirstSetResult(boolean success);

        /** 设置模式下为两次是否一致，验证模式下为是否与答案一致 */
        void onGestureResult(boolean success);

        /** 不一致次数达到上限 */
        void onUnmatchedExceedBoundary();
    }

    /**
     * Each index is a single digit, so the gesture string length equals the number of cells, and
     * the check uses gesture.length().
     */
    private static final int MIN_POINTS = 4;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cell indices of the current stroke in hit order; cleared at finger down and again after the
     * stroke is judged.
     */
    private final ArrayList<Integer> selected = new ArrayList<>();
    /**
     * Latest finger position, used for the trailing line from the last cell while drawing is true.
     */
    private float touchX, touchY;
    private boolean drawing;

    private boolean settingMode;
    private String firstChoose;     // 设置模式下第一次画的手势
    private String chooseStr;       // 设置成功的手势
    private String answer;
    private int unMatchExceedBoundary = 5;
    /**
     * Remaining failures before onUnmatchedExceedBoundary fires; decremented on each wrong gesture
     * in both modes and restored only by setUnMatchExceedBoundary.
     */
    private int mTryTimes = 5;
    private GestureLockViewListener listener;

    public GestureLockViewGroup(Context context) {
        super(context);
        init();
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * density);
        circlePaint.setColor(0xFFCCCCCC);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(0xFF3A8CFF);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4 * density);
        linePaint.setColor(0xFF3A8CFF);
    }

    public void setOnGestureLockViewListener(GestureLockViewListener listener) {
        this.listener = listener;
    }

    public void setSettingMode(boolean settingMode) {
        this.settingMode = settingMode;
        // Switching mode discards a half-finished first stroke, so setting always starts from the
        // first drawing; chooseStr and mTryTimes are kept.
        firstChoose = null;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setUnMatchExceedBoundary(int boundary) {
        this.unMatchExceedBoundary = boundary;
        // Resets the remaining tries to the new limit, so calling this after tries have run out
        // re-enables touches in verification mode.
        this.mTryTimes = boundary;
    }

    /**
     * 剩余可尝试次数
     */
    public int getmTryTimes() {
        return mTryTimes;
    }

    public String getChooseStr() {
        return chooseStr;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Keeps the view square: with an unspecified or zero height the side is the width,
        // otherwise it is the smaller of width and height.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height == 0 ? width : Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        // Example: a 300 by 300 view gives 100-pixel cells, so index 5 (column 2, row 1) is
        // centred at (250, 150) with a radius of 30.
        return Math.min(getWidth(), getHeight()) / 3.0F;
    }

    private float centerX(int index) {
        return (index % 3 + 0.5F) * cellSize();
    }

    private float centerY(int index) {
        return (index / 3 + 0.5F) * cellSize();
    }

    private float radius() {
        // At 0.3 of a cell the circles are 0.6 cells wide and never overlap, so a point lies in at
        // most one circle.
        return cellSize() * 0.3F;
    }

    private int hitIndex(float x, float y) {
        // Returns -1 when the point is outside every circle, and select ignores that value.
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= radius() * radius()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < 9; i++) {
            canvas.drawCircle(centerX(i), centerY(i), radius(), circlePaint);
            if (selected.contains(i)) {
                // Selected cells get a filled dot inside the outline.
                canvas.drawCircle(centerX(i), centerY(i), radius() * 0.35F, selectedPaint);
            }
        }
        // Joins consecutive selected cells in hit order.
        for (int i = 1; i < selected.size(); i++) {
            int a = selected.get(i - 1);
            int b = selected.get(i);
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), linePaint);
        }
        // While the finger is still down, a line follows it from the last cell.
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In verification mode with no tries left, every touch is consumed and nothing is selected
        // or judged; setting mode is not blocked.
        if (mTryTimes <= 0 && !settingMode) {
            return true;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke starts empty, and the down point itself can already select a cell.
                selected.clear();
                drawing = true;
                select(hitIndex(touchX, touchY));
                break;
            case MotionEvent.ACTION_MOVE:
                select(hitIndex(touchX, touchY));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                // A stroke that never touched a circle is dropped without a callback and costs no
                // try.
                if (!selected.isEmpty()) {
                    onGestureFinished(toStr());
                }
                selected.clear();
                break;
            default:
                break;
        }
        // Repaints after every event so the grid, the lines and the trailing line follow the
        // finger.
        invalidate();
        return true;
    }

    private void select(int index) {
        // Cells already selected are skipped, so passing over a cell again neither repeats it nor
        // fires onBlockSelected.
        if (index >= 0 && !selected.contains(index)) {
            selected.add(index);
            if (listener != null) {
                listener.onBlockSelected(selected.size());
            }
        }
    }

    private String toStr() {
        StringBuilder sb = new StringBuilder();
        for (int i : selected) {
            sb.append(i);
        }
        return sb.toString();
    }

    private void onGestureFinished(String gesture) {
        if (settingMode) {
            if (firstChoose == null) {
                // A first stroke shorter than MIN_POINTS is rejected and firstChoose stays null,
                // so the next stroke is again treated as the first.
                boolean enough = gesture.length() >= MIN_POINTS;
                if (enough) {
                    firstChoose = gesture;
                }
                if (listener != null) {
                    listener.onFirstSetResult(enough);
                }
                return;
            }
            // The confirming stroke has no length check; it only has to equal firstChoose.
            boolean same = firstChoose.equals(gesture);
            if (same) {
                chooseStr = gesture;
            } else {
                // 不一致时从第一次重新设置
                firstChoose = null;
                // A mismatch while setting also uses up a try, and once mTryTimes is zero or
                // below, onUnmatchedExceedBoundary follows onGestureResult(false).
                mTryTimes--;
            }
            if (listener != null) {
                listener.onGestureResult(same);
                if (!same && mTryTimes <= 0) {
                    listener.onUnmatchedExceedBoundary();
                }
            }
            return;
        }
        // With no answer set, every stroke counts as wrong.
        boolean right = answer != null && answer.equals(gesture);
        if (!right) {
            mTryTimes--;
        }
        if (listener != null) {
            listener.onGestureResult(right);
            // The limit callback fires on each wrong stroke at or below zero; in this mode later
            // touches are then ignored by onTouchEvent.
            if (!right && mTryTimes <= 0) {
                listener.onUnmatchedExceedBoundary();
            }
        }
    }
}

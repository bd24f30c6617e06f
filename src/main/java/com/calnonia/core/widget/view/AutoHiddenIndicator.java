package com.calnonia.core.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页码圆点指示器：翻页时 {@link #show()} 显示出来，停止操作约 1.5 秒后自动淡出。
 */
public class AutoHiddenIndicator extends View {

    private static final long HIDE_DELAY = 1500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int nodeCount;
    private int selected;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).setDuration(300).start();
        }
    };

    public AutoHiddenIndicator(Context context) {
        this(context, null);
    }

    public AutoHiddenIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAlpha(0f);
    }

    public void setNodeCount(int count) {
        this.nodeCount = count;
        requestLayout();
        invalidate();
    }

    public void selectNode(int index) {
        this.selected = index;
        invalidate();
    }

    public void show() {
        removeCallbacks(hideTask);
        animate().cancel();
        setAlpha(1f);
        postDelayed(hideTask, HIDE_DELAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = (int) (nodeCount * 10 * density);
        int h = (int) (6 * density);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (nodeCount <= 0) {
            return;
        }
        float step = (float) getWidth() / nodeCount;
        float r = Math.min(step, getHeight()) / 3f;
        for (int i = 0; i < nodeCount; i++) {
            paint.setColor(i == selected ? 0xff3c9cff : 0xffcccccc);
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, r, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideTask);
        super.onDetachedFromWindow();
    }
}

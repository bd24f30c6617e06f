/*
 * Draws an upload indicator for one post: a white ring with a right-pointing triangle while no
 * upload is active, and a filled wedge growing clockwise from the top while ProgressManager
 * reports progress for the bound uid. Each frame, onDraw computes the ring geometry and rebuilds
 * the triangle path. dispatchDraw then polls ProgressManager, draws the triangle or the wedge, and
 * schedules another redraw 100 ms later, so the view keeps redrawing itself. bindPostUid must be
 * called with the post before progress can show; a uid of 0 or less always shows the triangle.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calnonia.core.controller.ProgressManager;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

public class UpLoadProgressCircleView extends View {
    private Path trianglePath;

    public UpLoadProgressCircleView(Context context) {
        super(context);
    }

    /**
     * 画进度百分比
     *
     * @param canvas
     */
    private void drawProgress(Canvas canvas, int displayPercent) {
        // Turns 0-100 into a sweep angle in degrees, so 50 gives 180; the percent field holds
        // degrees after this line.
        percent = displayPercent * 360 / 100;
        rect.set(centerX - radius, centerY - radius, centerX + radius, centerY
                + radius);
        // Starts at 270 degrees, the top of the circle; useCenter true fills a wedge instead of
        // stroking an arc.
        canvas.drawArc(rect, 270, percent, true, mCirclePaint);
        // 延时刷新
        postInvalidateDelayed(100);
    }

    /**
     * 设置当前百分比
     *
     * @param percent
     */
    private void setCurPercent(final int percent) {
        // Starts a background thread that steps percent from 0 up to one below the target, 15 ms
        // apart, posting a redraw at each step; a target of 40 takes about 600 ms.
        this.percent = percent;
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < percent; i++) {
                    try {
                        Thread.sleep(15);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Written from the worker thread; postInvalidate is used because it may be
                    // called off the UI thread.
                    UpLoadProgressCircleView.this.percent = i;
                    postInvalidate();
                }
            }
        }).start();
    }

    /**
     * Gap in pixels between the ring and the wedge radius.
     */
    private int padding = 5;
    /**
     * Post id set by bindPostUid; it stays 0 until then, which keeps the triangle showing.
     */
    private long uid;
    private int centerX;
    private int centerY;
    /**
     * Taken from the width on the first onDraw and kept afterwards, even if the view is resized
     * later.
     */
    private int size;
    private Paint ringPaint;
    private Paint mCirclePaint;
    private RectF rect;
    private int radius;
    private float ringWidth;
    private int color;
    private int percent = 0;
    private boolean hasProgress;
    private int displayPercent = 0;
    private Paint pathPaint;

    public UpLoadProgressCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpLoadProgressCircleView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);

        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
        color = 0xFFFFFFFF;
        mCirclePaint.setColor(color);
        rect = new RectF();
        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        pathPaint.setColor(Color.WHITE);
        pathPaint.setStyle(Paint.Style.FILL);

    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Progress is polled on every draw; values over 100 are clamped so the sweep never passes
        // 360 degrees.
        if (uid > 0) {
            hasProgress = ProgressManager.getInstance().isActiveById(uid);
            if (hasProgress) {
                displayPercent = ProgressManager.getInstance().getProgressById(uid);
                if (displayPercent >= 100) {
                    displayPercent = 100;

                }
            } else {
                displayPercent = 0;
                // Inactive upload: the triangle is drawn and the wedge below gets a zero sweep.
                canvas.drawPath(trianglePath, pathPaint);
            }
        } else {
            displayPercent = 0;
            // 画三角
            canvas.drawPath(trianglePath, pathPaint);
        }

        drawProgress(canvas, displayPercent);


    }

    /**
     * 记录帖子的 uid
     */
    public long bindPostUid(VirtualHomePostInfo homePost) {
        // Stores the post's uid for dispatchDraw to poll and returns it.
        uid = homePost.getUidLong();

        return uid;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 画圆环
        super.onDraw(canvas);

        if (size <= 0) {
            size = getWidth();
        }

        // Scales at 18 per 240: a size of 240 px gives 18. The centre sits size/2 above the
        // bottom, so a view taller than wide keeps the ring at its bottom.
        ringWidth = 18.0f * size / 240.0f;
        centerX = getWidth() / 2;
        centerY = getHeight() - size / 2;

        // At size 240: ringRadius is 120 - 9 = 111, radius is 106, the ring is drawn at 111, and
        // triangleSize is 35.
        int ringRadius = (int) (size / 2 - ringWidth / 2);
        radius = ringRadius - padding;
        canvas.drawCircle(centerX, centerY, radius + padding, ringPaint);

        // The triangle spans from half a side left of centre to one and a half sides right, and
        // one side above and below centreY, so it points right.
        int triangleSize = radius / 3;
        trianglePath = new Path();
        trianglePath.moveTo(getWidth() / 2 - triangleSize / 2, centerY - triangleSize);
        trianglePath.lineTo(getWidth() / 2 + triangleSize + triangleSize / 2, centerY);
        trianglePath.lineTo(getWidth() / 2 - triangleSize / 2, centerY + triangleSize);
        trianglePath.close();

    }

    /**
     * Rejects values over 100; a negative value passes and the loop in setCurPercent then runs no
     * steps.
     */
    public void setPercent(int percent) {
        if (percent > 100) {
            throw new IllegalArgumentException("percent must less than 100!");
        }
        setCurPercent(percent);
    }


}

/*
 * Draws a fill whose width is the elapsed time divided by totalTime. Elapsed time is progressTime
 * plus, while in START, the uptime since startUptime. Each state switch folds the running segment
 * into progressTime or starts a new one. While running and not yet full, onDraw schedules the next
 * frame itself, so the bar advances without outside calls.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 小视频录制进度条：START 时按真实时间向前走，PAUSE 时停住，总长为 setTotalTime 给出的毫秒数。
 */
public class ProgressView extends View {

    public enum State {
        START, PAUSE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Default length of 10000 ms until setTotalTime is called.
     */
    private int totalTime = 10000;
    private long progressTime;      // 已走过的毫秒数（不含当前这一段）
    private long startUptime;       // 当前这一段开始的时间
    private State state = State.PAUSE;

    public ProgressView(Context context) {
        super(context);
        paint.setColor(0xFF3A8CFF);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF3A8CFF);
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
        invalidate();
    }

    public void setCurrentState(State state) {
        // Setting the current state again is ignored, so a repeated START does not restart the
        // running segment.
        if (state == this.state) {
            return;
        }
        if (state == State.START) {
            // START opens a new segment from now; progressTime keeps the time already recorded.
            startUptime = SystemClock.uptimeMillis();
        } else {
            // Computed while state is still START, so the time of the segment just ended is
            // included before the state flips.
            progressTime = currentTime();
        }
        this.state = state;
        invalidate();
    }

    /**
     * 回到 0。
     */
    public void reset() {
        progressTime = 0;
        // If the bar is running, the new segment starts now, so it climbs again from 0.
        startUptime = SystemClock.uptimeMillis();
        invalidate();
    }

    /**
     * 把进度定在已录制的时长上（毫秒）。
     */
    public void setRecordedTime(int time) {
        progressTime = time;
        // As with reset, a running bar continues forward from the given time.
        startUptime = SystemClock.uptimeMillis();
        invalidate();
    }

    private long currentTime() {
        long time = progressTime;
        if (state == State.START) {
            time += SystemClock.uptimeMillis() - startUptime;
        }
        // Capped at totalTime. For example, a progressTime of 3000 with a segment started 2500 ms
        // ago gives 5500.
        return Math.min(time, totalTime);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A non-positive total draws nothing, which avoids dividing by zero below.
        if (totalTime <= 0) {
            return;
        }
        long time = currentTime();
        // For example, a width of 400 at 2500 of 10000 ms fills up to x = 100.
        float right = getWidth() * (float) time / totalTime;
        canvas.drawRect(0, 0, right, getHeight(), paint);
        // Redraws stop once the bar is paused or full.
        if (state == State.START && time < totalTime) {
            postInvalidateOnAnimation();
        }
    }
}

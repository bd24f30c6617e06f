/*
 * A translucent SurfaceView layered above the window that redraws a target view into its surface
 * on its own thread, about every 16 ms. surfaceCreated starts the thread and surfaceDestroyed ends
 * its loop through the running flag. Each frame clears the surface before drawing the target.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.calnonia.util.DensityUtil;

public class VoiceWaveSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable{
    private SurfaceHolder holder;
    private Thread thread;
    /**
     * Written on the UI thread by the surface callbacks and read by the drawing thread, so
     * volatile makes the stop visible.
     */
    private volatile boolean running;
    private View targetView;
    private Canvas canvas = null;
    private boolean enabled = true;

    private void initSurface(Context context) {
        holder = this.getHolder();
        holder.addCallback(this);
        // Drawing on top with a translucent format lets the cleared pixels show what lies beneath.
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        running = true;
        // A thread that has not yet exited is reused. Because running is set back to true, that
        // thread keeps looping.
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(this);
            thread.start();
        }
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
    }

    /**
     * A null canvas means the surface is not ready, so the frame is skipped without unlocking. A
     * target whose width is 0 is laid out at 300 by 60 dp so it has a size to draw.
     */
    private void drawFrame() {
        try {
            canvas = holder.lockCanvas();
            if (targetView != null && canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                if (targetView.getWidth() == 0) {
                    targetView.layout(0, 0, DensityUtil.dpToPx(getContext(), 300.0F), DensityUtil.dpToPx(getContext(), 60.0F));
                }
                canvas.save();
                targetView.draw(canvas);
                canvas.restore();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            } catch (Exception ex) {
            }
        } finally {
            if (canvas != null) {
                try {
                    // Clearing when stopping or paused keeps the last frame from staying visible.
                    if (!running || !enabled) {
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    }
                } catch (Exception e) {
                }
                // Every canvas that was locked is posted here, even after an exception.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public void run() {
        long startTime;
        long deltaTime;
        while (running) {
            // Any exception, including an interrupted sleep, is swallowed, so only running turning
            // false ends the loop.
            try{
                if (!enabled) {
                    Thread.sleep(100);
                    continue;
                }
                startTime = System.nanoTime();
                drawFrame();
                // The elapsed time is in milliseconds. A 5 ms draw sleeps 11 ms; a draw of 16 ms
                // or more does not sleep.
                deltaTime = (System.nanoTime() - startTime) / 1000000;
                if (deltaTime < 16) {
                    Thread.sleep(16 - deltaTime);
                }
            }catch (Exception e){}
        }
    }

    public VoiceWaveSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSurface(context);
    }

    public VoiceWaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurface(context);
    }

    public VoiceWaveSurfaceView(Context context) {
        super(context);
        initSurface(context);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The drawing thread reads the target on its next frame. A null target leaves frames cleared.
     */
    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }
}

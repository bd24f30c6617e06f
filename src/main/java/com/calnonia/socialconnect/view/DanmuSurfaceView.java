/*
 * Draws a target View onto its own transparent surface from a background thread, at up to about 60
 * frames per second. surfaceCreated starts the thread and surfaceDestroyed stops it. On each pass
 * the loop checks the attached DanmakuViewVertical and blocks on its monitor while it is idle,
 * until a notify on that view wakes it. drawFrame clears the locked canvas, draws the target onto
 * it and posts it.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * 弹幕布局
 */
public class DanmuSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable{
    private SurfaceHolder holder;
    /**
     * Set by surfaceCreated, cleared by surfaceDestroyed, and read by the drawing thread.
     */
    private boolean running;
    private View targetView;
    /**
     * Kept in a field so the catch and finally blocks can still reach and post a canvas that was
     * locked before an exception.
     */
    private Canvas canvas;
    private DanmakuViewVertical danmakuView;


    private void drawFrame() {
        try {
            canvas = holder.lockCanvas();
            if(targetView != null && canvas != null) {
                // CLEAR mode wipes the previous frame to full transparency; a plain drawColor
                // would blend over it.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                targetView.draw(canvas);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            } catch (Exception ex1) {

            }
        } finally {
            if(canvas != null) {
                try {
                    // Once stopped, the posted frame is left empty so the last items do not linger
                    // on screen.
                    if(!running) {
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    }
                } catch (Exception ex) {

                }
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        running = true;
        new Thread(this).start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
        // Wakes the loop if it is blocked in wait(), so it can see that running is false and exit.
        if (danmakuView != null) synchronized (danmakuView) {
            danmakuView.notify(); // wake up wait()
        }
    }

    @Override
    public void run()
    {
        // Integer division gives 16 ms. A frame that took 5 ms sleeps 11 ms; one taking 16 ms or
        // more doesn't sleep.
        int interval = 1000 / 60;
        while (running)
        {
            try
            {
                if (danmakuView != null) synchronized (danmakuView) {
                    // Arming the idle timer before blocking means the replay of finished items
                    // after 60 s also notifies and ends this wait.
                    if (danmakuView.isIdle())
                    {
                        danmakuView.resetIdleTimer();
                        danmakuView.wait();
                    }
                }
                long start = System.nanoTime();
                drawFrame();
                long diff = (System.nanoTime() - start) / 1000000;
                if (diff < interval) {
                    Thread.sleep(interval - diff);
                }
            }
            catch (Exception ex)
            {

            }
        }
        if (danmakuView != null) {
            // Removes the pending replay so it does not run after drawing has stopped.
            danmakuView.cancelIdle();
        }
    }

    public DanmuSurfaceView(Context context) {
        super(context);
        initHolder(context);
    }

    public DanmuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder(context);
    }

    public DanmuSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHolder(context);
    }

    private void initHolder(Context context) {
        holder = getHolder();
        holder.addCallback(this);
        // Places the surface above the window; with the translucent format, content underneath
        // shows wherever nothing is drawn.
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setDanmakuViewVertical(DanmakuViewVertical danmakuView) {
        this.danmakuView = danmakuView;
    }

}

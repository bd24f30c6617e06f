/*
 * Draws a supplied View onto a translucent SurfaceView that sits on top of the window, using its
 * own render thread rather than the UI thread. The surface callbacks control that thread:
 * surfaceCreated sets running and starts run, which calls drawFrame about every 16 ms while
 * drawEnabled is true, and surfaceDestroyed clears running and joins the thread. Each frame locks
 * the holder's canvas, clears it, sizes the target view to this view through layoutTargetView,
 * draws it, then posts the canvas. running is volatile because the UI thread writes it and the
 * render thread reads it.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * SurfaceView,显示一个树状的依赖 view
 */
public class SimpleSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private Thread thread;
    private volatile boolean running;
    private boolean drawEnabled = true;
    private View targetView;
    private SurfaceHolder holder;
    /**
     * Kept in a field so the catch and finally blocks of drawFrame can reach the canvas locked for
     * the current frame.
     */
    private Canvas canvas;

    private void drawFrame() {
        try {
            // lockCanvas can return null when the surface is not ready; in that case nothing is
            // drawn or posted.
            canvas = holder.lockCanvas();
            if (this.targetView != null && canvas != null) {
                // CLEAR mode makes every pixel transparent, so areas the target view does not
                // paint show whatever lies beneath the surface.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                layoutTargetView();
                this.targetView.draw(canvas);
            }

        } catch (Exception e) {
            e.printStackTrace();
            try {
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            } catch (Exception e2) {
                ;
            }
        } finally {
            if (canvas != null) {
                try {
                    // Once the loop has been stopped or drawing disabled, the posted frame is
                    // blanked so no stale content stays on screen.
                    if (!running || !drawEnabled) {
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    }
                } catch (Exception e) {
                    ;
                }
                // Posting happens only for a canvas that was actually locked, matching each
                // lockCanvas with one unlockCanvasAndPost.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }


    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public SimpleSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public SimpleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        holder = getHolder();
        holder.addCallback(this);
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * Example: with this view at 1080x300 and a target whose width is still 0, the target is
     * measured with EXACTLY 1080 and 300 and placed at (0,0,1080,300). Otherwise each direct child
     * is compared with this view's size, not its parent's, and only mismatched children are laid
     * out again.
     */
    private void layoutTargetView() {
        if (targetView.getWidth() == 0 || targetView.getHeight() != getHeight() || targetView.getWidth() != getWidth()) {
            //如果宽度为0，或者尺寸与该View不一至，则要强制布局
            this.targetView.measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            this.targetView.layout(0, 0, getWidth(), getHeight());
        } else {
            if (targetView instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) targetView).getChildCount(); i++) {
                    View child = ((ViewGroup) targetView).getChildAt(i);
                    if (child.getWidth() == 0 || child.getHeight() != getHeight() || child.getWidth() != getWidth()) {
                        child.measure(
                                MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                        child.layout(0, 0, getWidth(), getHeight());
                    }
                }
            }

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void run() {
        long drawStartTime;
        long cost;
        while (running) {
            try {
                if (drawEnabled) {
                    drawStartTime = System.nanoTime();
                    drawFrame();
                    // Elapsed nanoseconds become whole milliseconds; for example, a 5.7 ms frame
                    // gives cost 5 and an 11 ms sleep, aiming at about 60 frames per second.
                    cost = (System.nanoTime() - drawStartTime) / (1000 * 1000);
                    if (cost < 16) {
                        Thread.sleep(16 - cost);
                    }
                } else {
                    // While drawing is disabled, the thread only polls every 100 ms.
                    Thread.sleep(100);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // running is set before the thread starts so its loop does not exit at the first check,
        // and a thread that is still alive is reused rather than a second one being started.
        running = true;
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
        // Signals the loop and waits for the render thread to finish its current frame.
        running = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }


}

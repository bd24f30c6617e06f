/*
 * Blurs a bitmap with the RenderScript intrinsic blur and hands the result to a callback on the
 * main thread. Callers store the callback, context, source and radius with setParams and then call
 * execute. The Runnable built in the constructor reads those fields when it runs, so setParams
 * must come first or blur throws IllegalArgumentException. The bitmap passed to the callback is a
 * downscaled copy, smaller than the source.
 */
package com.calnonia.socialconnect.view.allAngleExpandableButton;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurBitmapTask {

    private float radius;
    private Thread thread;
    private BlurCallback callback;
    private Context context;
    private Bitmap source;

    public BlurBitmapTask() {
        initThread();
    }

    private Bitmap blur(Context context, Bitmap source, float radius) {
        if (context == null || source == null) {
            throw new IllegalArgumentException("have not called setParams() before call execute()");
        }

        // A 1000x500 source is rounded to 400x200 before blurring, and that smaller bitmap is what
        // the callback receives.
        final float BITMAP_SCALE = 0.4f;
        final int width = Math.round(source.getWidth() * BITMAP_SCALE);
        final int height = Math.round(source.getHeight() * BITMAP_SCALE);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(source, width, height, false);
        // The output starts as a copy of the scaled input and is overwritten by copyTo once the
        // script has run.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));

        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

        // ScriptIntrinsicBlur accepts only radii greater than 0 and up to 25, so the radius given
        // to setParams must lie in that range.
        intrinsicBlur.setRadius(radius);
        intrinsicBlur.setInput(tmpIn);
        intrinsicBlur.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);

        // The allocations, script and RenderScript context are freed only after copyTo has moved
        // the pixels into outputBitmap.
        tmpIn.destroy();
        tmpOut.destroy();
        intrinsicBlur.destroy();
        rs.destroy();

        return outputBitmap;
    }

    // 创建执行模糊任务的线程对象
    private void initThread() {
             thread =  new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap blurred = blur(context, source, radius);
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onBlurred( blurred);
                                }
                            }
                        });
                    }
             });
    }
    // 在当前线程中执行模糊任务，结果回调到主线程
    public void execute() {
        // Calling run() on the Thread invokes its Runnable directly, so this call blocks until the
        // blur has finished and can be repeated.
        thread.run();
    }



    public void setParams(BlurCallback callback, Context context, Bitmap source, float radius) {
        this.callback = callback;
        this.context = context;
        this.source = source;
        this.radius = radius;
    }

    public interface BlurCallback {
        void onBlurred( Bitmap bitmap);
    }

}

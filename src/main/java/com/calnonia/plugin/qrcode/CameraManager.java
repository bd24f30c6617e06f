/*
 * Process-wide holder of the one camera used for QR scanning, created by init and fetched by
 * getInstance, which returns null until init has run. A scanner opens the driver on a surface and
 * starts the preview, then asks for single preview frames and autofocus results, which come back
 * as Handler messages. stopPreview and close undo these steps in reverse. getFramingRect gives the
 * square scan window in screen pixels, computed once and then cached.
 */
package com.calnonia.plugin.qrcode;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的相机：打开/关闭、预览、自动对焦，取一帧预览数据交给解码线程；
 * 取景框是屏幕中间的正方形。全局一个，使用前先 init。
 */
public final class CameraManager {
    private static CameraManager cameraManager;

    private final Context context;
    private final AutoFocusListener autoFocusListener = new AutoFocusListener();
    private Camera camera;
    private Rect framingRect;
    private boolean previewing;
    private Point previewSize;

    private CameraManager(Context context) {
        // Keeping the application context avoids holding an Activity in the singleton.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void init(Context context) {
        // Only the first init creates the instance; contexts passed in later calls are ignored.
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager getInstance() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() returns null on devices without a back-facing camera.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            // Only the on-screen preview is rotated for portrait; the frame bytes keep sensor
            // orientation, so the size below is in sensor width and height.
            camera.setDisplayOrientation(90);
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewSize = new Point(size.width, size.height);
        }
    }

    public void close() {
        if (camera != null) {
            // Stops the preview before releasing the camera so pending frame requests are cleared
            // first.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clears any pending one-shot request so no frame arrives after stopping.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            autoFocusListener.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * 下一帧预览数据以 Message(what, width, height, data) 发给 handler
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            // One-shot: each request delivers at most one frame, so the decoder must ask again for
            // the next one.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    if (handler != null && previewSize != null) {
                        // arg1 and arg2 carry the preview size read in openDriver, e.g. 1920 and
                        // 1080, and obj holds the raw frame bytes.
                        Message message = handler.obtainMessage(what, previewSize.x, previewSize.y, data);
                        message.sendToTarget();
                    }
                }
            });
        }
    }

    public void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing) {
            autoFocusListener.setHandler(handler, what);
            try {
                camera.autoFocus(autoFocusListener);
            } catch (RuntimeException e) {
                // 部分机型不支持对焦
                autoFocusListener.setHandler(null, 0);
            }
        }
    }

    /** 屏幕中间、边长为屏幕短边 3/4 的正方形 */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // On a 1080 x 2340 screen: side = 810, left = 135, top = 765.
            int side = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 4;
            int left = (dm.widthPixels - side) / 2;
            int top = (dm.heightPixels - side) / 2;
            // Cached after the first call, so later changes to the screen size are not picked up.
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }
}

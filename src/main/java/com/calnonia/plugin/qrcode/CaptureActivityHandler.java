/*
 * Runs one scan from the main thread. The constructor starts a decode thread and the camera
 * preview, then asks CameraManager for a frame, passing the decode thread's Handler and
 * MSG_DECODE, and for an autofocus. The decode thread rotates each frame, decodes it with ZXing
 * and posts MSG_DECODE_SUCCEEDED or MSG_DECODE_FAILED back here. A failure requests the next
 * frame, so frames are decoded one at a time. The first success ends the loop and hands the Result
 * to the activity.
 */
package com.calnonia.plugin.qrcode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫码页的主线程 Handler：开预览、循环对焦，把预览帧交给解码线程，解出结果后交给页面
 */
public final class CaptureActivityHandler extends Handler {
    static final int MSG_AUTO_FOCUS = 1;
    static final int MSG_DECODE_SUCCEEDED = 2;
    static final int MSG_DECODE_FAILED = 3;
    private static final int MSG_DECODE = 4;
    private static final int MSG_QUIT = 5;

    private final CaptureActivityDeprecated activity;
    private final DecodeThread decodeThread;
    /**
     * Cleared on the first success and by quit; once it is false, every later message is dropped.
     */
    private boolean running = true;

    public CaptureActivityHandler(CaptureActivityDeprecated activity, Vector decodeFormats, String characterSet) {
        // Bound to the main looper, so results reach the activity on the UI thread whichever
        // thread builds the handler.
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(decodeFormats, characterSet,
                new ViewfinderResultPointCallback(activity.getViewfinderView()));
        decodeThread.start();
        CameraManager.getInstance().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case MSG_AUTO_FOCUS:
                CameraManager.getInstance().requestAutoFocus(this, MSG_AUTO_FOCUS);
                break;
            case MSG_DECODE_SUCCEEDED:
                running = false;
                // The bitmap is always null here, because decode posts only the Result.
                activity.handleDecodeResult((Result) message.obj, null);
                break;
            case MSG_DECODE_FAILED:
                // Exactly one more frame is requested, which keeps a single frame in flight.
                CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), MSG_DECODE);
                break;
        }
    }

    /**
     * running is cleared first, so results that are already queued are ignored. MSG_QUIT then ends
     * the decode thread's looper, join waits at most 500 ms, and leftover result messages are
     * removed.
     */
    public void quit() {
        running = false;
        CameraManager.getInstance().stopPreview();
        Message.obtain(decodeThread.getHandler(), MSG_QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException ignored) {
        }
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), MSG_DECODE);
        CameraManager.getInstance().requestAutoFocus(this, MSG_AUTO_FOCUS);
        activity.resetViewfinder();
    }

    /** 解码线程：只解取景框内的部分 */
    private final class DecodeThread extends Thread {
        private final MultiFormatReader reader = new MultiFormatReader();
        private Handler handler;
        private final Object ready = new Object();

        DecodeThread(Vector decodeFormats, String characterSet, ViewfinderResultPointCallback pointCallback) {
            Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
            // When no formats are given, only QR_CODE is tried.
            if (decodeFormats == null || decodeFormats.isEmpty()) {
                decodeFormats = new Vector<BarcodeFormat>();
                decodeFormats.add(BarcodeFormat.QR_CODE);
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
            if (characterSet != null) {
                hints.put(DecodeHintType.CHARACTER_SET, characterSet);
            }
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, pointCallback);
            reader.setHints(hints);
        }

        Handler getHandler() {
            synchronized (ready) {
                // Blocks the caller until run has built the handler on the decode thread. The loop
                // keeps waiting through spurious wakeups and interrupts.
                while (handler == null) {
                    try {
                        ready.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            return handler;
        }

        @Override
        public void run() {
            Looper.prepare();
            synchronized (ready) {
                // Created after Looper.prepare, so it is bound to this thread's looper and
                // decoding runs off the UI thread.
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        if (message.what == MSG_DECODE) {
                            // A frame message carries the bytes in obj, the width in arg1 and the
                            // height in arg2.
                            decode((byte[]) message.obj, message.arg1, message.arg2);
                        } else if (message.what == MSG_QUIT) {
                            Looper.myLooper().quit();
                        }
                    }
                };
                ready.notifyAll();
            }
            Looper.loop();
        }

        private void decode(byte[] data, int width, int height) {
            // 预览帧是横的，竖屏显示，先转 90 度
            byte[] rotated = new byte[data.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Rotates clockwise. With width 4 and height 2, source (x=3, y=1) lands at
                    // 3*2+2-1-1 = 6, which is row 3, column 0 of the 2-wide result. Only the first
                    // width*height bytes are filled.
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            int w = height;
            int h = width;
            Result result = null;
            try {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, w, h, 0, 0, w, h, false);
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException ignored) {
            } finally {
                // The reader is reset after every frame, whether or not decoding succeeded, so no
                // state carries over to the next frame.
                reader.reset();
            }
            if (result != null) {
                Message.obtain(CaptureActivityHandler.this, MSG_DECODE_SUCCEEDED, result).sendToTarget();
            } else {
                Message.obtain(CaptureActivityHandler.this, MSG_DECODE_FAILED).sendToTarget();
            }
        }
    }
}

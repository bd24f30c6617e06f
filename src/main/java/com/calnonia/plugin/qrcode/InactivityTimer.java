/*
 * Finishes the activity five minutes after the last call to onActivity. The constructor starts the
 * countdown, and shutdown cancels it.
 */
package com.calnonia.plugin.qrcode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码页 5 分钟没有扫到东西就关闭，省电
 */
final class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    InactivityTimer(final Activity activity) {
        finishTask = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    void onActivity() {
        // Removing first restarts the countdown instead of queuing a second finish.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}

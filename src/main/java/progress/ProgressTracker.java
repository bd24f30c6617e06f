/*
 * Turns a series of byte counts into listener callbacks: onStart on the first add whatever its
 * count, onProgress for each positive count with running progress and average speed, and onFinish
 * at most once, when a negative count marks the end, the total is reached or finish is called.
 */
package progress;

import android.os.SystemClock;

/**
 * 统计已传字节并回调 ProgressListener（ProgressBody 与 ProgressBodyHelper 共用）
 */
class ProgressTracker {

    private final ProgressListener listener;
    private final long contentLength;
    private final long startTime = SystemClock.elapsedRealtime();
    private long bytes;
    private boolean started;
    private boolean finished;

    ProgressTracker(ProgressListener listener, long contentLength) {
        this.listener = listener;
        this.contentLength = contentLength;
    }

    void add(long count) {
        if (!started) {
            started = true;
            listener.onStart(contentLength);
        }
        if (count > 0) {
            bytes += count;
            // Elapsed time is at least 1 ms, so the speed never divides by zero; for example 50000
            // bytes after 250 ms gives 200000 bytes/s, and with a 200000-byte total the progress
            // is 0.25, while an unknown total gives 0.
            long elapsed = Math.max(1, SystemClock.elapsedRealtime() - startTime);
            float progress = contentLength > 0 ? (float) bytes / contentLength : 0f;
            float speed = bytes * 1000f / elapsed;
            listener.onProgress(bytes, contentLength, progress, speed);
        }
        if (count < 0 || (contentLength > 0 && bytes >= contentLength)) {
            finish();
        }
    }

    void finish() {
        if (!finished) {
            finished = true;
            listener.onFinish();
        }
    }
}

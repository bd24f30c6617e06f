/*
 * Debounces delivery of one fixed int. Each consumeSkip call cancels any pending delivery and,
 * unless skipNext has armed a one-shot skip, reschedules listener.onValue after delayMillis, so a
 * burst of rapid calls fires once, after the last call. A consumed skip returns true and schedules
 * nothing. The Handler binds to the constructing thread's Looper, and the callback runs there.
 */
package com.calnonia.util;

import android.os.Handler;

public class DelayedTrigger{

    private Handler handler;
    private Runnable runnable;
    private int value;
    private ValueListener listener;
    private boolean skipNext = false;
    private long delayMillis;

    public DelayedTrigger(int value, long delayMillis) {
        this.value = value;
        this.delayMillis = delayMillis;
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                listener.onValue(DelayedTrigger.this.value);
            }
        };
    }

    public interface ValueListener{
        void onValue(int value);
    }

    public boolean consumeSkip() {
        handler.removeCallbacks(runnable);
        if (skipNext) {
            skipNext = false;
            return true;
        }
        handler.postDelayed(runnable, delayMillis);
        return false;
    }

    public void setListener(ValueListener listener){
        this.listener = listener;
    }

    public void skipNext() {
        skipNext = true;
    }
}

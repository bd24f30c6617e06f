/*
 * Lets an action run at most once per delay window. When the window is over, canRun returns true
 * and records the time. Otherwise it posts one delayed fire on the main thread for the remaining
 * time and returns false. The timer then stays blocked until reset, which the listener is expected
 * to call from onTimer before running the action.
 */
package com.calnonia.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 防抖计时器：两次执行至少间隔 delay 毫秒。间隔不够时 canRun 返回 false，
 * 并在间隔满后回调一次 Listener.onTimer(token)；回调里应先 reset 再执行。
 */
public class DelayTimer {

    public interface Listener {
        void onTimer(int token);
    }

    private final int token;
    private final long delay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private long lastRun;
    private boolean pending;

    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            // Read once into a local, so a concurrent setListener(null) cannot cause a call on
            // null between the check and the use.
            Listener l = listener;
            if (l != null) {
                l.onTimer(token);
            }
        }
    };

    public DelayTimer(int token, int delay) {
        this.token = token;
        this.delay = delay;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 可以马上执行时返回 true 并记下时间；否则安排一次回调（已安排的不重复）并返回 false
     */
    public synchronized boolean canRun() {
        // While a callback is pending, every call is refused, even after the delay has passed,
        // until reset clears the flag.
        if (pending) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - lastRun;
        // A lastRun of zero, at the start and after reset, lets the first call through.
        if (delay <= 0 || lastRun == 0 || elapsed >= delay) {
            lastRun = now;
            return true;
        }
        pending = true;
        // Example: a delay of 1000 and a last run 300 ms ago schedule fire 700 ms from now.
        handler.postDelayed(fire, delay - elapsed);
        return false;
    }

    /** 取消已安排的回调，下一次 canRun 直接通过 */
    public synchronized void reset() {
        handler.removeCallbacks(fire);
        pending = false;
        lastRun = 0;
    }
}

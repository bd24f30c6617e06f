/*
 * Drives a simulated progress value that eases toward a target: reset starts a run, callers poll
 * advanceProgress, and isExpired says when to stop. Both timing methods read the timestamps that
 * reset sets, so reset must come first; before it they are 0 and isExpired is true.
 */
package com.calnonia.core.model;

import android.text.TextUtils;

public class ProgressTracker {
    private int target;
    private String text = "";
    private int progress;
    /**
     * 上次递增时间
     */
    private long lastStepTime;
    private long startTime;
    /**
     * 上次重置时间
     */
    private long lastUpdateTime;
    private boolean done = false;
    public boolean isExpired() {
        long now = System.currentTimeMillis();
        long updateElapsed = now - lastUpdateTime;

        return updateElapsed >= 5 * 60 * 1000 || target >= 100;

    }

    public int advanceProgress() {
        long now = System.currentTimeMillis();
        long stepElapsed = now - lastStepTime;
        long updateElapsed = now - lastUpdateTime;

        // Progress steps while the target is below 100, or during the first second after reset;
        // once the target reaches 100 after that second, 100 is returned at once.
        if (updateElapsed < 1000 || target < 100) {
            if (stepElapsed >= 15 && target > progress) {
                lastStepTime = now;
                // Each step moves a fifth of the remaining gap plus one, at most every 15 ms, and
                // never passes the target: a target of 50 from 0 gives 11, then 19.
                progress += (target - progress) / 5 + 1;
            }
        } else {
            return 100;
        }
        return progress;
    }

    /**
     * @return the startTime
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @return the done
     */
    public boolean isDone() {
        return done;
    }

    /**
     * @param target the target to set
     */
    public void setTarget(int target) {
        this.target = target;
    }

    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * @param done the done to set
     */
    public void setDone(boolean done) {
        this.done = done;
    }

    /**
     * @param text
     *                the text to set
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
        }
    }

    public void reset() {
        lastUpdateTime = lastStepTime = System.currentTimeMillis();
        progress = 0;
    }

}

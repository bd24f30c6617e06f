/*
 * Image view that pauses a Glide GifDrawable when the SleepWakeAware sleep callback fires and
 * resumes it on wakeUp. The awake flag lets onDraw stop the GIF again while the view is asleep.
 */
package com.calnonia.core.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import sleep.SleepWakeAware;

/**
 * 可休眠的ImageView：休眠时停止动画 Drawable，唤醒时恢复。
 */
public class SleepableImageView extends ImageView implements SleepWakeAware {
    private boolean awake = true;

    @Override
    public long getSleepAndWakeUpId() {
        return 3;
    }

    public SleepableImageView(Context context) {
        super(context);
    }

    public SleepableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SleepableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void sleep() {
        awake = false;

        Drawable drawable = getDrawable();
        // Only GifDrawable animations are paused. Any other drawable is left untouched.
        if (drawable instanceof GifDrawable) {
            GifDrawable ad = (GifDrawable) drawable;
            if (ad.isRunning()) {
                ad.stop();
            }
        }
    }

    @Override
    public void wakeUp() {
        awake = true;
        Drawable drawable = getDrawable();
        if (drawable instanceof GifDrawable) {
            GifDrawable ad = (GifDrawable) drawable;
            // The isRunning check stops an already running GIF from being started again.
            if (!ad.isRunning()) {
                ad.start();
            }
        }
    }

    @Override
    public long getDelayTime() {
        return 0;
    }

    @Override
    public String getActName() {
        try {
            // Returns the class name of the hosting Activity; if the context is not an Activity,
            // the cast throws and an empty string is returned.
            return ((Activity) this.getContext()).getClass().getName();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // If a GIF starts again while the view is asleep, for example from a newly set drawable,
        // the next draw stops it again.
        if (!awake) {
            sleep();
        }
    }
}

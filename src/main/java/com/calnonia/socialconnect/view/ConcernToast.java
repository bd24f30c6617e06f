/*
 * A text view used as a follow notice and driven by messages sent to its own Handler: message 7070
 * shows it, and message 7071 hides it through slideOut. slideOut sets the view to GONE, starts a
 * translate animation that moves it up by its own height, sleeps for the animation length and then
 * clears the animating flag.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 关注提示
 *
 */
public class ConcernToast extends AppCompatTextView {
    private boolean animating = false;
    /**
     * Length of the slide-out animation in milliseconds, also used as the sleep time in slideOut.
     */
    private int animDuration = 400;
    /**
     * Display time in milliseconds.
     */
    private int displayDuration = 1300;
    private Context context;

    public ConcernToast(Context context) {
        super(context);
        this.context = context;
    }

    public ConcernToast(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 7070:
                    ConcernToast.this.setVisibility(View.VISIBLE);
                    break;
                case 7071:
                    slideOut();
                    break;
            }
        }
    };

    private void slideOut() {
        this.setVisibility(View.GONE);
        // Y moves from 0 to -1.0 of the view's own height, so it slides up by exactly its height
        // while X stays fixed.
        TranslateAnimation an = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.0f);
        // An acceleration factor of 2 starts the slide slowly and speeds it up toward the end.
        an.setInterpolator(new AccelerateInterpolator(2));
        an.setDuration(animDuration);
        startAnimation(an);
        try {
            // Waits the same animDuration milliseconds as the animation before the flag is
            // cleared.
            Thread.sleep(animDuration);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        animating = false;
    }

}

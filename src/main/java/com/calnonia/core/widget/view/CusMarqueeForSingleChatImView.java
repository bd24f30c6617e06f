/*
 * Inflates a marquee layout, registers its marquee_content view with SleepableViewManager, and
 * puts messages in it that hide themselves later. showMessage stores the deadline, centres and
 * sets the text, then schedules hideRunnable. That runnable checks every 20 seconds and makes the
 * view GONE once the current time is past hideTime.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.calnonia.util.DensityUtil;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import sleepable.SleepableViewManager;

public class CusMarqueeForSingleChatImView extends RelativeLayout {

    private FixedMarqueeView marqueeView;
    private long hideTime = 0;
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() > hideTime) {
                setVisibility(View.GONE);
            } else {
                postDelayed(this, 20000);
            }
        }
    };

    public CusMarqueeForSingleChatImView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(LayoutIds.layout_cus_marquee_for_single_chat_im_view, this);
        marqueeView = findViewById(ViewIds.marquee_content);
        SleepableViewManager.getInstance().register(marqueeView);
    }

    /**
     * hideTime is an absolute System.currentTimeMillis value: sent at T with hideTime T+30000, the
     * check at T+20000 reposts and the one at T+40000 hides, so hiding can land up to 20 seconds
     * late.
     */
    public void showMessage(String content, long hideTime) {
        this.hideTime = hideTime;
        marqueeView.setCenterOptions(true, DensityUtil.dpToPx(getContext(), 64.0F));
        marqueeView.setContent(content);
        // Dropping the pending check first keeps a single hideRunnable queued however often
        // messages arrive.
        removeCallbacks(this.hideRunnable);
        postDelayed(this.hideRunnable,20000);
    }

    public CusMarqueeForSingleChatImView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusMarqueeForSingleChatImView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}

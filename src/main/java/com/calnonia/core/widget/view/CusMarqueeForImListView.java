/*
 * Inflates the marquee layout into this RelativeLayout, keeps its marquee_content view and
 * registers that view with SleepableViewManager. hideRunnable treats hideTime as a wall-clock
 * deadline in milliseconds: when run, it makes the whole view GONE once the deadline has passed,
 * and otherwise checks again 20 seconds later.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import sleepable.SleepableViewManager;

public class CusMarqueeForImListView extends RelativeLayout {

    private FixedMarqueeView marqueeView;
    private long hideTime = 0;
    private Runnable hideRunnable =new Runnable() {
        @Override
        public void run() {
            if(System.currentTimeMillis()>hideTime){
                setVisibility(View.GONE);
            }else{
                postDelayed(this,20000);
            }
        }
    };

    public CusMarqueeForImListView(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        // Passing this as root attaches the inflated views as children, which the findViewById on
        // the next line relies on.
        LayoutInflater.from(getContext()).inflate(LayoutIds.layout_cus_marquee_for_im_list_view,this);
        marqueeView=findViewById(ViewIds.marquee_content);
        SleepableViewManager.getInstance().register(marqueeView);
    }


    public CusMarqueeForImListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusMarqueeForImListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}

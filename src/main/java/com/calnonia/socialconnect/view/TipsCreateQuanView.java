/*
 * Inflates a tip layout that starts fully transparent and fades from alpha 1 to 0 over 300 ms when
 * hidden, either by a tap on its image or by a message reaching its handler. Each construction
 * loads a saved integer from shared preferences into a static field. The visible flag gates hide,
 * so a fade only runs while that flag is true.
 */
package com.calnonia.socialconnect.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.calnonia.socialconnect.R;
import com.calnonia.util.SharedPrefsUtil;

/**
 * 创建圈子的提示视图
 */
public class TipsCreateQuanView extends RelativeLayout
{
    /**
     * Shared by all instances and overwritten from preferences each time one is initialised.
     */
    private static int savedState;
    private final String prefsName = "SP_TipsCreateQuanView_test";
    private final String prefsKey = "KEY";
    private boolean visible;
    private final long displayDuration = 5000;// 提示框最长显示时间

    private View imageView;

    public TipsCreateQuanView(Context context)
    {
        super(context);
        init();
    }

    public TipsCreateQuanView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public TipsCreateQuanView(Context context, AttributeSet attrs,
            int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tips_view,
                this);
        imageView = findViewById(R.id.img);

        savedState = SharedPrefsUtil.getInt(getContext(), prefsName, prefsKey,
                0);
        // 初始alpha
        setAlpha(0);
        imageView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Removes pending messages with what 1, so no queued hide follows the tap.
                handler.removeMessages(1);
                hide();
            }
        });
    }

    public void hide()
    {
        // Returning early keeps repeated calls from starting a second fade.
        if (!visible)
        {
            return;
        }
        visible = false;
        Animator token = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        token.setDuration(300);
        token.start();
    }

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Any message that reaches this handler hides the tip, whatever its what value.
            hide();
        }
    };

}

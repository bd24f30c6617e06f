/*
 * Text bar for unread chat messages. Tapping it posts an Intent on the default EventBus, and
 * setUnreadMsgCount sets its text and visibility.
 */
package com.calnonia.plugin.widget.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

/** 会话页底部"N 条新消息"提示，数量为 0 时隐藏 */
public class CusUnreadIMMsgBottomView extends TextView {

    {
        // 点击回到最新消息：会话页收到此事件后滚到底部
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent only carries the event on EventBus; it is not sent through Android's
                // broadcast system.
                EventBus.getDefault().post(new Intent("com.calnonia.lx.help.group.ACTION_CLICK_BOTTOM_UNREAD_IM_MSG"));
            }
        });
    }

    public CusUnreadIMMsgBottomView(Context context) {
        super(context);
    }

    public CusUnreadIMMsgBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusUnreadIMMsgBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUnreadMsgCount(int count) {
        if (count <= 0) {
            setVisibility(GONE);
            return;
        }
        // The number in the text is capped, e.g. 150 shows as "99+条新消息" and 7 as "7条新消息".
        setText((count > 99 ? "99+" : String.valueOf(count)) + "条新消息");
        setVisibility(VISIBLE);
    }
}

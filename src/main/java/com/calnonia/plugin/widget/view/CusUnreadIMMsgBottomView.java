package com.calnonia.plugin.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** 会话页底部"N 条新消息"提示，数量为 0 时隐藏 */
public class CusUnreadIMMsgBottomView extends TextView {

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
        setText((count > 99 ? "99+" : String.valueOf(count)) + "条新消息");
        setVisibility(VISIBLE);
    }
}

/*
 * Text card that appends an assessed or pending mark to the message text. The mark comes from the
 * assessInfo JSON in the message's extension data.
 */
package com.calnonia.plugin.widget.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calnonia.plugin.im.IM;

import org.json.JSONObject;

/** 会话里的"推荐评价"系统消息卡片（fileType 106），显示消息内容和 assessInfo 里的评价状态 */
public class CusIMAssessInfoCard extends TextView {

    public CusIMAssessInfoCard(Context context) {
        super(context);
    }

    public CusIMAssessInfoCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusIMAssessInfoCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(Activity activity, IM im) {
        JSONObject assessInfo = im.getExtJsonNode(null, "assessInfo", JSONObject.class);
        // commit 为 1 表示已评价，未提交时为 0
        boolean committed = assessInfo != null && assessInfo.optInt("commit") == 1;
        // A missing assessInfo object counts as not assessed, so the card then shows "待评价".
        setText(im.getMsg() + (committed ? " 已评价" : " 待评价"));
    }
}

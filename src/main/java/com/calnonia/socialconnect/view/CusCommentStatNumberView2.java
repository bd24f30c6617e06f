/*
 * Keeps the parent's layout and number sizing, and only changes the title row: after a normal
 * bind, a blank title is removed from the layout.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calnonia.util.StringUtil;

/**
 * 评论统计，数字，显示在大大的方框里
 */
public class CusCommentStatNumberView2 extends CusCommentStatNumberView {

    public CusCommentStatNumberView2(Context context) {
        super(context);
    }

    @Override
    public void bindData(int number, String title, String desc) {
        super.bindData(number, title, desc);
        // Visibility is set in both branches. A view bound again with a non-blank title must show
        // the row that an earlier blank title removed.
        if (StringUtil.isBlank(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
        }
    }

    public CusCommentStatNumberView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusCommentStatNumberView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

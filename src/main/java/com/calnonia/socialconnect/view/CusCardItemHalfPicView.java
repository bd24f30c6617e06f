package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 半屏格子，图片占上半，标题和来源占下半。
 */
public class CusCardItemHalfPicView extends CusCardAbsItemView {

    public CusCardItemHalfPicView(Context context) {
        super(context);
    }

    public CusCardItemHalfPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void layoutViews(Context context) {
        setOrientation(VERTICAL);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
        titleView.setMaxLines(3);
        titleView.setPadding(dp(10), dp(8), dp(10), 0);
        sourceView.setPadding(dp(10), dp(2), dp(10), dp(8));
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
        addView(sourceView);
    }
}

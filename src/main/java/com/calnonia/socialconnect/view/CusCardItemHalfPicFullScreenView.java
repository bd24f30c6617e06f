package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 半屏格子，图片铺满格子的上部，标题紧贴其下。
 */
public class CusCardItemHalfPicFullScreenView extends CusCardAbsItemView {

    public CusCardItemHalfPicFullScreenView(Context context) {
        super(context);
    }

    public CusCardItemHalfPicFullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void layoutViews(Context context) {
        setOrientation(VERTICAL);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3.0F));
        titleView.setMaxLines(2);
        titleView.setPadding(dp(10), dp(8), dp(10), 0);
        sourceView.setPadding(dp(10), dp(2), dp(10), dp(8));
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
        addView(sourceView);
    }
}

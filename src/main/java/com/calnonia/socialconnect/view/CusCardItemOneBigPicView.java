package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 一张大图在上，标题和来源在下。
 */
public class CusCardItemOneBigPicView extends CusCardAbsItemView {

    public CusCardItemOneBigPicView(Context context) {
        super(context);
    }

    public CusCardItemOneBigPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void layoutViews(Context context) {
        setOrientation(VERTICAL);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
        titleView.setMaxLines(2);
        titleView.setPadding(dp(12), dp(10), dp(12), 0);
        sourceView.setPadding(dp(12), dp(4), dp(12), dp(10));
        addView(titleView);
        addView(sourceView);
    }
}

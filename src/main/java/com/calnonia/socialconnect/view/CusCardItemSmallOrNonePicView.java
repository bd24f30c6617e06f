package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 文字为主的一行：左边标题和来源，右边小图（文章没有图时不留位置）。
 */
public class CusCardItemSmallOrNonePicView extends CusCardAbsItemView {

    public CusCardItemSmallOrNonePicView(Context context) {
        super(context);
    }

    public CusCardItemSmallOrNonePicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void layoutViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(dp(12), dp(8), dp(12), dp(8));
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        titleView.setMaxLines(2);
        sourceView.setPadding(0, dp(4), 0, 0);
        textLayout.addView(titleView);
        textLayout.addView(sourceView);
        addView(textLayout, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
        LayoutParams lp = new LayoutParams(dp(72), dp(54));
        lp.leftMargin = dp(10);
        addView(imageView, lp);
    }

    @Override
    protected boolean hideImageWhenEmpty() {
        return true;
    }
}

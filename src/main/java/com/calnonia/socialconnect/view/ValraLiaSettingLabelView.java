/*
 * Lays out one vertically centred row in code with 12dp padding all round. setHomeInfo is the only
 * method here that sets the text or the row's visibility. The icon has no image until a caller
 * assigns one through the public field.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.model.VirtualHomeInfo;

/**
 * 客厅设置里的"客厅标签"一行：图标、标签（客厅类型名）、右箭头。外部可直接改 iconView、contentView、arrowView。
 */
public class ValraLiaSettingLabelView extends LinearLayout {
    public ImageView iconView;
    public TextView contentView;
    public TextView arrowView;

    public ValraLiaSettingLabelView(Context context) {
        super(context);
        init(context);
    }

    public ValraLiaSettingLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        LayoutParams iconLp = new LayoutParams(size, size);
        // The gap between the icon and the text is half the row padding, which is 6dp.
        iconLp.rightMargin = pad / 2;
        addView(iconView, iconLp);
        contentView = new TextView(context);
        contentView.setTextColor(0xFF333333);
        contentView.setTextSize(15);
        // Zero width with weight 1 makes the text absorb all remaining width, which pushes the
        // arrow to the right edge.
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        arrowView = new TextView(context);
        arrowView.setText(">");
        arrowView.setTextColor(0xFFBBBBBB);
        addView(arrowView);
    }

    /**
     * 标签取客厅类型（getType）对应的类型名，没有类型时整行隐藏。
     */
    public void setHomeInfo(VirtualHomeInfo homeInfo) {
        String label = homeInfo.getChannelStr(homeInfo.getType());
        if (TextUtils.isEmpty(label)) {
            setVisibility(GONE);
        } else {
            // Visibility is set back explicitly because an earlier call with a type that had no
            // label may have hidden the row.
            setVisibility(VISIBLE);
            contentView.setText(label);
        }
    }
}

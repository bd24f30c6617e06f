/*
 * Shows a gift icon with an "×N" count label inside a RelativeLayout, filled from an inflated
 * layout.
 */
package com.calnonia.core.widget.view.im;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.util.ImageUrlUtil;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public class SideGiftIcon extends RelativeLayout {

    public SideGiftIcon(Context context) {
        super(context);
        initView(context);
    }

    public SideGiftIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SideGiftIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /*聊天页面侧边礼物icon*/
    private ImageView giftIconView;
    private TextView giftCountView;

    /**
     * Every constructor calls this, so both child views are bound before any setter can run.
     */
    public void initView(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.side_gift_icon, this);
        giftIconView = findViewById(ViewIds.gift_icon);
        giftCountView = findViewById(ViewIds.gift_count);
    }

    public void setGiftCount(int giftCount) {
        // Prefixes the count with a multiplication sign, e.g. 3 shows as "×3".
        giftCountView.setText("×" + giftCount);
    }

    public void setGiftIcon(String giftIconUrl) {
        ImageUrlUtil.formatUrl(giftIconUrl);
        giftIconView.setVisibility(VISIBLE);
    }

}

/*
 * Shows a virtual home's chat-group logos as one combined image by inflating a layout into this
 * FrameLayout and passing the logos to the MultiLogoView it contains.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

public class SubscribeGroupLogoView extends FrameLayout {

    private MultiLogoView logoView;

    public SubscribeGroupLogoView(Context context) {
        super(context);
        initView();
    }

    public SubscribeGroupLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SubscribeGroupLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_subscribe_group_logo, this);
        logoView = (MultiLogoView) findViewById(R.id.multi_logo_view);
    }

    public void setData(VirtualHomeInfo info) {
        // Requires a non-null info; the gap color is reapplied on each call before the images are
        // set.
        logoView.setGapColorResId(R.color.public_txt_color_E7FCE4);
        logoView.setImage(info.getChatGroupLogosArr(true));
    }
}

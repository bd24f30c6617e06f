/*
 * A FrameLayout that inflates its own child layout in every constructor and offers one call to set
 * the text of a TextView from that layout.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public class DefaultBottomIMBarHeader extends FrameLayout {
    private TextView contentView;

    public DefaultBottomIMBarHeader(Context context) {
        super(context);
        this.initView();
    }

    public DefaultBottomIMBarHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public DefaultBottomIMBarHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    private void initView() {
        LayoutInflater.from(this.getContext()).inflate(LayoutIds.layout_public_im_bottom_bar_header, this);
        // contentView is looked up once after inflation; setContent depends on this id being
        // present in the inflated layout.
        this.contentView = (TextView) this.findViewById(ViewIds.im_bar_header_content);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}

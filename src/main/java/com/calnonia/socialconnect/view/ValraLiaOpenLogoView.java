/*
 * Stacks a centre-cropped image filling the frame under a white label that is pinned to the bottom
 * on a translucent dark strip. bind loads the large form of the home's logo URL through the shared
 * ImageLoader, then sets the label's visibility and text together.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

/**
 * 客厅设置页上方的题图：客厅 logo 的大图，可在底部叠显客厅名称。
 */
public class ValraLiaOpenLogoView extends FrameLayout {
    private ImageView imageView;
    private TextView nameView;

    public ValraLiaOpenLogoView(Context context) {
        super(context);
        init(context);
    }

    public ValraLiaOpenLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        nameView = new TextView(context);
        nameView.setTextColor(0xFFFFFFFF);
        nameView.setTextSize(18);
        // 12dp is converted by hand using the screen density, so at density 3.0 the label gets 36
        // px of padding on every side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        nameView.setPadding(pad, pad, pad, pad);
        nameView.setBackgroundColor(0x66000000);
        addView(nameView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    /**
     * @param showName 是否在题图底部显示客厅名称
     */
    public void bind(VirtualHomeInfo homeInfo, boolean showName) {
        ImageLoader.getInstance().display(getContext(), imageView, ImageUrlUtil.getLargeUrl(homeInfo.getOnlyLogo()));
        // The label is hidden when showName is false or the name is empty or null, and its text is
        // cleared at the same time, so a reused view never keeps a previous home's name.
        boolean show = showName && !TextUtils.isEmpty(homeInfo.getName());
        nameView.setVisibility(show ? VISIBLE : GONE);
        nameView.setText(show ? homeInfo.getName() : "");
    }
}

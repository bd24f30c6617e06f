/*
 * Replaces its children with up to five round chat-room logos, each 24 dp square, and pulls every
 * logo after the first left by a third of its size so they overlap.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnonia.core.widget.view.image.CircleImg;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;

/**
 * 热聊聊天室推荐条上一排相互叠压的聊天室 logo，最多 5 个。
 */
public class LinearMultiChatRoomLogoView extends LinearLayout {
    private static final int MAX = 5;

    public LinearMultiChatRoomLogoView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public LinearMultiChatRoomLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setData(ArrayList<VirtualHomeInfo> rooms) {
        // Clearing first means repeated calls replace the logos rather than add to them.
        removeAllViews();
        // At density 2 the size is 48 px, so each later logo shifts left by 16 px, and five logos
        // span 48 * 5 - 16 * 4 = 176 px.
        int size = (int) (24 * getResources().getDisplayMetrics().density + 0.5F);
        for (int i = 0; i < rooms.size() && i < MAX; i++) {
            CircleImg logo = new CircleImg(getContext());
            logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams lp = new LayoutParams(size, size);
            if (i > 0) {
                lp.leftMargin = -size / 3;
            }
            addView(logo, lp);
            // Each logo is the room's logo path, made absolute.
            ImageLoader.getInstance().display(getContext(), logo, ImageUrlUtil.getAbsoluteUrl(rooms.get(i).getLogo()));
        }
    }
}

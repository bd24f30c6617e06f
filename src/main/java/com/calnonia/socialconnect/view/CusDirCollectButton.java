/*
 * Collect button showing a channel's follow state and follower count. Every constructor inflates
 * the layout and looks up the three child views, so setData can run right after construction.
 * setData renders the icon, label, colour and count. It then installs a click listener bound to
 * that same channel object, so the follow callbacks can change it and call setData again to
 * re-render.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.util.StringUtil;

/**
 * 收藏按钮
 */
public class CusDirCollectButton extends FrameLayout {

    private ImageView icon;
    private TextView text;
    private TextView personCount;

    public CusDirCollectButton(@NonNull Context context) {
        super(context);
        init();
    }

    public CusDirCollectButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusDirCollectButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_dir_collect_button, this);
        icon = findViewById(R.id.collect_state_icon);
        text = findViewById(R.id.collect_state_text);
        personCount = findViewById(R.id.collect_person_count);
    }

    public void setData(Channel channel) {
        // Only a follow flag of exactly 1 counts as followed; any other value renders the
        // unfollowed icon, label and colour.
        icon.setImageResource(channel.getFollowFlag() == 1 ? R.drawable.dir_follow_h : R.drawable.dir_follow_n);
        text.setText(channel.getFollowFlag() == 1 ? "已收藏" : "收藏");
        text.setTextColor(ContextCompat.getColor(getContext(), channel.getFollowFlag() == 1 ? R.color.public_txt_color_999999 : R.color.main_blue));
        personCount.setText("人数：" + StringUtil.formatWan(channel.getFollowerNum()));

        // Each call replaces the previous listener, so a tap always acts on the channel passed
        // most recently.
        setOnClickListener(new CollectClickListener(this, channel));
    }
}

/*
 * A channel summary card: setData shows a formatted total, the channel icon and name, and up to
 * two description lines chosen by channel id, then installs a click handler. A tap first goes
 * through WidgetUtil.ensureLoggedIn; otherwise the -9999 id opens the chat room list and every
 * other id opens that channel's page for the current account. updateVisibility hides or shows the
 * count and descriptions depending on whether AccountManager reports a login.
 */
package com.calnonia.socialconnect.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.fragment.AllMyChatRoomListAct;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.StringUtil;
import account.AccountManager;

public class CusChannelStatisticView extends RelativeLayout {

    private TextView desc1View, desc2View, countView, channelNameView;
    private ImageView logoView;
    /**
     * Saved by setData; the click listener reads the method parameter rather than this field.
     */
    private long channelId;

    public CusChannelStatisticView(Context context) {
        super(context);
        init();
    }

    /**
     * Inflates the layout and caches the views that setData and updateVisibility change.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_channel_statistic, this);
        countView = findViewById(R.id.count_view);
        logoView = findViewById(R.id.channel_logo);
        channelNameView = findViewById(R.id.channel_name);
        desc1View = findViewById(R.id.desc_1);
        desc2View = findViewById(R.id.desc_2);
    }

    public void updateVisibility() {
        // INVISIBLE keeps the space the views take, so the card's size does not change with login
        // state; the logo and name stay shown.
        int visibility = AccountManager.getInstance().isLoggedIn() ? View.VISIBLE : View.INVISIBLE;
        countView.setVisibility(visibility);
        desc1View.setVisibility(visibility);
        desc2View.setVisibility(visibility);
    }

    public void setData(long channelId, long answerCount, long voteCount, long totalCount, long likeCount) {
        this.channelId = channelId;
        // The total goes through StringUtil.formatWan, and the trailing "  >" is added after
        // formatting.
        countView.setText(StringUtil.formatWan(totalCount) + "  >");
        logoView.setImageResource(WidgetUtil.getChannelIcon(channelId));
        channelNameView.setText(WidgetUtil.getChannelTypeName(channelId));
        // These ids show likes and an evaluation count; the id checks below pick other label
        // pairs. An id matching none of the branches leaves both description lines as they were
        // from any earlier call.
        if (channelId == 2 || channelId == 3 || channelId == 9998) {
            desc1View.setText("获赞" + StringUtil.formatWan(likeCount));
            desc2View.setText("获得" + StringUtil.formatWan(answerCount) + "条评价");
        } else if (channelId == 9999) {
            desc1View.setText("获赞" + StringUtil.formatWan(likeCount));
            desc2View.setText("获得" + StringUtil.formatWan(answerCount) + "次解答");
        } else if (channelId == 20) {
            // The vote channel shows only one line, so the second is cleared.
            desc1View.setText("收到" + StringUtil.formatWan(voteCount) + "人次投票");
            desc2View.setText("");
        } else if (channelId == -9999) {
            // This id shows the total again as a chat room count, and the tap opens the chat room
            // list.
            desc1View.setText("共有" + StringUtil.formatWan(totalCount) + "个聊天室");
            desc2View.setText("");
        }
        // A new listener replaces the old one on each setData call, so taps always use the latest
        // id.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host context is cast to Activity, so the card must sit in an Activity's
                // context. When the call returns true, the tap does nothing more.
                if (WidgetUtil.ensureLoggedIn((Activity) getContext())) {
                    return;
                }
                if (channelId == -9999) {
                    Intent intent = new Intent(getContext(), AllMyChatRoomListAct.class);
                    ActivityLauncher.startActivityFromContext(getContext(), intent);
                } else {
                    WidgetUtil.openChannelInitialPage(getContext(), channelId, AccountManager.getInstance().getAccountId());
                }
            }
        });
    }

    public CusChannelStatisticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusChannelStatisticView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}

package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.model.VirtualHomeInfo;

/**
 * 一个家（客厅）的条目：排名、logo、名称、最后一条消息、未读数，底部分割线。
 * mode 0 为我的列表（显示未读数），mode 1 为搜索结果（显示关注按钮，副标题为成员数）。
 */
public class CusValraLiaView extends LinearLayout {
    private LinearLayout contentFrame;
    private TextView rankView;
    private ValraLiaLogoView logoView;
    private TextView nameView;
    private TextView subView;
    private TextView timeView;
    private TextView unreadView;
    private CusFollowStateButton followStateButton;
    private View divider;
    private int mode;

    public CusValraLiaView(Context context) {
        super(context);
        init(context);
    }

    public CusValraLiaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5F);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        contentFrame = new LinearLayout(context);
        contentFrame.setOrientation(HORIZONTAL);
        contentFrame.setGravity(Gravity.CENTER_VERTICAL);
        contentFrame.setPadding(dp(12), dp(10), dp(12), dp(10));
        addView(contentFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        rankView = new TextView(context);
        rankView.setTextColor(0xFFFF8A00);
        rankView.setTextSize(15);
        rankView.setPadding(0, 0, dp(8), 0);
        contentFrame.addView(rankView);

        logoView = new ValraLiaLogoView(context);
        contentFrame.addView(logoView, new LayoutParams(dp(44), dp(44)));

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        textLayout.setPadding(dp(10), 0, dp(10), 0);
        nameView = new TextView(context);
        nameView.setTextColor(0xFF333333);
        nameView.setTextSize(16);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        subView = new TextView(context);
        subView.setTextColor(0xFF999999);
        subView.setTextSize(13);
        subView.setSingleLine(true);
        subView.setEllipsize(TextUtils.TruncateAt.END);
        textLayout.addView(nameView);
        textLayout.addView(subView);
        contentFrame.addView(textLayout, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));

        LinearLayout rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(VERTICAL);
        rightLayout.setGravity(Gravity.END);
        timeView = new TextView(context);
        timeView.setTextColor(0xFFBBBBBB);
        timeView.setTextSize(11);
        unreadView = new TextView(context);
        unreadView.setTextColor(0xFFFFFFFF);
        unreadView.setTextSize(11);
        unreadView.setBackgroundColor(0xFFFF3B30);
        unreadView.setPadding(dp(5), 0, dp(5), 0);
        rightLayout.addView(timeView);
        rightLayout.addView(unreadView);
        contentFrame.addView(rightLayout);

        followStateButton = new CusFollowStateButton(context);
        followStateButton.setVisibility(GONE);
        contentFrame.addView(followStateButton);

        divider = new View(context);
        divider.setBackgroundColor(0xFFEEEEEE);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lp.leftMargin = dp(66);
        addView(divider, lp);
    }

    public void setMode(int mode) {
        this.mode = mode;
        followStateButton.setVisibility(mode == 1 ? VISIBLE : GONE);
    }

    public View getContentFrame() {
        return contentFrame;
    }

    public CusFollowStateButton getCusFollowStateButton() {
        return followStateButton;
    }

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setData(VirtualHomeInfo info) {
        bindData(info, 0);
    }

    /**
     * @param rank 排名，从 1 开始；0 不显示
     */
    public void bindData(VirtualHomeInfo info, int rank) {
        rankView.setVisibility(rank > 0 ? VISIBLE : GONE);
        rankView.setText(String.valueOf(rank));
        logoView.loadLogo(info.getLogo());
        nameView.setText(info.getName() == null ? "" : info.getName());
        if (mode == 1) {
            subView.setText(info.getMemberNum() + "人");
            timeView.setVisibility(GONE);
            unreadView.setVisibility(GONE);
            return;
        }
        subView.setText(info.getLastImMsg(info.getLastChatRecord()));
        timeView.setVisibility(VISIBLE);
        timeView.setText(info.getLastImDateStr(info.getLastChatRecord()));
        int unread = info.getUnreadImCount();
        unreadView.setVisibility(unread > 0 ? VISIBLE : GONE);
        unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
    }
}

/*
 * A horizontal row with a fixed label and a red count badge next to it. The badge starts hidden,
 * and setUnreadCount shows it only for positive counts.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 评论黑板的"弹幕"切换入口，带未读评论数角标（0 时隐藏）。
 */
public class QuanFansDanmuSwitcherView extends LinearLayout {
    private TextView unreadView;

    public QuanFansDanmuSwitcherView(Context context) {
        super(context);
        init(context);
    }

    public QuanFansDanmuSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(context);
        label.setText("弹幕");
        label.setTextColor(0xFF333333);
        label.setTextSize(13);
        addView(label);
        unreadView = new TextView(context);
        unreadView.setTextColor(0xFFFFFFFF);
        unreadView.setTextSize(10);
        unreadView.setBackgroundColor(0xFFFF3B30);
        // The same 4dp value gives the badge's side padding and its gap from the label.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        unreadView.setPadding(pad, 0, pad, 0);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = pad;
        addView(unreadView, lp);
        // Stays hidden until setUnreadCount receives a positive count.
        unreadView.setVisibility(GONE);
    }

    public void setUnreadCount(int count) {
        unreadView.setVisibility(count > 0 ? VISIBLE : GONE);
        // The text is updated even while the badge is hidden. For example, 100 shows "99+", 99
        // shows "99", and 0 or a negative count hides the badge.
        unreadView.setText(count > 99 ? "99+" : String.valueOf(count));
    }
}

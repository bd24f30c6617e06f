/*
 * Shows a guest count and a fan count side by side, each as a number formatted by
 * StringUtil.formatWan followed by a one-character suffix; callers can set numbers or raw strings
 * and hide either count.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

//游客和粉丝数量展示
public class CusGuestAndFanCountView extends LinearLayout {
    private TextView guestCountView;
    private TextView fanCountView;

    public CusGuestAndFanCountView(Context context) {
        super(context);
        init();
    }

    public CusGuestAndFanCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusGuestAndFanCountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_guest_and_fan_count_view, this);
        guestCountView = findViewById(R.id.guest_count);
        fanCountView = findViewById(R.id.fan_count);
    }

    public void hideFanCount() {
        fanCountView.setVisibility(GONE);
    }

    public void hideGuestCount() {
        guestCountView.setVisibility(GONE);
    }

    /**
     * The text is set even when the view ends up hidden. It goes GONE only when hideIfZero is true
     * and num is 0: (0, true) hides it, while (0, false) and (5, true) show it.
     */
    public void updateFanCount(int num, boolean hideIfZero) {
        fanCountView.setText(StringUtil.formatWan(num) + "粉");
        boolean showIfNotZero = hideIfZero && num == 0;
        fanCountView.setVisibility(showIfNotZero ? GONE : VISIBLE);
    }

    public void updateGuestCount(int num, boolean hideIfZero) {
        guestCountView.setText(StringUtil.formatWan(num) + "宾");
        boolean showIfNotZero = hideIfZero && num == 0;
        guestCountView.setVisibility(showIfNotZero ? GONE : VISIBLE);
    }

    public void showCounts() {
        guestCountView.setVisibility(VISIBLE);
        fanCountView.setVisibility(VISIBLE);
    }

    /**
     * Passes false, so the count is shown even when it is zero.
     */
    public void setFanCount(int num) {
        updateFanCount(num, false);
    }

    /**
     * Replaces the text as given, with no formatting and no change to visibility.
     */
    public void setFanStr(String str) {
        fanCountView.setText(str);
    }

    public void setGuestCount(int num) {
        updateGuestCount(num, false);
    }

    public void setGuestStr(String str) {
        guestCountView.setText(str);
    }

    /**
     * A privacyType of 3 hides the guest count; any other value makes it visible, undoing an
     * earlier hideGuestCount.
     */
    public void setHomePirvacy(int privacyType) {
        if (privacyType == 3) {
            guestCountView.setVisibility(GONE);
        } else {
            guestCountView.setVisibility(VISIBLE);
        }
    }
}

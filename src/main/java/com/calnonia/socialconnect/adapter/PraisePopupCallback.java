/*
 * After an attitude is submitted, marks the icon as pressed, shows the count as rankCount plus
 * one, and ends the analytics page.
 */
package com.calnonia.socialconnect.adapter;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.view.RmsgAttitudeDialog;

import analytics.Analytics;

class PraisePopupCallback implements RmsgAttitudeDialog.AttitudeSubmitListener {
    final PraiseClickListener listener;

    PraisePopupCallback(PraiseClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSubmitted() {
        listener.icon.setImageResource(R.drawable.icon_multi_attitude_pressed);
        // Built from the message's stored rankCount, e.g. 4 shows 5. The message's rankCount
        // itself is not updated here.
        listener.countText.setText(String.valueOf(this.listener.rmsg.getRankCount() + 1));
        //埋点
        Analytics.getInstance().onPageEnd("page_RmsgPraisePopup");
    }
}

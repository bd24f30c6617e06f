/*
 * Opens the attitude dialog for a message. It hands itself to the submit callback so that callback
 * can update the icon and count views held here.
 */
package com.calnonia.socialconnect.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.view.RmsgAttitudeDialog;

import analytics.Analytics;

class PraiseClickListener implements View.OnClickListener {
    final Rmsg rmsg;
    final CommonRmsgAdapter.RmsgDisplayState state;
    final ImageView icon;
    final TextView countText;

    PraiseClickListener(Rmsg rmsg, CommonRmsgAdapter.RmsgDisplayState state, ImageView icon, TextView countText) {
        this.rmsg = rmsg;
        this.state = state;
        this.icon = icon;
        this.countText = countText;
    }

    @Override
    public void onClick(View view) {
        // A message id of 0 skips both the dialog and the analytics page start.
        if (rmsg.getId() == 0) return;
        //埋点
        Analytics.getInstance().onPageStart("page_RmsgPraisePopup");

        RmsgAttitudeDialog dialog = new RmsgAttitudeDialog(state.context, rmsg);
        dialog.setSubmitListener(new PraisePopupCallback(this));
        dialog.show();
    }
}

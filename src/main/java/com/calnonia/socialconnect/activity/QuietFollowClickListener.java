package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

/**
 * Sends a quiet-follow request for one room. Repeated taps before a response send repeated
 * requests.
 */
class QuietFollowClickListener implements View.OnClickListener {
    final InputDialog dialog;
    final SearchValraLiaAct activity;
    final VirtualHomeInfo homeInfo;

    QuietFollowClickListener(SearchValraLiaAct activity, VirtualHomeInfo homeInfo, InputDialog dialog) {
        this.activity = activity;
        this.homeInfo = homeInfo;
        this.dialog = dialog;
    }

    public void onClick(View v) {
//悄悄关注
        ContactHelper.quietFollowHome(homeInfo.getId(), new QuietFollowCallback(this));
    }
}

package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

/**
 * Sends a quiet-follow request for one room. The button is disabled until a response, and a
 * failure enables it again.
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
        v.setEnabled(false);
        ContactHelper.quietFollowHome(homeInfo.getId(), new QuietFollowCallback(this) {
            @Override
            public void onFailure(Object tag, String failureMsg) {
                super.onFailure(tag, failureMsg);
                v.setEnabled(true);
            }
        });
    }
}

/*
 * Starts a normal follow request for one room from the search dialog. The clicked view is disabled
 * until the reply comes. The anonymous FollowCallback subclass enables it again only on failure,
 * while success closes the dialog through FollowCallback.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

class FollowClickListener implements View.OnClickListener {
    final InputDialog dialog;
    final SearchValraLiaAct activity;
    final VirtualHomeInfo homeInfo;

    FollowClickListener(SearchValraLiaAct activity, VirtualHomeInfo homeInfo, InputDialog dialog) {
        this.activity = activity;
        this.homeInfo = homeInfo;
        this.dialog = dialog;
    }

    public void onClick(View v) {
// 关注
        v.setEnabled(false);
        ContactHelper.followHome(homeInfo.getId(), new FollowCallback(this) {
            @Override
            public void onFailure(Object tag, String failureMsg) {
                super.onFailure(tag, failureMsg);
                v.setEnabled(true);
            }
        });
    }
}

package com.calnonia.socialconnect.fragment;

import android.view.View;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

/**
 * Sends the normal follow request for one home from the follow dialog.
 */
class FollowClickListener implements View.OnClickListener {
    final RelativeHomeListFragment.MyRelativeHomeListAdapter adapter;
    final VirtualHomeInfo info;
    final InputDialog dialog;

     FollowClickListener(RelativeHomeListFragment.MyRelativeHomeListAdapter adapter, VirtualHomeInfo info, InputDialog dialog) {
        this.adapter = adapter;
        this.info = info;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The button is disabled while the request runs, so that only one request is sent from
        // this dialog; a failure enables it again.
        v.setEnabled(false);
        ContactHelper.follow(info.getId(), new FollowCallback(this) {
            @Override
            public void onFailure(Object requestData, String errMsg) {
                super.onFailure(requestData, errMsg);
                v.setEnabled(true);
            }
        });
    }
}

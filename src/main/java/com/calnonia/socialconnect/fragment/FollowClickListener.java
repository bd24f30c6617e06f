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
        // Each tap sends a new request, since nothing disables the button while one is pending.
        ContactHelper.follow(info.getId(), new FollowCallback(this));
    }
}

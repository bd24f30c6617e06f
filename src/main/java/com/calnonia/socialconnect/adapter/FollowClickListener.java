/*
 * Handles a tap on a room's follow button. A flag of 0 sends a follow request, and any other value
 * sends an unfollow. The flag and button change only later, on success, when FollowCallback or
 * UnfollowCallback updates them through this listener's two fields.
 */
package com.calnonia.socialconnect.adapter;

import android.view.View;

import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.view.CusFollowStateButton;

class FollowClickListener implements View.OnClickListener {
    final VirtualHomeInfo virtualHomeInfo;
    final CusFollowStateButton followButton;

    FollowClickListener(VirtualHomeInfo virtualHomeInfo, CusFollowStateButton followButton) {
        this.virtualHomeInfo = virtualHomeInfo;
        this.followButton = followButton;
    }

    @Override
    public void onClick(View v) {
        if (virtualHomeInfo.getFollowFlag() == 0)
            ContactHelper.followHome(virtualHomeInfo.getId(), new FollowCallback(this));
        else
            ContactHelper.unfollowHome(virtualHomeInfo.getId(), new UnfollowCallback(this));

    }
}

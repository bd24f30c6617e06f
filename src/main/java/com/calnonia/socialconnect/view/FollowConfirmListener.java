/*
 * Serves as the OK handler of the unfollow confirmation dialog that FollowButton opens for a
 * followed contact. It sends the cancel-follow request for that contact and passes itself to
 * FollowCallback, which reads its button and contact fields to update the view once the request
 * succeeds.
 */
package com.calnonia.socialconnect.view;

import android.content.DialogInterface;
import android.view.View;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.socialconnect.helper.ContactHelper;

class FollowConfirmListener implements InputDialog.Builder.OnButtonClickListener {
    FollowConfirmListener(BottomBarForMultiFunc.FollowButton followButton, CloudContact contact) {
        this.followButton = followButton;
        this.contact = contact;
    }

    final BottomBarForMultiFunc.FollowButton followButton;
    final CloudContact contact;

    @Override
    public void onClick4(DialogInterface dialog,
                         View newThreadView) {

        ContactHelper.cancelFollow(contact.getAccountId(),
                new FollowCallback(this));
    }
}

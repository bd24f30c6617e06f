/*
 * Handles a click on the input dialog's button by asking ContactHelper to follow the stored home.
 * It hands over a FollowResultCallback that reads homeId back from this listener.
 */
package com.calnonia.socialconnect.application;

import android.content.DialogInterface;
import android.view.View;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.socialconnect.helper.ContactHelper;

class FollowDialogListener implements InputDialog.Builder.OnButtonClickListener {
    final GroupApplication application;
    final long homeId;

    FollowDialogListener(GroupApplication application, final long homeId) {
        this.application = application;
        this.homeId = homeId;
    }

    @Override
    public void onClick4(DialogInterface dialog, View which) {
        // The callback keeps this listener itself rather than a copy of the id, so homeId is read
        // when the request succeeds.
        ContactHelper.followHome(FollowDialogListener.this.homeId, 0, new FollowResultCallback(FollowDialogListener.this));
    }
}

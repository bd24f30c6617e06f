/*
 * Handles the send button of the invite-reason dialog: it reads the typed reason, trims
 * whitespace, and passes it with the owner's target account id to sendInviteRequest.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.view.View;

import com.calnonia.core.widget.view.InputDialog;

class InviteSendClickListener implements InputDialog.Builder.OnButtonClickListener {
    final GuestInviteCheckCallback owner;

    InviteSendClickListener(GuestInviteCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick4(DialogInterface dialog, View which) {
        // The cast relies on the dialog being the InputDialog built by GuestInviteCheckCallback.
        String des = ((InputDialog) dialog).getEditText().getText()
                .toString().trim();
        owner.activity.sendInviteRequest(owner.accountId, des);
    }
}

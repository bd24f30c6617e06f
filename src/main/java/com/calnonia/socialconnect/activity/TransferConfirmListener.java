/*
 * Handles the confirm button: it sends the admin transfer for the owning screen's homeId and the
 * chosen contact's account id, and hands itself to TransferResultCallback so the result can reach
 * both.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.view.View;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.socialconnect.helper.ContactHelper;

class TransferConfirmListener implements InputDialog.Builder.OnButtonClickListener {
    final OrganizeAdminTransfer transfer;
    final CloudContact contact;

    TransferConfirmListener(OrganizeAdminTransfer transfer, CloudContact contact) {
        this.transfer = transfer;
        this.contact = contact;
    }

    @Override
    public void onClick4(DialogInterface dialog, View v) {

        ContactHelper.transferAdmin(transfer.homeId,
                contact.getAccountId(),
                new TransferResultCallback(this));
    }
}

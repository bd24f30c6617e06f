/*
 * Runs when the confirm dialog's OK button is pressed. It asks ContactHelper to remove the
 * contact's monitor rights in the owning group, and RemoveMonitorCallback updates the screen
 * afterwards.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.view.View;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.socialconnect.helper.ContactHelper;

class RemoveMonitorConfirmListener implements InputDialog.Builder.OnButtonClickListener {

    final RemoveMonitorClickListener clickListener;

    RemoveMonitorConfirmListener(RemoveMonitorClickListener l) {
        clickListener = l;
    }

    @Override
    public void onClick4(DialogInterface dialog, View v) {
        ContactHelper.removeGroupMonitor(clickListener.adapter.owner.homeId,
                clickListener.contact.getAccountId(), new RemoveMonitorCallback(this));
    }

}

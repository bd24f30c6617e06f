/*
 * Runs when the dismiss dialog's OK button is pressed: it asks ContactHelper.removeManager to drop
 * the member's manager role in the owning activity's home, and passes itself into a
 * DismissRequestCallback that updates the list afterwards.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.view.View;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.socialconnect.helper.ContactHelper;

class DismissConfirmListener implements InputDialog.Builder.OnButtonClickListener {

    DismissConfirmListener(DismissClickListener click) {
        this.click = click;
    }

    final DismissClickListener click;

    @Override
    public void onClick4(DialogInterface dialog, View which) {
        ContactHelper.removeManager(click.adapter.owner.homeId, click.member.getAccountId(), new DismissRequestCallback(this));


    }
}

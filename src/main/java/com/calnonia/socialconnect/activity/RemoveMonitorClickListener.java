/*
 * Handles a row's remove button. It opens a confirm dialog that names the contact and hands a
 * RemoveMonitorConfirmListener to the OK button, which keeps this object for the group id and the
 * contact.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.InputDialog;

class RemoveMonitorClickListener implements View.OnClickListener {

    final GroupMonitorAct.MonitorAdapter adapter;
    final CloudContact contact;

    RemoveMonitorClickListener(GroupMonitorAct.MonitorAdapter a, CloudContact c) {
        adapter = a;
        contact = c;
    }

    @Override
    public void onClick(View v) {
        new InputDialog.Builder(adapter.owner)
                .setMessage("是否要解除 " + contact.getName() + " 的监管员权限？")
                .setOkButton(new RemoveMonitorConfirmListener(this))
                .create().show();
    }

}

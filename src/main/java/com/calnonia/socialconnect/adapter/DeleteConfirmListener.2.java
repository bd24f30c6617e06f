package com.calnonia.socialconnect.adapter;

import android.content.DialogInterface;
import android.view.View;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;

/**
 * Confirm button of the delete dialog; it sends the delete request and does not touch the list
 * itself.
 */
class DeleteConfirmListener implements InputDialog.Builder.OnButtonClickListener {
    final Rmsg rmsg;
    final CommonRmsgAdapter.RmsgDisplayState state;

    DeleteConfirmListener(Rmsg rmsg, CommonRmsgAdapter.RmsgDisplayState state) {
        this.rmsg = rmsg;
        this.state = state;
    }

    @Override
    public void onClick4(DialogInterface dialog, View view4) {
        // The numeric id is sent as its decimal string.
        ContactHelper.requestDeleteRmsg(rmsg.getId() + "", new DeleteResultCallback(this));
    }
}

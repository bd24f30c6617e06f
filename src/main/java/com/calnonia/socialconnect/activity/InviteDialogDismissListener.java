/*
 * Hides the soft keyboard opened for the invite-reason input when that dialog is dismissed, using
 * the owner's activity and the dialog's edit text.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.util.KeyboardUtil2;

class InviteDialogDismissListener implements InputDialog.OnDismissListener {
    final GuestInviteCheckCallback owner;
    final InputDialog dialog;

    InviteDialogDismissListener(GuestInviteCheckCallback owner, InputDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss() {
        KeyboardUtil2.hideSoftInput(owner.activity,
                dialog.getEditText());
    }
}

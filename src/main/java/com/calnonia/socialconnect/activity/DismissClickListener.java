/*
 * Handles a tap on a manager row's dismiss control by opening an InputDialog that asks whether to
 * revoke that member's living-room manager rights, and passes itself to DismissConfirmListener so
 * the confirm step can reach the activity and the member.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.socialconnect.model.VirtualHomeMember;

class DismissClickListener implements View.OnClickListener {

    DismissClickListener(ValraLiaAddManagerAct.ManagerAdapter adapter, VirtualHomeMember member) {

        this.adapter = adapter;
        this.member = member;
    }

    final ValraLiaAddManagerAct.ManagerAdapter adapter;

    final VirtualHomeMember member;

    @Override
    public void onClick(View v) {
        InputDialog.Builder builder = new InputDialog.Builder(adapter.owner);
        // The dialog is built on the adapter's owner, which ManagerAdapter sets to the enclosing
        // ValraLiaAddManagerAct.
        builder.setMessage("是否要解除 " + member.getNameConcernBackupConcernQuanNick(member.getHomeId()) + " 的客厅管理员权限？").setOkButton(new DismissConfirmListener(this)).create().show();
    }
}

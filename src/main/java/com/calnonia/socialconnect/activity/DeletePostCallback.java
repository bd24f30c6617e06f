package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;

import com.calnonia.plugin.im.ImRequest;

import org.json.JSONObject;

/**
 * Delete callback for a post. It removes the entry at the index captured when the dialog opened,
 * and both paths close the dialog.
 */
class DeletePostCallback extends ImRequest.ImCallback {
    final DeletePostDialogListener owner;

    final DialogInterface dialog;

    DeletePostCallback(DeletePostDialogListener owner, DialogInterface dialogInterface) {
        this.owner = owner;
        dialog = dialogInterface;
    }

    @Override
    public void onFailure(Object arg0, String arg1) {
        owner.fragment.dismissDialogs();
        owner.fragment.showToast(arg1);
        dialog.dismiss();
    }

    @Override
    public void onSuccess(Object caller, JSONObject msg) {
        owner.fragment.dismissDialogs();
        dialog.dismiss();
        // The bounds check guards against the list having shrunk since the dialog opened.
        if (owner.fragment.postList != null && owner.fragment.postList.size() > owner.position) {
            owner.fragment.postList.remove(owner.position);
        }
        owner.fragment.adapter.notifyDataSetChanged();
        owner.fragment.refreshFooter();
        owner.fragment.showToast("删除成功");
    }
}

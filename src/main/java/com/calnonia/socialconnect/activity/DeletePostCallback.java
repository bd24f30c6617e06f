package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;

import com.calnonia.plugin.im.ImRequest;

import org.json.JSONObject;

/**
 * Delete callback for a post. It removes the entry that was at the captured index when the request started,
 * and both paths close the dialog.
 */
class DeletePostCallback extends ImRequest.ImCallback {
    final DeletePostDialogListener owner;

    final DialogInterface dialog;

    final Object post;

    DeletePostCallback(DeletePostDialogListener owner, DialogInterface dialogInterface) {
        this.owner = owner;
        dialog = dialogInterface;
        post = owner.fragment.postList != null && owner.fragment.postList.size() > owner.position
                ? owner.fragment.postList.get(owner.position) : null;
    }

    @Override
    public void onFailure(Object tag, String msg) {
        owner.fragment.dismissDialogs();
        owner.fragment.showToast(msg);
        dialog.dismiss();
    }

    @Override
    public void onSuccess(Object caller, JSONObject msg) {
        owner.fragment.dismissDialogs();
        dialog.dismiss();
        // Remove the post itself, since the list may have changed since the request started.
        if (owner.fragment.postList != null && post != null) {
            owner.fragment.postList.remove(post);
        }
        owner.fragment.adapter.notifyDataSetChanged();
        owner.fragment.refreshFooter();
        owner.fragment.showToast("删除成功");
    }
}

package com.calnonia.socialconnect.adapter;

import android.content.DialogInterface;
import android.view.View;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.socialconnect.helper.ContactHelper;

/**
 * Runs when the user confirms deletion in the dialog opened by DeleteActiveClickListener.
 */
class DeleteConfirmListener implements InputDialog.Builder.OnButtonClickListener {
  final DeleteActiveClickListener clickListener;

  DeleteConfirmListener(DeleteActiveClickListener listener) {
    this.clickListener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, View which) {
    // The post id is a number turned into a string by concatenation; getPostInfo() must not be
    // null here.
    ContactHelper.deletePost(
        clickListener.home.getPostInfo().getId() + "", new DeleteActiveCallback(this));
  }
}

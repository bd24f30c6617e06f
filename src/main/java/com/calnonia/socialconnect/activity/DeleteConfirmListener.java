/*
 * Handles the OK button of the delete dialog built by showDeleteDialog, carrying the post id and
 * the chosen action word. It shows the wait dialog and sends the delete request. DeleteCallback
 * later dismisses that dialog and toasts the word.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.view.View;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.socialconnect.helper.ContactHelper;

class DeleteConfirmListener implements InputDialog.Builder.OnButtonClickListener {
   final GroupVideoPersonListAct owner;
   final String postId;
   final String actionText;

   DeleteConfirmListener(GroupVideoPersonListAct owner, String postId, String actionText) {
      this.owner = owner;
      this.postId = postId;
      this.actionText = actionText;
   }

   @Override
   public void onClick4(DialogInterface d, View v) {
      this.owner.showWaitDialog();
      ContactHelper.deleteFacePost(this.postId, new DeleteCallback(this));
   }
}

/*
 * Handles the server reply to a face-chat post delete started by DeleteConfirmListener. It reaches
 * back through that listener to the activity's wait dialog, post list and event bus.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import account.AccountManager;

import org.json.JSONObject;

class DeleteCallback extends ImRequest.ImCallback {
   final DeleteConfirmListener parent;

   DeleteCallback(DeleteConfirmListener parent) {
      this.parent = parent;
   }

   @Override
   public void onFailure(Object tag, String error) {
      this.parent.owner.dismissTipDialog();
      this.parent.owner.showToast(error);
   }

   @Override
   public void onSuccess(Object tag, JSONObject result) {
      this.parent.owner.dismissTipDialog();
      int size = this.parent.owner.postList.size();

      // Ids are compared as strings, so a postId of "57" matches a post whose getId() is 57. The
      // break is needed because the loop runs on a size read before the removal.
      for(int i = 0; i < size; ++i) {
         VirtualHomePostInfo _post = this.parent.owner.postList.get(i);
         String id = _post.getId() + "";
         if (this.parent.postId.equals(id)) {
            if (_post.getSender().getAccountId() == AccountManager.getInstance().getAccountId()) {
               _post.setVideoStatus(-1);
            } else {
               _post.setVideoStatus(-2);
            }

            _post.setDeleteTime(System.currentTimeMillis());
            this.parent.owner.postList.remove(i);
            break;
         }
      }

      // Posting this action makes onEventMainThread refresh the adapter, so the removed row
      // disappears from the list.
      Intent intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_LIST");
      this.parent.owner.eventBus.post(intent);
      this.parent.owner.showToast("已" + this.parent.actionText);
   }
}

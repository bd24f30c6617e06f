/*
 * Handles the reply to a friend request. A failure is only logged. Success stores 2 for the
 * sender's account id in the fragment's relationFlags and redraws the list.
 */
package valralia;

import logging.Logger;

import com.calnonia.plugin.im.ImRequest;

import org.json.JSONObject;

class AddFriendCallback extends ImRequest.ImCallback {
  final AddFriendClickListener clickListener;

  AddFriendCallback(AddFriendClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onFailure(Object reqType, String msg) {
    Logger.log(msg);
  }

  @Override
  public void onSuccess(Object reqType, JSONObject responseObj) {
    clickListener.adapter.fragment.relationFlags.put(
        clickListener.info.getSender().getAccountId(), 2);
    clickListener.adapter.fragment.adapter.notifyDataSetChanged();
  }
}

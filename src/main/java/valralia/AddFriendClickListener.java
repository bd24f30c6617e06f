/*
 * Click handler for a post's add-friend control. It stops when the account manager reports that a
 * login is needed. Otherwise it sends a friend request for the post's sender, with a callback
 * built around this listener.
 */
package valralia;

import android.view.View;

import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

import account.AccountManager;

class AddFriendClickListener implements View.OnClickListener {
  final FaceChatVideoListFragment.FaceChatVideoAdapter adapter;
  final VirtualHomePostInfo info;

  AddFriendClickListener(FaceChatVideoListFragment.FaceChatVideoAdapter adapter, VirtualHomePostInfo info) {
    this.adapter = adapter;
    this.info = info;
  }

  @Override
  public void onClick(View v) {
    if (AccountManager.getInstance().checkNeedLogin(adapter.fragment.getActivity())) {
      return;
    }
    // AddFriendCallback reaches the fragment and the sender through this listener's adapter and
    // info fields.
    ContactHelper.addFriend(
        info.getSender().getAccountId(), info.getSender().getName(), new AddFriendCallback(this));
  }
}

/*
 * Handles a contact tapped in the share menu by forwarding the post. The post is first recorded as
 * the fragment's forwardPost. Then the code either opens target selection or forwards straight to
 * the contact.
 */
package valralia;

import android.content.Intent;

import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.socialconnect.activity.SelectTransmitTargetAct;
import com.calnonia.util.ActivityLauncher;

import app.share.ShareMenuDialog;

class TransmitTargetCallback implements ShareMenuDialog.OnFriendClickListener {
  final VideoShareClickListener shareClick;

  TransmitTargetCallback(VideoShareClickListener shareClick) {
    this.shareClick = shareClick;
  }

  @Override
  public void onFriendClick(long contactId, int contactType) {
    shareClick.adapter.fragment.forwardPost = shareClick.info;
    // Contact id 0 opens the picker. File types are filtered, the selection is reset to this
    // single post, and the target screen starts with request code 102.
    if (contactId == 0) {
      ImSelectionManager.getInstance().setFilterFileTypes(true);
      shareClick.adapter.fragment.selectedPosts.clear();
      shareClick.adapter.fragment.selectedPosts.add(shareClick.info);
      shareClick.adapter.fragment.forwardSelectedIm();
      Intent intent = new Intent(shareClick.adapter.fragment.getActivity(), SelectTransmitTargetAct.class);
      ActivityLauncher.startActivityForResultWithAnim(shareClick.adapter.fragment.getActivity(), intent, 102);
    } else {
      // Any other id goes straight to forwardPostToIm with that contact's id and type.
      shareClick.adapter.fragment.forwardPostToIm(contactId, 0, -1, contactType);
    }
  }
}

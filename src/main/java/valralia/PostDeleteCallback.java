/*
 * Handles the server reply to a confirmed post deletion. Both outcomes first dismiss the
 * fragment's dialogs. A failure shows the server message as a toast. A success marks the matching
 * post as removed and stamps its delete time, then redraws the list and toasts the action name.
 */
package valralia;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

import org.json.JSONObject;

import account.AccountManager;

class PostDeleteCallback extends ImRequest.ImCallback {
  final PostDeleteConfirmListener confirmListener;

  PostDeleteCallback(PostDeleteConfirmListener confirmListener) {
    this.confirmListener = confirmListener;
  }

  @Override
  public void onFailure(Object reqType, String msg) {
    confirmListener.fragment.dismissDialogs();
    confirmListener.fragment.showToast(msg);
  }

  @Override
  public void onSuccess(Object reqType, JSONObject response) {
    confirmListener.fragment.dismissDialogs();

    for (int i = 0; i < confirmListener.fragment.posts.size(); i++) {
      VirtualHomePostInfo post = (VirtualHomePostInfo) confirmListener.fragment.posts.get(i);
      // Ids are compared as text, so the numeric post id is turned into a string. Only the first
      // match changes, then the loop stops.
      if (confirmListener.postId.equals("" + post.getId())) {
        // -1 when the sender removed their own video, -2 when someone else removed it
        if (post.getSender().getAccountId() == AccountManager.getInstance().getAccountId()) {
          post.setVideoStatus(-1);
        } else {
          post.setVideoStatus(-2);
        }
        // The post stays in the list; only its status and delete time change.
        post.setDeleteTime(System.currentTimeMillis());
        break;
      }
    }
    confirmListener.fragment.adapter.notifyDataSetChanged();
    confirmListener.fragment.showToast("已" + confirmListener.actionName);
  }
}

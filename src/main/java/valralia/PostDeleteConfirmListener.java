/*
 * Confirm-button handler for the delete dialog. It shows the fragment's wait dialog and asks
 * ContactHelper to delete the stored post id. The PostDeleteCallback it passes reads the fragment,
 * id and action name back from this listener.
 */
package valralia;

import android.content.DialogInterface;
import android.view.View;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.socialconnect.helper.ContactHelper;

class PostDeleteConfirmListener implements InputDialog.Builder.OnButtonClickListener {
  final FaceChatVideoListFragment fragment;
  final String postId;
  final String actionName;

  PostDeleteConfirmListener(FaceChatVideoListFragment fragment, String postId, String actionName) {
    this.fragment = fragment;
    this.postId = postId;
    this.actionName = actionName;
  }

  @Override
  public void onClick4(DialogInterface dialog, View view) {
    fragment.showWaitDialog();
    ContactHelper.deletePost(postId, new PostDeleteCallback(this));
  }
}

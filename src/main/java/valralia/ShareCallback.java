/*
 * Share interceptor placed on the share menu. It casts the host activity to show share progress
 * and asks the fragment to prepare the post's media with the pending share runnable. It returns
 * true, so the menu does not run that share itself.
 */
package valralia;

import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.socialconnect.activity.TalkGroupIMConverDetailsActivity;

import app.share.ShareMenuDialog;

class ShareCallback implements ShareMenuDialog.OnShareInterceptor {
  final VideoShareClickListener shareClick;

  ShareCallback(VideoShareClickListener shareClick) {
    this.shareClick = shareClick;
  }

  @Override
  public boolean onIntercept(Runnable runnable, ShareContent shareContent) {
    ((TalkGroupIMConverDetailsActivity)shareClick.adapter.fragment.getActivity()).showShareProgress();
    shareClick.adapter.fragment.prepareMedia(shareClick.info, runnable);
    return true;
  }
}

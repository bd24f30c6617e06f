/*
 * Share-way listener registered by VideoShareClickListener; onShareWay ignores the chosen index
 * and does nothing.
 */
package valralia;

import app.share.ShareMenuDialog;

class ShareDismissListener implements ShareMenuDialog.OnShareWayListener {
  final VideoShareClickListener shareClick;

  ShareDismissListener(VideoShareClickListener shareClick) {
    this.shareClick = shareClick;
  }

  @Override
  public void onShareWay(int index) {

  }
}

/*
 * Handles the share menu's action buttons for one post by index: report, save video, collect,
 * delete or essence. Each action is delegated to the fragment; any other index does nothing.
 */
package valralia;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.util.ToastUtil;

import app.share.ShareMenuDialog;

class ShareMenuListener implements ShareMenuDialog.OnActionClickListener {
  final VideoShareClickListener shareClick;

  ShareMenuListener(VideoShareClickListener shareClick) {
    this.shareClick = shareClick;
  }

  @Override
  public void onAction(int index) {
    switch (index) {
      case 0:
        shareClick.adapter.fragment.reportPost(shareClick.info);
        break;
      case 1:
        // Saving needs write-storage permission. Without it, the permission is requested and a
        // toast asks for access. Nothing is saved, so the user has to tap again.
        if (!shareClick.adapter.fragment.hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
          shareClick.adapter.fragment.requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
          ToastUtil.showShort("需要读写权限");
          return;
        }
        shareClick.adapter.fragment.sessionKey = shareClick.info.getMediaList().get(0).getFilePath();
        if (shareClick.adapter.fragment.sessionKey.startsWith("/upload")
            || shareClick.adapter.fragment.sessionKey.startsWith("http://")) {
          shareClick.adapter.fragment.showWaitDialog();
          shareClick.adapter.fragment.lastFeedId = shareClick.info.getAid();
          shareClick.adapter.fragment.fetchPostMedia(
              shareClick.adapter.fragment.lastFeedId, shareClick.adapter.fragment.homeId, shareClick.adapter.fragment.sessionKey);
        }
        break;
      case 2:
        shareClick.adapter.fragment.toggleCollect(shareClick.info, false);
        break;
      case 3:
        shareClick.adapter.fragment.confirmDeleteVideo("" + shareClick.info.getId(), shareClick.info.getCtime());
        break;
      case 4:
        shareClick.adapter.fragment.toggleEssence(shareClick.info);
        break;
    }
  }
}

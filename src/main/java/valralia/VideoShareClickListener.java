/*
 * Opens the share menu for a video post. It fills fragment fields from the post and the viewer's
 * role: loadState, the counts, sortMode, shareContent and loader. The share text, picture and
 * links come from the post's first media item. The ShareMenuDialog's arguments depend on homeId
 * and privacy. The listeners attached at the end keep this object and read the same fragment
 * fields later, so those fields describe the menu that is currently open.
 */
package valralia;

import android.view.View;

import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.ImageUrlUtil;

import app.share.ShareMenuDialog;

import app.constants.AppUrls;

import account.AccountManager;

class VideoShareClickListener implements View.OnClickListener {
  final FaceChatVideoListFragment.FaceChatVideoAdapter adapter;
  final VirtualHomePostInfo info;
  final boolean withFooterAction;

  VideoShareClickListener(
      FaceChatVideoListFragment.FaceChatVideoAdapter adapter, VirtualHomePostInfo info, boolean withFooterAction) {
    this.adapter = adapter;
    this.info = info;
    this.withFooterAction = withFooterAction;
  }

  @Override
  public void onClick(View v) {
    // A post with id 0 gets no menu; the id is used below in the share links and by delete.
    if (info.getId() == 0) {
      return;
    }
    // loadState is 0 for the viewer's own post and 1 for anyone else's; it is passed to the
    // dialog.
    int loadState = 0;
    if (info.getSender().getAccountId() != AccountManager.getInstance().getAccountId()) {
      loadState = 1;
    }
    boolean isManagerOrCreator = false;
    // Manager or above in the home; with no home loaded this stays false.
    if (adapter.fragment.home != null && adapter.fragment.home.isAboveManager()) {
      isManagerOrCreator = true;
    }
    boolean isCreatorOrSender = false;
    // True for the sender or the home's creator; this sets sortMode, and so decides whether a
    // delete label is set below.
    if (info.getSender().getAccountId() == AccountManager.getInstance().getAccountId()
        || (adapter.fragment.home != null && adapter.fragment.home.isCreator())) {
      isCreatorOrSender = true;
    }
    adapter.fragment.loadState = loadState;
    // The header count is always 1. The footer count is 2 when the listener was built with
    // withFooterAction, otherwise 1.
    adapter.fragment.headerCount = 1;
    adapter.fragment.footerCount = 1;
    if (withFooterAction) {
      adapter.fragment.footerCount = 2;
    }
    // lastCount is 0 for ordinary viewers and 1 for managers. Any post with essence status 1 gives
    // 2, whatever the role.
    adapter.fragment.lastCount = isManagerOrCreator ? 1 : 0;
    if (info.getEssenceStatus() == 1) {
      adapter.fragment.lastCount = 2;
    }
    adapter.fragment.sortMode = isCreatorOrSender ? 1 : 0;
    adapter.fragment.shareContent = new ShareContent();
    // When the home has a name, the title names the home and the content names the sender as known
    // in the post's home. The content adds the post text only when that text is non-empty. Without
    // a home or name, a fixed generic title and text are used.
    if (adapter.fragment.home != null && adapter.fragment.home.getName() != null) {
      adapter.fragment.shareContent.setTitle("友接接-" + adapter.fragment.home.getName() + "的客厅");
      if (info.getContent() != null && !info.getContent().equals("")) {
        adapter.fragment.shareContent
            .setContent(
                "来自 "
                    + info.getSender().getNameConcernQuanNick(info.getHomeId())
                    + "的脸聊 : "
                    + info.getContent());
      } else {
        adapter.fragment.shareContent.setContent(
            "来自 " + info.getSender().getNameConcernQuanNick(info.getHomeId()) + "的脸聊");
      }
    } else {
      adapter.fragment.shareContent.setTitle("脸聊");
      adapter.fragment.shareContent.setContent("分享视频");
    }

    adapter.fragment.shareContent.setHttpImg(true);
    adapter.fragment.shareContent.setQQOnlyImg(false);

    // Media item 0 supplies the picture, the file and the thumbnail, each made absolute against
    // the current domain. This assumes the post has at least one media item.
    adapter.fragment.shareContent.setPicUrl(
        ImageUrlUtil.toFullUrl(
            info.getMediaList().get(0).getFileImagePath(), AppUrls.currentDomain));
    adapter.fragment.shareContent.setType(82);
    adapter.fragment.shareContent.setFilePath(
        ImageUrlUtil.toFullUrl(
            info.getMediaList().get(0).getFilePath(), AppUrls.currentDomain));
    adapter.fragment.shareContent.setFileImagePath(
        ImageUrlUtil.toFullUrl(
            info.getMediaList().get(0).getFileImagePath(), AppUrls.currentDomain));
    // setUrl and setWxUrl get the same link: videoChatUrl, then the post id and its home id.
    adapter.fragment.shareContent.setUrl(
        AppUrls.videoChatUrl + info.getId() + "&homeId=" + info.getHomeId());
    adapter.fragment.shareContent.setWxUrl(
        AppUrls.videoChatUrl + info.getId() + "&homeId=" + info.getHomeId());
    // Inside a home (homeId > 0), privacy 0 passes 5 where the other cases pass 3. Outside a home,
    // the constructor without lastCount is used.
    if (adapter.fragment.homeId > 0) {
      if (adapter.fragment.privacy == 0) {
        adapter.fragment.loader =
            new ShareMenuDialog(
                adapter.fragment.getActivity(),
                "",
                adapter.fragment.shareContent,
                5,
                12,
                adapter.fragment.sortMode,
                adapter.fragment.loadState,
                1,
                adapter.fragment.headerCount,
                adapter.fragment.footerCount,
                adapter.fragment.lastCount);
      } else {
        adapter.fragment.loader =
            new ShareMenuDialog(
                adapter.fragment.getActivity(),
                "",
                adapter.fragment.shareContent,
                3,
                12,
                adapter.fragment.sortMode,
                adapter.fragment.loadState,
                1,
                adapter.fragment.headerCount,
                adapter.fragment.footerCount,
                adapter.fragment.lastCount);
      }
    } else {
      adapter.fragment.loader =
          new ShareMenuDialog(
              adapter.fragment.getActivity(),
              "",
              adapter.fragment.shareContent,
              3,
              12,
              adapter.fragment.sortMode,
              adapter.fragment.loadState,
              1,
              adapter.fragment.headerCount,
              adapter.fragment.footerCount);
    }
    adapter.fragment.loader.setAnchorView(adapter.fragment.getActivity().findViewById(R.id.root), 0);
    // Only sortMode 1, meaning the sender or the creator, sets a delete label.
    if (adapter.fragment.sortMode == 1) {
      // the sender may recall within two minutes, otherwise it is a clear
      boolean revoke =
          info.getSender().getAccountId() == AccountManager.getInstance().getAccountId()
              && (System.currentTimeMillis() - info.getCtime()) <= 2 * 60 * 1000;
      // Example: the sender, 90 s after posting, gives 90000 ms ≤ 120000, so the recall label is
      // used. A creator on someone else's post always gets the clear label.
      String name = revoke ? "撤回视频" : "清除视频";
      adapter.fragment.loader.setDeleteLabel(name);
    }
    // Each listener holds this object to reach the adapter, the fragment and the post after the
    // menu is shown.
    adapter.fragment.loader.setFriendClickListener(new TransmitTargetCallback(this));

    adapter.fragment.loader.setActionListener(new ShareMenuListener(this));
    adapter.fragment.loader.setShareWayListener(new ShareDismissListener(this));
    adapter.fragment.loader.showAtBottom();
    // The interceptor is set after showAtBottom. It sends a share through prepareMedia instead of
    // letting it run directly.
    adapter.fragment.loader.setInterceptor(new ShareCallback(this));
  }
}

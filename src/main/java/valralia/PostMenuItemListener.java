/*
 * Dispatches a post's long-press popup menu to the adapter or fragment: open the video, collect,
 * delete, enter select mode, or toggle essence.
 */
package valralia;

import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

class PostMenuItemListener implements LikePopupHelper.ItemClickListener {
  final PostLongClickListener longClick;

  PostMenuItemListener(PostLongClickListener longClick) {
    this.longClick = longClick;
  }

  @Override
  public void onItemClick(int index, LikePopupHelper.PopupItem item, Object tag) {
    // The switch uses the item's id, not its position. Ids 0 to 2 cast the tag to the post, while
    // ids 3 and 4 use the long-click listener's own info. Any other id does nothing.
    switch (item.getId()) {
      case 0:
        longClick.videoAdapter.openVideo(
            (VirtualHomePostInfo) tag, longClick.resource, true, index);
        break;
      case 1:
        longClick.videoAdapter.fragment.toggleCollect((VirtualHomePostInfo) tag, false);
        break;
      case 2:
        VirtualHomePostInfo postInfo = (VirtualHomePostInfo) tag;
        // The post id goes as a string, together with its creation time.
        longClick.videoAdapter.fragment.confirmDeleteVideo("" + postInfo.getId(), postInfo.getCtime());
        break;
      case 3:
        longClick.videoAdapter.fragment.enterSelectMode();
        longClick.videoAdapter.toggleSelect(longClick.info);
        break;
      case 4:
        longClick.videoAdapter.fragment.toggleEssence(longClick.info);
        break;
    }
  }
}

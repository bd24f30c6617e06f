package valralia;

import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

/**
 * Handles the long-press menu items by the ids set in PostLongClickListener.
 */
class PostMenuItemListener implements LikePopupHelper.ItemClickListener {
  final PostLongClickListener longClick;

  PostMenuItemListener(PostLongClickListener longClick) {
    this.longClick = longClick;
  }

  @Override
  public void onItemClick(int index, LikePopupHelper.PopupItem item, Object tag) {
    switch (item.getId()) {
      case 0:
        longClick.adapter.openVideo(
            (VirtualHomePostInfo) tag, longClick.resource, true, index);
        break;
      case 1:
        longClick.adapter.fragment.toggleCollect((VirtualHomePostInfo) tag, false);
        break;
      case 2:
        VirtualHomePostInfo postInfo = (VirtualHomePostInfo) tag;
        // The id is passed as a decimal string along with the creation time.
        longClick.adapter.fragment.confirmDeleteVideo("" + postInfo.getId(), postInfo.getCtime());
        break;
      case 3:
        longClick.adapter.fragment.enterSelectMode();
        // Entering multi-select starts with the pressed post already selected.
        longClick.adapter.toggleSelect(longClick.info);
        break;
      case 4:
        longClick.adapter.fragment.toggleEssence(longClick.info);
        break;
    }
  }
}

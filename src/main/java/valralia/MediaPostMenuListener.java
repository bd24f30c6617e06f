/*
 * Runs the item chosen from MediaPostLongClickListener's popup, using the post from the tag and
 * the resource the owner stored; ids without a case do nothing.
 */
package valralia;

import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

class MediaPostMenuListener implements LikePopupHelper.ItemClickListener {

    final MediaPostLongClickListener owner;

    /*package*/ MediaPostMenuListener(MediaPostLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(int position, LikePopupHelper.PopupItem item, Object tag) {
        switch (item.getId()) {
            case 0:
                // Opens the owner's stored resource through the adapter, with true as the last
                // argument.
                owner.adapter.openVideo((VirtualHomePostInfo) tag, owner.resource, true);
                break;
            case 1:
                owner.adapter.fragment.toggleCollect((VirtualHomePostInfo) tag);
                break;
            case 2:
                owner.adapter.fragment.deleteEssenceItem((VirtualHomePostInfo) tag);
                break;
        }
    }
}

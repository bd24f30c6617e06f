/*
 * Runs the item chosen from PostLongClickListener's list-mode popup on the owning fragment, using
 * the post from the tag; ids without a case do nothing.
 */
package valralia;

import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

class PostMenuListener implements LikePopupHelper.ItemClickListener {
    final PostLongClickListener owner;

    /*package*/ PostMenuListener(PostLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(int position, LikePopupHelper.PopupItem item, Object tag) {
        switch (item.getId()) {
            case 0:
                // Forwarding passes the account id of the stored post's sender.
                owner.adapter.fragment.showMediaMenu(owner.post.getSender().getAccountId(), (VirtualHomePostInfo) tag);
                break;
            case 1:
                owner.adapter.fragment.openPostDetail((VirtualHomePostInfo) tag);
                break;
            case 2:
                owner.adapter.fragment.cancelEssence((VirtualHomePostInfo) tag);
                break;
        }
    }
}

/*
 * Dispatches the chosen item of ForwardPostLongClickListener's popup to the owning fragment,
 * passing the post it gets back as the tag. Ids without a case do nothing.
 */
package valralia;

import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

class ForwardPostMenuListener implements LikePopupHelper.ItemClickListener {
    final ForwardPostLongClickListener owner;

    /*package*/ ForwardPostMenuListener(ForwardPostLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(int position, LikePopupHelper.PopupItem item, Object tag) {
        switch (item.getId()) {
            case 0:
                // Forwarding uses the from account of the owner's IM, not the post's sender.
                owner.adapter.fragment.showMediaMenu(owner.im.getFromAccount(), (VirtualHomePostInfo) tag);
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

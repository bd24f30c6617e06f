/*
 * Handles the popup choice from HomeLongClickListener: entry id 1 asks ContactHelper to put the
 * home on top and id 2 to cancel that, both for the info held by the long-click listener, with a
 * HomeTopCallback that records which of the two was requested.
 */
package adapter;

import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.socialconnect.helper.ContactHelper;

class HomeMenuListener implements LikePopupHelper.ItemClickListener {
    final HomeLongClickListener longClickListener;

    HomeMenuListener(HomeLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }


    @Override
    public void onItemClick(int position, LikePopupHelper.PopupItem item, Object tag) {
        int id = item.getId();
        // Any other id is ignored.
        if (id == 1 || id == 2) {
            int isTop = item.getId() == 1 ? 1 : 0;
            HomeTopCallback callback = new HomeTopCallback(this, isTop);
            if (isTop == 1) {
                ContactHelper.setTopHome(2, longClickListener.info.getId(), callback);
            } else {
                ContactHelper.cancelTopHome(2, longClickListener.info.getId(), callback);
            }
        }
    }
}

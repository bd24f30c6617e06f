/*
 * Long-press handler for a home card: it opens a popup menu at the last recorded touch point with
 * one entry, whose id depends on the home's top flag, and passes the chosen entry to
 * HomeMenuListener.
 */
package adapter;

import android.view.View;

import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

class HomeLongClickListener implements View.OnLongClickListener {
    final VirtualHomePagerAdapter adapter;
    final VirtualHomeInfo info;

    HomeLongClickListener(VirtualHomePagerAdapter adapter, VirtualHomeInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public boolean onLongClick(View view) {
        boolean topMsgFlag = info.isTopMsgFlag();
        // The home info is attached as the popup tag, and the offset comes from static raw touch
        // coordinates kept by RecordTouchEventRelativeLayout.
        LikePopupHelper.PopupBuilder popupBuilder = LikePopupHelper.builder(view).setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY())
                .setTag(info).setItemClickListener(new HomeMenuListener(this));
        if (!topMsgFlag) {
            popupBuilder.addItemArray(new LikePopupHelper.PopupItem(1, "置顶聊天"));
        } else {
            popupBuilder.addItemArray(new LikePopupHelper.PopupItem(2, "取消置顶"));
        }
        popupBuilder.show();
        // Returning true consumes the long press, so the view does not also treat it as a click.
        return true;
    }
}

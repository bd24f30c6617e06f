/*
 * Pops a menu at the last recorded touch point when a forwarded post is long-pressed: forward and
 * collect, plus cancel-essence for users above manager. The post is set as the popup tag, and
 * ForwardPostMenuListener reads this listener's adapter and im to carry out the choice.
 */
package valralia;

import android.view.View;

import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.plugin.im.IM;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

class ForwardPostLongClickListener implements View.OnLongClickListener {

    final BestImListFragment.BestImListAdapter adapter;
    final VirtualHomePostInfo post;
    final IM im;

    /*package*/ ForwardPostLongClickListener(BestImListFragment.BestImListAdapter adapter, VirtualHomePostInfo post, IM im) {
        this.adapter = adapter;
        this.post = post;
        this.im = im;
    }

    @Override
    public boolean onLongClick(View view) {
        LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(view);
        // Item ids 0 to 2 must match the cases in ForwardPostMenuListener.
        builder.addItemArray(new LikePopupHelper.PopupItem(0, "转发"));
        builder.addItemArray(new LikePopupHelper.PopupItem(1, "收藏"));
        if (this.adapter.fragment.homeInfo.isAboveManager()) {
            builder.addItemArray(new LikePopupHelper.PopupItem(2, "取消精华"));
        }
        builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY())
                .setTag(post)
                .setItemClickListener(new ForwardPostMenuListener(this))
                .show();
        // Returning true consumes the long press.
        return true;
    }
}

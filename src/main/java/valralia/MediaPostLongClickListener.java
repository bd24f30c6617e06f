/*
 * Pops a menu at the last recorded touch point when a media post is long-pressed: mute play and
 * collect, plus cancel-essence above manager level. The post is the tag, and the resource kept
 * here is what MediaPostMenuListener plays.
 */
package valralia;

import android.view.View;

import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

class MediaPostLongClickListener implements View.OnLongClickListener {
    final BestImListFragment.BestImListAdapter adapter;
    final VirtualHomePostInfo post;
    final MediaResource resource;

    /*package*/ MediaPostLongClickListener(BestImListFragment.BestImListAdapter adapter, VirtualHomePostInfo post, MediaResource resource) {
        this.adapter = adapter;
        this.post = post;
        this.resource = resource;
    }

    @Override
    public boolean onLongClick(View v) {
        LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(v);
        // Item ids 0 to 2 must match the cases in MediaPostMenuListener.
        builder.addItemArray(new LikePopupHelper.PopupItem(0, "静音播放"));
        builder.addItemArray(new LikePopupHelper.PopupItem(1, "收藏"));
        if (this.adapter.fragment.homeInfo.isAboveManager()) {
            builder.addItemArray(new LikePopupHelper.PopupItem(2, "取消精华"));
        }
        builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY())
                .setTag(post)
                .setItemClickListener(new MediaPostMenuListener(this))
                .show();
        return true;
    }
}

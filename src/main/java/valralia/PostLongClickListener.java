package valralia;

import android.view.View;

import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

/**
 * Class long-press menu for a plain post. The cancel-essence item is shown only to users at or
 * above manager level.
 */
class PostLongClickListener implements View.OnLongClickListener {
    final BestImListFragment.BestImListAdapter adapter;
    final VirtualHomePostInfo post;

    /*package*/ PostLongClickListener(BestImListFragment.BestImListAdapter adapter, VirtualHomePostInfo post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public boolean onLongClick(View view) {
        LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(view);
        builder.addItemArray(new LikePopupHelper.PopupItem(0, "转发"));
        builder.addItemArray(new LikePopupHelper.PopupItem(1, "收藏"));
        if (adapter.fragment.homeInfo.isAboveManager()) {
            builder.addItemArray(new LikePopupHelper.PopupItem(2, "取消精华"));
        }
        // The popup opens at the last recorded raw touch point, and the post is passed back as the
        // tag for the menu listener.
        builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY())
                .setTag(post)
                .setItemClickListener(new PostMenuListener(this))
                .show();
        return true;
    }
}

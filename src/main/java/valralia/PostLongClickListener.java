/*
 * Each constructor sets up one mode and leaves the other mode's fields null: the list mode keeps
 * adapter and post, and the video mode keeps videoAdapter, info, resource and thumb. onLongClick
 * chooses the mode by checking whether videoAdapter is set, so each path reads only the fields its
 * constructor filled. The two modes hand clicks to different listeners, PostMenuListener and
 * PostMenuItemListener.
 */
package valralia;

import account.AccountManager;
import android.view.View;
import android.widget.ImageView;
import app.unreadbadge.CollectManager;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

/**
 * Class long-press menu for a plain post. The cancel-essence item is shown only to users at or
 * above manager level.
 * Built with a video adapter instead, it builds the video menu; item ids 0 to 4 must match the
 * cases in PostMenuItemListener.
 */
class PostLongClickListener implements View.OnLongClickListener {
    final BestImListFragment.BestImListAdapter adapter;
    final VirtualHomePostInfo post;
    final FaceChatVideoListFragment.FaceChatVideoAdapter videoAdapter;
    final VirtualHomePostInfo info;
    final MediaResource resource;
    final ImageView thumb;

    /*package*/ PostLongClickListener(BestImListFragment.BestImListAdapter adapter, VirtualHomePostInfo post) {
        this.adapter = adapter;
        this.post = post;
        this.videoAdapter = null;
        this.info = null;
        this.resource = null;
        this.thumb = null;
    }

    PostLongClickListener(
            FaceChatVideoListFragment.FaceChatVideoAdapter adapter, VirtualHomePostInfo info, MediaResource resource, ImageView thumb) {
        this.adapter = null;
        this.post = null;
        this.videoAdapter = adapter;
        this.info = info;
        this.resource = resource;
        this.thumb = thumb;
    }

    @Override
    public boolean onLongClick(View view) {
        // Video mode is chosen by a non-null videoAdapter, so only the video constructor takes
        // this path.
        if (videoAdapter != null) {
            return onVideoLongClick(view);
        }
        LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(view);
        builder.addItemArray(new LikePopupHelper.PopupItem(0, "转发"));
        builder.addItemArray(new LikePopupHelper.PopupItem(1, "收藏"));
        if (adapter.fragment.homeInfo.isAboveManager()) {
            builder.addItemArray(new LikePopupHelper.PopupItem(2, "取消精华"));
        }
        builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY())
                .setTag(post)
                .setItemClickListener(new PostMenuListener(this))
                .show();
        return true;
    }

    private boolean onVideoLongClick(View v) {
        // A post with id 0 gets no menu, but the press is still consumed.
        if (info.getId() == 0) {
            return true;
        }
        // Collection state is looked up by the resource's file path; an item already collected
        // gets no collect entry.
        boolean isInCollection = CollectManager.getInstance().isCollected(videoAdapter.fragment.getActivity(), resource.getFilePath());
        // This popup is anchored on the thumbnail, not on the pressed view.
        LikePopupHelper.PopupBuilder popupBuilder = LikePopupHelper.builder(thumb);
        popupBuilder.addItemArray(new LikePopupHelper.PopupItem(0, "静音播放"));
        if (!isInCollection) {
            popupBuilder.addItemArray(new LikePopupHelper.PopupItem(1, "收藏"));
        }
        // Id 4 is one item whose label follows the essence status: 0 gives "精华", any other value
        // gives "取消精华".
        if (videoAdapter.fragment.home != null && videoAdapter.fragment.home.isAboveManager()) {
            if (info.getEssenceStatus() == 0) {
                popupBuilder.addItemArray(new LikePopupHelper.PopupItem(4, "精华"));
            } else {
                popupBuilder.addItemArray(new LikePopupHelper.PopupItem(4, "取消精华"));
            }
        }

        // Offered to the circle creator or the sender. The sender at 90 seconds sees "撤回" and at
        // 150 seconds sees "删除"; a creator who is not the sender always sees "删除".
        if ((videoAdapter.fragment.home != null && videoAdapter.fragment.home.isCreator())
                || info.getSender().getAccountId() == AccountManager.getInstance().getAccountId()) {
            // the sender may recall within two minutes, otherwise it is a delete
            String name =
                    info.getSender().getAccountId() == AccountManager.getInstance().getAccountId()
                                    && (System.currentTimeMillis() - info.getCtime()) <= 2 * 60 * 1000
                            ? "撤回"
                            : "删除";
            popupBuilder.addItemArray(new LikePopupHelper.PopupItem(2, name));
        }
        // Multi-select, id 3, is always added; the tag is info.
        popupBuilder
                .addItemArray(new LikePopupHelper.PopupItem(3, "多选"))
                .setOffset(
                        RecordTouchEventRelativeLayout.getRawX(),
                        RecordTouchEventRelativeLayout.getRawY())
                .setTag(info)
                .setItemClickListener(new PostMenuItemListener(this))
                .show();
        return true;
    }
}

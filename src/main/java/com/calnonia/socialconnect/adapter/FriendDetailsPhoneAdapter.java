/*
 * Binds a user's virtual home posts into phone-style tiles. Each bind first resets visibility. It
 * then shows the first media item as an image for type 1, or as a video cover built with the
 * current domain for types 4 and 5. With no media, it shows a feelings badge, or hides the tile if
 * the post is not a feelings post. Tapping a tile opens the circle person list for ownerId,
 * whichever post was tapped. The feelings icon and colour come from static helpers on
 * CircleOfFriendAdapter.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.constants.AppUrls;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.MediaResource;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendDetailsPhoneAdapter extends BaseQuickAdapter<VirtualHomePostInfo, BaseViewHolder> {

    private Context context;
    /**
     * Passed on every tile tap and fixed for the life of the adapter.
     */
    private long ownerId;

    public FriendDetailsPhoneAdapter(Context context, List<VirtualHomePostInfo> data, long ownerId) {
        super(R.layout.item_list_frienddetails_phone, data);
        this.context = context;
        this.ownerId = ownerId;
    }

    @Override
    protected void convert(BaseViewHolder holder, VirtualHomePostInfo info) {
        int position = holder.getLayoutPosition() - this.getHeaderLayoutCount();
        ImageView iv_img = holder.getView(R.id.iv_img);
        RelativeLayout rl_phone_bg = holder.getView(R.id.rl_phone_bg);
        FrameLayout fr_feelings = holder.getView(R.id.fr_feelings);
        ImageView iv_feelings = holder.getView(R.id.iv_feelings);
        TextView tv_feelings = holder.getView(R.id.tv_feelings);
        FrameLayout fr_video = holder.getView(R.id.fr_video);
        ImageView iv_video = holder.getView(R.id.iv_video);
        // Posts with a non-positive id are left unbound. Visibility is reset first so recycled
        // tiles do not keep their previous state.
        rl_phone_bg.setVisibility(View.VISIBLE);
        iv_img.setVisibility(View.GONE);
        fr_video.setVisibility(View.GONE);
        fr_feelings.setVisibility(View.GONE);
        if (info != null && info.getId() > 0) {
            ArrayList<MediaResource> fileList = info.getMediaList();
            // Only the first media item decides what the tile shows.
            if (fileList.size() > 0) {
                MediaResource resource = fileList.get(0);
                // Type 1 loads the raw path directly. A type other than 1, 4 or 5 leaves the tile
                // background visible with no image.
                if (resource.getFileType() == 1) {
                    iv_img.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(context, iv_img, resource.getFilePath());
                } else if (resource.getFileType() == 5 || resource.getFileType() == 4) {
                    // Video covers get the domain prefix, while type 1 images use the path as
                    // stored.
                    String imgurl = ImageUrlUtil.buildImageUrl(resource.getFilePath(), AppUrls.currentDomain);
                    fr_video.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(context, iv_video, imgurl);
                }
            } else {
                if (info.isFeelings()) {
                    fr_feelings.setVisibility(View.VISIBLE);
                    iv_feelings.setImageResource(CircleOfFriendAdapter.getFeelingsIcon(context, info));
                    // Content longer than three characters is cut to its first three; otherwise
                    // the title is used. So "abcdef" shows "abc", but "abc" or blank content shows
                    // the title.
                    String content = StringUtil.isNotBlank(info.getContent()) && info.getContent().length() > 3 ? info.getContent().substring(0, 3) : info.getTitle();
                    tv_feelings.setText(content);
                    tv_feelings.setTextColor(context.getResources().getColor(CircleOfFriendAdapter.getFeelingColor(info)));
                } else {
                    // A post with no media that is not a feelings post hides the whole tile.
                    rl_phone_bg.setVisibility(View.GONE);
                }
            }
        }

        // Attached on every bind, including tiles hidden above and posts left unbound.
        rl_phone_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialActivityLauncher.openCirclePersonList(context, ownerId);
            }
        });
    }
}

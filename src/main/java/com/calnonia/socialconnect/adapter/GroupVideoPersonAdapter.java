/*
 * Binds each VirtualHomePostInfo into item_group_face_chat_video_list_other. The first media item
 * of a post supplies both the cover and the collect state. The button frames are registered with
 * addOnClickListener, so their clicks reach the page's child listeners instead of being handled
 * here. Rows are reused, so each branch sets both of its states.
 */
package com.calnonia.socialconnect.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import app.unreadbadge.CollectManager;

/**
 * 某人的脸聊视频列表：头像、名字、时间、封面、描述，以及评论/点赞/收藏按钮。
 * 按钮的点击（comment_frame、like_frame、collect_frame）和点赞长按交给页面的 child 监听处理。
 */
public class GroupVideoPersonAdapter extends BaseQuickAdapter<VirtualHomePostInfo, BaseViewHolder> {
    /**
     * Passed to the image loader and to the collect check, both of which take a context.
     */
    private final AbsBaseActivity activity;

    public GroupVideoPersonAdapter(AbsBaseActivity activity, ArrayList<VirtualHomePostInfo> data) {
        super(R.layout.item_group_face_chat_video_list_other, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, VirtualHomePostInfo post) {
        ((TextView) holder.getView(R.id.name)).setText(post.getSender() == null ? "" : post.getSender().getName());
        CusPersonLogoView logo = (CusPersonLogoView) holder.getView(R.id.logo);
        // Without a sender the logo turns INVISIBLE rather than GONE, so the row keeps its layout;
        // the name is set to "".
        if (post.getSender() != null) {
            logo.setVisibility(View.VISIBLE);
            logo.showContactWithMode(post.getSender(), 0);
        } else {
            logo.setVisibility(View.INVISIBLE);
        }
        ((TextView) holder.getView(R.id.chat_time)).setText(DateUtil.formatChatTimeMillis(post.getCtime()));

        ImageView cover = (ImageView) holder.getView(R.id.video);
        // Only the first media item is used; a null or empty list gives no cover and the
        // not-collected icon.
        MediaResource media = post.getMediaList() == null || post.getMediaList().isEmpty() ? null : post.getMediaList().get(0);
        if (media != null) {
            ImageLoader.getInstance().display(activity, cover, ImageUrlUtil.getAbsoluteUrl(media.getFileImagePath()));
        } else {
            // Clearing the cover stops a reused row from showing the previous post's image.
            cover.setImageDrawable(null);
        }

        TextView desc = (TextView) holder.getView(R.id.desc);
        if (TextUtils.isEmpty(post.getContent())) {
            desc.setVisibility(View.GONE);
        } else {
            desc.setVisibility(View.VISIBLE);
            desc.setText(post.getContent());
        }
        // The page number is hidden in every row.
        holder.getView(R.id.page_num).setVisibility(View.GONE);

        ((TextView) holder.getView(R.id.commentTxt)).setText("" + post.getCommentsNum());
        ((TextView) holder.getView(R.id.likeTxt)).setText("" + post.getLikeCount());
        ImageView likeImg = (ImageView) holder.getView(R.id.likeImg);
        if (post.isLikeFlag()) {
            // A liked post shows the icon for its own like type.
            likeImg.setImageResource(PraiseHelper.getPraiseIcon(post.getLikeType()));
        } else {
            likeImg.setImageResource(R.drawable.face_chat_white_42_not_praise);
        }
        // The collect state is looked up by the media's file path, not by the post.
        boolean collected = media != null && CollectManager.getInstance().isCollected(activity, media.getFilePath());
        ((ImageView) holder.getView(R.id.collectImg)).setImageResource(collected ? R.drawable.ic_collect_pressed : R.drawable.ic_collect_normal);

        holder.addOnClickListener(R.id.comment_frame);
        holder.addOnClickListener(R.id.like_frame);
        holder.addOnClickListener(R.id.collect_frame);
        // like_frame takes both a click and a long click, so the page can tell a quick like from a
        // long press.
        holder.addOnLongClickListener(R.id.like_frame);
    }
}

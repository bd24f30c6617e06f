/*
 * Fills a horizontal card with an optional thumbnail from a post's first media item, a one-line
 * title and a two-line body. bindPost stores the post, holder and message, and picks the title
 * based on inQuanChat, which therefore has to be set before binding. Clicks are forwarded to the
 * ItemActionListener, together with the bound message and the holder's position, only when both a
 * listener and a message are present.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMItemProvider;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

/**
 * 消息里分享的帖子卡片：首图 + 标题/正文。点击交给聊天列表的 ItemActionListener。
 */
public class IMPost extends LinearLayout {
    private ImageView thumbView;
    private TextView titleView;
    private TextView contentView;
    private VirtualHomePostInfo postInfo;
    private BaseViewHodler holder;
    private IM im;
    /**
     * Defaults to true, so unless setInQuanChat is called the home name is preferred as the title.
     */
    private boolean inQuanChat = true;
    private IMItemProvider.ItemActionListener itemActionListener;

    public IMPost(Context context) {
        super(context);
        init(context);
    }

    public IMPost(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(0xFFFFFFFF);
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbView, new LayoutParams(dp(56), dp(56)));
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        textLayout.setPadding(pad, 0, 0, 0);
        titleView = new TextView(context);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(15);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        contentView = new TextView(context);
        contentView.setTextColor(0xFF999999);
        contentView.setTextSize(13);
        contentView.setMaxLines(2);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        textLayout.addView(titleView);
        textLayout.addView(contentView);
        addView(textLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null && im != null) {
                    // A missing holder reports position 0.
                    itemActionListener.onItemClick(v, im, holder == null ? 0 : holder.getPosition());
                }
            }
        });
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * 在圈子（客厅）聊天里时显示帖子所在的家名作标题，否则显示帖子标题。
     */
    public void setInQuanChat(boolean inQuanChat) {
        // This is read only in bindPost, so it affects the next bind, not the card already shown.
        this.inQuanChat = inQuanChat;
    }

    public void setOnItemClickListener(IMItemProvider.ItemActionListener listener) {
        this.itemActionListener = listener;
    }

    /**
     * holder、im 为空时（帖子列表里）只显示，不响应聊天列表的点击。
     */
    public void bindPost(VirtualHomePostInfo info, BaseViewHodler holder, IM im) {
        this.postInfo = info;
        this.holder = holder;
        this.im = im;
        // With inQuanChat true and a home attached, the home's name is used. An empty home name
        // falls back to the post title, and if that is also empty the title row is hidden.
        String title = inQuanChat && info.getHomeInfo() != null ? info.getHomeInfo().getName() : info.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = info.getTitle();
        }
        titleView.setText(title == null ? "" : title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        contentView.setText(info.getContent() == null ? "" : info.getContent());
        // Only the first media item is used; a null or empty media list hides the thumbnail.
        MediaResource media = info.getMediaList() == null || info.getMediaList().isEmpty() ? null : info.getMediaList().get(0);
        if (media == null) {
            thumbView.setVisibility(GONE);
        } else {
            thumbView.setVisibility(VISIBLE);
            // File type 1 loads the file path itself and any other type loads its image path;
            // either one is made absolute before loading.
            String path = media.getFileType() == 1 ? media.getFilePath() : media.getFileImagePath();
            ImageLoader.getInstance().display(getContext(), thumbView, ImageUrlUtil.getAbsoluteUrl(path));
        }
    }
}

/*
 * Binds video-post search results: avatar, sender name, chat-style time, text with the search
 * keyword tinted, an optional "from" home label and a video cover that opens a share screen when
 * tapped. convert passes each item to bindItem, which fills the header views and then hands off to
 * bindContent, bindVideo and bindSource. The keyword from setKeyword and the showSource flag set
 * at construction are read at bind time, so a keyword change only shows on rows bound afterwards.
 * bindVideo is static and takes its context and view as arguments, so it can be called without an
 * adapter instance.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.constants.AppUrls;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.StringUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import analytics.Analytics;
import account.AccountManager;

public class SearchVideoChatAdapter extends BaseQuickAdapter<VirtualHomePostInfo, BaseViewHolder> {
    private String keyword;
    protected Context context;
    /**
     * Set by the three-argument constructor; the two-argument one passes false, which hides the
     * source label on every row.
     */
    private boolean showSource;//是否显示来自那（家庭圈）

    public SearchVideoChatAdapter(Context context, List<VirtualHomePostInfo> datas) {
        this(context, datas, false);
    }

    /**
     * Views are looked up before the null check, so a null item leaves the row showing what it
     * held from its previous bind.
     */
    private void bindItem(BaseViewHolder holder, VirtualHomePostInfo dynamic, int position) {
        CircularImage iv_logo = (CircularImage) holder.getView(R.id.iv_logo);
        TextView tv_username = (TextView) holder.getView(R.id.tv_username);
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        TextView tv_content_more = (TextView) holder.getView(R.id.tv_content_more);
        View video_view = holder.getView(R.id.video_view);
        View view_fine_line = holder.getView(R.id.view_fine_line);
        TextView tv_source = (TextView) holder.getView(R.id.tv_source);
        TextView tv_create_time = (TextView) holder.getView(R.id.tv_create_time);
        if (dynamic == null) {
            return;
        }

        // The sender must be non-null here, and its logo path is made absolute against the current
        // domain before loading.
        ImageLoader.getInstance().display(context, iv_logo, ImageUrlUtil.getFullUrl(dynamic.getSender().getLogo(), AppUrls.currentDomain));
        tv_username.setText(dynamic.getSender().getName());

        tv_create_time.setText(DateUtil.formatChatTimeMillis(dynamic.getCtime()));
        bindContent(dynamic, tv_content, tv_content_more);
        bindVideo(context, dynamic, video_view);
        bindSource(context, dynamic, tv_source);
    }

    private void bindSource(Context context, VirtualHomePostInfo dynamic, TextView tv_source) {
        if (context == null || dynamic == null) {
            return;
        }
        // The label needs a home with a non-blank name and showSource set to true; otherwise it is
        // hidden.
        if (tv_source != null && dynamic.getHomeInfo() != null && StringUtil.isNotBlank(dynamic.getHomeInfo().getName()) && showSource) {
            tv_source.setText("来自：" + dynamic.getHomeInfo().getName());
            tv_source.setVisibility(View.VISIBLE);
        } else {
            tv_source.setVisibility(View.GONE);
        }

    }

    public static void bindVideo(Context context, VirtualHomePostInfo dynamic, View video_view) {
        if (context == null || dynamic == null) {
            return;
        }
        if (dynamic.getMediaList() != null && dynamic.getMediaList().size() > 0) {
            MediaResource media = dynamic.getMediaList().get(0);
            // Only the first media entry decides the block: file type 4 or 5 shows the cover, any
            // other type hides it, and a null or empty list hides it too.
            if (media.getFileType() == 5 || media.getFileType() == 4) {
                video_view.setVisibility(View.VISIBLE);
                TextView file_time_tv = (TextView) video_view.findViewById(R.id.file_time);
                ImageView iv_video = (ImageView) video_view.findViewById(R.id.iv_video);
                // The duration label starts hidden, and the branch below sets its text and
                // makes it visible again.
                file_time_tv.setVisibility(View.GONE);
                long fileTime = media.getFileTime();
                if (fileTime <= 0) {
                    file_time_tv.setVisibility(View.GONE);
                } else {
                    file_time_tv.setVisibility(View.VISIBLE);
                    // The duration is whole seconds split into minutes and seconds, e.g. 125 gives
                    // minute 2 and second 5, each passed through DateUtil.padTwoDigits and joined
                    // with a colon.
                    int file_time_sec = (int) fileTime;
                    int minute = file_time_sec / 60;
                    int second = file_time_sec % 60;
                    file_time_tv.setText(DateUtil.padTwoDigits(minute) + ":" + DateUtil.padTwoDigits(second));
                }
                ImageLoader.getInstance().display(context, iv_video, ImageUrlUtil.getFullUrl(media.getFileImagePath(), AppUrls.currentDomain));
                // The listener is replaced on each bind, so it captures the item and media of the
                // row's current post.
                video_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.getInstance().onEvent_Deprecated("clk_concern_item_video");
                        String playUrl;
                        // Treated as an unpaid preview when the post has a price, a positive
                        // seeMp4, no buy flag and a sender other than the current account, and the
                        // first media's file path is opened.
                        if (dynamic.getPrice() > 0 && dynamic.getSeeMp4() > 0 && !dynamic.isBuyFlag() && dynamic.getSender().getAccountId() != AccountManager.getInstance().getCurrentAccountId()) {
                            String notPayVideoPath = ImageUrlUtil.getFullUrl(media.getFilePath(), AppUrls.currentDomain);
                            playUrl = notPayVideoPath;
                            SocialActivityLauncher.openSimpleShare(context, ImageUrlUtil.getFullUrl(playUrl, AppUrls.currentDomain), ImageUrlUtil.getFullUrl(media.getFileImagePath(), AppUrls.currentDomain), dynamic.getTitle());
                        } else {
                            // Otherwise a second media entry, when present, supplies the play
                            // path, else the first entry's does; in both branches the cover comes
                            // from the first entry.
                            playUrl = dynamic.getMediaList().size() > 1 ? ImageUrlUtil.getFullUrl(dynamic.getMediaList().get(1).getFilePath(), AppUrls.currentDomain) : ImageUrlUtil.getFullUrl(media.getFilePath(), AppUrls.currentDomain);
                            SocialActivityLauncher.openSimpleShare(context, ImageUrlUtil.getFullUrl(playUrl, AppUrls.currentDomain), ImageUrlUtil.getFullUrl(media.getFileImagePath(), AppUrls.currentDomain), dynamic.getTitle());
                        }
                    }
                });
            } else {
                if (video_view.getVisibility() == View.VISIBLE) {
                    video_view.setVisibility(View.GONE);
                }
            }
        } else {
            video_view.setVisibility(View.GONE);
        }
    }

    /**
     * Tints every case-insensitive match of keyword: both strings are lowercased, the keyword is
     * quoted so regex characters match literally, and each match's start and end mark a span on
     * spannableString. Example: text "Cat cat" with keyword "CAT" tints 0 to 3 and 4 to 7. An
     * empty text or keyword returns a new empty string instead of the input.
     */
    private SpannableString highlightKeyword(SpannableString spannableString, String text, String keyword) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(keyword)) {
            try {
                String originalTextLw = text.toLowerCase();
                String keywordLw = keyword.toLowerCase();

                Pattern p = Pattern.compile(Pattern.quote(keywordLw));
                Matcher m = p.matcher(originalTextLw);

                while (m.find()) {
                    int index = m.start();
                    int end= m.end();
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.public_txt_color_6a70f8)), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return spannableString;
        } else {
            return new SpannableString("");
        }
    }

    private void bindContent(VirtualHomePostInfo dynamic, TextView tv_content, TextView tv_content_more) {
        String title = dynamic.getTitle();
        String content = dynamic.getContent();
        if (!TextUtils.isEmpty(content)) {
            tv_content.setVisibility(View.VISIBLE);

            SpannableString spContent = new SpannableString(content);

            // Emoticons are applied before links and the keyword tint goes on last, so all three
            // kinds of span end up on the same string.
            spContent = RichTextUtils.applyFaces(spContent, context, tv_content);
            spContent = RichTextUtils.linkifyUrls(spContent, context);

            tv_content_more.setVisibility(View.GONE);
            if(TextUtils.isEmpty(keyword)) {
                tv_content.setText(spContent);
            }else{
                tv_content.setText(highlightKeyword(spContent,content, keyword));
            }
        } else {
            tv_content.setVisibility(View.GONE);
            tv_content_more.setVisibility(View.GONE);
        }

    }


    /**
     * The row index leaves out header rows by subtracting the header count from the layout
     * position.
     */
    @Override
    protected void convert(BaseViewHolder holder, VirtualHomePostInfo item) {
        bindItem(holder, item, holder.getLayoutPosition() - getHeaderLayoutCount());
    }

    /**
     * Only stored; rows already on screen keep their old highlighting until they are bound again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Fixes the row layout; context is kept for image loading, colours and launching the share
     * screen.
     */
    public SearchVideoChatAdapter(Context context, List<VirtualHomePostInfo> datas, boolean showSource) {
        super(R.layout.item_search_list_video_chat, datas);
        this.context = context;
        this.showSource = showSource;
    }
}

/*
 * Binds each VirtualHomePostInfo search hit to a list row showing the sender's logo and name, a
 * time, the post text and an optional address. Depending on the first media entry's file type, the
 * row also shows an image strip, a video cover or an audio block. convert hands each row to
 * bindItem, which calls the bind helpers in turn, and each helper shows or hides its own view. The
 * keyword set through setKeyword is shared state that bindContent reads to colour matching text.
 * The media helpers are public static and take the context as a parameter, so they need no adapter
 * instance.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.constants.AppUrls;

import account.AccountManager;

import analytics.Analytics;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.ImageBean;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.TouchGalleryActivity;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.view.MultiImageView;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 朋友圈搜索列表adapter
 */
public class SearchCircleOfFriendAdapter extends BaseQuickAdapter<VirtualHomePostInfo, BaseViewHolder> {
    /**
     * Context used for image loading, colour lookup and the rich-text helpers; set once in the
     * constructor.
     */
    protected Context mContext;
    /**
     * Search keyword; null until setKeyword is called, and while null or empty the content is
     * shown without highlighting.
     */
    private String keyword;

    public SearchCircleOfFriendAdapter(Context context, List datas) {
        this(context, datas, null);
    }

    /**
     * The row layout item_search_list_circle_of_friend must contain every view id that bindItem
     * and the bind helpers look up.
     */
    public SearchCircleOfFriendAdapter(Context context, List datas, Handler handler) {
        super(R.layout.item_search_list_circle_of_friend, datas);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VirtualHomePostInfo item) {
        // The adapter position is reduced by the header count, so with one header the first data
        // row gets index 0 instead of 1.
        bindItem(helper, item, helper.getLayoutPosition() - getHeaderLayoutCount());
    }

    private void bindItem(BaseViewHolder helper, final VirtualHomePostInfo item, int position) {
        CircularImage iv_logo = helper.getView(R.id.iv_logo);
        TextView tv_username = helper.getView(R.id.tv_username);
        TextView tv_content = helper.getView(R.id.tv_content);
        TextView tv_content_more = helper.getView(R.id.tv_content_more);
        View recycler_view = helper.getView(R.id.view_recyclerView);
        MultiImageView multiImg_view = helper.getView(R.id.multiImagView);
        View video_view = helper.getView(R.id.video_view);
        View audio_view = helper.getView(R.id.audio_view);
        TextView location_distance = helper.getView(R.id.location_distance);
        TextView tv_create_time = helper.getView(R.id.tv_create_time);
        View view_fine_line = helper.getView(R.id.view_fine_line);
        // For a null item no view in the row is touched.
        if (item != null) {
            // getSender() is dereferenced without a check, so every item bound here needs a
            // sender; its logo path is resolved to a full URL against the current domain before
            // loading.
            ImageLoader.getInstance().display(mContext, iv_logo, ImageUrlUtil.resolveUrl(item.getSender().getLogo(), AppUrls.currentDomain));
            tv_username.setText(item.getSender().getName());
            tv_create_time.setText(DateUtil.formatChatTimeMillis(item.getCtime()));
            // The media helpers below each test the first media entry's file type, so at most one
            // of the image, video and audio blocks is made visible for a post.
            bindContent(item, tv_content, tv_content_more);
            //绑定图像列表
            bindImageList(mContext, item, recycler_view);
            bindVideoView(mContext, item, video_view);
            bindAudioView(mContext, item, audio_view);
            bindLocation(mContext, item, location_distance);

        }
    }

    /**
     * Shows a horizontal image strip when the first media entry has file type 1 and hides it
     * otherwise; only the first entry's type is checked, and every entry in the list then becomes
     * an ImageBean.
     */
    private void bindImageList(Context context, VirtualHomePostInfo item, View recycler_view) {
        if (item.getMediaList() != null && item.getMediaList().size() > 0) {
            if (item.getMediaList().get(0).getFileType() == 1) {
                //图像布局显示
                recycler_view.setVisibility(View.VISIBLE);
                RecyclerView recyclerView = recycler_view.findViewById(R.id.recyclerView);
                final List<ImageBean> imageBeans = new ArrayList();
                for (MediaResource mediaResource : item.getMediaList()) {
                    ImageBean imageBean;
                    imageBean = new ImageBean(ImageUrlUtil.resolveUrl(mediaResource.getFilePath(), AppUrls.currentDomain));
                    // The size string is read as width,height: "800,600" gives 800 by 600, while
                    // an empty string or one without a comma such as "800" falls back to 500 by
                    // 500.
                    if (!TextUtils.isEmpty(mediaResource.getImageSize())) {
                        String[] imageBeanSize = mediaResource.getImageSize().split(",");
                        if (imageBeanSize.length > 1) {
                            imageBean.setRealWidth(Integer.parseInt(imageBeanSize[0]));
                            imageBean.setRealHeight(Integer.parseInt(imageBeanSize[1]));
                        } else {
                            imageBean.setRealWidth(500);
                            imageBean.setRealHeight(500);
                        }
                    } else {
                        imageBean.setRealWidth(500);
                        imageBean.setRealHeight(500);
                    }
                    imageBeans.add(imageBean);
                }
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                // The count of all media entries is passed to the image adapter along with the
                // bean list.
                final int realImageSize = item.getMediaList().size();
                SearchPostImageShowAdapter imgSimpleAdapter = null;
                // A recycled row already carries a SearchPostImageShowAdapter, so its list is
                // replaced through updateList instead of building a new adapter; the RecyclerView
                // is assumed to hold only this adapter type.
                if (recyclerView.getAdapter() == null) {
                    imgSimpleAdapter = new SearchPostImageShowAdapter(context, imageBeans, realImageSize, true);
                    recyclerView.setAdapter(imgSimpleAdapter);

                } else {
                    imgSimpleAdapter = (SearchPostImageShowAdapter) recyclerView.getAdapter();
                    imgSimpleAdapter.updateList(imageBeans, realImageSize);
                }

                recyclerView.clearOnScrollListeners();
                // The listener is set again on every bind so it captures the current item; the
                // clicked position indexes into item.getMediaList(), which lines up with
                // imageBeans because the beans were built from that list in order.
                imgSimpleAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        SocialActivityLauncher.openTouchGalleryDefault(context, item.getMediaList(), position, TouchGalleryActivity.TYPE_PREVIEW);
                    }
                });
            } else {
                // The strip is set to GONE so it takes no space; a strip that is INVISIBLE is left
                // as it is.
                if (recycler_view.getVisibility() == View.VISIBLE) {
                    recycler_view.setVisibility(View.GONE);
                }
            }
        } else {
            if (recycler_view.getVisibility() == View.VISIBLE) {
                recycler_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置音频布局显示
     *
     * @param context    上下文环境对象
     * @param item       相关信息实体模型类 {@link VirtualHomePostInfo}
     * @param audio_view 音频页面的布局
     */
    public static void bindAudioView(Context context, final VirtualHomePostInfo item, View audio_view) {
        // Returns without changing audio_view when either the context or the item is null.
        if (context == null || item == null) {
            return;
        }
        if (item.getMediaList() != null && item.getMediaList().size() > 0) {
            // File type 3 on the first media entry makes the audio block visible.
            if (item.getMediaList().get(0).getFileType() == 3) {
                audio_view.setVisibility(View.VISIBLE);
                SeekBar mProgressSeekBar = audio_view.findViewById(R.id.progress);
                TextView mTotalTextView = audio_view.findViewById(R.id.total);
            } else {
                if (audio_view.getVisibility() == View.VISIBLE) {
                    audio_view.setVisibility(View.GONE);
                }
            }
        } else {
            // With no media the audio block is set to GONE whatever its current state.
            audio_view.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the post address in location_distance, hiding the view when the address is blank or
     * equals the literal 火星; returns with the view untouched if context or item is null.
     */
    public static void bindLocation(Context context, VirtualHomePostInfo item, TextView location_distance) {
        if (context == null || item == null) {
            return;
        }
        if (null != location_distance && StringUtil.isNotBlank(item.getAddress())) {
            if (!item.getAddress().equals("火星")) {
                location_distance.setText(item.getAddress());
                location_distance.setVisibility(View.VISIBLE);
                location_distance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            } else {
                location_distance.setVisibility(View.GONE);
            }
        } else {
            location_distance.setVisibility(View.GONE);
        }
    }

    /**
     * 设置视频点击事件
     *
     * @param context    上下文环境对象
     * @param item       {@link VirtualHomePostInfo}
     * @param video_view 视频页面的布局
     */
    public static void bindVideoView(Context context, final VirtualHomePostInfo item, View video_view) {
        if (context == null || item == null) {
            return;
        }

        if (item.getMediaList() != null && item.getMediaList().size() > 0) {
            final MediaResource media = item.getMediaList().get(0);
            // File types 4 and 5 both use the video block, which shows a cover image and an
            // optional duration and, on click, passes a video URL, the cover URL and the title to
            // SocialActivityLauncher.openSimpleShare.
            if (media.getFileType() == 5 || media.getFileType() == 4) {
                video_view.setVisibility(View.VISIBLE);
                final TextView file_time = video_view.findViewById(R.id.file_time);
                ImageView videoImageView = video_view.findViewById(R.id.iv_video);
                // The duration label is made visible first and hidden again below when the length
                // is zero or negative, so a recycled row does not keep an earlier duration.
                file_time.setVisibility(View.VISIBLE);
                long time = media.getFileTime();
                if (time <= 0) {
                    file_time.setVisibility(View.GONE);
                } else {
                    // The length is taken as seconds and split into minutes and seconds: 125 gives
                    // minute 2 and second 5, and 3700 gives minute 61 and second 40, each passed
                    // through DateUtil.padTwoDigits and joined with a colon.
                    int timeSecond = (int) time;
                    int timeMinute = timeSecond / 60;
                    timeSecond = timeSecond % 60;
                    file_time.setText(DateUtil.padTwoDigits(timeMinute) + ":" + DateUtil.padTwoDigits(timeSecond));
                }


                ImageLoader.getInstance().display(context, videoImageView, ImageUrlUtil.resolveUrl(media.getFileImagePath(), AppUrls.currentDomain));
                // The listener captures item and media, so it acts on the post this row was last
                // bound to.
                video_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.getInstance().onEvent_Deprecated("clk_concern_item_video");
                        String videoUrl = "";
                        // Example: price 5, seeMp4 1, not bought and sent by another account takes
                        // this branch and opens the first entry's path; the same post sent by the
                        // current account goes to the else branch.
                        if (item.getPrice() > 0 && item.getSeeMp4() > 0 && !item.isBuyFlag() && item.getSender().getAccountId() != AccountManager.getInstance().getAccountId()) {
                            //如果设置了价格，播放次数大于0，则判断是否购买了，如果购买，则允许查看
                            //如果是自己发的，怎不能买
                            videoUrl = ImageUrlUtil.resolveUrl(media.getFilePath(), AppUrls.currentDomain);
                            SocialActivityLauncher.openSimpleShare(context, ImageUrlUtil.resolveUrl(videoUrl, AppUrls.currentDomain),
                                    ImageUrlUtil.resolveUrl(media.getFileImagePath(), AppUrls.currentDomain), item.getTitle());
                        } else {
                            // For a post with two entries, the path at index 1 is opened while the
                            // cover image still comes from index 0.
                            if (item.getMediaList().size() > 1) {
                                //视频数量不止一个时取第二个
                                videoUrl = ImageUrlUtil.resolveUrl(item.getMediaList().get(1).getFilePath(), AppUrls.currentDomain);
                            }else {
                                videoUrl = ImageUrlUtil.resolveUrl(media.getFilePath(), AppUrls.currentDomain);
                            }
                            SocialActivityLauncher.openSimpleShare(context, ImageUrlUtil.resolveUrl(videoUrl, AppUrls.currentDomain),
                                    ImageUrlUtil.resolveUrl(media.getFileImagePath(), AppUrls.currentDomain), item.getTitle());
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
     * Colours every case-insensitive literal occurrence of keyword, using match offsets from the
     * lower-cased text as span offsets on spannableString; Pattern.quote makes characters such as
     * . or * match themselves. Example: text "Hello hello" with keyword "HELLO" gives spans over
     * 0–5 and 6–11. When text or keyword is empty, an empty SpannableString is returned instead of
     * the input.
     */
    private SpannableString highlightKeyword(SpannableString spannableString, String text, String keyword) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(keyword)) {
            try {
                String lowerCaseText = text.toLowerCase();
                String lowerCaseKeyword = keyword.toLowerCase();

                // 使用正则表达式，忽略大小写
                Pattern pattern = Pattern.compile(Pattern.quote(lowerCaseKeyword));
                Matcher matcher = pattern.matcher(lowerCaseText);

                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    // 高亮关键词
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.public_txt_color_6a70f8)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                // Any exception during matching is printed, and the spans added before it are
                // kept.
                e.printStackTrace();
            }
            return spannableString;
        }
        return new SpannableString("");
    }

    //绑定内容到视图
    private void bindContent(final VirtualHomePostInfo item, TextView tv_content, TextView tv_content_more) {
        String title = item.getTitle();
        String content = item.getContent();
        if (!TextUtils.isEmpty(content)) {
            tv_content.setVisibility(View.VISIBLE);
            SpannableString emojiSpanText = RichTextUtils.applyFaces(new SpannableString(content), mContext, tv_content);
            SpannableString spannableString = RichTextUtils.linkifyUrls(emojiSpanText, mContext);
            tv_content_more.setVisibility(View.GONE);
            if (TextUtils.isEmpty(keyword)) {
                tv_content.setText(spannableString);
            } else {
                tv_content.setText(highlightKeyword(spannableString, content, keyword));
            }
        } else {
            tv_content.setVisibility(View.GONE);
            tv_content_more.setVisibility(View.GONE);
        }
    }

    /**
     * 设置搜索关键字
     *
     * @param keyword
     */
    public void setKeyword(String keyword) {
        // Takes effect on the next bind; rows already on screen keep their old highlighting until
        // the adapter rebinds them.
        this.keyword = keyword;
    }

}

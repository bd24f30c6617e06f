/*
 * Binds each post row of a RecyclerView list: author header, title and body text, media area,
 * counters, follow button, source circles, location and an action menu. convert does a full bind
 * for a row, and the payload overload of onBindViewHolder redoes only part of it when a Bundle
 * carrying a "newPost" object arrives. Both paths share the display flags, the search keyword and
 * the expandStates map. That map remembers per post whether the body is short, collapsed or
 * expanded, so the state survives view recycling. Row taps go to the base class listener as an
 * action code plus row position, and the channel icon opens a dialog that can delete the row.
 */
package com.calnonia.socialconnect.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;

import analytics.Analytics;

import app.constants.AppUrls;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.ImageBean;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.TouchGalleryActivity;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.presenter.JoinAndQuitHomePresenter;
import com.calnonia.socialconnect.view.CircularLogoImage;
import com.calnonia.socialconnect.view.UninterestDialog;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.RichTextUtils;

import location.LocationHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses set the context and the show flags, which every bind step reads.
 */
public class VirtualHomePostAdapter extends BasePostAdapter {

    /**
     * Maps a post id, cast to int, to its body expand state: 1 means six lines or fewer with no
     * toggle, 2 means collapsed to six lines, and 3 means expanded. A missing key reads as -1,
     * which means not measured yet.
     */
    private SparseArray expandStates = new SparseArray();

    /**
     * Used for dialogs, colors, resources and image loading. It is cast to Activity for avatars
     * and to AbsBaseActivity for joining a circle, so it must be an AbsBaseActivity.
     */
    protected Context context;

    /**
     * Each of these flags shows or hides one part of the row, in both the full bind and the
     * payload bind.
     */
    private boolean showPcRoot;
    private boolean showFollowButton;
    private boolean showFromHome;
    private boolean showBadge;
    private boolean showFineLine;

    /**
     * When not empty, matches of this text are colored in the title, the body and the sender name,
     * ignoring case.
     */
    private String keyword;

    /**
     * showChannel shows the action icon only on posts from other accounts, and showAnimLogo starts
     * or stops the animated logo next to the avatar.
     */
    private boolean showDate;
    private boolean showLocation;
    private boolean showChannel;
    private boolean showAnimLogo;

    /**
     * Passes layout id 0 and null data to the base adapter. A subclass is expected to supply the
     * real layout and data.
     */
    protected VirtualHomePostAdapter() {
        super(0, null);
    }

    /**
     * Does nothing for a null or empty list. With one circle it joins it at once. With several it
     * first asks the user which one to join.
     */
    private void showJoinHomeDialog(final ArrayList<VirtualHomeInfo> homes) {
        if (homes == null || homes.size() <= 0) {
            return;
        }
        // Menu entries follow the list order, so the position chosen in the dialog indexes
        // straight back into homes.
        if (homes.size() > 1) {
            Analytics.getInstance().onEvent_Deprecated("clk_concern_publish_more_home");
            String[] names = new String[homes.size()];
            for (int i = 0; i < homes.size(); i++) {
                names[i] = homes.get(i).getNameAddSuffix();
            }
            ListMenuDialog dialog = new ListMenuDialog(context, names);
            dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                @Override
                public void onItemSelected(BaseAdapter parent, int position) {
                    Analytics.getInstance().onEvent_Deprecated("clk_concern_publish_home");
                    JoinAndQuitHomePresenter.joinHome((AbsBaseActivity) context, homes.get(position).getId());
                }
            });
            dialog.showAtBottom();
        } else {
            Analytics.getInstance().onEvent_Deprecated("clk_concern_publish_home");
            JoinAndQuitHomePresenter.joinHome((AbsBaseActivity) context, homes.get(0).getId());
        }
    }

    /**
     * Fills the horizontal image strip when the first media entry has file type 1. Otherwise it
     * hides the strip and the single image stub, and the video and audio stubs are left for
     * bindMedia, which runs right after this.
     */
    private void bindImages(BaseViewHolder helper, final VirtualHomePostInfo post, ViewStub stubSingle, ViewStub stubRecycler, ViewStub stubRoot) {
        // With no media at all, both image stubs are hidden. The checks before each hide leave
        // stubs that were never inflated alone.
        if (post.getMediaList() == null || post.getMediaList().size() <= 0) {
            if (stubSingle.getVisibility() == View.VISIBLE) {
                stubSingle.setVisibility(View.GONE);
            }
            if (stubRecycler.getVisibility() == View.VISIBLE) {
                stubRecycler.setVisibility(View.GONE);
            }
            return;
        }
        // The type of the first entry decides the layout for the whole post, and every entry in
        // the list is then treated as an image.
        if (post.getMediaList().get(0).getFileType() == 1) {
            if (stubSingle.getVisibility() == View.VISIBLE) {
                stubSingle.setVisibility(View.GONE);
            }
            if (stubRoot.getVisibility() == View.VISIBLE) {
                stubRoot.setVisibility(View.GONE);
            }
            stubRecycler.setVisibility(View.VISIBLE);
            final RecyclerView reMultipleImages = helper.getView(R.id.recyclerView);
            final ArrayList<ImageBean> imageUrls = new ArrayList<>();
            for (MediaResource info : post.getMediaList()) {
                //图片路径
                ImageBean imageBean = new ImageBean(ImageUrlUtil.toFullUrl(info.getFilePath(), AppUrls.currentDomain));
                // The size string is "width,height": "1080,720" gives 1080 by 720. An empty
                // string, or one with no comma such as "1080", falls back to 500 by 500.
                if (!TextUtils.isEmpty(info.getImageSize())) {
                    String size[] = info.getImageSize().split(",");
                    if (size.length > 1) {
                        imageBean.setRealWidth(Integer.parseInt(size[0]));
                        imageBean.setRealHeight(Integer.parseInt(size[1]));
                    } else {
                        imageBean.setRealWidth(500);
                        imageBean.setRealHeight(500);
                    }
                } else {
                    imageBean.setRealWidth(500);
                    imageBean.setRealHeight(500);
                }
                imageUrls.add(imageBean);
            }
            reMultipleImages.setHasFixedSize(true);
            reMultipleImages.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            PostLinearShowAdapter adapter = null;
            // startIndex is handed to PostLinearShowAdapter. For a paid post that is not bought
            // and not your own, with seeImg 2 and five images, it is 2. With seeImg 5 or more it
            // stays 0. For free, bought or own posts it is the full count, here 5.
            int startIndex = 0;
            if (post.getPrice() > 0.0 && !post.isBuyFlag() && post.getSender().getAccountId() != AccountManager.getInstance().getCurrentAccountId()) {
                if (post.getMediaList().size() > post.getSeeImg()) {
                    startIndex = post.getSeeImg();
                }
            } else {
                startIndex = post.getMediaList().size();
            }
            // A recycled row keeps its adapter and only swaps the data. A new adapter is made only
            // the first time the strip is bound.
            if (reMultipleImages.getAdapter() == null) {
                adapter = new PostLinearShowAdapter(context, imageUrls, startIndex, true);
                reMultipleImages.setAdapter(adapter);
            } else {
                adapter = (PostLinearShowAdapter) reMultipleImages.getAdapter();
                adapter.refreshData(imageUrls, startIndex);
            }
            // Listeners are cleared first, since recycled rows would otherwise pile up one extra
            // swipe listener per bind.
            reMultipleImages.clearOnScrollListeners();
            reMultipleImages.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        Analytics.getInstance().onEvent_Deprecated("clk_concern_item_swipePic");
                    }
                }
            });
            // The click listener is set again on every bind so that it captures the post now shown
            // in this row.
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Boolean auth = canView(post);
                    if (!auth) {
                        return;
                    }
                    Analytics.getInstance().onEvent_Deprecated("clk_concern_item_viewPic");
                    // For a paid post that is not bought, has seeImg above 0 and is not your own,
                    // only the first seeImg images open in the gallery. Taps on later positions do
                    // nothing. When the post has no more images than seeImg, the whole list opens.
                    if (post.getPrice() > 0 && post.getSeeImg() > 0 && !post.isBuyFlag()
                            && post.getSender().getAccountId() != AccountManager.getInstance().getCurrentAccountId()) {
                        ArrayList<MediaResource> fileDataList = new ArrayList<>();
                        if (post.getMediaList().size() > post.getSeeImg()) {
                            for (int i = 0; i < post.getSeeImg(); i++) {
                                fileDataList.add(post.getMediaList().get(i));
                            }
                            if (position > (post.getSeeImg() - 1)) {
                                return;
                            }
                            SocialActivityLauncher.openTouchGalleryDefault(context, fileDataList, position, TouchGalleryActivity.TYPE_PREVIEW);
                        } else {
                            SocialActivityLauncher.openTouchGalleryDefault(context, post.getMediaList(), position, TouchGalleryActivity.TYPE_PREVIEW);
                        }
                    } else {
                        SocialActivityLauncher.openTouchGalleryDefault(context, post.getMediaList(), position, TouchGalleryActivity.TYPE_PREVIEW);
                    }
                }
            });
        } else {
            // For file types other than 1 the image stubs are hidden. Here stubRoot is left as it
            // is for bindMedia to set.
            if (stubSingle.getVisibility() == View.VISIBLE) {
                stubSingle.setVisibility(View.GONE);
            }
            if (stubRecycler.getVisibility() == View.VISIBLE) {
                stubRecycler.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定视频或音频区域内容
     */
    private void bindMedia(BaseViewHolder helper, final VirtualHomePostInfo post, ViewStub stubSingle, ViewStub stubRecycler, ViewStub stubRoot, ViewStub stubAudio) {
        // With no media, the video and audio stubs are hidden. The image stubs were already
        // handled by bindImages in the same bind.
        if (post.getMediaList() == null || post.getMediaList().size() <= 0) {
            if (stubRoot.getVisibility() == View.VISIBLE) {
                stubRoot.setVisibility(View.GONE);
            }
            if (stubAudio.getVisibility() == View.VISIBLE) {
                stubAudio.setVisibility(View.GONE);
            }
            return;
        }
        // Only the first entry decides whether the video frame, the audio bar or neither is shown.
        final MediaResource mediaResource = post.getMediaList().get(0);
        if (mediaResource.getFileType() == 5 || mediaResource.getFileType() == 4) {
            if (stubAudio.getVisibility() == View.VISIBLE) {
                stubAudio.setVisibility(View.GONE);
            }
            if (stubSingle.getVisibility() == View.VISIBLE) {
                stubSingle.setVisibility(View.GONE);
            }
            if (stubRecycler.getVisibility() == View.VISIBLE) {
                stubRecycler.setVisibility(View.GONE);
            }
            // Setting a ViewStub visible inflates it the first time, so fl_root and the other
            // child views can be looked up only after this line.
            stubRoot.setVisibility(View.VISIBLE);
            FrameLayout flRoot = helper.getView(R.id.fl_root);
            flRoot.setVisibility(View.VISIBLE);
            TextView duration = helper.getView(R.id.file_time);
            duration.setVisibility(View.VISIBLE);
            long fileTime = mediaResource.getFileTime();
            // A length of zero or less hides the label. Otherwise 125 seconds gives min 2 and sec
            // 5, and the two are joined with a colon through DateUtil.padTwoDigits.
            if (fileTime <= 0) {
                duration.setVisibility(View.GONE);
            } else {
                int fileTimeInt = (int) fileTime;
                int min = fileTimeInt / 60;
                int sec = fileTimeInt % 60;
                duration.setText(DateUtil.padTwoDigits(min) + ":" + DateUtil.padTwoDigits(sec));
            }
            ImageView ivVideo = helper.getView(R.id.iv_video);
            ImageLoader.getInstance().display(context, ivVideo, ImageUrlUtil.toFullUrl(mediaResource.getFileImagePath(), AppUrls.currentDomain));
            flRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Boolean auth = canView(post);
                    if (!auth) {
                        return;
                    }
                    Analytics.getInstance().onEvent_Deprecated("clk_concern_item_video");
                    // For a paid post that is not bought, has seeMp4 above 0 and is not your own,
                    // the first entry's file plays. In every other case, if there is a second
                    // entry its file plays. The cover image always comes from the first entry.
                    if (post.getPrice() > 0 && post.getSeeMp4() > 0 && !post.isBuyFlag()
                            && post.getSender().getAccountId() != AccountManager.getInstance().getCurrentAccountId()) {
                        String mediaBeanPath = ImageUrlUtil.toFullUrl(mediaResource.getFilePath(), AppUrls.currentDomain);
                        SocialActivityLauncher.openMediaPlayer(context, ImageUrlUtil.toFullUrl(mediaBeanPath, AppUrls.currentDomain),
                                ImageUrlUtil.toFullUrl(mediaResource.getFileImagePath(), AppUrls.currentDomain), post.getTitle());
                    } else {
                        String mediaBeanPath = "";
                        if (post.getMediaList().size() > 1) {
                            mediaBeanPath = ImageUrlUtil.toFullUrl(post.getMediaList().get(1).getFilePath(), AppUrls.currentDomain);
                        } else {
                            mediaBeanPath = ImageUrlUtil.toFullUrl(mediaResource.getFilePath(), AppUrls.currentDomain);
                        }
                        SocialActivityLauncher.openMediaPlayer(context, ImageUrlUtil.toFullUrl(mediaBeanPath, AppUrls.currentDomain),
                                ImageUrlUtil.toFullUrl(mediaResource.getFileImagePath(), AppUrls.currentDomain), post.getTitle());
                    }
                }
            });
        } else if (mediaResource.getFileType() == 3) {
            // File type 3 shows the audio bar and hides the video frame and both image stubs.
            if (stubRoot.getVisibility() == View.VISIBLE) {
                stubRoot.setVisibility(View.GONE);
            }
            if (stubSingle.getVisibility() == View.VISIBLE) {
                stubSingle.setVisibility(View.GONE);
            }
            if (stubRecycler.getVisibility() == View.VISIBLE) {
                stubRecycler.setVisibility(View.GONE);
            }
            stubAudio.setVisibility(View.VISIBLE);
            SeekBar progressBar = helper.getView(R.id.progress);
            TextView totalTv = helper.getView(R.id.total);
        } else {
            // Any other file type hides the video and audio stubs. The image stubs keep whatever
            // bindImages set.
            if (stubRoot.getVisibility() == View.VISIBLE) {
                stubRoot.setVisibility(View.GONE);
            }
            if (stubAudio.getVisibility() == View.VISIBLE) {
                stubAudio.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every post passes. The tap handlers in bindImages and bindMedia call this before they open a
     * viewer.
     */
    private Boolean canView(VirtualHomePostInfo post) {
        return true;
    }

    /**
     * Builds a new span from content, coloring each match of text with the given color int. When
     * either string is empty it returns an empty span.
     */
    private SpannableString highlightText(int colorId, String content, String text) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(text)) {
            SpannableString ss = new SpannableString(content);
            try {
                // Both strings are lowercased and the pattern is quoted, so matching ignores case
                // and reads characters such as "." or "*" as plain text. For example, "Ab" in
                // "xABy" colors offsets 1 to 3.
                String t = content.toLowerCase();
                String s = text.toLowerCase();
                Pattern pattern = Pattern.compile(Pattern.quote(s));
                Matcher matcher = pattern.matcher(t);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    ss.setSpan(new ForegroundColorSpan(colorId), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return ss;
        } else {
            return new SpannableString("");
        }
    }

    /**
     * Adds red color spans onto the span passed in, which may already carry styles or links. When
     * content or text is empty, an empty span is returned in place of ss.
     */
    private SpannableString highlightKeyword(SpannableString ss, String content, String text) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(text)) {
            try {
                String t = content.toLowerCase();
                String s = text.toLowerCase();
                Pattern pattern = Pattern.compile(Pattern.quote(s));
                Matcher matcher = pattern.matcher(t);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red)), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return ss;
        } else {
            return new SpannableString("");
        }
    }

    /**
     * Fills the title, the body and the "全文"/"收起" toggle. The body is cut for paid posts that are
     * not bought, and its line limit follows the post's expandStates entry.
     */
    private void bindContent(final VirtualHomePostInfo item, TextView title, TextView info, TextView tvMore) {
        String titleContent = item.getTitle();
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder();
        // The title gets the TextPost appearance over its full length before any keyword colors
        // are added on top.
        if (!TextUtils.isEmpty(titleContent)) {
            SpannableString titleSpanStr = new SpannableString(titleContent);
            TextAppearanceSpan span2 = new TextAppearanceSpan(context,
                    R.style.TextPost);
            titleSpanStr.setSpan(span2, 0, titleContent.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (TextUtils.isEmpty(keyword)) {
                titleBuilder.append(titleSpanStr);
            } else {
                titleBuilder.append(highlightKeyword(
                        titleSpanStr, titleContent, keyword));
            }
        }
        // A missing or empty title hides the title view entirely instead of leaving an empty line.
        if (TextUtils.isEmpty(titleBuilder)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(titleBuilder);
        }

        String contentStr = item.getContent();
        if (!TextUtils.isEmpty(contentStr)) {
            info.setVisibility(View.VISIBLE);
            // The body is cut only for a paid post that is not bought, is not your own, and has
            // seeContent below length minus 1. With 100 characters and seeContent 30, the first 30
            // are kept. With seeContent 99 the text stays whole.
            if (item.getPrice() > 0 && item.getSeeContent() > 0 && !item.isBuyFlag()
                    && item.getSender().getAccountId() != AccountManager.getInstance().getCurrentAccountId()
                    && item.getSeeContent() < (contentStr.length() - 1)) {
                contentStr = contentStr.substring(0, item.getSeeContent());
            }
            // Emoticons are applied before URLs are turned into links, and both go onto the same
            // span that keyword colors are later added to.
            SpannableString conetntSpanStr = new SpannableString(contentStr);
            conetntSpanStr = RichTextUtils.applyFaces(conetntSpanStr, context, info);
            conetntSpanStr = RichTextUtils.linkifyUrls(conetntSpanStr, context);

            // -1 means this post has never been measured, so its line count is unknown.
            int state = (int) expandStates.get((int) item.getId(), -1);
            if (state == -1) {
                // The line count is known only after layout, so it is read once just before the
                // first draw and the listener removes itself. More than 6 lines stores state 2 and
                // shows "全文". Otherwise it stores state 1 and hides the toggle.
                info.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        info.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (info.getLineCount() > 6) {
                            //大于6行只显示6行
                            info.setMaxLines(6);
                            tvMore.setVisibility(View.VISIBLE);
                            tvMore.setText("全文");
                            expandStates.put((int) item.getId(), 2);
                        } else {
                            tvMore.setVisibility(View.GONE);
                            expandStates.put((int) item.getId(), 1);
                        }
                        return true;
                    }
                });
                // The limit is lifted before measuring, so a recycled row still capped at six
                // lines does not report a wrong count.
                info.setMaxLines(Integer.MAX_VALUE);
            } else if (state == 2) {
                info.setMaxLines(6);
                tvMore.setVisibility(View.VISIBLE);
                tvMore.setText("全文");
            } else if (state == 3) {
                info.setMaxLines(Integer.MAX_VALUE);
                tvMore.setVisibility(View.VISIBLE);
                tvMore.setText("收起");
            } else if (state == 1) {
                tvMore.setVisibility(View.GONE);
            }
            // With a keyword, matches are found in the untruncated content, while the spans go
            // onto the possibly truncated body.
            if (TextUtils.isEmpty(keyword)) {
                info.setText(conetntSpanStr);
            } else {
                info.setText(highlightKeyword(
                        conetntSpanStr, item.getContent(), keyword));
            }

            // The state is read again at tap time, because the pre-draw listener may have set it
            // after this bind.
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int state = (int) expandStates.get((int) item.getId(), -1);
                    if (state == 2) {
                        Analytics.getInstance().onEvent_Deprecated("clk_conern_item_expand");
                        // Expanding lifts the line cap only when the content is under 2000
                        // characters, but the state moves to 3 in either case.
                        if (item.getContent().length() < 2000) {
                            info.setMaxLines(Integer.MAX_VALUE);
                            tvMore.setText("收起");
                        }
                        expandStates.put((int) item.getId(), 3);
                    } else {
                        if (state == 3) {
                            info.setMaxLines(6);
                            tvMore.setText("全文");
                            expandStates.put((int) item.getId(), 2);
                        }
                    }
                }
            });
        } else {
            info.setVisibility(View.GONE);
            tvMore.setVisibility(View.GONE);
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, final VirtualHomePostInfo item) {
        super.convert(helper, item);
        // Header rows are subtracted, so position indexes getData(): the first post is 0 even when
        // the list has headers.
        final int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        View headerView = helper.getView(R.id.headerView);
        CircularLogoImage ivPhoto = helper.getView(R.id.user_head);
        ImageView ivGif = helper.getView(R.id.anim_logo);
        ImageView ivSex = helper.getView(R.id.genderImg);
        TextView tvDate = helper.getView(R.id.timeTv);
        TextView tvName = helper.getView(R.id.tv_username);

        TextView tvTitle = helper.getView(R.id.titleTxt);
        TextView tvInfo = helper.getView(R.id.tv_content);
        TextView tvMore = helper.getView(R.id.tv_content_more);

        ViewStub stubSingle = helper.getView(R.id.singleViewStub);
        ViewStub stubRecycler = helper.getView(R.id.recyclerViewStub);
        ViewStub stubRoot = helper.getView(R.id.rootViewStub);
        ViewStub stubAudio = helper.getView(R.id.audioViewStub);

        TextView createTimeTxt = helper.getView(R.id.tv_create_time);
        LinearLayout layoutPcRoot = helper.getView(R.id.ll_pc_root);
        RelativeLayout rlDui = helper.getView(R.id.duiLl);
        RelativeLayout rlHeart = helper.getView(R.id.heartLl);
        RelativeLayout rlComment = helper.getView(R.id.commentLl);
        RelativeLayout rlTrample = helper.getView(R.id.caiLl);
        TextView tvDui = helper.getView(R.id.duiTxt);
        TextView tvLike = helper.getView(R.id.heartTxt);
        TextView tvComment = helper.getView(R.id.commentTxt);
        ImageView ivDui = helper.getView(R.id.duiImg);
        ImageView ivLike = helper.getView(R.id.heartImg);

        TextView tvFollow = helper.getView(R.id.followTxt);
        TextView tvFrom = helper.getView(R.id.fromTxt);
        TextView tvTrample = helper.getView(R.id.caiTxt);
        ImageView ivTrample = helper.getView(R.id.caiImg);
        TextView tvLocation = helper.getView(R.id.location_distance);
        ImageView ivChannel = helper.getView(R.id.chan);
        View viewInterval = helper.getView(R.id.view_interval_line);
        View viewFineLine = helper.getView(R.id.view_fine_line);
        // Only the first post shows headerView, and only when viewType is positive, in which case
        // viewType becomes its height in pixels.
        if (position == 0) {
            if (viewType > 0) {
                ViewGroup.LayoutParams params = headerView.getLayoutParams();
                params.height = viewType;
                headerView.setVisibility(View.VISIBLE);
            }
        } else {
            headerView.setVisibility(View.GONE);
        }
        if (showFineLine) {
            viewInterval.setVisibility(View.GONE);
            viewFineLine.setVisibility(View.VISIBLE);
        } else {
            viewInterval.setVisibility(View.VISIBLE);
            viewFineLine.setVisibility(View.GONE);
        }

        // The first post shows "今天" when it was created today, or else its date as MM·dd. Each
        // later post shows its date only when it falls on a different day from the post above it,
        // so each day's label appears once.
        if (showDate) {
            if (position == 0) {
                tvDate.setVisibility(View.VISIBLE);
                if (DateUtil.dayDistanceFromToday(item.getCtime()) == 0) {
                    tvDate.setText("今天");
                } else {
                    tvDate.setText(DateUtil.formatWithPattern(item.getCtime(), "MM·dd"));
                }
            } else {
                if (!DateUtil.isSameDay(getData().get(position - 1).getCtime(), item.getCtime())) {
                    tvDate.setVisibility(View.VISIBLE);
                    tvDate.setText(DateUtil.formatWithPattern(item.getCtime(), "MM·dd"));
                } else {
                    tvDate.setVisibility(View.GONE);
                }
            }
        } else {
            tvDate.setVisibility(View.GONE);
        }
        if (item != null) {
            // The action listeners report codes 0 to 5 for avatar, follow, duiLl, heartLl,
            // commentLl and caiLl. Each reads the row position at tap time, so it stays right
            // after rows are added or removed.
            ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemAction(0, helper.getLayoutPosition() - getHeaderLayoutCount());
                    }
                }
            });
            tvFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemAction(1, helper.getLayoutPosition() - getHeaderLayoutCount());
                    }
                }
            });
            rlDui.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemAction(2, helper.getLayoutPosition() - getHeaderLayoutCount());
                    }
                }
            });
            rlHeart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemAction(3, helper.getLayoutPosition() - getHeaderLayoutCount());
                    }
                }
            });
            rlComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemAction(4, helper.getLayoutPosition() - getHeaderLayoutCount());
                    }
                }
            });
            rlTrample.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemAction(5, helper.getLayoutPosition() - getHeaderLayoutCount());
                    }
                }
            });
            // Sender can be null. In that case the name, avatar and animated logo are left as they
            // were, and the gender icon falls back to the neutral one.
            final CloudContact sender = item.getSender();

            bindContent(item, tvTitle, tvInfo, tvMore);
            if (item.getCtime() > 0) {
                createTimeTxt.setText(DateUtil.formatChatTimeMillis(item.getCtime()));
            } else {
                createTimeTxt.setText("");
            }
            int logoResId = R.drawable.icon_public_gender_boy_or_girl;
            if (sender != null) {
                if (TextUtils.isEmpty(keyword)) {
                    tvName.setText(sender.getName());
                } else {
                    tvName.setText(highlightText(ContextCompat.getColor(context, R.color.public_txt_color_222222), sender.getName(), keyword));
                }
                // With badges off the avatar uses style 4. With badges on, the style is 0 for
                // title "1", 1 for title "3", 2 for friendFlag 2, and 3 for anything else.
                if (!showBadge) {
                    ivPhoto.loadLogo((Activity) context, ImageUrlUtil.toFullUrl(sender.getLogo(), AppUrls.currentDomain), 4);
                } else {
                    if ("1".equals(sender.getTitle())) {
                        ivPhoto.loadLogo((Activity) context, ImageUrlUtil.toFullUrl(sender.getLogo(), AppUrls.currentDomain), 0);
                    } else if ("3".equals(sender.getTitle())) {
                        ivPhoto.loadLogo((Activity) context, ImageUrlUtil.toFullUrl(sender.getLogo(), AppUrls.currentDomain), 1);
                    } else if (sender.getFriendFlag() == 2) {
                        ivPhoto.loadLogo((Activity) context, ImageUrlUtil.toFullUrl(sender.getLogo(), AppUrls.currentDomain), 2);
                    } else {
                        ivPhoto.loadLogo((Activity) context, ImageUrlUtil.toFullUrl(sender.getLogo(), AppUrls.currentDomain), 3);
                    }
                }
                // Gender 1 and 2 pick their own icons. Any other value keeps the neutral icon set
                // above.
                if (sender.getGender() == 1) {
                    logoResId = R.drawable.icon_public_gender_boy;
                } else if (sender.getGender() == 2) {
                    logoResId = R.drawable.icon_public_gender_girl;
                }
                // anim_logo's drawable must be an AnimationDrawable, or the cast fails. Stopping
                // it when hidden keeps it from running out of view.
                if (showAnimLogo) {
                    ivGif.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) ivGif.getDrawable()).start();
                } else {
                    ivGif.setVisibility(View.GONE);
                    ((AnimationDrawable) ivGif.getDrawable()).stop();
                }
            }
            ivSex.setImageResource(logoResId);
            bindImages(helper, item, stubSingle, stubRecycler, stubRoot);
            bindMedia(helper, item, stubSingle, stubRecycler, stubRoot, stubAudio);
            bindCounts(item, tvDui, tvLike, tvComment, tvTrample, ivDui, ivLike, ivTrample);

            if (showPcRoot) {
                layoutPcRoot.setVisibility(View.VISIBLE);
            } else {
                layoutPcRoot.setVisibility(View.GONE);
            }
            // The follow button is never shown on your own posts. A followFlag of 1 shows "已关注"
            // with the pressed background and grey text. Any other value shows "关注" in black.
            if (showFollowButton) {
                if (sender != null && sender.getAccountId() == AccountManager.getInstance().getCurrentAccountId()) {
                    tvFollow.setVisibility(View.GONE);
                } else {
                    tvFollow.setText(item.getFollowFlag() == 1 ? "已关注" : "关注");
                    tvFollow.setBackgroundResource(item.getFollowFlag() == 1 ? R.drawable.bg_txt_post_follow_pressed : R.drawable.bg_txt_post_follow_normal);
                    tvFollow.setTextColor(ContextCompat.getColor(context, item.getFollowFlag() == 1 ? R.color.public_txt_color_b5b5b5 : R.color.black));
                    tvFollow.setVisibility(View.VISIBLE);
                }
            } else {
                tvFollow.setVisibility(View.GONE);
            }
            if (showFromHome) {
                bindFromHome(tvFrom, item);
            } else {
                tvFrom.setVisibility(View.GONE);
            }
            // Both checks allow for layouts that lack the channel icon or the location view.
            if (ivChannel != null) {
                if (showChannel) {
                    // Posts from the current account get no action icon. The dialog receives the
                    // position from this bind, not the one at tap time.
                    if (item.getAid() == AccountManager.getInstance().getCurrentAccountId()) {
                        ivChannel.setVisibility(View.GONE);
                    } else {
                        ivChannel.setVisibility(View.VISIBLE);
                        ivChannel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showActionDialog(position, item);
                            }
                        });
                    }
                } else {
                    ivChannel.setVisibility(View.GONE);
                }
            }
            if (tvLocation != null) {
                if (showLocation) {
                    tvLocation.setVisibility(View.VISIBLE);
                    // Addresses containing "火星" are shown as they are. All others get the city
                    // looked up from the coordinates. A null address is left out.
                    if (item.getAddress() != null && item.getAddress().contains("火星")) {
                        tvLocation.setText(item.getAddress());
                    } else {
                        tvLocation.setText((item.getAddress() == null ? "" : item.getAddress()) + " " + LocationHelper.getCityFromLatLng(context, item.getLat(), item.getLng()));
                    }
                } else {
                    tvLocation.setVisibility(View.GONE);
                }
            }
        }
        hideExtraViews(item, helper, tvName, tvTitle, tvInfo, tvLocation, ivChannel);
    }

    /**
     * Opens UninterestDialog. Its DeleteConfirmListener holds this adapter, the post and the
     * position, and DeletePostCallback later removes the row found by the post id.
     */
    protected void showActionDialog(final int position, final VirtualHomePostInfo item) {
        UninterestDialog dialog = new UninterestDialog(context);
        dialog.setListener(new DeleteConfirmListener(this, item, position));
        dialog.show();
    }

    //隐藏多余的布局
    protected void hideExtraViews(final VirtualHomePostInfo item, BaseViewHolder helper, View... view)
    {
        // Both views are looked up by id and hidden only if this row's layout has them. Subclasses
        // can override this to keep them.
        View comeFromFrame = helper.getView(R.id.come_from_frame);
        if (comeFromFrame != null) {
            comeFromFrame.setVisibility(View.GONE);
        }
        View postImView = helper.getView(R.id.post_im_view);
        if (postImView != null) {
            postImView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the "发布于：" line naming the circle the post came from, with the name underlined and
     * clickable to join.
     */
    public void bindFromHome(TextView fromTxt, final VirtualHomePostInfo info) {
        fromTxt.setVisibility(View.VISIBLE);
        ArrayList<VirtualHomeInfo> homes = info.getHomeList();
        if (homes == null) {
            homes = new ArrayList<>();
        }
        // When the list is missing or empty, the single home info, if set, stands in as a one-item
        // list.
        if (homes.isEmpty() && info.getHomeInfo() != null) {
            homes.add(info.getHomeInfo());
        }
        String text = "";
        String homeNameStr = "";
        if (homes.size() > 0) {
            homeNameStr = homes.get(0).getName();
            // One circle gives "发布于：" plus its name and getSuffixStr(). Three circles with the
            // first named "A" give "发布于：A 等3个圈", and the link covers only "A".
            text = "发布于：" + homeNameStr + (homes.size() > 1 ? (" 等" + homes.size() + "个圈") : homes.get(0).getSuffixStr());
        } else {
            fromTxt.setVisibility(View.GONE);
        }
        try {
            SpannableString ss = new SpannableString(text);
            // The 4-character "发布于：" prefix is greyed. The clickable span covers the first place
            // the circle name occurs in the text.
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.public_txt_color_999999)), text.indexOf("发布于："), text.indexOf("发布于：") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            final ArrayList<VirtualHomeInfo> clickHomes = homes;
            // A tap opens showJoinHomeDialog with the full circle list, not just the name that is
            // shown.
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showJoinHomeDialog(clickHomes);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.public_txt_color_54b0eb));
                    ds.setUnderlineText(true);
                }
            }, text.indexOf(homeNameStr), text.indexOf(homeNameStr) + homeNameStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A transparent highlight color stops the whole link flashing when tapped, and
            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            fromTxt.setHighlightColor(context.getResources().getColor(R.color.transparent));
            fromTxt.setMovementMethod(LinkMovementMethod.getInstance());
            fromTxt.setText(ss);
        } catch (Exception ex) {
            ex.printStackTrace();
            fromTxt.setText(text);
        }
    }

    /**
     * Sets the pressed or normal icons from the save, like and dui flags, and the count labels
     * through formatCount. caiTxt shows getDuiCount and duiTxt shows getSaveCount.
     */
    public void bindCounts(VirtualHomePostInfo item, TextView tvDui, TextView tvLike, TextView tvComment, TextView tvTrample, ImageView ivDui, ImageView ivLike, ImageView ivTrample) {
        ivDui.setImageResource(item.isSaveFlag() ? R.drawable.ic_collect_pressed : R.drawable.ic_collect_normal);
        ivLike.setImageResource(item.isLikeFlag() ? R.drawable.ic_heart_pressed : R.drawable.ic_heart_normal);
        ivTrample.setImageResource(item.isDuiFlag() ? R.drawable.ic_trample_pressed : R.drawable.ic_trample_normal);
        if (item.getDuiCount() == 0) {
            tvTrample.setText("0");
        } else {
            tvTrample.setText(formatCount(item.getDuiCount()));
        }

        if (item.getSaveCount() == 0) {
            tvDui.setText("0");
        } else {
            tvDui.setText(formatCount(item.getSaveCount()));
        }
        if (item.getLikeCount() == 0) {
            tvLike.setText("0");
        } else {
            tvLike.setText(formatCount(item.getLikeCount()));
        }
        // With badges on, the label shows getCommentsNum. Otherwise it shows getAllCommentCount.
        int commentCount = 0;
        if (showBadge) {
            commentCount = item.getCommentsNum();
        } else {
            commentCount = item.getAllCommentCount();
        }
        if (commentCount == 0) {
            tvComment.setText("0");
        } else {
            tvComment.setText(formatCount(commentCount));
        }
    }

    /**
     * With no payload, the full bind runs. Otherwise only the first payload is read, as a Bundle
     * holding a serialized post under "newPost". A null post there changes nothing.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position, List<Object> changePayloads) {
        super.onBindViewHolder(holder, position, changePayloads);
        if (changePayloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle bundle = (Bundle) changePayloads.get(0);
            VirtualHomePostInfo newInfo = (VirtualHomePostInfo) bundle.getSerializable("newPost");
            if (newInfo != null) {
                TextView duiTxt = holder.getView(R.id.duiTxt);
                TextView heartTxt = holder.getView(R.id.heartTxt);
                TextView commentTxt = holder.getView(R.id.commentTxt);
                ImageView duiImg = holder.getView(R.id.duiImg);
                ImageView heartImg = holder.getView(R.id.heartImg);

                TextView tvFollow = holder.getView(R.id.followTxt);
                TextView tvDate = holder.getView(R.id.timeTv);
                //内容区
                ViewStub stubSingle = holder.getView(R.id.singleViewStub);
                ViewStub stubRecycler = holder.getView(R.id.recyclerViewStub);
                ViewStub stubRoot = holder.getView(R.id.rootViewStub);
                ViewStub stubAudio = holder.getView(R.id.audioViewStub);

                TextView tvTitle = holder.getView(R.id.titleTxt);
                TextView tvInfo = holder.getView(R.id.tv_content);
                TextView tvMore = holder.getView(R.id.tv_content_more);
                TextView tvTrample = holder.getView(R.id.caiTxt);
                ImageView ivTrample = holder.getView(R.id.caiImg);
                LinearLayout layoutPcRoot = holder.getView(R.id.ll_pc_root);
                TextView fromTxt = holder.getView(R.id.fromTxt);
                TextView tvLocation = holder.getView(R.id.location_distance);
                ImageView ivChannel = holder.getView(R.id.chan);
                View viewInterval = holder.getView(R.id.view_interval_line);
                View viewFineLine = holder.getView(R.id.view_fine_line);
                // This partial bind refreshes text, counts, video and audio, dividers, date,
                // follow, source, channel and location. It leaves the avatar, name, gender,
                // animated logo, image strip and the six action listeners as they were.
                bindContent(newInfo, tvTitle, tvInfo, tvMore);
                bindCounts(newInfo, duiTxt, heartTxt, commentTxt, tvTrample, duiImg, heartImg, ivTrample);
                bindMedia(holder, newInfo, stubSingle, stubRecycler, stubRoot, stubAudio);
                if (showFineLine) {
                    viewInterval.setVisibility(View.GONE);
                    viewFineLine.setVisibility(View.VISIBLE);
                } else {
                    viewInterval.setVisibility(View.VISIBLE);
                    viewFineLine.setVisibility(View.GONE);
                }

                if (showDate) {
                    if (position == 0) {
                        tvDate.setVisibility(View.VISIBLE);
                        if (DateUtil.dayDistanceFromToday(newInfo.getCtime()) == 0) {
                            tvDate.setText("今天");
                        } else {
                            tvDate.setText(DateUtil.formatWithPattern(newInfo.getCtime(), "MM·dd"));
                        }
                    } else {
                        if (!DateUtil.isSameDay(getData().get(position - 1).getCtime(), newInfo.getCtime())) {
                            tvDate.setVisibility(View.VISIBLE);
                            tvDate.setText(DateUtil.formatWithPattern(newInfo.getCtime(), "MM·dd"));
                        } else {
                            tvDate.setVisibility(View.GONE);
                        }
                    }
                } else {
                    tvDate.setVisibility(View.GONE);
                }
                if (showFollowButton) {
                    if (newInfo.getSender() != null && newInfo.getSender().getAccountId() == AccountManager.getInstance().getCurrentAccountId()) {
                        tvFollow.setVisibility(View.GONE);
                    } else {
                        tvFollow.setText(newInfo.getFollowFlag() == 1 ? "已关注" : "关注");
                        tvFollow.setBackgroundResource(newInfo.getFollowFlag() == 1 ? R.drawable.bg_txt_post_follow_pressed : R.drawable.bg_txt_post_follow_normal);
                        tvFollow.setTextColor(ContextCompat.getColor(context, newInfo.getFollowFlag() == 1 ? R.color.public_txt_color_b5b5b5 : R.color.black));
                        tvFollow.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvFollow.setVisibility(View.GONE);
                }
                if (!showPcRoot) {
                    layoutPcRoot.setVisibility(View.GONE);
                } else {
                    layoutPcRoot.setVisibility(View.VISIBLE);
                }
                if (showFromHome) {
                    bindFromHome(fromTxt, newInfo);
                } else {
                    fromTxt.setVisibility(View.GONE);
                }
                if (ivChannel != null) {
                    if (showChannel) {
                        if (newInfo.getAid() == AccountManager.getInstance().getCurrentAccountId()) {
                            ivChannel.setVisibility(View.GONE);
                        } else {
                            ivChannel.setVisibility(View.VISIBLE);
                            ivChannel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This captures the position passed to this call, unlike the
                                    // tap-time lookup the action listeners use.
                                    showActionDialog(position, newInfo);
                                }
                            });
                        }
                    } else {
                        ivChannel.setVisibility(View.GONE);
                    }
                }
                if (tvLocation != null) {
                    if (showLocation) {
                        tvLocation.setVisibility(View.VISIBLE);
                        if (newInfo.getAddress() != null && newInfo.getAddress().contains("火星")) {
                            tvLocation.setText(newInfo.getAddress());
                        } else {
                            tvLocation.setText((newInfo.getAddress() == null ? "" : newInfo.getAddress()) + " " + LocationHelper.getCityFromLatLng(context, newInfo.getLat(), newInfo.getLng()));
                        }
                    } else {
                        tvLocation.setVisibility(View.GONE);
                    }
                }
                TextView tvName = holder.getView(R.id.tv_username);
                hideExtraViews(newInfo, holder, tvName, tvTitle, tvInfo, tvLocation, ivChannel);
            }
        }
    }

    /**
     * 格式化数字，如超出5位则加入“万”字
     */
    public String formatCount(int count) {
        // Counts of up to five characters are shown as they are, so 99999 stays "99999".
        String result = String.valueOf(count);
        String countStr = String.valueOf(count);
        if (countStr.length() > 5) {
            DecimalFormat format = new DecimalFormat("###.00");
            // Longer counts are divided by 10,000 and shown with two decimals: 123456 gives
            // 12.3456, shown as "12.35万+", and 100000 gives "10.00万+".
            result = format.format(count * Math.pow(10, -4)) + "万+";
        }
        return result;
    }
}

/*
 * Binds each social-feed post to a list row: sender avatar, name, time and mood icon; either plain
 * rich text or a feelings card; an image grid, video tile or audio bar, chosen by the first media
 * item's file type; a location label; and the like and comment panel. Both convert and the payload
 * branch of onBindViewHolder turn the adapter position into a data-only index and hand it to
 * bindPost, which calls the bind helpers in turn. Row taps go to the inherited listener as numeric
 * action codes, comment actions go to commentListener, and reaction picks reach actionListener
 * through ItemLongClickListener and MenuItemClickListener. Each post's expand or collapse state is
 * kept in expandStates by post id, so it survives view recycling. A data observer sends message 2
 * to the optional handler on data changes.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.TouchGalleryActivity;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.PostComment;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.view.CommentLayoutView;
import com.calnonia.socialconnect.view.MultiImageView;
import com.calnonia.socialconnect.view.PraiseLayoutView;
import com.calnonia.util.ClipboardUtils;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.StringUtil;
import app.constants.AppUrls;
import app.unreadbadge.CollectManager;
import analytics.Analytics;
import account.AccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CircleOfFriendAdapter extends BasePostAdapter {
    /**
     * Used for image loading, resources, toasts and screen launches; ItemLongClickListener reads
     * it directly to build its popup.
     */
    protected Context context;
    /**
     * May be null, in which case the data observer sends nothing.
     */
    private Handler handler;
    /**
     * Receives the reaction chosen in the praise popup, through MenuItemClickListener, as type 3.
     */
    protected PostActionListener actionListener;
    /**
     * Receives comment actions: 5 when another member's comment is tapped, 8 when the current user
     * asks to delete their own comment.
     */
    private CommentActionListener commentListener;

    /**
     * Serves both as the line-count threshold that makes text collapsible and as the maxLines
     * value while collapsed.
     */
    private final int maxCollapsedLines = 6; // 折叠时显示的最大行数

    /**
     * While true, the data observer posts nothing to the handler.
     */
    private boolean suppressNotify = false;

    // 按动态id保存正文的展开状态
    private SparseArray expandStates;
    /**
     * A post id with no entry reads as stateUnknown, which makes bindContent measure the text on
     * the next pre-draw and then store stateShort or stateCollapsed.
     */
    private final int stateUnknown = -1;  // 未确定状态
    private final int stateShort = 1;     // 短文本，无需折叠
    private final int stateCollapsed = 2; // 折叠状态
    private final int stateExpanded = 3;  // 展开状态

    /**
     * When non-empty, every case-insensitive match of this keyword in a post's text is colored red
     * by highlightKeyword.
     */
    private String searchKeyword;

    /**
     * Only the row at data position 0 can show the long-press hint; see bindHint.
     */
    private boolean hintVisible = false;

    /**
     * Passes a null handler, so this adapter's data changes are never signalled.
     */
    public CircleOfFriendAdapter(Context context, List<VirtualHomePostInfo> data) {
        this(context, data, null);
    }

    public CircleOfFriendAdapter(Context context, List<VirtualHomePostInfo> data, Handler handler) {
        super(R.layout.item_list_circle_of_friend, data);
        this.context = context;
        this.handler = handler;
        // dataObserver is a field initializer, so it is already assigned before the constructor
        // body reaches this line.
        this.registerAdapterDataObserver(dataObserver);
        expandStates = new SparseArray();
    }

    /**
     * Only full changes, inserts and removals are overridden; item-range changes and moves fall
     * through to the base class and send no message.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // The handler only gets message 2 and has to read the adapter's current state itself.
            if (handler != null && !suppressNotify) {
                handler.sendEmptyMessage(2);
            }
        }


        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            if (handler != null && !suppressNotify) {
                handler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            if (handler != null && !suppressNotify) {
                handler.sendEmptyMessage(2);
            }
        }
    };


    @Override
    protected void convert(final BaseViewHolder helper, final VirtualHomePostInfo post) {
        super.convert(helper, post);
        // Header rows take up layout positions, so with one header the row at layout position 3
        // maps to data index 2.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        bindPost(helper, post, position);
    }

    /**
     * The type values sent from this adapter are 5 and 8; position is the post's data index.
     */
    public interface CommentActionListener {
        void onCommentAction(int type, int position, PostComment postComment);
    }


    /**
     * Only type 3 is sent, from MenuItemClickListener, with data equal to the popup selection plus
     * 2.
     */
    public interface PostActionListener {
        void onPostAction(int type, int position, int data);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // With no payloads the row goes through the full bind path. Otherwise only the first
        // payload is read, and it must be a Bundle whose "newPost" entry is a serialized
        // VirtualHomePostInfo that replaces the bound post.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            VirtualHomePostInfo post = (VirtualHomePostInfo) ((Bundle) payloads.get(0)).getSerializable("newPost");
            // Subtract the header count, as convert() does, so that the position counts data
            // items only.
            this.bindPost(holder, post, position - getHeaderLayoutCount());
        }
    }

    /**
     * Looks up every view of the row once, then hands each one to the helper for its section. The
     * media helpers decide visibility from the first media item alone, so at most one of the
     * image, video or audio sections shows for a given first item. The position captured here is
     * the data index that the click listeners report.
     */
    private void bindPost(final BaseViewHolder helper, final VirtualHomePostInfo post, final int position) {
        final CircularImage logoImageView = helper.getView(R.id.iv_logo);
        final TextView nameTextView = helper.getView(R.id.tv_username);
        final ImageView statusTextView = helper.getView(R.id.iv_mood);
        final TextView contentTextView = helper.getView(R.id.tv_content);
        final TextView contentMoreTextView = helper.getView(R.id.tv_content_more);
        final View feelingsView = helper.getView(R.id.feelings_view);
        final MultiImageView multiImagView = helper.getView(R.id.multiImagView);
        final View videoView = helper.getView(R.id.video_view);
        final View audioView = helper.getView(R.id.audio_view);
        final TextView locationNameTextView = helper.getView(R.id.location_distance);
        final TextView timeTextView = helper.getView(R.id.tv_create_time);
        final TextView deleteView = helper.getView(R.id.tv_dele);

        final ImageView praiseTextView = helper.getView(R.id.heartImg);
        final ImageView commentView = helper.getView(R.id.commentImg);
        final LinearLayout panelLayout = helper.getView(R.id.ll_comment);            //点赞评论背景布局
        final LinearLayout longClickHitLL = helper.getView(R.id.ll_longClick_hite);
        final PraiseLayoutView praiseLayoutView = helper.getView(R.id.praiseListView);
        final View line = helper.getView(R.id.lin_dig);
        final CommentLayoutView commentListView = helper.getView(R.id.commentList);

        final View fineLine = helper.getView(R.id.view_fine_line);


        // When post is null, nothing is rebound and the row keeps whatever a recycled holder
        // showed before.
        if (post != null) {
            // The logo path is resolved against AppUrls.currentDomain before loading.
            ImageLoader.getInstance().display(context, logoImageView, ImageUrlUtil.getFullUrl(post.getSender().getLogo(), AppUrls.currentDomain));
            nameTextView.setText(post.getSender().getName());
            timeTextView.setText(DateUtil.formatChatTimeMillis(post.getCtime()));
            statusTextView.setImageResource(post.getSender().getMoodImage(context));
            //处理富文本
            bindContent(post, contentTextView, contentMoreTextView, feelingsView);
            bindImages(context, post, multiImagView);
            bindVideo(context, post, videoView);
            bindAudioProgress(context, post, audioView);
            bindAddress(context, post, locationNameTextView);
            // Reads the field at bind time, so changing hintVisible has no effect until the first
            // row is bound again.
            bindHint(hintVisible, position, longClickHitLL);
            bindActions(post, position, panelLayout, praiseLayoutView, line, commentListView, praiseTextView, commentView);
            //事件处理
            if (logoImageView != null) {
                logoImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemAction(6, position);
                        }
                    }
                });
            }

            // The delete button appears only on the current user's own posts, matched by account
            // id; a tap reports action 1.
            if (deleteView != null && post.getSender().getAccountId() == AccountManager.getInstance().getCurrentAccountId()) {
                deleteView.setVisibility(View.VISIBLE);
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemAction(1, position);
                        }
                    }
                });
            } else {
                // Explicitly hidden because a recycled row may have shown it for the user's own
                // post.
                deleteView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rows are recycled, so every row other than position 0 resets the hint to GONE. Position 0
     * shows it only when hintVisible is true.
     */
    private void bindHint(boolean hintVisible, int position, LinearLayout longClickHitLL) {
        if (position == 0) {
            longClickHitLL.setVisibility(hintVisible ? View.VISIBLE : View.GONE);
        } else {
            longClickHitLL.setVisibility(View.GONE);
        }
    }

    public static int getFeelingsIcon(Context context, VirtualHomePostInfo feelingsPostInfo) {
        return 0;
    }

    public static int getFeelingsBackground(Context context, VirtualHomePostInfo feelingsPostInfo) {
        return 0;
    }

    /**
     * Picks the icon for the post's like state. A null post, or one whose like flag is not set,
     * gets the normal icon. When liked, sub-flags 1 through 7 are checked in that order and the
     * first one set wins; if none is set, icon 1 is used.
     */
    public static int getPraiseIcon(VirtualHomePostInfo post) {
        if (post == null) {
            return R.drawable.icon_active_praise_normal;
        }
        if (post.isLikeFlag()) {
            if (post.isLikeFlag_1()) {
                return R.drawable.icon_praise_1;
            }

            if (post.isLikeFlag_2()) {
                return R.drawable.icon_praise_2;
            }

            if (post.isLikeFlag_3()) {
                return R.drawable.icon_praise_3;
            }

            if (post.isLikeFlag_4()) {
                return R.drawable.icon_praise_4;
            }

            if (post.isLikeFlag_5()) {
                return R.drawable.icon_praise_5;
            }

            if (post.isLikeFlag_6()) {
                return R.drawable.icon_praise_6;
            }

            if (post.isLikeFlag_7()) {
                return R.drawable.icon_praise_7;
            }

            return R.drawable.icon_praise_1;
        }
        return R.drawable.icon_active_praise_normal;
    }

    /**
     * Maps the post's feeling text color to a color resource. It takes the text after the last
     * underscore and parses it as an int: "color_3" gives 3, and a string with no underscore is
     * parsed whole, because lastIndexOf gives -1 and the substring starts at 0. Values 1 to 6 map
     * to the six colors; a parse failure leaves 0, which, like any other value or a blank color,
     * falls back to white.
     */
    public static int getFeelingColor(VirtualHomePostInfo feelingsPostInfo) {
        if (feelingsPostInfo == null) {
            return R.color.white;
        }
        if (StringUtil.isNotBlank(feelingsPostInfo.getFeelingTextColor())) {
            String color = feelingsPostInfo.getFeelingTextColor().substring(feelingsPostInfo.getFeelingTextColor().lastIndexOf("_") + 1);
            int colorType = 0;
            try {
                colorType = Integer.parseInt(color);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            switch (colorType) {
                case 1:
                    return R.color.public_txt_color_ff7f7f;
                case 2:
                    return R.color.public_txt_color_ffa853;
                case 3:
                    return R.color.public_txt_color_ffe754;
                case 4:
                    return R.color.public_txt_color_30ff98;
                case 5:
                    return R.color.public_txt_color_27e2ff;
                case 6:
                    return R.color.public_txt_color_ff80f5;
            }
        }
        return R.color.white;
    }

    /**
     * Shows the audio section only when the first media item has file type 3 and hides it for
     * other types or an empty or null list. A null context or post returns at once and leaves the
     * view as it was.
     */
    public static void bindAudioProgress(final Context context, final VirtualHomePostInfo post, View audioView) {

        if (context == null || post == null) {
            return;
        }
        if (post.getMediaList() != null && post.getMediaList().size() > 0) {
            if (post.getMediaList().get(0).getFileType() != 3) {
                if (audioView.getVisibility() == View.VISIBLE) {
                    audioView.setVisibility(View.GONE);
                }
                return;
            }
            audioView.setVisibility(View.VISIBLE);
            final SeekBar progressSeekBar = audioView.findViewById(R.id.progress);
            final TextView totalTimeTextView = audioView.findViewById(R.id.total);
        } else {
            audioView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the image grid only when the first media item has file type 1, and then gives it the
     * whole media list. Tapping an image opens the gallery preview at that index. Long-pressing
     * opens a one-item popup whose item 1 collects just that image through shareImage.
     */
    public static void bindImages(final Context context, final VirtualHomePostInfo post, final MultiImageView multiImagView) {
        if (context == null || post == null) {
            return;
        }

        if (post.getMediaList() != null && post.getMediaList().size() > 0) {
            // The visibility check before hiding avoids an extra call when the grid is already
            // hidden; the outcome is the same either way.
            if (post.getMediaList().get(0).getFileType() != 1) {
                if (multiImagView.getVisibility() == View.VISIBLE) {
                    multiImagView.setVisibility(View.GONE);
                }
                return;
            }

            multiImagView.setVisibility(View.VISIBLE);
            multiImagView.setList(post.getMediaList());
            multiImagView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The gallery reads the post's media list when the tap happens, not at bind
                    // time.
                    SocialActivityLauncher.openTouchGalleryDefault(context, post.getMediaList(), position, TouchGalleryActivity.TYPE_PREVIEW);


                }
            });
            multiImagView.setOnLongItemClickListener(new MultiImageView.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(View view, final int position) {
                    // The popup is offset using the values from RecordTouchEventRelativeLayout's
                    // static getRawX and getRawY.
                    LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(multiImagView);
                    builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY()).setTag(post).setItemClickListener(new LikePopupHelper.ItemClickListener() {
                        @Override
                        public void onItemClick(int popupPos, LikePopupHelper.PopupItem item, Object tag) {
                            switch (item.getId()) {
                                case 1:
                                    // This position is the tapped image's index, so shareImage
                                    // collects the media at that index.
                                    shareImage((AbsBaseActivity) context, (VirtualHomePostInfo) tag, position);
                                    break;
                            }
                        }
                    });
                    builder.addItemArray(new LikePopupHelper.PopupItem(1, "收藏"));
                    builder.show();
                }
            });
        } else {
            multiImagView.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the address unless it is blank or equal to the literal "火星". Tapping the label passes
     * the address and coordinates to SocialActivityLauncher.checkLocationSupport.
     */
    public static void bindAddress(final Context context, final VirtualHomePostInfo post, final TextView locationNameTextView) {

        if (context == null || post == null) {
            return;
        }
        if (locationNameTextView != null && StringUtil.isNotBlank(post.getAddress()) && !post.getAddress().equals("火星")) {
            locationNameTextView.setText(post.getAddress());
            locationNameTextView.setVisibility(View.VISIBLE);
            locationNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialActivityLauncher.checkLocationSupport(context, post.getAddress(), post.getLat(), post.getLng());
                }
            });
        } else {
            locationNameTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the video tile when the first media item has file type 4 or 5. It renders a mm:ss
     * duration badge and a cover image, opens playback on tap, and on long press offers to collect
     * all of the post's media.
     */
    public static void bindVideo(final Context context, final VirtualHomePostInfo post, final View videoView) {

        if (context == null || post == null) {
            return;
        }
        if (post.getMediaList() != null && post.getMediaList().size() > 0) {
            final MediaResource media = post.getMediaList().get(0);
            if (media.getFileType() != 5 && media.getFileType() != 4) {
                if (videoView.getVisibility() == View.VISIBLE) {
                    videoView.setVisibility(View.GONE);
                }
                return;
            }
            videoView.setVisibility(View.VISIBLE);

            final TextView fileTimeTextView = videoView.findViewById(R.id.file_time);
            final ImageView videoImageView = videoView.findViewById(R.id.iv_video);
            // Starts hidden, and is made visible only when there is a positive duration to show.
            fileTimeTextView.setVisibility(View.GONE);
            long fileTime = media.getFileTime();
            if (fileTime <= 0) {
                fileTimeTextView.setVisibility(View.GONE);

            } else {
                // The badge is built from fileTime split into minutes and seconds: 125 gives
                // minute 2 and second 5, each passed through DateUtil.padTwoDigits and joined with
                // ":".
                int minute = (int) fileTime / 60;
                int second = (int) fileTime % 60;

                fileTimeTextView.setText(DateUtil.padTwoDigits(minute) + ":" + DateUtil.padTwoDigits(second));
                fileTimeTextView.setVisibility(View.VISIBLE);
            }

            ImageLoader.getInstance().display(context, videoImageView, ImageUrlUtil.getFullUrl(media.getFileImagePath(), AppUrls.currentDomain));

            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.getInstance().onEvent_Deprecated("clk_concern_item_video");
                    // This branch is taken for a paid post (price and seeMp4 both positive) that
                    // the user has not bought and did not send; it plays the first media item's
                    // file.
                    if (post.getPrice() > 0 && post.getSeeMp4() > 0 && !post.isBuyFlag() && post.getSender().getAccountId() != AccountManager.getInstance().getCurrentAccountId()) {
                        String url = ImageUrlUtil.getFullUrl(media.getFilePath(), AppUrls.currentDomain);
                        SocialActivityLauncher.openSimpleShare(context, ImageUrlUtil.getFullUrl(url, AppUrls.currentDomain), ImageUrlUtil.getFullUrl(media.getFileImagePath(), AppUrls.currentDomain), post.getTitle());
                    } else {
                        // Otherwise, a post with more than one media item plays the second item's
                        // file, and a post with a single item plays its own file; the first item's
                        // cover image is used in both cases.
                        String url = post.getMediaList().size() > 1 ? ImageUrlUtil.getFullUrl(post.getMediaList().get(1).getFilePath(), AppUrls.currentDomain) : ImageUrlUtil.getFullUrl(media.getFilePath(), AppUrls.currentDomain);
                        SocialActivityLauncher.openSimpleShare(context, ImageUrlUtil.getFullUrl(url, AppUrls.currentDomain), ImageUrlUtil.getFullUrl(media.getFileImagePath(), AppUrls.currentDomain), post.getTitle());
                    }
                }
            });

            videoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(videoView);
                    builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY()).setTag(post).setItemClickListener(new LikePopupHelper.ItemClickListener() {
                        @Override
                        public void onItemClick(int position, LikePopupHelper.PopupItem item, Object tag) {
                            switch (item.getId()) {
                                case 1:
                                    // Item 1 collects the whole media list with type code 4
                                    // through shareMedia.
                                    shareMedia((AbsBaseActivity) context, (VirtualHomePostInfo) tag);
                                    break;
                            }
                        }
                    });
                    builder.addItemArray(new LikePopupHelper.PopupItem(1, "收藏"));
                    builder.show();
                    return true;
                }
            });
        } else {
            videoView.setVisibility(View.GONE);
        }


    }

    /**
     * Feelings posts hide the normal text views and show the feelings card, colored by
     * getFeelingColor; tapping it opens the feelings detail. Other posts get face images and
     * linked URLs applied, then the saved expand state for the post id decides the line limit and
     * the 全文 or 收起 toggle. Empty content hides both text views.
     */
    private void bindContent(final VirtualHomePostInfo post, final TextView contentView, final TextView contentMoreTextView, final View feelingsView) {
        if (post.isFeelings()) {
            contentView.setVisibility(View.GONE);
            contentMoreTextView.setVisibility(View.GONE);
            feelingsView.setVisibility(View.VISIBLE);

            final TextView feelingsTextView = feelingsView.findViewById(R.id.tv_feelings);
            final ImageView feelingsImageView = feelingsView.findViewById(R.id.iv_feelings);
            feelingsTextView.setText(post.getContent());
            // getFeelingColor returns a resource id, which is resolved to an actual color here.
            feelingsTextView.setTextColor(context.getResources().getColor(getFeelingColor(post)));
            feelingsImageView.setImageResource(getFeelingsIcon(context, post));

            feelingsTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openFeelingsDetail(context, post);
                }
            });

            feelingsTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(feelingsTextView);
                    builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY()).setTag(post).setItemClickListener(new LikePopupHelper.ItemClickListener() {
                        @Override
                        public void onItemClick(int position, LikePopupHelper.PopupItem item, Object tag) {
                            // Item 1 collects the text and item 3 copies it to the clipboard.
                            switch (item.getId()) {
                                case 1:
                                    shareText((AbsBaseActivity) context, (VirtualHomePostInfo) tag);
                                    break;
                                case 3:
                                    copyContent(context, (VirtualHomePostInfo) tag);
                                    break;
                            }
                        }
                    });
                    builder.addItemArray(new LikePopupHelper.PopupItem(1, "收藏"));
                    builder.addItemArray(new LikePopupHelper.PopupItem(3, "复制"));
                    builder.show();
                    return true;
                }
            });
        } else {
            feelingsView.setVisibility(View.GONE);
            final String content = post.getContent();

            if (!TextUtils.isEmpty(content)) {
                contentView.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString(content);
                // Faces are applied first, and URLs are then linked on the result, so the text
                // keeps both kinds of spans.
                SpannableString temp = RichTextUtils.applyFaces(spannableString, context, contentView);
                spannableString = RichTextUtils.linkifyUrls(temp, context);
                // Without LinkMovementMethod the URL spans would show but not respond to taps.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());

                // The post id is cast to int because SparseArray keys are ints.
                int state = (int) expandStates.get((int) post.getId(), stateUnknown);
                // 根据当前状态确定显示状态
                switch (state) {
                    case stateShort:
                        // 短文本不显示展开/收起按钮
                        contentMoreTextView.setVisibility(View.GONE);
                        break;

                    case stateCollapsed:
                        // 折叠状态，限制行数
                        contentView.setMaxLines(maxCollapsedLines);
                        contentMoreTextView.setVisibility(View.VISIBLE);
                        contentMoreTextView.setText("全文");
                        break;

                    case stateExpanded:
                        // 展开状态，不限制行数
                        contentView.setMaxLines(Integer.MAX_VALUE);
                        contentMoreTextView.setVisibility(View.VISIBLE);
                        contentMoreTextView.setText("收起");
                        break;

                    case stateUnknown:
                        // 不确定状态，需要测量文本行数
                        // 初始先不限制行数，便于测量
                        contentView.setMaxLines(Integer.MAX_VALUE);
                        // 安装预绘制监听器用于测量
                        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // The listener removes itself first so the measurement runs only
                                // once per bind. Pre-draw comes after layout, by which time the
                                // full text set below has been laid out, so getLineCount gives the
                                // uncollapsed line count.
                                contentView.getViewTreeObserver().removeOnPreDrawListener(this);

                                // Text of 7 or more lines becomes collapsible at 6 lines; text of
                                // 6 lines or fewer is stored as short.
                                if (contentView.getLineCount() > maxCollapsedLines) {
                                    // 文本较长，需要折叠/展开功能
                                    contentView.setMaxLines(maxCollapsedLines);
                                    contentMoreTextView.setVisibility(View.VISIBLE);
                                    contentMoreTextView.setText("全文");
                                    expandStates.put((int) post.getId(), stateCollapsed);
                                } else {
                                    // 文本较短，不需要折叠/展开功能
                                    contentMoreTextView.setVisibility(View.GONE);
                                    expandStates.put((int) post.getId(), stateShort);
                                }
                                return true;
                            }
                        });
                        break;
                }

                // Text is set after the pre-draw listener is installed, and the listener measures
                // this text.
                if (TextUtils.isEmpty(searchKeyword)) {
                    contentView.setText(spannableString);
                } else {
                    // The highlight is applied on top of the face and link spans already in
                    // spannableString.
                    contentView.setText(highlightKeyword(spannableString, content, searchKeyword));
                }

                contentMoreTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The state is read when the user clicks, not at bind time, because the
                        // pre-draw pass may have stored it after binding. In the unknown and short
                        // states a click does nothing.
                        int currentState = (int) expandStates.get((int) post.getId(), stateUnknown);

                        if (currentState == stateCollapsed) {
                            // 当前折叠，展开全文
                            Analytics.getInstance().onEvent_Deprecated("clk_conern_item_expand");
                            // Only content shorter than 2000 characters expands; longer content
                            // stays collapsed and shows a toast.
                            if (post.getContent().length() < 2000) {
                                contentView.setMaxLines(Integer.MAX_VALUE);
                                contentMoreTextView.setText("收起");
                                expandStates.put((int) post.getId(), stateExpanded);
                            } else {
                                Toast.makeText(context, "超过2000字，不能展开", Toast.LENGTH_SHORT).show();
                            }
                        } else if (currentState == stateExpanded) {
                            // 当前展开，收起全文
                            contentView.setMaxLines(maxCollapsedLines);
                            contentMoreTextView.setText("全文");
                            expandStates.put((int) post.getId(), stateCollapsed);
                        }
                    }
                });

                // Long press on the text offers collect (item 1) and copy (item 3), the same menu
                // as the feelings card.
                contentView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(contentView);
                        builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY()).setTag(post).setItemClickListener(new LikePopupHelper.ItemClickListener() {
                            @Override
                            public void onItemClick(int position, LikePopupHelper.PopupItem item, Object tag) {
                                switch (item.getId()) {
                                    case 1:
                                        shareText((AbsBaseActivity) context, (VirtualHomePostInfo) tag);
                                        break;
                                    case 3:
                                        copyContent(context, (VirtualHomePostInfo) tag);
                                        break;
                                }
                            }
                        });
                        builder.addItemArray(new LikePopupHelper.PopupItem(1, "收藏"));
                        builder.addItemArray(new LikePopupHelper.PopupItem(3, "复制"));
                        builder.show();
                        return true;
                    }
                });
            } else {
                contentView.setVisibility(View.GONE);
                contentMoreTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires the like and comment buttons and fills the panel of likers and comments. A like tap
     * reports action 2, a long press opens the reaction popup and reports action 7, and a comment
     * tap reports action 4. The panel shows when the post has likes or comments, and the divider
     * line only when it has both.
     */
    private void bindActions(final VirtualHomePostInfo post, final int position, final LinearLayout panelLayout, final PraiseLayoutView praiseLayoutView, final View line, final CommentLayoutView commentListView, final ImageView praiseTextView, final ImageView commentView) {
        praiseTextView.setImageResource(getPraiseIcon(post));
        praiseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(2, position);
                }
            }
        });

        // ItemLongClickListener keeps this adapter and the data index so that it can report action
        // 7 and pass on the reaction choice.
        praiseTextView.setOnLongClickListener(new ItemLongClickListener(this, position));

        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(4, position);
                }
            }
        });
        boolean hasFavors = post.hasPraise();
        boolean hasComments = post.hasComment();

        if (hasFavors || hasComments) {
            if (hasFavors) {
                praiseLayoutView.setOnItemClickListener(new PraiseLayoutView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        // Liker entries are looked up by the tapped index in the post's current
                        // like list.
                        String userName = post.getLikePersonList().get(i).getName();
                        long accountId = post.getLikePersonList().get(i).getAccountId();
                        // Tapping your own name in the likers list does nothing.
                        if (accountId != AccountManager.getInstance().getCurrentAccountId()) {
                            SocialActivityLauncher.openUserHomeById(context, accountId);
                        }
                    }
                });
                praiseLayoutView.setDatas(post.getLikePersonList());
                praiseLayoutView.setVisibility(View.VISIBLE);
            } else {
                praiseLayoutView.setVisibility(View.GONE);
            }
            if (hasComments) {

                commentListView.setOnItemClickListener(new CommentLayoutView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int commentIndex) {
                        // On your own comment, a tap opens a delete (4) and copy (3) popup; on
                        // anyone else's comment, it reports action 5 to commentListener.
                        PostComment item = post.getCommentList().get(commentIndex);
                        if (AccountManager.getInstance().getCurrentAccountId() == item.getMember().getAccountId()) {
                            LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(v);
                            builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY()).setTag(post).setItemClickListener(new LikePopupHelper.ItemClickListener() {
                                @Override
                                public void onItemClick(int parentPos, LikePopupHelper.PopupItem popupItem, Object tag) {

                                    switch (popupItem.getId()) {
                                        case 3:
                                            if (StringUtil.isNotBlank(item.getContent())) {
                                                ClipboardUtils.copyToClipboard(context, item.getContent());
                                            }
                                            break;
                                        case 4:
                                            if (commentListener != null) {
                                                // Deletion is passed to commentListener as type 8
                                                // along with the comment; the adapter does not
                                                // remove it itself.
                                                commentListener.onCommentAction(8, position, item);
                                            }
                                            break;
                                    }
                                }
                            });
                            builder.addItemArray(new LikePopupHelper.PopupItem(4, "删除"));
                            builder.addItemArray(new LikePopupHelper.PopupItem(3, "复制"));
                            builder.show();
                        } else {
                            if (commentListener != null) {
                                commentListener.onCommentAction(5, position, item);
                            }
                        }
                    }
                });
                // Long press always offers copy, and also offers delete when the comment belongs
                // to the current user.
                commentListView.setOnItemLongClickListener(new CommentLayoutView.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(View v, int commentIndex) {
                        PostComment item = post.getCommentList().get(commentIndex);
                        LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(v);
                        builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY()).setTag(post).setItemClickListener(new LikePopupHelper.ItemClickListener() {
                            @Override
                            public void onItemClick(int pos, LikePopupHelper.PopupItem popupItem, Object tag) {
                                switch (popupItem.getId()) {
                                    case 3:
                                        if (StringUtil.isNotBlank(item.getContent())) {
                                            ClipboardUtils.copyToClipboard(context, item.getContent());
                                        }
                                        break;
                                    case 4:
                                        if (commentListener != null) {
                                            commentListener.onCommentAction(8, position, item);
                                        }
                                        break;
                                }
                            }
                        });
                        if (AccountManager.getInstance().getCurrentAccountId() == item.getMember().getAccountId()) {
                            builder.addItemArray(new LikePopupHelper.PopupItem(4, "删除"));
                        }
                        builder.addItemArray(new LikePopupHelper.PopupItem(3, "复制"));
                        builder.show();
                    }
                });


                commentListView.setDatas(post.getCommentList());
                commentListView.setVisibility(View.VISIBLE);
            } else {
                commentListView.setVisibility(View.GONE);
            }
            panelLayout.setVisibility(View.VISIBLE);

        } else {
            panelLayout.setVisibility(View.GONE);
        }
        // Computed outside the if, so the divider is also hidden when there are no likes and no
        // comments.
        line.setVisibility(hasFavors && hasComments ? View.VISIBLE : View.GONE);
    }

    /**
     * Lowercases both the content and the keyword, then searches the content for the keyword as a
     * literal string (Pattern.quote). It colors each match span in the given spannable red at the
     * same indices. For example, content "Hello hello" with keyword "HELLO" colors [0,5) and
     * [6,11). Empty content or keyword returns an empty SpannableString instead.
     */
    private SpannableString highlightKeyword(SpannableString spannableString, String content, String keyword) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(keyword)) {
            return new SpannableString("");
        }
        try {
            String lowerContent = content.toLowerCase();
            String lowerKeyword = keyword.toLowerCase();

            // 使用正则表达式查找关键词的所有位置
            Pattern pattern = Pattern.compile(Pattern.quote(lowerKeyword));
            Matcher matcher = pattern.matcher(lowerContent);

            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at
                // either edge of a match.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red)), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    /**
     * Collects only the media item at the given index, with type code 2 and an empty text. The
     * call is skipped when the list is null or empty, or when the index is not below the list
     * size.
     */
    public static void shareImage(AbsBaseActivity baseActivity, final VirtualHomePostInfo post, int position) {
        if (post.getMediaList() != null && post.getMediaList().size() > 0 && position < post.getMediaList().size()) {
            ArrayList<MediaResource> mediaLists = new ArrayList<>();
            mediaLists.add(post.getMediaList().get(position));
            CollectManager.getInstance().collect(baseActivity, post.getSender().getAccountId(), 2, "", mediaLists, null);
        }
    }

    /**
     * Collects the post text with type code 1; blank text collects nothing.
     */
    public static void shareText(AbsBaseActivity baseActivity, final VirtualHomePostInfo post) {
        if (StringUtil.isNotBlank(post.getContent())) {
            CollectManager.getInstance().collect(baseActivity, post.getSender().getAccountId(), 1, post.getContent(), null, null);
        }
    }

    /**
     * Collects the whole media list with type code 4; a null or empty list collects nothing.
     */
    public static void shareMedia(AbsBaseActivity baseActivity, final VirtualHomePostInfo post) {
        if (post.getMediaList() != null && post.getMediaList().size() > 0) {
            CollectManager.getInstance().collect(baseActivity, post.getSender().getAccountId(), 4, "", post.getMediaList(), null);
        }
    }


    /**
     * Blank content leaves the clipboard unchanged.
     */
    public static void copyContent(Context context, final VirtualHomePostInfo post) {

        if (StringUtil.isNotBlank(post.getContent())) {
            ClipboardUtils.copyToClipboard(context, post.getContent());
        }
    }

    /**
     * The listener's type 5 and 8 callbacks come from the comment taps and long presses set up in
     * bindActions.
     */
    public void setCommentListener(CommentActionListener listener) {
        this.commentListener = listener;
    }

    public void setActionListener(PostActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Does not notify the adapter, so the hint shows or hides when row 0 is next bound.
     */
    public void setHintVisible(boolean hintVisible) {
        this.hintVisible = hintVisible;
    }

    public boolean getHintVisible() {
        return this.hintVisible;
    }
}

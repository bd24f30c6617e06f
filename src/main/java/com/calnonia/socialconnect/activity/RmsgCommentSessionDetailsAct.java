/*
 * Shows one post's comment thread with a single session participant as a chat-style list, under a
 * collapsing header that renders the post itself. initViews wires the refresh layout, input bar
 * and voice player, fetches the post through the entity cache, and starts the first comment load.
 * The fetch callback runs initData, which builds the header and adapter. Pages return through
 * CommentListCallback and CommentAppendCallback, which write the shared comments list and the
 * targetMode, initialScroll and targetCommentId fields. Text or uploaded images go out through
 * postComment, and the created comment is appended after a short delay unless already listed.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.ImageBean;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusMeasureSizeFromTailLayout;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.LinkMovementMethod2;
import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.plugin.im.CusMapView;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.IMQuoteLayout;
import com.calnonia.plugin.widget.view.BottomIMBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.RmsgComment;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusVoiceView;
import com.calnonia.socialconnect.view.TargetCommentIMView;
import com.calnonia.socialconnect.view.TopbarForDetail;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.MediaFileUtils;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.SdCardUtil;
import com.calnonia.util.SensitiveWordChecker;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ViewHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import app.constants.AppUrls;
import app.transfer.MediaUploader;
import app.voice.VoiceRecorder;
import logging.Logger;
import account.AccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RmsgCommentSessionDetailsAct extends AbsBaseActivity {
    private BottomIMBar bottomBar;
    protected TargetCommentIMView targetCommentView;
    private MediaUploader imageUploader;
    /**
     * Post, home, session-account and session-name values come from readIntentExtras; a zero post
     * or session id ends the screen there.
     */
    private long rmsgId;
    private long currentHomeId;
    private long sessionAid;
    private String sessionName;
    private Rmsg rmsg;

    private AppBarLayout appBar;
    private TopbarForDetail topbar;
    /**
     * Filled by CommentAppendCallback from the first sorted comment, then onSessionPersonReady is
     * called.
     */
    CloudContact sessionPerson;

    private CommentAdapter commentAdapter;
    /**
     * Package-visible so the two callback classes can report pages and toggle load-more on it.
     */
    CusCanRefreshLayout refreshLayout;

    /**
     * Comment the session is anchored on, from the intent. When set, it is pinned at index 0 and
     * requests use the first-comment endpoint with its id.
     */
    private RmsgComment firstComment = null;

    /**
     * Holds RmsgComment items. It is passed to the adapter's constructor and filled by
     * CommentAppendCallback.
     */
    ArrayList comments = new ArrayList();
    /**
     * Comment to scroll to and highlight on the first page; CommentAppendCallback resets it to 0
     * once handled.
     */
    long targetCommentId = 0;

    /**
     * True when opened with a positive target id. Pages are then requested by after or before ids
     * around the listed comments; CommentAppendCallback switches it off after a short page.
     */
    boolean targetMode = false;
    /**
     * True until the first page has been merged; it makes that page replace the list and trigger
     * the initial jump.
     */
    boolean initialScroll = true;

    private boolean directFriendMode = false;

    protected RmsgCommentSessionDetailsAct.ReplyState replyState = new RmsgCommentSessionDetailsAct.ReplyState();
    /**
     * Becomes 1 after a sensitive-word warning returns true and is sent with the next post; reset
     * to 0 on success.
     */
    private int sensitiveWordHit = 0;

    /**
     * Created lazily by sortComments and reused.
     */
    private Comparator comparator;
    private VoiceRecorder voicePlayer;

    /**
     * Capture uri returned by the camera launcher, read back in onActivityResult.
     */
    protected android.net.Uri cameraUri = null;

    /**
     * Appends a comment unless one with the same id is already in the adapter data. It then
     * collapses the app bar and scrolls to a position equal to the data size.
     */
    private void addComment(RmsgComment comment) {
        for (int i = 0; i < commentAdapter.getData().size(); i++) {
            if (((RmsgComment) commentAdapter.getData().get(i)).getId() == comment.getId()) {
                return;
            }
        }
        commentAdapter.getData().add(comment);
        commentAdapter.notifyDataSetChanged();
        appBar.setExpanded(false, true);
        ViewHelper.smoothScrollToPosition2(refreshLayout.getRecyclerView(), commentAdapter.getData().size());
    }

    /**
     * Runs on the bottom bar's handler after delayMillis. The id check is made at run time against
     * comments, so a comment that reached the list during the delay, for example through the
     * event-bus handler, is skipped. A null adapter cancels the add.
     */
    private void addCommentDelayed(RmsgComment comment, BaseQuickAdapter adapter, long delayMillis) {
        bottomBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < comments.size(); i++) {
                    if (((RmsgComment) comments.get(i)).getId() == comment.getId()) {
                        return;
                    }
                }
                if (adapter == null) {
                    return;
                }
                addComment(comment);
            }
        }, delayMillis);
    }

    /**
     * Allowed for the two post types checked first, when the current account sent the post or is
     * the session party, or when the session party sent the post with getMinDepth(0) equal to 1.
     * Anything else returns false.
     */
    private boolean canComment() {
        if (rmsg.getType() == Rmsg.TYPE_SUBSCRIBE_ACCOUNT) {
            return true;
        }
        if (rmsg.getType() == Rmsg.TYPE_ORGANIZATION) {
            return true;
        }
        if (rmsg.getSender().getAccountId() == AccountManager.getInstance().getCurrentAccountId()) {
            return true;
        }
        if (sessionAid == AccountManager.getInstance().getCurrentAccountId()) {
            return true;
        }
        if (rmsg.getSender().getAccountId() == sessionAid && rmsg.getSender().getMinDepth(0) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Moves firstComment to index 0, replacing a listed copy with the same id by the intent's
     * instance, or inserts it if absent. Does nothing without a firstComment.
     */
    final void pinFirstComment() {
        if (firstComment == null) {
            return;
        }
        for (int i = 0; i < comments.size(); i++) {
            if (((RmsgComment) comments.get(i)).getId() == firstComment.getId()) {
                comments.remove(i);
                comments.add(0, firstComment);
                return;
            }
        }
        comments.add(0, firstComment);
    }

    /**
     * Links the layout's reset-auto-load-more-on-refresh setting to targetMode; it is re-applied
     * after each page because targetMode can change.
     */
    final void applyLoadMoreFlag() {
        refreshLayout.setResetAutoLoadMoreFlagToEnableWhenRefreshComplete(targetMode);
    }

    /**
     * Empty input is ignored; otherwise the keyboard is hidden and a wait dialog shown before
     * posting plain text with no file or long content.
     */
    private void sendComment(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        bottomBar.toggleSoftInput(false);
        showWaitDialog();
        postComment(content, "", "");
    }

    /**
     * The reply target is the quoted comment's id, or 0 when nothing is quoted. firstComment's id,
     * or 0, is sent so the new comment joins the same anchored session.
     */
    private void postComment(String content, String chatFile, String longContent) {
        long commentId = this.replyState == null ? 0 : this.replyState.commentId;
        // Cleared before the request, so the quote is gone even if sending fails.
        clearQuoteInput();
        ContactHelper.sendRmsgComment(sessionAid, rmsgId, commentId, content, "", chatFile, longContent, currentHomeId, this.sensitiveWordHit, this.firstComment != null ? this.firstComment.getId() : 0, 0, new ImRequest.ImCallback() {

            @Override
            public void onFailed(Object tag, String msg) {
            }

            @Override
            public void onError(Object tag, String err, String msg) {
                // indexOf > 0 means the marker text must appear after the first character. The
                // warning's return value decides whether the next send carries sensitiveWordHit =
                // 1.
                if (msg.indexOf("sensitiveList") > 0) {
                    if (SensitiveWordChecker.showSensitiveWordWarning(activity, msg)) {
                        sensitiveWordHit = 1;
                    }
                } else {
                    showError(err);
                }
            }

            @Override
            public void onSuccess(Object tag, org.json.JSONObject object) {
                // The created comment is built from the response's comment object and shown after
                // 300 ms via addCommentDelayed; the draft text is cleared first and list screens
                // are told through the event bus.
                RmsgCommentSessionDetailsAct.this.dismissTipDialogSafely();
                sensitiveWordHit = 0;
                EventBus.getDefault().post(new Intent("EVENT_UPDATE_RMSG_LIST"));

                bottomBar.getIM_Text_Edit().setText("");
                JSONObject msgJson = object.optJSONObject("comment");
                final RmsgComment comment = new RmsgComment(msgJson);
                comment.setIMListDetailsMode(true);
                addCommentDelayed(comment, commentAdapter, 300);
            }
        });
    }

    /**
     * Multi-type adapter: item types 99990 and 99991 map to a left and a right layout, chosen by
     * the type each item reports, and both are bound by bindComment.
     */
    private class CommentAdapter extends BaseMultiItemQuickAdapter {

        public CommentAdapter(List data) {
            super(data);
            addItemType(99990, R.layout.item_rmsg_comment_session_im_left);
            addItemType(99991, R.layout.item_rmsg_comment_session_im_right);
        }

        @Override
        protected void convert(BaseViewHolder holder, Object t) {
            bindComment(holder, (RmsgComment) t);
        }

        /**
         * Replaces the text with a rich version. Link taps open the view intent with the url and
         * sender id, and a link long press opens the same comment menu as the bubble.
         */
        private void setContentWithLinks(TextView contentView, String linkText, final long fromAccountId, View contentFrame, final RmsgComment comment) {
            //将内容里的网址转为可点击网址
            contentView.setText(RichTextUtils.buildTextWithListener(linkText, activity, false, contentView, fromAccountId, new RichTextUtils.LinkActionListener() {
                @Override
                public void onLinkClick(String url) {
                    Intent intent = new Intent("com.calnonia.action.view");
                    Uri data = Uri.parse("lianxi_ismpbc://article/article_url");
                    intent.putExtra("url", url);
                    intent.putExtra("fromAccountId", fromAccountId);
                    intent.putExtra("showHeader", true);
                    intent.putExtra("showMenu", true);
                    intent.putExtra("isLink", true);
                    intent.setData(data);
                    // A missing handler for the intent is logged instead of throwing.
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.w("URLSpan", "Actvity was not found for intent, " + intent.toString());
                    }
                }

                @Override
                public void onLinkLongPress(String s) {
                    showCommentMenu(comment, contentFrame);
                }
            }));
            contentView.setMovementMethod(LinkMovementMethod2.getInstance());
            // Must follow setMovementMethod, which makes a TextView clickable; called earlier, it
            // would be overridden.
            contentView.setClickable(false);
        }

        /**
         * Holders are recycled, so each bind first resets name, text, image, voice and map views
         * before the comment's kind turns one on. A location comment shows only the map. Otherwise
         * the text and the first media item are shown.
         */
        protected void bindComment(BaseViewHolder holder, final RmsgComment comment) {
            JSONObject locationJson = comment.getLocationJson();
            TextView name = (TextView) holder.getView(R.id.chat_name);
            name.setText(comment.getSender().getName());
            // The plain name stays hidden when the layout has the name-with-degree view and is
            // shown as a fallback when it does not.
            name.setVisibility(View.GONE);

            CusAutoSizeNameAndRelationDegreeView nameWithDegree = (CusAutoSizeNameAndRelationDegreeView) holder.getView(R.id.name_with_degree);
            if (nameWithDegree != null) {
                nameWithDegree.setVisibility(View.VISIBLE);
                nameWithDegree.setContactAutoMode(comment.getSender());
            } else {
                name.setVisibility(View.VISIBLE);
            }

            final TextView contentText = (TextView) holder.getView(R.id.content_text);
            // Width, text and visibility are reset on every bind because the holder may still
            // carry a previous comment's state.
            contentText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentText.setText("");
            contentText.setVisibility(View.VISIBLE);
            View measureFrame = holder.getView(R.id.measure_frame);
            if (measureFrame instanceof CusMeasureSizeFromTailLayout) {
                ((CusMeasureSizeFromTailLayout) measureFrame).relayout();
            }
            measureFrame.setVisibility(View.VISIBLE);

            CusPersonLogoView logo = (CusPersonLogoView) holder.getView(R.id.logo);
            logo.showContact(comment.getSender());

            final View contentFrame = holder.getView(R.id.content_frame);
            contentFrame.setOnClickListener(null);
            final View imageFrame = holder.getView(R.id.image_frame);
            imageFrame.setVisibility(View.GONE);
            ImageView imageView = (ImageView) holder.getView(R.id.image);
            CusVoiceView voiceView = (CusVoiceView) holder.getView(R.id.voice_frame);
            voiceView.setVisibility(View.GONE);
            voiceView.hideSeekBar();

            CusMapView mapView = (CusMapView) holder.getView(R.id.map_view);
            mapView.setVisibility(View.GONE);

            ViewGroup measureParent = (ViewGroup) holder.getView(R.id.measure_parent);

            // Text needs content and no location. Faces are applied first; content containing http
            // is then set again through setContentWithLinks, whose rich text replaces the
            // face-spanned text.
            if (!TextUtils.isEmpty(comment.getContent()) && locationJson == null) {
                SpannableString spannable = new SpannableString(comment.getContent());
                RichTextUtils.applyFaces(spannable, mContext, contentText);
                contentText.setText(spannable);
                if (comment.getContent().contains("http") || comment.getContent().contains("https"))
                    setContentWithLinks(contentText, comment.getContent(), comment.getSenderAid(), contentFrame, comment);
            } else {
                contentText.setVisibility(View.GONE);
            }

            ArrayList<MediaResource> medias = comment.getMediaList();
            if (locationJson == null) {
                // Only the first media item is rendered. Types 1 and 2 use the shared preview, 4
                // and 5 show the cover and open the player with full urls, and 3 is voice. Any
                // other type shows the fallback text in the text view.
                if (medias != null && !medias.isEmpty()) {

                    final MediaResource media = medias.get(0);
                    if (media.getFileType() == 1
                            || media.getFileType() == 2) {
                        imageFrame.setVisibility(View.VISIBLE);

                        WidgetUtil.previewMediaResource(activity, media, imageView, contentFrame, 0, 0);
                    } else if (media.getFileType() == 5
                            || media.getFileType() == 4) {
                        String imagePath = media.getFileImagePath();
                        imageFrame.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().display(activity, imageView,
                                imagePath);
                        contentFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityLauncher.openMediaPlayerAtPosition(activity,
                                        ImageUrlUtil.getFullMediaUrl(media.getFilePath(), AppUrls.currentDomain),
                                        ImageUrlUtil.getFullImageUrl(media.getFileImagePath()), "", false, 0L);
                            }
                        });
                    } else if (media.getFileType() == 3) {
                        voiceView.setVisibility(View.VISIBLE);
                        voiceView.setClickFrame(contentFrame);
                        // The player key is this class's name plus the comment id; getFileTime is
                        // multiplied by 1000, so 7 becomes 7000.
                        voiceView.play(voicePlayer, this, holder.getAdapterPosition(), comment.getId(), media.getFilePath(),
                                1000L * media.getFileTime(), RmsgCommentSessionDetailsAct.this.getClass().getName() + "_" + comment.getId());
                        voiceView.attachSeekBar(measureParent);
                    } else {
                        contentText.setVisibility(View.VISIBLE);
                        contentText.setText("[暂不支持的消息类型]");
                    }
                }
            }
            if (locationJson != null) {
                mapView.setVisibility(View.VISIBLE);
                // optDouble gives NaN and optString an empty string when the key is missing.
                final double lng = locationJson.optDouble("lng");
                final double lat = locationJson.optDouble("lat");
                final String location = locationJson.optString("location");
                mapView.showStaticMap(lng, lat, location);
                mapView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SocialActivityLauncher.checkLocationSupport(activity, location, lat, lng);
                    }
                });
            }

            View praiseFrame = holder.getView(R.id.praise_frame);
            ImageView praiseIcon = (ImageView) holder.getView(R.id.praise_icon);
            TextView praiseCountView = (TextView) holder.getView(R.id.praise_count_view);
            int likeCount = comment.getLikeCount();
            // Zero likes shows an empty label instead of 0; other counts go through formatWan.
            praiseCountView.setText(likeCount == 0 ? "" : "" + StringUtil.formatWan(likeCount));

            // Both branches set the same text color and differ only in the icon; a set dui flag
            // then overrides either icon.
            if (!comment.isLikeFlag()) {
                praiseCountView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.public_txt_color_999999));
                praiseIcon.setImageResource(R.drawable.icon_active_praise_normal);
            } else {
                praiseCountView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.public_txt_color_999999));
                praiseIcon.setImageResource(R.drawable.icon_praise_1_small);
            }
            if (comment.isDuiFlag()) {
                praiseIcon.setImageResource(R.drawable.icon_comment_attitude_dislike_pressed);
            }
            praiseFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A comment with id 0 cannot be liked. Otherwise the tap toggles, unliking an
                    // already liked comment.
                    if (comment.getId() == 0) return;
                    PraiseHelper.dismissPopup();
                    if (!comment.isLikeFlag()) likeComment(comment, CommentAdapter.this);
                    else unlikeComment(comment, CommentAdapter.this);
                }
            });

            IMQuoteLayout quoteFrame = (IMQuoteLayout) holder.getView(R.id.quote_frame);
            WidgetUtil.bindRmsgCommentQuote(activity, comment, quoteFrame);
            contentFrame.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showCommentMenu(comment, contentFrame);
                    return true;
                }
            });

            View itemRoot = holder.getView(R.id.item_root);
            // Passes the row's id so WidgetUtil can compare it with the id given to
            // setShineTargetId.
            WidgetUtil.updateShineView(itemRoot, comment.getId());
        }
    }

    /**
     * On success the local count rises by 1, the flag is set and the whole adapter redraws; a
     * failure is only logged and changes nothing.
     */
    private void likeComment(RmsgComment comment, CommentAdapter adapter) {
        ContactHelper.likeRmsgComment(comment.getId(), new ImRequest.ImCallback() {
            @Override
            public void onFailed(Object tag, String msg) {
                Logger.warn(msg);
            }

            @Override
            public void onSuccess(Object tag, JSONObject object) {
                int count = Math.max(0, comment.getLikeCount() + 1);
                comment.setLikeCount(count);
                comment.setLikeFlag(true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void unlikeComment(RmsgComment comment, CommentAdapter adapter) {
        ContactHelper.unlikeRmsgComment(comment.getId(), new ImRequest.ImCallback() {
            @Override
            public void onFailed(Object tag, String msg) {
                Logger.warn(msg);
            }

            @Override
            public void onSuccess(Object tag, JSONObject object) {
                // Math.max keeps the count at 0 or above, so 0 stays 0 rather than becoming -1.
                int count = Math.max(0, comment.getLikeCount() - 1);
                comment.setLikeCount(count);
                comment.setLikeFlag(false);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Opens a popup at the last raw touch point recorded by RecordTouchEventRelativeLayout. Item 8
     * quotes and is offered only when canComment() is true, for any sender. Item 9 reports and is
     * offered only for other users' comments.
     */
    private void showCommentMenu(final RmsgComment comment, View v) {
        LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(v);
        builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY()).setTag(comment)
                .setItemClickListener(new LikePopupHelper.ItemClickListener() {
                    @Override
                    public void onItemClick(int position, LikePopupHelper.PopupItem item, Object object) {
                        switch (item.getId()) {
                            case 8:
                                quoteComment(comment);
                                break;
                            case 9:
                                WidgetUtil.reportRmsgComment(activity, comment);
                                break;
                            default:
                                break;
                        }
                    }
                });
        if (canComment()) {
            if (comment.getSenderAid() != AccountManager.getInstance().getCurrentAccountId()) {
                builder.addItemArray(new LikePopupHelper.PopupItem(8, "引用"));
            } else {
                builder.addItemArray(new LikePopupHelper.PopupItem(8, "引用"));
            }
        }

        if (comment.getSenderAid() != AccountManager.getInstance().getCurrentAccountId()) {
            builder.addItemArray(new LikePopupHelper.PopupItem(9, "举报"));
        }

        builder.show();
    }

    /**
     * Sorts the adapter data by ascending create time with firstComment forced to the front.
     * Collections.sort is stable, so equal times keep their order. Example: times 300, 100, 200
     * with firstComment at 200 give first(200), 100, 300. Before initData creates the adapter
     * nothing is sorted.
     */
    final void sortComments() {
        if (comparator == null) {
            // The comparator reads firstComment at compare time, so creating it once stays
            // correct.
            comparator = new Comparator<RmsgComment>() {
                @Override
                public int compare(RmsgComment d1, RmsgComment d2) {
                    if (firstComment != null) {
                        if (d2.getId() == firstComment.getId()) {
                            return 1;
                        }
                        if (d1.getId() == firstComment.getId()) {
                            return -1;
                        }
                    }
                    if (d1.getCreateTime() > d2.getCreateTime()) {
                        return 1;
                    } else if (d1.getCreateTime() < d2.getCreateTime()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            };
        }
        if (commentAdapter != null) {
            Collections.sort(commentAdapter.getData(), comparator);
        }
    }

    private void loadComments(String cursor) {
        int pageSize;
        // A no-cursor, non-target request asks for at least 20 and at least the listed count, e.g.
        // 35 listed gives 35. getCount clears the list for this case, so the page can refill all
        // of them. Other requests ask for 20.
        if (TextUtils.isEmpty(cursor) && !targetMode) {
            pageSize = Math.max(20, comments.size());
        } else {
            pageSize = 20;
        }
        long afterCommentId = 0;
        long beforeCommentId = 0;
        // In target mode, a no-cursor request continues after the last listed id (0 when empty). A
        // cursor request asks before the first id, skipping the pinned comment at index 0: [first,
        // c7, c9] sends c7.
        if (targetMode) {
            if (TextUtils.isEmpty(cursor)) {
                if (comments.isEmpty()) {
                    afterCommentId = 0;
                } else {
                    afterCommentId = ((RmsgComment) comments.get(comments.size() - 1)).getId();
                }
            } else {
                beforeCommentId = comments.isEmpty() ? 0 : ((RmsgComment) comments.get(0)).getId();
                if (firstComment != null && comments.size() > 1) {
                    beforeCommentId = ((RmsgComment) comments.get(1)).getId();
                }
            }
        }

        CommentListCallback imCallback = new CommentListCallback(this, cursor, pageSize);
        // Anchored sessions use the first-comment endpoint; targetCommentId is sent until
        // CommentAppendCallback zeroes it.
        if (firstComment != null) {
            ContactHelper
                    .getCommentSessionListByFirstComment(1, rmsgId, firstComment.getId(), afterCommentId, beforeCommentId, targetCommentId, cursor, pageSize, imCallback);
        } else {
            ContactHelper
                    .getCommentSessionList(rmsgId, sessionAid, afterCommentId, beforeCommentId, targetCommentId, cursor, pageSize, imCallback);
        }
    }

    @Override
    protected void initViews(View rootView) {
        imageUploader = new MediaUploader();

        appBar = (AppBarLayout) findViewById(R.id.appbar);
        refreshLayout = (CusCanRefreshLayout) findViewById(R.id.cus_can_refresh_layout);
        // Pages of 20, loading from the top and staying put, with load-more only by hand.
        refreshLayout.setCurPageSize(20);
        refreshLayout.setLoadFromTopAndStay(true);
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setAutoLoadMoreEnable(false);
        refreshLayout.getRecyclerView().setBackgroundResource(R.color.public_bgd);
        // Pull-to-refresh sends the joined listed ids as the cursor; load-more sends none.
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments(BeanIdJoiner.joinIds(comments));
            }

            @Override
            public void onLoadMore() {
                loadComments(null);
            }
        });
        applyLoadMoreFlag();

        bottomBar = (BottomIMBar) findViewById(R.id.bottom);
        bottomBar.buildBasicButtons();
        bottomBar.hideVoiceModeButton();
        bottomBar.setSendListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendComment(bottomBar.getEditString());
            }
        });
        bottomBar.setSendPicInterrupter(new BottomIMBar.SendPicInterrupter() {
            @Override
            public void onSendPicInterrupt(int reqCode) {
                if (reqCode == 118003) { //打开系统相册
                    ActivityLauncher.openSystemAlbum(activity, 10003);
                }
                if (reqCode == 118001) { //打开相机
                    // The uri is kept for onActivityResult; album and camera both return under
                    // request code 10003.
                    cameraUri = ActivityLauncher.startImageCapture(activity, 10003);
                }
                if (reqCode == 118002) {
                    if (SdCardUtil.hasSdCard()) {
                        PictureSelectorHelper.getInstance().openGallery2(activity, false);
                    } else {
                        SdCardUtil.showNoSdCardTip();
                    }
                }
            }
        });

        topbar = (TopbarForDetail) findViewById(R.id.topbar);
        topbar.setmListener(new TopbarForDetail.OnRightClickListener() {
            @Override
            public void onRightClick(View view) {
                WidgetUtil.showRmsgShareMenu(activity, rmsg);
            }
        });

        targetCommentView = new TargetCommentIMView(activity);
        targetCommentView.setListener(new TargetCommentIMView.CloseListener() {
            @Override
            public void onClose() {
                clearReplyTarget();
            }
        });

        // The post arrives asynchronously, and initData runs only once it does. A second delivery
        // is handled there by refreshing the existing adapter instead of creating another. An
        // error finishes the screen.
        EntityCacheController.getInstance().fetchModel(Rmsg.class, rmsgId, true, new EntityCacheController.EntityCallback() {
            @Override
            public void onEmpty() {
            }

            @Override
            public void onModel(AbsModel model, boolean isFromCache, org.json.JSONObject responseInfo) {
                applyRmsg((Rmsg) model, isFromCache, responseInfo);
            }

            @Override
            public void onError(String message) {
                Logger.error(message);
                finish();
            }

            public void applyRmsg(Rmsg rmsg, boolean isFromCache, org.json.JSONObject responseInfo) {
                RmsgCommentSessionDetailsAct.this.rmsg = rmsg;
                initData();
            }
        });

        voicePlayer = new VoiceRecorder(activity);
        voicePlayer.setListener(new VoiceRecorder.RecordListenerAdapter() {
            @Override
            public void onPlayComplete() {
                CusVoiceView.clearPlayedStates();
                commentAdapter.notifyDataSetChanged();
            }
        });

        // Comments are requested at once, alongside the post fetch.
        loadComments(null);
    }

    /**
     * Needs rmsg. When commenting is allowed, the input bar restores the draft stored under the
     * post and session ids. Otherwise it shows a notice whose wording depends on whether the
     * session party sent the post.
     */
    private void initData() {
        topbar.bindMessage(this.rmsg, this.sessionAid, this.sessionName);
        addHeaderView();
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(comments);
            commentAdapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
            refreshLayout.setAdapter(commentAdapter);
        } else {
            commentAdapter.notifyDataSetChanged();
        }

        boolean isSessionPerson = this.sessionAid == this.rmsg.getSender().getAccountId();
        bottomBar.setVisibility(View.VISIBLE);
        if (canComment()) {
            WidgetUtil.restoreBarText("comment_draft_1", rmsgId + "_" + sessionAid, bottomBar);
        } else {
            if (isSessionPerson) {
                bottomBar.enterSearchMode("当前只有发布者可以评论");
            } else {
                bottomBar.enterSearchMode("只有发布者和评论者可以参与讨论");
            }
        }
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    public void initLayout() {
        // Pairs with the unregister in onReleased; both onEventMainThread handlers depend on this
        // registration.
        eventBus.register(this);
    }

    /**
     * Only the id is reset, because postComment reads nothing else from replyState.
     */
    protected void clearReplyTarget() {
        replyState.commentId = 0;
    }

    protected void clearQuoteInput() {
        bottomBar.hideQuote();
        clearReplyTarget();
    }

    /**
     * Shows the quote in the bar and records the comment as the reply target. It then switches to
     * text input and opens the keyboard. Closing the quote clears the target again.
     */
    protected void quoteComment(RmsgComment comment) {
        String quote = targetCommentView.showComment(comment);
        bottomBar.showQuote(quote, new BottomIMBar.QuoteCloseListener() {
            @Override
            public void onQuoteClose() {
                clearQuoteInput();
            }
        });
        this.bottomBar.showTextInputModeNoRefresh();
        replyState.commentId = comment.getId();
        replyState.content = comment.getContent();
        replyState.senderName = comment.getName();
        replyState.comment = comment;
        bottomBar.getIM_Text_Edit().requestFocus();
        KeyboardUtil2.showKeyboardDelayed(activity, bottomBar.getIM_Text_Edit(), 0L);
    }


    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            rmsgId = bundle.getLong("BUNDLE_RMSG_ID", 0);
            currentHomeId = bundle.getLong("BUNDLE_CURRENT_HOME_ID", 0);
            sessionAid = bundle.getLong("BUNDLE_SESSION_AID", 0);
            sessionName = bundle.getString("BUNDLE_SESSION_NAME", "");
            targetCommentId = bundle.getLong("BUNDLE_TARGET_RMSG_COMMENT_ID", 0);
            directFriendMode = bundle.getBoolean("BUNDLE_IS_DIRECT_FRIEND_COMMENT_MODE", false);
            firstComment = (RmsgComment) bundle.getSerializable("BUNDLE_FIRST_COMMENT");
            if (firstComment != null) {
                // Matches the flag parseResponse sets, so the pinned comment renders like loaded
                // ones.
                firstComment.setIMListDetailsMode(true);
            }
            // Target mode follows directly from a positive target id.
            targetMode = targetCommentId > 0;

            if (rmsgId == 0 || sessionAid == 0) {
                forceFinish();
            }
        }
    }

    /**
     * Reply target filled by quoteComment; postComment uses only commentId.
     */
    public static class ReplyState {
        public long commentId;
        public String content;
        public String senderName;
        public RmsgComment comment;
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_rmsg_comment_session_details;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;

        // If both resolve, the picked uri's path wins over the camera path. A non-empty path is
        // uploaded and the method returns.
        if (requestCode == 10003) {
            String chatContent = "";
            if (cameraUri != null) {
                String cameraPath = MediaFileUtils.getDisplayFilePath(activity, cameraUri);
                if (StringUtil.isNotBlank(cameraPath)) {
                    chatContent = cameraPath;
                    // Cleared only when the camera uri resolved to a non-blank path.
                    cameraUri = null;
                }
            }
            Uri pickedUri = data != null ? data.getData() : null;
            if (pickedUri != null) {
                String pickedPath = MediaFileUtils.getFilePath(activity, pickedUri);
                if (StringUtil.isNotBlank(pickedPath)) {
                    chatContent = pickedPath;
                }
            }
            if (!TextUtils.isEmpty(chatContent)) {
                uploadImage(chatContent);
                return;
            }
        }

        if (requestCode == 188) {
            // Runs on a new thread; Looper.prepare lets code there create handlers, and
            // Looper.loop then keeps the thread running.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    if (data != null) {
                        List<LocalMedia> mSelectImages = PictureSelector.obtainMultipleResult(data);
                        // The first selected item decides the branch. For images, each item's
                        // compressed path is preferred and isCompressed records whether the
                        // original was kept.
                        if (StringUtil.isImageFile(mSelectImages.get(0).getPath())) {
                            List<ImageBean> info = new ArrayList<>();
                            for (int i = 0; i < mSelectImages.size(); i++) {
                                ImageBean imageBean = new ImageBean();
                                if (mSelectImages.get(i).getCompressPath() != null) {
                                    imageBean.setPath(mSelectImages.get(i).getCompressPath());
                                } else {
                                    imageBean.setPath(mSelectImages.get(i).getPath());
                                }
                                imageBean.setOriginalPic(!mSelectImages.get(i).isCompressed());
                                info.add(imageBean);
                            }
                            for (int i = 0; i < info.size(); i++) {
                                if (!StringUtil.isBlank(info.get(i).getPath())) {
                                    uploadImage(info.get(i).getPath());
                                }
                            }
                        } else if (mSelectImages.get(0).getPath().endsWith(".mp4")) {
                            for (int i = 0; i < mSelectImages.size(); i++) {
                                mSelectImages.get(i).getPath();
                            }
                        }
                    }
                    Looper.loop();
                }
            }.start();
        }
    }

    /**
     * Uploads one local file to the two upload urls and, on success, posts a text-free comment
     * whose chatFile is the Gson JSON of the returned paths. The listener is replaced on every
     * call.
     */
    private void uploadImage(final String chatContent) {
        showWaitDialog();

        imageUploader.setBatchListener(new MediaUploader.BatchUploadListener() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onComplete() {
                showError("上传失败");
            }

            @Override
            public void onSuccess(ArrayList paths) {
                if (paths != null) {
                    String chatFile = new Gson().toJson(paths);
                    postComment("", chatFile, "");
                }
            }
        });
        ArrayList<String> vList = new ArrayList<>();
        vList.add(chatContent);
        ArrayList<MediaResource> resources = WidgetUtil.buildMediaResources(vList);
        String serverUrl = ImageUrlUtil.getUploadServerUrl(1, 2, 1);
        String secondUrl = ImageUrlUtil
                .getUploadServerUrl(1, 1, 1);
        // Uploading starts only for a non-empty path that produced at least one resource.
        if (!TextUtils.isEmpty(chatContent) && !resources.isEmpty()) {
            imageUploader.uploadFiles(serverUrl, secondUrl, resources);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open panel of the visible input bar; only when hideAllPanels
        // reports nothing closed does the screen close.
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            if (bottomBar.hideAllPanels()) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RmsgComment comment) {
        try {
            // Bus comments for other sessions are ignored; matching ones still pass addComment's
            // id check.
            if (comment.getSessionAid() != sessionAid) {
                return;
            }
            addComment(comment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventMainThread(Intent intent) {
        String action = intent.getAction();
        // The clear-quote action resets the quote input. EVENT_UPDATE_RMSG_LIST, which postComment
        // posts itself, is received with no action here.
        if ("com.calnonia.action_clear_quote_im".equals(action)) {
            clearQuoteInput();
        } else if ("EVENT_UPDATE_RMSG_LIST".equals(action)) {
        }
    }

    /**
     * 功能描述: 处理头部视图
     */
    private void addHeaderView() {
        // Item types 1004 and 1005 share one layout and any unlisted type gets the unknown layout.
        int layout = 0;
        switch (rmsg.getItemType()) {
            case 1001:
                layout = R.layout.item_rmsg_list_pic_and_text;
                break;
            case 1002:
                layout = R.layout.item_rmsg_list_share_url;
                break;
            case 1003:
                layout = R.layout.item_rmsg_list_vote;
                break;
            case 1004:
            case 1005:
                layout = R.layout.head_rmsg_pic_and_text;
                break;
            case 1101:
                layout = R.layout.item_rmsg_sb_join_relation_circle;
                break;
            case 1150:
                layout = R.layout.item_rmsg_list_share_account;
                break;
            default:
                layout = R.layout.item_rmsg_list_unknown;
                break;
        }
        BaseViewHolder vh = new BaseViewHolder(LayoutInflater.from(activity).inflate(layout, null));
        ViewGroup collapsing = (ViewGroup) findViewById(R.id.collapsing_parent);
        // Inflated into the collapsing parent only the first time; later calls rebind the existing
        // child, so a second initData does not stack headers.
        if (collapsing.getChildCount() == 0) {
            collapsing.addView(vh.itemView);
        } else {
            vh = new BaseViewHolder(collapsing.getChildAt(0));
        }
        bindHeader(vh);

        // The app bar starts expanded only when no target comment was requested.
        boolean hideBars = targetCommentId == 0;
        appBar.setExpanded(hideBars, false);
    }


    /**
     * 功能描述:绑定头部视图
     */
    private void bindHeader(BaseViewHolder holder) {
        // Renders the post with the shared list renderer, in header mode with all functions
        // disabled, no comment bar and no text expansion.
        CommonRmsgAdapter.RmsgDisplayState displayState = new CommonRmsgAdapter.RmsgDisplayState();
        displayState.setContext(activity);
        displayState.setMode(CommonRmsgAdapter.Mode.ALL_FUNCTION_DISABLE_AND_NO_COMMENT_BAR_NO_EXPAND_TEXT);
        displayState.setHeaderMode(true);

        CommonRmsgAdapter.renderItem(holder, rmsg, displayState);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback and clears played states so voice rows redraw idle. The draft is then
        // saved under the same key that initData restores from.
        if (voicePlayer != null) {
            voicePlayer.stopPlayback();
        }
        CusVoiceView.clearPlayedStates();
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
        if (this.bottomBar != null) {
            WidgetUtil.saveTextPref(this.activity, "comment_draft_1", rmsgId + "_" + sessionAid, this.bottomBar.getEditString());
        }
    }

    /**
     * Hook called by CommentAppendCallback right after sessionPerson is first filled; it does
     * nothing here.
     */
    final void onSessionPersonReady() {
    }
}

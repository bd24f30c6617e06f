/*
 * Shows the comments on one Rmsg as a paged list that can be refreshed, placing each comment in a
 * left or right layout according to its score. initView builds the list, the adapter, the refresh
 * and load-more listener and a shared VoiceRecorder, then starts the first load. loadComments
 * fetches up to 50 comments through ContactHelper and appends them to commentList inside the count
 * callback it hands to onFirstPageLoaded. CommentAdapter binds each RmsgComment's sender, text,
 * media, voice clip, counters, best-answer icon and sub-comment chain, and routes taps to comment
 * sessions, popups and server calls. Like, dislike and best-answer changes are never applied to
 * the row directly: on success they post an EVENT_UPDATE_RMSG_LIST intent on the default EventBus,
 * and a deletion posts EVENT_UPDATE_PAGE.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.RmsgComment;
import com.calnonia.socialconnect.util.MediaImageBinder;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.ClipboardUtils;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.StringUtil;
import com.video.JZVideo.JzvdStdVolumeAfterFullscreen;

import app.constants.AppUrls;
import app.voice.VoiceRecorder;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills in the recycler view, adapter, page size and refresh listener of AbsCategoryView. The
 * network callbacks and the adapter stay in step only because the adapter is given this same
 * commentList object.
 */
public class CusRmsgDescCommentChainView extends AbsCategoryView {

    /**
     * Backing list of the adapter, holding RmsgComment items only despite the raw type. It is null
     * until initView runs, so a load started earlier would fail at the first size() call in the
     * count callback.
     */
    private ArrayList commentList;
    private Rmsg rmsg;
    /**
     * Passed on unchanged to every comment session opened from this view.
     */
    private long sessionId;
    /**
     * One player is shared by all voice rows; its completion listener resets the voice state and
     * rebinds the whole list.
     */
    private VoiceRecorder voicePlayer;
    private Context context;

    /**
     * Only stores its arguments; the list and the adapter do not exist until initView is called.
     */
    public CusRmsgDescCommentChainView(Context context, Rmsg rmsg, long sessionId) {
        super(context);
        this.context = context;
        this.rmsg = rmsg;
        this.sessionId = sessionId;
    }

    /**
     * Requests one page of up to 50 comments for this Rmsg, using lastId as the paging cursor,
     * where a blank lastId means a fresh first page. The remaining numeric arguments are all
     * passed as zero.
     */
    private void loadComments(String lastId) {
        ContactHelper.getRmsgCommentList(0,
                rmsg.getId(), 0, 0, 0, 0,
                lastId, 50, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String errMsg) {
                Logger.log(errMsg);
                // On failure no callback is handed over, so commentList is neither cleared nor
                // extended.
                onFirstPageLoaded(null);
            }

            @Override
            public void onSuccess(Object tag, JSONObject response) {
                // commentList is changed only when getCount runs, not when the response arrives,
                // so on a refresh the old rows are cleared at the same moment the new ones are
                // added.
                onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        // A blank cursor marks a refresh, so the old rows are dropped before the
                        // new page is appended and a pull-to-refresh does not duplicate comments.
                        if (StringUtil.isBlank(lastId) && commentList.size() > 0) {
                            commentList.clear();
                        }
                        // A missing or empty list array yields a count of zero and leaves the list
                        // untouched, apart from the refresh clear above.
                        JSONArray list = response.optJSONArray("list");
                        ArrayList dataList = new ArrayList();
                        if (list != null && list.length() > 0) {
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject jContact = null;
                                try {
                                    jContact = list.getJSONObject(i);
                                    // Each entry is parsed on its own: a malformed entry is
                                    // printed and skipped while the rest still load. The score
                                    // picks the row type, so a score of 0 or 3 gives 2006 (left
                                    // layout) and a score of -2 gives 2018 (right layout).
                                    RmsgComment comment = new RmsgComment(jContact);

                                    //根据score设置当前item的type
                                    if (comment.getScore() >= 0) {
                                        comment.setItemType(2006);
                                    } else {
                                        comment.setItemType(2018);
                                    }
                                    dataList.add(comment);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (dataList.size() > 0) {
                            commentList.addAll(dataList);
                        }
                        // Returns the number of comments parsed from this response, not the list's
                        // new total; for example, if 48 of 50 entries parse, it returns 48.
                        return dataList.size();
                    }
                });
            }
        });
    }

    @Override
    public void initCategories() {
        // Uses an empty cursor, so the count callback clears commentList before refilling it.
        loadComments("");
    }

    /**
     * Must run before any load, because it creates commentList, and it ends by triggering the
     * first load itself.
     */
    public void initView() {
        commentList = new ArrayList();
        CommentAdapter adapter = new CommentAdapter(context, commentList, sessionId);
        // The empty view is inflated into the recycler view's parent and its tip text is replaced,
        // so this tip is what shows when no comments exist.
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) getRecyclerView().getParent());
        TextView textView = adapter.getEmptyView().findViewById(R.id.tv_tip);
        textView.setText("当前还没有人表态哦～");
        setAdapter(adapter);
        setCurPageSize(20);
        setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initCategories();
            }

            @Override
            public void onLoadMore() {
                // The next-page cursor is built by BeanIdJoiner from every comment already loaded.
                // Being non-blank, it leaves the existing rows in place and appends the new page.
                loadComments(BeanIdJoiner.joinIds(commentList));
            }
        });
        voicePlayer = new VoiceRecorder(this.context);
        voicePlayer.setListener(new VoiceRecorder.RecordListenerAdapter() {
            @Override
            public void onPlayComplete() {
                // When a clip ends, the played marks on voice views are cleared and every row is
                // rebound, so each voice row redraws from the cleared state.
                CusVoiceView.clearPlayedStates();
                adapter.notifyDataSetChanged();
            }
        });
        initCategories();
    }

    /**
     * Binds RmsgComment rows into one of two layouts, keyed by the item type set in loadComments.
     */
    class CommentAdapter extends BaseMultiItemQuickAdapter {
        Context context;

        public CommentAdapter(Context context, List data, long sessionId) {
            super(data);
            this.context = context;
            // These two type numbers must match the ones assigned in loadComments: 2006 for
            // non-negative scores and 2018 for negative ones.
            addItemType(2006, R.layout.item_rmsg_desc_left_new_comment);
            addItemType(2018, R.layout.item_rmsg_desc_right_new_comment);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // Every item is cast to RmsgComment, so only that type may be put into commentList.
            bindComment(helper, (RmsgComment) item);
        }

        private void openCommentDetail(RmsgComment comment, View view) {
            // Opens the comment session with the comment's Rmsg, session aid, sender name and id,
            // plus the view's sessionId.
            WidgetUtil.openRmsgCommentSession(mContext, comment.getRmsg(), comment, comment.getSessionAid(), comment.getSender().getName(), comment.getId(), sessionId);
        }

        /**
         * Long-press handler: it announces the comment as a quote target, then shows a popup at
         * the last recorded touch point, offering Copy only when there is text and always offering
         * Delete. It returns true, so the long press is consumed.
         */
        private boolean showCommentMenu(RmsgComment comment, View anchor, String content, View view) {
            //通知更新引用布局
            Intent intent = new Intent("EVENT_MODIFY_QUOTE_LAYOUT");
            // The comment travels in the intent under INTENT_QUOTE_BEAN and is posted before the
            // popup appears, whether or not an item is later chosen.
            intent.putExtra("INTENT_QUOTE_BEAN", comment);
            EventBus.getDefault().post(intent);

            LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(anchor);
            // The popup is offset to the raw coordinates recorded by
            // RecordTouchEventRelativeLayout, and the comment is attached as its tag.
            builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY()).setTag(comment).setItemClickListener(new LikePopupHelper.ItemClickListener() {
                @Override
                public void onItemClick(int popId, LikePopupHelper.PopupItem item, Object tag) {
                    switch (item.getId()) {
                        // Item 3 copies the comment text; the blank check skips copying text that
                        // is empty or only whitespace.
                        case 3:
                            if (StringUtil.isNotBlank(content)) {
                                ClipboardUtils.copyToClipboard(context, content);
                            }
                            break;
                        // Item 4 deletes the comment on the server without editing the local list;
                        // only on success is EVENT_UPDATE_PAGE posted, and a failure is only
                        // logged.
                        case 4:
                            ContactHelper.deleteRmsgComment(comment.getId(), new ImRequest.ImCallback() {
                                @Override
                                public void onFailure(Object tag, String errMsg) {
                                    Logger.log(errMsg);
                                }

                                @Override
                                public void onSuccess(Object tag, JSONObject response) {
                                    EventBus.getDefault().post(new Intent("EVENT_UPDATE_PAGE"));
                                }
                            });
                            break;
                    }
                }
            });
            // Copy is offered only when there is text, so a comment with media only shows just
            // Delete.
            if (!TextUtils.isEmpty(content)) {
                builder.addItemArray(new LikePopupHelper.PopupItem(3, "复制"));
            }
            builder.addItemArray(new LikePopupHelper.PopupItem(4, "删除"));

            builder.show();
            return true;
        }

        private void openSubComments(RmsgComment comment, View view) {
            WidgetUtil.openRmsgCommentSession(mContext, comment.getRmsg(), comment, comment.getSessionAid(), comment.getSender().getName(), comment.getId(), sessionId);
        }

        /**
         * Every view is reset or rewritten on each call because view holders are reused. The
         * content text, media preview and voice view start out hidden and are shown only when this
         * comment has something to put in them.
         */
        protected void bindComment(BaseViewHolder helper, RmsgComment comment) {
            View discussItem = helper.getView(R.id.discuss_root);
            CusPersonLogoView logo = helper.getView(R.id.logo);
            TextView time = helper.getView(R.id.time);
            CusAutoSizeNameAndRelationDegreeView name = helper.getView(R.id.nameijk);
            TextView content = helper.getView(R.id.content);
            content.setVisibility(View.GONE);

            ImageView bestComment = helper.getView(R.id.bestComment);

            //点赞、踩、态度
            View layout_like = helper.getView(R.id.layout_like);
            ImageView iv_like = helper.getView(R.id.iv_like);
            TextView like_num = helper.getView(R.id.like_num);

            View layout_dislike = helper.getView(R.id.layout_dislike);
            ImageView iv_dislike = helper.getView(R.id.iv_dislike);
            TextView dislike_num = helper.getView(R.id.dislike_num);

            View layout_attitude = helper.getView(R.id.layout_attitude);
            ImageView iv_attitude = helper.getView(R.id.attitude);
            TextView attitude_num = helper.getView(R.id.attitude_num);

            View layout_picvideo = helper.getView(R.id.layout_picvideo);
            layout_picvideo.setVisibility(View.GONE);

            // A tap anywhere on the row opens the comment session; the long-press menu is attached
            // at the end of this method.
            discussItem.setOnClickListener(view -> {
                openCommentDetail(comment, view);
            });

            // Handles pictures and videos only; voice media is left to the block below.
            bindMediaPreview(layout_picvideo, helper, comment);

            CusVoiceViewLeft voiceView = helper.getView(R.id.voice_view);
            // The voice view is null-checked, so a layout without it still binds. Only the first
            // media item is examined, and the voice row shows only when that item's fileType is 3.
            if (voiceView != null) {
                voiceView.setVisibility(View.GONE);
                voiceView.hideSeekBar();
                if (comment.getMediaList().size() > 0) {
                    final MediaResource voice = comment.getMediaList().get(0);
                    if (voice.getFileType() == 3) {
                        voiceView.setVisibility(View.VISIBLE);
                        View chat_voice_root = voiceView.findViewById(R.id.chat_frame);
                        chat_voice_root.setBackgroundResource(R.drawable.note_chat_leftbubble);
                        // Playback gets the shared player, this adapter, the row position, the
                        // comment id, the file path and the duration multiplied by 1000 as a long
                        // (12 becomes 12000). The key joins this class name and the comment id,
                        // for example ending in _42.
                        voiceView.play(voicePlayer, this, helper
                                        .getAdapterPosition(), comment.getId(),
                                voice.getFilePath(),
                                voice.getFileTime() * 1000L, CusRmsgDescCommentChainView.this.getClass().getName() + "_" + comment.getId());
                    }
                }
            }
            // The best-answer icon depends on the parent Rmsg's template and sender as well as on
            // this comment.
            bindBestAnswerIcon(bestComment, comment);
            logo.showContact(comment.getSender());
            // The name view's mode follows the same score split as the row type: non-negative
            // scores use LEFT and negative scores use RIGHT.
            if (comment.getScore() >= 0) {
                name.setContactWithRequest(comment.getSender(), CusAutoSizeNameAndRelationDegreeView.Mode.LEFT, true);
            } else {
                name.setContactWithRequest(comment.getSender(), CusAutoSizeNameAndRelationDegreeView.Mode.RIGHT, true);
            }
            //评论时间
            time.setText(DateUtil.formatRecentTime(comment.getCreateTime()));

            if (comment.getLikeCount() > 0) {
                like_num.setText(String.valueOf(comment.getLikeCount()));
            } else {
                like_num.setText("");
            }
            //点赞、踩、态度
            if (comment.getLikeCount() > 0) {
                like_num.setVisibility(View.VISIBLE);
                like_num.setText(String.valueOf(comment.getLikeCount()));
            } else {
                like_num.setVisibility(View.GONE);
            }
            // The like icon reflects the user's own like flag, independent of the count shown
            // beside it.
            if (comment.isLikeFlag()) {
                iv_like.setImageResource(R.drawable.icon_praise_1_small);
            } else {
                iv_like.setImageResource(R.drawable.icon_active_praise_normal);
            }
            // The dislike icon and number are chosen by the count: any positive count shows the
            // pressed icon and the number, while zero hides the number.
            if (comment.getDuiCount() > 0) {
                dislike_num.setVisibility(View.VISIBLE);
                dislike_num.setText(String.valueOf(comment.getDuiCount()));
                iv_dislike.setImageResource(R.drawable.icon_comment_attitude_dislike_pressed);
            } else {
                dislike_num.setVisibility(View.GONE);
                iv_dislike.setImageResource(R.drawable.icon_comment_attitude_dislike_normal);
            }
            // Picks cancelLike or like from the current flag. The row itself is not changed here;
            // success only posts EVENT_UPDATE_RMSG_LIST.
            layout_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comment.isLikeFlag()) {
                        cancelLike(comment.getId());
                    } else {
                        like(comment.getId());
                    }
                }
            });
            // Reads isDuiFlag to choose between cancelDislike and dislike; as with likes, the row
            // is not changed here.
            layout_dislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comment.isDuiFlag()) {
                        cancelDislike(comment.getId());
                    } else {
                        dislike(comment.getId());
                    }
                }
            });
            // The score is printed as is, with its sign, for example -2.
            attitude_num.setText(String.valueOf(comment.getScore()));
            //态度数值>=0与<0时使用不同的背景和图标
            if (comment.getScore() >= 0) {
                layout_attitude.setBackgroundResource(R.color.public_color_red_f95d79);
                // In the non-negative branch, exactly 0 gets the normal icon and any positive
                // score gets the pressed one. For example, 0 shows the normal icon, 1 the pressed
                // icon, and -1 the dislike icon on the other background.
                if (comment.getScore() == 0) {
                    iv_attitude.setImageResource(R.drawable.desc_act_comment_like_normal);
                } else {
                    iv_attitude.setImageResource(R.drawable.desc_act_comment_like_pressed);
                }
            } else {
                layout_attitude.setBackgroundResource(R.color.public_sex_corner_boy);
                iv_attitude.setImageResource(R.drawable.desc_act_comment_dislike_pressed);
            }

            LinearLayout ll_moreForward = helper.getView(R.id.ll_moreForward);
            CusCommonCommentChainView commentChainView = helper.getView(R.id.commentChainView);
            TextView moreReply = helper.getView(R.id.moreReply);
            // The sub-comment block shows only when the list is non-null and non-empty. The chain
            // view then renders the comment, and the reply link appears only when getMoreSubFlag
            // is 1.
            if (comment.getSubCommentList() != null && comment.getSubCommentList().size() > 0) {
                ll_moreForward.setVisibility(View.VISIBLE);
                commentChainView.setData(comment);
                if (comment.getMoreSubFlag() == 1) {
                    moreReply.setVisibility(View.VISIBLE);    // 查看更多回复>>
                    // The link shows the count of readable sub-comments (7 gives 共7条回复>>) and
                    // opens the same comment session as a row tap.
                    moreReply.setText(String.format("共%d条回复>>", comment.getCanReadSubCount()));
                    moreReply.setOnClickListener(view -> {
                        openSubComments(comment, view);
                    });
                } else {
                    moreReply.setVisibility(View.GONE);
                }

            } else {
                ll_moreForward.setVisibility(View.GONE);
            }
            //评论文本
            String commentText = comment.getContent();
            // Null or empty text leaves content hidden from the earlier reset; otherwise faces are
            // applied to a SpannableString before it is set.
            if (!TextUtils.isEmpty(commentText)) {
                content.setVisibility(View.VISIBLE);
                //处理表情
                SpannableString spannableString = RichTextUtils.applyFaces(new SpannableString(commentText), mContext, content);
                content.setLinkTextColor(ContextCompat.getColor(CusRmsgDescCommentChainView.this.getContext(), R.color.white));
                content.setText(spannableString);

            }
            // The listener captures commentText, which may be empty, so that the menu can decide
            // whether to offer Copy.
            discussItem.setOnLongClickListener(view -> {
                return showCommentMenu(comment, discussItem, commentText, view);
            });
        }

        /**
         * The icon shows only for Rmsgs with template 5, and it is clickable only when the current
         * account sent the Rmsg; other users see it with no click handler.
         */
        private void bindBestAnswerIcon(ImageView imageView, RmsgComment comment) {
            //最优回复
            if (rmsg.getTemplateId() == 5) {
                imageView.setVisibility(View.VISIBLE);
                if (rmsg.getSender().getAccountId() == GroupApplication.getInstance().getAccountId()) {
                    imageView.setOnClickListener(v -> {
                        confirmBestAnswer(comment, v);
                    });
                } else {
                    imageView.setOnClickListener(null);
                }
            } else {
                imageView.setVisibility(View.GONE);
                imageView.setOnClickListener(null);
            }
            // The pressed image marks the comment whose id equals the Rmsg's best-answer id; when
            // there is no best answer, the image resource is left as it was.
            if (comment.getRmsg().getBestAnswer() != null) {
                if (comment.getRmsg().getBestAnswer().getId() == comment.getId()) {
                    imageView.setImageResource(R.drawable.feed_best_comment_pressed);
                } else {
                    imageView.setImageResource(R.drawable.feed_best_comment_normal);
                }
            }
        }

        /**
         * Confirmation step: OK calls setBestAnswer and Cancel only dismisses the dialog.
         */
        private void confirmBestAnswer(RmsgComment comment, View view) {
            InputDialog.Builder builder = new InputDialog.Builder(context);
            builder.setMessage("是否将该条回答设为最佳？")
                    .setOkButton(R.string.ok, (dialog, v) -> setBestAnswer(comment, dialog, v))
                    .setCancelButton(R.string.cancel, (dialog, v) -> dismissDialog(dialog, v));
            builder.create().show();
        }

        /**
         * The dialog is dismissed on both outcomes; only success posts EVENT_UPDATE_RMSG_LIST.
         */
        private void setBestAnswer(RmsgComment comment, DialogInterface dialog, View view) {
            ContactHelper.setRmsgBestAnswer(rmsg.getId(), comment.getId(), new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object tag, String errMsg) {
                    Logger.log(errMsg);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(Object tag, JSONObject response) {
                    dialog.dismiss();
                    EventBus.getDefault().post(new Intent("EVENT_UPDATE_RMSG_LIST"));
                }
            });
        }

        /**
         * Looks only at the first media item. fileType 3 returns early so the preview stays
         * hidden, types 4 and 5 show a thumbnail with a play icon that opens the file full screen,
         * and any other type is handed to MediaImageBinder.
         */
        private void bindMediaPreview(View previewRoot, BaseViewHolder helper, RmsgComment comment) {
            ImageView picture = helper.getView(R.id.picture);
            ImageView play_icon = helper.getView(R.id.play_icon);
            // Reset because a reused row may have shown a video before.
            play_icon.setVisibility(View.GONE);

            if (comment.getMediaList().size() > 0) {
                MediaResource media = comment.getMediaList().get(0);
                if (media.getFileType() == 3) {
                    return;
                }
                previewRoot.setVisibility(View.VISIBLE);
                if (media.getFileType() == 5
                        || media.getFileType() == 4) {
                    play_icon.setVisibility(View.VISIBLE);
                    // The thumbnail comes from the file's image path, while a tap plays
                    // getFilePath resolved against AppUrls.currentDomain.
                    ImageLoader.getInstance().display(mContext, picture, ImageUrlUtil.getImageUrl(media.getFileImagePath()));
                    picture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String videoUri = media.getFilePath();
                            JzvdStdVolumeAfterFullscreen.startFullscreen(mContext,
                                    JzvdStdVolumeAfterFullscreen.class, ImageUrlUtil.getFullUrl(videoUri, AppUrls.currentDomain), "",
                                    null);
                        }
                    });
                } else {
                    new MediaImageBinder().bindMedia(mContext, media, picture);
                }
            } else {
                // With no media at all, the whole preview is hidden.
                previewRoot.setVisibility(View.GONE);
            }
        }

        /**
         * Each of the four vote calls from here on has the same shape: a ContactHelper request for
         * the comment id, with failure only logged and success posting EVENT_UPDATE_RMSG_LIST;
         * none of them edits commentList.
         */
        private void like(long cmtId) {
            ContactHelper.likeRmsgComment(cmtId, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object tag, String errMsg) {
                    Logger.log(errMsg);
                }

                @Override
                public void onSuccess(Object tag, JSONObject response) {
                    EventBus.getDefault().post(new Intent("EVENT_UPDATE_RMSG_LIST"));
                }
            });
        }

        private void cancelLike(long cmtId) {
            ContactHelper.cancelLikeRmsgComment(cmtId, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object tag, String errMsg) {
                    Logger.log(errMsg);
                }

                @Override
                public void onSuccess(Object tag, JSONObject response) {
                    EventBus.getDefault().post(new Intent("EVENT_UPDATE_RMSG_LIST"));
                }
            });
        }

        private void dislike(long cmtId) {
            ContactHelper.dislikeRmsgComment(cmtId, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object tag, String errMsg) {
                    Logger.log(errMsg);
                }

                @Override
                public void onSuccess(Object tag, JSONObject response) {
                    EventBus.getDefault().post(new Intent("EVENT_UPDATE_RMSG_LIST"));
                }
            });
        }

        private void cancelDislike(long cmtId) {
            ContactHelper.cancelDislikeRmsgComment(cmtId, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object tag, String errMsg) {
                    Logger.log(errMsg);
                }

                @Override
                public void onSuccess(Object tag, JSONObject response) {
                    EventBus.getDefault().post(new Intent("EVENT_UPDATE_RMSG_LIST"));
                }
            });
        }

        /**
         * Cancel handler for the best-answer dialog.
         */
        private static void dismissDialog(DialogInterface dialog, View view) {
            dialog.dismiss();
        }
    }

}

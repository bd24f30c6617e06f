/*
 * Shows one feed post with its likes and comments, and lets the user like or unlike it, comment,
 * reply to, copy or delete comments, and delete their own post. readIntentExtras reads the post
 * id. initViews then builds the handler, adapter, views, header and listeners before fetching the
 * post with FeedApi.getFeed. Successful like, unlike, comment and comment-delete responses change
 * the shared post object in place and call refreshPostView to rebind the header. Replies are
 * driven by shared fields: tapping someone else's comment sets replyTarget and replyCommentId, and
 * the send button passes replyCommentId to sendComment, where -1 means a top-level comment.
 * Changes are announced to other screens as Intents posted on the event bus, and finish() returns
 * the post as an activity result once needSetResult is set.
 */
package com.calnonia.socialconnect.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.transition.Explode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;

import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.LXDialog_Deprecated;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CircleOfFriendAdapter;
import com.calnonia.socialconnect.adapter.CircleOfFriendDetailCommentAdapter;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.FeedApi;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.PostComment;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.view.CommentLayoutView;
import com.calnonia.socialconnect.view.CusInputBottomBar;
import com.calnonia.socialconnect.view.MultiImageView;
import com.calnonia.socialconnect.view.PraiseLayoutView;
import com.calnonia.util.ClipboardUtils;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.StringUtil;

import app.constants.AppUrls;

import tasks.TasksManager;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import popup.PopupToast;

public class CircleOfFriendDetailAct extends AbsBaseActivity implements View.OnClickListener {

    /**
     * Sends a comment to the server and, on success, mirrors it locally so the list updates
     * without reloading the post. A replyId of -1 makes a top-level comment; any other value makes
     * a reply to replyTarget. The local copy is built from the signed-in account and the id the
     * server returns. imageUrl goes only to the request, while imageRes is stored on the local
     * comment.
     */
    private void sendComment(final long replyId, final long feedId, String text,
                             String imageUrl, MediaResource imageRes) {
        FeedApi.addComment(replyId, feedId, text, imageUrl,
                AppUrls.ADD_HOME_REPLY_PERSON,
                new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object e, String message) {
                        // Failure also clears the reply state and empties the input, restoring the
                        // plain 评论 (comment) hint, so the next send starts as a top-level comment.
                        dismissTipDialog();
                        replyTarget = null;
                        replyCommentId = -1;
                        inputEdit().setText("");
                        inputEdit().setHint("评论");
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(Object response, JSONObject dataObject) {
                        dismissTipDialog();
                        // optLong yields 0 when the response has no id field, so the local comment
                        // would then carry id 0.
                        long commentId = dataObject.optLong("id");
                        inputEdit().setText("");
                        inputEdit().setHint("评论");
                        // replyId is the value captured when the call was made; onClick passes
                        // replyCommentId, which stays -1 unless a comment row was tapped for a
                        // reply.
                        if (replyId == -1) {
                            VirtualHomeMember virtualHomeMember = new VirtualHomeMember(
                                    account.getAccountId(),
                                    account.getUserName(),
                                    account.getLogo(),
                                    account.getCurrentContact().getGender()
                            );
                            // Top-level comment: reply flag false, target id 0 and an empty target
                            // name. The creation time is the device clock, not a server time.
                            PostComment postComment = new PostComment(commentId,
                                    System.currentTimeMillis(), text, imageRes, false, 0, "");
                            postComment.setMember(virtualHomeMember);
                            postInfo.getCommentList().add(postComment);
                        } else {
                            VirtualHomeMember virtualHomeMember = new VirtualHomeMember(
                                    account.getAccountId(),
                                    account.getUserName(),
                                    account.getLogo(),
                                    account.getCurrentContact().getGender()
                            );
                            // Reply: replyTarget supplies the target comment's id and its author's
                            // name, and its member becomes the reply's target person. replyTarget
                            // must therefore still be set when this response arrives.
                            PostComment postComment = new PostComment(commentId,
                                    System.currentTimeMillis(), text, imageRes, true,
                                    replyTarget.getId(), replyTarget.getMember().getName());
                            postComment.setMember(virtualHomeMember);
                            postComment.setTargetAid_person(replyTarget.getMember());

                            postInfo.getCommentList().add(postComment);
                        }
                        // The reply state is cleared only after the new comment is built, because
                        // the reply branch above reads replyTarget.
                        replyTarget = null;
                        replyCommentId = -1;
                        // The appended comment becomes visible because postInfo is the same object
                        // as currentPost; bindPostActions stores whatever post refreshPostView
                        // hands it.
                        refreshPostView();
                        // Other screens listen for this action on the event bus to update their
                        // copy of the comment count; the count is sent as the list size.
                        Intent intent = new Intent(
                                "GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                        intent.putExtra("KEY_HOME_ID", feedId);
                        intent.putExtra("KEY_POST_ID", feedId);
                        intent.putExtra("KEY_POST_COMMENT_NUM", postInfo.getCommentList().size());
                        eventBus.post(intent);
                    }
                });
    }

    /**
     * Returns the bottom bar's text field that initViews captured into et; it is null before
     * initViews runs.
     */
    private EditText inputEdit() {
        return et;
    }

    /**
     * Deletes one comment on the server, then removes that comment object from the given post's
     * list, broadcasts the new comment count and rebinds the header. Null arguments stop with a
     * 参数异常 toast before any request is sent.
     */
    final void deleteComment(final VirtualHomePostInfo postInfo,
                             final PostComment postComment) {
        if (postInfo == null || postComment == null) {
            showToast("参数异常");
            return;
        }
        // The wait dialog opened here is dismissed in both callbacks.
        showWaitDialog();
        FeedApi.deleteComment(postComment.getId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object e, String message) {
                dismissTipDialog();
                showToast(message);
            }

            @Override
            public void onSuccess(Object response, JSONObject dataObject) {
                dismissTipDialog();
                if (postInfo.getCommentList() != null && postInfo.getCommentList().size() > 0) {
                    // List.remove(Object) matches by equals, so the comment passed in should be
                    // the entry taken from this list, as the click listeners do by position.
                    postInfo.getCommentList().remove(postComment);
                }
                Intent intent = new Intent(
                        "GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                intent.putExtra("KEY_HOME_ID", feedId);
                intent.putExtra("KEY_POST_ID", feedId);
                // The count is read after the removal, so a list of 5 broadcasts 4.
                intent.putExtra("KEY_POST_COMMENT_NUM",
                        postInfo.getCommentList().size());
                eventBus.post(intent);
                refreshPostView();
                CircleOfFriendDetailAct.this.postInfo = postInfo;
            }
        });
    }

    /**
     * Handles a tap on a comment row. The signed-in user's own comment opens a popup with delete
     * (id 4) and copy (id 3); anyone else's comment starts a reply. The post is fixed when
     * bindPostActions creates the listener.
     */
    private final class CommentItemClickListener implements
            CommentLayoutView.OnItemClickListener {
        final VirtualHomePostInfo postInfo;

        CommentItemClickListener(VirtualHomePostInfo postInfo) {
            this.postInfo = postInfo;
        }

        @Override
        public void onItemClick(View view, int position) {
            // position indexes the post's comment list directly, because bindPostActions feeds the
            // comment layout that same list.
            final PostComment postComment = postInfo.getCommentList()
                    .get(position);

            // Ownership is decided by comparing the signed-in account id with the comment author's
            // account id.
            if (AccountManager.getInstance().getAccountId() == postComment
                    .getMember().getAccountId()) {
                LikePopupHelper.PopupBuilder builder = LikePopupHelper
                        .builder(view);
                // The popup is placed at the last raw touch point that
                // RecordTouchEventRelativeLayout recorded, not at the row's bounds.
                builder.setOffset(RecordTouchEventRelativeLayout.getRawX(),
                                RecordTouchEventRelativeLayout.getRawY())
                        .setTag(postInfo)
                        .setItemClickListener(new CommentClickMenuListener(
                                postComment));

                // The ids given to these items are the ones the menu listener's switch tests, so
                // changing one requires changing the other.
                builder.addItemArray(new LikePopupHelper.PopupItem(
                        4, "删除"));
                builder.addItemArray(new LikePopupHelper.PopupItem(
                        3, "复制"));
                builder.show();
            } else {
                // Setting replyTarget and its id before opening the input is what makes the next
                // send a reply.
                replyTarget = postComment;
                replyCommentId = postComment.getId();
                showCommentInput(postInfo);
            }
        }

        /**
         * Maps the chosen popup item id back to an action: 4 deletes the comment from the outer
         * listener's post, 3 copies its text, and any other id does nothing.
         */
        private final class CommentClickMenuListener implements
                LikePopupHelper.ItemClickListener {
            final PostComment postComment;

            CommentClickMenuListener(PostComment postComment) {
                this.postComment = postComment;
            }

            @Override
            public void onItemClick(int position, LikePopupHelper.PopupItem item,
                                    Object tag) {
                switch (item.getId()) {
                    case 4:// 删除
                        deleteComment(postInfo, postComment);
                        break;
                    case 3:// 复制
                        // Blank text is not copied, so the clipboard keeps its previous content.
                        if (StringUtil.isNotBlank(postComment.getContent())) {
                            ClipboardUtils.copyToClipboard(activity,
                                    postComment.getContent());
                        }
                        break;
                }
            }
        }
    }

    /**
     * Handles a long press on a comment row. Copy is offered for every comment and delete only for
     * the signed-in user's own; unlike a tap, a long press never starts a reply.
     */
    private final class CommentItemLongClickListener implements
            CommentLayoutView.OnItemLongClickListener {
        final VirtualHomePostInfo postInfo;

        CommentItemLongClickListener(VirtualHomePostInfo postInfo) {
            this.postInfo = postInfo;
        }

        @Override
        public void onItemLongClick(View view, int position) {
            final PostComment postComment = postInfo.getCommentList()
                    .get(position);

            LikePopupHelper.PopupBuilder builder = LikePopupHelper
                    .builder(view);
            builder.setOffset(RecordTouchEventRelativeLayout.getRawX(),
                            RecordTouchEventRelativeLayout.getRawY())
                    .setTag(postInfo)
                    .setItemClickListener(new CommentLongClickMenuListener(
                            postComment));

            // Delete is added before copy, so for the user's own comments delete appears first in
            // the popup.
            if (AccountManager.getInstance().getAccountId() == postComment
                    .getMember().getAccountId()) {
                builder.addItemArray(new LikePopupHelper.PopupItem(
                        4, "删除"));
            }
            builder.addItemArray(new LikePopupHelper.PopupItem(
                    3, "复制"));
            builder.show();
        }

        /**
         * Same id mapping as the tap menu: 4 deletes and 3 copies non-blank text.
         */
        private final class CommentLongClickMenuListener implements
                LikePopupHelper.ItemClickListener {
            final PostComment postComment;

            CommentLongClickMenuListener(PostComment postComment) {
                this.postComment = postComment;
            }

            @Override
            public void onItemClick(int position, LikePopupHelper.PopupItem item,
                                    Object tag) {
                switch (item.getId()) {
                    case 4:// 删除
                        deleteComment(postInfo, postComment);
                        break;
                    case 3:// 复制
                        if (StringUtil.isNotBlank(postComment.getContent())) {
                            ClipboardUtils.copyToClipboard(activity,
                                    postComment.getContent());
                        }
                        break;
                }
            }
        }
    }

    /**
     * Asks for confirmation, then deletes the whole post by id; choosing cancel does nothing. On
     * success the deleted post is broadcast so other screens can drop it, and the activity closes.
     */
    private void confirmDeletePost() {
        final LXDialog_Deprecated dialog = new LXDialog_Deprecated(activity, "提示",
                "确定删除？");
        dialog.setListener(new LXDialog_Deprecated.DialogButtonListener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                showWaitDialog();
                // The feed id is sent as its decimal string form, e.g. 12345 becomes "12345".
                FeedApi.deleteFeed(currentPost.getId() + "",
                        new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object e, String message) {
                                dismissTipDialog();
                                showToast(message);
                            }

                            @Override
                            public void onSuccess(Object response,
                                                  JSONObject dataObject) {
                                dismissTipDialog();
                                // The Intent carries the full post object under postInfo, so
                                // listeners can match it against their own copies.
                                Intent intent = new Intent("com.calnonia.action.delete.post");
                                intent.putExtra("postInfo", currentPost);
                                eventBus.post(intent);
                                // finish() also places the activity result when needSetResult was
                                // set by onActivityResult.
                                finish();
                                showToast("删除成功");
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * Returns {x, y, vertical offset} in screen pixels for the reaction picker. With no view it
     * uses the last recorded raw touch point, moved down by the status bar height, and a 20 dp
     * offset. With a view it uses the view's centre and half its height. Example: a view at screen
     * (100, 500) sized 80 by 40 gives x 140 and y 520.
     */
    public static float[] getAnchorLocation(View view) {
        float[] pos = new float[3];
        if (view == null) {
            float x = RecordTouchEventRelativeLayout.getRawX();
            float statusBar = KeyboardUtil2.getStatusBarHeight(AccountManager.getInstance());
            pos[0] = x;
            pos[1] = RecordTouchEventRelativeLayout.getRawY() + statusBar;
            pos[2] = DensityUtil.dpToPx(AccountManager.getInstance(), 20.0F);
        } else {
            int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            // The halves use integer division, so an odd width of 81 adds 40, not 40.5.
            pos[0] = loc[0] + view.getWidth() / 2;
            pos[1] = loc[1] + view.getHeight() / 2;
            pos[2] = DensityUtil.dpToPx(AccountManager.getInstance(), 0.0F) + view.getHeight() / 2;
        }
        return pos;
    }

    /**
     * Resolves the anchor point, then truncates the offset to int for showLikeMenuAt.
     */
    protected void showLikeMenu(View anchorView, VirtualHomePostInfo info, int selectedType, long personId) {
        float[] point = getAnchorLocation(anchorView);
        showLikeMenuAt(anchorView, info, selectedType, personId, point[0], point[1], (int) point[2]);
    }

    /**
     * Opens the reaction picker for this post with the entry for selectedType preselected. Picking
     * the already selected entry only closes the picker, index 6 is ignored, and any other pick is
     * sent to likePost as the matching like type.
     */
    protected void showLikeMenuAt(View anchorView, VirtualHomePostInfo postInfo, int selectedType, long personId, float originX, float originY, int verticalOffset) {
        PraiseHelper.newBuilder(anchorView, getPageIndex())
                .setFeed(0, 0, 10003, postInfo.getImId())
                .setSelectedIndex(PraiseHelper.indexOfPraiseType(selectedType))
                .setAnchor(originX, originY)
                .setVerticalOffset(verticalOffset)
                .setTag(postInfo)
                .setListener(new PraiseHelper.PraiseListener() {
                    @Override
                    public void onPraiseSelected(int praiseIndex, Object data, int currentIndex) {
                        // Picking the current reaction changes nothing, so no request is sent.
                        if (praiseIndex == currentIndex) {
                            PraiseHelper.dismissForType(getPageIndex());
                            return;
                        }
                        // Index 6 returns without sending a request and without dismissing the
                        // picker.
                        if (praiseIndex == 6) {
                            return;
                        }
                        likePost(postInfo, PraiseHelper.getPraiseType(praiseIndex));
                        PraiseHelper.dismissForType(getPageIndex());
                    }

                    @Override
                    public void onBindLogo(CloudContact member, CusPersonLogoView avatarView) {
                        // Picker avatars are bound with home id 0, so bindPersonLogo looks the
                        // person up among contacts rather than in a home.
                        bindPersonLogo(avatarView, 0, member.getAccountId(), 0, member.getLogo());
                    }

                    @Override
                    public void onLogoClick(CloudContact member) {
                        SocialActivityLauncher.openUserHomeByHomeId(activity, member.getAccountId(), 0);
                    }
                })
                .show();
    }

    /**
     * Fills an avatar for one person. With homeId above 0 the member and home come from the home
     * controllers; otherwise the person is looked up first in the friend map, then in the wider
     * cloud contact map. The signed-in user gets their own logo, a found member gets the contact
     * logo, and anyone else falls back to fallbackHead by person id.
     */
    public void bindPersonLogo(CusPersonLogoView avatarView, long homeId, long personId, int logoLink, String fallbackHead) {
        if (avatarView == null) {
            return;
        }
        avatarView.setBorderWidth(DensityUtil.dpToPx(activity, 2.0F));
        VirtualHomeInfo homeInfo = null;
        VirtualHomeMember member = null;
        if (homeId > 0) {
            homeInfo = HomeRefController.getInstance().getHome(homeId);
            // The cached home is used only when its id matches the one asked for; otherwise both
            // the member and the home are fetched from PrivateQuanController.
            if (homeInfo != null && homeInfo.getId() == homeId) {
                member = PrivateQuanController.getInstance().findMember(homeInfo, personId);
            } else {
                member = PrivateQuanController.getInstance().findMemberInHome(homeId, personId);
                homeInfo = PrivateQuanController.getInstance().findHome(homeId);
            }
        } else {
            // A person found in neither contact map leaves member null, which sends them to the
            // fallback branch at the end.
            CloudContact contact = (CloudContact) CloudContactHelper.getFriendMap(activity).get(personId);
            if (contact != null) {
                member = new VirtualHomeMember();
                member.setProfileSimple(contact);
            } else {
                contact = (CloudContact) CloudContactHelper.getCloudContactMap(activity).get(personId);
                if (contact != null) {
                    member = new VirtualHomeMember();
                    member.setProfileSimple(contact);
                }
            }
        }
        // A cover role is set only when both the home and the member are known; with homeId 0 or
        // less homeInfo stays null, so no role is set.
        if (personId == AccountManager.getInstance().getAccountId()) {
            avatarView.showLogo(0, null, AccountManager.getInstance().getLogo());
            if (homeInfo != null && member != null) {
                avatarView.setCoverRole(member.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
            }
        } else if (member != null) {
            // openHome is true exactly when homeId is 0.
            boolean openHome = homeId == 0;
            avatarView.showContactLogo(member, logoLink, openHome);
            if (homeInfo != null) {
                avatarView.setCoverRole(member.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
            }
        } else {
            boolean openHome = homeId == 0;
            avatarView.showLogoInternal(personId, null, fallbackHead, logoLink, openHome);
        }
    }

    /**
     * Delivers messages to the activity through a weak reference, so a queued message does not
     * hold the activity in memory. Messages that arrive after the activity has been collected are
     * dropped. Message 2 scrolls to the changed comment and message 6 calls onRetryTick. The
     * adapter receives this handler in initAdapter.
     */
    private static class PostDetailHandler extends Handler {
        private final WeakReference<CircleOfFriendDetailAct> activityRef;

        private PostDetailHandler(CircleOfFriendDetailAct activity) {
            // The no-argument Handler constructor binds to the looper of the creating thread,
            // which is the main thread because initViews creates it.
            super();
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CircleOfFriendDetailAct activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 2:
                    activity.scrollToChangedPosition();
                    break;
                case 6:
                    activity.onRetryTick();
                    break;
            }
        }
    }

    /**
     * The header views below are looked up in initHeaderView from the inflated post layout and
     * rebound by refreshPostView each time the post changes.
     */
    private CircularImage headLogo;
    private TextView tvUserName;
    private ImageView ivMood;
    private TextView tvContent;
    private TextView tvContentMore;
    private MultiImageView multiImagView;
    private View feelings_view;
    private View video_view;
    private View audio_view;
    private TextView tvTime;
    private TextView tvLocationDistance;
    private RecyclerView recyclerView;
    private View lin_dig;
    /**
     * Holds the comment rows; the post itself is shown as this adapter's header view.
     */
    private CircleOfFriendDetailCommentAdapter adapter;
    private Topbar topbar;
    /**
     * Backing list given to the adapter in initAdapter; onActivityResult reads its entries by
     * position as PostComment.
     */
    private List list;
    private SpringView swipeRefreshLayout;
    private TextView tv_dele;

    private boolean isDeleted;
    /**
     * Set together with needSetResult in onActivityResult and returned to the caller as isChange
     * by finish().
     */
    private boolean isChanged;
    private boolean needSetResult;
    /**
     * -1 means the next send is a top-level comment; any other value is the id of the comment
     * being replied to. It is reset on send failure, on send success and whenever the input is
     * hidden.
     */
    private long replyCommentId = -1;
    private ClipboardManager clipboardManager;
    private AccountManager account;
    private CusInputBottomBar bottombar;
    private EditText et;
    private ImageView iv_heart;
    private ImageView iv_comment;
    private LinearLayout ll_comment;
    private PraiseLayoutView praiseListView;
    private int displayLimit = 4;
    /**
     * Mirrors the last setInputVisible call; the layout-change listener only acts while this is
     * true.
     */
    private boolean inputBarShown;
    /**
     * One third of the screen height, set in initViews. For example, a 2400 px screen gives 800,
     * and a layout height change larger than that is treated as the keyboard closing.
     */
    private int keyboardThreshold;

    /**
     * Runs on handler message 2. It scrolls the list to changedPosition and flags the adapter as
     * refreshing, and the scroll listener uses that flag to clear the highlight later.
     */
    private void scrollToChangedPosition() {
        if (recyclerView != null && adapter != null) {
            recyclerView.scrollToPosition(changedPosition);
            adapter.setRefreshing(true);
        }
    }

    private CommentLayoutView commentListView;
    private RelativeLayout rl;
    private View headerView;
    private View footerView;
    /**
     * List position of the comment marked as changed, with 0 meaning none; the scroll listener
     * reads the data item at changedPosition - 1 for it.
     */
    private int changedPosition = 0;
    private PostDetailHandler handler;
    /**
     * The comment being replied to, set when another user's comment row is tapped and read by
     * sendComment's reply branch.
     */
    PostComment replyTarget;
    //必需的参数
    private long feedId;// 贴子id
    /**
     * Added to the result as pos only when it is above -1.
     */
    private int position = -1;

    private String pendingText = "";

    private int pageIndex = 1;
    /**
     * The post as parsed from the server. It is null until loadPostDetail succeeds, and
     * refreshPostView does nothing while it is null.
     */
    private VirtualHomePostInfo currentPost;
    private int sendType = AppUrls.ADD_HOME_REPLY_PERSON;

    private long myAccountId;
    private boolean loading = false;
    private boolean pendingFlag = false;
    /**
     * Number of lines after which post text is collapsed behind a 全文 (full text) toggle.
     */
    private int collapseLines = 4;
    /**
     * Toggle state shared by the pre-draw check, which resets it to false when it collapses the
     * text, and the toggle's click handler.
     */
    private boolean expanded = false;
    /**
     * After each refreshPostView this is the same object as currentPost, because bindPostActions
     * stores the post it receives; sendComment appends to its comment list.
     */
    private VirtualHomePostInfo postInfo;


    /**
     * Order matters: the handler must exist before initAdapter passes it to the adapter, and the
     * adapter must exist before initViews adds the header view and attaches it to the list.
     * loadPostDetail runs after the views are found, so its callbacks can use them.
     */
    @Override
    protected void initViews(View rootView) {
        handler = new PostDetailHandler(this);
        // Example: a 1920 px tall screen gives a threshold of 640 px.
        keyboardThreshold = DensityUtil.getScreenHeight(activity) / 3;
        initAdapter();
        initViews();
        hideLoading();
        loadPostDetail();
        initTopbar();
    }

    @Override
    protected void preCreate() {
        // requestFeature only takes effect before the window's content is set. The Explode
        // transitions then play when this activity enters and exits.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setEnterTransition(new Explode());
        getWindow().setExitTransition(new Explode());
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    public void initLayout() {
        // Registers for event-bus Intents handled by onEventMainThread; onReleased unregisters to
        // match.
        eventBus.register(this);
    }

    /**
     * Fetches the post by feedId. Success replaces currentPost with a new object parsed from the
     * response and rebinds the header. Failure stops the pull-to-refresh indicator.
     */
    private void loadPostDetail() {
        FeedApi.getFeed(feedId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object e, String message) {
                showLoading();
                swipeRefreshLayout.onFinishFreshAndLoad();
                // Only the exact 贴子不存在 (post does not exist) message swaps the list for an
                // empty-state layout, removes the header and footer and hides the input bar; other
                // failures leave the screen as it was.
                if ("贴子不存在".equals(message)) {
                    topbar.setTitle("提示");
                    adapter.removeAllHeaderView();
                    adapter.removeAllFooterView();
                    bottombar.setVisibility(View.GONE);
                    adapter.setEmptyView(R.layout.view_post_empty_recycler, (ViewGroup) recyclerView.getParent());
                }
            }

            @Override
            public void onSuccess(Object response, JSONObject dataObject) {
                swipeRefreshLayout.onFinishFreshAndLoad();
                currentPost = new VirtualHomePostInfo(dataObject);
                refreshPostView();
            }
        });
    }

    private void onRetryTick() {
    }

    /**
     * Rebinds every header widget from currentPost. It is called after each successful change so
     * that in-place edits to the post's lists and flags become visible. Binding of images, video,
     * audio and address is shared with CircleOfFriendAdapter's static helpers.
     */
    private void refreshPostView() {
        if (currentPost == null) {
            return;
        }
        ImageLoader.getInstance().display(activity, headLogo, ImageUrlUtil.withDomain(currentPost.getSender().getLogo(), AppUrls.currentDomain));
        tvUserName.setText(currentPost.getSender().getName());
        tvTime.setText(DateUtil.formatChatTimeMillis(currentPost.getCtime()));
        ivMood.setImageResource(currentPost.getSender().getMoodImage(activity));

        bindContent(currentPost, tvContent, tvContentMore, feelings_view);
        CircleOfFriendAdapter.bindImages(activity, currentPost, multiImagView);
        CircleOfFriendAdapter.bindVideo(activity, currentPost, video_view);
        CircleOfFriendAdapter.bindAudioProgress(activity, currentPost, audio_view);

        CircleOfFriendAdapter.bindAddress(activity, currentPost, tvLocationDistance);
        bindPostActions(currentPost, ll_comment, praiseListView, lin_dig, commentListView, iv_heart, iv_comment);

        // 自己发的贴子显示删除按钮
        if (tv_dele != null && currentPost.getSender().getAccountId() == AccountManager.getInstance().getAccountId()) {
            tv_dele.setVisibility(View.VISIBLE);
            // A new click listener is set on every refresh, replacing the previous one instead of
            // stacking.
            tv_dele.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDeletePost();
                }
            });
        } else {
            tv_dele.setVisibility(View.GONE);
        }

    }

    private View fine_line_view;
    /**
     * Inflates the same post layout that list rows use and keeps references to its parts. With a
     * null parent, the layout's root layout parameters are not applied. On first load
     * refreshPostView returns at once, because currentPost is still null.
     */
    private void initHeaderView() {
        headerView = ((LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.item_list_circle_of_friend, null);
        headLogo = (CircularImage) headerView.findViewById(R.id.iv_logo);
        tvUserName = (TextView) headerView
                .findViewById(R.id.tv_username);
        ivMood = (ImageView) headerView.findViewById(R.id.iv_mood);
        tvContent = (TextView) headerView
                .findViewById(R.id.tv_content);
        tvContentMore = (TextView) headerView.findViewById(R.id.tv_content_more);
        feelings_view = headerView.findViewById(R.id.feelings_view);
        multiImagView = (MultiImageView) headerView
                .findViewById(R.id.multiImagView);
        video_view = headerView.findViewById(R.id.video_view);
        audio_view = headerView.findViewById(R.id.audio_view);
        tvLocationDistance = (TextView) headerView
                .findViewById(R.id.location_distance);
        tvTime = (TextView) headerView.findViewById(R.id.tv_create_time);
        tv_dele = (TextView) headerView.findViewById(R.id.tv_dele);
        iv_heart = (ImageView) headerView.findViewById(R.id.heartImg);
        iv_comment = (ImageView) headerView
                .findViewById(R.id.commentImg);
        ll_comment = (LinearLayout) headerView.findViewById(R.id.ll_comment);
        praiseListView = (PraiseLayoutView) headerView.findViewById(R.id.praiseListView);
        lin_dig = headerView.findViewById(R.id.lin_dig);
        commentListView = (CommentLayoutView) headerView.findViewById(R.id.commentList);
        fine_line_view = headerView.findViewById(R.id.view_fine_line);
        refreshPostView();
        // The header is added before initViews attaches the adapter to the RecyclerView.
        adapter.addHeaderView(headerView);
    }

    /**
     * Attaches three listeners: a root layout-change check that hides the input when the keyboard
     * closes, a keyboard-height listener that moves the bottom bar, and a scroll listener that
     * clears the changed-comment highlight.
     */
    private void bindListeners() {
        rl.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The check is skipped while the emoji or image panel is visible or the input is
                // not marked as shown.
                if (bottombar.getFaceviewVisibility() != View.GONE
                        || bottombar.getImgviewVisibility() != View.GONE
                        || !inputBarShown) {
                    return;
                }
                // A zero bottom on either side means there is no height to compare against.
                if (oldBottom == 0 || bottom == 0) {
                    return;
                }
                // For example, with an 800 px threshold, a bottom moving from 1400 to 2300 is a
                // 900 px rise, so the input is hidden.
                int heightDiff = bottom - oldBottom;
                if (heightDiff > keyboardThreshold) {
                    setInputVisible(false);
                    bottombar.setVisibility(View.GONE);
                }
            }
        });
        KeyboardUtil.attachKeyboardListener(activity, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardHeightChanged(int state, int height) {
                if (height < 0) {
                    // A negative height resets the bar's vertical offset after a 100 ms delay
                    // instead of at once.
                    bottombar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bottombar.setTranslationY(0);
                        }
                    }, 100);
                    return;
                }
                // The bar stays visible only when consumePendingShow returns true; in either case
                // it is then shifted by the reported height.
                if (!bottombar.consumePendingShow()) {
                    bottombar.setVisibility(View.GONE);
                }
                bottombar.setTranslationY(height);
            }
        });
        // When scrolling stops and the adapter is flagged as refreshing, a changed comment that
        // lies fully outside the visible range is unmarked and changedPosition is reset to 0, so
        // the highlight clears once the user scrolls past it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (!(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
                // The size check guards the changedPosition - 1 index below: for example,
                // changedPosition 3 needs at least 3 items to read index 2.
                if (!adapter.isRefreshing() || changedPosition == 0 || adapter.getData() == null || adapter.getData().size() < changedPosition) {
                    return;
                }
                int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                // Both directions do the same thing: clear the changed flag, redraw the list and
                // forget the position.
                if (firstVisible > changedPosition) {
                    PostComment postComment = adapter.getData().get(changedPosition - 1);
                    postComment.setChanged(false);
                    adapter.notifyDataSetChanged();
                    changedPosition = 0;
                } else if (lastVisible < changedPosition) {
                    PostComment postComment = adapter.getData().get(changedPosition - 1);
                    postComment.setChanged(false);
                    adapter.notifyDataSetChanged();
                    changedPosition = 0;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * The adapter gets the handler so it can post messages such as the scroll request back to this
     * activity.
     */
    private void initAdapter() {
        list = new ArrayList();
        adapter = new CircleOfFriendDetailCommentAdapter(activity, list, handler);
    }

    /**
     * Wires the like and comment controls and the likes and comments block for a post, and stores
     * the post in postInfo. A tap on the heart likes with type 1 or unlikes, depending on the
     * current flag. A long press opens the reaction picker anchored on the heart, with the current
     * like type preselected.
     */
    private void bindPostActions(final VirtualHomePostInfo info, LinearLayout llComment,
                                 PraiseLayoutView praiseListView, View lineView,
                                 CommentLayoutView commentsLayout, ImageView ivHeart, ImageView ivComment) {
        ivHeart.setImageResource(CircleOfFriendAdapter.getPraiseIcon(info));
        postInfo = info;
        ivHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PraiseHelper.dismissPopup();
                // Any open reaction picker is closed first, so a tap never leaves a stale picker
                // on screen.
                if (!info.isLikeFlag()) {
                    likePost(info, 1);
                } else {
                    unlikePost(info);
                }
            }
        });
        ivHeart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PraiseHelper.dismissPopup();
                int selectType = info.getLikeType();
                showLikeMenu(ivHeart, info, selectType, 0);
                return true;
            }
        });
        ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentInput(info);
            }
        });

        boolean hasLike = info.hasPraise();
        boolean hasComment = info.hasComment();

        // The likes and comments block is hidden only when the post has neither likes nor
        // comments.
        if (!hasLike && !hasComment) {
            llComment.setVisibility(View.GONE);
        } else {
            if (hasLike) {
                llComment.setVisibility(View.VISIBLE);
                praiseListView.setOnItemClickListener(new PraiseLayoutView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        String text = info.getLikePersonList().get(position).getName();//点赞的姓名
                        long clickedAccountId = info.getLikePersonList().get(position).getAccountId();//点击的人的id
                        SocialActivityLauncher.openUserHomeById(activity, clickedAccountId);
                    }
                });
                praiseListView.setDatas(info.getLikePersonList());
                praiseListView.setVisibility(View.VISIBLE);
            } else {
                // With comments but no likes the block is hidden here, but it is shown again at
                // the end of this branch.
                praiseListView.setVisibility(View.GONE);
                llComment.setVisibility(View.GONE);
            }
            if (hasComment) {
                // New listeners are built on every bind, each holding this post, so comment clicks
                // always act on the post that was bound most recently.
                commentsLayout.setOnItemClickListener(new CommentItemClickListener(info));
                commentsLayout.setOnItemLongClickListener(new CommentItemLongClickListener(info));
                commentsLayout.setDatas(info.getCommentList());
                commentsLayout.setVisibility(View.VISIBLE);
            } else {
                commentsLayout.setVisibility(View.GONE);
            }
            llComment.setVisibility(View.VISIBLE);
        }
        // The separator line is always hidden on this screen.
        lineView.setVisibility(View.GONE);
    }

    /**
     * The back button goes through finish(), so a pending result is still returned; the right and
     * middle buttons do nothing.
     */
    private void initTopbar() {
        topbar.setTitle("详情");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
    }


    // 初始化UI
    private void initViews() {
        // Finds the views, makes the activity the send button's listener, sets up the list and
        // pull-to-refresh, then builds the header and attaches the adapter. et comes from the
        // bottom bar, so bottombar must be found first.
        topbar = findViewById(R.id.topbar);
        bottombar = findViewById(R.id.bottombar);
        rl = findViewById(R.id.rl);
        et = bottombar.getIM_Text_Edit();
        bottombar.setSendListener(this);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Tells the RecyclerView that adapter changes do not change its own size, which lets it
        // skip relayouts of itself.
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout.setHeader(new SpringHeader(activity));
        swipeRefreshLayout.setFooter(new SpringFooter(activity));
        swipeRefreshLayout.setType(SpringView.Type.FOLLOW);

        // attachToRoot false inflates the footer without adding it to the list's parent.
        footerView = activity.getLayoutInflater().inflate(R.layout.footer_post_details, (ViewGroup) recyclerView.getParent(), false);

        initHeaderView();

        recyclerView.setAdapter(adapter);
        bindListeners();
    }


    // 赞此动态
    private void likePost(final VirtualHomePostInfo info, int likeType) {
        // Sends a like of the given type. On success it sets the liked flag and raises the count
        // only if the post was not liked before, so switching reaction keeps the count. It then
        // sets only the per-type flag for likeType 1 to 7 (any other value leaves all seven
        // cleared), re-adds the user's entry at the front of the like list, broadcasts the change
        // and rebinds.
        showWaitDialog();
        FeedApi.likeFeed(info.getId(), likeType, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object e, String message) {
                dismissTipDialog();
                showToast(message);
            }

            @Override
            public void onSuccess(Object response, JSONObject dataObject) {
                dismissTipDialog();
                // dig is 1 for a first like and 0 when switching type. For example, an unliked
                // post with count 3 goes to 4, while switching from type 1 to type 2 keeps the
                // count.
                int dig = info.isLikeFlag() ? 0 : 1;
                // 点赞 - 次数加一
                if (!info.isLikeFlag()) {
                    info.setLikeFlag(true);
                    info.setLikeCount(info.getLikeCount()
                            + dig);
                }

                // All seven type flags are cleared before one is set, so a switch from type 2 to
                // type 5 leaves only flag 5 set.
                info.setLikeFlag_1(false);
                info.setLikeFlag_2(false);
                info.setLikeFlag_3(false);
                info.setLikeFlag_4(false);
                info.setLikeFlag_5(false);
                info.setLikeFlag_6(false);
                info.setLikeFlag_7(false);
                switch (likeType) {
                    case 1:
                        info.setLikeFlag_1(true);
                        break;
                    case 2:
                        info.setLikeFlag_2(true);
                        break;
                    case 3:
                        info.setLikeFlag_3(true);
                        break;
                    case 4:
                        info.setLikeFlag_4(true);
                        break;
                    case 5:
                        info.setLikeFlag_5(true);
                        break;
                    case 6:
                        info.setLikeFlag_6(true);
                        break;
                    case 7:
                        info.setLikeFlag_7(true);
                        break;
                }

                if (info.getLikePersonList() != null
                        && info.getLikePersonList().size() > 0) {
                    // At most one existing entry for the signed-in user is removed before the new
                    // entry is added.
                    for (int i = 0; i < info.getLikePersonList().size(); i++) {
                        if (info.getLikePersonList().get(i).getAccountId() == AccountManager.getInstance().getAccountId()) {
                            info.getLikePersonList().remove(i);
                            break;
                        }
                    }
                }

                CloudContact newPraiseCloudContact = new CloudContact();
                newPraiseCloudContact.setAccountId(AccountManager
                        .getInstance().getCurrentContact().getAccountId());
                newPraiseCloudContact.setName(AccountManager.getInstance()
                        .getCurrentContact().getName());
                newPraiseCloudContact.setLikeFlag(likeType);
                // Index 0 puts the user's own reaction first in the like row, carrying the chosen
                // type.
                info.getLikePersonList().add(0, newPraiseCloudContact);
                Intent intent = new Intent(
                        "GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                intent.putExtra("KEY_HOME_ID", info.getHomeId());
                intent.putExtra("KEY_POST_ID", info.getId());
                // The count sent is the updated count, so a first like goes from 3 to 4
                // locally and 4 is broadcast.
                intent.putExtra("KEY_POST_PRAISE_COUNT",
                        info.getLikeCount());
                intent.putExtra("KEY_POST_PRAISE_FLAG", likeType);
                EventBus.getDefault().post(intent);

                refreshPostView();
            }
        });
    }

    // 取消赞
    private void unlikePost(final VirtualHomePostInfo info) {
        // Removes the like. On success it clears the liked flag and all seven type flags, lowers
        // the count without going below 0, removes the user's entry from the like list, broadcasts
        // type 0 and rebinds.
        showWaitDialog();
        FeedApi.unlikeFeed(info.getId(),
                new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object e, String message) {
                        dismissTipDialog();
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(Object response, JSONObject dataObject) {
                        dismissTipDialog();
                        info.setLikeFlag(false);
                        info.setLikeFlag_1(false);
                        info.setLikeFlag_2(false);
                        info.setLikeFlag_3(false);
                        info.setLikeFlag_4(false);
                        info.setLikeFlag_5(false);
                        info.setLikeFlag_6(false);
                        info.setLikeFlag_7(false);
                        // A count already at 0 stays 0 instead of becoming -1.
                        if (info.getLikeCount() < 1) {
                            info.setLikeCount(0);
                        } else {
                            info.setLikeCount(info.getLikeCount() - 1);
                        }
                        if (info.getLikePersonList() != null
                                && info.getLikePersonList().size() > 0) {
                            for (int i = 0; i < info.getLikePersonList().size(); i++) {
                                if (info.getLikePersonList().get(i).getAccountId() == AccountManager.getInstance().getAccountId()) {
                                    info.getLikePersonList().remove(i);
                                    break;
                                }
                            }
                        }

                        dismissTipDialog();
                        Intent intent = new Intent(
                                "GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                        intent.putExtra("KEY_HOME_ID", info.getHomeId());
                        intent.putExtra("KEY_POST_ID", info.getId());
                        // The broadcast count is the new count; e.g. 4
                        // becomes 3 locally and 3 is broadcast.
                        intent.putExtra("KEY_POST_PRAISE_COUNT",
                                info.getLikeCount());
                        intent.putExtra("KEY_POST_PRAISE_FLAG", 0);
                        EventBus.getDefault().post(intent);

                        refreshPostView();
                    }
                });
    }

    /**
     * Feelings posts show a coloured feelings block in place of text. Other posts show text with
     * emoji and links, collapsed past collapseLines lines. Empty text hides both text views.
     */
    private void bindContent(final VirtualHomePostInfo info, final TextView tvContent, final TextView tvContentMore, View feelingsView) {
        if (info.isFeelings()) {
            tvContent.setVisibility(View.GONE);
            tvContentMore.setVisibility(View.GONE);
            feelingsView.setVisibility(View.VISIBLE);
            TextView tvFeelings = (TextView) feelingsView.findViewById(R.id.tv_feelings);
            ImageView ivFeelings = (ImageView) feelingsView.findViewById(R.id.iv_feelings);
            tvFeelings.setText(info.getContent());
            tvFeelings.setTextColor(activity.getResources().getColor(CircleOfFriendAdapter.getFeelingColor(info)));
            ivFeelings.setImageResource(CircleOfFriendAdapter.getFeelingsIcon(activity, info));
            tvFeelings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openFeelingsDetail(activity, info);
                }
            });
        } else {
            feelingsView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(info.getContent())) {
                tvContent.setVisibility(View.VISIBLE);
                // The line count is only known after layout, so it is read in a one-shot pre-draw
                // listener that removes itself first. Returning false cancels this frame's draw,
                // so the text is drawn at its collapsed height.
                tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                        int lineCount = tvContent.getLineCount();
                        // Example with collapseLines 4: six lines are cut to four and the 全文
                        // toggle appears; four lines show in full with no toggle.
                        if (lineCount > collapseLines) {
                            tvContentMore.setVisibility(View.VISIBLE);
                            tvContent.setMaxLines(collapseLines);
                            tvContent.requestLayout();
                            expanded = false;
                            tvContentMore.setText("全文");
                        } else {
                            tvContentMore.setVisibility(View.GONE);
                        }
                        return false;
                    }
                });
                tvContentMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap after collapsing expands the text to unlimited lines with
                        // a 收起 (collapse) label; the next tap collapses it again.
                        expanded = !expanded;
                        if (expanded) {
                            tvContentMore.setText("收起");
                            tvContent.setMaxLines(Integer.MAX_VALUE);
                            tvContent.requestLayout();
                        } else {
                            tvContentMore.setText("全文");
                            tvContent.setMaxLines(collapseLines);
                            tvContent.requestLayout();
                        }
                    }
                });
                // Max lines is reset to unlimited before the new text is set, so the pre-draw
                // check measures the full line count and not a previous collapse.
                tvContent.setMaxLines(Integer.MAX_VALUE);
                tvContent.requestLayout();
                SpannableString spannableString = new SpannableString(info.getContent());
                // Emoji are applied first and URLs linked second; LinkMovementMethod is what makes
                // those links respond to taps.
                spannableString = RichTextUtils.applyFaces(spannableString, activity, tvContent);
                spannableString = RichTextUtils.linkifyUrls(spannableString, activity);
                tvContent.setText(spannableString);
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(tvContent);
                        builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY()).setTag(info)
                                .setItemClickListener(new LikePopupHelper.ItemClickListener() {
                                    @Override
                                    public void onItemClick(int position, LikePopupHelper.PopupItem item, Object tag) {
                                        // Id 1 calls shareText and id 3 calls copyContent, both on
                                        // the post passed as the popup's tag.
                                        switch (item.getId()) {
                                            case 1:
                                                CircleOfFriendAdapter.shareText(activity, (VirtualHomePostInfo) tag);
                                                break;
                                            case 3:
                                                CircleOfFriendAdapter.copyContent(activity, (VirtualHomePostInfo) tag);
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
                tvContent.setVisibility(View.GONE);
                tvContentMore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the input bar and focuses its text field before asking for the keyboard. The reply
     * state is left as callers set it: comment rows set it before calling, and the comment icon
     * does not.
     */
    final void showCommentInput(VirtualHomePostInfo info) {
        bottombar.setVisibility(View.VISIBLE);
        et.setFocusable(true);
        et.requestFocus();
        setInputVisible(true);

    }

    // 自定义返回事件
    @Override
    public void onBackPressed() {
        // While the emoji panel is open, back only closes the input. Otherwise the default
        // handling finishes the activity through finish().
        if (bottombar != null
                && bottombar.getFaceviewVisibility() == View.VISIBLE) {
            setInputVisible(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The emoji and image panels are closed on every call. Hiding also resets replyCommentId to
     * -1, so a later send is a top-level comment.
     */
    public void setInputVisible(boolean isShow) {
        inputBarShown = isShow;
        bottombar.hideFacePanel();
        bottombar.hideImagePanel();
        if (isShow) {
            bottombar.setKeyboardVisible(true);
        } else {
            replyCommentId = -1;
            bottombar.setKeyboardVisible(false);
        }
    }

    /**
     * Request code 5 returns an updated comment for list position pos. Its like count, like flag,
     * replies and num are copied onto the list entry, and the post's comment total is adjusted by
     * the change in num. Example: total 10, old num 2 and new num 5 give 10 - 2 + 5 = 13.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    int position = data.getIntExtra("pos", -1);
                    PostComment postComment = (PostComment) data
                            .getSerializableExtra("comment");
                    int num = data.getIntExtra("num", -1);
                    // The result is applied only for a valid in-range position and a non-null
                    // comment; otherwise nothing is marked as changed.
                    if (position != -1 && postComment != null && list.size() > position) {
                        needSetResult = true;
                        isChanged = true;
                        PostComment tmp = (PostComment) list
                                .get(position);
                        tmp.setLikeCount(postComment.getLikeCount());
                        tmp.setLikeFlag(postComment.isLikeFlag());
                        tmp.setComments(postComment.getComments());
                        // The total and the entry's num are updated only once the post has loaded;
                        // the like and reply fields above are copied either way.
                        if (currentPost != null) {//减去以前的评论数，再加上最新的评论数
                            currentPost.setCommentsNum(currentPost.getCommentsNum()
                                    - tmp.getNum());
                            tmp.setNum(num);
                            currentPost.setCommentsNum(currentPost.getCommentsNum()
                                    + tmp.getNum());
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * When needSetResult was set by onActivityResult, returns the post, its list position (when
     * known), the delete, change and follow flags to the caller with RESULT_OK.
     */
    @Override
    public void finish() {
        if (needSetResult) {
            Intent intent = new Intent();
            if (currentPost != null) {
                intent.putExtra("info", currentPost);
            }
            if (position > -1) {
                intent.putExtra("pos", position);
            }
            intent.putExtra("isDelete", isDeleted);
            intent.putExtra("isChange", isChanged);
            intent.putExtra("isFollow", currentPost.getFollowFlag());
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Reads the required feedId; a missing or non-positive id is logged and the activity finishes
     * before any request is sent. Null extras return early and leave feedId at 0. The account and
     * its id are cached here.
     */
    @Override
    protected void readIntentExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        feedId = extras.getLong("feedId");
        account = AccountManager.getInstance();
        clipboardManager = (ClipboardManager) activity
                .getSystemService(Context.CLIPBOARD_SERVICE);
        myAccountId = account.getAccountId();
        if (feedId <= 0) {
            Logger.info(activity, "参数异常");
            finish();
            return;
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_circle_of_friend_detail;
    }

    /**
     * Only the send button is handled. Sending needs a loaded post and non-blank trimmed text, and
     * the current replyCommentId decides between a comment and a reply.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_send:
                if (currentPost == null) {
                    return;
                }
                String str = et.getText().toString().trim();
                if (StringUtil.isBlank(str)) {
                    Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // An empty image URL and a null resource make a text-only comment.
                    sendComment(replyCommentId, feedId, str, "", null);

                    et.setText("");
                    // The input is cleared and hidden before the server answers. setInputVisible
                    // resets replyCommentId, but sendComment has already captured the old value.
                    setInputVisible(false);

                }
                break;

            default:
                break;
        }
    }

    /**
     * Removes every queued handler message and callback, then resets the shared download task
     * manager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        TasksManager.getInstance().reset();
    }

    /**
     * Download callbacks: start shows a 下载中 (downloading) toast that stays up, and completion
     * shows an auto-dismissing one. Completion and error both remove the task from TasksManager by
     * id, while warn, progress, pause and pending do nothing.
     */
    private FileDownloadLargeFileListener downloadListener = new FileDownloadLargeFileListener() {
        @Override
        protected void warn(BaseDownloadTask task) {

        }

        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
            PopupToast.make(CircleOfFriendDetailAct.this)
                    .setTitle("下载中").setAutoDismiss(false).setIcon(R.drawable.ic_download);

        }

        @Override
        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {

        }

        @Override
        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

        }

        @Override
        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            PopupToast.make(CircleOfFriendDetailAct.this)
                    .setTitle("下载完成").setAutoDismiss(true).setIcon(R.drawable.ic_success);
            TasksManager.getInstance().removeTask(task.getId());
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            TasksManager.getInstance().removeTask(task.getId());
        }
    };

    /**
     * Handles event-bus Intents on the main thread. The title-refresh action sets the post's
     * looker member to status 1. When the event carries a homeId different from feedId, it also
     * sets that member's title, keeping the current title when the extra is empty, and its account
     * id. Events that arrive before the post loads are ignored.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        if (null == intent)
            return;
        String action = intent.getAction();
        if ("HallIMListController_INTENT_REFRESH_TITLE_INFO".equals(action)) {
            if (currentPost == null) {
                return;
            }
            currentPost.getLookerMember().setStatus(1);
            String title = intent.getStringExtra("title");
            long accountId = intent.getLongExtra("homeId", -1);
            if (accountId > -1 && feedId != accountId) {
                title = TextUtils.isEmpty(title) ? currentPost.getLookerMember().getTitle() : title;
                currentPost.getLookerMember().setTitle(title);
                currentPost.getLookerMember().setAccountId(AccountManager.getInstance().getAccountId());
            }
        } else if ("share_suc".equals(action)) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}

/*
 * Video player screen for a home post, built on MediaPlayerActivity, that adds a detail overlay, a
 * comment board, forwarding over IM and a home header. readIntentExtras fills homeId, postInfo and
 * the comment targets from the launch bundle. initViews then builds the overlay and the board,
 * starts the home-info and comment requests and binds the post time; loadComments and bindPostTime
 * dereference postInfo, so it must be non-null by then. The overlay's listener either opens the
 * comment board or starts target selection, and onActivityResult turns the chosen target into a
 * submitted IM message. Comment-count changes travel over eventBus as an Intent, and
 * onEventMainThread applies them to postInfo and refreshes the overlay.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImManager;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.FeedApi;
import com.calnonia.socialconnect.helper.PostHelper;
import com.calnonia.socialconnect.model.PostComment;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.view.CusVideoChatPlayDetailInfoView;
import com.calnonia.socialconnect.view.FaceChatListCommentBoardView;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.IntentUtil;
import com.calnonia.util.KeyboardHeightUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import app.im.send.IMSendManager;
import account.AccountManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceChatVideoPlayerAct extends MediaPlayerActivity {

    /**
     * Overlay that shows the post's details; rebound after comments load and updated from eventBus
     * events.
     */
    private CusVideoChatPlayDetailInfoView playDetailView;
    private long homeId;
    /**
     * Passed with targetCommentId to the board's setTargetComment; both are read from the same
     * bundle key and zeroed after the automatic open in initCommentBoard.
     */
    private long commentId;
    private VirtualHomeInfo homeInfo;
    private VirtualHomePostInfo postInfo;
    protected FaceChatListCommentBoardView commentBoardView;
    private long targetCommentId;
    private long position;
    /**
     * Created in initPlayDetailView and reused by loadComments when it rebinds; initCommentBoard
     * calls it directly, so initPlayDetailView must run first, as initViews does.
     */
    private CusVideoChatPlayDetailInfoView.PlayDetailListener playDetailListener;

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        homeId = bundle.getLong("KEY_HOME_ID");
        postInfo = (VirtualHomePostInfo) bundle.getSerializable("KEY_POST_OBJ");
        commentId = bundle.getLong("KEY_TARGET_COMMENT_ID");
        targetCommentId = bundle.getLong("KEY_TARGET_COMMENT_ID");
        // Overwritten only by a non-zero value; a missing key returns 0 and leaves the field
        // unchanged.
        if (bundle.getLong("postion") != 0) {
            position = bundle.getLong("postion");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_play_for_home_video;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick does nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // result of picking a target to forward the video to
            case 22345:
                // Nothing is forwarded when there is no first media item.
                if (postInfo == null || postInfo.getMediaList().isEmpty()) return;
                // Both ids fall back to -1 when the extras are absent and are passed on unchanged.
                long toId = data.getLongExtra("toAccountId", -1);
                long roomId = data.getLongExtra("roomId", -1);
                // The message is built from the current account and carries the post's first media
                // item; its fileTime is multiplied by 1000, so 12 becomes 12000.
                IM msg = new IM();
                msg.setDate(System.currentTimeMillis());
                msg.setStatus(0);
                msg.setAccountId(AccountManager.getInstance().getAccountId());
                msg.setFromAccount(AccountManager.getInstance().getAccountId());
                msg.setToAccount(toId);
                msg.setImGroupId(roomId);
                msg.setTopicId(0);
                msg.setType(0);
                msg.setFileTime(postInfo.getMediaList().get(0).getFileTime() * 1000L);
                msg.setFileType(5);
                msg.setFilePath(postInfo.getMediaList().get(0).getFilePath());
                msg.setFileImagePath(postInfo.getMediaList().get(0).getFileImagePath());
                msg.setNeedToUpload(false);
                // The conversation thread id is looked up or created before submit so the message
                // carries it.
                long groupId = ImConversationHelper.getOrCreateThreadId(activity, msg, 0);
                msg.setGroupId(groupId);
                IMSendManager.getInstance().submit(activity, 6, msg);
                ToastUtil.show("已转发");
                break;
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        initPlayDetailView(view);
        initCommentBoard(view);
        loadHomeInfo();
        loadComments(null);
        bindPostTime();
        // The comment input follows the keyboard: a negative diff is applied after 100 ms and a
        // non-negative one at once.
        KeyboardHeightUtil.observe(this, new KeyboardHeightUtil.KeyboardListener() {
            @Override
            public void onKeyboardChanged(int softKeyboardHeight, int contentDiff) {
                if (contentDiff < 0) {
                    commentBoardView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            commentBoardView.getInputView().setTranslationY(contentDiff);
                        }
                    }, 100);
                } else {
                    commentBoardView.getInputView().setTranslationY(contentDiff);
                }
            }
        });
    }

    /**
     * Shows the post's creation time as relative text; needs a non-null postInfo.
     */
    private void bindPostTime() {
        TextView textView = (TextView) findViewById(R.id.post_time);
        textView.setText(DateUtil.formatTimeAgoMillis(postInfo.getCtime()));
    }

    /**
     * Clears the center frame, creates the shared listener and inserts the overlay at child index
     * 2 of sample_root, with the inflated title view inside it.
     */
    private void initPlayDetailView(View v) {
        ViewGroup mainBox = findViewById(R.id.center_content_frame);
        mainBox.removeAllViews();
        View videoChatTitleView = LayoutInflater.from(this).inflate(R.layout.layout_video_player_page_title_for_home_video, null);
        playDetailListener = new CusVideoChatPlayDetailInfoView.PlayDetailListener() {
            @Override
            public void onTransmitClick() {
                // A homeId of 0 blocks forwarding and only shows a toast.
                if (homeId == 0) {
                    ToastUtil.show("上传中，不能点击");
                    return;
                }
                // The IM manager is reset and switched to transmit mode before the message is
                // queued; the chosen target comes back through onActivityResult with request code
                // 22345.
                ImManager.getInstance().reset();
                ImManager.getInstance().setTransmitMode(true);
                IM msg = new IM();
                msg.setFileTime(postInfo.getMediaList().get(0).getFileTime() * 1000L);
                msg.setFileType(5);
                msg.setFilePath(postInfo.getMediaList().get(0).getFilePath());
                msg.setFileImagePath(postInfo.getMediaList().get(0).getFileImagePath());
                ImManager.getInstance().addTransmitMessage(msg);
                Intent intent = new Intent(activity,
                        SelectTransmitTargetAct.class);
                IntentUtil.startActivityForResult(activity, intent,
                        22345);
            }

            @Override
            public void onCommentClick() {
                // Without postInfo the comments are loaded first and the board opens in the
                // success callback; otherwise it opens at once. Both branches set up the board the
                // same way.
                if (postInfo == null) {
                    loadComments(new LoadCallback() {
                        @Override
                        public void onSuccess() {
                            if (homeId == 0) {
                                ToastUtil.show("上传中，不能点击");
                                return;
                            }
                            commentBoardView.setAppType(10003);
                            commentBoardView.setPostInfo(postInfo, true);
                            commentBoardView.setTargetComment(commentId, targetCommentId);
                            // Every comment-count change is posted on eventBus under the action
                            // that onEventMainThread also handles, keyed by postInfo's home id.
                            commentBoardView.setCommentNumChangeListener(new FaceChatListCommentBoardView.CommentNumListener() {
                                @Override
                                public void onCommentNumChanged(long postId, int commentNum) {
                                    Intent _intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                                    _intent.putExtra("KEY_HOME_ID", postInfo.getHomeId());
                                    _intent.putExtra("KEY_POST_ID", postId);
                                    _intent.putExtra("KEY_POST_COMMENT_NUM", commentNum);
                                    eventBus.post(_intent);
                                }
                            });

                            commentBoardView.show();
                        }

                        @Override
                        public void onFailure() {
                            ToastUtil.show("评论加载失败");
                        }
                    });
                } else {
                    if (homeId == 0) {
                        ToastUtil.show("上传中，不能点击");
                        return;
                    }
                    commentBoardView.setAppType(10003);
                    commentBoardView.setPostInfo(postInfo, true);
                    commentBoardView.setTargetComment(commentId, targetCommentId);
                    commentBoardView.setCommentNumChangeListener(new FaceChatListCommentBoardView.CommentNumListener() {
                        @Override
                        public void onCommentNumChanged(long postId, int commentNum) {
                            Intent _intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                            _intent.putExtra("KEY_HOME_ID", postInfo.getHomeId());
                            _intent.putExtra("KEY_POST_ID", postId);
                            _intent.putExtra("KEY_POST_COMMENT_NUM", commentNum);
                            eventBus.post(_intent);
                        }
                    });

                    commentBoardView.show();
                }
            }
        };
        playDetailView = new CusVideoChatPlayDetailInfoView(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 40 dp bottom margin is converted to pixels for the device density.
        params.bottomMargin = DensityUtil.dp2px(activity, 40.0F);
        playDetailView.setLayoutParams(params);
        ((ViewGroup) findViewById(R.id.sample_root)).addView(playDetailView, 2);
        playDetailView.addView(videoChatTitleView);
        playDetailView.bindData(postInfo, playDetailListener);
    }

    @Override
    public void onBackPressed() {
        // With a board present, the back press is passed on only when canExit returns true;
        // otherwise it is consumed.
        if (commentBoardView != null) {
            if (commentBoardView.canExit()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs before loadHomeInfo in initViews, so setHomeInfo receives the field's value at that
     * moment.
     */
    private void initCommentBoard(View v) {
        commentBoardView = new FaceChatListCommentBoardView(activity);
        commentBoardView.setHomeInfo(homeInfo);
        ((ViewGroup) v.findViewById(R.id.activity_play)).addView(commentBoardView);
        // A launch that names a target comment opens the board once; zeroing the ids afterwards
        // keeps later opens from passing the same target again.
        if (targetCommentId > 0 && postInfo != null) {
            playDetailListener.onCommentClick();
            targetCommentId = 0;
            commentId = 0;
        }
    }

    /**
     * A homeId of 0 skips the request and binds the header with the current homeInfo; both the
     * success and the failure callback also bind it.
     */
    private void loadHomeInfo() {
        if (homeId == 0) {
            bindHomeInfo();
            return;
        }
        PostHelper.requestHomeInfo(homeId, new ImCallback() {
            @Override
            public void onFailure(Object tag, String errCode) {
                bindHomeInfo();
            }

            @Override
            public void onSuccess(Object tag, JSONObject jsonObject) {
                homeInfo = new VirtualHomeInfo(jsonObject);
                bindHomeInfo();
            }
        });
    }

    /**
     * Requests the post's comments, turns each entry of the list array into a PostComment, stores
     * the list on postInfo and rebinds the overlay. A missing or empty array stores an empty list.
     * With a callback the outcome goes to it; without one, errors show a toast.
     */
    private void loadComments(LoadCallback loadCallback) {
        FeedApi.getCommentList(postInfo.getId(), 10003, 1, null, new ImCallback() {
            @Override
            public void onFailure(Object tag, String errCode) {
                if (loadCallback != null) {
                    loadCallback.onFailure();
                } else {
                    ToastUtil.show(errCode);
                }
            }

            @Override
            public void onSuccess(Object tag, JSONObject jsonObject) {
                try {
                    ArrayList<PostComment> commentList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject mjsonObject = jsonArray.getJSONObject(i);
                            commentList.add(new PostComment(mjsonObject));
                        }
                    }
                    postInfo.setAllCommentList(commentList);
                    playDetailView.bindData(postInfo, playDetailListener);
                    if (loadCallback != null) loadCallback.onSuccess();
                } catch (Exception e) {
                    if (loadCallback != null) {
                        loadCallback.onFailure();
                    } else {
                        ToastUtil.show("评论加载失败");
                    }
                }
            }
        });
    }

    /**
     * The fans line is hidden in every case, even after its text is set; without homeInfo the
     * title and the back button are hidden too.
     */
    private void bindHomeInfo() {
        TextView title = (TextView) findViewById(R.id.home_title);
        TextView fans = (TextView) findViewById(R.id.home_fans);
        fans.setVisibility(View.GONE);
        View backVideoBtn = findViewById(R.id.back_video_chat);
        backVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (homeInfo == null) {
            title.setVisibility(View.GONE);
            fans.setVisibility(View.GONE);
            backVideoBtn.setVisibility(View.GONE);
            return;
        }
        title.setText(homeInfo.getName());
        fans.setText(StringUtil.formatWan(homeInfo.getNewFollowerNum()) + "粉丝");
    }

    /**
     * Lets onCommentClick open the board only after the comments have loaded.
     */
    private interface LoadCallback {
        void onSuccess();

        void onFailure();
    }

    @Override
    public void registerEvents() {
        eventBus.register(this);
    }

    @Override
    public void unregisterEvents() {
        eventBus.unregister(this);
    }

    /**
     * Applies only events for this homeId and this post. A missing extra defaults to -1, and each
     * non-negative value overwrites its field. For example, praiseFlag 0 clears the like flag and
     * sets like type 0, while praiseFlag 2 sets the flag and type 2. The overlay is then
     * refreshed.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent == null) return;
        if ("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG".equals(intent.getAction())) {
            int commentNum = intent.getIntExtra("KEY_POST_COMMENT_NUM", -1);
            int praiseFlag = intent.getIntExtra("KEY_POST_PRAISE_FLAG", -1);
            int praiseCount = intent.getIntExtra("KEY_POST_PRAISE_COUNT", -1);
            long postId = intent.getLongExtra("KEY_POST_ID", -1);
            long mHomeId = intent.getLongExtra("KEY_HOME_ID", -1);
            int essenceState = intent.getIntExtra("KEY_ESSENCE_STATE", -1);
            // An event without KEY_HOME_ID gets -1 and is dropped unless homeId is -1.
            if (mHomeId != homeId) return;
            if (postId > 0 && postInfo.getId() == postId) {
                if (commentNum >= 0) {
                    postInfo.setCommentsNum(commentNum);
                }
                if (praiseFlag >= 0) {
                    postInfo.setLikeFlag(praiseFlag > 0);
                    postInfo.setLikeType(praiseFlag);
                }
                if (praiseCount >= 0) {
                    postInfo.setLikeCount(praiseCount);
                }
                if (essenceState >= 0) {
                    postInfo.setEssenceStatus(essenceState);
                }
                playDetailView.updateInfo(postInfo);
            }
        }
    }
}

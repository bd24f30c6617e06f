/*
 * Shows one account's face-chat video posts in a pull-to-refresh list and runs per-post actions
 * such as collect, comment, like, share, forward, download, delete and essence marking. loadPosts
 * fetches pages through FeedApi, parsePostList turns them into postList entries and
 * bindAdapterListeners displays them, with lastIds as the paging cursor. onPostChildClick records
 * the tapped post in selectedPost, homeInfo and currentHomeId before dispatching, and later
 * callbacks read those fields. Like changes are posted as Intents on eventBus and handled in
 * onEventMainThread, which patches selectedPost and refreshes the adapter. Helper classes in this
 * package reach the package-private fields directly.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.GroupVideoPersonAdapter;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.FeedApi;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.view.FaceChatListCommentBoardView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import account.AccountManager;
import analytics.Analytics;
import app.constants.AppUrls;
import app.im.send.IMSendManager;
import app.share.ShareMenuDialog;
import app.unreadbadge.CollectManager;
import http.HttpCallback;
import logging.Logger;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupVideoPersonListAct extends AbsBaseActivity {
    /**
     * Holds the post last touched by a child click or long-press. onEventMainThread applies
     * comment, like and essence updates only to this object.
     */
    private VirtualHomePostInfo selectedPost;
    private ImageView likeImage;
    /**
     * Paging cursor. When blank, the next loadPosts replaces postList; when it holds the
     * comma-joined id list built in onLoadMore, the next load appends.
     */
    private String lastIds;
    /**
     * Package-private so DeleteCallback can remove a deleted post. The adapter is constructed with
     * this list.
     */
    ArrayList<VirtualHomePostInfo> postList = new ArrayList<>();
    private Topbar topbar;

    /**
     * Account whose posts are listed. readIntentExtras closes the screen when it is not positive,
     * and it also decides whether the topbar menu is shown.
     */
    protected long showAccountId;
    private long selfAccountId;
    private RelativeLayout rootLayout;
    private GroupVideoPersonAdapter adapter;
    private RecyclerView recyclerView;
    ShareContent shareContent;
    private SpringView springView;
    private boolean loading = false;
    private int pageSize = 20;
    private String localVideoPath;
    /**
     * Target file of the current download. DownloadCallback sets it before DownloadThread starts,
     * and downloadHandler reads it for the media scan and the toast.
     */
    String savedVideoPath;
    private View emptyView;
    protected FaceChatListCommentBoardView commentBoard;
    private View commentInputView;
    private long lastClickTime = 0L;
    private ShareMenuDialog shareDialog;
    /**
     * These five ints are recomputed on each share-menu open and passed straight to
     * ShareMenuDialog. essenceFlag takes 0, 1 or 2, shareMode 1 or 2, and the others 0 or 1.
     */
    private int canDelete;
    private int senderIsOther;
    private int shareFlagOne;
    private int shareMode;
    private int essenceFlag;
    /**
     * Holds at most one pending popup, since postPopupDelayed clears it before posting.
     */
    protected Handler popupHandler = new Handler();
    private VirtualHomeInfo homeInfo;
    /**
     * Home id of the post last touched, read by PopupActionListener to bind logos and open user
     * homes.
     */
    long currentHomeId;
    private long groupId;
    /**
     * Post chosen in the share menu, kept so forwardToTarget can send it, including after
     * SelectTransmitTargetAct returns.
     */
    private VirtualHomePostInfo pendingForwardPost;
    /**
     * Filled with the single post from the share menu just before sendVideoIms turns it into
     * queued IMs.
     */
    private ArrayList<VirtualHomePostInfo> selectedPosts = new ArrayList<>();
    private boolean extendedShareMode = false;

    /**
     * Bound to the looper of the thread that builds the activity. Besides DownloadThread's result,
     * it also runs the 3-second retries queued by DownloadCallback and ShareFileCallback.
     */
    protected Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10001) {
                dismissTipDialogSafely();
                // DownloadThread boxed the result into msg.obj, and a positive value counts as
                // success.
                int result = (Integer) msg.obj;
                if (result > 0) {
                    // The media-scanner broadcast registers the saved file so other apps can list
                    // it.
                    Intent imageIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    imageIntent.setData(Uri.fromFile(new File(savedVideoPath)));
                    sendBroadcast(imageIntent);
                    Toast.makeText(activity, "视频保存于" + savedVideoPath, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Collect state is keyed by the file path of the first media item only. A post with no media
     * toasts a failure and does nothing else. Collecting sends the post's aid and that one item,
     * and both success paths refresh the adapter so rows re-bind.
     */
    private void toggleCollect(VirtualHomePostInfo post, boolean addOnly) {
        ArrayList<MediaResource> arrayList = new ArrayList<>();
        if (post.getMediaList() != null && post.getMediaList().size() > 0) {
            arrayList.add(post.getMediaList().get(0));
        }
        if (arrayList.isEmpty()) {
            Logger.toast("收藏失败");
            return;
        }
        // If the item is not yet collected, it is always collected, whatever addOnly is. Uncollecting
        // happens only when it is already collected and addOnly is false, so passing true makes the call
        // add-only.
        if (!CollectManager.getInstance().isCollected(this.activity, arrayList.get(0).getFilePath())) {
            CollectManager.getInstance().collect(this.activity, post.getAid(), 4, "", arrayList, new CollectManager.CollectCallback() {
                @Override
                public void onSuccess() {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure() {
                }
            });
        } else if (!addOnly) {
            CollectManager.getInstance().cancelCollect(this.activity, arrayList.get(0).getFilePath(), new CollectManager.CollectCallback() {
                @Override
                public void onSuccess() {
                    Logger.toast("取消收藏成功");
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure() {
                    Logger.toast("取消收藏失败");
                }
            });
        }
    }

    /**
     * Sender account of the post being downloaded, set just before downloadVideo.
     * RetryDownloadRunnable reads it again on each retry.
     */
    long forwardAccountId;

    /**
     * Handles two actions. The list-update action only refreshes the adapter. The count-and-flag
     * action reads extras that default to -1, and applies each one only when it is 0 or more and
     * the post id matches selectedPost. A sender may therefore update just part of the state:
     * unlikePost sends a count and flag 0 but no comment number, which leaves commentsNum
     * unchanged.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent == null)
            return;
        if ("GroupFaceChatVideoListFragment_INTENT_UPDATE_LIST".equals(intent.getAction())) {
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
        if ("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG".equals(intent.getAction())) {
            int commentNum = intent.getIntExtra("KEY_POST_COMMENT_NUM", -1);
            int praiseFlag = intent.getIntExtra("KEY_POST_PRAISE_FLAG", -1);//此flag为type类型值
            int praiseCount = intent.getIntExtra("KEY_POST_PRAISE_COUNT", -1);
            long postId = intent.getLongExtra("KEY_POST_ID", -1);
            long homeId = intent.getLongExtra("KEY_HOME_ID", -1);
            int essenceState = intent.getIntExtra("KEY_ESSENCE_STATE", -1);
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }

            if (postId > 0 && selectedPost != null && selectedPost.getId() == postId) {
                if (commentNum >= 0) {
                    selectedPost.setCommentsNum(commentNum);
                }
                if (praiseFlag >= 0) {
                    // Any flag above 0 counts as liked and is also kept as the like type. Flag 3
                    // gives likeFlag true and likeType 3; flag 0 gives false and 0.
                    boolean likePraise = (praiseFlag > 0);
                    selectedPost.setLikeFlag(likePraise);
                    selectedPost.setLikeType(praiseFlag);
                }
                if (praiseCount >= 0) {
                    selectedPost.setLikeCount(praiseCount);
                }
                if (essenceState >= 0) {
                    selectedPost.setEssenceStatus(essenceState);
                }
            }
        }
    }


    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_video_person_list;
    }

    /**
     * Returns 1 here. PopupActionListener passes it to bindPersonLogo and uses it to choose how a
     * user home is opened.
     */
    protected int getContactType() {
        return 1;
    }

    @Override
    public void initLayout() {
        // Registers for the Intents handled in onEventMainThread; onReleased unregisters.
        eventBus.register(this);
    }

    /**
     * Order matters. initCommentBoard must run before the keyboard listener can fire, since that
     * listener uses commentInputView. The first loadPosts runs only after the adapter and the pull
     * listener exist.
     */
    @Override
    protected void initViews(View parentView) {
        this.topbar = (Topbar) findView(R.id.topbar);
        this.recyclerView = (RecyclerView) findView(R.id.recyclerView);
        this.springView = (SpringView) findView(R.id.swipeRefreshLayout);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        this.emptyView = findViewById(R.id.view_empty);
        this.topbar.setVisibility(View.VISIBLE);
        // The right-hand menu slot is shown only on the viewer's own list, and onRightClick checks
        // the account again before opening VideoChatMessageListAct.
        if (this.showAccountId == AccountManager.getInstance().getAccountId()) {
            this.topbar.setVisibilities(true, false, true);
            this.topbar.setSlotIcon(R.drawable.top_point_menu, 4);
        } else {
            this.topbar.setVisibilities(true, false, false);
        }
        this.topbar.setTitle("脸聊视频");
        this.topbar.getLine().setVisibility(View.VISIBLE);
        this.topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                if (showAccountId == AccountManager.getInstance().getAccountId()) {
                    Intent intent = new Intent(activity, VideoChatMessageListAct.class);
                    intent.putExtra("KEY_HOME_PRIVACY", 6);
                    intent.putExtra("KEY_FEED_MTYPE", 1);
                    startActivity(intent);
                }
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
        bindAdapterListeners();
        initCommentBoard(parentView);

        KeyboardUtil.attachKeyboardListener(this.activity, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardHeightChanged(int visibleHeight, int keyboardHeight) {
                // Resets the input view's translation after 100 ms when keyboardHeight is
                // negative, otherwise right away, and stamps lastClickTime.
                commentInputView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (System.currentTimeMillis() - lastClickTime < 200) {
                            commentInputView.setTranslationY(0);
                        } else {
                            commentInputView.setTranslationY(0);
                        }
                        lastClickTime = System.currentTimeMillis();
                    }
                }, keyboardHeight < 0 ? 100 : 0);
            }
        });
        this.springView.setType(SpringView.Type.FOLLOW);
        this.springView.setGive(SpringView.Give.BOTH);
        this.springView.setHeader(new SpringHeader(this.activity));
        this.springView.setFooter(new SpringFooter(this.activity));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The cast relies on RecyclerView's default animator, DefaultItemAnimator, being a
        // SimpleItemAnimator.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // 取消局部刷新缩圈效果
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        this.springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // Clearing the cursor makes loadPosts replace the list instead of appending.
                lastIds = "";
                loadPosts();
            }

            @Override
            public void onLoadMore() {
                // Ids are prepended, so for posts 5, 8 and 9 the string grows "5," then "8,5,"
                // then "9,8,5," before StringUtil.removeTrailingComma runs. With an empty list,
                // lastIds keeps its previous value.
                if (postList != null && postList.size() > 0) {
                    lastIds = "";
                    for (int i = 0; i < postList.size(); i++) {
                        lastIds = postList.get(i).getId() + "," + lastIds;
                    }
                    lastIds = StringUtil.removeTrailingComma(lastIds);
                }
                loadPosts();
            }
        });

        // The first page loads as soon as the views are set up.
        hideLoading();
        loadPosts();
    }

    private void initCommentBoard(View parentView) {
        // The board is added on top of the root layout and takes the homeInfo held at this moment.
        // It also supplies the input view that the keyboard listener moves.
        commentBoard = new FaceChatListCommentBoardView(this.activity);
        commentBoard.setHomeInfo(homeInfo);
        ViewGroup root = ((ViewGroup) parentView.findViewById(R.id.root));
        root.addView(commentBoard);
        commentBoard.setBlankViewHeightOffset(DensityUtil.dpToPx(this.activity, 0.0F));
        commentInputView = commentBoard.getInputView();
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    /**
     * Returns {x, y, radius} in screen pixels. With no anchor, it uses the last recorded touch
     * point plus the status bar height, with a 20 dp radius. With an anchor, it uses the view's
     * centre and a radius of 8 dp plus half the view's height: a 60x40 px view at (100, 400) gives
     * (130, 420) and 8 dp + 20 px.
     */
    public static float[] getAnchorPosition(View targetAnchor) {
        float[] attachPosition = new float[3];
        if (targetAnchor == null) {
            //无锚点时按最近一次触摸位置定位
            attachPosition[0] = RecordTouchEventRelativeLayout.getRawX();
            attachPosition[1] = RecordTouchEventRelativeLayout.getRawY() + KeyboardUtil2.getStatusBarHeight(AccountManager.getInstance());
            attachPosition[2] = DensityUtil.dpToPx(AccountManager.getInstance(), 20.0F);
        } else {
            int[] anchorLoc = new int[2];
            targetAnchor.getLocationOnScreen(anchorLoc);

            int viewCenterX = anchorLoc[0] + targetAnchor.getWidth() / 2;
            int viewCenterY = anchorLoc[1] + targetAnchor.getHeight() / 2;

            attachPosition[0] = viewCenterX;
            attachPosition[1] = viewCenterY;
            attachPosition[2] = DensityUtil.dpToPx(AccountManager.getInstance(), 8.0F) + targetAnchor.getHeight() / 2;
        }

        return attachPosition;
    }

    /**
     * Asks the server for the video file. The URL is also handed to DownloadCallback, so a code-2
     * reply can repeat the same request.
     */
    final void downloadVideo(long forwardAccountId, long groupId, String videoUrl) {
        ContactHelper.requestVideoFile(videoUrl, forwardAccountId, groupId, 0, new DownloadCallback(this, groupId, videoUrl));
    }

    /**
     * Requests the first media file for sharing under the current account with group 0.
     * ShareFileCallback later runs the given runnable.
     */
    final void shareVideoFile(VirtualHomePostInfo post, Runnable runnable) {
        ContactHelper.requestVideoFile(post.getMediaList().get(0).getFilePath(), GroupApplication.getInstance().getAccountId(), 0L, 0, new ShareFileCallback(this, runnable, post));
    }

    /**
     * Creates the video directory if missing and names the file after the current time in
     * milliseconds with .mp4 appended. Each call therefore returns a new path unless two calls
     * fall in the same millisecond.
     */
    final String createVideoFilePath() {
        String videoDir = StoragePaths.getYbDirFor("VIDEO") + File.separator;
        File videoFile = new File(videoDir);
        if (!videoFile.exists()) {
            videoFile.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".mp4";
        String downloadedVideoPath = videoDir + fileName;
        return downloadedVideoPath;
    }

    /**
     * Turns each selected post with media into a file-type-5 IM carrying the sender's name and
     * logo, and queues it in ImSelectionManager before SelectTransmitTargetAct opens. Local ids
     * count up from 0, and fileTime is scaled by 1000, so 15 becomes 15000.
     */
    private void sendVideoIms() {
        long localImId = 0L;
        for (int i = 0; i < selectedPosts.size(); i++) {
            VirtualHomePostInfo postInfo = selectedPosts.get(i);
            MediaResource videoResource = postInfo.getMediaList().isEmpty() ? null : postInfo.getMediaList().get(0);
            if (videoResource != null) {
                IM forwardIm = new IM();
                forwardIm.setFromFaceChat(true);
                forwardIm.setFromAccount(postInfo.getAid());
                forwardIm.setFromAccountName(postInfo.getSender().getRealName());
                forwardIm.setFromAccountLogo(postInfo.getSender().getLogo());
                forwardIm.setFileType(5);
                forwardIm.setFilePath(videoResource.getFilePath());
                forwardIm.setFileImagePath(videoResource.getFileImagePath());
                forwardIm.setFileTime(videoResource.getFileTime() * 1000L);
                forwardIm.setId(localImId++);
                ImSelectionManager.getInstance().addMessage(forwardIm);
            }
        }
    }

    /**
     * Builds the adapter on postList and attaches it to the RecyclerView. It is called only from
     * bindAdapterListeners, when no adapter exists yet.
     */
    private void initAdapter() {
        adapter = new GroupVideoPersonAdapter(activity, postList);
        this.recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        this.adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (!activity.hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
                    activity.requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                    ToastUtil.showShort("需要读取本地相册权限");
                    return;
                }
                ArrayList<VirtualHomePostInfo> posts = new ArrayList<>();
                posts.addAll(postList);
                playVideo(posts.get(position), posts.get(position).getMediaList().get(0), false, position);
            }
        });
    }

    /**
     * Runs at start-up and after each successful loadPosts reply. The first call creates the
     * adapter and later calls refresh it; the listeners are registered again each time.
     */
    private void bindAdapterListeners() {
        if (this.adapter == null) {
            initAdapter();
        } else {
            this.adapter.notifyDataSetChanged();
        }
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position < 0 || position > postList.size()) {
                    return;
                }
                VirtualHomePostInfo post = postList.get(position);
            }
        });

        // Child taps on any row go to onPostChildClick, which switches on the tapped view's id.
        this.adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                onPostChildClick(GroupVideoPersonListAct.this.adapter, view, position);
            }
        });

        this.adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Long-press selects the post and opens the praise popup at the pressed row's like
                // icon. If that view is null, getAnchorPosition falls back to the last touch point.
                selectedPost = postList.get(position);
                currentHomeId = selectedPost.getHomeId();
                final VirtualHomePostInfo post = selectedPost;

                // Posts with id 0 get no popup. The listener returns false on both paths.
                if (post.getId() == 0) {
                    return false;
                }
                showPostMenu(GroupVideoPersonListAct.this.adapter.getViewByPosition(recyclerView, position, R.id.likeImg), post);
                return false;
            }
        });
    }

    private void onPostChildClick(GroupVideoPersonAdapter adapter, View btn, int position) {
        // selectedPost, homeInfo and currentHomeId are set before the switch because the menu,
        // comment and popup callbacks read them later. Home privacy 6 is looked up through
        // PrivateQuanController and any other through HomeRefController, so homeInfo may end up
        // null. Every branch except video_view returns before its main action for a post with id
        // 0.
        final VirtualHomePostInfo post = this.postList.get(position);
        this.selectedPost = post;
        if (this.selectedPost.getHomePrivacy() == 6) {
            this.homeInfo = PrivateQuanController.getInstance().findHome(this.selectedPost.getHomeId());
        } else {
            this.homeInfo = HomeRefController.getInstance().getHome(this.selectedPost.getHomeId());
        }
        this.currentHomeId = this.selectedPost.getHomeId();
        switch (btn.getId()) {
            case R.id.collect_frame:
                if (post.getId() == 0) {
                    return;
                }
                toggleCollect(post, false);
                break;
            case R.id.comment_frame:
                this.commentBoard.bindPost(post, true);
                if (post.getId() == 0) {
                    return;
                }
                if (this.commentBoard == null) {
                    return;
                }
                this.commentBoard.setAppType(10003);
                this.commentBoard.bindPost(post, true);
                // Comment-count changes are posted on EventBus.getDefault() as the same
                // count-and-flag Intent that onEventMainThread reads.
                this.commentBoard.setCommentNumChangeListener(new FaceChatListCommentBoardView.CommentNumChangeListener() {
                    @Override
                    public void onCommentNumChanged(long postId, int commentNum) {
                        Intent intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                        intent.putExtra("KEY_HOME_ID", post.getHomeId());
                        intent.putExtra("KEY_POST_ID", postId);
                        intent.putExtra("KEY_POST_COMMENT_NUM", commentNum);
                        EventBus.getDefault().post(intent);
                    }
                });
                this.commentBoard.showBoard();
                break;
            case R.id.like_frame:
                // The row's like icon is kept in likeImage and passed to toggleLike.
                this.likeImage = (ImageView) this.adapter.getViewByPosition(this.recyclerView, position, R.id.likeImg);
                if (post.getId() == 0) {
                    return;
                }
                toggleLike(this.likeImage, post);
                break;
            case R.id.multi_menu_frame:
                if (post.getId() == 0) {
                    return;
                }
                boolean senderIsOther = post.getSender().getAccountId() != AccountManager.getInstance().getAccountId();
                //判断含义：是否为管理者
                boolean isAboveManager = this.homeInfo != null && this.homeInfo.isAboveManager();
                // The viewer's own posts can always be deleted; another sender's post can be
                // deleted only when homeInfo exists and isCreator() is true.
                boolean canDelete = (post.getSender().getAccountId() != AccountManager.getInstance().getAccountId()) ? (this.homeInfo != null && this.homeInfo.isCreator()) : true;
                this.senderIsOther = senderIsOther ? 1 : 0;
                this.shareFlagOne = 1;
                this.shareMode = 1;
                if (this.extendedShareMode) {
                    this.shareMode = 2;
                }
                // essenceFlag is 1 for managers and 0 otherwise, then becomes 2 whenever the post
                // is already essence, whatever the role.
                this.essenceFlag = isAboveManager ? 1 : 0;
                if (post.getEssenceStatus() == 1) {
                    this.essenceFlag = 2;
                }
                this.canDelete = canDelete ? 1 : 0;
                this.shareContent = new ShareContent();
                // Without a home name, the share text is generic. Otherwise the title carries the
                // home name and the content carries the sender's nickname in that home, plus the
                // post text when there is any.
                if (this.homeInfo == null || this.homeInfo.getName() == null) {
                    this.shareContent.setTitle("脸聊");
                    this.shareContent.setContent("分享视频");
                } else {
                    this.shareContent.setTitle("友接接-" + this.homeInfo.getName() + "的客厅");
                    if (post.getContent() == null || post.getContent().equals("")) {
                        this.shareContent.setContent("来自 " + post.getSender().getNameConcernQuanNick(post.getHomeId()) + "的脸聊");
                    } else {
                        this.shareContent.setContent("来自 " + post.getSender().getNameConcernQuanNick(post.getHomeId()) + "的脸聊 : " + post.getContent());
                    }
                }
                this.shareContent.setHttpImg(true);
                this.shareContent.setQQOnlyImg(false);
                this.shareContent.setPicUrl(ImageUrlUtil.getFullUrl(post.getMediaList().get(0).getFileImagePath(), AppUrls.currentDomain));
                this.shareContent.setType(82);
                this.shareContent.setFilePath(ImageUrlUtil.getFullUrl(post.getMediaList().get(0).getFilePath(), AppUrls.currentDomain));
                this.shareContent.setFileImagePath(ImageUrlUtil.getFullUrl(post.getMediaList().get(0).getFileImagePath(), AppUrls.currentDomain));
                // Share links append the post id and the home id, so post 42 in home 7 gives
                // videoChatUrl + "42&homeId=7".
                this.shareContent.setUrl(AppUrls.videoChatUrl + post.getId() + "&homeId=" + post.getHomeId());
                this.shareContent.setWxUrl(AppUrls.videoChatUrl + post.getId() + "&homeId=" + post.getHomeId());
                // With no home, or a home id of 0 or less, the dialog gets mode 3 and no essence
                // flag. Otherwise it gets mode 5 for privacy 0, else mode 3, plus essenceFlag.
                if (this.homeInfo == null || this.homeInfo.getId() <= 0) {
                    this.shareDialog = new ShareMenuDialog(activity, "", this.shareContent, 3, 12, this.canDelete, this.senderIsOther, 1, this.shareFlagOne, this.shareMode);
                } else {
                    int newHomeMode = 3;
                    if (this.homeInfo.getPrivacy() == 0) {
                        newHomeMode = 5;
                    }
                    this.shareDialog = new ShareMenuDialog(activity, "", this.shareContent, newHomeMode, 12, this.canDelete, this.senderIsOther, 1, this.shareFlagOne, this.shareMode, this.essenceFlag);
                }
                this.shareDialog.setAnchorView(this.rootLayout, 0);
                // Only a deletable post gets a custom label. For example, the viewer's own post
                // sent 90 s ago reads 撤回视频, and one sent 3 minutes ago reads 清除视频.
                if (this.canDelete == 1) {
                    boolean showWithdraw = post.getSender().getAccountId() == AccountManager.getInstance().getAccountId() && System.currentTimeMillis() - post.getCtime() <= 120000L;//可以显示撤回的情况是本人发表时间2分钟之内
                    String deleteVideoString = showWithdraw ? "撤回视频" : "清除视频";
                    this.shareDialog.setDeleteLabel(deleteVideoString);
                }
                this.shareDialog.setFriendClickListener(new ShareMenuDialog.OnFriendClickListener() {
                    @Override
                    public void onFriendClick(long toAccountId, int destChannel) {
                        pendingForwardPost = post;
                        if (toAccountId == 0) {
                            ImSelectionManager.getInstance().setFilterFileTypes(true);
                            selectedPosts.clear();
                            selectedPosts.add(post);
                            sendVideoIms();
                            Intent intent = new Intent(activity, SelectTransmitTargetAct.class);
                            ActivityLauncher.startActivityForResultWithAnim(activity, intent, 102);
                        } else {
                            forwardToTarget(toAccountId, 0L, -1, destChannel);
                        }
                    }
                });
                this.shareDialog.setActionListener(new ShareMenuDialog.OnActionClickListener() {
                    @Override
                    public void onAction(int actionId) {
                        if (actionId == 1) {//下载
                            //相册权限获取
                            if (!hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
                                requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                                ToastUtil.showShort("需要读写权限");
                                return;
                            }
                            localVideoPath = post.getMediaList().get(0).getFilePath();
                            if (localVideoPath.startsWith("/upload") || localVideoPath.startsWith("http://")) {
                                showWaitDialog();
                                forwardAccountId = post.getAid();
                                downloadVideo(forwardAccountId, groupId, localVideoPath);
                            }
                        } else if (actionId == 2) {//收藏
                            toggleCollect(post, false);
                        } else if (actionId == 3) {//删除或撤回功能合一
                            // The id is passed as a string, which DeleteCallback compares against
                            // each post's id.
                            showDeleteDialog(post.getId() + "", post.getCtime());
                        } else if (actionId == 4) {//加精
                            toggleEssence(post);
                        }
                    }
                });
                this.shareDialog.setShareWayListener(new ShareMenuDialog.OnShareWayListener() {
                    @Override
                    public void onShareWay(int way) {
                        try {
                            // Any exception in this block, such as a post with no media, ends in
                            // the 数据异常 toast.
                            MediaResource restResource = post.getMediaList().get(0);
                            if (way == 0) {
                                //转发
                                SocialActivityLauncher.openContactSelector(activity, 1, null, 101);
                            } else if (way == 1) {
                                //转视频
                                Intent intent = new Intent(activity, PostPublistActivity.class);
                                intent.putExtra("path", post.getMediaList().get(0).getFilePath());
                                intent.putExtra("flag", "22");
                                startActivity(intent);
                            } else if (way == 2) {
                                //系统分享
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                // System share sends the first file's path, with the current
                                // domain added, as plain text through a chooser.
                                shareIntent.putExtra(Intent.EXTRA_TEXT, ImageUrlUtil.addDomain(post.getMediaList().get(0).getFilePath(), AppUrls.currentDomain));
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(Intent.createChooser(shareIntent, "分享"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.toast("数据异常");
                        }
                    }
                });
                this.shareDialog.showAtBottom();
                // The interceptor returns true after starting shareVideoFile. ShareFileCallback
                // runs the deferred share once the server file path is written into shareContent.
                this.shareDialog.setInterceptor(new ShareMenuDialog.OnShareInterceptor() {
                    @Override
                    public boolean onIntercept(Runnable runnable, ShareContent shareContent) {
                        showWaitDialog();
                        shareVideoFile(post, runnable);
                        return true;
                    }
                });
                break;
            case R.id.video_view:
                // video_view reads the first media item before checking the id. An id-0 post opens
                // its local file; any other post goes through playVideo.
                MediaResource resource = post.getMediaList().get(0);
                if (post.getId() == 0) {//进入预览界面
                    String localFilePath = post.getLocalFilePath();
                    SocialActivityLauncher.openFaceChatVideo(activity, ImageUrlUtil.getFileUrl(localFilePath), ImageUrlUtil.getFileUrl(resource.getFileImagePath()), post.getId(), post, false, 0);
                } else {
                    playVideo(post, resource, false, position);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the parsed posts when ok is true, and an empty list after toasting msg when ok is
     * false. After any exception, including a missing data or list, it returns null, and loadPosts
     * then keeps postList unchanged. For {"ok":true,"data":{"list":[{…},{…}]}}, two posts come
     * back.
     */
    private ArrayList<VirtualHomePostInfo> parsePostList(String content) {
        ArrayList<VirtualHomePostInfo> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            boolean isOk = jsonObject.optBoolean("ok");
            String msg = jsonObject.optString("msg");
            if (isOk) {
                JSONArray postArray = jsonObject.optJSONObject("data").optJSONArray("list");
                for (int i = 0; i < postArray.length(); i++) {
                    JSONObject jobj = postArray.optJSONObject(i);
                    VirtualHomePostInfo post = new VirtualHomePostInfo(jobj);
                    list.add(post);
                }
            } else {
                showToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("数据异常");
            list = null;
        }
        return list;
    }

    /**
     * Picks the action word from the post's age: 119 s after sending it is 撤回, and from 120 s on
     * it is 清除. The word labels the dialog and its OK button, and ends DeleteCallback's final
     * toast.
     */
    private void showDeleteDialog(final String targetId, long sendTimeStamp) {
        String type = "撤回";
        if (System.currentTimeMillis() - sendTimeStamp >= 120000L) {
            type = "清除";
        }
        new InputDialog.Builder(activity)
                .setMessage("确定" + type + "视频？")
                .setOkButton(type, new DeleteConfirmListener(this, targetId, type)).create().show();
    }

    /**
     * A null list leaves the empty view untouched.
     */
    private void updateEmptyView() {
        if (postList == null) return;
        if (postList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing unless a pending post with media exists. It builds an IM from the current
     * account to toAccountId or to group grpImId, reusing the post's first file with fileTime
     * scaled by 1000 and upload turned off. setValraLiaIM is set only for privacy 0, and the IM
     * gets a thread id before IMSendManager submits it.
     */
    private void forwardToTarget(long toAccountId, long grpImId, int privacy, int destChannel) {
        if (pendingForwardPost != null && !pendingForwardPost.getMediaList().isEmpty()) {
            IM forwardIm = new IM();
            forwardIm.setDate(System.currentTimeMillis());
            forwardIm.setStatus(0);
            forwardIm.setAccountId(AccountManager.getInstance().getAccountId());
            forwardIm.setFromAccount(AccountManager.getInstance().getAccountId());
            forwardIm.setToAccount(toAccountId);
            forwardIm.setImGroupId(grpImId);
            forwardIm.setShowFlagNew(destChannel);
            forwardIm.setTopicId(0L);
            forwardIm.setType(0);
            forwardIm.setFileTime(pendingForwardPost.getMediaList().get(0).getFileTime() * 1000L);
            forwardIm.setFileType(5);
            forwardIm.setFilePath(pendingForwardPost.getMediaList().get(0).getFilePath());
            forwardIm.setFileImagePath(pendingForwardPost.getMediaList().get(0).getFileImagePath());
            forwardIm.setNeedToUpload(false);
            forwardIm.setValraLiaIM(privacy == 0);
            forwardIm.setGroupId(ImConversationHelper.getOrCreateThreadId(activity, forwardIm, 0));
            IMSendManager.getInstance().submit(activity, 6, forwardIm);
            Logger.toast("已转发");
        }
    }

    private void playVideo(VirtualHomePostInfo post, MediaResource resource, boolean isMp4, int position) {
        Analytics.getInstance().onEvent_Deprecated("clk_concern_item_video");
        // This branch covers a paid post that the viewer has not bought and did not send; it opens
        // the plain media player on the first file.
        if (post.getPrice() > 0 && post.getSeeMp4() > 0 && !post.isBuyFlag() && post.getSender().getAccountId() != AccountManager.getInstance().getAccountId()) {
            String playUrl = ImageUrlUtil.getFullUrl(resource.getFilePath(), AppUrls.currentDomain);
            SocialActivityLauncher.openMediaPlayer(activity, ImageUrlUtil.getFullUrl(playUrl, AppUrls.currentDomain), ImageUrlUtil.getFullUrl(resource.getFileImagePath(), AppUrls.currentDomain), post.getTitle());
        } else {
            String videoUrl;
            // Otherwise the second media file is played when present, else the first.
            if (post.getMediaList().size() > 1) {
                videoUrl = ImageUrlUtil.getFullUrl(post.getMediaList().get(1).getFilePath(), AppUrls.currentDomain);
            } else {
                videoUrl = ImageUrlUtil.getFullUrl(resource.getFilePath(), AppUrls.currentDomain);
            }
            // playablePosts is rebuilt from postList without the id-0 posts before the player
            // opens.
            playablePosts = new ArrayList();
            int firstPagePositon = 0;
            for (int i = 0; i < postList.size(); i++) {
                VirtualHomePostInfo pInfo = postList.get(i);
                if (pInfo.getId() != 0) {
                    playablePosts.add(pInfo);
                } else {
                    if (i <= position) {
                        firstPagePositon++;
                    }
                }
            }
            position = Math.max(0, position - firstPagePositon);
            // Storage permission is checked before opening the player; without it, the permission
            // request is raised and nothing plays.
            if (!((GroupVideoPersonListAct) this.activity).hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
                ((GroupVideoPersonListAct) this.activity).requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                ToastUtil.showShort("需要读取本地相册权限");
                return;
            }
            ArrayList<VirtualHomePostInfo> posts = new ArrayList<>();
            posts.addAll(playablePosts);
            SocialActivityLauncher.openFaceChatVideo(activity, videoUrl, ImageUrlUtil.getFullUrl(resource.getFileImagePath(), AppUrls.currentDomain), post.getHomeId(), post, false, 0);
        }
    }

    /**
     * Requests a page of pageSize posts for showAccountId after the lastIds cursor.
     */
    private void loadPosts() {
        FeedApi.getPersonFeedPage(this.showAccountId, 4, this.pageSize, this.lastIds, new HttpCallback() {
            @Override
            public void onFailure(Object reqContext, HTTPException exception) {
                // Both outcomes first stop the pull animations and close dialogs. On failure,
                // postList is kept and the empty view reflects it.
                springView.onFinishFreshAndLoad();
                dismissTipDialog();
                hideLoading();
                updateEmptyView();
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onSuccess(Object reqContext, String content) {
                springView.onFinishFreshAndLoad();
                dismissTipDialog();
                hideLoading();
                ArrayList<VirtualHomePostInfo> list;
                // A non-empty cursor means load-more, which appends. Otherwise the list is cleared
                // first. If parsing fails, a refresh keeps the current list.
                if (StringUtil.isNotBlank(lastIds)) {
                    list = parsePostList(content);
                    if (list != null) {
                        postList.addAll(list);
                    }
                } else {
                    list = parsePostList(content);
                    if (list != null) {
                        postList.clear();
                        postList.addAll(list);
                    }
                }

                // Creates the adapter on the first reply and refreshes it afterwards.
                bindAdapterListeners();

                updateEmptyView();
            }
        });
    }

    /**
     * The screen cannot work without a positive showAccountId: it toasts and finishes before
     * caching the viewer's own account id.
     */
    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Intent intent = getIntent();
            this.showAccountId = intent.getLongExtra("showAccountId", 0);
        }
        if (this.showAccountId <= 0) {
            Logger.toastIn(this.activity, "无效的联系人");
            finish();
            return;
        }
        this.selfAccountId = AccountManager.getInstance().getAccountId();
    }

    /**
     * Resolves a member for the account and, when there is a home id, the home too. A positive
     * homeId uses the HomeRefController copy when its id matches, else PrivateQuanController; a
     * homeId of 0 or below searches the friend map, then the wider contact map. The viewer's own
     * account shows the account logo, a resolved member shows the contact logo, and anything else
     * falls back to logoUrl. The role cover is added only when both home and member were found.
     */
    public void bindPersonLogo(CusPersonLogoView logo, long homeId, long accountId, int contactType, String logoUrl) {
        if (logo == null) {
            return;
        }
        VirtualHomeMember member = null;
        VirtualHomeInfo home = null;
        if (homeId > 0) {
            home = HomeRefController.getInstance().getHome(homeId);
            if (home != null && home.getId() == homeId) {
                member = PrivateQuanController.getInstance().findMember(home, accountId);
            } else {
                member = PrivateQuanController.getInstance().findMemberInHome(homeId, accountId);
                home = PrivateQuanController.getInstance().findHome(homeId);
            }
        } else {
            CloudContact friend = (CloudContact) CloudContactHelper.getFriendMap(this.activity).get(accountId);
            if (friend != null) {
                member = new VirtualHomeMember();
                member.setProfileSimple(friend);
            } else {
                CloudContact allFriend = (CloudContact) CloudContactHelper.getCloudContactMap(this.activity).get(accountId);
                if (allFriend != null) {
                    member = new VirtualHomeMember();
                    member.setProfileSimple(allFriend);
                }
            }
        }
        if (accountId == AccountManager.getInstance().getAccountId()) {
            logo.showLogo(0L, null, AccountManager.getInstance().getLogo());
            if (home != null) {
                if (member != null) {
                    logo.setCoverRole(member.getLogoCoverType(home.getPrivacy(), home.getCreatorAid()));
                }
            }
        } else if (member != null) {
            logo.showContactLogo(member, contactType, homeId == 0);
            if (home != null) {
                if (member != null) {
                    logo.setCoverRole(member.getLogoCoverType(home.getPrivacy(), home.getCreatorAid()));
                }
            }
        } else {
            logo.showLogoInternal(accountId, null, logoUrl, contactType, homeId == 0);
        }
    }

    /**
     * Closes any open praise popup, then likes with type 1 or unlikes, based on likeFlag. The post
     * is not changed here; the updates arrive through onEventMainThread.
     */
    public void toggleLike(View v, final VirtualHomePostInfo p) {
        PraiseHelper.dismissPopup();
        if (!p.isLikeFlag()) {
            likePost(v, p, 1);
        } else {
            unlikePost(p);
        }
    }

    /**
     * On success, the count grows by one only if the post was not liked yet, and type becomes the
     * new flag. A post with 4 likes and no like from the viewer goes to 5, while changing an
     * existing like's type from the popup keeps 4.
     */
    protected void likePost(View v, VirtualHomePostInfo p, int type) {
        FeedApi.likeFeed(p.getId(), type, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(Object tag, JSONObject result) {
                dismissTipDialog();
                boolean praise = !p.isLikeFlag();
                Intent intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                int rawPraiseCount = p.getLikeCount();
                int praiseCount = rawPraiseCount + (praise ? 1 : 0);
                intent.putExtra("KEY_HOME_ID", p.getHomeId());
                intent.putExtra("KEY_POST_ID", p.getId());
                intent.putExtra("KEY_POST_PRAISE_COUNT", praiseCount);
                intent.putExtra("KEY_POST_PRAISE_FLAG", type);
                eventBus.post(intent);
            }
        });
    }

    /**
     * The count drops by one with a floor of 0, and flag 0 marks the post as not liked.
     */
    protected void unlikePost(VirtualHomePostInfo p) {
        FeedApi.unlikeFeed(p.getId(), new ImRequest.ImCallback() {

            @Override
            public void onFailure(Object tag, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(Object tag, JSONObject result) {
                Intent intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                int rawPraiseCount = p.getLikeCount();
                int praiseCount = Math.max(0, rawPraiseCount - 1);
                intent.putExtra("KEY_HOME_ID", p.getHomeId());
                intent.putExtra("KEY_POST_ID", p.getId());
                intent.putExtra("KEY_POST_PRAISE_COUNT", praiseCount);
                intent.putExtra("KEY_POST_PRAISE_FLAG", 0);
                eventBus.post(intent);
            }
        });
    }

    /**
     * Closes any open popup and shows the praise popup at once, preselecting the post's current
     * like type.
     */
    public void showPostMenu(View anchor, VirtualHomePostInfo post) {
        PraiseHelper.dismissPopup();
        showPopupAt(anchor, post, post.getLikeType(), 0);
    }

    protected void showPopupAt(View targetAnchor, VirtualHomePostInfo post, int praiseType, long delayMillis) {
        float[] attachPosition = getAnchorPosition(targetAnchor);
        postPopupDelayed(targetAnchor, post, praiseType, delayMillis, attachPosition[0], attachPosition[1], (int) attachPosition[2]);
    }

    protected void postPopupDelayed(View targetAnchor, VirtualHomePostInfo post, int praiseType, long delayMillis, float anchorX, float anchorY, int anchorRadius) {
        // Removing all pending callbacks keeps only the newest popup request.
        popupHandler.removeCallbacksAndMessages(null);
        popupHandler.postDelayed(new ShowPopupRunnable(this, targetAnchor, post, praiseType, anchorX, anchorY, anchorRadius), delayMillis);
    }

    private void toggleEssence(VirtualHomePostInfo post) {
        final int newState;
        // Status 0 becomes 1, and any other value becomes 0.
        if (post.getEssenceStatus() == 0) {
            newState = 1;
        } else {
            newState = 0;
        }
        ContactHelper.setEssence(post.getId(), newState, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String error) {
                Logger.toast(error);
            }

            @Override
            public void onSuccess(Object tag, JSONObject result) {
                // After the server accepts, the post is updated in place and the adapter is
                // refreshed before the best-IM list is told.
                post.setEssenceStatus(newState);
                adapter.notifyDataSetChanged();
                if (newState == 1) {
                    Logger.toast("已设置精华");
                    // Tells the best-IM list to add or remove this post. The home id sent is the
                    // post's home.
                    Intent intent = new Intent("GroupBestImListFragment_CREATE_NEW_BEST_IM_FOR_FACE_CHAT");
                    intent.putExtra("feed", post);
                    intent.putExtra("homeId", post.getHomeId());
                    eventBus.post(intent);
                } else {
                    Logger.toast("已取消精华");
                    Intent intent = new Intent("GroupBestImListFragment_CANCEL_TARGET_BEST_IM_SET_POST_ID");
                    intent.putExtra("postId", post.getId());
                    eventBus.post(intent);
                }
            }
        });
    }

    /**
     * Only request 102 with a result Intent forwards pendingForwardPost. Missing extras arrive as
     * -1, and talkChannel as 0.
     */
    @Override//页面结果的返回
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 102 && intent != null) {
            long toAccountId = intent.getLongExtra("toAccountId", -1);
            long roomId = intent.getLongExtra("roomId", -1);
            int privacy = intent.getIntExtra("privacy", -1);
            int talkChannel = intent.getIntExtra("talkChannel", 0);
            forwardToTarget(toAccountId, roomId, privacy, talkChannel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shared by all instances. playVideo replaces it with the posts whose id is not 0 each time a
     * post is played outside the paid branch.
     */
    public static ArrayList playablePosts;

}

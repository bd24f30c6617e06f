/*
 * Shows one post built from a set of chat messages: a header with the poster, text and time, a
 * date-sorted list of the messages, and a bottom bar for comments, praise, share and collect.
 * readIntentExtras supplies postInfo and resolves homeInfo, initViews builds the list and bottom
 * bar from that post, and loadPostDetail then refetches the post and refills the same list in
 * place. Most user actions are not carried out here; they are posted as Intents on eventBus, and
 * onEventMainThread receives count updates, list reloads and finish requests. Shared state is
 * postInfo, imList (the adapter's own data), postCache for posts referenced by messages, and
 * adapter.playingImId paired with the single voicePlayer.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.MyGifMovieView;
import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMConverDetailsAct;
import com.calnonia.plugin.im.IMPictureParentLayout;
import com.calnonia.plugin.im.IMPictureView;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.plugin.im.ImageMessageHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.util.MessageSummaryHelper;
import com.calnonia.socialconnect.view.CusInputBottomBar;
import com.calnonia.socialconnect.view.CusMapViewForBestImList;
import com.calnonia.socialconnect.view.CusRecordSetView;
import com.calnonia.socialconnect.view.CusRecordSetViewForBestImList;
import com.calnonia.socialconnect.view.CusUrlCardView;
import com.calnonia.socialconnect.view.FaceChatListCommentBoardView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import com.calnonia.util.TimeFormatter;
import com.calnonia.util.ViewHelper;

import account.AccountManager;
import app.constants.AppUrls;
import logging.Logger;
import app.chat.media.ImagePreview;
import app.share.ShareMenuDialog;
import app.voice.VoiceRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bottom comment board is one view shared by the post-level buttons and every message row;
 * each caller resets its app type, post and count listener before showing it, so a caller's
 * settings last only until the next one opens it.
 */
public class BestImDetailsAct extends AbsBaseActivity {
    private RecyclerView recyclerView;
    private BestImAdapter adapter;
    private Topbar topbar;
    /**
     * 0 makes readIntentExtras look the home up through HomeRefController.getHome; any other value
     * goes through PrivateQuanController.findHome.
     */
    private int homePrivacy;
    private long homeId;
    private VirtualHomeInfo homeInfo;
    private VirtualHomePostInfo postInfo;
    /**
     * Also the adapter's data list: loadPostDetail clears and refills this same object, so the
     * adapter never has to be given a new list.
     */
    private List imList = new ArrayList();
    /**
     * Posts fetched for messages that point at another post (file type 10), searched by id in
     * findPostInfo and onEventMainThread; entries are only ever added, never removed.
     */
    private ArrayList postCache = new ArrayList();
    /**
     * Screen y of the list's top edge, measured once 500 ms after setup and passed to
     * ImagePreview; until that runs it stays 0.
     */
    private int listTopOnScreen;

    /**
     * Created in initInputBoard and added over the window's decor view in onViewsReady, so
     * initInputBoard must run first.
     */
    protected FaceChatListCommentBoardView commentBoard;

    /**
     * Holds the delayed keyboard request so onBackPressed can cancel it when the board is closed
     * before it fires.
     */
    private Handler inputHandler = new Handler();
    private TextView commentNumView, praiseNumView;
    private ImageView praiseImage;
    /**
     * Posted 200 ms after the write-comment button shows the board; focuses the input bar's edit
     * text and opens the keyboard on the board's input view.
     */
    private Runnable showInputRunnable = new Runnable() {
        @Override
        public void run() {
            ((CusInputBottomBar) commentBoard.getInputView()).getIM_Text_Edit().requestFocus();
            KeyboardUtil2.requestFocusAndShowKeyboard(activity, commentBoard.getInputView());
        }
    };

    /**
     * Wall-clock time of the last keyboard translation update; two updates less than 200 ms apart
     * make initInputBoard reset the translation to 0.
     */
    private long lastKeyboardTime = 0;
    /**
     * A single player for every voice row; when playback completes its listener clears
     * adapter.playingImId so the row animation stops on the next bind.
     */
    private VoiceRecorder voicePlayer;


    @Override
    protected void readIntentExtras(Bundle bundle) {
        // initViews dereferences postInfo and homeInfo, so the bundle must carry postInfo and a
        // homeId the chosen controller can resolve.
        if (bundle != null) {
            homePrivacy = bundle.getInt("homePrivacy");
            homeId = bundle.getLong("homeId");
            postInfo = (VirtualHomePostInfo) bundle.getSerializable("postInfo");

            if (homePrivacy == 0) {
                homeInfo = HomeRefController.getInstance().getHome(homeId);
            } else {
                homeInfo = PrivateQuanController.getInstance().findHome(homeId);
            }
        }
    }

    @Override
    public void initLayout() {
        // Registered here and removed in unregisterEvents; while registered, onEventMainThread
        // receives every Intent posted on the bus, including those this screen posts itself.
        eventBus.register(this);
    }

    @Override
    public void unregisterEvents() {
        eventBus.unregister(this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_best_im_details;
    }

    @Override
    protected void initViews(View view) {
        // The list is shown straight from the intent's post, so no loading state is kept while
        // loadPostDetail runs.
        hideLoading();
        initTopbar();
        initInputBoard(view);
        // The messages are copied into imList, so the sort below reorders only imList and leaves
        // postInfo's own list in its original order.
        imList.addAll(postInfo.getChatImList());
        // 根据消息的时间做排序
        Collections.sort(imList, new Comparator() {
            // Ascending by getDate: dates 30, 10, 20 come out as 10, 20, 30. Equal dates return 0
            // and keep their relative order, since Collections.sort on a List is stable.
            private int compareByDate(IM im, IM im2) {
                if (im.getDate() > im2.getDate()) {
                    return 1;
                } else if (im.getDate() < im2.getDate()) {
                    return -1;
                }
                return 0;
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareByDate((IM) o1, (IM) o2);
            }
        });
        // The adapter holds imList itself, so any later change to imList only needs
        // notifyDataSetChanged.
        adapter = new BestImAdapter(imList);
        // Header text comes from the intent's postInfo; when loadPostDetail later replaces
        // postInfo it refreshes the list and count views, not this header.
        buildHeaderView();
        // Started before the RecyclerView is wired up; its callback runs later and only touches
        // adapter and the count views, which initViews sets up before returning.
        loadPostDetail();
        recyclerView = findViewById(R.id.recyclerView);
        // Adds 50 dp of empty space after the last row.
        ViewHelper.addFooterSpace(activity, adapter, DensityUtil.dpToPx(activity, 50.0F));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // Delayed by 500 ms so the measurement happens after layout; a list whose top sits 200 px
        // below the screen top sets listTopOnScreen to 200.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] pos = new int[2];
                recyclerView.getLocationOnScreen(pos);
                listTopOnScreen = pos[1];
            }
        }, 500);

        voicePlayer = new VoiceRecorder(activity);
        // Completion clears playingImId and redraws every row, so bindItem's voice case resets the
        // animation of the row that was playing.
        voicePlayer.setListener(new VoiceRecorder.RecordListenerAdapter() {
            @Override
            public void onPlayComplete() {
                if (adapter != null) {
                    adapter.playingImId = 0;
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Opens the post's comment board with app type 10003 and then, 200 ms later, focuses the
        // input and raises the keyboard; the comment_frame handler below is the same without the
        // keyboard step.
        findViewById(R.id.write_comment_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentBoard.setAppType(10003);
                commentBoard.setPostInfoWithCache(postInfo, true);
                commentBoard.setCommentNumChangeListener(new FaceChatListCommentBoardView.CommentNumChangeListener() {
                    @Override
                    public void onCommentNumChanged(long postId, int commentNum) {
                        Intent intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                        intent.putExtra("KEY_HOME_ID", postInfo.getHomeId());
                        intent.putExtra("KEY_POST_ID", postId);
                        intent.putExtra("KEY_POST_COMMENT_NUM", commentNum);
                        eventBus.post(intent);
                    }
                });
                commentBoard.showBoard();
                inputHandler.postDelayed(showInputRunnable, 200);
            }
        });

        findViewById(R.id.comment_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentBoard.setAppType(10003);
                commentBoard.setPostInfoWithCache(postInfo, true);
                commentBoard.setCommentNumChangeListener(new FaceChatListCommentBoardView.CommentNumChangeListener() {
                    @Override
                    public void onCommentNumChanged(long postId, int commentNum) {
                        Intent intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                        intent.putExtra("KEY_HOME_ID", postInfo.getHomeId());
                        intent.putExtra("KEY_POST_ID", postId);
                        intent.putExtra("KEY_POST_COMMENT_NUM", commentNum);
                        eventBus.post(intent);
                    }
                });
                commentBoard.showBoard();
            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu's friend, report, collect and cancel choices are all handled by
                // listeners set inside showPostMenu.
                showPostMenu(AccountManager.getInstance().getAccountId(), postInfo);
            }
        });

        findViewById(R.id.collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collecting is only requested here: the post id is posted on the bus for
                // whichever subscriber handles this action.
                Intent intent = new Intent("GroupBestImListFragment_COLLECT_TARGET_BEST_IM_SET_POST_ID");
                intent.putExtra("postId", postInfo.getId());
                eventBus.post(intent);
            }
        });

        View praiseFrame = findViewById(R.id.praise_frame);
        praiseFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A post with id 0 ignores praise taps; the long-press handler below has no such
                // check.
                if (postInfo.getId() == 0) {
                    return;
                }
                Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_CLICK_PRAISE_TO_FACE_CHAT_FEED");
                intent.putExtra("postInfo", postInfo);

                // computeAnchorPosition returns at least three floats, sent as posX, posY and
                // absOffsetY so the receiver knows where the tapped praise view sits.
                float[] pos = FeedHostActivity.computeAnchorPosition(view);
                intent.putExtra("posX", pos[0]);
                intent.putExtra("posY", pos[1]);
                intent.putExtra("absOffsetY", pos[2]);
                eventBus.post(intent);
            }
        });
        // Same payload as the tap, under the long-click action; returning true consumes the press
        // so no click follows it.
        praiseFrame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_LONG_CLICK_PRAISE_TO_FACE_CHAT_FEED");
                intent.putExtra("postInfo", postInfo);
                float[] pos = FeedHostActivity.computeAnchorPosition(view);
                intent.putExtra("posX", pos[0]);
                intent.putExtra("posY", pos[1]);
                intent.putExtra("absOffsetY", pos[2]);
                eventBus.post(intent);
                return true;
            }
        });
        // These views must be found before refreshCountViews, which writes into all three.
        commentNumView = findViewById(R.id.comment_num);
        praiseNumView = findViewById(R.id.praise_num);
        praiseImage = findViewById(R.id.praise);
        refreshCountViews();
    }

    private void showPostMenu(long aid, final VirtualHomePostInfo post) {
        AccountManager.getInstance().getAccountId();
        homeInfo.getCheckFeedTitle();
        homeInfo.getCheckFeedTitle();
        homeInfo.getCheckFeedTitle();

        // Apart from the sixth argument, which is 1 only when homeInfo.isAboveManager() returns
        // true for this home, every argument is a fixed value.
        ShareMenuDialog shareMenu = new ShareMenuDialog(activity
                , ""
                , null
                , 3
                , 12
                , homeInfo.isAboveManager() ? 1 : 0
                , 1
                , 1
                , 0
                , 1);
        // The delete entry is relabelled for removing the post's best-message mark; choosing it
        // arrives as action 3 below.
        shareMenu.setDeleteLabel("取消精华");
        shareMenu.setFriendClickListener(new ShareMenuDialog.OnFriendClickListener() {
            @Override
            public void onFriendClick(long targetAid, int targetShowFlag) {
                if (post.getChatImList().isEmpty()) {
                    Logger.showToast("分享失败");
                    return;
                }
                IM im = buildMergedIm(post);
                if (im == null) {
                    Logger.showToast("分享失败");
                    return;
                }
                if (targetAid == 0) {
                    transmitIm(im);
                } else {
                    Intent intent = new Intent("GroupBestImListFragment_TRANSMIT_TARGET_BEST_IM_SET_POST_ID");
                    intent.putExtra("postId", postInfo.getId());
                    intent.putExtra("toAccountId", targetAid);
                    intent.putExtra("talkChannel", targetShowFlag);
                    eventBus.post(intent);
                }

            }
        });

        shareMenu.setActionListener(new ShareMenuDialog.OnActionClickListener() {
            @Override
            public void onAction(int action) {
                // 0 reports the post, 2 requests collecting, 3 requests cancelling the mark; any
                // other action code does nothing here.
                switch (action) {
                    case 0:
                        reportPost(post.getId());
                        break;
                    case 2:
                        Intent intent = new Intent("GroupBestImListFragment_COLLECT_TARGET_BEST_IM_SET_POST_ID");
                        intent.putExtra("postId", postInfo.getId());
                        eventBus.post(intent);
                        break;
                    case 3:
                        intent = new Intent("GroupBestImListFragment_CANCEL_TARGET_BEST_IM_SET_POST_ID");
                        intent.putExtra("postId", postInfo.getId());
                        eventBus.post(intent);
                        break;
                }
            }
        });
        shareMenu.showAtBottom();
    }

    /**
     * Called only after a network fetch completes; in the shown calls isFromCache is always false.
     */
    private interface PostLoadCallback {
        void onPostLoaded(VirtualHomePostInfo virtualHomePostInfo, boolean isFromCache);
    }

    // 可能需要远程获取
    private VirtualHomePostInfo findPostInfo(long postId, final PostLoadCallback callback) {
        for (int i = 0; i < postCache.size(); i++) {
            if (((VirtualHomePostInfo) postCache.get(i)).getId() == postId) {
                return (VirtualHomePostInfo) postCache.get(i);
            }
        }
        ContactHelper.getPostDetail(postId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object resultCode, String resultMsg) {
            }

            @Override
            public void onSuccess(Object resultCode, JSONObject o) {
                VirtualHomePostInfo postInfo = new VirtualHomePostInfo(o);
                postCache.add(postInfo);
                callback.onPostLoaded(postInfo, false);
            }
        });
        return null;
    }

    private void buildHeaderView() {
        // Inflated without a parent and installed as the adapter header, so adapter positions of
        // messages are shifted by getHeaderLayoutCount().
        View header = LayoutInflater.from(activity).inflate(R.layout.header_best_im_details, null);
        CusPersonLogoView icon = (CusPersonLogoView) header.findViewById(R.id.header_logo);
        icon.showContact(postInfo.getSender());
        // findMember returns null for an account it cannot match in this home, and then no cover
        // role is set on the logo.
        VirtualHomeMember member = PrivateQuanController.getInstance().findMember(homeInfo, postInfo.getSender().getAccountId());
        if (member != null) {
            icon.setCoverRole(member.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
        }
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SocialActivityLauncher.openUserHomeById(activity, postInfo.getSender().getAccountId());
            }
        });
        // 昵称
        TextView nameView = header.findViewById(R.id.header_name);
        nameView.setText(postInfo.getSender().getNameConcernBackupConcernQuanNick(homeId));

        // 文字内容
        TextView textView = header.findViewById(R.id.header_content);
        // Empty or null text hides the content line entirely instead of leaving a blank line.
        if (TextUtils.isEmpty(postInfo.getContent())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(postInfo.getContent());
        }
        // 设置精华的时间信息
        TextView timeView = header.findViewById(R.id.header_time);
        // The post's ctime rendered as relative time, followed by a fixed suffix marking when the
        // post was set as best.
        String set = DateUtil.formatTimeAgoMillis(postInfo.getCtime()) + "  设置精华";
        timeView.setText(set);

        adapter.setHeaderView(header);
    }

    private void initTopbar() {
        topbar = (Topbar) findViewById(R.id.topbar);
        // Only the back control has an action; right and middle clicks are ignored.
        topbar.setVisibilities(true, false, false);
        topbar.setTitle("详情");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {
            }
        });
    }

    @Override
    protected void onViewsReady() {
        // The board is sized to the bottom of the visible window frame and added straight onto the
        // decor view, so it overlays the top bar and the list; if the visible frame ends at 1800
        // px the board is 1800 px tall. This needs commentBoard from initInputBoard.
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int screenHeight = rect.bottom;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
        commentBoard.setLayoutParams(lp);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(commentBoard);
    }

    /**
     * Packs every message of the post into one record-set message. Each message becomes a JSON
     * item; a missing sender logo falls back to the current user's logo, and an empty sender name
     * falls back to the current user's name only when the sender is the current user. An item
     * whose put throws is dropped. The outer object names the post's sender and uses the current
     * time as createTime. Returns null only when compression yields an empty string.
     */
    private IM buildMergedIm(VirtualHomePostInfo post) {
        JSONObject recordJson = new JSONObject();
        JSONArray recordList = new JSONArray();
        long aid = post.getSender().getAccountId();
        String logo = post.getSender().getLogo();
        String name = post.getSender().getRealName();
        long ctime = System.currentTimeMillis();
        for (int i = 0; i < post.getChatImList().size(); i++) {
            IM im = post.getChatImList().get(i);
            JSONObject item;
            try {
                item = new JSONObject();
                item.put("extJson", im.getExtJson());
                if (TextUtils.isEmpty(im.getFromAccountLogo())) {
                    item.put("sLogo", AccountManager.getInstance().getLogo());
                } else {
                    item.put("sLogo", im.getFromAccountLogo());
                }
                item.put("fileTime", im.getFileTime());
                item.put("fileSize", im.getFileSize());
                item.put("sAid", im.getFromAccount());
                if (TextUtils.isEmpty(im.getFromAccountRealName()) && (im.getFromAccount() == AccountManager.getInstance().getAccountId())) {
                    item.put("sName", AccountManager.getInstance().getUserName());
                } else {
                    item.put("sName", im.getFromAccountRealName());
                }
                item.put("sourceId", im.getImId());
                item.put("createTime", im.getDate());
                item.put("fileImagePath", im.getFileImagePath());
                item.put("filePath", im.getFilePath());
                item.put("fileType", im.getFileType());
                item.put("msg", im.getMsg());
                recordList.put(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            recordJson.put("recordList", recordList);
            recordJson.put("title", "合并精华");
            recordJson.put("sAid", aid);
            recordJson.put("sLogo", logo);
            recordJson.put("sName", name);
            recordJson.put("createTime", ctime);
            recordJson.put("recordType", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IM mergedIm = null;
        mergedIm = new IM();
        JSONObject clientJson = null;
        try {
            clientJson = new JSONObject();
            // The whole record JSON is compressed into one string and stored under
            // clientJson.recordSet in the new message's extJson.
            String md5 = StringUtil.compress(recordJson.toString());
            if (TextUtils.isEmpty(md5)) {
                Logger.logError("IM转发", "IM转发 - 压缩错误");
                return null;
            }
            // replaceAll takes a regex, so '+' is escaped; "a+b/c" becomes "a-b_c".
            md5 = md5.replaceAll("/", "_").replaceAll("\\+", "-");
            clientJson.put("recordSet", md5);
            mergedIm.addExtJsonNode("clientJson", clientJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // File type 15 is the record-set type the adapter shows with its record-set layout.
        mergedIm.setFileType(15);
        mergedIm.setFromAccount(aid);
        mergedIm.setFromAccountLogo(logo);
        mergedIm.setFromAccountName(name);
        return mergedIm;
    }

    /**
     * Offers five fixed complaint reasons; the chosen reason's text, not its index, is sent with
     * the post id. The server's failure message is shown as is, and success shows a fixed toast.
     */
    private void reportPost(final long postId) {
        final String[] items = new String[]{"广告骚扰", "黄赌毒", "辱骂/诅咒/人肉", "刷屏闹版", "政治敏感"};
        // One tag per menu item, all -2; ListMenuDialog receives them as given.
        int[] tags = new int[]{-2, -2, -2, -2, -2};
        ListMenuDialog dialog = new ListMenuDialog(this.activity, items, tags);
        dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int position) {
                ContactHelper.complainPost(postId, items[position], new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object resultCode, String resultMsg) {
                        Logger.showToast(resultMsg);
                    }

                    @Override
                    public void onSuccess(Object resultCode, JSONObject o) {
                        Logger.showToast("已投诉");
                    }
                });
            }
        });
        dialog.showAtBottom();
    }

    /**
     * Counts go through formatWan for display. An unliked post shows the outline icon; a liked one
     * shows the icon for its like type.
     */
    private void refreshCountViews() {
        commentNumView.setText(StringUtil.formatWan(postInfo.getCommentsNum()));
        praiseNumView.setText(StringUtil.formatWan(postInfo.getLikeCount()));
        if (!postInfo.isLikeFlag()) {
            praiseImage.setImageResource(R.drawable.face_chat_list_outer_comment_not_praise);
        } else {
            praiseImage.setImageResource(PraiseHelper.getPraiseIcon(postInfo.getLikeType()));
        }
    }

    /**
     * Refetches the post by id. On success postInfo is replaced, imList is refilled in place and
     * re-sorted by date, and rows and counts are redrawn; on failure only the loading state is
     * hidden and the old data stays. Also triggered by the list-update event in onEventMainThread.
     */
    private void loadPostDetail() {
        ContactHelper.getPostDetail(postInfo.getId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object resultCode, String resultMsg) {
                hideLoading();
            }

            @Override
            public void onSuccess(Object resultCode, JSONObject o) {
                postInfo = new VirtualHomePostInfo(o);
                imList.clear();
                imList.addAll(postInfo.getChatImList());
                // 根据消息的时间做排序
                Collections.sort(imList, new Comparator() {
                    private int compareByDate(IM im, IM im2) {
                        if (im.getDate() > im2.getDate()) {
                            return 1;
                        } else if (im.getDate() < im2.getDate()) {
                            return -1;
                        }
                        return 0;
                    }

                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByDate((IM) o1, (IM) o2);
                    }
                });
                adapter.notifyDataSetChanged();
                refreshCountViews();
                hideLoading();
            }
        });
    }

    protected void initInputBoard(View view) {
        commentBoard = new FaceChatListCommentBoardView(activity);
        commentBoard.setHomeInfo(homeInfo);
        ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.final_root);
        commentBoard.setBlankViewHeightOffset(DensityUtil.dpToPx(activity, 0.0F));
        final View inputView = commentBoard.getInputView();
        // Each keyboard change moves the input view by keyboardHeight, delayed 100 ms when the
        // height is negative and run at once otherwise. If the previous update ran less than 200
        // ms earlier, the translation is reset to 0 instead; either way the time is recorded for
        // the next check.
        KeyboardUtil.attachKeyboardListener(activity, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardHeightChanged(int isOpen, final int keyboardHeight) {
                inputView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (System.currentTimeMillis() - lastKeyboardTime < 200) {
                            inputView.setTranslationY(0);
                        } else {
                            inputView.setTranslationY(keyboardHeight);
                        }
                        lastKeyboardTime = System.currentTimeMillis();
                    }
                }, keyboardHeight < 0 ? 100 : 0);
            }
        });
    }

    /**
     * The selection manager is cleared and loaded with just this message, which is what the target
     * picker forwards. The filter names this home as the group and the message's show flag as the
     * channel; result code 1000 is matched in onActivityResult.
     */
    public void transmitIm(IM im) {
        ImSelectionManager.getInstance().clearMessages();
        ImSelectionManager.getInstance().addMessage(im);
        Intent intent = new Intent(activity, SelectTransmitTargetAct.class);
        IMConverDetailsAct.TransmitTargetFilter filter = new IMConverDetailsAct.TransmitTargetFilter();
        filter.toAccountId = 0;
        filter.imGroupId = homeId;
        filter.talkChannel = im.getShowFlagNew();

        intent.putExtra("ARG_TOACCOUNT_ID", 0);
        intent.putExtra("ARG_FILTER", filter);
        ActivityLauncher.startActivityForResultWithAnim(activity, intent, 1000);
    }

    /**
     * Picks a row layout by IM.getItemType(); types 1, 4 and 5 share the image layout. bindItem
     * also has cases for 6 and for the 1000-series codes, each handled like its base type.
     */
    private class BestImAdapter extends BaseMultiItemQuickAdapter {

        /**
         * Id of the voice message currently playing, 0 when none; written by playVoice and the
         * player's completion listener, read by bindItem to run or reset the voice animation.
         */
        private long playingImId;

        public BestImAdapter(List data) {
            super(data);
            // 绑定对应类型的视图
            setMultiTypeDelegate(new MultiTypeDelegate() {
                @Override
                protected int getItemType(Object entity) {
                    IM im = (IM) entity;
                    return im.getItemType();
                }
            });
            addItemType(0, R.layout.item_group_best_im_list_text);
            addItemType(1, R.layout.item_group_best_im_list_image);
            addItemType(2, R.layout.item_group_best_im_list_gif);
            addItemType(3, R.layout.item_group_best_im_list_voice);
            addItemType(4, R.layout.item_group_best_im_list_image);
            addItemType(5, R.layout.item_group_best_im_list_image);
            addItemType(10, R.layout.item_group_best_im_list_post_im);
            addItemType(8, R.layout.item_group_best_im_list_location);
            addItemType(15, R.layout.item_group_best_im_list_record_set);
            addItemType(23, R.layout.item_group_best_im_list_url_card);
        }

        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            IM im = (IM) item;
            bindItem(holder, im);
        }

        /**
         * Binds a message that points at another post. Sender, logo and alias are bound as in
         * bindItem, but counts, praise state and media come from the referenced post: the cached
         * copy when present, otherwise the snapshot decoded from the message's feedJson. The
         * counts are also copied into the message so praise intents and later updates see current
         * values.
         */
        private void bindPostIm(final BaseViewHolder holder, final IM im) {
            CusPersonLogoView logo = (CusPersonLogoView) holder.getView(R.id.logo);
            TextView name = (TextView) holder.getView(R.id.name);
            View commentFrame = holder.getView(R.id.comment_frame);
            TextView commentNumView = (TextView) holder.getView(R.id.comment_num);
            TextView praiseNumView = (TextView) holder.getView(R.id.num);
            ImageView praiseImg = (ImageView) holder.getView(R.id.img_praise);
            View praiseFrame = holder.getView(R.id.praise_frame);
            ImageView awardView = holder.getView(R.id.best_im_award);
            awardView.setVisibility(View.GONE);
            final long accountId = im.getFromAccount();
            VirtualHomeMember sender = PrivateQuanController.getInstance().findMember(homeInfo, accountId);
            if (im.getSender() == null) {
                if (accountId == AccountManager.getInstance().getAccountId()) {
                    logo.showLogo(accountId, null, AccountManager.getInstance().getLogo());
                } else {
                    logo.showLogo(accountId, null, im.getFromAccountLogo());
                }
            } else {
                logo.showContact(im.getSender());
            }
            if (sender != null) {
                logo.setCoverRole(sender.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
            }
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialActivityLauncher.openUserHomeByHomeId(activity, accountId, homeId);
                }
            });
            String alias = PrivateQuanController.getInstance().getMemberAlias(homeInfo, accountId);
            name.setText(TextUtils.isEmpty(alias) ? im.getFromAccountName() : alias);
            final JSONObject feedJsonNode = im.getExtJsonNode(null, "feedJson", JSONObject.class);
            VirtualHomePostInfo diskInfo = new VirtualHomePostInfo(feedJsonNode);
            // Returns the cached post when one exists, or null after starting a fetch. In the null
            // case the snapshot decoded from feedJson is shown first. When the fetch succeeds, the
            // callback binds this holder again with the fetched post now in postCache, if the
            // holder still shows this message (scrolled away, it may show another row by then).
            VirtualHomePostInfo postInfo = findPostInfo(diskInfo.getId(), new PostLoadCallback() {
                @Override
                public void onPostLoaded(VirtualHomePostInfo virtualHomePostInfo, boolean isFromCache) {
                    // Adapter positions include the header, so the header count is subtracted
                    // before checking the row against getData().
                    int position = holder.getAdapterPosition() - getHeaderLayoutCount();
                    if (position >= 0 && position < getData().size() && getData().get(position) == im) {
                        bindPostIm(holder, im);
                    }
                }
            });
            if (postInfo == null) {
                postInfo = diskInfo;
            }

            // res is null when the post has no media.
            MediaResource res = postInfo.getMediaList().isEmpty() ? null : postInfo.getMediaList().get(0);
            // Writing the post's counts back into the message keeps it in step with what this row
            // shows, since praise intents send the message itself.
            im.setCurLikeCount(postInfo.getLikeCount());
            im.setCurLikeFlag(postInfo.getLikeType());
            im.setCurCommentCount(postInfo.getCommentsNum());
            commentNumView.setText("" + postInfo.getCommentsNum());
            commentNumView.setVisibility(postInfo.getCommentsNum() == 0 ? View.GONE : View.VISIBLE);
            commentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCommentBoardForIm(im);
                }
            });
            praiseNumView.setText("" + postInfo.getLikeCount());
            praiseNumView.setVisibility(postInfo.getLikeCount() == 0 ? View.GONE : View.VISIBLE);
            // Like type 0 means not praised and shows the grey icon; any other type picks its
            // small praise icon.
            if (postInfo.getLikeType() == 0) {
                praiseImg.setImageResource(R.drawable.icon_im_praise_not_yet);
            } else {
                praiseImg.setImageResource(PraiseHelper.getPraiseSmallIcon(postInfo.getLikeType()));
            }
            praiseFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AccountManager.getInstance().checkNeedLogin(activity)) {
                        return;
                    }
                    Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_CLICK_PRAISE_TO_SINGLE_IM");
                    intent.putExtra("im", im);

                    float[] pos = FeedHostActivity.computeAnchorPosition(view);
                    intent.putExtra("posX", pos[0]);
                    intent.putExtra("posY", pos[1]);
                    intent.putExtra("absOffsetY", pos[2]);
                    eventBus.post(intent);
                }
            });

            praiseFrame.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_LONG_CLICK_PRAISE_TO_SINGLE_IM");
                    intent.putExtra("im", im);
                    float[] pos = FeedHostActivity.computeAnchorPosition(view);
                    intent.putExtra("posX", pos[0]);
                    intent.putExtra("posY", pos[1]);
                    intent.putExtra("absOffsetY", pos[2]);
                    eventBus.post(intent);
                    return true;
                }
            });

            IMPictureParentLayout chatPic = (IMPictureParentLayout) holder.getView(R.id.chat_pic);
            ImageView chatImage = chatPic.getImPictureView();
            CusUrlCardView urlCardView = (CusUrlCardView) holder.getView(R.id.url_card_view);

            TextView fileTimeTV = (TextView) holder.getView(R.id.file_time);
            fileTimeTV.setVisibility(View.GONE);
            try {
                // A URL-card post shows the card and hides the picture; otherwise the first media
                // resource fills the message's file paths before the picture is loaded.
                if (postInfo.isUrlCardType()) {
                    chatPic.setVisibility(View.GONE);
                    urlCardView.setVisibility(View.VISIBLE);
                    urlCardView.setData(postInfo.getExtJsonStr());
                } else {
                    chatPic.setVisibility(View.VISIBLE);
                    urlCardView.setVisibility(View.GONE);
                    // imageSize is "width,height": "640,480" stores width "640" and height "480"
                    // as strings. A value without a comma throws on index 1 and no size node is
                    // added.
                    String size = res.getImageSize();
                    im.setTempFilePath(res.getFileLocalPath());
                    im.setFilePath(res.getFilePath());
                    im.setFileImagePath(res.getFilePath());
                    if (!TextUtils.isEmpty(size)) {
                        try {
                            JSONObject clientJson = new JSONObject();
                            clientJson.put("width", size.split(",")[0]);
                            clientJson.put("height", size.split(",")[1]);
                            im.addExtJsonNode("imageSize", clientJson);
                        } catch (Exception igandroid) {
                        }
                    }
                    // Media types 1 and 2 load as images; 4 and 5 show a cover with a play icon
                    // and a duration. Any other type leaves the picture unloaded.
                    switch (res.getFileType()) {
                        case 1:
                        case 2:
                            ImageMessageHelper.loadImageMessage(activity, chatImage, im, chatPic);
                            fileTimeTV.setVisibility(View.GONE);
                            break;
                        case 5:
                        case 4:
                            fileTimeTV.setVisibility(View.VISIBLE);
                            long fileTime = im.getFileTime();
                            if (fileTime <= 0) {
                                fileTimeTV.setVisibility(View.GONE);
                            } else {
                                // fileTime is taken as whole seconds here: 75 gives minute 1 and
                                // seconds 15.
                                int totalSec = (int) fileTime;
                                int minute = totalSec / 60;
                                int seconds = totalSec % 60;
                                fileTimeTV.setText(DateUtil.padTwoDigits(minute) + ":" + DateUtil.padTwoDigits(seconds));// 只显示时间
                            }
                            IMPictureParentLayout pictureParent = (IMPictureParentLayout) holder.getView(R.id.chat_pic);
                            if (pictureParent == null) {
                                // Returning here also skips the click listener set below.
                                return;
                            }
                            ImageLoader.getInstance().display(mContext, pictureParent.getImPictureView(), im.getFileImagePath());
                            holder.getView(R.id.video_play).setVisibility(View.VISIBLE);
                            break;
                    }
                }
            } catch (Exception e) {

            }
            // The third child of content_frame is the tap target; the listener captures the post
            // chosen above, cached or snapshot.
            final VirtualHomePostInfo finalPostInfo = postInfo;
            ((ViewGroup) holder.getView(R.id.content_frame)).getChildAt(2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A URL card opens the article detail with the post's ext JSON copied into the
                    // message.
                    if (finalPostInfo.isUrlCardType()) {
                        im.setExtJson(finalPostInfo.getExtJsonStr());
                        SocialActivityLauncher.openArticleDetail(activity, im);
                        return;
                    }
                    // The tap re-reads the first media resource and repeats the path and size
                    // setup, so the preview or player sees the same values the row was bound with.
                    MediaResource res = finalPostInfo.getMediaList().get(0);
                    String size = res.getImageSize();
                    im.setTempFilePath(res.getFileLocalPath());
                    im.setFilePath(res.getFilePath());
                    im.setFileImagePath(res.getFilePath());
                    if (!TextUtils.isEmpty(size)) {
                        try {
                            JSONObject clientJson = new JSONObject();
                            clientJson.put("width", size.split(",")[0]);
                            clientJson.put("height", size.split(",")[1]);
                            im.addExtJsonNode("imageSize", clientJson);
                        } catch (Exception igandroid) {
                        }
                    }
                    switch (res.getFileType()) {
                        case 1:
                        case 2:
                            ImagePreview.show(activity, im, chatImage, listTopOnScreen, ViewHelper.getStatusBarHeight(activity));
                            break;
                        case 4:
                        case 5:
                            // The video URL is built against the current domain; the cover image
                            // URL goes through toFileUrl.
                            ActivityLauncher.openMediaPlayer(activity, ImageUrlUtil.toVideoUrl(im.getFilePath(), AppUrls.currentDomain), ImageUrlUtil.toFileUrl(im.getFileImagePath()), "");
                            break;
                    }
                }
            });

        }

        /**
         * The message's msg holds the referenced post id as a decimal string; a non-numeric msg
         * throws NumberFormatException here. New counts are written to the stored message row, the
         * in-memory message and the bus, then every row is redrawn.
         */
        protected void showCommentBoardForIm(final IM im) {
            final VirtualHomePostInfo post = new VirtualHomePostInfo();
            post.setAid(im.getFromAccount());
            post.setId(Long.parseLong(im.getMsg()));
            commentBoard.setCommentNumChangeListener(new FaceChatListCommentBoardView.CommentNumChangeListener() {
                @Override
                public void onCommentNumChanged(long postId, int commentNum) {
                    ContentValues values = new ContentValues();
                    values.put("comment_count", commentNum);
                    ImChatHelper.updateIm(activity, postId, values);
                    im.setCurCommentCount(commentNum);
                    Intent intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                    intent.putExtra("KEY_HOME_ID", post.getHomeId());
                    intent.putExtra("KEY_POST_ID", postId);
                    intent.putExtra("KEY_POST_COMMENT_NUM", commentNum);
                    eventBus.post(intent);
                    notifyDataSetChanged();
                }
            });
            commentBoard.setAppType(10003);
            commentBoard.setPostInfoWithCache(post, true);
            commentBoard.showBoard();
        }

        /**
         * File type 10 goes to bindPostIm. Every other row binds sender and counts from the
         * message's own cur values, then its content by item type (each base type and its 1000 + n
         * code alike), and finally the tap handler.
         */
        protected void bindItem(final BaseViewHolder holder, final IM im) {
            if (im.getFileType() == 10) {
                bindPostIm(holder, im);
                return;
            }
            CusPersonLogoView logo = (CusPersonLogoView) holder.getView(R.id.logo);
            TextView name = (TextView) holder.getView(R.id.name);
            View commentFrame = holder.getView(R.id.comment_frame);
            TextView commentNumView = (TextView) holder.getView(R.id.comment_num);
            TextView praiseNumView = (TextView) holder.getView(R.id.num);
            ImageView praiseImg = (ImageView) holder.getView(R.id.img_praise);
            View praiseFrame = holder.getView(R.id.praise_frame);
            ImageView awardView = holder.getView(R.id.best_im_award);
            awardView.setVisibility(View.GONE);
            final long accountId = im.getFromAccount();
            VirtualHomeMember sender = PrivateQuanController.getInstance().findMember(homeInfo, accountId);
            if (im.getSender() == null) {
                if (accountId == AccountManager.getInstance().getAccountId()) {
                    logo.showLogo(accountId, null, AccountManager.getInstance().getLogo());
                } else {
                    logo.showLogo(accountId, null, im.getFromAccountLogo());
                }
            } else {
                logo.showContact(im.getSender());
            }
            if (sender != null) {
                logo.setCoverRole(sender.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
            }
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialActivityLauncher.openUserHomeByHomeId(activity, accountId, homeId);
                }
            });
            String alias = PrivateQuanController.getInstance().getMemberAlias(homeInfo, accountId);
            name.setText(TextUtils.isEmpty(alias) ? im.getFromAccountName() : alias);
            // Comments on a plain message use the message id as the post id and app type 10002,
            // unlike post-level comments which use 10003.
            final VirtualHomePostInfo post = new VirtualHomePostInfo();
            post.setAid(im.getFromAccount());
            post.setId(im.getImId());
            commentNumView.setText("" + im.getCurCommentCount());
            commentNumView.setVisibility(im.getCurCommentCount() == 0 ? View.GONE : View.VISIBLE);
            commentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commentBoard.setAppType(10002);
                    commentBoard.setPostInfoWithCache(post, true);
                    commentBoard.setCommentNumChangeListener(new FaceChatListCommentBoardView.CommentNumChangeListener() {
                        @Override
                        public void onCommentNumChanged(long postId, int commentNum) {
                            ContentValues values = new ContentValues();
                            values.put("comment_count", commentNum);
                            ImChatHelper.updateIm(activity, postId, values);
                            im.setCurCommentCount(commentNum);
                            notifyDataSetChanged();
                        }
                    });
                    commentBoard.showBoard();
                }
            });
            praiseNumView.setText("" + im.getCurLikeCount());
            praiseNumView.setVisibility(im.getCurLikeCount() == 0 ? View.GONE : View.VISIBLE);
            if (im.getCurLikeFlag() == 0) {
                praiseImg.setImageResource(R.drawable.icon_im_praise_not_yet);
            } else {
                praiseImg.setImageResource(PraiseHelper.getPraiseSmallIcon(im.getCurLikeFlag()));
            }
            praiseFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AccountManager.getInstance().checkNeedLogin(activity)) {
                        return;
                    }
                    Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_CLICK_PRAISE_TO_SINGLE_IM");
                    intent.putExtra("im", im);

                    float[] pos = FeedHostActivity.computeAnchorPosition(view);
                    intent.putExtra("posX", pos[0]);
                    intent.putExtra("posY", pos[1]);
                    intent.putExtra("absOffsetY", pos[2]);
                    eventBus.post(intent);
                }
            });

            praiseFrame.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_LONG_CLICK_PRAISE_TO_SINGLE_IM");
                    intent.putExtra("im", im);
                    float[] pos = FeedHostActivity.computeAnchorPosition(view);
                    intent.putExtra("posX", pos[0]);
                    intent.putExtra("posY", pos[1]);
                    intent.putExtra("absOffsetY", pos[2]);
                    eventBus.post(intent);
                    return true;
                }
            });

            switch (im.getItemType()) {
                case 0:
                case 1000: {
                    TextView textView = ((TextView) holder.getView(R.id.text));
                    textView.setText(im.getMsg());
                    break;
                }
                case 1:
                case 1001: {
                    IMPictureParentLayout chatPic = (IMPictureParentLayout) holder.getView(R.id.chat_pic);
                    IMPictureView chatImage = chatPic.getImPictureView();
                    ImageMessageHelper.loadImageMessage(activity, chatImage, im, chatPic);
                    ((TextView) holder.getView(R.id.file_time)).setVisibility(View.GONE);
                    break;
                }
                case 3:
                case 1003: {
                    ImageView voiceView = (ImageView) holder.getView(R.id.chat_voice_play);
                    TextView timeView = (TextView) holder.getView(R.id.chat_voice_content);
                    if (im.getFileTime() != 0) {
                        long playerTime = im.getFileTime();
                        // Values over 60 are taken as milliseconds and divided by 1000 with a
                        // minimum of 1: 4500 shows 4, 800 shows 1. Values of 60 or less are shown
                        // as they are.
                        timeView.setText(TimeFormatter.formatVoiceDuration(playerTime > 60L ? Math.max(playerTime / 1000, 1L) : playerTime));
                        timeView.setVisibility(View.VISIBLE);
                    }
                    // The play icon's drawable must be an AnimationDrawable. The playing row
                    // starts it if stopped; every other row resets it to its first frame 200 ms
                    // later.
                    final AnimationDrawable drawable = (AnimationDrawable) voiceView.getDrawable();
                    if (playingImId == im.getImId()) {
                        if (!drawable.isRunning()) {
                            drawable.start();
                        }
                    } else {
                        voiceView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawable.selectDrawable(0);
                                drawable.stop();
                            }
                        }, 200);
                        timeView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 2:
                case 1002: {
                    try {
                        MyGifMovieView gifMovieView = (MyGifMovieView) holder.getView(R.id.gif_frame);
                        try {
                            // GIF dimensions come from clientJson.imageSize; if absent or
                            // unreadable the size is left unset.
                            JSONObject clientJson = im.getExtJsonNode("clientJson", "imageSize", JSONObject.class);
                            gifMovieView.setGifSize(JsonReflector.extractValue(clientJson, "width", Integer.class),
                                    JsonReflector.extractValue(clientJson, "height", Integer.class));
                        } catch (Exception e) {
                        }
                        String url = ImageUrlUtil.toFileUrl(im.getFilePath());
                        String tmpFilePath = im.getTempFilePath();
                        File tmpFile = null;
                        if (!TextUtils.isEmpty(tmpFilePath)) {
                            tmpFile = new File(tmpFilePath);
                        }
                        // A valid, existing local temp file is shown first; otherwise the remote
                        // path is turned into a file URL and then an image URL.
                        if (ImageUrlUtil.isValidPath(tmpFilePath) && tmpFile != null && tmpFile.exists()) {
                            ImageLoader.getInstance().display(mContext, gifMovieView, tmpFilePath);
                            break;
                        }
                        ImageLoader.getInstance().display(mContext, gifMovieView, ImageUrlUtil.toImageUrl(url));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 4:
                case 5:
                case 1004:
                case 1005: {
                    TextView fileTimeTV = (TextView) holder.getView(R.id.file_time);
                    fileTimeTV.setVisibility(View.VISIBLE);
                    long fileTime = im.getFileTime();
                    if (fileTime <= 0) {
                        fileTimeTV.setVisibility(View.GONE);
                    } else {
                        // fileTime is taken as milliseconds here: 75000 gives 75 seconds, shown as
                        // minute 1 and seconds 15.
                        int totalSec = (int) (fileTime / 1000);
                        int minute = totalSec / 60;
                        int seconds = totalSec % 60;
                        fileTimeTV.setText(DateUtil.padTwoDigits(minute) + ":" + DateUtil.padTwoDigits(seconds));// 只显示时间
                    }
                    IMPictureParentLayout pictureParent = (IMPictureParentLayout) holder.getView(R.id.chat_pic);
                    if (pictureParent == null) {
                        // Returning here also skips the click listener set after the switch.
                        return;
                    }
                    ImageLoader.getInstance().display(mContext, pictureParent.getImPictureView(), im.getFileImagePath());
                    holder.getView(R.id.video_play).setVisibility(View.VISIBLE);
                    break;
                }
                case 1015:
                case 15: {
                    // Type 1015 draws the record set on bubble side 1 and type 15 on side 0.
                    CusRecordSetView recordSetView = (CusRecordSetViewForBestImList) holder.getView(R.id.record_set);
                    recordSetView.setData(im);
                    if (im.getItemType() == 1015) {
                        recordSetView.setBubbleSide(1);
                    } else {
                        recordSetView.setBubbleSide(0);
                    }
                    break;
                }
                case 1008: {
                    CusMapViewForBestImList mapView = (CusMapViewForBestImList) holder.getView(R.id.map);
                    // msg is a JSON string with lng, lat and location fields; types 1008 and 8 are
                    // bound the same way.
                    String msg = im.getMsg();
                    mapView.showLocation(JsonReflector.parseField(msg, "lng", Double.class)
                            , JsonReflector.parseField(msg, "lat", Double.class)
                            , JsonReflector.parseField(msg, "location", String.class));
                    break;
                }
                case 8: {
                    CusMapViewForBestImList mapView = (CusMapViewForBestImList) holder.getView(R.id.map);
                    String msg = im.getMsg();
                    mapView.showLocation(JsonReflector.parseField(msg, "lng", Double.class)
                            , JsonReflector.parseField(msg, "lat", Double.class)
                            , JsonReflector.parseField(msg, "location", String.class));
                    break;
                }
                case 6:
                case 1006: {
                    String extJson = im.getExtJson();
                    // The card's name and logo come from the nested friendProfileSimple object,
                    // while socialId is read from the top level of extJson.
                    JSONObject friendJson = JsonReflector.parseField(extJson, "friendProfileSimple", JSONObject.class);
                    String friendName = JsonReflector.extractValue(friendJson, "name", String.class);
                    String friendLogo = JsonReflector.extractValue(friendJson, "logo", String.class);
                    String socialId = JsonReflector.parseField(extJson, "socialId", String.class);
                    ImageView cardLogo = (ImageView) holder.getView(R.id.card_logo);
                    ImageLoader.getInstance().display(activity, cardLogo, ImageUrlUtil.toImageUrl(friendLogo));
                    ((TextView) holder.getView(R.id.card_name)).setText(friendName);
                    ((TextView) holder.getView(R.id.card_social_id)).setText(socialId);
                    break;
                }
                case 1023:
                case 23: {
                    CusUrlCardView urlCardView = (CusUrlCardView) holder.getView(R.id.url_card_view);
                    urlCardView.setData(im);
                    break;
                }
            }

            // 位置消息点击打开地图，其余按类型处理
            if (im.getItemType() != 1008 && im.getItemType() != 8) {
                ((ViewGroup) holder.getView(R.id.content_frame)).getChildAt(2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on types 0 and 1000, or on types with no case below, do nothing.
                        String tmpFilePath = null;
                        IMPictureView chatImage = null;
                        switch (im.getItemType()) {
                            case 6:
                            case 1006: {
                                String extJson = im.getExtJson();
                                JSONObject friendJson = JsonReflector.parseField(extJson, "friendProfileSimple", JSONObject.class);
                                // The card's account id is read from the same nested profile
                                // object the row displayed.
                                long aid = JsonReflector.extractValue(friendJson, "aid", Long.class);
                                ActivityLauncher.openContactDetail(activity, aid, homeInfo.getId(), "4");
                                break;
                            }
                            case 1023:
                            case 23: {
                                SocialActivityLauncher.openArticleDetail(activity, im);
                                break;
                            }
                            case 0:
                            case 1000:
                                break;
                            case 15:
                            case 1015: {
                                String extJson = im.getExtJson();
                                // A record set with no extJson is ignored; otherwise it is handed
                                // over through MessageSummaryHelper before the list screen opens.
                                if (TextUtils.isEmpty(extJson)) {
                                    break;
                                }
                                try {
                                    MessageSummaryHelper.setPendingJson(new JSONObject(extJson));
                                    Intent intent = new Intent(activity, RecordSetListAct.class);
                                    intent.putExtra("from", 11);
                                    ActivityLauncher.startActivityWithAnim(activity, intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            case 1:
                            case 1001: {
                                // The picture view is passed to the preview together with the
                                // list's top and the status bar height.
                                chatImage = ((IMPictureParentLayout) holder.getView(R.id.chat_pic)).getImPictureView();
                                ImagePreview.show(activity, im, chatImage, listTopOnScreen, ViewHelper.getStatusBarHeight(activity));
                                break;
                            }
                            case 2:
                            case 1002: {
                                MyGifMovieView gif = (MyGifMovieView) holder.getView(R.id.gif_frame);
                                ImagePreview.show(activity, im, gif, listTopOnScreen, ViewHelper.getStatusBarHeight(activity));
                                break;
                            }
                            case 1004:
                            case 1005:
                            case 4:
                            case 5: {
                                ActivityLauncher.openMediaPlayer(activity, ImageUrlUtil.toVideoUrl(im.getFilePath(), AppUrls.currentDomain), ImageUrlUtil.toFileUrl(im.getFileImagePath()), "");
                                break;
                            }
                            case 1003:
                            case 3: {
                                tmpFilePath = im.getTempFilePath();
                                // The row position has the header count removed, matching adapter
                                // data indices.
                                playVoice(im, holder.getAdapterPosition() - getHeaderLayoutCount(), tmpFilePath, VoiceRecorder.STREAM_SPEAKER);
                                break;
                            }
                        }
                    }
                });
            } else {
                ((ViewGroup) holder.getView(R.id.content_frame)).getChildAt(2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Location taps read lat, lng and location again from msg; optDouble
                        // yields NaN for a missing field, and JSON that fails to parse is only
                        // logged.
                        String msg = im.getMsg();
                        try {
                            JSONObject location = new JSONObject(msg);
                            double lat = location.optDouble("lat");
                            double lng = location.optDouble("lng");
                            String address = location.optString("location");
                            SocialActivityLauncher.checkLocationSupport(activity, address, lat, lng);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

    }

    /**
     * If the local path names an existing file the callback runs at once, on the caller's thread.
     * Otherwise, with a remote path, the file is downloaded on a new thread to getLocalFilePath's
     * location; on success, unless the activity is finishing, autoPlay runs on the UI thread.
     * Empty remote path, failed download or an exception shows a failure toast.
     */
    protected void ensureFileThen(final IM im, final int position, String tmpFilePath, final Runnable runnable, final Runnable autoPlay) {
        if (StringUtil.isNotBlank(tmpFilePath) && new File(tmpFilePath).exists()) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        if (TextUtils.isEmpty(im.getFilePath())) {
            Logger.showToast("获取语音文件失败");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String filePath = im.getFilePath();
                    // 只有不存在本地文件才会去下载，若文件存在，不做下载
                    String savePath = ImChatHelper.getLocalFilePath(im, false);
                    int ret = FileUtils.downloadFile(ImageUrlUtil.toFileUrl(filePath), savePath);
                    if (ret > 0) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (autoPlay != null) {
                            activity.runOnUiThread(autoPlay);
                        }
                    } else {
                        Logger.showToast("获取语音文件失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.showToast("获取语音文件失败");
                }
            }
        }).start();

    }

    protected void playVoice(final IM im, final int position, String tmpFilePath, final int streamType) {
        // Without storage permission the request is made and the tap is dropped; the user has to
        // tap again after granting it.
        if (!hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
            return;
        }
        ensureFileThen(im, position, tmpFilePath, new Runnable() {
            @Override
            public void run() {
                // Tapping the playing message stops it; tapping another stops the current one and
                // starts the new one; with nothing playing it just starts. Playing 7 and tapping 9
                // leaves 9 playing.
                if (adapter.playingImId > 0) {
                    if (adapter.playingImId == im.getImId()) {
                        voicePlayer.stopPlayback();
                        adapter.playingImId = 0;
                    } else {    // 关闭播放并重启播放
                        voicePlayer.stopPlayback();
                        adapter.playingImId = im.getImId();
                        voicePlayer.startPlayback(tmpFilePath, streamType);
                    }
                } else {
                    adapter.playingImId = im.getImId();
                    voicePlayer.startPlayback(tmpFilePath, streamType);
                }
                // Redraws every row so only the row matching playingImId runs its voice animation.
                adapter.notifyDataSetChanged();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // After the download, playVoice runs again with the local path, so the file check
                // passes and playback starts in the first callback.
                String tmpFilePath = ImChatHelper.getLocalFilePath(im, false);
                playVoice(im, position, tmpFilePath, streamType);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the transmit picker, request code 1000, posts the trigger
        // for another subscriber to send.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 1000) {
            Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_NEED_IM_CONVER_DETAILS_ACT_TRIGGER_TRANSMIT");
            eventBus.post(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // When hideBoard() returns false the back press is consumed and any pending keyboard
        // request is removed; otherwise the default back handling runs.
        if (commentBoard != null && !commentBoard.hideBoard()) {
            inputHandler.removeCallbacks(showInputRunnable);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voicePlayer != null) {
            voicePlayer.stopPlayer();
        }

    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) return;
        if ("BestImDetailsAct_FINISH".equals(intent.getAction())) {
            finish();
        }
        if ("GroupBestImListFragment_UPDATE_BEST_IM_LIST_ADAPTER".equals(intent.getAction())) {
            loadPostDetail();
        }

        if ("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG".equals(intent.getAction())) {
            final int commentNum = intent.getIntExtra("KEY_POST_COMMENT_NUM", -1);
            final int praiseFlag = intent.getIntExtra("KEY_POST_PRAISE_FLAG", -1);
            final int praiseCount = intent.getIntExtra("KEY_POST_PRAISE_COUNT", -1);
            final long postId = intent.getLongExtra("KEY_POST_ID", -1);
            final long homeId = intent.getLongExtra("KEY_HOME_ID", -1);
            final int essenceStatus = intent.getIntExtra("KEY_ESSENCE_STATE", -1);
            // Only a positive home id from another home is ignored; a missing home id (-1) is
            // treated as matching.
            if (homeId != this.homeId && homeId > 0) {
                return;
            }
            if (postId <= 0) {
                return;
            }

            // Each extra of -1 means absent and leaves its field unchanged; praiseFlag above 0
            // marks the post liked and also becomes its like type.
            if (this.postInfo.getId() == postId) {
                if (commentNum >= 0) {
                    this.postInfo.setCommentsNum(commentNum);
                }
                if (praiseFlag >= 0) {
                    this.postInfo.setLikeFlag(praiseFlag > 0 ? true : false);
                    this.postInfo.setLikeType(praiseFlag);
                }
                if (praiseCount >= 0) {
                    this.postInfo.setLikeCount(praiseCount);
                }
                if (essenceStatus >= 0) {
                    this.postInfo.setEssenceStatus(essenceStatus);
                }
                this.refreshCountViews();
                return;
            }

            // For messages of file type 10 whose msg equals the post id as text, the same counts
            // are written into the message and into the cached post, if any, so bindPostIm shows
            // them on the next bind. An intent with postId 42 and only commentNum 5 changes just
            // the comment counts.
            for (int i = 0; i < imList.size(); i++) {
                final IM im = (IM) imList.get(i);
                if (im.getFileType() == 10 && im.getMsg().equals("" + postId)) {
                    VirtualHomePostInfo cache = null;
                    for (int j = 0; j < postCache.size(); j++) {
                        if (((VirtualHomePostInfo) this.postCache.get(j)).getId() == postId) {
                            cache = (VirtualHomePostInfo) this.postCache.get(j);
                            break;
                        }
                    }
                    if (commentNum >= 0) {
                        im.setCurCommentCount(commentNum);
                        if (cache != null) {
                            cache.setCommentsNum(commentNum);
                        }
                    }
                    if (praiseFlag >= 0) {
                        im.setCurLikeFlag(praiseFlag);
                        if (cache != null) {
                            cache.setLikeType(praiseFlag);
                        }
                    }
                    if (praiseCount >= 0) {
                        im.setCurLikeCount(praiseCount);
                        if (cache != null) {
                            cache.setLikeCount(praiseCount);
                        }
                    }

                    // Runs once per matching message, redrawing all rows each time.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground; onDestroy additionally calls
        // stopPlayer.
        voicePlayer.stopPlayback();
    }
}

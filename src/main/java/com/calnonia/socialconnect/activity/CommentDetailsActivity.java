/*
 * Shows one top-level comment as a header above a paged list of its replies, and lets the user
 * reply (optionally with one uploaded image), like, copy, delete or report entries.
 * readIntentExtras must run before initViews, because initAdapter and the first loadComments read
 * the main comment taken from the extras. The comments list is the same object handed to
 * PostSecondCommentAdapter, so each network callback changes it and then calls
 * notifyDataSetChanged. The changedIndex highlight, the dataChanged flag and replyCount are shared
 * by the load, send, delete and scroll paths, and finish returns pos, comment and num to the
 * caller only when dataChanged was set.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.PostSecondCommentAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.PostComment;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.util.HomeInfoManager;
import com.calnonia.socialconnect.util.ImageSizeUtil;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.socialconnect.util.VirtualHomeManager;
import com.calnonia.socialconnect.view.CircularLogoImage;
import com.calnonia.socialconnect.view.CusInputBottomBar;
import com.calnonia.socialconnect.view.JoinInfoDialog;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.StringUtil;

import app.constants.AppUrls;
import http.HttpCallback;
import http.HttpClient;
import logging.Logger;
import progress.ProgressListener;
import account.AccountManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级评论页
 */
public class CommentDetailsActivity extends AbsBaseActivity implements View.OnClickListener {
    /**
     * The top-level comment shown in the header; its id is the parent for every page load and the
     * default reply target.
     */
    PostComment comment;
    /**
     * Reply that is quoted when replyToId differs from the main comment id; sendComment reads its
     * id and member name to build the local copy of a new reply.
     */
    PostComment replyTarget;
    private long homeId;
    private long postId;
    private long fromId;
    private long targetCommentId;
    EditText inputEdit;
    private TextView nameText;
    private TextView contentText;
    private TextView timeView;
    private ImageView heartImage;
    private TextView likeCountText;
    private ImageView genderImage;
    private ImageView mediaImage;
    private RecyclerView recyclerView;
    private SpringView springView;
    /**
     * Number of replies requested per page, passed to getSecondComments for both refresh and
     * load-more.
     */
    private int pageSize = 5;
    /**
     * Loaded replies, handed by reference to the adapter, so adding or removing here and then
     * calling notifyDataSetChanged updates the list on screen.
     */
    private ArrayList comments;
    private VirtualHomeMember homeMember;
    private Topbar topbar;
    private ListMenuDialog actionDialog;
    ClipboardManager clipboardManager;
    private boolean isDetail;
    private CircularLogoImage headIcon;
    private View headerView;

    CusInputBottomBar inputBar;
    RelativeLayout commentLayout;
    /**
     * Reply total from the server's num field, then adjusted locally by sends (+1) and deletes
     * (-1); it drives the title and is returned as num.
     */
    private int replyCount;
    private int changedIndex;// 高亮评论的位置（从1开始）
    private boolean inputVisible;
    /**
     * Parent id sent with a new reply; starts as the main comment id and is reset to it whenever
     * the input is hidden.
     */
    long replyToId = -1;
    /**
     * Received as pos and echoed back unchanged in the result intent.
     */
    private int position = -1;
    /**
     * Set by a successful main-comment like, delete or send; finish attaches a result only when it
     * is true.
     */
    private boolean dataChanged;
    private PostSecondCommentAdapter adapter;
    private SocialManager imagePicker;
    /**
     * Width and height of the picked image, joined as "w,h" when sending.
     */
    private int[] imageSize;
    private String imagePath;
    private ImageView addImage;
    private RelativeLayout rootLayout;
    /**
     * One third of the screen height, the smallest growth of the root layout's bottom that is
     * treated as the keyboard closing.
     */
    private int keyboardThreshold;
    /**
     * When true, actions go through ensureJoined and the header avatar style depends on the member
     * title and follow flag.
     */
    private boolean isPaa;

    private int appType = AppUrls.errorCodeSecond;

    /**
     * Passed to the adapter in initAdapter, so messages handled here come from the adapter.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Scrolls to the last row, where sendComment appends the new reply, and flags
                    // the adapter again so the idle scroll listener may clear the highlight.
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    adapter.setFlagged(true);
                    break;
            }
            return false;
        }
    });

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_comment_details;
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras == null) return;
        // With a null extras bundle none of these assignments run, including replyToId.
        comment = (PostComment) extras.getSerializable("comment");
        homeId = extras.getLong("homeId");
        postId = extras.getLong("postId");
        fromId = extras.getLong("fromId");
        // The posId extra, when non-zero, names the reply to highlight once it shows up in a
        // loaded page.
        targetCommentId = extras.getLong("posId");// 目标二级评论的id
        isDetail = extras.getBoolean("isDetail");
        homeMember = (VirtualHomeMember) extras.getSerializable("member");
        position = extras.getInt("pos"); // 二级评论页对应的位置
        isPaa = extras.getBoolean("isPaa");
        appType = extras.getInt("appType");

        // Precondition: the comment extra must be present, since its id is read here.
        replyToId = comment.getId();// 初始化回复id
    }

    @Override
    protected void initViews(View view) {
        // For example, on a screen 1920 pixels high the threshold is 640.
        keyboardThreshold = DensityUtil.getScreenHeight(activity) / 3;
        // Must run before the header is added and the adapter attached below, because it creates
        // both comments and adapter.
        initAdapter();
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        topbar = (Topbar) view.findViewById(R.id.topbar);
        topbar.setTitle("引用");
        if (!isDetail) {
            topbar.setVisibilities(true, false, false);
        } else {
            topbar.setVisibilities(true, false, false);
        }
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onMiddleClick(View view) {
            }

            @Override
            public void onRightClick(View view) {
                setInputVisible(false);
                finish();
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }
        });
        inputBar = (CusInputBottomBar) view.findViewById(R.id.bottombar);
        commentLayout = (RelativeLayout) view.findViewById(R.id.rl_comment);
        rootLayout = (RelativeLayout) findViewById(R.id.rl);
        inputEdit = inputBar.getIM_Text_Edit();
        inputBar.setSendListener(this);
        addImage = inputBar.getAddImg();
        springView = (SpringView) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Inflated against the list's parent without attaching, then added to the adapter so it
        // scrolls as the first row above the replies.
        headerView = activity.getLayoutInflater().inflate(R.layout.header_comment_deatils, (ViewGroup) recyclerView.getParent(), false);
        headIcon = (CircularLogoImage) headerView.findViewById(R.id.user_head);
        nameText = (TextView) headerView.findViewById(R.id.nameTxt);
        contentText = (TextView) headerView.findViewById(R.id.contentTxt);
        timeView = (TextView) headerView.findViewById(R.id.timeTxt);
        heartImage = (ImageView) headerView.findViewById(R.id.heartImg);
        genderImage = (ImageView) headerView.findViewById(R.id.genderImg);
        likeCountText = (TextView) headerView.findViewById(R.id.numberTxt);
        mediaImage = (ImageView) headerView.findViewById(R.id.img);
        adapter.addHeaderView(headerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // FOLLOW mode with a spring header and footer gives pull-to-refresh and pull-to-load-more;
        // their callbacks are set further down.
        springView.setHeader(new SpringHeader(activity));
        springView.setFooter(new SpringFooter(activity));
        springView.setType(SpringView.Type.FOLLOW);

        heartImage.setOnClickListener(this);
        // Tapping the collapsed comment bar swaps it for the full input bar and opens the
        // keyboard; setInputVisible(true) leaves replyToId unchanged.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentLayout.setVisibility(View.GONE);
                inputBar.setVisibility(View.VISIBLE);
                inputEdit.setFocusable(true);
                inputEdit.requestFocus();
                setInputVisible(true);
            }
        });
        // Detects the soft keyboard closing: with threshold 640, a bottom moving from 1100 to 1800
        // grows by 700 and collapses the input bar back to the comment bar. Nothing happens while
        // the face or image panel is open, while the input is hidden, or when either bottom is 0,
        // such as on the first layout pass.
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (inputBar.getFaceviewVisibility() == View.GONE && inputBar.getImgviewVisibility() == View.GONE && inputVisible
                        && oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {
                    setInputVisible(false);
                    commentLayout.setVisibility(View.VISIBLE);
                    inputBar.setVisibility(View.GONE);
                }
            }
        });
        // Fills the header from the main comment; the heart icon follows isLikeFlag.
        if (comment != null) {
            heartImage.setImageResource(comment.isLikeFlag() ? R.drawable.ic_heart_pressed : R.drawable.ic_heart_normal);
            contentText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(comment.getContent())) {
                contentText.setVisibility(View.VISIBLE);

                // Content goes through applyFaces and then linkifyUrls before being shown; empty
                // content hides the text view.
                SpannableString htmlSpanned = new SpannableString(comment.getContent());
                SpannableString spannableString = RichTextUtils.applyFaces(htmlSpanned, activity, contentText);
                spannableString = RichTextUtils.linkifyUrls(spannableString, activity);
                contentText.setText(spannableString);
            } else {
                contentText.setVisibility(View.GONE);
            }
            // The third loadLogo argument is picked by case: 4 when not isPaa; otherwise 0 for
            // title "1", 1 for title "3", 2 when the follow flag is 2, and 3 for anything else.
            if (!isPaa) {
                headIcon.loadLogo(activity,
                        ImageUrlUtil.getFullUrl(comment.getMember().getLogo(), AppUrls.currentDomain), 4);
            } else if ("1".equals(comment.getMember().getTitle())) {
                headIcon.loadLogo(activity,
                        ImageUrlUtil.getFullUrl(comment.getMember().getLogo(), AppUrls.currentDomain), 0);
            } else if ("3".equals(comment.getMember().getTitle())) {
                headIcon.loadLogo(activity,
                        ImageUrlUtil.getFullUrl(comment.getMember().getLogo(), AppUrls.currentDomain), 1);
            } else {
                if (comment.getMember().getFollowFlag() == 2) {
                    headIcon.loadLogo(activity,
                            ImageUrlUtil.getFullUrl(comment.getMember().getLogo(), AppUrls.currentDomain), 2);
                } else {
                    headIcon.loadLogo(activity,
                            ImageUrlUtil.getFullUrl(comment.getMember().getLogo(), AppUrls.currentDomain), 3);
                }
            }

            // The main comment's single media resource is shown, resolved to a full URL on the
            // current domain.
            if (comment.getMediaResource() != null) {
                ArrayList<MediaResource> mediaResources = new ArrayList<>();
                mediaResources.add(comment.getMediaResource());
                ImageLoader.getInstance()
                        .display(activity, mediaImage, ImageUrlUtil
                                .getFullUrl(mediaResources.get(0).getFilePath(),
                                        AppUrls.currentDomain));
            }
            nameText.setText(comment.getMember().getName());
            timeView.setText(DateUtil.formatSmartDateMillis(comment.getCtime()));
            // Gender 1 and 2 pick the boy and girl icons; any other value keeps the combined icon.
            int sexImgResId = R.drawable.icon_public_gender_boy_or_girl;
            if (comment.getMember().getGender() == 1) {
                sexImgResId = R.drawable.icon_public_gender_boy;
            } else if (comment.getMember().getGender() == 2) {
                sexImgResId = R.drawable.icon_public_gender_girl;
            }
            genderImage.setImageResource(sexImgResId);
        }
        // Tapping a reply first clears any highlight, then, after the join check, opens the action
        // menu for it.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter ada, View view, int position) {
                // Ignores positions past the last loaded reply.
                if (comments.size() - 1 < position) return;
                if (changedIndex > 0) {
                    // The highlighted reply is data index changedIndex - 1; for example,
                    // changedIndex 3 means adapter.getData().get(2).
                    if (comments.size() >= changedIndex) {
                        PostComment com = adapter.getData().get(changedIndex - 1);
                        com.setChanged(false);
                        adapter.notifyDataSetChanged();
                        changedIndex = 0;
                    }

                }

                if (!ensureJoined()) return;

                PostComment comment = adapter.getItem(position);
                showCommentMenu(comment, position);
            }
        });
        // Type 0 deletes, 1 opens the menu and 2 toggles the like based on the current like flag;
        // all of them need the join check to pass.
        adapter.setCommentListener(new PostSecondCommentAdapter.OnCommentActionListener() {
            @Override
            public void onAction(int type, int position) {
                if (comments.size() - 1 < position) return;
                if (!ensureJoined()) return;

                PostComment comment = adapter.getItem(position);
                switch (type) {
                    case 0: // delete
                        dataChanged = true;
                        deleteComment(comment.getId(), position);
                        break;
                    case 1: // menu
                        showCommentMenu(comment, position);
                        break;
                    case 2: // like
                        if (comment.isLikeFlag()) {
                            cancelLikeComment(comment);
                        } else {
                            likeComment(comment);
                        }
                        break;
                }
            }
        });

        // Closes the face panel and keyboard, then asks for storage permission; the picker opens
        // from onRequestPermissionsResult2 once that is granted.
        inputBar.setOnInputImgClickListener(new CusInputBottomBar.OnInputImgClickListener() {
            @Override
            public void onInputImgClick(int index) {
                inputBar.hideFacePanel();
                inputBar.setKeyboardVisible(false);
                requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
            }
        });
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 打开内容中的链接
                SpannableString spannableString = new SpannableString(comment.getContent());
                spannableString = RichTextUtils.linkifyUrls(spannableString, activity);
                // Only the first link is opened, and the match covers only the URL itself.
                Pattern pattern = Pattern.compile("((http)s{0,1})://([\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?");
                Matcher matcher = pattern.matcher(spannableString);
                if (matcher.find()) {
                    String u = matcher.group();
                    if (!TextUtils.isEmpty(u))
                        KeyboardUtil2.openHelpPageWithHeader(activity, u, true);
                }
            }
        });

        // Pull-down reloads from the start (actionType 0, list replaced on success); pull-up
        // appends another page (actionType 1).
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                loadComments(comment.getId(), 0);
            }

            @Override
            public void onLoadMore() {
                loadComments(comment.getId(), 1);
            }
        });

        // When scrolling stops, clears the highlight once its row has left the screen. With
        // changedIndex 3, a first visible row of 5 means the row is above the view, and a last
        // visible row of 2 means it is below; either case clears it. Nothing happens while the
        // adapter is unflagged.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    if (lm instanceof LinearLayoutManager) {
                        int firstVisibleItemPosition = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
                        int lastVisibleitemPosition = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                        if (adapter.isFlagged() && changedIndex != 0 && adapter.getData() != null && adapter.getData().size() >= changedIndex) {
                            if (firstVisibleItemPosition > changedIndex) {
                                //置为未选中
                                PostComment com = adapter.getData().get(changedIndex - 1);
                                com.setChanged(false);
                                adapter.notifyDataSetChanged();
                                changedIndex = 0;
                            } else if (lastVisibleitemPosition < changedIndex) {
                                //置为未选中
                                PostComment com = adapter.getData().get(changedIndex - 1);
                                com.setChanged(false);
                                adapter.notifyDataSetChanged();
                                changedIndex = 0;
                            }

                        }
                    }
                }
            }
        });

        // First page load, made after every listener is in place.
        loadComments(comment.getId(), 0);
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] ps
            , boolean[] grantResults) {
        // Requests that the base class handles are reported as handled straight away.
        if (super.onRequestPermissionsResult2(requestCode, ps, grantResults)) {
            return true;
        }
        // Only the first requested permission is checked; when it is storage and granted, the
        // shared SocialManager opens the media picker.
        boolean granted = grantResults[0];
        if (ps[0] == IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE && granted) {
            SocialManager.getInstance().pickMedia(activity, true, false, 1);
        }
        return true;
    }

    /**
     * actionType 0 sends an empty id string and replaces the list on success; 1 sends the
     * comma-separated ids of every loaded reply and appends the result.
     */
    private void loadComments(long commentId, int actionType) {
        showLoading();
        String ids = "";
        switch (actionType) {
            case 0:
                break;
            case 1:
                if (comments.size() != 0) {
                    Iterator iterator = comments.iterator();
                    while (iterator.hasNext()) {
                        // For example, replies 11, 12 and 13 build "11,12,13," and the substring
                        // drops the trailing comma to give "11,12,13".
                        ids += ((PostComment) iterator.next()).getId() + ",";
                    }
                    ids = ids.substring(0, ids.length() - 1);
                }
                break;
        }

        ContactHelper.getSecondComments(commentId, ids, pageSize, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object uuid, JSONObject resp) {
                hideLoading();
                // Both callbacks stop the spring animation, whether or not the request worked.
                springView.onFinishFreshAndLoad();
                // The list is cleared only on success, so a failed refresh keeps the replies
                // already shown.
                if (actionType == 0) {
                    comments.clear();
                }
                // For example, num 4 sets the title "4条回复"; 0 or a missing num falls back to "引用".
                replyCount = resp.optInt("num");
                if (replyCount > 0) {
                    topbar.setTitle(replyCount + "条回复");
                } else {
                    topbar.setTitle("引用");
                }
                JSONArray list = resp.optJSONArray("list");
                // Each JSON entry becomes a PostComment added to the end of the list.
                for (int i = 0; i < list.length(); i++) {
                    JSONObject msg = list.optJSONObject(i);
                    PostComment comment = new PostComment(msg);
                    comments.add(comment);
                    // 标记目标评论
                    if (targetCommentId == 0) continue;
                    // changedIndex becomes the reply's 1-based place in the whole list, counted
                    // after the append, so it matches the row below the header.
                    if (targetCommentId == comment.getId()) {
                        changedIndex = comments.size(); // 第一条评论是主评论
                        comment.setChanged(true);
                    }
                }
                // Here comment is the main comment field again, because the loop variable is out
                // of scope, so the header shows the main comment's like count.
                likeCountText.setText("" + comment.getLikeCount());
                adapter.cacheMemberNames();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object uuid, String msg) {
                hideLoading();
                springView.onFinishFreshAndLoad();
                showToast(msg);
            }
        });
    }

    /**
     * Outside isPaa mode every action is allowed; in that mode, a user who has not joined sees the
     * join dialog and the action is dropped.
     */
    private boolean ensureJoined() {
        if (isPaa) {
            boolean joined = isJoined();
            if (!joined) {
                showJoinDialog();
            }
            return joined;
        }
        return true;
    }

    private void initAdapter() {
        comments = new ArrayList<>();
        adapter = new PostSecondCommentAdapter(activity, comments, comment.getMember().getAid(), isPaa, messageHandler);
        imagePicker = SocialManager.getInstance();
    }

    /**
     * On success the cached member is marked as joined (status 1, title "5", current account id),
     * which makes isJoined true for later actions, and two intents are posted on the event bus.
     */
    private void joinCircle(int type) {
        showWaitDialog();
        ContactHelper.joinHome(homeId, type, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object uuid, JSONObject resp) {
                dismissTipDialog();
                eventBus.post(new Intent("com.calnonia.action.action.ACTION_UPDATE_QUAN_VILLAGE_LIST"));
                homeMember.setStatus(1);
                homeMember.setTitle("5");
                homeMember.setAccountId(AccountManager.getInstance().getAccountId());
                VirtualHomeManager.getInstance().setHomeMember(homeMember);
                HomeInfoManager.scheduleRefresh();

                showToast("你已加入圈子");
                eventBus.post(new Intent("HallIMListController_INTENT_REFRESH_TITLE_INFO"));
            }

            @Override
            public void onFailure(Object uuid, String msg) {
                dismissTipDialog();
                showToast(msg);
            }
        });
    }

    /**
     * Joined means a non-null member with a non-zero account id, a title other than null or "0",
     * and status 1.
     */
    public boolean isJoined() {
        return !(homeMember == null || homeMember.getAccountId() == 0
                || homeMember.getTitle() == null || homeMember.getTitle().equals("0") || homeMember.getStatus() != 1);
    }

    /**
     * Each menu starts with an "author:content" label entry. Own replies get copy and delete
     * handled inline (which 1 and 2). Other replies get a quote, copy and delete-or-complaint menu
     * handled by CommentMenuListener, and a reply addressed to the current user offers delete
     * instead of complaint.
     */
    private void showCommentMenu(final PostComment comment, final int position) {
        String commentLabel = comment.getMember().getName() + ":" + comment.getContent();
        if (comment.getMember().getAid() == AccountManager.getInstance().getAccountId()) {//自己的评论
            String[] labels = new String[]{commentLabel, "复制", "删除"};
            int[] actionIds = new int[]{1, -2, -1};
            actionDialog = new ListMenuDialog(CommentDetailsActivity.this.activity, labels, actionIds, true);
            actionDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                @Override
                public void onItemSelected(BaseAdapter adapter, int which) {
                    if (which == 1) {
                        clipboardManager.setText(comment.getContent());
                        Toast.makeText(CommentDetailsActivity.this.activity, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                    } else if (which == 2) {
                        deleteComment(comment.getId(), position);
                    }
                }
            });
        } else {
            String[] labels;
            int[] actionIds;
            if (comment.getReceiverAid() == AccountManager.getInstance().getAccountId()) {//别人对自己的评论
                labels = new String[]{commentLabel, "引用", "复制", "删除"};
                actionIds = new int[]{1, -2, -2, -1};
            } else {//别人对别人的评论
                labels = new String[]{commentLabel, "引用", "复制", "投诉"};
                actionIds = new int[]{1, -2, -2, -1};
            }
            actionDialog = new ListMenuDialog(CommentDetailsActivity.this.activity,
                    labels, actionIds,
                    true);
            actionDialog.setListener(new CommentMenuListener(this, comment, position));
        }
        // A dialog that is already showing is not shown again.
        if (actionDialog != null && !actionDialog.isShowing()) {
            actionDialog.showAtBottom();
        }
    }

    /**
     * position is an index into comments; the entry is removed only after the server confirms,
     * replyCount drops by one, and the title falls back to "引用" at zero.
     */
    final void deleteComment(long commentId, final int position) {
        showWaitDialog();
        ContactHelper.deleteComment(commentId, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object uuid, JSONObject resp) {
                dismissTipDialog();
                dataChanged = true;
                comments.remove(position);
                replyCount--;
                if (replyCount > 0) {
                    topbar.setTitle(replyCount + "条回复");
                } else {
                    topbar.setTitle("引用");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object uuid, String msg) {
                dismissTipDialog();
                showToast(msg);
            }
        });
    }

    /**
     * Changes only the reply object and refreshes the list; the like count goes up by one once the
     * server accepts.
     */
    private void likeComment(final PostComment comment) {
        showWaitDialog();
        ContactHelper.likeComment(comment.getId(), new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object uuid, JSONObject resp) {
                dismissTipDialog();
                comment.setLikeCount(comment.getLikeCount() + 1);
                comment.setLikeFlag(true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object uuid, String msg) {
                dismissTipDialog();
                showToast(msg);
            }
        });
    }

    /**
     * Version for the main comment: it also sets dataChanged and redraws the header heart and
     * count, because those header views are set by hand rather than by the adapter.
     */
    private void likeMainComment(final PostComment comment, boolean isAdd) {
        showWaitDialog();
        ContactHelper.likeComment(comment.getId(), new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object uuid, JSONObject resp) {
                dismissTipDialog();
                dataChanged = true;
                comment.setLikeFlag(true);
                comment.setLikeCount(comment.getLikeCount() + 1);
                heartImage.setImageResource(comment.isLikeFlag() ? R.drawable.ic_heart_pressed : R.drawable.ic_heart_normal);
                likeCountText.setText("" + comment.getLikeCount());
            }

            @Override
            public void onFailure(Object uuid, String msg) {
                dismissTipDialog();
                showToast(msg);
            }
        });
    }

    /**
     * Reverse of likeComment: clears the flag and lowers the count by one on success.
     */
    private void cancelLikeComment(final PostComment comment) {
        showWaitDialog();
        ContactHelper.cancelLikeComment(comment.getId(), new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object uuid, JSONObject resp) {
                dismissTipDialog();
                comment.setLikeFlag(false);
                comment.setLikeCount(comment.getLikeCount() - 1);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object uuid, String msg) {
                dismissTipDialog();
                showToast(msg);
            }
        });
    }

    /**
     * Reverse of likeMainComment, updating the header views.
     */
    private void cancelLikeMainComment(final PostComment comment, boolean isAdd) {
        showWaitDialog();
        ContactHelper.cancelLikeComment(comment.getId(), new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object uuid, JSONObject resp) {
                dismissTipDialog();
                dataChanged = true;
                comment.setLikeFlag(false);
                comment.setLikeCount(comment.getLikeCount() - 1);
                heartImage.setImageResource(comment.isLikeFlag() ? R.drawable.ic_heart_pressed : R.drawable.ic_heart_normal);
                likeCountText.setText("" + comment.getLikeCount());
            }

            @Override
            public void onFailure(Object uuid, String msg) {
                dismissTipDialog();
                showToast(msg);
            }
        });
    }

    /**
     * Reached through ReportReasonListener with the chosen reason label; success only shows a
     * toast.
     */
    final void reportComment(long commentId, String reason) {
        showWaitDialog();
        ContactHelper.reportComment(commentId, reason, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object uuid, JSONObject resp) {
                dismissTipDialog();
                showToast("投诉成功");
            }

            @Override
            public void onFailure(Object uuid, String msg) {
                dismissTipDialog();
                showToast(msg);
            }
        });
    }

    /**
     * Confirming calls joinCircle with type 0.
     */
    private void showJoinDialog() {
        JoinInfoDialog joinInfoDialog = new JoinInfoDialog(activity);
        joinInfoDialog.setListener(new JoinInfoDialog.JoinClickListener() {
            @Override
            public void onConfirm() {
                joinCircle(0);
            }

        });
        joinInfoDialog.show();
    }

    /**
     * Both panels are hidden either way; hiding also resets replyToId to the main comment id, so
     * the next send replies to the main comment unless the target is changed again.
     */
    public void setInputVisible(boolean ime) {
        inputVisible = ime;
        inputBar.hideFacePanel();
        inputBar.hideImagePanel();
        if (inputVisible) {
            inputBar.setKeyboardVisible(true);
        } else {
            replyToId = comment.getId();
            inputBar.setKeyboardVisible(false);
        }
    }

    @Override
    public void finish() {
        // Without dataChanged no result is set, so the caller gets RESULT_CANCELED with no data.
        if (dataChanged) {
            Intent data = new Intent();
            data.putExtra("pos", position);
            data.putExtra("comment", comment);
            data.putExtra("num", replyCount);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 7015) {
            if (data != null) {
                String imgPath = data.getStringExtra("back_with_photo");
                if (StringUtil.isNotBlank(imgPath)) {
                    imageSize = ImageSizeUtil.getImageSize(imgPath);
                    imagePath = imgPath.startsWith("file://") ? imgPath : "file://" + imgPath;
                    ImageLoader.getInstance().display(activity, addImage, imagePath);
                    inputBar.setCancelImgVisibility(View.VISIBLE);
                }
            } else {
                Logger.i(activity, "图片错误，请重试");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A back press with the input bar open only collapses it back to the comment bar; the next
        // one leaves the screen.
        if (inputBar != null && inputBar.getVisibility() == View.VISIBLE) {
            setInputVisible(false);
            commentLayout.setVisibility(View.VISIBLE);
            inputBar.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.heartImg:
                // The heart toggles the main comment's like through the header versions of the
                // like calls.
                if (!ensureJoined()) return;
                if (comment != null) {
                    if (comment.isLikeFlag()) {
                        cancelLikeMainComment(comment, true);
                    } else {
                        likeMainComment(comment, true);
                    }
                }
                break;

            case R.id.btn_send:
                if (!ensureJoined()) return;
                if (comment == null)
                    return;
                String content = inputEdit.getText().toString().trim();
                // A reply needs non-blank text, a picked image, or both.
                if (StringUtil.isBlank(content) && TextUtils.isEmpty(imagePath)) {
                    Toast.makeText(CommentDetailsActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!TextUtils.isEmpty(imagePath)) {
                    MediaResource mediaResource = new MediaResource();
                    mediaResource.setSourcePathType(1);
                    // Paths ending in .gif get file type 2 and others 1; size is sent as
                    // "width,height", so 640 by 480 gives "640,480".
                    mediaResource.setFileType((StringUtil.isNotBlank(imagePath) && imagePath.endsWith(".gif")) ? 2 : 1);
                    mediaResource.setImageSize(imageSize[0] + "," + imageSize[1]);
                    uploadAndSendComment(content, replyToId, mediaResource);
                } else {
                    sendComment(homeId, replyToId, postId, content, "", fromId, null);
                }

                // The input collapses at once, before the request finishes; replyToId has already
                // been passed to the call above.
                setInputVisible(false);
                commentLayout.setVisibility(View.VISIBLE);
                inputBar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The upload runs first, and data.filePath from its JSON reply is stored on the media
     * resource. That resource is serialized by Gson as a one-element list and passed to
     * sendComment. The wait dialog stays up across both requests and is closed by sendComment's
     * callbacks, or here on upload failure, a JSON error or an IOException.
     */
    private void uploadAndSendComment(final String content, final long replyId, final MediaResource mediaResource) {
        showWaitDialog();
        try {
            HttpClient.upload(imagePicker.getCompressedUploadUrl(), imagePath, new HttpCallback() {
                @Override
                public void onSuccess(Object tag, String resp) {
                    try {
                        JSONObject object = new JSONObject(resp);
                        String remoteImagePath = object.optJSONObject("data").optString("filePath");
                        mediaResource.setFilePath(remoteImagePath);
                        ArrayList<MediaResource> mediaResources = new ArrayList<>();
                        mediaResources.add(mediaResource);
                        Gson gson = new Gson();
                        String s = gson.toJson(mediaResources);
                        sendComment(homeId, replyId, postId, content, s, fromId, mediaResource);
                    } catch (JSONException e) {
                        dismissTipDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Object tag, HTTPException e) {
                    dismissTipDialog();
                    showToast("上传失败");
                }
            }, new ProgressListener() {

                @Override
                public void onProgress(long now, long count, float rate, float percent) {
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            dismissTipDialog();
        }
    }

    /**
     * 发送二级评论，成功后追加到列表末尾
     */
    private void sendComment(long homeId, final long replyId, long postId, String content, String jsonMediaResource, long fromId,
                             final MediaResource mediaResource) {
        // Removes any earlier highlight before the new reply is sent.
        if (changedIndex > 0) {// 取消高亮
            if (comments.size() >= changedIndex) {
                PostComment com = adapter.getData().get(changedIndex - 1);
                com.setChanged(false);
                adapter.notifyDataSetChanged();
                changedIndex = 0;
            }

        }
        // appType is sent along with the reply.
        ContactHelper.sendComment(homeId, replyId, postId, content, jsonMediaResource, fromId, appType, new ImRequest.ImCallback() {

            @Override
            public void onSuccess(Object object, JSONObject resp) {
                dismissTipDialog();
                inputEdit.setText("");
                inputEdit.setHint("评论");
                dataChanged = true;
                imagePath = "";
                ImageLoader.getInstance().showResource(activity, addImage, R.drawable.ic_add_bottom);
                inputBar.setCancelImgVisibility(View.GONE);
                replyCount++;
                topbar.setTitle(replyCount + "条回复");
                // The new reply is built locally from the server-returned id, the current time and
                // the logged-in account, so the page does not need to be reloaded.
                long commentId = resp.optLong("id");
                VirtualHomeMember member = new VirtualHomeMember(AccountManager.getInstance().getAccountId(),
                        AccountManager.getInstance().getUserName(), AccountManager.getInstance().getLogo(), 1);
                PostComment dstComment;

                // A reply whose parent is not the main comment quotes replyTarget; otherwise the
                // main comment is named as the target.
                if (replyId != comment.getId()) {
                    dstComment = new PostComment(commentId, System.currentTimeMillis(), content,
                            mediaResource, true, replyTarget.getId(), replyTarget.getMember().getName());
                    dstComment.setTargetComment(replyTarget);
                } else {
                    dstComment = new PostComment(commentId, System.currentTimeMillis(), content,
                            mediaResource, true, comment.getId(), comment.getMember().getName());
                }
                dstComment.setMember(member);
                dstComment.setChanged(true);
                comments.add(dstComment);
                // The main comment's reply list is set to this same list, so the comment returned
                // from finish carries the new replies.
                comment.setComments(comments);
                // Highlights the newly appended reply, and unflags the adapter so the scroll
                // listener waits for message 2.
                changedIndex = comments.size();
                adapter.setFlagged(false);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object uuid, String msg) {
                dismissTipDialog();
                inputEdit.setText("");
                inputEdit.setHint("评论");
                showToast(msg);
            }
        });
    }

}

/*
 * Shows the detail page of one face-chat post marked as essence: a header built from the static
 * currentPost, then its best-IM feed entries sorted by create time, and a bottom bar for comments,
 * likes, collecting and sharing. Data comes in through setCurrentPost and readIntentExtras.
 * initViews renders it at once, and loadDetail then replaces currentPost and feedList with the
 * server copy. Many user actions leave this screen as Intent events on eventBus, and the same bus
 * feeds count and like updates back in through onEventMainThread, filtered by homeId. Saving a
 * video runs a server transfer, then a background download thread, then a uiHandler message, in
 * that order; sharing first uploads the video through ShareUploadCallback before the dialog's
 * action goes on.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.constants.AppUrls;
import app.im.send.IMSendManager;
import app.share.ShareMenuDialog;
import app.unreadbadge.CollectManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.IPermissionEnum.PERMISSION;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMConverDetailsAct;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.GroupReportModel;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.view.CusInputBottomBar;
import com.calnonia.socialconnect.view.FaceChatListCommentBoardView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;
import com.calnonia.util.TimeFormatter;
import com.calnonia.util.ToastUtil;
import com.calnonia.util.ViewHelper;

import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.Analytics;
import account.AccountManager;

public class BestImDetailsForFaceChatAct extends AbsBaseActivity {
    /**
     * Static, so setCurrentPost must fill it before the activity starts; initViews, the bottom-bar
     * listeners and onEventMainThread read it directly without a null check. loadDetail replaces
     * it with a new object parsed from the server, so later reads see that object, not the one
     * passed in.
     */
    public static VirtualHomePostInfo currentPost;
    private ImageView praiseIcon;
    private TextView praiseNumView;
    private TextView commentNumView;
    /**
     * These share fields are rewritten each time a row's more-menu opens, and ShareUploadCallback
     * writes the uploaded file path into whichever shareContent was built last.
     */
    ShareMenuDialog shareDialog;
    int shareCategory;
    int notOwnerFlag;
    int shareScene;
    int shareVisibility;
    ShareContent shareContent;
    /**
     * Post picked in the last forward action. transmitVideo reads it, including after the target
     * picker returns with request code 102 in onActivityResult.
     */
    VirtualHomePostInfo tempInfo;
    /**
     * Local target path of the current save-to-device download. DownloadCallback.onSuccess assigns
     * it before starting the download thread, and uiHandler reads it for the scan broadcast and
     * the toast.
     */
    String filePath;
    private Topbar topbar;
    private RecyclerView recyclerView;
    private FaceChatVideoListAdapter listAdapter;

    private View headerView;
    /**
     * Read from the intent. A value of 0 makes readIntentExtras take the home from
     * HomeRefController and makes a row's share dialog use type 5 instead of 3.
     */
    int homePrivacy;//家的隐私性
    long homeId; //家Id
    VirtualHomeInfo homeInfo;
    /**
     * Screen y of the list's top edge, measured by a runnable posted 500 ms after initViews; it
     * stays 0 until that runnable has run.
     */
    private int listScreenY;
    /**
     * Created in initCommentBoard and added to the window's decor view in onViewsReady. One board
     * serves the bottom bar and every list row, and each click reloads it with the post to comment
     * on.
     */
    protected FaceChatListCommentBoardView commentBoard;
    /**
     * Backing list of the adapter, holding VirtualHomePostInfo items. It is only cleared and
     * refilled in place and never reassigned, so the adapter keeps seeing the same list object.
     */
    private ArrayList feedList = new ArrayList();
    /**
     * True when the intent asks to wait for network data; initViews then calls hideLoading before
     * building any views.
     */
    private boolean waitForNetData = false;
    /**
     * Created with the no-argument constructor during construction, so it runs on the activity's
     * main looper. It receives the download result and also carries the delayed keyboard runnable
     * and the transfer retries.
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            // 10001 is the what code DownloadThread sends. obj is the Integer returned by
            // FileUtils.downloadFile: a value above 0 counts as success, 0 or below as failure.
            if (msg.what == 10001) {//video
                // The wait dialog opened by the save action is closed before either toast appears.
                dismissTipDialogSafely();
                if ((Integer) msg.obj > 0) {
                    // 同步广播(及时返回数据在gallery里显示)
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); // 刷新媒体
                    // Uses the outer filePath set in DownloadCallback.onSuccess, so the media
                    // scanner indexes the file just written.
                    intent.setData(Uri.fromFile(new File(filePath)));
                    sendBroadcast(intent);
                    Toast.makeText(activity, "视频保存于" + filePath, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Opens the report screen for a list row with the feed id and the first media's file path. The
     * post must have at least one media entry, or get(0) throws.
     */
    final void reportFeed(VirtualHomePostInfo info) {
        GroupReportModel reportModel = new GroupReportModel();
        reportModel.setFeedId(info.getId());
        reportModel.setReportedcurl(info.getMediaList().get(0).getFilePath());
        SocialActivityLauncher.openGroupReport(activity, 0, reportModel);
    }

    /**
     * Copies currentPost's comment count, like count and like state into the bottom bar. The three
     * views are found at the end of initViews, so this must not run before them. An unliked post
     * shows the fixed outline icon; a liked one shows the icon PraiseHelper picks for its like
     * type.
     */
    private void refreshCountViews() {
        commentNumView.setText(StringUtil.formatWan(currentPost.getCommentsNum()));
        praiseNumView.setText(StringUtil.formatWan(currentPost.getLikeCount()));
        if (!currentPost.isLikeFlag()) {
            praiseIcon.setImageResource(R.drawable.face_chat_list_outer_comment_not_praise);
        } else {
            praiseIcon.setImageResource(PraiseHelper.getPraiseIcon(currentPost.getLikeType()));
        }
    }

    /**
     * Must be called before the activity launches, because initViews dereferences currentPost at
     * once.
     */
    public static void setCurrentPost(VirtualHomePostInfo post) {
        currentPost = post;
    }

    /**
     * Sends the first media of tempInfo as a video IM (file type 5) to one target. Callers are
     * onActivityResult for request 102, which passes the picked account, room, privacy and
     * channel, and a direct friend pick in a row's menu. Nothing is sent when tempInfo is null or
     * has no media.
     */
    final void transmitVideo(long selectedTid, long selectedHomeId, int homePrivacy, int talkChannel) {
        if (tempInfo == null || tempInfo.getMediaList().isEmpty()) {
            return;
        }
        IM im = new IM();
        // The IM gets the current time, status 0 and the logged-in account as both owner and
        // sender.
        im.setDate(System.currentTimeMillis());
        im.setStatus(0);
        im.setAccountId(AccountManager.getInstance().getAccountId());
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setToAccount(selectedTid);
        im.setImGroupId(selectedHomeId);
        im.setShowFlagNew(talkChannel);
        im.setTopicId(0L);
        im.setType(0);
        // The media's file time is multiplied by 1000 before it is stored, so a value of 15 is
        // stored as 15000.
        im.setFileTime(tempInfo.getMediaList().get(0).getFileTime() * 1000L);
        im.setFileType(5);
        im.setFilePath(tempInfo.getMediaList().get(0).getFilePath());
        im.setFileImagePath(tempInfo.getMediaList().get(0).getFileImagePath());
        // 视频作品，强制不用上传
        im.setNeedToUpload(false);
        // True only when homePrivacy is 0. Any other value, including the -1 defaults, gives
        // false.
        im.setValraLiaIM(homePrivacy == 0 ? true : false);
        // The thread id is derived from the IM's own fields, so every setter above must run before
        // this call.
        im.setGroupId(ImConversationHelper.getOrCreateThreadId(activity, im, 0));
        // Hands the finished IM to IMSendManager with code 6.
        IMSendManager.getInstance().submit(activity, 6, im);
        Logger.log("已转发");
    }

    /**
     * Fetches the server copy of currentPost by id and rebuilds the page from it. On success it
     * replaces currentPost, refills feedList sorted by create time, and refreshes the list, header
     * and counts. Both outcomes call showLoading. The success path uses listAdapter, headerView
     * and the count views, which initViews sets up around this call.
     */
    private void loadDetail() {
        ContactHelper.loadPostDetail(currentPost.getId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object o, String s) {
                showLoading();
            }

            @Override
            public void onSuccess(Object o, JSONObject optJSONObject) {
                // A new object replaces the static field, so code still holding the old instance
                // no longer sees what later updates do to currentPost.
                currentPost = new VirtualHomePostInfo(optJSONObject);
                feedList.clear();
                feedList.addAll(currentPost.getBestImFeedList());
                // Sorts ascending by create time, oldest first: times 300, 100 and 200 come out as
                // 100, 200, 300. Equal times compare as 0, and Collections.sort is stable, so such
                // posts keep their server order.
                Collections.sort(feedList, new Comparator() {
                    // Compares with > and < rather than subtracting, so large long times cannot
                    // overflow into a wrong int sign.
                    int compareByCreateTime(VirtualHomePostInfo o1, VirtualHomePostInfo o2) {
                        if (o1.getCreateTime() > o2.getCreateTime()) {
                            return 1;
                        } else if (o1.getCreateTime() < o2.getCreateTime()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }

                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByCreateTime((VirtualHomePostInfo) o1, (VirtualHomePostInfo) o2);
                    }
                });
                // The refill was done in place on the adapter's own list, so a data-set
                // notification is enough to redraw.
                listAdapter.notifyDataSetChanged();

                // Header and counts are rebound because currentPost now points to the new server
                // object.
                bindHeader();
                refreshCountViews();
                showLoading();
            }
        });
    }

    /**
     * Fills the header from currentPost: avatar with role badge, display name for this home,
     * optional text and a relative time. Called from addHeaderView and again after loadDetail
     * succeeds, so headerView must already be inflated.
     */
    private void bindHeader() {

        CusPersonLogoView headerLogo = headerView.findViewById(R.id.header_logo);
        headerLogo.showContact(currentPost.getSender());
        //头像上的角标
        VirtualHomeMember virtualHomeMember = PrivateQuanController.getInstance().findMember(homeInfo, currentPost.getSender().getAccountId());
        if (virtualHomeMember != null) {
            if (homeInfo != null) {
                headerLogo.setCoverRole(virtualHomeMember.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
            }
        }

        headerLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentPost is read at click time, so after loadDetail the click uses the server
                // object's sender.
                SocialActivityLauncher.openUserHomeById(activity, currentPost.getSender().getAccountId());
            }
        });
        ((TextView) headerView.findViewById(R.id.header_name)).setText(currentPost.getSender().getNameConcernBackupConcernQuanNick(homeId));
        TextView header_content = headerView.findViewById(R.id.header_content);
        // Empty or null content hides the text line instead of leaving a blank gap.
        if (TextUtils.isEmpty(currentPost.getContent())) {
            header_content.setVisibility(View.GONE);
        } else {
            header_content.setVisibility(View.VISIBLE);
            header_content.setText(currentPost.getContent());
        }
        ((TextView) headerView.findViewById(R.id.header_time)).setText(DateUtil.formatTimeAgoMillis(currentPost.getCtime()) + "  设置精华");
    }


    /**
     * Opens the bottom-bar menu for currentPost. The dialog's fifth argument is 1 only when
     * homeInfo exists and isAboveManager is true. Report and share-to-IM are handled here.
     * Collect, cancel and a direct friend pick are posted as eventBus Intents carrying
     * currentPost's id.
     */
    private void showMoreMenu(long accountId, VirtualHomePostInfo post) {
        AccountManager.getInstance().getAccountId();
        final boolean isManageContent = homeInfo != null && homeInfo.isAboveManager();
        ShareMenuDialog shareMenuDialog = new ShareMenuDialog(activity, "",
                null,
                3,
                12,
                isManageContent ? 1 : 0,
                1, 1, 0, 1);
        // The dialog's delete entry is relabelled to cancel essence.
        shareMenuDialog.setDeleteLabel("取消精华");
        shareMenuDialog.setFriendClickListener(new ShareMenuDialog.OnFriendClickListener() {
            @Override
            public void onFriendClick(long toId, int talkChannel) {
                // buildVideoIm wraps the whole post as a file-type-22 IM, so the post's JSON
                // travels in the IM's ext node.
                IM im = buildVideoIm(post);
                if (im == null) {
                    Logger.log("分享失败");
                    return;
                }
                // toId 0 opens the transmit-target picker through transmitIm. Any other id is
                // posted as an event with the post id, target account and channel.
                if (toId == 0L) {//分享到IM
                    transmitIm(im);
                } else {
                    Intent intent = new Intent("GroupBestImListFragment_TRANSMIT_TARGET_BEST_IM_SET_POST_ID");
                    intent.putExtra("postId", currentPost.getId());
                    intent.putExtra("toAccountId", toId);
                    intent.putExtra("talkChannel", talkChannel);
                    eventBus.post(intent);
                }
            }
        });
        shareMenuDialog.setActionListener(new ShareMenuDialog.OnActionClickListener() {
            @Override
            public void onAction(int action) {
                switch (action) {
                    // Reports here use the reason list dialog. A list row's report action opens
                    // the report screen instead.
                    case 0://举报
                        showReportDialog(post.getId());
                        break;
                    case 2://收藏
                        Intent intent = new Intent("GroupBestImListFragment_COLLECT_TARGET_BEST_IM_SET_POST_ID");
                        intent.putExtra("postId", currentPost.getId());
                        eventBus.post(intent);
                        break;
                    // Action 3 posts a cancel event for currentPost's id.
                    case 3:
                        Intent intent1 = new Intent("GroupBestImListFragment_CANCEL_TARGET_BEST_IM_SET_POST_ID");
                        intent1.putExtra("postId", currentPost.getId());
                        eventBus.post(intent1);
                        break;
                    default:
                        break;
                }
            }
        });
        shareMenuDialog.showAtBottom();
    }

    /**
     * Collects or uncollects a post, keyed on the file path of its first media. A path not yet
     * collected is collected with the post's aid and type 4. A collected path is uncollected when
     * force is false and left alone when force is true, so force can only add. Every call shown
     * passes false.
     */
    final void toggleCollect(VirtualHomePostInfo post, boolean force) {
        ArrayList<MediaResource> mediaResources = new ArrayList<>();
        if (post.getMediaList() != null && post.getMediaList().size() > 0) {
            mediaResources.add(post.getMediaList().get(0));
        }
        // A post without media cannot be collected, because CollectManager keys on the media path.
        if (mediaResources.isEmpty()) {
            Logger.log("收藏失败");
            return;
        }

        final boolean collectedBefore = CollectManager.getInstance().isCollected(activity, mediaResources.get(0).getFilePath());
        if (!collectedBefore) {
            CollectManager.getInstance().collect(activity, post.getAid(), 4, "", mediaResources, new CollectManager.CollectCallback() {
                @Override
                public void onSuccess() {

                    // Rebinding the rows makes each row's collect icon read isCollected again.
                    listAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure() {

                }
            });
        } else {
            if (!force) {
                CollectManager.getInstance().cancelCollect(activity, mediaResources.get(0).getFilePath(), new CollectManager.CollectCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.log("取消收藏成功");
                        listAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure() {
                        Logger.log("取消收藏失败");
                    }
                });
            }
        }

    }

    /**
     * Starts a server transfer of the given path. DownloadCallback keeps all three arguments so
     * that a code-2 error can retry with the same values.
     */
    final void downloadVideo(long id, long privateQuanId, String encFilePath) {
        ContactHelper.transferFile(encFilePath, id, privateQuanId, 0, new DownloadCallback(id, privateQuanId, encFilePath));
    }

    /**
     * Transfers the post's first media under the current account id with 0 for the home.
     * ShareUploadCallback runs actionAfterUpload only after success and retries on code 2.
     */
    final void uploadVideoThen(VirtualHomePostInfo post, Runnable actionAfterUpload) {
        ContactHelper.transferFile(post.getMediaList().get(0).getFilePath(), GroupApplication.getInstance().getAccountId(), 0L, 0, new ShareUploadCallback(actionAfterUpload, post));
    }

    /**
     * Returns a new .mp4 path in the user's VIDEO directory, named by the current time in
     * milliseconds, and creates the directory when it is missing. No separator is added between
     * directory and name, so the directory string has to end with one.
     */
    final String createVideoFilePath() {
        String dirPath = StoragePaths.getUserDirFor("VIDEO");
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".mp4";
        // A directory ending in VIDEO/ and a clock reading of 1234 ms give a path ending in
        // VIDEO/1234.mp4.
        return dirPath + fileName;
    }

    /**
     * Inflates the header with no parent and binds it before handing it to the adapter, so the
     * first layout already shows currentPost's data.
     */
    private void addHeaderView() {
        headerView = LayoutInflater.from(activity).inflate(R.layout.header_best_im_details, null);
        bindHeader();
        listAdapter.setHeaderView(headerView);//设置头部
    }

    /**
     * Only the back button acts, by finishing the activity; the right and middle callbacks are
     * empty.
     */
    private void initTopbar() {
        topbar = findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, false);
        topbar.setTitle("详情");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View button) {

            }

            @Override
            public void onBackClick(View button) {
                finish();
            }

            @Override
            public void onMiddleClick(View button) {

            }
        });
    }

    /**
     * Turns each selected post that has media into a video IM flagged as from face chat and adds
     * it to ImSelectionManager. Posts with an empty media list are skipped and use no id, so for
     * posts [no media, video] the video gets id 0. The selection is not cleared here; the caller
     * sets the filter and fills selectedPosts first.
     */
    final void buildImList() {
        long id = 0;
        for (int i = 0; i < selectedPosts.size(); i++) {
            VirtualHomePostInfo post = (VirtualHomePostInfo) selectedPosts.get(i);
            MediaResource mediaResource = post.getMediaList().isEmpty() ? null : post.getMediaList().get(0);
            if (mediaResource == null) {
                continue;
            }
            IM im = new IM();
            im.setFromFaceChat(true);
            im.setFromAccount(post.getAid());
            im.setFromAccountName(post.getSender().getRealName());
            im.setFromAccountLogo(post.getSender().getLogo());
            im.setFileType(5);
            im.setFilePath(mediaResource.getFilePath());
            im.setFileImagePath(mediaResource.getFileImagePath());
            // As in transmitVideo, the file time is stored multiplied by 1000.
            im.setFileTime(mediaResource.getFileTime() * 1000L);
            im.setId(id++);
            ImSelectionManager.getInstance().addMessage(im);
        }
    }

    /**
     * Builds a file-type-22 IM that carries the whole post as a JSON string under
     * clientJson.videoSetFeed, with the sender as from-account. It always returns a new IM. If
     * building the JSON fails, the trace is printed and the IM is returned without that node.
     */
    private IM buildVideoIm(VirtualHomePostInfo post) {
        IM im = null;
        long shareParentId = post.getSender().getAccountId();
        String header = post.getSender().getLogo();
        String accountName = post.getSender().getRealName();
        im = new IM();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("videoSetFeed", post.getWholeBodyJsonStr());
            im.addExtJsonNode("clientJson", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        im.setFileType(22);
        im.setFromAccount(shareParentId);
        im.setFromAccountLogo(header);
        im.setFromAccountName(accountName);
        return im;

    }

    /**
     * Chooses between a paid preview and the editor or player. The paid branch runs only when
     * price and seeMp4 are both positive, the post is not bought and the viewer is not the sender.
     * It opens a simple share page with full URLs. Otherwise the editor gets URLs with the domain
     * stripped.
     */
    final void playVideo(VirtualHomePostInfo post, MediaResource resource, boolean forceMute) {
        Analytics.getInstance().onEvent_Deprecated("clk_concern_item_video");
        if (post.getPrice() > 0 && post.getSeeMp4() > 0 && !post.isBuyFlag() && post.getSender().getAccountId() != AccountManager.getInstance().getAccountId()) {
            String filePath = ImageUrlUtil.addDomain(resource.getFilePath(), AppUrls.currentDomain);
            SocialActivityLauncher.openSimpleShare(activity, ImageUrlUtil.addDomain(filePath, AppUrls.currentDomain), ImageUrlUtil.addDomain(resource.getFileImagePath(), AppUrls.currentDomain), post.getTitle());
        } else {
            // With more than one media entry the second one is played, so a list [A, B] plays B;
            // with a single entry the given resource plays.
            String mp4Url = post.getMediaList().size() > 1
                    ? ImageUrlUtil.addDomain(post.getMediaList().get(1).getFilePath(), AppUrls.currentDomain)
                    : ImageUrlUtil.addDomain(resource.getFilePath(), AppUrls.currentDomain);
            SocialActivityLauncher.stubVirtualPostEditor(activity, ImageUrlUtil.stripDomain(mp4Url), ImageUrlUtil.stripDomain(resource.getFileImagePath()), post.getHomeId(), post, forceMute);
        }
    }

    /**
     * Offers five fixed reasons. Every code is -2, so the chosen reason is identified by its text,
     * which is what reportPost receives. Both outcomes are only logged.
     */
    private void showReportDialog(long postId) {
        String[] fixedReportList = {"广告骚扰", "黄赌毒", "辱骂/诅咒/人肉", "刷屏闹版", "政治敏感"};
        int[] fixedReportCodeList = {-2, -2, -2, -2, -2};
        ListMenuDialog dialog = new ListMenuDialog(activity, fixedReportList, fixedReportCodeList);
        dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int pos) {
                ContactHelper.reportPost(postId, fixedReportList[pos], new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object o, String s) {
                        Logger.log(s);
                    }

                    @Override
                    public void onSuccess(Object o, JSONObject jsonObject) {
                        Logger.log("已投诉");
                    }
                });
            }
        });
        dialog.showAtBottom();
    }

    /**
     * Builds the page in a fixed order: top bar, comment board, sorted feedList, adapter, detail
     * request, header, list, and then the bottom-bar listeners and counts. The adapter must exist
     * before loadDetail and addHeaderView. refreshCountViews runs last because it needs the three
     * count views found just before it.
     */
    @Override
    protected void initViews(View viewRoot) {
        if (waitForNetData) {
            hideLoading(); //等待加载
        }
        initTopbar();
        initCommentBoard(viewRoot);

        // The page first renders from the passed-in currentPost; loadDetail later swaps in the
        // server copy with the same sort.
        feedList.clear();
        feedList.addAll(currentPost.getBestImFeedList());
        Collections.sort(feedList, new Comparator() {
            int compareByCreateTime(VirtualHomePostInfo o1, VirtualHomePostInfo o2) {
                if (o1.getCreateTime() > o2.getCreateTime()) {
                    return 1;
                } else if (o1.getCreateTime() < o2.getCreateTime()) {
                    return -1;
                } else {
                    return 0;
                }
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareByCreateTime((VirtualHomePostInfo) o1, (VirtualHomePostInfo) o2);
            }
        });
        listAdapter = new FaceChatVideoListAdapter(feedList);
        loadDetail();
        addHeaderView();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Adds 50 dp of footer space after the last row.
        ViewHelper.addFooterSpace(activity, listAdapter, DensityUtil.dpToPx(activity, 50.0F));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);

        //获取列表在屏幕中的位置
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 500 ms delay lets the list be laid out before its screen position is read;
                // before that listScreenY stays 0.
                int[] location = new int[2];
                recyclerView.getLocationOnScreen(location);
                listScreenY = location[1];//获取列表顶部坐标
            }
        }, 500);
        // Writing a comment opens the board for currentPost and, 200 ms later, focuses its input
        // and shows the keyboard through showInputRunnable. The comment_frame listener below does
        // the same without the keyboard step.
        findViewById(R.id.write_comment_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // App type 10003 and the post are set again on every open, because the same board
                // is also loaded by list rows.
                commentBoard.setAppType(10003);
                commentBoard.setPostInfoWithCache(currentPost, true);
                commentBoard.setCommentNumChangeListener(new FaceChatListCommentBoardView.CommentNumChangeListener() {
                    @Override
                    public void onCommentNumChanged(long postid, int commentNumChanged) {
                        // This activity is registered on the bus too. onEventMainThread receives
                        // the count change when the home id matches and updates the bottom bar if
                        // the post id is currentPost's.
                        Intent intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                        intent.putExtra("KEY_HOME_ID", currentPost.getHomeId());
                        intent.putExtra("KEY_POST_ID", postid);
                        intent.putExtra("KEY_POST_COMMENT_NUM", commentNumChanged);
                        eventBus.post(intent);
                    }
                });
                commentBoard.showBoard();
                // Posted after showBoard. A back press that closes the board first removes it
                // before it runs.
                uiHandler.postDelayed(showInputRunnable, 200);
            }
        });

        findViewById(R.id.comment_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentBoard.setAppType(10003);
                commentBoard.setPostInfoWithCache(currentPost, true);

                commentBoard.setCommentNumChangeListener(new FaceChatListCommentBoardView.CommentNumChangeListener() {
                    @Override
                    public void onCommentNumChanged(long postid, int commentNumChanged) {
                        Intent intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                        intent.putExtra("KEY_HOME_ID", currentPost.getHomeId());
                        intent.putExtra("KEY_POST_ID", postid);
                        intent.putExtra("KEY_POST_COMMENT_NUM", commentNumChanged);
                        eventBus.post(intent);
                    }
                });
                commentBoard.showBoard();

            }
        });


        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenu(AccountManager.getInstance().getAccountId(), currentPost);
            }
        });

        // The bottom collect button only posts an event with currentPost's id; it does not call
        // toggleCollect.
        findViewById(R.id.collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("GroupBestImListFragment_COLLECT_MULIT_BEST_IM_SET_POST_ID");
                intent.putExtra("postId", currentPost.getId());
                eventBus.post(intent);
            }
        });

        View praiseFrame = findViewById(R.id.praise_frame);
        praiseFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // An id of 0 means the post has no server id yet, so liking is skipped.
                if (currentPost.getId() == 0) {
                    return;
                }
                Intent evt = new Intent("com.calnonia.lx.help.group.ACTION_CLICK_PRAISE_TO_FACE_CHAT_FEED");
                evt.putExtra("postInfo", currentPost);
                // computeAnchorPosition returns three floats, sent as x, y and an absolute y
                // offset.
                float[] pos = FeedHostActivity.computeAnchorPosition(v);
                evt.putExtra("posX", pos[0]);
                evt.putExtra("posY", pos[1]);
                evt.putExtra("absOffsetY", pos[2]);
                eventBus.post(evt);
            }
        });
        praiseFrame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                // Returning false for id 0 leaves the long press unconsumed, so the normal click
                // listener may still fire on release.
                if (currentPost.getId() == 0) {
                    return false;
                }
                Intent evt = new Intent("com.calnonia.lx.help.group.ACTION_LONG_CLICK_PRAISE_TO_FACE_CHAT_FEED");
                evt.putExtra("postInfo", currentPost);
                float[] pos = FeedHostActivity.computeAnchorPosition(v);
                evt.putExtra("posX", pos[0]);
                evt.putExtra("posY", pos[1]);
                evt.putExtra("absOffsetY", pos[2]);
                eventBus.post(evt);
                return true;
            }
        });

        commentNumView = findViewById(R.id.comment_num);
        praiseNumView = findViewById(R.id.praise_num);
        praiseIcon = findViewById(R.id.praise);
        // Runs after the three count views are assigned, which refreshCountViews requires.
        refreshCountViews();
    }


    /**
     * Pairs with registerEvents; after this the activity receives no more bus events.
     */
    @Override
    public void onReleased() {
        eventBus.unregister(this);// 取消订阅
    }

    /**
     * Sizes the comment board to the bottom of the visible window frame and adds it to the decor
     * view, so it overlays the whole window. commentBoard must already exist from
     * initCommentBoard.
     */
    @Override
    protected void onViewsReady() {
        Rect rect = new Rect();
// 获取屏幕和dialog区域的Rect， decorView代表这个界面
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
// 获取屏幕宽高
        int screenHeight = rect.bottom;
        // rect.bottom, not rect.height(), is used, so any space above the visible frame is
        // included in the height.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
        commentBoard.setLayoutParams(lp);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(commentBoard);
    }

    /**
     * Reads privacy, home id and the wait flag; missing keys give 0 or false. Privacy 0 takes the
     * home from HomeRefController, and any other value takes it from PrivateQuanController. With a
     * null bundle, homeId stays 0 and homeInfo stays null.
     */
    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            homePrivacy = bundle.getInt("homePrivacy");
            homeId = bundle.getLong("homeId");
            waitForNetData = bundle.getBoolean("waitForNetData");
            if (homePrivacy == 0) {
                homeInfo = HomeRefController.getInstance().getHome(homeId);
            } else {
                homeInfo = PrivateQuanController.getInstance().findHome(homeId);
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_best_im_details;
    }

    @Override
    public int getPageIndex() {
        return -1;
    }

    /**
     * Only RESULT_OK is handled. Request 1000 comes from transmitIm and is answered by posting a
     * trigger event. Request 102 comes from a row's forward pick and sends tempInfo to the
     * returned target, with missing extras read as -1 and the channel as 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1000) {
            Intent evt = new Intent("com.calnonia.lx.help.group.ACTION_NEED_IM_CONVER_DETAILS_ACT_TRIGGER_TRANSMIT");
            eventBus.post(evt);
        }
        // data must be non-null for this branch; the picker's result Intent carries the target
        // fields.
        if (requestCode == 102) {
            long tid = data.getLongExtra("toAccountId", -1);
            long tbabyId = data.getLongExtra("roomId", -1);
            int tHomePrivacy = data.getIntExtra("privacy", -1);
            int selectedTalkChannel = data.getIntExtra("talkChannel", 0);
            transmitVideo(tid, tbabyId, tHomePrivacy, selectedTalkChannel);
        }
    }

    /**
     * When the board exists and hideBoard returns false, the press is consumed and the pending
     * keyboard task is dropped. Otherwise normal back handling runs.
     */
    @Override
    public void onBackPressed() {
        // 先关闭评论框
        if (commentBoard != null && !commentBoard.hideBoard()) {
            // 取消尚未执行的弹出键盘任务
            uiHandler.removeCallbacks(showInputRunnable);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Removing all callbacks and messages also discards a download result message still waiting in
     * the queue.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Receives bus events on the main thread. The finish action closes the page. For count
     * updates, an absent extra reads as -1 and leaves that field unchanged. An event for another
     * home id, or with a post id of 0 or below, returns at once. The first block updates a
     * matching feedList row and returns. When no row matches, control reaches the second block,
     * which updates currentPost and the bottom bar if the ids match.
     */
    @Override
    public void onEventMainThread(Intent evt) {
        if (evt == null) {
            return;
        }
        if ("BestImDetailsForFaceChatAct_FINISH".equals(evt.getAction())) {
            finish();
        }
        if ("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG".equals(evt.getAction())) {
            int incomingCommentNum = evt.getIntExtra("KEY_POST_COMMENT_NUM", -1);
            int incomingPraiseFlag = evt.getIntExtra("KEY_POST_PRAISE_FLAG", -1);
            int incomingPraiseCount = evt.getIntExtra("KEY_POST_PRAISE_COUNT", -1);
            long postId = evt.getLongExtra("KEY_POST_ID", -1);
            long incomingHomeId = evt.getLongExtra("KEY_HOME_ID", -1);
            int incomingEssenceState = evt.getIntExtra("KEY_ESSENCE_STATE", -1);
            if (incomingHomeId != this.homeId) {
                return;
            }
            if (postId <= 0) {
                return;
            }
            for (int i = 0; i < feedList.size(); i++) {
                VirtualHomePostInfo postInfo = (VirtualHomePostInfo) feedList.get(i);
                if (postInfo.getId() == postId) {
                    if (incomingCommentNum >= 0) {
                        postInfo.setCommentsNum(incomingCommentNum);
                    }
                    if (incomingPraiseFlag >= 0) {
                        // The flag value doubles as the like type: 0 clears the like, and any
                        // positive value sets it and is stored as the type, so 3 means liked with
                        // type 3.
                        postInfo.setLikeFlag(incomingPraiseFlag > 0);
                        postInfo.setLikeType(incomingPraiseFlag);
                    }
                    if (incomingPraiseCount >= 0) {
                        postInfo.setLikeCount(incomingPraiseCount);
                    }
                    if (incomingEssenceState >= 0) {
                        postInfo.setEssenceStatus(incomingEssenceState);
                    }
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }


        if ("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG".equals(evt.getAction())) {
            int incomingCommentNum = evt.getIntExtra("KEY_POST_COMMENT_NUM", -1);
            int incomingPraiseFlag = evt.getIntExtra("KEY_POST_PRAISE_FLAG", -1);
            int incomingPraiseCount = evt.getIntExtra("KEY_POST_PRAISE_COUNT", -1);
            long postId = evt.getLongExtra("KEY_POST_ID", -1);
            long incomingHomeId = evt.getLongExtra("KEY_HOME_ID", -1);
            int incomingEssenceState = evt.getIntExtra("KEY_ESSENCE_STATE", -1);
            if (incomingHomeId != this.homeId) {
                return;
            }
            if (postId <= 0) {
                return;
            }
            // A match on the header post updates currentPost and redraws the bottom-bar counts
            // instead of the list.
            if (currentPost.getId() == postId) {
                if (incomingCommentNum >= 0) {
                    currentPost.setCommentsNum(incomingCommentNum);
                }
                if (incomingPraiseFlag >= 0) {
                    currentPost.setLikeFlag(incomingPraiseFlag > 0);
                    currentPost.setLikeType(incomingPraiseFlag);
                }
                if (incomingPraiseCount >= 0) {
                    currentPost.setLikeCount(incomingPraiseCount);
                }
                if (incomingEssenceState >= 0) {
                    currentPost.setEssenceStatus(incomingEssenceState);
                }
                refreshCountViews();
            } else
                for (int i = 0; i < feedList.size(); i++) {
                    // Reached only when currentPost's id differs; it scans feedList again for the
                    // post.
                    VirtualHomePostInfo postInfo = (VirtualHomePostInfo) feedList.get(i);
                    if (postInfo.getId() == postId) {
                        if (incomingCommentNum >= 0) {
                            postInfo.setCommentsNum(incomingCommentNum);
                        }
                        if (incomingPraiseFlag >= 0) {
                            postInfo.setLikeFlag(incomingPraiseFlag > 0);
                            postInfo.setLikeType(incomingPraiseFlag);
                        }
                        if (incomingPraiseCount >= 0) {
                            postInfo.setLikeCount(incomingPraiseCount);
                        }
                        if (incomingEssenceState >= 0) {
                            postInfo.setEssenceStatus(incomingEssenceState);
                        }
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Creates the shared comment board with homeInfo and moves its input view along with the
     * keyboard. Each height change shifts the input by diff, delayed 100 ms when diff is negative
     * and run at once otherwise.
     */
    protected void initCommentBoard(View root) {
        commentBoard = new FaceChatListCommentBoardView(activity);
        commentBoard.setHomeInfo(homeInfo);
        ViewGroup rootView = (ViewGroup) root.findViewById(R.id.final_root);
        View inputView = commentBoard.getInputView();
        commentBoard.setBlankViewHeightOffset(DensityUtil.dpToPx(activity, 0.0F));
        KeyboardUtil.attachKeyboardListener(activity, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardHeightChanged(int keyboardHeight, final int diff) {
                // Example: runs at t=0 and t=150 ms give a second translation of 0, while runs at
                // t=0 and t=300 ms both apply their diff.
                inputView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 200ms 内再次触发时输入框复位
                        if (System.currentTimeMillis() - lastCommentClickTime < 200) {
                            inputView.setTranslationY(0);
                        } else {
                            inputView.setTranslationY(diff);
                        }
                        // Updated on every run, whichever branch was taken, so the 200 ms window
                        // is measured from the previous adjustment.
                        lastCommentClickTime = System.currentTimeMillis();
                    }
                }, diff < 0 ? 100 : 0);
            }
        });
    }

    /**
     * Shows the first media's cover for posts of media type 5 or 4 and wires play and long-press.
     * A null context or post leaves the view untouched. No media, or a first media of any other
     * type, hides the view. Otherwise the duration text, cover image and both listeners are set.
     */
    public void bindVideoView(Context context, final VirtualHomePostInfo post, ImageView imageView, int pos, BaseViewHolder holder) {
        if (context == null || post == null) {
            return;
        }
        if (post.getMediaList() == null || post.getMediaList().size() <= 0) {
            imageView.setVisibility(View.GONE);
            return;
        }
        final MediaResource media = post.getMediaList().get(0);
        if (media.getFileType() != 5 && media.getFileType() != 4) {
            if (imageView.getVisibility() == View.VISIBLE) {

                imageView.setVisibility(View.GONE);
            }
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        //播放时长
        TextView timeTxt = holder.getView(R.id.video_time_view);
        // getFileTime is cast to int and formatted as seconds.
        timeTxt.setText(TimeFormatter.formatSeconds((int) media.getFileTime()));
        String coverImgUrl = media.getFileImagePath();
        // Absolute URLs are loaded as they are; relative paths go through resolveUrl first.
        if (ImageUrlUtil.isAbsoluteUrl(coverImgUrl)) {
            ImageLoader.getInstance().display(context, imageView, coverImgUrl);
        } else {
            ImageLoader.getInstance().display(context, imageView, ImageUrlUtil.resolveUrl(coverImgUrl));
        }
        //动态播放
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(post, media, false);
            }
        });
        // A new listener per bind captures this row's post and media, so a recycled row never
        // opens the menu for an earlier post.
        imageView.setOnLongClickListener(new LongPressMenuListener(post, media));
    }

    @Override
    public void registerEvents() {
        eventBus.register(this);
    }

    /**
     * BaseQuickAdapter over feedList with one row layout. convert casts each item and hands it to
     * bindItem.
     */
    class FaceChatVideoListAdapter extends BaseQuickAdapter {
        public FaceChatVideoListAdapter(List data) {
            super(R.layout.item_group_face_chat_video_list_other, data);
        }

        /**
         * Binds one row. Rows are recycled, so each bind sets every view state this method
         * touches: the checkbox, follow and time views are hidden, the listeners are replaced, and
         * content_frame is made visible before the status check.
         */
        protected void bindItem(BaseViewHolder holder, final VirtualHomePostInfo post) {

            ((TextView) holder.getView(R.id.name)).setText(post.getSender().getNameConcernBackupConcernQuanNick(post.getHomeId()));

            CheckBox mCheckBox = (CheckBox) holder.getView(R.id.select);
            mCheckBox.setVisibility(View.GONE);

            TextView follow = (TextView) holder.getView(R.id.follow);
            // The follow listener is cleared as well as hidden, so a recycled row keeps no old
            // handler.
            follow.setOnClickListener(null);
            follow.setVisibility(View.GONE);


            holder.getView(R.id.chat_time).setVisibility(View.GONE);
            holder.getView(R.id.chat_time_frame).setVisibility(View.GONE);
            holder.getView(R.id.face_best_im_flag).setVisibility(View.GONE);
            // 显示logo
            CusPersonLogoView cusPersonLogoView = holder.getView(R.id.logo);

            // The avatar's mode follows the post's talk channel.
            cusPersonLogoView.showContactWithMode(post.getSender(), post.getTalkChannel());
            if (homeInfo != null) {

                long curAccountId = post.getSender().getAccountId();
                VirtualHomeMember member = PrivateQuanController.getInstance().findMember(homeInfo, curAccountId);
                if (member != null) {
                    cusPersonLogoView.setCoverRole(member.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
                }
            }
            cusPersonLogoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Channel 0 opens the user home with "0" and 2; any other channel opens it
                    // with "1" and 1.
                    if (post.getTalkChannel() == 0) {
                        SocialActivityLauncher.openUserHomeLegacy(activity, post.getSender().getAccountId(), post.getHomeId(), "0", 2);
                    } else {
                        SocialActivityLauncher.openUserHomeLegacy(activity, post.getSender().getAccountId(), post.getHomeId(), "1", 1);
                    }


                }
            });
            //视频
            ImageView imageView = holder.getView(R.id.video);
            // holder.getAdapterPosition() is passed along as the pos argument.
            bindVideoView(BestImDetailsForFaceChatAct.this.activity, post, imageView, holder.getAdapterPosition(), holder);
            //内容
            TextView desc = holder.getView(R.id.desc);
            if (TextUtils.isEmpty(post.getContent())) {
                desc.setVisibility(View.GONE);
            } else {
                desc.setVisibility(View.VISIBLE);
                desc.setText(post.getContent());
            }
            TextView pagerNum = (TextView) holder.getView(R.id.page_num);
            pagerNum.setVisibility(View.GONE);
            //评论
            View commentFrame = holder.getView(R.id.comment_frame);
            TextView commentNum = (TextView) holder.getView(R.id.commentTxt);
            // Row counts show raw numbers, unlike the bottom bar, which formats them with
            // StringUtil.formatWan.
            commentNum.setText("" + post.getCommentsNum());
            commentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (post.getId() == 0) {
                        return;
                    }
                    // All rows share the activity's single comment board. A click loads it with
                    // this row's post, replacing whatever post it held.
                    FaceChatListCommentBoardView board = commentBoard;
                    if (board == null) {
                        return;
                    }
                    board.setAppType(10003);
                    commentBoard.setPostInfoWithCache(post, true);

                    commentBoard.setCommentNumChangeListener(new FaceChatListCommentBoardView.CommentNumChangeListener() {
                        @Override
                        public void onCommentNumChanged(long postId, int commentNumChanged) {
                            Intent intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                            // The event carries the row post's home id, so onEventMainThread
                            // updates the row only when that id equals this page's homeId.
                            intent.putExtra("KEY_HOME_ID", post.getHomeId());
                            intent.putExtra("KEY_POST_ID", postId);
                            intent.putExtra("KEY_POST_COMMENT_NUM", commentNumChanged);
                            eventBus.post(intent);
                        }
                    });
                    commentBoard.showBoard();
                }
            });

            //点赞
            final View likeFrame = holder.getView(R.id.like_frame);
            final ImageView likeImg = (ImageView) holder.getView(R.id.likeImg);
            TextView likeNum = (TextView) holder.getView(R.id.likeTxt);
            // An unliked row shows the white outline icon; a liked row shows PraiseHelper's icon
            // for its like type.
            likeNum.setText("" + post.getLikeCount());
            if (!post.isLikeFlag()) {
                likeImg.setImageResource(R.drawable.face_chat_white_42_not_praise);
            } else {
                likeImg.setImageResource(PraiseHelper.getPraiseIcon(post.getLikeType()));
            }
            likeFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (post.getId() == 0) {
                        return;
                    }
                    Intent evt = new Intent("com.calnonia.lx.help.group.ACTION_CLICK_PRAISE_TO_FACE_CHAT_FEED");
                    evt.putExtra("postInfo", post);
                    float[] pos = FeedHostActivity.computeAnchorPosition(v);
                    evt.putExtra("posX", pos[0]);
                    evt.putExtra("posY", pos[1]);
                    evt.putExtra("absOffsetY", pos[2]);
                    eventBus.post(evt);
                }
            });
            likeFrame.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    if (post.getId() == 0) {
                        return false;
                    }
                    Intent evt = new Intent("com.calnonia.lx.help.group.ACTION_LONG_CLICK_PRAISE_TO_FACE_CHAT_FEED");
                    evt.putExtra("postInfo", post);
                    float[] pos = FeedHostActivity.computeAnchorPosition(v);
                    evt.putExtra("posX", pos[0]);
                    evt.putExtra("posY", pos[1]);
                    evt.putExtra("absOffsetY", pos[2]);
                    eventBus.post(evt);
                    return true;
                }
            });

            //收藏
            final View collectFrame = holder.getView(R.id.collect_frame);
            final ImageView collectImg = (ImageView) holder.getView(R.id.collectImg);
            // The collected state is read at bind time and captured. The more-menu uses this
            // snapshot to pick shareVisibility, and it is refreshed when toggleCollect's success
            // rebinds the rows.
            final boolean collected;
            if (post.getMediaList() != null && post.getMediaList().size() > 0) {
                MediaResource mediaResource = post.getMediaList().get(0);
                collected = CollectManager.getInstance().isCollected(activity, mediaResource.getFilePath());
            } else {
                collected = false;
            }
            collectImg.setImageResource(collected ? R.drawable.ic_collect_pressed : R.drawable.ic_collect_normal);
            collectFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (post.getId() == 0) {
                        return;
                    }
                    // With force false, a second click on a collected post removes it again.
                    toggleCollect(post, false);
                }
            });

            //更多
            View multiMenuFrame = holder.getView(R.id.multi_menu_frame);
            multiMenuFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (post.getId() == 0) {
                        return;
                    }

                    // Handles a friend pick from the share dialog. tempInfo is set first because
                    // both paths end in transmitVideo. A toId of 0 goes through the target picker:
                    // buildImList turns the post into a selection, and the picker's result comes
                    // back as request 102 in onActivityResult.
                    class ForwardCallback implements ShareMenuDialog.OnFriendClickListener {
                        @Override
                        public void onFriendClick(long toId, int talkChannel) {
                            tempInfo = post;
                            if (toId == 0L) {//分享到IM
                                ImSelectionManager.getInstance().setFilterFileTypes(true);
                                // selectedPosts holds only this post, so buildImList adds at most
                                // one IM.
                                selectedPosts.clear();
                                selectedPosts.add(post);
                                buildImList();
                                Intent intent = new Intent(activity, SelectTransmitTargetAct.class);
                                ActivityLauncher.startActivityForResultWithAnim(activity, intent, 102);
                            } else {
                                // A direct friend pick sends at once. It uses imGroupId 0 and
                                // privacy -1, so setValraLiaIM gets false.
                                transmitVideo(toId, 0L, -1, talkChannel);
                            }
                        }
                    }

                    // Maps menu actions: 0 opens the report screen, 1 saves the video to the
                    // device, 2 toggles the collection, and other codes do nothing.
                    class MenuActionCallback implements ShareMenuDialog.OnActionClickListener {

                        @Override
                        public void onAction(int action) {
                            switch (action) {
                                case 0://举报
                                    reportFeed(post);
                                    break;
                                case 1://保存本地
                                    // Without write permission, the permission request is made and
                                    // this save stops; the user has to pick save again after
                                    // granting it.
                                    if (!hasPermission(PERMISSION.WRITE_EXTERNAL_STORAGE)) {
                                        requestPermissions(PERMISSION.WRITE_EXTERNAL_STORAGE);
                                        ToastUtil.showShort("需要读写权限");
                                        return;
                                    }
                                    String encFilePath = post.getMediaList().get(0).getFilePath();
                                    if ((encFilePath.startsWith("/upload") || encFilePath.startsWith("http://"))) {
                                        showWaitDialog();
                                        // The transfer uses the post's aid and this page's homeId.
                                        // The wait dialog stays open until uiHandler gets the
                                        // result or an error other than code 2 dismisses it.
                                        downloadVideo(post.getAid(), homeId, encFilePath);
                                    }
                                    break;
                                case 2:
                                    toggleCollect(post, false);
                                    break;
                            }
                        }
                    }

                    // Way 0 opens the contact selector with request 101. Way 1 opens the post
                    // publisher with the first media path and flag "22". Way 2 sends the full file
                    // URL as plain text through the system chooser. Other values do nothing.
                    // get(0) runs before the way check, so an empty media list throws for every
                    // way and is logged by the catch.
                    class ShareChooserCallback implements ShareMenuDialog.OnShareWayListener {

                        @Override
                        public void onShareWay(int way) {
                            try {
                                MediaResource media = post.getMediaList().get(0);
                                if (way == 0) {
                                    SocialActivityLauncher.openContactSelector(activity, 1, null, 101);
                                } else if (way == 1) {
                                    Intent intent = new Intent(activity, PostPublistActivity.class);
                                    intent.putExtra("path", post.getMediaList().get(0).getFilePath());
                                    intent.putExtra("flag", "22");
                                    startActivity(intent);
                                } else if (way == 2) {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_TEXT, ImageUrlUtil.addDomain(media.getFilePath(), AppUrls.currentDomain));
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "subject");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(Intent.createChooser(intent, "分享"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.log("数据异常");
                            }
                        }
                    }

                    // Makes a share wait for an upload: it shows the wait dialog, starts
                    // uploadVideoThen and returns true. ShareUploadCallback later updates
                    // shareContent's file path and runs actionAfterUpload.
                    class ShareInterceptCallback implements ShareMenuDialog.OnShareInterceptor {

                        @Override
                        public boolean onIntercept(final Runnable actionAfterUpload, ShareContent shareContent) {
                            showWaitDialog();
                            uploadVideoThen(post, actionAfterUpload);
                            return true;
                        }
                    }

                        notOwnerFlag = (post.getSender().getAccountId() != AccountManager.getInstance().getAccountId()) ? 1 : 0;
                        if (post.getSender().getAccountId() != AccountManager.getInstance().getAccountId()) {
                            if (homeInfo != null) {
                                homeInfo.isCreator();
                            }
                        }
                        // Visibility becomes 2 when the row was collected at bind time, and stays
                        // 1 otherwise.
                        shareScene = 1;
                        shareVisibility = 1;
                        if (collected) {
                            shareVisibility = 2;
                        }
                        shareCategory = 0;
                        shareContent = new ShareContent();
                        // A named home gives a home-specific title and a body naming the sender,
                        // with the post text appended after " : " when present. Without a home
                        // name, fixed face-chat texts are used.
                        if (homeInfo != null && homeInfo.getName() != null) {
                            shareContent.setTitle("示例圈-" + homeInfo.getName() + "的客厅");
                            if (post.getContent() == null || post.getContent().equals("")) {
                                shareContent.setContent("来自 " + post.getSender().getNameConcernQuanNick(post.getHomeId()) + "的脸聊");
                            } else {
                                shareContent.setContent("来自 " + post.getSender().getNameConcernQuanNick(post.getHomeId()) + "的脸聊 : " + post.getContent());
                            }
                        } else {
                            shareContent.setTitle("脸聊");
                            shareContent.setContent("分享视频");
                        }
                        shareContent.setHttpImg(true);
                        shareContent.setQQOnlyImg(false);
                        // All share media URLs get the current domain. The file path set here is
                        // overwritten by ShareUploadCallback once an upload succeeds.
                        shareContent.setPicUrl(ImageUrlUtil.addDomain(post.getMediaList().get(0).getFileImagePath(), AppUrls.currentDomain));
                        shareContent.setType(82);
                        shareContent.setFilePath(ImageUrlUtil.addDomain(post.getMediaList().get(0).getFilePath(), AppUrls.currentDomain));
                        shareContent.setFileImagePath(ImageUrlUtil.addDomain(post.getMediaList().get(0).getFileImagePath(), AppUrls.currentDomain));
                        // The link appends the post id and home id, so post 42 in home 7 ends with
                        // 42&homeId=7.
                        shareContent.setUrl(AppUrls.videoChatUrl + post.getId() + "&homeId=" + post.getHomeId());
                        shareContent.setWxUrl(AppUrls.videoChatUrl + post.getId() + "&homeId=" + post.getHomeId());
                        // The dialog type is 5 for a home with privacy 0 and 3 otherwise. Without
                        // a positive home id, the shorter constructor without the trailing 0 is
                        // used.
                        if (homeId > 0) {
                            if (homePrivacy == 0) {
                                shareDialog = new ShareMenuDialog(activity, "", shareContent, 5, 12, shareCategory, notOwnerFlag, 1, shareScene, shareVisibility, 0);
                            } else {
                                shareDialog = new ShareMenuDialog(activity, "", shareContent, 3, 12, shareCategory, notOwnerFlag, 1, shareScene, shareVisibility, 0);
                            }
                        } else {

                            shareDialog = new ShareMenuDialog(activity, "", shareContent, 3, 12, shareCategory, notOwnerFlag, 1, shareScene, shareVisibility);
                        }

                        // The dialog is anchored to this row's root view.
                        shareDialog.setAnchorView(holder.getView(R.id.final_root), 0);
                        shareDialog.setFriendClickListener(new ForwardCallback());
                        shareDialog.setActionListener(new MenuActionCallback());
                        shareDialog.setShareWayListener(new ShareChooserCallback());
                        shareDialog.showAtBottom();
                        shareDialog.setInterceptor(new ShareInterceptCallback());

                }
            });

            //判断状态
            View flag = holder.getView(R.id.content_frame);
            TextView sysContentView = holder.getView(R.id.sys_content);
            // Reset before the status check, because a recycled row may have shown a removed post.
            flag.setVisibility(View.VISIBLE);
            sysContentView.setVisibility(View.GONE);
            // Status 0 leaves the row as reset above. -1, -2 and -3 hide the content and say the
            // video was removed by the author, the group owner or the system. Any other non-zero
            // value shows the system message too. These branches also reset the avatar and content
            // translations to 0.
            if (post.getVideoStatus() != 0) {
                if (post.getVideoStatus() == -1) {

                    cusPersonLogoView.setTranslationX(0);
                    flag.setTranslationX(0);
                    flag.setVisibility(View.GONE);
                    sysContentView.setVisibility(View.VISIBLE);
                    sysContentView.setText("视频已被作者清除");
                } else if (post.getVideoStatus() == -2) {
                    cusPersonLogoView.setTranslationX(0);
                    flag.setTranslationX(0);
                    flag.setVisibility(View.GONE);
                    sysContentView.setVisibility(View.VISIBLE);
                    sysContentView.setText("视频已被群主清除");
                } else if (post.getVideoStatus() == -3) {
                    cusPersonLogoView.setTranslationX(0);
                    flag.setTranslationX(0);
                    flag.setVisibility(View.GONE);
                    sysContentView.setVisibility(View.VISIBLE);
                    sysContentView.setText("视频已被系统清除");
                } else {
                    cusPersonLogoView.setTranslationX(0);
                    flag.setTranslationX(0);
                    flag.setVisibility(View.GONE);
                    sysContentView.setVisibility(View.VISIBLE);
                    sysContentView.setText("视频已被系统清除");
                }
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {

            bindItem(helper, (VirtualHomePostInfo) item);
        }
    }

    /**
     * Replaces the selection with this one IM and opens the target picker, filtered to this home
     * and the IM's channel. The result comes back as request 1000, which onActivityResult turns
     * into a trigger event.
     */
    public void transmitIm(IM im) {
        ImSelectionManager.getInstance().clearMessages();
        ImSelectionManager.getInstance().addMessage(im);
        Intent intent = new Intent(activity, SelectTransmitTargetAct.class);
        IMConverDetailsAct.TransmitTargetFilter selectTransmitFilter = new IMConverDetailsAct.TransmitTargetFilter();
        selectTransmitFilter.toAccountId = 0L;
        selectTransmitFilter.imGroupId = homeId;
        selectTransmitFilter.talkChannel = im.getShowFlagNew();
        intent.putExtra("ARG_TOACCOUNT_ID", 0);
        intent.putExtra("ARG_FILTER", selectTransmitFilter);
        ActivityLauncher.startActivityForResultWithAnim(activity, intent, 1000);
    }

    /**
     * Shows a two-item popup at the last raw touch point recorded by
     * RecordTouchEventRelativeLayout, tagged with the post, and always consumes the long press.
     */
    class LongPressMenuListener implements View.OnLongClickListener {
        final VirtualHomePostInfo post;
        final MediaResource media;

        LongPressMenuListener(VirtualHomePostInfo post, MediaResource media) {
            this.post = post;
            this.media = media;
        }

        @Override
        public boolean onLongClick(View v) {
            LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(v);
            builder.addItemArray(new LikePopupHelper.PopupItem(0, "静音播放"));
            builder.addItemArray(new LikePopupHelper.PopupItem(1, "收藏"));

            builder.setOffset(RecordTouchEventRelativeLayout.getRawX(),
                            RecordTouchEventRelativeLayout.getRawY()).setTag(post).setItemClickListener(new MenuItemClickListener())
                    .show();
            return true;

        }

        /**
         * Item 0 replays the video muted and item 1 toggles the collection. The post comes back
         * from the popup's tag, while the media is this listener's own field.
         */
        class MenuItemClickListener implements LikePopupHelper.ItemClickListener {
            @Override
            public void onItemClick(int id, LikePopupHelper.PopupItem item, Object tag) {
                switch (item.getId()) {
                    case 0:
                        playVideo((VirtualHomePostInfo) tag, media, true);
                        break;
                    case 1:
                        toggleCollect((VirtualHomePostInfo) tag, false);
                        break;
                }
            }

        }

    }

    /**
     * Time of the last keyboard adjustment run in initCommentBoard, used to spot changes less than
     * 200 ms apart.
     */
    private long lastCommentClickTime = 0;
    /**
     * 聚焦评论输入框并弹出软键盘
     */
    private Runnable showInputRunnable = new Runnable() {
        // Casts the board's input view to CusInputBottomBar. It is posted 200 ms after a
        // write-comment click and removed again if back closes the board first.
        @Override
        public void run() {
            ((CusInputBottomBar) commentBoard.getInputView()).getIM_Text_Edit().requestFocus();
            KeyboardUtil2.requestFocusAndShowKeyboard(activity, commentBoard.getInputView());
        }
    };

    /**
     * Result of the server transfer for a save-to-device. It keeps the account, home and source
     * path so RetryDownloadTask can repeat the same request. These fields shadow the outer homeId
     * and filePath, which is why the local target path is written through
     * BestImDetailsForFaceChatAct.this.
     */
    class DownloadCallback extends ImRequest.ImCallback {
        final long accountId;
        final long homeId;
        final String filePath;

        DownloadCallback(long accountId, long homeId, String filePath) {
            this.accountId = accountId;
            this.homeId = homeId;
            this.filePath = filePath;
        }

        @Override
        public void onFailure(Object o, String s) {

        }

        @Override
        public void onError(Object o, String s, String s1) {
            super.onError(o, s, s1);
            try {
                // s1 is parsed as JSON, and its code field decides the outcome. Code 2 retries;
                // any other code, or 0 when the field is missing, dismisses the wait dialog.
                JSONObject json = new JSONObject(s1);
                if (json.optInt("code") == 2) {
                    // The retry is posted on uiHandler. onDestroy clears every pending callback on
                    // that handler, so a retry that has not run yet dies with the activity.
                    uiHandler.postDelayed(new RetryDownloadTask(), 3000);
                } else {
                    dismissTipDialogSafely();
                }
            } catch (JSONException e) {
                // If the error body is not JSON, no retry is scheduled and the dialog is
                // dismissed here.
                e.printStackTrace();
                dismissTipDialogSafely();
            }
        }

        @Override
        public void onSuccess(Object o, JSONObject data) {
            // The server path from the response is appended to apiHost to form the download URL.
            String filePath = data.optString("filePath");
            String url = AppUrls.apiHost + filePath;
            // A new target file is chosen before the thread starts, so the thread and the later
            // uiHandler message both read this same path.
            BestImDetailsForFaceChatAct.this.filePath = createVideoFilePath();
            new DownloadThread(url).start();
        }

        class DownloadThread extends Thread {

            final String url;

            DownloadThread(String url) {
                this.url = url;
            }

            @Override
            public void run() {
                try {
                    // This runs on the download thread, not the main thread, so the result is
                    // handed back through uiHandler and never touches views here. It writes to the
                    // outer filePath field, which onSuccess set just before starting the thread.
                    int result = FileUtils.downloadFile(url, BestImDetailsForFaceChatAct.this.filePath);
                    Message msg = new Message();
                    msg.what = 10001;
                    msg.obj = result;
                    uiHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Repeats downloadVideo with the original arguments, which builds a new DownloadCallback.
         * Each code-2 reply schedules one more attempt 3 seconds later.
         */
        class RetryDownloadTask implements Runnable {
            @Override
            public void run() {
                downloadVideo(accountId, homeId, filePath);
            }
        }
    }

    /**
     * Posts chosen for forwarding. ForwardCallback fills it with a single post, and buildImList
     * reads it.
     */
    ArrayList selectedPosts = new ArrayList();

    /**
     * Upload result for a share. On success, the returned path with the current domain added
     * replaces shareContent's file path, the deferred share action runs, and then the wait dialog
     * closes.
     */
    class ShareUploadCallback extends ImRequest.ImCallback {
        final Runnable actionAfterUpload;
        final VirtualHomePostInfo post;

        ShareUploadCallback(Runnable actionAfterUpload, VirtualHomePostInfo post) {
            this.actionAfterUpload = actionAfterUpload;
            this.post = post;
        }

        @Override
        public void onFailure(Object o, String s) {

        }

        @Override
        public void onError(Object o, String s, String s1) {
            super.onError(o, s, s1);
            try {
                JSONObject json = new JSONObject(s1);
                // Code 2 retries the upload after 3 seconds through RetryUploadTask; any other
                // code closes the wait dialog.
                if (json.optInt("code") == 2) {
                    uiHandler.postDelayed(new RetryUploadTask(), 3000);
                } else {
                    dismissTipDialogSafely();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onSuccess(Object o, JSONObject data) {
            String fp = ImageUrlUtil.addDomain(data.optString("filePath"), AppUrls.currentDomain);
            // shareContent is the activity field, holding the content of the most recently opened
            // row menu.
            shareContent.setFilePath(fp);
            // The deferred share runs before the wait dialog is dismissed.
            actionAfterUpload.run();
            dismissTipDialogSafely();
        }

        /**
         * Calls uploadVideoThen again with the same post and action, which creates a new callback
         * for that attempt.
         */
        class RetryUploadTask implements Runnable {
            @Override
            public void run() {
                uploadVideoThen(post, actionAfterUpload);
            }
        }
    }
}

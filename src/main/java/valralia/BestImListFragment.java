/*
 * Shows a home's list of highlighted ("essence") items and handles the actions a user can take on
 * them: forwarding, collecting, reporting, commenting, liking, removing the highlight and playing
 * voice clips. Pages of posts arrive from ContactHelper.fetchFaceChatPosts and are kept in the
 * shared posts list, de-duplicated by id and sorted by ascending id. The inner BestImListAdapter
 * renders that same list. Menus either act directly or post Intents on the event bus, which
 * onEventMainThread handles. The imIds set tells the adapter which chat messages to re-read from
 * the local message store on the next bind, so voice downloads and comment-count edits show up
 * without a network reload.
 */
package valralia;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.MyGifMovieView;
import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMConverDetailsAct;
import com.calnonia.plugin.im.IMPictureParentLayout;
import com.calnonia.plugin.im.IMPictureView;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.plugin.im.ImageMessageHelper;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.BestImDetailsForFaceChatAct;
import com.calnonia.socialconnect.activity.CameraActivity;
import com.calnonia.socialconnect.activity.FeedHostActivity;
import com.calnonia.socialconnect.activity.MultiVideoEditPublishAct;
import com.calnonia.socialconnect.activity.RecordSetListAct;
import com.calnonia.socialconnect.activity.SelectTransmitTargetAct;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.GroupReportModel;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.util.MessageSummaryHelper;
import com.calnonia.socialconnect.view.CusBestImSetForFaceChatView;
import com.calnonia.socialconnect.view.CusBestImSetView;
import com.calnonia.socialconnect.view.CusMapViewForBestImList;
import com.calnonia.socialconnect.view.CusRecordSetView;
import com.calnonia.socialconnect.view.CusRecordSetViewForBestImList;
import com.calnonia.socialconnect.view.CusUrlCardView;
import com.calnonia.socialconnect.view.CusValraLiaShareCardView;
import com.calnonia.socialconnect.view.FaceChatListCommentBoardView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.ListUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.TimeFormatter;
import com.calnonia.util.ViewHelper;
import com.tixa.core.observableView.ObservableRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import account.AccountManager;
import analytics.Analytics;
import app.base.LazyFragment;
import app.constants.AppUrls;
import logging.Logger;
import app.im.send.IMSendManager;
import app.share.ShareMenuDialog;
import app.unreadbadge.CollectManager;
import app.unreadbadge.HomeUnreadCounts;
import app.chat.media.ImagePreview;
import app.voice.VoiceRecorder;

/**
 * Lifecycle as wired here: initViews builds the list and player, loadData registers on the event
 * bus, onLoadData(true) starts the first full load, and onViewCleanup unregisters.
 */
public class BestImListFragment extends LazyFragment {
    /**
     * The list view, handed to FeedHostActivity once built so the host can observe its scrolling
     * together with the refresh container.
     */
    private ObservableRecyclerView recyclerView;
    /**
     * Renders posts; its playingImId field is the single source for which voice message shows a
     * running animation.
     */
    private BestImListAdapter     adapter;
    private SpringView            refreshView;

    /**
     * Backing list shared with the adapter, which holds this same instance. Every insert goes
     * through addPost or an event handler followed by sortPosts, so index 0 holds the lowest id.
     */
    private ArrayList          posts     = new ArrayList();
    /**
     * Built lazily on the first sortPosts call and reused afterwards.
     */
    private Comparator         idComparator;
    /**
     * Read from the arguments; the value 6 sends the home lookup in onCreateView to
     * PrivateQuanController instead of HomeRefController.
     */
    private int                privacy   = 0;
    private HashMap            idMap     = new HashMap();
    /**
     * Message ids whose cached IM objects are out of date. Writers are refreshImIds on the UI
     * thread and the voice download thread, so every access locks the list itself.
     */
    private ArrayList<Long>    imIds     = new ArrayList<Long>();
    protected FaceChatListCommentBoardView commentBoard;
    /**
     * Screen y of the list's top edge, measured once half a second after layout and passed to
     * ImagePreview as the top bound of the preview animation.
     */
    private int                commentBoardTop;

    /**
     * Resolved in onCreateView and read by nearly every bind and menu method for manager rights,
     * member lookups and the home id; those paths assume it is non-null.
     */
    VirtualHomeInfo            homeInfo;
    private long               homeId;
    /**
     * The post a forward was started for. Kept in a field because the target picker answers later
     * in onActivityResult (request 102), where forwardMediaTo reads it.
     */
    private VirtualHomePostInfo pendingPost;

    /**
     * One player for the whole list, so starting one clip stops the previous one; its completion
     * listener clears the adapter's playing id.
     */
    protected VoiceRecorder voicePlayer;
    /**
     * Number of items asked for per request; set to 20 in the constructor.
     */
    private final int pageSize;

    /**
     * Packs every chat message of a post into one merged-record IM. Each message becomes a JSON
     * entry with its sender, file fields and text. The wrapper carries the post sender and a
     * title, is compressed with StringUtil.compress, and is stored under clientJson.recordSet.
     * Returns null only when compression yields an empty string; other JSON errors are printed and
     * the partly filled IM is still returned.
     */
    private IM buildForwardRecordIm(VirtualHomePostInfo post) {
        JSONObject recordItem = new JSONObject();
        JSONArray recordList = new JSONArray();
        long sAid = post.getSender().getAccountId();
        String sLogo = post.getSender().getLogo();
        String sName = post.getSender().getRealName();
        // The record's creation time is the moment of packing, not the post's time.
        long createTime = System.currentTimeMillis();
        // A message whose JSON fields fail is skipped, so the record can hold fewer entries than
        // the post has messages.
        for (int i = 0; i < post.getChatImList().size(); i++) {
            IM item = post.getChatImList().get(i);
            try {
                JSONObject obj = new JSONObject();
                obj.put("extJson", item.getExtJson());
                String senderLogo = item.getFromAccountLogo();
                // Messages that arrive without a logo are shown with the current account's logo,
                // whoever sent them.
                if (TextUtils.isEmpty(senderLogo)) {
                    senderLogo = AccountManager.getInstance().getLogo();
                }
                String senderName = item.getFromAccountRealName();
                // A missing name is filled in only when the current account sent the message;
                // other senders keep the empty name.
                if (TextUtils.isEmpty(senderName) && item.getFromAccount() == AccountManager.getInstance().getAccountId()) {
                    senderName = AccountManager.getInstance().getUserName();
                }
                obj.put("sLogo", senderLogo);
                obj.put("fileTime", item.getFileTime());
                obj.put("fileSize", item.getFileSize());
                obj.put("sAid", item.getFromAccount());
                obj.put("sName", senderName);
                obj.put("sourceId", item.getImId());
                obj.put("createTime", item.getDate());
                obj.put("fileImagePath", item.getFileImagePath());
                obj.put("filePath", item.getFilePath());
                obj.put("fileType", item.getFileType());
                obj.put("msg", item.getMsg());
                recordList.put(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            recordItem.put("recordList", recordList);
            recordItem.put("title", "合并精华");
            recordItem.put("sAid", sAid);
            recordItem.put("sLogo", sLogo);
            recordItem.put("sName", sName);
            recordItem.put("createTime", createTime);
            recordItem.put("recordType", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IM im = new IM();
        try {
            JSONObject json = new JSONObject();
            // The whole record tree is serialised first and then compressed as one string.
            String zipStr = StringUtil.compress(recordItem.toString());
            if (TextUtils.isEmpty(zipStr)) {
                Logger.log("IM转发", "IM转发 - 压缩错误");
                return null;
            }
            // Swaps '/' for '_' and '+' for '-' in the compressed text, so the stored value has
            // neither character; a reader needs the reverse mapping before it can decompress.
            // Example: "ab/c+d" becomes "ab_c-d".
            json.put("recordSet", zipStr.replaceAll("/", "_").replaceAll("\\+", "-"));
            im.addExtJsonNode("clientJson", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter also maps item type 15 to its record-set layout, so a forwarded merge
        // renders with the same card as the merged records in this list.
        im.setFileType(15);
        im.setFromAccount(sAid);
        im.setFromAccountLogo(sLogo);
        im.setFromAccountName(sName);
        return im;
    }

    /**
     * Appends a post unless one with the same id is already present, so a page that overlaps
     * earlier results adds no duplicates. The scan is linear, which costs O(n) per insert and
     * O(n·m) for a page of m items.
     */
    private void addPost(VirtualHomePostInfo item) {
        boolean exist = false;
        for (int i = 0; i < posts.size(); i++) {
            VirtualHomePostInfo post = (VirtualHomePostInfo) posts.get(i);
            if (post.getId() == item.getId()) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            posts.add(item);
        }
    }

    /**
     * The page size is fixed per instance; loadPosts sends it with every request.
     */
    public BestImListFragment() {
        pageSize = 20;
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        // With no arguments, homeId and privacy stay 0, and the home lookup in onCreateView then
        // searches for id 0.
        if (arguments != null) {
            homeId = arguments.getLong("roomId");
            privacy = arguments.getInt("privacy");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_group_best_im_list;
    }

    @Override
    public boolean handleBackPressed() {
        // If there is no comment board, or hideBoard() returns true, the base class decides. If
        // hideBoard() returns false, this fragment consumes the press.
        if (commentBoard == null || commentBoard.hideBoard()) {
            return super.handleBackPressed();
        }
        return true;
    }

    /**
     * Registration happens here, and unregistering happens in onViewCleanup. An event posted
     * before loadData runs is not seen by this fragment.
     */
    @Override
    public void loadData() {
        eventBus.register(this);
    }

    @Override
    protected void initViews(View v) {
        recyclerView = (ObservableRecyclerView) v.findViewById(R.id.recyclerView);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter is given the live posts list, so changes to posts appear once the adapter is
        // notified; it is never given a copy.
        adapter = new BestImListAdapter(posts);
        // Adds 50dp of footer space so the last card can scroll clear of anything overlaid at the
        // bottom.
        ViewHelper.addFooterSpace(activity, adapter, DensityUtil.dpToPx(activity, 50f));
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_public_empty_view, null);
        ((TextView)emptyView.findViewById(R.id.tv_tip)).setText("还没有精华内容");
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        refreshView = (SpringView) v.findViewById(R.id.swipeRefreshLayout);
        // BOTH enables pull-down, which calls refreshPosts, and pull-up, which calls
        // loadMorePosts.
        refreshView.setGive(SpringView.Give.BOTH);
        refreshView.setHeader(new SpringHeader(activity));
        refreshView.setFooter(new SpringFooter(activity));
        refreshView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                refreshPosts();
            }

            @Override
            public void onLoadMore() {
                loadMorePosts();
            }
        });
        ((FeedHostActivity) activity).onListLoaded(this.recyclerView, this.refreshView);

        // Measured after a 500 ms delay so that layout has placed the list before
        // getLocationOnScreen reads it; until the delay ends commentBoardTop stays 0.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] locations = new int[2];
                recyclerView.getLocationOnScreen(locations);
                commentBoardTop = locations[1];
            }
        }, 500);

        // The completion listener only resets the playing id and redraws; starting and stopping
        // playback happen in playVoice.
        voicePlayer = new VoiceRecorder(activity);
        voicePlayer.setListener(new VoiceRecorder.RecordListenerAdapter() {
            @Override
            public void onPlayComplete() {
                if (adapter != null) {
                    adapter.playingImId = 0;
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The loading view stays up until the first loadPosts callback calls hideLoading. While it
        // is visible, the CREATE_NEW_BEST_IM events are ignored.
        showLoading();
    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }

    /**
     * homeInfo is looked up once, after the base view is created, and the result is kept for the
     * life of the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (homeInfo == null) {
            // Privacy 6 is looked up in PrivateQuanController's homes and every other value in
            // HomeRefController's.
            if (privacy == 6) {
                homeInfo = PrivateQuanController.getInstance().findHome(homeId);
            } else {
                homeInfo = HomeRefController.getInstance().getHome(homeId);
            }
        }

        return view;
    }

    /**
     * Stops playback when the fragment is destroyed so a clip does not keep playing for a screen
     * that is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voicePlayer != null) {
            voicePlayer.stopPlayer();
        }
    }

    @Override
    protected void onDataLoaded(Object[] results) {

    }

    /**
     * One loader serves three modes. lastTime == 0 and maxTime == 0 is a full reload that replaces
     * the list. lastTime > 0 refreshes from the head. maxTime > 0 pages older items. The page size
     * is pageSize (20).
     */
    private void loadPosts(final long lastTime, long maxTime) {
        // Passes an empty string as the second argument and pageSize as the count. Both callbacks
        // end by hiding the loading view and closing the spring header or footer, so a pull
        // gesture never stays stuck open.
        ContactHelper.fetchFaceChatPosts(homeId, "", lastTime, maxTime, pageSize, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object o, String msg) {
                hideLoading();
                refreshView.onFinishFreshAndLoad();
            }

            @Override
            public void onSuccess(Object o, JSONObject response) {
                try {
                    int postCount = 0;
                    // A full reload clears the list only once the response has arrived, so the old
                    // items stay visible while the request runs, and a failed reload keeps them.
                    if (lastTime == 0 && maxTime == 0) {
                        posts.clear();
                    }
                    // A missing or empty "list" still reaches sortPosts and the notify step below,
                    // so the refresh UI closes with postCount 0.
                    JSONArray postList = response.optJSONArray("list");
                    if (postList != null && postList.length() > 0) {
                        postCount = postList.length();
                        for (int i = 0; i < postList.length(); i++) {
                            JSONObject json = postList.optJSONObject(i);
                            VirtualHomePostInfo post = new VirtualHomePostInfo(json);
                            // For item type 994 the raw JSON is kept as well, because
                            // buildVideoSetIm later embeds that whole body when the post is
                            // forwarded.
                            if (post.getItemType() == 994) {
                                post.setWholeBodyJsonStr(json.toString());
                            }
                            addPost(post);
                        }
                    }
                    // Sorting runs after every page, because new items can belong anywhere in id
                    // order.
                    sortPosts();
                    // The branch that closes the UI follows the request mode: the footer for
                    // paging, the header for a head refresh, and otherwise a full notify that
                    // scrolls to position 0.
                    if (maxTime > 0) {
                        ViewHelper.notifyAdapterWithSpringFooter(recyclerView, adapter, refreshView, postCount);
                    } else if (lastTime > 0) {
                        ViewHelper.notifyAdapterWithSpringHeader(recyclerView, adapter, refreshView, postCount);
                    } else {
                        ViewHelper.notifyAndScrollTo(recyclerView, adapter, posts.size(), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideLoading();
                refreshView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * Sorts posts ascending by id using plain long comparisons rather than subtraction, so ids far
     * apart cannot overflow the int result.
     */
    private void sortPosts() {
        if (idComparator == null) {
            idComparator = new Comparator() {
                public int compareById(VirtualHomePostInfo img1, VirtualHomePostInfo img2) {
                    if (img1.getId() < img2.getId())
                        return -1;
                    else if (img1.getId() > img2.getId())
                        return 1;
                    return 0;
                }

                @Override
                public int compare(Object o, Object t1) {
                    return compareById((VirtualHomePostInfo) o, (VirtualHomePostInfo) t1);
                }
            };
        }
        Collections.sort(posts, idComparator);
    }

    /**
     * Uses the id at index 0, the lowest after sortPosts, minus one as the upper bound for the
     * next page. Example: ids 100 and 105 give maxTime 99. With an empty list maxTime stays 0, and
     * the request is sent with both bounds 0, which loadPosts treats as a full reload.
     */
    private void loadMorePosts() {
        long maxTime = 0;
        if (!posts.isEmpty()) {
            VirtualHomePostInfo post = (VirtualHomePostInfo) posts.get(0);
            maxTime = post.getId() - 1;
        }
        loadPosts(0, maxTime);
    }

    /**
     * Sends the id at index 0 as lastTime. With an empty list it sends 0, so the pull becomes a
     * full reload.
     */
    private void refreshPosts() {
        long minTime = 0;
        if (!posts.isEmpty()) {
            VirtualHomePostInfo post = (VirtualHomePostInfo) posts.get(0);
            minTime = post.getId();
        }
        loadPosts(minTime, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled camera or picker does nothing.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {
                    // Request 100 brings back a recorded video. An empty path means nothing was
                    // recorded; otherwise the editor opens with this home's id, the path and the
                    // recorded duration.
                    case 100: {
                        String videosPath = data.getStringExtra(CameraActivity.returnVideoKey);
                        long videosFileTime = data.getLongExtra(CameraActivity.returnVideoFileTimeKey, 0);
                        if (TextUtils.isEmpty(videosPath)) {
                            break;
                        }
                        Intent intent = new Intent(activity, MultiVideoEditPublishAct.class);
                        intent.putExtra("KEY_HOME_ID", homeId);
                        intent.putExtra("KEY_VIDEOS_PATH", videosPath);
                        intent.putExtra("KEY_VIDEOS_FILE_TIME", videosFileTime);
                        startActivity(intent);
                    } break;
                    // Request 102 is the forward-target picker started by showFeedMenu. Missing
                    // extras fall back to -1 for the person, room and category and to 0 for the
                    // talk channel.
                    case 102: {
                        long personId = data.getLongExtra("toAccountId", -1);
                        long roomId = data.getLongExtra("roomId", -1);
                        int roomCategory = data.getIntExtra("privacy", -1);
                        int talkChannel = data.getIntExtra("talkChannel", 0);
                        forwardMediaTo(personId, roomId, roomCategory, talkChannel);
                    } break;
                }

            }
            break;
        }
    }

    /**
     * Sends the first media item of pendingPost as a new outgoing message from the current
     * account. The message is marked as already uploaded and reuses the media's server paths, so
     * no file is transferred. Nothing is sent if no forward is pending or the post has no media.
     */
    private void forwardMediaTo(long personId, long roomId, int roomCategory, int talkChannel) {
        if (pendingPost == null || pendingPost.getMediaList().isEmpty()) {
            return;
        }

        IM im = new IM();
        im.setDate(System.currentTimeMillis());
        im.setStatus(0);
        im.setAccountId(AccountManager.getInstance().getAccountId());
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setToAccount(personId);
        im.setImGroupId(roomId); // 转发到群
        im.setTopicId(0);
        im.setType(0);
        // Media durations are kept in seconds while message durations are in milliseconds.
        // Example: 12 becomes 12000, which the message layouts show as 00:12.
        im.setFileTime(pendingPost.getMediaList().get(0).getFileTime() * 1000);
        im.setFileType(5);
        im.setFilePath(pendingPost.getMediaList().get(0).getFilePath());
        im.setFileImagePath(pendingPost.getMediaList().get(0).getFileImagePath());
        im.setNeedToUpload(false);
        // The category is used only to set this flag, which is false for category 6 and true for
        // any other value, including the -1 that showFeedMenu passes for direct sends.
        im.setValraLiaIM(roomCategory != 6);
        im.setShowFlagNew(talkChannel);
        int threadType = 0;
        // The thread id is looked up or created from the finished IM, so it must follow the
        // account, target and group fields set above.
        im.setGroupId(ImConversationHelper.getOrCreateThreadId(activity, im, threadType));

        // Hands the message to IMSendManager with type 6. The success toast follows at once and
        // does not wait for delivery.
        IMSendManager.getInstance().submit(activity, 6, im);
        Logger.toast("已转发");
    }

    /**
     * Forwards a whole post to one account. Posts of type 994 go as a video-set message and all
     * others as a merged record. Either way the message is then stamped as sent by the current
     * account to toAccountId, outside any group, and handed to the host IMConverDetailsAct. Runs
     * when the TRANSMIT event for a post id arrives.
     */
    private void forwardPost(VirtualHomePostInfo post, long toAccountId, int talkChannel) {
        IM im;
        if (post.getItemType() == 994) {
            im = buildVideoSetIm(post);
        } else {
            im = buildForwardRecordIm(post);
        }
        // Only the merged-record builder can return null, when compression fails; the video-set
        // builder always returns an IM.
        if (im == null) {
            Logger.toast("分享失败");
            return;
        }
        im.setDate(System.currentTimeMillis());
        im.setStatus(0);
        im.setAccountId(AccountManager.getInstance().getAccountId());
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setToAccount(toAccountId);
        im.setImGroupId(0);
        im.setType(0);
        im.setValraLiaIM(false);
        im.setShowFlagNew(talkChannel);
        int threadType = 0;
        im.setGroupId(ImConversationHelper.getOrCreateThreadId(activity, im, threadType));
        ((IMConverDetailsAct) getActivity()).afterSend(im);
        Logger.toast("已转发");
    }

    /**
     * Long-press menu for a video cover. Picking a friend forwards one message: a new IM built
     * from the first media item for posts with mtype 1, otherwise a deep copy of the post's first
     * chat message. The copy keeps the stored message unchanged when its sender and target are
     * overwritten. Actions 2 and 3 open the post detail or remove the highlight.
     */
    final void showMediaMenu(final long senderId, final VirtualHomePostInfo post) {
        AccountManager.getInstance().getAccountId();
        homeInfo.getCheckFeedTitle();
        homeInfo.getCheckFeedTitle();
        homeInfo.getCheckFeedTitle();
        // The manager flag, 1 or 0, is passed to the dialog and decides whether the
        // remove-highlight entry is offered.
        int aboveManager = homeInfo.isAboveManager() ? 1 : 0;
        ShareMenuDialog dialog = new ShareMenuDialog(activity, "", null,
                3, 12, aboveManager, 0, 1,
                0, 1);
        dialog.setDeleteLabel("取消精华");
        dialog.setFriendClickListener(new ShareMenuDialog.OnFriendClickListener() {
            @Override
            public void onFriendClick(final long personId, int talkChannel) {
                pendingPost = post;
                // Posts with mtype 1 are forwarded from their media list, so an empty chat list
                // blocks only the other kinds.
                if (pendingPost.getChatImList().isEmpty()
                        && post.getMtype() != 1) {
                    Logger.toast("分享失败");
                    return;
                }

                IM originIm = null;
                if (post.getMtype() == 1) {
                    originIm = new IM();
                    originIm.setAccountId(AccountManager.getInstance().getAccountId());
                    originIm.setFromAccount(post.getSender().getAccountId());
                    originIm.setFromAccountName(post.getSender().getName());
                    originIm.setFromAccountLogo(post.getSender().getLogo());
                    // Assumes an mtype 1 post has at least one media item; with an empty list this
                    // get throws.
                    MediaResource mediaResource = post.getMediaList().get(0);
                    originIm.setFileType(mediaResource.getFileType());
                    originIm.setFileTime(mediaResource.getFileTime() * 1000);
                    originIm.setFilePath(mediaResource.getFilePath());
                    originIm.setFileImagePath(mediaResource.getFileImagePath());
                    // imageSize is a "width,height" string split on the comma. Example: "720,1280"
                    // stores width "720" and height "1280" as strings. A value with no comma
                    // throws on [1], and the catch drops the size node.
                    String imageSize = mediaResource.getImageSize();
                    if (!TextUtils.isEmpty(imageSize)) {
                        try {
                            JSONObject imageSizeJson = new JSONObject();
                            imageSizeJson.put("width", imageSize.split(",")[0]);
                            imageSizeJson.put("height", imageSize.split(",")[1]);
                            originIm.addExtJsonNode("imageSize", imageSizeJson);
                        } catch (Exception ignore) {
                        }
                    }
                } else {
                    originIm = pendingPost.getChatImList().get(0);
                }

                // A failed deep copy leaves im null and ends with the failure toast, so no
                // half-copied message is ever sent.
                IM im = null;
                try {
                    im = ListUtil.deepCopy(originIm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (im == null) {
                    Logger.toast("分享失败");
                    return;
                }
                // personId 0 hands the message to the host's forwardOneMsg; any other id sends it
                // straight to that account in a private chat.
                if (personId == 0) {
                    ((IMConverDetailsAct) getActivity()).forwardOneMsg(im);
                } else {
                    im.setDate(System.currentTimeMillis());
                    im.setStatus(0);
                    im.setAccountId(AccountManager.getInstance().getAccountId());
                    im.setFromAccount(AccountManager.getInstance().getAccountId());
                    im.setToAccount(personId);
                    im.setImGroupId(0);
                    im.setType(0);
                    im.setValraLiaIM(false);
                    im.setShowFlagNew(talkChannel);
                    int threadType = 0;
                    im.setGroupId(ImConversationHelper.getOrCreateThreadId(activity, im, threadType));
                    ((IMConverDetailsAct) getActivity()).afterSend(im);
                    Logger.toast("已转发");
                }
            }
        });
        // Action 2 opens the detail view and action 3 removes the highlight; other codes from the
        // dialog are ignored.
        dialog.setActionListener(new ShareMenuDialog.OnActionClickListener() {
            @Override
            public void onAction(int action) {
                switch (action) {
                    case 2:
                        openPostDetail(post);
                        break;
                    case 3:
                        cancelEssence(post);
                        break;
                }
            }
        });
        dialog.showAtBottom();
    }

    /**
     * Posts with mtype 1 go to the host's onPostUpdated; every other post opens the host's menu
     * action for its first chat message, or shows a failure toast when it has none.
     */
    final void openPostDetail(VirtualHomePostInfo item) {
        if (item.getMtype() == 1) {
            ((FeedHostActivity) getActivity()).onPostUpdated(item);
        } else {
            if (item.getChatImList().isEmpty()) {
                Logger.toast("收藏失败");
                return;
            }
            IM im = item.getChatImList().get(0);
            ((IMConverDetailsAct) getActivity()).onMenuItem15Click(im);
        }
    }

    /**
     * Builds the merged-record IM and hands it to the host's menu handler for collecting. A null
     * result from a failed compression is passed through as it is.
     */
    private void collectIm(VirtualHomePostInfo item) {
        IM im = buildForwardRecordIm(item);
        ((IMConverDetailsAct) activity).onMenuItem15Click(im);
    }

    /**
     * Collects or un-collects a post's first media item, decided by whether CollectManager already
     * knows that file path. Only the first media item is considered, and a post with no media
     * shows the failure toast.
     */
    final void toggleCollect(VirtualHomePostInfo item) {
        ArrayList<MediaResource> mediaResources = new ArrayList<MediaResource>();
        if (item.getMediaList() != null && item.getMediaList().size() > 0) {
            mediaResources.add(item.getMediaList().get(0));
        }
        if (mediaResources.isEmpty()) {
            Logger.toast("收藏失败");
            return;
        }

        // Collection state is keyed by the file path alone, so two posts that share one file show
        // the same state.
        if (!CollectManager.getInstance().isCollected(this.activity, mediaResources.get(0).getFilePath())) {
            // Collects with the post's account id and type 4. A failed collect gives the user no
            // message here, while a failed un-collect shows a toast.
            CollectManager.getInstance().collect((AbsBaseActivity) activity, item.getAid(), 4, "", mediaResources, new CollectManager.CollectCallback() {
                @Override
                public void onSuccess() {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure() {

                }
            });
        } else {
            CollectManager.getInstance().cancelCollect((AbsBaseActivity) activity,
                    mediaResources.get(0).getFilePath(), new CollectManager.CollectCallback() {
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
     * Bottom menu for feed cards (types 990 and 991). Unlike showMediaMenu, choosing a friend
     * forwards only the first media item via forwardMediaTo, and personId 0 opens the target
     * picker instead of a host method. Actions: 0 reports, 2 toggles collection, 3 removes the
     * highlight.
     */
    private void showFeedMenu(long senderId, final VirtualHomePostInfo post) {
        homeInfo.getCheckFeedTitle();
        int aboveManager = homeInfo.isAboveManager() ? 1 : 0;

        // 2 when the first media is already collected and 1 otherwise, so the dialog can show the
        // matching collect entry; a post without media counts as not collected.
        int collectState;
        if (post.getMediaList() != null && post.getMediaList().size() > 0) {
            MediaResource mediaResource = post.getMediaList().get(0);
            boolean collectedFlag = CollectManager.getInstance().isCollected(activity, mediaResource.getFilePath());
            if (collectedFlag) {
                collectState = 2;
            } else {
                collectState = 1;
            }
        } else {
            collectState = 1;
        }

        ShareMenuDialog dialog = new ShareMenuDialog(activity, "", null,
                3, 12, aboveManager, 0,
                1, 0, collectState);
        dialog.setDeleteLabel("取消精华");
        dialog.setFriendClickListener(new ShareMenuDialog.OnFriendClickListener() {
            @Override
            public void onFriendClick(final long personId, int talkChannel) {
                pendingPost = post;
                // The picker answers through request code 102 in onActivityResult, which reads
                // pendingPost set just above.
                if (personId == 0) {
                    ImSelectionManager.getInstance().setFilterFileTypes(true);
                    Intent intent = new Intent(activity, SelectTransmitTargetAct.class);
                    ActivityLauncher.startActivityForResultWithAnim(activity, intent, 102);
                } else {
                    // A direct send passes category -1, so forwardMediaTo marks the message with
                    // the true flag meant for categories other than 6.
                    forwardMediaTo(personId, 0, -1, talkChannel);
                }
            }
        });
        dialog.setActionListener(new ShareMenuDialog.OnActionClickListener() {
            @Override
            public void onAction(int action) {
                switch (action) {
                    case 2:
                        toggleCollect(post);
                        break;
                    // report video
                    case 0:
                        // The report uses the first media's file path, so this action expects a
                        // post with at least one media item.
                        GroupReportModel model = new GroupReportModel();
                        model.setFeedId(post.getId());
                        model.setReportedcurl(post.getMediaList().get(0).getFilePath());
                        SocialActivityLauncher.openGroupReport(activity, 0, model);
                        break;
                    case 3:
                        deleteEssenceItem(post);
                        break;
                }
            }
        });
        dialog.showAtBottom();
    }

    /**
     * Multi-type adapter whose view type is the post's item type. Types below 1000 are left-side
     * layouts, the same number plus 1000 is the right-side variant, 990 to 995 are post and set
     * cards, and 999 is the fallback for anything that fails to inflate.
     */
    class BestImListAdapter extends BaseMultiItemQuickAdapter {
        /**
         * Kept so the listeners created inside the adapter can pass the outer fragment around
         * explicitly.
         */
        final BestImListFragment fragment = BestImListFragment.this;
        /**
         * Message id of the clip being played, or 0. Rows compare against it to start or stop the
         * voice animation, and playVoice reads it to decide between stop and switch.
         */
        private long playingImId;

        public BestImListAdapter(List data) {
            super(data);
            // The view type is read straight from the model, so a post whose type has no
            // registered layout falls to onCreateViewHolder's fallback.
            setMultiTypeDelegate(new MultiTypeDelegate() {
                protected int resolveItemType(VirtualHomePostInfo entity) {
                    return entity.getItemType();
                }

                @Override
                protected int getItemType(Object entity) {
                    return resolveItemType(((VirtualHomePostInfo) entity));
                }
            });
            // Types 1, 4 and 5 share one image layout; bindItem tells them apart by showing the
            // duration and the play badge only for 4 and 5.
            addItemType(0, R.layout.item_group_best_im_list_text);
            addItemType(1, R.layout.item_group_best_im_list_image);
            addItemType(2, R.layout.item_group_best_im_list_gif);
            addItemType(3, R.layout.item_group_best_im_list_voice);
            addItemType(4, R.layout.item_group_best_im_list_image);
            addItemType(5, R.layout.item_group_best_im_list_image);
            addItemType(6, R.layout.item_group_best_im_list_card);
            addItemType(8, R.layout.item_group_best_im_list_location);
            addItemType(15, R.layout.item_group_best_im_list_record_set);
            addItemType(7, R.layout.item_group_best_im_list_watch_room_share);
            addItemType(23, R.layout.item_group_best_im_list_url_card);

            addItemType(1000, R.layout.item_group_best_im_list_text_right_side);
            addItemType(1001, R.layout.item_group_best_im_list_image_right_side);
            addItemType(1002, R.layout.item_group_best_im_list_gif_right_side);
            addItemType(1003, R.layout.item_group_best_im_list_voice_right_side);
            addItemType(1004, R.layout.item_group_best_im_list_image_right_side);
            addItemType(1005, R.layout.item_group_best_im_list_image_right_side);
            addItemType(1006, R.layout.item_group_best_im_list_card_right_side);
            addItemType(1008, R.layout.item_group_best_im_list_location_right_side);
            addItemType(1015, R.layout.item_group_best_im_list_record_set_right_side);
            addItemType(1007, R.layout.item_group_best_im_list_watch_room_share_right_side);
            addItemType(1023, R.layout.item_group_best_im_list_url_card_right_side);

            // Post-level card types: each is sent to its own bind method in bindItem before the
            // chat-message binding runs.
            addItemType(993, R.layout.item_group_best_im_list_best_im_set);
            addItemType(994, R.layout.item_group_best_im_list_face_chat_set);
            addItemType(995, R.layout.item_group_best_im_list_post_im);
            addItemType(990, R.layout.item_group_best_im_list_face_post_right_side);
            addItemType(991, R.layout.item_group_best_im_list_face_post);

            // Layout for type 999, also used as the fallback when inflating another type throws.
            addItemType(999, R.layout.item_group_best_im_list_unknown);
        }

        /**
         * Every row goes through bindItem, which chooses the binding from the item type.
         */
        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            VirtualHomePostInfo postItem = (VirtualHomePostInfo) item;
            bindItem(helper, postItem);
        }

        /**
         * Shows the first media item as a tappable video cover for file types 4 and 5 and hides
         * the cover for anything else or when there is no media. A tap opens the video, and a long
         * press opens showMediaMenu.
         */
        public void bindVideoCover(Context context, VirtualHomePostInfo post, ImageView videoCover, BaseViewHolder helper) {
            if (context == null || post == null) {
                return;
            }
            if (post.getMediaList() != null
                    && post.getMediaList().size() > 0) {
                final MediaResource media = post.getMediaList().get(0);
                // The duration label is set from the media's file time in seconds; the cover image
                // URL is completed with the current domain.
                if (media.getFileType() == 5 || media.getFileType() == 4) {
                    videoCover.setVisibility(View.VISIBLE);
                    ((TextView) helper.getView(R.id.video_time_view)).setText(TimeFormatter.formatSeconds((int) media.getFileTime()));
                    ImageLoader.getInstance().display(context, videoCover, ImageUrlUtil.toFullUrl(media.getFileImagePath(), AppUrls.currentDomain));
                    videoCover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openVideo(post, media, false);
                        }
                    });
                    videoCover.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showMediaMenu(post.getSender().getAccountId(), post);

                            return true;
                        }
                    });
                } else {
                    // Hidden only when visible, so a recycled row that showed a video does not
                    // keep its cover.
                    if (videoCover.getVisibility() == View.VISIBLE) {
                        videoCover.setVisibility(View.GONE);
                    }
                }
            } else {
                videoCover.setVisibility(View.GONE);
            }
        }

        /**
         * If inflating the requested type throws, the row is built with the 999 layout instead of
         * crashing the list. bindItem returns at once for type 999, but a model whose type still
         * differs is bound against the fallback views.
         */
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                return super.onCreateViewHolder(parent, viewType);
            } catch (Exception e) {
                e.printStackTrace();
                return super.onCreateViewHolder(parent, 999);
            }
        }

        /**
         * Records an analytics event, then either shows a share page for paid content or opens the
         * post editor screen with the video URL.
         */
        final void openVideo(VirtualHomePostInfo post, MediaResource mr, boolean isGridMode) {
            Analytics.getInstance().onEvent_Deprecated("clk_concern_item_video");

            // A paid video (price above 0 and seeMp4 above 0) that this account has not bought and
            // did not send opens a share page instead of playing.
            if (post.getPrice() > 0 && post.getSeeMp4() > 0 && !post.isBuyFlag() && post.getSender().getAccountId() != AccountManager.getInstance().getAccountId()) {
                String urlReal = ImageUrlUtil.toFullUrl(mr.getFilePath(), AppUrls.currentDomain);
                SocialActivityLauncher.openSimpleShare(mContext, ImageUrlUtil.toFullUrl(urlReal, AppUrls.currentDomain),
                        ImageUrlUtil.toFullUrl(mr.getFileImagePath(), AppUrls.currentDomain), post.getTitle());
                return;
            }
            String conv = null;
            // With two or more media items the URL comes from the second item, with one from the
            // tapped item; the cover always comes from the tapped item.
            if (post.getMediaList().size() > 1) {
                conv = ImageUrlUtil.toFullUrl(post.getMediaList().get(1).getFilePath(), AppUrls.currentDomain);
            } else {
                conv = ImageUrlUtil.toFullUrl(mr.getFilePath(), AppUrls.currentDomain);
            }
            SocialActivityLauncher.stubVirtualPostEditor(activity, ImageUrlUtil.normalizePath(conv),
                    ImageUrlUtil.normalizePath(mr.getFileImagePath()), post.getHomeId(), post, isGridMode);
        }

        /**
         * Binds one row. Post and set types are sent to their own binders; the rest are chat
         * messages. For those, the first chat message is refreshed from the local store when
         * flagged, the header (avatar, name, comment and like counts) is filled, and then the
         * content is drawn by type with a matching click action. Assumes every chat-message post
         * has at least one message.
         */
        protected void bindItem(final BaseViewHolder helper, final VirtualHomePostInfo postItem) {
            if (postItem.getItemType() == 999) {
                return;
            }
            // The forward-count frame is hidden on every row that has one; rows from layouts
            // without it get null and are skipped.
            final View transmitCountFrame = helper.getView(R.id.transmit_count_frame);
            if (transmitCountFrame != null) {
                transmitCountFrame.setVisibility(View.GONE);
            }
            // 990 and 991 both use bindFeedCard; the layout picked in the constructor decides the
            // side.
            if (postItem.getItemType() == 991
                    || postItem.getItemType() == 990) {
                bindFeedCard(helper, postItem);
                return;
            }
            if (postItem.getItemType() == 995) {
                bindPostCard(helper, postItem);
                return;
            }
            if (postItem.getItemType() == 993) {
                bindBestImSet(helper, postItem);
                return;
            }
            if (postItem.getItemType() == 994) {
                bindFaceChatSet(helper, postItem);
                return;
            }

            CusPersonLogoView logoView = (CusPersonLogoView) helper.getView(R.id.logo);
            TextView nameTextView = (TextView) helper.getView(R.id.name);
            View commentFrame = helper.getView(R.id.comment_frame);
            TextView commentNum = (TextView) helper.getView(R.id.comment_num);
            TextView likeNum = (TextView) helper.getView(R.id.num);
            ImageView likeImg = (ImageView) helper.getView(R.id.img_praise);
            View likeFrame = helper.getView(R.id.praise_frame);

            // The refreshed message is written back into the post, so later binds reuse the store
            // copy without another read.
            final IM im = resolveLocalIm(postItem.getChatImList().get(0));
            postItem.getChatImList().set(0, im);
            final long senderId = im.getFromAccount();
            // The member record is used only for the avatar's role cover and may be null for
            // someone who is no longer a member.
            VirtualHomeMember member = PrivateQuanController.getInstance().findMember(homeInfo, senderId);
            // Without an attached contact the logo falls back to the current account's logo when
            // the current account is the sender, and to the message's own logo otherwise.
            if (im.getSender() == null) {
                long myId = AccountManager.getInstance().getAccountId();
                if (senderId == myId) {
                    logoView.showLogo(senderId, null, AccountManager.getInstance().getLogo());
                } else {
                    logoView.showLogo(senderId, null, im.getFromAccountLogo());
                }
            } else {
                logoView.showContact(im.getSender());
            }
            // homeInfo's privacy and creator are passed in to pick the role cover.
            if (member != null) {
                logoView.setCoverRole(member.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
            }
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeByHomeId(activity, senderId, homeInfo.getId());
                }
            });
            // A member alias set in this home takes precedence over the sender's name stored on
            // the message.
            String alias = PrivateQuanController.getInstance().getMemberAlias(homeInfo, senderId);
            nameTextView.setText(TextUtils.isEmpty(alias) ? im.getFromAccountName() : alias);

            // A throwaway post holding the message's id and sender, so the comment board (app type
            // 10002) loads the comments of the message rather than of a post.
            final VirtualHomePostInfo temp = new VirtualHomePostInfo();
            temp.setAid(im.getFromAccount());
            temp.setId(im.getImId());
            // Zero comments hide the count label instead of showing "0".
            commentNum.setText("" + im.getCurCommentCount());
            commentNum.setVisibility(im.getCurCommentCount() == 0 ? View.GONE : View.VISIBLE);
            // The board, its type and its listener are all replaced on each tap, so only the last
            // tapped row receives count changes.
            commentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentBoard.setAppType(10002);
                    commentBoard.setPostInfoWithCache(temp, true);
                    commentBoard.setCommentNumChangeListener(new FaceChatListCommentBoardView.CommentNumChangeListener() {
                        @Override
                        public void onCommentNumChanged(long id, int newNum) {
                            // A new count is written into the stored message first, then into the
                            // in-memory one; sendUpdateBroadcast then marks every row's message
                            // for a store reload on the next redraw.
                            ContentValues values = new ContentValues();
                            values.put("comment_count", newNum);
                            ImChatHelper.updateImValues(activity, id, values);
                            im.setCurCommentCount(newNum);

                            sendUpdateBroadcast();
                            notifyDataSetChanged();
                        }
                    });
                    commentBoard.showBoard();
                }
            });
            likeNum.setText("" + im.getCurLikeCount());
            likeNum.setVisibility(im.getCurLikeCount() == 0 ? View.GONE : View.VISIBLE);
            // Like flag 0 shows the not-liked icon; any other value chooses the icon for that like
            // type.
            if (im.getCurLikeFlag() == 0) {
                likeImg.setImageResource(R.drawable.icon_im_praise_not_yet);
            } else {
                likeImg.setImageResource(PraiseHelper.getPraiseIcon(im.getCurLikeFlag()));
            }
            likeFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login check runs only on tap; the long-press unlike path below calls the
                    // host without checking.
                    if (AccountManager.getInstance().checkNeedLogin(activity)) {
                        return;
                    }
                    ((FeedHostActivity) activity).likeIm(likeImg, im);
                }
            });
            likeFrame.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ((FeedHostActivity) activity).unlikeIm(likeImg, im);
                    return true;
                }
            });

            // Content binding by message type; left and right variants share each case and differ
            // only in their layout.
            switch (postItem.getItemType()) {
                case 0:
                case 1000: {
                    TextView textView = (TextView) helper.getView(R.id.text);
                    textView.setText(im.getMsg());
                } break;
                case 2:
                case 1002: {
                    try {
                        MyGifMovieView gifView = (MyGifMovieView) helper.getView(R.id.gif_frame);
                        try {
                            // A missing or malformed imageSize node is ignored, and the GIF view
                            // then keeps its default size.
                            JSONObject size = im.getExtJsonNode("clientJson", "imageSize", JSONObject.class);
                            gifView.setGifSize(JsonReflector.extractValue(size, "width", Integer.class), JsonReflector.extractValue(size, "height", Integer.class));
                        } catch (Exception ignore) {
                        }
                        // Prefers the locally saved file when its path is a local one and it still
                        // exists on disk; otherwise loads from the server path.
                        String filePath = ImageUrlUtil.normalizePath(im.getFilePath());
                        String localFilePath = im.getTempFilePath();
                        File f = null;
                        if (!TextUtils.isEmpty(localFilePath)) {
                            f = new File(localFilePath);
                        }
                        if (ImageUrlUtil.isLocalFilePath(localFilePath) && (f != null && f.exists())) {
                            ImageLoader.getInstance().display(mContext, gifView, localFilePath);
                        } else {
                            ImageLoader.getInstance().display(mContext, gifView, ImageUrlUtil.toImageUrl(filePath));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 3:
                case 1003: {
                    ImageView voiceView = (ImageView) helper.getView(R.id.chat_voice_play);
                    TextView voiceTip = (TextView) helper.getView(R.id.chat_voice_content);
                    // A duration of 0 leaves the label in its previous state. Values above 60 are
                    // treated as milliseconds, and 60 or less as seconds. Example: 4500 becomes 4
                    // s, 500 becomes 0 and is raised to 1 s, and 30 stays 30 s.
                    if (im.getFileTime() != 0) {
                        long secondsTime = im.getFileTime();
                        if (secondsTime > 60) {
                            secondsTime /= 1000;
                            if (secondsTime < 1) {
                                secondsTime = 1;
                            }
                        }
                        String voiceTime = TimeFormatter.formatVoiceDuration(secondsTime);
                        voiceTip.setText(voiceTime);
                        voiceTip.setVisibility(View.VISIBLE);
                    }

                    // Assumes the voice icon's drawable is an AnimationDrawable; the cast fails
                    // for any other drawable.
                    final AnimationDrawable drawable = (AnimationDrawable) voiceView.getDrawable();
                    // Only the row whose message id equals playingImId animates, and start is
                    // skipped when the animation already runs.
                    if (playingImId == im.getImId()) {
                        if (!drawable.isRunning()) {
                            drawable.start();
                        }
                    } else {
                        // The reset to frame 0 is delayed by 200 ms and the Runnable keeps the
                        // drawable, so a row rebound in that window can still be reset.
                        voiceView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawable.selectDrawable(0);
                                drawable.stop();
                            }
                        }, 200);
                        voiceTip.setVisibility(View.VISIBLE);
                    }
                } break;
                case 1:
                case 1001: {
                    // Plain images are loaded through ImageMessageHelper, which receives the whole
                    // message, and the duration label is hidden.
                    final IMPictureParentLayout chatPicParentView = (IMPictureParentLayout) helper.getView(R.id.chat_pic);
                    IMPictureView picView = chatPicParentView.getImPictureView();
                    ImageMessageHelper.loadImageMessage(activity, picView, im, chatPicParentView);
                    TextView textView = (TextView) helper.getView(R.id.file_time);
                    textView.setVisibility(View.GONE);
                } break;
                case 4:
                case 1004:
                case 5:
                case 1005: {
                    // Video rows show a duration only when it is positive. The message time is in
                    // milliseconds, shown as minutes and seconds: 75000 becomes 75 s, shown as
                    // 01:15.
                    TextView textView = (TextView) helper.getView(R.id.file_time);
                    textView.setVisibility(View.VISIBLE);
                    long fileTime = im.getFileTime();
                    if (fileTime <= 0) {
                        textView.setVisibility(View.GONE);
                    } else {
                        int sTime = (int) (fileTime / 1000L);
                        String format = DateUtil.padTwoDigits((sTime / 60)) + ":" + DateUtil.padTwoDigits(sTime % 60);
                        textView.setText(format);
                    }
                    // Returning here skips the click listeners at the end of bindItem, so a layout
                    // without chat_pic gets no click or long-press handlers.
                    final IMPictureParentLayout chatPicParentView = ((IMPictureParentLayout)helper.getView(R.id.chat_pic));
                    if (chatPicParentView == null) {
                        return;
                    }
                    ImageLoader.getInstance().display(mContext, chatPicParentView.getImPictureView(), im.getFileImagePath());
                    helper.getView(R.id.video_play).setVisibility(View.VISIBLE);
                } break;
                case 6:
                case 1006: {
                    // A contact card keeps the profile in extJson under friendProfileSimple and
                    // the social id next to it.
                    String strjson = im.getExtJson();

                    JSONObject objson = JsonReflector.parseField(strjson, "friendProfileSimple", JSONObject.class);
                    String name = JsonReflector.extractValue(objson, "name", String.class);
                    String imgurl = JsonReflector.extractValue(objson, "logo", String.class);
                    String socialid = JsonReflector.parseField(strjson, "socialId", String.class);
                    ImageView card_logo = (ImageView) helper.getView(R.id.card_logo);
                    ImageLoader.getInstance().display(activity, card_logo, ImageUrlUtil.toImageUrl(imgurl));
                    ((TextView) helper.getView(R.id.card_name)).setText(name);
                    ((TextView) helper.getView(R.id.card_social_id)).setText(socialid);
                } break;
                case 8:
                case 1008: {
                    // Location messages keep their JSON in msg; lng is passed before lat.
                    CusMapViewForBestImList mapView = (CusMapViewForBestImList) helper.getView(R.id.map);
                    String msg = im.getMsg();
                    mapView.showLocation(
                            JsonReflector.parseField(msg, "lng", Double.class),
                            JsonReflector.parseField(msg, "lat", Double.class),
                            JsonReflector.parseField(msg, "location", String.class));
                } break;
                case 7:
                case 7 + 1000: {
                    CusValraLiaShareCardView watchShareCardView = (CusValraLiaShareCardView) helper.getView(R.id.watch_room_share);
                    long roomId = 0;
                    // The shared room id is the message text parsed as a long; text that is not a
                    // number leaves it at 0.
                    try {
                        roomId = Long.parseLong(im.getMsg());
                    } catch (Exception ignore) {
                    }
                    long groupId = im.getImGroupId();
                    long personId;
                    // The chat partner is the sender when this account received the message and
                    // the receiver otherwise; a group id above 0 takes precedence over both.
                    if (im.getToAccount() == AccountManager.getInstance().getAccountId()) {
                        personId = im.getFromAccount();
                    } else {
                        personId = im.getToAccount();
                    }

                    watchShareCardView.loadHomeInfo(roomId, groupId > 0 ? groupId : personId);
                } break;
                case 15:
                case 15 + 1000: {
                    CusRecordSetView recordSetView = (CusRecordSetViewForBestImList) helper.getView(R.id.record_set);
                    recordSetView.setData(im);
                    // The right-side variant (1015) gets bubble side 1 and the left one 0; the
                    // view is reused, so both must be set.
                    if (postItem.getItemType() == 15 + 1000) {
                        recordSetView.setBubbleSide(1);
                    } else {
                        recordSetView.setBubbleSide(0);
                    }
                } break;
                case 23:
                case 1023: {
                    CusUrlCardView cardView = (CusUrlCardView) helper.getView(R.id.url_card_view);
                    cardView.setData(im);
                    // Only the right-side variant sets a bubble type; the left one keeps the
                    // view's default.
                    if (postItem.getItemType() == 1023) {
                        cardView.setBubbleType(1);
                    }
                } break;
            }

            // Every chat-message type reaches this point unless an earlier return ended the bind;
            // the long-press listener handles forwarding for this post and message.
            View clickFrame = helper.getView(R.id.click_frame);
            clickFrame.setOnLongClickListener(new ForwardPostLongClickListener(this, postItem, im));
            clickFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tap actions by message type. Types that have no case, including text, do
                    // nothing on tap.
                    switch (postItem.getItemType()) {
                        case 1:
                        case 1001: {
                            IMPictureView picView = ((IMPictureParentLayout)helper.getView(R.id.chat_pic)).getImPictureView();
                            ImagePreview.show(activity, im, picView, commentBoardTop, ViewHelper.getStatusBarHeight(activity));
                        } break;
                        case 2:
                        case 1002: {
                            MyGifMovieView gifView = (MyGifMovieView) helper.getView(R.id.gif_frame);
                            ImagePreview.show(activity, im, gifView, commentBoardTop, ViewHelper.getStatusBarHeight(activity));
                        } break;
                        case 3:
                        case 1003: {
                            String localFilePath = im.getTempFilePath();
                            // The list position is the adapter position minus the header count, so
                            // it matches an index into posts.
                            playVoice(im, helper.getAdapterPosition() - getHeaderLayoutCount(), localFilePath, VoiceRecorder.STREAM_SPEAKER);
                        } break;
                        case 4:
                        case 1004:
                        case 5:
                        case 1005: {
                            ActivityLauncher.openMediaPlayer(activity, ImageUrlUtil.toFullUrl(im.getFilePath(), AppUrls.currentDomain),
                                    ImageUrlUtil.normalizePath(im.getFileImagePath()), "");
                        } break;
                        case 6:
                        case 1006: {
                            String strjson = im.getExtJson();
                            JSONObject objson = JsonReflector.parseField(strjson, "friendProfileSimple", JSONObject.class);
                            long aid = JsonReflector.extractValue(objson, "aid", Long.class);
                            ActivityLauncher.openContactDetail(activity, aid, homeInfo.getId(), "4");
                        } break;
                        case 23:
                        case 1023: {
                            ((FeedHostActivity) activity).onUrlCardClick(im);
                        } break;
                        case 15:
                        case 15 + 1000: {
                            // An empty extJson makes the tap do nothing. Otherwise the parsed
                            // record JSON is stored in MessageSummaryHelper before the list screen
                            // opens, which is where that screen is expected to read it.
                            String jsonStr = im.getExtJson();
                            if (TextUtils.isEmpty(jsonStr)) {
                                return;
                            }
                            try {
                                JSONObject json = new JSONObject(jsonStr);
                                MessageSummaryHelper.setPendingJson(json);
                                Intent intent = new Intent(activity, RecordSetListAct.class);
                                intent.putExtra("from", 11);
                                ActivityLauncher.startActivityWithAnim(activity, intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } break;
                        case 7:
                        case 7 + 1000: {
                            ((FeedHostActivity) activity).onMsgType7Click(im);
                        } break;
                        case 8:
                        case 1008: {
                            String msg = im.getMsg();
                            try {
                                // Latitude and longitude are read with optDouble, so a missing key
                                // gives NaN rather than throwing; msg that is not valid JSON ends
                                // in the catch.
                                JSONObject json = new JSONObject(msg);
                                double lat = json.optDouble("lat");
                                double lng = json.optDouble("lng");
                                String location = json.optString("location");

                                SocialActivityLauncher.checkLocationSupport(activity, location, lat, lng);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } break;
                    }
                }
            });
        }

        /**
         * Binds a feed card of type 990 or 991: the video cover, collect state, sender header,
         * comment and like counts, and the more-menu button. The comment board here uses app type
         * 10003 and reports count changes by posting an event, which onEventMainThread then
         * applies to posts.
         */
        private void bindFeedCard(BaseViewHolder helper, VirtualHomePostInfo postItem) {
            CusPersonLogoView logoView = (CusPersonLogoView) helper.getView(R.id.logo);
            TextView nameTextView = (TextView) helper.getView(R.id.name);
            View commentFrame = helper.getView(R.id.comment_frame);
            TextView commentCount = (TextView) helper.getView(R.id.comment_count);
            TextView praiseCount = (TextView) helper.getView(R.id.praise_count);
            View likeFrame = helper.getView(R.id.like_frame);
            final ImageView likeImg = (ImageView) helper.getView(R.id.likeImg);
            View collectFrame = helper.getView(R.id.collect_frame);
            ImageView collectImg = (ImageView) helper.getView(R.id.collectImg);
            View multiMenuFrame = helper.getView(R.id.multi_menu_frame);
            ImageView shareImg = (ImageView) helper.getView(R.id.share_img);

            // The cover's taps and long presses are wired inside bindVideoCover.
            ImageView coverView = (ImageView) helper.getView(R.id.video_cover);
            bindVideoCover(activity, postItem, coverView, helper);

            // The icon defaults to not collected and changes only when the first media's path is
            // known to CollectManager.
            int collectResId = R.drawable.ic_collect_normal;
            if (postItem.getMediaList() != null && postItem.getMediaList().size() > 0) {
                MediaResource mediaResource = postItem.getMediaList().get(0);
                boolean collectedFlag = CollectManager.getInstance().isCollected(activity, mediaResource.getFilePath());
                collectResId = collectedFlag ? R.drawable.ic_collect_pressed : R.drawable.ic_collect_normal;
            }
            collectImg.setImageResource(collectResId);

            // Feed cards assume the post has a sender; this reads it without a null check.
            final long senderId = postItem.getSender().getAccountId();
            VirtualHomeMember member = PrivateQuanController.getInstance().findMember(homeInfo, senderId);
            logoView.showContact(postItem.getSender());
            if (member != null) {
                logoView.setCoverRole(member.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
            }
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeByHomeId(activity, senderId, homeInfo.getId());
                }
            });
            // Feed cards show a name chosen by the sender model for this home and do not look up
            // member aliases.
            nameTextView.setText(postItem.getSender().getNameConcernBackupConcernQuanNick(homeInfo.getId()));
            // Counts are formatted with StringUtil.formatWan and shown even when 0, unlike the
            // message rows.
            commentCount.setText(StringUtil.formatWan(postItem.getCommentsNum()));
            commentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Count changes go out as an event; when it comes back for this home, the
                    // handler updates the post and redraws.
                    commentBoard.setAppType(10003);
                    commentBoard.setPostInfoWithCache(postItem, true);
                    commentBoard.setCommentNumChangeListener(new FaceChatListCommentBoardView.CommentNumChangeListener() {
                        @Override
                        public void onCommentNumChanged(long postId, int newNum) {
                            // The same action name as the event handled in onEventMainThread, so
                            // this fragment and any other subscriber see the change.
                            Intent intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                            intent.putExtra("KEY_HOME_ID", postItem.getHomeId());
                            intent.putExtra("KEY_POST_ID", postId);
                            intent.putExtra("KEY_POST_COMMENT_NUM", newNum);
                            eventBus.post(intent);
                        }
                    });
                    commentBoard.showBoard();
                }
            });
            // formatWan is also used for likes, and the icon follows the post's like flag and like
            // type.
            praiseCount.setText(StringUtil.formatWan(postItem.getLikeCount()));
            if (!postItem.isLikeFlag()) {
                likeImg.setImageResource(R.drawable.face_chat_white_42_not_praise);
            } else {
                likeImg.setImageResource(PraiseHelper.getPraiseIcon(postItem.getLikeType()));
            }
            likeFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FeedHostActivity) activity).likePost(likeImg, postItem);
                }
            });
            likeFrame.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ((FeedHostActivity) activity).unlikePost(likeImg, postItem);
                    return true;
                }
            });
            // The collect button and the collect entry in showFeedMenu both call toggleCollect.
            collectFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCollect(postItem);
                }
            });
            // The more-menu opens showFeedMenu, which offers forwarding, collecting, reporting and
            // removing the highlight.
            multiMenuFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFeedMenu(senderId, postItem);
                }
            });
        }

        /**
         * Binds a face-chat set (type 994). The set view draws itself from the post and home. A
         * long press opens a popup whose forward entry opens showBestImSetMenu, while collect and
         * remove are posted as events this fragment handles by post id. A tap opens the details
         * screen after handing it the post through a static setter.
         */
        private void bindFaceChatSet(BaseViewHolder helper, VirtualHomePostInfo postItem) {
            CusBestImSetForFaceChatView bestImSetView = (CusBestImSetForFaceChatView) helper.getView(R.id.cus_best_im_set);
            bestImSetView.bind(postItem, homeInfo);
            bestImSetView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The popup is anchored at the last raw touch point recorded by
                    // RecordTouchEventRelativeLayout, not at the view's centre.
                    LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(v);
                    builder.addItemArray(new LikePopupHelper.PopupItem(0, "转发"));
                    builder.addItemArray(new LikePopupHelper.PopupItem(1, "收藏"));
                    // Only managers of the home get the remove-highlight entry.
                    if (homeInfo.isAboveManager()) {
                        builder.addItemArray(new LikePopupHelper.PopupItem(2, "取消精华"));
                    }
                    builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY())
                            .setTag(postItem)
                            .setItemClickListener(new LikePopupHelper.ItemClickListener() {
                                @Override
                                public void onItemClick(int index, LikePopupHelper.PopupItem item, Object itemTag) {
                                    // The popup's entries are matched by item id, not by position,
                                    // so the optional third entry cannot shift the others.
                                    switch (item.getId()) {
                                        case 0: {
                                            VirtualHomePostInfo post = (VirtualHomePostInfo) itemTag;
                                            showBestImSetMenu(post.getSender().getAccountId(), post);
                                        } break;
                                        case 1: {
                                            // Collecting goes through the event handler, which
                                            // finds the post by id and calls collectIm.
                                            Intent intent = new Intent("GroupBestImListFragment_COLLECT_TARGET_BEST_IM_SET_POST_ID");
                                            intent.putExtra("postId", postItem.getId());
                                            eventBus.post(intent);
                                        } break;
                                        case 2: {
                                            Intent intent = new Intent("GroupBestImListFragment_CANCEL_TARGET_BEST_IM_SET_POST_ID");
                                            intent.putExtra("postId", postItem.getId());
                                            eventBus.post(intent);
                                        }
                                    }
                                }
                            })
                            .show();
                    return true;
                }
            });
            bestImSetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The post goes over through a static field, and waitForNetData false tells
                    // the screen not to wait for a fresh network copy before showing it.
                    BestImDetailsForFaceChatAct.setCurrentPost(postItem);
                    Intent intent = new Intent(activity, BestImDetailsForFaceChatAct.class);
                    intent.putExtra("homeId", postItem.getHomeId());
                    intent.putExtra("homePrivacy", postItem.getHomePrivacy());
                    intent.putExtra("waitForNetData", false);
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
            });
            CusPersonLogoView logoView = (CusPersonLogoView) helper.getView(R.id.logo);
            TextView nameTextView = (TextView) helper.getView(R.id.name);
            View commentFrame = helper.getView(R.id.comment_frame);
            TextView commentNum = (TextView) helper.getView(R.id.comment_num);
            TextView likeNum = (TextView) helper.getView(R.id.num);
            final ImageView likeImg = (ImageView) helper.getView(R.id.img_praise);
            View likeFrame = helper.getView(R.id.praise_frame);

            // The header below follows the same pattern as bindBestImSet and bindPostCard: member
            // role cover, alias before model name, and counts hidden at 0.
            final long senderId = postItem.getSender().getAccountId();
            VirtualHomeMember member = PrivateQuanController.getInstance().findMember(homeInfo, senderId);
            logoView.showContact(postItem.getSender());
            if (member != null) {
                logoView.setCoverRole(member.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
            }
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeByHomeId(activity, senderId, homeInfo.getId());
                }
            });
            // An alias takes precedence over the name the sender model picks for this home.
            String alias = PrivateQuanController.getInstance().getMemberAlias(homeInfo, senderId);
            nameTextView.setText(TextUtils.isEmpty(alias) ? postItem.getSender().getNameConcernBackupConcernQuanNick(homeInfo.getId()) : alias);

            // Count changes are reported through the same event as on feed cards, so the post's
            // count updates once that event is handled.
            commentNum.setText("" + postItem.getCommentsNum());
            commentNum.setVisibility(postItem.getCommentsNum() == 0 ? View.GONE : View.VISIBLE);
            commentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentBoard.setAppType(10003);
                    commentBoard.setPostInfoWithCache(postItem, true);
                    commentBoard.setCommentNumChangeListener(new FaceChatListCommentBoardView.CommentNumChangeListener() {
                        @Override
                        public void onCommentNumChanged(long postId, int newNum) {
                            Intent intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                            intent.putExtra("KEY_HOME_ID", postItem.getHomeId());
                            intent.putExtra("KEY_POST_ID", postId);
                            intent.putExtra("KEY_POST_COMMENT_NUM", newNum);
                            eventBus.post(intent);
                        }
                    });
                    commentBoard.showBoard();
                }
            });
            likeNum.setText("" + postItem.getLikeCount());
            likeNum.setVisibility(postItem.getLikeCount() == 0 ? View.GONE : View.VISIBLE);
            if (!postItem.isLikeFlag()) {
                likeImg.setImageResource(R.drawable.icon_im_praise_not_yet);
            } else {
                likeImg.setImageResource(PraiseHelper.getPraiseIcon(postItem.getLikeType()));
            }
            likeFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FeedHostActivity) activity).likePost(likeImg, postItem);
                }
            });
            likeFrame.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ((FeedHostActivity) activity).unlikePost(likeImg, postItem);
                    return true;
                }
            });
        }

        /**
         * Binds a merged best-IM set (type 993). It matches bindFaceChatSet except for the popup:
         * forward opens showRecordMenu (a merged-record forward), and collect and remove call
         * collectIm and cancelEssence directly instead of posting events.
         */
        private void bindBestImSet(BaseViewHolder helper, final VirtualHomePostInfo postItem) {
            CusBestImSetView bestImSetView = (CusBestImSetView) helper.getView(R.id.cus_best_im_set);
            bestImSetView.bind(postItem, homeInfo);
            bestImSetView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The popup is anchored at the last raw touch point, as in bindFaceChatSet.
                    LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(v);
                    builder.addItemArray(new LikePopupHelper.PopupItem(0, "转发"));
                    builder.addItemArray(new LikePopupHelper.PopupItem(1, "收藏"));
                    // The remove-highlight entry appears only for managers.
                    if (homeInfo.isAboveManager()) {
                        builder.addItemArray(new LikePopupHelper.PopupItem(2, "取消精华"));
                    }
                    builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY())
                        .setTag(postItem)
                        .setItemClickListener(new LikePopupHelper.ItemClickListener() {
                             @Override
                             public void onItemClick(int index, LikePopupHelper.PopupItem item, Object itemTag) {
                                 // Entries are matched by item id; the tag carries the post, so
                                 // the handlers do not depend on the row still being bound.
                                 switch (item.getId()) {
                                     case 0: {
                                         VirtualHomePostInfo post = (VirtualHomePostInfo) itemTag;
                                         showRecordMenu(post.getSender().getAccountId(), post);
                                     } break;
                                     case 1: {
                                         // Collects the merged-record form of the set rather than
                                         // its media.
                                         collectIm((VirtualHomePostInfo) itemTag);
                                     } break;
                                     case 2: {
                                         // Removal calls the server and, on success, drops the row
                                         // from posts.
                                         cancelEssence((VirtualHomePostInfo) itemTag);
                                     }
                                 }
                             }
                        })
                        .show();
                    return true;
                }
            });

            CusPersonLogoView logoView = (CusPersonLogoView) helper.getView(R.id.logo);
            TextView nameTextView = (TextView) helper.getView(R.id.name);
            View commentFrame = helper.getView(R.id.comment_frame);
            TextView commentNum = (TextView) helper.getView(R.id.comment_num);
            TextView likeNum = (TextView) helper.getView(R.id.num);
            final ImageView likeImg = (ImageView) helper.getView(R.id.img_praise);
            View likeFrame = helper.getView(R.id.praise_frame);

            // The header below follows the same pattern as bindFaceChatSet.
            final long senderId = postItem.getSender().getAccountId();
            VirtualHomeMember member = PrivateQuanController.getInstance().findMember(homeInfo, senderId);
            logoView.showContact(postItem.getSender());
            if (member != null) {
                logoView.setCoverRole(member.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
            }
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeByHomeId(activity, senderId, homeInfo.getId());
                }
            });
            String alias = PrivateQuanController.getInstance().getMemberAlias(homeInfo, senderId);
            nameTextView.setText(TextUtils.isEmpty(alias) ? postItem.getSender().getNameConcernBackupConcernQuanNick(homeInfo.getId()) : alias);

            commentNum.setText("" + postItem.getCommentsNum());
            commentNum.setVisibility(postItem.getCommentsNum() == 0 ? View.GONE : View.VISIBLE);
            commentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentBoard.setAppType(10003);
                    commentBoard.setPostInfoWithCache(postItem, true);
                    commentBoard.setCommentNumChangeListener(new FaceChatListCommentBoardView.CommentNumChangeListener() {
                        @Override
                        public void onCommentNumChanged(long postId, int newNum) {
                            Intent intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                            intent.putExtra("KEY_HOME_ID", postItem.getHomeId());
                            intent.putExtra("KEY_POST_ID", postId);
                            intent.putExtra("KEY_POST_COMMENT_NUM", newNum);
                            eventBus.post(intent);
                        }
                    });
                    commentBoard.showBoard();
                }
            });
            likeNum.setText("" + postItem.getLikeCount());
            likeNum.setVisibility(postItem.getLikeCount() == 0 ? View.GONE : View.VISIBLE);
            if (!postItem.isLikeFlag()) {
                likeImg.setImageResource(R.drawable.icon_im_praise_not_yet);
            } else {
                likeImg.setImageResource(PraiseHelper.getPraiseIcon(postItem.getLikeType()));
            }
            likeFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FeedHostActivity) activity).likePost(likeImg, postItem);
                }
            });
            likeFrame.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ((FeedHostActivity) activity).unlikePost(likeImg, postItem);
                    return true;
                }
            });
        }

        /**
         * Binds a single-post card (type 995): a header like the set cards, then either a URL card
         * or the first media as an image or video, and tap actions by post type (2 image preview,
         * 4 player, 7 article). A local IM is built from the media so the shared image loader and
         * preview can handle a post the same way as a chat message.
         */
        private void bindPostCard(BaseViewHolder helper, final VirtualHomePostInfo postItem) {
            CusPersonLogoView logoView = (CusPersonLogoView) helper.getView(R.id.logo);
            TextView nameTextView = (TextView) helper.getView(R.id.name);
            View commentFrame = helper.getView(R.id.comment_frame);
            TextView commentNum = (TextView) helper.getView(R.id.comment_num);
            TextView likeNum = (TextView) helper.getView(R.id.num);
            final ImageView likeImg = (ImageView) helper.getView(R.id.img_praise);
            View likeFrame = helper.getView(R.id.praise_frame);

            final long senderId = postItem.getSender().getAccountId();
            VirtualHomeMember member = PrivateQuanController.getInstance().findMember(homeInfo, senderId);
            // The account id was already read from the sender two lines above, so this branch runs
            // only if getSender() returns an object there and null here.
            if (postItem.getSender() == null) {
                long myId = AccountManager.getInstance().getAccountId();
                if (senderId == myId) {
                    logoView.showLogo(senderId, null, AccountManager.getInstance().getLogo());
                } else {
                    logoView.showLogo(senderId, null, postItem.getSender().getLogo());
                }
            } else {
                logoView.showContact(postItem.getSender());
            }
            if (member != null) {
                logoView.setCoverRole(member.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
            }
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeByHomeId(activity, senderId, homeInfo.getId());
                }
            });
            String alias = PrivateQuanController.getInstance().getMemberAlias(homeInfo, senderId);
            // Post cards use the sender's plain name when no alias is set, not the per-home name
            // used by the set cards.
            nameTextView.setText(TextUtils.isEmpty(alias) ? postItem.getSender().getName() : alias);

            commentNum.setText("" + postItem.getCommentsNum());
            commentNum.setVisibility(postItem.getCommentsNum() == 0 ? View.GONE : View.VISIBLE);
            commentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentBoard.setAppType(10003);
                    commentBoard.setPostInfoWithCache(postItem, true);
                    commentBoard.setCommentNumChangeListener(new FaceChatListCommentBoardView.CommentNumChangeListener() {
                        @Override
                        public void onCommentNumChanged(long postId, int newNum) {
                            Intent intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                            intent.putExtra("KEY_HOME_ID", postItem.getHomeId());
                            intent.putExtra("KEY_POST_ID", postId);
                            intent.putExtra("KEY_POST_COMMENT_NUM", newNum);
                            eventBus.post(intent);
                            // Unlike the other post-level comment listeners, this one also redraws
                            // at once instead of waiting for the event to come back.
                            notifyDataSetChanged();
                        }
                    });
                    commentBoard.showBoard();
                }
            });
            likeNum.setText("" + postItem.getLikeCount());
            likeNum.setVisibility(postItem.getLikeCount() == 0 ? View.GONE : View.VISIBLE);
            // Like state is taken from the like type alone: 0 means not liked, and any other value
            // selects that like type's icon.
            if (postItem.getLikeType() == 0) {
                likeImg.setImageResource(R.drawable.icon_im_praise_not_yet);
            } else {
                likeImg.setImageResource(PraiseHelper.getPraiseIcon(postItem.getLikeType()));
            }
            likeFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As on message rows, liking asks for login first and unliking does not.
                    if (AccountManager.getInstance().checkNeedLogin(activity)) {
                        return;
                    }
                    ((FeedHostActivity) activity).likePost(likeImg, postItem);
                }
            });
            likeFrame.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ((FeedHostActivity) activity).unlikePost(likeImg, postItem);
                    return true;
                }
            });

            View timeFrame = helper.getView(R.id.file_time);
            IMPictureParentLayout imagePicLayout = (IMPictureParentLayout) helper.getView(R.id.chat_pic);
            CusUrlCardView urlCardView = (CusUrlCardView) helper.getView(R.id.url_card_view);

            // Reset to hidden on every bind because rows are recycled; only URL-card posts make it
            // visible again.
            urlCardView.setVisibility(View.GONE);
            // Null when the post has no media; the non-URL branch below reads it without a check,
            // so such posts are expected to carry at least one media item.
            MediaResource mediaResource = postItem.getMediaList().isEmpty() ? null : postItem.getMediaList().get(0);
            IM im = new IM();
            // URL-card posts hide the picture and duration and bind the card from the post's
            // extJson string.
            if (postItem.isUrlCardType()) {
                timeFrame.setVisibility(View.GONE);
                imagePicLayout.setVisibility(View.GONE);
                urlCardView.setVisibility(View.VISIBLE);
                urlCardView.setData(postItem.getExtJsonStr());
            } else {
                imagePicLayout.setVisibility(View.VISIBLE);
                // The preview IM points both its file and its image path at the media file path
                // and uses the local copy as its temp path.
                String imageSize = mediaResource.getImageSize();
                im.setTempFilePath(mediaResource.getFileLocalPath());
                im.setFilePath(mediaResource.getFilePath());
                im.setFileImagePath(mediaResource.getFilePath());
                // The "width,height" string becomes an imageSize node, as in showMediaMenu; a
                // malformed value is dropped.
                if (!TextUtils.isEmpty(imageSize)) {
                    try {
                        JSONObject imageSizeJson = new JSONObject();
                        imageSizeJson.put("width", imageSize.split(",")[0]);
                        imageSizeJson.put("height", imageSize.split(",")[1]);
                        im.addExtJsonNode("imageSize", imageSizeJson);
                    } catch (Exception ignore) {
                    }
                }
                // Type 2 shows an image without a duration; type 4 adds the duration and play
                // badge. Other types keep the picture layout visible with nothing loaded into it.
                if (postItem.getType() == 2) {
                    IMPictureView picView = imagePicLayout.getImPictureView();
                    ImageMessageHelper.loadImageMessage(activity, picView, im, imagePicLayout);
                    timeFrame.setVisibility(View.GONE);
                } else if (postItem.getType() == 4) {
                    TextView textView = (TextView) helper.getView(R.id.file_time);
                    textView.setVisibility(View.VISIBLE);
                    long fileTime = mediaResource.getFileTime();
                    if (fileTime <= 0) {
                        textView.setVisibility(View.GONE);
                    } else {
                        int sTime = (int) (fileTime);
                        String format = DateUtil.padTwoDigits((sTime / 60)) + ":" + DateUtil.padTwoDigits(sTime % 60);
                        textView.setText(format);
                    }
                    ImageMessageHelper.loadImageMessage(mContext, imagePicLayout.getImPictureView(), im, imagePicLayout);
                    helper.getView(R.id.video_play).setVisibility(View.VISIBLE);
                }
            }

            // The long-press handler gets the whole post, while message rows also pass the
            // refreshed IM.
            View clickFrame = helper.getView(R.id.click_frame);
            clickFrame.setOnLongClickListener(new PostLongClickListener(this, postItem));
            clickFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tap actions follow the post's own type, not the row's item type.
                    switch (postItem.getType()) {
                        case 2: {
                            IMPictureView picView = ((IMPictureParentLayout) helper.getView(R.id.chat_pic)).getImPictureView();
                            ImagePreview.show(activity, im, picView, commentBoardTop, ViewHelper.getStatusBarHeight(activity));
                        } break;
                        case 4: {
                            ActivityLauncher.openMediaPlayer(activity, ImageUrlUtil.toFullUrl(im.getFilePath(), AppUrls.currentDomain),
                                    ImageUrlUtil.normalizePath(im.getFileImagePath()), "");
                        } break;
                        // Articles get the post's extJson copied onto the preview IM before the
                        // detail screen opens.
                        case 7: {
                            im.setExtJson(postItem.getExtJsonStr());
                            SocialActivityLauncher.openArticleDetail(activity, im);
                        } break;
                    }
                }
            });
        }
    }

    /**
     * Clears the highlight flag on the server and, on success, updates local state: it tells an
     * open details screen to finish, clears the stored flag on the post's first chat message,
     * posts an update with highlight state 0 for this home, and removes the post from the list. On
     * failure only the server message is shown.
     */
    final void cancelEssence(final VirtualHomePostInfo post) {
        ContactHelper.updateEssenceFlag(post.getId(), 0, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object o, String msg) {
                Logger.toast(msg);
            }

            @Override
            public void onSuccess(Object o, JSONObject ret) {
                // Posted first so a details screen showing this post closes before the list
                // changes.
                eventBus.post(new Intent("BestImDetailsAct_FINISH"));

                // The stored message row keeps the highlight flag only for post kinds that carry
                // chat messages; feed-only posts have nothing to update locally.
                if (!post.getChatImList().isEmpty()) {
                    IM im = post.getChatImList().get(0);
                    ContentValues values = new ContentValues();
                    values.put("best_im_flag", 0);
                    ImChatHelper.updateImValues(activity, im.getImId(), values);
                }

                // Posted before the row is removed, so other subscribers can update their copies
                // of this post.
                Intent eventIntent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                eventIntent.putExtra("KEY_HOME_ID", post.getHomeId());
                eventIntent.putExtra("KEY_POST_ID", post.getId());
                eventIntent.putExtra("KEY_ESSENCE_STATE", 0);
                eventBus.post(eventIntent);

                // Only the first post with a matching id is removed, which is enough because
                // addPost keeps ids unique.
                for (int i = 0; i < posts.size(); i++) {
                    VirtualHomePostInfo item = (VirtualHomePostInfo) posts.get(i);
                    if (item.getId() == post.getId()) {
                        posts.remove(i);
                        adapter.notifyItemRemoved(i);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Share menu for a face-chat set. Forwarding builds a video-set message from the stored JSON
     * body; personId 0 hands it to the host, and any other target goes through the TRANSMIT event
     * and forwardPost. Remove and collect are also posted as events so they run through the same
     * id lookup in onEventMainThread; action 0 reports the post.
     */
    private void showBestImSetMenu(long senderId, final VirtualHomePostInfo post) {
        AccountManager.getInstance().getAccountId();
        homeInfo.getCheckFeedTitle();
        homeInfo.getCheckFeedTitle();
        homeInfo.getCheckFeedTitle();
        int aboveManager = homeInfo.isAboveManager() ? 1 : 0;
        // Unlike the other share menus, the fifth flag here is 1; the dialog's handling of that
        // value is defined in ShareMenuDialog.
        ShareMenuDialog dialog = new ShareMenuDialog(activity, "", null,
                3, 12, aboveManager, 1, 1,
                0, 1);
        dialog.setDeleteLabel("取消精华");
        dialog.setFriendClickListener(new ShareMenuDialog.OnFriendClickListener() {
            @Override
            public void onFriendClick(final long personId, int talkChannel) {
                // buildVideoSetIm always returns an IM, so the null check only guards against
                // later changes.
                IM im = buildVideoSetIm(post);
                if (im == null) {
                    Logger.toast("分享失败");
                    return;
                }
                if (personId == 0) {
                    ((IMConverDetailsAct) getActivity()).forwardOneMsg(im);
                } else {
                    // A direct send becomes an event carrying the post id, target and channel; the
                    // handler looks the post up again and calls forwardPost.
                    Intent intent = new Intent("GroupBestImListFragment_TRANSMIT_TARGET_BEST_IM_SET_POST_ID");
                    intent.putExtra("postId", post.getId());
                    intent.putExtra("toAccountId", personId);
                    intent.putExtra("talkChannel", talkChannel);
                    eventBus.post(intent);
                }
            }
        });
        dialog.setActionListener(new ShareMenuDialog.OnActionClickListener() {
            @Override
            public void onAction(int action) {
                // Action 3 removes the highlight and 2 collects, both by event; 0 opens the report
                // reasons.
                switch (action) {
                    case 3:
                        Intent intent = new Intent("GroupBestImListFragment_CANCEL_TARGET_BEST_IM_SET_POST_ID");
                        intent.putExtra("postId", post.getId());
                        eventBus.post(intent);
                        break;
                    case 2:
                        Intent intent2 = new Intent("GroupBestImListFragment_COLLECT_TARGET_BEST_IM_SET_POST_ID");
                        intent2.putExtra("postId", post.getId());
                        eventBus.post(intent2);
                        break;
                    case 0:
                        reportPost(post.getId());
                        break;

                }
            }
        });
        dialog.showAtBottom();
    }

    /**
     * Offers fixed report reasons and sends the label chosen as the reason text for the post id.
     * Every entry gets the same value -2, so the label is what tells them apart.
     */
    private void reportPost(final long postId) {
        final String[] labels = {"广告骚扰","黄赌毒","辱骂/诅咒/人肉","刷屏闹版","政治敏感"};
        // One value per label, in the same order; the dialog takes both arrays.
        int[] values = {-2, -2, -2, -2, -2};
        ListMenuDialog dialog = new ListMenuDialog(activity, labels, values);
        dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int position) {
                // The text of the chosen label is sent to the server, not its index.
                ContactHelper.reportContent(postId, labels[position], new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object o, String msg) {
                        Logger.toast(msg);
                    }

                    @Override
                    public void onSuccess(Object o, JSONObject ret) {
                        Logger.toast("已投诉");
                    }
                });
            }
        });
        dialog.showAtBottom();
    }

    /**
     * Clears the highlight flag for a feed card. Compared with cancelEssence, it removes the row
     * before posting the update event, does not close a details screen and does not touch stored
     * chat messages.
     */
    final void deleteEssenceItem(final VirtualHomePostInfo post) {
        ContactHelper.updateEssenceFlag(post.getId(), 0, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object o, String msg) {
                Logger.toast(msg);
            }

            @Override
            public void onSuccess(Object o, JSONObject ret) {
                // Removal comes first, so a subscriber that reacts to the event no longer finds
                // the post in this list.
                for (int i = 0; i < posts.size(); i++) {
                    VirtualHomePostInfo item = (VirtualHomePostInfo) posts.get(i);
                    if (item.getId() == post.getId()) {
                        posts.remove(i);
                        adapter.notifyItemRemoved(i);
                        break;
                    }
                }
                Intent eventIntent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                eventIntent.putExtra("KEY_HOME_ID", post.getHomeId());
                eventIntent.putExtra("KEY_POST_ID", post.getId());
                eventIntent.putExtra("KEY_ESSENCE_STATE", 0);
                eventBus.post(eventIntent);
            }
        });
    }

    /**
     * Share menu for a merged best-IM set. Forwarding sends the whole set as one merged-record
     * message; personId 0 hands it to the host and any other target gets a private message from
     * the current account. Action 2 collects the merged record and 3 removes the highlight.
     */
    private void showRecordMenu(long senderId, final VirtualHomePostInfo post) {
        AccountManager.getInstance().getAccountId();
        homeInfo.getCheckFeedTitle();
        homeInfo.getCheckFeedTitle();
        homeInfo.getCheckFeedTitle();
        int aboveManager = homeInfo.isAboveManager() ? 1 : 0;
        ShareMenuDialog dialog = new ShareMenuDialog(activity, "", null,
                3, 12, aboveManager, 0, 1,
                0, 1);
        dialog.setDeleteLabel("取消精华");
        dialog.setFriendClickListener(new ShareMenuDialog.OnFriendClickListener() {
            @Override
            public void onFriendClick(final long personId, int talkChannel) {
                pendingPost = post;
                // An empty chat list means there is nothing to merge, so the forward stops before
                // building the record.
                if (pendingPost.getChatImList().isEmpty()) {
                    Logger.toast("分享失败");
                    return;
                }
                // Null only when compression fails, which the check below reports.
                IM im = buildForwardRecordIm(post);
                if (im == null) {
                    Logger.toast("分享失败");
                    return;
                }
                // Same split as the other menus: 0 goes to the host's forwardOneMsg, any other id
                // is sent directly.
                if (personId == 0) {
                    ((IMConverDetailsAct) getActivity()).forwardOneMsg(im);
                } else {
                    im.setDate(System.currentTimeMillis());
                    im.setStatus(0);
                    im.setAccountId(AccountManager.getInstance().getAccountId());
                    im.setFromAccount(AccountManager.getInstance().getAccountId());
                    im.setToAccount(personId);
                    im.setImGroupId(0);
                    im.setType(0);
                    im.setValraLiaIM(false);
                    im.setShowFlagNew(talkChannel);
                    int threadType = 0;
                    im.setGroupId(ImConversationHelper.getOrCreateThreadId(activity, im, threadType));
                    ((IMConverDetailsAct) getActivity()).afterSend(im);
                    Logger.toast("已转发");
                }
            }
        });
        dialog.setActionListener(new ShareMenuDialog.OnActionClickListener() {
            @Override
            public void onAction(int action) {
                switch (action) {
                    // Collects the merged record; the menu has no report entry for this kind.
                    case 2:
                        collectIm(post);
                        break;
                    case 3:
                        cancelEssence(post);
                        break;

                }
            }
        });
        dialog.showAtBottom();
    }

    /**
     * Wraps a face-chat set post as a message that embeds the post's full server JSON under
     * clientJson.videoSetFeed, signed with the post sender's details. The JSON body is the one
     * stored in loadPosts for type 994; a missing or invalid body is printed and the IM is
     * returned without the node.
     */
    private IM buildVideoSetIm(VirtualHomePostInfo item) {
        long sAid = item.getSender().getAccountId();
        String sLogo = item.getSender().getLogo();
        String sName = item.getSender().getRealName();
        IM im = new IM();
        try {
            JSONObject json = new JSONObject();
            // The stored string is parsed again and placed as a JSON object rather than kept as
            // text.
            json.put("videoSetFeed", new JSONObject(item.getWholeBodyJsonStr()));
            im.addExtJsonNode("clientJson", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // File type 22 marks this IM as a video-set message for whoever renders it.
        im.setFileType(22);
        im.setFromAccount(sAid);
        im.setFromAccountLogo(sLogo);
        im.setFromAccountName(sName);
        return im;
    }

    /**
     * Returns the message to draw for a row: the cached copy in most cases, or the stored copy
     * when the id is flagged in imIds or the message's file type is 3. A flagged id is cleared as
     * it is read, so each flag causes one reload; a lookup that finds nothing falls back to the
     * cached copy. Returns null for null input.
     */
    private IM resolveLocalIm(IM poolIm) {
        if (poolIm == null) {
            return null;
        }

        long imId = poolIm.getImId();
        // Locked because downloadVoice adds ids from a background thread while binds read them on
        // the UI thread.
        synchronized (imIds) {
            // Unflagged messages of file type 3 still take the reload path, so that type is read
            // from the store on every bind.
            if (!imIds.contains(imId)) {
                if (poolIm.getFileType() != 3) {
                    return poolIm;
                }
            }
            // Removing an id that is not in the list leaves the list unchanged.
            imIds.remove(imId);
        }
        // The store read happens outside the lock, so a slow read does not block the download
        // thread.
        IM dbIm = ImChatHelper.findImById(activity, imId);
        if (dbIm == null) {
            dbIm = poolIm;
        }
        return dbIm;
    }

    /**
     * Posts the adapter update event with the store flag set; when it is handled, refreshImIds
     * flags every row's first message and the list redraws with stored data.
     */
    private void sendUpdateBroadcast() {
        Intent intent = new Intent("GroupBestImListFragment_UPDATE_BEST_IM_LIST_ADAPTER");
        intent.putExtra("UPDATE_KEY_USE_DB_IM", true);
        eventBus.post(intent);
    }

    /**
     * Rebuilds imIds from the first chat message of every post, so the next bind of each row
     * reloads it from the store. Posts without chat messages are skipped, and a failing post is
     * printed and skipped without stopping the loop.
     */
    private void refreshImIds() {
        // Cleared and refilled under one lock, so a binding row never sees a half-built list.
        synchronized (imIds) {
            imIds.clear();
            for (int i = 0; i < posts.size(); i++) {
                try {
                    VirtualHomePostInfo post = (VirtualHomePostInfo) posts.get(i);
                    // Feed and set posts without chat messages add no id and keep using their
                    // cached data.
                    if (post.getChatImList().isEmpty()) {
                        continue;
                    }
                    IM im = post.getChatImList().get(0);
                    imIds.add(im.getImId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the fragment's event-bus Intents by action name. Set actions (remove, forward,
     * collect) look the post up by id and call the same methods the menus use. Update events for
     * another home are ignored. Create events insert a new post and re-sort. The adapter update
     * can flag every message for a reload from the store. The checks follow one another, and most
     * matching branches return or finish with the list updated.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        // A post id that no longer exists in the list is ignored.
        if ("GroupBestImListFragment_CANCEL_TARGET_BEST_IM_SET_POST_ID".equals(intent.getAction())) {
            long postId = intent.getLongExtra("postId", 0);
            for (int i = 0;i < posts.size(); i++) {
                VirtualHomePostInfo item = (VirtualHomePostInfo) posts.get(i);
                if (item.getId() == postId) {
                    cancelEssence(item);
                    return;
                }
            }
        }
        // Missing target or channel extras default to 0, which forwardPost passes along unchanged.
        if ("GroupBestImListFragment_TRANSMIT_TARGET_BEST_IM_SET_POST_ID".equals(intent.getAction())) {
            long postId = intent.getLongExtra("postId", 0);
            long toAccountId = intent.getLongExtra("toAccountId", 0);
            int talkChannel = intent.getIntExtra("talkChannel", 0);
            for (int i = 0;i < posts.size(); i++) {
                VirtualHomePostInfo item = (VirtualHomePostInfo) posts.get(i);
                if (item.getId() == postId) {
                    forwardPost(item, toAccountId, talkChannel);
                    return;
                }
            }
        }
        // Collects the merged-record form of the matching post through collectIm.
        if ("GroupBestImListFragment_COLLECT_TARGET_BEST_IM_SET_POST_ID".equals(intent.getAction())) {
            long postId = intent.getLongExtra("postId", 0);
            for (int i = 0;i < posts.size(); i++) {
                VirtualHomePostInfo item = (VirtualHomePostInfo) posts.get(i);
                if (item.getId() == postId) {
                    collectIm(item);
                    return;
                }
            }
        }
        // Collects every media item in the matching set's feed list as a separate message. When no
        // post matches, the lists stay empty and an empty collection is submitted.
        if ("GroupBestImListFragment_COLLECT_MULIT_BEST_IM_SET_POST_ID".equals(intent.getAction())) {
            long postId = intent.getLongExtra("postId", 0);
            ArrayList<VirtualHomePostInfo> postList = new ArrayList<VirtualHomePostInfo>();
            ArrayList<MediaResource> mediaResources = new ArrayList<MediaResource>();
            ArrayList<CloudContact> senderList = new ArrayList<CloudContact>();
            for (int i = 0;i < posts.size(); i++) {
                VirtualHomePostInfo item = (VirtualHomePostInfo) posts.get(i);
                if (item.getId() == postId) {
                    postList = item.getBestImFeedList();
                    break;
                }
            }
            // One sender entry is added per media item, so senderList stays index-aligned with
            // mediaResources. Example: feeds with 2 and 3 media give 5 of each.
            for (int i = 0; i < postList.size(); i++) {
                mediaResources.addAll(postList.get(i).getMediaList());
                for (int j = 0; j < postList.get(i).getMediaList().size(); j++) {
                    senderList.add(postList.get(i).getSender());
                }
            }
            // 将mediaResource的type替换为video，并设置发送者的名字、aid和logo
            for (int i = 0;i < mediaResources.size(); i++) {
                // If the deep copy fails, the original item is changed in place instead of a copy.
                MediaResource mediaResource = mediaResources.get(i);
                try {
                    mediaResource = ListUtil.deepCopy(mediaResources.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every collected item is stored as a video (file type 5) and tagged with its own
                // feed's sender.
                mediaResource.setFileType(5);
                mediaResource.setFromPersonName(senderList.get(i).getName());
                mediaResource.setFromPersonAid(senderList.get(i).getAid());
                mediaResource.setFromPersonLogo(senderList.get(i).getLogo());
                mediaResources.set(i,mediaResource);
            }

            // Collected under the current account id from GroupApplication; the list redraws on
            // success and on failure alike.
            CollectManager.getInstance().collectMessages((AbsBaseActivity) activity, GroupApplication.getInstance().getAccountId(), mediaResources, new CollectManager.CollectCallback() {
                @Override
                public void onSuccess() {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

        // Loads the next page of older items, the same as pulling up.
        if ("GroupBestImListFragment_GET_DATA_FROM_NET".equals(intent.getAction())) {
            loadMorePosts();
        }

        // Missing extras default to -1, and each field is applied only when it is 0 or more, so
        // one event can update any subset of count, like type, like count and highlight state.
        if ("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG".equals(intent.getAction())) {
            int newCommentNum = intent.getIntExtra("KEY_POST_COMMENT_NUM", -1);
            int newLikeType = intent.getIntExtra("KEY_POST_PRAISE_FLAG", -1);
            int newLikeCount = intent.getIntExtra("KEY_POST_PRAISE_COUNT", -1);
            long postId = intent.getLongExtra("KEY_POST_ID", -1);
            long homeId = intent.getLongExtra("KEY_HOME_ID", -1);
            int essence = intent.getIntExtra("KEY_ESSENCE_STATE", -1);

            // Events carry the home id, and any other home's updates are dropped, including those
            // with the default -1.
            if (homeId != this.homeId) {
                return;
            }

            // A missing or non-positive post id changes nothing.
            if (postId > 0) {
                for (int i = 0; i < posts.size(); i++) {
                    VirtualHomePostInfo item = (VirtualHomePostInfo) posts.get(i);
                    if (item.getId() == postId) {
                        if (newCommentNum >= 0) {
                            item.setCommentsNum(newCommentNum);
                        }
                        // A like type above 0 means liked and sets the flag together with the
                        // type; 0 clears the flag.
                        if (newLikeType >= 0) {
                            item.setLikeFlag(newLikeType > 0);
                            item.setLikeType(newLikeType);
                        }
                        if (newLikeCount >= 0) {
                            item.setLikeCount(newLikeCount);
                        }
                        if (essence >= 0) {
                            item.setEssenceStatus(essence);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
            }
        }

        // Removes the post whose first chat message has this id; only the first match is removed,
        // and posts without chat messages are skipped.
        if ("GroupBestImListFragment_CLEAR_BEST_IM_BY_IMID".equals(intent.getAction())) {
            long imId = intent.getLongExtra("imId", 0);
            for (int i = 0; i < posts.size(); i++) {
                VirtualHomePostInfo item = (VirtualHomePostInfo) posts.get(i);
                if (!item.getChatImList().isEmpty()) {
                    IM im = item.getChatImList().get(0);
                    if (im.getImId() == imId) {
                        posts.remove(i);
                        adapter.notifyItemRemoved(i);
                        return;
                    }
                }
            }
        }

        // Adds a new face-chat post unless the first load is still running, because that load
        // would replace the list once it arrives.
        if ("GroupBestImListFragment_CREATE_NEW_BEST_IM_FOR_FACE_CHAT".equals(intent.getAction())) {
            // loadingView is hidden by loadPosts' callbacks, so it is visible only until the first
            // response.
            if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                return;
            }
            long homeId = intent.getLongExtra("homeId", 0);
            VirtualHomePostInfo post = (VirtualHomePostInfo) intent.getSerializableExtra("feed");
            // Only posts for this home are added, and a null feed is ignored.
            if (homeId == this.homeId && post != null) {
                VirtualHomePostInfo clonepost = null;
                try {
                    // The post is cloned before its times are stamped, so the sender's object
                    // keeps its original values.
                    clonepost = (VirtualHomePostInfo)post.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // Create and update times are set to now. The list position still follows the id
                // once sortPosts runs.
                clonepost.setUtime(System.currentTimeMillis());
                clonepost.setCtime(System.currentTimeMillis());
                posts.add(clonepost);
                sortPosts();
                adapter.notifyDataSetChanged();
            }
        }

        // Builds a post for a newly highlighted chat message, ignored while the first load is
        // running or when the home, message or feed id is missing.
        if ("GroupBestImListFragment_CREATE_NEW_BEST_IM".equals(intent.getAction())) {
            if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                return;
            }
            IM bestIm = (IM) intent.getSerializableExtra("im");
            long postId = intent.getLongExtra("feedId", 0);
            long homeId = intent.getLongExtra("homeId", 0);
            // The feed id must be positive, because it becomes the post id that sorting, lookups
            // and removal all use.
            if (homeId == this.homeId && bestIm != null && postId > 0) {
                VirtualHomePostInfo post = new VirtualHomePostInfo();
                post.setId(postId);
                post.setHomeId(homeId);
                post.getChatImList().add(bestIm);
                // The post is created with mtype 6; its item type, and so its layout, comes from
                // the model.
                post.setMtype(6);
                post.setCtime(System.currentTimeMillis());
                post.setUtime(System.currentTimeMillis());
                posts.add(post);
                sortPosts();
                adapter.notifyDataSetChanged();
            }
        }
        // Redraws the list. With the store flag set, every row's first message is flagged first,
        // so the redraw uses stored data.
        if ("GroupBestImListFragment_UPDATE_BEST_IM_LIST_ADAPTER".equals(intent.getAction())) {
            boolean useDb = intent.getBooleanExtra("UPDATE_KEY_USE_DB_IM", false);
            // The store flag is set by sendUpdateBroadcast after a comment count is written.
            if (useDb) {
                refreshImIds();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        "MultiVideoEditPublishAct_INTENT_CREATE_NEW_VIDEO".equals(intent.getAction());

    }

    /**
     * Nothing to pause or release when the fragment is hidden.
     */
    @Override
    protected void onHidden() {
    }

    /**
     * Runs when the fragment becomes visible. Asks the conversation screen to hide its danmu,
     * starts a full reload only when isRefresh is true, and sets this home's unread state to 2.
     */
    @Override
    protected void onLoadData(boolean isRefresh) {
        // Posted on EventBus.getDefault(), not on the fragment's own eventBus field, to reach the
        // conversation screen.
        Intent intent = new Intent("ValraLiaIMConverDetailsAct_INTENT_REQUEST_DANMU_VISIBLE");
        intent.putExtra("show", false);
        EventBus.getDefault().post(intent);
        // A full reload (both bounds 0) replaces the list when its response arrives.
        if (isRefresh) {
            loadPosts(0, 0);
        }

        // Runs on every visit, whether or not a reload started.
        HomeUnreadCounts.setHomeState(homeId, 2);
    }

    /**
     * Makes sure a voice file is on disk before playback. An existing local file runs done at
     * once. Otherwise the file is downloaded on a new thread; after a download that reports more
     * bytes than zero, the paths are saved to the store, the message id is flagged for a reload,
     * and retry runs on the UI thread.
     */
    protected void downloadVoice(final IM im, final int postion, final String localFilePath, final Runnable done, final Runnable retry) {
        // Both a non-empty path and an existing file are needed; a stale path to a deleted file
        // goes down the download path.
        if (StringUtil.isNotEmpty(localFilePath) && new File(localFilePath).exists()) {
            if (done != null) {
                done.run();
            }
            return;
        }

        // Without a server path there is nothing to fetch, so neither callback runs.
        if (TextUtils.isEmpty(im.getFilePath())) {
            Logger.toast("获取语音文件失败");
            return;
        }
        // auto download async
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The download target comes from ImChatHelper for this message, not from the
                // localFilePath argument.
                try {
                    String serverFilePath = im.getFilePath();
                    String localFilePath = ImChatHelper.getImLocalPath(im, false);
                    // The return value is compared with 0; zero or less counts as a failed
                    // download.
                    if (FileUtils.downloadFile(ImageUrlUtil.normalizePath(serverFilePath), localFilePath) > 0) {
                        ContentValues values = new ContentValues();
                        values.put("filepath", serverFilePath);
                        values.put("filelocalpath", localFilePath);
                        // The server and local paths are written to the message's stored row so
                        // later reads find the local file.
                        ImChatHelper.updateImValues(activity, im.getImId(), values);
                        // Flagging the id makes the next bind of this row reload the message from
                        // the store and pick up the new local path.
                        synchronized (imIds) {
                            imIds.add(im.getImId());
                        }
                        // callback
                        if (!activity.isFinishing() && retry != null) {
                            // retry runs on the UI thread and calls playVoice again with the new
                            // local path, which now exists, so done runs there.
                            activity.runOnUiThread(retry);
                        }
                    } else {
                        // A download that reports zero or fewer bytes, or that throws, shows this
                        // message.
                        Logger.toast("获取语音文件失败");
                    }
                } catch (Exception e) {
                    // Exceptions from the download or the store update are printed and shown to
                    // the user as the same failure toast.
                    e.printStackTrace();
                    Logger.toast("获取语音文件失败");
                }
            }
        }).start();
    }

    /**
     * Plays a voice message, downloading it first when needed. Without storage permission it only
     * requests the permission and returns, so the user has to tap again once it is granted.
     */
    protected void playVoice(final IM im, final int position, final String filePath, final int mode) {
        if (!hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
            return;
        }

        // done runs once the file exists. retry runs after a download and calls this method again
        // with the downloaded path.
        downloadVoice(im, position, filePath, new Runnable() {
            @Override
            public void run() {
                // Tapping the clip that is playing stops it and clears the id; tapping another
                // clip stops the current one and starts the new one; with nothing playing, the
                // tapped clip starts. Example: clip 7 plays and clip 9 is tapped: playback stops,
                // playingImId becomes 9 and clip 9 starts.
                if (adapter.playingImId > 0) {
                    // The second tap on the same clip stops it and clears the id, so tapping the
                    // same row toggles playback.
                    if (adapter.playingImId == im.getImId()) {
                        voicePlayer.stopPlayback();
                        adapter.playingImId = 0;
                    } else {
                        // stop playing, and change playing id
                        voicePlayer.stopPlayback();
                        // The id changes before the new playback starts, so the redraw below
                        // animates the new row only.
                        adapter.playingImId = im.getImId();
                        voicePlayer.startPlayback(filePath, mode);
                    }
                } else {
                    adapter.playingImId = im.getImId();
                    voicePlayer.startPlayback(filePath, mode);
                }

                // A full redraw, because the row that stops animating and the row that starts can
                // be anywhere in the list.
                adapter.notifyDataSetChanged();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The path is worked out again here instead of reusing filePath, because a
                // download saves to this path and the original argument can be empty or stale.
                String localFilePath = ImChatHelper.getImLocalPath(im, false);
                playVoice(im, position, localFilePath, mode);
            }
        });
    }


}

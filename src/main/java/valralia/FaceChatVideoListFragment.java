/*
 * Shows a chat-style list of video posts for one home (homeId) or one single chat (toAccountId),
 * and lets the user comment on, like, collect, select, forward and mark them as essence. Server
 * pages come from ContactHelper.fetchPosts into the shared posts list, which the inner adapter
 * binds directly. Rows still uploading (id 0) come from UploadInBackgroundController and are kept
 * after every posted row. Pull gestures call loadPosts with a since or max id, and EventBus
 * intents received in onEventMainThread patch rows in place. Select mode slides in a bottom panel
 * whose batch actions read selectedPosts.
 */
package valralia;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusEditPanel;
import com.calnonia.core.widget.view.CusLoadingView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.CameraActivity;
import com.calnonia.socialconnect.activity.CreateBestImForFaceChatAct;
import com.calnonia.socialconnect.activity.FeedHostActivity;
import com.calnonia.socialconnect.activity.MultiVideoEditPublishAct;
import com.calnonia.socialconnect.activity.SelectTransmitTargetAct;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.ForwardCountManager;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.GroupReportModel;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.HomeInfoManager;
import com.calnonia.socialconnect.util.UploadInBackgroundController;
import com.calnonia.socialconnect.view.FaceChatListCommentBoardView;
import com.calnonia.socialconnect.view.UpLoadProgressCircleView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;
import com.calnonia.util.TimeFormatter;
import com.calnonia.util.ToastUtil;
import com.tixa.core.observableView.ObservableRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import account.AccountManager;
import analytics.Analytics;
import app.base.LazyFragment;
import app.constants.AppUrls;
import logging.Logger;
import app.im.send.IMSendManager;
import app.share.ShareMenuDialog;
import app.unreadbadge.CollectManager;
import app.unreadbadge.HomeUnreadCounts;
import app.unreadbadge.SingleChatUnreadCounts;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class FaceChatVideoListFragment extends LazyFragment {
    /**
     * Rebuilt by openVideo with every post whose id is not 0, so its order matches the index that
     * openVideo passes to the player; static, so every instance writes the same list.
     */
    public static ArrayList cachedPosts;
    int headerCount;
    int footerCount;
    int lastCount;
    String sessionKey;
    private ObservableRecyclerView recyclerView;
    FaceChatVideoAdapter adapter;
    private SpringView refreshLayout;

    /**
     * The same list object is handed to the adapter in initViews, so every change here must be
     * followed by a notify call on the adapter, or the list shows stale rows.
     */
    ArrayList posts = new ArrayList();
    long homeId;
    private long toAccountId;
    long lastFeedId;
    int privacy = 0;
    VirtualHomeInfo home;
    /**
     * Keyed by sender account id. bindItem lets a stored value override the sender's own relation
     * flag. Each successful loadPosts empties it.
     */
    HashMap relationFlags = new HashMap();
    protected FaceChatListCommentBoardView commentBoard;
    int loadState;
    private boolean selectMode = false;

    /**
     * Membership is decided by post id, not by object identity, in both toggleSelect and
     * syncCheckBox.
     */
    ArrayList selectedPosts = new ArrayList();
    private CusEditPanel selectPanel;
    private View bottomShadow;
    /**
     * These handles let a new show or hide stop an animation that is still running on the panel or
     * shadow, so two slides never fight over one view.
     */
    private YoYo.YoYoString panelShowAnim;
    private YoYo.YoYoString panelHideAnim;
    private YoYo.YoYoString shadowShowAnim;
    private YoYo.YoYoString shadowHideAnim;
    ShareMenuDialog loader;
    /**
     * Source post for forwardPostToIm; forwarding does nothing while it is null or has no media.
     */
    VirtualHomePostInfo forwardPost;
    /**
     * Set when loadPosts runs before any home or account id is known; initViews then performs the
     * deferred full load.
     */
    private boolean pendingReload = false;
    ShareContent shareContent;
    /**
     * Must hold the target path before message 10001 is handled, since the handler builds a File
     * from it to trigger the media scan.
     */
    String savedVideoPath;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. It also
     * runs the delayed hook and essence tasks below.
     */
    protected Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10001) {
                dismissTip();
                // msg.obj is unboxed as an Integer, so a sender that puts any other object in it
                // triggers a ClassCastException here. Any value above 0 counts as success.
                int suc = (Integer) msg.obj;
                if (suc > 0) {
                    // 让新保存的当地视频立即可见
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(savedVideoPath));
                    intent.setData(uri);
                    getActivity().sendBroadcast(intent);
                    Toast.makeText(activity, "视频保存于" + savedVideoPath, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    int sortMode;
    /**
     * Built lazily on the first sortPosts call and reused after that.
     */
    private Comparator postComparator;
    /**
     * Highest post id seen so far. loadPosts raises it and reportRead sends it to the server.
     */
    private long lastReadFeedId = 0;
    protected int selectedPosition = -1;

    /**
     * Must run before the first loadPosts, or that call only sets pendingReload. It does not
     * reload home, so loadHomeInfo keeps any home it already holds.
     */
    public void setHomeArgs(long homeId, int privacy, long toAid) {
        this.homeId = homeId;
        this.privacy = privacy;
        this.toAccountId = toAid;
    }

    /**
     * Binds three row layouts chosen by each post's item type. Each row's click listeners call
     * back into the fragment for selection, playback, collecting, sharing and comments.
     */
    class FaceChatVideoAdapter extends BaseMultiItemQuickAdapter {
        /**
         * The fragment holding this list; the row listeners reach its state through it.
         */
        final FaceChatVideoListFragment fragment = FaceChatVideoListFragment.this;

        /**
         * 5 × 60 × 1000 = 300000 ms. A row shows its time header only when it is at least this
         * much newer than the row above it.
         */
        private long timeGapMs = 5 * 60 * 1000;

        public FaceChatVideoAdapter(List data) {
            super(data);
            // Each row's view type is whatever the post reports as its item type; only 990, 991
            // and 992 have layouts registered below.
            setMultiTypeDelegate(new MultiTypeDelegate<VirtualHomePostInfo>() {
                @Override
                protected int getItemType(VirtualHomePostInfo item) {
                    return item.getItemType();
                }
            });
            addItemType(990, R.layout.item_group_face_chat_video_list_me);
            addItemType(991, R.layout.item_group_face_chat_video_list_other);
            addItemType(992, R.layout.item_group_face_chat_video_list_sys_info);
        }

        /**
         * 点击选择按钮时,加入或移除该推文
         */
        final void toggleSelect(VirtualHomePostInfo post) {
            // If the post is already selected it is removed, and button 0 of the panel is enabled
            // only while something is left. Otherwise it is appended and the button is enabled.
            // Either way the whole list rebinds so the check boxes follow.
            for (int i = 0; i < selectedPosts.size(); i++) {
                VirtualHomePostInfo p = (VirtualHomePostInfo) selectedPosts.get(i);
                if (p.getId() == post.getId()) {
                    selectedPosts.remove(i);
                    selectPanel.setButtonEnabled(0, selectedPosts.size() > 0);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
            selectedPosts.add(post);
            adapter.notifyDataSetChanged();
            selectPanel.setButtonEnabled(0, true);
        }

        /**
         * 点击封面播放
         */
        final void openVideo(VirtualHomePostInfo post, MediaResource mr, boolean multiSelect, int position) {

            Analytics.getInstance().onEvent_Deprecated("clk_concern_item_video");
            // A post with a price, a nonzero seeMp4 and no purchase is opened in the plain media
            // player when the viewer is not its sender. The list player below is then skipped.
            if (post.getPrice() > 0 && post.getSeeMp4() > 0 && !post.isBuyFlag()) {
                if (post.getSender().getAccountId() != AccountManager.getInstance().getAccountId()) {
                    String cover = ImageUrlUtil.withDomain(mr.getFilePath(), AppUrls.currentDomain);
                    String url = ImageUrlUtil.withDomain(cover, AppUrls.currentDomain);
                    String coverLocal = ImageUrlUtil.withDomain(mr.getFileImagePath(), AppUrls.currentDomain);
                    SocialActivityLauncher.openMediaPlayer(mContext, url, coverLocal, post.getTitle());
                    return;
                }
            }
            String cover = post.getMediaList().size() > 1 ? ImageUrlUtil.withDomain(post.getMediaList().get(1).getFilePath(), AppUrls.currentDomain) : ImageUrlUtil.withDomain(mr.getFilePath(), AppUrls.currentDomain);
            int curPos = position;

            // 重新构造播放列表, 去掉了上传中的视频
            FaceChatVideoListFragment.cachedPosts = new ArrayList();
            // Counts uploading rows at or before the tapped row, so the tapped adapter index can
            // be mapped into cachedPosts, which leaves them out. Example: ids [5, 0, 7, 9] tapped
            // at position 2 gives offset 1, curPos 1 and cachedPosts [5, 7, 9], whose index 1 is
            // post 7.
            int offset = 0;
            for (int i = 0; i < posts.size(); i++) {
                VirtualHomePostInfo p = (VirtualHomePostInfo) posts.get(i);
                if (p.getId() == 0) {
                    if (i <= position) {
                        offset++;
                    }
                } else {
                    FaceChatVideoListFragment.cachedPosts.add(p);
                }
            }
            curPos -= offset;
            // If the tapped row is itself an early upload row, curPos can go below zero (position
            // 0 with id 0 gives -1); clamping starts playback at the first posted video.
            curPos = Math.max(0, curPos);
            IPermissionEnum.PERMISSION mPower = IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE;
            // Without storage permission the request is raised and the method returns, so the user
            // must tap again after granting it.
            if (!((FeedHostActivity) activity).hasPermission(mPower)) {
                ((FeedHostActivity) activity).requestPermissions(mPower);
                ToastUtil.showShort("需要读取本地相册权限");
                return;
            }

            final ArrayList copyPosts = new ArrayList();
            copyPosts.addAll(cachedPosts);
            // The picker receives the home id, privacy and start index, not the list; the list it
            // plays is presumably the static cachedPosts built above.
            SocialActivityLauncher.stubListPicker(activity, homeId, null, multiSelect, privacy, curPos);
        }

        /**
         * 按已选列表同步选择框的状态
         */
        private void syncCheckBox(CheckBox cb, VirtualHomePostInfo post) {
            // Both branches set the state explicitly, because holders are recycled and a box may
            // still carry the check of an earlier row.
            for (int i = 0; i < selectedPosts.size(); i++) {
                VirtualHomePostInfo p = (VirtualHomePostInfo) selectedPosts.get(i);
                if (p.getId() == post.getId()) {
                    cb.setChecked(true);
                    return;
                }
            }
            cb.setChecked(false);
        }

        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            VirtualHomePostInfo post = (VirtualHomePostInfo) item;
            bindItem(holder, post);
        }

        /**
         * Binds the type-specific part first, then the time header shared by all rows. System rows
         * (992) stop after the header; the rest go on to fill avatar, video, counters, listeners
         * and select-mode offsets.
         */
        protected void bindItem(BaseViewHolder holder, final VirtualHomePostInfo post) {
            switch (post.getItemType()) {
                case 990:
                    CusLoadingView loadingView = (CusLoadingView) holder.getView(R.id.upload_progress);
                    // Hidden first because a recycled holder may come from an uploading row.
                    loadingView.hide();
                    if (post.getId() == 0) {
                        // 上传中的一条
                        loadingView.show();
                    }
                    LinearLayout llLayout = (LinearLayout) holder.getView(R.id.ll_layout);
                    UpLoadProgressCircleView circleView = (UpLoadProgressCircleView) holder.getView(R.id.circle_progress);
                    ImageView playBtn = (ImageView) holder.getView(R.id.video_list_play_btn);
                    TextView timeLength = (TextView) holder.getView(R.id.video_time_view);
                    // An uploading row is dimmed to half opacity and shows its own progress circle
                    // instead of the play button and duration. The circle view may be absent from
                    // the layout, hence the null check.
                    if (post.getId() == 0) {
                        llLayout.setAlpha(0.5f);
                        if (circleView != null) {
                            // 单个视频上传进度
                            circleView.setVisibility(View.VISIBLE);
                            circleView.bindPostUid(post);
                            playBtn.setVisibility(View.GONE);
                            timeLength.setVisibility(View.GONE);
                        }
                    } else {
                        llLayout.setAlpha(1f);
                        if (circleView != null) {
                            circleView.setVisibility(View.GONE);
                            playBtn.setVisibility(View.VISIBLE);
                            timeLength.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 991:
                    int gender = post.getSender().getGender();
                    // Gender 1 and 2 pick the two gendered icons; any other value falls back to
                    // the neutral icon.
                    int resId = (gender == 1) ? R.drawable.icon_public_gender_boy_big_shadow : (gender == 2) ? R.drawable.icon_public_gender_girl_big_shadow : R.drawable.icon_public_gender_boy_or_girl;
                    ((ImageView) holder.getView(R.id.iv_sex)).setImageResource(resId);
                    ((TextView) holder.getView(R.id.name)).setText(post.getSender().getNameConcernBackupConcernQuanNick(post.getHomeId()));

                    TextView tvFollow = ((TextView) holder.getView(R.id.follow));
                    tvFollow.setOnClickListener(null);
                    tvFollow.setVisibility(View.GONE);
                    Integer lastFollowState = (Integer) relationFlags.get(post.getSender().getAccountId());
                    int initFlagFollow = post.getSender().getRelationFlag();
                    int initFlagFriend = post.getSender().getFriendFlag();

                    // A value stored in relationFlags wins over the sender's own flag; for
                    // example, a stored 2 is used even if the sender object still reports 0.
                    int flagFollow = (lastFollowState != null) ? lastFollowState : initFlagFollow;
                    boolean plus = post.getSender().getFollowState(flagFollow);
                    // A friend flag of 1 shows the friend label whatever the follow state is.
                    if (initFlagFriend == 1) {
                        tvFollow.setText("好友");
                    } else {
                        if (plus) {
                            tvFollow.setText("已关注");
                        } else {
                            tvFollow.setText("+关注");
                            tvFollow.setOnClickListener(new AddFriendClickListener(this, post));
                        }
                        tvFollow.setOnClickListener(null);
                    }
                    break;

            }
            // Adapter positions include header views, so subtracting the header count gives the
            // index into posts.
            int position = holder.getAdapterPosition() - getHeaderLayoutCount();

            long lastTime = 0;
            // With no row above, lastTime is set one gap plus 1 ms before this row. For a ctime of
            // 1000000 that is 699999, a difference of 300001 ≥ 300000, so the first row always
            // gets a header.
            if (position - 1 < 0) {
                lastTime = post.getCtime() - this.timeGapMs - 1;
            } else {
                VirtualHomePostInfo post_last = (VirtualHomePostInfo) getItem(position - 1);
                if (post_last != null) {
                    lastTime = post_last.getCtime();
                } else {
                    lastTime = post.getCtime() - this.timeGapMs - 1;
                }

            }

            String time = DateUtil.formatPeriodDateTime(post.getCtime());
            TextView txtTime = (TextView) holder.getView(R.id.chat_time);
            View timeFrame = holder.getView(R.id.chat_time_frame);
            // A header is also suppressed when the formatted time comes back blank, even if the
            // gap is large enough.
            if ((post.getCtime() - lastTime >= this.timeGapMs) && (!StringUtil.isBlank(time))) {
                timeFrame.setVisibility(View.VISIBLE);
                txtTime.setText(time);
            } else {
                timeFrame.setVisibility(View.GONE);
            }
            // System rows only carry a text line, so binding ends here, before any view that their
            // layout does not provide is looked up.
            if (post.getItemType() == 992) {
                TextView content_single_line = (TextView) holder.getView(R.id.sys_content_single_line);
                content_single_line.setText(post.getContent());
                return;
            }
            View bestFlag = holder.getView(R.id.face_best_im_flag);
            // Not every row layout has the essence badge, so it is only toggled when present.
            if (bestFlag != null) {
                bestFlag.setVisibility(post.getEssenceStatus() == 0 ? View.GONE : View.VISIBLE);
            }

            CusPersonLogoView logo = (CusPersonLogoView) holder.getView(R.id.logo);
            logo.showContactWithMode(post.getSender(), getTalkChannel());
            // The cover role is applied only when the home is loaded and the sender is found among
            // its members; otherwise the logo keeps what showContactWithMode set.
            if (home != null) {
                long aid = post.getSender().getAccountId();
                VirtualHomeMember member = PrivateQuanController.getInstance().findMember(home, aid);
                if (member != null) {
                    int coverRole = member.getLogoCoverType(home.getPrivacy(), home.getCreatorAid());
                    logo.setCoverRole(coverRole);
                }
            }
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getTalkChannel returns 1 in this class, so the second branch runs unless a
                    // subclass overrides it.
                    if (getTalkChannel() == 0) {
                        SocialActivityLauncher.openUserHomeLegacy(activity, post.getSender().getAccountId(), post.getHomeId(), "0", 2);
                    } else {
                        SocialActivityLauncher.openUserHomeLegacy(activity, post.getSender().getAccountId(), post.getHomeId(), "1", 1);
                    }
                }
            });
            ImageView ivVideo = (ImageView) holder.getView(R.id.video);
            // 传入的是不含头部的位置
            bindVideoThumb(activity, post, ivVideo, holder.getAdapterPosition() - getHeaderLayoutCount(), holder);
            TextView desc = (TextView) holder.getView(R.id.desc);
            if (TextUtils.isEmpty(post.getContent())) {
                desc.setVisibility(View.GONE);
            } else {
                desc.setVisibility(View.VISIBLE);
                desc.setText(post.getContent());
            }
            // The page counter is always hidden in this list.
            TextView accumNum = (TextView) holder.getView(R.id.page_num);
            accumNum.setVisibility(View.GONE);

            View comment_frame = holder.getView(R.id.comment_frame);
            ImageView commentImg = (ImageView) holder.getView(R.id.commentImg);
            TextView commentTxt = (TextView) holder.getView(R.id.commentTxt);

            commentTxt.setText("" + post.getCommentsNum());
            comment_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //视频上传中无需点击事件,服务器未生成视频id
                    if (post.getId() == 0) {
                        return;
                    }
                    // With no comment board attached, tapping the comment area does nothing.
                    if (commentBoard == null) {
                        return;
                    }
                    commentBoard.setAppType(10003);
                    commentBoard.setPostInfoWithCache(post, true);
                    // The new count is sent back through the event bus; onEventMainThread catches
                    // the same action and updates the matching post's comment count.
                    commentBoard.setCommentNumChangeListener(new FaceChatListCommentBoardView.CommentNumChangeListener() {
                        @Override
                        public void onCommentNumChanged(long postId, int commentNum) {
                            Intent intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                            intent.putExtra("KEY_HOME_ID", post.getHomeId());
                            intent.putExtra("KEY_POST_ID", postId);
                            intent.putExtra("KEY_POST_COMMENT_NUM", commentNum);
                            eventBus.post(intent);
                        }
                    });
                    commentBoard.showBoard();
                    ((FeedHostActivity) activity).onEmptyHook();
                    commentBoard.setDismissListener(new FaceChatListCommentBoardView.DismissListener() {
                        @Override
                        public void onDismiss() {
                            // After 150 ms the host activity gets the empty hook for a public home
                            // limited to followers or strangers, and the praise hook otherwise;
                            // exitSelectMode and onLoadData use the same rule.
                            mainHandler.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (activity != null) {
                                                if (home != null && home.getPrivacy() == 0 && (home.onlyFollow() || home.isStrange())) {
                                                    ((FeedHostActivity) activity).onEmptyHook();
                                                } else {
                                                    ((FeedHostActivity) activity).onPraiseHook();
                                                }

                                            }
                                        }
                                    }, 150);

                        }
                    });
                }
            });
            View like_frame = holder.getView(R.id.like_frame);
            ImageView likeImg = (ImageView) holder.getView(R.id.likeImg);
            TextView likeTxt = (TextView) holder.getView(R.id.likeTxt);
            likeTxt.setText("" + post.getLikeCount());
            // An unliked post shows the fixed not-liked icon; a liked one shows the icon that
            // PraiseHelper picks for its like type.
            if (!post.isLikeFlag()) {
                likeImg.setImageResource(R.drawable.face_chat_white_42_not_praise);
            } else {
                int reslike = PraiseHelper.getPraiseIcon(post.getLikeType());
                likeImg.setImageResource(reslike);
            }
            like_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //视频上传中无需点击事件,服务器未生成视频id
                    if (post.getId() == 0) {
                        return;
                    }
                    ((FeedHostActivity) activity).likePost(likeImg, post);
                }
            });
            // A long press on the like area asks the host to unlike. Returning true consumes the
            // press, so no click follows it.
            like_frame.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //视频上传中无需点击事件,服务器未生成视频id
                    if (post.getId() == 0) {
                        return false;
                    }
                    ((FeedHostActivity) activity).unlikePost(likeImg, post);
                    return true;
                }
            });

            View collect_frame = holder.getView(R.id.collect_frame);
            ImageView collectImg = (ImageView) holder.getView(R.id.collectImg);
            // Collection state is looked up by the first media's file path; a post with no media
            // shows as not collected.
            boolean isFav = false;
            if (post.getMediaList() != null && post.getMediaList().size() > 0) {
                MediaResource mr = post.getMediaList().get(0);
                isFav = CollectManager.getInstance().isCollected(activity, mr.getFilePath());
            }
            collectImg.setImageResource(isFav ? R.drawable.ic_collect_pressed : R.drawable.ic_collect_normal);
            collect_frame.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (post.getId() == 0) {
                        return;
                    }
                    // Passing inBatch false lets toggleCollect cancel an existing collection,
                    // which batch collection never does.
                    toggleCollect(post, false);
                }
            });

            View menuItem = holder.getView(R.id.multi_menu_frame);
            // isFav is captured at bind time, so the share listener sees the state as of the last
            // rebind.
            menuItem.setOnClickListener(new VideoShareClickListener(this, post, isFav));
            View content_frame = holder.getView(R.id.content_frame);
            View all_content_frame = holder.getView(R.id.all_content_frame);
            // Rows with an outer content frame shift that one; otherwise the inner content frame
            // is shifted.
            View translateFrame = all_content_frame == null ? content_frame : all_content_frame;

            CheckBox select = (CheckBox) holder.getView(R.id.select);
            select.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            syncCheckBox(select, post);
            int logoWidth = 34;
            // In select mode only 991 rows slide right by 34 dp, making room for the check box;
            // all other rows keep offset 0.
            logo.setTranslationX(selectMode && post.getItemType() == 991 ? DensityUtil.dpToPx(activity, logoWidth) : 0);
            translateFrame.setTranslationX(selectMode && post.getItemType() == 991 ? DensityUtil.dpToPx(activity, logoWidth) : 0);
            // The cover overlays the row in select mode so that any tap there toggles selection
            // instead of reaching the row's own buttons.
            View select_cover = holder.getView(R.id.select_cover);
            select_cover.setVisibility(selectMode ? View.VISIBLE : View.GONE);

            select_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelect(post);
                }
            });

            TextView sysContent = (TextView) holder.getView(R.id.sys_content);
            content_frame.setVisibility(View.VISIBLE);
            sysContent.setVisibility(View.GONE);
            // A nonzero video status replaces the row content with a notice and undoes the
            // select-mode shift and check box. For status -1, a delete at least 2 min (120000 ms)
            // after creation shows the cleared text; 90000 ms after shows the retracted text.
            // Status -2 names the group owner, and -3 or any other value names the system.
            if (post.getVideoStatus() != 0) {
                if (post.getVideoStatus() == -1) {
                    logo.setTranslationX(0);
                    content_frame.setTranslationX(0);
                    select.setVisibility(View.GONE);
                    content_frame.setVisibility(View.GONE);
                    sysContent.setVisibility(View.VISIBLE);
                    if (post.getDeleteTime() - post.getCtime() >= 2 * 60 * 1000) {
                        sysContent.setText("视频已被作者清除");
                    } else {
                        sysContent.setText("视频已被作者撤回");
                    }
                } else if (post.getVideoStatus() == -2) {
                    logo.setTranslationX(0);
                    content_frame.setTranslationX(0);
                    select.setVisibility(View.GONE);
                    content_frame.setVisibility(View.GONE);
                    sysContent.setVisibility(View.VISIBLE);
                    sysContent.setText("视频已被群主清除");
                } else if (post.getVideoStatus() == -3) {
                    logo.setTranslationX(0);
                    content_frame.setTranslationX(0);
                    select.setVisibility(View.GONE);
                    content_frame.setVisibility(View.GONE);
                    sysContent.setVisibility(View.VISIBLE);
                    sysContent.setText("视频已被系统清除");
                } else {
                    logo.setTranslationX(0);
                    content_frame.setTranslationX(0);
                    select.setVisibility(View.GONE);
                    content_frame.setVisibility(View.GONE);
                    sysContent.setVisibility(View.VISIBLE);
                    sysContent.setText("视频已被系统清除");
                }
            }


        }

        /**
         * Only media of file type 4 or 5 are shown. A post without media, or whose first media has
         * another type, gets no thumbnail, and its click listeners are not set.
         */
        public void bindVideoThumb(Context context, VirtualHomePostInfo post, ImageView videoView, int position, BaseViewHolder holder) {
            if (context == null) {
                return;
            }
            if (post == null) {
                return;
            }
            if (post.getMediaList() != null && post.getMediaList().size() > 0) {

                final MediaResource mr = post.getMediaList().get(0);
                if (mr.getFileType() == 5 || mr.getFileType() == 4) {
                    videoView.setVisibility(View.VISIBLE);
                    TextView videoTime = (TextView) holder.getView(R.id.video_time_view);
                    videoTime.setText(TimeFormatter.formatSeconds((int) mr.getFileTime()));

                    String thumbnail = mr.getFileImagePath();

                    // Absolute thumbnail URLs are loaded as they are; relative ones are first
                    // turned into display URLs.
                    if (ImageUrlUtil.isAbsoluteUrl(thumbnail)) {
                        ImageLoader.getInstance().display(context, videoView, thumbnail);
                    } else {
                        ImageLoader.getInstance().display(context, videoView, ImageUrlUtil.toDisplayUrl(thumbnail));
                    }

                    videoView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // An uploading row has no server id yet, so a tap opens the editor on
                            // its local file instead of the player.
                            if (post.getId() == 0) {
                                String picPath = post.getLocalFilePath();
                                String image = ImageUrlUtil.stripDomain(picPath);
                                String video = ImageUrlUtil.stripDomain(mr.getFileImagePath());
                                SocialActivityLauncher.stubVirtualPostEditor(activity, image, video, post.getId(), post, false);
                            } else {
                                openVideo(post, mr, false, position);
                            }
                        }
                    });
                    videoView.setOnLongClickListener(new PostLongClickListener(this, post, mr, videoView));
                } else if (videoView.getVisibility() == View.VISIBLE) {
                    videoView.setVisibility(View.GONE);
                }
            } else {
                videoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the first media, so the post must have at least one.
     */
    final void reportPost(VirtualHomePostInfo post) {
        GroupReportModel model = new GroupReportModel();
        model.setFeedId(post.getId());
        model.setReportedcurl(post.getMediaList().get(0).getFilePath());
        SocialActivityLauncher.openGroupReport(activity, 0, model);
    }

    /**
     * Status 0 becomes 1, and any other value becomes 0. The local post changes only after the
     * server confirms it, and each outcome posts a different intent so the essence list can add or
     * drop the post.
     */
    final void toggleEssence(final VirtualHomePostInfo post) {
        int status;
        if (post.getEssenceStatus() == 0) {
            status = 1;
        } else {
            status = 0;
        }
        final int newStatus = status;
        ContactHelper.setEssence(post.getId(), status, new ImRequest.ImCallback() {
            @Override
            public void onError(Object msgObj, String rst) {
                Logger.showToast(rst);
            }

            @Override
            public void onSuccess(Object msgObj, JSONObject rstObj) {
                post.setEssenceStatus(newStatus);
                adapter.notifyDataSetChanged();
                if (newStatus == 1) {
                    Logger.showToast("已设置精华");
                    Intent intent = new Intent("GroupBestImListFragment_CREATE_NEW_BEST_IM_FOR_FACE_CHAT");
                    intent.putExtra("feed", post);
                    intent.putExtra("homeId", homeId);
                    eventBus.post(intent);
                } else {
                    Logger.showToast("已取消精华");
                    Intent intent = new Intent("GroupBestImListFragment_CANCEL_TARGET_BEST_IM_SET_POST_ID");
                    intent.putExtra("postId", post.getId());
                    eventBus.post(intent);
                }
            }
        });
    }

    /**
     * Does nothing if select mode is already on. Otherwise it clears any earlier selection,
     * rebinds so check boxes appear, stops running animations and slides the panel and shadow up,
     * making each visible when its slide starts.
     */
    final void enterSelectMode() {
        if (selectMode) {
            return;
        }
        selectMode = true;
        selectedPosts.clear();
        adapter.notifyDataSetChanged();

        if (panelHideAnim != null) {
            panelHideAnim.stop();
        }
        if (panelShowAnim != null) {
            panelShowAnim.stop();
        }
        if (shadowShowAnim != null) {
            shadowShowAnim.stop();
        }
        panelShowAnim = YoYo.with(Techniques.SlideInUp).duration(300).onStart(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                selectPanel.setVisibility(View.VISIBLE);
            }
        }).playOn(selectPanel);

        shadowShowAnim = YoYo.with(Techniques.SlideInUp).duration(300).onStart(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                bottomShadow.setVisibility(View.VISIBLE);
            }
        }).playOn(bottomShadow);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((FeedHostActivity) activity).onEmptyHook();
            }
        }, 150);

    }

    /**
     * Turns forwardPost's first video into an outgoing message to the chosen account or group and
     * hands it to IMSendManager. It reads home without a null check, so home must be loaded.
     */
    final void forwardPostToIm(long accountId, long groupId, int privacy, int talkChannel) {
        boolean empty = (forwardPost == null || forwardPost.getMediaList().isEmpty());
        if (empty) {
            return;
        }
        IM im = new IM();
        im.setDate(System.currentTimeMillis());
        im.setStatus(0);
        im.setAccountId(AccountManager.getInstance().getAccountId());
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setToAccount(accountId);
        im.setImGroupId(groupId);
        im.setShowFlagNew(talkChannel);
        im.setTopicId(0);
        im.setType(0);
        // Multiplied by 1000; bindVideoThumb formats the same stored value as seconds.
        im.setFileTime(forwardPost.getMediaList().get(0).getFileTime() * 1000L);
        im.setFileType(5);
        im.setFilePath(forwardPost.getMediaList().get(0).getFilePath());
        im.setFileImagePath(forwardPost.getMediaList().get(0).getFileImagePath());
        im.setNeedToUpload(false);
        im.setValraLiaIM(privacy == 0);
        // Outside privacy 6 the message becomes a forward of the post: its id goes in the body,
        // the file type changes to 27 and the post's forward count is marked dirty.
        if (home.getPrivacy() != 6) {
            im.setMsg("" + forwardPost.getId());
            im.setForwardId(forwardPost.getId());
            im.setFileType(27);
            ForwardCountManager.getInstance().markGroupDirty(forwardPost.getId());
        }
        // The thread id is derived from the finished message, so every field above must be set
        // first.
        im.setGroupId(ImConversationHelper.getOrCreateThreadId(activity, im, 0));

        IMSendManager.getInstance().submit(activity, 6, im);
        Logger.showToast("已转发");
    }

    /**
     * Collects the post's first media if it is not yet collected. If it is, the collection is
     * cancelled only when inBatch is false, so a batch run never removes items. A post without
     * media only shows the failure toast.
     */
    final void toggleCollect(final VirtualHomePostInfo post, final boolean inBatch) {
        ArrayList data = new ArrayList();
        if (post.getMediaList() != null && post.getMediaList().size() > 0) {
            data.add(post.getMediaList().get(0));
        }
        if (data.isEmpty()) {
            Logger.showToast("收藏失败");
            return;
        }
        if (!CollectManager.getInstance().isCollected(activity, ((MediaResource) data.get(0)).getFilePath())) {
            CollectManager.getInstance().collect((AbsBaseActivity) activity, post.getAid(), 4, "", data, new CollectManager.CollectCallback() {
                @Override
                public void onSuccess() {

                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure() {

                }
            });
        } else if (!inBatch) {
            CollectManager.getInstance().cancelCollect((AbsBaseActivity) activity, ((MediaResource) data.get(0)).getFilePath(), new CollectManager.CollectCallback() {
                @Override
                public void onSuccess() {
                    Logger.showToast("取消收藏成功");

                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure() {
                    Logger.showToast("取消收藏失败");

                }
            });
        }

    }

    final void confirmDeleteVideo(final String id, long ctime) {
        // The action is named by age: 180000 ms since creation (≥ 120000) gives the clear wording,
        // and 60000 ms gives the retract wording. The confirm listener gets the same word.
        String name = (System.currentTimeMillis() - ctime) >= 2 * 60 * 1000 ? "清除" : "撤回";
        new InputDialog.Builder(this.activity).setMessage("确定" + name + "视频？").setOkButton(name, new PostDeleteConfirmListener(this, id, name)).create().show();
    }

    /**
     * Leaves selectedPosts as it is; enterSelectMode clears it on the next entry. Panel and shadow
     * are hidden only when their slide ends, so a show started before then is stopped first.
     */
    private void exitSelectMode() {
        if (!selectMode) {
            return;
        }
        selectMode = false;
        adapter.notifyDataSetChanged();
        if (panelHideAnim != null) {
            panelHideAnim.stop();
        }
        if (panelShowAnim != null) {
            panelShowAnim.stop();
        }
        if (shadowHideAnim != null) {
            shadowHideAnim.stop();
        }
        panelHideAnim = YoYo.with(Techniques.SlideOutDown).duration(300).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                selectPanel.setVisibility(View.GONE);
            }
        }).playOn(selectPanel);

        shadowHideAnim = YoYo.with(Techniques.SlideOutDown).duration(300).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                bottomShadow.setVisibility(View.GONE);
            }
        }).playOn(bottomShadow);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                if (home != null && home.getPrivacy() == 0 && (home.onlyFollow() || home.isStrange())) {
                    ((FeedHostActivity) activity).onEmptyHook();
                } else {
                    ((FeedHostActivity) activity).onPraiseHook();
                }

            }
        }, 150);

    }

    /**
     * Unlike exitSelectMode, this slides out only the panel, and it does not touch the shadow or
     * call a host hook; onHidden uses it.
     */
    private void hidePanel() {
        if (!selectMode) {
            return;
        }
        selectMode = false;
        adapter.notifyDataSetChanged();
        if (panelHideAnim != null) {
            panelHideAnim.stop();
        }
        panelHideAnim = YoYo.with(Techniques.SlideOutDown).duration(300).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                selectPanel.setVisibility(View.GONE);
            }
        }).playOn(selectPanel);
    }

    /**
     * (0, 0) reloads everything, a positive maxFeedId appends newer rows before the uploading
     * ones, and a positive sinceFeedId prepends rows at the top. With neither id known the call is
     * deferred through pendingReload.
     */
    private void loadPosts(long sinceFeedId, long maxFeedId) {
        if (this.homeId == 0 && toAccountId == 0) {
            this.pendingReload = true;
            return;
        }
        this.pendingReload = false;
        ContactHelper.fetchPosts(homeId, toAccountId, 1, sinceFeedId, maxFeedId, 0, null, 0, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object msgObj, JSONObject rstObj) {
                int oldCount = posts.size();
                try {
                    if (sinceFeedId == 0 && maxFeedId == 0) {
                        posts.clear();
                    }
                    // Follow overrides are dropped on every successful page, so rows fall back to
                    // the flags the server just sent.
                    relationFlags.clear();
                    JSONArray arr = rstObj.optJSONArray("list");
                    int resultSize = 0;
                    if (arr != null && arr.length() > 0) {
                        resultSize = arr.length();
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject item = arr.optJSONObject(i);
                            VirtualHomePostInfo post = new VirtualHomePostInfo(item);
                            lastReadFeedId = Math.max(lastReadFeedId, post.getId());
                            upsertPost(post);
                        }
                    }

                    // Local rows are merged and everything re-sorted before any notify call, so
                    // the computed positions match the final order.
                    int localCount = mergeLocalPosts();
                    sortPosts();
                    if (maxFeedId > 0) {
                        // newCount is the change in list size. Example: 10 rows with 1 upload, 3
                        // fetched; the upload row is removed and re-added, leaving 13. With
                        // newCount 3, uploadCount 1 and no header, insertStart is 13 − 1 − 3 = 9.
                        int newCount = posts.size() - oldCount;
                        // Uploading rows stay at the end, so new rows go in just before them.
                        int uploadCount = 0;
                        for (int j = 0; j < posts.size(); j++) {
                            if (((VirtualHomePostInfo) posts.get(j)).getId() == 0) {
                                uploadCount++;
                            }
                        }
                        int insertStart = posts.size() - uploadCount - newCount + adapter.getHeaderLayoutCount();
                        if (newCount > 1)
                            adapter.notifyItemRangeInserted(insertStart, newCount);
                        else if (newCount == 1) {
                            adapter.notifyItemRangeInserted(insertStart, newCount);
                            // A single new row also scrolls to the end, past the last row.
                            recyclerView.scrollToPosition(posts.size() + adapter.getHeaderLayoutCount());
                        } else {
                            // No growth, for example only updates to known rows, falls back to
                            // rebinding everything.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (sinceFeedId > 0) {
                            refreshLayout.setDisableScrollBackFlag(resultSize > 0);
                            // Fetched rows are assumed to land at the top. Scrolling back by the
                            // header height keeps the view from jumping when the refresh header
                            // collapses.
                            adapter.notifyItemRangeInserted(0, resultSize);
                            recyclerView.scrollBy(0, -refreshLayout.getHeaderView().getHeight());
                        } else {
                            adapter.notifyDataSetChanged();
                            // The target index counts the header and footer views.
                            recyclerView.scrollToPosition(posts.size() - 1 + adapter.getHeaderLayoutCount() + adapter.getFooterLayoutCount());
                        }

                    }

                    lastReadFeedId = Math.max(lastReadFeedId, maxFeedId);
                    reportRead();
                    // Unread counts are cleared for full reloads and appends, not for top
                    // refreshes.
                    if (sinceFeedId == 0) {
                        clearUnreadCounts();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideLoading();
                if (refreshLayout != null)
                    refreshLayout.onFinishFreshAndLoad();
            }

            @Override
            public void onError(Object msgObj, String rst) {
                hideLoading();
                if (refreshLayout != null) {
                    refreshLayout.onFinishFreshAndLoad();
                }
            }
        });
    }

    final void fetchPostMedia(final long id, long createDate, final String oldPath) {
        // The resolved media is handled by a VideoUploadCallback, which keeps createDate and
        // oldPath.
        ContactHelper.resolveMedia(oldPath, id, createDate, 0, new VideoUploadCallback(this, createDate, oldPath));
    }

    final void prepareMedia(final VirtualHomePostInfo post, final Runnable nextOp) {
        // Resolves the first media under the current account id. ShareUploadCallback gets nextOp
        // and the post and is responsible for running the follow-up step.
        String url = post.getMediaList().get(0).getFilePath();
        ContactHelper.resolveMedia(
                url,
                GroupApplication.getInstance().getAccountId(),
                0,
                0,
                new ShareUploadCallback(this, nextOp, post));
    }

    public void loadHomeInfo() {
        // Only fills home when it is still null. Privacy 6 reads it from the private controller
        // and other values from the home cache.
        if (home == null) {
            if (privacy == 6) {
                home = PrivateQuanController.getInstance().findHome(homeId);
            } else {
                home = HomeRefController.getInstance().getHome(homeId);
            }
        }
    }

    final String createVideoFilePath() {
        String fileDir = StoragePaths.getUserDirFor("VIDEO") + File.separator;
        File dirFile = new File(fileDir);
        if (!dirFile.exists())
            dirFile.mkdirs();
        // Named by current milliseconds; the directory is created on demand.
        String videoMName = System.currentTimeMillis() + ".mp4";
        return fileDir + videoMName;
    }

    /**
     * 合并本地发送中的条目
     *
     * @return 新增的条目数
     */
    private int mergeLocalPosts() {
        // Removes every uploading row. i-- keeps the index on the element that shifted into place.
        // The controller's current entries for this chat are then appended.
        int cutCount = 0;
        for (int i = 0; i < posts.size(); i++) {
            VirtualHomePostInfo post = (VirtualHomePostInfo) posts.get(i);
            if (post.getId() == 0) {
                cutCount++;
                posts.remove(i);
                i--;
            }
        }
        // For toAccountId 0 and homeId 42 the lookup key is "VirtualHomePostInfo_0_42".
        ArrayList localPost = UploadInBackgroundController.getInstance().findByBelongTo(
                "VirtualHomePostInfo" + "_" + toAccountId + "_" + homeId);
        posts.addAll(localPost);
        // Example: 2 upload rows removed and 3 found gives 1. Fewer found than removed clamps to
        // 0.
        int newElementCount = localPost.size() - cutCount;
        return Math.max(0, newElementCount);
    }

    private void loadOlderPosts() {
        long minPostId = 0;
        // Walks from the end past uploading rows; since posts sort ascending with id 0 last, the
        // first positive id met is the largest. For ids [5, 7, 9, 0, 0] this is 9. An empty or
        // all-upload list leaves 0, which makes loadPosts do a full reload.
        for (int i = posts.size() - 1; i >= 0; i--) {
            VirtualHomePostInfo post = (VirtualHomePostInfo) posts.get(i);
            minPostId = post.getId();
            if (minPostId > 0) {
                break;
            }
        }
        loadPosts(0, minPostId);
    }

    private void loadNewerPosts() {
        // Takes the first row's id, the smallest after sorting, as the since id; an empty list
        // gives 0 and therefore a full reload.
        long maxPostId = posts.isEmpty() ? 0 : ((VirtualHomePostInfo) posts.get(0)).getId();
        loadPosts(maxPostId, 0);
    }

    /**
     * A known id is replaced only if the old row has a non-empty uidStr. The old first-media
     * thumbnail path is then copied onto the new row, so both must have media. A known id is never
     * appended again.
     */
    private void upsertPost(VirtualHomePostInfo newPost) {
        for (int i = 0; i < posts.size(); i++) {
            VirtualHomePostInfo oldPost = (VirtualHomePostInfo) posts.get(i);
            if (oldPost.getId() == newPost.getId()) {
                String sender = oldPost.getUidStr();
                if (!TextUtils.isEmpty(sender)) {
                    posts.set(i, newPost);
                    newPost.getMediaList().get(0).setFileImagePath(
                            oldPost.getMediaList().get(0).getFileImagePath());
                }

                return;
            }
        }
        posts.add(newPost);
    }

    private void sortPosts() {
        if (this.postComparator == null) {
            // Positive ids sort ascending and every id-0 row sorts after them; for example [9, 0,
            // 3] becomes [3, 9, 0]. Equal ids compare as 0, so the stable sort keeps upload rows
            // in their merge order.
            this.postComparator = new Comparator() {
                public int compareIds(VirtualHomePostInfo e1, VirtualHomePostInfo e2) {
                    if (e1.getId() == 0 && e2.getId() > 0) {
                        return 1;
                    }
                    if (e1.getId() > 0 && e2.getId() == 0) {
                        return -1;
                    }
                    if (e1.getId() > e2.getId()) {
                        return 1;
                    }
                    if (e1.getId() < e2.getId()) {
                        return -1;
                    }
                    return 0;
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareIds((VirtualHomePostInfo) o1, (VirtualHomePostInfo) o2);
                }
            };

        }
        Collections.sort(this.posts, this.postComparator);
    }

    final void forwardSelectedIm() {
        // Ids are local counters. Posts without media are skipped without using up a number, so
        // three selected posts with the middle one empty yield ids 0 and 1.
        long imldGen = 0;
        for (int i = 0; i < selectedPosts.size(); i++) {
            VirtualHomePostInfo p = (VirtualHomePostInfo) selectedPosts.get(i);
            MediaResource mr = p.getMediaList().isEmpty() ? null : p.getMediaList().get(0);
            if (mr == null) {
                continue;
            }

            // 向im选择管理器注册一条消息
            IM im = new IM();
            im.setFromFaceChat(true);
            im.setFromAccount(p.getAid());
            im.setFromAccountName(p.getSender().getRealName());
            im.setFromAccountLogo(p.getSender().getLogo());
            im.setFileType(5);
            im.setFilePath(mr.getFilePath());
            im.setFileImagePath(mr.getFileImagePath());
            im.setFileTime(mr.getFileTime() * 1000L);
            im.setId(imldGen++);

            ImSelectionManager.getInstance().addMessage(im);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_group_face_chat_video_list;
    }

    @Override
    protected void initViews(View rootView) {
        bottomShadow = rootView.findViewById(R.id.bottom_shadow);
        recyclerView = (ObservableRecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FaceChatVideoAdapter(posts);
        View headerViewContainer = LayoutInflater.from(activity).inflate(R.layout.layout_public_empty_view, null);
        TextView emptyTip = (TextView) headerViewContainer.findViewById(R.id.tv_tip);
        emptyTip.setText("还没有脸聊内容");
        View view = new View(activity);
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(activity, 95));
        view.setLayoutParams(params2);
        adapter.addFooterView(view);
        recyclerView.setAdapter(adapter);

        refreshLayout = (SpringView) rootView.findViewById(R.id.swipeRefreshLayout);
        // Both pull directions are enabled: the header calls loadNewerPosts and the footer calls
        // loadOlderPosts.
        refreshLayout.setGive(SpringView.Give.BOTH);

        /* 设置刷新的Header */
        refreshLayout.setHeader(new SpringHeader(activity));

        /* 设置加载更多的Footer */
        refreshLayout.setFooter(new SpringFooter(activity));

        refreshLayout.setListener(new SpringView.SpringListener() {

            @Override
            public void onRefresh() {
                loadNewerPosts();
            }

            @Override
            public void onLoadMore() {
                loadOlderPosts();
            }
        });

        // 观察并通知父控制器recycler的滚动状态
        ((FeedHostActivity) activity).onListLoaded(recyclerView, refreshLayout);
        selectPanel = (CusEditPanel) rootView.findViewById(R.id.multi_select_board);


        // Button 4 is added only for homes where the user ranks at least as manager; others see
        // buttons 1 and 3.
        if (home != null && home.isAboveManager()) {
            selectPanel.setVisibleButtons(1, 3, 4);
        } else {
            selectPanel.setVisibleButtons(1, 3);
        }
        selectPanel.setOnClickCallback(new CusEditPanel.OnEditPanelClickCallback() {

            @Override
            public void onSetBestClick() {
                // 显示可选的操作
                ListMenuDialog dialog = new ListMenuDialog(activity, new String[]{"逐条设置精华", "合并设置精华"});
                dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {

                    @Override
                    public void onItemSelected(BaseAdapter adapter, int index) {

                        // Index 0 marks each selected post through one batch call. Index 1 hands
                        // the whole selection to the combined essence screen through a static
                        // setter.
                        if (index == 0) {

                            // Ids are comma-joined with no trailing comma, for example posts 12,
                            // 15 and 20 give "12,15,20".
                            String posts = "";
                            for (int i = 0; i < selectedPosts.size(); i++) {
                                posts += (((VirtualHomePostInfo) selectedPosts.get(i)).getId() + ((i == selectedPosts
                                        .size() - 1) ? "" : ","));
                            }
                            // The snapshot lets the callback mark exactly the posts that were
                            // sent, even if the selection changes before the reply arrives.
                            final ArrayList copyPosts = new ArrayList();
                            copyPosts.addAll(selectedPosts);
                            showWaitDialog();
                            ContactHelper.setEssenceBatch(posts, 1, new ImRequest.ImCallback() {
                                @Override
                                public void onSuccess(Object msgObj, JSONObject rstObj) {
                                    for (int i = 0; i < copyPosts.size(); i++) {
                                        ((VirtualHomePostInfo) copyPosts.get(i)).setEssenceStatus(1);
                                    }
                                    FaceChatVideoListFragment.this.adapter.notifyDataSetChanged();
                                    // Two seconds after success, the essence list is asked to
                                    // reload, the wait tip is closed and select mode ends.
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            eventBus.post(new Intent("GroupBestImListFragment_GET_DATA_FROM_NET"));
                                            dismissTip();
                                            Logger.showToast("已设置精华");
                                            exitSelectMode();
                                        }
                                    }, 2000);
                                }

                                @Override
                                public void onError(Object msgObj, String rst) {
                                    dismissTip();
                                    Logger.showToast(rst);
                                }
                            });
                        } else {
                            CreateBestImForFaceChatAct.setSelectedPosts(selectedPosts);
                            Intent intent = new Intent(FaceChatVideoListFragment.this.activity, CreateBestImForFaceChatAct.class);
                            // home must be non-null here; the screen receives the home's id and
                            // privacy.
                            intent.putExtra("homeId", home.getId());
                            intent.putExtra("homePrivacy", home.getPrivacy());
                            ActivityLauncher.startActivityWithAnim(FaceChatVideoListFragment.this.activity, intent);

                        }
                    }
                });
                dialog.showAtBottom();
            }

            @Override
            public void onTransmitClick() {
                // 显示可选的操作
                if (selectedPosts.isEmpty()) {
                    return;
                }

                ListMenuDialog dialog = new ListMenuDialog(activity, new String[]{"合并转发", "逐条转发"});
                dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {

                    @Override
                    public void onItemSelected(BaseAdapter adapter, int index) {
                        // The selection manager is emptied first, so only this batch goes out.
                        // Index 0 turns file-type filtering off and index 1 turns it on.
                        ImSelectionManager.getInstance().clearMessages();
                        if (index == 0) {
                            ImSelectionManager.getInstance().setFilterFileTypes(false);
                        } else {
                            ImSelectionManager.getInstance().setFilterFileTypes(true);
                        }

                        forwardSelectedIm();

                        // 跳转到转发目标选择界面
                        Intent intent = new Intent(activity, SelectTransmitTargetAct.class);
                        // Select mode is not left here; it ends when the transmit-finish intent
                        // reaches onEventMainThread.
                        ActivityLauncher.startActivityForResultWithAnim(activity, intent, 1000);
                    }
                });
                dialog.showAtBottom();
            }

            @Override
            public void onDeleteClick() {

            }

            @Override
            public void onCollectClick() {

                if (selectedPosts.isEmpty()) {
                    return;
                }
                // Works on a copy because exitSelectMode runs at once and does not wait for the
                // collect callbacks.
                ArrayList copy = new ArrayList();
                copy.addAll(selectedPosts);
                for (int i = 0; i < copy.size(); i++) {
                    VirtualHomePostInfo item = (VirtualHomePostInfo) copy.get(i);
                    toggleCollect(item, true);
                }
                exitSelectMode();
            }
        });
        showLoading();
        // A load requested before the ids were set runs now that the views exist.
        if (pendingReload) {
            loadPosts(0, 0);
        }
    }

    @Override
    protected void onViewCleanup() {
        // Pairs with the registration in loadData, so events stop once the views are gone.
        eventBus.unregister(this);
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        // Only a restored state bundle is read, under the keys roomId, toAid and privacy, and home
        // is looked up from them.
        if (savedInstanceState != null) {
            this.homeId = savedInstanceState.getLong("roomId");
            this.toAccountId = savedInstanceState.getLong("toAid");
            this.privacy = savedInstanceState.getInt("privacy");
            loadHomeInfo();
        }
    }

    @Override
    public void loadData() {
        eventBus.register(this);
    }

    @Override
    public boolean handleBackPressed() {
        // A comment board whose hideBoard returns false consumes the back press; otherwise select
        // mode is left before the base handler gets a turn.
        if (commentBoard != null) {
            if (!commentBoard.hideBoard()) {
                return true;
            }
        }
        if (selectMode) {
            exitSelectMode();
            return true;
        }
        return super.handleBackPressed();
    }

    /**
     * A public home clears its count through HomeInfoManager. Other homes zero the count, save the
     * home list and post payload 9000000. The home or single-chat badge is reset, and the chat
     * state is then set to 0.
     */
    protected void clearUnreadCounts() {
        if (home != null) {
            if (home.getPrivacy() == 0) {
                HomeInfoManager.getInstance().clearUnreadFeedCount(homeId);
            } else {
                home.setUnreadFeedCount(0);
                PrivateQuanController.saveHomeList();
                eventBus.post(new TypedPayload(9000000));
            }
        }

        if (homeId > 0) {
            HomeUnreadCounts.setHomeCountE(homeId, 0);
            // 通知刷新未读数量
            HomeUnreadCounts.broadcastHomeCounts();
        } else {
            SingleChatUnreadCounts.clearSingleChatCount(toAccountId, getTalkChannel(), 0);
        }
        ImChatHelper.updateChatState(activity, toAccountId, homeId, getTalkChannel(), 0);
    }

    /**
     * Only public homes (privacy 0) report. lastRead is captured before the async call, so the
     * saved value is the one sent, even if more pages raise lastReadFeedId meanwhile.
     */
    protected void reportRead() {
        if (home == null) {
            return;
        }
        if (home.getPrivacy() != 0) {
            return;
        }
        final long lastRead = lastReadFeedId;
        // 上报已读位置并取回未读推文数量
        ContactHelper.fetchUnreadInfo(homeId, lastRead, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object msgObj, JSONObject rstObj) {

                // The callback writes into the fragment's current home object and saves it to the
                // entity cache before asking other screens to refresh.
                int unreadFeedCount = JsonReflector.extractValue(rstObj, "unreadFeedCount", Integer.class);
                VirtualHomeInfo home = FaceChatVideoListFragment.this.home;
                home.setLastReadFeedId(lastRead);
                home.setUnreadFeedCount(unreadFeedCount);
                EntityCacheController.getInstance().saveHome(home);
                // 通知刷新未读数量
                EventBus.getDefault().post(new Intent("ValraLiaFragment_INTENT_RESET_SOME_HOME_VALUE"));
            }

            @Override
            public void onError(Object msgObj, String rst) {
            }
        });
    }

    @Override
    public void onEventMainThread(Intent it) {
        // Each action below is checked in turn; the comment-count and new-video branches can
        // return early, which ends the dispatch for that intent.
        if (it == null) {
            return;
        }
        if ("UploadInBackgroundController_INTENT_UPDATE_POST_ID".equals(it.getAction())) {
            String sender = it.getStringExtra("uidStr");
            long realId = it.getLongExtra("id", 0);
            for (int i = 0; i < posts.size(); i++) {
                VirtualHomePostInfo post = (VirtualHomePostInfo) posts.get(i);
                // The first uploading row whose uidStr matches gets its server id, and its time is
                // reset to now, which affects where the time headers fall.
                if (post.getId() == 0 && post.getUidStr().equals(sender)) {
                    post.setId(realId);
                    post.setCtime(System.currentTimeMillis());
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        if ("UploadInBackgroundController_INTENT_UPDATE_BY_UPLOAD_IN_BACKGROUND_CONTROLLER".equals(it.getAction())) {
            if (adapter != null) {
                int localCount = mergeLocalPosts();
                if (localCount == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    // Example: 12 posts after the merge with 2 new local rows and no header notify
                    // positions 10 and 11, then scroll to the end.
                    adapter.notifyItemRangeInserted(posts.size() - localCount + adapter.getHeaderLayoutCount(), localCount);
                    recyclerView.scrollToPosition(posts.size() + adapter.getHeaderLayoutCount());
                }
            }
        }
        if ("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG".equals(it.getAction())) {
            // -1 is the default for a missing extra, and each field is applied only when it was
            // sent; the comment board's intent carries only the count.
            int commentsNum = it.getIntExtra("KEY_POST_COMMENT_NUM", -1);
            int likeFlag = it.getIntExtra("KEY_POST_PRAISE_FLAG", -1);
            int likeCount = it.getIntExtra("KEY_POST_PRAISE_COUNT", -1);
            long postId = it.getLongExtra("KEY_POST_ID", -1);
            long homeId = it.getLongExtra("KEY_HOME_ID", -1);
            int essenceStatus = it.getIntExtra("KEY_ESSENCE_STATE", -1);
            if (homeId != this.homeId) {
                return;
            }
            if (postId > 0) {
                for (int i = 0; i < posts.size(); i++) {
                    VirtualHomePostInfo post = (VirtualHomePostInfo) posts.get(i);
                    if (post.getId() == postId) {
                        if (commentsNum >= 0) {
                            post.setCommentsNum(commentsNum);
                        }
                        if (likeFlag >= 0) {
                            // Any positive like flag counts as liked and is also stored as the
                            // like type.
                            post.setLikeFlag(likeFlag > 0);
                            post.setLikeType(likeFlag);
                        }
                        if (likeCount >= 0) {
                            post.setLikeCount(likeCount);
                        }
                        if (essenceStatus >= 0) {
                            post.setEssenceStatus(essenceStatus);
                        }
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
        if ("MultiVideoEditPublishAct_INTENT_CREATE_NEW_VIDEO".equals(it.getAction())) {
            ArrayList data = (ArrayList) it.getSerializableExtra("post");
            if (data == null || data.isEmpty()) {
                return;
            }
            int newCount = data.size();
            posts.addAll(data);
            sortPosts();
            // Notifies the last newCount positions, expecting the new posts at the end after
            // sorting, then scrolls there.
            adapter.notifyItemRangeInserted(posts.size() - newCount + adapter.getHeaderLayoutCount(), newCount);
            recyclerView.scrollToPosition(posts.size() + adapter.getHeaderLayoutCount());

        }
        // 转发完成后退出多选
        if ("com.calnonia.lx.help.group.ACTION_TRANSMIT_IM_FINISH".equals(it.getAction())) {
            exitSelectMode();
        }
        // 清空了脸聊列表
        if ("com.calnonia.lx.help.group.ACTION_AFTER_CLEAR_ALL_FACE_CHAT_VIDEOS".equals(it.getAction())) {
            loadPosts(0, 0);
        }
        //发送和接收文件之后，需要进行数据刷新
        if ("GroupFaceChatVideoListFragment_INTENT_FACE_CHAT_LOAD_NEW_DATA".equals(it.getAction())) {
            long temHomeId = it.getLongExtra("homeId", 0);
            long temToAccountId = it.getLongExtra("singleChatId", 0);
            // Two zero ids match every list; otherwise both ids must match this one. The refresh
            // waits 1.5 s before fetching.
            if (temHomeId == 0 && temToAccountId == 0 || temHomeId == homeId && temToAccountId == this.toAccountId) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadOlderPosts();
                    }
                }, 1500);
            }
        }
        if ("GroupFaceChatVideoListFragment_INTENT_FACE_CHAT_PLAY_LIST_DELETE_DATA".equals(it.getAction())) {
            // Only asks for confirmation here; PostDeleteConfirmListener receives the id and the
            // chosen action word.
            String id = it.getStringExtra("DELETE_ID");
            long ctime = it.getLongExtra("CREATE_TIME", 0);
            confirmDeleteVideo(id, ctime);
        }
    }

    @Override
    protected void onDataLoaded(Object[] data) {

    }

    @Override
    protected void onHidden() {
        // Hides the select panel without animating the shadow and resets the host to its empty
        // hook.
        if (activity != null) {
            hidePanel();
            ((FeedHostActivity) activity).onEmptyHook();
        }
    }

    @Override
    protected void onLoadData(boolean lazy) {
        // Asks the host to show the danmu layer each time data loading starts.
        Intent intent = new Intent("ValraLiaIMConverDetailsAct_INTENT_REQUEST_DANMU_VISIBLE");
        intent.putExtra("show", true);
        EventBus.getDefault().post(intent);
        // A non-lazy call fetches only when the home has unread posts; a lazy call always fetches.
        if (!lazy) {
            if (this.homeId > 0 && HomeUnreadCounts.getHomeCountE(homeId) > 0) {
                loadOlderPosts();
            }
        } else {
            loadOlderPosts();
        }
        // The home state is set for homes, and the single-chat state otherwise.
        if (homeId > 0) {
            HomeUnreadCounts.setHomeState(homeId, 1);
        } else {
            SingleChatUnreadCounts.setChatState(toAccountId, getTalkChannel(), 1);
        }
        if (activity != null) {
            if (home != null && home.getPrivacy() == 0 && (home.onlyFollow() || home.isStrange())) {
                ((FeedHostActivity) activity).onEmptyHook();
            } else {
                ((FeedHostActivity) activity).onPraiseHook();
            }

        }
    }

    protected int getTalkChannel() {
        return 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            // Request 100 brings back a recorded video; an empty path is ignored, and otherwise
            // the publish screen opens with this chat's ids and the video.
            if (requestCode == 100) {
                String videSelect = data.getStringExtra(CameraActivity.returnVideoKey);
                long fileTime = data.getLongExtra(CameraActivity.returnVideoFileTimeKey, 0);
                if (TextUtils.isEmpty(videSelect)) {
                    return;
                }
                Intent intent = new Intent(activity, MultiVideoEditPublishAct.class);
                intent.putExtra("KEY_HOME_ID", homeId);
                intent.putExtra("KEY_TOAID", toAccountId);
                intent.putExtra("KEY_PRIVACY", privacy);
                intent.putExtra("KEY_TALK_CHANNEL", getTalkChannel());
                intent.putExtra("KEY_VIDEOS_PATH", videSelect);
                intent.putExtra("KEY_VIDEOS_FILE_TIME", fileTime);
                startActivity(intent);
            }
            // Request 102 brings back a forward target. Missing ids default to -1 and a missing
            // talk channel to 0.
            if (requestCode == 102) {
                long friendId = data.getLongExtra("toAccountId", -1);
                long gid = data.getLongExtra("roomId", -1);
                int privacy = data.getIntExtra("privacy", -1);
                int transmitType = data.getIntExtra("talkChannel", 0);
                forwardPostToIm(friendId, gid, privacy, transmitType);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


}

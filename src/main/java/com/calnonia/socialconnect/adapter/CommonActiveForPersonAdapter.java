/*
 * Binds a mixed feed of activity entries into a RecyclerView: each entry's numeric item type picks
 * a layout registered in the constructor, and convert sends the row to one card binder, for chat
 * messages, posts, home cards or person recommendations. Home info, post info and per-message like
 * and comment stats are read from caches first and otherwise requested from the server. Late
 * replies are checked against the holder's current position before they touch any view. Voice
 * messages are downloaded to a local file on a worker thread and then played through one shared
 * VoiceRecorder, whose playing id and flags drive the play animation and seek bar on each rebind.
 * Like, unlike and follow actions write the result into the model and call notifyDataSetChanged so
 * the affected rows redraw.
 */
package com.calnonia.socialconnect.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.PersonLabel;
import com.calnonia.core.model.QuanType;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ClickableTextSpan;
import com.calnonia.core.widget.view.CusExpandTextView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusVoiceSeekBarView;
import com.calnonia.core.widget.view.LinkMovementMethod2;
import com.calnonia.core.widget.view.MyGifMovieView;
import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMPictureParentLayout;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.ImageMessageHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.BestImDetailsForFaceChatAct;
import com.calnonia.socialconnect.activity.RecordSetListAct;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.FeedApi;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.ActiveAboutHome;
import com.calnonia.socialconnect.model.IMInGroup;
import com.calnonia.socialconnect.model.PostComment;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.util.MessageSummaryHelper;
import com.calnonia.socialconnect.view.CusBestImSetForFaceChatView;
import com.calnonia.socialconnect.view.CusFollowStateButton;
import com.calnonia.socialconnect.view.CusMapViewForActiveList;
import com.calnonia.socialconnect.view.CusRecordSetView;
import com.calnonia.socialconnect.view.CusValraLiaShareCardView;
import com.calnonia.socialconnect.view.FaceChatListCommentBoardView;
import com.calnonia.socialconnect.view.video.MyVideoPlayer;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.StringUtil;
import com.calnonia.util.TimeFormatter;

import account.AccountManager;
import app.constants.AppUrls;
import logging.Logger;
import app.chat.media.ImagePreview;
import app.unreadbadge.VirtualHomeEnter;
import app.im.send.IMSendManager;
import app.voice.VoiceRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Items are ActiveAboutHome entries whose getItemType selects the layout. displayMode 1 switches
 * several binders to a compact style: dividers, person names, the reply button and preview
 * comments are hidden, and home info and message stats are fetched automatically.
 */
public class CommonActiveForPersonAdapter extends BaseMultiItemQuickAdapter<ActiveAboutHome, BaseViewHolder> {
    /**
     * Line limit for collapsed text, passed to CusExpandTextView.renderCollapsed in
     * bindMessageText; the constructor fixes it at 6.
     */
    private final int maxLines;
    Context context;
    private SparseArray positionMap;

    /**
     * Per-message stats cache keyed by imId, filled by fetchImStats and updateIm. Unlike the
     * static home and post caches below, it belongs to this adapter instance and is dropped with
     * it.
     */
    private ArrayList imCache;
    private ArrayList pendingList;
    /**
     * 0 by default. 1 selects the compact style and turns on auto-fetching of home info and
     * message stats. The field has package visibility, so classes in the same package can set it
     * directly.
     */
    int displayMode;

    /**
     * Together with playingImId, marks which voice message the shared player is playing.
     * bindVoiceChat compares both on every rebind to decide whether to animate the icon and attach
     * the seek bar.
     */
    private boolean isVoicePlaying;
    /**
     * -1 while nothing is playing. playVoice sets it and the completion listener resets it.
     */
    private long playingImId;
    /**
     * One player serves the whole adapter, so starting another message first stops the current one
     * in playVoice.
     */
    protected VoiceRecorder voicePlayer;
    /**
     * Seek bar of the row last bound while its message was playing; bindVoiceChat replaces it and
     * stamps it with the message id.
     */
    protected CusVoiceSeekBarView currentVoiceSeekBar;

    /**
     * Set by the seek bar's pause and play callbacks. A rebind of the playing row then leaves the
     * animation stopped while playback is paused.
     */
    private boolean isVoicePaused;

    /**
     * Expand or collapse state per entry, keyed by the entry id cast to int. A recycled row
     * restores the state the user last left it in.
     */
    private SparseArray expandedStates;

    /**
     * Supplied through setCommentBoard. While it is null, showComments does nothing, so comment
     * and reply taps have no effect.
     */
    private FaceChatListCommentBoardView commentBoard;

    /**
     * Passed on unchanged to ImagePreview.show when an image or GIF is tapped.
     */
    private int sourceType;

    /**
     * The list passed in becomes the adapter data. Several types share one layout: 197 and 198,
     * 200 and 203, 204 and 205, 405 and 406, and 900 to 902. convert and the binders tell these
     * apart by the type itself.
     */
    public CommonActiveForPersonAdapter(Context context, List faceChatDataList) {
        super(faceChatDataList);
        this.imCache = new ArrayList();
        this.pendingList = new ArrayList();
        this.displayMode = 0;
        this.isVoicePaused = false;
        this.expandedStates = new SparseArray();
        this.maxLines = 6;
        this.positionMap = new SparseArray();
        this.context = context;
        // The delegate reads the type straight from each entry. The library hands items over as
        // Object, so the cast assumes the data list holds only ActiveAboutHome.
        setMultiTypeDelegate(new MultiTypeDelegate() {
            protected int getHomeItemType(ActiveAboutHome faceChatData) {
                return faceChatData.getItemType();
            }

            @Override
            protected int getItemType(Object faceChatData) {
                return this.getHomeItemType((ActiveAboutHome) faceChatData);
            }
        });
        addItemType(195, R.layout.item_group_active_list_im_chat_url_card_type_for_publish_active);
        addItemType(196, R.layout.item_group_active_list_im_chat_video_type_for_publish_active);
        addItemType(197, R.layout.item_group_active_list_im_chat_image_type_for_publish_active);
        addItemType(198, R.layout.item_group_active_list_im_chat_image_type_for_publish_active);
        addItemType(199, R.layout.item_group_active_list_im_face_chat_type);
        addItemType(200, R.layout.item_group_active_list_im_chat_text_type);
        addItemType(203, R.layout.item_group_active_list_im_chat_text_type);
        addItemType(201, R.layout.item_group_active_list_im_chat_image_type);
        addItemType(202, R.layout.item_group_active_list_im_chat_gif_type);
        addItemType(205, R.layout.item_group_active_list_im_chat_video_type);
        addItemType(204, R.layout.item_group_active_list_im_chat_video_type);
        addItemType(207, R.layout.item_group_active_list_im_chat_watch_room_share_type);
        addItemType(208, R.layout.item_group_active_list_im_chat_location_type);
        addItemType(215, R.layout.item_group_active_list_im_chat_record_set_type);
        addItemType(222, R.layout.item_group_active_list_im_chat_video_set_feed_type);
        addItemType(223, R.layout.item_group_active_list_im_chat_url_card_type);
        addItemType(406, R.layout.item_group_active_list_watch_room_style);
        addItemType(405, R.layout.item_group_active_list_watch_room_style);
        addItemType(409, R.layout.item_group_active_list_new_login_watch_room_recommend_style);
        addItemType(408, R.layout.item_group_active_list_new_user_welcome_type);
        addItemType(407, R.layout.item_group_active_list_person_recommend_type);
        addItemType(900, R.layout.item_group_active_list_all_type);
        addItemType(901, R.layout.item_group_active_list_all_type);
        addItemType(902, R.layout.item_group_active_list_all_type);
        // 999 is also the layout onCreateViewHolder falls back to; convert returns early for it
        // without binding anything.
        addItemType(999, R.layout.item_group_active_list_unknown);
        // The player is created once, with the constructor's context. Its listener only handles
        // completion, clearing the playing state.
        this.voicePlayer = new VoiceRecorder(context);
        this.voicePlayer.setListener(new VoiceRecorder.RecordListenerAdapter() {
            @Override
            public void onPlayComplete() {
                CommonActiveForPersonAdapter.this.isVoicePlaying = false;
                CommonActiveForPersonAdapter.this.playingImId = -1L;
                // The row that was playing is not tracked by position, so a full refresh is used.
                // On rebind it sees isVoicePlaying false and resets its animation.
                CommonActiveForPersonAdapter.this.notifyDataSetChanged();
            }
        });
    }

    final void bindFaceChatCard(final BaseViewHolder holder, final ActiveAboutHome home, boolean autoFetch) {
    }

    /**
     * Carries results from the voice download thread back to the thread that created the adapter,
     * since a no-argument Handler binds to that thread's looper. msg.obj is an Integer return
     * code.
     */
    protected Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                // 1011 is posted by downloadVoice on failure. The toast text is chosen by the sign
                // of the code: a positive code takes the first branch, zero or negative the
                // second.
                case 1011:
                    if ((Integer)msg.obj > 0) {
                        Toast.makeText(CommonActiveForPersonAdapter.this.context, "下载成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CommonActiveForPersonAdapter.this.context, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 10001 first dismisses the activity's tip dialog, so context must be an
                // AbsBaseActivity. On a positive code it broadcasts a media scan for savePath and
                // shows that path in a long toast.
                case 10001:
                    ((AbsBaseActivity)CommonActiveForPersonAdapter.this.context).dismissTipDialogSafely();
                    if ((Integer)msg.obj > 0) {
                        // The scan-file broadcast asks the media scanner to index this single
                        // file, so it shows up in media apps.
                        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        mediaScanIntent.setData(Uri.fromFile(new File(CommonActiveForPersonAdapter.this.savePath)));
                        CommonActiveForPersonAdapter.this.context.sendBroadcast(mediaScanIntent);
                        Toast.makeText(CommonActiveForPersonAdapter.this.context, "视频保存于" + CommonActiveForPersonAdapter.this.savePath, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(CommonActiveForPersonAdapter.this.context, "保存失败", Toast.LENGTH_SHORT).show();
                    }
            }

        }
    };
    private String savePath;
    /**
     * Post whose first media item forwardVideo sends. forwardVideo does nothing while it is null
     * or has an empty media list.
     */
    private VirtualHomePostInfo forwardPostInfo;
    // Details fetched from the server, shared by all adapter instances
    private static ArrayList cachedPostInfos = new ArrayList();
    /**
     * Homes follow the same scheme as posts: one entry per id, replaced in place by
     * updateHomeInfoCache.
     */
    private static ArrayList cachedHomeInfos = new ArrayList();

    /**
     * Fills the home header from the entry's own home info, or else from its post's home info. In
     * compact mode with autoFetch, fetchHomeInfo is asked first; on a cache hit the nested call
     * rebinds synchronously with autoFetch false, and this call returns.
     */
    private void bindHomeInfo(final BaseViewHolder holder, final ActiveAboutHome home, boolean autoFetch) {
        VirtualHomeInfo homeInfo = home.getHomeInfo();
        if (homeInfo == null && home.getPostInfo() != null) {
            homeInfo = home.getPostInfo().getHomeInfo();
        }

        // With no home known, name falls back to a fixed label and id to 0. fetchHomeInfo is then
        // asked for id 0.
        final String name = homeInfo == null ? "客厅" : homeInfo.getName() + "的客厅";
        final long id = homeInfo == null ? 0L : homeInfo.getId();
        boolean fetched;
        if (this.displayMode == 1 && autoFetch) {
            // replyPending stays false while fetchHomeInfo runs, so a cached reply delivered
            // synchronously skips the position check. It becomes true right after the call, so a
            // later server reply rebinds only when isBoundTo confirms the holder still shows this
            // entry.
            final boolean[] replyPending = new boolean[1];
            fetched = fetchHomeInfo(id, false, new CommonActiveForPersonAdapter.HomeInfoCallback() {
                @Override
                public void onHomeInfoLoaded(VirtualHomeInfo loadedInfo) {
                    // The loaded info is stored on the entry even when the row has since moved on,
                    // so the next bind of this entry finds it directly.
                    home.setHomeInfo(loadedInfo);
                    if (replyPending[0] && !CommonActiveForPersonAdapter.this.isBoundTo(holder, home)) {
                        return;
                    }
                    // Rebinding with autoFetch false keeps the callback from starting another
                    // fetch, which would otherwise loop.
                    CommonActiveForPersonAdapter.this.bindHomeInfo(holder, home, false);
                }
            });
            replyPending[0] = true;
            // On a cache hit the nested bind has already filled the views. Going on would bind a
            // second time from the local homeInfo read before setHomeInfo.
            if (fetched) {
                return;
            }
        }

        View homeInfoFrame = holder.getView(R.id.home_info_frame);
        ImageView homeLogo = (ImageView)holder.getView(R.id.home_logo);
        TextView homeGuestNum = (TextView)holder.getView(R.id.home_guest_num);
        TextView homeFanNum = (TextView)holder.getView(R.id.home_fan_num);
        TextView homeName = (TextView)holder.getView(R.id.home_name);
        CusPersonLogoView creatorLogo = (CusPersonLogoView)holder.getView(R.id.creator_logo);
        TextView creatorName = (TextView)holder.getView(R.id.home_creator_name);
        CusFollowStateButton followBtn = (CusFollowStateButton)holder.getView(R.id.home_follow_btn);
        final CusPersonLogoView senderLogo = (CusPersonLogoView)holder.getView(R.id.logo);
        // The creator block runs only when both the home and its creator exist. A creator with
        // account id 0 hides the creator logo.
        if (homeInfo != null && homeInfo.getCreator() != null) {
            CloudContact creator = homeInfo.getCreator();
            if (creator != null && creator.getAccountId() != 0L) {
                creatorLogo.setBorderWidth(DensityUtil.dpToPx(this.context, 2.0F));
                creatorLogo.setVisibility(View.VISIBLE);
                creatorLogo.showContact(creator);
                creatorLogo.setCoverRole(2);
            } else {
                creatorLogo.setVisibility(View.GONE);
            }

            // The sender and its title must be non-null here. Titles "1" and "2" set a 2dp border;
            // other titles leave the border as it is.
            if (home.getSender().getTitle().equals("1")) {
                senderLogo.setBorderWidth(DensityUtil.dpToPx(this.context, 2.0F));
            } else if (home.getSender().getTitle().equals("2")) {
                senderLogo.setBorderWidth(DensityUtil.dpToPx(this.context, 2.0F));
            }

            creatorName.setText(creator.getNameConcernBackupConcernQuanNick(homeInfo.getId()));
            followBtn.setUnClickableColorResId(R.drawable.cus_round_white_1000dp);
            // updateState receives the joined flag, a fixed false, and the followed flag, each
            // derived from comparing the home's flag with 1.
            followBtn.updateState(homeInfo.getJoinFlag() == 1, false, homeInfo.getFollowFlag() == 1);
            // A follow click listener is attached only when the user has neither joined nor
            // followed this home.
            if (homeInfo.getJoinFlag() == 0 && homeInfo.getFollowFlag() == 0) {
                followBtn.setVisibility(View.GONE);
                final long finalId = id;
                followBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactHelper.followHome(finalId, new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object tag, String ecode) {
                                Logger.showToast(ecode);
                            }

                            @Override
                            public void onSuccess(Object tag, JSONObject json) {
                                // On success, every loaded entry whose home has this id is marked
                                // followed and given the server's new follower count. Several
                                // entries for the same home therefore stay consistent.
                                for(int i = 0; i < CommonActiveForPersonAdapter.this.getData().size(); ++i) {
                                    ActiveAboutHome temp = CommonActiveForPersonAdapter.this.getData().get(i);
                                    if (temp.getHomeInfo() != null && temp.getHomeInfo().getId() == finalId) {
                                        temp.getHomeInfo().setFollowFlag(1);
                                        int newFollowerNum = JsonReflector.extractValue(json, "newFollowerNum", Integer.class);
                                        temp.getHomeInfo().setNewFollowerNum(newFollowerNum);
                                    }
                                }

                                CommonActiveForPersonAdapter.this.notifyDataSetChanged();
                                // Posts an Intent on the default EventBus; subscribers registered
                                // for Intent events receive it and can read its action.
                                EventBus.getDefault().post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
                            }
                        });
                    }
                });
            } else {
                followBtn.setVisibility(View.GONE);
            }
        }

        // Hiding the frame for entries without a home keeps a recycled row from showing another
        // home's values.
        if (homeInfo == null) {
            homeInfoFrame.setVisibility(View.GONE);
        } else {
            homeInfoFrame.setVisibility(View.VISIBLE);
            homeName.setText(name);
            String logo = homeInfo.getOnlyLogo();
            if (TextUtils.isEmpty(logo)) {
                // An empty logo shows a grey colour resource, so a recycled row does not keep the
                // previous home's image.
                homeLogo.setImageResource(R.color.public_bg_color_999999);
            } else {
                ImageLoader.getInstance().display(this.context, homeLogo, ImageUrlUtil.getImageUrl(logo));
            }

            homeGuestNum.setText("厅宾：" + StringUtil.formatWan(homeInfo.getGuestNum()));
            homeFanNum.setText("粉丝：" + StringUtil.formatWan(homeInfo.getNewFollowerNum()));
            TextView suffix = (TextView)holder.getView(R.id.name_suffix);
            // The name and suffix wrap their text inside a MATCH_PARENT frame, and "的客厅" is
            // appended as a separate view.
            suffix.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            suffix.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            homeName.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // This overwrites the combined name set above with the bare home name; the suffix view
            // supplies the fixed label that follows it.
            homeName.setText(homeInfo.getName());
            homeName.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            suffix.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            suffix.setText("的客厅");
            View nameFrame = holder.getView(R.id.name_frame);
            // After its children switch to WRAP_CONTENT, the frame is set to MATCH_PARENT and a
            // layout pass is requested so the new widths apply.
            nameFrame.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            nameFrame.requestLayout();
        }

    }

    /**
     * Binds message-based types 195 to 300. It first wires the home link and the root click, then
     * fills the body for the specific type. The content view is optional in these layouts and
     * stays hidden unless a text type shows it.
     */
    private void bindChatCard(final BaseViewHolder holder, final ActiveAboutHome home) {
        final TextView content = (TextView)holder.getView(R.id.content);
        final TextView more = (TextView)holder.getView(R.id.tv_content_more);
        if (content != null) {
            content.setVisibility(View.GONE);
        }

        VirtualHomeInfo homeInfo = home.getHomeInfo();
        if (homeInfo == null && home.getPostInfo() != null) {
            homeInfo = home.getPostInfo().getHomeInfo();
        }

        String name = homeInfo == null ? "客厅" : homeInfo.getName() + "的客厅";
        final long homeId = homeInfo == null ? 0L : homeInfo.getId();
        View frame2 = holder.getView(R.id.frame_2);
        // frame_2 is visible only when a non-zero home id is known.
        frame2.setVisibility(homeId == 0L ? View.GONE : View.VISIBLE);

        TextView homeName = (TextView)holder.getView(R.id.home_name);
        homeName.setText(name);
        homeName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires context to be an AbsBaseActivity. A home id of 0 still reaches
                // enterRoomById if the name is tapped.
                VirtualHomeEnter.enterRoomById((AbsBaseActivity)CommonActiveForPersonAdapter.this.context, homeId, null);
            }
        });
        View root = holder.getView(R.id.root);
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message id and date are passed so the room can open at this message; both
                // are 0 when the entry has no message.
                long fromImId;
                long time;
                if (home.getIm() != null) {
                    fromImId = home.getIm().getImId();
                    time = home.getIm().getDate();
                } else {
                    fromImId = 0L;
                    time = 0L;
                }

                // Without a home id the tap does nothing.
                if (homeId == 0L) {
                    return;
                }

                // In compact mode, tapping the card opens no room.
                if (CommonActiveForPersonAdapter.this.displayMode != 1) {
                    VirtualHomeEnter.enterRoomFromSource((AbsBaseActivity)CommonActiveForPersonAdapter.this.context, homeId, fromImId, null, time);
                }
            }
        });
        // Type 199 and types 195 to 198 are handed to their own binders with autoFetch true before
        // the shared body code below.
        if (home.getItemType() == 199) {
            this.bindFaceChatCard(holder, home, true);
        }
        if (home.getItemType() >= 195 && home.getItemType() <= 198) {
            this.bindPublishCard(holder, home, true);
        }

        // Hidden here and shown again only by bindVoiceChat for type 203, so recycled rows of
        // other types do not keep a voice bar.
        View voiceRootFrame = holder.getView(R.id.voice_root_frame);
        if (voiceRootFrame != null) {
            voiceRootFrame.setVisibility(View.GONE);
        }

        // Without a message, only an error text is shown. The per-type bodies below all read the
        // message, so they are skipped.
        if (home.getIm() == null) {
            if (content != null) {
                content.setVisibility(View.VISIBLE);
                content.setText("数据异常");
            }
            return;
        } else {
            // Type 200 shows the message text, but only if the layout has a content view.
            if (home.getItemType() == 200 && content != null) {
                content.setVisibility(View.VISIBLE);
                content.setText(home.getIm().getMsg());
                // bindMessageText sets the text again and, for a CusExpandTextView, replaces it
                // with the linkified collapsible version.
                this.bindMessageText(content, more, home);
            }

            // Type 203 shares the text layout but renders a voice bar instead of text.
            if (home.getItemType() == 203) {
                this.bindVoiceChat(holder, home.getIm());
            }

            ImageView imageView;
            View video;
            // Type 201 is an image message. The upload-complete overlay is detached before reuse,
            // and setActiveType passes true and the current displayMode to the message before
            // ImageMessageHelper loads the picture.
            if (home.getItemType() == 201) {
                IMPictureParentLayout imPictureParentLayout = (IMPictureParentLayout)holder.getView(R.id.chat_pic);
                imPictureParentLayout.detachUploadCompleteView();
                imageView = imPictureParentLayout.getImPictureView();
                home.getIm().setActiveType(true, this.displayMode);
                ImageMessageHelper.loadImageMessage(this.context, imageView, home.getIm(), imPictureParentLayout);
                imPictureParentLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same ImageView is handed to the preview along with sourceType and
                        // the screen info.
                        ImagePreview.show((Activity)CommonActiveForPersonAdapter.this.context, home.getIm(), imageView, CommonActiveForPersonAdapter.this.sourceType, KeyboardUtil2.getScreenInfo(CommonActiveForPersonAdapter.this.context));
                    }
                });
            }

            // Type 202 is a GIF. Any exception in this block is caught and printed, so a malformed
            // message leaves the row partly bound instead of crashing the list.
            if (home.getItemType() == 202) {
                try {
                    final MyGifMovieView pic = (MyGifMovieView)holder.getView(R.id.gif_frame);

                    try {
                        // The size is read from the message's ext JSON at clientJson.imageSize. A
                        // missing or malformed value only skips setGifSize; the image still loads.
                        JSONObject clinetJson = home.getIm().getExtJsonNode("clientJson", "imageSize", JSONObject.class);
                        pic.setGifSize(JsonReflector.extractValue(clinetJson, "width", Integer.class), JsonReflector.extractValue(clinetJson, "height", Integer.class));
                    } catch (Exception ignored) {
                    }

                    String path = ImageUrlUtil.getFileUrl(home.getIm().getFilePath());
                    String temFilePath = home.getIm().getTempFilePath();
                    File localPath = !TextUtils.isEmpty(temFilePath) ? new File(temFilePath) : null;
                    // A temp file path is used only if it is local and the file exists on disk.
                    // Otherwise the remote file path is turned into an image URL.
                    if (ImageUrlUtil.isLocalFile(temFilePath) && localPath != null && localPath.exists()) {
                        ImageLoader.getInstance().display(this.mContext, pic, temFilePath);
                    } else {
                        ImageLoader.getInstance().display(this.mContext, pic, ImageUrlUtil.getImageUrl(path));
                    }

                    pic.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImagePreview.show((Activity)CommonActiveForPersonAdapter.this.context, home.getIm(), pic, CommonActiveForPersonAdapter.this.sourceType, KeyboardUtil2.getScreenInfo(CommonActiveForPersonAdapter.this.context));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Types 204 and 205 share the video layout and binding.
            if (home.getItemType() == 204 || home.getItemType() == 205) {
                final MyVideoPlayer watchVideoPlayer = (MyVideoPlayer)holder.getView(R.id.my_watch_video);
                video = holder.getView(R.id.video_frame);
                home.getIm().setActiveType(true, this.displayMode);
                // getThumbSize returns {width, height}. If either value is 0, the frame keeps its
                // width and gets a fixed height of 180dp instead.
                int[] location = ImageMessageHelper.getThumbSize(this.mContext, home.getIm());
                Logger.debug("asd", "asd   " + location[0] + "   " + location[1]);
                if (location[0] != 0 && location[1] != 0) {
                    video.getLayoutParams().width = location[0];
                    video.getLayoutParams().height = location[1];
                    video.requestLayout();
                } else {
                    video.getLayoutParams().height = DensityUtil.dpToPx(this.context, 180.0F);
                    video.requestLayout();
                }

                final TextView fileTime = (TextView)holder.getView(R.id.file_time);
                fileTime.setVisibility(View.VISIBLE);
                long durationMs = home.getIm().getFileTime();
                // The file time is read as milliseconds here, and 0 or less hides the label.
                // Example: 125000 gives 125 seconds, so minute 2 and second 5 are each passed to
                // padTwoDigits and joined with a colon.
                if (durationMs <= 0L) {
                    fileTime.setVisibility(View.GONE);
                } else {
                    int durationSec = (int)(durationMs / 1000L);
                    int minute = durationSec / 60;
                    int second = durationSec % 60;
                    fileTime.setText(DateUtil.padTwoDigits(minute) + ":" + DateUtil.padTwoDigits(second));
                }

                ImageView myVideoImageView = watchVideoPlayer.thumbImageView;
                myVideoImageView.setScaleType(ScaleType.CENTER_CROP);
                ImageLoader.getInstance().display(this.mContext, myVideoImageView, ImageUrlUtil.getImageUrl(home.getIm().getFileImagePath()));
                // The countdown starts from the duration in whole seconds and writes into the same
                // label.
                watchVideoPlayer.initCountDown(0, durationMs / 1000L, fileTime);
                watchVideoPlayer.setPlayVideoListenter(new MyVideoPlayer.PlayVideoListener() {
                    @Override
                    public void onHelpClick() {
                        // The help action passes the remote file URL on the current domain, the
                        // thumbnail URL, and the player's current position to the media player
                        // screen.
                        ActivityLauncher.openMediaPlayerAtPosition(CommonActiveForPersonAdapter.this.context, ImageUrlUtil.getFileUrlWithDomain(home.getIm().getFilePath(), AppUrls.currentDomain), ImageUrlUtil.getFileUrl(home.getIm().getFileImagePath()), "", false, watchVideoPlayer.getCurrentPositionWhenPlaying());
                    }
                });
            }

            // Type 207 stores a home id as the message text. Text that is not a number leaves 0,
            // which is then used both for loading and for the click.
            if (home.getItemType() == 207) {
                final CusValraLiaShareCardView shareView = (CusValraLiaShareCardView)holder.getView(R.id.watch_room_share);
                shareView.applyThemeBackground();
                long homeIdForShare = 0L;

                try {
                    homeIdForShare = Long.parseLong(home.getIm().getMsg());
                } catch (Exception ignored) {
                }

                shareView.loadHomeInfo(homeIdForShare, 0L);
                final long finalHomeIdForShare = homeIdForShare;
                shareView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VirtualHomeEnter.enterRoomById((AbsBaseActivity)CommonActiveForPersonAdapter.this.context, finalHomeIdForShare, null);
                    }
                });
            }

            // Type 208 stores a JSON object with lng, lat and location keys as the message text.
            if (home.getItemType() == 208) {
                CusMapViewForActiveList mapView = (CusMapViewForActiveList)holder.getView(R.id.map);
                final String msg = home.getIm().getMsg();
                Double lng = JsonReflector.parseField(msg, "lng", Double.class);
                Double lat = JsonReflector.parseField(msg, "lat", Double.class);
                String address = JsonReflector.parseField(msg, "location", String.class);
                mapView.showLocation(lng, lat, address);
                mapView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The click parses msg again. optDouble yields NaN for a missing
                            // coordinate instead of throwing; a body that is not JSON at all is
                            // caught and printed.
                            JSONObject jsonObject = new JSONObject(msg);
                            double lat = jsonObject.optDouble("lat");
                            double lng = jsonObject.optDouble("lng");
                            String address = jsonObject.optString("location");
                            SocialActivityLauncher.checkLocationSupport(CommonActiveForPersonAdapter.this.context, address, lat, lng);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            // Type 215: on tap, the ext JSON is parked in MessageSummaryHelper and then the list
            // screen is started. An empty ext JSON makes the tap do nothing.
            if (home.getItemType() == 215) {
                CusRecordSetView recordSetView = (CusRecordSetView)holder.getView(R.id.record_set_card);
                recordSetView.setWhiteTheme();
                recordSetView.setData(home.getIm());
                recordSetView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String extJson = home.getIm().getExtJson();
                        if (TextUtils.isEmpty(extJson)) {
                            return;
                        }

                        try {
                            // setPendingJson runs before the activity starts, so the new screen
                            // can read the JSON. Malformed JSON throws first, and then no activity
                            // starts.
                            MessageSummaryHelper.setPendingJson(new JSONObject(extJson));
                            Intent intent = new Intent(CommonActiveForPersonAdapter.this.context, RecordSetListAct.class);
                            intent.putExtra("from", 0);
                            ActivityLauncher.startActivityFromContext(CommonActiveForPersonAdapter.this.context, intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            // Type 222 parses its post from the videoSetFeed object inside the message's ext JSON.
            // Without that object, neither the view nor the click is bound.
            if (home.getItemType() == 222) {
                final CusBestImSetForFaceChatView videoSetFeedView = (CusBestImSetForFaceChatView)holder.getView(R.id.video_feed_set);
                videoSetFeedView.applyTheme();
                JSONObject videoSetFeedJson = JsonReflector.parseField(home.getIm().getExtJson(), "videoSetFeed", JSONObject.class);
                if (videoSetFeedJson != null) {
                    final VirtualHomePostInfo postInfo = new VirtualHomePostInfo(videoSetFeedJson);
                    // Same reply guard as in bindHomeInfo. A cache hit binds synchronously inside
                    // fetchPostInfo; on a miss the locally parsed post is bound now, and a server
                    // reply later replaces it if the row still shows this entry.
                    final boolean[] replyPending = new boolean[1];
                    boolean fetched = fetchPostInfo(postInfo.getId(), false, new PostInfoCallback() {
                        @Override
                        public void onPostInfoLoaded(VirtualHomePostInfo loadedInfo) {
                            if (replyPending[0] && !CommonActiveForPersonAdapter.this.isBoundTo(holder, home)) {
                                return;
                            }
                            videoSetFeedView.bind(loadedInfo, null);
                        }
                    });
                    replyPending[0] = true;
                    if (!fetched) {
                        videoSetFeedView.bind(postInfo, null);
                    }

                    videoSetFeedView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The post is handed over through a static setter before the activity
                            // starts, together with its home id, its privacy and waitForNetData
                            // set to true.
                            BestImDetailsForFaceChatAct.setCurrentPost(postInfo);
                            Intent intent = new Intent(CommonActiveForPersonAdapter.this.context, BestImDetailsForFaceChatAct.class);
                            intent.putExtra("homeId", postInfo.getHomeId());
                            intent.putExtra("homePrivacy", postInfo.getHomePrivacy());
                            intent.putExtra("waitForNetData", true);
                            ActivityLauncher.startActivityFromContext(CommonActiveForPersonAdapter.this.context, intent);
                        }
                    });
                }
            }

            // Type 223 reads its link from the post's ext JSON, not from the message.
            if (home.getItemType() == 223) {
                this.bindUrlCard(holder, home);
            }

        }
    }

    /**
     * Plain TextViews get the raw text. A CusExpandTextView gets a linkified span, rendered
     * collapsed to maxLines with the saved state. Its width is the screen width minus 110dp in
     * compact mode or 86dp otherwise; on a 1080 px screen at density 3, normal mode gives 1080 -
     * 258 = 822 px.
     */
    private void bindMessageText(TextView content, TextView more, final ActiveAboutHome home) {
        content.setVisibility(View.VISIBLE);
        String text = home.getIm().getMsg();
        if (!(content instanceof CusExpandTextView)) {
            content.setText(text);
        } else if (!TextUtils.isEmpty(text)) {
            // The sender's account id is passed along with the text to the linkifier.
            SpannableString span = RichTextUtils.linkifyUrlsWithId(new SpannableString(text), this.mContext, true, home.getIm().getFromAccount());
            // A missing state defaults to 0. The key is the entry id truncated to int, so ids that
            // differ only above the low 32 bits share one state.
            int initState = (Integer)this.expandedStates.get((int) home.getId(), 0);
            final int expandStateChangeDpDiff = DensityUtil.dpToPx(this.mContext, 86.0F);
            int maxWidth = this.displayMode == 1 ? DensityUtil.dpToPx(this.mContext, 110.0F) : expandStateChangeDpDiff;
            int textWidth = KeyboardUtil2.getScreenWidth(this.mContext) - maxWidth;
            CusExpandTextView expandTextView = (CusExpandTextView)content;
            expandTextView.setListener(new CusExpandTextView.OnExpandStateListener() {
                @Override
                public void onStateChanged(int state) {
                    // Each state change is recorded, so the next bind of this id starts where the
                    // user left it.
                    CommonActiveForPersonAdapter.this.expandedStates.put((int) home.getId(), state);
                }

                @Override
                public boolean canExpand(int textHeight) {
                    // Expansion is allowed whatever the text height.
                    return true;
                }
            });
            expandTextView.renderCollapsed(span, textWidth, this.maxLines, initState);
        } else {
            content.setText(text);
        }

    }

    /**
     * Shows the home's members in a three-column vertical grid. homeInfo must be non-null here. A
     * new adapter and layout manager are created on every bind.
     */
    private void bindMemberList(final BaseViewHolder holder, final ActiveAboutHome home) {
        TextView time = (TextView)holder.getView(R.id.time);
        time.setText(DateUtil.formatRecentTime(home.getCreateTime()));
        RecyclerView recyclerView = (RecyclerView)holder.getView(R.id.person_recycler_view);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this.context, 3);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        VirtualHomeInfo homeInfo = home.getHomeInfo();
        CommonActiveForPersonAdapter.PersonRecommendAdapter personListAdapter = new CommonActiveForPersonAdapter.PersonRecommendAdapter(homeInfo.getMemberList());
        recyclerView.setAdapter(personListAdapter);
        recyclerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is set on the RecyclerView itself and enters the entry's home with 0L,
                // -1, null and 0L for the remaining arguments.
                VirtualHomeEnter.enterRoom((AbsBaseActivity)CommonActiveForPersonAdapter.this.context, home.getHomeId(), 0L, -1, null, 0L);
            }
        });
    }

    /**
     * Fills up to two person slots from the recommend list. Both slots start hidden, so a recycled
     * row with fewer people does not keep old ones. Each slot shows logo, name, fan count, a
     * follow button and the first label with up to three sub-labels.
     */
    private void bindRecommendPersons(BaseViewHolder holder, ActiveAboutHome home) {
        CusPersonLogoView logo1 = (CusPersonLogoView)holder.getView(R.id.person_logo_1);
        CusPersonLogoView logo2 = (CusPersonLogoView)holder.getView(R.id.person_logo_2);
        TextView name1 = (TextView)holder.getView(R.id.person_name_1);
        TextView name2 = (TextView)holder.getView(R.id.person_name_2);
        TextView fans1 = (TextView)holder.getView(R.id.person_fans_1);
        TextView fans2 = (TextView)holder.getView(R.id.person_fans_2);
        CusFollowStateButton followBtn1 = (CusFollowStateButton)holder.getView(R.id.person_follow_btn_1);
        CusFollowStateButton followBtn2 = (CusFollowStateButton)holder.getView(R.id.person_follow_btn_2);
        ImageView labelBg1 = (ImageView)holder.getView(R.id.label_bg_1);
        ImageView labelBg2 = (ImageView)holder.getView(R.id.label_bg_2);
        View labelFrame11 = holder.getView(R.id.label_1_frame_1);
        View labelFrame12 = holder.getView(R.id.label_1_frame_2);
        View labelFrame21 = holder.getView(R.id.label_2_frame_1);
        View labelFrame22 = holder.getView(R.id.label_2_frame_2);
        View labelFrame31 = holder.getView(R.id.label_3_frame_1);
        View labelFrame32 = holder.getView(R.id.label_3_frame_2);
        TextView label11 = (TextView)holder.getView(R.id.label_1_1);
        TextView label12 = (TextView)holder.getView(R.id.label_1_2);
        TextView label21 = (TextView)holder.getView(R.id.label_2_1);
        TextView label22 = (TextView)holder.getView(R.id.label_2_2);
        TextView label31 = (TextView)holder.getView(R.id.label_3_1);
        TextView label32 = (TextView)holder.getView(R.id.label_3_2);
        TextView time = (TextView)holder.getView(R.id.time);
        View personFrame1 = holder.getView(R.id.person_frame_1);
        View personFrame2 = holder.getView(R.id.person_frame_2);
        View labelRootFrame1 = holder.getView(R.id.label_root_frame_1);
        View labelRootFrame2 = holder.getView(R.id.label_root_frame_2);
        personFrame1.setVisibility(View.GONE);
        personFrame2.setVisibility(View.GONE);
        time.setText(DateUtil.formatRecentTime(home.getCreateTime()));
        // The list must be non-null. Entries after the second are never shown.
        final ArrayList<CloudContact> personList = home.getRecommendPersonList();
        boolean hasFollow;
        if (personList.size() > 0) {
            final CloudContact person1 = personList.get(0);
            personFrame1.setVisibility(View.VISIBLE);
            personFrame1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialActivityLauncher.openUserHomeById(CommonActiveForPersonAdapter.this.context, person1.getAccountId());
                }
            });
            logo1.setBorderWidth(DensityUtil.dpToPx(this.context, 2.0F));
            logo1.showContact(person1);
            name1.setText(person1.getName());
            fans1.setText(StringUtil.formatWan(person1.getFansCount()) + "粉");
            // Relation flags 2 and 4 count as followed. The button is then hidden and its listener
            // cleared, so a recycled button cannot send the request again.
            hasFollow = person1.getRelationFlag() == 2 || person1.getRelationFlag() == 4;
            followBtn1.setFollow(hasFollow);
            if (hasFollow) {
                followBtn1.setVisibility(View.GONE);
                followBtn1.setOnClickListener((OnClickListener)null);
            } else {
                followBtn1.setVisibility(View.VISIBLE);
                followBtn1.setOnClickListener(new SendRelationRequestListener(this, person1));
            }

            List<PersonLabel> labelList = person1.getLabelList();
            if (labelList.isEmpty()) {
                // With no labels, only the label root frame is hidden.
                labelRootFrame1.setVisibility(View.GONE);
            } else {
                PersonLabel label = labelList.get(0);
                labelRootFrame1.setVisibility(View.VISIBLE);
                // The label type is a 1-based index into the account's quan type list: type 1
                // reads element 0. A non-numeric type throws NumberFormatException, and a type
                // outside the list throws IndexOutOfBoundsException.
                int type = Integer.parseInt(label.getType());
                ArrayList<QuanType> quanTypeList = AccountManager.getInstance().getQuanTypeList();
                QuanType quanType = quanTypeList.get(type - 1);
                ImageLoader.getInstance().display(this.context, labelBg1, quanType.getLogoActive());
                // The three sub-label frames are hidden first and then shown one per sub-label, up
                // to three; for example, two sub-labels show frames 1 and 2 and leave frame 3
                // hidden.
                labelFrame11.setVisibility(View.GONE);
                labelFrame21.setVisibility(View.GONE);
                labelFrame31.setVisibility(View.GONE);
                ArrayList<String> sonLabelList = label.getSonLabelList();
                if (!sonLabelList.isEmpty()) {
                    if (sonLabelList.size() > 0) {
                        labelFrame11.setVisibility(View.VISIBLE);
                        label11.setText((CharSequence)sonLabelList.get(0));
                    }

                    if (sonLabelList.size() > 1) {
                        labelFrame21.setVisibility(View.VISIBLE);
                        label21.setText((CharSequence)sonLabelList.get(1));
                    }

                    if (sonLabelList.size() > 2) {
                        labelFrame31.setVisibility(View.VISIBLE);
                        label31.setText((CharSequence)sonLabelList.get(2));
                    }
                }
            }
        }

        // The second slot mirrors the first with its own views and with
        // SendRelationRequestListener2 for the follow button.
        if (personList.size() > 1) {
            final CloudContact person2 = personList.get(1);
            personFrame2.setVisibility(View.VISIBLE);
            personFrame2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialActivityLauncher.openUserHomeById(CommonActiveForPersonAdapter.this.context, person2.getAccountId());
                }
            });
            logo2.setBorderWidth(DensityUtil.dpToPx(this.context, 2.0F));
            logo2.showContact(person2);
            name2.setText(person2.getName());
            fans2.setText(StringUtil.formatWan(person2.getFansCount()) + "粉");
            hasFollow = person2.getRelationFlag() == 2 || person2.getRelationFlag() == 4;
            followBtn2.setFollow(hasFollow);
            if (hasFollow) {
                followBtn2.setVisibility(View.GONE);
                followBtn2.setOnClickListener((OnClickListener)null);
            } else {
                followBtn2.setVisibility(View.VISIBLE);
                followBtn2.setOnClickListener(new SendRelationRequestListener2(this, person2));
            }

            List<PersonLabel> labelList = person2.getLabelList();
            if (labelList.isEmpty()) {
                labelRootFrame2.setVisibility(View.GONE);
            } else {
                PersonLabel label = labelList.get(0);
                labelRootFrame2.setVisibility(View.VISIBLE);
                int type = Integer.parseInt(label.getType());
                ArrayList<QuanType> quanTypeList = AccountManager.getInstance().getQuanTypeList();
                QuanType quanType = quanTypeList.get(type - 1);
                ImageLoader.getInstance().display(this.context, labelBg2, quanType.getLogoActive());
                labelFrame12.setVisibility(View.GONE);
                labelFrame22.setVisibility(View.GONE);
                labelFrame32.setVisibility(View.GONE);
                ArrayList<String> sonLabelList = label.getSonLabelList();
                if (!sonLabelList.isEmpty()) {
                    if (sonLabelList.size() > 0) {
                        labelFrame12.setVisibility(View.VISIBLE);
                        label12.setText((CharSequence)sonLabelList.get(0));
                    }

                    if (sonLabelList.size() > 1) {
                        labelFrame22.setVisibility(View.VISIBLE);
                        label22.setText((CharSequence)sonLabelList.get(1));
                    }

                    if (sonLabelList.size() > 2) {
                        labelFrame32.setVisibility(View.VISIBLE);
                        label32.setText((CharSequence)sonLabelList.get(2));
                    }
                }
            }
        }

    }

    /**
     * Reads a link object with img, title, url and content from the post's ext JSON. Without a
     * post, an ext JSON string or a link key, the card views are left untouched. Parsing errors
     * are swallowed.
     */
    private void bindUrlCard(BaseViewHolder holder, final ActiveAboutHome home) {
        String extJsonStr = home.getPostInfo() == null ? null : home.getPostInfo().getExtJsonStr();
        if (!TextUtils.isEmpty(extJsonStr)) {
            try {
                JSONObject extJson = new JSONObject(extJsonStr);
                if (extJson.has("link")) {
                    JSONObject link = extJson.optJSONObject("link");
                    final String img = link.optString("img");
                    // An empty title falls back to a fixed placeholder. The same title appears on
                    // the card and in the message built on tap.
                    final String title = TextUtils.isEmpty(link.optString("title")) ? "[网页]" : link.optString("title");
                    final String url = link.optString("url");
                    final String content = link.optString("content");
                    ImageView cardImg = (ImageView)holder.getView(R.id.url_card_img);
                    TextView cardTitle = (TextView)holder.getView(R.id.url_card_title);
                    View cardRoot = holder.getView(R.id.url_card_root_frame);
                    // Without an image URL, the bundled share-web icon is shown.
                    if (TextUtils.isEmpty(img)) {
                        ImageLoader.getInstance().displayResource(this.context, cardImg, R.drawable.icon_shareweb);
                    } else {
                        ImageLoader.getInstance().display(this.context, cardImg, img);
                    }

                    cardTitle.setText(title);
                    cardRoot.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Wrap the link in a local url-card message to open it
                            IM im = new IM();
                            // The message is built only to pass to openArticleDetail: the account,
                            // the sender and the entry's time are copied onto it, the file type is
                            // 23, and needToUpload is false.
                            im.setSendToNet(true);
                            im.setAccountId(AccountManager.getInstance().getAccountId());
                            im.setFromAccount(home.getSenderAid());
                            im.setFileType(23);
                            im.setDate(home.getCreateTime());
                            im.setSendExtJson(true);
                            im.setNeedToUpload(false);
                            try {
                                JSONObject rootJson = new JSONObject();
                                JSONObject clientJson = new JSONObject();
                                JSONObject linkJson = new JSONObject();
                                linkJson.put("url", url);
                                linkJson.put("title", title);
                                linkJson.put("content", content);
                                linkJson.put("img", img);
                                // The link is nested as rootJson.clientJson.link, under the same
                                // clientJson root that the GIF code reads imageSize from.
                                clientJson.put("link", linkJson);
                                rootJson.put("clientJson", clientJson);
                                im.setExtJson(rootJson.toString());
                                SocialActivityLauncher.openArticleDetail(CommonActiveForPersonAdapter.this.context, im);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.showToast("网页数据异常");
                            }
                        }
                    });
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Binds home-card types 405, 406 and 409: the logo, name and summary line, the follow button,
     * and then either the member grid for 409 or up to two recent activity lines chosen by
     * feedType. homeInfo and its creator must be non-null.
     */
    private void bindHomeCard(BaseViewHolder holder, final ActiveAboutHome home) {
        ImageView homeLogo = (ImageView)holder.getView(R.id.home_logo);
        TextView homeName = (TextView)holder.getView(R.id.home_name);
        CusFollowStateButton followBtn = (CusFollowStateButton)holder.getView(R.id.home_follow_btn);
        TextView action = (TextView)holder.getView(R.id.action);
        View imSenderFrame1 = holder.getView(R.id.im_frame_1);
        View imSenderFrame2 = holder.getView(R.id.im_frame_2);
        CusPersonLogoView senderLogo1 = (CusPersonLogoView)holder.getView(R.id.im_sender_1);
        CusPersonLogoView senderLogo2 = (CusPersonLogoView)holder.getView(R.id.im_sender_2);
        TextView imTime1 = (TextView)holder.getView(R.id.im_time_1);
        TextView imTime2 = (TextView)holder.getView(R.id.im_time_2);
        TextView senderName1 = (TextView)holder.getView(R.id.im_sender_name_1);
        TextView senderName2 = (TextView)holder.getView(R.id.im_sender_name_2);
        TextView senderMsg1 = (TextView)holder.getView(R.id.im_sender_msg_1);
        TextView senderMsg2 = (TextView)holder.getView(R.id.im_sender_msg_2);
        View root = holder.getView(R.id.root);
        View space = holder.getView(R.id.space);
        if (space != null) {
            space.setVisibility(View.GONE);
        }

        final int feedType = home.getFeedType();
        final VirtualHomeInfo homeInfo = home.getHomeInfo();
        // Root and name both enter the room. Feed type 2 passes 1 as the fourth argument to
        // enterRoom; other feed types pass -1.
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                VirtualHomeEnter.enterRoom((AbsBaseActivity)CommonActiveForPersonAdapter.this.context, homeInfo.getId(), 0L, feedType == 2 ? 1 : -1, null, 0L);
            }
        });
        homeName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VirtualHomeEnter.enterRoom((AbsBaseActivity)CommonActiveForPersonAdapter.this.context, homeInfo.getId(), 0L, feedType == 2 ? 1 : -1, null, 0L);
            }
        });
        String logo = homeInfo.getOnlyLogo();
        if (TextUtils.isEmpty(logo)) {
            homeLogo.setImageResource(R.color.public_bg_color_999999);
        } else {
            ImageLoader.getInstance().display(this.context, homeLogo, ImageUrlUtil.getImageUrl(logo));
        }

        // One summary line combines the creator's name, the guest count and the follower count.
        action.setText("厅主：" + homeInfo.getCreator().getName() + "    厅宾：" + StringUtil.formatWan(homeInfo.getGuestNum()) + "    粉丝：" + StringUtil.formatWan(homeInfo.getNewFollowerNum()));
        homeName.setText(homeInfo.getName() + "的客厅");
        followBtn.setUnClickableColorResId(R.drawable.cus_round_white_1000dp);
        followBtn.updateState(homeInfo.getJoinFlag() == 1, false, homeInfo.getFollowFlag() == 1);
        // The follow button is shown and wired only when the user has neither joined nor followed
        // the home.
        if (homeInfo.getJoinFlag() == 0 && homeInfo.getFollowFlag() == 0) {
            followBtn.setVisibility(View.VISIBLE);
            followBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactHelper.followHome(homeInfo.getId(), new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object tag, String ecode) {
                            Logger.showToast(ecode);
                        }

                        @Override
                        public void onSuccess(Object tag, JSONObject json) {
                            for(int i = 0; i < CommonActiveForPersonAdapter.this.getData().size(); ++i) {
                                ActiveAboutHome temp = CommonActiveForPersonAdapter.this.getData().get(i);
                                // Matching here is by entry id, unlike bindHomeInfo, which matches
                                // by home id. Only this entry is updated, even if other entries
                                // show the same home.
                                if (temp.getId() == home.getId()) {
                                    temp.getHomeInfo().setFollowFlag(1);
                                    int newFollowerNum = JsonReflector.extractValue(json, "newFollowerNum", Integer.class);
                                    temp.getHomeInfo().setNewFollowerNum(newFollowerNum);
                                }
                            }

                            CommonActiveForPersonAdapter.this.notifyDataSetChanged();
                            EventBus.getDefault().post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
                        }
                    });
                }
            });
        } else {
            followBtn.setVisibility(View.GONE);
        }

        // Type 409 shows the member grid and leaves both activity frames as the recycled view had
        // them.
        if (home.getItemType() == 409) {
            this.bindMemberList(holder, home);
        } else {
            // Both activity frames start hidden and are shown only for lines that exist.
            imSenderFrame1.setVisibility(View.GONE);
            imSenderFrame2.setVisibility(View.GONE);
            // Feed type 1 shows up to two recent chat messages. Feed type 2 shows up to two
            // face-chat posts with a fixed text. Other values leave both lines hidden.
            if (feedType == 1) {
                ArrayList<IM> imList = home.getChatList();
                if (imList.size() > 0) {
                    final IM dailyIm = imList.get(0);
                    imSenderFrame1.setVisibility(View.VISIBLE);
                    senderLogo1.setBorderWidth(DensityUtil.dpToPx(this.context, 2.0F));
                    senderLogo1.showContact(dailyIm.getSender());
                    senderLogo1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SocialActivityLauncher.openUserHomeById(CommonActiveForPersonAdapter.this.context, dailyIm.getSender().getAccountId());
                        }
                    });
                    imTime1.setText(DateUtil.formatRecentTime(dailyIm.getDate()));
                    senderName1.setText(dailyIm.getSender().getName());
                    senderMsg1.setText(dailyIm.getMsgMax100(dailyIm.getMsgForActiveList()));
                }

                if (imList.size() > 1) {
                    final IM dailyIm = imList.get(1);
                    imSenderFrame2.setVisibility(View.VISIBLE);
                    senderLogo2.setBorderWidth(DensityUtil.dpToPx(this.context, 2.0F));
                    senderLogo2.showContact(dailyIm.getSender());
                    senderLogo2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SocialActivityLauncher.openUserHomeById(CommonActiveForPersonAdapter.this.context, dailyIm.getSender().getAccountId());
                        }
                    });
                    imTime2.setText(DateUtil.formatRecentTime(dailyIm.getDate()));
                    senderName2.setText(dailyIm.getSender().getName());
                    senderMsg2.setText(dailyIm.getMsgMax100(dailyIm.getMsgForActiveList()));
                }
            } else if (feedType == 2) {
                ArrayList<VirtualHomePostInfo> faceChatList = home.getFaceChatList();
                if (faceChatList.size() > 0) {
                    final VirtualHomePostInfo faceChatData = faceChatList.get(0);
                    imSenderFrame1.setVisibility(View.VISIBLE);
                    senderLogo1.setBorderWidth(DensityUtil.dpToPx(this.context, 2.0F));
                    senderLogo1.showContact(faceChatData.getSender());
                    senderLogo1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SocialActivityLauncher.openUserHomeById(CommonActiveForPersonAdapter.this.context, faceChatData.getSender().getAccountId());
                        }
                    });
                    imTime1.setText(DateUtil.formatRecentTime(faceChatData.getCtime()));
                    senderName1.setText(faceChatData.getSender().getName());
                    senderMsg1.setText("发布了一条[脸聊]");
                }

                if (faceChatList.size() > 1) {
                    final VirtualHomePostInfo faceChatData = faceChatList.get(1);
                    imSenderFrame2.setVisibility(View.VISIBLE);
                    senderLogo2.setBorderWidth(DensityUtil.dpToPx(this.context, 2.0F));
                    senderLogo2.showContact(faceChatData.getSender());
                    senderLogo2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SocialActivityLauncher.openUserHomeById(CommonActiveForPersonAdapter.this.context, faceChatData.getSender().getAccountId());
                        }
                    });
                    imTime2.setText(DateUtil.formatRecentTime(faceChatData.getCtime()));
                    senderName2.setText(faceChatData.getSender().getName());
                    senderMsg2.setText("发布了一条[脸聊]");
                }
            }

            View recommendTagFrame = holder.getView(R.id.recommend_tag);
            // Type 405 replaces the summary line with a fixed text, hides the follow button and
            // the recommend tag, and shows the spacer when the layout has one.
            if (home.getItemType() == 405) {
                followBtn.setVisibility(View.GONE);
                action.setText("该客厅正在热聊~");
                recommendTagFrame.setVisibility(View.GONE);
                if (space != null) {
                    space.setVisibility(View.VISIBLE);
                    return;
                }
            }

        }
    }

    /**
     * Delivers the cached home at once when present (returns true); otherwise requests it from the server.
     */
    public static boolean fetchHomeInfo(final long homeId, boolean force, final CommonActiveForPersonAdapter.HomeInfoCallback callback) {
        // The cache lookup is a linear scan by id. force skips it, so the reply always comes from
        // the server and refreshes the cache.
        if (!force) {
            for(int i = 0; i < cachedHomeInfos.size(); ++i) {
                VirtualHomeInfo homeInfo = (VirtualHomeInfo)cachedHomeInfos.get(i);
                if (homeInfo.getId() == homeId) {
                    callback.onHomeInfoLoaded(homeInfo);
                    return true;
                }
            }
        }

        // A failure is ignored and the callback never runs, so callers keep whatever they showed
        // before.
        ContactHelper.requestHomeInfo(homeId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String ecode) {
            }

            @Override
            public void onSuccess(Object tag, JSONObject json) {
                // The cache is updated before the callback runs, so a rebind triggered from the
                // callback finds the fresh entry.
                VirtualHomeInfo homeInfo = new VirtualHomeInfo(json);
                CommonActiveForPersonAdapter.updateHomeInfoCache(homeInfo);
                callback.onHomeInfoLoaded(homeInfo);
            }
        });
        // false means no data has been delivered yet; the callback may run later when the server
        // replies.
        return false;
    }


    /**
     * Same cache-then-server contract as fetchHomeInfo, applied to posts: true means the callback
     * already ran synchronously with the cached post.
     */
    public static boolean fetchPostInfo(final long postId, boolean force, final CommonActiveForPersonAdapter.PostInfoCallback callback) {
        if (!force) {
            for(int i = 0; i < cachedPostInfos.size(); ++i) {
                VirtualHomePostInfo postInfo = (VirtualHomePostInfo)cachedPostInfos.get(i);
                if (postInfo.getId() == postId) {
                    callback.onPostInfoLoaded(postInfo);
                    return true;
                }
            }
        }

        ContactHelper.requestPostInfo(postId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String ecode) {
            }

            @Override
            public void onSuccess(Object tag, JSONObject json) {
                // The post is built from the raw reply, cached, and then handed to the callback.
                VirtualHomePostInfo postInfo = new VirtualHomePostInfo(json);
                CommonActiveForPersonAdapter.updatePostInfoCache(postInfo);
                callback.onPostInfoLoaded(postInfo);
            }
        });
        return false;
    }

    // Returns {x, y, radius}; falls back to the last recorded touch point when no view is given
    public static float[] getViewCenter(View view) {
        float[] values = new float[3];
        // Without a view, the last raw touch point is used. The status bar height is added to Y,
        // and the radius is a fixed 20dp; the AccountManager instance serves as the Context for
        // these conversions.
        if (view == null) {
            values[0] = RecordTouchEventRelativeLayout.getRawX();
            values[1] = RecordTouchEventRelativeLayout.getRawY() + KeyboardUtil2.getStatusBarHeight(AccountManager.getInstance());
            values[2] = DensityUtil.dpToPx(AccountManager.getInstance(), 20.0F);
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // With a view, the center comes from its on-screen location: a 100 by 60 view at (200,
            // 400) gives (250, 430), and the radius is half the height, 30, plus dpToPx of 0.
            values[0] = (float)(location[0] + view.getWidth() / 2);
            values[1] = (float)(location[1] + view.getHeight() / 2);
            values[2] = DensityUtil.dpToPx(AccountManager.getInstance(), 0.0F) + view.getHeight() / 2;
        }

        return values;
    }

    /**
     * Offset passed to PraiseHelper.newBuilder and dismissForType for message popups; it is fixed
     * at 0.
     */
    private int getAnchorOffset() {
        return 0;
    }

    /**
     * True only if the holder's layout position, minus header rows, still maps to this exact entry
     * object. Identity is compared, not equality, so late network replies for recycled or shifted
     * rows are dropped.
     */
    private boolean isBoundTo(BaseViewHolder holder, ActiveAboutHome home) {
        int index = holder.getLayoutPosition() - this.getHeaderLayoutCount();
        return index >= 0 && index < this.getData().size() && this.getData().get(index) == home;
    }

    /**
     * Upserts into imCache by imId: a matching entry is replaced in place, otherwise the message
     * is appended. The scan is linear.
     */
    final void updateIm(IM chatGroup) {
        for(int i = 0; i < this.imCache.size(); ++i) {
            IM oc = (IM)this.imCache.get(i);
            if (oc.getImId() == chatGroup.getImId()) {
                this.imCache.set(i, chatGroup);
                return;
            }
        }

        this.imCache.add(chatGroup);
    }

    /**
     * Static upsert by home id. The list is shared by every adapter instance and is only ever
     * added to or replaced.
     */
    private static void updateHomeInfoCache(VirtualHomeInfo homeInfo) {
        for(int i = 0; i < cachedHomeInfos.size(); ++i) {
            VirtualHomeInfo cachedHomeInfo = (VirtualHomeInfo)cachedHomeInfos.get(i);
            if (cachedHomeInfo.getId() == homeInfo.getId()) {
                cachedHomeInfos.set(i, homeInfo);
                return;
            }
        }

        cachedHomeInfos.add(homeInfo);
    }

    /**
     * Static upsert by post id, following the same rules as the home cache.
     */
    private static void updatePostInfoCache(VirtualHomePostInfo postInfo) {
        for(int i = 0; i < cachedPostInfos.size(); ++i) {
            VirtualHomePostInfo cachedPostInfo = (VirtualHomePostInfo)cachedPostInfos.get(i);
            if (cachedPostInfo.getId() == postInfo.getId()) {
                cachedPostInfos.set(i, postInfo);
                return;
            }
        }

        cachedPostInfos.add(postInfo);
    }

    /**
     * Requires a non-zero entry id or a post with a non-zero id, and a comment board. For message
     * entries, a new VirtualHomePostInfo is filled with the sender and the message id, so the
     * board can treat the message like a post.
     */
    private void showComments(BaseViewHolder holder, final ActiveAboutHome home, int uiType) {
        if (home.getId() != 0L || home.getPostInfo() != null && home.getPostInfo().getId() != 0L) {
            if (this.commentBoard != null) {
                // The cast requires a non-null message on this entry to be an IMInGroup.
                IMInGroup im = (IMInGroup)home.getIm();
                VirtualHomePostInfo topic = im != null ? new VirtualHomePostInfo() : home.getPostInfo();
                if (im != null) {
                    topic.setAid(im.getFromAccount());
                    topic.setId(im.getImId());
                }

                // 10002: chat message, 10003: post
                this.commentBoard.setAppType(im != null ? 10002 : 10003);
                this.commentBoard.setPostInfoWithCache(topic, true);
                this.commentBoard.setUiType(uiType);
                // The listener receives the entry, the message, the topic and the holder, so it
                // can update this row when comment counts change.
                this.commentBoard.setCommentNumChangeListener(new CommentBoardListener(this, home, im, topic, holder));
                this.commentBoard.showBoard();
            }
        }
    }

    /**
     * Binds the reply, comment and praise bar. Layouts without the board skip it. Types 200 to 300
     * use the message's counts and like flag, type 199 shows only preview comments with the praise
     * bar hidden, and types 195 to 198 use the post. convert calls this for every row, and it
     * calls itself again when fetched stats differ.
     */
    final void bindCommentBoard(final BaseViewHolder holder, final ActiveAboutHome home) {
        View replyAndCommentBoard = holder.getView(R.id.reply_and_comment_board);
        final TextView comment1 = (TextView)holder.getView(R.id.comment_1);
        final TextView comment2 = (TextView)holder.getView(R.id.comment_2);
        View praiseCommentBoard = holder.getView(R.id.active_comment_and_praise_board);
        View replyBtn = holder.getView(R.id.fast_reply);
        View commentFrame = holder.getView(R.id.comment_frame);
        View praiseFrame = holder.getView(R.id.praise_frame);
        final ImageView praiseImageView = (ImageView)holder.getView(R.id.img_praise);
        final ImageView replyImageView = (ImageView)holder.getView(R.id.img_comment);
        TextView commentNum = (TextView)holder.getView(R.id.comment_num);
        final TextView likeNum = (TextView)holder.getView(R.id.num);
        if (replyAndCommentBoard != null) {
            replyAndCommentBoard.setVisibility(View.VISIBLE);
            if (this.displayMode == 1) {
                // Compact mode hides the reply button and pins the praise and comment bar to the
                // parent's left edge.
                replyBtn.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams)praiseCommentBoard.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                praiseCommentBoard.requestLayout();
            }

            // Preview comments start hidden; bindComments shows only the ones that exist.
            comment1.setVisibility(View.GONE);
            comment2.setVisibility(View.GONE);
            praiseCommentBoard.setVisibility(View.VISIBLE);
            if (home.getItemType() == 199) {
                praiseCommentBoard.setVisibility(View.GONE);
            }

            // Message types: the entry's message must be an IMInGroup, and without a message the
            // whole board is hidden.
            if (home.getItemType() > 199 && home.getItemType() <= 300) {
                final IMInGroup im = (IMInGroup)home.getIm();
                if (im == null) {
                    replyAndCommentBoard.setVisibility(View.GONE);
                    return;
                }

                if (this.displayMode == 1) {
                    // In compact mode stats are fetched, cache first, and the board rebinds only
                    // when a count or the flag differs. The second pass hits the cache, where the
                    // values now match, so the recursion stops after one rebind.
                    this.fetchImStats(im.getImId(), false, new ImStatsCallback() {
                        @Override
                        public void onImUpdated(IM fetched) {
                            if (im.getCurCommentCount() != fetched.getCurCommentCount() || im.getCurLikeCount() != fetched.getCurLikeCount() || im.getCurLikeFlag() != fetched.getCurLikeFlag()) {
                                im.setCurCommentCount(fetched.getCurCommentCount());
                                im.setCurLikeCount(fetched.getCurLikeCount());
                                im.setCurLikeFlag(fetched.getCurLikeFlag());
                                CommonActiveForPersonAdapter.this.bindCommentBoard(holder, home);
                            }

                        }
                    });
                }

                this.bindComments(im.getNewestPostCommentList(), comment1, comment2);
                replyBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonActiveForPersonAdapter.this.showComments(holder, home, 1);
                    }
                });
                replyImageView.setImageResource(R.drawable.icon_active_comment_normal);
                // A zero count shows as empty text and is hidden.
                commentNum.setText(im.getCurCommentCount() == 0 ? "" : StringUtil.formatWan(im.getCurCommentCount()) + "");
                commentNum.setVisibility(im.getCurCommentCount() == 0 ? View.GONE : View.VISIBLE);
                commentFrame.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonActiveForPersonAdapter.this.showComments(holder, home, 0);
                    }
                });
                likeNum.setText(im.getCurLikeCount() == 0 ? "" : StringUtil.formatWan(im.getCurLikeCount()) + "");
                likeNum.setVisibility(im.getCurLikeCount() == 0 ? View.GONE : View.VISIBLE);
                // Like flag 0 means not liked. Any other value is a like type whose small icon
                // PraiseHelper picks.
                if (im.getCurLikeFlag() == 0) {
                    likeNum.setTextColor(ContextCompat.getColor(this.context, R.color.public_txt_color_555555));
                    praiseImageView.setImageResource(R.drawable.icon_active_praise_normal);
                } else {
                    likeNum.setTextColor(ContextCompat.getColor(this.context, R.color.public_txt_color_6a70f8));
                    praiseImageView.setImageResource(PraiseHelper.getPraiseSmallIcon(im.getCurLikeFlag()));
                }

                praiseFrame.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PraiseHelper.dismissPopup();
                        // A tap toggles: when not liked it sends like type 1, otherwise it
                        // unlikes.
                        if (im.getCurLikeFlag() == 0) {
                            CommonActiveForPersonAdapter.this.likeIm(im, 1);
                        } else {
                            CommonActiveForPersonAdapter.this.unlikeIm(im);
                        }

                    }
                });
                final ImageView finalPraiseImageView = praiseImageView;
                praiseFrame.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        PraiseHelper.dismissPopup();
                        int likeType = im.getCurLikeFlag();
                        // A long press opens the like-type popup anchored at the praise icon, with
                        // the current type preselected.
                        CommonActiveForPersonAdapter.this.showLikePopup(finalPraiseImageView, im, likeType, 0L);
                        return true;
                    }
                });
            } else {
                if (home.getItemType() == 199) {
                    // Type 199 binds only preview comments and the reply button; its counts and
                    // praise views are not set here.
                    final VirtualHomePostInfo postInfo = home.getPostInfo();
                    ArrayList commentList = postInfo.getNewestPostCommentList();
                    this.bindComments(commentList, comment1, comment2);
                    replyBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonActiveForPersonAdapter.this.showComments(holder, home, 1);
                        }
                    });
                } else if (home.getItemType() >= 195 && home.getItemType() <= 198) {
                    final VirtualHomePostInfo topic = home.getPostInfo();
                    ArrayList commentList = topic.getNewestPostCommentList();
                    this.bindComments(commentList, comment1, comment2);

                    replyBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonActiveForPersonAdapter.this.showComments(holder, home, 1);
                        }
                    });
                    replyImageView.setImageResource(R.drawable.icon_active_comment_normal);
                    commentNum.setText(topic.getCommentsNum() == 0 ? "" : StringUtil.formatWan(topic.getCommentsNum()) + "");
                    commentNum.setVisibility(topic.getCommentsNum() == 0 ? View.GONE : View.VISIBLE);
                    commentFrame.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonActiveForPersonAdapter.this.showComments(holder, home, 0);
                        }
                    });
                    likeNum.setText(topic.getLikeCount() == 0 ? "" : StringUtil.formatWan(topic.getLikeCount()) + "");
                    likeNum.setVisibility(topic.getLikeCount() == 0 ? View.GONE : View.VISIBLE);
                    if (!topic.isLikeFlag()) {
                        likeNum.setTextColor(ContextCompat.getColor(this.context, R.color.public_txt_color_555555));
                        praiseImageView.setImageResource(R.drawable.icon_active_praise_normal);
                    } else {
                        likeNum.setTextColor(ContextCompat.getColor(this.context, R.color.public_txt_color_6a70f8));
                        praiseImageView.setImageResource(PraiseHelper.getPraiseSmallIcon(topic.getLikeType()));
                    }

                    praiseFrame.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps do nothing until the entry's post has a non-zero id.
                            if (home.getPostInfo() != null && home.getPostInfo().getId() != 0L) {
                                PraiseHelper.dismissPopup();
                                if (!topic.isLikeFlag()) {
                                    CommonActiveForPersonAdapter.this.likePost(holder, praiseImageView, topic, 1);
                                } else {
                                    CommonActiveForPersonAdapter.this.unlikePost(holder, topic);
                                }

                            }
                        }
                    });
                    // A post still at id 0 gets disabled icons, overriding the icons set above.
                    if (topic.getId() == 0L) {
                        praiseImageView.setImageResource(R.drawable.icon_active_praise_disable);
                        replyImageView.setImageResource(R.drawable.icon_active_comment_disable);
                    }

                    praiseFrame.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (home.getPostInfo() != null && home.getPostInfo().getId() != 0L) {
                                PraiseHelper.dismissPopup();
                                int likeType = topic.getLikeType();
                                CommonActiveForPersonAdapter.this.showPostLikePopup(holder, praiseImageView, topic, likeType, 0L);
                                return true;
                            } else {
                                // Returning false lets the long press fall through when there is
                                // no post id.
                                return false;
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Shows up to two newest comments as the author's name, a full-width colon and the content,
     * with the name bold and tappable to open the author's home. Compact mode shows none. The list
     * must be non-null.
     */
    private void bindComments(ArrayList<PostComment> commentList, TextView comment1, TextView comment2) {
        if (this.displayMode != 1) {
            if (commentList.size() > 0) {
                final PostComment comment = commentList.get(0);
                String name = comment.getSender().getName();
                String content = comment.getContent();
                comment1.setVisibility(View.VISIBLE);
                SpannableString text = new SpannableString(name + "：" + content);
                ClickableTextSpan span = new ClickableTextSpan(name);
                span.setColor(ContextCompat.getColor(this.context, R.color.public_txt_color_5e609f));
                span.setListener(new ClickableTextSpan.OnSpanClickListener() {
                    @Override
                    public void onClick3(View widget) {
                        SocialActivityLauncher.openUserHomeById(CommonActiveForPersonAdapter.this.context, comment.getSender().getAccountId());
                    }

                });
                // The span covers only the name and does not grow into text typed next to it.
                text.setSpan(span, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // SPAN_EXCLUSIVE_EXCLUSIVE on both spans keeps the bold style from growing past
                // the name as well.
                text.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                comment1.setText(text);
                // setMovementMethod makes the TextView clickable and long-clickable, so both are
                // cleared afterwards; the span still receives taps through the movement method.
                comment1.setMovementMethod(LinkMovementMethod2.getInstance());
                comment1.setClickable(false);
                comment1.setLongClickable(false);
            }

            if (commentList.size() > 1) {
                final PostComment comment = commentList.get(1);
                String name = comment.getSender().getName();
                String content = comment.getContent();
                comment2.setVisibility(View.VISIBLE);
                SpannableString text = new SpannableString(name + "：" + content);
                ClickableTextSpan span = new ClickableTextSpan(name);
                span.setColor(ContextCompat.getColor(this.context, R.color.public_txt_color_5e609f));
                span.setListener(new ClickableTextSpan.OnSpanClickListener() {
                    @Override
                    public void onClick3(View widget) {
                        SocialActivityLauncher.openUserHomeById(CommonActiveForPersonAdapter.this.context, comment.getSender().getAccountId());
                    }

                });
                text.setSpan(span, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                comment2.setText(text);
                comment2.setMovementMethod(LinkMovementMethod2.getInstance());
                comment2.setClickable(false);
                comment2.setLongClickable(false);
            }

        }
    }

    /**
     * Shows the voice bar for one message, and a tap on it plays through playVoiceDefault. If this
     * message is the one playing, the icon animates unless paused and the seek bar is attached to
     * the shared player; otherwise the animation is reset to its first frame and the seek bar is
     * hidden.
     */
    protected void bindVoiceChat(BaseViewHolder holder, final IM im) {
        View voiceFrame = holder.getView(R.id.voice_root_frame);
        voiceFrame.setVisibility(View.VISIBLE);
        voiceFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonActiveForPersonAdapter.this.playVoiceDefault(im, VoiceRecorder.STREAM_SPEAKER);
            }
        });
        final TextView chatVoiceTxt = (TextView)holder.getView(R.id.chat_voice_content);
        holder.getView(R.id.chat_voice_parent);
        final ImageView chatVoicePlay = (ImageView)holder.getView(R.id.chat_voice_play);
        final CusVoiceSeekBarView seekBar = (CusVoiceSeekBarView)holder.getView(R.id.voice_seek_bar);
        long fileTime = im.getFileTime();
        // Values above 500 are milliseconds
        if (fileTime > 500L) {
            fileTime /= 1000L;
        }

        // Example: 3200 becomes 3 seconds, while a value of 0 is shown as 1 second because of
        // Math.max.
        chatVoiceTxt.setText(TimeFormatter.formatVoiceDuration(Math.max(fileTime, 1L)));
        // The play icon's drawable must be an AnimationDrawable for this cast.
        final AnimationDrawable animDrawable = (AnimationDrawable)chatVoicePlay.getDrawable();
        seekBar.setOnVoiceSeekBarChangeListener(new CusVoiceSeekBarView.OnVoiceSeekBarChangeListener() {
            @Override
            public void onSeekTo(int time) {
                if (CommonActiveForPersonAdapter.this.voicePlayer != null) {
                    // Seek, play and pause act on the shared player, whichever message it
                    // currently holds.
                    CommonActiveForPersonAdapter.this.voicePlayer.seekPlayback(time);
                }

            }

            @Override
            public void onPlay() {
                if (CommonActiveForPersonAdapter.this.voicePlayer != null) {
                    CommonActiveForPersonAdapter.this.isVoicePaused = false;
                    CommonActiveForPersonAdapter.this.voicePlayer.getPlayer().start();
                    if (!animDrawable.isRunning()) {
                        animDrawable.start();
                    }

                }
            }

            @Override
            public void onPause() {
                if (CommonActiveForPersonAdapter.this.voicePlayer != null) {
                    CommonActiveForPersonAdapter.this.isVoicePaused = true;
                    CommonActiveForPersonAdapter.this.voicePlayer.getPlayer().pause();
                    // Pausing shows frame 0 and stops the animation, so the icon looks idle.
                    animDrawable.selectDrawable(0);
                    animDrawable.stop();
                }

            }
        });
        if (this.isVoicePlaying && this.playingImId == im.getImId()) {
            if (!animDrawable.isRunning() && !this.isVoicePaused) {
                animDrawable.start();
            }

            if (this.currentVoiceSeekBar != null && this.currentVoiceSeekBar.getTargetId() == im.getId()) {
                seekBar.setVisibility(View.VISIBLE);
            } else {
                seekBar.setVisibility(View.VISIBLE);
            }

            // This row's seek bar becomes the current one and is set up with the message's file
            // time, the player's position and the player itself.
            this.currentVoiceSeekBar = seekBar;
            this.currentVoiceSeekBar.setTargetId(im.getId());
            seekBar.setupPlayer(im.getFileTime(), this.voicePlayer.getPlayPosition(), true, 0, this.voicePlayer.getPlayer());
        } else {
            // The reset is posted to the view's queue and runs 100 ms later.
            chatVoicePlay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animDrawable.stop();
                    animDrawable.selectDrawable(0);
                }
            }, 100L);
            if (this.currentVoiceSeekBar != null && this.currentVoiceSeekBar.getTargetId() == im.getId()) {
                seekBar.setVisibility(View.GONE);
            } else {
                seekBar.setVisibility(View.GONE);
            }

            chatVoiceTxt.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Picks what a logo view shows. With a group id, the member comes from the cached home when
     * its id matches, otherwise from id lookups. Without a group id, the friend map is tried first
     * and then the cloud contact map. The current account shows its own logo, known members their
     * contact logo, and everyone else defaultLogo.
     */
    public void setPersonLogo(CusPersonLogoView personLogoView, long imGroupId, long accountId, int needGZ, String defaultLogo) {
        if (personLogoView != null) {
            personLogoView.setBorderWidth(DensityUtil.dpToPx(this.context, 2.0F));
            VirtualHomeInfo homeInfo = null;
            VirtualHomeMember personInGroup = null;
            if (imGroupId > 0L) {
                homeInfo = HomeRefController.getInstance().getHome(imGroupId);
                // The home from HomeRefController is used only if its id equals the requested
                // group id.
                if (homeInfo != null && homeInfo.getId() == imGroupId) {
                    personInGroup = PrivateQuanController.getInstance().findMember(homeInfo, accountId);
                } else {
                    personInGroup = PrivateQuanController.getInstance().findMemberInHome(imGroupId, accountId);
                    homeInfo = PrivateQuanController.getInstance().findHome(imGroupId);
                }
            } else {
                CloudContact friend = (CloudContact)CloudContactHelper.getFriendMap(this.mContext).get(accountId);
                if (friend != null) {
                    personInGroup = new VirtualHomeMember();
                    personInGroup.setProfileSimple(friend);
                } else {
                    CloudContact contact = (CloudContact)CloudContactHelper.getCloudContactMap(this.mContext).get(accountId);
                    if (contact != null) {
                        personInGroup = new VirtualHomeMember();
                        personInGroup.setProfileSimple(contact);
                    }
                }
            }

            if (accountId == AccountManager.getInstance().getAccountId()) {
                personLogoView.showLogo(0L, null, AccountManager.getInstance().getLogo());
                // For the current account, the cover role is set only when both the home and the
                // member record are known.
                if (homeInfo != null && personInGroup != null) {
                    personLogoView.setCoverRole(personInGroup.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
                }
            } else if (personInGroup != null) {
                // The third argument is true only when there is no group id.
                personLogoView.showContactLogo(personInGroup, needGZ, imGroupId == 0L);
                if (homeInfo != null) {
                    personLogoView.setCoverRole(personInGroup.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
                }
            } else {
                personLogoView.showLogoInternal(accountId, null, defaultLogo, needGZ, imGroupId == 0L);
            }

        }
    }

    final void bindPublishCard(BaseViewHolder holder, final ActiveAboutHome home, boolean autoFetch) {
    }

    /**
     * Runs onSuccess when the voice file already exists; otherwise downloads it and runs onDownloaded.
     */
    protected void downloadVoice(final IM im, int from, final String savePath, final Runnable onSuccess, final Runnable onDownloaded) {
        // An existing file at a non-empty savePath counts as downloaded. onSuccess then runs at
        // once on the caller's thread.
        if (StringUtil.isNotEmpty(savePath) && (new File(savePath)).exists()) {
            if (onSuccess != null) {
                onSuccess.run();
            }

        } else if (TextUtils.isEmpty(im.getFilePath())) {
            // Without a remote path, a toast is shown and neither callback runs.
            Toast.makeText(this.context, "获取语音文件失败", Toast.LENGTH_SHORT).show();
        } else {
            (new Thread() {
                @Override
                public void run() {
                    String path = im.getFilePath();
                    try {
                        // filePath is cleared before getVoiceFilePath computes the local target.
                        // It is restored on failure and stays empty on success.
                        im.setFilePath("");
                        String voicePath = ImChatHelper.getVoiceFilePath(im);
                        int retCode = FileUtils.downloadFile(ImageUrlUtil.getFileUrl(path), voicePath);
                        if (retCode > 0) {
                            // onDownloaded runs on the UI thread unless the activity is finishing.
                            // A non-positive code is posted to downloadHandler as 1011.
                            if (!((AbsBaseActivity)CommonActiveForPersonAdapter.this.context).isFinishing() && onDownloaded != null) {
                                ((AbsBaseActivity)CommonActiveForPersonAdapter.this.context).runOnUiThread(onDownloaded);
                            }
                        } else {
                            im.setFilePath(path);
                            Message.obtain(CommonActiveForPersonAdapter.this.downloadHandler, 1011, retCode).sendToTarget();
                        }
                    } catch (Exception e) {
                        im.setFilePath(path);
                        // An exception reports code 0, which the handler shows as a failure.
                        Message.obtain(CommonActiveForPersonAdapter.this.downloadHandler, 1011, 0).sendToTarget();
                    }

                }
            }).start();
        }
    }

    /**
     * Fetches like and comment stats for one message, cache first unless force. From a server
     * reply, the first item of list supplies likeCount, likeType and commentCount, which are
     * stored through updateIm before the callback. An empty or missing list, a failure or a JSON
     * error leaves the callback uncalled. Returns true only on a cache hit.
     */
    public boolean fetchImStats(final long imId, boolean force, final ImStatsCallback callback) {
        if (!force) {
            for(int i = 0; i < this.imCache.size(); ++i) {
                IM im = (IM)this.imCache.get(i);
                if (im.getImId() == imId) {
                    callback.onImUpdated(im);
                    return true;
                }
            }
        }

        // The message id is sent as a string.
        ContactHelper.requestImStats(imId + "", new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String ecode) {
            }

            @Override
            public void onSuccess(Object tag, JSONObject json) {
                JSONArray array = json.optJSONArray("list");
                if (array != null && array.length() != 0) {
                    try {
                        JSONObject item = array.getJSONObject(0);
                        IM im = new IM();
                        im.setCurLikeCount(JsonReflector.extractValue(item, "likeCount", Integer.class));
                        im.setCurLikeFlag(JsonReflector.extractValue(item, "likeType", Integer.class));
                        im.setCurCommentCount(JsonReflector.extractValue(item, "commentCount", Integer.class));
                        im.setImId(imId);
                        CommonActiveForPersonAdapter.this.updateIm(im);
                        callback.onImUpdated(im);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        return false;
    }


    protected void likePost(BaseViewHolder holder, View view, VirtualHomePostInfo postInfo, int likeType) {
        // PraiseActiveListener receives the adapter, post, like type and holder, and handles the
        // reply.
        FeedApi.likeFeed(postInfo.getId(), likeType, new PraiseActiveListener(this, postInfo, likeType, holder));
    }

    /**
     * On success, writes the like type and the server's count into the message and into the local
     * store under cur_like_flag and like_count. In compact mode it also stores the message in
     * imCache, so the stats check in bindCommentBoard compares against the new values instead of
     * older cached ones. The list then redraws.
     */
    protected void likeIm(final IM im, final int likeType) {
        ImRequest.praiseIm(im.getImId(), likeType, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String ecode) {
                Logger.showToast(ecode);
            }

            @Override
            public void onSuccess(Object tag, JSONObject json) {
                Integer likeCount = JsonReflector.extractValue(json, "likeCount", Integer.class);
                int likeCountInt = likeCount;
                im.setCurLikeFlag(likeType);
                im.setCurLikeCount(likeCountInt);
                ContentValues values = new ContentValues();
                values.put("cur_like_flag", likeType);
                values.put("like_count", likeCount);
                ImChatHelper.updateImFields(CommonActiveForPersonAdapter.this.context, im.getImId(), values);
                if (CommonActiveForPersonAdapter.this.displayMode == 1) {
                    CommonActiveForPersonAdapter.this.updateIm(im);
                }

                CommonActiveForPersonAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public void onActivityResultHandled(int requestCode, int resultCode, Intent data) {
        // Request 10102 is the forward-target picker, and its extras give the destination.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10102) {
                // Missing extras default to -1 for account, room and privacy, and to 0 for the
                // talk channel.
                this.forwardVideo(data.getLongExtra("toAccountId", -1L), data.getLongExtra("roomId", -1L), data.getIntExtra("privacy", -1), data.getIntExtra("talkChannel", 0));
            }

        }
    }

    /**
     * Builds an outgoing video message, file type 5, from the first media item of forwardPostInfo
     * and submits it to IMSendManager. The media file time is in seconds and is stored in
     * milliseconds, so 15 becomes 15000. needToUpload is false, and privacy 0 sets setValraLiaIM
     * to true.
     */
    private void forwardVideo(long toAccountId, long roomId, int privacy, int talkChannel) {
        if (this.forwardPostInfo != null && !this.forwardPostInfo.getMediaList().isEmpty()) {
            IM im = new IM();
            im.setDate(System.currentTimeMillis());
            im.setStatus(0);
            im.setAccountId(AccountManager.getInstance().getAccountId());
            im.setFromAccount(AccountManager.getInstance().getAccountId());
            im.setToAccount(toAccountId);
            im.setImGroupId(roomId);
            im.setShowFlagNew(talkChannel);
            im.setTopicId(0L);
            im.setType(0);
            im.setFileTime(this.forwardPostInfo.getMediaList().get(0).getFileTime() * 1000L);
            im.setFileType(5);
            im.setFilePath(this.forwardPostInfo.getMediaList().get(0).getFilePath());
            im.setFileImagePath(this.forwardPostInfo.getMediaList().get(0).getFileImagePath());
            im.setNeedToUpload(false);
            im.setValraLiaIM(privacy == 0);
            // The thread id is computed from the filled message, so sender, recipient and room
            // must be set before this call.
            im.setGroupId(ImConversationHelper.getOrCreateThreadId(this.context, im, 0));
            IMSendManager.getInstance().submit((Activity)this.context, 6, im);
            Logger.showToast("已转发");
        }
    }

    /**
     * Without storage permission it only requests it and returns, so the user has to tap again.
     * With permission, downloadVoice makes sure the file exists. The first runnable toggles
     * playback: the same message playing is stopped, another message playing is stopped and this
     * one started, and with nothing playing this one starts.
     */
    protected void playVoice(final IM im, final int from, final String path, final int streamType) {
        if (!((AbsBaseActivity)this.context).hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
            ((AbsBaseActivity)this.context).requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
        } else {
            this.downloadVoice(im, from, path, new Runnable() {
                @Override
                public void run() {
                    if (CommonActiveForPersonAdapter.this.isVoicePlaying) {
                        if (CommonActiveForPersonAdapter.this.playingImId == im.getImId()) {
                            CommonActiveForPersonAdapter.this.voicePlayer.stopPlayback();
                            CommonActiveForPersonAdapter.this.playingImId = -1L;
                            CommonActiveForPersonAdapter.this.isVoicePlaying = false;
                        } else {
                            CommonActiveForPersonAdapter.this.voicePlayer.stopPlayback();
                            CommonActiveForPersonAdapter.this.playingImId = im.getImId();
                            CommonActiveForPersonAdapter.this.isVoicePlaying = true;
                            CommonActiveForPersonAdapter.this.voicePlayer.startPlayback(path, streamType);
                        }
                    } else {
                        CommonActiveForPersonAdapter.this.isVoicePlaying = true;
                        CommonActiveForPersonAdapter.this.voicePlayer.startPlayback(path, streamType);
                        CommonActiveForPersonAdapter.this.playingImId = im.getImId();
                    }

                    // Redraws so every voice row picks up the new playing state.
                    CommonActiveForPersonAdapter.this.notifyDataSetChanged();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // Retry with the freshly downloaded local file
                    String newPath = ImChatHelper.getVoiceFilePath(im);
                    // After a download, playVoice runs again with the local path; now that the
                    // file exists, downloadVoice takes the first runnable.
                    CommonActiveForPersonAdapter.this.playVoice(im, from, newPath, streamType);
                }
            });
        }
    }

    /**
     * Needed before comment and reply taps do anything, since showComments checks for a board.
     */
    public void setCommentBoard(FaceChatListCommentBoardView commentBoard) {
        this.commentBoard = commentBoard;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Entry point for each row. It binds the comment board for every type and applies compact or
     * normal chrome. Types 999 and 408 stop there, 407 goes to the recommend slots, 405, 406 and
     * 409 to the home card, 195 to 300 to the chat card, and any other type to the home header
     * plus an action label.
     */
    @Override
    protected void convert(final BaseViewHolder holder, final ActiveAboutHome home) {
        View line = holder.getView(R.id.public_divider_line);
        View frameRoot = holder.getView(R.id.frame_root);
        TextView personName = (TextView)holder.getView(R.id.person_name);
        this.bindCommentBoard(holder, home);
        if (this.displayMode == 1) {
            if (line != null) {
                line.setVisibility(View.GONE);
            }

            if (personName != null) {
                personName.setVisibility(View.GONE);
            }

            if (frameRoot != null) {
                frameRoot.setPadding(DensityUtil.dpToPx(this.context, 12.0F), DensityUtil.dpToPx(this.context, 12.0F), DensityUtil.dpToPx(this.context, 12.0F), DensityUtil.dpToPx(this.context, 12.0F));
                frameRoot.requestLayout();
            }
        } else if (line != null) {
            // In normal mode the divider is hidden on the last data row; with one header and 10
            // items, adapter position 10 maps to index 9 and gets no divider.
            line.setVisibility(holder.getAdapterPosition() - this.getHeaderLayoutCount() == this.getData().size() - 1 ? View.GONE : View.VISIBLE);
        }

        if (home.getItemType() == 999) {
            return;
        }

        if (home.getItemType() == 408) {
            return;
        }

        if (home.getItemType() == 407) {
            this.bindRecommendPersons(holder, home);
        } else if (home.getItemType() != 406 && home.getItemType() != 409 && home.getItemType() != 405) {
            final CusPersonLogoView logo = (CusPersonLogoView)holder.getView(R.id.logo);
            TextView action = (TextView)holder.getView(R.id.action);
            TextView time = (TextView)holder.getView(R.id.time);
            // Every type reaching this branch must have a non-null sender.
            String name = home.getSender().getNameConcernBackupConcernQuanNick(home.getHomeId());
            if (personName != null) {
                personName.setText(name);
                personName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SocialActivityLauncher.openUserHomeById(CommonActiveForPersonAdapter.this.context, home.getSenderAid());
                    }
                });
            }

            time.setText(DateUtil.formatRecentTime(home.getCreateTime()));
            final long sender = home.getSenderAid();
            logo.setBorderWidth(DensityUtil.dpToPx(this.context, 2.0F));
            logo.showContact(home.getSender());
            logo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeById(CommonActiveForPersonAdapter.this.context, sender);
                }
            });
            if (home.getItemType() >= 195 && home.getItemType() <= 300) {
                this.bindChatCard(holder, home);
            } else {
                // Compact mode asks bindHomeInfo to auto-fetch.
                boolean forceLoad = this.displayMode == 1;
                this.bindHomeInfo(holder, home, forceLoad);
                VirtualHomeInfo homeInfo = home.getHomeInfo();
                if (homeInfo == null && home.getPostInfo() != null) {
                    homeInfo = home.getPostInfo().getHomeInfo();
                }

                final long id = homeInfo == null ? 0L : homeInfo.getId();
                View root = holder.getView(R.id.root);
                CharSequence actionText;
                // Types 199 and 200 get a spannable label and their own root click. Types 900 to
                // 902 get a plain label and a link into the room. Any other type gets an empty
                // label, and the root keeps whatever click listener it already had.
                switch(home.getItemType()) {
                    case 199:
                        actionText = new SpannableString("正在发布脸聊");
                        root.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                VirtualHomeEnter.enterRoomById((AbsBaseActivity)CommonActiveForPersonAdapter.this.context, id, null);
                            }
                        });
                        break;
                    case 200:
                        actionText = new SpannableString("正在聊天");
                        root.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Type 200 needs a non-null message at click time.
                                VirtualHomeEnter.enterRoomFromSource((AbsBaseActivity)CommonActiveForPersonAdapter.this.context, id, home.getIm().getImId(), null, home.getIm().getDate());
                            }
                        });
                        break;
                    default:
                        switch(home.getItemType()) {
                            case 900:
                                root.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        VirtualHomeEnter.enterRoomById((AbsBaseActivity)CommonActiveForPersonAdapter.this.context, id, null);
                                    }
                                });
                                actionText = "创建了";
                                break;
                            case 901:
                                root.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        VirtualHomeEnter.enterRoomById((AbsBaseActivity)CommonActiveForPersonAdapter.this.context, id, null);
                                    }
                                });
                                actionText = "关注了";
                                break;
                            case 902:
                                root.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        VirtualHomeEnter.enterRoomById((AbsBaseActivity)CommonActiveForPersonAdapter.this.context, id, null);
                                    }
                                });
                                actionText = "加入了";
                                break;
                            default:
                                actionText = "";
                        }
                }

                action.setText(actionText);
                action.setVisibility(View.VISIBLE);
            }
        } else {
            this.bindHomeCard(holder, home);
        }

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;

        try {
            // If inflating for this view type throws, the exception is printed and the row is
            // built from the 999 layout.
            viewHolder = super.onCreateViewHolder(parent, viewType);
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to the "unknown" layout when the type cannot be inflated
            viewHolder = super.onCreateViewHolder(parent, 999);
        }

        return viewHolder;
    }

    protected void showLikePopup(View view, IM im, int selected, long recodeUid) {
        // The popup is anchored at the view's center, with the radius from getViewCenter used as
        // the vertical offset.
        float[] center = getViewCenter(view);
        this.showLikePopupAt(view, im, selected, recodeUid, center[0], center[1], (int)center[2]);
    }

    protected void showLikePopupAt(View view, final IM im, int selected, long recodeUid, float x, float y, int offset) {
        // setFeed receives the group id, 0, 10002 and the message id. The preselected index is
        // derived from the current like type.
        PraiseHelper.newBuilder(view, this.getAnchorOffset()).setFeed(im.getImGroupId(), 0, 10002, im.getImId()).setSelectedIndex(PraiseHelper.indexOfPraiseType(selected)).setAnchor(x, y).setVerticalOffset(offset).setTag(im).setListener(new PraiseHelper.PraiseListener() {
            @Override
            public void onPraiseSelected(int index, Object target, int currentIndex) {
                // Picking the already selected entry only closes the popup. Index 6 does nothing
                // and leaves it open. Any other index sends that like type and then closes the
                // popup.
                if (index == currentIndex) {
                    PraiseHelper.dismissForType(CommonActiveForPersonAdapter.this.getAnchorOffset());
                } else {
                    switch(index) {
                        case 6:
                            break;
                        default:
                            CommonActiveForPersonAdapter.this.likeIm(im, PraiseHelper.getPraiseType(index));
                            PraiseHelper.dismissForType(CommonActiveForPersonAdapter.this.getAnchorOffset());
                    }

                }
            }

            @Override
            public void onBindLogo(CloudContact cc, CusPersonLogoView personLogoView) {
                // Logos in the popup are resolved against the message's group.
                CommonActiveForPersonAdapter.this.setPersonLogo(personLogoView, im.getImGroupId(), cc.getAccountId(), 0, cc.getLogo());
            }

            @Override
            public void onLogoClick(CloudContact cc) {
                SocialActivityLauncher.openUserHomeByHomeId(CommonActiveForPersonAdapter.this.context, cc.getAccountId(), im.getImGroupId());
            }
        }).show();
    }

    protected void showPostLikePopup(BaseViewHolder holder, View view, VirtualHomePostInfo postInfo, int selected, long recodeUid) {
        float[] center = getViewCenter(view);
        this.showPostLikePopupAt(holder, view, postInfo, selected, recodeUid, center[0], center[1], (int)center[2]);
    }

    protected void showPostLikePopupAt(final BaseViewHolder holder, final View view, final VirtualHomePostInfo postInfo, int selected, long recodeUid, float x, float y, int offset) {
        // Same popup as for messages, but with 10003 and the post's home and id, and the builder
        // offset given as a literal 0.
        PraiseHelper.newBuilder(view, 0).setFeed(postInfo.getHomeId(), 0, 10003, postInfo.getId()).setSelectedIndex(PraiseHelper.indexOfPraiseType(selected)).setAnchor(x, y).setVerticalOffset(offset).setTag(postInfo).setListener(new PraiseHelper.PraiseListener() {
            @Override
            public void onPraiseSelected(int index, Object target, int currentIndex) {
                if (index == currentIndex) {
                    PraiseHelper.dismissForType(CommonActiveForPersonAdapter.this.getAnchorOffset());
                } else {
                    switch(index) {
                        case 6:
                            break;
                        default:
                            // Picking a new type sends it with likePost, and the holder and view
                            // are passed through.
                            CommonActiveForPersonAdapter.this.likePost(holder, view, postInfo, PraiseHelper.getPraiseType(index));
                            PraiseHelper.dismissForType(CommonActiveForPersonAdapter.this.getAnchorOffset());
                    }

                }
            }

            @Override
            public void onBindLogo(CloudContact cc, CusPersonLogoView personLogoView) {
                CommonActiveForPersonAdapter.this.setPersonLogo(personLogoView, postInfo.getHomeId(), cc.getAccountId(), 0, cc.getLogo());
            }

            @Override
            public void onLogoClick(CloudContact cc) {
                // Logo taps in the post popup pass 0 as the home id.
                SocialActivityLauncher.openUserHomeByHomeId(CommonActiveForPersonAdapter.this.context, cc.getAccountId(), 0L);
            }
        }).show();
    }

    protected void unlikePost(BaseViewHolder holder, VirtualHomePostInfo postInfo) {
        // CancelPraiseListener receives the adapter, the post and the holder, and handles the
        // reply.
        FeedApi.unlikeFeed(postInfo.getId(), new CancelPraiseListener(this, postInfo, holder));
    }

    /**
     * Mirror of likeIm with flag 0: the message and local store get the server count, compact mode
     * refreshes imCache, and the list redraws.
     */
    protected void unlikeIm(final IM im) {
        ImRequest.cancelPraiseIm(im.getImId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String ecode) {
                Logger.showToast(ecode);
            }

            @Override
            public void onSuccess(Object tag, JSONObject json) {
                Integer likeCount = JsonReflector.extractValue(json, "likeCount", Integer.class);
                int likeCountInt = likeCount;
                im.setCurLikeFlag(0);
                im.setCurLikeCount(likeCountInt);
                ContentValues values = new ContentValues();
                values.put("cur_like_flag", 0);
                values.put("like_count", likeCount);
                ImChatHelper.updateImFields(CommonActiveForPersonAdapter.this.context, im.getImId(), values);
                if (CommonActiveForPersonAdapter.this.displayMode == 1) {
                    CommonActiveForPersonAdapter.this.updateIm(im);
                }

                CommonActiveForPersonAdapter.this.notifyDataSetChanged();
            }
        });
    }


    public void playVoiceDefault(IM im, int streamType) {
        // Uses the message's standard local voice path and a from value of 0.
        String savePath = ImChatHelper.getVoiceFilePath(im);
        this.playVoice(im, 0, savePath, streamType);
    }

    /**
     * Grid adapter used by bindMemberList. Items must be VirtualHomeMember, because convert casts
     * them.
     */
    private class PersonRecommendAdapter extends BaseQuickAdapter {
        public PersonRecommendAdapter(List data) {
            super(R.layout.item_watch_room_active_person_recommend, data);
        }

        protected void bindMember(BaseViewHolder holder, final VirtualHomeMember member) {
            CusPersonLogoView logo = (CusPersonLogoView)holder.getView(R.id.person_logo);
            logo.setBorderWidth(DensityUtil.dpToPx(CommonActiveForPersonAdapter.this.context, 2.0F));
            logo.showContact(member);
            logo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialActivityLauncher.openUserHomeById(CommonActiveForPersonAdapter.this.context, member.getAccountId());
                }
            });
            TextView name = (TextView)holder.getView(R.id.person_name);
            name.setText(member.getName());
        }

        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            this.bindMember(holder, (VirtualHomeMember)item);
        }
    }

    /**
     * Receives either the cached message or, from the server, a new IM holding only imId and the
     * three stat fields.
     */
    public interface ImStatsCallback {
        void onImUpdated(IM im);
    }

    /**
     * May run synchronously inside fetchHomeInfo on a cache hit, or later on a server reply.
     */
    public static interface HomeInfoCallback {
        void onHomeInfoLoaded(VirtualHomeInfo homeInfo);
    }

    /**
     * Called under the same timing rules as HomeInfoCallback, from fetchPostInfo.
     */
    public static interface PostInfoCallback {
        void onPostInfoLoaded(VirtualHomePostInfo postInfo);
    }
}

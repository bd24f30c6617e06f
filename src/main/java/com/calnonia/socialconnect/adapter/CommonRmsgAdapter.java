/*
 * Binds Rmsg rows of many item types and look modes and wires their taps, likes, follows, voice
 * and video playback. The adapter registers a layout per item type, copies its settings into one
 * RmsgDisplayState on the first bind, and hands each row to the static renderItem, which picks a
 * binder by item type and then by look mode. The helpers are static and take a state, so another
 * screen can render one row with its own state; when it has no adapter, callbacks rebind the row
 * or call its listener instead. Static caches share follow flags across rows.
 */
package com.calnonia.socialconnect.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.voice.VoiceRecorder;
import app.constants.AppUrls;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.roundRelativeLayou.RCRelativeLayout;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusDashLineView;
import com.calnonia.core.widget.view.CusExpandTextView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CustomLabelLayout;
import com.calnonia.core.widget.view.MultiLogoLikeWechat;
import com.calnonia.core.widget.view.MyAspectImageView;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.RmsgDescStatsAct;
import com.calnonia.socialconnect.activity.RmsgVisibleOrNotToSomebodyAct;
import com.calnonia.socialconnect.activity.note.activity.PublishRmsgForwardAct;
import com.calnonia.socialconnect.controller.TagController;
import com.calnonia.socialconnect.controller.RmsgClassController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.model.GroupReportModel;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.RmsgClass;
import com.calnonia.socialconnect.model.RmsgComment;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.Vote;
import com.calnonia.socialconnect.util.AgentWebManager;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.util.RmsgDataChangeHelper;
import com.calnonia.socialconnect.util.MessageTextUtil;
import com.calnonia.socialconnect.util.parsehtml.website.WeChatOfficialAccount;
import com.calnonia.socialconnect.view.CusArticleProgressScoreView;
import com.calnonia.socialconnect.view.CusCommentStyleView;
import com.calnonia.socialconnect.view.CusCommonForwardChainView;
import com.calnonia.socialconnect.view.CusFollowStateButton;
import com.calnonia.socialconnect.view.CusPicAndVideoBrowserView;
import com.calnonia.socialconnect.view.CusRmsgSimpleModeSingleLineBar;
import com.calnonia.socialconnect.view.CusUrlLinkView;
import com.calnonia.socialconnect.view.CusVoiceView;
import com.calnonia.socialconnect.view.CusVoiceViewLeft;
import com.calnonia.socialconnect.view.CusVoteDetailsView;
import com.calnonia.socialconnect.view.LeftSpaceView;
import com.calnonia.socialconnect.view.LinearMultiLogoView;
import com.calnonia.socialconnect.view.NineGridView;
import com.calnonia.socialconnect.view.MediaGridAdapter;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.CacheManager;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.DensityUtil;
import com.video.JZVideo.JzvdStdVolumeAfterFullscreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import selecttext.SelectTextPopup;

import account.AccountManager;

/**
 * Registered item types are either plain values such as 1001 or values built by
 * Rmsg.generateItemTypeByLookMode from a base type and a look mode. renderItem sends any type
 * above 10000000 to its look-mode branch, and there it switches on getLookMode rather than on the
 * type.
 */
public class CommonRmsgAdapter extends BaseMultiItemQuickAdapter<Rmsg, BaseViewHolder> {
    /**
     * Modes are read through five helpers near the end of the class: isFunctionEnabled,
     * isArrowShown, isCommentBarShown, isExpandTextEnabled and isRelationDegreeShown.
     * bindClickHandlers also tests ALL_FUNCTION_DISABLE and its no-comment-bar variant directly.
     * isFunctionEnabled is false for the three ALL_FUNCTION_DISABLE variants and
     * FUNCTION_DESC_PAGE. isArrowShown is true only for ALL_FUNCTION_ENABLE and
     * FUNCTION_RELATION_DEGREE_DISABLE. A new constant has to be checked against each of these
     * helpers.
     */
    public enum Mode {
        ALL_FUNCTION_ENABLE,
        FUNCTION_MORE_AND_RELATION_DEGREE_DISABLE,
        FUNCTION_RELATION_DEGREE_DISABLE,
        FUNCTION_MORE_DISABLE,
        FUNCTION_DESC_PAGE,
        NO_EXPAND_TEXT,
        ALL_FUNCTION_DISABLE_AND_NO_COMMENT_BAR_NO_EXPAND_TEXT,
        ALL_FUNCTION_DISABLE,
        ALL_FUNCTION_DISABLE_AND_NO_COMMENT_BAR
    }

    /**
     * Carries every setting the static bind helpers read, so a row can be rendered without this
     * adapter. The adapter fills one in convert. Other screens may build one with the setters and
     * pass it to renderItem directly; in that case the package-private adapter field stays null,
     * and the like, voice and follow callbacks rebind the row or call dataChangedListener instead
     * of notifyDataSetChanged.
     */
    public static class RmsgDisplayState {
        /**
         * Handed to WidgetUtil.highlightKeyword for plain text views and to renderText for
         * expandable ones. The adapter copies its own value, which starts as null, over this
         * default at the first bind.
         */
        private String highlightKeyword = "";
        private int topBound;
        /**
         * The default is computed once from KeyboardUtil2.getScreenInfo when the state is created.
         * It is paired with topBound and handed to the picture browser, the thumbnail adapter and
         * MediaGridAdapter.pauseLoading.
         */
        private int bottomBound = KeyboardUtil2.getScreenInfo(AccountManager.getInstance());
        /**
         * Used to start screens, show dialogs and resolve colours and sizes. The like, dislike and
         * cancel calls cast it to Activity, so it must be an Activity wherever those buttons can
         * be tapped.
         */
        Context context;
        private String keyword;
        private Mode mode = Mode.ALL_FUNCTION_ENABLE;
        private int leftSpacePx;
        /**
         * Maps the int-cast Rmsg id to the last expand state that CusExpandTextView reported. A
         * long text therefore keeps its expanded or collapsed look when its row is recycled and
         * bound again. Ids with no entry read as 0.
         */
        private SparseArray expandStates = new SparseArray<>();
        /**
         * Line count for collapsed content text. The adapter has no setter for its own copy, so
         * lists always start from 6; states built elsewhere can change it with setMaxLines.
         */
        private int maxLines = 6;
        private int lineLimit;
        private boolean clickCoverEnabled = false;
        /**
         * The channel already on screen. Tapping a type-1 row's channel name opens that channel
         * only when its id differs from this one.
         */
        private long currentChannelId;
        private boolean compactMode = false;
        /**
         * Set through the adapter's setAutoPlay. While it is false, playVideoAt starts nothing,
         * and a video that finishes releases every player.
         */
        private boolean pageVisible = false;
        private boolean ownerMode = false;
        /**
         * Controls the visibility of the avatar frame in the default path; the divider line is
         * handled separately by hideDivider.
         */
        private boolean showDivider = true;
        /**
         * Passed unchanged to the description pages opened from a row, including the target pages
         * of comment and reply rows.
         */
        private long anchorId;
        /**
         * The list refreshed after like, dislike and voice changes, and the list a deleted row is
         * removed from. It is null when a screen renders rows with its own state.
         */
        BaseQuickAdapter adapter;
        /**
         * Hides the reward subject's type label, stops appendChannelLink from colouring the time,
         * and is passed to getChannelNameInAdapter.
         */
        private boolean singleLine = false;
        /**
         * When set, supplies the sender's member title, looked up by account id and shown next to
         * the name in the default path.
         */
        private VirtualHomeInfo homeInfo;
        private boolean showRewardReason = false;
        /**
         * Called after a like, dislike or cancel succeeds, just after the adapter, if there is
         * one, has been notified.
         */
        private DataChangedListener dataChangedListener;
        /**
         * Chooses between rounded radius and padding and zero for the row root at the start of
         * renderItem.
         */
        private boolean cornerEnabled = true;
        /**
         * Hides the time, the address and the follow button. For the adapter it is fixed at
         * construction, where it also picks the layout for type 1001.
         */
        private boolean hideFooter = false;
        private boolean showTopBar = false;
        /**
         * Gates bindTagList at the end of renderItem. Whether the name view shows a relation
         * degree follows the mode instead.
         */
        private boolean showRelationDegree = false;
        /**
         * Limits the tag list to system tags. On type-1004 rows it also swaps the avatar for the
         * dashed-line logo and zeroes two left margins.
         */
        private boolean topHomeMode = false;
        /**
         * Off on detail pages, which have their own bottom bar: the row's forward, comment and
         * praise board is then hidden.
         */
        private boolean showBottomBar = true;
        /**
         * A row shown as the header of a detail page keeps its layout background instead of the
         * list ripple.
         */
        private boolean headerMode = false;
        /**
         * When off, the click cover swallows every tap on the row, as in the disabled modes.
         */
        private boolean interactive = true;
        /**
         * Width in px the content text is laid out in; 0 means the screen width minus the text
         * view's offset.
         */
        private int contentWidth;
        /**
         * A positive value forces the height of the picture-and-video browser in look modes 3 and
         * 4. The default of 0 keeps the layout's height.
         */
        private int videoHeight = 0;
        private ItemTouchHelper pendingAdapter;
        /**
         * Read only when it is a HashMap keyed by the Rmsg id boxed as Long; a non-null value for
         * a row shows its recommend flag in look mode 4. Any other object hides the flag.
         */
        private Object recommendMap;
        /**
         * Whether the more menu of type-2 rows may offer 置顶, and whether topping is switched on
         * for this list; both default to off.
         */
        private boolean canSetTop = false;
        private boolean topEnabled = false;
        private int style;
        private int source;
        private String fromTag;

        public boolean canSetTop() {
            return canSetTop;
        }

        public boolean isTopEnabled() {
            return topEnabled;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public void setFromTag(String fromTag) {
            this.fromTag = fromTag;
        }

        public boolean isSingleLine() {
            return singleLine;
        }

        public boolean isShowTopBar() {
            return showTopBar;
        }

        public void setShowTopBar(boolean showTopBar) {
            this.showTopBar = showTopBar;
        }

        public boolean isCornerEnabled() {
            return cornerEnabled;
        }

        public boolean isShowRelationDegree() {
            return showRelationDegree;
        }

        public void setBottomBound(int bottomBound) {
            this.bottomBound = bottomBound;
        }

        public void setMaxLines(int maxLines) {
            this.maxLines = maxLines;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setAnchorId(long anchorId) {
            this.anchorId = anchorId;
        }

        public void setSingleLine(boolean singleLine) {
            this.singleLine = singleLine;
        }

        public void setHighlightKeyword(String highlightKeyword) {
            this.highlightKeyword = highlightKeyword;
        }

        public void setMode(Mode mode) {
            this.mode = mode;
        }

        public void setLeftSpacePx(int leftSpacePx) {
            this.leftSpacePx = leftSpacePx;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setDataChangedListener(DataChangedListener dataChangedListener) {
            this.dataChangedListener = dataChangedListener;
        }

        public void setShowDivider(boolean showDivider) {
            this.showDivider = showDivider;
        }

        public void setCornerEnabled(boolean cornerEnabled) {
            this.cornerEnabled = cornerEnabled;
        }

        public void setOwnerMode(boolean ownerMode) {
            this.ownerMode = ownerMode;
        }

        public void setShowRelationDegree(boolean showRelationDegree) {
            this.showRelationDegree = showRelationDegree;
        }

        public void setShowRewardReason(boolean showRewardReason) {
            this.showRewardReason = showRewardReason;
        }

        public void setTopBound(int topBound) {
            this.topBound = topBound;
        }

        public void setShowBottomBar(boolean showBottomBar) {
            this.showBottomBar = showBottomBar;
        }

        public void setHeaderMode(boolean headerMode) {
            this.headerMode = headerMode;
        }

        public void setHideFooter(boolean hideFooter) {
            this.hideFooter = hideFooter;
        }

        public void setInteractive(boolean interactive) {
            this.interactive = interactive;
        }

        public void setContentWidth(int contentWidth) {
            this.contentWidth = contentWidth;
        }
    }

    /**
     * Lets a screen that renders rows without the adapter learn that a like or dislike has changed
     * the Rmsg it holds.
     */
    public interface DataChangedListener {
        void onDataChanged();
    }

    /**
     * These fields mirror RmsgDisplayState. convert copies them once into displayState, and the
     * setters at the end of the class write through after that. Fields with no such setter, such
     * as anchorId, maxLines and hideFooter, keep the value they had at the first bind.
     */
    private Context context;
    private String keyword = "";
    private int topBound;
    private int bottomBound = KeyboardUtil2.getScreenInfo(AccountManager.getInstance());
    private boolean clickCoverEnabled = false;
    private long currentChannelId;
    private boolean compactMode = false;
    private boolean pageVisible = false;
    private Mode mode = Mode.ALL_FUNCTION_ENABLE;
    private int lineLimit;
    private boolean singleLine = false;
    private boolean showDivider = true;
    private long anchorId;
    private boolean showTopBar = false;
    private boolean showRelationDegree = false;
    private boolean topHomeMode = false;
    private String highlightKeyword = null;
    private int videoHeight = 0;
    private VirtualHomeInfo homeInfo;
    private boolean hideFooter = false;
    private ItemTouchHelper pendingAdapter;
    private Object recommendMap;
    private RmsgDisplayState displayState;
    private boolean canSetTop = false;
    private boolean topEnabled = false;
    /**
     * Name of the list's cached copy in CacheManager; removing a row drops that copy.
     */
    private String cacheKey;
    /**
     * Static map from account id to the CloudContact whose relation flag other rows reuse.
     * cacheContact and cacheContactIfNewer fill it, and it is shared by every adapter and by
     * renders that use other states.
     */
    private static HashMap contactCache = new HashMap();
    /**
     * Static map from channel id to the Channel whose follow flag other rows reuse. It is filled
     * by cacheChannel and cacheChannelIfNewer.
     */
    private static HashMap channelCache = new HashMap();
    private int maxLines = 6;
    /**
     * One player serves every instance. bindVoice calls setListener on it each time a layout with
     * a voice view is bound, even when that row has no voice media.
     */
    private static VoiceRecorder voicePlayer;
    /**
     * Static reference to the voice view last seen playing; stopVoicePlayback uses it and then
     * clears it.
     */
    private static CusVoiceView playingVoiceView;
    /**
     * The player view and Rmsg of the last auto-played row. playVideoAt compares the next
     * candidate's id with playingRmsg so it does not restart the same row. updateVideoDuration
     * clears playingRmsg when it releases the player.
     */
    private JzvdStd playingVideo;
    private Rmsg playingRmsg;

    /**
     * 清空列表共用的联系人和频道缓存（切换账号时调用）
     */
    public static void clearCache() {
        // Both maps are static, so clearing them resets follow and relation reconciliation for
        // every list and every static render at once.
        contactCache.clear();
        channelCache.clear();
    }

    public CommonRmsgAdapter(Context context, List list) {
        this(context, list, false);
    }

    /**
     * hideFooter is used both to pick the layout for type 1001 here and later by the bind helpers;
     * it cannot be changed after construction.
     */
    public CommonRmsgAdapter(Context context, List list, boolean hideFooter) {
        super(list);
        this.context = context;
        this.hideFooter = hideFooter;
        // The delegate returns each Rmsg's own item type, so the layout comes from the mappings
        // registered below. If the base adapter fails to inflate a holder, onCreateViewHolder
        // catches the exception.
        setMultiTypeDelegate(new MultiTypeDelegate<Rmsg>() {
            protected int rmsgItemType(Rmsg rmsg) {
                return rmsg.getItemType();
            }

            @Override
            protected int getItemType(Rmsg rmsg) {
                return rmsgItemType(rmsg);
            }
        });
        // Only type 1001 switches layout with hideFooter. Types 1004 and 1005 below always use the
        // standard layout.
        if (!hideFooter) {
            addItemType(1001, R.layout.item_rmsg_list_pic_and_text);
        } else {
            addItemType(1001, R.layout.item_rmsg_list_pic_and_text_im_style);
        }
        // Several types share one layout: 1102 and 1103, 1196 to 1198, and 10001 to 10003.
        // renderItem tells them apart by item type.
        addItemType(1101, R.layout.item_rmsg_sb_join_relation_circle);
        addItemType(1002, R.layout.item_rmsg_list_share_url);
        addItemType(1151, R.layout.item_rmsg_list_wxgzh_forward);
        addItemType(1003, R.layout.item_rmsg_list_vote);
        addItemType(1102, R.layout.item_rmsg_friend_comment_and_praise);
        addItemType(1103, R.layout.item_rmsg_friend_comment_and_praise);
        addItemType(1195, R.layout.layout_rmsg_last_read_tips);
        addItemType(1196, R.layout.header_enable_recommend_share_account_mode);
        addItemType(1197, R.layout.header_enable_recommend_share_account_mode);
        addItemType(1198, R.layout.header_enable_recommend_share_account_mode);

        addItemType(1150, R.layout.item_rmsg_list_share_account);

        addItemType(10001, R.layout.item_rmsg_list_organization_msg);
        addItemType(10002, R.layout.item_rmsg_list_organization_msg);
        addItemType(10003, R.layout.item_rmsg_list_organization_msg);

        addItemType(1105, R.layout.item_rmsg_list_call);
        // The forward type 1004 and type 1005 reuse the 1001 layout and also go through
        // bindChannelAndContent in renderItem.
        addItemType(1004, R.layout.item_rmsg_list_pic_and_text);
        addItemType(1005, R.layout.item_rmsg_list_pic_and_text);
        //-------------------缩略图模式-------------------------
        addItemType(Rmsg.generateItemTypeByLookMode(1002, 1), R.layout.item_rmsg_thumbnail_pic_and_text);
        addItemType(Rmsg.generateItemTypeByLookMode(1001, 1), R.layout.item_rmsg_thumbnail_pic_and_text);
        addItemType(Rmsg.generateItemTypeByLookMode(1004, 1), R.layout.item_rmsg_thumbnail_pic_and_text);
        addItemType(Rmsg.generateItemTypeByLookMode(1003, 1), R.layout.item_rmsg_thumbnail_pic_and_text);
        addItemType(Rmsg.generateItemTypeByLookMode(1105, 1), R.layout.item_rmsg_thumbnail_pic_and_text);
        addItemType(Rmsg.generateItemTypeByLookMode(1101, 1), R.layout.item_rmsg_thumbnail_pic_and_text);
        addItemType(Rmsg.generateItemTypeByLookMode(1005, 1), R.layout.item_rmsg_thumbnail_pic_and_text);
        //-------------------简洁模式-------------------------
        addItemType(Rmsg.generateItemTypeByLookMode(1002, 2), R.layout.item_rmsg_simple_text);
        addItemType(Rmsg.generateItemTypeByLookMode(1001, 2), R.layout.item_rmsg_simple_text);
        addItemType(Rmsg.generateItemTypeByLookMode(1004, 2), R.layout.item_rmsg_simple_text);
        addItemType(Rmsg.generateItemTypeByLookMode(1003, 2), R.layout.item_rmsg_simple_text);
        addItemType(Rmsg.generateItemTypeByLookMode(1005, 2), R.layout.item_rmsg_simple_text);
        addItemType(Rmsg.generateItemTypeByLookMode(1101, 2), R.layout.item_rmsg_simple_text);
        addItemType(Rmsg.generateItemTypeByLookMode(1105, 2), R.layout.item_rmsg_simple_text);
        //-------------------流量分流-------------------------
        addItemType(Rmsg.generateItemTypeByLookMode(1002, 5), R.layout.item_rmsg_traffic_diversion);
        addItemType(Rmsg.generateItemTypeByLookMode(1001, 5), R.layout.item_rmsg_traffic_diversion);
        addItemType(Rmsg.generateItemTypeByLookMode(1004, 5), R.layout.item_rmsg_traffic_diversion);
        addItemType(Rmsg.generateItemTypeByLookMode(1003, 5), R.layout.item_rmsg_traffic_diversion);
        addItemType(Rmsg.generateItemTypeByLookMode(1005, 5), R.layout.item_rmsg_traffic_diversion);
        addItemType(Rmsg.generateItemTypeByLookMode(1101, 5), R.layout.item_rmsg_traffic_diversion);
        addItemType(Rmsg.generateItemTypeByLookMode(1105, 5), R.layout.item_rmsg_traffic_diversion);
        //-------------------大图浏览、卡片模式------------
        addItemType(Rmsg.generateItemTypeByLookMode(1001, 3), R.layout.item_rmsg_pic_browser);
        addItemType(Rmsg.generateItemTypeByLookMode(1001, 4), R.layout.item_card_school_rmsg_pic);
        addItemType(Rmsg.generateItemTypeByLookMode(1002, 4), R.layout.item_card_school_rmsg_share_url);
        addItemType(Rmsg.generateItemTypeByLookMode(1004, 4), R.layout.item_card_school_rmsg_forward);
        addItemType(Rmsg.generateItemTypeByLookMode(1005, 4), R.layout.item_card_school_rmsg_pic);
        addItemType(Rmsg.generateItemTypeByLookMode(1003, 4), R.layout.item_card_school_rmsg_vote);

        // Type 1199 is bound as a placeholder by renderItem, which returns before any normal
        // binding.
        addItemType(1199, R.layout.item_rmsg_list_unknown);
        // 语音播放器在所有实例间共用
        if (voicePlayer == null)
            voicePlayer = new VoiceRecorder(AccountManager.getInstance());
    }

    /**
     * Any exception from the base adapter's inflation is printed, and a holder for view type 999
     * is built instead. No addItemType call here registers 999, so that row uses whatever layout
     * the base adapter gives an unknown type.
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
     * displayState is created on the first bind only and copies the adapter's fields. leftSpacePx
     * is fixed at 20dp and ownerMode at false at that point. Every row of this list then shares
     * the one state, and later settings reach it only through the write-through setters.
     */
    @Override
    protected void convert(BaseViewHolder holder, Rmsg rmsg) {
        if (displayState == null) {
            displayState = new RmsgDisplayState();
            displayState.topBound = topBound;
            displayState.bottomBound = bottomBound;
            displayState.context = context;
            displayState.mode = mode;
            displayState.keyword = keyword;
            displayState.maxLines = maxLines;
            displayState.adapter = this;
            displayState.clickCoverEnabled = clickCoverEnabled;
            displayState.leftSpacePx = DensityUtil.dpToPx(context, 20.0F);
            displayState.compactMode = compactMode;
            displayState.lineLimit = lineLimit;
            displayState.currentChannelId = currentChannelId;
            displayState.pageVisible = pageVisible;
            displayState.ownerMode = false;
            displayState.singleLine = singleLine;
            displayState.showTopBar = showTopBar;
            displayState.homeInfo = homeInfo;
            displayState.hideFooter = hideFooter;
            displayState.showDivider = showDivider;
            displayState.anchorId = anchorId;
            displayState.showRelationDegree = showRelationDegree;
            displayState.topHomeMode = topHomeMode;
            displayState.highlightKeyword = highlightKeyword;
            displayState.videoHeight = videoHeight;
            displayState.pendingAdapter = pendingAdapter;
            displayState.recommendMap = recommendMap;
            displayState.canSetTop = canSetTop;
            displayState.topEnabled = topEnabled;
        }
        renderItem(holder, rmsg, displayState);
    }

    /**
     * 将一条 Rmsg 绑定到列表项上，按类型分派到各个 bind 方法。
     */
    public static void renderItem(BaseViewHolder holder, Rmsg rmsg, RmsgDisplayState state) {
        // Type 1199 and any negative id mark rows that carry no post, such as tips and headers.
        // They get only their tip text and card sizing, then return. A row of type 1196 to 1198
        // reaches its tip text only when its id is negative, and a row with id 0 takes the normal
        // path.
        if (rmsg.getItemType() == 1199 || rmsg.getId() < 0) {
            try {
                //没有好友或粉丝
                if (rmsg.getItemType() == 1196) {
                    // Each branch looks up the tips view. BaseViewHolder.getView returns null when
                    // the layout lacks the id, and the empty catch absorbs the resulting
                    // exception.
                    TextView mTextView = holder.getView(R.id.tips);
                    mTextView.setText("目前你还没有好友或者粉丝，你的传播力将会是0" + "\n" + "我们为你准备了更多有趣内容：");
                }
                //人脉还没有发布过内容
                else if (rmsg.getItemType() == 1197) {
                    TextView mTextView = holder.getView(R.id.tips);
                    mTextView.setText("你的人脉还没有发布过内容，你可以先逛逛");
                }
                //人脉内容已经浏览完
                else if (rmsg.getItemType() == 1198) {
                    TextView mTextView = holder.getView(R.id.tips);
                    mTextView.setText("你的人脉内容已经浏览完啦，我们为你准备了更多有趣内容");
                }
            } catch (Exception e) {
            }
            try {
                LinearLayout swipeRoot = holder.getView(R.id.swipe_root);
                // In card look mode the swipe root stretches to the parent's height, and the card
                // container is shown in place of the normal root.
                if (rmsg.getLookMode() == 4) {
                    swipeRoot.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    swipeRoot.requestLayout();
                    holder.getView(R.id.swipe_card_root).setVisibility(View.VISIBLE);
                    holder.getView(R.id.root).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Runs for every non-placeholder row before dispatch. An RCRelativeLayout root gets a 5dp
        // radius with 5dp side padding and 4dp top and bottom padding. A plain RelativeLayout root
        // gets only the padding. With corners off both get zero, so a reused root drops the
        // earlier values.
        View rootView = holder.getView(R.id.root);
        if (rootView != null) {
            int cornerRadius = DensityUtil.dpToPx(state.context, 5.0F);
            int padding = DensityUtil.dpToPx(state.context, 4.0F);
            if (rootView instanceof RCRelativeLayout) {
                if (state.isCornerEnabled()) {
                    ((RCRelativeLayout) rootView).setRadius(cornerRadius);
                    rootView.setPadding(cornerRadius, padding, cornerRadius, padding);
                } else {
                    ((RCRelativeLayout) rootView).setRadius(0);
                    rootView.setPadding(0, 0, 0, 0);
                }
            } else if (rootView instanceof RelativeLayout) {
                if (state.isCornerEnabled()) {
                    rootView.setPadding(cornerRadius, padding, cornerRadius, padding);
                } else {
                    rootView.setPadding(0, 0, 0, 0);
                }
            }
        }

        // These special types return after their own binder, so the shared steps further down do
        // not run for them. That covers school tags, the action board, click handlers, reward
        // subject, tag list and URL link, unless the type's binder calls one of them itself, as
        // most of them do for a few.
        if (rmsg.getItemType() >= 10001 && rmsg.getItemType() <= 10003) {
            bindOrganizationMsg(holder, rmsg, state);
            return;
        }

        if (rmsg.getItemType() == 1102 || rmsg.getItemType() == 1103) {
            bindCommentReply(holder, rmsg, state);
            return;
        }

        if (rmsg.getItemType() == 1101) {
            bindFriendRelationItem(holder, rmsg, state);
            bindSchoolTags(holder, rmsg, state);
            return;
        }

        if (rmsg.getItemType() == 1150) {
            bindShareAccountItem(holder, rmsg, state);
            return;
        }

        if (rmsg.getItemType() == 1105) {
            bindSenderAndShowPerson(holder, rmsg, state);
            return;
        }

        // Outside the description page, 1151 rows use their own binder. On the description page
        // they fall through to the default path, where bindArticleItem binds them and
        // bindExpandText and bindClickHandlers make taps open the article.
        if (rmsg.getItemType() == 1151
                && state.mode != Mode.FUNCTION_DESC_PAGE) {
            bindWxgzhItem(holder, rmsg, state);
            return;
        }

        // ============================================================
        // 默认路径：文章 / 文本 / 图集 / 投票 / 转发 / 视频
        // ============================================================

        CusPersonLogoView logo = (CusPersonLogoView) holder.getView(R.id.logo);
        // logo, name and time are used without null checks, so every layout reaching the default
        // path must contain them. logox, the address, the avatar frame and the visibility toggle
        // are checked because only some layouts have them.
        CusPersonLogoView logox = (CusPersonLogoView) holder.getView(R.id.logox);
        TextView time = (TextView) holder.getView(R.id.time);
        CusAutoSizeNameAndRelationDegreeView name = (CusAutoSizeNameAndRelationDegreeView) holder.getView(R.id.name);
        TextView activeAddress = (TextView) holder.getView(R.id.active_address);

        // The avatar frame follows showDivider, not a separate avatar flag.
        View avatarFrame = holder.getView(R.id.avatar_frame);
        if (avatarFrame != null)
            avatarFrame.setVisibility(state.showDivider ? View.VISIBLE : View.GONE);

        View visibleOrNotToSb = holder.getView(R.id.visibleOrNot);
        if (visibleOrNotToSb != null) {
            if ((rmsg.getPrivacy() == 1 && StringUtil.isNotBlank(rmsg.getBlackAids()))
                    || (rmsg.getPrivacy() == 2 && StringUtil.isNotBlank(rmsg.getWhiteAids()))) {
                visibleOrNotToSb.setVisibility(View.GONE);
                visibleOrNotToSb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent(state.context, RmsgVisibleOrNotToSomebodyAct.class);
                        mIntent.putExtra("rmsg", rmsg);
                        ActivityLauncher.startActivityFromContext(state.context, mIntent);
                    }
                });
            } else {
                visibleOrNotToSb.setVisibility(View.GONE);
            }
        }

        bindSchoolTags(holder, rmsg, state);
        bindActionBoard(holder, rmsg, state);

        // The stats entry shows only for the signed-in user's own posts, and only when ownerMode
        // is on. The adapter's state starts with ownerMode false and no adapter setter changes it.
        View updateRmsgPraiseDesc = holder.getView(R.id.comment_stat);
        if (updateRmsgPraiseDesc != null) {
            updateRmsgPraiseDesc.setVisibility(state.ownerMode && rmsg.getSender() != null && rmsg.getSender().getAccountId() == AccountManager.getInstance().getAccountId() ? View.VISIBLE : View.GONE);
            updateRmsgPraiseDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(state.context, RmsgDescStatsAct.class);
                    mIntent.putExtra("rmsgCommentId", rmsg.getId());
                    ActivityLauncher.startActivityFromContext(state.context, mIntent);
                }
            });
        }

        // hideFooter clears the address here, just as it hides the time below and the follow
        // button in bindFollowButton.
        String address = rmsg.getAddress();
        if (state.hideFooter) {
            address = null;
        }
        if (!TextUtils.isEmpty(address) && activeAddress != null) {
            activeAddress.setVisibility(View.VISIBLE);
            activeAddress.setText(address);
        } else if (activeAddress != null) {
            activeAddress.setVisibility(View.GONE);
        }

        logo.showContact(rmsg.getSender());
        if (logox != null) {
            logox.showContact(rmsg.getSender());
        }

        // The member title is looked up by the sender's account id, so getSender must be non-null
        // on this path; without homeInfo the title is empty.
        String memberTitle;
        if (state.homeInfo != null) {
            memberTitle = state.homeInfo.getMemberTitle(rmsg.getSender().getAccountId());
        } else {
            memberTitle = "";
        }
        name.setDegreeViewClickable(true);
        // Whether the name view shows a relation degree depends on the mode through
        // isRelationDegreeShown, not on showRelationDegree.
        name.setContactWithTail(
                rmsg.getSender(),
                CusAutoSizeNameAndRelationDegreeView.Mode.LEFT,
                isRelationDegreeShown(state.mode),
                "",
                memberTitle,
                15,
                Color.BLACK,
                true
        );

        if (state.hideFooter) {
            time.setVisibility(View.GONE);
        } else {
            setCreateTimeText(time, rmsg);
        }

        // ---- 按类型委托绑定 ----
        if (rmsg.getItemType() == 1001) {
            bindChannelAndContent(holder, rmsg, state);

        } else if (rmsg.getItemType() == 1002
                || rmsg.getItemType() == 1151) {
            // 1151 reaches this chain only on the description page; the plain values 1001 to 1005
            // and 1151 are the only ones it matches.
            bindArticleItem(holder, rmsg, state);

        } else if (rmsg.getItemType() == 1003) {
            bindVoteItem(holder, rmsg, state);

        } else if (rmsg.getItemType() == 1004) {
            bindChannelAndContent(holder, rmsg, state);
            // With topHomeMode, a forwarded row hides the avatar, shows the dashed logo and zeroes
            // the left margins of the right column and the name row. The forward chain below is
            // shown for every 1004 row either way.
            if (state.topHomeMode) {
                logo.setVisibility(View.GONE);
                holder.getView(R.id.ll_dash_logo).setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder
                        .getView(R.id.ll_dash_right).getLayoutParams();
                layoutParams.leftMargin = 0;
                RelativeLayout.LayoutParams nameAndTagsParams = (RelativeLayout.LayoutParams) holder
                        .getView(R.id.layout_name_and_tags).getLayoutParams();
                nameAndTagsParams.leftMargin = 0;
                CusDashLineView dashLine = holder.getView(R.id.dash_line);
                dashLine.setStyleMode(0);
            }
            CusCommonForwardChainView forwardChain = holder.getView(R.id.forwardChainView);
            forwardChain.setVisibility(View.VISIBLE);
            forwardChain.setData(rmsg);

        } else if (rmsg.getItemType() == 1005) {
            bindChannelAndContent(holder, rmsg, state);
        }

        // 按浏览模式绑定
        if (rmsg.getItemType() > 10000000) {
            if (rmsg.getLookMode() == 1) {
                bindChannelAndContent(holder, rmsg, state);
                bindThumbnailItem(holder, rmsg, state);
            } else if (rmsg.getLookMode() == 2) {
                bindSimpleModeBar(holder, rmsg, state);
            } else if (rmsg.getLookMode() == 3) {
                bindBrowserMedia(holder, rmsg, state);
            } else if (rmsg.getLookMode() == 4) {
                bindPicOrVideoItem(holder, rmsg, state);
            } else if (rmsg.getLookMode() == 5) {
                bindSimpleText(holder, rmsg, state);
            }
        }

        // Shared steps for every default-path row, plain or look-mode. Each helper first checks
        // that its main view exists in the layout.
        bindPushPersons(holder, rmsg, state);

        bindClickHandlers(holder, rmsg, state);

        hideDivider(holder, state);

        bindRewardSubject(holder, rmsg, state);

        // The tag chip row appears only when showRelationDegree is set on the state.
        if (state.isShowRelationDegree()) {
            bindTagList(holder, rmsg, state);
        }

        bindUrlLink(holder, rmsg, state);
    }

    /**
     * Rows in channel 9998 show a reward subject. A non-zero status replaces the reward with a
     * status word and hides the icon; status 0 maps rewardType 0 to 6 to a string and an icon. For
     * example, status 2 shows 圆满完结 in orange, while status 1 shows 遗憾中止 in grey, because only
     * status 2 skips the grey colour. Other channels hide both includes.
     */
    public static void bindRewardSubject(BaseViewHolder holder, Rmsg rmsg, RmsgDisplayState state) {
        View rewardHelp = holder.getView(R.id.inc_reward_help);
        View rewardSubject = holder.getView(R.id.inc_reward_subject);
        if (rmsg.getChannelId() == 9998L && rewardHelp != null && rewardSubject != null) {
            rewardSubject.setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.subject_type)).setVisibility(state.singleLine ? View.GONE : View.VISIBLE);
            TextView subjectName = holder.getView(R.id.subject_name);
            subjectName.setVisibility(View.VISIBLE);
            ImageView subjectIcon = holder.getView(R.id.subject_icon);
            int status = rmsg.getStatus();
            int colorRes = R.color.orange;
            String subjectText;
            if (status != 0) {
                subjectText = status == -1 ? "已删除" : "";
                // The word is settled by checks in order: -1 gives 已删除, other non-zero values
                // start empty, then 1 and 2 overwrite it. An unknown status such as 3 therefore
                // shows an empty grey label.
                if (status == 1) {
                    subjectText = "遗憾中止";
                }
                if (status == 2) {
                    subjectText = "圆满完结";
                } else {
                    colorRes = R.color.public_txt_color_999999;
                }
                subjectIcon.setVisibility(View.GONE);
            } else {
                int rewardType = rmsg.getRewardType();
                subjectIcon.setVisibility(View.VISIBLE);
                if (rewardType == 0) {
                    subjectText = state.context.getResources().getString(R.string.name_reward_no);
                    subjectIcon.setImageResource(R.drawable.icon_reward_no);
                } else if (rewardType == 1) {
                    subjectText = state.context.getResources().getString(R.string.name_reward_meal);
                    subjectIcon.setImageResource(R.drawable.icon_reward_meal);
                } else if (rewardType == 2) {
                    subjectText = state.context.getResources().getString(R.string.name_reward_money);
                    subjectIcon.setImageResource(R.drawable.icon_reward_money);
                } else if (rewardType == 3) {
                    subjectText = state.context.getResources().getString(R.string.name_reward_lifetime);
                    subjectIcon.setImageResource(R.drawable.icon_reward_lifetime);
                } else if (rewardType == 4) {
                    subjectText = state.context.getResources().getString(R.string.name_reward_cow);
                    subjectIcon.setImageResource(R.drawable.icon_reward_cow);
                } else if (rewardType == 5) {
                    subjectText = state.context.getResources().getString(R.string.name_reward_gift);
                    subjectIcon.setImageResource(R.drawable.icon_reward_gift);
                } else if (rewardType == 6) {
                    subjectText = state.context.getResources().getString(R.string.name_reward_coffee);
                    subjectIcon.setImageResource(R.drawable.icon_reward_coffee);
                } else {
                    // Reward types outside 0 to 6 get a fixed fallback label, and the icon's image
                    // is not changed here.
                    subjectText = "当牛做马";
                }
            }
            subjectName.setText(subjectText);
            subjectName.setTextColor(ContextCompat.getColor(state.context, colorRes));
            // The reason box needs showRewardReason, which only states built through
            // setShowRewardReason turn on; the adapter's state leaves it false. When on, it shows
            // the title and reason only for status 1 or 2.
            if (state.showRewardReason) {
                TextView rewardTitle = holder.getView(R.id.reward_title);
                TextView rewardContent = holder.getView(R.id.reward_content);
                if (status == 1) {
                    rewardHelp.setVisibility(View.VISIBLE);
                    rewardTitle.setText("事件遗憾中止");
                    rewardContent.setText(rmsg.getReason());
                } else if (status == 2) {
                    rewardHelp.setVisibility(View.VISIBLE);
                    rewardTitle.setText("事件圆满完结");
                    rewardContent.setText(rmsg.getReason());
                } else {
                    rewardHelp.setVisibility(View.GONE);
                }
            } else {
                rewardHelp.setVisibility(View.GONE);
            }
            return;
        }
        if (rewardHelp != null && rewardSubject != null) {
            rewardHelp.setVisibility(View.GONE);
            rewardSubject.setVisibility(View.GONE);
        }
    }

    /**
     * Relation-join rows. The degree is the sender's minimum depth, and the five depth counts are
     * summed for the total. For example, counts 3, 5, 0, 0, 0 give 他的人脉数共8人 plus a visible
     * breakdown line, while all zeros hide the breakdown. The channel arrow is always hidden, and
     * this type binds its own click handlers and divider.
     */
    private static void bindFriendRelationItem(BaseViewHolder mBaseViewHolder, Rmsg rmsg, final RmsgDisplayState mRmsgDisplayState) {
        CusFollowStateButton follow_btn = mBaseViewHolder.getView(R.id.follow_btn);
        mBaseViewHolder.getView(R.id.channel_arrow).setVisibility(View.GONE);
        TextView createTimeTv = mBaseViewHolder.getView(R.id.time);
        setCreateTimeText(createTimeTv, rmsg);
        CusPersonLogoView portrait = mBaseViewHolder.getView(R.id.logo);
        portrait.showContact(rmsg.getSender());
        CusAutoSizeNameAndRelationDegreeView nameTv = mBaseViewHolder.getView(R.id.name);
        nameTv.setDegreeViewClickable(true);
        nameTv.setContactAutoMode(rmsg.getSender());
        int degree = rmsg.getSender().getMinDepth(1);
        int count1 = rmsg.getDepth1LinkCount();
        int count2 = rmsg.getDepth2LinkCount();
        int count3 = rmsg.getDepth3LinkCount();
        int count4 = rmsg.getDepth4LinkCount();
        int count5 = rmsg.getDepth5LinkCount();
        int countSum = count1 + count2 + count3 + count4 + count5;
        TextView descTextView = mBaseViewHolder.getView(R.id.desc);

        SpannableStringBuilder spanString = new SpannableStringBuilder();
        SpannableString span1 = new SpannableString(rmsg.getSender().getName() + "成为了你的" + degree + "度人脉");
        SpannableString span2 = new SpannableString("他的人脉数共" + countSum + "人");
        spanString.append(span1);
        spanString.append("\n");
        spanString.append(span2);
        descTextView.setText(spanString);

        TextView relationCountDescTextView = mBaseViewHolder.getView(R.id.relation_count_desc);
        relationCountDescTextView.setText(String.format("其中他的  1度人脉有%d人；2度人脉有%d人；3度人脉有%d人；4度人脉有%d人；5度人脉有%d人", count1, count2, count3, count4, count5));
        relationCountDescTextView.setVisibility(countSum <= 0 ? View.GONE : View.VISIBLE);
        bindFollowButton(follow_btn, rmsg, mRmsgDisplayState);

        bindClickHandlers(mBaseViewHolder, rmsg, mRmsgDisplayState);
        hideDivider(mBaseViewHolder, mRmsgDisplayState);
    }

    /**
     * Share-account rows show the channel's logo, name and description, falling back to a default
     * image when the Rmsg has no channel. With no channel the method returns after the content and
     * the arrow, so the follow button, time, address, push persons, action board and click
     * handlers are not bound.
     */
    private static void bindShareAccountItem(BaseViewHolder mBaseViewHolder, final Rmsg rmsg, final RmsgDisplayState mRmsgDisplayState) {

        View channel_frame = mBaseViewHolder.getView(R.id.channel_frame);
        View channel_arrow = mBaseViewHolder.getView(R.id.channel_arrow);
        channel_arrow.setVisibility(isArrowShown(mRmsgDisplayState.mode) ? View.VISIBLE : View.GONE);

        TextView channel_type = mBaseViewHolder.getView(R.id.channel_type);

        CusExpandTextView content = mBaseViewHolder.getView(R.id.content);
        CusArticleProgressScoreView article_info = mBaseViewHolder.getView(R.id.article_info);

        CusFollowStateButton follow_btn = mBaseViewHolder.getView(R.id.follow_btn);
        ImageView logoView = mBaseViewHolder.getView(R.id.logo);
        TextView chatTextView = mBaseViewHolder.getView(R.id.name);
        TextView descTextView = mBaseViewHolder.getView(R.id.desc);

        if (rmsg.getChannel() != null)
            ImageLoader.getInstance().display(mRmsgDisplayState.context, logoView,
                    ImageUrlUtil.getSmallImageUrl(rmsg.getChannel().getLogo()));
        else
            ImageLoader.getInstance().showResource(mRmsgDisplayState.context, logoView, R.drawable.app_default_search_logo_false_new);
        chatTextView.setText(rmsg.getChannelName());
        descTextView.setText(rmsg.getChannelDesc());
        // 显示文章信息
        article_info.setArticle(rmsg.getArticle());

        bindContent(content, rmsg, mRmsgDisplayState, mBaseViewHolder);

        bindArrowClick(channel_arrow, rmsg, mRmsgDisplayState);

        if (rmsg.getChannel() == null) return;

        bindChannelFollowButton(follow_btn, rmsg, mRmsgDisplayState);

        TextView createTimeTv = mBaseViewHolder.getView(R.id.time);
        setCreateTimeText(createTimeTv, rmsg);

        TextView activeAddress = mBaseViewHolder.getView(R.id.active_address);
        String address = rmsg.getAddress();
        if (!TextUtils.isEmpty(address) && activeAddress != null) {
            activeAddress.setVisibility(View.VISIBLE);
            activeAddress.setText(address);
        } else if (activeAddress != null) {
            activeAddress.setVisibility(View.GONE);
        }

        // 显示选推人数等信息
        LinearMultiLogoView push_person_logos = mBaseViewHolder.getView(R.id.push_person_logos);
        push_person_logos.setData(rmsg.getRelationLikeList());
        mBaseViewHolder.getView(R.id.push_person_frame).setVisibility(rmsg.getRelationLikeList().isEmpty() ? View.GONE : View.VISIBLE);
        TextView push_desc = mBaseViewHolder.getView(R.id.push_desc);
        // A count above 4 reads 等N人选推, otherwise 有N人选推: 7 gives 等7人选推 and 3 gives 有3人选推. The frame
        // hides when the like list itself is empty, whatever the count says.
        int personCount = rmsg.getRelationLikeCount();
        push_desc.setText((personCount > 4 ? "等" : "有") + personCount
                + "人选推");

        bindActionBoard(mBaseViewHolder, rmsg, mRmsgDisplayState);
        bindClickHandlers(mBaseViewHolder, rmsg, mRmsgDisplayState);

        hideDivider(mBaseViewHolder, mRmsgDisplayState);
    }

    /**
     * Binds link rows, meaning type 1002 and, on the description page, 1151. The article card is
     * bound through bindArticle with the Rmsg, followed by channel name, content, arrow and follow
     * button. Unlike bindChannelAndContent, no media grid or voice is bound.
     */
    private static void bindArticleItem(BaseViewHolder mBaseViewHolder, final Rmsg rmsg, final RmsgDisplayState mRmsgDisplayState) {

        View channel_frame = mBaseViewHolder.getView(R.id.channel_frame);
        View channel_arrow = mBaseViewHolder.getView(R.id.channel_arrow);
        channel_arrow.setVisibility(isArrowShown(mRmsgDisplayState.mode) ? View.VISIBLE : View.GONE);

        TextView channel_type = mBaseViewHolder.getView(R.id.channel_type);

        CusExpandTextView content = mBaseViewHolder.getView(R.id.content);
        CusArticleProgressScoreView article_info = mBaseViewHolder.getView(R.id.article_info);

        CusFollowStateButton follow_btn = mBaseViewHolder.getView(R.id.follow_btn);

        // 显示文章信息
        article_info.bindArticle(rmsg.getArticle(), rmsg);

        bindChannelName(rmsg, channel_type, mRmsgDisplayState);
        bindContent(content, rmsg, mRmsgDisplayState, mBaseViewHolder);
        bindArrowClick(channel_arrow, rmsg, mRmsgDisplayState);

        bindFollowButton(follow_btn, rmsg, mRmsgDisplayState);
    }

    /**
     * Builds the tag chip row. In topHomeMode only system tags count; otherwise system and user
     * tags are merged. A blank string and a zero count both hide the include. Labels are set
     * inside post(), so they are applied on a later turn of the view's message queue, after the
     * configuration calls.
     */
    public static void bindTagList(BaseViewHolder helper, final Rmsg rmsg, final RmsgDisplayState mRmsgDisplayState) {
        View inc = helper.getView(R.id.inc_tag_list);
        if (inc == null)
            return;
        if (mRmsgDisplayState.topHomeMode) {
            if (StringUtil.isBlank(rmsg.getSysTag())) {
                inc.setVisibility(View.GONE);
                return;
            }
        } else if (StringUtil.isBlank(rmsg.getSysTag()) && StringUtil.isBlank(rmsg.getTag())) {
            inc.setVisibility(View.GONE);
            return;
        }

        int sysTagNums = TagController.getInstance().countTags(rmsg.getSysTag());
        int tagNums = TagController.getInstance().countTags(rmsg.getTag());
        if (mRmsgDisplayState.topHomeMode) {
            if (sysTagNums == 0) {
                inc.setVisibility(View.GONE);
                return;
            }
        } else if (sysTagNums == 0 && tagNums == 0) {
            inc.setVisibility(View.GONE);
            return;
        }
        // The fire icon follows the system tags. Outside topHomeMode it also shows when only user
        // tags exist: 0 system and 2 user tags hide it and then show it again.
        View small_fire = helper.getView(R.id.small_fire);
        small_fire.setVisibility(sysTagNums == 0 ? View.GONE : View.VISIBLE);
        if (!mRmsgDisplayState.topHomeMode && small_fire.getVisibility() == View.GONE) {
            small_fire.setVisibility(tagNums == 0 ? View.GONE : View.VISIBLE);
        }
        inc.setVisibility(View.VISIBLE);
        CustomLabelLayout item_tag_list = helper.getView(R.id.item_tag_list);
        item_tag_list.setAddFlagNeedShown(false);
        item_tag_list.setIsAllowScroll(false);
        item_tag_list.setAllowClick(true);
        item_tag_list.setBodyTextSizeSp(11);
        item_tag_list.setCellPaddingDp(10, 10);
        item_tag_list.setSingleCellHorizontalSpacingDp(7);
        item_tag_list.setCellExtWidthForPoint9Theme(10);
        item_tag_list.setNeedWrapContentWidth(true);
        item_tag_list.setColorsAndBackgrounds(mRmsgDisplayState.context.getResources().getColor(R.color.public_txt_color_666666),
                mRmsgDisplayState.context.getResources().getColor(R.color.public_txt_color_666666),
                R.drawable.cus_radius_1000dp_eeeeee,
                R.drawable.cus_radius_1000dp_eeeeee);

        item_tag_list.setChangeToSelectedWhenAppend(true);
        item_tag_list.setOuterBodyClickListener(new CustomLabelLayout.OnBodyClickListener() {
            @Override
            public void onBodyClick(CustomLabelLayout.LabelCell label) {
                String tag = label.getText().toString();
                WidgetUtil.openTagRmsgList(mRmsgDisplayState.context, tag);
            }
        });
        if (mRmsgDisplayState.topHomeMode) {
            // parseTags results are copied into an array, so chip order follows the HashSet's
            // iteration order, not the order in the source string.
            final HashSet sysTagSetString = TagController.getInstance().parseTags(rmsg.getSysTag());
            if (sysTagSetString.size() > 0) {
                final String[] t = new String[sysTagSetString.size()];
                sysTagSetString.toArray(t);
                if (t.length > 0) {
                    item_tag_list.post(new Runnable() {
                        @Override
                        public void run() {
                            item_tag_list.setLabels(Arrays.asList(t));
                        }
                    });
                }
            }
        } else {
            final HashSet sysTagSetString = TagController.getInstance().parseTags(rmsg.getSysTag());
            final HashSet tagSetString = TagController.getInstance().parseTags(rmsg.getTag());
            // Merging into a HashSet turns a tag present in both strings into one chip.
            HashSet tagStrings = new HashSet<>();
            if (sysTagSetString != null && sysTagSetString.size() > 0)
                tagStrings.addAll(sysTagSetString);
            if (tagSetString != null && tagSetString.size() > 0)
                tagStrings.addAll(tagSetString);
            if (tagStrings.size() > 0) {
                final String[] t = new String[tagStrings.size()];
                tagStrings.toArray(t);
                if (t.length > 0) {
                    item_tag_list.post(new Runnable() {
                        @Override
                        public void run() {
                            item_tag_list.setLabels(Arrays.asList(t));
                        }
                    });
                }
            }
        }
    }

    /**
     * Vote rows. The callback rewrites the description as the voter count followed by
     * getEndTimeString; 12 voters give text starting with 12人参与. The callback is installed before
     * setData and captures the Vote read during this bind, so a refresh uses the vote of the
     * latest bind. Media grid, channel name, content, arrow and follow button are bound after it.
     */
    private static void bindVoteItem(BaseViewHolder mBaseViewHolder, final Rmsg rmsg, final RmsgDisplayState mRmsgDisplayState) {
        View channel_frame = mBaseViewHolder.getView(R.id.channel_frame);
        View channel_arrow = mBaseViewHolder.getView(R.id.channel_arrow);
        channel_arrow.setVisibility(isArrowShown(mRmsgDisplayState.mode) ? View.VISIBLE : View.GONE);
        TextView channel_type = mBaseViewHolder.getView(R.id.channel_type);

        CusExpandTextView content = mBaseViewHolder.getView(R.id.content);
        final TextView descTextView = mBaseViewHolder.getView(R.id.desc);

        final CusVoteDetailsView vote_frame = mBaseViewHolder.getView(R.id.vote_frame);

        CusFollowStateButton follow_btn = mBaseViewHolder.getView(R.id.follow_btn);

        Vote vote = rmsg.getVote();
        vote_frame.setCallback(new CusVoteDetailsView.VoteCallback() {
            @Override
            public void onRefresh() {
                descTextView.setText(String.format("%d人参与%s", Integer.valueOf(vote.getVotedPersonCount()), vote.getEndTimeString()));
            }
        });
        vote_frame.setData(rmsg);

        bindMediaGrid(mBaseViewHolder, rmsg, mRmsgDisplayState);
        bindChannelName(rmsg, channel_type, mRmsgDisplayState);
        bindContent(content, rmsg, mRmsgDisplayState, mBaseViewHolder);
        bindArrowClick(channel_arrow, rmsg, mRmsgDisplayState);

        bindFollowButton(follow_btn, rmsg, mRmsgDisplayState);
    }

    /**
     * Always makes the time visible again, so a path that hides the time for hideFooter must skip
     * this call, as the default path does.
     */
    private static void setCreateTimeText(TextView timeTv, Rmsg rmsg) {
        timeTv.setText(DateUtil.formatRecentTime(rmsg.getCreateTime()));
        timeTv.setVisibility(View.VISIBLE);
    }

    /**
     * Binds forwarded-article rows. The logo comes from the topic's logo or a default image, the
     * name from the topic's name, and the content from the article title or, when that is blank,
     * its URL. hideFooter hides the time, and the action board and click handlers are bound at the
     * end.
     */
    private static void bindWxgzhItem(BaseViewHolder mBaseViewHolder, final Rmsg rmsg, final RmsgDisplayState mRmsgDisplayState) {
        CusPersonLogoView left_logo = mBaseViewHolder.getView(R.id.logo);

        WeChatOfficialAccount wxgzhTopic = rmsg.getWxgzhTopic();
        Article thumArticle = wxgzhTopic.getArticle();
        if (StringUtil.isNotBlank(wxgzhTopic.getWxLogo())) {
            ImageLoader.getInstance().display(mRmsgDisplayState.context, left_logo.getImageView(), ImageUrlUtil.getImageUrl(wxgzhTopic.getWxLogo()));
        } else {
            ImageLoader.getInstance().showResource(mRmsgDisplayState.context, left_logo.getImageView(), R.drawable.icon_article_default);
        }

        MyAspectImageView imageView = mBaseViewHolder.getView(R.id.aspect_img);
        String imageUrl = thumArticle.getImage();
        String topicImage = thumArticle.getTopicImage();
        int imageWidth = thumArticle.getImageWidth();
        int imageHeight = thumArticle.getImageHeight();
        // The image shows only when one of the two URLs is set and both dimensions are positive.
        // The aspect call gets height over width, so 600 wide by 400 high gives about 0.667.
        boolean showImage = (!TextUtils.isEmpty(topicImage) || !TextUtils.isEmpty(imageUrl)) && imageWidth > 0 && imageHeight > 0;
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = topicImage;
        }
        if (showImage) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setAspectRatio(1.0F, (float) imageHeight / imageWidth);
        } else {
            imageView.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().display(mRmsgDisplayState.context, imageView, ImageUrlUtil.getImageUrl(imageUrl));
        String personName = wxgzhTopic.getWxName();
        CusAutoSizeNameAndRelationDegreeView nameTextTv = mBaseViewHolder.getView(R.id.name);
        nameTextTv.setNameTextColor(ContextCompat.getColor(mRmsgDisplayState.context, R.color.blackzi));
        nameTextTv.setNameOnlyDefault(personName);
        TextView timeTv = mBaseViewHolder.getView(R.id.time);
        if (mRmsgDisplayState.hideFooter) {
            timeTv.setVisibility(View.GONE);
        } else {
            timeTv.setText(DateUtil.formatRecentTime(rmsg.getCreateTime()));
            timeTv.setVisibility(View.VISIBLE);
        }

        String content = StringUtil.isNotBlank(thumArticle.getTitle()) ? thumArticle.getTitle() : thumArticle.getUrl();
        CusExpandTextView contentTextView = mBaseViewHolder.getView(R.id.content);
        bindExpandText(contentTextView, rmsg, content, mRmsgDisplayState, mBaseViewHolder);
        bindActionBoard(mBaseViewHolder, rmsg, mRmsgDisplayState);

        bindClickHandlers(mBaseViewHolder, rmsg, mRmsgDisplayState);
    }

    /**
     * Shared binder for types 1001, 1004 and 1005 and for thumbnail mode: media grid, channel
     * name, content, voice, arrow menu and follow button, in that order. channel_arrow,
     * channel_type and content are used without null checks, so the layout must have them.
     */
    private static void bindChannelAndContent(BaseViewHolder mBaseViewHolder, Rmsg rmsg, RmsgDisplayState mRmsgDisplayState) {
        View channel_frame = mBaseViewHolder.getView(R.id.channel_frame);
        View channel_arrow = mBaseViewHolder.getView(R.id.channel_arrow);
        channel_arrow.setVisibility(isArrowShown(mRmsgDisplayState.mode) ? View.VISIBLE : View.GONE);
        TextView channel_type = mBaseViewHolder.getView(R.id.channel_type);

        CusExpandTextView content = mBaseViewHolder.getView(R.id.content);
        CusFollowStateButton follow_btn = mBaseViewHolder.getView(R.id.follow_btn);
        bindMediaGrid(mBaseViewHolder, rmsg, mRmsgDisplayState);
        bindChannelName(rmsg, channel_type, mRmsgDisplayState);
        bindContent(content, rmsg, mRmsgDisplayState, mBaseViewHolder);
        bindVoice(rmsg, mRmsgDisplayState, mBaseViewHolder);
        bindArrowClick(channel_arrow, rmsg, mRmsgDisplayState);

        bindFollowButton(follow_btn, rmsg, mRmsgDisplayState);
    }

    /**
     * Releases the player at a position if it is Jzvd's current one, clearing playingRmsg, then
     * restores the duration label from the first media item's seconds. For example, 125 seconds
     * give minutes 2 and seconds 5, padded with padTwoDigits and joined by a colon; 0 or less
     * hides the label. The context is cast to Activity, and a missing view or empty media list is
     * printed and ignored.
     */
    private void updateVideoDuration(int position, Rmsg rmsg) {
        if (WidgetUtil.isActivityDestroyed((Activity) context)) {
            return;
        }
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null)
            return;
        JzvdStd jzvdStd = (JzvdStd) getViewByPosition(recyclerView, position, R.id.my_watch_video);
        if (jzvdStd != null && Jzvd.CURRENT_JZVD == jzvdStd) {
            Jzvd.releaseAllVideos();
            playingRmsg = null;
        }
        try {
            MediaResource mediaResource = rmsg.getMediaList().get(0);
            TextView fileTimeTextView = (TextView) getViewByPosition(recyclerView, position, R.id.file_time);
            fileTimeTextView.setVisibility(View.VISIBLE);
            long fileTime = mediaResource.getFileTime();
            if (fileTime <= 0L) {
                fileTimeTextView.setVisibility(View.GONE);
            } else {
                int totalSeconds = (int) fileTime;
                int minutes = totalSeconds / 60;
                int seconds = totalSeconds % 60;
                fileTimeTextView.setText(DateUtil.padTwoDigits(minutes)
                        + ":" + DateUtil.padTwoDigits(seconds));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text serves as both the clip label and its content. The toast is shown even when no
     * clipboard service is returned.
     */
    private static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clipData = ClipData.newPlainText(text, text);
            clipboardManager.setPrimaryClip(clipData);
        }
        ToastUtil.showShort("内容已复制");
    }

    /**
     * Card look mode. Forwarded and vote cards reuse their own binders and return. Other cards
     * bind the arrow, follow button, a picture-and-video browser, an optional web container and
     * ellipsized content.
     */
    private static void bindPicOrVideoItem(BaseViewHolder mBaseViewHolder, Rmsg rmsg, RmsgDisplayState mRmsgDisplayState) {
        try {
            // The flag shows only when recommendMap is a HashMap with a non-null value under this
            // row's id boxed as Long. A layout without the flag throws inside the try, and the
            // exception is ignored.
            mBaseViewHolder.getView(R.id.recommend_flag).setVisibility(mRmsgDisplayState.recommendMap instanceof HashMap && ((HashMap) mRmsgDisplayState.recommendMap).get(Long.valueOf(rmsg.getId())) != null ? View.VISIBLE : View.GONE);
        } catch (Exception e1) {
        }
        // The base type that generateRealItemType returns for look mode 4 selects the forward or
        // vote binder. Both return early, so those cards get no browser and no web container.
        if (Rmsg.generateRealItemType(rmsg.getItemType(), 4) == 1004) {
            bindChannelAndContent(mBaseViewHolder, rmsg, mRmsgDisplayState);
            CusCommonForwardChainView forwardChainView = mBaseViewHolder.getView(R.id.forwardChainView);
            forwardChainView.setVisibility(View.VISIBLE);
            forwardChainView.setData(rmsg);
            return;
        }
        if (Rmsg.generateRealItemType(rmsg.getItemType(), 4) == 1003) {
            bindVoteItem(mBaseViewHolder, rmsg, mRmsgDisplayState);
            return;
        }
        View channel_arrow = mBaseViewHolder.getView(R.id.channel_arrow);
        channel_arrow.setVisibility(isArrowShown(mRmsgDisplayState.mode) ? View.VISIBLE : View.GONE);
        CusFollowStateButton follow_btn = mBaseViewHolder.getView(R.id.follow_btn);

        CusExpandTextView content = mBaseViewHolder.getView(R.id.content);
        bindArrowClick(channel_arrow, rmsg, mRmsgDisplayState);
        bindFollowButton(follow_btn, rmsg, mRmsgDisplayState);
        CusPicAndVideoBrowserView picVideoBrowser = mBaseViewHolder.getView(R.id.cus_pic_and_video_browser);
        if (picVideoBrowser != null)
            picVideoBrowser.setVisibility(View.GONE);
        // Only the first media item decides what the browser shows. File types 5 and 4 go to
        // setVideo with that item, type 1 passes the whole list as images, and anything else
        // leaves the browser hidden.
        if (!rmsg.getMediaList().isEmpty() && picVideoBrowser != null
                && (rmsg.getMediaList().get(0).getFileType() == 5
                || rmsg.getMediaList().get(0).getFileType() == 4)) {
            picVideoBrowser.setVisibility(View.VISIBLE);
            // A positive videoHeight overrides the layout height only when it differs from the
            // current one, so a correctly sized browser is not laid out again.
            if (mRmsgDisplayState.videoHeight > 0 && picVideoBrowser.getLayoutParams().height != mRmsgDisplayState.videoHeight) {
                ViewGroup.LayoutParams layoutParams = picVideoBrowser.getLayoutParams();
                layoutParams.height = mRmsgDisplayState.videoHeight;
                picVideoBrowser.requestLayout();
            }
            picVideoBrowser.setVideo(rmsg.getMediaList().get(0));
        } else if (!rmsg.getMediaList().isEmpty() && rmsg.getMediaList().get(0).getFileType() == 1 && picVideoBrowser != null) {
            picVideoBrowser.setVisibility(View.VISIBLE);
            if (mRmsgDisplayState.videoHeight > 0 && picVideoBrowser.getLayoutParams().height != mRmsgDisplayState.videoHeight) {
                ViewGroup.LayoutParams layoutParams = picVideoBrowser.getLayoutParams();
                layoutParams.height = mRmsgDisplayState.videoHeight;
                picVideoBrowser.requestLayout();
            }
            picVideoBrowser.setTopBound(mRmsgDisplayState.topBound);
            picVideoBrowser.setBottomBound(mRmsgDisplayState.bottomBound);
            picVideoBrowser.setImageMediaResourceList(rmsg.getMediaList());
        }
        // A row with an article URL shows a web container that AgentWebManager keeps per Rmsg id.
        // A View can have only one parent, so the container is detached from any earlier parent
        // before it is added. If it is already the first child, nothing changes.
        ViewGroup webViewParent = mBaseViewHolder.getView(R.id.webView_parent);
        String url = rmsg.getArticle() == null ? null : rmsg.getArticle().getUrl();
        if (webViewParent != null && !TextUtils.isEmpty(url)) {
            webViewParent.setVisibility(View.VISIBLE);
            View view = AgentWebManager.getInstance().getWebContainer(rmsg.getId());
            if (webViewParent.getChildCount() > 0) {
                if (webViewParent.getChildAt(0) != view) {
                    webViewParent.removeAllViews();
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    webViewParent.addView(view);
                }
            } else {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                webViewParent.addView(view);
            }
        } else if (webViewParent != null) {
            webViewParent.setVisibility(View.GONE);
        }
        // Card content only ellipsizes and jumps to the description instead of expanding in place.
        // bindContent then runs the look-mode-4 branch of bindExpandText.
        content.setOnlyEllipsisAndCanJumpToDesc(true);
        bindContent(content, rmsg, mRmsgDisplayState, mBaseViewHolder);
    }

    /**
     * Binds the voice bubble for a row whose first media item is file type 3, after hiding the
     * bubble and its seek bar. The shared player is given a fresh listener on every bind of a
     * layout with a voice view. Durations reach play in milliseconds, so 8 seconds become 8000,
     * with a tag built from the class name and the Rmsg id.
     */
    private static void bindVoice(final Rmsg rmsg, final RmsgDisplayState mRmsgDisplayState, final BaseViewHolder mBaseViewHolder) {
        final CusVoiceViewLeft voice_view = mBaseViewHolder.getView(R.id.voice_view);
        if (voice_view == null)
            return;
        voice_view.setVisibility(View.GONE);
        voice_view.hideSeekBar();
        AnimationDrawable anim = (AnimationDrawable) voice_view.getChatVoicePlay().getDrawable();
        if (voicePlayer == null)
            voicePlayer = new VoiceRecorder(AccountManager.getInstance());
        voicePlayer.setListener(new VoiceRecorder.RecordListenerAdapter() {
            @Override
            public void onPlayStopped() {
            }

            @Override
            public void onPlayComplete() {
                // When playback ends the played marks are cleared. Without an adapter this row is
                // bound again directly; otherwise the whole list is refreshed.
                CusVoiceView.clearPlayedStates();
                if (mRmsgDisplayState.adapter == null) {
                    bindVoice(rmsg, mRmsgDisplayState, mBaseViewHolder);
                }
                if (mRmsgDisplayState.adapter != null) {
                    mRmsgDisplayState.adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRecordStarted() {
                // Remembers this view as the playing one only if it reports being played, so that
                // stopVoicePlayback can stop it.
                playingVoiceView = voice_view.isPlayed() ? voice_view : playingVoiceView;
            }
        });
        if (rmsg.getMediaList().size() > 0) {

            MediaResource mediaResource = rmsg.getMediaList().get(0);
            if (mediaResource.getFileType() == 3) {
                voice_view.setVisibility(View.VISIBLE);
                voice_view.findViewById(R.id.chat_frame).setBackgroundResource(R.drawable.note_chat_leftbubble);
                voice_view.play(voicePlayer, mRmsgDisplayState.adapter, mBaseViewHolder.getAdapterPosition(), rmsg.getId(), mediaResource.getFilePath(), 1000L * mediaResource.getFileTime(), "CommonRmsgAdapter_" + rmsg.getId());
                playingVoiceView = !voice_view.isPlayed() ? playingVoiceView : voice_view;
            }
        }
    }

    /**
     * Look mode 3: arrow, follow button and the picture-and-video browser, with content chosen by
     * the first media item as in bindPicOrVideoItem. The browser view is used directly, so the
     * layout must contain it.
     */
    private static void bindBrowserMedia(final BaseViewHolder viewHolder, final Rmsg rmsg, final RmsgDisplayState mRmsgDisplayState) {
        View channel_arrow = viewHolder.getView(R.id.channel_arrow);
        channel_arrow.setVisibility(isArrowShown(mRmsgDisplayState.mode) ? View.VISIBLE : View.GONE);
        CusFollowStateButton follow_btn = viewHolder.getView(R.id.follow_btn);
        bindArrowClick(channel_arrow, rmsg, mRmsgDisplayState);
        bindFollowButton(follow_btn, rmsg, mRmsgDisplayState);
        CusPicAndVideoBrowserView picVideoBrowser = viewHolder.getView(R.id.cus_pic_and_video_browser);
        picVideoBrowser.setVisibility(View.GONE);
        if (!rmsg.getMediaList().isEmpty() && (rmsg.getMediaList().get(0).getFileType() == 5
                || rmsg.getMediaList().get(0).getFileType() == 4)) {
            picVideoBrowser.setVisibility(View.VISIBLE);
            if (mRmsgDisplayState.videoHeight > 0 && picVideoBrowser.getLayoutParams().height != mRmsgDisplayState.videoHeight) {
                ViewGroup.LayoutParams layoutParams = picVideoBrowser.getLayoutParams();
                layoutParams.height = mRmsgDisplayState.videoHeight;
                picVideoBrowser.requestLayout();
            }
            picVideoBrowser.setVideo(rmsg.getMediaList().get(0));
        } else if (!rmsg.getMediaList().isEmpty() && rmsg.getMediaList().get(0).getFileType() == 1) {
            picVideoBrowser.setVisibility(View.VISIBLE);
            if (mRmsgDisplayState.videoHeight > 0 && picVideoBrowser.getLayoutParams().height != mRmsgDisplayState.videoHeight) {
                ViewGroup.LayoutParams layoutParams = picVideoBrowser.getLayoutParams();
                layoutParams.height = mRmsgDisplayState.videoHeight;
                picVideoBrowser.requestLayout();
            }
            picVideoBrowser.setTopBound(mRmsgDisplayState.topBound);
            picVideoBrowser.setBottomBound(mRmsgDisplayState.bottomBound);
            picVideoBrowser.setImageMediaResourceList(rmsg.getMediaList());
        }
    }

    /**
     * 显示频道名字、多来源名字
     */
    private static void bindChannelName(final Rmsg rmsg, TextView channel_type, final RmsgDisplayState mRmsgDisplayState) {
        // The name is shown for every type except 1, and only when getChannelNameInAdapter returns
        // non-empty text for the state's singleLine value.
        channel_type.setText(rmsg.getChannelNameInAdapter(mRmsgDisplayState.singleLine));
        int nameVisibility = TextUtils.isEmpty(rmsg.getChannelNameInAdapter(mRmsgDisplayState.singleLine)) ? View.GONE : View.VISIBLE;
        channel_type.setVisibility(rmsg.getType() != 1 ? nameVisibility : View.GONE);

        // A tap on a type-2 row opens the only home in getSameHomeList. When there are several, a
        // bottom menu of home names opens the chat of the chosen index. An empty list does
        // nothing. A type-1 tap opens the channel unless it is the current channel.
        channel_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rmsg.getType() == 1) {
                    if (rmsg.getChannel() != null && rmsg.getChannel().getId() != mRmsgDisplayState.currentChannelId)
                        WidgetUtil.openChannel(mRmsgDisplayState.context, rmsg.getChannel());
                }
                if (rmsg.getType() == 2) {
                    if (!rmsg.getSameHomeList().isEmpty()) {
                        if (rmsg.getSameHomeList().size() == 1) {
                            WidgetUtil.openHome(mRmsgDisplayState.context, rmsg.getHomeInfo());
                        } else {
                            String[] logos = new String[rmsg.getSameHomeList().size()];
                            final long[] ids = new long[rmsg.getSameHomeList().size()];

                            for (int i = 0; i < rmsg.getSameHomeList().size(); i++) {
                                logos[i] = rmsg.getSameHomeList().get(i).getName();
                                ids[i] = rmsg.getSameHomeList().get(i).getId();
                            }
                            ListMenuDialog mMenuDialog = new ListMenuDialog(mRmsgDisplayState.context, logos);
                            mMenuDialog
                                    .setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(
                                                BaseAdapter adapter, int position) {
                                            WidgetUtil.openChatById(mRmsgDisplayState.context, ids[position]);
                                        }
                                    });
                            mMenuDialog.showAtBottom();
                        }
                    }
                }

            }
        });
    }

    /**
     * 话题单行显示栏
     */
    private static void bindSimpleModeBar(BaseViewHolder mBaseViewHolder, Rmsg rmsg, RmsgDisplayState mRmsgDisplayState) {
        CusRmsgSimpleModeSingleLineBar mCusSingleLineBar = mBaseViewHolder.getView(R.id.cus_single_line_bar);
        mCusSingleLineBar.setData(rmsg);
    }

    /**
     * 附带此动态的所在动态话题的链接
     */
    private static void appendChannelLink(BaseViewHolder mBaseViewHolder, Rmsg rmsg, final RmsgDisplayState mRmsgDisplayState) {
        // Adds no text itself. It colours a ' · channel' suffix, extended with ' · 问答' for
        // template 5, only when the time view already contains it. For example, time 3分钟前 · 摄影
        // with channel 摄影 is coloured main blue from the index of ' · 摄影' to its end and opens the
        // channel on tap. A suffix containing 好友动态 is coloured blackzi and is not clickable.
        if (mRmsgDisplayState.isSingleLine()) return;
        String toAppendInRmsgActiveTime = TextUtils.isEmpty(rmsg.getChannelName()) ? "" : " · " + rmsg.getChannelName();
        if (rmsg.getTemplateId() == 5L) {
            toAppendInRmsgActiveTime += " · " + "问答";
        }
        TextView activeTv = mBaseViewHolder.getView(R.id.time);
        String activeTimeString = activeTv.getText().toString();

        if (!TextUtils.isEmpty(toAppendInRmsgActiveTime) && activeTimeString.contains(toAppendInRmsgActiveTime)) {
            int spanColor = toAppendInRmsgActiveTime.contains("好友动态") ? R.color.blackzi : R.color.main_blue;
            int spanStart = activeTimeString.indexOf(toAppendInRmsgActiveTime);
            ForegroundColorSpan mSpan = new ForegroundColorSpan(ContextCompat.getColor(mRmsgDisplayState.context, spanColor));
            SpannableString mSpannableString = new SpannableString(activeTimeString);
            mSpannableString.setSpan(mSpan, spanStart, spanStart + toAppendInRmsgActiveTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (spanColor == R.color.main_blue) {
                activeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WidgetUtil.openChannelInitial(mRmsgDisplayState.context, rmsg.getChannelId());
                    }
                });
            } else {
                activeTv.setOnClickListener(null);
                activeTv.setClickable(false);
            }
            activeTv.setText(mSpannableString);
        }
    }

    /**
     * 缩略图模式item
     */
    private static void bindThumbnailItem(BaseViewHolder mBaseViewHolder, Rmsg rmsg, RmsgDisplayState mRmsgDisplayState) {
        // Thumbnail extras by type. Link rows copy their article into extArticle. Media rows show
        // at most five items in a horizontal list, passing the full count. Call rows replace the
        // content with an announcement line. Relation rows show degree and total in one
        // comma-joined line. For example, eight images show the first five, with 8 passed as the
        // total.
        if (rmsg.getItemType() == Rmsg.generateItemTypeByLookMode(1002, 1)) {
            if (rmsg.getArticle() != null) {
                rmsg.setExtArticle(rmsg.getArticle());
            }
        } else if (rmsg.getItemType() == Rmsg.generateItemTypeByLookMode(1001, 1)
                || rmsg.getItemType() == Rmsg.generateItemTypeByLookMode(1004, 1)
                || rmsg.getItemType() == Rmsg.generateItemTypeByLookMode(1005, 1)
                || rmsg.getItemType() == Rmsg.generateItemTypeByLookMode(1003, 1)) {
            RecyclerView recyclerView = mBaseViewHolder.getView(R.id.imageRecyclerView);
            List<MediaResource> showMediaList = new ArrayList<>();
            if (rmsg.getMediaList().size() > 0) {
                for (int i = 0; i < rmsg.getMediaList().size(); i++) {
                    showMediaList.add(rmsg.getMediaList().get(i));
                    if (showMediaList.size() >= 5)
                        break;
                }
                recyclerView.setVisibility(View.VISIBLE);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mRmsgDisplayState.context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                // A new layout manager and adapter are built on every bind, so a reused strip
                // never shows the previous row's items.
                HomePageThumbnailAdapter homePageThumbnailAdapter = new HomePageThumbnailAdapter(mRmsgDisplayState.context, showMediaList
                        , rmsg.getMediaList().size());
                homePageThumbnailAdapter.setTopBound(mRmsgDisplayState.topBound);
                homePageThumbnailAdapter.setBottomBound(mRmsgDisplayState.bottomBound);
                recyclerView.setAdapter(homePageThumbnailAdapter);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
            if (rmsg.getItemType() == Rmsg.generateItemTypeByLookMode(1003, 1)) {
                TextView mTextView = mBaseViewHolder.getView(R.id.vote_desc);
                mTextView.setVisibility(View.VISIBLE);
                // The participation line opens the description directly, without the mode check
                // that openRmsgDetail applies.
                mTextView.setText(String.format("[投票]： %d人参与. 点击查看详情", Integer.valueOf(rmsg.getVote().getVotedPersonCount())));
                mTextView.setOnClickListener(view -> openRmsgFromView(mRmsgDisplayState, rmsg, view));
            }
            if (rmsg.getItemType() == Rmsg.generateItemTypeByLookMode(1004, 1)) {
                CusCommonForwardChainView forwardChainView = mBaseViewHolder.getView(R.id.forwardChainView);
                forwardChainView.setVisibility(View.VISIBLE);
                forwardChainView.setData(rmsg);
            }
        } else if (rmsg.getItemType() == Rmsg.generateItemTypeByLookMode(1105, 1)) {
            TextView call = (TextView) mBaseViewHolder.getView(R.id.call);
            call.setVisibility(View.VISIBLE);
            call.setText(String.format("%s 官宣 %s 是我的 %s", rmsg.getSender().getName(), rmsg.getShowPerson().getName(), rmsg.getCall()));
            CusExpandTextView contentTextView = mBaseViewHolder.getView(R.id.content);
            contentTextView.setVisibility(View.GONE);
        } else if (rmsg.getItemType() == Rmsg.generateItemTypeByLookMode(1101, 1)) {
            TextView commonTextView = mBaseViewHolder.getView(R.id.common_text);
            commonTextView.setVisibility(View.VISIBLE);
            int degree = rmsg.getSender().getMinDepth(1);
            int countSum = rmsg.getDepth1LinkCount() + rmsg.getDepth2LinkCount() + rmsg.getDepth3LinkCount() + rmsg.getDepth4LinkCount() + rmsg.getDepth5LinkCount();
            String span1 = rmsg.getSender().getName() + "成为了你的" + degree + "度人脉";
            String span2 = "他的人脉数共" + countSum + "人";
            commonTextView.setText(span1 + "," + span2);
        }
    }

    /**
     * Sets the row background, the row and avatar taps and the click cover. Header rows keep their
     * layout background; otherwise topFlag 1 picks the marked ripple. With functions enabled, the
     * time suffix is coloured and a row tap opens the detail. On the description page, only 1151
     * rows get a row tap, and it opens the article.
     */
    public static void bindClickHandlers(final BaseViewHolder holder, final Rmsg rmsg, final RmsgDisplayState state) {
        View frameRoot = holder.getView(R.id.frame_root);
        if (frameRoot != null && !state.headerMode) {
            if (rmsg.getTopFlag() == 1) {
                frameRoot.setBackgroundResource(R.drawable.default_ripple_mark_as_new_bg);
            } else {
                frameRoot.setBackgroundResource(R.drawable.default_ripple);
            }
        }
        View iconView = holder.getView(R.id.avatar_frame);
        if (isFunctionEnabled(state.mode)) {
            appendChannelLink(holder, rmsg, state);

            if (frameRoot != null) {
                frameRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRmsgDetail(rmsg, state);
                    }
                });
            }
            // Only share-account rows get an avatar tap. A signed-out user opens the share-account
            // page for this Rmsg, and a signed-in user opens the channel.
            if (rmsg.getItemType() == 1150) {
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            WidgetUtil.openShareAccountRmsg(state.context, rmsg);
                        } else {
                            WidgetUtil.openChannel(state.context, rmsg.getChannel());
                        }
                    }
                });
            }
        } else if (state.mode == Mode.FUNCTION_DESC_PAGE) {
            if (rmsg.getItemType() == 1151) {
                if (frameRoot != null) {
                    frameRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WidgetUtil.openArticle(state.context, rmsg.getWxgzhTopic().getArticle());
                        }
                    });
                }
            }
        }
        // The cover decides tap handling last. In ALL_FUNCTION_DISABLE, in its no-comment-bar
        // variant, or with interactive off, it is visible, clickable and has no listener, so it
        // absorbs taps. With clickCoverEnabled, a tap shares the Rmsg to IM. Otherwise it is
        // hidden. ALL_FUNCTION_DISABLE_AND_NO_COMMENT_BAR_NO_EXPAND_TEXT is not among the blocking
        // modes.
        View clickCoverView = holder.getView(R.id.click_cover);
        if (clickCoverView != null) {
            if (state.mode == Mode.ALL_FUNCTION_DISABLE ||
                    state.mode == Mode.ALL_FUNCTION_DISABLE_AND_NO_COMMENT_BAR || !state.interactive) {
                clickCoverView.setVisibility(View.VISIBLE);
                clickCoverView.setOnClickListener(null);
                clickCoverView.setClickable(true);
            } else if (state.clickCoverEnabled) {
                clickCoverView.setVisibility(View.VISIBLE);
                clickCoverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WidgetUtil.shareRmsgToIm(rmsg);
                    }
                });
            } else {
                clickCoverView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Look-mode-5 line. Content containing [位置] is kept as is; otherwise the media placeholder
     * from MessageTextUtil is appended. Then [投票] is added for votes with options, and [链接] plus
     * the bracketed title for articles. For example, content 周末爬山 with a vote and class 户外 gives
     * 在【户外】发布了：周末爬山[投票]. getContent must not be null, because indexOf is called on it.
     */
    private static void bindSimpleText(BaseViewHolder mBaseViewHolder, Rmsg rmsg, RmsgDisplayState mRmsgDisplayState) {
        CusPersonLogoView left_logo = mBaseViewHolder.getView(R.id.logo);
        CusAutoSizeNameAndRelationDegreeView personNameTv = mBaseViewHolder.getView(R.id.name);
        TextView content = mBaseViewHolder.getView(R.id.content);
        left_logo.showContact(rmsg.getSender());
        personNameTv.setTextSizeInDp(13);
        personNameTv.shrinkDegreeView();
        personNameTv.setContactReadOnly(rmsg.getSender(), CusAutoSizeNameAndRelationDegreeView.Mode.LEFT);
        String imgDescrip = MessageTextUtil.getRmsgPlaceholder(rmsg);

        String topicPlace = "[位置]";
        String contentString = "";
        String suffix = "";

        int indexOfPlace = rmsg.getContent().indexOf(topicPlace);
        if (indexOfPlace >= 0) {
            contentString = rmsg.getContent();
        } else if (StringUtil.isNotBlank(imgDescrip)) {
            contentString = rmsg.getContent() + imgDescrip;
        } else if (!TextUtils.isEmpty(rmsg.getContent())) {
            contentString = rmsg.getContent();
        }
        Vote vote = rmsg.getVote();
        if (vote != null) {
            if (vote.getVoteContentList().size() > 0) {
                suffix = "[投票]";
            }
        }

        if (rmsg.getArticle() != null) {
            suffix += "[链接]";
            if (StringUtil.isNotBlank(rmsg.getArticle().getTitle())) {
                suffix += "[" + rmsg.getArticle().getTitle() + "]";
            }
        }
        if (StringUtil.isNotBlank(suffix)) {
            contentString = contentString + suffix;
        }

        // The class found by getRealClassId names the prefix; when none is found, the channel name
        // is used instead.
        Channel mChannel = RmsgClassController.getInstance().findClass(rmsg.getRealClassId());
        contentString = "在【" + (mChannel != null ? mChannel.getName() : rmsg.getChannelName()) + "】发布了：" + contentString;
        content.setText(contentString);
    }

    /**
     * 动态操作面板：转发、评论、点赞、踩等
     */
    public static void bindActionBoard(final BaseViewHolder mBaseViewHolder, final Rmsg rmsg, final RmsgDisplayState state) {
        View replyAndCommentBoard = mBaseViewHolder.getView(R.id.reply_and_comment_board);
        //------------------转发评论点赞View------------------------
        //点赞、转发、评论面板
        View active_comment_and_praise_board = mBaseViewHolder.getView(R.id.active_comment_and_praise_board);
        //转发操作框
        View forward_frame = mBaseViewHolder.getView(R.id.forward_frame);
        //评论操作框
        View commentFrame = mBaseViewHolder.getView(R.id.comment_frame);
        //点赞操作框
        View praiseFrame = mBaseViewHolder.getView(R.id.praise_frame);
        //踩
        View treadFrame = mBaseViewHolder.getView(R.id.tread_frame);
        //多图表态
        View multi_attitude_frame = mBaseViewHolder.getView(R.id.multi_attitude_frame);

        //转发图标logo
        ImageView img_forward = mBaseViewHolder.getView(R.id.img_forward);
        //评论图标logo
        ImageView img_comment = mBaseViewHolder.getView(R.id.img_comment);
        //点赞图标logo
        ImageView imgPraise = mBaseViewHolder.getView(R.id.img_praise);
        //踩图标logo
        ImageView imgTread = mBaseViewHolder.getView(R.id.img_tread);
        //多图标logo
        ImageView img_multi_attitude = mBaseViewHolder.getView(R.id.img_multi_attitude);
        //评论操作框中间竖线
        View line_1 = mBaseViewHolder.getView(R.id.line_1);
        //转发个数展示
        TextView forwardNum = mBaseViewHolder.getView(R.id.forward_num);
        //评论个数展示
        TextView commentNum = mBaseViewHolder.getView(R.id.comment_num);
        //点赞个数展示
        TextView attentionNum = mBaseViewHolder.getView(R.id.num);
        //踩个数展示
        TextView tread_num = mBaseViewHolder.getView(R.id.tread_num);
        //其他赞个数展示
        TextView multi_attitude_num = mBaseViewHolder.getView(R.id.multi_attitude_num);
        // Layouts without the reply board return here, after all the lookups. The board shows only
        // when the mode keeps the comment bar, ownerMode is off and showBottomBar is on.
        if (replyAndCommentBoard == null) return;
        if (isCommentBarShown(state.mode) && !state.ownerMode && state.showBottomBar) {
            active_comment_and_praise_board.setVisibility(View.VISIBLE);
            //显示评论等功能板块
            replyAndCommentBoard.setVisibility(View.VISIBLE);
            // Relation-join rows keep the outer board visible but hide its reply part.
            if (rmsg.getItemType() == 1101) {
                //关系类型隐藏评论板块
                replyAndCommentBoard.setVisibility(View.GONE);
            } else {
                // shareSign 1 removes the forward button together with the divider line next to
                // it.
                if (rmsg.getShareSign() == 1) {
                    //隐藏转发框
                    forward_frame.setVisibility(View.GONE);
                    line_1.setVisibility(View.GONE);
                } else {
                    //显示转发框
                    forward_frame.setVisibility(View.VISIBLE);
                    line_1.setVisibility(View.VISIBLE);
                }
                img_forward.setImageResource(R.drawable.icon_active_forward_normal);
                // Counts go through formatWan and are hidden at zero, so a count of 0 leaves an
                // empty, hidden label.
                forwardNum.setText(rmsg.getForwardCount() == 0 ? "" : "" + StringUtil.formatWan(rmsg.getForwardCount()));
                forwardNum.setVisibility(rmsg.getForwardCount() == 0 ? View.GONE : View.VISIBLE);
                // Forwarding starts the publish screen with the whole Rmsg as the BUNDLE_RMSG
                // extra, through state.context.startActivity rather than ActivityLauncher.
                forward_frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent forwardIntent = new Intent(state.context, PublishRmsgForwardAct.class);
                        forwardIntent.putExtra("BUNDLE_RMSG", rmsg);
                        state.context.startActivity(forwardIntent);
                    }
                });

                img_comment.setImageResource(R.drawable.icon_active_comment_normal);

                //设置评论个数
                commentNum.setText(rmsg.getFirstCommentCount() == 0 ? "" : "" + StringUtil.formatWan(rmsg.getFirstCommentCount()));
                commentNum.setVisibility(rmsg.getFirstCommentCount() == 0 ? View.GONE : View.VISIBLE);
                // A comment tap goes through openRmsgDetail, which does nothing in modes without
                // functions and for type 1101.
                commentFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRmsgDetail(rmsg, state);
                    }
                });

                if (rmsg.isRankFlag()) {
                    img_multi_attitude.setImageResource(R.drawable.icon_multi_attitude_pressed);
                } else {
                    img_multi_attitude.setImageResource(R.drawable.icon_multi_attitude_normal);
                }

                // The rank count is shown as a plain number, not through formatWan, and left empty
                // at zero.
                if (rmsg.getRankCount() > 0) {
                    multi_attitude_num.setText(String.valueOf(rmsg.getRankCount()));
                } else {
                    multi_attitude_num.setText("");
                }

                multi_attitude_frame.setOnClickListener(new PraiseClickListener(rmsg, state, img_multi_attitude, multi_attitude_num));

                //设置赞个数
                attentionNum.setText(rmsg.getLikeCount() == 0 ? "" : "" + StringUtil.formatWan((rmsg.getLikeCount())));
                // Liked and unliked states differ only in the icon, since both use the grey count
                // colour. Category-2 rows use the share-account praise icons.
                attentionNum.setVisibility(rmsg.getLikeCount() == 0 ? View.GONE : View.VISIBLE);
                //设置赞图标
                if (!rmsg.isLikeFlag()) {
                    attentionNum.setTextColor(ContextCompat.getColor(mBaseViewHolder.itemView.getContext(),
                            R.color.public_txt_color_999999));
                    if (rmsg.getCategory() == 2) {
                        imgPraise.setImageResource(R.drawable.icon_share_account_not_praise);
                    } else {
                        imgPraise.setImageResource(R.drawable.icon_active_praise_normal);
                    }
                } else {
                    attentionNum.setTextColor(ContextCompat.getColor(mBaseViewHolder.itemView.getContext(),
                            R.color.public_txt_color_999999));

                    if (rmsg.getCategory() == 2) {
                        imgPraise.setImageResource(PraiseHelper.getPraiseShareIcon(1));
                    } else {
                        imgPraise.setImageResource(PraiseHelper.getPraiseIcon(1));
                    }
                }
                praiseFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps on a row with id 0 are ignored. Otherwise the popup is dismissed,
                        // and the like is sent or cancelled according to the current flag. The
                        // screen changes only after the server replies.
                        if (rmsg.getId() == 0L) {
                            return;
                        }

                        PraiseHelper.dismissPopup();

                        if (!rmsg.isLikeFlag()) {
                            likeRmsg(mBaseViewHolder, imgPraise, rmsg, 1, state);
                        } else {
                            cancelLike(mBaseViewHolder, rmsg, state);
                        }

                    }
                });

                // Dislike works like the like button: the count hides at zero, the icon is pressed
                // when isDuiFlag is set, and a tap sends or cancels the dislike.
                tread_num.setText(rmsg.getDuiCount() == 0 ? "" : "" + StringUtil.formatWan(rmsg.getDuiCount()));
                tread_num.setVisibility(rmsg.getDuiCount() == 0 ? View.GONE : View.VISIBLE);
                if (rmsg.isDuiFlag()) {
                    imgTread.setImageResource(R.drawable.icon_comment_attitude_dislike_pressed);
                } else {
                    imgTread.setImageResource(R.drawable.icon_comment_attitude_dislike_normal);
                }
                treadFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rmsg.getId() == 0L) {
                            return;
                        }

                        PraiseHelper.dismissPopup();

                        if (!rmsg.isDuiFlag()) {
                            dislikeComment(mBaseViewHolder, imgTread, rmsg, state);
                        } else {
                            cancelDislike(mBaseViewHolder, imgTread, rmsg, state);
                        }

                    }
                });
                rmsg.getId();
            }
        } else {
            replyAndCommentBoard.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the cancel. On success it resets the icon and the flag and lowers the count with a
     * floor of 0, so 3 becomes 2 and 0 stays 0, then notifies the adapter and the listener. A
     * failure is only logged. Nothing is sent once the Activity is destroyed.
     */
    protected static void cancelDislike(BaseViewHolder mBaseViewHolder, final ImageView imgTread, final Rmsg rmsg, final RmsgDisplayState mRmsgDisplayState) {
        if (WidgetUtil.isActivityDestroyed((Activity) mRmsgDisplayState.context))
            return;
        ContactHelper.cancelDislikeRmsg(rmsg.getId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object datas, String reason) {
                Logger.showError(reason);
            }

            @Override
            public void onSuccess(Object obj, JSONObject result) {
                imgTread.setImageResource(R.drawable.icon_comment_attitude_dislike_normal);
                rmsg.setDuiFlag(false);
                rmsg.setDuiCount(rmsg.getDuiCount() - 1 >= 0 ? rmsg.getDuiCount() - 1 : 0);
                if (mRmsgDisplayState.adapter != null) {
                    mRmsgDisplayState.adapter.notifyDataSetChanged();
                }
                if (mRmsgDisplayState.dataChangedListener != null) {
                    mRmsgDisplayState.dataChangedListener.onDataChanged();
                }
            }
        });
    }

    /**
     * Hides the divider line whenever the layout has one.
     */
    private static void hideDivider(BaseViewHolder mBaseViewHolder, RmsgDisplayState mRmsgDisplayState) {
        View dividerView = mBaseViewHolder.getView(R.id.divider_line);
        if (dividerView != null) {
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * The row leaves the state's adapter only after the server confirms the delete. With no
     * adapter, nothing changes on screen.
     */
    static void deleteRmsg(final Rmsg rmsg, final RmsgDisplayState mRmsgDisplayState) {
        ContactHelper.deleteRmsg(rmsg.getId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object datas, String reason) {
                Logger.showError(reason);
            }

            @Override
            public void onSuccess(Object obj, JSONObject result) {
                removeRmsgFromAdapter(rmsg, mRmsgDisplayState.adapter);
            }
        });
    }

    private static void bindContent(TextView contentTv, final Rmsg rmsg, final RmsgDisplayState state, BaseViewHolder holder) {
        // 可展开的内容
        bindExpandText(contentTv, rmsg, rmsg.getContent(), state, holder);
    }

    /**
     * On success the new count is the old one minus one, so 10 likes become 9. broadcastLikeUpdate
     * receives -1, and updateLikeInfo receives 0 with that count. The row then refreshes through
     * the adapter or the listener.
     */
    protected static void cancelLike(final BaseViewHolder mBaseViewHolder, final Rmsg rmsg, final RmsgDisplayState mRmsgDisplayState) {
        if (WidgetUtil.isActivityDestroyed((Activity) mRmsgDisplayState.context))
            return;
        ContactHelper.cancelLikeRmsg(rmsg.getId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object datas, String reason) {
                Logger.showError(reason);
            }

            @Override
            public void onSuccess(Object obj, JSONObject result) {
                int likeCount = rmsg.getLikeCount() - 1;
                //通知动态更新
                RmsgDataChangeHelper.getInstance().broadcastLikeUpdate(rmsg, -1, 0);
                RmsgDataChangeHelper.getInstance().updateLikeInfo(rmsg, 0, likeCount);

                if (mRmsgDisplayState.adapter != null) {
                    mRmsgDisplayState.adapter.notifyDataSetChanged();
                }
                if (mRmsgDisplayState.dataChangedListener != null) {
                    mRmsgDisplayState.dataChangedListener.onDataChanged();
                }
            }
        });
    }

    /**
     * Empty text hides the view. Otherwise a long press offers copy, and taps go to the article
     * (description page with type 1151) or to openRmsgDetail. A plain TextView only shows the text
     * with the keyword highlighted and returns. A CusExpandTextView takes one of three layouts:
     * card without media, a fixed collapse in no-expand modes, or rich text with remembered expand
     * state.
     */
    private static void bindExpandText(final TextView contentTv, final Rmsg rmsg, String content, final RmsgDisplayState state
            , BaseViewHolder holder) {
        if (TextUtils.isEmpty(content)) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SelectTextPopup sp = new SelectTextPopup(state.context, contentTv, true);
                    sp.addItem(R.drawable.selecttext_ic_msg_copy,
                            R.string.selecttext_copy, () -> {
                                copyToClipboard(state.context, contentTv.getText().toString());
                            });
                    sp.prepare();
                    sp.show();
                    return true;
                }
            });
            boolean mFlag = state.mode == Mode.FUNCTION_DESC_PAGE && rmsg.getItemType() == 1151;
            CusExpandTextView.OuterClickListener outerClickListener = new CusExpandTextView.OuterClickListener(rmsg) {
                @Override
                public void handleClick(Object obj) {
                    onRmsgClick(((Rmsg) obj));
                }

                public void onRmsgClick(final Rmsg rmsg) {
                    if (mFlag) {
                        WidgetUtil.openArticle(state.context, rmsg.getWxgzhTopic().getArticle());
                    } else {
                        openRmsgDetail(rmsg, state);
                    }
                }
            };
            if (!(contentTv instanceof CusExpandTextView)) {
                contentTv.setText(WidgetUtil.highlightKeyword(content, state.highlightKeyword, 0xfffc962c));
                return;
            }
            // The outer tap listener is attached only in function-enabled modes, in the
            // description-page article case, or in card mode.
            if (isFunctionEnabled(state.mode)
                    || mFlag
                    || rmsg.getLookMode() == 4) {
                ((CusExpandTextView) contentTv).setOuterOnClickListener(outerClickListener);
            }
            // Card rows without media wait for LeftSpaceView: the text stays invisible until it
            // reports a width. A width of 0 collapses the text to getDownGradeLineCount lines, and
            // any other width simply shows it. Without that view, article rows collapse to 3 lines
            // and the others to maxLines.
            if (rmsg.getLookMode() == 4
                    && rmsg.getMediaList().isEmpty()) {
                // 卡片模式无图片时，根据左侧留白决定折叠行数
                LeftSpaceView mLeftSpaceView = holder.getView(R.id.left_space_view);
                String finalContent = content;
                if (mLeftSpaceView != null) {
                    contentTv.setVisibility(View.INVISIBLE);
                    contentTv.setText(content);
                    mLeftSpaceView.setListener(new LeftSpaceView.OnLeftSpaceListener() {
                        @Override
                        public void onLeftSpaceChanged(int leftSpaceWidth) {
                            if (leftSpaceWidth == 0) {
                                ((CusExpandTextView) contentTv).setCollapsedText(finalContent, ((CusExpandTextView) contentTv).getDownGradeLineCount());
                            } else {
                                contentTv.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else if (rmsg.getArticle() != null) {
                    ((CusExpandTextView) contentTv).setCollapsedText(content, 3);
                } else {
                    ((CusExpandTextView) contentTv).setCollapsedText(content, state.maxLines);
                }
            } else if (!isExpandTextEnabled(state.mode)) {
                ((CusExpandTextView) contentTv).setCollapsedText(content, state.maxLines);
            } else {
                // 表情、链接转换后按上次的展开状态显示
                if (!TextUtils.isEmpty(content)) {
                    // Faces are applied first and URLs linked second, with the Rmsg's aid passed
                    // to the linker.
                    SpannableString spannable = RichTextUtils.linkifyUrlsWithId(
                            RichTextUtils.applyFaces(new SpannableString(content), state.context, contentTv),
                            state.context, true, rmsg.getAid());
                    // The saved state is looked up by the id cast to int, so ids beyond the int
                    // range key by their low 32 bits. Rows with no saved state start at 0.
                    int lastState = (Integer) state.expandStates.get((int) rmsg.getId(), Integer.valueOf(0));
                    int expandTvWidth = WidgetUtil.sumHorizontalSpace(contentTv, 0);
                    int rmsgWidth = KeyboardUtil2.getScreenWidth(state.context);
                    // The text width is contentWidth when it is set; otherwise it is the screen
                    // width minus what sumHorizontalSpace reports for the view. For example, 1080
                    // px and 96 px give 984.
                    int availWidth = state.contentWidth > 0 ? state.contentWidth : rmsgWidth - expandTvWidth;
                    ((CusExpandTextView) contentTv).setListener(new CusExpandTextView.OnExpandStateListener() {
                        @Override
                        public void onStateChanged(int expandState) {
                            // Each change is stored in the shared state, so the next bind of this
                            // row restores it; canExpand always allows expansion.
                            state.expandStates.put((int) rmsg.getId(), expandState);
                        }

                        @Override
                        public boolean canExpand(int estimateLineNum) {
                            return true;
                        }
                    });
                    ((CusExpandTextView) contentTv).renderText(spannable, state
                            .highlightKeyword, availWidth, state.maxLines, lastState);
                } else {
                    contentTv.setText(content);
                }

            }
        }
    }

    /**
     * 显示回答此动态的人脉朋友
     */
    private static void bindPushPersons(BaseViewHolder mBaseViewHolder, Rmsg rmsg, RmsgDisplayState state) {
        // Only rows in channel 9999 show answering contacts. The frame is hidden first, so rows in
        // other channels never show it. A count above 4 reads 等N个人脉朋友回答 and any other count
        // 有N个人脉朋友回答, so 2 gives 有2个人脉朋友回答.
        View iconsView = mBaseViewHolder.getView(R.id.push_person_frame);
        if (iconsView == null) return;
        iconsView.setVisibility(View.GONE);
        if (rmsg.getChannel() != null) {
            if (rmsg.getChannel().getId() == 9999L) {
                LinearMultiLogoView push_person_logos = mBaseViewHolder.getView(R.id.push_person_logos);
                push_person_logos.setData(rmsg.getRelationCommentPersonList());
                iconsView.setVisibility(rmsg.getRelationCommentPersonList().isEmpty() ? View.GONE : View.VISIBLE);
                TextView push_desc = mBaseViewHolder.getView(R.id.push_desc);
                int personCount = rmsg.getRelationCommentPersonNum();
                push_desc.setText((personCount > 4 ? "等" : "有") + personCount
                        + "个人脉朋友回答");
            }
        }
    }

    /**
     * The listener is this package's top-level MoreMenuClickListener, named by its full name, not
     * the nested class with the same name below. It is attached only in modes that show the arrow.
     */
    private static void bindArrowClick(View arrowView, final Rmsg rmsg, final RmsgDisplayState state) {
        if (arrowView == null)
            return;
        if (isArrowShown(state.mode)) {
            arrowView.setOnClickListener(new com.calnonia.socialconnect.adapter.MoreMenuClickListener(state, rmsg, arrowView));
        }
    }

    /**
     * hideFooter hides the button. Otherwise the sender is first reconciled with the static cache,
     * so the button starts from the newest known relation flag. On a follow change the contact is
     * stored if it is newer; then this button is bound again when there is no adapter, or an
     * Intent with that refresh action is posted on the default EventBus.
     */
    public static void bindFollowButton(CusFollowStateButton mFollowButton, final Rmsg rmsg, final RmsgDisplayState mRmsgDisplayState) {
        if (mFollowButton == null)
            return;
        if (mRmsgDisplayState.hideFooter) {
            mFollowButton.setVisibility(View.GONE);
        } else {
            mFollowButton.setVisibility(View.VISIBLE);
            cacheContact(rmsg.getSender());
            mFollowButton.bindContact(rmsg.getSender(), new CusFollowStateButton.OnContactFollowListener() {
                @Override
                public void onFollowChanged(final CloudContact follow, int delta) {
                    cacheContactIfNewer(follow);
                    if (mRmsgDisplayState.adapter == null) {
                        bindFollowButton(mFollowButton, rmsg, mRmsgDisplayState);
                    } else {
                        EventBus.getDefault().post(
                                new Intent(
                                        "RmsgListSingleFragment_INTENT_ADAPTER_NOTIFY_DATA_SET_CHANGE"));
                    }
                }
            });
        }
    }

    /**
     * Channel version of bindFollowButton, using the channel cache. It does not check hideFooter
     * and is reached only for share-account rows that have a channel.
     */
    private static void bindChannelFollowButton(CusFollowStateButton mChannelFollowButton, final Rmsg rmsg, final RmsgDisplayState mRmsgDisplayState) {
        if (mChannelFollowButton == null)
            return;
        cacheChannel(rmsg.getChannel());
        mChannelFollowButton.bindChannel(rmsg.getChannel(), new CusFollowStateButton.OnChannelFollowListener() {
            @Override
            public void onFollowChanged(final Channel channel, int delta) {
                cacheChannelIfNewer(channel);
                if (mRmsgDisplayState.adapter == null) {
                    bindChannelFollowButton(mChannelFollowButton, rmsg, mRmsgDisplayState);
                } else {
                    EventBus.getDefault().post(
                            new Intent(
                                    "RmsgListSingleFragment_INTENT_ADAPTER_NOTIFY_DATA_SET_CHANGE"));
                }
            }
        });
    }

    /**
     * The self tag is hidden first, even when the other tags are absent. The signed-in user's own
     * posts show only the self tag. Other posts show each of the school, area, industry, hobby and
     * group tags when its flag is 1, with its own background, and hide it with the default
     * background otherwise.
     */
    public static void bindSchoolTags(BaseViewHolder helper, final Rmsg rmsg, final RmsgDisplayState mRmsgDisplayState) {
        View tag_school = helper.getView(R.id.tag_school);
        View tag_townee = helper.getView(R.id.tag_townee);
        View tag_industry = helper.getView(R.id.tag_industry);
        View tag_interest = helper.getView(R.id.tag_interest);
        View tag_groupFriend = helper.getView(R.id.tag_group_friend);
        View tag_self = helper.getView(R.id.tag_self);
        if (tag_self != null) {
            tag_self.setVisibility(View.GONE);
        }
        if (tag_school == null) return;
        if (rmsg.getSender().getAccountId() == AccountManager.getInstance().getAccountId()) {
            if (tag_self != null) {
                tag_self.setVisibility(View.VISIBLE);
            }
            tag_school.setVisibility(View.GONE);
            tag_townee.setVisibility(View.GONE);
            tag_industry.setVisibility(View.GONE);
            tag_interest.setVisibility(View.GONE);
            tag_groupFriend.setVisibility(View.GONE);
        } else {
            tag_school.setVisibility(View.VISIBLE);
            tag_townee.setVisibility(View.VISIBLE);
            tag_industry.setVisibility(View.VISIBLE);
            tag_interest.setVisibility(View.VISIBLE);
            tag_groupFriend.setVisibility(View.VISIBLE);
            if (rmsg.getSameSchoolFlag() == 1) {
                tag_school.setVisibility(View.VISIBLE);
                tag_school
                        .setBackgroundResource(R.drawable.round_rect_radius_5dp_tag_school);
            } else {
                tag_school.setVisibility(View.GONE);
                tag_school
                        .setBackgroundResource(R.drawable.round_rect_radius_5dp_tag_default);
            }
            if (rmsg.getSameAreaFlag() == 1) {
                tag_townee.setVisibility(View.VISIBLE);
                tag_townee
                        .setBackgroundResource(R.drawable.round_rect_radius_5dp_tag_townee);
            } else {
                tag_townee.setVisibility(View.GONE);
                tag_townee
                        .setBackgroundResource(R.drawable.round_rect_radius_5dp_tag_default);
            }
            if (rmsg.getSameIndustryFlag() == 1) {
                tag_industry.setVisibility(View.VISIBLE);
                tag_industry
                        .setBackgroundResource(R.drawable.round_rect_radius_5dp_tag_industry);
            } else {
                tag_industry.setVisibility(View.GONE);
                tag_industry
                        .setBackgroundResource(R.drawable.round_rect_radius_5dp_tag_default);
            }
            if (rmsg.getSameHobbyFlag() == 1) {
                tag_interest.setVisibility(View.VISIBLE);
                tag_interest
                        .setBackgroundResource(R.drawable.round_rect_radius_5dp_tag_interest);
            } else {
                tag_interest.setVisibility(View.GONE);
                tag_interest
                        .setBackgroundResource(R.drawable.round_rect_radius_5dp_tag_default);
            }

            if (rmsg.getSameGroupFlag() == 1) {
                tag_groupFriend.setVisibility(View.VISIBLE);
                tag_groupFriend.setBackgroundResource(R.drawable.round_rect_radius_5dp_tag_group);
            } else {
                tag_groupFriend.setVisibility(View.GONE);
                tag_groupFriend.setBackgroundResource(R.drawable.round_rect_radius_5dp_tag_default);
            }
        }
    }

    /**
     * The dialog can be cancelled, and its OK button deletes through DeleteConfirmListener;
     * nothing is sent unless OK is pressed.
     */
    public static void showDeleteDialog(final Rmsg rmsg, final RmsgDisplayState mRmsgDisplayState) {
        Dialog mDialog = new InputDialog.Builder(mRmsgDisplayState.context)
                .setMessage("是否删除该条内容")
                .setOkButton(new DeleteConfirmListener(rmsg, mRmsgDisplayState))
                .create();
        mDialog.setCancelable(true);
        mDialog.show();
    }

    /**
     * On success the icon turns pressed, the flag is set and the count rises by one, so 3 becomes
     * 4. No like-style broadcast is sent; only the adapter and the listener hear of it.
     */
    protected static void dislikeComment(BaseViewHolder mBaseViewHolder, final ImageView imgDislike, final Rmsg rmsg, final RmsgDisplayState mRmsgDisplayState) {
        if (WidgetUtil.isActivityDestroyed((Activity) mRmsgDisplayState.context))
            return;
        ContactHelper.dislikeRmsg(rmsg.getId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object datas, String reason) {
                Logger.showError(reason);
            }

            @Override
            public void onSuccess(Object obj, JSONObject result) {
                imgDislike.setImageResource(R.drawable.icon_comment_attitude_dislike_pressed);
                rmsg.setDuiFlag(true);
                rmsg.setDuiCount(rmsg.getDuiCount() + 1);
                if (mRmsgDisplayState.adapter != null) {
                    mRmsgDisplayState.adapter.notifyDataSetChanged();
                }
                if (mRmsgDisplayState.dataChangedListener != null) {
                    mRmsgDisplayState.dataChangedListener.onDataChanged();
                }
            }
        });
    }

    /**
     * Reconciles an incoming channel with the static cache. If the cached copy's update time is
     * equal or newer, the incoming object takes the cached follow flag and the cache is left as it
     * is. Otherwise the incoming object replaces the entry. For example, cached at 200 and
     * incoming at 150 copies the flag, while incoming at 250 replaces the entry. Null is ignored.
     */
    private static void cacheChannel(Channel channel) {
        if (channel == null) {
            return;
        }
        Channel cachedChannel = (Channel) channelCache
                .get(channel.getId());
        if (cachedChannel != null
                && cachedChannel.getUpdateDataTime() >= channel
                .getUpdateDataTime()) {
            channel.setFollowFlag(cachedChannel.getFollowFlag());
        } else {
            channelCache.put(channel.getId(), channel);
        }
    }

    /**
     * Same rule for contacts, using the relation flag; the signed-in account itself is never
     * cached. Ties favour the cache, so a cached copy and an incoming copy both at 300 keep the
     * cache and copy its flag.
     */
    public static void cacheContact(CloudContact contact) {
        if (contact == null)
            return;
        if (contact.getAccountId() == AccountManager.getInstance().getAccountId())
            return;
        CloudContact cache = (CloudContact) contactCache
                .get(contact.getAccountId());
        if (cache != null && cache.getUpdateDataTime() >= contact
                .getUpdateDataTime()) {
            // 缓存中的数据较新，沿用其关注状态
            contact.setRelationFlag(cache.getRelationFlag());
        } else {
            contactCache.put(contact.getAccountId(), contact);
        }
    }

    /**
     * Stores the channel only when nothing is cached or the cached time is strictly older. Equal
     * times keep the cached object, and unlike cacheChannel nothing is copied into the incoming
     * one.
     */
    private static void cacheChannelIfNewer(Channel channel) {
        if (channel == null) {
            return;
        }
        AbsModel cached = (Channel) channelCache.get(channel.getId());
        if (cached == null || cached.getUpdateDataTime() < channel.getUpdateDataTime()) {
            channelCache.put(channel.getId(), channel);
        }
    }

    /**
     * Contact version of cacheChannelIfNewer. It skips the signed-in account and replaces the
     * entry only for a strictly newer update time.
     */
    public static void cacheContactIfNewer(CloudContact contact) {
        if (contact != null && contact.getAccountId() != AccountManager.getInstance().getAccountId()) {
            AbsModel cached = (CloudContact) contactCache.get(contact.getAccountId());
            if (cached == null || cached.getUpdateDataTime() < contact.getUpdateDataTime()) {
                contactCache.put(contact.getAccountId(), contact);
            }
        }
    }

    /**
     * Used only by bindActionBoard, so the plain ALL_FUNCTION_DISABLE and FUNCTION_DESC_PAGE modes
     * still show the board.
     */
    private static boolean isCommentBarShown(Mode mode) {
        return mode != Mode.ALL_FUNCTION_DISABLE_AND_NO_COMMENT_BAR && mode != Mode.ALL_FUNCTION_DISABLE_AND_NO_COMMENT_BAR_NO_EXPAND_TEXT;
    }

    /**
     * Used only by bindExpandText; FUNCTION_DESC_PAGE and ALL_FUNCTION_DISABLE still render
     * expandable rich text.
     */
    private static boolean isExpandTextEnabled(Mode mode) {
        return mode != Mode.ALL_FUNCTION_DISABLE_AND_NO_COMMENT_BAR_NO_EXPAND_TEXT && mode != Mode.NO_EXPAND_TEXT;
    }

    private static boolean isArrowShown(Mode mode) {
        return mode == Mode.ALL_FUNCTION_ENABLE || mode == Mode.FUNCTION_RELATION_DEGREE_DISABLE;
    }

    private static boolean isRelationDegreeShown(Mode mode) {
        return mode != Mode.FUNCTION_MORE_AND_RELATION_DEGREE_DISABLE && mode != Mode.FUNCTION_RELATION_DEGREE_DISABLE;
    }

    /**
     * Ignored in modes without functions and for type 1101. Look mode 5 opens the class circle
     * when the class is found and its id is positive; otherwise it falls through. Comment and
     * reply rows (1102, 1103) that have a target open that target, with mode 1 for 1103 and 0 for
     * 1102. Every other row opens its own description. The description calls pass anchorId.
     */
    private static void openRmsgDetail(Rmsg rmsg, RmsgDisplayState state) {
        if (!isFunctionEnabled(state.mode))
            return;
        if (rmsg.getItemType() == 1101)
            return;
        if (rmsg.getLookMode() == 5) {
            RmsgClass rc = RmsgClassController.getInstance().findClass(rmsg.getRealClassId());
            if (rc != null && rmsg.getRealClassId() > 0L) {
                WidgetUtil.openRmsgCircle(state.context, rmsg.getRealClassId(), rc.getName(), rc.getShowTag(), rmsg.getId(), false);
                return;
            }
        }
        if (rmsg.getTargetRmsg() != null && (rmsg.getItemType() == 1102 || rmsg.getItemType() == 1103)) {
            RmsgComment comment = rmsg.getTargetRmsgComment();
            int mode = rmsg.getItemType() == 1103 ? 1 : 0;
            if (comment != null && comment.getSessionAid() != 0) {
                WidgetUtil.openRmsgDescriptionPage(state.context, rmsg.getTargetRmsg(), mode, state.anchorId);
            } else {
                WidgetUtil.openRmsgDescriptionPage(state.context, rmsg.getTargetRmsg(), mode, state.anchorId);
            }
        } else {
            WidgetUtil.openRmsgDescription(state.context, rmsg, state.anchorId);
        }
    }

    private static boolean isFunctionEnabled(Mode mode) {
        return mode != Mode.ALL_FUNCTION_DISABLE && mode != Mode.ALL_FUNCTION_DISABLE_AND_NO_COMMENT_BAR && mode != Mode.ALL_FUNCTION_DISABLE_AND_NO_COMMENT_BAR_NO_EXPAND_TEXT
                && mode != Mode.FUNCTION_DESC_PAGE;
    }

    /**
     * Opens the description with no mode check; the view argument is not read.
     */
    private static void openRmsgFromView(final RmsgDisplayState state, final Rmsg rmsg, final View view) {
        WidgetUtil.openRmsgDescription(state.context, rmsg, state.anchorId);
    }

    /**
     * The delta is 1 only when the row was not already liked, so a second success does not count
     * twice. For example, an unliked row with 10 likes broadcasts +1 and stores 11, while an
     * already liked row stays at 10 with delta 0. showType is passed on to both helpers.
     */
    protected static void likeRmsg(final BaseViewHolder mBaseViewHolder, final View approveImg, final Rmsg rmsg, final int showType, final RmsgDisplayState mRmsgDisplayState) {

        if (WidgetUtil.isActivityDestroyed((Activity) mRmsgDisplayState.context))
            return;

        ContactHelper.likeRmsg(rmsg.getId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object datas, String reason) {
                Logger.showError(reason);
            }

            @Override
            public void onSuccess(Object obj, JSONObject result) {
                int likeFlagCount = !rmsg.isLikeFlag() ? 1 : 0;
                int likeCount = rmsg.getLikeCount() + likeFlagCount;
                //通知动态更新
                RmsgDataChangeHelper.getInstance().broadcastLikeUpdate(rmsg, likeFlagCount, showType);
                RmsgDataChangeHelper.getInstance().updateLikeInfo(rmsg, showType, likeCount);
                if (mRmsgDisplayState.adapter != null) {
                    mRmsgDisplayState.adapter.notifyDataSetChanged();
                }
                if (mRmsgDisplayState.dataChangedListener != null) {
                    mRmsgDisplayState.dataChangedListener.onDataChanged();
                }
            }
        });
    }

    /**
     * Only the first media item decides what shows. Types 5 and 4 show the video player with its
     * duration label, types 1 and 2 fill the nine-grid through a new MediaGridAdapter, and other
     * types or an empty list leave both hidden. Both views are hidden first, so a reused row drops
     * its earlier media. The video case uses video_frame directly, so layouts that get videos must
     * contain it.
     */
    private static void bindMediaGrid(BaseViewHolder mBaseViewHolder, final Rmsg rmsg, final RmsgDisplayState state) {
        NineGridView nineGridView = mBaseViewHolder.getView(R.id.nine_grid_layout_view);
        if (nineGridView == null) return;
        nineGridView.setVisibility(View.GONE);
        View videoFrameView = mBaseViewHolder.getView(R.id.video_frame);
        if (videoFrameView != null)
            videoFrameView.setVisibility(View.GONE);
        if (rmsg.getMediaList().size() == 0)
            return;
        if (!rmsg.getMediaList().isEmpty() && (rmsg.getMediaList().get(0).getFileType() == 5
                || rmsg.getMediaList().get(0).getFileType() == 4)) {
            MediaResource mediaResource = rmsg.getMediaList().get(0);
            videoFrameView.setVisibility(View.VISIBLE);
            JzvdStdVolumeAfterFullscreen myWatchVideo = mBaseViewHolder.getView(R.id.my_watch_video);
            myWatchVideo.setUp(ImageUrlUtil.getVideoUrl(mediaResource.getFilePath(), AppUrls.currentDomain),
                    "", 0, mediaResource.getImageSize());
            TextView fileTime = mBaseViewHolder.getView(R.id.file_time);
            fileTime.setVisibility(View.VISIBLE);
            long durationSeconds = mediaResource.getFileTime();
            if (durationSeconds <= 0L) {
                fileTime.setVisibility(View.GONE);
            } else {
                int totalSeconds = (int) durationSeconds;
                int minutes = totalSeconds / 60;
                int seconds = totalSeconds % 60;
                fileTime.setText(DateUtil.padTwoDigits(minutes)
                        + ":" + DateUtil.padTwoDigits(seconds));
            }
            //设置视频封面
            myWatchVideo.posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().display(state.context, myWatchVideo.posterImageView, ImageUrlUtil.getImageUrl(mediaResource.getFileImagePath()));
            // Starting playback hides the duration. Completion shows it again and, when the page
            // is not visible, releases every player.
            myWatchVideo.setOnVideoStateChangeListener(new JzvdStdVolumeAfterFullscreen.OnVideoStateChangeListener() {
                @Override
                public void onStart() {
                    fileTime.setVisibility(View.GONE);
                }

                @Override
                public void onComplete() {
                    if (!state.pageVisible)
                        Jzvd.releaseAllVideos();
                    fileTime.setVisibility(View.VISIBLE);
                }
            });
        } else if (!rmsg.getMediaList().isEmpty() && (rmsg.getMediaList().get(0).getFileType() == 1
                || rmsg.getMediaList().get(0).getFileType() == 2)) {
            nineGridView.setVisibility(View.VISIBLE);

            final MediaGridAdapter adapter = new MediaGridAdapter(state.context, rmsg.getMediaList());
            // The grid adapter receives topBound through resumeLoading and bottomBound through
            // pauseLoading before it is attached to the view.
            adapter.resumeLoading(state.topBound);

            adapter.pauseLoading(state.bottomBound);
            nineGridView.setAdapter(adapter);
        }
    }

    /**
     * Removes the first row whose id matches; with no adapter or no match, nothing happens. A
     * CommonRmsgAdapter with a cacheKey also asks CacheManager to drop the entry named by that
     * key.
     */
    static void removeRmsgFromAdapter(Rmsg rmsg, BaseQuickAdapter mAdapter1) {
        if (mAdapter1 == null)
            return;
        List<Rmsg> frdRmsgs = mAdapter1.getData();
        int index = -1;
        for (int i = 0; i < frdRmsgs.size(); i++) {
            Rmsg r = frdRmsgs.get(i);
            if (r.getId() == rmsg.getId()) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            mAdapter1.remove(index);
            if (mAdapter1 instanceof CommonRmsgAdapter && ((CommonRmsgAdapter) mAdapter1).cacheKey != null) {
                CacheManager.getInstance().removeActivityByName(((CommonRmsgAdapter) mAdapter1).cacheKey);
            }
        }
    }

    /**
     * Builds a report model holding only the Rmsg id and opens the group report screen with the
     * fixed argument 6.
     */
    public static void reportRmsg(Context context, Rmsg rmsg) {
        GroupReportModel rp_groups = new GroupReportModel();
        rp_groups.setRmsgId(rmsg.getId());
        SocialActivityLauncher.openGroupReport(context, 6, rp_groups);
    }

    /**
     * Stops the remembered voice view only when isAllPlayed is true, then forgets it in every
     * case.
     */
    public static void stopVoicePlayback() {
        if (playingVoiceView != null) {
            if (playingVoiceView.isAllPlayed())
                playingVoiceView.stopPlayback();
            playingVoiceView = null;
        }
    }

    /**
     * saveFlag 0 saves and any other value cancels. On success it shows a message and broadcasts
     * the new essence state, 1 or 0, without changing saveFlag on this object.
     */
    public static void toggleFavorite(final Rmsg rmsg) {
        if (rmsg.getSaveFlag() == 0) {
            ContactHelper.saveRmsg(rmsg.getId(), new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object datas, String reason) {
                    Logger.showError(reason);
                }

                @Override
                public void onSuccess(Object obj, JSONObject result) {
                    Logger.showMessage("已收藏");
                    RmsgDataChangeHelper.getInstance().broadcastEssenceUpdate(rmsg, 1);
                }
            });
        } else {
            ContactHelper.cancelSaveRmsg(rmsg.getId(), new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object datas, String reason) {
                    Logger.showError(reason);
                }

                @Override
                public void onSuccess(Object obj, JSONObject result) {
                    Logger.showMessage("已取消收藏");
                    RmsgDataChangeHelper.getInstance().broadcastEssenceUpdate(rmsg, 0);
                }
            });
        }
    }

    /**
     * Tops or untops the post within its home, depending on topFlag. On success it also sets
     * topFlag locally before broadcasting, so the next bind shows the marked background.
     */
    public static void toggleTop(final Rmsg rmsg) {
        if (rmsg.getTopFlag() == 0) {
            ContactHelper.topRmsg(rmsg.getHomeId(), rmsg.getId(), new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object datas, String reason) {
                    Logger.showError(reason);
                }

                @Override
                public void onSuccess(Object obj, JSONObject result) {
                    Logger.showMessage("已置顶");
                    rmsg.setTopFlag(1);
                    RmsgDataChangeHelper.getInstance().broadcastTopUpdate(rmsg, 1);
                }
            });
        } else {
            ContactHelper.cancelTopRmsg(rmsg.getHomeId(), rmsg.getId(), new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object datas, String reason) {
                    Logger.showError(reason);
                }

                @Override
                public void onSuccess(Object obj, JSONObject result) {
                    Logger.showMessage("已取消置顶");
                    rmsg.setTopFlag(0);
                    RmsgDataChangeHelper.getInstance().broadcastTopUpdate(rmsg, 0);
                }
            });
        }
    }

    /**
     * Asks the server to hide the sender's posts. On success it marks the cached CloudContact, if
     * there is one, and posts the main list refresh Intent on EventBus.
     */
    static void markNoSeeRmsg(final Rmsg rmsg) {
        ContactHelper.setNoSeeRmsg(rmsg.getSender().getAccountId(), 1, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object datas, String reason) {
                Logger.showError(reason);
            }

            @Override
            public void onSuccess(Object obj, JSONObject result) {
                CloudContact contact = EntityCacheController
                        .getInstance().getCachedModel(
                        CloudContact.class,
                        rmsg.getSender().getAccountId());
                if (contact != null) {
                    contact.setNoSeeRmsgFlag(1);
                }
                EventBus.getDefault().post(
                        new Intent(
                                "com.calnonia.action.ACTION_MAIN_RMSG_LIST_DATA_REFRESH"));
            }
        });
    }

    /**
     * Type 1105 rows. Both names share the width left after 131dp, half each. For example, a 1080
     * px screen at 3 px per dp leaves 687 px, so each name gets 343 px. The second name is set in
     * a post to the first name's view, so it runs after the current bind returns.
     */
    private static void bindSenderAndShowPerson(final BaseViewHolder mBaseViewHolder, Rmsg rmsg, final RmsgDisplayState mRmsgDisplayState) {
        CusPersonLogoView senderLogo = mBaseViewHolder.getView(R.id.sender_logo);
        CusPersonLogoView showPersonLogo = mBaseViewHolder.getView(R.id.showPerson_logo);
        senderLogo.showContact(rmsg.getSender());
        showPersonLogo.showContact(rmsg.getShowPerson());

        final int screenWidth = KeyboardUtil2.getScreenWidth(mRmsgDisplayState.context) - DensityUtil.dpToPx(mRmsgDisplayState.context, 131.0F);
        int avgWidth = screenWidth / 2;
        CusAutoSizeNameAndRelationDegreeView senderName = mBaseViewHolder.getView(R.id.sender_name);
        senderName.setDegreeViewClickable(true);
        senderName.setWidgetMaxWidthAndWrapContentMode(avgWidth);
        senderName.setContactNoRequest(rmsg.getSender(), CusAutoSizeNameAndRelationDegreeView.Mode.CENTER);

        senderName.post(new Runnable() {
            @Override
            public void run() {
                CusAutoSizeNameAndRelationDegreeView showPersonName = mBaseViewHolder.getView(R.id.showPerson_name);
                showPersonName.setDegreeViewClickable(true);
                showPersonName.setWidgetMaxWidthAndWrapContentMode(avgWidth);
                showPersonName.setContactReadOnly(rmsg.getShowPerson(), CusAutoSizeNameAndRelationDegreeView.Mode.CENTER);
            }
        });

        TextView callTextView = mBaseViewHolder.getView(R.id.call);
        callTextView.setText("是我的" + rmsg.getCall());

        TextView createTimeTv = mBaseViewHolder.getView(R.id.time);
        setCreateTimeText(createTimeTv, rmsg);

        bindActionBoard(mBaseViewHolder, rmsg, mRmsgDisplayState);
        bindClickHandlers(mBaseViewHolder, rmsg, mRmsgDisplayState);
    }

    public static void bindUrlLink(BaseViewHolder holder, final Rmsg rmsg, final RmsgDisplayState mRmsgDisplayState) {
        CusUrlLinkView mCusUrlLinkView = (CusUrlLinkView) holder.getView(R.id.url_link);
        if (mCusUrlLinkView == null) return;
        mCusUrlLinkView.setData(rmsg);
    }

    /**
     * Comment and reply rows summarise the target Rmsg. A placeholder comes from the target
     * comment's first media item (1 or 2 image, 4 or 5 video) or, with no media, from the target's
     * template 2 or 3. Category-1 rows then read '<sender> 发布的内容：', with 求助悬赏 in place of 内容 for
     * channel 9998; others use the channel name or the sender's name. For example, an image
     * comment and text 你好 give '<name> 发布的内容：[图片]你好'.
     */
    private static void bindCommentReply(BaseViewHolder mBaseViewHolder, Rmsg rmsg, RmsgDisplayState mRmsgDisplayState) {
        TextView createTimeTv = mBaseViewHolder.getView(R.id.time);
        setCreateTimeText(createTimeTv, rmsg);
        CusCommentStyleView cusCommentStyleView = mBaseViewHolder.getView(R.id.comment_style_view);
        cusCommentStyleView.setData(rmsg);
        RmsgComment comment = rmsg.getTargetRmsgComment();
        TextView targetCommentContent = mBaseViewHolder.getView(R.id.target_comment_content);
        String content = rmsg.getTargetRmsg().getContent();
        if (TextUtils.isEmpty(content)) content = "";
        String placeHolder = "";
        if (comment != null && comment.getMediaList() != null && comment.getMediaList().size() > 0) {
            MediaResource mediaResource = comment.getMediaList().get(0);
            if (mediaResource.getFileType() == 1 || mediaResource.getFileType() == 2) {
                placeHolder = "[图片]";
            } else if (mediaResource.getFileType() == 5 || mediaResource.getFileType() == 4) {
                placeHolder = "[视频]";
            }
        } else if (rmsg.getTargetRmsg().getTemplateId() == 2L) {
            placeHolder = "[分享链接]";
        } else if (rmsg.getTargetRmsg().getTemplateId() == 3L) {
            placeHolder = "[投票]";
        }
        String commentContent;
        if (rmsg.getCategory() == 1) {
            String msgCategroy = "内容";
            if (rmsg.getTargetRmsg().getChannelId() == 9998L) {
                msgCategroy = "求助悬赏";
            }
            commentContent = rmsg.getTargetRmsg().getSender().getName()
                    + " 发布的" + msgCategroy + "："
                    + placeHolder + content;
        } else {
            Channel channel = rmsg.getTargetRmsg().getChannel();

            if (channel != null) {
                commentContent = channel.getName() + "：" +
                        placeHolder + content;
            } else {
                commentContent = rmsg.getTargetRmsg().getSender().getName()
                        + "："
                        + placeHolder + content;
            }
        }
        targetCommentContent.setText(commentContent);
        // Tapping the target area opens the target's description directly, without the mode checks
        // of openRmsgDetail.
        mBaseViewHolder.getView(R.id.target_rmsg_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetUtil.openRmsgDescription(mRmsgDisplayState.context, rmsg.getTargetRmsg(), mRmsgDisplayState.anchorId);
            }
        });

        bindClickHandlers(mBaseViewHolder, rmsg, mRmsgDisplayState);
        hideDivider(mBaseViewHolder, mRmsgDisplayState);
    }

    /**
     * Picks which home is left and which is right by type. 10001 keeps the son then the father
     * with 订阅了, 10002 swaps them with 解除了与下级, and 10003 keeps the son then the father with 解除了与上级.
     * Each logo gets the home's guest count only when the Rmsg has no logo of its own, otherwise
     * 0.
     */
    private static void bindOrganizationMsg(BaseViewHolder mBaseViewHolder, Rmsg rmsg, RmsgDisplayState mRmsgDisplayState) {
        VirtualHomeInfo sonHomeInfo = rmsg.getHomeInfo();
        VirtualHomeInfo parentHomeInfo = rmsg.getHomeInfo();
        ImageView typeIcon = mBaseViewHolder.getView(R.id.rmsg_type_icon);
        String typeText = "";
        switch (rmsg.getItemType()) {
            case 10001:
                typeIcon.setImageResource(R.drawable.organization_link);
                sonHomeInfo = rmsg.getSonHomeInfo();
                parentHomeInfo = rmsg.getFatherHomeInfo();
                typeText = "订阅了";
                break;
            case 10002:
                typeIcon.setImageResource(R.drawable.organization_dislink);
                if (rmsg.getFatherHomeInfo() != null) {
                    rmsg.getFatherHomeInfo();
                }
                sonHomeInfo = rmsg.getFatherHomeInfo();
                parentHomeInfo = rmsg.getSonHomeInfo();
                typeText = "解除了与下级";
                break;
            case 10003:
                typeIcon.setImageResource(R.drawable.organization_dislink);
                if (rmsg.getSonHomeInfo() != null) {
                    rmsg.getSonHomeInfo();
                }
                sonHomeInfo = rmsg.getSonHomeInfo();
                parentHomeInfo = rmsg.getFatherHomeInfo();
                typeText = "解除了与上级";
                break;

        }
        TextView typeTextView = mBaseViewHolder.getView(R.id.action);
        // The sentence is the left home's name, the action and the right home's name, for example
        // [A] 订阅了 [B].
        typeTextView.setText(String.format("[%s] " + typeText + " [%s]", sonHomeInfo.getName(), parentHomeInfo.getName()));
        MultiLogoLikeWechat sonLogoView = (MultiLogoView) mBaseViewHolder.getView(R.id.logo_left);
        sonLogoView.setImages(sonHomeInfo.getChatGroupLogos(),
                TextUtils.isEmpty(rmsg.getLogo()) ? sonHomeInfo.getGuestNumFirstCheckListSize() : 0);
        MultiLogoLikeWechat parentLogoView = (MultiLogoView) mBaseViewHolder.getView(R.id.logo_right);
        parentLogoView.setImages(parentHomeInfo.getChatGroupLogos(),
                TextUtils.isEmpty(rmsg.getLogo()) ? parentHomeInfo.getGuestNumFirstCheckListSize() : 0);
        TextView nameTextView1 = mBaseViewHolder.getView(R.id.org_name_left);
        nameTextView1.setText(sonHomeInfo.getName());
        TextView nameTextView2 = mBaseViewHolder.getView(R.id.org_name_right);
        nameTextView2.setText(parentHomeInfo.getName());
        TextView createTimeTv = mBaseViewHolder.getView(R.id.time);
        setCreateTimeText(createTimeTv, rmsg);

        hideDivider(mBaseViewHolder, mRmsgDisplayState);
    }

    public static class MoreMenuClickListener implements View.OnClickListener {
        private Rmsg rmsg;
        private RmsgDisplayState state;
        private View arrowView;

        public MoreMenuClickListener(RmsgDisplayState state, Rmsg rmsg, View arrowView) {
            this.state = state;
            this.rmsg = rmsg;
            this.arrowView = arrowView;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Used as the OK button of showDeleteDialog. It only starts the delete; the row disappears
     * when the server call succeeds.
     */
    public static class DeleteConfirmListener implements InputDialog.Builder.OnButtonClickListener {
        private Rmsg rmsg;
        private RmsgDisplayState mDisplayState;

        public DeleteConfirmListener(Rmsg rmsg, RmsgDisplayState state) {
            this.rmsg = rmsg;
            this.mDisplayState = state;
        }

        @Override
        public void onClick4(DialogInterface dialogInterface, View v) {
            deleteRmsg(rmsg, mDisplayState);
        }
    }

    public static class PraiseClickListener implements View.OnClickListener {
        private Rmsg rmsg;
        private RmsgDisplayState mDisplayState;
        private ImageView mImageView;
        private TextView mTextView;

        public PraiseClickListener(Rmsg rmsg, RmsgDisplayState state, ImageView imgView, TextView tv) {
            this.rmsg = rmsg;
            mDisplayState = state;
            mImageView = imgView;
            mTextView = tv;
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Each setter of this kind stores the value for the first bind and, once displayState exists,
     * writes it through. None calls notifyDataSetChanged, so rows already on screen change only
     * when they are bound again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (displayState != null)
            displayState.keyword = this.keyword;
    }

    public void setVideoHeight(int height) {
        this.videoHeight = height;
        if (displayState != null)
            displayState.videoHeight = this.videoHeight;
    }

    public void setLineLimit(int lineLimit) {
        this.lineLimit = lineLimit;
        if (displayState != null)
            displayState.lineLimit = this.lineLimit;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        if (displayState != null)
            displayState.showDivider = this.showDivider;
    }

    public void setShowRelationDegree(boolean showRelationDegree) {
        this.showRelationDegree = showRelationDegree;
        if (displayState != null)
            displayState.showRelationDegree = this.showRelationDegree;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
        if (displayState != null)
            displayState.compactMode = this.compactMode;
    }

    public void setTopBound(int topBound) {
        this.topBound = topBound;
        if (displayState != null)
            displayState.topBound = this.topBound;
    }

    /**
     * 统计真实动态数
     */
    public int countRealRmsg() {
        // Counts rows with a positive id; placeholders with negative ids and rows with id 0 are
        // both left out.
        int count = 0;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getId() > 0L) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sets pageVisible. While it is false, playVideoAt does nothing and a finished video releases
     * every player.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.pageVisible = autoPlay;
        if (displayState != null)
            displayState.pageVisible = this.pageVisible;
    }

    /**
     * 可见范围内位于列表中部的视频自动播放
     *
     * @param autoPlayPosition 可见范围的起始位置
     * @param bottomPosition   可见范围的结束位置
     */
    public void autoPlayVisibleVideo(int autoPlayPosition, int bottomPosition) {
        // Positions arrive in adapter terms; they are shifted by the header count and floored at
        // 0. For each video row the player is looked up, registered as the current video, and
        // played if its visible top and bottom lie within one video height of the list's centre.
        // For example, a list spanning 200 to 1800 has centre 1000, and a 600 px player plays when
        // its top is above 400 and its bottom below 1600.
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null)
            return;
        int start = java.lang.Math.max(0, autoPlayPosition - this.getHeaderLayoutCount());
        int end = java.lang.Math.max(0, bottomPosition - this.getHeaderLayoutCount());
        for (int i = start; i <= end; i++) {
            if (i >= getData().size())
                continue;
            Rmsg rmsg = getData().get(i);
            if (rmsg.getMediaList() != null && !rmsg.getMediaList().isEmpty()
                    && (rmsg.getMediaList().get(0).getFileType() == 5
                    || rmsg.getMediaList().get(0).getFileType() == 4)) {
                // playingVideo and the account's current video are overwritten for every video row
                // scanned, not only for the row that plays.
                playingVideo = (JzvdStd) getViewByPosition(recyclerView, i, R.id.my_watch_video);
                AccountManager.getInstance().setCurrentVideo(playingVideo);
                if (playingVideo != null && playingVideo.getVisibility() == View.VISIBLE) {
                    Rect anchorRect = new Rect();
                    recyclerView.getGlobalVisibleRect(anchorRect);
                    Rect visibleRect = new Rect();
                    playingVideo.getGlobalVisibleRect(visibleRect);
                    int videoHeight = playingVideo.getHeight();
                    int anchorCenter = (anchorRect.bottom + anchorRect.top) / 2;
                    if (visibleRect.top > anchorCenter - videoHeight &&
                            visibleRect.bottom < anchorCenter + videoHeight) {
                        playVideoAt(i);
                    }
                }
            }
        }
    }

    public void setBottomBound(int bottomBound) {
        this.bottomBound = bottomBound;
        if (displayState != null)
            displayState.bottomBound = this.bottomBound;
    }

    /**
     * Same scan as autoPlayVisibleVideo, but a player with less than half its height inside the
     * list is prepared. That releases it if it is the current player and restores its duration
     * label. For example, with the list top at 200, a 600 px player whose visible bottom is 450
     * gives 450 - 200 = 250, which is below 300, so it is prepared.
     */
    public void pauseOffscreenVideos(int topPosition, int bottomPosition) {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null)
            return;
        int start = java.lang.Math.max(0, topPosition - this.getHeaderLayoutCount());
        int end = java.lang.Math.max(0, bottomPosition - this.getHeaderLayoutCount());
        for (int i = start; i <= end; i++) {
            if (i >= getData().size())
                continue;
            Rmsg rmsg = getData().get(i);
            if (rmsg.getMediaList() != null && !rmsg.getMediaList().isEmpty()
                    && (rmsg.getMediaList().get(0).getFileType() == 5
                    || rmsg.getMediaList().get(0).getFileType() == 4)) {
                playingVideo = (JzvdStd) getViewByPosition(recyclerView, i, R.id.my_watch_video);
                AccountManager.getInstance().setCurrentVideo(playingVideo);
                if (playingVideo != null && playingVideo.getVisibility() == View.VISIBLE) {
                    Rect anchorRect = new Rect();
                    recyclerView.getGlobalVisibleRect(anchorRect);
                    Rect visibleRect = new Rect();
                    playingVideo.getGlobalVisibleRect(visibleRect);
                    int videoHeight = playingVideo.getHeight();
                    int anchorTop = anchorRect.top;
                    int anchorBottom = anchorRect.bottom;
                    if (visibleRect.bottom - anchorTop < videoHeight / 2
                            || visibleRect.top + (videoHeight / 2) > anchorBottom) {
                        prepareVideoAt(i);
                    }
                }
            }
        }
    }

    /**
     * Starts the video at a data position only when the page is visible, the Activity is alive and
     * the row is a video. The row already playing is left alone. For a different row, the previous
     * player is first passed through updateVideoDuration, then the new player starts and its
     * duration label hides.
     */
    private void playVideoAt(int position) {
        RmsgDisplayState state = displayState;
        if (state != null && state.pageVisible) {
            if (WidgetUtil.isActivityDestroyed((Activity) context)) {
                return;
            }
            if (position >= getData().size()) {
                return;
            }
            Rmsg rmsg = getData().get(position);
            if (rmsg.getMediaList() != null && !rmsg.getMediaList().isEmpty()
                    && (rmsg.getMediaList().get(0).getFileType() == 5
                    || rmsg.getMediaList().get(0).getFileType() == 4)) {
                if (playingRmsg != null && playingRmsg.getId() == rmsg.getId()) {
                    return;
                }
                if (playingRmsg != null && playingVideo != null) {
                    updateVideoDuration(getData().indexOf(playingRmsg), playingRmsg);
                }
                RecyclerView recyclerView = getRecyclerView();
                if (recyclerView == null) {
                    return;
                }
                playingVideo = (JzvdStd) getViewByPosition(recyclerView, position, R.id.my_watch_video);
                AccountManager.getInstance().setCurrentVideo(playingVideo);
                if (playingVideo != null) {
                    playingRmsg = rmsg;
                    playingVideo.startVideo();
                    try {
                        ((TextView) getViewByPosition(recyclerView, position, R.id.file_time)).setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Checks the same conditions as playVideoAt except page visibility, then hands the row to
     * updateVideoDuration.
     */
    private void prepareVideoAt(int position) {
        if (WidgetUtil.isActivityDestroyed((Activity) context)) {
            return;
        }
        if (position >= getData().size()) {
            return;
        }
        Rmsg rmsg = getData().get(position);
        if (rmsg.getMediaList() != null && !rmsg.getMediaList().isEmpty()
                && (rmsg.getMediaList().get(0).getFileType() == 5
                || rmsg.getMediaList().get(0).getFileType() == 4)) {
            if (getRecyclerView() == null) {
                return;
            }
            updateVideoDuration(position, rmsg);
        }
    }

    public void setCurrentChannelId(long currentChannelId) {
        this.currentChannelId = currentChannelId;
        if (displayState != null)
            displayState.currentChannelId = this.currentChannelId;
    }

    /**
     * Any object is accepted, but only a HashMap keyed by Long ids shows recommend flags in card
     * mode.
     */
    public void setRecommendMap(Object recommendMap) {
        this.recommendMap = recommendMap;
        if (displayState != null)
            displayState.recommendMap = this.recommendMap;
    }

    public void setClickCoverEnabled(boolean clickCoverEnabled) {
        this.clickCoverEnabled = clickCoverEnabled;
        if (displayState != null)
            displayState.clickCoverEnabled = this.clickCoverEnabled;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        if (displayState != null)
            displayState.singleLine = this.singleLine;
    }

    public void setHighlightKeyword(String highlightKeyword) {
        this.highlightKeyword = highlightKeyword;
        if (displayState != null)
            displayState.highlightKeyword = this.highlightKeyword;
    }

    public void setTopHomeMode(boolean b) {
        this.topHomeMode = b;
        if (displayState != null)
            displayState.topHomeMode = this.topHomeMode;
    }

    public void setHomeInfo(VirtualHomeInfo homeInfo) {
        this.homeInfo = homeInfo;
        if (displayState != null)
            displayState.homeInfo = this.homeInfo;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        if (displayState != null)
            displayState.mode = this.mode;
    }

    public void setShowTopBar(boolean showTopBar) {
        this.showTopBar = showTopBar;
        if (displayState != null)
            displayState.showTopBar = this.showTopBar;
    }

    /**
     * Not copied into displayState; removeRmsgFromAdapter reads it straight from the adapter.
     */
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * A home's list switches topping on; whether the menu offers it also needs setAboveManager.
     */
    public void setInHomeMode(boolean inHomeMode) {
        this.topEnabled = inHomeMode;
        if (displayState != null)
            displayState.topEnabled = this.topEnabled;
    }

    /**
     * Only a manager or above of the home may top posts.
     */
    public void setAboveManager(boolean aboveManager) {
        this.canSetTop = aboveManager;
        if (displayState != null)
            displayState.canSetTop = this.canSetTop;
    }
}

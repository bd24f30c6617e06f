/*
 * Renders one circle-style list row from a VirtualHomeInfo: logo, name with optional red keyword
 * highlight, member counts, the latest chat message and its time, unread and mention markers,
 * member-title icons and privacy state. Callers set keyword, ring and private-content flags
 * through setters, then call bindInfo, bindInfoWithPrivacy or setHomeInfo. Only these bind calls
 * reach refresh, so setter changes appear at the next bind. Unread counts and the latest record
 * come from a HomeInfoManager looked up by account id, and mention counts come from NoticeManager.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import account.AccountManager;

import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.core.widget.view.image.RoundRectImage;
import com.calnonia.plugin.im.IM;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.NoticeManager;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.HomeInfoManager;
import com.calnonia.socialconnect.util.ChatSearchHelper;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;

public class HomeInfoView extends RelativeLayout {
    private RoundRectImage logoView;
    private TextView nameView, someOneAtYouView, msgView, timeView,
            personCountView, guestCountView, creatorNameView, channelNameView;
    private CusRedPointView redPointView;
    private View rootView, lastImParentView;
    private ImageView creatorIconView, guestIconView, animHeadView, ringView, privateFlagView;
    private TextView unreadCountView;

    private Context context;
    private boolean showContent, drawCircle;
    private boolean showRing = true;
    private String keyword = "";
    private VirtualHomeInfo homeInfo;
    private boolean showContentWhenPrivate = true;

    /**
     * Looked up in each constructor with the account id current at that moment and never
     * reassigned afterwards.
     */
    private HomeInfoManager msgManager;

    public HomeInfoView(Context context) {
        super(context);
        msgManager = HomeInfoManager.getInstance(AccountManager.getInstance().getAccountId());
        initView(context);
    }

    public HomeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        msgManager = HomeInfoManager.getInstance(AccountManager.getInstance().getAccountId());
        initView(context);
    }

    public HomeInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        msgManager = HomeInfoManager.getInstance(AccountManager.getInstance().getAccountId());
        initView(context);
    }

    /**
     * Rebuilds every child view from homeInfo and the flag fields, so homeInfo must be set first;
     * the bind methods do this before calling it.
     */
    private void refresh() {
        if (drawCircle) {
            // The anim_head image in the layout must carry an AnimationDrawable, otherwise these
            // casts throw ClassCastException; the animation runs only while drawCircle is true.
            animHeadView.setVisibility(VISIBLE);
            ((AnimationDrawable) animHeadView.getDrawable()).start();
        } else {
            animHeadView.setVisibility(GONE);
            ((AnimationDrawable) animHeadView.getDrawable()).stop();
        }

        boolean isMute = homeInfo.isMute();
        if (isMute) {
            // Muted rows pass mode 1 to the red point and also show the count as bracketed text,
            // e.g. 3 unread gives "[3条]"; unmuted rows pass mode 0 and hide that text.
            redPointView.updateCount(getNewMsgCount(), 1);
            if (getNewMsgCount() == 0) {
                unreadCountView.setVisibility(View.GONE);
            } else {
                unreadCountView.setVisibility(View.VISIBLE);
                unreadCountView.setText(String.format("[%d条]", getNewMsgCount()));
            }
        } else {
            redPointView.updateCount(getNewMsgCount(), 0);
            unreadCountView.setVisibility(View.GONE);
        }

        // Both icons are hidden first so a reused view never keeps an icon from an earlier
        // binding; only an active membership (status 1) re-shows one, with title "1" showing the
        // creator icon and titles "2", "3" and "5" showing the guest icon with three different
        // drawables.
        creatorIconView.setVisibility(GONE);
        guestIconView.setVisibility(GONE);
        // titleView
        if (this.homeInfo.getHomePerson() != null
                && this.homeInfo.getHomePerson().getStatus() == 1) {
            if (this.homeInfo.getHomePerson().getTitle().equals("1")) {
                creatorIconView.setVisibility(VISIBLE);
            }
            if (this.homeInfo.getHomePerson().getTitle().equals("2")) {
                guestIconView.setVisibility(VISIBLE);
                guestIconView.setImageResource(R.drawable.quan_manager_lt_icon);
            }
            if (this.homeInfo.getHomePerson().getTitle().equals("3")) {
                guestIconView.setVisibility(VISIBLE);
                guestIconView.setImageResource(R.drawable.quan_guest_icon);
            }
            if (this.homeInfo.getHomePerson().getTitle().equals("5")) {
                guestIconView.setVisibility(VISIBLE);
                guestIconView.setImageResource(R.drawable.quan_fan_icon);
            }
        }
        // A top flag of 1 tints the row with the public background colour; any other value uses
        // white.
        if (this.homeInfo.getImTopFlag() == 1) {
            rootView.setBackgroundResource(R.color.public_bgd);
        } else {
            rootView.setBackgroundResource(R.color.white);
        }
        bindLogo();


        String name = homeInfo.getNameAddSuffix();
        // A blank keyword shows the plain name; otherwise ChatSearchHelper colours the keyword
        // matches red.
        nameView.setText(StringUtil.isBlank(keyword) ? name :
                ChatSearchHelper.highlightKeyword(context.getResources().getColor(R.color.red), name, keyword));

        // The same IM object feeds both the message text and its time, so the two describe one
        // record.
        IM lastChatBean = msgManager.latestChatRecord(homeInfo.getLastChatRecord(), homeInfo.getId());
        // The last message is capped at 100 characters by StringUtil.truncateTo.
        msgView.setText(StringUtil.truncateTo(homeInfo.getLastImMsg(lastChatBean), 100));
        timeView.setText(homeInfo.getLastImDateStr(lastChatBean));

        // The ring is hidden when the row is muted or the caller switched it off with
        // setShowRing(false).
        if (isMute || !showRing) {
            ringView.setVisibility(GONE);
        } else {
            ringView.setVisibility(VISIBLE);
        }
        //有人@你时显示提示
        int cnt = NoticeManager.getInstance().countByParent("" + homeInfo.getId());
        // This runs after the unread-count step so that a pending mention hides the muted-row
        // count text and the mention marker takes its place.
        if (cnt > 0) {
            someOneAtYouView.setVisibility(VISIBLE);
            unreadCountView.setVisibility(GONE);
        } else {
            someOneAtYouView.setVisibility(GONE);
        }
        creatorNameView.setText("圈主:" + homeInfo.getCreator().getName());

        // The channel text comes from the info's own type; an empty result collapses the label.
        String channelName = homeInfo.getChannelStr(homeInfo.getType());
        if (TextUtils.isEmpty(channelName)) {
            channelNameView.setVisibility(View.GONE);
        } else {
            channelNameView.setVisibility(View.VISIBLE);
            channelNameView.setText(channelName);
        }

        // If showContent is false, the last-message block becomes INVISIBLE, so the row keeps its
        // height, and the private flag is hidden. If it is true on a privacy-2 circle, the private
        // flag shows and the block is hidden only when showContentWhenPrivate is false.
        if (showContent) {
            lastImParentView.setVisibility(VISIBLE);
            if (homeInfo.getPrivacy() == 2) {
                if (!showContentWhenPrivate) {
                    lastImParentView.setVisibility(INVISIBLE);
                }
                privateFlagView.setVisibility(VISIBLE);
            } else {
                privateFlagView.setVisibility(GONE);
            }
        } else {
            lastImParentView.setVisibility(INVISIBLE);
            privateFlagView.setVisibility(GONE);
        }
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Inflates the row layout into this RelativeLayout and caches child views by id; later methods
     * assume every one of these ids exists in that layout.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(
                R.layout.layout_hall_info_view, this);
        logoView = findViewById(R.id.logoView);
        nameView = findViewById(R.id.hall_name);
        someOneAtYouView = findViewById(R.id.some_one_at_you);
        msgView = findViewById(R.id.msg);
        timeView = findViewById(R.id.time);
        personCountView = findViewById(R.id.person_count);
        guestCountView = findViewById(R.id.guest_count);
        rootView = findViewById(R.id.root);
        redPointView = findViewById(R.id.left_red);
        creatorIconView = findViewById(R.id.title_icon_creator);
        guestIconView = findViewById(R.id.title_icon_guest);
        animHeadView = findViewById(R.id.anim_head);
        unreadCountView = findViewById(R.id.unread_count_view);
        creatorNameView = findViewById(R.id.creator_name);
        ringView = findViewById(R.id.ring);
        channelNameView = findViewById(R.id.channel_name);
        privateFlagView = findViewById(R.id.private_flag_img);
        lastImParentView = findViewById(R.id.last_im_parent);

    }

    /**
     * A non-blank logo path is expanded to a full URL and loaded; otherwise the info's default
     * resource is shown. Also fills the two member-count labels.
     */
    private void bindLogo() {
        if (StringUtil.isNotBlank(homeInfo.getLogo())) {
            ImageLoader.getInstance().display(context, logoView,
                    ImageUrlUtil.getFullUrl(homeInfo.getLogo()));
        } else {
            ImageLoader.getInstance().showResource(context, logoView,
                    homeInfo.getLogoDefaultResId());
        }
        personCountView.setText("圈民:" + homeInfo.getFansNum());
        guestCountView.setText("精英:" + homeInfo.getGuestNum());
    }

    /**
     * Binds with showContent true, so the last message is shown unless the override in
     * bindInfoWithPrivacy applies.
     */
    public void bindInfo(VirtualHomeInfo resInfo, boolean drawCircle) {
        bindInfoWithPrivacy(resInfo, drawCircle, true);
    }

    /**
     * 当setShowContentWhenPrivateQuan设置为false的时候，私密圈只显示名称logo等
     */
    public void bindInfoWithPrivacy(VirtualHomeInfo resInfo, boolean drawCircle, boolean showContent) {
        homeInfo = resInfo;
        this.showContent = showContent;
        // Even when the caller asks for content, it is forced off when all four hold: privacy 2,
        // an active membership (status 1), a non-zero follower flag and title "7".
        if (homeInfo.getPrivacy() == 2//私有圈
                && homeInfo.getHomePerson() != null
                && homeInfo.getHomePerson().getStatus() == 1
                && homeInfo.getFollowerFlag() != 0
                && homeInfo.getHomePerson().getTitle().equals("7"))
        {
            this.showContent = false;
        }
        // drawCircle is stored before refresh because refresh reads it to start or stop the head
        // animation.
        setDrawCircle(drawCircle);
        refresh();
    }

    /**
     * Each call queries the manager again, and refresh calls it up to three times per bind.
     */
    public int getNewMsgCount() {
        return msgManager.getUnreadImCount(homeInfo.getId());
    }


    public void setDrawCircle(boolean drawCircle) {
        this.drawCircle = drawCircle;
    }

    public void setHomeInfo(VirtualHomeInfo homeInfo) {
        // The head animation runs exactly when the info reports a new message.
        bindInfo(homeInfo, homeInfo.isHasNewMsg());
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    /**
     * 当私密圈的时候，是否显示动态内容
     */
    public void setShowContentWhenPrivateQuan(boolean showContentWhenPrivateQuan) {
        this.showContentWhenPrivate = showContentWhenPrivateQuan;

    }

    public void setShowRing(boolean showRing) {
        this.showRing = showRing;
    }
}

/*
 * A title bar for a room screen: it inflates its layout, fills it from a VirtualHomeInfo model and
 * turns taps on its parts into dialogs, popups, screen launches and server requests. refreshTopbar
 * is the central redraw and runs from the constructor and from setHomeInfo; it picks the title,
 * background, visible buttons and listeners from the model's privacy value, then ends in
 * refreshWaitToDo. Taps on the back, logo, information and share views all reach onClick, which
 * tells them apart by identity. The share path first fetches fresh room data and opens the share
 * menu only when the follower flag is 0. The follow dialog's static nested listeners hold the
 * topbar and dialog, change the shared model in place on success, schedule a cache save and post
 * refresh intents on EventBus. Several handlers cast the context to Activity or AbsBaseActivity.
 */
package com.calnonia.socialconnect.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.plugin.im.ConversationUris;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.ChatRoomSettingDetailAct;
import com.calnonia.socialconnect.activity.OrganizationSettingDetailAct;
import com.calnonia.socialconnect.activity.SelectTransmitTargetAct;
import com.calnonia.socialconnect.activity.SubscribeGroupSettingDetailAct;
import com.calnonia.socialconnect.activity.TopicRoomListAct;
import com.calnonia.socialconnect.activity.VideoChatMessageListAct;
import com.calnonia.socialconnect.activity.ValraLiaIMSettingAct;
import com.calnonia.socialconnect.activity.ValraLiaPersonalTypeIMSettingAct;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.HomeInfoManager;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import app.constants.AppUrls;
import app.im.send.IMSendManager;
import app.share.ShareMenuDialog;
import account.AccountManager;
import logging.Logger;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class HomeInfoTopbar extends RelativeLayout implements View.OnClickListener {
    /**
     * Package-visible so the static nested listeners can reach it through their topbar reference.
     * It is the one shared model: callbacks change it in place, and refreshTopbar reads it again
     * on each redraw.
     */
    VirtualHomeInfo homeInfo;
    private View rootView;
    private View backButton;
    private ImageView homeLogo;
    private TextView homeNameText;
    private TextView subTitle;
    private TextView subTitleLeft;
    private TextView subTitleRight;
    private View informationButton;
    private CusFollowStateButton followStateButton;
    /**
     * Kept for the later casts to Activity and AbsBaseActivity, so the topbar must be built with
     * an activity as its context.
     */
    private Context context;
    private View ringFrame;
    private CusRedPointView ringRedPoint;
    private View bottomLine;
    protected CheckBox waitToDoCheckBox;
    private ImageView shareButton;
    protected View waitToDoFrame;

    /**
     * The model is assigned before initView because initView ends in refreshTopbar, which reads
     * it. A null model is accepted, and the views then keep their layout defaults.
     */
    public HomeInfoTopbar(Context context, VirtualHomeInfo homeInfo) {
        super(context);
        this.homeInfo = homeInfo;
        this.context = context;
        initView(context);
    }

    /**
     * Only back, logo and information get listeners here. The share button gets its listener in
     * refreshTopbar (privacy 0 and 3 only), the ring frame also in refreshTopbar, and the follow
     * button in setFollowMode.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_home_info_topbar, this);
        rootView = findViewById(R.id.root);
        backButton = findViewById(R.id.back);
        homeLogo = (ImageView) findViewById(R.id.home_logo);
        homeNameText = (TextView) findViewById(R.id.home_name);
        informationButton = findViewById(R.id.information_btn);
        bottomLine = findViewById(R.id.bottom_line);
        subTitleLeft = (TextView) findViewById(R.id.sub_title_left);
        // The three subtitle views start hidden and appear only through showLeftSubTitle or
        // showRightSubTitle.
        subTitleLeft.setVisibility(View.GONE);
        subTitleRight = (TextView) findViewById(R.id.sub_title_right);
        subTitleRight.setVisibility(View.GONE);
        subTitle = (TextView) findViewById(R.id.sub_title);
        subTitle.setVisibility(View.GONE);
        followStateButton = (CusFollowStateButton) findViewById(R.id.cus_follow_state_button_medium);
        ringFrame = findViewById(R.id.ring_frame);
        ringRedPoint = (CusRedPointView) findViewById(R.id.ring_red_point);
        waitToDoFrame = findViewById(R.id.wait_to_do_frame);
        waitToDoCheckBox = (CheckBox) findViewById(R.id.wait_to_do_check_box);
        shareButton =  (ImageView)findViewById(R.id.share_btn);

        backButton.setOnClickListener(this);
        homeLogo.setOnClickListener(this);
        informationButton.setOnClickListener(this);

        // Must run last, since it touches nearly every view looked up above.
        refreshTopbar();
    }

    /**
     * Builds a message carrying only the sender's account data, file type 7 and the room id as
     * text, then adds it to the shared selection manager. Unlike forwardHomeToChat, it sets no
     * recipient, date or thread. It runs just before the target picker is opened.
     */
    private void sendHomeToIm(){
        IM im = new IM();
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setFromAccountName(AccountManager.getInstance().getUserName());
        im.setFromAccountLogo(AccountManager.getInstance().getLogo());
        im.setFileType(7);
        // Appending an empty string turns the numeric id into its decimal text, for example id 42
        // becomes "42".
        im.setMsg(homeInfo.getId()+"");
        ImSelectionManager.getInstance().addMessage(im);
    }

    /**
     * The dialog is handed to both follow listeners so they can dismiss it on success. On failure
     * it stays open and the tapped option is enabled again. The cancel icon only dismisses it.
     */
    private void showQuietFollowDialog(){
        final InputDialog dialog = new InputDialog(context, R.style.transparentFrameWindowStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_frienddetails_quietly_attention, null);
        TextView quietlyAttention = (TextView) view
                .findViewById(R.id.tv_quiet_attention);
        TextView attention = (TextView) view
                .findViewById(R.id.tv_attention);
        ImageView cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Dialog的TitleBar
        dialog.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();

        quietlyAttention.setOnClickListener(new QuietFollowClickListener(this,dialog));
        attention.setOnClickListener(new FollowClickListener(this,dialog));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Builds the share payload from the model and shows the share menu at the bottom of the
     * screen. A friend tap either forwards the room straight into a chat or queues it for the
     * target picker; a share-way tap opens the contact selector or the system send chooser.
     */
    private void showShareDialog(){
        ShareContent shareContent = new ShareContent();
        Log.d("test", "onClick: ---->"+homeInfo.toString());
        if(homeInfo!=null&&homeInfo.getName()!=null) {
            String homeName = null;
            // For privacy 0 a fixed suffix is appended to the name; for any other privacy the name
            // is used as is. The content line then shows the name and the guest and new-follower
            // counts, each run through StringUtil.formatWan.
            if (homeInfo.getPrivacy() == 0) {
                homeName = homeInfo.getName() + "的客厅";
            } else {
                homeName = homeInfo.getName();
            }
            shareContent.setTitle(GroupApplication.getInstance().getUserName() + "邀请你来【" + homeName + "】");
            shareContent.setContent("厅主:" + homeInfo.getName() + "\n厅宾:" + StringUtil.formatWan(homeInfo.getGuestNum()) + "粉丝:" + StringUtil.formatWan(homeInfo.getNewFollowerNum()));
        }else{
            // Fixed title and content, used when the model or its name is missing.
            shareContent.setTitle("朋友的客厅");
            shareContent.setContent("来自客厅分享");
        }
        shareContent.setHttpImg(true);
        shareContent.setQQOnlyImg(false);
        // The picture, the type and both URLs are filled in after either branch. Both URLs are the
        // web app base with the room id appended, so id 42 gives AppUrls.webAppUrl followed by
        // "42".
        shareContent.setPicUrl(ImageUrlUtil.getImageUrl(homeInfo.getLogo(), AppUrls.currentDomain));
        shareContent.setType(82);//客厅
        shareContent.setUrl(AppUrls.webAppUrl + homeInfo.getId());
        shareContent.setWxUrl(AppUrls.webAppUrl+ homeInfo.getId());
        ShareMenuDialog menuDialog = new ShareMenuDialog(context, "",
                shareContent, 3, 12);
        menuDialog.setFriendClickListener(new ShareMenuDialog.OnFriendClickListener() {
            @Override
            public void onFriendClick(long accountId, int shareFlag) {
                // Account id 0 stands for no single friend chosen. The picker is put into
                // single-select mode, the room message is queued, and SelectTransmitTargetAct is
                // started with request code 1000. Any other id forwards at once, with group id 0,
                // type -1 and the menu's share flag.
                if (accountId == 0) {
                    ImSelectionManager.getInstance().setSingleSelect(true);
                    sendHomeToIm();
                    Intent intent = new Intent(context, SelectTransmitTargetAct.class);
                    ActivityLauncher.startActivityForResultWithAnim((Activity) context, intent, 1000);
                }else {
                    forwardHomeToChat(accountId, 0, -1, shareFlag);
                }
            }
        });
        menuDialog.setShareWayListener(new ShareMenuDialog.OnShareWayListener() {
            @Override
            public void onShareWay(int position) {
                try {
                    // The first media item of the last feed is read only for the share way that
                    // uses it. A missing feed or an empty list throws there, and the catch below
                    // turns that into a toast.
                    if(position==0){
                        SocialActivityLauncher.openContactSelector((Activity)context, 1,
                                null, 101);
                    }else if(position==2){
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("video/*");
                        Uri uri = Uri.fromFile(new File(homeInfo.getLastFeed().getMediaList().get(0).getFilePath()));
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "subject");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(Intent.createChooser(intent, "分享"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Logger.toast("数据异常");
                }
            }
        });
        menuDialog.showAtBottom();
    }

    /**
     * Fills a text-type message (type 0, file type 7, room id as text) addressed to one account or
     * group, with status 0 and the current time. The ValraLia flag is set only when type is 0, so
     * the share path, which passes -1, leaves it false. The message is then handed to
     * IMSendManager with code 6. The toast appears right after submit and does not wait for
     * delivery.
     */
    private void forwardHomeToChat(long accountId,long groupId,int type,int selectFlag) {
        IM im = new IM();
        im.setDate(System.currentTimeMillis());
        im.setStatus(0);
        im.setAccountId(AccountManager.getInstance().getAccountId());
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setToAccount(accountId);
        im.setImGroupId(groupId);
        im.setShowFlagNew(selectFlag);
        im.setTopicId(0L);
        im.setMsg(homeInfo.getId()+"");
        im.setType(0);
        im.setFileType(7);
        im.setValraLiaIM(type == 0);
        // The thread lookup receives the message itself, so it runs after the recipient and group
        // fields are set. Its result is stored as the message's group id.
        im.setGroupId(ImConversationHelper.getOrCreateThreadId(context,
                im, 0));
        IMSendManager.getInstance().submit((Activity)context, 6, im);
        Logger.toast("已转发");
    }

    /**
     * Privacy 0 rooms the user has not joined, and all privacy 3 rooms, stop here. Otherwise the
     * checkbox is synced: for privacy 6 from the type_1 column of the conversation row for this
     * account and room, for privacy 0 from the model's cached flag. Then a fresh toggle listener
     * is attached.
     */
    protected void refreshWaitToDo(){
        if((homeInfo.getPrivacy()==0&&homeInfo.getJoinFlag()!=1)||homeInfo.getPrivacy()==3){
            waitToDoFrame.setVisibility(View.GONE);
            return;
        }
        waitToDoFrame.setVisibility(View.GONE);
        if (homeInfo.getPrivacy() == 6) {
            Cursor c = context.getContentResolver().query(
                    ConversationUris.getConversationUri(context),
                    new String[]{"type_1"},
                    "accountid =? and imgroupid =? ",
                    new String[]{AccountManager.getInstance().getAccountId() + "",
                            homeInfo.getId() + ""}, null);
            if (c != null) {
                // When no conversation row matches, the checkbox keeps whatever state it had
                // before.
                if (c.moveToFirst()) {
                    int flag = c.getInt(c
                            .getColumnIndex("type_1"));
                    waitToDoCheckBox.setChecked(flag == 1);
                }
                // The cursor is closed on both paths, whether or not a row was found.
                c.close();
            }
        }else if(homeInfo.getPrivacy() == 0){
            waitToDoCheckBox.setChecked(homeInfo.isWaitToDoFlag());
        }
        waitToDoFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is the new state, the reverse of the current check: an unchecked box
                // yields 1 and a checked one yields 0.
                int flag = !waitToDoCheckBox.isChecked() ? 1 : 0;
                if (homeInfo.getPrivacy() == 6) {
                    ContentValues cv = new ContentValues();
                    cv.put("type_1", flag);
                    // The time is stamped when the flag is set and reset to 0 when it is cleared,
                    // for example unchecked to checked stores the current millis.
                    cv.put("wait_to_do_time",
                            flag != 0 ? System.currentTimeMillis() : 0L);
                    context.getContentResolver().update(
                            ConversationUris.getConversationUri(context), cv,
                            "accountid =? and imgroupid =? ",
                            new String[]{AccountManager.getInstance().getAccountId() + "",
                                    homeInfo.getId() + ""});
                }else if(homeInfo.getPrivacy() == 0){
                    // For privacy 0 the flag is stored through HomeInfoManager and mirrored into
                    // the in-memory model, and a reset intent is posted. Privacy values other than
                    // 0 and 6 write nothing and only flip the checkbox below.
                    HomeInfoManager.getInstance().updateWaitToDoFlag(homeInfo.getId(),flag!=0);
                    homeInfo.setWaitToDoFlag(flag!=0);
                    EventBus.getDefault().post(new Intent("ValraLiaFragment_INTENT_RESET_SOME_HOME_VALUE"));
                }
                // Runs after the store calls in every branch, so the box shows the new state even
                // when nothing was saved.
                waitToDoCheckBox.setChecked(flag!=0);
            }
        });
    }

    /**
     * refreshTopbar copies this button's visibility onto the share button for privacy 0 and 3, so
     * a change here reaches the share button only on the next refresh.
     */
    public void setInformationVisible(boolean visible) {
        informationButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Guards against a layout without the red point view. The count and type are passed through
     * unchanged.
     */
    public void setRingRedPoint(int count, int type) {
        if (ringRedPoint != null) {
            ringRedPoint.updateCount(count, type);
        }
    }

    /**
     * Follow mode shows the follow button and hides the information and share buttons. A tap first
     * runs the login check and stops if a login is needed, otherwise it opens the follow dialog.
     * Leaving follow mode shows the information button again but leaves the share button as it is
     * until refreshTopbar runs.
     */
    public void setFollowMode(boolean isFollow) {
        if (isFollow) {
            followStateButton.setFollow(false);
            followStateButton.setVisibility(VISIBLE);
            informationButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            followStateButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( AccountManager.getInstance().checkNeedLogin(context)) {
                        return;
                    }
                    showQuietFollowDialog();
                }
            });
        } else {
            followStateButton.setVisibility(GONE);
            informationButton.setVisibility(VISIBLE);
        }
    }

    /**
     * The checks are separate ifs compared by identity, so each view runs only its own branch. The
     * share branch shows a wait dialog, re-fetches the room and copies only the follower flag into
     * the model. Flag 0 switches the icon to enabled and opens the share menu; any other value
     * switches it to disabled and shows an info dialog. The wait dialog is dismissed on both
     * success and failure.
     */
    @Override
    public void onClick(View v) {
        if (v == shareButton) {
            ((AbsBaseActivity) context).showWaitDialog();
            ContactHelper.requestHomeInfo(homeInfo.getId(), new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object reqResult, String resultMsg) {
                    Logger.toast("分享失败");
                    ((AbsBaseActivity) context).dismissTipDialogSafely();
                }

                @Override
                public void onSuccess(Object reqResult, JSONObject jso) {
                    ((AbsBaseActivity) context).dismissTipDialogSafely();
                    VirtualHomeInfo vHomeInfo = new VirtualHomeInfo(jso);
                    homeInfo.setFollowerFlag(vHomeInfo.getFollowerFlag());
                    if (homeInfo.getFollowerFlag() == 0) {
                        shareButton.setImageResource(R.drawable.icon_watch_room_share_enable);
                        showShareDialog();
                    } else {
                        shareButton.setImageResource(R.drawable.icon_watch_room_share_disable);
                        new InputDialog.Builder(context).setMessage("本客厅已启用“禁止客厅外用户进入”功能，当前客厅无法分享。")
                                .setCancelHidden(true)
                                .setOkButton("知道了", null)
                                .create().show();
                    }
                }
            });
        }
        if (v == backButton) {
            if (context instanceof AbsBaseActivity)
                ((AbsBaseActivity) context).onBackPressed();
        }
        if (v == homeLogo) {
            WidgetUtil.openOrganization(context, homeInfo);
        }
        // The target is chosen by privacy: 0 opens a popup menu, 3, 7 and 9 open their own
        // settings screens, and any other value opens the organization settings with manager type
        // 2. The room id goes under the extra key each screen reads.
        if (v == informationButton) {
            if (homeInfo.getPrivacy() == 0) {
                View rooView = LayoutInflater.from(context).inflate(
                        R.layout.layout_watch_room_im_setting_pop_up_window, null);
                // The popup covers the whole screen with a transparent background and accepts
                // outside touches. Tapping the board area dismisses it.
                final PopupWindow popupWindow = new PopupWindow(rooView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
                popupWindow.setAnimationStyle(R.style.GuidePopupAnimation);
                // Style, touch and background settings are applied before the popup is shown at
                // the top-left corner of the root view.
                popupWindow.update();
                popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
                rooView.findViewById(R.id.board).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != popupWindow) {
                            popupWindow.dismiss();
                        }
                    }
                });
                rooView.findViewById(R.id.watch_room_setting_frame).
                        setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != popupWindow) {
                                    popupWindow.dismiss();
                                }
                                Intent intent = new Intent();
                                intent.setClass(context, ValraLiaIMSettingAct.class);
                                intent.putExtra("ARG_ROOM_ID", homeInfo.getId());
                                ActivityLauncher.startActivityFromContext(context, intent);
                            }
                        });
                rooView.findViewById(R.id.see_all_topic_frame).
                        setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != popupWindow) {
                                    popupWindow.dismiss();
                                }
                                //全部话题
                                Intent intent = new Intent();
                                // Started for a result with request code 10107. The transition
                                // override has to follow the start call to apply to this launch.
                                intent.setClass(context, TopicRoomListAct.class);
                                intent.putExtra("homeId", homeInfo.getId());
                                ((Activity) context).startActivityForResult(intent, 10107);
                                ((Activity) context).
                                        overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                            }
                        });
            }
            else if (homeInfo.getPrivacy() == 3) {
                Intent intent = new Intent();
                intent.setClass(context, ValraLiaPersonalTypeIMSettingAct.class);
                intent.putExtra("ARG_ROOM_ID",
                        homeInfo.getId());
                ActivityLauncher.startActivityFromContext(context, intent);
            } else if (homeInfo.getPrivacy() == 7) {
                Intent intent = new Intent();
                intent.setClass(context, ChatRoomSettingDetailAct.class);
                intent.putExtra("ARG_ROOM_ID",
                        homeInfo.getId());
                ActivityLauncher.startActivityFromContext(context, intent);
            } else if(homeInfo.getPrivacy() == 9) {
                //订阅群
                Intent intent = new Intent(context, SubscribeGroupSettingDetailAct.class);
                intent.putExtra("BUNDLE_KEY_ORGANIZATION_ID", homeInfo.getId());
                ActivityLauncher.startActivityFromContext(context, intent);

            } else {
                Intent intent = new Intent(context, OrganizationSettingDetailAct.class);
                intent.putExtra("BUNDLE_KEY_ORGANIZATION_ID", homeInfo.getId());
                intent.putExtra("BUNDLE_KEY_MANAGER_TYPE", 2);
                ActivityLauncher.startActivityFromContext(context, intent);
            }
        }
    }

    /**
     * A static nested class that holds the topbar and dialog in explicit fields instead of
     * capturing them implicitly.
     */
    static class FollowClickListener implements View.OnClickListener {

        final HomeInfoTopbar topbar;
        final InputDialog dialog;

        FollowClickListener(HomeInfoTopbar topbar, InputDialog dialog) {
            this.topbar = topbar;
            this.dialog = dialog;
        }

        @Override
        public void onClick(final View v) {
            // The button stays disabled while the request is pending. Only failure enables it
            // again; on success the whole dialog is dismissed.
            v.setEnabled(false);
            // The anonymous subclass keeps the base failure toast through super and then enables
            // the tapped view again.
            ContactHelper.followHome(topbar.homeInfo.getId(), new FollowCallback(this) {
                @Override
                public void onFailure(Object reqResult, String resultMsg) {
                    super.onFailure(reqResult, resultMsg);
                    v.setEnabled(true);
                }
            });
        }

        /**
         * On failure it only shows the server message; it does not re-enable the button or close
         * the dialog.
         */
        static class FollowCallback extends ImCallback {
            final FollowClickListener listener;

            FollowCallback(FollowClickListener listener) {
                this.listener = listener;
            }
            @Override
            public void onFailure(Object reqResult, String resultMsg) {
                Logger.toast(resultMsg);
            }

            @Override
            public void onSuccess(Object reqResult, JSONObject jso) {
                // On success the follow flag becomes 1 and the new-follower count goes up by one,
                // for example 10 becomes 11. Then the cache save and notify are scheduled, three
                // refresh intents are posted, the dialog is dismissed and a toast is shown.
                this.listener.topbar.homeInfo.setFollowFlag(1);
                this.listener.topbar.homeInfo.setNewFollowerNum(this.listener.topbar.homeInfo.getNewFollowerNum() + 1);
                EntityCacheController.scheduleSave();
                EntityCacheController.scheduleNotify();
                EventBus.getDefault().post(new Intent("com.calnonia.help.action.update.group.info"));
                EventBus.getDefault().post(new Intent("TalkGroupIMSettingAct_INTENT_UNFOLLOW"));
                EventBus.getDefault().post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
                this.listener.dialog.dismiss();
                Logger.toast("关注成功");
            }
        }
    }

    /**
     * Works the same way as FollowClickListener, except that it calls quietFollowHome and sets the
     * quiet-follow flag instead of the follow flag.
     */
    static class QuietFollowClickListener implements View.OnClickListener {

        final HomeInfoTopbar topbar;
        final InputDialog dialog;

        QuietFollowClickListener(HomeInfoTopbar topbar, InputDialog dialog) {
            this.topbar = topbar;
            this.dialog = dialog;
        }

        @Override
        public void onClick(final View v) {
            v.setEnabled(false);
            ContactHelper.quietFollowHome(topbar.homeInfo.getId(), new QuietFollowCallback(this) {
                @Override
                public void onFailure(Object reqResult, String resultMsg) {
                    super.onFailure(reqResult, resultMsg);
                    v.setEnabled(true);
                }
            });
        }

        static class QuietFollowCallback extends ImCallback {
            final QuietFollowClickListener listener;

            QuietFollowCallback(QuietFollowClickListener listener) {
                this.listener = listener;
            }
            @Override
            public void onFailure(Object reqResult, String resultMsg) {
                Logger.toast(resultMsg);
            }

            @Override
            public void onSuccess(Object reqResult, JSONObject jso) {
                // Only the quiet-follow flag is set here. The follow flag is left untouched, while
                // the follower count still goes up by one.
                this.listener.topbar.homeInfo.setQuietFollowFlag(1);
                this.listener.topbar.homeInfo.setNewFollowerNum(this.listener.topbar.homeInfo.getNewFollowerNum() + 1);
                EntityCacheController.scheduleSave();
                EntityCacheController.scheduleNotify();
                EventBus.getDefault().post(new Intent("com.calnonia.help.action.update.group.info"));
                EventBus.getDefault().post(new Intent("TalkGroupIMSettingAct_INTENT_UNFOLLOW"));
                EventBus.getDefault().post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
                this.listener.dialog.dismiss();
                Logger.toast("悄悄关注成功");
            }
        }
    }

    /**
     * Hides the centered subtitle and shows the left one with the given text. The right one is not
     * touched, so both sides can be visible together. The view is returned so the caller can style
     * it further.
     */
    public View showLeftSubTitle(String subTitleText) {
        subTitle.setVisibility(GONE);
        subTitleLeft.setVisibility(VISIBLE);
        subTitleLeft.setText(subTitleText);
        return subTitleLeft;
    }

    public View showRightSubTitle(String subTitleText) {
        subTitle.setVisibility(GONE);
        subTitleRight.setVisibility(VISIBLE);
        subTitleRight.setText(subTitleText);
        return subTitleRight;
    }

    /**
     * A null model returns at once, leaving the views unchanged and refreshWaitToDo not called.
     */
    public void refreshTopbar() {
        if (homeInfo == null)
            return;

        if (homeInfo.getPrivacy() == 0) {
            rootView.setBackgroundResource(R.color.white);
            homeNameText.setGravity(Gravity.CENTER_HORIZONTAL);
            // The real name is used. When it is empty, a default label is shown alone; otherwise a
            // fixed suffix is appended, for example "X" becomes "X" plus the suffix.
            String nickName = homeInfo.getRealName();
            if (TextUtils.isEmpty(nickName)) {
                nickName = "客厅";
            }
            ringFrame.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(homeInfo.getRealName())){
                homeNameText.setText(nickName);
            }else{
                homeNameText.setText(String.format("%s的客厅", nickName));
            }
            bottomLine.setVisibility(View.GONE);
            // The share button mirrors the information button's current visibility. Its icon shows
            // whether sharing is enabled: follower flag 0 gives the enabled icon.
            shareButton.setVisibility(informationButton.getVisibility());
            shareButton.setOnClickListener(this);
            if(homeInfo.getFollowerFlag()==0){
                shareButton.setImageResource(R.drawable.icon_watch_room_share_enable);
            }else{
                shareButton.setImageResource(R.drawable.icon_watch_room_share_disable);
            }
        } else if (homeInfo.getPrivacy() == 3) {
            rootView.setBackgroundResource(R.color.white);
            homeNameText.setGravity(Gravity.CENTER_HORIZONTAL);
            String title = homeInfo.getName();
            // When the current account created the room, the title becomes the user's own name
            // plus a suffix. An empty result falls back to a default label.
            if(homeInfo.getCreatorAid()==AccountManager.getInstance().getAccountId()){
                title = AccountManager.getInstance().getUserName()+"的个人客厅";
            }
            if (TextUtils.isEmpty(title)) {
                title = "个人客厅";
            }
            ringFrame.setVisibility(VISIBLE);
            homeNameText.setText(title);
            bottomLine.setVisibility(View.VISIBLE);
            shareButton.setVisibility(informationButton.getVisibility());
            shareButton.setOnClickListener(this);
            if(homeInfo.getFollowerFlag()==0){
                shareButton.setImageResource(R.drawable.icon_watch_room_share_enable);
            }else{
                shareButton.setImageResource(R.drawable.icon_watch_room_share_disable);
            }
        } else {
            rootView.setBackgroundResource(R.color.white);
            homeNameText.setGravity(Gravity.CENTER_HORIZONTAL);
            shareButton.setVisibility(View.GONE);
            // Every privacy other than 0 and 3 lands here: no share button and no ring, and the
            // title carries the member count in parentheses, for example "Team" with 5 members
            // becomes "Team(5)". The member list must be non-null here.
            String title = homeInfo.getRealName();
            if (TextUtils.isEmpty(title)) {
                title = "群聊";
            }
            ringFrame.setVisibility(View.GONE);
            title = String.format("%s(%d)", title, homeInfo.getMemberList().size());
            homeNameText.setText(title);
            // The text is shrunk from 19 dp toward 12 dp so that it fits in the screen width minus
            // 130 dp.
            WidgetUtil.fitTextSize(homeNameText, KeyboardUtil2.getScreenWidth(context) -
                    DensityUtil.dip2px(context, 130.0F), DensityUtil.dip2px(context, 19.0F),
                    DensityUtil.dip2px(context, 12.0F), 2);
            bottomLine.setVisibility(View.GONE);
        }

        // Attached for every privacy, although the ring frame is only visible for privacy 0 and 3.
        // It opens the video chat message list for this room id.
        ringFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoChatMessageListAct.class);
                intent.putExtra("KEY_HOME_ID", homeInfo.getId());
                ActivityLauncher.startActivityFromContext(context, intent);
            }
        });

        // Only privacy 6 shows the logo, which gets a fixed image; tapping it opens the
        // organization through onClick.
        if (homeInfo.getPrivacy() == 6) {
            homeLogo.setVisibility(VISIBLE);
            homeLogo.setImageResource(R.drawable.topbar_im_goto_org);
        } else {
            homeLogo.setVisibility(GONE);
        }

        // Runs last, so the wait-to-do frame is evaluated against the privacy branch drawn above.
        refreshWaitToDo();
    }

    /**
     * Replaces the model and redraws at once. Pending follow callbacks and the wait-to-do listener
     * read the field at the time they run, so after a swap they act on the new model.
     */
    public void setHomeInfo(VirtualHomeInfo homeInfo) {
        this.homeInfo = homeInfo;
        refreshTopbar();
    }
}

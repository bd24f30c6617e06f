/*
 * Drives the settings screen of one living room. While the intent extras are read, the room is
 * looked up in HomeRefController by roomId, and initViews then fills every view from that shared
 * homeInfo object. Each switch follows one pattern: ContactHelper sends the new value to the
 * server, homeInfo takes the value on success, and the switch is set back on failure. Scrolling
 * the NestedScrollView fades the top bar and the status bar from transparent to white over the
 * first designWidth pixels. Picture results are handled in onActivityResult by request code,
 * uploaded through MediaPickHelper and then saved as the room logo, and other screens hear of
 * changes through event-bus posts.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calnonia.core.blur.BlurringView;
import com.calnonia.core.controller.IPermissionEnum.PERMISSION;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.HomeInfoManager;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.socialconnect.view.ValraLiaLogoView;
import com.calnonia.socialconnect.view.ValraLiaOpenLogoView;
import com.calnonia.socialconnect.view.ValraLiaSettingLabelView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.MediaPickHelper;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.StringUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import app.settings.CacheKeys;
import app.unreadbadge.HomeUnreadCounts;
import logging.Logger;
import app.chat.media.ImagePreview;
import ui.statusbar.StatusBarHelper;
import analytics.Analytics;
import account.AccountManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Settings screen for one living room, built on the group settings parent. It overrides the
 * parent's label strings, layout, message-type save and nickname save, and adds the room-specific
 * switches, logo editing and a fading header.
 */
public class ValraLiaIMSettingAct extends TalkGroupIMSettingAct {
    /**
     * 375 dp converted to pixels once, when the class is loaded. updateTopbarByScroll treats any
     * scroll beyond it as past the header image and divides by it to get the fade.
     */
    private static final int designWidth = DensityUtil.dpToPx(AccountManager.getInstance(), 375.0F);

    private NestedScrollView scrollView;
    private CusSettingBar noActiveBar;
    private ValraLiaOpenLogoView openLogoView;
    private CusSettingBar logoFrame;   //头像，群名
    private ValraLiaLogoView logoView;
    protected CusSettingBar introduceFrame;     //群介绍
    protected TextView introduceText;    //简介text
    protected View introduceTextFrame;
    private ValraLiaSettingLabelView labelView;
    private CusSettingBar fansQrcodeFrame;    //邀请二维码
    private CusSettingBar selfMotionBar;      //自派会飞
    private CusSettingBar noInfoUpBar;        //父免打扰
    private CusSettingBar noInfoDownBar;      //子免打扰
    private CusSettingBar disturbBar;         //新消息提醒
    protected CusSettingBar upQuanBar;         //父圈
    protected CusSettingBar downQuanBar;       //子圈
    protected TextView applyButton;       //申请按钮

    private boolean topReached = false;  //是否到顶
    /**
     * Alpha recorded under the alphaStep rule and later pushed to the status bar. The top bar
     * background always takes the exact current alpha, so only the status bar updates are
     * throttled.
     */
    private int lastAlpha = 0;
    private int lastAppliedAlpha = 0; // 已应用于状态栏的透明度
    private int alphaStep = 5; // 透明度阈值，仅当改变量达到此值才更新记录的透明度

    @Override
    protected void checkRealName() {
        // Builds the tail text of the setting bar in view-holder slot 4 from the real name plus a
        // fixed three-character suffix, coloring only that suffix. An empty name is replaced by a
        // placeholder first, so the span still lands on the suffix.
        String realName = homeInfo.getRealName();
        if (TextUtils.isEmpty(realName)) {
            realName = "未命名";
        }
        String title = realName + "的客厅";
        SpannableString spannableString = new SpannableString(title);
        // The span runs from realName.length() to realName.length() + 3, which is exactly the
        // suffix: for a 3-character name the title has 6 characters and characters 3 to 5 are
        // colored.
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.blackzi)), realName.length(), realName.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.getTypedView(4, CusSettingBar.class).setTailText(spannableString);
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        super.readIntentExtras(savedInstanceState);
        // Every view set up below reads the living room, so it is taken before the views.
        loadHomeInfo();
    }

    @Override
    protected void loadHomeInfo() {
        // Reads the room from the home cache by the room id taken from the intent extras.
        homeInfo = HomeRefController.getInstance().getHome(this.roomId);
        // A missing room closes the screen through forceFinish, since the views and listeners set
        // up later all dereference homeInfo without their own null checks.
        if (homeInfo == null) {
            forceFinish();
        }
    }

    /**
     * Unit word that the introduction dialog in initViews combines with getGroupLabel to build its
     * message.
     */
    protected String getRoomUnit() {
        return "厅";
    }

    @Override
    protected String getRoomTitle() {
        return "邀请厅宾二维码名片";
    }

    @Override
    protected String getGroupLabel() {
        return "客厅";
    }

    @Override
    protected int getLayoutId2() {
        // Layout that holds every view id looked up in initViews.
        return R.layout.act_watch_room_setting;
    }

    @Override
    protected void refreshAllViews() {
        super.refreshAllViews();
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
    }

    @Override
    public boolean onRequestPermissionsResult2(int code, PERMISSION[] permissions,
                                               boolean[] grantResult) {
        super.onRequestPermissionsResult2(code, permissions, grantResult);
        // Code 10021 is the one the logo menu's camera item passes to requestPermissionsWithCode.
        // Only the first grant result is read, and the picture picker opens when it is granted.
        // Every path returns true after the parent has handled the result as well.
        if (code == 10021 && grantResult[0]) {
            SocialManager.getInstance().pickPictureList(activity, 1, new ArrayList<>(), false, false, 1);
            return true;
        }
        return true;
    }

    @Override
    public void setupStatusBar() {
        // Makes the status bar transparent over the top bar in slot 1000, so the header image
        // shows through until scrolling fades in white. It is called at the end of initViews.
        StatusBarHelper.setColorForTopView(activity, Color.TRANSPARENT, this.viewHolder.getView(1000));
        StatusBarHelper.applyStatusBarMode(activity);
    }

    @Override
    protected void refreshMsgTypeBar() {
        // The slot 9 switch mirrors the room's top-message flag; saveMsgType sets the same switch
        // back when the server rejects a change.
        CusSettingBar msgTypeBar = viewHolder.getTypedView(9, CusSettingBar.class);
        if ((this.homeInfo).isTopMsgFlag()) {
            msgTypeBar.setCheckBoxState(true);
        } else {
            msgTypeBar.setCheckBoxState(false);
        }
    }

    private void refreshOpenLogo() {
        // Binds the header image view to the current room; initViews calls this once after finding
        // the view.
        this.openLogoView.bind(this.homeInfo, false);
    }

    /**
     * Works in two regimes by scroll offset. Past designWidth the bar is solid white with a dark
     * back arrow and a divider. Below it, the alpha of the white background grows linearly with
     * the offset, and the icons switch from white to dark at 90 percent.
     */
    protected void updateTopbarByScroll(Topbar topbar, int scrollY) {
        if (scrollY > designWidth) {//顶部标题以下全为白色
            topbar.setIcons(0, 0, 0);
            topbar.setSlotIcon(R.drawable.bg_back_black_arrow, 1);
            topbar.getTitleView().setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_222222));

            // 设置标题栏背景为白色
            topbar.setBackgroundColor(Color.argb(255, 255, 255, 255)); // 完全白色
            topbar.getLine().setVisibility(View.VISIBLE);
            if (!topReached) {
                // topReached makes the status bar turn white only once each time the solid region
                // is entered. Scrolling back under designWidth clears it, so the next entry sets
                // the color again.
                topReached = true;
                StatusBarHelper.setColor(activity, Color.argb(255, 255, 255, 255), 0);
            }
        } else {
            topReached = false;
            // The integer arithmetic happens before the float conversion, so percent is a whole
            // number. With designWidth 1125 px and scrollY 500: 500*100/1125 gives 44, alphaValue
            // is 0.44 and currentAlpha is (int)112.2 = 112.
            float percent = scrollY * 100 / designWidth;
            float alphaValue = percent / 100; // 透明度百分比
            int currentAlpha = (int) (255 * alphaValue);

            // 仅当变化量 >= 阈值时才更新
            if (lastAlpha == 0 || Math.abs(lastAlpha - currentAlpha) >= alphaStep) {
                // lastAlpha changes only when the new alpha differs by at least alphaStep (5), or
                // while it is still 0. From 112, a current alpha of 115 leaves it at 112, while
                // 118 replaces it.
                lastAlpha = currentAlpha;
            }
            // From 90 percent on (alpha about 229), the nearly white bar gets the dark arrow, dark
            // title and divider, matching the solid state. Below that they stay white over the
            // image.
            if (percent >= 90) {
                topbar.setIcons(0, 0, 0);
                topbar.setSlotIcon(R.drawable.bg_back_black_arrow, 1);
                topbar.getTitleView().setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_222222));
                topbar.getLine().setVisibility(View.VISIBLE);
            } else {
                topbar.setSlotIcon(R.drawable.bg_back_white_arrow, 1);
                topbar.getTitleView().setTextColor(ContextCompat.getColor(activity, R.color.white));
                topbar.getLine().setVisibility(View.GONE);
            }
            // The top bar always gets the unthrottled alpha, so it fades smoothly even when the
            // status bar update is skipped.
            topbar.setBackgroundColor(Color.argb(currentAlpha, 255, 255, 255));


            // **只有当 alpha 变化时才更新状态栏**
            if (lastAppliedAlpha == 0 || lastAppliedAlpha != lastAlpha) {
                // The status bar is recolored only when the recorded alpha differs from the one
                // last applied. While the applied value is 0, each scroll event recolors it again.
                lastAppliedAlpha = lastAlpha;
                StatusBarHelper.setColor(activity, Color.argb(lastAppliedAlpha, 255, 255, 255), 0);
            }
        }
    }

    @Override
    protected void initViews(View savedInstanceState) {
        //---------------------頭部信息-------------------------------//
        scrollView = (NestedScrollView) findViewById(R.id.group_content_parent);
        // Each scroll of the outer content restyles the top bar in slot 1000 from the new vertical
        // offset.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldscrollX, int oldscrollY) {
                Topbar topbar = (Topbar) viewHolder.getView(1000);
                updateTopbarByScroll(topbar, scrollY);
            }
        });
        this.noActiveBar = findViewById(R.id.no_active_flag);
        // The no-active switch is shown only when the join flag equals 1, and its state comes from
        // the room's no-active flag.
        if (this.homeInfo.getJoinFlag() == 1) {
            this.noActiveBar.setVisibility(View.VISIBLE);
        } else {
            this.noActiveBar.setVisibility(View.GONE);
        }
        this.noActiveBar.setCheckBoxState(this.homeInfo.getNoActiveFlag() == 1);
        this.noActiveBar.setCheckBoxStateChangeListener(new CusSettingBar.CheckChangeListener() {
            @Override
            public void onCheckChanged(final CusSettingBar onlyShowFlagBar,
                                       SwitchButton switchButton, final boolean checked) {
                // Like the other switches here, the change is sent first and homeInfo is updated
                // only on success. On failure the error is shown and the switch is set back to its
                // old state.
                ContactHelper.updateNoActiveFlag(homeInfo.getId(), checked ? 1 : 0,
                        new ImRequest.ImCallback() {
                            @Override
                            public void onSuccess(Object callbackData, JSONObject respanse) {
                                homeInfo.setNoActiveFlag(checked ? 1 : 0);
                            }

                            @Override
                            public void onFailure(Object callbackData, String errMsg) {
                                Logger.toast(errMsg);
                                onlyShowFlagBar.setCheckBoxState(!checked);
                            }
                        });
            }
        });
        //上方题图
        this.openLogoView = (ValraLiaOpenLogoView) findViewById(R.id.open_logo);
        refreshOpenLogo();
        //模糊背景
        ImageView blurSrcView = findViewById(R.id.blur_src_bg);
        // The large version of the room logo is loaded into the source image that the blur view
        // samples.
        ImageLoader.getInstance().displayWithListener(activity, blurSrcView, ImageUrlUtil.getLargeUrl(homeInfo.getOnlyLogo()),
                new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // Posting delays the blur setup until after the loaded image has been
                        // placed. Both listener methods return false, so Glide still delivers the
                        // resource or the error to the target itself.
                        blurSrcView.post(new Runnable() {
                            @Override
                            public void run() {
                                BlurringView blurView = findViewById(R.id.blur_bg);
                                blurView.setDownsampleFactor(5);
                                blurView.setBlurTargetOffset(blurSrcView, 0);
                            }
                        });
                        return false;
                    }
                });

        //头像
        logoFrame = (CusSettingBar) findViewById(R.id.quan_logo_frame);
        logoView = new ValraLiaLogoView(activity);
        // The logo is drawn 44 dp square from the small logo URL and placed as the second left
        // view of the logo bar.
        int showLogoSize = DensityUtil.dpToPx(activity, 44.0F);
        logoView.addLogoImage(showLogoSize, showLogoSize, ImageUrlUtil.getSmallUrl(homeInfo.getOnlyLogo()));
        logoFrame.setLeftSecondView(logoView);
        //管理员可修改
        logoFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users who are not managers or above only get a full-screen preview of the large
                // logo; managers and above get the two-item photo menu.
                if (!homeInfo.isAboveManager()) {
                    ImagePreview.show(activity, homeInfo.getOnlyLogo(), ImageUrlUtil.getLargeUrl(homeInfo.getOnlyLogo()), 1, 1, logoView, 0, KeyboardUtil2.getScreenInfo(activity));
                    return;
                }
                String[] items2;
                items2 = new String[]{"拍照", "从本地相册选择"};
                ListMenuDialog menuDialog = new ListMenuDialog(activity, items2);

                menuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                    @Override
                    public void onItemSelected(BaseAdapter adapter, int position) {
                        // Position 0 asks for the camera with request code 10021, which
                        // onRequestPermissionsResult2 matches before it opens the picker. Position
                        // 1 opens the album selector straight away.
                        if (position == 0) {
                            ValraLiaIMSettingAct.this.requestPermissionsWithCode(10021, PERMISSION.CAMERA);
                        }

                        if (position == 1) {
                            PictureSelectorHelper.getInstance().openImageSelector(activity, false);
                        }

                        if (position == 2) {
                            ImagePreview.show(activity, homeInfo.getOnlyLogo(), ImageUrlUtil.getLargeUrl(homeInfo.getOnlyLogo()), 1, 1, logoView, 0, KeyboardUtil2.getScreenInfo(activity));
                        }
                    }
                });
                menuDialog.showAtBottom();
            }
        });

        //群介绍
        introduceFrame = (CusSettingBar) findViewById(R.id.group_introduce_frame);
        introduceFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The explanation dialog appears only when the introduction is empty and the user
                // is not a manager or above. Non-managers whose room already has an introduction
                // still reach the editor below.
                if (TextUtils.isEmpty(homeInfo.getDes()) && !homeInfo.isAboveManager()) {
                    long creatorAid = homeInfo.getCreatorAid();
                    TextUtils.isEmpty(PrivateQuanController.getInstance().getMemberAlias(homeInfo, creatorAid));
                    InputDialog.Builder builder = new InputDialog.Builder(activity);
                    // The message is built from getRoomUnit and getGroupLabel, so overriding those
                    // two methods changes its wording.
                    builder.setMessage("只有" + getRoomUnit() + "主和管理员才能修改" + getGroupLabel() + "介绍。").setCancelHidden(true).setOkButton("我知道了", null);
                    builder.create().show();
                    return;
                }

                // The editor receives only the room id, under "homeId".
                Intent i = new Intent(activity, GroupIntroduceEditAndPublishAct.class);
                if (HomeRefController.getInstance().containsHome(homeInfo.getId())) {
                    i.putExtra("homeId", homeInfo.getId());
                } else {
                    i.putExtra("homeId", homeInfo.getId());
                }
                ActivityLauncher.startActivityWithAnim(activity, i);
            }
        });
        introduceText = (TextView) findViewById(R.id.group_introduce_text);
        introduceTextFrame = findViewById(R.id.group_introduce_text_frame);
        //客厅标签
        labelView = (ValraLiaSettingLabelView) findViewById(R.id.quan_label_view);

        //邀请二维码
        fansQrcodeFrame = (CusSettingBar) findViewById(R.id.group_fans_qrcode_frame);
        fansQrcodeFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QR card screen gets the room id, the privacy value, a fixed title and type
                // 1.
                Intent intent = new Intent(activity, IMConverValraLiaQrcodeAct.class);
                intent.putExtra("homeId", homeInfo.getId());
                intent.putExtra("privacy", homeInfo.getPrivacy());
                intent.putExtra("title", "邀请粉丝二维码名片");
                intent.putExtra("type", 1);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });

        //自派会飞
        selfMotionBar = (CusSettingBar) findView(R.id.quan_self_motion_up);
        //父免打扰
        noInfoUpBar = (CusSettingBar) findView(R.id.quan_no_info_up);
        //子免打扰
        noInfoDownBar = (CusSettingBar) findView(R.id.quan_no_info_down);
        // The auto-parent switch and both message-limit switches are shown only to managers and
        // above.
        if (this.homeInfo.isAboveManager()) {
            selfMotionBar.setVisibility(View.VISIBLE);
            noInfoUpBar.setVisibility(View.VISIBLE);
            noInfoDownBar.setVisibility(View.VISIBLE);
        } else {
            selfMotionBar.setVisibility(View.GONE);
            noInfoUpBar.setVisibility(View.GONE);
            noInfoDownBar.setVisibility(View.GONE);
        }
        if (this.homeInfo.getAutoBeFatherFlag() == 1) {
            selfMotionBar.setCheckBoxState(true);
        } else {
            selfMotionBar.setCheckBoxState(false);
        }
        selfMotionBar.setCheckBoxStateChangeListener(new CusSettingBar.CheckChangeListener() {
            @Override
            public void onCheckChanged(final CusSettingBar onlyShowFlagBar,
                                       SwitchButton switchButton, final boolean checked) {
                // On success the auto-parent flag in homeInfo is set to 1 or 0; on failure the
                // switch is set back without any message.
                ContactHelper.updateAutoBeFatherFlag(homeInfo.getId(),
                        checked ? 1 : 0, new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object callbackData, String errMsg) {
                                selfMotionBar.setCheckBoxState(!checked);
                            }

                            @Override
                            public void onSuccess(Object callbackData, JSONObject respanse) {
                                homeInfo.setAutoBeFatherFlag(checked ? 1 : 0);
                            }
                        });
            }
        });

        //父圈
        upQuanBar = (CusSettingBar) findViewById(R.id.quan_up_quan);
        //子圈
        downQuanBar = (CusSettingBar) findViewById(R.id.quan_down_quan);
        //申请成为父子圈
        applyButton = (TextView) findViewById(R.id.btn_apply);

        //------------------------------------免打扰设置----------------------------------//
        noInfoUpBar.setCheckBoxStateChangeListener(this);
        noInfoDownBar.setCheckBoxStateChangeListener(this);
        // The parent-room limit switch starts from the limit-father flag. Like the child-room
        // switch below, it stores 1 or 0 into homeInfo on success and reverts without a message on
        // failure.
        if (this.homeInfo.getLimitFatherMsgFlag() == 1) {
            noInfoUpBar.setCheckBoxState(true);
        } else {
            noInfoUpBar.setCheckBoxState(false);
        }
        noInfoUpBar.setCheckBoxStateChangeListener(new CusSettingBar.CheckChangeListener() {
            @Override
            public void onCheckChanged(final CusSettingBar onlyShowFlagBar,
                                       SwitchButton switchButton, final boolean checked) {

                ContactHelper.updateLimitFatherMsgFlag(homeInfo.getId(),
                        checked ? 1 : 0, new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object callbackData, String errMsg) {
                                noInfoUpBar.setCheckBoxState(!checked);
                            }

                            @Override
                            public void onSuccess(Object callbackData, JSONObject respanse) {
                                homeInfo.setLimitFatherMsgFlag(checked ? 1 : 0);
                            }
                        });
            }
        });

        if (this.homeInfo.getLimitSonMsgFlag() == 1) {
            noInfoDownBar.setCheckBoxState(true);
        } else {
            noInfoDownBar.setCheckBoxState(false);
        }
        noInfoDownBar.setCheckBoxStateChangeListener(new CusSettingBar.CheckChangeListener() {
            @Override
            public void onCheckChanged(final CusSettingBar onlyShowFlagBar,
                                       SwitchButton switchButton, final boolean checked) {

                ContactHelper.updateLimitSonMsgFlag(homeInfo.getId(),
                        checked ? 1 : 0, new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object callbackData, String errMsg) {
                                noInfoDownBar.setCheckBoxState(!checked);
                            }

                            @Override
                            public void onSuccess(Object callbackData, JSONObject respanse) {
                                homeInfo.setLimitSonMsgFlag(checked ? 1 : 0);
                            }
                        });
            }
        });

        //新消息提醒
        disturbBar = (CusSettingBar) findViewById(R.id.group_disturb_checkbox_frame);
        // A checked switch means do-not-disturb is on: the room's message flag is sent as 3 when
        // checked and as 1 when unchecked.
        disturbBar.setCheckBoxState(homeInfo.isMute());
        disturbBar.setCheckBoxStateChangeListener(new CusSettingBar.CheckChangeListener() {
            @Override
            public void onCheckChanged(final CusSettingBar settingBar, final SwitchButton switchButton, final boolean checked) {
                ContactHelper.updateMessageFlag(homeInfo.getId(),
                        checked ? 3 : 1, new ImRequest.ImCallback() {
                            @Override
                            public void onSuccess(Object callbackData, JSONObject respanse) {
                                if (checked) {

                                    Analytics.getInstance().onEvent_Deprecated("clk_friend_open_Disturb");
                                } else {
                                    Analytics.getInstance().onEvent_Deprecated("clk_friend_close_Disturb");
                                }

                                // On success the new flag goes into homeInfo and into the
                                // HomeInfoManager copy. The comma-separated do-not-disturb id list
                                // in imSettings is then rewritten.
                                homeInfo.setMyMessageFlag(checked ? 3 : 1);
                                HomeInfoManager.getInstance().updateMyMessageFlag(homeInfo.getId(), checked ? 3 : 1);

                                String SHARE_KEY_NO_DISTURB_HOME_IDS = CacheKeys.avoidDisturbKey();
                                String noDisturbIds = imSettings.getStringOrDefault(SHARE_KEY_NO_DISTURB_HOME_IDS, "");
                                // When the stored list is empty and the switch was turned on, the
                                // id is written in directly. In Java, splitting an empty string
                                // gives one empty element, which the add step below would
                                // otherwise keep alongside the id.
                                if (TextUtils.isEmpty(noDisturbIds)) {
                                    if (checked) {
                                        noDisturbIds = noDisturbIds + homeInfo.getId();
                                    }
                                }
                                // The list is edited as a copy because Arrays.asList returns a
                                // fixed-size list. Stored "7,42" with room 42 turned off becomes
                                // ["7"], stored "7" with room 9 turned on becomes ["7", "9"], and
                                // an id already present is not added twice.
                                List<String> ids = Arrays.asList(noDisturbIds.split(","));
                                List<String> list = new ArrayList(ids);
                                if (list.contains("" + homeInfo.getId()) && !checked) {
                                    list.remove("" + homeInfo.getId());
                                }
                                if (!list.contains("" + homeInfo.getId()) && checked) {
                                    list.add("" + homeInfo.getId());
                                }
                                noDisturbIds = StringUtil.joinWithComma(list);

                                imSettings.putString(activity, SHARE_KEY_NO_DISTURB_HOME_IDS, noDisturbIds);
                                // After the list is saved, the unread counts are refreshed and two
                                // typed events are posted on the screen's event bus.
                                HomeUnreadCounts.refresh();
                                eventBus.post(new TypedPayload(9000000));
                                eventBus.post(new TypedPayload(128));
                            }

                            @Override
                            public void onFailure(Object callbackData, String errMsg) {
                                Logger.toast(errMsg);
                                settingBar.setCheckBoxState(!checked);
                            }
                        });
            }
        });
        // 1：成员列表
        this.viewHolder.setView(this.findView(R.id.quan_member_list), 1);
        super.initViews(savedInstanceState);
        this.initTopbar();
        this.refreshAllViews();

        // Applied after initTopbar and refreshAllViews: white arrow, white title, a fully
        // transparent background and a hidden divider. This is the same look updateTopbarByScroll
        // gives at scroll offset 0, so the screen opens in that state before any scroll event
        // fires.
        Topbar topbar = (Topbar) this.viewHolder.getView(1000);
        topbar.setSlotIcon(R.drawable.bg_back_white_arrow, 1); // 左侧 1 返回按钮为白色返回图标
        topbar.getTitleView().setTextColor(ContextCompat.getColor(activity, R.color.white));
        topbar.setBackgroundColor(Color.argb(0, 255, 255, 255));

        topbar.getLine().setVisibility(View.GONE);
        setupStatusBar();
        RecyclerView recyclerView = (RecyclerView) this.viewHolder.getView(1);
        // With nested scrolling off, drags on the list move the outer NestedScrollView, whose
        // offset drives the header fade.
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            // Cancelled or failed results return here without reaching super.onActivityResult.
            return;
        }
        switch (requestCode) {
            //---------给相应控件设置新名称-----------
            case 1000: {
                // Nothing is sent when the edited name is empty or unchanged. On success the room
                // name, the tail text and the top bar title are updated, and a group-info update
                // intent goes out on the event bus. This case returns, so the parent never sees
                // request 1000.
                String newName = data.getStringExtra("return_value");
                if (!TextUtils.isEmpty(newName) && !homeInfo.getName().equals(newName)) {
                    showWaitDialog();
                    ContactHelper.updateHomeName(homeInfo.getId(), newName, new ImRequest.ImCallback() {
                        @Override
                        public void onSuccess(Object callbackData, JSONObject respanse) {
                            dismissTipDialogSafely();
                            homeInfo.setName(newName);
                            checkRealName();
                            Topbar topbar = viewHolder.getTypedView(1000, Topbar.class);
                            topbar.setTitleAndVisibility(homeInfo.getName(), true, false, false);
                            eventBus.post(new Intent("com.calnonia.help.action.update.group.info"));
                        }

                        @Override
                        public void onFailure(Object callbackData, String errMsg) {
                            dismissTipDialogSafely();
                            Logger.showToast(activity, "" + errMsg);
                        }
                    });
                }
                return;
            }
            //相册选择头像
            case 188: {
                // The first selected item's cropped path is preferred over its original path, and
                // the logo view shows the local file before the upload starts.
                String newIntrodcue = "";
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.get(0).getCutPath() != null) {
                    newIntrodcue = selectList.get(0).getCutPath();
                } else {
                    newIntrodcue = selectList.get(0).getPath();
                }
                logoView.loadLogo(newIntrodcue);
                String cropImagePath = newIntrodcue;
                if (StringUtil.isNotBlank(cropImagePath)) {
                    showWaitDialog();
                    // The file is uploaded first, then its URL is sent as the new room logo, and
                    // only then is it stored in homeInfo. A failure at either step reloads the
                    // previous small logo and closes the wait dialog.
                    MediaPickHelper.getInstance().uploadFile(cropImagePath, new MediaPickHelper.UploadCallback() {
                        @Override
                        public void onSuccess(String url) {
                            ContactHelper.updateHomeLogo(homeInfo.getId(), url, new ImRequest.ImCallback() {
                                @Override
                                public void onSuccess(Object callbackData, JSONObject respanse) {
                                    homeInfo.setLogo(url);
                                    eventBus.post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
                                    Logger.toast("客厅头像修改成功");
                                    dismissTipDialogSafely();
                                }

                                @Override
                                public void onFailure(Object callbackData, String errMsg) {
                                    logoView.loadLogo(ImageUrlUtil.getSmallUrl(homeInfo.getOnlyLogo()));
                                    Logger.toast(errMsg);
                                    dismissTipDialogSafely();
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            logoView.loadLogo(ImageUrlUtil.getSmallUrl(homeInfo.getOnlyLogo()));
                            Logger.toast("头像上传异常");
                            dismissTipDialogSafely();
                        }
                    });
                }
                break;
            }
            case 7011:
            case 7012: {//拍照编辑页
                // Cropped camera photos arrive here. Unlike the album case, the logo view changes
                // only after the server accepts the new URL, so a failure needs no rollback.
                if (data != null) {
                    String cropImagePath = data.getStringExtra("image-path");
                    if (StringUtil.isNotBlank(cropImagePath)) {
                        //修改头像
                        showWaitDialog();
                        MediaPickHelper.getInstance().uploadFile(cropImagePath, new MediaPickHelper.UploadCallback() {
                            @Override
                            public void onSuccess(String url) {
                                ContactHelper.updateHomeLogo(homeInfo.getId(), url, new ImRequest.ImCallback() {
                                    @Override
                                    public void onSuccess(Object callbackData, JSONObject respanse) {
                                        logoView.loadLogo(ImageUrlUtil.getSmallUrl(url));
                                        homeInfo.setLogo(url);
                                        eventBus.post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
                                        Logger.toast("客厅头像修改成功");
                                        dismissTipDialogSafely();
                                    }

                                    @Override
                                    public void onFailure(Object callbackData, String errMsg) {
                                        Logger.toast(errMsg);
                                        dismissTipDialogSafely();
                                    }
                                });
                            }

                            @Override
                            public void onFailure() {
                                Logger.toast("头像上传异常");
                                dismissTipDialogSafely();
                            }
                        });
                    }
                }
                break;
            }
            case 7015: {
                if (data != null) {
                    // The photo path comes from "back_with_photo", or from "back_with_token_photo"
                    // when the first is blank. It is sent to cropping with request code 7012, so
                    // the cropped result lands in the case above.
                    String newIntrodcue = data.getStringExtra("back_with_photo");
                    if (StringUtil.isBlank(newIntrodcue)) {
                        newIntrodcue = data.getStringExtra("back_with_token_photo");
                    }
                    if (StringUtil.isNotBlank(newIntrodcue)) {
                        SocialManager.getInstance().clipImage(this.activity, null, newIntrodcue, 7012);
                    } else {
                        Logger.showToast(this.activity, "拍照错误，请重试");
                    }
                }
                break;
            }
            default:
                break;
        }

        // Every handled case except 1000 reaches the parent, which gets the same request code and
        // data.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onQuitFinished() {
        // After the user leaves the room, the room list screen is told to reload through an intent
        // on the event bus.
        eventBus.post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
    }

    @Override
    protected void updateNickname(String newName) {
        // Stores the new nickname for the signed-in account inside this room.
        PrivateQuanController.getInstance().setNicknameInHome(newName, homeInfo, AccountManager.getInstance().getAccountId());
    }

    @Override
    protected void saveMsgType(boolean isson) {
        ImRequest.ImCallback callback = new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object callbackData, JSONObject respanse) {
                // (isson ? 1 : 0) == 1 equals isson. On success the top-message flag is saved in
                // homeInfo and in HomeInfoManager, and a reset intent is posted on the default
                // EventBus. On failure the slot 9 switch is set back to !isson.
                homeInfo.setTopMsgFlag((isson ? 1 : 0) == 1);
                HomeInfoManager.getInstance().updateTopMsgFlag(homeInfo.getId(), (isson ? 1 : 0) == 1);
                EventBus.getDefault().post(new Intent("ValraLiaFragment_INTENT_RESET_SOME_HOME_VALUE"));
            }

            @Override
            public void onFailure(Object callbackData, String errMsg) {
                viewHolder.getTypedView(9, CusSettingBar.class).setCheckBoxState(!isson);
                Logger.toast(errMsg);
            }
        };
        // true adds the top-message setting and false cancels it, both with type 2 and the room
        // id, and both sharing the callback above.
        if (isson) {
            ContactHelper.addTopMsg(2, homeInfo.getId(), callback);
        } else {
            ContactHelper.cancelTopMsg(2, homeInfo.getId(), callback);
        }
    }

}

/*
 * Shows a QR-code card for one home and lets the user share or save it. readIntentExtras builds
 * qrcodeUrl from the extras and looks up homeInfo, which initViews and everything after it rely
 * on. refreshView draws the card and the QR bitmap, and initShareLayout fills the horizontal share
 * list. The same approval, follower and privacy checks set both the forbidden cover and the
 * shareDisabled flag, which gates every share and save handler at click time. Forwarding to an
 * in-app friend saves the card to a file and queues it as a message in ImSelectionManager. It then
 * starts the picker with request 1000, and onActivityResult addresses and sends that queued
 * message.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.plugin.qrcode.CaptureActivityDeprecated;
import com.calnonia.plugin.qrcode.QrCodeScanner;
import com.calnonia.plugin.share.InvitationCodeShareAdapter;
import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.constants.AppUrls;
import app.im.send.IMSendManager;
import app.share.ShareData;
import app.share.ShareHelper;
import app.share.ShareNotifier;
import logging.Logger;
import ui.statusbar.StatusBarHelper;
import analytics.Analytics;
import account.AccountManager;
import install.AppInstallChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Acts as the item-click listener of its own share adapter, so the adapter's taps arrive in
 * onItemClick.
 */
public class IMConverValraLiaQrcodeAct extends AbsBaseActivity implements InvitationCodeShareAdapter.ItemClickListener {
    private RecyclerView shareRecycler;
    private LinearLayout contentLayout;
    private TextView saveView, shareView;
    private TextView descView;
    private ImageView qrcodeView, downloadView;
    private ImageView roomLogoView;
    private Topbar topbar;
    /**
     * Default page title, used when the extras carry no "title" string.
     */
    private String title = "群二维码名片";
    private long homeId;
    private InvitationCodeShareAdapter shareAdapter;
    private ListMenuDialog actionDialog;
    /**
     * shareRecord is the record built for the most recent in-app forward, and setPendingRecord
     * also stores it in pendingRecord.
     */
    private MyRecord shareRecord, pendingRecord;
    /**
     * Built once in readIntentExtras; both the QR image and every shared link start from it.
     */
    private String qrcodeUrl;
    private int privacy;
    private int type; // 0=厅宾 1=粉丝
    private List shareItems = new ArrayList();
    private VirtualHomeInfo homeInfo;
    private String defaultPlatform = ShareHelper.SHARE_LOGO_URL;
    /**
     * Never reassigned in this class, so the QQ analytics branches below always compare against
     * this starting value.
     */
    private int shareScene = 14;
    /**
     * The bare QR image, without the surrounding card, which the gallery save and the system share
     * write to disk.
     */
    private Bitmap qrBitmap;
    private MultiLogoView multiLogoView;
    private View coverView;
    private TextView titleView, creatorNameView, guestNumView, fanNumView, forbiddenCover;
    private CusPersonLogoView creatorLogo;
    /**
     * Set in initShareLayout; when true, share-list taps and the share button do nothing, and the
     * save paths show a toast instead.
     */
    private boolean shareDisabled;
    private Tencent tencent;

    @Override
    public void setupStatusBar() {
        // The topbar is passed to the helper so it can be laid out under the translucent status
        // bar.
        StatusBarHelper.applyTranslucent(this, 0, topbar);
        StatusBarHelper.applyStatusBarMode(this);
    }

    /**
     * Wires the long-press and download icon to the save menu, then builds the card before the
     * share list. The share list's restriction checks run later, but they only set a flag that
     * handlers read when tapped.
     */
    @Override
    protected void initViews(View contentView) {

        topbar = (Topbar) findView(R.id.topbar);
        multiLogoView = (MultiLogoView) findView(R.id.logoView);
        titleView = (TextView) findView(R.id.tv_title);
        creatorLogo = (CusPersonLogoView) findView(R.id.creator_logo);
        creatorNameView = (TextView) findView(R.id.home_creator_name);
        guestNumView = (TextView) findView(R.id.home_guest_num);
        fanNumView = (TextView) findView(R.id.home_fan_num);
        qrcodeView = (ImageView) findView(R.id.groupqrcode);
        contentLayout = (LinearLayout) findView(R.id.ll_contain);
        saveView = (TextView) findView(R.id.tv_save);
        shareView = (TextView) findView(R.id.tv_share);
        descView = (TextView) findView(R.id.desc);
        downloadView = (ImageView) findView(R.id.groupqc_download);
        coverView = findViewById(R.id.watch_room_logo_frame);

        roomLogoView = (ImageView) findViewById(R.id.watch_room_logo_view);
        forbiddenCover = (TextView) findViewById(R.id.forbidden_cover);

        qrcodeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMoreMenu();
                // Returning false leaves the long press unconsumed, so other long-click handling
                // on the view may still run.
                return false;
            }
        });

        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
        refreshView();
        initShareLayout();
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permission, boolean[] grantResult) {
        // The base handler runs first; this override then returns true whatever was granted.
        super.onRequestPermissionsResult2(requestCode, permission, grantResult);
        // Runs for both save requests, the menu save and the forward flow, each asking for storage
        // only; in either case the content card is captured and saved when it is granted.
        if (allPermissionsGranted(grantResult)) {
            // A white cache background keeps transparent parts of the card from coming out dark in
            // the captured bitmap.
            contentLayout.setDrawingCacheBackgroundColor(Color.WHITE);
            Bitmap bitmap = com.calnonia.socialconnect.util.BitmapUtil.captureView(contentLayout);
            // The captured card, not qrBitmap, is saved here; an empty path means the helper could
            // not write it.
            String path = com.calnonia.socialconnect.util.BitmapUtil.saveBitmap(activity, bitmap);

            if (StringUtil.isNotBlank(path)) {
                Analytics.getInstance().onEvent_Deprecated("clk_mine_QRCode_savePic");
                showToast("二维码保存在" + StoragePaths.YB_DIR + "/" + GroupApplication.getInstance().getAccountId() + "/lianxi");
            } else {
                showToast("保存失败，请重新保存");
            }
        }

        return true;
    }

    /**
     * Dispatches on the visible label of the tapped item, so each case string must match a name in
     * share_names_for_group_all exactly after trimming. A missing label view gives an empty
     * string, which matches no case, so nothing happens.
     */
    @Override
    public void onItemClick(View v, int position) {
        if (shareDisabled) {
            return;
        }
        TextView tview = (TextView) v.findViewById(R.id.share_way);
        String shareWay = "";
        if (tview != null) {
            shareWay = tview.getText().toString().trim();
        }

        final ShareContent shareData = new ShareContent();
        shareData.setHttpImg(true);
        shareData.setQQOnlyImg(false);
        // Example: with qrcodeUrl "<base>?homeId=5&nickname=Ann" and account 42, url becomes
        // "<base>?homeId=5&nickname=Ann&inviteAccountId=42"; the link-based share ways below send
        // this value.
        String url = qrcodeUrl + "&inviteAccountId=" + AccountManager.getInstance().getAccountId();
        String shareUrl = url;
        String path = homeInfo.getLogo();
        // type 0 gives the guest invitation title, and any other value gives the fan invitation
        // title.
        shareData.setTitle(type == 0 ? String.format("%s邀请你加入【%s的客厅】成为厅宾", AccountManager.getInstance().getUserName(), homeInfo.getName()) : String.format("%s邀请你加入【%s的客厅】成为粉丝", AccountManager.getInstance().getUserName(), homeInfo.getName()));
        shareData.setContent(String.format("来自：%s的客厅", homeInfo.getName()));
        // The home logo path is joined to the web host so that the share receives an absolute
        // image address.
        shareData.setPicUrl(AppUrls.webHost + path);
        shareData.setWxUrl(shareUrl);
        shareData.setUrl(shareUrl);
        shareData.setType(82);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Each social branch first checks that the target app is installed and shows a toast if it
        // is not. The platform string is set just before its non-blank check, so the check always
        // passes.
        switch (shareWay) {
            case "微信好友":
                if (AppInstallChecker.isWechatInstalled(activity)) {
                    shareData.setPlatform("Wechat");
                    Analytics.getInstance().onEvent_Deprecated("clk_mine_QRCode_shareWeChat");
                    if (StringUtil.isNotBlank(shareData.getPlatform())) {
                        ShareHelper.share(activity, shareData.getPlatform(), false, shareData);
                    }
                } else {
                    Toast.makeText(activity, "请先安装微信~", Toast.LENGTH_SHORT).show();
                }

                break;
            case "微信朋友圈":
                if (AppInstallChecker.isWechatInstalled(activity)) {
                    shareData.setPlatform("WechatMoments");
                    Analytics.getInstance().onEvent_Deprecated("clk_mine_QRCode_shareWeChatMoments");
                    if (StringUtil.isNotBlank(shareData.getPlatform())) {

                        ShareHelper.share(activity, shareData.getPlatform(), false, shareData);
                    }
                } else {
                    Toast.makeText(activity, "请先安装微信~", Toast.LENGTH_SHORT).show();
                }
                break;
            case "QQ好友":
                if (AppInstallChecker.isQQInstalled(activity)) {
                    shareData.setPlatform("QQ");
                    // These events are picked by shareScene; a value other than 12, 13 or 14
                    // records no event but still shares.
                    if (shareScene == 14) {
                        Analytics.getInstance().onEvent_Deprecated("clk_mine_QRCode_shareWeChatMoments");
                    } else if (shareScene == 12) {
                        Analytics.getInstance().onEvent_Deprecated("clk_homeDetail_share_wechatMoments");
                    } else if (shareScene == 13) {
                        Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_wechatMoments");
                    }
                    if (StringUtil.isNotBlank(shareData.getPlatform())) {
                        // QQ friend sharing skips ShareHelper and goes straight to the Tencent SDK
                        // with this parameter bundle; qqListener receives the outcome.
                        Bundle params = new Bundle();
                        params.putString("title", shareData.getTitle());// 标题
                        params.putString("targetUrl", shareData.getUrl());// 原文链接
                        params.putString("summary", shareData.getContent());// 描述
                        params.putString("appName", AccountManager.getInstance().getResources().getString(R.string.app_name));
                        params.putInt("req_type", 1);
                        params.putInt("cflag", 0);
                        params.putString("imageUrl", shareData.getPicUrl());// 标题主题图
                        shareToQQ(params);
                    }
                } else {
                    Toast.makeText(activity, "请先安装QQ~", Toast.LENGTH_SHORT).show();
                }
                break;
            case "QQ空间":
                if (AppInstallChecker.isQQInstalled(activity)) {
                    shareData.setPlatform("QZone");
                    if (shareScene == 14) {
                        Analytics.getInstance().onEvent_Deprecated("clk_mine_QRCode_shareWeChatMoments");
                    } else if (shareScene == 12) {
                        Analytics.getInstance().onEvent_Deprecated("clk_homeDetail_share_wechatMoments");
                    } else if (shareScene == 13) {
                        Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_wechatMoments");
                    }
                    if (StringUtil.isNotBlank(shareData.getPlatform())) {
                        ShareHelper.share(activity, shareData.getPlatform(), false, shareData);
                    }
                } else {
                    Toast.makeText(activity, "请先安装QQ~", Toast.LENGTH_SHORT).show();
                }
                break;
            case "短信":
                // An empty smsto: address opens the SMS app with no recipient, prefilled with the
                // invitation text and the link.
                Uri uri = Uri.parse("smsto:");
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", String.format(type == 0 ? "【友接接】%s邀请你成为【%s的客厅】的厅宾，成为厅宾后可在客厅畅聊，有众多粉丝围观，点击链接即可成为厅宾，链接地址：%s" : "【友接接】%s邀请你关注【%s的客厅】，成为粉丝后可围观大咖们的精彩内容，点击链接即可关注客厅，链接地址：%s",
                        AccountManager.getInstance().getUserName(), homeInfo.getName(), url));
                startActivity(intent);
                break;
            case "手机联系人":
                // The contact picker gets the home id, the link and whether the invite is for a
                // guest (type 0), so it can build its own messages.
                intent = new Intent(activity, ValraLiaInviteGuestFromLocalContactActivity.class);
                intent.putExtra("homeId", homeId);
                intent.putExtra("url", shareUrl);
                intent.putExtra("forGuest", type == 0);
                ActivityLauncher.startActivityWithAnim(activity, intent);
                break;
            case "友接接好友":
                // Without storage permission the request is made and the tap ends here. A later
                // grant reaches onRequestPermissionsResult2, which saves the card, so the user
                // must tap again to forward.
                if (!hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                    ToastUtil.showShort("需要读写权限");
                    return;
                }

                shareRecord = new MyRecord();
                shareRecord.setType(2);
                // The card layout is captured and written to a file whose path the forward message
                // carries.
                Bitmap bitmap = com.calnonia.socialconnect.util.BitmapUtil.captureView(contentLayout);
                String currPath = com.calnonia.socialconnect.util.BitmapUtil.saveBitmap(activity, bitmap);
                shareRecord.setForwardPath(currPath);
                shareRecord.setCreateTime(System.currentTimeMillis());
                // 包含文件时，直接弹出公用转发界面
                setPendingRecord(shareRecord);
                // The selection is cleared before the single card message is added, so the picker
                // and onActivityResult see only this message.
                ImSelectionManager.getInstance().clearMessages();
                ImSelectionManager.getInstance().setFilterFileTypes(true);
                ImSelectionManager.getInstance().setAllTypesAllowed(true);
                ImSelectionManager.getInstance().addMessage(buildIM(shareRecord, 0));
                intent = new Intent(activity, SelectTransmitTargetAct.class);
                // Request code 1000 is the one onActivityResult handles; the chosen target comes
                // back in the result extras.
                ActivityLauncher.startActivityForResultWithAnim(activity, intent, 1000);
                break;
            case "保存图片":
                // Only posts an event; this class does not handle it, so any save happens wherever
                // that action is subscribed.
                EventBus.getDefault().post(new Intent("com.calnonia.action_save_img_to_gallery"));
                break;
        }
    }

    /**
     * Posts the SDK call to the handler, so the share starts from that handler's thread rather
     * than inside the click callback.
     */
    private void shareToQQ(final Bundle params) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                tencent.shareToQQ(activity, params, qqListener);
            }
        });
    }

    /**
     * Every outcome posts an intent with the QQ callback action on the EventBus; only success adds
     * the response data, openid and access token.
     */
    IUiListener qqListener = new IUiListener() {
        @Override
        public void onCancel() {
            Intent returnIntent = new Intent("com.calnonia.plugin.activity.QQCallBackAct_RESPONSE_TYPE");
            EventBus.getDefault().post(returnIntent);
            // Cancel and error close the screen at once with no success notice.
            finish();
        }

        @Override
        public void onComplete(Object o) {
            // The result is assumed to be a JSONObject, so a different type would throw a
            // ClassCastException here.
            JSONObject obj = (JSONObject) o;
            Intent returnIntent = new Intent("com.calnonia.plugin.activity.QQCallBackAct_RESPONSE_TYPE");
            returnIntent.putExtra("com.calnonia.plugin.activity.QQCallBackAct_RESPONSE_DATA", obj.toString());
            returnIntent.putExtra("com.calnonia.plugin.activity.QQCALLBACKACT_RESPONSE_OPENID", tencent.getOpenId());
            returnIntent.putExtra("com.calnonia.plugin.activity.QQCALLBACKACT_RESPONSE_ACCESSTOKEN", tencent.getAccessToken());
            EventBus.getDefault().post(returnIntent);
            Logger.debug("shareSucGuide", "shareSucGuide");
            ShareNotifier.notifyShareSuccess(getApplicationContext());
            // Success closes the screen only after a one-second delay, using a fade-out exit
            // animation.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    activity.overridePendingTransition(0, R.anim.anim_guide_alpha_out);
                }
            }, 1000);
        }

        @Override
        public void onError(UiError uiError) {
            Intent returnIntent = new Intent("com.calnonia.plugin.activity.QQCallBackAct_RESPONSE_TYPE");
            EventBus.getDefault().post(returnIntent);
            finish();
        }

        @Override
        public void onWarning(int i) {

        }
    };

    /**
     * Builds share items by pairing each name with the icon at the same index, so the icon array
     * must be at least as long as the name array. It then sets shareDisabled with the same rules
     * refreshView uses for the cover.
     */
    private void initShareLayout() {
        shareLayout = (LinearLayout) findView(R.id.ll_for_group_share_layout);
        shareRecycler = (RecyclerView) findView(R.id.recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        shareRecycler.setLayoutManager(linearLayoutManager);
        shareAdapter = new InvitationCodeShareAdapter(activity, shareItems);
        shareRecycler.setAdapter(shareAdapter);
        shareAdapter.setListener(this);
        String[] names = activity.getResources().getStringArray(R.array.share_names_for_group_all);
        TypedArray icons = activity.getResources().obtainTypedArray(R.array.share_icons_for_group_all);
        for (int i = 0; i < names.length; i++) {
            ShareData data = new ShareData();
            data.setIcon(icons.getDrawable(i));
            data.setTitle(names[i]);
            shareItems.add(data);
        }
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        // Example: approval flag 0 with privacy 0 and type 1 stays enabled, but any other privacy
        // or type disables sharing. With a nonzero approval flag, only the follower check below
        // can disable it.
        if (homeInfo.getApprovalFlag() == 0) {
            if (homeInfo.getPrivacy() == 0 && type == 1) {
            } else {
                shareLayout.setAlpha(0.2f);
                shareDisabled = true;
            }
        }

        // Example: follower flag 2 with privacy 0 and type 1 disables sharing even when the
        // approval check above left it enabled.
        if (homeInfo.getFollowerFlag() == 2) {
            if (homeInfo.getPrivacy() == 0 && type == 1) {
                shareLayout.setAlpha(0.2f);
                shareDisabled = true;
            }
        }
    }

    private LinearLayout shareLayout;

    /**
     * Needs homeInfo and qrcodeUrl from readIntentExtras. Privacy 6 shows the multi-logo view and
     * hides the single-logo frame, and any other value does the reverse.
     */
    private void refreshView() {
        if (privacy == 6) {
            coverView.setVisibility(View.GONE);
            multiLogoView.setImages(homeInfo.getChatGroupLogos(), homeInfo.getGuestNumFirstCheckListSize());
        } else {
            multiLogoView.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(activity, roomLogoView, ImageUrlUtil.getFullUrl(homeInfo.getOnlyLogo()));
        }
        topbar.setTitle(title);
        topbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Slot 1 gets the back arrow and slot 4 the menu icon; the listener below maps back to
        // finish and the right slot to the save menu.
        topbar.setSlotIcon(R.drawable.bg_back_white_arrow, 1);
        topbar.setSlotIcon(R.drawable.top_point_menu_white, 4);
        topbar.getTitleView().setTextColor(ContextCompat.getColor(activity, R.color.white));
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {
            }

            @Override
            public void onRightClick(View view) {
                showMoreMenu();
            }
        });
        bindHomeInfo();
        try {
			// The QR is a 240 dp square converted to pixels. If creation throws, the trace is
			// printed and the image view stays empty, while qrBitmap keeps its previous value,
			// null on first run.
			qrBitmap = CaptureActivityDeprecated.createQRCode(qrcodeUrl, DensityUtil.dp2px(activity,
					240.0F), DensityUtil.dp2px(activity, 240.0F));
            qrcodeView.setImageBitmap(qrBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDisabled) {
                    return;
                }
                shareQrcode();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDisabled) {
                    ToastUtil.showShort("不能保存该二维码");
                    return;
                }
                saveQrcodeToGallery();
            }
        });

        // Mirrors the shareDisabled rules in initShareLayout, so the cover is visible exactly when
        // sharing is disabled.
        if (homeInfo.getApprovalFlag() == 0) {
            if (homeInfo.getPrivacy() == 0 && type == 1) {
                forbiddenCover.setVisibility(View.GONE);
            } else {
                forbiddenCover.setVisibility(View.VISIBLE);
            }
        } else {
            forbiddenCover.setVisibility(View.GONE);
        }

        if (homeInfo.getFollowerFlag() == 2) {
            if (homeInfo.getPrivacy() == 0 && type == 1) {
                forbiddenCover.setVisibility(View.VISIBLE);
            }
        }

        // The cover text is set only for privacy 0, choosing the fan or guest wording by type;
        // otherwise it keeps its layout text.
        if (homeInfo.getPrivacy() == 0) {
            if (type == 1) {
                forbiddenCover.setText("该客厅已禁止客厅外用户进入");
            } else {
                forbiddenCover.setText("该客厅已开启邀请厅宾确认\n只可通过邀请才能进入客厅成为厅宾");
            }
        }
    }

    /**
     * Root storage directory with a trailing separator, so file names can be appended directly.
     */
    private final String qrcodeDir = StoragePaths.getYbDir() + File.separator;

    /**
     * The save menu has a single entry, so only position 0 arises from it. That path requests
     * storage permission, and the card is saved in onRequestPermissionsResult2 when it is granted.
     */
    private void handleSaveAction(int where) {
        if (where == 0) {
            requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
        } else if (where == 1) {
            shareQrcode();
        }
    }

    /**
     * Builds an outgoing message with recipient 0. onActivityResult fills in the real friend or
     * group before sending. A record of type 2 becomes a file message that carries the saved card
     * path.
     */
    private IM buildIM(MyRecord myRecord, int amount) {
        IM im = new IM();
        im.setId(amount);
        im.setStatus(0);
        im.setAccountId(AccountManager.getInstance().getAccountId());
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setToAccount(0);
        im.setDate(myRecord.getCreateTime());
        im.setTopicId(0);
        im.setType(0);
        if (myRecord.getType() == 2) {
            im.setFileType(1);
            im.setFilePath(myRecord.getForwardPath());
        }
        return im;
    }

    /**
     * Writes the bare QR bitmap to the storage directory, inserts the same bitmap into the media
     * store, and then broadcasts a scan of the written file.
     */
    private void saveQrcodeToGallery() {
        File file = saveBitmap(qrBitmap, qrcodeDir, "qrcode_" + homeInfo.getId() + "icon_error_money" + ".png");
        if (file != null) {
            Toast.makeText(activity, "文件存储到 ：" + qrcodeDir + "qrcode_" + homeInfo.getId() + "icon_error_money" + ".png", Toast.LENGTH_LONG).show();
            // save to gallery
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), qrBitmap, "qrcode_" + homeInfo.getId() + "icon_error_money" + ".png", null);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            activity.sendBroadcast(mediaScanIntent);
        } else {
            showToast("保存失败，请重新保存");
        }
    }

    /**
     * A path already under "/upload" is sent without a new upload, and any other path is marked
     * for upload first. A null path would throw at startsWith.
     */
    private void sendIM(IM im) {
        if (im == null) {
            return;
        }
        if (im.getFilePath().startsWith("/upload")) {
            im.setNeedToUpload(false);
        } else {
            im.setNeedToUpload(true);
        }
        IMSendManager.getInstance().submit(activity, 6, im);
    }

    /**
     * Returns null on any failure; the exception is swallowed, and the stream is closed even when
     * write throws.
     */
    private File saveBitmap(Bitmap bitmap, String filePath, String fileName) {
        File tempFile = null;
        try {
            tempFile = new File(filePath);
            if (!tempFile.exists()) {
                // Any missing parent directories are created first, so the file can be created in
                // a fresh directory.
                tempFile.mkdirs();
            }
            tempFile = new File(filePath, fileName);
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
            // Opening the stream truncates an existing file, so a repeat save with the same name
            // replaces the old image.
            FileOutputStream os = new FileOutputStream(tempFile);
            try {
                os.write(com.calnonia.util.BitmapUtil.toByteArray(bitmap));
                os.flush();
            } finally {
                os.close();
            }
            return tempFile;
        } catch (Exception ex) {
        }
        return null;
    }

    private void shareQrcode() {
        // A failed save is reported and nothing is shared; the shared URI is rebuilt from the same
        // name.
        File file = saveBitmap(qrBitmap, qrcodeDir, "qrcode_" + homeInfo.getId() + "icon_error_money" + ".png");
        if (file == null) {
            showToast("保存失败，请重新保存");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        // The stream URI is rebuilt from the directory and name passed to saveBitmap, so it points
        // at the file just written.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(qrcodeDir + "qrcode_" + homeInfo.getId() + "icon_error_money" + ".png")));
        intent.putExtra(Intent.EXTRA_SUBJECT, "友接接名片");
        intent.putExtra(Intent.EXTRA_TEXT, "扫一扫下面的二维码图案，加入该群会话。");
        // NEW_TASK is set on the inner intent; the chooser wraps it and lets the user pick the
        // receiving app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "分享"));
    }


    /**
     * A new dialog is built on every call. The shareDisabled check happens when an item is picked,
     * not when the menu opens.
     */
    private void showMoreMenu() {
        actionDialog = new ListMenuDialog(activity, new String[]{"保存图片"});
        actionDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int position) {
                if (shareDisabled) {
                    ToastUtil.showShort("不能保存该二维码");
                    return;
                }
                handleSaveAction(position);
            }
        });
        actionDialog.showAtBottom();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.im_watchroomim_qrcode;
    }

    /**
     * Fills the header from homeInfo. The creator is looked up among the home's members, and the
     * result is used without a null check.
     */
    private void bindHomeInfo() {
        titleView.setText(homeInfo.getName());
        VirtualHomeMember creator = PrivateQuanController.getInstance().findMember(homeInfo, homeInfo.getCreatorAid());
        creatorNameView.setText(creator.getNameConcernBackupConcernQuanNick(homeInfo.getId()));
        guestNumView.setText("厅宾：" + StringUtil.formatWan(homeInfo.getGuestNum()));
        fanNumView.setText("粉丝：" + StringUtil.formatWan(homeInfo.getNewFollowerNum()));

        // The creator's account id is captured once, so the logo click opens that profile even if
        // homeInfo changes later.
        final long aid = creator.getAccountId();
        creatorLogo.showContact(creator);
        creatorLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialActivityLauncher.openUserHomeById(activity, aid);
            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // With no extras nothing is set, homeInfo stays null, and the later view setup that reads
        // it would fail.
        if (bundle != null) {
            homeId = bundle.getLong("homeId");
            // Privacy defaults to 6, which selects the group-chat URL and the
            // PrivateQuanController lookup; other values pick the join or follow URL by type.
            privacy = bundle.getInt("privacy", 6);
            // 0=厅宾 1=粉丝
            type = bundle.getInt("type", 0);
            title = bundle.getString("title", title);
            if (privacy == 6) {
                // The nickname is joined into the query string without encoding, so spaces or
                // reserved characters reach the URL as they are.
                qrcodeUrl = QrCodeScanner.groupChatUrl +
                        "?homeId=" + homeId + "&nickname=" + AccountManager.getInstance().getUserName();
            } else {
                if (type == 0) {
                    qrcodeUrl = QrCodeScanner.livingRoomJoinUrl +
                            "?homeId=" + homeId + "&nickname=" + AccountManager.getInstance().getUserName();
                } else {
                    qrcodeUrl = QrCodeScanner.livingRoomFocusUrl +
                            "?homeId=" + homeId + "&nickname=" + AccountManager.getInstance().getUserName();
                }
            }
            if (privacy == 6) {
                homeInfo = PrivateQuanController.getInstance().findHome(homeId);
            } else {
                homeInfo = HomeRefController.getInstance().getHome(homeId);
            }

            // An unknown home id ends the activity straight away instead of showing an empty card.
            if (homeInfo == null) {
                forceFinish();
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1000: // 转发
                // Takes the message queued by onItemClick. If the selection was emptied meanwhile,
                // an error is logged and nothing is sent.
                IM iModel = ImSelectionManager.getInstance().removeFirstMessage();
                if (iModel == null) {
                    Logger.error("转发邀请码错误");
                    return;
                }
                // Missing extras default to -1, so a pick that returns only a friend or only a
                // group leaves the other field at -1.
                long friendAccountId = intent.getLongExtra("toAccountId", -1);
                long groupId = intent.getLongExtra("roomId", -1);
                iModel.setToAccount(friendAccountId);
                iModel.setImGroupId(groupId);
                sendIM(iModel);
                // Clearing afterwards keeps the selection manager from holding this message for a
                // later forward.
                ImSelectionManager.getInstance().clearMessages();
                Toast.makeText(activity, "已转发", Toast.LENGTH_SHORT).show();

                break;
        }
    }

    public void setPendingRecord(MyRecord record) {
        pendingRecord = record;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Layout flags let content draw behind the status bar, and the transparent color below
        // lets it show through; this is applied again on every resume.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}

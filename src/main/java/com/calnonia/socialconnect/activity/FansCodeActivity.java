/*
 * Shows the signed-in user's fans invitation card, shares it, and saves it as an image.
 * loadInviteCode runs when the views are set up and again on every resume. Each successful fetch
 * fills in the avatar, name and code, and draws a QR bitmap of the invite URL; buildInviteUrl
 * needs both invitationCode and accountId to be set first. A tap on the share row is routed by the
 * tapped item's label text to platform sharing, in-app forwarding, SMS, the system chooser or the
 * clipboard. Saving the card always goes through pendingAction: something sets it, storage
 * permission is requested, and the permission callback captures invitationCodeBg and writes it to
 * disk.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.plugin.share.FansInvitationCodeShareAdapter;
import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.RequestHelper;
import com.calnonia.socialconnect.model.InvitationCode;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.socialconnect.util.BitmapUtil;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ClipboardUtils;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import account.AccountManager;
import analytics.Analytics;
import install.AppInstallChecker;
import app.constants.AppUrls;
import app.im.send.IMSendManager;
import logging.Logger;
import app.share.ShareData;
import app.share.ShareHelper;
import app.share.ShareNotifier;
import ui.statusbar.StatusBarHelper;

/**
 * Receives its own view clicks and the share row's item clicks. The server response is kept in
 * invitationCode, and the share handlers read it from there.
 */
public class FansCodeActivity extends AbsBaseActivity implements
        View.OnClickListener, FansInvitationCodeShareAdapter.ItemClickListener {
    /**
     * The invitation card container. Whatever it draws at capture time becomes the saved,
     * forwarded or shared image.
     */
    private RelativeLayout invitationCodeBg;
    /**
     * Status bar anchor handed to StatusBarHelper in setupStatusBar.
     */
    private RelativeLayout titleBarBg;
    private ImageView codeImage;
    private CircularImage headImage;
    private TextView nameView;
    private TextView codeView;
    /**
     * Null until the first successful fetch. onItemClick returns early while it is null, and
     * buildInviteUrl dereferences it without a check.
     */
    private InvitationCode invitationCode;
    private ImageView copyButton;

    /**
     * Starts as the share logo URL and is replaced by the invite URL once the code loads. SMS and
     * copy-link fall back to the H5 profile URL only when this is blank.
     */
    private String shareUrl = ShareHelper.SHARE_LOGO_URL;
    /**
     * Updated only in refreshQrCode, so it stays 0 until the first fetch succeeds.
     */
    private long accountId;
    private RecyclerView recyclerView;
    private FansInvitationCodeShareAdapter shareAdapter;
    /**
     * shareRecord starts as type 82, which selects the invite-card content branch in onItemClick.
     * Forwarding inside the app switches it to type 2 for the rest of this activity's life.
     */
    private MyRecord record, shareRecord;
    /**
     * Rewritten on every share-item click with the path of a freshly saved capture of the card.
     */
    private String shareImageUrl = "";

    /**
     * Raw list filled once in initViews. The adapter gets this same list instance.
     */
    private List shareItems = new ArrayList<>();
    private ShareContent shareContent = new ShareContent();
    /**
     * Picks which analytics event names the share branches log. With 14, the mine-QRCode events
     * are chosen where a branch has them.
     */
    private int sourceType = 14;//14分享粉丝码

    /**
     * -1 means nothing is pending. It is set just before a storage permission request and cleared
     * in onRequestPermissionsResult2 whatever the result.
     */
    private int pendingAction = -1;
    private static final int PENDING_QR = 0;
    private static final int PENDING_SWITCH = 1;

    @Override
    public void setupStatusBar() {
        StatusBarHelper.setStatusBar(this, 0, titleBarBg);
    }

    /**
     * Builds a QR bitmap by asking ZXing for a width×height module matrix, then copying it
     * row-major into an ARGB pixel array (opaque black for set modules, opaque white otherwise).
     * Returns null for blank content or a non-positive size. A 15px margin is then cropped from
     * every side, so the result is (w-30)×(h-30). For example, 720×720 gives 690×690. A width or
     * height of 30 or less makes the crop size non-positive, and Bitmap.createBitmap throws for
     * that.
     */
    private static Bitmap encodeQrCode(String content, int widthPix, int heightPix) throws WriterException {
        if (StringUtil.isBlank(content) || widthPix <= 0 || heightPix <= 0) {
            Log.e("error", "CreateTwoDCode param is null " + content + ",h=" + heightPix + ",w=" + widthPix);
            return null;
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix);
        // The index y*width+x matches the stride passed to setPixels below, so the rows line up.
        int[] pixels = new int[widthPix * heightPix];
        for (int y = 0; y < heightPix; y++) {
            for (int x = 0; x < widthPix; x++) {
                if (bitMatrix.get(x, y))
                    pixels[y * widthPix + x] = 0xff000000;
                else
                    pixels[y * widthPix + x] = 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
        // Cuts away most of the white quiet zone ZXing puts around the code, so the image fits the
        // card more tightly.
        bitmap = Bitmap.createBitmap(bitmap, 15, 15, widthPix - 15 * 2,
                heightPix - 15 * 2);
        return bitmap;
    }

    /**
     * Reads accountId before building the URL, because buildInviteUrl embeds it. It is called only
     * from the fetch's success callback, so invitationCode is already set. When encoding fails,
     * the ImageView keeps its previous image, but codeBitmap is still overwritten with null.
     */
    private void refreshQrCode() {
        accountId = AccountManager.getInstance().getAccountId();
        // The size is 240dp converted to pixels, so the drawn QR ends up 30px smaller than that.
        Bitmap codeBitmap = createQrBitmap(buildInviteUrl(), DensityUtil.dpToPx(activity, 240.0F));
        this.codeBitmap = codeBitmap;
        if (codeBitmap != null) {
            codeImage.setImageBitmap(codeBitmap);
        }
    }

    /**
     * Square wrapper around encodeQrCode. A WriterException is printed and turned into a null
     * return, so callers see only a bitmap or null.
     */
    private static Bitmap createQrBitmap(String s, int dpToPx) {
        Bitmap task = null;
        try {
            task = encodeQrCode(s, dpToPx, dpToPx);
            if (task != null) {
                return task;
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return task;
    }

    @Override
    protected void addColorOverlay() {
        // Turns off the swipe-back gesture for this screen.
        getSwipeBackLayout().setEnableGesture(false);
    }

    @Override
    protected void initViews(View contentView) {
        LinearLayout statusView = (LinearLayout) findView(R.id.ll_status);
        invitationCodeBg = (RelativeLayout) findView(R.id.rl_invitationcode_bg);
        headImage = (CircularImage) findView(R.id.iv_head);

        ImageView backImg = (ImageView) findView(R.id.iv_back);
        ImageView moreView = (ImageView) findView(R.id.iv_more);

        nameView = (TextView) findView(R.id.tv_name);
        codeView = (TextView) findView(R.id.tv_code);
        codeImage = (ImageView) findView(R.id.iv_code);
        titleBarBg = (RelativeLayout) findView(R.id.rl_title_bg);
        copyButton = (ImageView) findView(R.id.iv_copy);
        recyclerView = (RecyclerView) findView(R.id.recycle_view);
        copyButton.setOnClickListener(this);
        statusView.setOnClickListener(this);

        backImg.setOnClickListener(this);
        moreView.setOnClickListener(this);

        // qqListener reads the open id and access token from this instance.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        // Asynchronous. The labels, QR and shareUrl are filled in later, in the success callback.
        loadInviteCode();

        shareRecord = new MyRecord();
        // Type 82 is the value onItemClick checks before filling shareContent with the invite
        // title, text, image and URLs.
        shareRecord.setType(82);

        //创建一个LinearLayoutManager对象
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        //设置RecyclerView的布局管理器
        recyclerView.setLayoutManager(layoutManager);
        shareAdapter = new FansInvitationCodeShareAdapter(activity, shareItems);
        recyclerView.setAdapter(shareAdapter);
        shareAdapter.setListener(this);

        // Names and icons are paired by index. The icon array needs at least as many entries as
        // the name array, or getDrawable reads past its end.
        String[] temp = activity.getResources().getStringArray(R.array.share_names_al);
        TypedArray icons = activity.getResources().obtainTypedArray(R.array.share_icons_al);
        for (int i = 0; i < temp.length; i++) {
            ShareData data = new ShareData();
            data.setIcon(icons.getDrawable(i));
            data.setTitle(temp[i]);
            shareItems.add(data);
        }
        // TypedArray holds resources until it is recycled. The drawables have already been taken
        // out, so releasing it here is fine.
        icons.recycle();

    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        // PENDING_QR and PENDING_SWITCH capture and save the card view. Other pending actions only
        // pass through to the superclass.
        if (allPermissionsGranted(grantResults)) {
            if (pendingAction == PENDING_QR || pendingAction == PENDING_SWITCH) {
                // The capture happens only after permission is granted, so it reflects the card as
                // currently rendered. An empty saved path is reported as a failure toast.
                String imgSavePath = BitmapUtil.saveBitmap(activity, BitmapUtil.captureView(invitationCodeBg));
                if (StringUtil.isNotBlank(imgSavePath)) {
                    showToast("保存成功");
                } else {
                    showToast("保存失败，请重新保存");
                }
            }
        }
        // Reset even when permission is denied, so a later, unrelated permission result cannot
        // trigger a save.
        pendingAction = -1;
        return super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_fans_invitation_code;
    }

    @Override
    public void initLayout() {
        // Registration here pairs with the unregister in onReleased. While registered, Intents
        // posted to the bus reach onEventMainThread.
        eventBus.register(this);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    private void loadInviteCode() {
        // The code key comes from shared preferences, defaulting to an empty string. onFailure
        // does nothing, so a failed refresh leaves the previously shown values in place.
        RequestHelper.getFansInvitationCode(SharedPrefsUtil.getString(activity, "FANS_CODE_NAME", "FANS_CODE", ""), new ImRequest.ImCallback() {

            @Override
            public void onSuccess(Object param, JSONObject responseObj) {
                // The order matters: refreshQrCode sets accountId before shareUrl is rebuilt, so
                // both the QR and shareUrl carry the current account.
                invitationCode = new InvitationCode(responseObj);
                if (invitationCode != null) {
                    ImageLoader.getInstance().display(activity, headImage, invitationCode.getImg());
                    nameView.setText(invitationCode.getName());
                    codeView.setText(invitationCode.getId());
                    refreshQrCode();
                    shareUrl = buildInviteUrl();
                }
            }

            @Override
            public void onFailure(Object param, String message) {
            }
        });

    }

    private String buildInviteUrl() {
        // For example, accountId 123 and code "AB" give webHostBase +
        // "/fanrenlian/invite-code/index.html?accountId=123&regCode=AB&inviteType=2".
        return AppUrls.webHostBase + "/fanrenlian/invite-code/index.html?accountId=" + accountId + "&regCode=" + invitationCode.getId() + "&inviteType=2";
    }

    @Override
    public void onItemClick(View view, int pos) {
        String shareWay = "";
        TextView shareFlag = view.findViewById(R.id.share_way);
        if (shareFlag != null) {
            shareWay = shareFlag.getText().toString().trim();
        }
        // Exits before any capture or sharing while the code has not loaded.
        if (invitationCode == null) {
            return;
        }
        shareContent.setHttpImg(true);
        shareContent.setQQOnlyImg(false);
        // Captures and saves the card before the switch. This path is used as the picture URL and
        // gates the image attachment under the more-share option.
        shareImageUrl = BitmapUtil.saveQrCodeImage(activity, BitmapUtil.captureView(invitationCodeBg), false);
        if (shareRecord.getType() == 82) {
            shareContent.setContent(invitationCode.getName() + "邀请你加入友接接");
            shareContent.setTitle(invitationCode.getName() + "的邀请码");
            shareContent.setPicUrl(shareImageUrl);
            shareContent.setImage(BitmapUtil.captureView(invitationCodeBg));
            shareContent.setWxUrl(buildInviteUrl());
            shareContent.setUrl(buildInviteUrl());
            shareContent.setType(82);
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        switch (shareWay) {
            case "微信好友":
                // Each platform branch checks that the target app is installed. If it is not, only
                // a toast is shown and nothing is shared.
                if (AppInstallChecker.isWeChatInstalled(activity)) {
                    shareContent.setPlatform("Wechat");
                    Analytics.getInstance().onEvent_Deprecated("clk_mine_QRCode_shareWeChat");
                    // shareContent is never reassigned, so this check passes once the platform has
                    // just been set.
                    if (shareContent != null && StringUtil.isNotBlank(shareContent.getPlatform())) {
                        ShareHelper.share(activity, shareContent.getPlatform(), false, shareContent);
                    }
                } else {
                    Toast.makeText(activity, "请先安装微信~", Toast.LENGTH_SHORT).show();
                }
                break;
            case "微信朋友圈":
                if (AppInstallChecker.isWeChatInstalled(activity)) {
                    shareContent.setPlatform("WechatMoments");
                    if (sourceType == 13) {
                        Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_wechatMoments");
                    } else if (sourceType == 12) {
                        Analytics.getInstance().onEvent_Deprecated("clk_homeDetail_share_wechatMoments");
                    } else if (sourceType == 14) {
                        Analytics.getInstance().onEvent_Deprecated("clk_mine_QRCode_shareWeChatMoments");
                    }
                    if (shareContent != null && StringUtil.isNotBlank(shareContent.getPlatform())) {
                        ShareHelper.share(activity, shareContent.getPlatform(), false, shareContent);
                    }
                } else {
                    Toast.makeText(activity, "请先安装微信~", Toast.LENGTH_SHORT).show();
                }
                break;
            case "QQ好友":
                if (AppInstallChecker.isQQInstalled(activity)) {
                    shareContent.setPlatform("QQ");
                    if (sourceType == 13) {
                        Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_share_qq");
                    } else if (sourceType == 12) {
                        Analytics.getInstance().onEvent_Deprecated("clk_homeDetail_share_qq");
                    } else if (sourceType == 14) {
                        Analytics.getInstance().onEvent_Deprecated("clk_mine_QRCode_shareQQ");
                    }
                    if (shareContent != null && StringUtil.isNotBlank(shareContent.getPlatform())) {
                        ShareHelper.share(activity, shareContent.getPlatform(), false, shareContent);
                    }
                } else {
                    Toast.makeText(activity, "请先安装QQ~", Toast.LENGTH_SHORT).show();
                }
                break;
            case "QQ空间":
                if (AppInstallChecker.isQQInstalled(activity)) {
                    shareContent.setPlatform("QZone");
                    if (sourceType == 13) {
                        Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_share_qqzone");
                    } else if (sourceType == 12) {
                        Analytics.getInstance().onEvent_Deprecated("clk_homeDetail_share_qqzone");
                    } else if (sourceType == 14) {
                        Analytics.getInstance().onEvent_Deprecated("clk_mine_QRCode_shareQQZone");
                    }
                    if (shareContent != null && StringUtil.isNotBlank(shareContent.getPlatform())) {
                        ShareHelper.share(activity, shareContent.getPlatform(), false, shareContent);
                    }
                } else {
                    Toast.makeText(activity, "请先安装QQ~", Toast.LENGTH_SHORT).show();
                }
                break;
            case "友接接好友":
                // Without storage permission, this requests it and returns without setting
                // pendingAction. The permission callback therefore saves nothing, and the user has
                // to tap again after granting.
                if (!hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                    ToastUtil.showShort("需要读写权限");
                    return;
                }
                // Type 2 makes buildForwardIm produce an image-file message pointing at the saved
                // capture.
                shareRecord.setType(2);
                shareRecord.setForwardPath(BitmapUtil.saveBitmap(activity, BitmapUtil.captureView(invitationCodeBg)));
                shareRecord.setCreateTime(System.currentTimeMillis());

                setRecord(shareRecord);
                // Exactly one message is queued after clearing. onActivityResult for request 1000
                // takes it out, addresses it and sends it.
                ImSelectionManager.getInstance().clearMessages();
                ImSelectionManager.getInstance().setFilterFileTypes(true);
                ImSelectionManager.getInstance().setAllTypesAllowed(true);
                ImSelectionManager.getInstance().addMessage(buildForwardIm(shareRecord, 0));
                Intent forwardIntent = new Intent(activity, SelectTransmitTargetAct.class);
                // Request code 1000 is the value onActivityResult matches to finish the forward.
                ActivityLauncher.startActivityForResultWithAnim(activity, forwardIntent, 1000);
                break;
            case "短信":
                shareContent.setPlatform("ShortMessage");
                // The message text is built by appending to whatever content is already set; the
                // original content is restored after sharing.
                String baseContent = shareContent.getContent();
                // After a load, the text is the existing content plus the URL and a bracketed tag.
                // The content built for type 82 does not contain the circle keyword, so the second
                // tag is the one appended.
                if (StringUtil.isNotBlank(shareUrl)) {
                    if (StringUtil.isNotBlank(shareContent.getContent())) {
                        if (shareContent.getContent().contains("圈子")) {
                            shareContent.setContent(shareContent.getContent() + " " + shareUrl + " 【圈子】");
                        } else {
                            shareContent.setContent(shareContent.getContent() + " " + shareUrl + " 【精英】");
                        }
                    } else {
                        shareContent.setContent(activity.getString(R.string.share_to_sms) + ":" + shareUrl);
                    }
                } else {
                    // Used when shareUrl is blank: the SMS prefix string followed by the H5
                    // profile URL for accountId.
                    shareContent.setContent(activity.getString(R.string.share_to_sms) + ":" + ShareHelper.SHARE_H5_URL + accountId);
                }
                if (sourceType == 13) {
                    Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_share_sms");
                } else if (sourceType == 12) {
                    Analytics.getInstance().onEvent_Deprecated("clk_homeDetail_share_sms");
                }
                ShareHelper.share(activity, shareContent.getPlatform(), false, shareContent);
                // Undoes the append, so a second SMS share does not add the URL twice.
                shareContent.setContent(baseContent);
                break;
            case "微博":
                Toast.makeText(activity, "微博分享暂未开通~", Toast.LENGTH_SHORT).show();
                break;
            case "保存图片":
                // Saving goes through the bus. This activity's own onEventMainThread receives the
                // event, sets PENDING_SWITCH and requests permission, and the capture happens in
                // onRequestPermissionsResult2.
                EventBus.getDefault().post(new Intent("com.calnonia.action_save_img_to_gallery"));
                break;
            case "更多分享":
                // Opens the system share chooser. An image is attached only when shareImageUrl is
                // non-blank, permission is held and the save under Pictures returns a path.
                // Otherwise the chooser opens with no stream.
                Intent intent = new Intent(Intent.ACTION_SEND);
                if (StringUtil.isNotBlank(shareImageUrl)) {
                    intent.setType("image/*");
                    if (!hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
                        requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                        ToastUtil.showShort("需要读写权限");
                        // Like the in-app forward, this returns after requesting permission, so
                        // the user must tap again.
                        return;
                    }
                    String fileName = BitmapUtil.saveBitmapToPictures(activity, BitmapUtil.captureView(invitationCodeBg), false);
                    if (StringUtil.isNotBlank(fileName)) {
                        Uri uri = Uri.fromFile(new File(fileName));
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, "subject");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(Intent.createChooser(intent, "分享"));
                break;
            case "复制链接":
                // Copies the invite URL when loaded, otherwise the H5 profile URL for accountId.
                if (StringUtil.isNotBlank(shareUrl)) {
                    KeyboardUtil2.copyToClipboard(activity, shareUrl);
                } else {
                    KeyboardUtil2.copyToClipboard(activity, ShareHelper.SHARE_H5_URL + accountId);
                }

                if (sourceType == 13) {
                    Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_copylink");
                } else if (sourceType == 12) {
                    Analytics.getInstance().onEvent_Deprecated("clk_homeDetail_share_copylink");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled selection leaves the queued message in ImSelectionManager until the next
        // forward clears it.
        if (resultCode != Activity.RESULT_OK)
            return;

        if (requestCode == 1000) {
            // The message queued by the in-app forward branch. Null means nothing was queued, and
            // that is only logged.
            IM rec = ImSelectionManager.getInstance().removeFirstMessage();
            if (rec == null) {
                Logger.logError("转发邀请码错误");
                return;
            }
            // -1 is the default when the selector returns no such extra. Both ids are copied onto
            // the message as they are.
            long toId = data.getLongExtra("toAccountId", -1L);
            long roomId = data.getLongExtra("roomId", -1L);
            rec.setToAccount(toId);
            rec.setImGroupId(roomId);
            sendIm(rec);
            ImSelectionManager.getInstance().clearMessages();
            Toast.makeText(activity, "已转发", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds an outgoing message from the current account, with recipient 0 until onActivityResult
     * fills it in. repostType becomes the message id. The file type and path are set only for a
     * type 2 record, which is the saved card image.
     */
    private IM buildForwardIm(MyRecord record, int repostType) {
        IM imRecord = new IM();
        imRecord.setId(repostType);
        imRecord.setStatus(0);
        imRecord.setAccountId(AccountManager.getInstance().getAccountId());
        imRecord.setFromAccount(AccountManager.getInstance().getAccountId());
        imRecord.setToAccount(0L);
        imRecord.setDate(record.getCreateTime());
        imRecord.setTopicId(0L);

        imRecord.setType(0);
        if (record.getType() == 2) {
            imRecord.setFileType(1);
            imRecord.setFilePath(record.getForwardPath());
        }
        return imRecord;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_copy:
                LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(codeView);
                // The popup is placed at the last raw touch coordinates recorded by
                // RecordTouchEventRelativeLayout, so it appears near the finger.
                builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY()).setTag(codeView).setItemClickListener(new LikePopupHelper.ItemClickListener() {
                    @Override
                    public void onItemClick(int position, LikePopupHelper.PopupItem item, Object targetCtx) {
                        // Popup item 3 is the only one added; it copies the displayed invitation
                        // code.
                        String code = codeView.getText().toString();
                        if (item.getId() == 3 && StringUtil.isNotBlank(code)) {
                            ClipboardUtils.copyToClipboard(activity, code);
                        }
                    }

                });
                builder.addItemArray(new LikePopupHelper.PopupItem(3, "复制"));
                builder.show();
                break;
            case R.id.iv_more:
                showSaveDialog();
                break;
            case R.id.ll_status:
                Intent intent = new Intent(FansCodeActivity.this, InfluenceRankActivity.class);
                // invitationCode is still null here if the fetch has not succeeded yet.
                intent.putExtra("invitationCode", invitationCode);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(Intent i) {
        // Matches the action posted by the save-image share item and starts the same
        // permission-then-save path as the overflow menu.
        if (null != i && i.getAction().equals("com.calnonia.action_save_img_to_gallery")) {
            pendingAction = PENDING_SWITCH;
            requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void showSaveDialog() {
        // A single-entry menu, so index 0 is the only selection handled.
        String[] item = {"保存图片"};
        ListMenuDialog dialog = new ListMenuDialog(activity, item, false);
        dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int which) {
                switch (which) {
                    case 0:
                        pendingAction = PENDING_QR;
                        requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                        break;
                }
            }
        });
        dialog.showAtBottom();
    }

    /**
     * Each callback posts a response Intent with the QQ callback action to the default EventBus.
     * On completion it also attaches the response JSON, open id and access token, sends a success
     * notice, and finishes after a one-second delay with a fade-out animation. Error and cancel
     * finish at once.
     */
    IUiListener qqListener = new IUiListener() {
        @Override
        public void onError(UiError arg0) {
            Intent intent = new Intent("com.calnonia.plugin.activity.QQCallBackAct_RESPONSE_TYPE");
            EventBus.getDefault().post(intent);
            finish();
        }

        @Override
        public void onComplete(Object response) {
            Intent intent = new Intent("com.calnonia.plugin.activity.QQCallBackAct_RESPONSE_TYPE");
            // The response is cast straight to JSONObject before it is serialized.
            intent.putExtra("com.calnonia.plugin.activity.QQCallBackAct_RESPONSE_DATA", ((JSONObject) response).toString());
            intent.putExtra("com.calnonia.plugin.activity.QQCALLBACKACT_RESPONSE_OPENID", tencent.getOpenId());
            intent.putExtra("com.calnonia.plugin.activity.QQCALLBACKACT_RESPONSE_ACCESSTOKEN", tencent.getAccessToken());
            EventBus.getDefault().post(intent);

            Logger.sLogErrorSendMail("shareSucGuide", "shareSucGuide");
            ShareNotifier.notifyShareSuccess(getApplicationContext());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    activity.overridePendingTransition(0, R.anim.anim_guide_alpha_out);
                }
            }, 1000L);

        }

        @Override
        public void onCancel() {
            Intent intent = new Intent("com.calnonia.plugin.activity.QQCallBackAct_RESPONSE_TYPE");
            EventBus.getDefault().post(intent);
            finish();
        }

        @Override
        public void onWarning(int i) {
        }
    };

    /**
     * Marks file messages for upload based on their path. Paths starting with "/upload" are taken
     * as already on the server; any other path, such as a local capture, is uploaded before
     * sending. The message is then handed to IMSendManager with channel value 6.
     */
    private void sendIm(IM rec) {
        if (rec == null) {
            return;
        }
        if (rec.getFileType() == 1 || rec.getFileType() == 5 || rec.getFileType() == 5 ||
                rec.getFileType() == 4 || rec.getFileType() == 2 || rec.getFileType() == 3) {
            if (rec.getFilePath().startsWith("/upload")) {
                rec.setNeedToUpload(false);
            } else {
                rec.setNeedToUpload(true);
            }
        }
        IMSendManager.getInstance().submit(activity, 6, rec);
    }

    /**
     * Created in initViews and read by qqListener.
     */
    private Tencent tencent;
    /**
     * The last generated QR bitmap, or null if the latest encode failed.
     */
    private Bitmap codeBitmap;

    @Override
    protected void onResume() {
        // Fetches again on every return to this screen, so the card shows the current code and the
        // QR is redrawn.
        super.onResume();
        loadInviteCode();
    }

    /**
     * The only writer of record. The forward branch passes shareRecord in here.
     */
    public void setRecord(MyRecord record) {
        this.record = record;
    }
}

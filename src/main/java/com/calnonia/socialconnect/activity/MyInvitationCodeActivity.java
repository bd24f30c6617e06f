/*
 * Shows the signed-in user's invitation code and lets it be saved or shared. loadInvitationCode
 * runs from initViews and from every onResume; its success callback sets invitationCode, fills the
 * avatar, name and code views, draws the QR image and replaces shareUrl, and every share path
 * depends on that state. Saving the card image goes through a storage permission request, with
 * pendingAction recording whether the more menu or the share bar asked. Forwarding to an in-app
 * contact queues a message in ImSelectionManager, opens SelectTransmitTargetAct with request 1000,
 * and onActivityResult addresses and submits it. QQ shares go through a Tencent instance whose
 * listener posts result intents on EventBus and finishes the screen.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.plugin.share.InvitationCodeShareAdapter;
import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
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
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 我的邀请码：展示邀请码、二维码及分享入口
 */
public class MyInvitationCodeActivity extends AbsBaseActivity implements View.OnClickListener, InvitationCodeShareAdapter.ItemClickListener {

    private ImageView codeImage;//二维码
    private ImageView copyButton;//复制
    private CircularImage headImage;//头像
    private TextView nameText;//名称
    private TextView codeText;//邀请码
    private RelativeLayout invitationBgLayout;//邀请码背景布局
    private RelativeLayout titleBgLayout;//标题背景布局

    private int pendingAction = -1;   //0:更多菜单保存图片 1:分享栏保存图片
    /**
     * Set by refreshQrCode and only shown in codeImage; saved and shared images capture
     * invitationBgLayout instead of using this bitmap.
     */
    private Bitmap qrBitmap;
    /**
     * Read into the invite URL and into the SHARE_H5_URL fallback links used by SMS and copy-link.
     */
    private long accountId;
    /**
     * Null until the first successful load; onItemClick returns early while it is null, but the
     * rank entry in onClick passes it as an extra either way.
     */
    private InvitationCode invitationCode;
    private RecyclerView shareRecyclerView;
    private InvitationCodeShareAdapter shareAdapter;
    /**
     * Filled in initViews after the adapter is constructed with this same list; each entry pairs
     * an icon and a title by index.
     */
    private List shareItems = new ArrayList();
    /**
     * Starts as the logo URL and becomes the invite URL after each successful load; SMS and
     * copy-link fall back to SHARE_H5_URL plus accountId only when this is blank.
     */
    private String shareUrl = ShareHelper.SHARE_LOGO_URL;
    /**
     * One instance is reused across share clicks, so fields such as the platform keep their last
     * value until a branch overwrites them.
     */
    private ShareContent shareContent = new ShareContent();
    private MyRecord record;
    /**
     * Created with type 82, which selects the invite-content block in onItemClick; the forward
     * branch changes it to 2, after which later clicks skip that block and keep the earlier
     * shareContent fields.
     */
    private MyRecord inviteRecord;
    /**
     * Fixed at 14 here, so only the 14 branches of the analytics checks can fire; the SMS and
     * copy-link branches have no 14 case and log no event from this screen.
     */
    private int sourceType = 14;//来自分享二维码页面分享入口
    /**
     * Created in initViews; shareToQQ and the listener's onComplete (for the open id and access
     * token) both rely on it.
     */
    private  Tencent mTencent;
    @Override
    protected int getLayoutId2() {
        return R.layout.activity_myinvitation_code;
    }

    /**
     * Only called from the forward branch, with inviteRecord.
     */
    public void setRecord(MyRecord record) {
        this.record = record;
    }

    @Override
    public void setupStatusBar() {
        StatusBarHelper.setStatusBar(this, 0, titleBgLayout);
    }

    @Override
    protected void addColorOverlay() {
        // Turns off the swipe-back gesture for this screen.
        getSwipeBackLayout().setEnableGesture(false);
    }

    @Override
    public void initLayout() {
        // Registration is undone in onReleased; while registered, onEventMainThread receives the
        // save-image action from the share bar.
        eventBus.register(this);
    }

    @Override
    protected void initViews(View contentView) {
        LinearLayout statusLayout = (LinearLayout) findView(R.id.ll_status);
        invitationBgLayout = (RelativeLayout) findView(R.id.rl_invitationcode_bg);
        headImage = (CircularImage) findView(R.id.iv_head);
        ImageView backButton = (ImageView) findView(R.id.iv_back);
        ImageView moreButton = (ImageView) findView(R.id.iv_more);
        nameText = (TextView) findView(R.id.tv_name);
        codeText = (TextView) findView(R.id.tv_code);
        codeImage = (ImageView) findView(R.id.iv_code);
        titleBgLayout = (RelativeLayout) findView(R.id.rl_title_bg);
        copyButton = (ImageView) findView(R.id.iv_copy);
        shareRecyclerView = (RecyclerView) findView(R.id.recycle_view);
        copyButton.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // Must exist before any QQ share, since shareToQQ and qqListener call it without a null
        // check.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        // The request is started before the share row is built; its callback touches only the
        // header views, the QR image and shareUrl.
        loadInvitationCode();
        inviteRecord = new MyRecord();
        inviteRecord.setType(82);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        shareRecyclerView.setLayoutManager(layoutManager);
        shareAdapter = new InvitationCodeShareAdapter(activity, shareItems);
        shareRecyclerView.setAdapter(shareAdapter);
        shareAdapter.setListener(this);
        // Names and icons are matched by index, so the icon array needs at least names.length
        // entries; the names are also the labels onItemClick switches on.
        String[] names = activity.getResources().getStringArray(R.array.share_names_al);
        TypedArray shareIcons = activity.getResources().obtainTypedArray(R.array.share_icons_al);
        for (int i = 0; i < names.length; i++) {
            ShareData shareData = new ShareData();
            shareData.setIcon(shareIcons.getDrawable(i));
            shareData.setTitle(names[i]);
            shareItems.add(shareData);
        }
        // Recycled once every drawable has been read, as TypedArray requires.
        shareIcons.recycle();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_status:
                // The rank screen receives invitationCode as an extra, which is still null if no
                // load has succeeded yet.
                Intent rankIntent = new Intent(this, InfluenceRankActivity.class);
                rankIntent.putExtra("invitationCode", invitationCode);
                startActivity(rankIntent);
                break;
            case R.id.iv_more:
                showSaveImageMenu();
                break;
            case R.id.iv_copy:
                // The popup has a single item with id 3, and the listener acts only on that id.
                LikePopupHelper.PopupBuilder pb = LikePopupHelper.builder(codeText);
                // Anchored at the last raw touch position recorded by
                // RecordTouchEventRelativeLayout, so it appears where the copy icon was tapped.
                pb.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY()).setTag(codeText).setItemClickListener(new LikePopupHelper.ItemClickListener() {
                    @Override
                    public void onItemClick(int index, LikePopupHelper.PopupItem item, Object tag) {
                        if (item.getId() == 3) {
                            // The text copied is the invitation code shown in codeText.
                            String code = codeText.getText().toString();
                            // An empty code view, before any load succeeds, copies nothing.
                            if (StringUtil.isNotBlank(code)) {
                                ClipboardUtils.copyToClipboard(activity, code);
                            }
                            return;
                        }
                    }
                });
                pb.addItemArray(new LikePopupHelper.PopupItem(3, "复制"));
                pb.show();
        }
    }

    /**
     * Offers one entry, "保存图片" (save image), at the bottom of the screen.
     */
    private void showSaveImageMenu() {
        String[] items = new String[]{"保存图片"};
        ListMenuDialog dialog = new ListMenuDialog(activity, items, false);
        dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int position) {
                if (position == 0) {
                    // Set before the request so onRequestPermissionsResult2 knows the grant is for
                    // a save.
                    pendingAction = 0;
                    requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                    return;
                }
            }
        });
        dialog.showAtBottom();
    }

    /**
     * 制作二维码时候用到
     */
    private static Bitmap encodeQrCode(String url,int w, int h) throws WriterException {
        // Blank text or a non-positive size logs and returns null instead of encoding.
        if (StringUtil.isBlank(url) || w <= 0 || h <= 0) {
            Log.e("error", "CreateTwoDCode param is null " + url + ",h=" + h + ",w=" + w);
            return null;
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        // The matrix is w by h modules scaled to pixels; a set bit becomes black and a clear bit
        // white below.
        BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, w, h);
        // For example w = h = 600 gives 360000 ints, laid out row by row so that pixel (x, y) sits
        // at y * w + x.
        int m = w * h;
        int[] pixels = new int[m];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (matrix.get(x, y))
                    pixels[y * w + x] = 0xff000000;
                else
                    pixels[y * w + x] = 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        // Crops a 15 px margin from every side, so 600 x 600 becomes 570 x 570 starting at (15,
        // 15); w and h must exceed 30, because createBitmap throws IllegalArgumentException for a
        // non-positive width or height.
        return Bitmap.createBitmap(bitmap, 15, 15, w - 30, h - 30);
    }

    private void refreshQrCode() {
        // accountId is set here and nowhere else, so the fallback share links see 0 until the
        // first successful code load.
        accountId = AccountManager.getInstance().getAccountId();
        String url = buildInviteUrl();
        // The QR is drawn square at 240 dp converted to pixels, and the crop in encodeQrCode then
        // removes 30 px from each side.
        int dim = DensityUtil.dpToPx(activity, 240.0F);
        qrBitmap = createQrBitmap(url, dim);
        // On an encoding failure the old image stays in codeImage.
        if (qrBitmap != null) {
            codeImage.setImageBitmap(qrBitmap);
        }
    }

    /**
     * Turns a WriterException into a null result after printing its stack trace, so callers only
     * need to check for null.
     */
    private static Bitmap createQrBitmap(String text, int dim) {
        Bitmap bitmap = null;
        try {
            bitmap = encodeQrCode(text,dim, dim);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            return bitmap;
        }
        return null;
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        // pendingAction decides what a permission grant is for. 0, the save from the more menu,
        // and 1, the share bar's save, capture and save here; it is cleared after each result.
        if (allPermissionsGranted(grantResults) && (pendingAction == 0 || pendingAction == 1)) {
            // Captures invitationBgLayout as it is currently drawn, not qrBitmap.
            Bitmap bitmap = BitmapUtil.captureView(invitationBgLayout);
            String name = BitmapUtil.saveBitmap(activity, bitmap);
            // A blank file name from saveBitmap is treated as a failed save.
            if (StringUtil.isNotBlank(name)) {
                showToast("保存成功");
            } else {
                showToast("保存失败，请重新保存");
            }
        }
        // Reset after both grant and denial, so a later grant that nothing asked for saves
        // nothing.
        pendingAction = -1;
        return super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        // Null events are ignored; only the save-to-gallery action is handled here.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action.equals("com.calnonia.action_save_img_to_gallery")) {
            // Marks the coming permission result as a share-bar save, so
            // onRequestPermissionsResult2 captures and saves on grant.
            pendingAction = 1;
            requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onReleased() {
        // Balances the register call in initLayout.
        eventBus.unregister(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        String channel = "";
        TextView textView = view.findViewById(R.id.share_way);
        if (textView != null) {
            channel = textView.getText().toString().trim();
        }
        if (invitationCode == null) {
            return;
        }
        shareContent.setHttpImg(true);
        shareContent.setQQOnlyImg(false);
        // The card is captured and saved again on every tap; the resulting path feeds picPath and
        // the picUrl used for QQ.
        Bitmap bitmap = BitmapUtil.captureView(invitationBgLayout);
        String circularBitmap = BitmapUtil.saveQrCodeImage(activity, bitmap, false);
        picPath = circularBitmap;
        if (inviteRecord.getType() == 82) {
            shareContent.setContent(invitationCode.getName() + "邀请你加入友接接");
            shareContent.setTitle(invitationCode.getName() + "的邀请码");
            shareContent.setPicUrl(circularBitmap);
            shareContent.setImage(BitmapUtil.captureView(invitationBgLayout));
            // buildInviteUrl embeds accountId, which refreshQrCode set during the last successful
            // load.
            shareContent.setWxUrl(buildInviteUrl());
            shareContent.setUrl(buildInviteUrl());
            shareContent.setType(82);
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        switch (channel) {
            case "微信好友":
                if (AppInstallChecker.isWeChatInstalled(activity)) {
                    shareContent.setPlatform("Wechat");
                    Analytics.getInstance().onEvent_Deprecated("clk_mine_QRCode_shareWeChat");
                    if (shareContent != null && StringUtil.isNotBlank(shareContent.getPlatform())) {
                        ShareHelper.share(this.activity, shareContent.getPlatform(), false, shareContent);
                    }
                } else
                    Toast.makeText(activity, "请先安装微信~", Toast.LENGTH_SHORT).show();
                break;
            case "友接接好友":
                // Saving the forwarded image needs storage permission; without it the branch only
                // asks and returns, and pendingAction stays -1, so the user must tap again after
                // granting.
                if (this.hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
                    this.inviteRecord.setType(2);
                    Bitmap qrBitmap = BitmapUtil.captureView(this.invitationBgLayout);
                    this.inviteRecord.setForwardPath(BitmapUtil.saveBitmap(this.activity, qrBitmap));
                    this.inviteRecord.setCreateTime(System.currentTimeMillis());
                    this.setRecord(this.inviteRecord);
                    // The selection queue is cleared and then holds exactly one message, which
                    // onActivityResult removes for request 1000.
                    ImSelectionManager.getInstance().clearMessages();
                    ImSelectionManager.getInstance().setFilterFileTypes(true);
                    ImSelectionManager.getInstance().setAllTypesAllowed(true);
                    ImSelectionManager.getInstance().addMessage(buildForwardIM(inviteRecord, 0));
                    Intent intent = new Intent(activity, SelectTransmitTargetAct.class);
                    // Request code 1000 is the one onActivityResult matches to send the forward.
                    ActivityLauncher.startActivityForResultWithAnim(activity, intent, 1000);
                } else {
                    this.requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                    com.calnonia.util.ToastUtil.showShort("需要读写权限");
                    return;
                }
                break;
            case "QQ好友":
                if (AppInstallChecker.isQQInstalled(activity)) {
                    shareContent.setPlatform("QQ");
                    // Only the branch for 14 fires on this screen, given sourceType's fixed value.
                    if (sourceType == 13)
                        Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_share_qq");
                    else if (sourceType == 12)
                        Analytics.getInstance().onEvent_Deprecated("clk_homeDetail_share_qq");
                    else if (sourceType == 14)
                        Analytics.getInstance().onEvent_Deprecated("clk_mine_QRCode_shareQQ");
                    if (shareContent != null && StringUtil.isNotBlank(shareContent.getPlatform())) {
                        Bundle bundle = new Bundle();
                        // Title, link and summary come from the shareContent values set in the
                        // type-82 block; imageUrl is the local file path returned by
                        // saveQrCodeImage.
                        bundle.putString("title", shareContent.getTitle());
                        bundle.putString("targetUrl", shareContent.getUrl());
                        bundle.putString("summary", shareContent.getContent());
                        bundle.putString("appName",AccountManager.getInstance().getResources().getString(R.string.app_name));
                        bundle.putInt("cflag", 0);
                        bundle.putInt("req_type", 1);
                        bundle.putString("imageUrl",shareContent.getPicUrl());
                        shareToQQ(bundle);
                    }
                } else
                    Toast.makeText(activity, "请先安装QQ~", Toast.LENGTH_SHORT).show();
                break;
            case "微信朋友圈":
                if (AppInstallChecker.isWeChatInstalled(activity)) {
                    shareContent.setPlatform("WechatMoments");
                    if (sourceType == 13)
                        Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_wechatMoments");
                    else if (sourceType == 12)
                        Analytics.getInstance().onEvent_Deprecated("clk_homeDetail_share_wechatMoments");
                    else if (sourceType == 14)
                        Analytics.getInstance().onEvent_Deprecated("clk_mine_QRCode_shareWeChatMoments");
                    if (shareContent != null && StringUtil.isNotBlank(shareContent.getPlatform())) {
                        ShareHelper.share(this.activity, shareContent.getPlatform(), false, shareContent);
                    }
                } else
                    Toast.makeText(activity, "请先安装微信~", Toast.LENGTH_SHORT).show();
                break;
            case "微博":
                // This channel only shows a toast.
                Toast.makeText(activity, "微博分享暂未开通~", Toast.LENGTH_SHORT).show();
                break;
            case "QQ空间":
                if (AppInstallChecker.isQQInstalled(activity)) {
                    shareContent.setPlatform("QZone");
                    if (sourceType == 13)
                        Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_share_qqzone");
                    else if (sourceType == 12)
                        Analytics.getInstance().onEvent_Deprecated("clk_homeDetail_share_qqzone");
                    else if (sourceType == 14)
                        Analytics.getInstance().onEvent_Deprecated("clk_mine_QRCode_shareQQZone");
                    if (shareContent != null && StringUtil.isNotBlank(shareContent.getPlatform())) {
                        ShareHelper.share(this.activity, shareContent.getPlatform(), false, shareContent);
                    }
                } else
                    Toast.makeText(activity, "请先安装QQ~", Toast.LENGTH_SHORT).show();
                break;
            // The SMS branch builds the text, shares it and then restores the original content.
            // The tag chosen depends on whether the content mentions 圈子.
            case "短信":
                shareContent.setPlatform("ShortMessage");
                String baseContent = shareContent.getContent();
                if (StringUtil.isNotBlank(shareUrl)) {
                    if (StringUtil.isNotBlank(shareContent.getContent()))
                        if (shareContent.getContent().contains("圈子")) {
                            // For example, a content of "Name邀请你加入…" has no 圈子, so it becomes that
                            // text, a space, shareUrl and " 【精英】".
                            shareContent.setContent(shareContent.getContent() + " " + shareUrl + " 【圈子】");
                        } else
                            shareContent.setContent(shareContent.getContent() + " " + shareUrl + " 【精英】");
                    else
                        shareContent.setContent(activity.getString(R.string.share_to_sms) + ":" + shareUrl);
                } else
                    shareContent.setContent(activity.getString(R.string.share_to_sms) + ":" + ShareHelper.SHARE_H5_URL + accountId);
                if (sourceType == 13)
                    Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_share_sms");
                else if (sourceType == 12)
                    Analytics.getInstance().onEvent_Deprecated("clk_homeDetail_share_sms");
                ShareHelper.share(this.activity, shareContent.getPlatform(), false, shareContent);
                // Restoring the text matters because shareContent is reused; otherwise a second
                // SMS tap would append the link again.
                shareContent.setContent(baseContent);
                break;
            case "复制链接":
                // Copies the invite URL once a load has succeeded, otherwise the initial logo URL
                // value.
                if (StringUtil.isNotBlank(shareUrl))
                    KeyboardUtil2.copyToClipboard(activity, shareUrl);
                else
                    KeyboardUtil2.copyToClipboard(activity, ShareHelper.SHARE_H5_URL + accountId);
                if (sourceType == 13)
                    Analytics.getInstance().onEvent_Deprecated("clk_essenceDetail_copylink");
                else if (sourceType == 12)
                    Analytics.getInstance().onEvent_Deprecated("clk_homeDetail_share_copylink");
                break;
            case "保存图片":
                // Posts the action that onEventMainThread turns into pendingAction 1 and a
                // permission request, so the save itself happens in onRequestPermissionsResult2.
                EventBus.getDefault().post(new Intent("com.calnonia.action_save_img_to_gallery"));
                break;
            case "更多分享":
                Intent intent = new Intent(Intent.ACTION_SEND);
                // picPath was set earlier in this method, so a blank value means saveQrCodeImage
                // returned no path and the chooser is sent without an image.
                if (StringUtil.isNotBlank(picPath)) {
                    intent.setType("image/*");
                    if (!this.hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
                        this.requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                        com.calnonia.util.ToastUtil.showShort("需要读写权限");
                        return;
                    }
                    //内部保存一份图片用于分享
                    Bitmap b = BitmapUtil.captureView(this.invitationBgLayout);
                    // A separate copy is saved to the pictures location, and its file path becomes
                    // the EXTRA_STREAM URI.
                    String camerPath = BitmapUtil.saveBitmapToPictures(activity, b, false);
                    if (StringUtil.isNotBlank(camerPath))
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(camerPath)));
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, "subject");
                // NEW_TASK is set on the send intent before it is wrapped in the chooser.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(Intent.createChooser(intent, "分享"));
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results from any request are ignored.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 1000) {
            // Takes the message queued by the forward branch; null means the queue was emptied,
            // and only an error is logged.
            IM im = ImSelectionManager.getInstance().removeFirstMessage();
            if (im == null) {
                Logger.error("转发邀请码错误");
                return;
            }
            // -1 is used for either id when the picker returns no such extra.
            long toAccountId = data.getLongExtra("toAccountId",-1);
            long roomId = data.getLongExtra("roomId",-1);
            im.setToAccount(toAccountId);
            im.setImGroupId(roomId);
            sendIM(im);
            // Emptied after sending so no leftover message is reused by the next forward.
            ImSelectionManager.getInstance().clearMessages();
            Toast.makeText(MyInvitationCodeActivity.this.activity, "已转发", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The type argument goes into setId; both account and sender are the current account, and the
     * recipient stays 0 until onActivityResult sets the chosen target. Only a record of type 2
     * gets file type 1 and its saved image path.
     */
    private IM buildForwardIM(MyRecord fromRecord, int type) {
        IM im = new IM();
        im.setId(type);
        im.setStatus(0);
        im.setAccountId(AccountManager.getInstance().getAccountId());
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setToAccount(0);
        im.setDate(fromRecord.getCreateTime());
        im.setTopicId(0);
        im.setType(0);
        if (fromRecord.getType() == 2) {//创建转发的图片
            im.setFileType(1);
            im.setFilePath(fromRecord.getForwardPath());
        }
        return im;
    }

    /**
     * The Tencent call is posted to the handler rather than made inline; params is captured by the
     * runnable.
     */
    private void shareToQQ(Bundle params) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(activity, params, qqListener);
            }
        });
    }

    /**
     * Every outcome except onWarning posts a QQCallBackAct response intent and finishes this
     * screen; only onComplete adds the response JSON, open id and access token.
     */
    IUiListener qqListener = new IUiListener() {
        @Override
        public void onCancel() {
            Intent intent = new Intent("com.calnonia.plugin.activity.QQCallBackAct_RESPONSE_TYPE");
            EventBus.getDefault().post(intent);
            finish();
        }

        @Override
        public void onComplete(Object o) {
            Intent intent = new Intent("com.calnonia.plugin.activity.QQCallBackAct_RESPONSE_TYPE");
            // Assumes the completion object is a JSONObject; any other type fails this cast.
            intent.putExtra("com.calnonia.plugin.activity.QQCallBackAct_RESPONSE_DATA", ((JSONObject) o).toString());
            intent.putExtra("com.calnonia.plugin.activity.QQCALLBACKACT_RESPONSE_OPENID", mTencent.getOpenId());
            intent.putExtra("com.calnonia.plugin.activity.QQCALLBACKACT_RESPONSE_ACCESSTOKEN", mTencent.getAccessToken());
            EventBus.getDefault().post(intent);
            Logger.log("shareSucGuide", "shareSucGuide");
            ShareNotifier.notifyShareSuccess(getApplicationContext());
            // Finishing is delayed 1000 ms and uses a fade-out animation.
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
            Intent intent = new Intent("com.calnonia.plugin.activity.QQCallBackAct_RESPONSE_TYPE");
            EventBus.getDefault().post(intent);
           finish();
        }

        @Override
        public void onWarning(int i) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        loadInvitationCode();
    }

    private void loadInvitationCode() {
        // The request uses the code stored in shared preferences, or an empty string if none is
        // stored; a failure is ignored and leaves the previous values on screen.
        String code = SharedPrefsUtil.getString(activity, "CODE_NAME", "INVITATION_CODE", "");
        ContactHelper.requestInvitationCode(code, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object o, String s) {
            }

            @Override
            public void onSuccess(Object o, JSONObject j) {
                invitationCode = new InvitationCode(j);
                if (invitationCode != null) {
                    ImageLoader.getInstance().display(activity, headImage, invitationCode.getImg());
                    nameText.setText(invitationCode.getName());
                    codeText.setText(invitationCode.getId());
                    // refreshQrCode runs before shareUrl is built because it is what sets
                    // accountId, which buildInviteUrl reads.
                    refreshQrCode();
                    shareUrl = buildInviteUrl();
                }
            }
        });
    }


    private String buildInviteUrl() {
        // Requires a non-null invitationCode; for example accountId 1001 and code AB12 give
        // webHostBase plus
        // "/fanrenlian/invite-code/index.html?accountId=1001&regCode=AB12&inviteType=1", with no
        // URL encoding.
        String url = AppUrls.webHostBase + "/fanrenlian/invite-code/index.html?accountId=" + accountId + "&regCode=" + invitationCode.getId() + "&inviteType=1";
        return url;
    }

    /**
     * Empty until the first share tap; the 更多分享 branch attaches an image only when it is not
     * blank.
     */
    private String picPath = "";

    private void sendIM(IM im) {
        if (im == null) {
            return;
        }
        // For file types 1 through 5, a path that starts with "/upload" is marked as not needing
        // upload, and any other path is marked as needing one.
        if (im.getFileType() == 1 || im.getFileType() == 5 || im.getFileType() == 4 || im.getFileType() == 2 || im.getFileType() == 3) {
            if (im.getFilePath().startsWith("/upload")) {
                im.setNeedToUpload(false);
            } else {
                im.setNeedToUpload(true);
            }
        }
        IMSendManager.getInstance().submit(this.activity, 6, im);
    }

}

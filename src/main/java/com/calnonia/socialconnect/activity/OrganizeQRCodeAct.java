/*
 * Shows an organization's logo, name and description above a QR code that encodes an invite link,
 * and lets the user share that link to WeChat or save the card as an image. organizationId comes
 * from the intent extras and is the key for fetching a VirtualHomeInfo through
 * EntityCacheController. Each entity delivered to onModel fills the header views and rebuilds the
 * QR bitmap from buildInviteUrl, which needs homeInfo. Until an entity arrives, homeInfo stays
 * null and sharing only shows a loading toast.
 */
package com.calnonia.socialconnect.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.qrcode.CaptureActivityDeprecated;
import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.BitmapUtil;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import account.AccountManager;
import app.constants.AppUrls;
import app.share.ShareHelper;
import install.AppInstallChecker;

import org.json.JSONObject;

public class OrganizeQRCodeAct extends AbsBaseActivity implements View.OnClickListener {

    private Topbar topBar;
    private View zxingLayout;

    private ImageView headImage;
    private TextView nameText;

    private ImageView qrCodeImage;
    private TextView hintText;
    private TextView desText;

    /**
     * Pixel edge of the square QR bitmap and of its ImageView, converted from 180dp in initViews
     * so both are the same size on any screen density.
     */
    private int qrSize;
    /**
     * Replaced each time a QR code is built, so it holds the latest image shown in qrCodeImage.
     */
    private Bitmap qrBitmap;

    /**
     * Null until the entity callback runs; shareToPlatform checks it before building a link.
     */
    private VirtualHomeInfo homeInfo;
    /**
     * Read from the BUNDLE_KEY_ORGANIZATION_ID extra and stays 0 when that key is absent; it is
     * the id passed to fetchModel.
     */
    private long organizationId;

    /**
     * Builds the H5 invite link from AppUrls.h5Host, the current account id, the contact's QR
     * reset time, a fixed inviteType of 1, the home id and the stored registration code.
     */
    private String buildInviteUrl() {
        CloudContact cloudContact = GroupApplication.getInstance().getCurrentContact();
        final String code = SharedPrefsUtil.getString(activity, "REG_CODE_NAME", "REG_CODE", "");
        // homeInfo is dereferenced here, so this throws if called before loadHomeInfo has
        // delivered an entity; initViews catches that, and shareToPlatform checks for it first.
        String url = String.format("%s/rm/invite/index.html?showAccountId=%d&resetQRCodeTime=%d&inviteType=%d&homeId=%d&regCode=%s", AppUrls.h5Host, GroupApplication.getInstance().getAccountId(), cloudContact.getResetQRCodeTime(), 1, homeInfo.getId(), code);
        return url;
    }

    /**
     * The headerView argument is not used; the top bar is looked up in the activity layout and
     * only its back action does anything, which closes the screen.
     */
    private void initTopbar(View headerView) {
        topBar = findViewById(R.id.topbar);
        topBar.setTitle("订阅点二维码");
        topBar.setVisibilities(true, false, false);
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });


    }

    @Override
    protected void initViews(View headerView) {
        initTopbar(headerView);
        zxingLayout = findViewById(R.id.ll_zxing);
        headImage = findViewById(R.id.iv_head);
        nameText = findViewById(R.id.tv_name);
        qrCodeImage = findViewById(R.id.iv_qrcode);
        hintText = findViewById(R.id.tv_hint);
        desText = findViewById(R.id.tv_des);

        // The home info is loaded before the QR code is built because buildInviteUrl reads
        // homeInfo. If the callback comes back asynchronously, homeInfo is still null at the build
        // step and the QR image is built again when the entity arrives.
        loadHomeInfo();

        // The view is given exactly this size next, so the generated bitmap is shown without
        // scaling.
        qrSize = DensityUtil.dpToPx(activity, 180.0F);

        qrCodeImage.setLayoutParams(new LinearLayout.LayoutParams(qrSize, qrSize));
        try {
            String url = buildInviteUrl();
            qrBitmap = CaptureActivityDeprecated.createQRCode(url, qrSize, qrSize);
            qrCodeImage.setImageBitmap(qrBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning false leaves the long press unconsumed, so the system's default long-click
        // handling still runs.
        qrCodeImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        // All three action rows are routed to onClick, which tells them apart by view id.
        findViewById(R.id.ll_wechat).setOnClickListener(this);
        findViewById(R.id.ll_wechat_moment).setOnClickListener(this);
        findViewById(R.id.ll_qrcode).setOnClickListener(this);
    }

    /**
     * Only onModel acts; the empty, updated and error callbacks leave homeInfo and the views
     * unchanged, so the share buttons keep showing the loading toast.
     */
    private void loadHomeInfo() {
        EntityCacheController.getInstance().fetchModel(VirtualHomeInfo.class, organizationId, true, new EntityCacheController.EntityCallback() {
            @Override
            public void onEmpty() {

            }

            @Override
            public void onModelUpdated(AbsModel newEntity) {
            }

            @Override
            public void onModel(AbsModel newEntity, boolean isFromCache, JSONObject pageInfoJson) {
                // The cast relies on the cache returning the class that was requested,
                // VirtualHomeInfo.
                homeInfo = (VirtualHomeInfo) newEntity;

                ImageLoader.getInstance().loadImage(activity, headImage, homeInfo.getLogo());
                nameText.setText(homeInfo.getName());
                desText.setText(homeInfo.getDes());
                try {
                    qrBitmap = CaptureActivityDeprecated.createQRCode(buildInviteUrl(), qrSize, qrSize);
                    qrCodeImage.setImageBitmap(qrBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }


    @Override
    protected void readIntentExtras(Bundle extras) {
        if (extras != null) {
            organizationId = extras.getLong("BUNDLE_KEY_ORGANIZATION_ID", 0);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.header_my_organize_qrcode;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_wechat:
                shareToPlatform("Wechat");
                break;
            case R.id.ll_wechat_moment:
                shareToPlatform("WechatMoments");
                break;
            case R.id.ll_qrcode:
                // Renders the whole card view, with its logo, name and QR code, into a bitmap and
                // saves it to the pictures folder. The toast is shown only when a file name comes
                // back.
                Bitmap bmp = BitmapUtil.captureView(zxingLayout);
                String fileName = BitmapUtil.saveBitmapToPictures(activity, bmp, false);
                if (StringUtil.isNotEmpty(fileName)) {
                    ToastUtil.show("保存文件于：" + fileName + "成功!");
                }
                break;
        }
    }

    /**
     * WeChat installation is checked before anything else, so a missing WeChat app blocks every
     * platform name. Only then is homeInfo checked, because buildInviteUrl needs it.
     */
    private void shareToPlatform(String platform) {
        if (!AppInstallChecker.isWechatInstalled(activity)) {
            Toast.makeText(activity, "请先安装微信~", Toast.LENGTH_SHORT).show();
        } else if (homeInfo == null) {
            ToastUtil.show("正在加载，请稍后~");
        } else {
            ShareContent shareContent = new ShareContent();
            CloudContact cloudContact = GroupApplication.getInstance().getCurrentContact();

            shareContent.setTitle("邀请加入组织");
            shareContent.setContent(cloudContact.getName() + "邀请你加入组织");
            shareContent.setPicUrl(AccountManager.getInstance().getLogo());

            // WeChat targets take the link through setWxUrl and QQ through setUrl; any other
            // platform name gets no link.
            if (platform.equals("Wechat") || platform.equals("WechatMoments")) {
                shareContent.setWxUrl(buildInviteUrl());
            } else if (platform.equals("QQ")) {
                shareContent.setUrl(buildInviteUrl());
            }

            shareContent.setType(82);
            shareContent.setPlatform(platform);
            if (StringUtil.isNotEmpty(shareContent.getPlatform()))
                ShareHelper.share(activity, shareContent.getPlatform(), false, shareContent);
        }
    }


}

/*
 * Shows a QR code card for a group chat or a home and lets the user save or share it.
 * readIntentExtras picks the encoded URL from privacy and type and resolves homeInfo. initContent
 * reads homeInfo to draw the logo, title and QR bitmap, and to decide whether the forbidden cover
 * blocks saving. The save and share buttons write qrcodeBitmap to one file under saveDir. The top
 * bar menu's first entry instead requests storage permission and, once granted, captures the whole
 * card layout as an image.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.plugin.qrcode.CaptureActivityDeprecated;
import com.calnonia.plugin.qrcode.QrCodeScanner;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.BitmapUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;

import account.AccountManager;
import analytics.Analytics;

public class IMConverGroupQrcodeAct extends AbsBaseActivity {
    private LinearLayout containerLayout;
    private Topbar topbar;
    private MultiLogoView logoView;
    private TextView titleView;
    private ImageView qrcodeImageView;
    private TextView saveView;
    private TextView shareView;
    private TextView descView;

    private long homeId;
    private VirtualHomeInfo homeInfo;
    /**
     * 6 selects the group chat URL, the private home lookup, the multi-avatar logo and the group
     * save label; 6 is also the default.
     */
    private int privacy;
    /**
     * Read to pick the join or focus URL when privacy is not 6, and in initContent, where privacy
     * 0 with type 1 keeps the cover hidden.
     */
    private int type;

    private String qrcodeUrl;
    /**
     * Built once at construction and ends with a separator, so file names are appended directly.
     */
    private final String saveDir = StoragePaths.getYbDir() + File.separator;
    private Bitmap qrcodeBitmap;
    private View logoFrame;
    private ImageView logoImageView;
    /**
     * Set only in initContent; the save button, the share button and the menu all check it before
     * anything is written.
     */
    private boolean forbiddenCoverShown;
    private TextView forbiddenCoverView;
    private ListMenuDialog actionSheet;
    private String cardTitle = "群二维码名片";

    private void initContent() {
        // Privacy 6 shows the multi-avatar view with the group logos and hides the single-logo
        // frame; any other value hides the multi-avatar view and loads the single logo into the
        // frame.
        if (privacy == 6) {
            logoFrame.setVisibility(View.GONE);
            logoView.setImages(homeInfo.getChatGroupLogos(), homeInfo.getGuestNumFirstCheckListSize());
        } else {
            logoView.setVisibility(View.GONE);
            ImageLoader.getInstance().display(activity, logoImageView, ImageUrlUtil.toImageUrl(homeInfo.getOnlyLogo()));
        }
        topbar.setTitle(cardTitle);
        topbar.setIcons(0, 0, R.drawable.top_point_menu);
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onRightClick(View v) {
                showSaveMenu();
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });

        showTitle();
        try {
            // The QR is 220dp square, converted to pixels; if encoding throws, the error is
            // printed and qrcodeBitmap stays null, so the image is left empty.
            qrcodeBitmap = CaptureActivityDeprecated.createQRCode(qrcodeUrl, DensityUtil.dpToPx(activity, 220.0F), DensityUtil.dpToPx(activity, 220.0F));
            qrcodeImageView.setImageBitmap(qrcodeBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forbiddenCoverShown) {
                    ToastUtil.showShort("不能保存该二维码");
                    return;
                }
                shareQrcode();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (forbiddenCoverShown) {
                    ToastUtil.showShort("不能保存该二维码");
                    return;
                }
                saveQrcodeToGallery();
            }
        });
        // A forbidden cover is shown when approval is off, except for a privacy 0 home opened with
        // type 1; forbiddenCoverShown then blocks the save menu and the save and share buttons.
        if (homeInfo.getApprovalFlag() == 0) {
            if (homeInfo.getPrivacy() == 0 && type == 1) {
                forbiddenCoverView.setVisibility(View.GONE);
            } else {
                forbiddenCoverView.setVisibility(View.VISIBLE);
                forbiddenCoverShown = true;
            }
        } else {
            forbiddenCoverView.setVisibility(View.GONE);
        }
        // Privacy 0 homes get this cover text whether or not the cover is visible.
        if (homeInfo.getPrivacy() == 0) {
            forbiddenCoverView.setText("该客厅已开启邀请厅宾确认\n只可通过邀请才能进入客厅成为厅宾");
        }
    }

    private void onSaveOptionSelected(int i) {
        // Index 0 only requests the permission; the capture happens in onRequestPermissionsResult2
        // once it is granted.
        if (i == 0) {
            requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
        } else if (i == 1) {
            shareQrcode();
        }
    }


    /**
     * Creates the directory and file as needed, then writes the bitmap bytes, truncating any older
     * file of that name. The stream is closed even when the write fails. Any exception returns
     * null, which callers treat as a failed save.
     */
    private File saveBitmapToFile(Bitmap bitmap, String _file, String fileName) {
        try {
            File dir = new File(_file);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(_file, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream os = new FileOutputStream(file);
            try {
                os.write(BitmapUtil.toByteArray(bitmap));
                os.flush();
            } finally {
                os.close();
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    private void saveQrcodeToGallery() {
        // The name is built from the home ID and the same fixed suffix shareQrcode uses, so both
        // write one file per home.
        File file = saveBitmapToFile(qrcodeBitmap, saveDir, "qrcode_" + homeInfo.getId() + "icon_error_money.png");
        if (file != null) {
            Toast.makeText(activity, "文件存储到 ：" + saveDir + "qrcode_" + homeInfo.getId() + "icon_error_money.png", Toast.LENGTH_LONG).show();
            // Besides the file, a second copy goes into the media store, and a scan broadcast for
            // the written file lets the gallery index it.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), qrcodeBitmap, "qrcode_" + homeInfo.getId() + "icon_error_money.png", null);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            activity.sendBroadcast(intent);
        } else {
            showToast("保存失败，请重新保存");
        }
    }

    private void shareQrcode() {
        // The file is rewritten before every share, so the stream carries the current bitmap; a
        // failed write stops the share.
        if (saveBitmapToFile(qrcodeBitmap, saveDir, "qrcode_" + homeInfo.getId() + "icon_error_money.png") == null) {
            showToast("保存失败，请重新保存");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The shared URI points at the file path written above.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(saveDir + "qrcode_" + homeInfo.getId() + "icon_error_money.png")));
        intent.putExtra(Intent.EXTRA_SUBJECT, "畅联名片");
        intent.putExtra(Intent.EXTRA_TEXT, "扫一扫下面的二维码图案，加入该群会话。");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "分享")); // 自定义选择框的标题
    }

    private void showSaveMenu() {
        String saveDesc;
        // The menu has a single entry whose label depends on privacy: 6 gives the group label, any
        // other value the home label.
        if (privacy == 6) {
            saveDesc = "保存群二维码";
        } else {
            saveDesc = "保存客厅二维码";
        }
        actionSheet = new ListMenuDialog(activity, new String[]{saveDesc});
        actionSheet.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int i) {
                // Checked again here because the menu opens from the top bar regardless of the
                // cover.
                if (forbiddenCoverShown) {
                    ToastUtil.showShort("不能保存该二维码");
                    return;
                }
                onSaveOptionSelected(i);
            }
        });
        actionSheet.showAtBottom();
    }

    private void showTitle() {
        titleView.setText(homeInfo.getName());
    }

    @Override
    protected void initViews(View rootView) {
        topbar = (Topbar) findView(R.id.topbar);
        logoView = (MultiLogoView) findView(R.id.logoView);
        titleView = (TextView) findView(R.id.tv_title);
        qrcodeImageView = (ImageView) findView(R.id.groupqrcode);
        containerLayout = (LinearLayout) findView(R.id.ll_contain);
        saveView = (TextView) findView(R.id.tv_save);
        shareView = (TextView) findView(R.id.tv_share);
        descView = (TextView) findView(R.id.desc);
        logoFrame = findViewById(R.id.watch_room_logo_frame);
        logoImageView = (ImageView) findViewById(R.id.watch_room_logo_view);
        forbiddenCoverView = (TextView) findViewById(R.id.forbidden_cover);

        initContent();

    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
        // Nothing happens unless every requested permission was granted.
        if (allPermissionsGranted(grantResults)) {
            // Gives the drawing cache a white background before the whole card layout, not only
            // the QR bitmap, is captured and saved through the app's own BitmapUtil.
            containerLayout.setDrawingCacheBackgroundColor(Color.WHITE);
            Bitmap headBitmap = com.calnonia.socialconnect.util.BitmapUtil.captureView(containerLayout);
            String qrcodePath = com.calnonia.socialconnect.util.BitmapUtil.saveBitmap(activity, headBitmap);
            // A blank path from saveBitmap means the save failed.
            if (!StringUtil.isNotBlank(qrcodePath)) {
                showToast("保存失败，请重新保存");
            } else {
                Analytics.getInstance().onEvent_Deprecated("clk_mine_QRCode_savePic");
                // The toast path is built from the storage root and the current account ID, not
                // from the path that was returned.
                showToast("二维码保存在" + StoragePaths.YB_DIR + "/" + GroupApplication.getInstance().getAccountId() + "/appdata");
            }
        }
        // Always reports the result as handled.
        return true;
    }

    @Override
    protected void readIntentExtras(Bundle intent) {
        // With a null bundle no field is set and everything keeps its initial value.
        if (intent != null) {
            homeId = intent.getLong("homeId");
            privacy = intent.getInt("privacy", 6);
            type = intent.getInt("type", 0);
            cardTitle = intent.getString("title", cardTitle);
            if (privacy == 6) {
                // The nickname is the current user's name, e.g. homeId 42 gives groupChatUrl
                // followed by ?homeId=42&nickname= and that name.
                qrcodeUrl = QrCodeScanner.groupChatUrl + "?homeId=" + homeId + "&nickname=" + AccountManager.getInstance().getUserName();
            } else {
                if (type == 0) {
                    qrcodeUrl = QrCodeScanner.livingRoomJoinUrl + "?homeId=" + homeId + "&nickname=" + AccountManager.getInstance().getUserName();
                } else {
                    qrcodeUrl = QrCodeScanner.livingRoomFocusUrl + "?homeId=" + homeId + "&nickname=" + AccountManager.getInstance().getUserName();
                }
            }
            // Privacy 6 homes come from the private home controller and others from the home
            // reference controller; a failed lookup force-finishes the screen.
            if (privacy == 6) {
                homeInfo = PrivateQuanController.getInstance().findHome(homeId);
            } else {
                homeInfo = HomeRefController.getInstance().getHome(homeId);
            }
            if (homeInfo == null) {
                forceFinish();
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.im_groupim_qrcode;
    }

    @Override
    protected void onDestroy() {
        // Only calls through to the superclass.
        super.onDestroy();
    }
}

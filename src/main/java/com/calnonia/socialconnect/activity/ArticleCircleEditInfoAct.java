/*
 * Edits a circle's logo and name and saves them to the server. The model comes only from
 * EntityCacheController's cache. Pending edits live in localLogoPath and newName, and in
 * uploadedLogoPath once the logo is uploaded; refreshLogo redraws the bars from them and
 * re-evaluates the save button. Picked or cropped images arrive through onActivityResult, and the
 * name arrives through the edit screen's result. When a new local logo is pending, saving takes
 * two steps: uploadLogo sends the file, stores the returned path, sets logoChanged and calls
 * saveChanges again, which then sends updateHomeInfo and, on success, clears the pending logo and
 * posts an update event.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.PublicEditController;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.StringUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;
import http.HttpCallback;
import http.HttpClient;
import logging.Logger;
import app.chat.media.ImagePreview;
import progress.ProgressListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleCircleEditInfoAct extends AbsBaseActivity implements View.OnClickListener {

    private long homeId;
    private VirtualHomeInfo homeInfo;
    private TopBarForMultiFunc topBar;
    private CusSettingBar logoBar;
    private CusSettingBar nameBar;
    private CusSettingBar bgBar;
    private ImageView logoImage;
    /**
     * Server file path returned by the upload; it is sent as the logo in updateHomeInfo and
     * cleared after a successful save.
     */
    private String uploadedLogoPath;
    private String localLogoPath;
    /**
     * Name returned by the edit screen; it is not cleared after saving, so it keeps supplying the
     * display name afterwards.
     */
    private String newName;
    /**
     * True only between a finished upload and the next save or image pick; every new pick resets
     * it, so that image is uploaded again.
     */
    private boolean logoChanged = false;

    private void refreshSaveButton() {
        // Save (button 7) is disabled when no image is pending and the name is empty or unchanged.
        // Example: with name "A", a newName of "A" disables it, while a newName of "B" or any
        // picked image enables it.
        if (TextUtils.isEmpty(localLogoPath) && (TextUtils.isEmpty(newName) || homeInfo.getName().equals(newName))) {
            topBar.setRightButtonEnabled(7, false);
        } else {
            topBar.setRightButtonEnabled(7, true);
        }
    }

    private void saveChanges() {
        // A finished upload, or no local image according to ImageUrlUtil, sends the update now.
        // Otherwise the local image is uploaded first, and this method runs again from the upload
        // callback with logoChanged true.
        if (logoChanged || !ImageUrlUtil.isLocalPath(localLogoPath)) {
            showTipDialog("处理中");
            // Captured at send time so the success callback applies exactly the values that were
            // sent, even if the fields change while the request is in flight.
            final String name = newName;
            final String logo = uploadedLogoPath;
            ContactHelper.updateHomeInfo(homeId, name, null, null, -1, logo, -1, null, -1, -1, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object tag, String err) {
                    showError(err);
                }

                @Override
                public void onSuccess(Object tag, JSONObject resp) {
                    // Empty values were not part of this save, so homeInfo keeps its current name
                    // or logo for them.
                    if (!TextUtils.isEmpty(name)) {
                        homeInfo.setName(name);
                    }

                    if (!TextUtils.isEmpty(logo)) {
                        homeInfo.setLogo(logo);
                    }
                    uploadedLogoPath = null;
                    localLogoPath = null;
                    logoChanged = false;
                    showSuccess("圈子资料已修改");
                    // Announces the changed circle info on eventBus under this action string.
                    eventBus.post(new Intent("com.calnonia.help.action.update.group.info"));
                    // Redraws from the updated homeInfo; with the pending logo cleared and newName
                    // now equal to the saved name, the save button becomes disabled.
                    refreshLogo();
                }
            });
        } else {
            uploadLogo();
        }
    }

    /**
     * Used for the large preview, so a picked image is shown before it is saved.
     */
    private String getDisplayLogo() {
        return ImageUrlUtil.isLocalPath(localLogoPath) ? localLogoPath : homeInfo.getLogo();
    }

    private String getDisplayName() {
        return TextUtils.isEmpty(newName) ? homeInfo.getName() : newName;
    }

    private void setupTopBar() {
        topBar = (TopBarForMultiFunc) findViewById(R.id.topbar);
        topBar.setTitleList("编辑资料");
        topBar.setRightButtons(new int[]{7});
        topBar.showBackArrow();
        topBar.fitTitleToRight();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {

            @Override
            public void onTitleClick(int arg0) {

            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onAction(int rightId) {
                if (rightId == 99) {
                    finish();
                }
                // 7 is the save button set up above; 99 is handled as back.
                if (rightId == 7) {
                    saveChanges();
                }
            }

        });
    }

    @Override
    protected void initViews(View contentView) {
        setupTopBar();

        logoBar = (CusSettingBar) findViewById(R.id.logo_bar);

        nameBar = (CusSettingBar) findViewById(R.id.name_bar);

        bgBar = (CusSettingBar) findViewById(R.id.bg_bar);

        logoBar.setOnClickListener(this);
        nameBar.setOnClickListener(this);
        bgBar.setOnClickListener(this);

        refreshLogo();
    }

    private void refreshLogo() {
        // The 50dp round logo view with 10dp top and bottom margins is created once and attached
        // to the logo bar's tail area; later calls only reload its image and texts.
        if (logoImage == null) {
            logoImage = new CircularImage(activity);
            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                    DensityUtil.dpToPx(activity, 50), DensityUtil.dpToPx(activity, 50));
            logoParams.topMargin = DensityUtil.dpToPx(activity, 10);
            logoParams.bottomMargin = DensityUtil.dpToPx(activity, 10);
            logoImage.setLayoutParams(logoParams);
            logoBar.setTailAreaView(logoImage);
        }
        if (ImageUrlUtil.isLocalPath(localLogoPath)) {
            ImageLoader.getInstance().display(activity, logoImage, localLogoPath);
        } else {
            ImageLoader.getInstance().display(activity, logoImage, ImageUrlUtil.getFullUrl(homeInfo.getLogo()));
        }
        nameBar.setTailText(getDisplayName());
        refreshSaveButton();
    }

    private void uploadLogo() {
        showTipDialog("正在上传头像");
        try {
            // GIFs go to the original-size upload URL and other images to the compressed one.
            boolean isGifFile = FileUtils.isGifFile(localLogoPath, new int[2]);
            HttpClient.upload(
                    isGifFile ? SocialManager.getInstance().getOriginalUploadUrl()
                            : SocialManager.getInstance().getCompressedUploadUrl(),
                    localLogoPath, new HttpCallback() {

                        @Override
                        public void onFailure(Object tag, HTTPException e) {
                            showError("头像上传失败");
                        }

                        @Override
                        public void onSuccess(Object tag, String s) {
                            try {
                                JSONObject resp = new JSONObject(s);
                                // A missing "data" object is reported as a failed upload.
                                JSONObject j = resp.optJSONObject("data");
                                if (j == null) {
                                    showError("头像上传失败");
                                    return;
                                }
                                uploadedLogoPath = j.optString("filePath");
                                // Marks the upload as done so the next saveChanges pass sends the
                                // update instead of uploading again.
                                logoChanged = true;
                                saveChanges();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showError("头像上传失败");
                            }
                        }
                    }, new ProgressListener() {

                        @Override
                        public void onProgress(long bytesWritten, long contentLength, float percentLoaded, float speed) {
                            // percentLoaded is used as the fraction done, from 0 to 1. For example, 0.42 is
                            // shown as "42%".
                            showTipDialog("正在上传头像 " + (int) (percentLoaded * 100) + "%");
                        }
                    });

        } catch (IOException e) {
            // An IOException from reading the file or starting the upload shows an image error,
            // and no save is sent.
            e.printStackTrace();
            showError("图片异常");
        }
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] allowedPermissions, boolean[] results) {
        // Pickers open only when every requested permission was granted; 1000 follows the camera
        // request and 1001 the storage request made in onClick.
        if (allPermissionsGranted(results)) {
            if (requestCode == 1000) {
                SocialManager.getInstance().pickPictureList(activity, 1, new ArrayList<>(), false, false, 1);
            } else if (requestCode == 1001) {
                PictureSelectorHelper.getInstance().openGallery2(activity, false);
            }
        }
        // The base class is called whatever the outcome.
        return super.onRequestPermissionsResult2(requestCode, allowedPermissions, results);
    }

    /**
     * Request codes checked in onActivityResult, alongside the literal codes 1002, 7011 and 7012.
     */
    private final static int REQUEST_CODE_GALLERY = 188;
    private final static int REQUEST_CODE_CAMERA = 7015;

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        // The model is read from the cache only, with no network fallback; without a cached model
        // the screen force-finishes, since the other methods read homeInfo directly.
        homeId = extras.getLong("BUNDLE_KEY_HOME_ID");
        homeInfo = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, homeId);
        if (homeInfo == null) {
            forceFinish();
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_article_circle_edit_info;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each handled result needs its data intent; a result without data is ignored.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE_GALLERY: {
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    if (result == null || result.isEmpty()) {
                        break;
                    }
                    // The cropped path is used when the picker produced one; otherwise the
                    // original path is used.
                    if (result != null && result.get(0).getCutPath() != null) {
                        localLogoPath = result.get(0).getCutPath();
                    } else {
                        localLogoPath = result.get(0).getPath();
                    }
                    logoChanged = false;
                    refreshLogo();

                    break;
                }
                case REQUEST_CODE_CAMERA: {
                    // The photo path may come back under either extra; it goes to cropping with
                    // code 7012 rather than straight to the logo.
                    String filePath = data.getStringExtra("back_with_photo");
                    if (StringUtil.isEmpty(filePath)) {
                        filePath = data.getStringExtra("back_with_token_photo");
                    }
                    if (StringUtil.isNotEmpty(filePath)) {
                        SocialManager.getInstance().cropImage(activity, filePath, 7012);
                    } else {
                        Logger.toast(activity, "拍照错误，请重试");
                    }
                    break;
                }
                case 1002: {
                    // Result of the name editor opened from onClick with code 1002.
                    newName = data.getStringExtra("PublicEditController_RETURN_KEY_STRING");
                    refreshLogo();
                    break;
                }
                case 7012: {
                    Uri resultUri = UCrop.getOutput(data);
                    if (resultUri == null) {
                        break;
                    }
                    String path = resultUri.getPath();
                    if (StringUtil.isNotEmpty(path)) {
                        localLogoPath = path;
                        logoChanged = false;
                        refreshLogo();
                    }
                    break;
                }
                case 7011: {
                    String path = data.getStringExtra("image-path");
                    if (StringUtil.isNotEmpty(path)) {
                        if (!path.startsWith("file://")) {
                            path = "file://" + path;
                        }
                        localLogoPath = path;
                        logoChanged = false;
                        refreshLogo();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == logoBar) {
            String[] items = new String[]{"查看大图", "修改头像"};
            ListMenuDialog menu = new ListMenuDialog(
                    activity, items);
            menu.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                @Override
                public void onItemSelected(BaseAdapter adapter, int position) {
                    // View large shows the pending local image if there is one, and the server
                    // logo otherwise.
                    if (position == 0) {
                        ImagePreview.show(activity, homeInfo.getLogo(),
                                getDisplayLogo(), 1, 1, logoImage, 0, KeyboardUtil2.getScreenInfo(activity));
                    }
                    if (position == 1) {

                        String[] items = new String[]{"拍照", "从手机相册选择"};
                        final ListMenuDialog menu = new ListMenuDialog(
                                activity, items, false);
                        menu.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                            @Override
                            public void onItemSelected(BaseAdapter adapter, int position) {
                                if (position == 0) {

                                    // Camera leads to permission code 1000 and the gallery to
                                    // 1001; onRequestPermissionsResult2 opens the matching picker
                                    // once the permission is granted.
                                    requestPermissionsWithCode(1000,
                                            IPermissionEnum.PERMISSION.CAMERA);
                                }

                                if (position == 1) {
                                    requestPermissionsWithCode(1001,
                                            IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                                }

                            }
                        });
                        menu.show();
                    }
                }
            });
            menu.show();
        }
        if (v == nameBar) {
            // The editor starts from the current display name and returns its result under request
            // code 1002.
            WidgetUtil.openPublicEdit(activity, PublicEditController.EditType.CIRCLE_NAME, homeId,
                    "编辑名字", getDisplayName(), 16, true, 1002);
        }
    }
}

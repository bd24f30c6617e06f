/*
 * Full-screen avatar viewer that shows the "img" extra as a square the width of the screen and
 * lets the user replace it or save it. The top bar's right button opens a menu. Each choice stores
 * pickSource and requests a permission, and onRequestPermissionsResult2 then starts the camera,
 * opens the picker, or saves the displayed view by that value. Camera results and "7015" results
 * go to cropping with request code 7012. Picker, 7011, 7012 and UCrop results set imagePath,
 * display it, and call uploadAvatar. A successful upload swaps imagePath for the server's filePath
 * and finishes, and finish returns the new path as the result whenever it differs from the
 * original.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.util.BitmapUtil;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.MediaFileUtils;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.StringUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import http.HttpCallback;
import http.HttpClient;
import logging.Logger;
import progress.ProgressListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头像界面
 */
public class GroupMyHeaderIconAct extends AbsBaseActivity {
    private final static String TAG = "GroupMyHeaderIconAct";
    private Topbar topBar;
    private ImageView avatarView;
    private SocialManager uploader;

    private long targetId;
    private String originalImg;
    /**
     * Path of the image currently shown: the original at start, then a local picked or cropped
     * path, then the server filePath after upload. finish compares it with originalImg.
     */
    private String imagePath = "";
    private String pendingPath = "";
    /**
     * Filled from the picker's result in the 188 branch, whose first entry supplies the path.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<LocalMedia>();
    /**
     * Set by resolveUri when the camera starts and read in the 10103 branch of onActivityResult.
     */
    private Uri cameraUri = null;//保存拍照图片的uri
    /**
     * 0 = camera, 1 = gallery, 2 = save, matching the menu positions; read once the permission
     * result arrives.
     */
    private int pickSource = 0;

    private void bindViews() {
        topBar = (Topbar) findView(R.id.topbar);
        avatarView = (ImageView) findView(R.id.iv_img);
    }

    private void uploadAvatar() {
        showWaitDialog();
        String uploadToken = null;
        try {
            // Only the exact suffixes ".gif" and ".GIF" use the original-size upload URL. Example:
            // "a.Gif" takes the compressed URL.
            if (imagePath.endsWith(".gif") || imagePath.endsWith(".GIF")) {
                uploadToken = uploader.getOriginalUploadUrl();
            } else {
                uploadToken = uploader.getCompressedUploadUrl();
            }
            // The upload is asynchronous, and both callbacks close the wait dialog shown at the
            // top of this method.
            HttpClient.upload(uploadToken, imagePath, new HttpCallback() {
                @Override
                public void onFailure(Object data, HTTPException exception) {
                    dismissTipDialog();
                    showToast("头像上传失败");
                }

                @Override
                public void onSuccess(Object data, String response) {
                    dismissTipDialog();
                    showToast("头像上传成功");
                    try {
                        JSONObject obj = new JSONObject(response);
                        JSONObject result = obj.optJSONObject("data");
                        String photo = result.optString("filePath");
                        // Replacing the local path with the server path makes finish return the
                        // uploaded location.
                        imagePath = photo;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Finishes whether or not parsing succeeded. If it failed, imagePath keeps the
                    // local path, which still differs from originalImg and is returned.
                    finish();
                }
            }, new ProgressListener() {
                @Override
                public void onProgress(long totalSize, long currSize, float progress, float netSpeed) {

                }
            });
        } catch (IOException e) {
            // Raised by the URL getters or the upload call. The dialog is closed and the activity
            // stays open with the new image shown.
            e.printStackTrace();
            dismissTipDialog();
        }
    }

    @Override
    protected void initViews(View topContentView) {
        bindViews();
        initData();
    }

    private void initData() {
        uploader = SocialManager.getInstance();

        targetId = getIntent().getLongExtra("id", -1);
        originalImg = getIntent().getStringExtra("img");

        topBar.setTitle("头像");
        topBar.setSlotIcon(R.drawable.top_point_menu_white, 4);
        topBar.setSlotIcon(R.drawable.top_goback_white, 1);
        topBar.setBackgroundColor(getResources().getColor(R.color.black));
        topBar.setTitleTextColor(R.color.white);
        topBar.setVisibilities(true, false, true);
        topBar.getLine().setVisibility(View.GONE);

        // Width and height both equal the screen width, giving a square preview.
        avatarView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(activity),
                DensityUtil.getScreenWidth(activity)));
        pendingPath = originalImg;
        // Starting equal to originalImg means finish sets no result when the avatar was not
        // changed.
        imagePath = originalImg;
        ImageLoader.getInstance().display(activity, avatarView, originalImg);

        //topbar监听
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View moveView) {
                String[] items = new String[]{"拍照", "从手机相册选择", "保存头像"};
                ListMenuDialog dialog = new ListMenuDialog(activity, items, false);
                dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                    @Override
                    public void onItemSelected(BaseAdapter adapter, int position) {
                        switch (position) {
                            case 0:
                                pickSource = 0;//拍照
                                requestPermissions(IPermissionEnum.PERMISSION.CAMERA);
                                break;
                            case 1:
                                pickSource = 1;//从相册选择
                                // From API 33 on, READ_MEDIA_IMAGES is requested; on older
                                // versions WRITE_EXTERNAL_STORAGE is requested.
                                if (Build.VERSION.SDK_INT >= 33) {
                                    requestPermissions(IPermissionEnum.PERMISSION.READ_MEDIA_IMAGES);//Android 13提供新的多媒体权限
                                } else {
                                    requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                                }
                                break;
                            case 2:
                                pickSource = 2;//保存图片
                                // The save option asks for the same permission as the gallery, by
                                // API level.
                                if (Build.VERSION.SDK_INT >= 33) {
                                    requestPermissions(IPermissionEnum.PERMISSION.READ_MEDIA_IMAGES);//Android 13提供新的多媒体权限
                                } else {
                                    requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                                }
                                break;
                        }
                    }
                });
                dialog.showAtBottom();
            }

            @Override
            public void onBackClick(View moveView) {
                finish();
            }

            @Override
            public void onMiddleClick(View moveView) {
            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_my_headericon;
    }

    @Override
    public void finish() {
        // RESULT_OK with the "img" extra is set only when the path changed; otherwise the default
        // result is left.
        if (!imagePath.equals(originalImg)) {
            Intent intent = new Intent();
            intent.putExtra("img", imagePath);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions,
                                               boolean[] grantResults) {
        // If any permission is denied nothing is started, but the call still goes to super.
        if (allPermissionsGranted(grantResults)) {
            if (pickSource == 0) {
                // 10103 is the request code that onActivityResult matches for the camera result.
                cameraUri = SocialActivityLauncher.resolveUri(activity, 10103);
            } else if (pickSource == 1) {
                PictureSelectorHelper.getInstance()
                        .openImageSelector(this, true);
            } else {
                // Saves a capture of the view as it is drawn, not the source file, so it stores
                // what is shown on screen.
                Bitmap bitmap = BitmapUtil.captureView(avatarView);
                String url = BitmapUtil.saveBitmap(activity, bitmap);
                if (StringUtil.isNotBlank(url)) {
                    showToast("保存成功:" + url);
                } else {
                    showToast("保存失败，请重新保存");
                }
            }
        }
        return super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored for every request code except a successful camera
        // capture, which writes to cameraUri; a cancelled camera or crop is ignored.
        if (data != null || (requestCode == 10103 && resultCode == RESULT_OK)) {
            // A found path is sent to cropping with code 7012, and cameraUri is cleared only then.
            // When no path is found, the uri is kept and only an error is logged.
            if (requestCode == 10103) {
                if (cameraUri != null) {
                    final String path = MediaFileUtils.getDisplayFilePath(activity, cameraUri);
                    if (StringUtil.isNotBlank(path)) {
                        SocialManager.getInstance().cropImage(activity, path,
                                7012);
                        cameraUri = null;
                    } else {
                        Logger.error(TAG, "没有获得到照片的路径");
                    }
                }
            } else if (requestCode == 7015) {
                String path = data.getStringExtra("back_with_photo");
                if (StringUtil.isBlank(path)) {
                    // Falls back to a second extra key when the first is blank.
                    path = data.getStringExtra("back_with_token_photo");
                }
                if (StringUtil.isNotBlank(path)) {
                    SocialManager.getInstance().cropImage(activity, path,
                            7012);
                } else {
                    Logger.showToast(activity, "拍照错误，请重试");
                }
            } else if (requestCode == 188) {
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                // Prefers the cropped path when the picker produced one, otherwise the plain path.
                if (selectedMedia != null && selectedMedia.get(0).getCutPath() != null) {
                    imagePath = selectedMedia.get(0).getCutPath();
                } else {
                    imagePath = selectedMedia.get(0).getPath();
                }
                ImageLoader.getInstance().display(activity, avatarView, imagePath);
                uploadAvatar();
            } else if (requestCode == 7011) {
                final String path = data.getStringExtra("image-path");
                if (StringUtil.isNotBlank(path)) {
                    imagePath = path.startsWith("file://") ? path : "file://" + path;
                    ImageLoader.getInstance().display(activity, avatarView, imagePath);
                    uploadAvatar();

                }
            } else if (requestCode == 7012) {
                // Code 7012 is the code passed to cropImage, so crop output returns here and is
                // uploaded.
                final String path = UCrop.getOutput(data).getPath();
                if (StringUtil.isNotBlank(path)) {
                    imagePath = path;
                    ImageLoader.getInstance().display(activity, avatarView, path);
                    uploadAvatar();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                // An empty result string keeps the previous imagePath, but that image is still
                // displayed and uploaded again.
                if (!TextUtils.isEmpty(resultUri.toString())) {
                    imagePath = resultUri.toString();
                }
                ImageLoader.getInstance().display(activity, avatarView, imagePath);
                uploadAvatar();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lays content out behind the status bar and makes the bar transparent. This is reapplied
        // on every resume, so it also holds after returning from the camera, picker or crop
        // screens.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}

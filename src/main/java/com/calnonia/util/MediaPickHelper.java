/*
 * Starts the camera, the in-app picture picker, and the image clip and crop screens for a calling
 * activity, and uploads a local file to the server's file/upload endpoint. Camera and picker
 * launches first install a permission callback on an AbsBaseActivity and then request permissions.
 * The callback, not the caller, starts the target activity once the results arrive, so results
 * come back through the activity's onActivityResult with the request code used here. takePhoto
 * stores the output file in a field that getCapturedFile reads back after the camera returns.
 * uploadFile builds its URL with the account's current apiCode and reports the parsed server path
 * or a failure through UploadCallback.
 */
package com.calnonia.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import account.AccountManager;
import app.constants.AppUrls;
import com.calnonia.core.controller.IPermissionEnum.PERMISSION;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.yalantis.ucrop.UCrop;

import http.HttpCallback;
import http.HttpClient;
import logging.Logger;
import progress.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：MediaPickHelper.java
 * 描述：用于发送相片
 */
public class MediaPickHelper {
    /**
     * Base endpoint with no query string; the two URL getters append apiCode and the upload flags
     * to it.
     */
    public final String uploadUrl;
    /**
     * Directory for camera captures, computed once when the class loads and ending with a file
     * separator so a file name can be appended.
     */
    private static final String cameraDir;
    /**
     * Created lazily by getInstance; one helper is shared, so capturedFile is also shared by every
     * caller.
     */
    private static MediaPickHelper instance = null;

    static {
        cameraDir = StoragePaths.getUserDirFor("CAMERA") + File.separator;
    }

    protected MediaPickHelper() {
        this.uploadUrl = AppUrls.apiHostSlash + "file/upload";
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MediaPickHelper getInstance() {
        if (instance == null) {
            instance = new MediaPickHelper();
        }
        return instance;
    }

    /**
     * Builds the upload URL with uploadType=2. apiCode is read on each call, so a change of
     * account is picked up the next time a URL is built.
     */
    public String getOriginalUploadUrl() {
        String url = uploadUrl + "?apiCode=" + AccountManager.getInstance().getApiCode() + "&uploadType=2&originalFlag=1&spaceId=5";
        // apiCode 不写入日志
        Logger.log("UILLogo", "上传URL -- " + uploadUrl);
        return url;
    }

    /**
     * Identical to getOriginalUploadUrl except for uploadType=1; this is the URL that uploadFile
     * uses.
     */
    public String getCompressedUploadUrl() {
        String url = uploadUrl + "?apiCode=" + AccountManager.getInstance().getApiCode() + "&uploadType=1&originalFlag=1&spaceId=5";
        // apiCode 不写入日志
        Logger.log("UILLogo", "上传URL -- " + uploadUrl);
        return url;
    }
    /**
     * Returns the file chosen by the latest takePhoto run, or null if none has run. The camera
     * writes its image there, so read it when request code 7014 returns.
     */
    public File getCapturedFile() {
        return capturedFile;
    }

    /**
     * Formats the current time with the pattern IMG_yyyyMMdd_HHmmss and adds .jpg; the quoted
     * 'IMG' is literal text. Two calls within the same second produce the same name.
     */
    public String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return format.format(date) + ".jpg";
    }

    /**
     * Set in takePhoto's granted path just before the camera intent is built; it stays null until
     * then.
     */
    private File capturedFile;

    /**
     * Installs a permission callback, then requests CAMERA. The camera is launched from the
     * callback only when the first result is granted and the first permission is CAMERA; the
     * callback then returns true to mark the result as handled.
     */
    public void takePhoto(final AbsBaseActivity activity) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // With no mounted external storage no capture file can be created, so the user
                // sees a toast and no intent is sent.
                if (KeyboardUtil2.isSdCardMounted()) {
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The directory must exist before the camera can write the output file
                        // into it.
                        if (!new File(cameraDir).exists()) {
                            new File(cameraDir).mkdirs();
                        }
                        capturedFile = new File(cameraDir, createImageFileName());
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capturedFile));
                        activity.startActivityForResult(intent,
                                7014);
                    } catch (Exception e) {
                        // Any exception while preparing or starting the capture, for example when
                        // no app handles the intent, becomes a short toast instead of propagating.
                        KeyboardUtil2.showToastOnUiThread(activity, "系统相机不可用", Toast.LENGTH_SHORT);
                    }
                } else {
                    Logger.showToast(activity, "SD卡不存在");
                }
            }
        };
        activity.setPermissionCallback(new AbsBaseActivity.PermissionResultListener() {
            @Override
            public boolean onResult(int requestCode, PERMISSION[] permissions, boolean[] result) {
                if (result[0]) {
                    if (permissions[0] == PERMISSION.CAMERA) {
                        runnable.run();
                        return true;
                    }
                }
                return false;
            }
        });
        activity.requestPermissions(PERMISSION.CAMERA);
    }

    /**
     * Opens the picker directly with request code 7015, with no permission request.
     */
    public void pickPictureList(Activity activity, int pageSize, List list, boolean showBtmRl, boolean showVideo, int pos) {
        pickPictureListWithRequest(activity, pageSize, list, showBtmRl, showVideo, pos, 7015);
    }

    public void pickPictureListWithRequest(Activity activity, int pageSize, List list, boolean showBtmRl, boolean showVideo, int pos, int requestCode) {
        pickMediaList(activity, pageSize, list, showBtmRl, showVideo, pos, false, requestCode);
    }

    /**
     * With isAddRl false, the picker opens at once with the given list and flags. With isAddRl
     * true, the activity must be an AbsBaseActivity because it is cast, and the picker opens only
     * from the permission callback for code 1100.
     */
    public void pickMediaList(final Activity activity, final int pageSize, final List list, final boolean showBtmRl, final boolean showVideo, final int pos, boolean isAddRl, final int requestCode) {

        if (!isAddRl) {
            Intent intent = new Intent("com.calnonia.action.view");
            intent.setData(Uri.parse("lianxi_ismpbc://pic/select"));
            Bundle bundle = new Bundle();
            // list must itself implement Serializable, or this cast throws ClassCastException
            // before anything is launched.
            bundle.putSerializable("list", (Serializable) list);
            intent.putExtra("bundle", bundle);
            intent.putExtra("pos", pos);
            intent.putExtra("showBtmRl", showBtmRl);
            intent.putExtra("showVideo", showVideo);
            // The page size is passed through the static PathConfig rather than through the
            // intent, and is set just before each launch.
            PathConfig.setPageSize(pageSize);
            activity.startActivityForResult(intent, requestCode);
        } else {
            AbsBaseActivity baseActivity = (AbsBaseActivity) activity;
            baseActivity.setPermissionCallback(new AbsBaseActivity.PermissionResultListener() {
                @Override
                public boolean onResult(int permissionCode, PERMISSION[] permissions, boolean[] result) {
                    // The code reads result[1] as the storage grant and result[0] as the camera
                    // grant, in the order the permissions are requested below. A denied storage
                    // permission returns false and nothing opens.
                    if (permissionCode == 1100) {
                        if (!result[1]) {
                            return false;
                        }
                    }

                    if (permissionCode == 1100) {
                        boolean b = result[0];
                        // A denied camera still lets the picker open when pos is 1 or less, with
                        // the bottom bar hidden. For example, pos 2 with the camera denied returns
                        // false and nothing opens.
                        if (!b) {
                            if (pos > 1) {
                                return false;
                            }
                        }
                        Intent intent = new Intent("com.calnonia.action.view");
                        intent.setData(Uri.parse("lianxi_ismpbc://pic/select"));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", (Serializable) list);
                        intent.putExtra("bundle", bundle);
                        intent.putExtra("pos", pos);
                        intent.putExtra("showBtmRl", showBtmRl && b);
                        intent.putExtra("showVideo", showVideo);
                        PathConfig.setPageSize(pageSize);
                        activity.startActivityForResult(intent, requestCode);
                        return true;
                    }

                    return false;
                }
            });

            // RECORD_AUDIO is added only when video may be picked; the callback reads only the
            // first two results either way.
            if (showVideo) {
                baseActivity.requestPermissionsWithCode(1100, PERMISSION.CAMERA, PERMISSION.WRITE_EXTERNAL_STORAGE, PERMISSION.RECORD_AUDIO);
            } else {
                baseActivity.requestPermissionsWithCode(1100, PERMISSION.CAMERA, PERMISSION.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Shows the bottom bar and passes 1 as the page size.
     */
    public void pickPicture(AbsBaseActivity activity) {
        pickPictureShowBar(activity, true);
    }

    public void pickPictureShowBar(AbsBaseActivity activity, boolean showBtmRl) {
        pickPictureWithPosition(activity, showBtmRl, 1);
    }

    /**
     * Unlike pickMediaList, this sends no list, pos or showVideo extras and always requests all
     * three permissions. The picker opens only if storage is granted, and its result returns under
     * request code 7015.
     */
    public void pickPictureWithPosition(final AbsBaseActivity activity, boolean showBtmRl, final int pageSize) {
        activity.setPermissionCallback(new AbsBaseActivity.PermissionResultListener() {
            @Override
            public boolean onResult(int requestCode, PERMISSION[] permissions, boolean[] result) {
                if (requestCode == 1100) {
                    if (!result[1]) {
                        return false;
                    }
                }
                if (requestCode == 1100) {
                    boolean b = result[0];
                    Intent intent = new Intent("com.calnonia.action.view");
                    intent.setData(Uri.parse("lianxi_ismpbc://pic/select"));
                    // The bottom bar is shown only when camera permission was granted and the
                    // caller asked for it through showBtmRl.
                    intent.putExtra("showBtmRl", showBtmRl && b);
                    PathConfig.setPageSize(pageSize);
                    activity.startActivityForResult(intent, 7015);
                    return true;
                }

                return false;
            }
        });

        activity.requestPermissionsWithCode(1100, PERMISSION.CAMERA, PERMISSION.WRITE_EXTERNAL_STORAGE, PERMISSION.RECORD_AUDIO);
    }

    /**
     * The bottom bar shown by this method depends on the camera grant alone. Audio permission is
     * requested only when showVideo is true.
     */
    public void pickMedia(final AbsBaseActivity activity, final boolean showRl, final boolean showVideo, final int pageSize) {
        activity.setPermissionCallback(new AbsBaseActivity.PermissionResultListener() {
            @Override
            public boolean onResult(int requestCode, PERMISSION[] permissions, boolean[] result) {
                if (requestCode == 1100) {
                    if (!result[1]) {
                        return false;
                    }
                }
                if (requestCode == 1100) {
                    boolean b = result[0];
                    Intent intent = new Intent("com.calnonia.action.view");
                    intent.setData(Uri.parse("lianxi_ismpbc://pic/select"));
                    intent.putExtra("showBtmRl", b);
                    intent.putExtra("showVideo", showVideo);
                    PathConfig.setPageSize(pageSize);
                    activity.startActivityForResult(intent, 7015);
                    return true;
                }

                return false;
            }
        });

        if (showVideo) {
            activity.requestPermissionsWithCode(1100, PERMISSION.CAMERA, PERMISSION.WRITE_EXTERNAL_STORAGE, PERMISSION.RECORD_AUDIO);
        } else {
            activity.requestPermissionsWithCode(1100, PERMISSION.CAMERA, PERMISSION.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Opens the app's clip screen for a square (1:1) crop of filePath. When a fragment is given it
     * starts the screen, so the result returns to that fragment; otherwise the result returns to
     * the activity.
     */
    public void clipImage(Activity activity, Fragment fragment, String filePath, int requestCode) {
        //跳转裁剪图片的界面
        Uri uri = Uri.parse("lianxi_ismpbc://pic/image_clip");
        Intent intent = new Intent();
        intent.setData(uri);
        intent.putExtra("image-path", filePath);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.setData(uri);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Starts a UCrop square crop of picPath with rotation off, bottom controls hidden, free-style
     * cropping off and JPEG-style quality 90. The output is written to the picker's disk cache
     * directory under the current millis plus the source extension, so a .png source gives a name
     * such as <millis>.png.
     */
    public void cropImage(Activity activity, String picPath, int requestCode) {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(Color.BLACK);
        options.setStatusBarColor(Color.BLACK);
        options.setToolbarWidgetColor(Color.WHITE);
        options.setCircleDimmedLayer(false);
        options.setShowCropFrame(true);
        options.setShowCropGrid(true);
        options.setDragFrameEnabled(true);
        options.setScaleEnabled(true);
        options.setRotateEnabled(false);
        options.setCompressionQuality(90);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        // The extension comes from picPath so that the cropped file keeps the source's image type.
        String doItemName = PictureMimeType.getLastImgType(picPath);
        UCrop.of(Uri.fromFile(new File(picPath)), Uri.fromFile(new File(PictureFileUtils.getDiskCacheDir(activity), System.currentTimeMillis() + doItemName)))
                .withAspectRatio(1, 1)
                .withMaxResultSize(0, 0)
                .withOptions(options)
                .start(activity, requestCode);
    }

    /**
     * Posts localPath to the compressed-upload URL. Each path in this method ends in one callback
     * call: onFailure for an IOException, an HTTP error, unparsable JSON or a missing data object,
     * and onSuccess with data.filePath otherwise.
     */
    public void uploadFile(String localPath, UploadCallback callback) {
        try {
            HttpClient.upload(getCompressedUploadUrl(), localPath, new HttpCallback() {
                @Override
                public void onFailure(Object tag, HTTPException error) {
                    callback.onFailure();
                }

                @Override
                public void onSuccess(Object tag, String body) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        jsonObject = jsonObject.optJSONObject("data");
                        // If "data" is missing, optJSONObject returns null and the upload is
                        // reported as failed.
                        if (jsonObject == null) {
                            callback.onFailure();
                            return;
                        }
                        // optString does not throw when filePath is absent, so that case is still
                        // reported as a success.
                        String serverPath = jsonObject.optString("filePath");
                        callback.onSuccess(serverPath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure();
                    }
                }
            }, new ProgressListener() {
                // Progress updates are ignored; callers learn only the final outcome.
                @Override
                public void onProgress(long contentLength, long current, float progress, float networkSpeed) {

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure();
        }
    }

    /**
     * Receives the outcome of uploadFile; serverPath is the filePath string taken from the
     * response's data object.
     */
    public interface UploadCallback {
        void onSuccess(String serverPath);

        void onFailure();
    }
}

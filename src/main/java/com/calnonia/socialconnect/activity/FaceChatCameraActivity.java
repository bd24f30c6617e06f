/*
 * Runs a full-screen portrait camera screen that asks for camera access, makes sure a per-user
 * video folder exists, and handles the results that come back to it. Picker results under code 189
 * go to PostDynamicActivity: an image goes as a one-item list, and a video first goes through the
 * shared VideoCompressor queue with a target size chosen from its length and file size. Codes 188,
 * 1001 and 1002 pass a picture-list marker, an image path or a video path back to the caller and
 * then close the screen. Intent extras choose the layout and set ids and limits, and an event-bus
 * intent can also close the screen.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.calnonia.core.controller.IPermissionEnum.PERMISSION;
import com.calnonia.core.model.ImageBean;
import com.calnonia.socialconnect.R;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageFileUtil;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;
import com.calnonia.util.VideoCompressor;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FaceChatCameraActivity extends AbsBaseActivity {
    public static String faceTypeKey="FACE_TYPE";
    public static String selectMaxKey="SELECT_MAX";//可选择数量
    //返回key之1
    public static String returnPicKey="RETURN_KEY_PIC";
    //返回key之2
    public static String returnPicListKey="RETURN_KEY_PIC_LIST";
    //返回key之3
    public static String returnVideoKey="RETURN_KEY_VIDEO";
    //视频录制
    private String videoPath;
    /**
     * Set from the "tagForActive" extra only when that extra is non-empty; the exact value
     * "tagForActive" selects the alternate layout in getLayoutId2.
     */
    private String tagForActive;
    /**
     * Per-user folder for recorded video, ending in a separator so file names can be appended
     * directly; initViews creates it when missing and clearVideoDir empties it.
     */
    public static final String videoDir = StoragePaths.getUserDirFor("VIDEO") + File.separator;
    /**
     * Starts at 1, but readIntentExtras sets it to 0 whenever a bundle arrives without a
     * "talkChannel" entry, because Bundle.getInt returns 0 for absent keys.
     */
    private int talkChannel = 1;
    private int maxVideoCount = 3;
    /**
     * Upper bound for selection, 9 by default; it is replaced only when the bundle has a
     * selectMaxKey entry.
     */
    private int selectMax = 9;

    /**
     * Removes everything inside videoDir. Being static, it needs no activity instance.
     */
    public static void clearVideoDir() {
        FileUtils.deleteContents(videoDir);
    }

    /**
     * Ids and privacy value copied from intent extras; each reads as 0 when its entry is absent.
     */
    private long homeId;
    private long toAid;
    private int privacy;

    /**
     * 压缩并发送视频
     *
     * @param videoPath  原始视频路径
     * @param targetSize 目标压缩大小（字节）
     */
    private void compressAndPost(final String videoPath, final int targetSize) {
        // The callbacks drive the UI: a wait dialog while the task is queued, then
        // PostDynamicActivity in video mode with either the compressed output or the source path.
        VideoCompressor.CompressTask task = new VideoCompressor.CompressTask(
                activity,
                videoPath,
                targetSize,
                new VideoCompressor.CompressCallback() {
                    @Override
                    public void onQueued(String message) {
                        activity.showWaitDialog();
                    }

                    @Override
                    public void onSuccess(String message, String outputPath) {
                        activity.dismissTipDialogSafely();
                        Intent intent = new Intent(activity, PostDynamicActivity.class);
                        // The output path, not the source, is posted on success; both branches use
                        // the same "path" and "flag" extras, so PostDynamicActivity receives them
                        // alike.
                        intent.putExtra("path", outputPath);
                        intent.putExtra("flag", "FLAG_TYPE_VIDEO");
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Exception e) {
                        activity.dismissTipDialogSafely();
                        // 压缩失败，使用原始视频
                        Intent intent = new Intent(activity, PostDynamicActivity.class);
                        intent.putExtra("path", videoPath);
                        intent.putExtra("flag", "FLAG_TYPE_VIDEO");
                        startActivity(intent);
                        Logger.error("压缩视频出错");
                    }

                    // Nothing happens at start; the dialog shown in onQueued stays up until
                    // success or error.
                    @Override
                    public void onStart(String message) {
                    }
                }
        );

        // Hands the task to the shared compressor; results come back only through the callbacks
        // above.
        VideoCompressor.getInstance().enqueue(task);
    }

    @Override
    protected void initViews(View view) {
        // Asks for camera access under request code 1000, which onRequestPermissionsResult2 checks
        // to close the screen on denial.
        requestPermissionsWithCode(1000, PERMISSION.CAMERA);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // mkdirs also creates any missing parent folders.
        File file = new File(videoDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, PERMISSION[] permissions, boolean[] grantResults) {
        super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
        // Only the first result is read, since CAMERA is the only permission asked for under code
        // 1000; a denial force-closes the screen.
        if (requestCode == 1000) {
            if (!grantResults[0]) {
                forceFinish();
            }
        }
        return true;
    }

    @Override
    public void onReleased() {
        // Pairs with the register call in initLayout, so this activity stops getting bus events
        // once released.
        eventBus.unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean isFinishEnabled() {
        return false;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            // An empty or missing extra leaves tagForActive unchanged.
            if (!TextUtils.isEmpty(bundle.getString("tagForActive"))) {
                tagForActive = bundle.getString("tagForActive");
            }
            homeId = bundle.getLong("homeId");
            toAid = bundle.getLong("toAid");
            privacy = bundle.getInt("privacy");
            talkChannel = bundle.getInt("talkChannel");
            selectMax = bundle.getInt(selectMaxKey, selectMax);
        }
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    protected int getLayoutId2() {
        // Only the exact tag "tagForActive" picks the alternate layout; null, empty or any other
        // value gets the default layout.
        if (!TextUtils.isEmpty(tagForActive) && tagForActive.equals("tagForActive")) {
            return R.layout.act_face_chat_camera2;
        }
        return R.layout.act_face_chat_camera;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Code 189 carries picker results; the first item's path alone decides between posting an
        // image and posting a video.
        if (requestCode == 189) {
            if (data != null) {
                //视频和图像
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                final List<String> imgPathList = new ArrayList<>();

                if (list == null || list.size() == 0) {
                    Logger.info(activity, "参数错误，请重试");
                    return;
                }
                String ps = list.get(0).getPath();
                for (int i = 0; i < list.size(); i++) {
                    imgPathList.add(ps);
                }
                //判断是不是图像
                if (StringUtil.isImageFile(imgPathList.get(0))) {
                    // An image is sent as a one-item ImageBean list with the graphic flag.
                    ArrayList<ImageBean> imgList = new ArrayList();
                    String s = imgPathList.get(0);
                    ImageBean imageBean = new ImageBean();
                    imageBean.setPath(s);
                    imgList.add(imageBean);
                    Intent intent = new Intent(activity, PostDynamicActivity.class);
                    intent.putExtra("list", imgList);
                    intent.putExtra("flag", "FLAG_TYPE_GRAPHIC");
                    startActivity(intent);
                } else {
                    //跳到视频发送界面
                    String path = imgPathList.get(0);
                    // Duration is divided by 1000 and truncated to whole seconds, so 119999
                    // becomes 119 s.
                    long duration = ImageFileUtil.getVideoDuration(path);
                    int seconds = (int) (duration / 1000);

                    // 1. 获取原始视频大小（字节）
                    long originalSize = ImageFileUtil.getFileSize(path);

                    // 计算压缩目标大小
                    int targetSize = 0;
                    // Clips over 60 s and at most 50 MB get a ratio based on length, and
                    // everything else is cut to a third: 90 s at 40 MB aims for 20 MB, 150 s at 30
                    // MB for 20 MB, 400 s at 45 MB for 4.5 MB, and 30 s at 12 MB for 4 MB.
                    if (seconds > 60 && originalSize <= (50 * 1024 * 1024)) {
                        // Covers 61 to 120 s.
                        if (seconds > 60 && seconds <= 2 * 60) {
                            targetSize = (int) (originalSize / 2);//变成原来的二分之一
                        } else if (seconds > 2 * 60 && seconds<=3*60) {
                            targetSize = (int) (originalSize * 2 / 3);//变成原来的3分之2
                        } else {
                            // Reached for clips longer than 180 s that are still within 50 MB.
                            targetSize = (int)(originalSize / 10);//压缩10倍
                        }
                    } else {
                        // Also reached by clips over 50 MB of any length.
                        targetSize = (int)(originalSize / 3);//其他的压缩三倍
                    }
                    // 压缩视频
                    compressAndPost(path, targetSize);
                }
            } else {
                // A null data intent under code 189 only logs a retry message.
                Logger.info(activity, "参数错误，请重试");
            }
        }

        // Code 188 sends the returned intent itself back to the caller, with returnPicListKey set
        // to "has".
        if (requestCode == 188) {
            data.putExtra(returnPicListKey, "has");
            setResult(RESULT_OK, data);
            finish();
        }
        if (requestCode == 1001) {
            // Code 1001 forwards the saved image path from "IMAGE_SAVE_PATH" under returnPicKey in
            // a fresh intent.
            String imagePath = data.getStringExtra("IMAGE_SAVE_PATH");
            Intent intent = new Intent();
            intent.putExtra(returnPicKey, imagePath);
            setResult(RESULT_OK, intent);
            finish();
        }
        if (requestCode == 1002) {
            Intent intent = new Intent();
            // 1002 returns the recorded clip's path (the recorder's "videoPath") under returnVideoKey.
            videoPath = data.getStringExtra("videoPath");
            intent.putExtra(returnVideoKey, videoPath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onEventMainThread(Intent event) {
        super.onEventMainThread(event);
        // Only a bus intent with this action closes the screen; other intents are left to the base
        // class.
        if ("FaceChatCameraActivity_INTENT_FINISH".equals(event.getAction())) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the status and navigation bars. This is done again on each resume because the
        // system can bring the bars back while the screen is away, and IMMERSIVE_STICKY only lets
        // a swipe show them briefly.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                // 隐藏导航栏和状态栏后，避免界面布局变化
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applies the same immersive flags as onResume, earlier in the lifecycle, so the bars are
        // already hidden when the window appears.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                // 隐藏导航栏和状态栏后，避免界面布局变化
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}

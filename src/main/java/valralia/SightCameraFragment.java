/*
 * Records short portrait clips with the legacy Camera API and hands the finished file path back to
 * the host activity. The camera previews on a SurfaceView, and pressing and holding the record
 * button drives a MediaRecorder into a temporary MP4. Releasing the button or reaching the
 * countdown limit closes the recorder and inserts a MediaStore row. The clip is kept only if it
 * ran longer than the minimum length, and a later press then returns its path. The `camera` field,
 * the `recording` and `videoSaved` flags and `fileName` are shared across these paths. Opening,
 * releasing and switching the camera are posted to one Handler, so they run in the order they were
 * posted. Pinch zoom, tap-to-focus, flash cycling, camera switching, playback of the clip and a
 * thumbnail of the newest video on external storage sit around that flow.
 */
package valralia;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.util.stickercamera.CameraGrid;
import com.calnonia.plugin.widget.view.selectphoto.entity.VideoBean;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.util.MediaScanHelper;
import com.calnonia.socialconnect.view.ProgressView;
import com.calnonia.util.FileUtils;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;

import app.base.BaseFragment;
import hardware.camera.CameraHelper;
import logging.Logger;
import app.media.VideoScanner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SightCameraFragment extends BaseFragment {

    private View panelView;//相机操作面板
    private static String TAG = "g0";
    private MediaRecorder recorder;//录制视频的类
    private ProgressView progressView;//进度条
    private SurfaceView surfaceView;//画面显示
    /**
     * Null whenever no camera is open. It is assigned and cleared by runnables posted to
     * `handler`, and `surfaceDestroyed` also clears it directly, so code outside those paths must
     * check it for null before use.
     */
    public Camera camera = null;//相机
    public CameraHelper cameraManager;
    /**
     * Index cycled by `switchCamera` modulo the helper's camera count. `startCamera` opens the
     * default camera through `Camera.open()` without reading this value.
     */
    private int cameraId = 0; // 默认打开后置摄像头
    private Button takePictureButton;
    private ImageView flashButton;
    private ImageView switchButton;
    private ImageView backButton;//回退按钮
    private CircularImage thumbnailView;//显示已拍过的视频截图
    private ImageView playButton;
    private File videoFile;//视频输出路径
    /**
     * Set true once `saveVideoToMediaStore` inserts its row. While it is true, the next touch on
     * the record button returns the path instead of recording again.
     */
    private boolean videoSaved; // 保存视频的状态
    /**
     * True only between `recorder.start()` and the reset and release in `saveVideoToMediaStore`.
     */
    private boolean recording; //是否正在录制
    /**
     * 15000 ms. It also sets the countdown timer length and the progress view's total time.
     */
    private int maxDuration = 15 * 1000;//录制最大视长
    /**
     * 3000 ms. A clip held for this long or less is deleted on release.
     */
    private int minDuration = 3 * 1000;//录制最小时长
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, passed to `MediaRecorder.setMaxFileSize`.
     */
    private long maxFileSize = 50 * 1024 * 1024; //录制最大视频大小 50M
    /**
     * Set to "temp" + current millis + ".mp4" by each `startRecording`. It stays null until the
     * first recording, and `getVideoPath` returns null while it is empty.
     */
    private String fileName;//保存的文件名
    private String saveDirectory;//保存的目录
    private CameraGrid grid; //九宫格

    /**
     * Filled on a worker thread by `loadVideos`. The last entry supplies the thumbnail, and the
     * list is cleared before each rescan so entries do not repeat.
     */
    private ArrayList<VideoBean> videos = new ArrayList<>();//MP4集合
    private VideoScanner videoLoader;//视频加载器

    private float touchDownX;
    private float touchDownY;
    /**
     * 1 means a single finger, and 2 means a pinch whose two fingers started more than 10 px
     * apart.
     */
    private int touchState; //触屏模式
    /**
     * Measured once when the second finger lands and never updated during the move. Every zoom
     * step is therefore measured against the pinch's starting spacing.
     */
    private double lastFingerSpacing; //两指之间的距离
    private View focusIndexView;//聚焦视图

    /**
     * Carries the thumbnail message and every posted camera open, release, switch and playback
     * runnable. Because they share one queue, those actions run in the order they were posted.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Message 0x3E8 is sent by `loadVideos` only after the scan found at least one video.
            if (msg.what == 0x3E8) {
                try {
                    // Skips the Glide load when the activity is already closing.
                    if (getActivity().isFinishing()) {
                        return true;
                    }
                    // The placeholder drawable shows in the thumbnail until Glide has decoded the
                    // frame.
                    com.bumptech.glide.request.BaseRequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.default_image_load);

                    // 用glide加载最后一个视频的缩略图
                    com.bumptech.glide.Glide.with(activity)
                            .load(Uri.fromFile(new File(videos.get(videos.size() - 1).getPath())))
                            .apply(options)//应用加载选项
                            .into(thumbnailView);//显示到指定的控件

                } catch (Exception ex) {
                }
            }
            // Returning false lets the Handler go on to its own `handleMessage`, which does
            // nothing more for this message.
            return false;
        }
    });

    //倒计时对象
    private CountDownTimer countDownTimer = new CountDownTimer(maxDuration, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds recorded so far. For example, with 11000 ms left this gives (15000 -
            // 11000) / 1000 = 4.
            elapsedSeconds = (int) ((maxDuration - millisUntilFinished) / 1000);
        }

        @Override
        public void onFinish() {
            onRecordingFinished();
            // Pins the count at 15000 / 1000 = 15 once the full length has been recorded.
            elapsedSeconds = ((maxDuration) / 1000);
        }
    };

    private int elapsedSeconds;

    /**
     * Creates the fragment with an empty argument bundle, since `parseArguments` reads nothing.
     */
    public static SightCameraFragment newInstance() {
        Bundle args = new Bundle();
        SightCameraFragment fragment = new SightCameraFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_take_sight;
    }

    @Override
    protected void initViews(View view) {
        grid = (CameraGrid) findViewById2(R.id.masking);
        panelView = findViewById2(R.id.panel_take_photo);
        takePictureButton = (Button) findViewById2(R.id.takepicture);
        flashButton = (ImageView) findViewById2(R.id.flashBtn);
        switchButton = (ImageView) findViewById2(R.id.change);
        backButton = (ImageView) findViewById2(R.id.back);
        thumbnailView = (CircularImage) findViewById2(R.id.logoImg);
        playButton = (ImageView) findViewById2(R.id.play);
        focusIndexView = findViewById2(R.id.focus_index);

        surfaceView = (SurfaceView) findViewById2(R.id.surfaceView);
        SurfaceHolder holder = surfaceView.getHolder();// 取得holder
        holder.setKeepScreenOn(true);//保持屏幕不自动关闭
        surfaceView.setFocusable(true);
        holder.addCallback(new SurfaceCallback());

        //高度调整为screenWidth的宽度
        grid.getLayoutParams().height = KeyboardUtil2.getScreenWidth(activity);
        // The panel takes the rest of the height. On a 1080 x 1920 screen with a 72 px status bar
        // that is 1920 - 1080 - 72 = 768 px.
        panelView.getLayoutParams().height = KeyboardUtil2.getScreenInfo(activity) - KeyboardUtil2.getScreenWidth(activity) - KeyboardUtil2.getStatusBarHeight(activity);

        //储存的目录
        saveDirectory = StoragePaths.YB_DIR + "/save/";
        progressView = (ProgressView) findViewById2(R.id.progress_view);
        // The progress bar spans the same 15000 ms as the recorder limit and the timer.
        progressView.setTotalTime(maxDuration);

        cameraManager = new CameraHelper(activity);
        videoLoader = VideoScanner.getInstance(activity);
        //监听事件
        bindListeners();

        // Starts the thumbnail scan as soon as the views exist.
        loadVideos();
    }

    //加载缩略视频列表
    private void loadVideos() {
        // Scans external storage on a new thread and appends every result to `videos`. The Glide
        // load is then requested through the handler message.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Appends rather than replaces, which is why callers clear both the loader and
                    // the list before scanning again.
                    videos.addAll(videoLoader.scanVideos(Environment.getExternalStorageDirectory()));
                    if (videos.size() > 0) {
                        thumbnailView.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessage(0x3E8);
                    } else {
                        thumbnailView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    //处理录像时的各项反馈事件
    private void bindListeners() {
        // Press-and-hold recording: DOWN starts the recorder and timer, and UP or CANCEL decides
        // whether the clip is kept, discarded or treated as failed.
        takePictureButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 视频已保存，返回视频路径
                if (videoSaved) {
                    Intent data = new Intent();
                    data.putExtra("type", 2);
                    data.putExtra("back_with_sight", getVideoPath());
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://开始录制
                        // Both camera and audio permission are checked on every press, and without
                        // them no recording starts.
                        if (!hasPermission(IPermissionEnum.PERMISSION.CAMERA) || !hasPermission(IPermissionEnum.PERMISSION.RECORD_AUDIO)) {// 如果相机或录音权限被关闭，无法拍摄小视频
                            Logger.showToast("相机或录音权限已禁止，无法正常拍摄小视频");
                            return true;
                        }
                        // Stamped before the recorder starts so that the release can measure how
                        // long the button was held.
                        recordStartTime = System.currentTimeMillis();
                        if (startRecording()) {
                            countDownTimer.start();
                            progressView.reset();
                            progressView.setCurrentState(ProgressView.State.START);
                        } else {
                            //录制发生错误
                            countDownTimer.cancel();
                            onRecordingFinished();
                            Toast.makeText(getActivity(), "Some error in Camera !!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP://手动终止录制
                        // `isRecordingValid` also pauses the progress bar as a side effect. It
                        // passes any hold of 3000 ms or less, but a longer one passes only if the
                        // output file is non-empty.
                        if (isRecordingValid()) {
                            if (recording) {
                                countDownTimer.cancel();
                                onRecordingFinished();
                                progressView.setCurrentState(ProgressView.State.PAUSE);
                                // 已录制的时长
                                long time = System.currentTimeMillis();
                                int timeRemaining = (int) (time - recordStartTime);
                                // For example, a 5000 ms hold keeps the clip and shows the back
                                // and play controls, while a 2000 ms hold deletes the file.
                                if (timeRemaining > minDuration) {
                                    progressView.setRecordedTime(timeRemaining);
                                    // 显示回退按钮
                                    backButton.setVisibility(View.VISIBLE);

                                    // 隐藏已拍摄视频的缩略图
                                    thumbnailView.setVisibility(View.GONE);
                                    // 显示播放按钮
                                    playButton.setVisibility(View.VISIBLE);
                                    // 设置拍摄按钮的背景
                                    takePictureButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_take_photo2_done));
                                } else {
                                    // 时长如果太短 不保存
                                    discardShortRecording();
                                }
                            } else {
                                // 控件消失
                                backButton.setVisibility(View.INVISIBLE);

                                videoLoader.clear();
                                videos.clear();
                                // 加载视频
                                loadVideos();
                                // 隐藏播放按钮
                                playButton.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // After a hold past the minimum, an empty or missing output file is
                            // treated as permission being revoked mid-recording. The recording is
                            // finalised, the partial file is deleted and the screen closes.
                            countDownTimer.cancel();
                            onRecordingFinished();
                            progressView.reset();
                            progressView.setCurrentState(ProgressView.State.PAUSE);
                            FileUtils.deleteDirectory(getVideoPath());
                            //录制中途，权限被关闭，删除拍摄的一半视频，并退出界面
                            Logger.showToast("相机或录音权限已禁止，无法正常拍摄小视频");
                            videoSaved = false;
                            activity.finish();
                            return true;
                        }
                        break;
                    // Move events are consumed so dragging over the button does nothing.
                    case MotionEvent.ACTION_MOVE:
                        return true;
                }
                return false;
            }
        });

        // Undoes a take. The camera is reopened because playback released it, and `videoSaved` is
        // cleared so the next press records a new clip under a new file name.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCamera();

                videoSaved = false;
                progressView.reset();
                // 设置拍摄按钮的背景
                takePictureButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_take_photo2));
                // 回退按钮消失
                backButton.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.INVISIBLE);
                //显示已拍摄视频的缩略图
                thumbnailView.setVisibility(View.VISIBLE);
            }
        });

        // Opens the video list only when some video exists. Its result comes back in
        // `onActivityResult` under request code 1001.
        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videos.size() == 0) return;
                SocialActivityLauncher.openVideoList(activity, 1001);
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playRecordedVideo();
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggleFlash(camera);
            }
        });

        // The switch button stays only when both front and back cameras are reported. Any
        // exception from the helper counts as not having both.
        boolean hasBothCameras;
        try {
            hasBothCameras = cameraManager.hasFrontCamera() && cameraManager.hasBackCamera();
        } catch (Exception e) {
            hasBothCameras = false;
        }
        if (hasBothCameras) {
            switchButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    switchCamera();
                }
            });
        } else {
            // 没有可用的前置或后置摄像头
            switchButton.setVisibility(View.GONE);
        }

        surfaceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking with ACTION_MASK lets POINTER_DOWN and POINTER_UP match whichever finger
                // index caused them.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        touchState = 1;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        lastFingerSpacing = fingerSpacing(event);
                        // The 10 px threshold keeps near-zero spacing out of the divisor used for
                        // the zoom scale.
                        if (fingerSpacing(event) > 10f) {
                            touchState = 2;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        touchState = 1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (2 == touchState) {
                            double fingerSpacing = fingerSpacing(event);
                            if (fingerSpacing > 10f) {
                                // The spacing change is taken relative to the start. For example,
                                // start 200 px and now 300 px gives 0.5, which truncates to 0 with
                                // no zoom, while 500 px gives 1.5, which zooms by 1. Shrinking to
                                // 100 px gives -0.5, scaled to -5, so pinching in zooms out
                                // faster. Each MOVE adds this step again.
                                double scale = (fingerSpacing - lastFingerSpacing) / lastFingerSpacing;
                                if (scale < 0) {
                                    scale *= 10;
                                }
                                zoomBy((int) scale);
                            }
                        }
                        // Move events are consumed, but DOWN and UP return false so the click
                        // listener can still fire and focus at the position recorded here.
                        return true;
                }
                return false;
            }
        });

        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses the position stored by the last ACTION_DOWN. A missing camera throws
                    // inside `focusAt`, and that exception is caught here.
                    focusAt((int) touchDownX, (int) touchDownY); // 尝试进行自动对焦
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ViewGroup.MarginLayoutParams margin = new RelativeLayout.LayoutParams(
                        focusIndexView.getLayoutParams());
                // Places the indicator's top-left corner 60 px up and left of the tap point.
                margin.setMargins((int) touchDownX - 60, (int) touchDownY - 60, 0, 0);
                focusIndexView.setLayoutParams(margin);
                focusIndexView.setVisibility(View.VISIBLE);
                // Shrinks the indicator from 3x to 1x about its centre over 800 ms. The handler
                // then hides it after the same 800 ms.
                ScaleAnimation sa = new ScaleAnimation(3f, 1f, 3f, 1f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                sa.setDuration(800);
                focusIndexView.startAnimation(sa);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        focusIndexView.setVisibility(View.INVISIBLE);
                    }
                }, 800);
            }
        });

        // 屏蔽触屏事件
        panelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    // 缩放视图
    private void zoomBy(int value) {
        try {
            Camera.Parameters params = camera.getParameters();
            Log.d("Camera", "Is support Zoom " + params.isZoomSupported());
            if (!params.isZoomSupported()) {
                return;
            }

            mZoomValue += value;
            if (mZoomValue < 0) {
                mZoomValue = 0;
            } else if (mZoomValue > params.getMaxZoom()) {
                mZoomValue = params.getMaxZoom();
            }

            if (!params.isSmoothZoomSupported()) {
                params.setZoom(mZoomValue);
                camera.setParameters(params);
                return;
            } else {
                camera.startSmoothZoom(mZoomValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Straight-line distance between pointers 0 and 1, so the event must carry at least two
     * pointers.
     */
    private double fingerSpacing(MotionEvent event) {
        if (event == null)
            return 0f;
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Does nothing if a camera is already held. Otherwise the open is posted to the handler, so
     * `camera` is still null when this returns. `Camera.open()` opens the default camera, not the
     * one chosen by `cameraId`.
     */
    public void startCamera() {
        if (camera != null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    camera = Camera.open();// 开启相机
                    camera.setPreviewDisplay(surfaceView.getHolder());// 通过surfaceview显示取景画面
                    camera.lock();
                    configureCamera();
                    camera.startPreview();// 开始预览
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            startCamera();
        } else {
            releaseCamera();
        }
    }

    /**
     * Only surface destruction does anything. It releases the camera immediately rather than
     * through the handler, while opening is left to `startCamera`.
     */
    private final class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            try {
                if (null != camera) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            } catch (Exception ex) {
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }
    }

    //配置相机参数并开始预览
    private void configureCamera() {
        //获取相机参数
        cameraParams = camera.getParameters();
        // 设置图片格式
        cameraParams.setPictureFormat(ImageFormat.JPEG);
        // Both size choices are computed once per open camera and cached until `releaseCamera`
        // clears them.
        chooseDefaultPictureSize(cameraParams);
        choosePreviewSize(cameraParams);
        if (pictureSize != null) {
            cameraParams.setPictureSize(pictureSize.width, pictureSize.height);
        }
        if (previewSize != null) {
            cameraParams.setPreviewSize(previewSize.width, previewSize.height);
        }
        // 设置对焦模式
        cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        // 把摄像头旋转为手机的默认方向的基本角度。
        setCameraOrientation(cameraParams, camera);

        // Rejected parameters are only logged, and the preview still starts with whatever settings
        // the camera accepted.
        try {
            // 设置相机参数
            camera.setParameters(cameraParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        camera.startPreview();
        camera.cancelAutoFocus();
    }

    private MediaPlayer player;
    private boolean playing = false;

    //录制最短时间的视频不保存
    private void discardShortRecording() {
        videoSaved = false;
        Logger.i(activity, "录制时间太短!");
        File file = new File(getVideoPath());
        if (!file.exists()) return;
        if (file.isFile()) file.delete();
    }

    //拍照是否可用
    private boolean isRecordingValid() {
        try {
            progressView.setCurrentState(ProgressView.State.PAUSE);
            long time = System.currentTimeMillis();
            int timeRemaining = (int) (time - recordStartTime);
            if (timeRemaining > minDuration) {
                return videoFile != null && videoFile.length() > 0;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false if no camera is open or any recorder step throws, for example when the device
     * lacks a 480p profile. The calls follow MediaRecorder's required order: camera, sources,
     * output format, encoders, limits and output file, then prepare and start.
     */
    private boolean startRecording() {
        if (camera == null) {
            Toast.makeText(getActivity(), "相机当前不可用，可能权限被禁用，请检查权限设置", Toast.LENGTH_SHORT).show();
            return false;
        }
        camera.stopPreview();
        try {
            CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
            recorder = new MediaRecorder();
            //文件名
            fileName = "temp" + System.currentTimeMillis() + ".mp4";
            // The recorder is bound to the camera before `unlock()`, which hands the camera over
            // to the recorder.
            recorder.setCamera(camera);
            camera.unlock();
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // Matches the 90-degree portrait display orientation set on the preview, so the saved
            // clip plays upright.
            recorder.setOrientationHint(90);//设置录制 90度旋转
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setMaxDuration(maxDuration);
            recorder.setMaxFileSize(maxFileSize);
            // Frame size, video bit rate and audio sample rate all come from the 480p camcorder
            // profile.
            recorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
            recorder.setVideoEncodingBitRate(profile.videoBitRate); //开始设置比特率
            recorder.setAudioSamplingRate(profile.audioSampleRate); //开始设置捕获音频采样率
            //设置视频的输出路径
            videoFile = new File(getVideoPath());
            // Creates the save directory when the file does not yet exist.
            if (!videoFile.exists()) {
                videoFile.getParentFile().mkdirs();
            }
            recorder.setOutputFile(videoFile.getPath());
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();   // Recording is now started
            recording = true;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Registers the file with MediaStore first and then starts a media scan over external storage.
     * The scan's completion callback does nothing.
     */
    private void onRecordingFinished() {
        saveVideoToMediaStore();
        // save video then scan
        try {
            new MediaScanHelper(activity, Environment.getExternalStorageDirectory(), new MediaScanHelper.ScanCallback() {
                @Override
                public void onComplete() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 将录制的视频保存到内容提供者中
    private void saveVideoToMediaStore() {
        try {
            //释放资源
            recorder.reset();
            recorder.release();
            recording = false;

            Date date = new Date();
            //保存视频信息
            ContentValues values = new ContentValues(10);
            values.put(MediaStore.Video.Media.TITLE, videoFile.getName());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.getName());

            //获取视频的生成时间
            values.put(MediaStore.Video.Media.DATE_TAKEN, date.getTime());
            values.put(MediaStore.Video.Media.DATE_ADDED, date.getTime());
            values.put(MediaStore.Video.Media.DATE_MODIFIED, date.getTime());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            // The bucket id stored here is the lower-cased parent path string.
            values.put(MediaStore.Video.Media.BUCKET_ID, videoFile.getParentFile().toString().toLowerCase(Locale.getDefault()));

            values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, videoFile.getParentFile().getName().toLowerCase(Locale.getDefault()));
            values.put(MediaStore.Video.Media.SIZE, videoFile.length());
            values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
            //插入媒体库
            Logger.e("Camera", getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values).toString());
            videoSaved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取视频保存路径
    public String getVideoPath() {
        if (StringUtil.isEmpty(fileName)) {
            return null;
        }
        return (StoragePaths.YB_DIR + "/save/" + fileName).substring(1);
    }

    /**
     * Millisecond timestamp of the last press on the record button.
     */
    long recordStartTime = 0;
    /**
     * Running zoom index, kept within 0..getMaxZoom() by `zoomBy`.
     */
    int mZoomValue = 0; //当前取景的比例

    /**
     * These two sizes are cleared by `releaseCamera`, so the next open picks them again for the
     * new camera.
     */
    private Camera.Size pictureSize = null;// 相机保存为图像的尺寸大小
    private Camera.Size previewSize = null;// 预览尺寸大小
    /**
     * Shared by `configureCamera`, `focusAt` and `setFocusArea`, and each of them reloads it from
     * the camera before use.
     */
    private Camera.Parameters cameraParams = null;

    //默认配置图片大小
    private void chooseDefaultPictureSize(Camera.Parameters cameraParams) {
        if (pictureSize != null) return;
        pictureSize = findPictureSize();
    }

    //配置预览大小
    private void choosePreviewSize(Camera.Parameters cameraParaters) {
        if (previewSize != null) {
            return;
        }
        previewSize = findPreviewSize();
    }

    /**
     * Always applies 90 degrees, which is portrait.
     */
    private void setCameraOrientation(Camera.Parameters cameraParams, Camera camera) {
        int orientationDegrees = 90;//竖屏
        setDisplayOrientation(camera, orientationDegrees);
    }

    /**
     * Calls `setDisplayOrientation` through reflection. If the lookup or call fails, only an error
     * is logged.
     */
    private void setDisplayOrientation(Camera camera, int angle) {
        try {
            Method downPolymorphic = camera.getClass().getMethod("setDisplayOrientation", new Class[]{int.class});
            if (downPolymorphic != null) {
                downPolymorphic.invoke(camera, new Object[]{angle});
            }
        } catch (Exception e1) {
            Log.e("Came_e", "图像出错");
        }
    }

    /**
     * Cycles OFF to ON to AUTO to OFF and skips modes the camera does not list. For example, ON
     * with no AUTO support goes straight to OFF. Any other current mode, or a device with no
     * flash-mode list, leaves everything unchanged.
     */
    private void toggleFlash(Camera camera) {
        if (camera != null) {
            if (camera.getParameters() == null) {
                return;
            }
            if (camera.getParameters().getSupportedFlashModes() == null) {
                return;
            }
            Camera.Parameters p = camera.getParameters();
            String flashMode = camera.getParameters().getFlashMode();
            List<String> supportedModes = camera.getParameters().getSupportedFlashModes();
            //关闭闪光灯到开启闪光灯
            if (Camera.Parameters.FLASH_MODE_OFF.equals(flashMode) && supportedModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                camera.setParameters(p);
                flashButton.setImageResource(R.drawable.camera_flash_on);
            } else if (Camera.Parameters.FLASH_MODE_ON.equals(flashMode)) {
                //打开闪光灯到自动闪光
                if (supportedModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    flashButton.setImageResource(R.drawable.camera_flash_auto);
                    camera.setParameters(p);
                    //不支持自动时关闭闪光灯
                } else if (supportedModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    flashButton.setImageResource(R.drawable.camera_flash_off);
                    camera.setParameters(p);
                }
                // 自动到关灯
            } else if (Camera.Parameters.FLASH_MODE_AUTO.equals(flashMode) && supportedModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
                flashButton.setImageResource(R.drawable.camera_flash_off);
            }
        }
    }

    private void switchCamera() {
        // With two cameras the id alternates 0, 1, 0.
        cameraId = (cameraId + 1) % cameraManager.getCameraCount();
        // The release is posted now and the reopen 100 ms later on the same handler.
        // `switchToCamera` therefore still sees the old camera when it checks for null, and the
        // release runs before the new open.
        releaseCamera();
        Log.d("DDDD", "DDDD----mCurrentCameraId" + cameraId);
        switchToCamera(cameraId);
    }

    /**
     * Cancels any autofocus in progress, sets a metering area around the tap and applies it, then
     * starts autofocus after a short delay. A null camera makes the first call throw.
     */
    private void focusAt(int x, int y) {
        camera.cancelAutoFocus();
        cameraParams = camera.getParameters();
        setFocusArea(x, y);
        camera.setParameters(cameraParams); // 更新相机参数
        scheduleAutoFocus();
    }

    //预览分辨率
    private Camera.Size findPreviewSize() {
        Camera.Parameters params = camera.getParameters();
        android.hardware.Camera.Size defaultPreviewSize = params.getPreviewSize();
        List<android.hardware.Camera.Size> rawSupportedSizes = params.getSupportedPreviewSizes();
        if (rawSupportedSizes == null) return defaultPreviewSize;

        List<android.hardware.Camera.Size> supportedPreviewSizes = new ArrayList<>(rawSupportedSizes);
        Collections.sort(supportedPreviewSizes, new Comparator<android.hardware.Camera.Size>() {

            @Override
            public int compare(android.hardware.Camera.Size lhs, android.hardware.Camera.Size rhs) {
                int aPixels = lhs.height * lhs.width;
                int bPixels = rhs.height * rhs.width;
                if (bPixels < aPixels)
                    return -1;
                if (bPixels > aPixels)
                    return 1;
                return 0;
            }
        });

        // Width divided by the `getScreenInfo` value, which this class uses as the screen height.
        // On 1080 x 1920 that is 0.5625.
        double screenAspectRatio = (double) KeyboardUtil2.getScreenWidth(activity) / (double) KeyboardUtil2.getScreenInfo(activity);
        // Remove sizes that are unsuitable
        Iterator<android.hardware.Camera.Size> it = supportedPreviewSizes.iterator();
        while (it.hasNext()) {
            android.hardware.Camera.Size supportedSize = it.next();
            if (supportedSize.width * supportedSize.height < 320 * 480) {// 将小于153600的去除
                it.remove();
                continue;
            }

            boolean isCandidatePortrait = supportedSize.width < supportedSize.height;
            int maybeFlippedWidth = isCandidatePortrait ? supportedSize.width : supportedSize.height;
            int maybeFlippedHeight = isCandidatePortrait ? supportedSize.height : supportedSize.width;
            double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
            double distortion = Math.abs(aspectRatio - screenAspectRatio);
            // For example, 1280 x 960 flips to 960/1280 = 0.75, and 0.75 - 0.5625 = 0.1875 exceeds
            // 0.15, so it is removed.
            if (distortion > 0.15) {
                it.remove();
                continue;
            }

            // 尺寸和屏幕一样的直接使用
            if (maybeFlippedWidth == KeyboardUtil2.getScreenWidth(activity) && maybeFlippedHeight == KeyboardUtil2.getScreenInfo(activity)) {
                return supportedSize;
            }
        }

        // 取剩下的第一个，即最大的尺寸
        if (!supportedPreviewSizes.isEmpty()) {
            return supportedPreviewSizes.get(0);
        }
        return defaultPreviewSize;
    }

    //图片储存的分辨率
    private Camera.Size findPictureSize() {
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> rawSupportedSizes = params.getSupportedPictureSizes();
        Camera.Size defaultPictureSize = params.getPictureSize();
        Log.d(TAG, "default picture resolution " + defaultPictureSize.width + "x" + defaultPictureSize.height);

        List<Camera.Size> supportedPictureSizes = new ArrayList<>(rawSupportedSizes);
        Collections.sort(supportedPictureSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                int aPixels = a.height * a.width;
                int bPixels = b.height * b.width;
                if (bPixels < aPixels) {
                    return -1;
                }
                if (bPixels > aPixels) {
                    return 1;
                }
                return 0;
            }
        });
        double screenAspectRatio = (double) KeyboardUtil2.getScreenWidth(activity) / (double) KeyboardUtil2.getScreenInfo(activity);// 屏幕宽高比
        Iterator<Camera.Size> it = supportedPictureSizes.iterator();
        while (it.hasNext()) {
            Camera.Size supportedSize = it.next();
            boolean isCandidateLandscape = supportedSize.width > supportedSize.height;
            int maybeFlippedWidth = isCandidateLandscape ? supportedSize.height : supportedSize.width;
            int maybeFlippedHeight = isCandidateLandscape ? supportedSize.width : supportedSize.height;
            double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
            double distortion = Math.abs(aspectRatio - screenAspectRatio);
            if (distortion > 0.15) {
                it.remove();
                continue;
            }
        }
        // 取剩下的第一个，即最大的尺寸
        if (!supportedPictureSizes.isEmpty()) {
            return supportedPictureSizes.get(0);
        }
        return defaultPictureSize;
    }
    /**
     * Adds one metering area with weight 800 only when the device supports metering areas. Focus
     * mode is set back to continuous picture in every case.
     */
    private void setFocusArea(int touchX, int touchY) {
        if (cameraParams.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
            Rect rect = calculateTapArea(touchX, touchY,
                    KeyboardUtil2.getScreenWidth(activity),
                    KeyboardUtil2.getScreenInfo(activity));
            meteringAreas.add(new Camera.Area(rect, 800));
            cameraParams.setMeteringAreas(meteringAreas);
        }
        cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    // 预览旋转了90度：触摸点的y对应相机坐标的x，x对应相机坐标的y（范围-1000~1000），区域边长200
    private static Rect calculateTapArea(int touchX, int touchY, int width, int height) {
        int centerY = -touchX * 2000 / width + 1000;
        int centerX = touchY * 2000 / height - 1000;
        int left = centerX < -900 ? -1000 : centerX - 100;
        int top = centerY >= -900 ? centerY - 100 : -1000;
        int right = centerX > 900 ? 1000 : centerX + 100;
        int bottom = centerY <= 900 ? centerY + 100 : 1000;
        return new Rect(left, top, right, bottom);
    }

    /**
     * Waits 100 ms on a new thread and then requests autofocus if a camera is still open. A
     * successful focus reruns `configureCamera`, which reapplies all parameters and restarts the
     * preview.
     */
    private void scheduleAutoFocus() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (camera == null) {
                    return;
                }
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (success) {
                            configureCamera();
                        }
                    }
                });
            }
        }.start();
    }


    /**
     * Returns null instead of throwing when the helper cannot open the id.
     */
    private Camera openCamera(int id) {
        Camera camera = null;
        try {
            camera = cameraManager.openCamera(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }

    /**
     * Posted to the handler, so it runs after any camera work queued earlier. It also clears the
     * cached sizes so the next configure picks new ones.
     */
    public void releaseCamera() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
                pictureSize = null;
                previewSize = null;
            }
        });
    }

    /**
     * Refuses with a toast when no camera is held at call time. Otherwise it opens `id` after 100
     * ms, attaches the preview surface and configures it. A null from `openCamera` leaves `camera`
     * null.
     */
    public void switchToCamera(final int id) {
        if (camera == null) {
            showToast("切换失败，请重试！");
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                camera = openCamera(id);
                if (camera != null) {
                    try {
                        camera.setPreviewDisplay(surfaceView.getHolder());
                        configureCamera();
                        camera.startPreview();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 100);
    }

    /**
     * Releases the player and clears `playing`, so a later play request can create a new one.
     */
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        playing = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseCamera();
        if (handler != null) {
            handler.removeMessages(0x3E8);
        }
    }

    // 播放摄像预览视频
    private void playRecordedVideo() {
        releaseCamera();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getVideoPath() != null) {
                    if (!playing) {
                        playing = true;
                        player = MediaPlayer.create(getActivity(), Uri.parse(getVideoPath()), surfaceView.getHolder());
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                player.start();
                            }
                        });
                        // 设置回调函数
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                stop();
                            }
                        });
                    }
                }
            }
        }, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && data != null) {
            String videoPath = data.getStringExtra("back_with_sight");
            Intent intent = new Intent();
            intent.putExtra("type", 2);
            intent.putExtra("back_with_sight", videoPath);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}

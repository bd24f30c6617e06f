/*
 * Records a short video from the default camera into an MP4 file and returns it to the caller.
 * onCreate reads the maximum duration and file size from the extras, names the file, wires the
 * buttons and registers for surface callbacks; surfaceCreated opens the camera and picks a size,
 * and surfaceChanged starts the preview and autofocus. Checking the toggle hands the camera to
 * MediaRecorder and starts a countdown that updates the time label. Unchecking it, the timer
 * ending or a pause while recording calls showRecordedPreview, which stops recording, releases the
 * camera, registers the file with MediaStore and shows a thumbnail with view, cancel and OK
 * buttons; OK sets the result and finishes.
 */
package com.calnonia.core.widget.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.SdCardUtil;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import logging.Logger;

public class VideoRecordAct extends AbsBaseActivity implements SurfaceHolder.Callback, Camera.AutoFocusCallback {


    // camera parameters
    // 设置视频最大时长ms
    private int maxDurationMs = 10000;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private Context context;
    private TextView timeText;
    private ToggleButton recordToggle;
    /**
     * startRecording joins these two with no separator, so saveDir must end with one, as the
     * "/save/" value set in onCreate does.
     */
    private String saveDir, fileName;// 保存的目录和文件名
    private Button cancelButton, okButton;
    private boolean recording;
    /**
     * Stays 0 in this class and is passed to setDisplayOrientation in surfaceChanged.
     */
    private int displayRotation = 0;
    // 屏幕方向改变量
    private long maxFileSizeBytes = 1048576;
    // 设置视频最大文件大小byte
    private int elapsedSeconds;
    // 录制时长
    private int previewWidth = 720, previewHeight = 480;
    // 设置视频预览宽高
    private ImageView viewButton;
    // 查看按钮
    private ImageView thumbnailView;
    // 视频预览图
    private ImageView recIndicator;

    /**
     * Chosen in surfaceCreated and used as the recording size, so startRecording depends on
     * surfaceCreated having run.
     */
    private Camera.Size previewSize;
    /**
     * Created once in onCreate and released and nulled by stopRecording, so each page records one
     * clip.
     */
    private MediaRecorder mediaRecorder;
    private File cacheDir;
    private File videoFile;
    //handler
    private Handler frameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 0 is handled, and its obj must be a Bitmap; any other code is
            // ignored.
            switch (msg.what) {
                case 0:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    thumbnailView.setImageBitmap(bitmap);
                    surfaceView.setVisibility(View.GONE);
                    thumbnailView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };


    /**
     * 初始化缓存目录
     */
    private void initCacheDir() {
        // Uses external storage when it is mounted, otherwise the app's internal cache directory;
        // "cacheFile" is created as a directory.
        if (SdCardUtil.isMounted()) {
            cacheDir = new File(StoragePaths.PICTURE_ROOT, "/save/temp/");
        } else {
            cacheDir = super.getCacheDir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File f = new File(cacheDir, "cacheFile");
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * Minutes are not padded and seconds are padded to two digits: 65000 ms gives m = 1, s = 5,
     * and the result "1:05".
     */
    private String formatTime(long milliseconds) {
        String strTime = new String();
        long m = milliseconds / (1000 * 60);
        long s = (milliseconds % (1000 * 60)) / 1000;
        strTime = m + ":" + (s < 10 ? ("0" + s) : s);
        return strTime;
    }

    // 发送结果消息并结束当前活动
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("videoPath", videoFile.getAbsolutePath());
        intent.putExtra("videoTime", elapsedSeconds);
        intent.putExtra("fileName", fileName);
        // A blank label gives fileTime 0, and label text that is not a plain integer also falls
        // back to 0.
        String time = timeText.getText().toString();
        if (StringUtil.isBlank(time)) {
            intent.putExtra("fileTime", 0);
        } else {
            try {
                intent.putExtra("fileTime", Integer.parseInt(time));
            } catch (NumberFormatException ignored) {
                intent.putExtra("fileTime", 0);
            }
        }

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 获得系统Camera（打开摄像头）
     *
     * @return Camera
     */
    public static Camera openCamera() {
        // Returns null when the camera cannot be opened, for example when it is in use; callers
        // check for null.
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
            Log.e("im", "camera is lock cant use!!!!");
        }
        return c;
    }

    /**
     * 展示录制的视频
     */
    private void showRecordedPreview() {
        // Recording is stopped first so the file is finalized before the thumbnail is read from
        // it; a failed media broadcast is only logged.
        stopRecording();
        try {
            Intent short_intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            sendBroadcast(short_intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If no frame can be read, the bitmap is null and the image view is left empty.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
        thumbnailView.setImageBitmap(bitmap);
        surfaceView.setVisibility(View.GONE);
        thumbnailView.setVisibility(View.VISIBLE);
        recordToggle.setVisibility(View.GONE);
        viewButton.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * 自动聚焦相机，增加拍摄图像的清晰度
     */
    private void autoFocusCamera() {
        try {
            Camera.Parameters camParams = camera.getParameters();
            // On a device that rejects the "auto" mode, setParameters throws and the failure is
            // only logged; onAutoFocus ignores the focus outcome.
            camParams.setFocusMode("auto");
            camera.setParameters(camParams);
            camera.autoFocus(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 录制视频
     *
     * @return boolean
     */
    private boolean startRecording() {
        if (camera == null) {
            Toast.makeText(this, "\u76f8\u673a\u5f53\u524d\u4e0d\u53ef\u7528\uff0c\u53ef\u80fd\u6743\u9650\u88ab\u7981\u7528\uff0c\u8bf7\u68c0\u67e5\u6743\u9650\u8bbe\u7f6e", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        // The preview is stopped and the camera unlocked so MediaRecorder can take it over.
        camera.stopPreview();
        try {
            camera.unlock();
            mediaRecorder.setCamera(camera);
            // MediaRecorder requires this order: sources before the output format, and encoders,
            // limits and size after it, then the output file and prepare before start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setMaxDuration(maxDurationMs);
            // 设置最大录制时长
            mediaRecorder.setMaxFileSize(maxFileSizeBytes);
            // Video bitrate is fixed at 1048576 bits per second.
            mediaRecorder.setVideoSize(previewSize.width, previewSize.height);
            mediaRecorder.setVideoEncodingBitRate(1048576);
            videoFile = new File(saveDir + fileName);
            mediaRecorder.setOutputFile(videoFile.getPath());
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();
            // Set only after start succeeds; any exception returns false, and the toggle listener
            // then shows an error toast.
            recording = true;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void stopRecording() {
        try {
            try {
                // stop throws when no valid data was recorded, for example when recording is
                // stopped right after starting; catching it lets the recorder and camera still be
                // released.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            timeText.setText("--:--");
            recording = false;
            // lock takes the camera back from MediaRecorder before it is released; nulling it lets
            // surfaceDestroyed and onDestroy skip a second release.
            camera.lock();
            camera.stopPreview();
            camera.release();
            camera = null;
            Date d = new Date();
            // Inserts the file's name, times, type, folder, size and path into MediaStore's
            // external video table; a null Uri or any other failure ends in the outer catch.
            ContentValues values = new ContentValues(10);

            values.put(MediaStore.MediaColumns.TITLE, videoFile.getName());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, videoFile.getName());
            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, d.getTime());
            values.put(MediaStore.MediaColumns.DATE_ADDED, d.getTime());
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, d.getTime());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.VideoColumns.BUCKET_ID, videoFile.getParentFile().toString().toLowerCase(Locale.getDefault()));
            values.put(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, videoFile.getParentFile().getName().toLowerCase(Locale.getDefault()));
            values.put(MediaStore.MediaColumns.SIZE, videoFile.length());
            values.put("_data", videoFile.getAbsolutePath());

            ContentResolver resolver = getApplicationContext().getContentResolver();
            Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            Logger.e("Camera", uri.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void readIntentExtras(Bundle bundle) {

    }

    @Override
    protected int getLayoutId2() {
        return LayoutIds.act_video_record;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // super.onCreate inflates the layout, which the findViewById calls below need.
        super.onCreate(bundle);
        if (!SdCardUtil.isMounted()) {
            SdCardUtil.showUnmountedTip();
            finish();
            return;
        }
        context = VideoRecordAct.this;
        // getExtras() is dereferenced directly, so the launching intent must carry an extras
        // bundle; missing keys default to 10000 ms and 5242880 bytes (5 MiB).
        maxDurationMs = getIntent().getExtras().getInt("cMaxRecordDurationInMs", 10000);
        maxFileSizeBytes = getIntent().getExtras().getLong("cMaxFileSizeInBytes", 5242880);
        // Built after maxDurationMs is read, because the timer fixes its total length when it is
        // constructed.
        countDownTimer = newCountDownTimer();
        initCacheDir();
        // 开始创建View、获取元素
        recording = false;
        saveDir = StoragePaths.PICTURE_ROOT + "/save/";// 获得保存的位置
        // The name is fixed per page from the current time, so each page writes one file under
        // saveDir.
        fileName = "temp" + System.currentTimeMillis() + ".mp4";
        // 计算摄像头各个参数，监听事件等
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        int width = display.widthPixels, height = display.heightPixels;
        int w = previewHeight / height * width;
        surfaceView = (SurfaceView) findViewById(ViewIds.surfaceView1);
        surfaceView.measure(w, height);
        thumbnailView = (ImageView) findViewById(ViewIds.img);
        timeText = (TextView) findViewById(ViewIds.timeElapsed);
        recordToggle = (ToggleButton) findViewById(ViewIds.recordtogglebutton);
        viewButton = (ImageView) findViewById(ViewIds.view_btn);
        cancelButton = (Button) findViewById(ViewIds.cancel_btn);
        okButton = (Button) findViewById(ViewIds.ok_btn);
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(videoFile), "video/mp4");
                startActivity(intent);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });
        recIndicator = (ImageView) findViewById(ViewIds.rec);
        // Selected here and flipped on every tick, which makes the indicator blink while
        // recording.
        recIndicator.setSelected(true);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mediaRecorder = new MediaRecorder();
        recordToggle.setOnCheckedChangeListener(recordToggleListener);
    }

    private CountDownTimer countDownTimer;

    private CountDownTimer newCountDownTimer() {
        // Ticks once a second and the label shows the time remaining: with 10000 ms and 7000 ms
        // left, the label reads "0:07" and elapsedSeconds is (10000 - 7000) / 1000 = 3.
        return new CountDownTimer(maxDurationMs, 1000) {
        public void onTick(long millisUntilFinished) {
            timeText.setText(formatTime(millisUntilFinished));
            recIndicator.setSelected(!recIndicator.isSelected());
            elapsedSeconds = (int) ((maxDurationMs - millisUntilFinished) / 1000);
        }

        // When time runs out recording is finalized and elapsedSeconds is set to the full length,
        // 10 for 10000 ms.
        public void onFinish() {
            showRecordedPreview();
            elapsedSeconds = maxDurationMs / 1000;
        }
        };
    }

    private CompoundButton.OnCheckedChangeListener recordToggleListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (startRecording()) {
                    countDownTimer.start();
                } else {
                    Toast.makeText(VideoRecordAct.this, "Some error in Camera !!", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Cancelling the timer first stops it from calling showRecordedPreview a second
                // time when it runs out.
                countDownTimer.cancel();
                showRecordedPreview();
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (surfaceView != null) {
            surfaceView = null;
        }
        // The camera and recorder are released here only if they are still held.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (surfaceHolder != null) {
            surfaceHolder = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // A pause during recording finalizes the clip and shows the preview; when not recording,
        // surfaceDestroyed releases the camera.
        if (recording) {
            countDownTimer.cancel();
            showRecordedPreview();
        }
        super.onPause();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // If the camera was not opened, these calls throw, which leads to the toast and finish
            // below.
            camera.setDisplayOrientation(displayRotation);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            autoFocusCamera();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "\u76f8\u673a\u5f53\u524d\u4e0d\u53ef\u7528\uff0c\u53ef\u80fd\u6743\u9650\u88ab\u7981\u7528\uff0c\u8bf7\u68c0\u67e5\u6743\u9650\u8bbe\u7f6e", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera = openCamera();
        // With no camera the page shows a toast and finishes; otherwise a size near 720x480 is
        // chosen for recording.
        if (camera == null) {
            Toast.makeText(this, "\u76f8\u673a\u5f53\u524d\u4e0d\u53ef\u7528\uff0c\u53ef\u80fd\u6743\u9650\u88ab\u7981\u7528\uff0c\u8bf7\u68c0\u67e5\u6743\u9650\u8bbe\u7f6e", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            previewSize = KeyboardUtil2.getBestPictureSize(camera, previewWidth, previewHeight);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // While recording, stopRecording releases the camera as well; otherwise only the preview
        // is stopped and the camera is released.
        if (recording) {
            stopRecording();
        } else if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void setFullscreen(boolean b) {

    }

    @Override
    public void onAutoFocus(boolean success, Camera cam) {

    }

}

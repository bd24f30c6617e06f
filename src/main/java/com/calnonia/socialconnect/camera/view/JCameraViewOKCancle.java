/*
 * Stacks a CameraView preview, the capture bar at the bottom and a small image at the bottom
 * right, and turns the bar's events into camera calls. A tap becomes capture, whose picture
 * callback decodes the bytes into a Bitmap for the result listener. A hold records into a
 * timestamped file under saveVideoPath. The stop callback then either deletes a failed or
 * too-short file and resets the bar, or passes on the path and a thumbnail. The host must set the
 * save path before any recording and call onResume and onPause to start and stop the camera.
 */
package com.calnonia.socialconnect.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calnonia.util.DensityUtil;
import com.priyankvasa.android.cameraviewex.CameraView;
import com.priyankvasa.android.cameraviewex.ErrorLevel;
import com.priyankvasa.android.cameraviewex.Image;
import com.priyankvasa.android.cameraviewex.VideoConfiguration;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import listener.CameraResultListener;
import listener.CaptureListener;
import listener.ClickListener;
import listener.ErrorListener;

/**
 * 整屏拍摄控件：相机预览 + 底部 CaptureLayoutOKCancle（轻触拍照、长按录像）+ 右侧小图。
 * 拍照回调图片，录像回调视频路径与首帧。
 */
public class JCameraViewOKCancle extends FrameLayout {
    private CameraView cameraView;
    private CaptureLayoutOKCancle captureLayout;
    private ImageView imageRight;

    private String saveVideoPath;
    /** 录像码率；当前相机库的录像配置没有码率项，只记录不生效 */
    private int mediaQuality;
    private ErrorListener errorListener;
    private CameraResultListener resultListener;
    private ClickListener rightClickListener;

    /**
     * Path of the file being recorded; set when recording starts and read by the stop callback.
     */
    private String videoPath;
    /** 录像过短时为 true，此次录像结束后丢弃 */
    private boolean discardVideo;

    public JCameraViewOKCancle(Context context) {
        this(context, null);
    }

    public JCameraViewOKCancle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCameraViewOKCancle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Added first, so it draws beneath the bar and the right image.
        cameraView = new CameraView(context);
        addView(cameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        captureLayout = new CaptureLayoutOKCancle(context);
        addView(captureLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        int size = DensityUtil.dpToPx(context, 48);
        LayoutParams rightParams = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END);
        rightParams.rightMargin = DensityUtil.dpToPx(context, 40);
        rightParams.bottomMargin = DensityUtil.dpToPx(context, 46);
        imageRight = new ImageView(context);
        imageRight.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null) {
                    rightClickListener.onClick();
                }
            }
        });
        addView(imageRight, rightParams);

        // Errors of any level are printed and reported to the error listener, which receives
        // neither the throwable nor the level.
        cameraView.addCameraErrorListener(new Function2<Throwable, ErrorLevel, Unit>() {
            @Override
            public Unit invoke(Throwable throwable, ErrorLevel errorLevel) {
                throwable.printStackTrace();
                if (errorListener != null) {
                    errorListener.onError();
                }
                return null;
            }
        });
        cameraView.addPictureTakenListener(new Function1<Image, Unit>() {
            @Override
            public Unit invoke(Image image) {
                byte[] data = image.getData();
                // decodeByteArray returns null for bytes it cannot decode, and that null is passed
                // on as is.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (resultListener != null) {
                    resultListener.onPictureTaken(bitmap);
                }
                return null;
            }
        });
        cameraView.addVideoRecordStoppedListener(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean success) {
                // Runs after each stopVideoRecording; discardVideo, set by onRecordTooShort before
                // stopping, decides whether the file is kept.
                if (!success || discardVideo) {
                    // 失败或过短：删掉文件，回到拍摄状态
                    new File(videoPath).delete();
                    // After a failed long recording the bar has already switched to cancel and
                    // confirm, so resetting it returns the user to capturing.
                    captureLayout.resetLayout();
                    return null;
                }
                // The thumbnail can be null when no frame can be read; it is passed along with the
                // path either way.
                Bitmap firstFrame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                if (resultListener != null) {
                    resultListener.onVideoRecorded(videoPath, firstFrame);
                }
                return null;
            }
        });

        // The bar decides tap versus hold and too short versus long enough; this listener only
        // maps those decisions onto camera calls.
        captureLayout.setCaptureLisenter(new CaptureListener() {
            @Override
            public void onTakePicture() {
                cameraView.capture();
            }

            @Override
            public void onRecordStart() {
                // Cleared at each start, so a previous short recording does not cause this one to
                // be deleted.
                discardVideo = false;
                File dir = new File(saveVideoPath);
                // Creates any missing directories; the result is not checked.
                dir.mkdirs();
                // The name is "video_" followed by the current millisecond count and .mp4, which
                // keeps successive recordings apart.
                File videoFile = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
                videoPath = videoFile.getAbsolutePath();
                // The configuration callback changes nothing, so the library's default video
                // settings apply.
                cameraView.startVideoRecording(videoFile, new Function1<VideoConfiguration, Unit>() {
                    @Override
                    public Unit invoke(VideoConfiguration videoConfiguration) {
                        return null;
                    }
                });
            }

            @Override
            public void onRecordEnd(long time) {
                // The result listener hears about the file only later, when the stop callback
                // fires.
                cameraView.stopVideoRecording();
            }

            @Override
            public void onRecordTooShort(long time) {
                // Set before stopping, so the stop callback sees it and deletes the file.
                discardVideo = true;
                captureLayout.setTextWithAnimation("录制时间过短");
                cameraView.stopVideoRecording();
            }

            @Override
            public void onZoom(float zoom) {
            }
        });
    }

    public void setSaveVideoPath(String saveVideoPath) {
        this.saveVideoPath = saveVideoPath;
    }

    /**
     * 257 只拍照，258 只录像，259 两者都可；相机模式随之切换（同 CameraNewActivity3）
     */
    public void setFeatures(int features) {
        // The bar gets the same code to decide between tap and hold; the camera mode follows the
        // same three cases, with any unlisted code treated like 259.
        captureLayout.setButtonFeatures(features);
        if (features == 257) {
            cameraView.setCameraMode(1);
        } else if (features == 258) {
            cameraView.setCameraMode(8);
        } else {
            cameraView.setCameraMode(9);
        }
    }

    public void setMediaQuality(int mediaQuality) {
        this.mediaQuality = mediaQuality;
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setJCameraLisenter(CameraResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setLeftClickListener(ClickListener leftClickListener) {
        captureLayout.setLeftClickListener(leftClickListener);
    }

    public void setRightClickListener(ClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public ImageView getImageRight() {
        return imageRight;
    }

    /**
     * The preview runs only between this call and onPause, both driven by the host's lifecycle.
     */
    public void onResume() {
        cameraView.start();
    }

    public void onPause() {
        cameraView.stop();
    }
}

/*
 * Receives capture results: either a still Bitmap, or a recorded video's file path together with a
 * first-frame Bitmap.
 */
package listener;

import android.graphics.Bitmap;

/**
 * 拍摄结果：照片，或录像文件及其首帧
 */
public interface CameraResultListener {

    void onPictureTaken(Bitmap bitmap);

    /** 返回 true 表示已处理 */
    boolean onVideoRecorded(String videoPath, Bitmap firstFrame);
}

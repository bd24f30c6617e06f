/*
 * Receives events from a capture button, including the recording duration and zoom factor as
 * numbers.
 */
package listener;

/**
 * 拍摄按钮的回调：拍照、录像开始/结束、录像太短、缩放
 */
public interface CaptureListener {

    void onTakePicture();

    void onRecordStart();

    /** 录像结束，time 为录制时长（毫秒） */
    void onRecordEnd(long time);

    void onRecordTooShort(long time);

    void onZoom(float zoom);
}

package com.calnonia.socialconnect.activity;

/**
 * 拍照/录像页面（extra "mode"）。The screen itself is CameraNewActivity3; this class holds the keys
 * of the result intent it returns.
 */
public class CameraActivity extends CameraNewActivity3 {
    //返回key之1：图片路径
    public static String returnPicKey = "RETURN_KEY_PIC";
    //返回key之2：视频路径
    public static String returnVideoKey = "RETURN_KEY_VIDEO";
    //返回key之3：视频时长
    public static String returnVideoFileTimeKey = "RETURN_KEY_VIDEO_FILE_TIME";
}

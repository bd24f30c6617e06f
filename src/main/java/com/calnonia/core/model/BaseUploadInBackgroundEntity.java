/*
 * Base for background upload items: tracks an uploading flag and a local file path, and gives each
 * item an id string tagged with its owner through generateUidStr. yourTurn reports one of three
 * codes and defaults to uploading now. killed is an empty hook that subclasses can override.
 */
package com.calnonia.core.model;

import java.io.Serializable;

/**
 * 后台上传任务的基类
 */
public abstract class BaseUploadInBackgroundEntity implements Serializable {
    private static final long serialVersionUID = 0l;

    private boolean isUploading = false;// 是否正在上传中
    private String localFilePath = "";// 文件本地路径

    protected String uidStr = "";
    protected long uidLong = 0;

    /*
    检查我是否需要排队
     */
    public int yourTurn() {
        return YOUR_TURN_CODE_UPLOAD_ME;
    }

    public void killed() {
    }

    /**
     * 正常上传
     */
    public static final int YOUR_TURN_CODE_UPLOAD_ME = 0;
    public static final int YOUR_TURN_CODE_PASS_ME = 1;
    public static final int YOUR_TURN_CODE_KILL_ME = 2;

    /**
     * 获取该项是属于那个实例的，不同的实例拼上不同的字符串即可
     */
    public abstract String getBelongToStr();

    /**
     * Must run before getUidStr or getUidLong hold meaningful values; until then they return ""
     * and 0. The two values come from separate System.nanoTime calls, so uidLong need not equal
     * the number inside uidStr. With getBelongToStr returning "X", uidStr looks like "X_" followed
     * by the time.
     */
    public void generateUidStr() {
        uidStr = getBelongToStr() + "_" + System.nanoTime();
        uidLong = System.nanoTime();
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public long getUidLong() {
        return uidLong;
    }

    public String getUidStr() {
        return uidStr;
    }

    public boolean isUploading() {
        return isUploading;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setUploading(boolean isUploading) {
        this.isUploading = isUploading;
    }
}

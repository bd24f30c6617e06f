/*
 * Serializable holder for one share request. Fields are set one by one through setters and read
 * back unchecked; anything left unset keeps Java's default of zero, null or false.
 */
package com.calnonia.plugin.share.myShare;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 分享内容。type: 0 text, 1 image (bitmap), 5 file, 82 web page (wxUrl); platform is the target chosen
 * in the share menu ("QQ", "QZone", "Wechat", …). httpImg tells whether picUrl is a web address,
 * qqOnlyImg that QQ should get the picture alone.
 */
public class ShareContent implements Serializable {
    /**
     * Declared explicitly, so the serialized form is tied to this value rather than one computed
     * from the class. Field changes must stay compatible for older copies to read back.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Only the codes 0, 1, 5 and 82 are described; any other value is stored as given.
     */
    private int type;
    private String platform;
    private String title;
    private String content;
    private String url;
    private String wxUrl;
    private String picUrl;
    private String filePath;
    private String fileImagePath;
    private boolean httpImg;
    private boolean qqOnlyImg;
    /**
     * Transient because Bitmap is not Serializable. After deserialization this is null, so an
     * image share must set it again on the receiving side.
     */
    private transient Bitmap image;

    public ShareContent() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWxUrl() {
        return wxUrl;
    }

    public void setWxUrl(String wxUrl) {
        this.wxUrl = wxUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileImagePath() {
        return fileImagePath;
    }

    public void setFileImagePath(String fileImagePath) {
        this.fileImagePath = fileImagePath;
    }

    public boolean isHttpImg() {
        return httpImg;
    }

    public void setHttpImg(boolean httpImg) {
        this.httpImg = httpImg;
    }

    public boolean isQQOnlyImg() {
        return qqOnlyImg;
    }

    public void setQQOnlyImg(boolean qqOnlyImg) {
        this.qqOnlyImg = qqOnlyImg;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}

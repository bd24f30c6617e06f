/*
 * Plain bean for one row of the download list. It holds the task id, owning account id, type,
 * display name, source URL, cover image path and local save path, each behind a getter and setter,
 * with no logic of its own.
 */
package com.calnonia.core.downloader;

/**
 * 下载列表的一条记录（下载任务 id、所属帐号、类型、名称、地址、封面、保存路径）
 */
public class TasksManagerModel {

    /**
     * Task id as an int, while the account id below is a long.
     */
    private int id;
    private long aid;
    private int type;
    private String name;
    private String url;
    private String imgPath;
    /**
     * Where the file is saved locally, as distinct from imgPath, which holds the cover image.
     */
    private String path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

/*
 * Serializable holder for one local video's title, path and selection flag; the title can be set
 * but has no getter here.
 */
package com.calnonia.plugin.widget.view.selectphoto.entity;

import java.io.Serializable;

/** 本地视频：标题、路径、是否被选中 */
public class VideoBean implements Serializable {

    private String title;
    private String path;
    private boolean checked;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

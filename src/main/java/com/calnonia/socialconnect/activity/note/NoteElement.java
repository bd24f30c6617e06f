/*
 * Serializable holder for one note draft: the home id, the text content, the media list and
 * recipient ids as strings, an extra string that starts empty rather than null, and an optional
 * attached Rmsg. The publish screens put one instance into their editor fragments' argument
 * bundles and read its fields when posting.
 */
package com.calnonia.socialconnect.activity.note;

import com.calnonia.socialconnect.model.Rmsg;

import java.io.Serializable;

public class NoteElement implements Serializable {
    private long homeId;
    private String content;
    private String mediaList;
    private String toAids;
    private String ext = "";
    private Rmsg rmsg;

    public String getContent() {
        return content;
    }

    public String getExt() {
        return ext;
    }

    public long getHomeId() {
        return homeId;
    }

    public String getMediaList() {
        return mediaList;
    }

    public Rmsg getRmsg() {
        return rmsg;
    }

    public String getToAids() {
        return toAids;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public void setMediaList(String mediaList) {
        this.mediaList = mediaList;
    }

    public void setRmsg(Rmsg rmsg) {
        this.rmsg = rmsg;
    }

    public void setToAids(String toAids) {
        this.toAids = toAids;
    }
}

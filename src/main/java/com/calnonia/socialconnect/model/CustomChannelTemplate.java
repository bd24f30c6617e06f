/*
 * Holds one selectable template entry: an int id, a title, a list of integer image references, a
 * string image source and a selected flag, all set through the constructor or the setters.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;
import java.util.List;

public class CustomChannelTemplate implements Serializable {
    private int id;
    private String title;
    private List<Integer> imgList;
    /**
     * Not taken by the constructor, so it stays null until setImgSrc is called.
     */
    private String imgSrc;
    private boolean selected;

    public CustomChannelTemplate(int id, String title, List<Integer> imgList, boolean selected) {
        this.id = id;
        this.title = title;
        // The list is stored by reference, so later changes the caller makes to it show through
        // getImgList.
        this.imgList = imgList;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public List<Integer> getImgList() {
        return imgList;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgList(List<Integer> imgList) {
        this.imgList = imgList;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * Plain holder for a location type, a distance and a changed flag. The only constructor sets all
 * three together, and setters can update each one later.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

/**
 * VH位置信息实体
 */
public class VirtualHomeLocInfo implements Serializable {

    private static final long serialVersionUID = 0L;

    /**
     * VH位置信息类型
     */
    private int type;
    /**
     * VH距离
     */
    private int distance;
    /**
     * 当前VH状态是否改变
     */
    private boolean isChange;

    /**
     * Stores the three values exactly as passed, with no range checks.
     */
    public VirtualHomeLocInfo(int type, int distance, boolean isChange) {
        this.type = type;
        this.distance = distance;
        this.isChange = isChange;
    }

    public int getDistance() {
        return distance;
    }

    public int getType() {
        return type;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean isChange) {
        this.isChange = isChange;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setType(int type) {
        this.type = type;
    }
}

/*
 * Extends VirtualHomeInfo with fields for a link record: link id, status, rejection reason, deal
 * id, cancel time, and whether the current home started the link. The JSON constructor only passes
 * the object to the superclass and parses none of these fields itself. They hold their defaults
 * until a setter is called.
 */
package com.calnonia.socialconnect.model;

import org.json.JSONObject;

/**
 * 关联信息实体Link
 */
public class VirtualHomeInfoLink extends VirtualHomeInfo {

    private static final long serialVersionUID = 0L;
    private long linkId;
    private int status;
    // 拒绝理由
    private String reason;
    private int dealId;

    private long cancelTime;

    // 当前主页是否在主页中发起
    private boolean isUpLink = false;

    public VirtualHomeInfoLink() {
    }

    public VirtualHomeInfoLink(JSONObject json) {
        super(json);
    }

    public boolean isUpLink() {
        return isUpLink;
    }

    public void setUpLink(boolean isUpLink) {
        this.isUpLink = isUpLink;
    }

    public long getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(long cancelTime) {
        this.cancelTime = cancelTime;
    }

    public long getLinkId() {
        return linkId;
    }

    public void setLinkId(long linkId) {
        this.linkId = linkId;
    }

    /**
     * Reads this subclass's own status field, which only setStatus writes in the code here.
     */
    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getDealId() {
        return dealId;
    }

    public void setDealId(int dealId) {
        this.dealId = dealId;
    }
}

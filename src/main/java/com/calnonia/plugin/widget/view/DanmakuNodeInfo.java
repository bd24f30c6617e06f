/*
 * Serializable data for one danmaku line, filled through setters. The text getters return an empty
 * string instead of null, so views can bind them without checks. Each call to a cover-type getter
 * looks up the home set with setHomeId in HomeRefController and compares its creator with the
 * contact's account id.
 */
package com.calnonia.plugin.widget.view;

import com.calnonia.core.model.CloudContact;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

import java.io.Serializable;

/**
 * 一条弹幕的数据：发送者、接收者、动作文字、内容（可分两行）以及内容后面的小图标。
 */
public class DanmakuNodeInfo implements Serializable {

    /** 头像边框：圈子创建者 */
    private static final int COVER_CREATOR = 2;

    private CloudContact sender;
    private CloudContact receiver;
    private String actionStr;
    private String contentStr;
    private String contentLine1;
    private String contentLine2;
    private int tailIconResIdAfterContentStr;
    /**
     * Stays 0 until setHomeId is called. coverTypeOf treats 0 or below as no home, so both cover
     * types are then 0.
     */
    private long homeId;

    public CloudContact getSender() {
        return sender;
    }

    public void setSender(CloudContact sender) {
        this.sender = sender;
    }

    public CloudContact getReceiver() {
        return receiver;
    }

    public void setReceiver(CloudContact receiver) {
        this.receiver = receiver;
    }

    public String getActionStr() {
        return actionStr;
    }

    public void setActionStr(String actionStr) {
        this.actionStr = actionStr;
    }

    public String getContentStr() {
        // Null becomes "" only on read; the field itself can still hold null.
        return contentStr == null ? "" : contentStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public String getContentLine1() {
        return contentLine1 == null ? "" : contentLine1;
    }

    public void setContentLine1(String contentLine1) {
        this.contentLine1 = contentLine1;
    }

    public String getContentLine2() {
        return contentLine2 == null ? "" : contentLine2;
    }

    public void setContentLine2(String contentLine2) {
        this.contentLine2 = contentLine2;
    }

    /** 内容后面的图标，0 表示没有 */
    public int getTailIconResIdAfterContentStr() {
        return tailIconResIdAfterContentStr;
    }

    public void setTailIconResIdAfterContentStr(int resId) {
        this.tailIconResIdAfterContentStr = resId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public int getSenderPersonLogoCoverType() {
        return coverTypeOf(sender);
    }

    public int getReceiverPersonLogoCoverType() {
        return coverTypeOf(receiver);
    }

    /** 是所在圈子的创建者时为 {@link #COVER_CREATOR}，否则 0 */
    private int coverTypeOf(CloudContact contact) {
        // Checked before the lookup, so no home query is made for a missing contact or an unset
        // home.
        if (contact == null || homeId <= 0) {
            return 0;
        }
        VirtualHomeInfo home = HomeRefController.getInstance().getHome(homeId);
        // Account ids are compared by value. A home the controller does not know also yields 0.
        if (home != null && home.getCreatorAid() == contact.getAccountId()) {
            return COVER_CREATOR;
        }
        return 0;
    }
}

/*
 * Pairs a reported group member with the count of reports against it, parsed from one JSON object.
 * That same object feeds both the aid and reportCount fields and the GroupMember built from it.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.plugin.im.GroupMember;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Describe: 举报成员
 */
public class GroupReportMember implements Serializable {

    private static final long serialVersionUID = 0L;
    private long aid;
    private GroupMember groupMember;
    private int reportCount;
    /**
     * Never read from JSON, so it starts false and changes only through setSettle; toString also
     * leaves it out.
     */
    private boolean settle; // 恢复成员身份

    public GroupReportMember(JSONObject jsonObject) {
        aid = jsonObject.optLong("aid");
        reportCount = jsonObject.optInt("reportCount");
        // GroupMember receives the whole object, not a nested one.
        groupMember = new GroupMember(jsonObject);
    }

    public long getAid() {
        return aid;
    }

    public GroupMember getGroupMember() {
        return groupMember;
    }

    public int getReportCount() {
        return reportCount;
    }

    public boolean isSettle() {
        return settle;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setGroupMember(GroupMember groupMember) {
        this.groupMember = groupMember;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    public void setSettle(boolean settle) {
        this.settle = settle;
    }

    @Override
    public String toString() {
        return "GroupReportMember{" +
                "aid=" + aid +
                ", reportCount=" + reportCount +
                ", groupMember=" + groupMember +
                '}';
    }
}

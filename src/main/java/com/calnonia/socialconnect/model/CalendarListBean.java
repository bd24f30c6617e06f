/*
 * Holds one calendar entry parsed from a JSON object; with no setters, the JSONObject constructor
 * is the only place fields are assigned. Most fields read the key with the same name, but remark
 * comes from "description" and parentid from "cversion". Missing numeric keys give 0 and missing
 * text keys give empty strings.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 引用模块：日历
 */
public class CalendarListBean implements Serializable {
    /**
     * Fixed serialization id, as in the other models, so adding fields does not alter it.
     */
    private static final long serialVersionUID = 0L;

    private int rule; //重复计划的规则
    private long startTime; //开始时间
    private String summary; //日程标题
    private String id;
    private long eventid; //事件的Id
    private long endTime; //结束时间
    private long stoptime;
    private int wholeday; //是否是全天：0－不是，1－是
    private String remark; //日程详情，取自 description 字段
    private long alarmTime;
    private int parentid; //取自 cversion 字段

    public CalendarListBean(JSONObject obj) {
        rule = obj.optInt("rule");
        startTime = obj.optLong("startTime");
        summary = obj.optString("summary");
        id = obj.optString("id");
        eventid = obj.optLong("eventid");
        endTime = obj.optLong("endTime");
        stoptime = obj.optLong("stoptime");
        wholeday = obj.optInt("wholeday");
        remark = obj.optString("description");
        alarmTime=obj.optLong("alarmTime");
        parentid=obj.optInt("cversion");
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getEventid() {
        return eventid;
    }

    public String getId() {
        return id;
    }

    public int getParentid() {
        return parentid;
    }

    public String getRemark() {
        return remark;
    }

    public int getRule() {
        return rule;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStoptime() {
        return stoptime;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Same value as getStartTime; both read startTime.
     */
    public long getTime() {
        return startTime;
    }

    public int getWholeday() {
        return wholeday;
    }
}

/*
 * Carries the counters, refresh markers and status of one article-comment topic. It is filled
 * either one field at a time through the setters or all at once by the JSONObject constructor. The
 * JSON constructor reads each value from the key that matches its field name, so the wire format
 * and the field names must change together. The nested last comment is handed to the Comment
 * constructor. Every other field is a plain int, long or String.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ArticleCommentTopic implements Serializable {

    /**
     * An explicit serialVersionUID stops Java serialization from computing one from the class
     * shape, so adding or removing fields does not by itself cause an id mismatch when older
     * serialized data is read.
     */
    private static final long serialVersionUID = 0L;

    private int weekUsedNum; //本周投放次数
    private int userViewArticleTopicCount; //用户浏览观点主题次数
    private int weight; //权重
    private int monthUsedNum; //本月投放次数
    private int articleTopicViewPeopleCount; //观点主题浏览人数
    private int articleTopicViewCount; //观点主题浏览次数
    private int refreshDay; //刷新日
    private int dayUsedNum; //今日投放次数
    private long createTime; //创建时间
    private int allUsedNum; //累积投放使用次数
    private int saveFlag; //保存标记
    private int refreshMonth; //刷新月份
    private Comment lastComment; //最后发布观点
    private String id;
    private String keyword; //关键词
    private int refreshWeek; //刷新星期
    private int status; //状态

    /**
     * Leaves every number at 0 and id, keyword and lastComment at null. The JSON constructor
     * instead yields empty strings for missing text keys, so code handling both kinds of object
     * must not assume one or the other.
     */
    public ArticleCommentTopic() {
    }

    public int getAllUsedNum() {
        return allUsedNum;
    }

    public int getArticleTopicViewCount() {
        return articleTopicViewCount;
    }

    public int getArticleTopicViewPeopleCount() {
        return articleTopicViewPeopleCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDayUsedNum() {
        return dayUsedNum;
    }

    public String getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }

    public Comment getLastComment() {
        return lastComment;
    }

    public int getMonthUsedNum() {
        return monthUsedNum;
    }

    public int getRefreshDay() {
        return refreshDay;
    }

    public int getRefreshMonth() {
        return refreshMonth;
    }

    public int getRefreshWeek() {
        return refreshWeek;
    }

    public int getSaveFlag() {
        return saveFlag;
    }

    public int getStatus() {
        return status;
    }

    public int getUserViewArticleTopicCount() {
        return userViewArticleTopicCount;
    }

    public int getWeekUsedNum() {
        return weekUsedNum;
    }

    public int getWeight() {
        return weight;
    }

    public void setAllUsedNum(int allUsedNum) {
        this.allUsedNum = allUsedNum;
    }

    public void setArticleTopicViewCount(int articleTopicViewCount) {
        this.articleTopicViewCount = articleTopicViewCount;
    }

    public void setArticleTopicViewPeopleCount(int articleTopicViewPeopleCount) {
        this.articleTopicViewPeopleCount = articleTopicViewPeopleCount;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDayUsedNum(int dayUsedNum) {
        this.dayUsedNum = dayUsedNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLastComment(Comment lastComment) {
        this.lastComment = lastComment;
    }

    public void setMonthUsedNum(int monthUsedNum) {
        this.monthUsedNum = monthUsedNum;
    }

    public void setRefreshDay(int refreshDay) {
        this.refreshDay = refreshDay;
    }

    public void setRefreshMonth(int refreshMonth) {
        this.refreshMonth = refreshMonth;
    }

    public void setRefreshWeek(int refreshWeek) {
        this.refreshWeek = refreshWeek;
    }

    public void setSaveFlag(int saveFlag) {
        this.saveFlag = saveFlag;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserViewArticleTopicCount(int userViewArticleTopicCount) {
        this.userViewArticleTopicCount = userViewArticleTopicCount;
    }

    public void setWeekUsedNum(int weekUsedNum) {
        this.weekUsedNum = weekUsedNum;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * optInt and optLong return 0 when a key is missing or its value cannot be read as a number,
     * so {"weight":"abc"} gives weight 0 instead of an exception.
     */
    public ArticleCommentTopic(JSONObject obj) {
        weekUsedNum = obj.optInt("weekUsedNum");
        userViewArticleTopicCount = obj.optInt("userViewArticleTopicCount");
        weight = obj.optInt("weight");
        monthUsedNum = obj.optInt("monthUsedNum");
        articleTopicViewPeopleCount = obj.optInt("articleTopicViewPeopleCount");
        articleTopicViewCount = obj.optInt("articleTopicViewCount");
        refreshDay = obj.optInt("refreshDay");
        dayUsedNum = obj.optInt("dayUsedNum");
        createTime = obj.optLong("createTime");
        allUsedNum = obj.optInt("allUsedNum");
        saveFlag = obj.optInt("saveFlag");
        refreshMonth = obj.optInt("refreshMonth");
        // Only the presence of the key is checked. When the key is absent, lastComment stays null.
        // When it holds something other than an object, such as JSON null, optJSONObject returns
        // null and that null is what Comment receives.
        if (obj.has("lastComment")) {
            lastComment = new Comment(obj.optJSONObject("lastComment"));
        }
        // optString gives an empty string, not null, when the key is missing, so a topic parsed
        // without an id has id "".
        id = obj.optString("id");
        keyword = obj.optString("keyword");
        refreshWeek = obj.optInt("refreshWeek");
        status = obj.optInt("status");
    }
}

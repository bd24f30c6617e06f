/*
 * Carries a set of report-related ids (rmsgId, rmsgCommentId, feedId, articleId, feedCommentId,
 * showAccountId, homeId, areaid) together with reportedcurl, subtype, reportTitle and reportCause.
 * Each constructor sets one kind of target id, and the remaining fields are filled through
 * setters. There is no parsing or validation, and unset ids stay 0.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

public class GroupReportModel implements Serializable {

    private long rmsgId;
    private long rmsgCommentId;
    private long feedId;
    private long articleId;
    private long feedCommentId;
    private long showAccountId;
    private String reportedcurl;
    private int subtype;
    private String reportTitle;
    private String reportCause;
    private long homeId;
    private long areaid;

    public long getAreaid() {
        return areaid;
    }

    public void setAreaid(long areaid) {
        this.areaid = areaid;
    }

    public GroupReportModel() {
        super();
    }

    /**
     * Overloads are picked by argument types: a single long selects the homeId constructor, and
     * (long, String) selects this one.
     */
    public GroupReportModel(long feedId, String reportcurl) {
        this.feedId = feedId;
        this.reportedcurl = reportcurl;
    }

    public GroupReportModel(long homeId) {
        super();
        this.homeId = homeId;
    }

    /**
     * A call such as new GroupReportModel(1L, 2, 3) resolves here rather than to the (long, long,
     * int) constructor, because int is more specific than long for the second parameter. Pass a
     * long in that position to reach the areaid form.
     */
    public GroupReportModel(long showAccountId, int subtype, int type) {
        super();
        this.showAccountId = showAccountId;
    }

    /**
     * The only constructor that also sets subtype. areaid comes first, and since it and
     * showAccountId are both long, swapping them still compiles.
     */
    public GroupReportModel(long areaid, long showAccountId, int subtype) {
        super();
        this.areaid = areaid;
        this.showAccountId = showAccountId;
        this.subtype = subtype;
    }

    /**
     * A long followed by an int lands here, while a single long on its own selects the homeId
     * constructor.
     */
    public GroupReportModel(long feedCommentId, int subtype) {
        super();
        this.feedCommentId = feedCommentId;
    }

    public long getArticleId() {
        return articleId;
    }

    public long getFeedCommentId() {
        return feedCommentId;
    }

    public long getFeedId() {
        return feedId;
    }

    public long getHomeId() {
        return homeId;
    }

    public String getReportCause() {
        return reportCause;
    }

    public String getReportTitle() {
        return reportTitle;
    }

    public String getReportedcurl() {
        return reportedcurl;
    }

    public long getRmsgCommentId() {
        return rmsgCommentId;
    }

    public long getRmsgId() {
        return rmsgId;
    }

    public long getShowAccountId() {
        return showAccountId;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public void setFeedCommentId(long feedCommentId) {
        this.feedCommentId = feedCommentId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public void setReportCause(String reportCause) {
        this.reportCause = reportCause;
    }

    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }

    public void setReportedcurl(String reportedcurl) {
        this.reportedcurl = reportedcurl;
    }

    public void setRmsgCommentId(long rmsgCommentId) {
        this.rmsgCommentId = rmsgCommentId;
    }

    public void setRmsgId(long rmsgId) {
        this.rmsgId = rmsgId;
    }

    public void setShowAccountId(long showAccountId) {
        this.showAccountId = showAccountId;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

}

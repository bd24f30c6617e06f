/*
 * Holds one reply in an article discussion: its ids, sender and target account ids, the replied-to
 * id, content and extJson strings, and status, audit and score values. The JSON constructor reads
 * only "id", so every other field keeps its default until a setter assigns it. A nested Position
 * enum pairs named stances with integer scores from -5 to 5 plus two outer values of -10086 and
 * 10086; no code in the class links it to the score field.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONObject;

public class DiscussReply implements Serializable {
    private static final long serialVersionUID = 0L;

    public DiscussReply() {
    }

    private long id;                  //文章参与ID
    private long sourceId;            //远程ID
    private long articleId;           //文章ID
    private long createTime;          //创建时间
    private long senderAid;           //发布者
    private long targetAid;           //目标用户aid
    private long targetId;            //被回复ID
    private String extJson;           //回复的ExtJson
    private String content;           //评论
    private int contentFlag;
    private int status;
    private int auditStatus;
    private int score;
    private int scoreFlag;

    /**
     * Package-private, so only code in this package can name these constants; each constant's
     * score is fixed by its constructor argument, for example Agree carries 1 and Oppose carries
     * -3.
     */
    enum Position {
        NonEcho(-10086),
        Nonsense(-5),
        Doubt(-4),
        Oppose(-3),
        Dislike(-2),
        Disagree(-1),
        Neutral(0),
        Agree(1),
        Like(2),
        Support(3),
        Believe(4),
        MakeSense(5),
        Echo(10086);

        /**
         * Reached directly, since the enum offers no getter, and only within this package.
         */
        int score;

        Position(int score) {
            this.score = score;
        }
    }

    public DiscussReply(JSONObject object) {
        // optLong returns 0 when "id" is absent; content, account ids, status and score all stay
        // at 0 or null.
        this.id = object.optLong("id");
    }

    public long getArticleId() {
        return articleId;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public String getContent() {
        return content;
    }

    public int getContentFlag() {
        return contentFlag;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getExtJson() {
        return extJson;
    }

    public long getId() {
        return id;
    }

    public int getScore() {
        return score;
    }

    public int getScoreFlag() {
        return scoreFlag;
    }

    public long getSenderAid() {
        return senderAid;
    }

    public long getSourceId() {
        return sourceId;
    }

    public int getStatus() {
        return status;
    }

    public long getTargetAid() {
        return targetAid;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentFlag(int contentFlag) {
        this.contentFlag = contentFlag;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setScoreFlag(int scoreFlag) {
        this.scoreFlag = scoreFlag;
    }

    public void setSenderAid(long senderAid) {
        this.senderAid = senderAid;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetAid(long targetAid) {
        this.targetAid = targetAid;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }
}

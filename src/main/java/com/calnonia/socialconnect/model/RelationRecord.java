/*
 * Plain serializable holder for one relation record: the ids id, aid, oppAid and beOppAid, a type,
 * a depth, a creation time and an ext JSON object. Each field has a getter and a setter that do no
 * checking or conversion.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户间的关系
 */
public class RelationRecord implements Serializable {
    private static final long serialVersionUID = -2979816345051980344L;
    private long id;
    private long aid;
    private long beOppAid;
    private long createTime;
    private int depth;
    /**
     * ext keeps the very JSONObject passed to setExt, and getExt returns that same reference, so a
     * change made through either side is seen by the other.
     */
    private JSONObject ext;
    private long oppAid;
    private int type;

    public long getAid() {
        return aid;
    }

    public long getBeOppAid() {
        return beOppAid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDepth() {
        return depth;
    }

    public JSONObject getExt() {
        return ext;
    }

    public long getId() {
        return id;
    }

    public long getOppAid() {
        return oppAid;
    }

    public int getType() {
        return type;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setBeOppAid(long beOppAid) {
        this.beOppAid = beOppAid;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setExt(JSONObject ext) {
        this.ext = ext;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOppAid(long oppAid) {
        this.oppAid = oppAid;
    }

    public void setType(int type) {
        this.type = type;
    }
}

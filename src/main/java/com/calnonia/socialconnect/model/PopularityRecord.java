/*
 * Holds one popularity score change parsed from a server JSON object, with the other party's id
 * and contact, an optional Rmsg, and a signed text form of the score for display.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.BaseBean;
import com.calnonia.core.model.CloudContact;

import org.json.JSONObject;

/**
 * 人气
 */
public class PopularityRecord extends BaseBean {

    private long id;
    private int type;
    private int score;
    private long createTime;
    private long oppAid;
    private long aid;
    private Rmsg rmsg;
    private CloudContact oppPerson;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScore() {
        return score;
    }

    public String getScoreString(){
        // Zero and positive scores get a plus sign, while negatives already carry their minus: 5
        // gives "+5", 0 gives "+0" and -3 gives "-3".
        if(score >=0){
            return "+"+score;
        }
        return score+"";
    }

    public void setScore(int score) {
        this.score = score;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public long getOppAid() {
        return oppAid;
    }

    public void setOppAid(long oppAid) {
        this.oppAid = oppAid;
    }

    public Rmsg getRmsg() {
        return rmsg;
    }

    public void setRmsg(Rmsg rmsg) {
        this.rmsg = rmsg;
    }

    public CloudContact getOppPerson() {
        return oppPerson;
    }

    public void setOppPerson(CloudContact oppPerson) {
        this.oppPerson = oppPerson;
    }

    public PopularityRecord(JSONObject jsonObject) {
        id = jsonObject.optLong("id");
        type = jsonObject.optInt("type");
        score = jsonObject.optInt("score");
        createTime = jsonObject.optLong("createTime");
        oppAid = jsonObject.optLong("oppAid");
        aid = jsonObject.optLong("aid");

        // rmsg stays null when the key is missing or its value is not an object.
        JSONObject jsonObj = jsonObject.optJSONObject("rmsg");
        if (jsonObj != null) {
            rmsg = new Rmsg(jsonObj);
        }

        // Called even when the key is absent; the whole object and the key name are passed to
        // toCloudContact.
        oppPerson = CloudContact.toCloudContact(jsonObject, "oppPerson");
    }

    public PopularityRecord() {
    }
}

/*
 * Builds one poll voter from JSON: the voter id, the chosen target and the vote time, plus a
 * SimpleProfile copied from the nested profileSimple object.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONObject;

public class VotedPerson implements Serializable {
    private SimpleProfile sp;
    private String target;
    private long votedTime;
    private long votorId;

    /**
     * The keys accountId, choose and time feed votorId, target and votedTime. profileSimple must
     * be an object, because its reader dereferences it without a null check.
     */
    public VotedPerson(JSONObject value) {
        this.votorId = value.optLong("accountId");
        this.target = value.optString("choose");
        this.votedTime = value.optLong("time");
        formSimleProfile(value.optJSONObject("profileSimple"));
    }

    /**
     * Copies age, aid, gender, logo and name into a new SimpleProfile, and absent keys take the
     * org.json opt defaults.
     */
    private void formSimleProfile(JSONObject value) {
        this.sp = new SimpleProfile();
        sp.setAge(value.optInt("age"));
        sp.setAid(value.optLong("aid"));
        sp.setGender(value.optInt("gender"));
        sp.setLogo(value.optString("logo"));
        sp.setName(value.optString("name"));
    }

    public SimpleProfile getSp() {
        return sp;
    }

    public String getTarget() {
        return target;
    }

    public long getVotedTime() {
        return votedTime;
    }

    public long getVotorId() {
        return votorId;
    }

    public void setSp(SimpleProfile sp) {
        this.sp = sp;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setVotedTime(long votedTime) {
        this.votedTime = votedTime;
    }

    public void setVotorId(long votorId) {
        this.votorId = votorId;
    }
}

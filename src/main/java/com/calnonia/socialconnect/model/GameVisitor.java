/*
 * Holds one visitor record for a game room. An instance is built either from a JSON object or
 * empty by the no-argument constructor and then filled through setters. The JSON constructor reads
 * the numeric ids and times and passes the two nested profile objects to
 * SimpleProfile.newInstanceWithStr. A null json leaves every number at 0 and both profiles null.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GameVisitor implements Serializable {

    private static final long serialVersionUID = 0L;
    private long addTime;
    private long accountId;
    private long visitorAid;
    private int type;
    private long id;
    private long roomId;
    private SimpleProfile profile;
    private SimpleProfile account_profile;

    /**
     * Callers must catch or declare the JSONException this constructor declares.
     */
    public GameVisitor(JSONObject json) throws JSONException {
        if (null != json) {
            // Every numeric key that is missing reads as 0.
            this.addTime = json.optLong("addTime");
            this.accountId = json.optLong("accountId");
            this.visitorAid = json.optLong("visitorAid");
            this.type = json.optInt("type");
            this.id = json.optLong("id");
            this.roomId = json.optLong("roomId");
            // optJSONObject returns null when the key is missing or does not hold an object, so
            // newInstanceWithStr may receive null. What is stored in that case is decided by that
            // method.
            this.profile = SimpleProfile.newInstanceWithStr(json.optJSONObject("profile"));
            this.account_profile = SimpleProfile.newInstanceWithStr(json.optJSONObject("account_profile"));
        }
    }

    /**
     * Used to build an instance through setters. All fields start at 0 or null.
     */
    public GameVisitor() {
    }

    public long getAccountId() {
        return accountId;
    }

    public SimpleProfile getAccount_profile() {
        return account_profile;
    }

    public long getAddTime() {
        return addTime;
    }

    public long getId() {
        return id;
    }

    public SimpleProfile getProfile() {
        return profile;
    }

    public long getRoomId() {
        return roomId;
    }

    public int getType() {
        return type;
    }

    public long getVisitorAid() {
        return visitorAid;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setAccount_profile(SimpleProfile account_profile) {
        this.account_profile = account_profile;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProfile(SimpleProfile profile) {
        this.profile = profile;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVisitorAid(long visitorAid) {
        this.visitorAid = visitorAid;
    }
}

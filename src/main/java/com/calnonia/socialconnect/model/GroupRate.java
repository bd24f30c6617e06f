/*
 * Parses rating entries from server JSON. Each object yields a simple profile, a current
 * reputation, a numeric rate and an aid, and getRateList maps a whole JSON array to a list of
 * them.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.Reputation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupRate implements Serializable {
    private static final long serialVersionUID = 0L;
    private long aid;
    private SimpleProfile profile;
    private double rate;
    private Reputation reputation;

    /**
     * "profileSimple" and "curReputation" are passed on even when absent, in which case
     * SimpleProfile.newInstanceWithStr and Reputation receive null. A missing rate reads as NaN
     * and a missing aid as 0.
     */
    public GroupRate(JSONObject jObj) {
        this.profile = SimpleProfile.newInstanceWithStr(jObj.optJSONObject("profileSimple"));
        this.reputation = new Reputation(jObj.optJSONObject("curReputation"));
        this.rate = jObj.optDouble("rate");
        this.aid = jObj.optLong("aid");
    }

    /**
     * A null array gives an empty list, never null. Elements are expected to be JSON objects,
     * since each is passed straight to the constructor, which reads fields from it. List order
     * follows array order.
     */
    public static List<GroupRate> getRateList(JSONArray jArray) {
        List<GroupRate> groupList = new ArrayList<GroupRate>();
        if (jArray != null) {
            for (int j = 0; j < jArray.length(); j++) {
                JSONObject jObj = jArray.optJSONObject(j);
                groupList.add(new GroupRate(jObj));
            }
        }
        return groupList;
    }

    public long getAid() {
        return aid;
    }

    public SimpleProfile getProfile() {
        return profile;
    }

    public double getRate() {
        return rate;
    }

    public Reputation getReputation() {
        return reputation;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setProfile(SimpleProfile profile) {
        this.profile = profile;
    }

    /**
     * The int argument widens into the double field, so fractional rates come only from JSON.
     */
    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setReputation(Reputation reputation) {
        this.reputation = reputation;
    }
}

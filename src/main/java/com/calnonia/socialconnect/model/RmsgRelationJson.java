/*
 * Holds a relation summary parsed from one JSON object: a minimum depth, several int flags, and a
 * list of KnowWay entries, each with a depth and an aid. The constructor reads the scalar fields
 * with optInt, then builds KnowWay objects from the knowWay array. Any entry that fails to read as
 * an object is skipped after its stack trace is printed.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RmsgRelationJson implements Serializable {
    private int minDepth;
    private int relationFlag;
    private int strangeFlag;//陌生人
    private int selfFlag;//是不是我自己(别人对我的关系)
    private int friendFlag;//是否是好友(别人对我的关系)
    private ArrayList<KnowWay> knowWayList = new ArrayList<>();

    /**
     * json must be non-null, because it is read directly; absent int keys read as 0.
     */
    public RmsgRelationJson(JSONObject json) {
        this.minDepth = json.optInt("minDepth");
        this.relationFlag = json.optInt("relationFlag");
        this.strangeFlag = json.optInt("strangeFlag");
        this.selfFlag = json.optInt("selfFlag");
        this.friendFlag = json.optInt("friendFlag");

        if (json.has("knowWay")) {
            JSONArray knowWay = json.optJSONArray("knowWay");
            // An empty knowWay array, or a knowWay value that is not an array, leaves knowWayList
            // empty rather than null.
            if (knowWay != null && knowWay.length() > 0) {
                for (int i = 0; i < knowWay.length(); i++) {
                    try {
                        // getJSONObject throws for an element that is not an object, and the catch
                        // skips that element; for example, [obj, 1, obj] yields two KnowWay
                        // entries.
                        JSONObject jobj = knowWay.getJSONObject(i);
                        KnowWay way = new KnowWay(jobj);
                        knowWayList.add(way);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public int getMinDepth() {
        return minDepth;
    }

    public void setMinDepth(int minDepth) {
        this.minDepth = minDepth;
    }

    public int getRelationFlag() {
        return relationFlag;
    }

    public void setRelationFlag(int relationFlag) {
        this.relationFlag = relationFlag;
    }

    public int getStrangeFlag() {
        return strangeFlag;
    }

    public void setStrangeFlag(int strangeFlag) {
        this.strangeFlag = strangeFlag;
    }

    public int getSelfFlag() {
        return selfFlag;
    }

    public void setSelfFlag(int selfFlag) {
        this.selfFlag = selfFlag;
    }

    public int getFriendFlag() {
        return friendFlag;
    }

    public void setFriendFlag(int friendFlag) {
        this.friendFlag = friendFlag;
    }

    public ArrayList<KnowWay> getKnowWayList() {
        return knowWayList;
    }

    public void setKnowWayList(ArrayList<KnowWay> knowWayList) {
        this.knowWayList = knowWayList;
    }

    /**
     * A non-static inner class, so each KnowWay holds a reference to the RmsgRelationJson that
     * created it.
     */
    class KnowWay implements Serializable {
        private int depth;
        private int aid;

        public KnowWay(JSONObject json) {
            this.depth = json.optInt("depth");
            this.aid = json.optInt("aid");
        }

        public int getDepth() {
            return depth;
        }

        public void setDepth(int depth) {
            this.depth = depth;
        }

        public int getAid() {
            return aid;
        }

        public void setAid(int aid) {
            this.aid = aid;
        }

    }
}

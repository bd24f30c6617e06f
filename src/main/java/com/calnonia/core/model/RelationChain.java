/*
 * RelationChain is one node of a relation chain parsed from JSON, with a depth, an aid, a call
 * string, the previous aid, and a contact built from "profileSimple". Its list item type defaults
 * to -1, and getItemType exposes only the values listed in SUPPORT_TYPE_ARR.
 */
package com.calnonia.core.model;

import java.io.Serializable;

import org.json.JSONObject;

public class RelationChain extends BaseBean implements SearchLineItem, Serializable {
    /**
     * -1 is not in SUPPORT_TYPE_ARR, so getItemType returns 0 until setItemType is given a
     * supported type.
     */
    private int itemType = -1;
    private int depth;
    private long aid;
    private String call;
    private long lastAid;
    private CloudContact user;

    public static final int ITEM_TYPE_HEAD_NODE = 3001;
    public static final int ITEM_TYPE_BODY_NODE = 3002;
    /**
     * This is the whitelist that isSupportThisType checks. A new node type must be added here, or
     * getItemType reports it as 0.
     */
    public static final int[] SUPPORT_TYPE_ARR = {
            ITEM_TYPE_HEAD_NODE,
            ITEM_TYPE_BODY_NODE
    };

    public RelationChain(JSONObject json) {
        // A null json leaves every field at its default, with user null.
        if (json != null) {
            this.depth = json.optInt("depth");
            this.aid = json.optLong("aid");
            this.call = json.optString("call");
            this.lastAid = json.optLong("lastAid");
            this.user = CloudContact.toCloudContact(json, "profileSimple");
        }
    }

    public long getAid() {
        return aid;
    }

    public String getCall() {
        return call;
    }

    public int getDepth() {
        return depth;
    }

    @Override
    public int getItemType() {
        // For example, setItemType(3002) returns 3002, while setItemType(5), or the default -1,
        // returns 0.
        if (isSupportThisType(itemType)) {
            return itemType;
        }
        return 0;
    }

    public long getLastAid() {
        return lastAid;
    }

    public CloudContact getUser() {
        return user;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setCall(String call) {
        this.call = call;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLastAid(long lastAid) {
        this.lastAid = lastAid;
    }

    public void setUser(CloudContact user) {
        this.user = user;
    }

    /**
     * Only getItemType has real logic here; the other list-item methods are constants or ignore
     * their arguments.
     */
    @Override
    public int getSearchType() {
        return 0;
    }

    @Override
    public void setHasBottomThickLine(boolean hasThickBottomLine) {
    }

    @Override
    public void setHasBottomThinLine(boolean hasThinBottomLine) {
    }

    @Override
    public boolean hasThickBottomLine() {
        return false;
    }

    @Override
    public boolean hasThinBottomLine() {
        return false;
    }

    @Override
    public void setItemPosition(int position) {
    }

    @Override
    public int getItemPosition() {
        return 0;
    }

    /**
     * A linear scan over the two-entry array that stops at the first match.
     */
    public static boolean isSupportThisType(int type) {
        boolean result = false;
        for (int i = 0; i < SUPPORT_TYPE_ARR.length; i++) {
            int item = SUPPORT_TYPE_ARR[i];
            if (item == type) {
                result = true;
                break;
            }
        }
        return result;
    }
}

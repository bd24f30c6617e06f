/*
 * PersonAction is a serializable row model for one action record. The JSON constructor copies
 * scalar keys into fields. It also turns the optional sender, senderConsult and senderRelationJson
 * objects into their own models, which makes a nested chain: a PersonConsult can hold a
 * PersonAction as its last action, and that action can hold a PersonConsult again. The list-item
 * methods hold no state.
 */
package com.calnonia.core.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Model for one action record parsed from JSON; sender, senderConsult and senderRelationJson stay
 * null when their keys are absent or hold no object, so callers must check them before use.
 */
public class PersonAction extends BaseBean implements SearchLineItem, Serializable {
    private long aid;
    private int type;
    /**
     * Read with optLong, so a missing or non-numeric createTime becomes 0.
     */
    private long createTime;//创建时间
    private long otherAid;
    private int status;
    /**
     * Holds the extJson object's toString() text, not a parsed object, so readers must parse it
     * again.
     */
    private String extJsonStr;//扩展字段


    private CloudContact sender;//每个咨询的发送者可以没有
    private PersonConsult senderConsult;//发送者咨询信息，每个咨询的发送者可以没有
    private LastActionSenderRelationJson senderRelationJson;//发送者咨询关系信息


    public long getAid() {
        return aid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getExtJsonStr() {
        return extJsonStr;
    }

    public long getOtherAid() {
        return otherAid;
    }

    public CloudContact getSender() {
        return sender;
    }

    public PersonConsult getSenderConsult() {
        return senderConsult;
    }

    public LastActionSenderRelationJson getSenderRelationJson() {
        return senderRelationJson;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExtJsonStr(String extJsonStr) {
        this.extJsonStr = extJsonStr;
    }

    public void setOtherAid(long otherAid) {
        this.otherAid = otherAid;
    }

    public void setSender(CloudContact sender) {
        this.sender = sender;
    }

    public void setSenderConsult(PersonConsult senderConsult) {
        this.senderConsult = senderConsult;
    }

    public void setSenderRelationJson(LastActionSenderRelationJson senderRelationJson) {
        this.senderRelationJson = senderRelationJson;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The list-item contract is met with constants: no search type, no divider lines, position 0
     * and item type 0. The two setters and setItemPosition drop their arguments, so values set
     * through them are not kept.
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

    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Leaves each number at 0 and each reference null, including the id inherited from BaseBean.
     */
    public PersonAction() {
    }



    public PersonAction(JSONObject json) {
        // The wrapped object is used for every read below, so the opt* calls give 0 or null
        // defaults for absent keys instead of failing.
        json = NullSafeJsonObject.wrap(json);
        this.id = json.optLong("id");
        this.aid = json.optLong("aid");
        this.type = json.optInt("type");
        this.createTime = json.optLong("createTime");
        this.otherAid = json.optLong("otherAid");
        this.status = json.optInt("status");

        // The has() check alone is not enough: a present but non-object extJson, such as a string,
        // gives null from optJSONObject and leaves extJsonStr null.
        if (json.has("extJson")) {
            JSONObject extJson = json.optJSONObject("extJson");
            if (extJson != null) {
                setExtJsonStr(extJson.toString());
            }
        }
        // optJSONObject is called twice, once for the test and once for the argument. The second
        // call passes an empty string as the key argument, unlike the "sender" key that
        // PersonConsult passes.
        if (json.optJSONObject("sender") != null) {
            setSender(CloudContact.toCloudContact(json.optJSONObject("sender"), ""));
        }

        if (json.optJSONObject("senderConsult") != null) {
            // Built only from an object value; any other value leaves senderConsult null, as
            // extJson is left above.
            setSenderConsult(new PersonConsult(json.optJSONObject("senderConsult")));
        }

        // Same object-only rule as senderConsult; a non-object value leaves senderRelationJson
        // null.
        if (json.optJSONObject("senderRelationJson") != null) {
            setSenderRelationJson(new LastActionSenderRelationJson(json.optJSONObject("senderRelationJson")));
        }
    }

}

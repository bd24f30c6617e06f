/*
 * Holds one wallet bill: an id, a details text and a creation time in milliseconds. It is
 * Serializable so a bill can travel in an Intent extra between the list and detail screens.
 */
package com.calnonia.socialconnect.equity;

import java.io.Serializable;

import org.json.JSONObject;

public class EquityBill implements Serializable {

    private static final long serialVersionUID = 1899147594336459478L;
    private long id;
    private String details;
    private long createTime;

    public EquityBill() {}

    /**
     * Only id is read from the JSON; optLong yields 0 when the key is missing, and details and
     * createTime keep their defaults.
     */
    public EquityBill(JSONObject jsonObject) {
        id = jsonObject.optLong("id");
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDetails() {
        return details;
    }

    public long getId() {
        return id;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setId(long id) {
        this.id = id;
    }
}

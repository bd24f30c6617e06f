/*
 * Serializable bill record holding an id, text content and a creation time, with a getter and
 * setter for each.
 */
package com.calnonia.socialconnect.wallet.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 账单
 */
public class WalletBill implements Serializable {
    private static final long serialVersionUID = 1899147594336459478L;
    private long id;
    /**内容*/
    private String details;
    /**创建时间*/
    private long createTime;
    public WalletBill(){

    }

    public WalletBill(JSONObject jsonObject){
        // Only id is read from the JSON, and it becomes 0 when the key is absent or not a number;
        // details stays null and createTime stays 0 until set.
        id=jsonObject.optLong("id");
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

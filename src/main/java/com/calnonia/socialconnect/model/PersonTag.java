/*
 * Holds a tag keyword and status, filled from JSON, from a keyword alone, or through setters.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONObject;

public class PersonTag implements Serializable {

    private static final long serialVersionUID = 0L;

    private int tagId;
    private String keyword;// 关键词
    private int status;
    private String name;

    public String getKeyword() {
        return keyword;
    }

    public int getStatus() {
        return status;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public PersonTag(JSONObject jsonObject) {
        // Only status and keyword are read; a missing keyword gives an empty string and a missing
        // status gives 0.
        status = jsonObject.optInt("status");
        this.keyword = jsonObject.optString("keyword");
    }

    public PersonTag() {
    }

    /***
     * @param key 标签关键词
     */
    public PersonTag(String key) {
        keyword = key;
    }
}

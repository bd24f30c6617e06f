/*
 * Reads one label's id, name and type from a JSON object once, in the constructor; the values are
 * only read afterwards.
 */
package com.calnonia.socialconnect.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 一个标签（按类型分组展示，点开看该标签下的人/家园）：id、名称、类型
 */
public class LabelInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private int type;

    public LabelInfo(JSONObject json) {
        // Missing keys take the org.json defaults: 0 for id and type, and an empty string for
        // name.
        id = json.optLong("id");
        name = json.optString("name");
        type = json.optInt("type");
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}

/*
 * Holds one device record built from JSON, where the "deviceName" key fills title and "deviceId"
 * and "deviceTime" fill the other two fields.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DefendDevice implements Serializable {
    private String title;        // 设备名称
    private String deviceId;
    private long deviceTime;

    public DefendDevice(JSONObject jsonObject) throws JSONException {
        // opt calls never fail on absent keys: a missing string gives "" and a missing deviceTime
        // gives 0.
        title = jsonObject.optString("deviceName");
        deviceId = jsonObject.optString("deviceId");
        deviceTime = jsonObject.optLong("deviceTime");
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public long getDeviceTime() {
        return this.deviceTime;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceTime(long deviceTime) {
        this.deviceTime = deviceTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Leaves title and deviceId null and deviceTime 0 until the setters are called.
     */
    public DefendDevice() {
    }
}

package com.calnonia.socialconnect.helper;

import app.constants.AppUrls;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;

/**
 * Account-wide switches of the settings screen.
 */
public abstract class ConfigHelper {
    private static final String UPDATE_SETTING_URL = AppUrls.apiBaseUrl + "account/updateSetting";

    /** audioChangeFlag 0: voice messages are turned into text. */
    public static void setVoiceToText(int audioChangeFlag, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putInt("audioChangeFlag", audioChangeFlag);
        HttpClient.request(UPDATE_SETTING_URL, params, callback);
    }
}

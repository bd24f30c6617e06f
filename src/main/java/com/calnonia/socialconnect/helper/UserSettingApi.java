package com.calnonia.socialconnect.helper;

import app.constants.AppUrls;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;

/**
 * "How others can add me" settings of the current account.
 */
public abstract class UserSettingApi {
    private static final String UPDATE_SETTING_URL = AppUrls.apiBaseUrl + "account/updateSetting";

    /** 1: nobody finds this account by its phone number. */
    public static void setDisableMobileSearch(int flag, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putInt("disableMobileSearch", flag);
        HttpClient.request(UPDATE_SETTING_URL, params, callback);
    }

    /** sources: the comma list of ways others may not use to add this account. */
    public static void setDisAddFriendSource(String sources, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putString("disAddFriendSource", sources);
        HttpClient.request(UPDATE_SETTING_URL, params, callback);
    }
}

package com.calnonia.socialconnect.helper;

import app.constants.AppUrls;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;

/**
 * The accounts listed under one privacy setting (who may not see my posts, whose I do not see...).
 */
public abstract class PrivacySettingHelper {
    private static final String PRIVACY_LIST_URL = AppUrls.apiBaseUrl + "privacy/getPrivacyList";

    public static void fetchPrivacyList(int privacyType, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putInt("privacyType", privacyType);
        HttpClient.request(PRIVACY_LIST_URL, params, callback);
    }
}

package com.calnonia.socialconnect.helper;

import app.constants.AppUrls;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;

/**
 * The home a face-chat post belongs to, for the player screen.
 */
public abstract class PostHelper {
    private static final String HOME_INFO_URL = AppUrls.apiBaseUrl + "home/getHomeInfo";

    public static void requestHomeInfo(long homeId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("id", homeId);
        HttpClient.request(HOME_INFO_URL, params, callback);
    }
}

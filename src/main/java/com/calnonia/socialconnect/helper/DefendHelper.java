package com.calnonia.socialconnect.helper;

import android.content.Context;

import app.constants.AppUrls;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;

/**
 * Sign-in protection (登录保护): the devices trusted for this account and the SMS check a new
 * device passes (defend/*).
 */
public abstract class DefendHelper {
    private static final String DEVICES_URL = AppUrls.apiBaseUrl + "defend/getDevices";
    private static final String REMOVE_DEVICE_URL = AppUrls.apiBaseUrl + "defend/removeDevice";
    private static final String CLOSE_URL = AppUrls.apiBaseUrl + "defend/close";
    private static final String SMS_CODE_URL = AppUrls.apiBaseUrl + "account/sendDefendSafeCode";
    private static final String VERIFY_URL = AppUrls.apiBaseUrl + "account/defendConfirm";

    public static void getDevices(HttpCallback callback) {
        HttpClient.request(DEVICES_URL, new RequestParams(), callback);
    }

    public static void removeDevice(String deviceId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putString("deviceId", deviceId);
        HttpClient.request(REMOVE_DEVICE_URL, params, callback);
    }

    public static void closeDefend(HttpCallback callback) {
        HttpClient.request(CLOSE_URL, new RequestParams(), callback);
    }

    /** SMS code to the current account's phone. */
    public static void requestSmsCode(HttpCallback callback) {
        HttpClient.request(SMS_CODE_URL, new RequestParams(), callback);
    }

    /** Confirms this device with the code the user typed. */
    public static void verifyDevice(Context context, String code, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putString("code", code);
        HttpClient.request(VERIFY_URL, params, callback);
    }
}

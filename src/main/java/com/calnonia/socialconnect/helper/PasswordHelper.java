package com.calnonia.socialconnect.helper;

import app.constants.AppUrls;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;

/**
 * Password change from the settings screen: the old password is checked first, then the new one
 * is sent with the code that check returned.
 */
public abstract class PasswordHelper {
    private static final String CHECK_URL = AppUrls.apiBaseUrl + "account/checkPassword";
    private static final String CHANGE_URL = AppUrls.apiBaseUrl + "account/changePassword";

    /** oldPassword as the caller encoded it. */
    public static void checkOldPassword(String oldPassword, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putString("password", oldPassword);
        HttpClient.request(CHECK_URL, params, callback);
    }

    public static void changePassword(String password, String confirmPassword, String safeCode, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putString("password", password);
        params.putString("confirmPwd", confirmPassword);
        params.putString("safeCode", safeCode);
        HttpClient.request(CHANGE_URL, params, callback);
    }
}

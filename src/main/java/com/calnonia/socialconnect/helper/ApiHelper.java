/*
 * Sends the profile filled in after registration and looks up an invitation by its registration
 * code, each as one asynchronous request whose reply goes to the given callback.
 */
package com.calnonia.socialconnect.helper;

import app.constants.AppUrls;
import com.calnonia.core.model.CloudContact;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;

/**
 * Requests of the profile step after registration.
 */
public abstract class ApiHelper {
    /**
     * Full endpoint addresses are fixed when the class loads, from the value of AppUrls.apiBaseUrl
     * at that time.
     */
    private static final String UPDATE_PROFILE_URL = AppUrls.apiBaseUrl + "account/updateProfile";
    private static final String QUERY_INVITATION_URL = AppUrls.apiBaseUrl + "invite/queryInvitation";

    /** Sends the name, gender, birthday and logo the user filled in. */
    public static void updateContact(CloudContact contact, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putString("name", contact.getName());
        // Gender is sent as an integer field; birthday and logo are sent as the strings held by
        // contact.
        params.putInt("gender", contact.getGender());
        params.putString("birthday", contact.getBirthday());
        params.putString("logo", contact.getLogo());
        HttpClient.request(UPDATE_PROFILE_URL, params, callback);
    }

    /** Who invited with regCode. */
    public static void queryInvitation(String regCode, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putString("regCode", regCode);
        HttpClient.request(QUERY_INVITATION_URL, params, callback);
    }
}

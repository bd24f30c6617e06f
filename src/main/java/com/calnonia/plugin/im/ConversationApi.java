package com.calnonia.plugin.im;

import app.constants.AppUrls;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;

/**
 * Conversation requests that are not plain message lists. Its callback names are
 * ImRequest.ImCallback under the names its callers use.
 */
public abstract class ConversationApi {

    private static final String RECALL_URL = AppUrls.apiBaseUrl + "im/recall";

    public static void recallMessage(long imId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("imId", imId);
        HttpClient.request(RECALL_URL, params, callback);
    }

    public static abstract class ImCallback extends ImRequest.ImCallback {
    }

    public static abstract class ProfileCallback extends ImRequest.ImCallback {
    }
}

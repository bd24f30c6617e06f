package com.calnonia.socialconnect.helper;

import app.constants.AppUrls;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;

/**
 * Requests of the find-map screen, feed-post comments from the bottom bar, and the fans
 * invitation code.
 */
public abstract class RequestHelper {
    private static final String FIND_MAP_LIST_URL = AppUrls.apiBaseUrl + "findMap/getList";
    private static final String SELF_INFO_URL = AppUrls.apiBaseUrl + "findMap/getSelfInfo";
    private static final String RMSG_COMMENT_URL = AppUrls.apiBaseUrl + "rmsgComment/addComment";
    private static final String FANS_CODE_URL = AppUrls.apiBaseUrl + "invite/getFansInvitationCode";

    /**
     * Posts around (lat, lng) within distance km, leaving out loadedIds; filterType as the
     * screen's filter, homeId -1 for all.
     */
    public static void getFindMapList(int page, int rows, String loadedIds, double lat, double lng, double distance,
                                      int filterType, long homeId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putInt("page", page);
        params.putInt("rows", rows);
        params.putString("existIds", loadedIds);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("distance", distance);
        params.putInt("filterType", filterType);
        params.putLong("homeId", homeId);
        HttpClient.request(FIND_MAP_LIST_URL, params, callback);
    }

    public static void getSelfInfo(HttpCallback callback) {
        HttpClient.request(SELF_INFO_URL, new RequestParams(), callback);
    }

    /**
     * A comment on the post rmsgId in channelId; targetAid is the post's sender (0 outside
     * homes). atJson carries the @ list, startPos the media position it refers to.
     */
    public static void submitComment(long targetAid, long channelId, long rmsgId, String content, String images,
                                     String atJson, String startPos, long homeId, int mode, int anonymous,
                                     int forwardFlag, int attitude, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("targetAid", targetAid);
        params.putLong("channelId", channelId);
        params.putLong("rmsgId", rmsgId);
        params.putString("content", content);
        params.putString("images", images);
        params.putString("atJson", atJson);
        params.putString("startPos", startPos);
        params.putLong("homeId", homeId);
        params.putInt("mode", mode);
        params.putInt("anonymous", anonymous);
        params.putInt("forwardFlag", forwardFlag);
        params.putInt("attitude", attitude);
        HttpClient.request(RMSG_COMMENT_URL, params, callback);
    }

    /** name is the code name stored last time ("" for none). */
    public static void getFansInvitationCode(String name, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putString("name", name);
        HttpClient.request(FANS_CODE_URL, params, callback);
    }
}

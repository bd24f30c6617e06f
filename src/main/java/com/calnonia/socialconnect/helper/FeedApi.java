/*
 * Builds request parameters for the feed and comment endpoints on the app's API server and sends
 * each one through HttpClient.request, so every result reaches the caller only through the
 * HttpCallback it passed in. Each endpoint URL is a constant made by appending a path to
 * AppUrls.apiBaseUrl, and the methods share no other state. Optional filters are added only when
 * they carry a value: a non-blank keyword, a positive time or id, or a non-empty id list. When a
 * filter is left out, the request goes without that key. The class is abstract and has only static
 * members, so it is used without an instance.
 */
package com.calnonia.socialconnect.helper;

import android.text.TextUtils;

import app.constants.AppUrls;
import com.calnonia.util.StringUtil;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;

public abstract class FeedApi {
    public static final String FRIEND_FEED_URL = AppUrls.apiBaseUrl + "feed/getFriendFeed";
    public static final String FRIEND_FEED_NEW_ID_URL = AppUrls.apiBaseUrl + "feed/getFriendFeedNewId";
    public static final String PERSON_FEED_URL = AppUrls.apiBaseUrl + "feed/getPersonFeed";
    private static final String FEED_URL = AppUrls.apiBaseUrl + "feed/getFeed";
    private static final String DELETE_FEED_URL = AppUrls.apiBaseUrl + "feed/deleteFeed";
    private static final String LIKE_FEED_URL = AppUrls.apiBaseUrl + "feed/like";
    private static final String UNLIKE_FEED_URL = AppUrls.apiBaseUrl + "feed/unlike";
    private static final String ADD_COMMENT_URL = AppUrls.apiBaseUrl + "feedComment/addComment";//发表一个评论
    private static final String DELETE_COMMENT_URL = AppUrls.apiBaseUrl + "feedComment/deleteComment";
    private static final String FRIEND_COMMENT_LIST_URL = AppUrls.apiBaseUrl + "feedComment/getFriendCommentList";
    private static final String COMMENT_LIST_URL = AppUrls.apiBaseUrl + "feedComment/getCommentList";
    private static final String SUB_COMMENT_LIST_URL = AppUrls.apiBaseUrl + "feedComment/getSubCommentList";
    private static final String LIKE_COMMENT_URL = AppUrls.apiBaseUrl + "feedComment/like";//喜欢一个评论
    private static final String UNLIKE_COMMENT_URL = AppUrls.apiBaseUrl + "feedComment/unlike";
    private static final String ALL_COMMENT_LIST_URL = AppUrls.apiBaseUrl + "feedComment/getAllCommentList";//获取全部评论接口


    /**
     * Fetches one page of the friend feed with no filters, because passing "" and two zeros makes
     * getFriendFeed skip the keyword, minCtime and maxCtime keys.
     */
    public static void getFriendFeedPage(int rows, String existIds, HttpCallback httpCallback) {
        getFriendFeed(rows, existIds, "",0,0,httpCallback);
    }

    /**
     * existIds is sent as given, while keyword, minCtime and maxCtime are added only when set; for
     * example, minCtime 0 with maxCtime 5000 sends only maxCtime.
     */
    public static void getFriendFeed(final int rows, final String existIds, String keyword,long minCtime,long maxCtime, final HttpCallback httpCallback) {
        RequestParams requestParams = new RequestParams();
        if(StringUtil.isNotBlank(keyword)) {
            requestParams.putString("keyword",keyword);
        }
        // Zero or negative times count as unset and are never sent.
        if(minCtime>0)
            requestParams.putLong("minCtime",minCtime);

        if(maxCtime>0)
            requestParams.putLong("maxCtime",maxCtime);

        requestParams.putInt("rows", rows);
        requestParams.putString("existIds", existIds);
        requestParams.setTag("getFriendFeed");
        HttpClient.request(FRIEND_FEED_URL, requestParams, httpCallback);
    }
    /**
     * Same as getPersonFeed with the keyword and time filters left out, in the same way
     * getFriendFeedPage wraps getFriendFeed.
     */
    public static void getPersonFeedPage(long showAccountId, int mtype, int rows, String existIds, HttpCallback httpCallback) {
        getPersonFeed( showAccountId, mtype, rows, existIds, "",0,0,httpCallback);
    }
    /**
     * Adds the same optional keyword and time filters as getFriendFeed, plus showAccountId and
     * mtype passed through unchanged.
     */
    public static void getPersonFeed( long showAccountId, int mtype, int rows, String existIds,String keyword,long minCtime,long maxCtime, HttpCallback httpCallback) {
        RequestParams requestParams = new RequestParams();
        if(StringUtil.isNotBlank(keyword)) {
            requestParams.putString("keyword",keyword);
        }
        if(minCtime>0)
            requestParams.putLong("minCtime",minCtime);

        if(maxCtime>0)
            requestParams.putLong("maxCtime",maxCtime);

        requestParams.putLong("showAccountId",showAccountId);
        requestParams.putInt("mtype",mtype);
        requestParams.putInt("rows", rows);
        requestParams.putString("existIds", existIds);
        requestParams.setTag("getPersonFeed");
        HttpClient.request(PERSON_FEED_URL, requestParams, httpCallback);
    }


    public static void getFeed(final long feed_id, final HttpCallback httpCallback) {
        RequestParams requestParams = new RequestParams();
        requestParams.putLong("feed_id", feed_id);
        requestParams.setTag("getFeedUrl");
        HttpClient.request(FEED_URL, requestParams, httpCallback);
    }

    /**
     * ids goes out as one string exactly as given; no splitting or checking is done here.
     */
    public static void deleteFeed(final String ids, final HttpCallback httpCallback) {
        RequestParams requestParams = new RequestParams();
        requestParams.putString("ids", ids);
        HttpClient.request(DELETE_FEED_URL, requestParams, httpCallback);
    }

    /**
     * A likeType of zero or less is not sent, so the request then carries only feed_id.
     */
    public static void likeFeed(final long feed_id, int likeType, final HttpCallback httpCallback) {
        RequestParams requestParams = new RequestParams();
        requestParams.putLong("feed_id", feed_id);
        if(likeType>0)
            requestParams.putInt("likeType", likeType);
        HttpClient.request(LIKE_FEED_URL, requestParams, httpCallback);
    }

    public static void unlikeFeed(final long feed_id, final HttpCallback httpCallback) {
        RequestParams requestParams = new RequestParams();
        requestParams.putLong("feed_id", feed_id);
        HttpClient.request(UNLIKE_FEED_URL, requestParams, httpCallback);
    }

    /**
     * The comment is sent against id as appId, with mediaType sent as appType. targetId is sent
     * only when positive, so 0 leaves the targetId key out. mediaList goes out under the
     * lower-case key "medialist".
     */
    public static void addComment(final long targetId, final long id, final String comment, final String mediaList, final int mediaType, final HttpCallback httpCallback) {
        RequestParams requestParams = new RequestParams();
        if(targetId>0)
            requestParams.putLong("targetId", targetId);
        requestParams.putInt("appType", mediaType);
        requestParams.putLong("appId", id);
        requestParams.putString("content", comment);
        requestParams.putString("medialist", mediaList);
        HttpClient.request(ADD_COMMENT_URL, requestParams, httpCallback);
    }

    public static void deleteComment(final long comment_id, final HttpCallback httpCallback) {
        RequestParams requestParams = new RequestParams();
        requestParams.putLong("comment_id", comment_id);
        HttpClient.request(DELETE_COMMENT_URL, requestParams, httpCallback);
    }

    /**
     * existIds is skipped when it is null or empty, since TextUtils.isEmpty is true for both;
     * feed_id, sortType and appType are sent in every case.
     */
    public static void getCommentList(final long feed_id, final int mediaType, final int sortType, final String existIds, final HttpCallback httpCallback) {
        RequestParams requestParams = new RequestParams();
        requestParams.putLong("feed_id", feed_id);
        requestParams.putInt("sortType", sortType);
        requestParams.putInt("appType", mediaType);
        if (!TextUtils.isEmpty(existIds)) {
            requestParams.putString("existIds", existIds);
        }
        HttpClient.request(COMMENT_LIST_URL, requestParams, httpCallback);
    }

    /**
     * Takes and sends exactly the same parameters as getCommentList; only the endpoint URL
     * differs.
     */
    public static void getAllCommentList(final long feed_id, final int mediaType, final int sortType, final String existIds, final HttpCallback httpCallback) {
        RequestParams requestParams = new RequestParams();
        requestParams.putLong("feed_id", feed_id);
        requestParams.putInt("sortType", sortType);
        requestParams.putInt("appType", mediaType);

        if (!TextUtils.isEmpty(existIds)) {
            requestParams.putString("existIds", existIds);
        }
        HttpClient.request(ALL_COMMENT_LIST_URL, requestParams, httpCallback);
    }

}

/*
 * Each request method packs its arguments into RequestParams and sends them through the one
 * private post helper to HttpClient.request; the reply later reaches whichever HttpCallback the
 * caller passed. ImCallback, ImCallback2 and ImCallback3 each parse the reply text with parseBody,
 * branch on the "ok" field, and pick the payload with dataOf, while network errors come in through
 * onFailure(tag, HTTPException). Inside the callbacks every hook is a default that forwards to the
 * next name, so a subclass that overrides one name receives the call there and, unless it calls
 * super, ends the chain. The only shared mutable state is lastActiveRoomId, written by enterRoom
 * and exitRoom.
 */
package com.calnonia.plugin.im;

import android.content.Context;
import android.text.TextUtils;

import app.constants.AppUrls;
import com.calnonia.core.http.HTTPException;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points for chat, group and room requests (im/*, imGroup/*), plus the callback
 * classes the rest of the app hands to the network helpers. Every reply is the usual envelope
 * {ok, code, msg, data}; the callbacks unwrap it and hand "data" to the caller.
 */
public abstract class ImRequest {

    /**
     * All URLs are concatenated once, when the class initialises, from AppUrls.apiBaseUrl; a
     * change to apiBaseUrl made after that is not seen by these constants.
     */
    private static final String MESSAGE_LIST_URL = AppUrls.apiBaseUrl + "im/getMessageList";
    private static final String DELETE_MESSAGES_URL = AppUrls.apiBaseUrl + "im/deleteMessages";
    private static final String LIKE_IM_URL = AppUrls.apiBaseUrl + "im/like";
    private static final String UNLIKE_IM_URL = AppUrls.apiBaseUrl + "im/unlike";
    private static final String COMPLAIN_URL = AppUrls.apiBaseUrl + "im/complain";
    private static final String CUSTOM_FACE_LIST_URL = AppUrls.apiBaseUrl + "im/getCustomFaces";
    private static final String CUSTOM_FACE_ADD_URL = AppUrls.apiBaseUrl + "im/addCustomFace";
    private static final String CUSTOM_FACE_DELETE_URL = AppUrls.apiBaseUrl + "im/deleteCustomFaces";
    private static final String ENTER_ROOM_URL = AppUrls.apiBaseUrl + "imGroup/enterRoom";
    private static final String LEAVE_ROOM_URL = AppUrls.apiBaseUrl + "imGroup/leaveRoom";
    private static final String EXIT_ROOM_URL = AppUrls.apiBaseUrl + "imGroup/exitRoom";
    private static final String ANONYMOUS_URL = AppUrls.apiBaseUrl + "imGroup/getAnonymousIdentity";
    private static final String AT_ALL_REMAIN_URL = AppUrls.apiBaseUrl + "imGroup/getAtAllRemain";
    private static final String GROUP_INFO_URL = AppUrls.apiBaseUrl + "imGroup/getGroupInfo";
    private static final String UPDATE_GROUP_URL = AppUrls.apiBaseUrl + "imGroup/updateGroupInfo";
    private static final String ADD_ADMINS_URL = AppUrls.apiBaseUrl + "imGroup/addAdmins";
    private static final String REMOVE_ADMIN_URL = AppUrls.apiBaseUrl + "imGroup/removeAdmin";
    private static final String REMOVE_MEMBERS_URL = AppUrls.apiBaseUrl + "imGroup/removeMembers";
    private static final String JOIN_GROUP_URL = AppUrls.apiBaseUrl + "imGroup/join";
    private static final String SET_FLAG_URL = AppUrls.apiBaseUrl + "imGroup/setFlag";
    private static final String SET_RULE_URL = AppUrls.apiBaseUrl + "imGroup/setRule";
    private static final String SET_RECOMMEND_URL = AppUrls.apiBaseUrl + "imGroup/setRecommend";
    private static final String CANCEL_RECOMMEND_URL = AppUrls.apiBaseUrl + "imGroup/cancelRecommend";
    private static final String CARD_TEMPLATE_URL = AppUrls.apiBaseUrl + "imGroup/saveCardTemplate";
    private static final String MY_CARD_URL = AppUrls.apiBaseUrl + "imGroup/saveMyCard";
    private static final String LABELS_URL = AppUrls.apiBaseUrl + "imGroup/getLabelsByRoomType";
    private static final String SEARCH_CONTACTS_URL = AppUrls.apiBaseUrl + "contact/searchContacts";
    private static final String SEARCH_PEOPLE_URL = AppUrls.apiBaseUrl + "contact/searchPeople";
    private static final String SEARCH_CIRCLE_URL = AppUrls.apiBaseUrl + "contact/searchCircleOfFriend";
    private static final String AREAS_URL = AppUrls.apiBaseUrl + "region/getAreas";
    private static final String CHILD_REGIONS_URL = AppUrls.apiBaseUrl + "region/getChildRegions";
    private static final String SEARCH_REGION_URL = AppUrls.apiBaseUrl + "region/search";
    private static final String SCHOOLS_URL = AppUrls.apiBaseUrl + "region/getSchools";

    /**
     * Room id given to the last enterRoom; a chat screen coming back to the foreground enters it
     * again. exitRoom clears it, leaveRoom keeps it.
     */
    public static long lastActiveRoomId;

    /**
     * Single funnel for every request in this class, so one change here affects all endpoints at
     * once.
     */
    private static void post(String url, RequestParams params, HttpCallback callback) {
        HttpClient.request(url, params, callback);
    }

    // ---------------------------------------------------------------- messages

    /**
     * homeFlag 1 reads a group's messages (groupId), 0 a one-to-one chat (otherId). mode 0 reads
     * older than imId, 1 newer than it.
     */
    public static void requestMessages(int homeFlag, long otherId, long groupId, long topicId, long imId,
                                       int mode, int count, HttpCallback callback) {
        // Only homeFlag == 1 selects the group branch; any other value, not just 0, sends otherAid
        // instead, and the unused id is dropped. Example: requestMessages(0, 42, 7, 0, 100, 0, 20,
        // cb) sends homeFlag=0, otherAid=42, imId=100, mode=0, rows=20, with groupId 7 and topicId
        // 0 left out.
        RequestParams params = new RequestParams();
        params.putInt("homeFlag", homeFlag);
        if (homeFlag == 1) {
            params.putLong("homeId", groupId);
        } else {
            params.putLong("otherAid", otherId);
        }
        // A topicId of 0 or below is left out entirely rather than sent as 0.
        if (topicId > 0) {
            params.putLong("topicId", topicId);
        }
        params.putLong("imId", imId);
        params.putInt("mode", mode);
        params.putInt("rows", count);
        post(MESSAGE_LIST_URL, params, callback);
    }

    /**
     * Same list as requestMessages, argument order (homeFlag, otherId, groupId, topicId, startId,
     * mode, count); CusNotDisplayedIMTipsView passes its end id in the group slot.
     */
    public static void requestImList(int homeFlag, long otherId, long groupId, long topicId, long imId,
                                     int mode, int count, HttpCallback callback) {
        // Pure pass-through in the same argument order, so whatever the caller puts in the groupId
        // slot is sent as homeId when homeFlag is 1 and ignored otherwise.
        requestMessages(homeFlag, otherId, groupId, topicId, imId, mode, count, callback);
    }

    /**
     * ids is one id or several joined with ","; homeFlag 1 deletes in the group homeId.
     */
    public static void deleteMsgs(int homeFlag, long otherId, long homeId, String ids, HttpCallback callback) {
        // Unlike requestMessages, both otherAid and homeId are always sent whatever homeFlag is;
        // the ids string goes out as given, with no splitting or checking here.
        RequestParams params = new RequestParams();
        params.putInt("homeFlag", homeFlag);
        params.putLong("otherAid", otherId);
        params.putLong("homeId", homeId);
        params.putString("ids", ids);
        post(DELETE_MESSAGES_URL, params, callback);
    }

    /**
     * Same request as deleteMsgs under another name.
     */
    public static void requestDeleteMessages(int homeFlag, long otherId, long homeId, String ids, HttpCallback callback) {
        deleteMsgs(homeFlag, otherId, homeId, ids, callback);
    }

    public static void likeIm(long imId, int likeType, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("imId", imId);
        // A likeType of 0 or below is omitted, so the request then carries only imId.
        if (likeType > 0)
            params.putInt("likeType", likeType);
        post(LIKE_IM_URL, params, callback);
    }

    /**
     * Same request as likeIm under another name.
     */
    public static void praiseIm(long imId, int likeType, HttpCallback callback) {
        likeIm(imId, likeType, callback);
    }

    public static void unlikeIm(long imId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("imId", imId);
        post(UNLIKE_IM_URL, params, callback);
    }

    /**
     * Same request as unlikeIm under another name.
     */
    public static void cancelPraiseIm(long imId, HttpCallback callback) {
        unlikeIm(imId, callback);
    }

    public static void complain(long imId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("imId", imId);
        post(COMPLAIN_URL, params, callback);
    }

    // ---------------------------------------------------------------- custom faces

    public static void getCustomFaces(int type, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putInt("type", type);
        post(CUSTOM_FACE_LIST_URL, params, callback);
    }

    /**
     * resource is the JSON of the face (or of several faces) as the caller built it.
     */
    public static void addCustomFace(int type, String resource, HttpCallback callback) {
        // The resource text is sent verbatim; building and escaping the JSON is left to the
        // caller.
        RequestParams params = new RequestParams();
        params.putInt("type", type);
        params.putString("resource", resource);
        post(CUSTOM_FACE_ADD_URL, params, callback);
    }

    public static void addCustomFaces(int type, String resource, HttpCallback callback) {
        addCustomFace(type, resource, callback);
    }

    /**
     * Takes the same type and resource shape as addCustomFace, but posts to the delete endpoint.
     */
    public static void deleteCustomFaces(int type, String resource, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putInt("type", type);
        params.putString("resource", resource);
        post(CUSTOM_FACE_DELETE_URL, params, callback);
    }

    // ---------------------------------------------------------------- rooms

    public static void enterRoom(long homeId, long roomId, HttpCallback callback) {
        // The room id is recorded before the request goes out, so it is kept even when the request
        // later fails.
        lastActiveRoomId = roomId;
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        params.putLong("roomId", roomId);
        post(ENTER_ROOM_URL, params, callback);
    }

    /**
     * The app went to the background; lastActiveRoomId stays so the room can be entered again.
     */
    public static void leaveRoom(long homeId, HttpCallback callback) {
        // Sends only homeId and leaves lastActiveRoomId as it is, unlike exitRoom.
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        post(LEAVE_ROOM_URL, params, callback);
    }

    public static void exitRoom(long homeId, HttpCallback callback) {
        // Cleared before sending, so it reads 0 from here on even if the exit request fails.
        lastActiveRoomId = 0;
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        post(EXIT_ROOM_URL, params, callback);
    }

    public static void fetchAnonymousIdentity(long homeId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        post(ANONYMOUS_URL, params, callback);
    }

    public static void getAtAllRemain(long homeId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        post(AT_ALL_REMAIN_URL, params, callback);
    }

    /**
     * Same request as getAtAllRemain under another name.
     */
    public static void queryAtAllRemain(long homeId, HttpCallback callback) {
        getAtAllRemain(homeId, callback);
    }

    // ---------------------------------------------------------------- groups

    public static void requestGroup(long homeId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        post(GROUP_INFO_URL, params, callback);
    }

    /**
     * Keeps the room a group was moved from ("lianyi_room") in the group cache under lianyiId.
     */
    public static void saveLianyiRoomInfo(Context context, JSONObject roomJson, long lianyiId) {
        // A null room or a non-positive lianyiId returns at once without touching the cache; this
        // method sends nothing over the network.
        if (roomJson == null || lianyiId <= 0) {
            return;
        }
        // The whole room JSON is handed to ChatGroup, and putLianyiGroup gets it under lianyiId.
        ChatGroupManager.getInstance().putLianyiGroup(lianyiId, new ChatGroup(roomJson));
    }

    /**
     * An int of -1 or a null string leaves that field unchanged; only the others are sent.
     */
    public static void updateGroupInfo(long homeId, int joinFlag, int roomType, String name, String logo,
                                       String tags, String description, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        // -1 for the ints and null for the strings mean leave unchanged; an empty string is not
        // null, so it is still sent. Example: updateGroupInfo(5, -1, 2, null, "", null, null, cb)
        // sends homeId=5, roomType=2, logo="".
        if (joinFlag != -1)
            params.putInt("joinFlag", joinFlag);
        if (roomType != -1)
            params.putInt("roomType", roomType);
        if (name != null)
            params.putString("name", name);
        if (logo != null)
            params.putString("logo", logo);
        if (tags != null)
            params.putString("tags", tags);
        if (description != null)
            params.putString("description", description);
        post(UPDATE_GROUP_URL, params, callback);
    }

    public static void addGroupAdmins(long homeId, ArrayList<Long> accountIds, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        // TextUtils.join writes each Long's toString with commas, so [3, 8] becomes "3,8" and an
        // empty list sends an empty aids string.
        params.putString("aids", TextUtils.join(",", accountIds));
        post(ADD_ADMINS_URL, params, callback);
    }

    public static void removeGroupAdmin(long homeId, long accountId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        params.putLong("aid", accountId);
        post(REMOVE_ADMIN_URL, params, callback);
    }

    public static void removeGroupMembers(long homeId, ArrayList<Long> accountIds, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        // Ids are joined the same way as in addGroupAdmins, but posted to the remove-members
        // endpoint.
        params.putString("aids", TextUtils.join(",", accountIds));
        post(REMOVE_MEMBERS_URL, params, callback);
    }

    /**
     * source says how the user came (1 QR code); reason is the note sent with an application.
     */
    public static void joinChatGroup(long homeId, int source, String reason, int joinType, HttpCallback callback) {
        // All four fields are always sent; this method does not check source or joinType.
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        params.putInt("source", source);
        params.putString("reason", reason);
        params.putInt("joinType", joinType);
        post(JOIN_GROUP_URL, params, callback);
    }

    /**
     * All flag setters share one endpoint and differ only in the name sent with the int value, so
     * another flag needs only another wrapper with its own name string.
     */
    private static void setFlag(long homeId, String name, int value, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        params.putString("name", name);
        params.putInt("value", value);
        post(SET_FLAG_URL, params, callback);
    }

    /**
     * Each wrapper below fixes the flag name; the int is passed through unchecked, and what each
     * value means is left to the server.
     */
    public static void setGroupJoinMode(long homeId, int joinFlag, HttpCallback callback) {
        setFlag(homeId, "joinFlag", joinFlag, callback);
    }

    public static void setAuditMode(long homeId, int auditFlag, HttpCallback callback) {
        setFlag(homeId, "auditFlag", auditFlag, callback);
    }

    public static void setInviteFlag(long homeId, int flag, HttpCallback callback) {
        setFlag(homeId, "inviteFlag", flag, callback);
    }

    public static void setTempChatFlag(long homeId, int flag, HttpCallback callback) {
        setFlag(homeId, "tempChatFlag", flag, callback);
    }

    public static void setChatFrequency(long homeId, int frequency, HttpCallback callback) {
        setFlag(homeId, "chatFrequency", frequency, callback);
    }

    public static void setDisableChat(long homeId, int flag, HttpCallback callback) {
        setFlag(homeId, "disableChat", flag, callback);
    }

    public static void setGroupRule(long homeId, String rule, int ruleFlag, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        params.putString("rule", rule);
        params.putInt("ruleFlag", ruleFlag);
        post(SET_RULE_URL, params, callback);
    }

    public static void setRecommend(long homeId, long memberId, long expireTime, String reason, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        params.putLong("aid", memberId);
        // expireTime goes out as the raw long the caller gave; no conversion or range check is
        // done here.
        params.putLong("expireTime", expireTime);
        params.putString("reason", reason);
        post(SET_RECOMMEND_URL, params, callback);
    }

    public static void cancelRecommend(long homeId, long memberId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        params.putLong("aid", memberId);
        post(CANCEL_RECOMMEND_URL, params, callback);
    }

    public static void saveGroupCardTemplate(long homeId, String template, String templateId, int enableFlag,
                                             HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        params.putString("template", template);
        params.putString("templateId", templateId);
        params.putInt("enableFlag", enableFlag);
        post(CARD_TEMPLATE_URL, params, callback);
    }

    public static void saveMyGroupCard(long homeId, String card, int enableFlag, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        params.putString("card", card);
        params.putInt("enableFlag", enableFlag);
        post(MY_CARD_URL, params, callback);
    }

    public static void requestLabelsByRoomType(int roomType, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putInt("roomType", roomType);
        post(LABELS_URL, params, callback);
    }

    // ---------------------------------------------------------------- search and regions

    public static void searchContacts(String keyword, int page, int rows, HttpCallback callback) {
        // The three contact searches differ only in URL; page and rows are sent as given, so the
        // paging scheme is the caller's choice.
        RequestParams params = new RequestParams();
        params.putString("keyword", keyword);
        params.putInt("page", page);
        params.putInt("rows", rows);
        post(SEARCH_CONTACTS_URL, params, callback);
    }

    public static void searchPeople(String keyword, int page, int rows, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putString("keyword", keyword);
        params.putInt("page", page);
        params.putInt("rows", rows);
        post(SEARCH_PEOPLE_URL, params, callback);
    }

    public static void searchCircleOfFriendContacts(String keyword, int page, int rows, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putString("keyword", keyword);
        params.putInt("page", page);
        params.putInt("rows", rows);
        post(SEARCH_CIRCLE_URL, params, callback);
    }

    public static void getAreas(HttpCallback callback) {
        // The only request here that posts an empty parameter set.
        post(AREAS_URL, new RequestParams(), callback);
    }

    public static void getChildRegions(String code, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putString("code", code);
        post(CHILD_REGIONS_URL, params, callback);
    }

    public static void searchRegionList(String codes, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putString("codes", codes);
        post(SEARCH_REGION_URL, params, callback);
    }

    public static void getSchools(String name, String code, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putString("name", name);
        params.putString("code", code);
        post(SCHOOLS_URL, params, callback);
    }

    // ================================================================ callbacks

    /**
     * Splits the reply envelope; shared by all callback kinds below. Returns the parsed body, or
     * null when the text is not JSON.
     */
    static JSONObject parseBody(String content) {
        // A null reply gives null without an exception; leading and trailing whitespace is trimmed
        // before parsing.
        if (content == null) {
            return null;
        }
        try {
            // Text that is not a JSON object, such as an empty string, a JSON array or an HTML
            // error page, throws JSONException, and the method turns that into null.
            return new JSONObject(content.trim());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The "data" object of a successful reply; a reply whose data is not an object (or absent)
     * gives the whole body, so top-level fields stay readable.
     */
    static JSONObject dataOf(JSONObject body) {
        // optJSONObject gives null both when "data" is missing and when it is not an object.
        // Example: {"ok":true,"data":[1,2]} returns the whole body, so a caller reading "data"
        // itself still finds the array.
        JSONObject data = body.optJSONObject("data");
        return data != null ? data : body;
    }

    /**
     * Body handed to the raw-failure hooks when no reply came back (network error).
     */
    static String errorBody(String msg) {
        // Builds the same ok/code/msg envelope the server sends, with ok false and code -1, so
        // failure hooks can read one shape whether or not a reply arrived.
        JSONObject json = new JSONObject();
        try {
            json.put("ok", false);
            json.put("code", -1);
            json.put("msg", msg == null ? "" : msg);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * Callback most requests take. A reply with ok=true goes to onSuccess(tag, data); anything
     * else to onFailure(tag, msg, body). Every hook falls through to the next one by default, so a
     * subclass overrides whichever name it likes: success runs onSuccess → onSucceed →
     * onResponse → onResult → parseResponse (all JSON) → onResponse(tag, reply) → onResult(tag,
     * reply), reply being the whole reply text; failure runs the (tag, msg, body) hooks, then onFailure(tag, msg) → onError → onFail
     * → onFailed.
     */
    public static abstract class ImCallback implements HttpCallback {

        /**
         * Free slot for the caller (IMGroupManagerAct keeps the value being set here).
         */
        public int value;

        /**
         * Text of the reply being handed out, for the hooks that take the raw reply.
         */
        private String content;

        public ImCallback() {
        }

        @Override
        public void onSuccess(Object tag, String content) {
            // Kept on the instance until the next reply replaces it; parseResponse reads it later
            // in this same call to hand out the raw reply text.
            this.content = content;
            JSONObject body = parseBody(content);
            if (body == null) {
                // A null or unparsable reply counts as a failure with a fixed parse-error message,
                // and the body becomes "" for a null reply instead of null.
                onFailure(tag, "数据解析错误", content == null ? "" : content);
            } else if (body.optBoolean("ok")) {
                onSuccess(tag, dataOf(body));
            } else {
                // optString gives "" when "msg" is absent; the full raw reply text goes along as
                // the body.
                onFailure(tag, body.optString("msg"), content);
            }
        }

        @Override
        public void onFailure(Object tag, HTTPException cause) {
            // Network errors travel onHttpError, then onError(tag, HTTPException), then into the
            // same (tag, msg, body) chain a server-side failure uses.
            onHttpError(tag, cause);
        }

        public void onHttpError(Object tag, HTTPException cause) {
            onError(tag, cause);
        }

        public void onError(Object tag, HTTPException cause) {
            // getMessage may itself return null; errorBody writes "" into the body for it, but msg
            // is passed on unchanged, so later hooks can get a null msg.
            String msg = cause == null ? "" : cause.getMessage();
            onFailure(tag, msg, errorBody(msg));
        }

        // success hooks
        public void onSuccess(Object tag, JSONObject data) {
            // Success chain, step one; each default forwards until onResult(tag, String), which
            // does nothing.
            onSucceed(tag, data);
        }

        public void onSucceed(Object tag, JSONObject data) {
            onResponse(tag, data);
        }

        public void onResponse(Object tag, JSONObject data) {
            onResult(tag, data);
        }

        public void onResult(Object tag, JSONObject data) {
            parseResponse(tag, data);
        }

        public void parseResponse(Object tag, JSONObject data) {
            // This is where the chain switches from the JSONObject to the raw reply text. If
            // onSuccess(tag, JSONObject) is called directly before any reply arrives, content is
            // null and String.valueOf(data) is used instead, giving "null" for null data.
            onResponse(tag, content != null ? content : String.valueOf(data));
        }

        public void onResponse(Object tag, String raw) {
            onResult(tag, raw);
        }

        /**
         * End of the success chain; a subclass that overrides no success hook gets no notification
         * of success.
         */
        public void onResult(Object tag, String raw) {
        }

        // failure hooks carrying the reply body
        public void onFailure(Object tag, String msg, String body) {
            // Failure chain, step one; the body is carried through every (tag, msg, body) hook
            // down to onError(tag, msg, body).
            onErrorResponse(tag, msg, body);
        }

        public void onErrorResponse(Object tag, String msg, String body) {
            onCodeError(tag, msg, body);
        }

        public void onCodeError(Object tag, String msg, String body) {
            onFailResponse(tag, msg, body);
        }

        public void onFailResponse(Object tag, String msg, String body) {
            onFailureResponse(tag, msg, body);
        }

        public void onFailureResponse(Object tag, String msg, String body) {
            onFailureWithResponse(tag, msg, body);
        }

        public void onFailureWithResponse(Object tag, String msg, String body) {
            onRawResponse(tag, msg, body);
        }

        public void onRawResponse(Object tag, String msg, String body) {
            onRawResult(tag, msg, body);
        }

        public void onRawResult(Object tag, String msg, String body) {
            onResponse(tag, msg, body);
        }

        /**
         * The overload is picked by argument count: onResponse and onResult with three arguments
         * belong to the failure chain, while the two-argument String and JSONObject versions
         * belong to the success chain, so an override with the wrong argument count catches the
         * other outcome.
         */
        public void onResponse(Object tag, String msg, String body) {
            onResult(tag, msg, body);
        }

        public void onResult(Object tag, String msg, String body) {
            onFailed(tag, msg, body);
        }

        public void onFailed(Object tag, String msg, String body) {
            onError(tag, msg, body);
        }

        public void onError(Object tag, String msg, String body) {
            // The body is dropped here; every hook from onFailure(tag, msg) onwards sees only the
            // message.
            onFailure(tag, msg);
        }

        // failure hooks with the message only
        public void onFailure(Object tag, String msg) {
            onError(tag, msg);
        }

        public void onError(Object tag, String msg) {
            onFail(tag, msg);
        }

        public void onFail(Object tag, String msg) {
            onFailed(tag, msg);
        }

        /**
         * End of the failure chain; with no override, a failure is ignored.
         */
        public void onFailed(Object tag, String msg) {
        }

        /**
         * Progress notes of long requests (upload task id, status text); requests here send none.
         */
        public void onStart(Object tag, String taskId) {
        }

        public void onProgress(Object tag, String text) {
        }

        public void onMessage(Object tag, String text) {
        }
    }

    /**
     * Callback that turns "data" into an object first: one of the parse hooks (parseResponse →
     * parseResult → parseData → parse → onParse; default: the data itself) gives the object handed
     * to onSuccess → onResult → onSucceedInMainThread → onParsed. Failures: onFailure → onError →
     * onFail → onFailed → onRequestFailed.
     */
    public static abstract class ImCallback2 implements HttpCallback {

        public ImCallback2() {
        }

        @Override
        public void onSuccess(Object tag, String content) {
            // Unlike ImCallback, the raw reply is not stored here, and failures carry only a
            // message, never a body.
            JSONObject body = parseBody(content);
            if (body == null) {
                onFailure(tag, "数据解析错误");
            } else if (body.optBoolean("ok")) {
                // Nothing in this class switches threads: the parse hooks and
                // onSucceedInMainThread run on whatever thread called onSuccess(tag, String). With
                // no override, onParsed receives the data JSONObject itself.
                Object result = parseResponse(tag, dataOf(body));
                onSuccess(tag, result);
            } else {
                onFailure(tag, body.optString("msg"));
            }
        }

        @Override
        public void onFailure(Object tag, HTTPException cause) {
            // A null cause gives ""; otherwise getMessage is passed on, and that can be null.
            onFailure(tag, cause == null ? "" : cause.getMessage());
        }

        public Object parseResponse(Object tag, JSONObject data) {
            return parseResult(tag, data);
        }

        public Object parseResult(Object tag, JSONObject data) {
            return parseData(tag, data);
        }

        public Object parseData(Object tag, JSONObject data) {
            return parse(tag, data);
        }

        public Object parse(Object tag, JSONObject data) {
            return onParse(tag, data);
        }

        /**
         * Default identity; since each parse hook only calls the next one, overriding an earlier
         * hook such as parseResponse means later parse overrides are never reached.
         */
        public Object onParse(Object tag, JSONObject data) {
            return data;
        }

        public void onSuccess(Object tag, Object result) {
            onResult(tag, result);
        }

        public void onResult(Object tag, Object result) {
            onSucceedInMainThread(tag, result);
        }

        public void onSucceedInMainThread(Object tag, Object result) {
            onParsed(tag, result);
        }

        public void onParsed(Object tag, Object result) {
        }

        public void onFailure(Object tag, String msg) {
            onError(tag, msg);
        }

        public void onError(Object tag, String msg) {
            onFail(tag, msg);
        }

        public void onFail(Object tag, String msg) {
            onFailed(tag, msg);
        }

        public void onFailed(Object tag, String msg) {
            onRequestFailed(tag, msg);
        }

        public void onRequestFailed(Object tag, String msg) {
        }
    }

    /**
     * parse(tag, data) builds an object; onComplete gets it together with the data it came from.
     */
    public static abstract class ImCallback3 implements HttpCallback {

        public ImCallback3() {
        }

        @Override
        public void onSuccess(Object tag, String content) {
            // A parse error and ok=false both end in onFailure(tag, msg), which does nothing
            // unless a subclass overrides it.
            JSONObject body = parseBody(content);
            if (body == null) {
                onFailure(tag, "数据解析错误");
            } else if (body.optBoolean("ok")) {
                JSONObject data = dataOf(body);
                // parse runs first, and any exception it throws leaves onSuccess before onComplete
                // is called.
                onComplete(tag, parse(tag, data), data);
            } else {
                onFailure(tag, body.optString("msg"));
            }
        }

        @Override
        public void onFailure(Object tag, HTTPException cause) {
            onFailure(tag, cause == null ? "" : cause.getMessage());
        }

        /**
         * With the default, result and data are the same object.
         */
        public Object parse(Object tag, JSONObject data) {
            return data;
        }

        public void onComplete(Object tag, Object result, JSONObject data) {
        }

        public void onFailure(Object tag, String msg) {
        }
    }

    /**
     * ImCallback under the names the list requests use.
     */
    public static abstract class ImListCallback extends ImCallback {
    }

    /**
     * Adds nothing to ImCallback, so overrides follow ImCallback's hook chains exactly;
     * RequestCallback below is the same.
     */
    public static abstract class ImSimpleCallback extends ImCallback {
    }

    public static abstract class RequestCallback extends ImCallback {
    }

    /**
     * parse → onParsed on success, onError on failure.
     */
    public static abstract class ParseCallback extends ImCallback2 {
    }

    /**
     * parseResult → onSuccess(tag, object) on success, onFailure(tag, msg) otherwise.
     */
    public static abstract class ResponseCallback extends ImCallback2 {
    }
}

/*
 * Turns each call into one HTTP request: a method builds a fresh RequestParams, copies its
 * arguments into it and hands it to HttpClient.request, with AppUrls.apiBaseUrl plus a family and
 * path and the caller's HttpCallback. Nothing is kept between calls, so the methods may run in any
 * order, and replies arrive only through the callback. Field names do not always follow parameter
 * names: accountId arguments travel as 'showAccountId', booleans as 1 or 0, boxed Long or Integer
 * as text that is empty for null, and CloudContact arguments as their account id, 0 for null.
 * fetchAIRobotInfo and requestAccountInfo wrap the callback in keepAIRobotInfo, and getUploadUrl
 * only builds an address string.
 */
package com.calnonia.socialconnect.helper;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import account.AccountManager;
import app.constants.AppUrls;
import com.calnonia.core.model.CloudContact;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;

/**
 * Static entry points for the contact, follow, home, feed and channel requests made all over the
 * app. Each one posts its arguments as fields of the same name to AppUrls.apiBaseUrl +
 * "<family>/<method name>" and hands the answer to the callback given (null: nobody is told).
 */
public abstract class ContactHelper {
    /**
     * The four accept methods build the same body and differ only in path. showAccountId is the
     * string given, type passes through, and contactAccountId is the contact's account id, or 0
     * when contact is null, so a null contact still sends a request.
     */
    public static void acceptFansFriend(String accountId, int type, CloudContact contact, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("showAccountId", accountId);
        rp.putInt("type", type);
        rp.putLong("contactAccountId", contact == null ? 0 : contact.getAccountId());
        HttpClient.request(AppUrls.apiBaseUrl + "follow/acceptFansFriend", rp, callback);
    }

    /**
     * Same three fields as acceptFansFriend, sent to follow/acceptFansFriendRequest; for example
     * accountId "42", type 1 and a null contact send showAccountId "42", type 1 and
     * contactAccountId 0.
     */
    public static void acceptFansFriendRequest(String accountId, int type, CloudContact contact, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("showAccountId", accountId);
        rp.putInt("type", type);
        rp.putLong("contactAccountId", contact == null ? 0 : contact.getAccountId());
        HttpClient.request(AppUrls.apiBaseUrl + "follow/acceptFansFriendRequest", rp, callback);
    }

    /**
     * Identical body to acceptFansFriend, routed to the invite family instead of follow or
     * contact. The showAccountId string is not parsed or checked here, so an empty or null
     * accountId reaches putString as it is.
     */
    public static void acceptFriendInviter(String accountId, int type, CloudContact contact, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("showAccountId", accountId);
        rp.putInt("type", type);
        rp.putLong("contactAccountId", contact == null ? 0 : contact.getAccountId());
        HttpClient.request(AppUrls.apiBaseUrl + "invite/acceptFriendInviter", rp, callback);
    }

    /**
     * The contact-family twin of acceptFansFriend, with only the path changed;
     * contact.getAccountId() is read only when contact is not null.
     */
    public static void acceptFriendRequest(String accountId, int type, CloudContact contact, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("showAccountId", accountId);
        rp.putInt("type", type);
        rp.putLong("contactAccountId", contact == null ? 0 : contact.getAccountId());
        HttpClient.request(AppUrls.apiBaseUrl + "contact/acceptFriendRequest", rp, callback);
    }

    /**
     * Sends commentId alone to paywallet/acceptRewardRequest; submitRewardReport sends the same
     * commentId field in the same family, with a status and a remark.
     */
    public static void acceptRewardRequest(long commentId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("commentId", commentId);
        HttpClient.request(AppUrls.apiBaseUrl + "paywallet/acceptRewardRequest", rp, callback);
    }

    /**
     * Eight card strings plus an int status. updateCard sends the same nine fields under the same
     * names to paywallet/updateCard; saveAIRobotInfo and updateAIRobot send the same eight strings
     * but call the int 'type'.
     */
    public static void activateCard(String industry, String serviceArea, String serviceDes, String school, String company, String duty, String city, String provideArea, int status, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("industry", industry);
        rp.putString("serviceArea", serviceArea);
        rp.putString("serviceDes", serviceDes);
        rp.putString("school", school);
        rp.putString("company", company);
        rp.putString("duty", duty);
        rp.putString("city", city);
        rp.putString("provideArea", provideArea);
        rp.putInt("status", status);
        HttpClient.request(AppUrls.apiBaseUrl + "paywallet/activateCard", rp, callback);
    }

    /**
     * appointmentId as a long, the int type and the reply text under 'content'; nothing is checked
     * locally, so an empty content is sent as well.
     */
    public static void addAppointmentReply(long appointmentId, int type, String content, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("appointmentId", appointmentId);
        rp.putInt("type", type);
        rp.putString("content", content);
        HttpClient.request(AppUrls.apiBaseUrl + "appointment/addAppointmentReply", rp, callback);
    }

    /**
     * collectType as an int, roomId as a long, and two strings, collectJson and collectContent;
     * collectJson is sent as text without any JSON check here.
     */
    public static void addCollect(int collectType, long roomId, String collectJson, String collectContent, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("collectType", collectType);
        rp.putLong("roomId", roomId);
        rp.putString("collectJson", collectJson);
        rp.putString("collectContent", collectContent);
        HttpClient.request(AppUrls.apiBaseUrl + "collect/addCollect", rp, callback);
    }

    /**
     * accountId goes out as 'showAccountId' with the name beside it. addFriend, addRelation,
     * follow(long, String), followContact, followQuietly, followUser and sendRelationRequest build
     * this same two-field body for other paths.
     */
    public static void addContact(long accountId, String name, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("name", name);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/addContact", rp, callback);
    }

    /**
     * Same showAccountId and name pair as addContact, sent to contact/addFriend; only the path
     * tells the two requests apart.
     */
    public static void addFriend(long accountId, String name, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("name", name);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/addFriend", rp, callback);
    }

    /**
     * Takes the account id as an int, where addHomeMonitor and removeGroupMonitor take a long, and
     * puts it with putInt under 'showAccountId'; an id above Integer.MAX_VALUE cannot be passed
     * here.
     */
    public static void addGroupMonitor(long homeId, int accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putInt("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/addGroupMonitor", rp, callback);
    }

    /**
     * A long id, a second id already as a string (id2) and a free string value;
     * removeGroupSubscription in the same family takes both ids as longs and sends no value.
     */
    public static void addGroupSubscription(long id, String id2, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putString("id2", id2);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "home/addGroupSubscription", rp, callback);
    }

    /**
     * Sends its one argument under the field 'h' to interest/addHobby; removeHobby sends the same
     * field to interest/removeHobby.
     */
    public static void addHobby(String h, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("h", h);
        HttpClient.request(AppUrls.apiBaseUrl + "interest/addHobby", rp, callback);
    }

    /**
     * members is one string in whatever form the caller built it; removeHomeAdmin, by contrast,
     * sends one long id per call under 'id'.
     */
    public static void addHomeAdmins(long homeId, String members, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putString("members", members);
        HttpClient.request(AppUrls.apiBaseUrl + "home/addHomeAdmins", rp, callback);
    }

    /**
     * The long variant of addGroupMonitor: the home under 'homeId' and the account under
     * 'showAccountId', the same pair removeGroupMonitor sends.
     */
    public static void addHomeMonitor(long homeId, long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/addHomeMonitor", rp, callback);
    }

    /**
     * homeId with an 'ids' string; removeManager takes one account at a time under
     * 'showAccountId', and addHomeAdmins names its string 'members'.
     */
    public static void addManagers(long homeId, String ids, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putString("ids", ids);
        HttpClient.request(AppUrls.apiBaseUrl + "home/addManagers", rp, callback);
    }

    /**
     * Takes an organizationId rather than a homeId and sends it under that name with the 'ids'
     * string, still on a home path.
     */
    public static void addMembers(long organizationId, String ids, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("organizationId", organizationId);
        rp.putString("ids", ids);
        HttpClient.request(AppUrls.apiBaseUrl + "home/addMembers", rp, callback);
    }

    /**
     * Same organizationId as addMembers, but the id string goes out as 'idsCopy' and the extra
     * text as 'value', so the ids reach the server under a different field name than addMembers
     * uses.
     */
    public static void addMembersWithReason(long organizationId, String idsCopy, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("organizationId", organizationId);
        rp.putString("idsCopy", idsCopy);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "home/addMembersWithReason", rp, callback);
    }

    /**
     * The tag text with an 'aids' string of account ids; renamePersonTag, deletePersonTag and
     * updatePersonTag use the same contact family with 'tag', 'oleTag' or 'personTag' fields.
     */
    public static void addPersonTag(String tag, String aids, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("tag", tag);
        rp.putString("aids", aids);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/addPersonTag", rp, callback);
    }

    /**
     * Seven fields to feedComment/addPostComment. Every long, replyCommentId and srcHomeId
     * included, is always put, so a caller must choose a value even when it replies to no comment;
     * resource is the string given.
     */
    public static void addPostComment(long homeId, long replyCommentId, long postId, String content, String resource, long srcHomeId, int commentListType, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putLong("replyCommentId", replyCommentId);
        rp.putLong("postId", postId);
        rp.putString("content", content);
        rp.putString("resource", resource);
        rp.putLong("srcHomeId", srcHomeId);
        rp.putInt("commentListType", commentListType);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/addPostComment", rp, callback);
    }

    /**
     * The showAccountId and name body described at addContact, on contact/addRelation;
     * removeRelation sends showAccountId alone to its own path.
     */
    public static void addRelation(long accountId, String name, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("name", name);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/addRelation", rp, callback);
    }

    /**
     * Only two fields, unlike the accept methods: strContent and the contact's account id as
     * contactAccountId, 0 when contact is null.
     */
    public static void addRelationTag(String strContent, CloudContact contact, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("strContent", strContent);
        rp.putLong("contactAccountId", contact == null ? 0 : contact.getAccountId());
        HttpClient.request(AppUrls.apiBaseUrl + "contact/addRelationTag", rp, callback);
    }

    /**
     * Sixteen fields put in parameter order. The three begin and end times and repeatEndTime are
     * longs sent without any unit change, so they must already be in the unit the server expects.
     */
    public static void addSchedule(int type, int type2, String eventTitle, String value, String value2, long beginTime, long endTime, long beginTime2, int type3, String value3, int type4, int type5, int repeatType, long repeatEndTime, int type6, int type7, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putString("eventTitle", eventTitle);
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putLong("beginTime", beginTime);
        rp.putLong("endTime", endTime);
        rp.putLong("beginTime2", beginTime2);
        rp.putInt("type3", type3);
        rp.putString("value3", value3);
        rp.putInt("type4", type4);
        rp.putInt("type5", type5);
        rp.putInt("repeatType", repeatType);
        rp.putLong("repeatEndTime", repeatEndTime);
        rp.putInt("type6", type6);
        rp.putInt("type7", type7);
        HttpClient.request(AppUrls.apiBaseUrl + "appointment/addSchedule", rp, callback);
    }

    /**
     * enrollSchoolYear is a long and atSchool an int; deleteSchool sends only schoolId to
     * region/deleteSchool.
     */
    public static void addSchoolInfo(long schoolId, String major, long enrollSchoolYear, int atSchool, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("schoolId", schoolId);
        rp.putString("major", major);
        rp.putLong("enrollSchoolYear", enrollSchoolYear);
        rp.putInt("atSchool", atSchool);
        HttpClient.request(AppUrls.apiBaseUrl + "region/addSchoolInfo", rp, callback);
    }

    /**
     * Sends the list under 'accountIds', not 'aids' or 'ids' as other list methods here do;
     * removeSubscriber takes one long id at a time.
     */
    public static void addSubscribers(long organizationId, String accountIds, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("organizationId", organizationId);
        rp.putString("accountIds", accountIds);
        HttpClient.request(AppUrls.apiBaseUrl + "home/addSubscribers", rp, callback);
    }

    /**
     * With a capital L this one sends the id under 'id' to contact/addToBlackList, while
     * addToBlacklist below sends 'showAccountId' to another path; the two are not interchangeable.
     */
    public static void addToBlackList(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/addToBlackList", rp, callback);
    }

    /**
     * The lower-case twin of addToBlackList, with 'showAccountId' as its field;
     * removeFromBlacklist and removeFromBlackList form the same kind of pair, both with
     * showAccountId.
     */
    public static void addToBlacklist(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/addToBlacklist", rp, callback);
    }

    /**
     * int type first, then the long id; cancelTopMsg, setTopMsg, setTopMessage and
     * cancelTopMessage share this int-and-long shape on contact paths.
     */
    public static void addTopMsg(int type, long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/addTopMsg", rp, callback);
    }

    /**
     * appointmentId, actionType and version; respondAppointment and modifyAppointment also send a
     * 'version' int with the same appointmentId field.
     */
    public static void agreeAppointmentItem(long appointmentId, int actionType, int version, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("appointmentId", appointmentId);
        rp.putInt("actionType", actionType);
        rp.putInt("version", version);
        HttpClient.request(AppUrls.apiBaseUrl + "appointment/agreeAppointmentItem", rp, callback);
    }

    /**
     * said and raid are longs but bridgeAid is an int, put with putInt; dealId and anonymousFlag
     * ride along.
     */
    public static void agreeBridge(long said, long raid, int bridgeAid, long dealId, int anonymousFlag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("said", said);
        rp.putLong("raid", raid);
        rp.putInt("bridgeAid", bridgeAid);
        rp.putLong("dealId", dealId);
        rp.putInt("anonymousFlag", anonymousFlag);
        HttpClient.request(AppUrls.apiBaseUrl + "home/agreeBridge", rp, callback);
    }

    /**
     * Three longs to home/agreeHomeRequest: homeId, an 'id' and the dealId field that
     * allowEnterHome and agreeBridge also send.
     */
    public static void agreeHomeRequest(long homeId, long id, long dealId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putLong("id", id);
        rp.putLong("dealId", dealId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/agreeHomeRequest", rp, callback);
    }

    /**
     * Three longs; beside agreeHomeRequest, the account id here is named 'targetAid' rather than
     * 'id'.
     */
    public static void allowEnterHome(long homeId, long targetAid, long dealId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putLong("targetAid", targetAid);
        rp.putLong("dealId", dealId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/allowEnterHome", rp, callback);
    }

    /**
     * selectedIds is one string, id a long and applyText free text; getApplySonStatus in the same
     * family sends a managerIds string with an id.
     */
    public static void applyBeSon(String selectedIds, long id, String applyText, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("selectedIds", selectedIds);
        rp.putLong("id", id);
        rp.putString("applyText", applyText);
        HttpClient.request(AppUrls.apiBaseUrl + "home/applyBeSon", rp, callback);
    }

    /**
     * raid as a long and the content text; agreeBridge also carries a 'raid' field of the same
     * name.
     */
    public static void applyBridge(long raid, String content, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("raid", raid);
        rp.putString("content", content);
        HttpClient.request(AppUrls.apiBaseUrl + "home/applyBridge", rp, callback);
    }

    /**
     * accountId is a string here and goes out as 'showAccountId'; the two doubles use the untyped
     * put, and requestAddFansFriend sends a similar string-plus-two-doubles body under other
     * names.
     */
    public static void applyFansFriend(String accountId, String remark, String value, double value2, double value3, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("showAccountId", accountId);
        rp.putString("remark", remark);
        rp.putString("value", value);
        rp.put("value2", value2);
        rp.put("value3", value3);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/applyFansFriend", rp, callback);
    }

    /**
     * organizationId sits between the two strings, in the signature and in the body;
     * getLowLevelOrganizations and getHighLevelHomes use the same organizationId field.
     */
    public static void applyForLowLevel(String value, long organizationId, String value2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putLong("organizationId", organizationId);
        rp.putString("value2", value2);
        HttpClient.request(AppUrls.apiBaseUrl + "home/applyForLowLevel", rp, callback);
    }

    /**
     * Seven fields, with the account id as a string under 'showAccountId' in second place; value5
     * and value6 are doubles sent through the untyped put.
     */
    public static void applyFriend(String value, String accountId, String value2, String value3, String value4, double value5, double value6, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putString("showAccountId", accountId);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.putString("value4", value4);
        rp.put("value5", value5);
        rp.put("value6", value6);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/applyFriend", rp, callback);
    }

    /**
     * value is a boxed Long: null becomes an empty string and anything else its decimal text, so
     * 600 goes out as "600"; cancelMemberBan names the member 'memberId' instead of 'id'.
     */
    public static void banGroupMember(long homeId, long id, Long value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putLong("id", id);
        rp.putString("value", value == null ? "" : String.valueOf(value));
        HttpClient.request(AppUrls.apiBaseUrl + "home/banGroupMember", rp, callback);
    }

    /**
     * The wechatAccountId long and the bizLongName text, to account/bindWeChatBiz.
     */
    public static void bindWeChatBiz(long wechatAccountId, String bizLongName, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("wechatAccountId", wechatAccountId);
        rp.putString("bizLongName", bizLongName);
        HttpClient.request(AppUrls.apiBaseUrl + "account/bindWeChatBiz", rp, callback);
    }

    /**
     * Seven fields with homeId first; getWeChatOfficialAccount reads with homeId alone, and
     * unbindWeChatOfficialAccount sends homeId with an id.
     */
    public static void bindWeChatOfficialAccount(long homeId, String value, String wxId, String wxName, String wxAccount, String wxLogo, String wxDesc, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putString("value", value);
        rp.putString("wxId", wxId);
        rp.putString("wxName", wxName);
        rp.putString("wxAccount", wxAccount);
        rp.putString("wxLogo", wxLogo);
        rp.putString("wxDesc", wxDesc);
        HttpClient.request(AppUrls.apiBaseUrl + "account/bindWeChatOfficialAccount", rp, callback);
    }

    /**
     * channelId alone; unblackChannel sends the same field to its own path, and
     * requestBlockChannel and requestUnblockChannel form a second pair of the same shape.
     */
    public static void blackChannel(long channelId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("channelId", channelId);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/blackChannel", rp, callback);
    }

    /**
     * Sends an empty RequestParams; no argument reaches the server, and only the path marks the
     * request.
     */
    public static void cancelAccount(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "account/cancelAccount", rp, callback);
    }

    /**
     * showAccountId alone, as a long; applyFriend and sendFriendRequest(String, ...) send the same
     * field as a string.
     */
    public static void cancelAddFriend(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/cancelAddFriend", rp, callback);
    }

    /**
     * Uses the postId field that collectPost also sends, so the two requests are built alike and
     * only the path differs.
     */
    public static void cancelCollectPost(long postId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("postId", postId);
        HttpClient.request(AppUrls.apiBaseUrl + "collect/cancelCollectPost", rp, callback);
    }

    /**
     * A single 'id' field; dislikeRmsg, likeRmsg, cancelLikeRmsg, praiseRmsg, cancelPraiseRmsg,
     * treadRmsg, cancelTreadRmsg, saveRmsg and cancelSaveRmsg all send this same shape to rmsg
     * paths.
     */
    public static void cancelDislikeRmsg(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/cancelDislikeRmsg", rp, callback);
    }

    /**
     * The comment-level variant, with its field named 'cmtId'; likeRmsgComment,
     * cancelLikeRmsgComment and dislikeRmsgComment use cmtId too, while unlikeRmsgComment sends
     * 'id'.
     */
    public static void cancelDislikeRmsgComment(long cmtId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("cmtId", cmtId);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/cancelDislikeRmsgComment", rp, callback);
    }

    /**
     * groupId alone; createFaceToFaceGroup and queryFaceToFaceGroup send the same field, so one
     * group id serves all three.
     */
    public static void cancelFaceToFaceGroup(long groupId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("groupId", groupId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/cancelFaceToFaceGroup", rp, callback);
    }

    /**
     * The long accountId as 'showAccountId' to follow/cancelFollow; unfollowUser and
     * unfollowContact send the same field to contact paths.
     */
    public static void cancelFollow(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/cancelFollow", rp, callback);
    }

    /**
     * 'id' on feedComment/cancelLikeComment; likeComment, likePostComment and unlikePostComment
     * use the same field in that family.
     */
    public static void cancelLikeComment(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/cancelLikeComment", rp, callback);
    }

    /**
     * homeId with the post id, the same fields as likePost without its likeFlag.
     */
    public static void cancelLikePost(long homeId, long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/cancelLikePost", rp, callback);
    }

    /**
     * One of the rmsg single-id requests listed at cancelDislikeRmsg; the id is a long and always
     * sent.
     */
    public static void cancelLikeRmsg(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/cancelLikeRmsg", rp, callback);
    }

    /**
     * cmtId alone, the same body likeRmsgComment sends to its own path.
     */
    public static void cancelLikeRmsgComment(long cmtId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("cmtId", cmtId);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/cancelLikeRmsgComment", rp, callback);
    }

    /**
     * Sends the member under 'memberId', while banGroupMember sends it as 'id' with an extra
     * 'value' string; the two calls do not share field names for the member.
     */
    public static void cancelMemberBan(long homeId, long memberId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putLong("memberId", memberId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/cancelMemberBan", rp, callback);
    }

    /**
     * Another single-id rmsg request of the cancelDislikeRmsg group; praiseRmsg sends the same
     * body.
     */
    public static void cancelPraiseRmsg(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/cancelPraiseRmsg", rp, callback);
    }

    /**
     * Single-id rmsg request; saveRmsg sends the same 'id' to rmsg/saveRmsg.
     */
    public static void cancelSaveRmsg(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/cancelSaveRmsg", rp, callback);
    }

    /**
     * A single 'id' to home/cancelSubscribe; subscribeAccount sends id with a value string, and
     * unsubscribeAccount sends id on the account family.
     */
    public static void cancelSubscribe(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "home/cancelSubscribe", rp, callback);
    }

    /**
     * The same three fields likeTag sends: showAccountId from the long accountId, the keyword and
     * tagType.
     */
    public static void cancelTagLike(long accountId, String keyword, int tagType, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("keyword", keyword);
        rp.putInt("tagType", tagType);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/cancelTagLike", rp, callback);
    }

    /**
     * int type then long id, the same order setTopHome uses on home/setTopHome.
     */
    public static void cancelTopHome(int type, long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "home/cancelTopHome", rp, callback);
    }

    /**
     * Same body as cancelTopMsg; the two paths differ only by 'Message' against 'Msg'.
     */
    public static void cancelTopMessage(int type, long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/cancelTopMessage", rp, callback);
    }

    /**
     * The short-named counterpart of cancelTopMessage, with the same type and id fields.
     */
    public static void cancelTopMsg(int type, long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/cancelTopMsg", rp, callback);
    }

    /**
     * homeId plus id; topRmsg sends the same two fields to rmsg/topRmsg.
     */
    public static void cancelTopRmsg(long homeId, long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/cancelTopRmsg", rp, callback);
    }

    /**
     * 'id' on room/cancelTopicLike; likeTopic sends the same field.
     */
    public static void cancelTopicLike(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "room/cancelTopicLike", rp, callback);
    }

    /**
     * Single-id rmsg request; treadRmsg sends the same body.
     */
    public static void cancelTreadRmsg(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/cancelTreadRmsg", rp, callback);
    }

    /**
     * showAccountId and id, the same pair praiseUser sends to feed/praiseUser.
     */
    public static void cancelUserPraise(long accountId, long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/cancelUserPraise", rp, callback);
    }

    /**
     * roomId and chatType, the pair sendWriting and queryWritingStatus(long, int) send;
     * sendStartWriting and sendStopWriting take a single targetAccountId instead.
     */
    public static void cancelWriting(long roomId, int chatType, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("roomId", roomId);
        rp.putInt("chatType", chatType);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/cancelWriting", rp, callback);
    }

    /**
     * Five strings, logoUrl, relatedUrl and three values, all sent as given with no check.
     */
    public static void changeNftIcon(String logoUrl, String relatedUrl, String value, String value2, String value3, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("logoUrl", logoUrl);
        rp.putString("relatedUrl", relatedUrl);
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        HttpClient.request(AppUrls.apiBaseUrl + "account/changeNftIcon", rp, callback);
    }

    /**
     * showAccountId only; openConsult and updateConsult send a name and a type, and closeConsult
     * sends nothing.
     */
    public static void checkConsultStatus(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/checkConsultStatus", rp, callback);
    }

    /**
     * The code text under 'code', the field requestInvitationCode, setAddFriendCode and
     * verifyEnterpriseCode also use; submitInviteCode names it 'inviteCode'.
     */
    public static void checkInviteCode(String code, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("code", code);
        HttpClient.request(AppUrls.apiBaseUrl + "invite/checkInviteCode", rp, callback);
    }

    /**
     * The url is sent as a plain field value; this method does no encoding or validation.
     */
    public static void checkUrl(String url, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("url", url);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/checkUrl", rp, callback);
    }

    /**
     * homeId alone on a contact path; clearHomeChatHistory sends its id as 'id' to
     * home/clearHomeChatHistory.
     */
    public static void clearAllChatMessages(long homeId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/clearAllChatMessages", rp, callback);
    }

    /**
     * homeId alone on the file family, the only clear request here on that family.
     */
    public static void clearAllFaceChatVideos(long homeId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        HttpClient.request(AppUrls.apiBaseUrl + "file/clearAllFaceChatVideos", rp, callback);
    }

    /**
     * The id goes out as 'id', unlike clearAllChatMessages which names the same kind of value
     * 'homeId'.
     */
    public static void clearHomeChatHistory(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "home/clearHomeChatHistory", rp, callback);
    }

    /**
     * Empty body; the other region requests, getIndustryList and searchIndustry, send a cityCode
     * or a searchKey.
     */
    public static void clearIndustrySetting(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "region/clearIndustrySetting", rp, callback);
    }

    /**
     * Empty body; saveTowneeArea sends dest and born on the same region family.
     */
    public static void clearTowneeArea(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "region/clearTowneeArea", rp, callback);
    }

    /**
     * Empty body; openConsult and updateConsult send a name and a type to the contact family.
     */
    public static void closeConsult(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "contact/closeConsult", rp, callback);
    }

    /**
     * postId alone; cancelCollectPost sends the same field.
     */
    public static void collectPost(long postId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("postId", postId);
        HttpClient.request(AppUrls.apiBaseUrl + "collect/collectPost", rp, callback);
    }

    /**
     * postId and a value string; reportPost and reportContent send the same pair to
     * feed/reportPost and report/reportContent.
     */
    public static void complainPost(long postId, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("postId", postId);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/complainPost", rp, callback);
    }

    /**
     * value, showAccountId from the long accountId, id and type, to file/convertVideo.
     */
    public static void convertVideo(String value, long accountId, long id, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putLong("showAccountId", accountId);
        rp.putLong("id", id);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "file/convertVideo", rp, callback);
    }

    /**
     * The same eight strings as saveAIRobotInfo except that the third goes out as 'value' rather
     * than 'serviceDes'; the int is 'type'.
     */
    public static void createAIRobot(String industry, String serviceArea, String value, String school, String company, String duty, String city, String provideArea, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("industry", industry);
        rp.putString("serviceArea", serviceArea);
        rp.putString("value", value);
        rp.putString("school", school);
        rp.putString("company", company);
        rp.putString("duty", duty);
        rp.putString("city", city);
        rp.putString("provideArea", provideArea);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "robot/createAIRobot", rp, callback);
    }

    /**
     * Nine fields named value to value6, type and type2, with a long id always put.
     */
    public static void createAccount(String value, String value2, String value3, String value4, String value5, int type, int type2, long id, String value6, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.putString("value4", value4);
        rp.putString("value5", value5);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putLong("id", id);
        rp.putString("value6", value6);
        HttpClient.request(AppUrls.apiBaseUrl + "account/createAccount", rp, callback);
    }

    /**
     * homeId with the bestImIds and bestImIntro strings, both sent as given.
     */
    public static void createBestIm(long homeId, String bestImIds, String bestImIntro, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putString("bestImIds", bestImIds);
        rp.putString("bestImIntro", bestImIntro);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/createBestIm", rp, callback);
    }

    /**
     * Six strings, an int type and parentId; parentId is a long and always put, so it cannot be
     * left out of the body.
     */
    public static void createCategoryChannel(String value, String value2, String value3, String value4, String value5, int type, long parentId, String value6, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.putString("value4", value4);
        rp.putString("value5", value5);
        rp.putInt("type", type);
        rp.putLong("parentId", parentId);
        rp.putString("value6", value6);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/createCategoryChannel", rp, callback);
    }

    /**
     * Twelve fields. createHome, createValraLia and the 12-argument createVirtualHome take the
     * same string and int positions but send them under other field names.
     */
    public static void createCircle(String cname, String desc, String value, int type, String logoPath, int type2, int type3, String value2, String value3, String value4, int type4, int type5, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("cname", cname);
        rp.putString("desc", desc);
        rp.putString("value", value);
        rp.putInt("type", type);
        rp.putString("logoPath", logoPath);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.putString("value4", value4);
        rp.putInt("type4", type4);
        rp.putInt("type5", type5);
        HttpClient.request(AppUrls.apiBaseUrl + "home/createCircle", rp, callback);
    }

    /**
     * groupId alone, the field cancelFaceToFaceGroup and queryFaceToFaceGroup also send.
     */
    public static void createFaceToFaceGroup(long groupId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("groupId", groupId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/createFaceToFaceGroup", rp, callback);
    }

    /**
     * Eleven fields; memberIds takes a string position and there is no fifth int as in
     * createCircle.
     */
    public static void createGroup(String value, String value2, String value3, int type, String value4, int type2, int type3, String memberIds, String value5, String value6, int type4, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.putInt("type", type);
        rp.putString("value4", value4);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        rp.putString("memberIds", memberIds);
        rp.putString("value5", value5);
        rp.putString("value6", value6);
        rp.putInt("type4", type4);
        HttpClient.request(AppUrls.apiBaseUrl + "home/createGroup", rp, callback);
    }

    /**
     * Same argument layout as createCircle, but the first string goes out as 'roomName' and the
     * logo as 'logo'.
     */
    public static void createHome(String roomName, String value, String value2, int type, String logo, int type2, int type3, String value3, String value4, String value5, int type4, int type5, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("roomName", roomName);
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putInt("type", type);
        rp.putString("logo", logo);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        rp.putString("value3", value3);
        rp.putString("value4", value4);
        rp.putString("value5", value5);
        rp.putInt("type4", type4);
        rp.putInt("type5", type5);
        HttpClient.request(AppUrls.apiBaseUrl + "home/createHome", rp, callback);
    }

    /**
     * The createGroup-like set with inviteAccountIds for the member string, plus type5, a long id
     * and channelId; both longs are always sent.
     */
    public static void createHomeInChannel(String value, String value2, String value3, int type, String value4, int type2, int type3, String inviteAccountIds, String value5, String value6, int type4, int type5, long id, long channelId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.putInt("type", type);
        rp.putString("value4", value4);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        rp.putString("inviteAccountIds", inviteAccountIds);
        rp.putString("value5", value5);
        rp.putString("value6", value6);
        rp.putInt("type4", type4);
        rp.putInt("type5", type5);
        rp.putLong("id", id);
        rp.putLong("channelId", channelId);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/createHomeInChannel", rp, callback);
    }

    /**
     * Sends its one argument under the field 'c' to home/createIndustryCircle.
     */
    public static void createIndustryCircle(String c, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("c", c);
        HttpClient.request(AppUrls.apiBaseUrl + "home/createIndustryCircle", rp, callback);
    }

    /**
     * Field names follow the parameters, currName through chosenUserIds; getValraLiaInfo reads
     * back with a roomId.
     */
    public static void createValraLia(String currName, String currDesc, String wmLabel, int roomType, String imagePath, int type, int type2, String chosenUserIds, String value, String value2, int type3, int type4, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("currName", currName);
        rp.putString("currDesc", currDesc);
        rp.putString("wmLabel", wmLabel);
        rp.putInt("roomType", roomType);
        rp.putString("imagePath", imagePath);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putString("chosenUserIds", chosenUserIds);
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putInt("type3", type3);
        rp.putInt("type4", type4);
        HttpClient.request(AppUrls.apiBaseUrl + "home/createValraLia", rp, callback);
    }

    /**
     * Field names differ from parameter names: nameText goes out as 'name', value as 'content',
     * value2 as 'value', value3 as 'path', type3 as 'serviceCategory', value4 to value6 as
     * 'value2' to 'value4', and type4, type5 as 'type3', 'type4'. The body is the 13-argument
     * overload's without 'typeFlag'.
     */
    public static void createVirtualHome(String nameText, String value, String value2, int type, String value3, int type2, int type3, String value4, String value5, String value6, int type4, int type5, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("name", nameText);
        rp.putString("content", value);
        rp.putString("value", value2);
        rp.putInt("type", type);
        rp.putString("path", value3);
        rp.putInt("type2", type2);
        rp.putInt("serviceCategory", type3);
        rp.putString("value2", value4);
        rp.putString("value3", value5);
        rp.putString("value4", value6);
        rp.putInt("type3", type4);
        rp.putInt("type4", type5);
        HttpClient.request(AppUrls.apiBaseUrl + "home/createVirtualHome", rp, callback);
    }

    /**
     * Same path and fields as the overload above, plus typeFlag as a long; which overload is
     * called decides whether typeFlag is sent at all.
     */
    public static void createVirtualHome(String name, String content, String value, int type, String path, int type2, int serviceCategory, String value2, String value3, String value4, int type3, int type4, long typeFlag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("name", name);
        rp.putString("content", content);
        rp.putString("value", value);
        rp.putInt("type", type);
        rp.putString("path", path);
        rp.putInt("type2", type2);
        rp.putInt("serviceCategory", serviceCategory);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.putString("value4", value4);
        rp.putInt("type3", type3);
        rp.putInt("type4", type4);
        rp.putLong("typeFlag", typeFlag);
        HttpClient.request(AppUrls.apiBaseUrl + "home/createVirtualHome", rp, callback);
    }

    /**
     * organizationId alone; deleteHome sends 'homeId' and quitHome 'groupId' to other home paths.
     */
    public static void deleteAndQuitHome(long organizationId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("organizationId", organizationId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/deleteAndQuitHome", rp, callback);
    }

    /**
     * 'id' on collect/deleteCollect; deleteCollection sends 'contentId' instead, and
     * cancelCollectPost 'postId'.
     */
    public static void deleteCollect(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "collect/deleteCollect", rp, callback);
    }

    /**
     * contentId alone, a different field from deleteCollect's 'id' in the same family.
     */
    public static void deleteCollection(long contentId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("contentId", contentId);
        HttpClient.request(AppUrls.apiBaseUrl + "collect/deleteCollection", rp, callback);
    }

    /**
     * commentId on feedComment/deleteComment; deletePostComment sends its id as 'id'.
     */
    public static void deleteComment(long commentId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("commentId", commentId);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/deleteComment", rp, callback);
    }

    /**
     * showAccountId and keyword; deleteMyTag sends a keyword with tagType and no account.
     */
    public static void deleteContactTag(long accountId, String keyword, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("keyword", keyword);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/deleteContactTag", rp, callback);
    }

    /**
     * postId here is a String, put with putString, unlike the long postId of collectPost;
     * deletePost does the same.
     */
    public static void deleteFacePost(String postId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("postId", postId);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/deleteFacePost", rp, callback);
    }

    /**
     * id is a String, sent unchanged whatever its form; getFindMapDetail takes a long id.
     */
    public static void deleteFindMaps(String id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "findMap/deleteFindMaps", rp, callback);
    }

    /**
     * The string accountId goes out as 'showAccountId' with putString.
     */
    public static void deleteFriend(String accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/deleteFriend", rp, callback);
    }

    /**
     * homeId alone; deleteAndQuitHome sends an organizationId instead.
     */
    public static void deleteHome(long homeId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/deleteHome", rp, callback);
    }

    /**
     * keyword and tagType, the same tag fields likeTag and cancelTagLike send, without an account.
     */
    public static void deleteMyTag(String keyword, int tagType, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("keyword", keyword);
        rp.putInt("tagType", tagType);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/deleteMyTag", rp, callback);
    }

    /**
     * The string accountId as 'showAccountId', on the follow family.
     */
    public static void deleteNewFans(String accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/deleteNewFans", rp, callback);
    }

    /**
     * personTag alone, the field updatePersonTag also sends with aidTemp.
     */
    public static void deletePersonTag(String personTag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("personTag", personTag);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/deletePersonTag", rp, callback);
    }

    /**
     * A String postId, like deleteFacePost, but to feed/deletePost.
     */
    public static void deletePost(String postId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("postId", postId);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/deletePost", rp, callback);
    }

    /**
     * 'id' on feedComment/deletePostComment; deleteComment names its id 'commentId'.
     */
    public static void deletePostComment(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/deletePostComment", rp, callback);
    }

    /**
     * Overloaded with the long version below, same path; this one uses putString, so the id
     * reaches the body as text.
     */
    public static void deleteRmsg(String id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/deleteRmsg", rp, callback);
    }

    /**
     * The long overload of deleteRmsg; requestDeleteRmsg sends a String id to
     * rmsg/requestDeleteRmsg.
     */
    public static void deleteRmsg(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/deleteRmsg", rp, callback);
    }

    /**
     * 'id' on rmsg/deleteRmsgComment, where the like and dislike comment requests name it cmtId.
     */
    public static void deleteRmsgComment(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/deleteRmsgComment", rp, callback);
    }

    /**
     * schoolId alone, the field addSchoolInfo also sends.
     */
    public static void deleteSchool(long schoolId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("schoolId", schoolId);
        HttpClient.request(AppUrls.apiBaseUrl + "region/deleteSchool", rp, callback);
    }

    /**
     * Single-id rmsg request; cancelDislikeRmsg sends the same body.
     */
    public static void dislikeRmsg(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/dislikeRmsg", rp, callback);
    }

    /**
     * cmtId alone; cancelDislikeRmsgComment sends the same field.
     */
    public static void dislikeRmsgComment(long cmtId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("cmtId", cmtId);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/dislikeRmsgComment", rp, callback);
    }

    /**
     * authOptionIndex as an int, with industry, skilledField and imgResult strings.
     */
    public static void editIdentity(int authOptionIndex, String industry, String skilledField, String imgResult, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("authOptionIndex", authOptionIndex);
        rp.putString("industry", industry);
        rp.putString("skilledField", skilledField);
        rp.putString("imgResult", imgResult);
        HttpClient.request(AppUrls.apiBaseUrl + "account/editIdentity", rp, callback);
    }

    /**
     * requestAiRobotInfo sends the same field to robot/requestAiRobotInfo with the plain callback;
     * this call wraps it in keepAIRobotInfo, so the persona in the reply is stored first.
     */
    public static void fetchAIRobotInfo(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "robot/fetchAIRobotInfo", rp, keepAIRobotInfo(callback));
    }

    /**
     * The signed-in user's AI persona ("personRobot") of a successful answer goes to
     * AIRobotMissionManager before the callback runs: MyAIRobotAct and AIRobotFloatWindow read it
     * from there once the answer is in.
     */
    private static HttpCallback keepAIRobotInfo(final HttpCallback callback) {
        // A new wrapper per request, holding the caller's callback, which may be null.
        return new HttpCallback() {
            @Override
            public void onSuccess(Object tag, String content) {
                try {
                    // A body that is not JSON throws JSONException here and skips the store, but
                    // the caller's onSuccess still runs below.
                    org.json.JSONObject body = new org.json.JSONObject(content);
                    org.json.JSONObject data = body.optJSONObject("data");
                    // All three must hold: 'ok' true, a 'data' object and a 'personRobot' object
                    // inside it; otherwise this wrapper leaves the stored persona as it was.
                    if (body.optBoolean("ok") && data != null && data.optJSONObject("personRobot") != null) {
                        // Stored before onSuccess below, so the caller and anything reading the
                        // manager from its onSuccess see the new persona.
                        com.calnonia.socialconnect.controller.AIRobotMissionManager.getInstance().setAiRobotInfo(
                                new com.calnonia.core.model.AIRobotInfo(data.optJSONObject("personRobot")));
                    }
                } catch (org.json.JSONException e) {
                    // Parse errors are only printed; they never reach the caller's onFailure.
                    e.printStackTrace();
                }
                // Runs whatever the parse did, so the caller always gets the raw content, even
                // when nothing was stored.
                if (callback != null) {
                    callback.onSuccess(tag, content);
                }
            }

            @Override
            public void onFailure(Object tag, com.calnonia.core.http.HTTPException cause) {
                // Failures pass straight through; the manager is neither written nor cleared.
                if (callback != null) {
                    callback.onFailure(tag, cause);
                }
            }
        };
    }

    /**
     * 'id' alone on channel/fetchChannel.
     */
    public static void fetchChannel(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/fetchChannel", rp, callback);
    }

    /**
     * Empty-body overload; the overload below goes to the same path with userId and type.
     */
    public static void fetchChannelList(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "channel/fetchChannelList", rp, callback);
    }

    /**
     * userId as a long and type as an int, to the path the empty overload also uses.
     */
    public static void fetchChannelList(long userId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("userId", userId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/fetchChannelList", rp, callback);
    }

    /**
     * userId alone to channel/fetchChannels, where fetchMyChannels uses 'showAccountId'.
     */
    public static void fetchChannels(long userId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("userId", userId);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/fetchChannels", rp, callback);
    }

    /**
     * showAccountId and type, the same pair getChannelList(long, int) sends to its own path.
     */
    public static void fetchChannelsByFlag(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/fetchChannelsByFlag", rp, callback);
    }

    /**
     * keyword and count; fetchJoinedRmsgs sends the same two fields.
     */
    public static void fetchCollectedRmsgs(String keyword, int count, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("keyword", keyword);
        rp.putInt("count", count);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/fetchCollectedRmsgs", rp, callback);
    }

    /**
     * Five fields with a string lastId and an int count; nothing here checks count for zero.
     */
    public static void fetchContacts(int type, int type2, String value, int count, String lastId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putString("value", value);
        rp.putInt("count", count);
        rp.putString("lastId", lastId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/fetchContacts", rp, callback);
    }

    /**
     * aids as one string; fetchInvitees sends its list as 'atAids'.
     */
    public static void fetchContactsByIds(String aids, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("aids", aids);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/fetchContactsByIds", rp, callback);
    }

    /**
     * homeId, a value string and two time longs, lastTime and maxTime, with an int pageSize; all
     * are always sent.
     */
    public static void fetchFaceChatPosts(long homeId, String value, long lastTime, long maxTime, int pageSize, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putString("value", value);
        rp.putLong("lastTime", lastTime);
        rp.putLong("maxTime", maxTime);
        rp.putInt("pageSize", pageSize);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/fetchFaceChatPosts", rp, callback);
    }

    /**
     * showAccountId alone on follow/fetchFollowers.
     */
    public static void fetchFollowers(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/fetchFollowers", rp, callback);
    }

    /**
     * homeId alone; fetchHomeDetails, fetchHomeInfo and requestHomeInfo send the same field to
     * other paths.
     */
    public static void fetchHomeDetail(long homeId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/fetchHomeDetail", rp, callback);
    }

    /**
     * Same body as fetchHomeDetail; the paths differ by a final 's'.
     */
    public static void fetchHomeDetails(long homeId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/fetchHomeDetails", rp, callback);
    }

    /**
     * homeId alone on home/fetchHomeInfo; getHomeInfo sends 'roomId' instead.
     */
    public static void fetchHomeInfo(long homeId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/fetchHomeInfo", rp, callback);
    }

    /**
     * type alone; getHomeList, requestHomeList and getMyHomeList send the same int field to other
     * paths.
     */
    public static void fetchHomeList(int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/fetchHomeList", rp, callback);
    }

    /**
     * userId and id, both longs, to home/fetchHomeMember.
     */
    public static void fetchHomeMember(long userId, long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("userId", userId);
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "home/fetchHomeMember", rp, callback);
    }

    /**
     * 'id' alone; the getHomeMembers overloads send 'homeId' instead.
     */
    public static void fetchHomeMembers(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "home/fetchHomeMembers", rp, callback);
    }

    /**
     * atAids as one string to invite/fetchInvitees.
     */
    public static void fetchInvitees(String atAids, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("atAids", atAids);
        HttpClient.request(AppUrls.apiBaseUrl + "invite/fetchInvitees", rp, callback);
    }

    /**
     * keyword and count, the pair fetchCollectedRmsgs sends.
     */
    public static void fetchJoinedRmsgs(String keyword, int count, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("keyword", keyword);
        rp.putInt("count", count);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/fetchJoinedRmsgs", rp, callback);
    }

    /**
     * showAccountId alone on channel/fetchMyChannels.
     */
    public static void fetchMyChannels(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/fetchMyChannels", rp, callback);
    }

    /**
     * imGroupId as a long with an int type.
     */
    public static void fetchNotices(long imGroupId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("imGroupId", imGroupId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/fetchNotices", rp, callback);
    }

    /**
     * Eight fields; sinceFeedId and maxFeedId are both always sent, so the caller sets both ends
     * of the range on every page.
     */
    public static void fetchPosts(long homeId, long toAccountId, int type, long sinceFeedId, long maxFeedId, int type2, String value, int type3, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putLong("toAccountId", toAccountId);
        rp.putInt("type", type);
        rp.putLong("sinceFeedId", sinceFeedId);
        rp.putLong("maxFeedId", maxFeedId);
        rp.putInt("type2", type2);
        rp.putString("value", value);
        rp.putInt("type3", type3);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/fetchPosts", rp, callback);
    }

    /**
     * roomId alone on home/fetchRelativeHomes.
     */
    public static void fetchRelativeHomes(long roomId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("roomId", roomId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/fetchRelativeHomes", rp, callback);
    }

    /**
     * rmsgId alone; getRmsgDetail sends the same field to rmsg/getRmsgDetail.
     */
    public static void fetchRmsg(long rmsgId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("rmsgId", rmsgId);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/fetchRmsg", rp, callback);
    }

    /**
     * Fourteen fields put in parameter order; channelId is a string here, and idsExist with
     * pageSize carry the paging.
     */
    public static void fetchRmsgPage(String value, String value2, int type, String channelId, String value3, int type2, int type3, int type4, int type5, int type6, int type7, String idsExist, int pageSize, int type8, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putInt("type", type);
        rp.putString("channelId", channelId);
        rp.putString("value3", value3);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        rp.putInt("type4", type4);
        rp.putInt("type5", type5);
        rp.putInt("type6", type6);
        rp.putInt("type7", type7);
        rp.putString("idsExist", idsExist);
        rp.putInt("pageSize", pageSize);
        rp.putInt("type8", type8);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/fetchRmsgPage", rp, callback);
    }

    /**
     * Eleven fields with showAccountId first and four long ids; requestAccountRmsgList sends the
     * same layout but names the cursor 'sinceId' rather than 'keyword'.
     */
    public static void fetchRmsgs(long accountId, String value, String value2, String value3, String value4, long id, long id2, long id3, long id4, String keyword, int count, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.putString("value4", value4);
        rp.putLong("id", id);
        rp.putLong("id2", id2);
        rp.putLong("id3", id3);
        rp.putLong("id4", id4);
        rp.putString("keyword", keyword);
        rp.putInt("count", count);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/fetchRmsgs", rp, callback);
    }

    /**
     * 'id' alone on room/fetchTopicDetails.
     */
    public static void fetchTopicDetails(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "room/fetchTopicDetails", rp, callback);
    }

    /**
     * homeId and lastRead, both longs.
     */
    public static void fetchUnreadInfo(long homeId, long lastRead, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putLong("lastRead", lastRead);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/fetchUnreadInfo", rp, callback);
    }

    /**
     * homeId alone on home/fetchVirtualHomeMembers.
     */
    public static void fetchVirtualHomeMembers(long homeId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/fetchVirtualHomeMembers", rp, callback);
    }

    /**
     * Empty body apart from its tag.
     */
    public static void findBindView(HttpCallback callback) {
        RequestParams rp = new RequestParams();
        // The same 'findBindView' tag that queryBindInfo sets, on another path, so a callback that
        // dispatches on the tag handles both replies alike.
        rp.setTag("findBindView");

        HttpClient.request(AppUrls.apiBaseUrl + "account/findBindView", rp, callback);
    }

    /**
     * Overloaded with the showAccountId-and-name version below on the same path; this one sends
     * only 'id'.
     */
    public static void follow(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/follow", rp, callback);
    }

    /**
     * The addContact-shaped body on follow/follow; the overload above sends a bare 'id' to the
     * same path.
     */
    public static void follow(long accountId, String name, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("name", name);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/follow", rp, callback);
    }

    /**
     * 'id' alone on follow/followById; follow(long) sends the same body to follow/follow.
     */
    public static void followById(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/followById", rp, callback);
    }

    /**
     * id with name, where the follow overloads use showAccountId for the account.
     */
    public static void followByIdAndName(long id, String name, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putString("name", name);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/followByIdAndName", rp, callback);
    }

    /**
     * channelId alone; unfollowChannel sends the same field.
     */
    public static void followChannel(long channelId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("channelId", channelId);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/followChannel", rp, callback);
    }

    /**
     * showAccountId and name, the body shared with addContact.
     */
    public static void followContact(long accountId, String name, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("name", name);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/followContact", rp, callback);
    }

    /**
     * Overloaded with the version below that adds an int type on the same path.
     */
    public static void followHome(long homeId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/followHome", rp, callback);
    }

    /**
     * homeId plus type; the overload above leaves type out of the body.
     */
    public static void followHome(long homeId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/followHome", rp, callback);
    }

    /**
     * The addContact body on follow/followQuietly; quietFollow sends a bare 'id' to
     * follow/quietFollow.
     */
    public static void followQuietly(long accountId, String name, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("name", name);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/followQuietly", rp, callback);
    }

    /**
     * The addContact body on follow/followUser; unfollowUser sends showAccountId alone to a
     * contact path.
     */
    public static void followUser(long accountId, String name, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("name", name);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/followUser", rp, callback);
    }

    /**
     * classType as an int, classId as a long, then value and type.
     */
    public static void getAccountRmsgClassStatList(int classType, long classId, String value, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("classType", classType);
        rp.putLong("classId", classId);
        rp.putString("value", value);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/getAccountRmsgClassStatList", rp, callback);
    }

    /**
     * Two id longs, an int dataType and two doubles through the untyped put.
     */
    public static void getActiveList(int type, long startId, long endId, int dataType, double value, double value2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putLong("startId", startId);
        rp.putLong("endId", endId);
        rp.putInt("dataType", dataType);
        rp.put("value", value);
        rp.put("value2", value2);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/getActiveList", rp, callback);
    }

    /**
     * managerIds as one string with a long id.
     */
    public static void getApplySonStatus(String managerIds, long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("managerIds", managerIds);
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getApplySonStatus", rp, callback);
    }

    /**
     * value and organizationId, to a contact path though the id is an organization's.
     */
    public static void getApplyStatus(String value, long organizationId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putLong("organizationId", organizationId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/getApplyStatus", rp, callback);
    }

    /**
     * appointmentId alone.
     */
    public static void getAppointmentDetail(long appointmentId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("appointmentId", appointmentId);
        HttpClient.request(AppUrls.apiBaseUrl + "appointment/getAppointmentDetail", rp, callback);
    }

    /**
     * Empty-body overload of the four-argument version below, on the same path.
     */
    public static void getAppointmentList(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "appointment/getAppointmentList", rp, callback);
    }

    /**
     * id, appType (a long here, though named like a type) and type, plus appointmentIds as one
     * string.
     */
    public static void getAppointmentList(long id, long appType, int type, String appointmentIds, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putLong("appType", appType);
        rp.putInt("type", type);
        rp.putString("appointmentIds", appointmentIds);
        HttpClient.request(AppUrls.apiBaseUrl + "appointment/getAppointmentList", rp, callback);
    }

    /**
     * Two strings, an idsStart cursor string and an int type.
     */
    public static void getAreaRmsgList(String value, String value2, String idsStart, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putString("idsStart", idsStart);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/getAreaRmsgList", rp, callback);
    }

    /**
     * currentUserId and type.
     */
    public static void getBlackChannelList(long currentUserId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("currentUserId", currentUserId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/getBlackChannelList", rp, callback);
    }

    /**
     * showAccountId and category.
     */
    public static void getBlackList(long accountId, int category, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("category", category);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/getBlackList", rp, callback);
    }

    /**
     * showAccountId and a value string to channel/getChannelCounts.
     */
    public static void getChannelCounts(long accountId, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/getChannelCounts", rp, callback);
    }

    /**
     * channelId, type, value and type2; requestChannelFans sends the same layout with 'plusIds' in
     * place of value.
     */
    public static void getChannelFans(long channelId, int type, String value, int type2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("channelId", channelId);
        rp.putInt("type", type);
        rp.putString("value", value);
        rp.putInt("type2", type2);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/getChannelFans", rp, callback);
    }

    /**
     * Overloaded with the twelve-argument version below on the same path; this one sends
     * showAccountId and type only.
     */
    public static void getChannelList(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/getChannelList", rp, callback);
    }

    /**
     * Eleven fields on the path of the two-argument overload; jsonPoiIds is a string and count an
     * int.
     */
    public static void getChannelList(String value, String value2, String value3, int type, int type2, long id, long id2, long id3, long id4, String jsonPoiIds, int count, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putLong("id", id);
        rp.putLong("id2", id2);
        rp.putLong("id3", id3);
        rp.putLong("id4", id4);
        rp.putString("jsonPoiIds", jsonPoiIds);
        rp.putInt("count", count);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/getChannelList", rp, callback);
    }

    /**
     * Fourteen fields with two id strings, lastRmsgIds and idStr, four long ids and pageSize.
     */
    public static void getChannelRmsgList(String value, String value2, int type, String lastRmsgIds, String value3, long id, long id2, long id3, long id4, int type2, int type3, String idStr, int pageSize, int type4, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putInt("type", type);
        rp.putString("lastRmsgIds", lastRmsgIds);
        rp.putString("value3", value3);
        rp.putLong("id", id);
        rp.putLong("id2", id2);
        rp.putLong("id3", id3);
        rp.putLong("id4", id4);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        rp.putString("idStr", idStr);
        rp.putInt("pageSize", pageSize);
        rp.putInt("type4", type4);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/getChannelRmsgList", rp, callback);
    }

    /**
     * personAid and value; loadChannelStatistics sends the same pair to its own path.
     */
    public static void getChannelStats(long personAid, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("personAid", personAid);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/getChannelStats", rp, callback);
    }

    /**
     * Seven fields with hotFlag first and a loadIds cursor string.
     */
    public static void getChatRoomList(int hotFlag, int type, String value, int type2, int type3, String loadIds, int count, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("hotFlag", hotFlag);
        rp.putInt("type", type);
        rp.putString("value", value);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        rp.putString("loadIds", loadIds);
        rp.putInt("count", count);
        HttpClient.request(AppUrls.apiBaseUrl + "room/getChatRoomList", rp, callback);
    }

    /**
     * Empty body on invite/getChildRegCode.
     */
    public static void getChildRegCode(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "invite/getChildRegCode", rp, callback);
    }

    /**
     * 'id' alone on home/getCircleMembers.
     */
    public static void getCircleMembers(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getCircleMembers", rp, callback);
    }

    /**
     * clientId as a string.
     */
    public static void getClientInfo(String clientId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("clientId", clientId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/getClientInfo", rp, callback);
    }

    /**
     * passport, showAccountId and type; passport is sent as given.
     */
    public static void getCloudContactList(String passport, long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("passport", passport);
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/getCloudContactList", rp, callback);
    }

    /**
     * Four fields with a recordIds cursor string and keyword.
     */
    public static void getCollectList(int type, String recordIds, int type2, String keyword, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putString("recordIds", recordIds);
        rp.putInt("type2", type2);
        rp.putString("keyword", keyword);
        HttpClient.request(AppUrls.apiBaseUrl + "collect/getCollectList", rp, callback);
    }

    /**
     * collectId alone.
     */
    public static void getCollectionDetail(long collectId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("collectId", collectId);
        HttpClient.request(AppUrls.apiBaseUrl + "collect/getCollectionDetail", rp, callback);
    }

    /**
     * Overloaded with the eight-argument version below on the same path; this one sends a string
     * lastId and type.
     */
    public static void getCommentSessionList(long rmsgId, String lastId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("rmsgId", rmsgId);
        rp.putString("lastId", lastId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/getCommentSessionList", rp, callback);
    }

    /**
     * rmsgId, sessionAid and three comment ids, with a string cursor and pageSize; every long is
     * always sent.
     */
    public static void getCommentSessionList(long rmsgId, long sessionAid, long afterCommentId, long beforeCommentId, long targetCommentId, String cursor, int pageSize, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("rmsgId", rmsgId);
        rp.putLong("sessionAid", sessionAid);
        rp.putLong("afterCommentId", afterCommentId);
        rp.putLong("beforeCommentId", beforeCommentId);
        rp.putLong("targetCommentId", targetCommentId);
        rp.putString("cursor", cursor);
        rp.putInt("pageSize", pageSize);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/getCommentSessionList", rp, callback);
    }

    /**
     * Same fields as the getCommentSessionList overload above, but with type and 'id' in place of
     * sessionAid, to a different path.
     */
    public static void getCommentSessionListByFirstComment(int type, long rmsgId, long id, long afterCommentId, long beforeCommentId, long targetCommentId, String cursor, int pageSize, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putLong("rmsgId", rmsgId);
        rp.putLong("id", id);
        rp.putLong("afterCommentId", afterCommentId);
        rp.putLong("beforeCommentId", beforeCommentId);
        rp.putLong("targetCommentId", targetCommentId);
        rp.putString("cursor", cursor);
        rp.putInt("pageSize", pageSize);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/getCommentSessionListByFirstComment", rp, callback);
    }

    /**
     * aid alone on contact/getConsult.
     */
    public static void getConsult(long aid, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("aid", aid);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/getConsult", rp, callback);
    }

    /**
     * showAccountId alone; loadFriendList2 and requestFriendList send the same field to other
     * contact paths.
     */
    public static void getContactList(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/getContactList", rp, callback);
    }

    /**
     * showAccountId alone; getSelfCreatedChannelList sends the same body to its own path.
     */
    public static void getCreatedChannelList(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/getCreatedChannelList", rp, callback);
    }

    /**
     * 'id' alone on findMap/getFindMapDetail.
     */
    public static void getFindMapDetail(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "findMap/getFindMapDetail", rp, callback);
    }

    /**
     * showAccountId, type and a lastIds cursor; getUserFindMapList sends the same with
     * 'targetAid'.
     */
    public static void getFindMapList(long accountId, int type, String lastIds, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        rp.putString("lastIds", lastIds);
        HttpClient.request(AppUrls.apiBaseUrl + "findMap/getFindMapList", rp, callback);
    }

    /**
     * targetId and type, the pair requestFollowingList also sends.
     */
    public static void getFollowList(long targetId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("targetId", targetId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/getFollowList", rp, callback);
    }

    /**
     * showAccountId alone.
     */
    public static void getFollowedChannelList(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/getFollowedChannelList", rp, callback);
    }

    /**
     * type alone on home/getFollowedVirtualHomeList.
     */
    public static void getFollowedVirtualHomeList(int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getFollowedVirtualHomeList", rp, callback);
    }

    /**
     * id, existIds and type.
     */
    public static void getForwardList(long id, String existIds, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putString("existIds", existIds);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/getForwardList", rp, callback);
    }

    /**
     * showAccountId alone.
     */
    public static void getFriendDetail(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/getFriendDetail", rp, callback);
    }

    /**
     * pageSize, lastIds, value and type.
     */
    public static void getFriendTimeLine(int pageSize, String lastIds, String value, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("pageSize", pageSize);
        rp.putString("lastIds", lastIds);
        rp.putString("value", value);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/getFriendTimeLine", rp, callback);
    }

    /**
     * gId as a string; getMessageForwardCount sends a string 'id'.
     */
    public static void getGroupForwardCount(String gId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("gId", gId);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/getGroupForwardCount", rp, callback);
    }

    /**
     * homeId alone; addGroupMonitor and removeGroupMonitor send the home the same way.
     */
    public static void getGroupMonitors(long homeId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getGroupMonitors", rp, callback);
    }

    /**
     * groupId alone.
     */
    public static void getGroupReportList(long groupId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("groupId", groupId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getGroupReportList", rp, callback);
    }

    /**
     * 'id' alone; removeHallMember adds aid and type on the same family.
     */
    public static void getHallMembers(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "room/getHallMembers", rp, callback);
    }

    /**
     * organizationId alone.
     */
    public static void getHighLevelHomes(long organizationId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("organizationId", organizationId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getHighLevelHomes", rp, callback);
    }

    /**
     * Empty body; addHobby and removeHobby send an 'h' field to the same family.
     */
    public static void getHobbyList(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "interest/getHobbyList", rp, callback);
    }

    /**
     * id and a long cursor.
     */
    public static void getHomeFollowerList(long id, long cursor, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putLong("cursor", cursor);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getHomeFollowerList", rp, callback);
    }

    /**
     * roomId alone.
     */
    public static void getHomeInfo(long roomId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("roomId", roomId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getHomeInfo", rp, callback);
    }

    /**
     * type, typeId, count and keyword; getPersonLabelList sends the same four fields to a contact
     * path.
     */
    public static void getHomeLabelList(int type, int typeId, int count, String keyword, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putInt("typeId", typeId);
        rp.putInt("count", count);
        rp.putString("keyword", keyword);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getHomeLabelList", rp, callback);
    }

    /**
     * type alone on home/getHomeList.
     */
    public static void getHomeList(int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getHomeList", rp, callback);
    }

    /**
     * type alone on home/getHomeListByPrivacy.
     */
    public static void getHomeListByPrivacy(int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getHomeListByPrivacy", rp, callback);
    }

    /**
     * homeId, aid, an ids cursor string and pageSize.
     */
    public static void getHomeMemberChangeRecordList(long homeId, long aid, String ids, int pageSize, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putLong("aid", aid);
        rp.putString("ids", ids);
        rp.putInt("pageSize", pageSize);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getHomeMemberChangeRecordList", rp, callback);
    }

    /**
     * organizationId with three ints; getHomeMembers(long, int, int, int) sends the same ints
     * under homeId.
     */
    public static void getHomeMemberList(long organizationId, int type, int type2, int type3, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("organizationId", organizationId);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getHomeMemberList", rp, callback);
    }

    /**
     * First of three getHomeMembers overloads on one path; this one sends homeId alone.
     */
    public static void getHomeMembers(long homeId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getHomeMembers", rp, callback);
    }

    /**
     * homeId plus type on the shared getHomeMembers path.
     */
    public static void getHomeMembers(long homeId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getHomeMembers", rp, callback);
    }

    /**
     * homeId and three ints on the shared path; only the field set tells the three overloads
     * apart.
     */
    public static void getHomeMembers(long homeId, int type, int type2, int type3, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getHomeMembers", rp, callback);
    }

    /**
     * homeId and an int page.
     */
    public static void getHomeNotices(long homeId, int page, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putInt("page", page);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getHomeNotices", rp, callback);
    }

    /**
     * startID and endID with capital ID, dataType, homeId and three ints; getPersonPostList uses
     * the same ID spelling.
     */
    public static void getHomePostList(long startID, long endID, int dataType, long homeId, int type, int type2, int type3, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("startID", startID);
        rp.putLong("endID", endID);
        rp.putInt("dataType", dataType);
        rp.putLong("homeId", homeId);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/getHomePostList", rp, callback);
    }

    /**
     * homeId alone; removeHomeRelation sends homeId with a string id.
     */
    public static void getHomeRelation(long homeId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getHomeRelation", rp, callback);
    }

    /**
     * organizationId alone.
     */
    public static void getHomeUpDownIds(long organizationId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("organizationId", organizationId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getHomeUpDownIds", rp, callback);
    }

    /**
     * cityCode as a string.
     */
    public static void getIndustryList(String cityCode, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("cityCode", cityCode);
        HttpClient.request(AppUrls.apiBaseUrl + "region/getIndustryList", rp, callback);
    }

    /**
     * value, a moreIds cursor string and type.
     */
    public static void getIndustryRmsgList(String value, String moreIds, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putString("moreIds", moreIds);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/getIndustryRmsgList", rp, callback);
    }

    /**
     * pageIndex and pageSize; getInvitationCodes names its page 'pageNum'.
     */
    public static void getInvitationCodeList(int pageIndex, int pageSize, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("pageIndex", pageIndex);
        rp.putInt("pageSize", pageSize);
        HttpClient.request(AppUrls.apiBaseUrl + "invite/getInvitationCodeList", rp, callback);
    }

    /**
     * pageNum and pageSize, to a path next to getInvitationCodeList.
     */
    public static void getInvitationCodes(int pageNum, int pageSize, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("pageNum", pageNum);
        rp.putInt("pageSize", pageSize);
        HttpClient.request(AppUrls.apiBaseUrl + "invite/getInvitationCodes", rp, callback);
    }

    /**
     * Empty body on invite/getInviteCodeList.
     */
    public static void getInviteCodeList(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "invite/getInviteCodeList", rp, callback);
    }

    /**
     * type and value; requestInvitedList sends the same pair.
     */
    public static void getInvitedFriendList(int type, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "invite/getInvitedFriendList", rp, callback);
    }

    /**
     * homeId alone on room/getJoinTopicRoomList.
     */
    public static void getJoinTopicRoomList(long homeId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        HttpClient.request(AppUrls.apiBaseUrl + "room/getJoinTopicRoomList", rp, callback);
    }

    /**
     * showAccountId alone.
     */
    public static void getJoinedChannelList(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/getJoinedChannelList", rp, callback);
    }

    /**
     * organizationId alone.
     */
    public static void getLowLevelOrganizations(long organizationId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("organizationId", organizationId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getLowLevelOrganizations", rp, callback);
    }

    /**
     * homeId alone; getUpperHomes sends the same field.
     */
    public static void getLowerHomes(long homeId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getLowerHomes", rp, callback);
    }

    /**
     * A string 'id' on feed/getMessageForwardCount.
     */
    public static void getMessageForwardCount(String id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/getMessageForwardCount", rp, callback);
    }

    /**
     * type and a lastIds cursor, without the account that getFindMapList sends.
     */
    public static void getMyFindMapList(int type, String lastIds, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putString("lastIds", lastIds);
        HttpClient.request(AppUrls.apiBaseUrl + "findMap/getMyFindMapList", rp, callback);
    }

    /**
     * type alone.
     */
    public static void getMyHomeList(int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getMyHomeList", rp, callback);
    }

    /**
     * Empty body on home/getMyHomes.
     */
    public static void getMyHomes(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "home/getMyHomes", rp, callback);
    }

    /**
     * Empty body on follow/getNewFansList.
     */
    public static void getNewFansList(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "follow/getNewFansList", rp, callback);
    }

    /**
     * Empty body on contact/getNewFriendList.
     */
    public static void getNewFriendList(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "contact/getNewFriendList", rp, callback);
    }

    /**
     * noteId alone.
     */
    public static void getNoteDetail(long noteId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("noteId", noteId);
        HttpClient.request(AppUrls.apiBaseUrl + "note/getNoteDetail", rp, callback);
    }

    /**
     * homeId alone on note/getNoteList.
     */
    public static void getNoteList(long homeId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        HttpClient.request(AppUrls.apiBaseUrl + "note/getNoteList", rp, callback);
    }

    /**
     * Empty body; requestOfficialChannels sends an empty body to its own path.
     */
    public static void getOfficialChannelList(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "channel/getOfficialChannelList", rp, callback);
    }

    /**
     * The four fields getHomeLabelList sends, on a contact path.
     */
    public static void getPersonLabelList(int type, int typeId, int count, String keyword, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putInt("typeId", typeId);
        rp.putInt("count", count);
        rp.putString("keyword", keyword);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/getPersonLabelList", rp, callback);
    }

    /**
     * sortType, typeId, tag, areaCode, count and keyword.
     */
    public static void getPersonListByTag(int sortType, int typeId, String tag, String areaCode, int count, String keyword, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("sortType", sortType);
        rp.putInt("typeId", typeId);
        rp.putString("tag", tag);
        rp.putString("areaCode", areaCode);
        rp.putInt("count", count);
        rp.putString("keyword", keyword);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/getPersonListByTag", rp, callback);
    }

    /**
     * personId, startID, endID and homeId with two ints; all ids are always sent.
     */
    public static void getPersonPostList(long personId, long startID, long endID, long homeId, int type, int type2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("personId", personId);
        rp.putLong("startID", startID);
        rp.putLong("endID", endID);
        rp.putLong("homeId", homeId);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/getPersonPostList", rp, callback);
    }

    /**
     * pageSize, lastId and type.
     */
    public static void getPopularityRecords(int pageSize, String lastId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("pageSize", pageSize);
        rp.putString("lastId", lastId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/getPopularityRecords", rp, callback);
    }

    /**
     * homeId, postId, commentOrder and an ids cursor string.
     */
    public static void getPostComments(long homeId, long postId, int commentOrder, String ids, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putLong("postId", postId);
        rp.putInt("commentOrder", commentOrder);
        rp.putString("ids", ids);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/getPostComments", rp, callback);
    }

    /**
     * postId alone; requestPostInfo and requestHomePostDetail send the same field to other paths.
     */
    public static void getPostDetail(long postId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("postId", postId);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/getPostDetail", rp, callback);
    }

    /**
     * rmsgId, type, a lastId cursor string and two more ints.
     */
    public static void getPraiseList(long rmsgId, int type, String lastId, int type2, int type3, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("rmsgId", rmsgId);
        rp.putInt("type", type);
        rp.putString("lastId", lastId);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/getPraiseList", rp, callback);
    }

    /**
     * modeCode alone.
     */
    public static void getPrivacyLimitList(int modeCode, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("modeCode", modeCode);
        HttpClient.request(AppUrls.apiBaseUrl + "account/getPrivacyLimitList", rp, callback);
    }

    /**
     * Two ints, two strings, prePageNum and an hids string.
     */
    public static void getRecommendPersons(int type, int type2, String value, String value2, int prePageNum, String hids, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putInt("prePageNum", prePageNum);
        rp.putString("hids", hids);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/getRecommendPersons", rp, callback);
    }

    /**
     * rmsgId, type, value and type2, on the paywallet family.
     */
    public static void getRewardHelpList(long rmsgId, int type, String value, int type2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("rmsgId", rmsgId);
        rp.putInt("type", type);
        rp.putString("value", value);
        rp.putInt("type2", type2);
        HttpClient.request(AppUrls.apiBaseUrl + "paywallet/getRewardHelpList", rp, callback);
    }

    /**
     * Eight fields with a long id in second place.
     */
    public static void getRmsgCommentList(int type, long id, int type2, int type3, int type4, int type5, String value, int type6, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putLong("id", id);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        rp.putInt("type4", type4);
        rp.putInt("type5", type5);
        rp.putString("value", value);
        rp.putInt("type6", type6);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/getRmsgCommentList", rp, callback);
    }

    /**
     * rmsgId alone.
     */
    public static void getRmsgDetail(long rmsgId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("rmsgId", rmsgId);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/getRmsgDetail", rp, callback);
    }

    /**
     * idStr and pageSize.
     */
    public static void getRmsgList(String idStr, int pageSize, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("idStr", idStr);
        rp.putInt("pageSize", pageSize);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/getRmsgList", rp, callback);
    }

    /**
     * commentId alone, on an rmsg path.
     */
    public static void getRmsgStats(long commentId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("commentId", commentId);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/getRmsgStats", rp, callback);
    }

    /**
     * Empty body; saveToBook, removeFromBook and removeSaveToBook send a string 'id' on the same
     * family.
     */
    public static void getSaveToBookList(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "collect/getSaveToBookList", rp, callback);
    }

    /**
     * showAccountId alone.
     */
    public static void getSavedChannelList(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/getSavedChannelList", rp, callback);
    }

    /**
     * commentId, an ids cursor string and pageSize.
     */
    public static void getSecondComments(long commentId, String ids, int pageSize, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("commentId", commentId);
        rp.putString("ids", ids);
        rp.putInt("pageSize", pageSize);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/getSecondComments", rp, callback);
    }

    /**
     * showAccountId alone; getCreatedChannelList sends the same body.
     */
    public static void getSelfCreatedChannelList(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/getSelfCreatedChannelList", rp, callback);
    }

    /**
     * homeId, type, joinId, three comment ids, a string bottomCurMsgId and size; sendSessionNote
     * shares homeId, type and joinId.
     */
    public static void getSessionNoteList(long homeId, int type, long joinId, long bottomCurNoteCommentId, long topCurNoteCommentId, long targetCommentId, String bottomCurMsgId, int size, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putInt("type", type);
        rp.putLong("joinId", joinId);
        rp.putLong("bottomCurNoteCommentId", bottomCurNoteCommentId);
        rp.putLong("topCurNoteCommentId", topCurNoteCommentId);
        rp.putLong("targetCommentId", targetCommentId);
        rp.putString("bottomCurMsgId", bottomCurMsgId);
        rp.putInt("size", size);
        HttpClient.request(AppUrls.apiBaseUrl + "note/getSessionNoteList", rp, callback);
    }

    /**
     * homeId and an ids string.
     */
    public static void getSubscribedAccounts(long homeId, String ids, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putString("ids", ids);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getSubscribedAccounts", rp, callback);
    }

    /**
     * homeId, value and type.
     */
    public static void getSubscribedGroupList(long homeId, String value, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putString("value", value);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getSubscribedGroupList", rp, callback);
    }

    /**
     * organizationId and value; getSubscriberList sends the same pair.
     */
    public static void getSubscribedList(long organizationId, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("organizationId", organizationId);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getSubscribedList", rp, callback);
    }

    /**
     * organizationId and value, the body getSubscribedList sends to its own path.
     */
    public static void getSubscriberList(long organizationId, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("organizationId", organizationId);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getSubscriberList", rp, callback);
    }

    /**
     * rmsgId alone.
     */
    public static void getTopCommentList(long rmsgId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("rmsgId", rmsgId);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/getTopCommentList", rp, callback);
    }

    /**
     * homeId alone; getJoinTopicRoomList sends the same field.
     */
    public static void getTopicRoomList(long homeId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        HttpClient.request(AppUrls.apiBaseUrl + "room/getTopicRoomList", rp, callback);
    }

    /**
     * homeId alone on home/getUpperHomes.
     */
    public static void getUpperHomes(long homeId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getUpperHomes", rp, callback);
    }

    /**
     * targetAid, type and lastIds, on the findMap family.
     */
    public static void getUserFindMapList(long targetAid, int type, String lastIds, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("targetAid", targetAid);
        rp.putInt("type", type);
        rp.putString("lastIds", lastIds);
        HttpClient.request(AppUrls.apiBaseUrl + "findMap/getUserFindMapList", rp, callback);
    }

    /**
     * roomId alone, read back after createValraLia.
     */
    public static void getValraLiaInfo(long roomId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("roomId", roomId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getValraLiaInfo", rp, callback);
    }

    /**
     * homeId alone.
     */
    public static void getVirtualHomeInfo(long homeId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getVirtualHomeInfo", rp, callback);
    }

    /**
     * Overloaded with the five-field version below on the same path; this one sends type only.
     */
    public static void getVirtualHomeList(int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getVirtualHomeList", rp, callback);
    }

    /**
     * type, type2, value, type3 and a 'str' string, on the same path as the one-argument overload.
     */
    public static void getVirtualHomeList(int type, int type2, String value, int type3, String str, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putString("value", value);
        rp.putInt("type3", type3);
        rp.putString("str", str);
        HttpClient.request(AppUrls.apiBaseUrl + "home/getVirtualHomeList", rp, callback);
    }

    /**
     * homeId alone on the account family.
     */
    public static void getWeChatOfficialAccount(long homeId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        HttpClient.request(AppUrls.apiBaseUrl + "account/getWeChatOfficialAccount", rp, callback);
    }

    /**
     * Like the accept methods, but the contact's account id goes out as 'itemAccountId', 0 when
     * item is null.
     */
    public static void handleFansRequest(String accountId, int type, CloudContact item, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("showAccountId", accountId);
        rp.putInt("type", type);
        rp.putLong("itemAccountId", item == null ? 0 : item.getAccountId());
        HttpClient.request(AppUrls.apiBaseUrl + "follow/handleFansRequest", rp, callback);
    }

    /**
     * Two longs, id and id2.
     */
    public static void handleHallClick(long id, long id2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putLong("id2", id2);
        HttpClient.request(AppUrls.apiBaseUrl + "room/handleHallClick", rp, callback);
    }

    /**
     * roomId with a memberIds string, on a home path.
     */
    public static void inviteMembers(long roomId, String memberIds, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("roomId", roomId);
        rp.putString("memberIds", memberIds);
        HttpClient.request(AppUrls.apiBaseUrl + "home/inviteMembers", rp, callback);
    }

    /**
     * homeId and value, on the room family.
     */
    public static void joinChatRoom(long homeId, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "room/joinChatRoom", rp, callback);
    }

    /**
     * value is a boxed Integer: null is sent as an empty string and 5 as "5", always through
     * putString.
     */
    public static void joinHome(long homeId, Integer value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putString("value", value == null ? "" : String.valueOf(value));
        HttpClient.request(AppUrls.apiBaseUrl + "home/joinHome", rp, callback);
    }

    /**
     * roomId alone; quitTopicRoom, watchTopicRoom and unwatchTopicRoom send the same field.
     */
    public static void joinTopicRoom(long roomId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("roomId", roomId);
        HttpClient.request(AppUrls.apiBaseUrl + "room/joinTopicRoom", rp, callback);
    }

    /**
     * 'id' alone on feedComment/likeComment.
     */
    public static void likeComment(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/likeComment", rp, callback);
    }

    /**
     * homeId, id and likeFlag; cancelLikePost sends the first two only.
     */
    public static void likePost(long homeId, long id, int likeFlag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putLong("id", id);
        rp.putInt("likeFlag", likeFlag);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/likePost", rp, callback);
    }

    /**
     * 'id' alone; unlikePostComment sends the same body.
     */
    public static void likePostComment(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/likePostComment", rp, callback);
    }

    /**
     * Single-id rmsg request of the cancelDislikeRmsg group.
     */
    public static void likeRmsg(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/likeRmsg", rp, callback);
    }

    /**
     * cmtId alone, on rmsg/likeRmsgComment.
     */
    public static void likeRmsgComment(long cmtId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("cmtId", cmtId);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/likeRmsgComment", rp, callback);
    }

    /**
     * showAccountId, keyword and tagType, the body cancelTagLike sends.
     */
    public static void likeTag(long accountId, String keyword, int tagType, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("keyword", keyword);
        rp.putInt("tagType", tagType);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/likeTag", rp, callback);
    }

    /**
     * 'id' alone; cancelTopicLike sends the same body.
     */
    public static void likeTopic(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "room/likeTopic", rp, callback);
    }

    /**
     * id, type, a string cursor and type2; loadTreadList sends the same four fields.
     */
    public static void loadAttitudeList(long id, int type, String cursor, int type2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putInt("type", type);
        rp.putString("cursor", cursor);
        rp.putInt("type2", type2);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/loadAttitudeList", rp, callback);
    }

    /**
     * personAid and value, the pair getChannelStats sends.
     */
    public static void loadChannelStatistics(long personAid, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("personAid", personAid);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/loadChannelStatistics", rp, callback);
    }

    /**
     * Fifteen fields with four long ids, identityMark and pageSize; loadChannelsByType sends the
     * first eleven without type3, type4, type5 and id5.
     */
    public static void loadChannels(String value, String value2, String value3, int type, int type2, int type3, long id, long id2, long id3, long id4, String identityMark, int pageSize, int type4, int type5, long id5, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        rp.putLong("id", id);
        rp.putLong("id2", id2);
        rp.putLong("id3", id3);
        rp.putLong("id4", id4);
        rp.putString("identityMark", identityMark);
        rp.putInt("pageSize", pageSize);
        rp.putInt("type4", type4);
        rp.putInt("type5", type5);
        rp.putLong("id5", id5);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/loadChannels", rp, callback);
    }

    /**
     * value to value3, type, type2, four ids, identityMark and pageSize.
     */
    public static void loadChannelsByType(String value, String value2, String value3, int type, int type2, long id, long id2, long id3, long id4, String identityMark, int pageSize, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putLong("id", id);
        rp.putLong("id2", id2);
        rp.putLong("id3", id3);
        rp.putLong("id4", id4);
        rp.putString("identityMark", identityMark);
        rp.putInt("pageSize", pageSize);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/loadChannelsByType", rp, callback);
    }

    /**
     * showAccountId alone.
     */
    public static void loadContactInfo(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/loadContactInfo", rp, callback);
    }

    /**
     * showAccountId with two ints.
     */
    public static void loadFansList2(long accountId, int type, int type2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/loadFansList2", rp, callback);
    }

    /**
     * personId is an int here, put with putInt, with an int page.
     */
    public static void loadFriendHomeList(int personId, int page, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("personId", personId);
        rp.putInt("page", page);
        HttpClient.request(AppUrls.apiBaseUrl + "home/loadFriendHomeList", rp, callback);
    }

    /**
     * showAccountId alone.
     */
    public static void loadFriendList2(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/loadFriendList2", rp, callback);
    }

    /**
     * type, type2, tag, count and a lastId cursor.
     */
    public static void loadHomeList(int type, int type2, String tag, int count, String lastId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putString("tag", tag);
        rp.putInt("count", count);
        rp.putString("lastId", lastId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/loadHomeList", rp, callback);
    }

    /**
     * type alone.
     */
    public static void loadHomeListByType(int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/loadHomeListByType", rp, callback);
    }

    /**
     * Overloaded with the four-field version below on the same path; this one sends homeId only.
     */
    public static void loadHomeMembers(long homeId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/loadHomeMembers", rp, callback);
    }

    /**
     * homeId plus three ints, the same field set as the widest getHomeMembers overload.
     */
    public static void loadHomeMembers(long homeId, int type, int type2, int type3, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        HttpClient.request(AppUrls.apiBaseUrl + "home/loadHomeMembers", rp, callback);
    }

    /**
     * homeId, two ints, maxId and minId, type3 and value; both ids are always sent.
     */
    public static void loadHomePosts(long homeId, int type, int type2, long maxId, long minId, int type3, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putLong("maxId", maxId);
        rp.putLong("minId", minId);
        rp.putInt("type3", type3);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/loadHomePosts", rp, callback);
    }

    /**
     * Three ints and a value string.
     */
    public static void loadLabelList(int type, int type2, int type3, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/loadLabelList", rp, callback);
    }

    /**
     * 'id' alone on feed/loadPostDetail.
     */
    public static void loadPostDetail(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/loadPostDetail", rp, callback);
    }

    /**
     * id, type, a string cursor and two ints; requestPraiseList sends the same layout with 'value'
     * for the cursor.
     */
    public static void loadPraiseList(long id, int type, String cursor, int type2, int type3, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putInt("type", type);
        rp.putString("cursor", cursor);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/loadPraiseList", rp, callback);
    }

    /**
     * showAccountId alone; requestProfile sends the same field to account/requestProfile.
     */
    public static void loadProfile(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "account/loadProfile", rp, callback);
    }

    /**
     * Three ints and two strings in alternating order.
     */
    public static void loadRecommendList2(int type, int type2, String value, int type3, String value2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putString("value", value);
        rp.putInt("type3", type3);
        rp.putString("value2", value2);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/loadRecommendList2", rp, callback);
    }

    /**
     * 'id' alone; getRmsgDetail names its id 'rmsgId'.
     */
    public static void loadRmsgDetail(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/loadRmsgDetail", rp, callback);
    }

    /**
     * personAid, four strings with a channelId string, four ints, a lastId cursor and size.
     */
    public static void loadRmsgListByChannel(long personAid, String value, String value2, String channelId, String value3, int type, int type2, int type3, int type4, String lastId, int size, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("personAid", personAid);
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putString("channelId", channelId);
        rp.putString("value3", value3);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        rp.putInt("type4", type4);
        rp.putString("lastId", lastId);
        rp.putInt("size", size);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/loadRmsgListByChannel", rp, callback);
    }

    /**
     * Fourteen fields, the same layout as fetchRmsgPage with 'tag' for the second string and
     * 'lastId', 'size' for the paging fields.
     */
    public static void loadRmsgListByTag(String value, String tag, int type, String channelId, String value2, int type2, int type3, int type4, int type5, int type6, int type7, String lastId, int size, int type8, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putString("tag", tag);
        rp.putInt("type", type);
        rp.putString("channelId", channelId);
        rp.putString("value2", value2);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        rp.putInt("type4", type4);
        rp.putInt("type5", type5);
        rp.putInt("type6", type6);
        rp.putInt("type7", type7);
        rp.putString("lastId", lastId);
        rp.putInt("size", size);
        rp.putInt("type8", type8);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/loadRmsgListByTag", rp, callback);
    }

    /**
     * type, value and type2.
     */
    public static void loadSocialValList(int type, String value, int type2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putString("value", value);
        rp.putInt("type2", type2);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/loadSocialValList", rp, callback);
    }

    /**
     * value is a boxed Long: null sends an empty string, 12 sends "12".
     */
    public static void loadSubOrganizations(Long value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value == null ? "" : String.valueOf(value));
        HttpClient.request(AppUrls.apiBaseUrl + "home/loadSubOrganizations", rp, callback);
    }

    /**
     * The same fields as loadAttitudeList, on feed/loadTreadList.
     */
    public static void loadTreadList(long id, int type, String cursor, int type2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putInt("type", type);
        rp.putString("cursor", cursor);
        rp.putInt("type2", type2);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/loadTreadList", rp, callback);
    }

    /**
     * idStr as one string.
     */
    public static void loadVisibleAccounts(String idStr, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("idStr", idStr);
        HttpClient.request(AppUrls.apiBaseUrl + "account/loadVisibleAccounts", rp, callback);
    }

    /**
     * id and type on the feedComment family.
     */
    public static void markCommentRead(long id, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/markCommentRead", rp, callback);
    }

    /**
     * timestamp is a long sent unchanged; latitude and longitude are doubles through the untyped
     * put, with latitude first.
     */
    public static void modifyAppointment(long appointmentId, long timestamp, String address, int version, double latitude, double longitude, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("appointmentId", appointmentId);
        rp.putLong("timestamp", timestamp);
        rp.putString("address", address);
        rp.putInt("version", version);
        rp.put("latitude", latitude);
        rp.put("longitude", longitude);
        HttpClient.request(AppUrls.apiBaseUrl + "appointment/modifyAppointment", rp, callback);
    }

    /**
     * id, name, logo, des, tag, templateIds and type.
     */
    public static void modifyChannel(long id, String name, String logo, String des, String tag, String templateIds, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putString("name", name);
        rp.putString("logo", logo);
        rp.putString("des", des);
        rp.putString("tag", tag);
        rp.putString("templateIds", templateIds);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/modifyChannel", rp, callback);
    }

    /**
     * showAccountId and value; modifyRemarkName sends 'remarkName' on the same family.
     */
    public static void modifyRemarkExtra(long accountId, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/modifyRemarkExtra", rp, callback);
    }

    /**
     * showAccountId and remarkName; setRemark sends 'remark' to its own path.
     */
    public static void modifyRemarkName(long accountId, String remarkName, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("remarkName", remarkName);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/modifyRemarkName", rp, callback);
    }

    /**
     * name and type; updateConsult sends the same pair.
     */
    public static void openConsult(String name, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("name", name);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/openConsult", rp, callback);
    }

    /**
     * Ten fields; longitude comes before latitude here, unlike modifyAppointment, and each double
     * goes through the untyped put.
     */
    public static void postAppointment(long id, int type, long sourceId, int appointType, long appointTime, String locationName, String value, String hi, double longitude, double latitude, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putInt("type", type);
        rp.putLong("sourceId", sourceId);
        rp.putInt("appointType", appointType);
        rp.putLong("appointTime", appointTime);
        rp.putString("locationName", locationName);
        rp.putString("value", value);
        rp.putString("hi", hi);
        rp.put("longitude", longitude);
        rp.put("latitude", latitude);
        HttpClient.request(AppUrls.apiBaseUrl + "appointment/postAppointment", rp, callback);
    }

    /**
     * id and value, on a feed path.
     */
    public static void postContactRequest(long id, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/postContactRequest", rp, callback);
    }

    /**
     * id, content, mediaList and sensitiveFlag.
     */
    public static void postForward(long id, String content, String mediaList, int sensitiveFlag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putString("content", content);
        rp.putString("mediaList", mediaList);
        rp.putInt("sensitiveFlag", sensitiveFlag);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/postForward", rp, callback);
    }

    /**
     * Ten fields including homeId, toAids, a long id, mediaList and ext.
     */
    public static void postNote(long homeId, int type, String toAids, String value, long id, String content, String value2, String mediaList, String ext, int sensitiveFlag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putInt("type", type);
        rp.putString("toAids", toAids);
        rp.putString("value", value);
        rp.putLong("id", id);
        rp.putString("content", content);
        rp.putString("value2", value2);
        rp.putString("mediaList", mediaList);
        rp.putString("ext", ext);
        rp.putInt("sensitiveFlag", sensitiveFlag);
        HttpClient.request(AppUrls.apiBaseUrl + "note/postNote", rp, callback);
    }

    /**
     * Single-id rmsg request; cancelPraiseRmsg sends the same body.
     */
    public static void praiseRmsg(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/praiseRmsg", rp, callback);
    }

    /**
     * showAccountId and id, the pair cancelUserPraise sends.
     */
    public static void praiseUser(long accountId, long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/praiseUser", rp, callback);
    }

    /**
     * Twenty-five fields put in parameter order; the publish methods below share many names, such
     * as activeId, mtype, draftKey and publishType, but not the whole set.
     */
    public static void publish(String activeId, String subject, String tags, long activeType, int mtype, double longitude, double latitude, String locationName, String locationDesc, String whoSeeJson, int commentPrivacy, int type, int discussPrivacy, int showVoteResultImmediately, String draftKey, String publishTag, String vote, String value, int publishType, long organizationId, String pubHomeIds, String externHomeIds, int type2, int mediaType, long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("activeId", activeId);
        rp.putString("subject", subject);
        rp.putString("tags", tags);
        rp.putLong("activeType", activeType);
        rp.putInt("mtype", mtype);
        rp.put("longitude", longitude);
        rp.put("latitude", latitude);
        rp.putString("locationName", locationName);
        rp.putString("locationDesc", locationDesc);
        rp.putString("whoSeeJson", whoSeeJson);
        rp.putInt("commentPrivacy", commentPrivacy);
        rp.putInt("type", type);
        rp.putInt("discussPrivacy", discussPrivacy);
        rp.putInt("showVoteResultImmediately", showVoteResultImmediately);
        rp.putString("draftKey", draftKey);
        rp.putString("publishTag", publishTag);
        rp.putString("vote", vote);
        rp.putString("value", value);
        rp.putInt("publishType", publishType);
        rp.putLong("organizationId", organizationId);
        rp.putString("pubHomeIds", pubHomeIds);
        rp.putString("externHomeIds", externHomeIds);
        rp.putInt("type2", type2);
        rp.putInt("mediaType", mediaType);
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/publish", rp, callback);
    }

    /**
     * Twenty-six fields in parameter order; mainMapLat and mainMapLng are doubles through the
     * untyped put.
     */
    public static void publishChatPost(String str, String content, long homeId, long singleChatId, int type, int type2, String toJson, String str2, String str3, double value, int type3, int type4, int type5, int type6, int type7, int type8, String str4, double mainMapLat, double mainMapLng, String str5, String str6, int type9, String str7, String str8, String str9, int type10, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("str", str);
        rp.putString("content", content);
        rp.putLong("homeId", homeId);
        rp.putLong("singleChatId", singleChatId);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putString("toJson", toJson);
        rp.putString("str2", str2);
        rp.putString("str3", str3);
        rp.put("value", value);
        rp.putInt("type3", type3);
        rp.putInt("type4", type4);
        rp.putInt("type5", type5);
        rp.putInt("type6", type6);
        rp.putInt("type7", type7);
        rp.putInt("type8", type8);
        rp.putString("str4", str4);
        rp.put("mainMapLat", mainMapLat);
        rp.put("mainMapLng", mainMapLng);
        rp.putString("str5", str5);
        rp.putString("str6", str6);
        rp.putInt("type9", type9);
        rp.putString("str7", str7);
        rp.putString("str8", str8);
        rp.putString("str9", str9);
        rp.putInt("type10", type10);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/publishChatPost", rp, callback);
    }

    /**
     * Twenty fields; publishNote sends a matching layout with 'note', 'imgList' and a long
     * channelId where this one has content and strings.
     */
    public static void publishDynamic(String activeId, String content, String selectedTags, long targetId, int templateId, double longitude, double latitude, String locationName, String locationAddress, String channelId, int type, int type2, int whoVisible, int type3, String whiteListIds, String blackListIds, String extraStr, String selectedAccountIds, int displayMode, long classId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("activeId", activeId);
        rp.putString("content", content);
        rp.putString("selectedTags", selectedTags);
        rp.putLong("targetId", targetId);
        rp.putInt("templateId", templateId);
        rp.put("longitude", longitude);
        rp.put("latitude", latitude);
        rp.putString("locationName", locationName);
        rp.putString("locationAddress", locationAddress);
        rp.putString("channelId", channelId);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putInt("whoVisible", whoVisible);
        rp.putInt("type3", type3);
        rp.putString("whiteListIds", whiteListIds);
        rp.putString("blackListIds", blackListIds);
        rp.putString("extraStr", extraStr);
        rp.putString("selectedAccountIds", selectedAccountIds);
        rp.putInt("displayMode", displayMode);
        rp.putLong("classId", classId);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/publishDynamic", rp, callback);
    }

    /**
     * Ten fields on the appointment family; latitude is put before longitude.
     */
    public static void publishEngagement(String content, int type, int type2, String value, double latitude, double longitude, String address, int privacy, String whiteAids, String blackAids, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("content", content);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putString("value", value);
        rp.put("latitude", latitude);
        rp.put("longitude", longitude);
        rp.putString("address", address);
        rp.putInt("privacy", privacy);
        rp.putString("whiteAids", whiteAids);
        rp.putString("blackAids", blackAids);
        HttpClient.request(AppUrls.apiBaseUrl + "appointment/publishEngagement", rp, callback);
    }

    /**
     * Twenty fields with shareAccountId as a long and the two map doubles as 'value' and 'value2'.
     */
    public static void publishFeed(String activeId, String content, String tags, long shareAccountId, int mtype, double value, double value2, String value3, String value4, String mediaList, int type, int type2, int addGoodness, int redPocket, String value5, String value6, String spreadArticle, String value7, int type3, long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("activeId", activeId);
        rp.putString("content", content);
        rp.putString("tags", tags);
        rp.putLong("shareAccountId", shareAccountId);
        rp.putInt("mtype", mtype);
        rp.put("value", value);
        rp.put("value2", value2);
        rp.putString("value3", value3);
        rp.putString("value4", value4);
        rp.putString("mediaList", mediaList);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putInt("addGoodness", addGoodness);
        rp.putInt("redPocket", redPocket);
        rp.putString("value5", value5);
        rp.putString("value6", value6);
        rp.putString("spreadArticle", spreadArticle);
        rp.putString("value7", value7);
        rp.putInt("type3", type3);
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/publishFeed", rp, callback);
    }

    /**
     * Twenty-five fields, with the map position as 'lat' and 'lng' and extJsonStr sent as text.
     */
    public static void publishHomePost(String str, String str2, long homeId, int contentType, int type, String toJson, String str3, String str4, double value, int type2, int type3, int type4, int type5, int type6, int type7, String str5, double lat, double lng, String address, String areacode, int homePrivacy, String str6, String str7, String extJsonStr, String pubHomeIds, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("str", str);
        rp.putString("str2", str2);
        rp.putLong("homeId", homeId);
        rp.putInt("contentType", contentType);
        rp.putInt("type", type);
        rp.putString("toJson", toJson);
        rp.putString("str3", str3);
        rp.putString("str4", str4);
        rp.put("value", value);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        rp.putInt("type4", type4);
        rp.putInt("type5", type5);
        rp.putInt("type6", type6);
        rp.putInt("type7", type7);
        rp.putString("str5", str5);
        rp.put("lat", lat);
        rp.put("lng", lng);
        rp.putString("address", address);
        rp.putString("areacode", areacode);
        rp.putInt("homePrivacy", homePrivacy);
        rp.putString("str6", str6);
        rp.putString("str7", str7);
        rp.putString("extJsonStr", extJsonStr);
        rp.putString("pubHomeIds", pubHomeIds);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/publishHomePost", rp, callback);
    }

    /**
     * Twenty-five fields in parameter order; whoSeeId is a long and the two invite lists are
     * strings.
     */
    public static void publishMoment(String activeId, String content, String tags, long id, int mtype, double longitude, double latitude, String locationName, String locationDesc, String fileStr, int discussPrivacy, int type, int limitScope, int openMode, String draftKey, String publishTag, String value, String value2, int publishType, long whoSeeId, String whoSeeInvite, String whoSeeNotInvite, int type2, int mediaType, long id2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("activeId", activeId);
        rp.putString("content", content);
        rp.putString("tags", tags);
        rp.putLong("id", id);
        rp.putInt("mtype", mtype);
        rp.put("longitude", longitude);
        rp.put("latitude", latitude);
        rp.putString("locationName", locationName);
        rp.putString("locationDesc", locationDesc);
        rp.putString("fileStr", fileStr);
        rp.putInt("discussPrivacy", discussPrivacy);
        rp.putInt("type", type);
        rp.putInt("limitScope", limitScope);
        rp.putInt("openMode", openMode);
        rp.putString("draftKey", draftKey);
        rp.putString("publishTag", publishTag);
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putInt("publishType", publishType);
        rp.putLong("whoSeeId", whoSeeId);
        rp.putString("whoSeeInvite", whoSeeInvite);
        rp.putString("whoSeeNotInvite", whoSeeNotInvite);
        rp.putInt("type2", type2);
        rp.putInt("mediaType", mediaType);
        rp.putLong("id2", id2);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/publishMoment", rp, callback);
    }

    /**
     * Twenty fields with displayMode and displayMode2 both sent as separate ints.
     */
    public static void publishNote(String activeId, String note, String selectedTags, long channelId, int mtype, double longitude, double latitude, String locationName, String locationAddress, String imgList, int type, int type2, int privacy, int displayMode, String whiteListIds, String blackListIds, String voteInfo, String selectedAccountIds, int displayMode2, long classId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("activeId", activeId);
        rp.putString("note", note);
        rp.putString("selectedTags", selectedTags);
        rp.putLong("channelId", channelId);
        rp.putInt("mtype", mtype);
        rp.put("longitude", longitude);
        rp.put("latitude", latitude);
        rp.putString("locationName", locationName);
        rp.putString("locationAddress", locationAddress);
        rp.putString("imgList", imgList);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putInt("privacy", privacy);
        rp.putInt("displayMode", displayMode);
        rp.putString("whiteListIds", whiteListIds);
        rp.putString("blackListIds", blackListIds);
        rp.putString("voteInfo", voteInfo);
        rp.putString("selectedAccountIds", selectedAccountIds);
        rp.putInt("displayMode2", displayMode2);
        rp.putLong("classId", classId);
        HttpClient.request(AppUrls.apiBaseUrl + "note/publishNote", rp, callback);
    }

    /**
     * Twenty-five fields on a room path, the layout of publishMoment with privacyLevel, recInfo,
     * homeId, pubto and excAids in place of its names.
     */
    public static void publishTopic(String activeId, String content, String tags, long id, int mtype, double longitude, double latitude, String locationName, String locationDesc, String mediaList, int discussPrivacy, int type, int privacyLevel, int discussPrivacy2, String draftKey, String publishTag, String recInfo, String value, int publishType, long homeId, String pubto, String excAids, int type2, int mediaType, long id2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("activeId", activeId);
        rp.putString("content", content);
        rp.putString("tags", tags);
        rp.putLong("id", id);
        rp.putInt("mtype", mtype);
        rp.put("longitude", longitude);
        rp.put("latitude", latitude);
        rp.putString("locationName", locationName);
        rp.putString("locationDesc", locationDesc);
        rp.putString("mediaList", mediaList);
        rp.putInt("discussPrivacy", discussPrivacy);
        rp.putInt("type", type);
        rp.putInt("privacyLevel", privacyLevel);
        rp.putInt("discussPrivacy2", discussPrivacy2);
        rp.putString("draftKey", draftKey);
        rp.putString("publishTag", publishTag);
        rp.putString("recInfo", recInfo);
        rp.putString("value", value);
        rp.putInt("publishType", publishType);
        rp.putLong("homeId", homeId);
        rp.putString("pubto", pubto);
        rp.putString("excAids", excAids);
        rp.putInt("type2", type2);
        rp.putInt("mediaType", mediaType);
        rp.putLong("id2", id2);
        HttpClient.request(AppUrls.apiBaseUrl + "room/publishTopic", rp, callback);
    }

    /**
     * Empty body apart from its tag.
     */
    public static void queryBindInfo(HttpCallback callback) {
        RequestParams rp = new RequestParams();
        // the reply is read only under this tag (PersonalSettingFragment.onSuccess)
        rp.setTag("findBindView");
        HttpClient.request(AppUrls.apiBaseUrl + "account/queryBindInfo", rp, callback);
    }

    /**
     * mobiles as one string; queryContactsByMobiles sends its string as 'value'.
     */
    public static void queryCloudContactsByMobiles(String mobiles, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("mobiles", mobiles);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/queryCloudContactsByMobiles", rp, callback);
    }

    /**
     * value alone on contact/queryContactsByMobiles.
     */
    public static void queryContactsByMobiles(String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/queryContactsByMobiles", rp, callback);
    }

    /**
     * groupId alone, the field the face-to-face group requests share.
     */
    public static void queryFaceToFaceGroup(long groupId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("groupId", groupId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/queryFaceToFaceGroup", rp, callback);
    }

    /**
     * Seventeen fields; symbol and inChannelFlag ride along with four long ids and the count.
     */
    public static void queryHomeRmsgs(int type, String value, String value2, String value3, int type2, String value4, String value5, String value6, long id, long id2, long id3, long id4, int type3, int symbol, String keyword, int count, int inChannelFlag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.putInt("type2", type2);
        rp.putString("value4", value4);
        rp.putString("value5", value5);
        rp.putString("value6", value6);
        rp.putLong("id", id);
        rp.putLong("id2", id2);
        rp.putLong("id3", id3);
        rp.putLong("id4", id4);
        rp.putInt("type3", type3);
        rp.putInt("symbol", symbol);
        rp.putString("keyword", keyword);
        rp.putInt("count", count);
        rp.putInt("inChannelFlag", inChannelFlag);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/queryHomeRmsgs", rp, callback);
    }

    /**
     * offsetIdsString and pageSize.
     */
    public static void querySchoolRmsgs(String offsetIdsString, int pageSize, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("offsetIdsString", offsetIdsString);
        rp.putInt("pageSize", pageSize);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/querySchoolRmsgs", rp, callback);
    }

    /**
     * key alone on region/querySchools.
     */
    public static void querySchools(String key, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("key", key);
        HttpClient.request(AppUrls.apiBaseUrl + "region/querySchools", rp, callback);
    }

    /**
     * Fourteen fields with tagName and offsetIdsString; its layout matches loadRmsgListByTag.
     */
    public static void queryTagRmsgs(String value, String tagName, int type, String value2, String value3, int type2, int type3, int type4, int type5, int type6, int type7, String offsetIdsString, int pageSize, int type8, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putString("tagName", tagName);
        rp.putInt("type", type);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        rp.putInt("type4", type4);
        rp.putInt("type5", type5);
        rp.putInt("type6", type6);
        rp.putInt("type7", type7);
        rp.putString("offsetIdsString", offsetIdsString);
        rp.putInt("pageSize", pageSize);
        rp.putInt("type8", type8);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/queryTagRmsgs", rp, callback);
    }

    /**
     * Overloaded with the roomId and chatType version below on the same path; this one sends
     * targetAccountId.
     */
    public static void queryWritingStatus(long targetAccountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("targetAccountId", targetAccountId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/queryWritingStatus", rp, callback);
    }

    /**
     * roomId and chatType on the same path as the targetAccountId overload.
     */
    public static void queryWritingStatus(long roomId, int chatType, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("roomId", roomId);
        rp.putInt("chatType", chatType);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/queryWritingStatus", rp, callback);
    }

    /**
     * 'id' alone on follow/quietFollow.
     */
    public static void quietFollow(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/quietFollow", rp, callback);
    }

    /**
     * 'id' alone on home/quietFollowHome.
     */
    public static void quietFollowHome(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "home/quietFollowHome", rp, callback);
    }

    /**
     * The id goes out as 'groupId', not homeId, on home/quitHome.
     */
    public static void quitHome(long groupId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("groupId", groupId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/quitHome", rp, callback);
    }

    /**
     * roomId alone.
     */
    public static void quitTopicRoom(long roomId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("roomId", roomId);
        HttpClient.request(AppUrls.apiBaseUrl + "room/quitTopicRoom", rp, callback);
    }

    /**
     * showAccountId alone.
     */
    public static void refreshContacts(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/refreshContacts", rp, callback);
    }

    /**
     * Capital-L path with showAccountId, while addToBlackList sends 'id'.
     */
    public static void removeFromBlackList(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/removeFromBlackList", rp, callback);
    }

    /**
     * Lower-case path with showAccountId, the same field addToBlacklist sends.
     */
    public static void removeFromBlacklist(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/removeFromBlacklist", rp, callback);
    }

    /**
     * A string 'id'; removeSaveToBook sends the same body to its own path.
     */
    public static void removeFromBook(String id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "collect/removeFromBook", rp, callback);
    }

    /**
     * id with a memberIds string; removeHomeMembers sends 'ids'.
     */
    public static void removeGroupMembers(long id, String memberIds, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putString("memberIds", memberIds);
        HttpClient.request(AppUrls.apiBaseUrl + "home/removeGroupMembers", rp, callback);
    }

    /**
     * homeId and showAccountId as longs; addGroupMonitor takes its account as an int.
     */
    public static void removeGroupMonitor(long homeId, long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/removeGroupMonitor", rp, callback);
    }

    /**
     * Two longs, id and id2; addGroupSubscription sends id2 as a string.
     */
    public static void removeGroupSubscription(long id, long id2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putLong("id2", id2);
        HttpClient.request(AppUrls.apiBaseUrl + "home/removeGroupSubscription", rp, callback);
    }

    /**
     * id, aid and type.
     */
    public static void removeHallMember(long id, long aid, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putLong("aid", aid);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "room/removeHallMember", rp, callback);
    }

    /**
     * The 'h' field addHobby also sends.
     */
    public static void removeHobby(String h, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("h", h);
        HttpClient.request(AppUrls.apiBaseUrl + "interest/removeHobby", rp, callback);
    }

    /**
     * homeId and id.
     */
    public static void removeHomeAdmin(long homeId, long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "home/removeHomeAdmin", rp, callback);
    }

    /**
     * id with the account as a string under 'showAccountId'.
     */
    public static void removeHomeFollower(long id, String accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putString("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/removeHomeFollower", rp, callback);
    }

    /**
     * id with an ids string.
     */
    public static void removeHomeMembers(long id, String ids, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putString("ids", ids);
        HttpClient.request(AppUrls.apiBaseUrl + "home/removeHomeMembers", rp, callback);
    }

    /**
     * homeId, id and type.
     */
    public static void removeHomePost(long homeId, long id, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putLong("id", id);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/removeHomePost", rp, callback);
    }

    /**
     * homeId with a string id.
     */
    public static void removeHomeRelation(long homeId, String id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putString("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "home/removeHomeRelation", rp, callback);
    }

    /**
     * homeId and showAccountId; addManagers sends an 'ids' string instead.
     */
    public static void removeManager(long homeId, long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/removeManager", rp, callback);
    }

    /**
     * showAccountId alone.
     */
    public static void removeRelation(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/removeRelation", rp, callback);
    }

    /**
     * A string 'id' on collect/removeSaveToBook.
     */
    public static void removeSaveToBook(String id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "collect/removeSaveToBook", rp, callback);
    }

    /**
     * shareAccountId and showAccountId.
     */
    public static void removeShareAccountManager(long shareAccountId, long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("shareAccountId", shareAccountId);
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/removeShareAccountManager", rp, callback);
    }

    /**
     * organizationId and id.
     */
    public static void removeSubscriber(long organizationId, long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("organizationId", organizationId);
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "home/removeSubscriber", rp, callback);
    }

    /**
     * 'oleTag' and 'tag', as the parameter names spell them.
     */
    public static void renamePersonTag(String oleTag, String tag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("oleTag", oleTag);
        rp.putString("tag", tag);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/renamePersonTag", rp, callback);
    }

    /**
     * id and value on report/report.
     */
    public static void report(long id, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "report/report", rp, callback);
    }

    /**
     * commentId and reason; reportPostComment sends the same pair.
     */
    public static void reportComment(long commentId, String reason, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("commentId", commentId);
        rp.putString("reason", reason);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/reportComment", rp, callback);
    }

    /**
     * postId and value on the report family.
     */
    public static void reportContent(long postId, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("postId", postId);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "report/reportContent", rp, callback);
    }

    /**
     * postId and value on the feed family.
     */
    public static void reportPost(long postId, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("postId", postId);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/reportPost", rp, callback);
    }

    /**
     * commentId and reason, on its own feedComment path.
     */
    public static void reportPostComment(long commentId, String reason, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("commentId", commentId);
        rp.putString("reason", reason);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/reportPostComment", rp, callback);
    }

    /**
     * otherId and nowReadId.
     */
    public static void reportReadMark(long otherId, long nowReadId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("otherId", otherId);
        rp.putLong("nowReadId", nowReadId);
        HttpClient.request(AppUrls.apiBaseUrl + "report/reportReadMark", rp, callback);
    }

    /**
     * groupId and readId.
     */
    public static void reportRmsgRead(long groupId, long readId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("groupId", groupId);
        rp.putLong("readId", readId);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/reportRmsgRead", rp, callback);
    }

    /**
     * The account-family counterpart of fetchAIRobotInfo: the callback is wrapped in
     * keepAIRobotInfo, so any persona in the reply is stored first.
     */
    public static void requestAccountInfo(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "account/requestAccountInfo", rp, keepAIRobotInfo(callback));
    }

    /**
     * Eleven fields, the layout of fetchRmsgs with 'sinceId' in place of keyword.
     */
    public static void requestAccountRmsgList(long accountId, String value, String value2, String value3, String value4, long id, long id2, long id3, long id4, String sinceId, int count, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.putString("value4", value4);
        rp.putLong("id", id);
        rp.putLong("id2", id2);
        rp.putLong("id3", id3);
        rp.putLong("id4", id4);
        rp.putString("sinceId", sinceId);
        rp.putInt("count", count);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/requestAccountRmsgList", rp, callback);
    }

    /**
     * lastid and four ints.
     */
    public static void requestActiveAboutHomes(long lastid, int type, int type2, int type3, int type4, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("lastid", lastid);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        rp.putInt("type4", type4);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/requestActiveAboutHomes", rp, callback);
    }

    /**
     * String showAccountId, content, fansSource and two doubles.
     */
    public static void requestAddFansFriend(String accountId, String content, String fansSource, double value, double value2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("showAccountId", accountId);
        rp.putString("content", content);
        rp.putString("fansSource", fansSource);
        rp.put("value", value);
        rp.put("value2", value2);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/requestAddFansFriend", rp, callback);
    }

    /**
     * Seven fields with mobile and source; the two doubles go through the untyped put.
     */
    public static void requestAddFriend(String value, String mobile, String content, String value2, String source, double value3, double value4, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putString("mobile", mobile);
        rp.putString("content", content);
        rp.putString("value2", value2);
        rp.putString("source", source);
        rp.put("value3", value3);
        rp.put("value4", value4);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestAddFriend", rp, callback);
    }

    /**
     * showAccountId as a long with phone and source.
     */
    public static void requestAddFriendWithPhone(long accountId, String phone, String content, String value, String source, double value2, double value3, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("phone", phone);
        rp.putString("content", content);
        rp.putString("value", value);
        rp.putString("source", source);
        rp.put("value2", value2);
        rp.put("value3", value3);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestAddFriendWithPhone", rp, callback);
    }

    /**
     * oneKeyAddIds as one string, with mobile and content.
     */
    public static void requestAddFriends(String oneKeyAddIds, String mobile, String content, String value, String source, double value2, double value3, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("oneKeyAddIds", oneKeyAddIds);
        rp.putString("mobile", mobile);
        rp.putString("content", content);
        rp.putString("value", value);
        rp.putString("source", source);
        rp.put("value2", value2);
        rp.put("value3", value3);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestAddFriends", rp, callback);
    }

    /**
     * multiSelectIds and multiSelectMobiles strings.
     */
    public static void requestAddMultiSelectFriends(String multiSelectIds, String multiSelectMobiles, String content, String source, double value, double value2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("multiSelectIds", multiSelectIds);
        rp.putString("multiSelectMobiles", multiSelectMobiles);
        rp.putString("content", content);
        rp.putString("source", source);
        rp.put("value", value);
        rp.put("value2", value2);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestAddMultiSelectFriends", rp, callback);
    }

    /**
     * shareAccountId alone; requestRemoveFromBlackList sends the same body.
     */
    public static void requestAddToBlackList(long shareAccountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("shareAccountId", shareAccountId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestAddToBlackList", rp, callback);
    }

    /**
     * showAccountId with the plain callback, unlike fetchAIRobotInfo.
     */
    public static void requestAiRobotInfo(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "robot/requestAiRobotInfo", rp, callback);
    }

    /**
     * showAccountId, temporaryType and searchKeyword.
     */
    public static void requestAppointments(long accountId, int temporaryType, String searchKeyword, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("temporaryType", temporaryType);
        rp.putString("searchKeyword", searchKeyword);
        HttpClient.request(AppUrls.apiBaseUrl + "appointment/requestAppointments", rp, callback);
    }

    /**
     * Empty body on contact/requestBlacklist.
     */
    public static void requestBlacklist(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestBlacklist", rp, callback);
    }

    /**
     * channelId alone; requestUnblockChannel sends the same body.
     */
    public static void requestBlockChannel(long channelId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("channelId", channelId);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/requestBlockChannel", rp, callback);
    }

    /**
     * showAccountId and enable; requestBlockFeed and requestBlockTempDisk share this pair.
     */
    public static void requestBlockDisk(long accountId, int enable, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("enable", enable);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestBlockDisk", rp, callback);
    }

    /**
     * showAccountId and enable, on the feed family.
     */
    public static void requestBlockFeed(long accountId, int enable, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("enable", enable);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/requestBlockFeed", rp, callback);
    }

    /**
     * showAccountId and enable, on contact/requestBlockTempDisk.
     */
    public static void requestBlockTempDisk(long accountId, int enable, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("enable", enable);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestBlockTempDisk", rp, callback);
    }

    /**
     * pageSize, userId, idList, dayStartMillis, loadMode (a long) and calendarType.
     */
    public static void requestCalendarList(int pageSize, long userId, String idList, long dayStartMillis, long loadMode, int calendarType, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("pageSize", pageSize);
        rp.putLong("userId", userId);
        rp.putString("idList", idList);
        rp.putLong("dayStartMillis", dayStartMillis);
        rp.putLong("loadMode", loadMode);
        rp.putInt("calendarType", calendarType);
        HttpClient.request(AppUrls.apiBaseUrl + "appointment/requestCalendarList", rp, callback);
    }

    /**
     * channelId, type, a plusIds string and type2.
     */
    public static void requestChannelFans(long channelId, int type, String plusIds, int type2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("channelId", channelId);
        rp.putInt("type", type);
        rp.putString("plusIds", plusIds);
        rp.putInt("type2", type2);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/requestChannelFans", rp, callback);
    }

    /**
     * Fifteen fields with requestInt, symbol and pageSize.
     */
    public static void requestChannelList(String value, String value2, String value3, String value4, int type, int type2, int type3, int type4, int type5, int type6, int requestInt, int symbol, String value5, String keyword, int pageSize, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.putString("value4", value4);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        rp.putInt("type4", type4);
        rp.putInt("type5", type5);
        rp.putInt("type6", type6);
        rp.putInt("requestInt", requestInt);
        rp.putInt("symbol", symbol);
        rp.putString("value5", value5);
        rp.putString("keyword", keyword);
        rp.putInt("pageSize", pageSize);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/requestChannelList", rp, callback);
    }

    /**
     * shareAccountId alone; requestSetChannelManagers adds an accountIds string.
     */
    public static void requestChannelManagers(long shareAccountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("shareAccountId", shareAccountId);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/requestChannelManagers", rp, callback);
    }

    /**
     * circleId, requestKey, showTag, type, tempRmsgId, keyword and requestCount.
     */
    public static void requestCircleRmsgList(long circleId, String requestKey, String showTag, int type, long tempRmsgId, String keyword, int requestCount, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("circleId", circleId);
        rp.putString("requestKey", requestKey);
        rp.putString("showTag", showTag);
        rp.putInt("type", type);
        rp.putLong("tempRmsgId", tempRmsgId);
        rp.putString("keyword", keyword);
        rp.putInt("requestCount", requestCount);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/requestCircleRmsgList", rp, callback);
    }

    /**
     * classId, two strings, two ints, searchKey and requestSize.
     */
    public static void requestClassRmsgList(long classId, String value, String value2, int type, int type2, String searchKey, int requestSize, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("classId", classId);
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putString("searchKey", searchKey);
        rp.putInt("requestSize", requestSize);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/requestClassRmsgList", rp, callback);
    }

    /**
     * searchKey and requestSize; requestRecommendRmsgList sends the same pair.
     */
    public static void requestCollectedRmsgList(String searchKey, int requestSize, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("searchKey", searchKey);
        rp.putInt("requestSize", requestSize);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/requestCollectedRmsgList", rp, callback);
    }

    /**
     * tag, id, showAccountId, exceptId and type.
     */
    public static void requestCommentList(String tag, long id, long accountId, String exceptId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("tag", tag);
        rp.putLong("id", id);
        rp.putLong("showAccountId", accountId);
        rp.putString("exceptId", exceptId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/requestCommentList", rp, callback);
    }

    /**
     * Empty body.
     */
    public static void requestContentTags(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestContentTags", rp, callback);
    }

    /**
     * A string id; deleteRmsg(String) sends the same body to rmsg/deleteRmsg.
     */
    public static void requestDeleteRmsg(String id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/requestDeleteRmsg", rp, callback);
    }

    /**
     * 'id' alone.
     */
    public static void requestFeedDetail(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/requestFeedDetail", rp, callback);
    }

    /**
     * engagementId alone, where getFindMapDetail sends 'id'.
     */
    public static void requestFindMapDetail(long engagementId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("engagementId", engagementId);
        HttpClient.request(AppUrls.apiBaseUrl + "findMap/requestFindMapDetail", rp, callback);
    }

    /**
     * flag is a boolean sent as 1 for true and 0 for false, with fromAccount and value.
     */
    public static void requestFollow(long fromAccount, String value, boolean flag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("fromAccount", fromAccount);
        rp.putString("value", value);
        rp.putInt("flag", flag ? 1 : 0);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/requestFollow", rp, callback);
    }

    /**
     * shareAccountId alone; requestUnfollowChannel sends the same body.
     */
    public static void requestFollowChannel(long shareAccountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("shareAccountId", shareAccountId);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/requestFollowChannel", rp, callback);
    }

    /**
     * targetId and type, the pair getFollowList sends.
     */
    public static void requestFollowingList(long targetId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("targetId", targetId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/requestFollowingList", rp, callback);
    }

    /**
     * showAccountId alone.
     */
    public static void requestFriendList(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestFriendList", rp, callback);
    }

    /**
     * degree alone as an int.
     */
    public static void requestFriendsByDegree(int degree, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("degree", degree);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestFriendsByDegree", rp, callback);
    }

    /**
     * homeId alone.
     */
    public static void requestHomeInfo(long homeId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/requestHomeInfo", rp, callback);
    }

    /**
     * type alone.
     */
    public static void requestHomeList(int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/requestHomeList", rp, callback);
    }

    /**
     * homeId alone.
     */
    public static void requestHomeMembers(long homeId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/requestHomeMembers", rp, callback);
    }

    /**
     * postId alone.
     */
    public static void requestHomePostDetail(long postId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("postId", postId);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/requestHomePostDetail", rp, callback);
    }

    /**
     * Three ints and two strings, the layout loadRecommendList2 also sends.
     */
    public static void requestHomeRankList(int type, int type2, String value, int type3, String value2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putString("value", value);
        rp.putInt("type3", type3);
        rp.putString("value2", value2);
        HttpClient.request(AppUrls.apiBaseUrl + "home/requestHomeRankList", rp, callback);
    }

    /**
     * count and listIdStr.
     */
    public static void requestHotRecordList(int count, String listIdStr, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("count", count);
        rp.putString("listIdStr", listIdStr);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestHotRecordList", rp, callback);
    }

    /**
     * imId as a string, where syncIm sends imId as a long.
     */
    public static void requestImStats(String imId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("imId", imId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestImStats", rp, callback);
    }

    /**
     * page and pageSize.
     */
    public static void requestInfluenceRank(int page, int pageSize, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("page", page);
        rp.putInt("pageSize", pageSize);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestInfluenceRank", rp, callback);
    }

    /**
     * value, strId and type.
     */
    public static void requestInterestRmsgList(String value, String strId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putString("strId", strId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/requestInterestRmsgList", rp, callback);
    }

    /**
     * targetAid, mode, a long cursor and pageSize.
     */
    public static void requestIntimacyList(long targetAid, int mode, long cursor, int pageSize, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("targetAid", targetAid);
        rp.putInt("mode", mode);
        rp.putLong("cursor", cursor);
        rp.putInt("pageSize", pageSize);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestIntimacyList", rp, callback);
    }

    /**
     * The 'code' field that checkInviteCode also sends.
     */
    public static void requestInvitationCode(String code, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("code", code);
        HttpClient.request(AppUrls.apiBaseUrl + "invite/requestInvitationCode", rp, callback);
    }

    /**
     * Empty body.
     */
    public static void requestInviteCode(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "invite/requestInviteCode", rp, callback);
    }

    /**
     * type and value, the pair getInvitedFriendList sends.
     */
    public static void requestInvitedList(int type, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "invite/requestInvitedList", rp, callback);
    }

    /**
     * type, the int field 'i', type2 and value.
     */
    public static void requestLabelRank(int type, int i, int type2, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putInt("i", i);
        rp.putInt("type2", type2);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestLabelRank", rp, callback);
    }

    /**
     * Empty body.
     */
    public static void requestMonitorGroupList(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "home/requestMonitorGroupList", rp, callback);
    }

    /**
     * showAccountId and enable; requestMuteFeed and requestMuteTempDisk share this pair.
     */
    public static void requestMuteDisk(long accountId, int enable, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("enable", enable);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestMuteDisk", rp, callback);
    }

    /**
     * showAccountId and enable, on the feed family.
     */
    public static void requestMuteFeed(long accountId, int enable, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("enable", enable);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/requestMuteFeed", rp, callback);
    }

    /**
     * showAccountId and enable, on contact/requestMuteTempDisk.
     */
    public static void requestMuteTempDisk(long accountId, int enable, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("enable", enable);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestMuteTempDisk", rp, callback);
    }

    /**
     * showAccountId and type.
     */
    public static void requestMutualFollowList(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/requestMutualFollowList", rp, callback);
    }

    /**
     * type alone.
     */
    public static void requestMyCircleList(int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/requestMyCircleList", rp, callback);
    }

    /**
     * Empty body.
     */
    public static void requestOfficialChannels(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "channel/requestOfficialChannels", rp, callback);
    }

    /**
     * Empty body.
     */
    public static void requestOpenLogo(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestOpenLogo", rp, callback);
    }

    /**
     * organizationId, requestType, two strings, four ints, cmid, rmsgid and limit.
     */
    public static void requestOrganizationRmsgs(long organizationId, int requestType, String value, String value2, int type, int type2, int type3, int type4, long cmid, String rmsgid, int limit, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("organizationId", organizationId);
        rp.putInt("requestType", requestType);
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        rp.putInt("type4", type4);
        rp.putLong("cmid", cmid);
        rp.putString("rmsgid", rmsgid);
        rp.putInt("limit", limit);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/requestOrganizationRmsgs", rp, callback);
    }

    /**
     * personId, from, to and three ints; from and to are always sent.
     */
    public static void requestPersonActives(long personId, long from, long to, int type, int type2, int type3, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("personId", personId);
        rp.putLong("from", from);
        rp.putLong("to", to);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/requestPersonActives", rp, callback);
    }

    /**
     * userId, type and a postIds string.
     */
    public static void requestPersonFeeds(long userId, int type, String postIds, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("userId", userId);
        rp.putInt("type", type);
        rp.putString("postIds", postIds);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/requestPersonFeeds", rp, callback);
    }

    /**
     * sortType, the int field 'i', value, areaCode, type and value2.
     */
    public static void requestPersonRank(int sortType, int i, String value, String areaCode, int type, String value2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("sortType", sortType);
        rp.putInt("i", i);
        rp.putString("value", value);
        rp.putString("areaCode", areaCode);
        rp.putInt("type", type);
        rp.putString("value2", value2);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestPersonRank", rp, callback);
    }

    /**
     * Empty body.
     */
    public static void requestPersonTags(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestPersonTags", rp, callback);
    }

    /**
     * postId alone.
     */
    public static void requestPostInfo(long postId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("postId", postId);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/requestPostInfo", rp, callback);
    }

    /**
     * id, type, value, type2 and type3.
     */
    public static void requestPraiseList(long id, int type, String value, int type2, int type3, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putInt("type", type);
        rp.putString("value", value);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/requestPraiseList", rp, callback);
    }

    /**
     * showAccountId alone.
     */
    public static void requestProfile(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "account/requestProfile", rp, callback);
    }

    /**
     * id and type.
     */
    public static void requestRecommendFriends(long id, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestRecommendFriends", rp, callback);
    }

    /**
     * Empty body.
     */
    public static void requestRecommendPersons(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestRecommendPersons", rp, callback);
    }

    /**
     * searchKey and requestSize.
     */
    public static void requestRecommendRmsgList(String searchKey, int requestSize, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("searchKey", searchKey);
        rp.putInt("requestSize", requestSize);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/requestRecommendRmsgList", rp, callback);
    }

    /**
     * shareAccountId alone.
     */
    public static void requestRemoveFromBlackList(long shareAccountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("shareAccountId", shareAccountId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestRemoveFromBlackList", rp, callback);
    }

    /**
     * First of six requestRmsgList overloads on one path; only the set of fields tells them apart.
     * This one sends maxIds and an int type.
     */
    public static void requestRmsgList(String maxIds, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("maxIds", maxIds);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/requestRmsgList", rp, callback);
    }

    /**
     * maxIds with a string value on the shared path.
     */
    public static void requestRmsgList(String maxIds, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("maxIds", maxIds);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/requestRmsgList", rp, callback);
    }

    /**
     * Nine fields with lastMsgIds and count, on the shared path.
     */
    public static void requestRmsgList(String value, String value2, int type, int type2, int type3, int type4, int type5, String lastMsgIds, int count, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        rp.putInt("type4", type4);
        rp.putInt("type5", type5);
        rp.putString("lastMsgIds", lastMsgIds);
        rp.putInt("count", count);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/requestRmsgList", rp, callback);
    }

    /**
     * Two boxed Integers: null sends an empty string and 7 sends "7", while the other fields keep
     * their types, on the shared path.
     */
    public static void requestRmsgList(long homeId, Integer value, String value2, String value3, Integer value4, long id, long id2, long id3, long id4, String key, int records, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putString("value", value == null ? "" : String.valueOf(value));
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.putString("value4", value4 == null ? "" : String.valueOf(value4));
        rp.putLong("id", id);
        rp.putLong("id2", id2);
        rp.putLong("id3", id3);
        rp.putLong("id4", id4);
        rp.putString("key", key);
        rp.putInt("records", records);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/requestRmsgList", rp, callback);
    }

    /**
     * Fourteen fields with beanIds and count, on the shared path.
     */
    public static void requestRmsgList(String value, String value2, int type, String channelId, String value3, int type2, int type3, int type4, int type5, int type6, int type7, String beanIds, int count, int type8, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putInt("type", type);
        rp.putString("channelId", channelId);
        rp.putString("value3", value3);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        rp.putInt("type4", type4);
        rp.putInt("type5", type5);
        rp.putInt("type6", type6);
        rp.putInt("type7", type7);
        rp.putString("beanIds", beanIds);
        rp.putInt("count", count);
        rp.putInt("type8", type8);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/requestRmsgList", rp, callback);
    }

    /**
     * Seventeen fields with requestTypePre, symbolPre, pageIds and inChannelFlag, on the shared
     * path.
     */
    public static void requestRmsgList(int type, String value, String rmsgTypeKey, String rmsgTypeSubKey, int type2, String channelId, String noChannelId, String value2, long id, long id2, long id3, long id4, int requestTypePre, int symbolPre, String pageIds, int pageSize, int inChannelFlag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putString("value", value);
        rp.putString("rmsgTypeKey", rmsgTypeKey);
        rp.putString("rmsgTypeSubKey", rmsgTypeSubKey);
        rp.putInt("type2", type2);
        rp.putString("channelId", channelId);
        rp.putString("noChannelId", noChannelId);
        rp.putString("value2", value2);
        rp.putLong("id", id);
        rp.putLong("id2", id2);
        rp.putLong("id3", id3);
        rp.putLong("id4", id4);
        rp.putInt("requestTypePre", requestTypePre);
        rp.putInt("symbolPre", symbolPre);
        rp.putString("pageIds", pageIds);
        rp.putInt("pageSize", pageSize);
        rp.putInt("inChannelFlag", inChannelFlag);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/requestRmsgList", rp, callback);
    }

    /**
     * Empty body.
     */
    public static void requestRmsgTags(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/requestRmsgTags", rp, callback);
    }

    /**
     * Sixteen fields in parameter order; startTime, endTime, alarmMillis and repeatUntil are longs
     * sent unchanged.
     */
    public static void requestSaveCalendarEvent(long eventId, int calendarType, String summary, String remark, String location, long startTime, long endTime, long alarmMillis, int eventType, String extraInfo, int type, int wholeDayFlag, int repeatRule, long repeatUntil, long reserved, int priority, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("eventId", eventId);
        rp.putInt("calendarType", calendarType);
        rp.putString("summary", summary);
        rp.putString("remark", remark);
        rp.putString("location", location);
        rp.putLong("startTime", startTime);
        rp.putLong("endTime", endTime);
        rp.putLong("alarmMillis", alarmMillis);
        rp.putInt("eventType", eventType);
        rp.putString("extraInfo", extraInfo);
        rp.putInt("type", type);
        rp.putInt("wholeDayFlag", wholeDayFlag);
        rp.putInt("repeatRule", repeatRule);
        rp.putLong("repeatUntil", repeatUntil);
        rp.putLong("reserved", reserved);
        rp.putInt("priority", priority);
        HttpClient.request(AppUrls.apiBaseUrl + "appointment/requestSaveCalendarEvent", rp, callback);
    }

    /**
     * value, type and type2.
     */
    public static void requestScoreList(String value, int type, int type2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestScoreList", rp, callback);
    }

    /**
     * type alone.
     */
    public static void requestSecondDegreeFriends(int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestSecondDegreeFriends", rp, callback);
    }

    /**
     * shareAccountId with an accountIds string.
     */
    public static void requestSetChannelManagers(long shareAccountId, String accountIds, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("shareAccountId", shareAccountId);
        rp.putString("accountIds", accountIds);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/requestSetChannelManagers", rp, callback);
    }

    /**
     * status and endTime; updateFeeling names its time 'feelingTime'.
     */
    public static void requestSetFeeling(String status, long endTime, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("status", status);
        rp.putLong("endTime", endTime);
        HttpClient.request(AppUrls.apiBaseUrl + "account/requestSetFeeling", rp, callback);
    }

    /**
     * targetId, te and showFlag.
     */
    public static void requestSetHurry(long targetId, int te, int showFlag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("targetId", targetId);
        rp.putInt("te", te);
        rp.putInt("showFlag", showFlag);
        HttpClient.request(AppUrls.apiBaseUrl + "account/requestSetHurry", rp, callback);
    }

    /**
     * newId as a string.
     */
    public static void requestSetSocialId(String newId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("newId", newId);
        HttpClient.request(AppUrls.apiBaseUrl + "account/requestSetSocialId", rp, callback);
    }

    /**
     * showAccountId and type.
     */
    public static void requestShareAccountList(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/requestShareAccountList", rp, callback);
    }

    /**
     * type, type2, type3, sinceId and refreshCount.
     */
    public static void requestShareAccountRmsgList(int type, int type2, int type3, String sinceId, int refreshCount, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        rp.putString("sinceId", sinceId);
        rp.putInt("refreshCount", refreshCount);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/requestShareAccountRmsgList", rp, callback);
    }

    /**
     * Empty body.
     */
    public static void requestStartAd(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "contact/requestStartAd", rp, callback);
    }

    /**
     * showAccountId alone.
     */
    public static void requestSubscribedAccountList(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/requestSubscribedAccountList", rp, callback);
    }

    /**
     * id, idxStr and count.
     */
    public static void requestSubscribedList(long id, String idxStr, int count, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putString("idxStr", idxStr);
        rp.putInt("count", count);
        HttpClient.request(AppUrls.apiBaseUrl + "home/requestSubscribedList", rp, callback);
    }

    /**
     * shareAccountId alone; requestUntopChannel sends the same body.
     */
    public static void requestTopChannel(long shareAccountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("shareAccountId", shareAccountId);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/requestTopChannel", rp, callback);
    }

    /**
     * channelId alone.
     */
    public static void requestUnblockChannel(long channelId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("channelId", channelId);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/requestUnblockChannel", rp, callback);
    }

    /**
     * shareAccountId alone.
     */
    public static void requestUnfollowChannel(long shareAccountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("shareAccountId", shareAccountId);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/requestUnfollowChannel", rp, callback);
    }

    /**
     * shareAccountId alone.
     */
    public static void requestUntopChannel(long shareAccountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("shareAccountId", shareAccountId);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/requestUntopChannel", rp, callback);
    }

    /**
     * circleId and description.
     */
    public static void requestUpdateCircleDes(long circleId, String description, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("circleId", circleId);
        rp.putString("description", description);
        HttpClient.request(AppUrls.apiBaseUrl + "home/requestUpdateCircleDes", rp, callback);
    }

    /**
     * Eleven fields with category and a startId cursor.
     */
    public static void requestUserRmsgList(long accountId, String value, String value2, String category, String value3, int type, int type2, int type3, int type4, String startId, int pageSize, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putString("category", category);
        rp.putString("value3", value3);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        rp.putInt("type4", type4);
        rp.putString("startId", startId);
        rp.putInt("pageSize", pageSize);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/requestUserRmsgList", rp, callback);
    }

    /**
     * videoUrl, forwardAccountId, groupId and type.
     */
    public static void requestVideoFile(String videoUrl, long forwardAccountId, long groupId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("videoUrl", videoUrl);
        rp.putLong("forwardAccountId", forwardAccountId);
        rp.putLong("groupId", groupId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "file/requestVideoFile", rp, callback);
    }

    /**
     * type, channelId, id, type2, three strings, pageIds, type3 and pageSize.
     */
    public static void requestVirtualHomeList(int type, long channelId, long id, int type2, String value, String value2, String value3, String pageIds, int type3, int pageSize, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putLong("channelId", channelId);
        rp.putLong("id", id);
        rp.putInt("type2", type2);
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.putString("pageIds", pageIds);
        rp.putInt("type3", type3);
        rp.putInt("pageSize", pageSize);
        HttpClient.request(AppUrls.apiBaseUrl + "home/requestVirtualHomeList", rp, callback);
    }

    /**
     * Empty body.
     */
    public static void resetQRCode(HttpCallback callback) {
        RequestParams rp = new RequestParams();

        HttpClient.request(AppUrls.apiBaseUrl + "invite/resetQRCode", rp, callback);
    }

    /**
     * oldPath, showAccountId, createDate as a long and type.
     */
    public static void resolveMedia(String oldPath, long accountId, long createDate, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("oldPath", oldPath);
        rp.putLong("showAccountId", accountId);
        rp.putLong("createDate", createDate);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "file/resolveMedia", rp, callback);
    }

    /**
     * appointmentId, opt and version.
     */
    public static void respondAppointment(long appointmentId, int opt, int version, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("appointmentId", appointmentId);
        rp.putInt("opt", opt);
        rp.putInt("version", version);
        HttpClient.request(AppUrls.apiBaseUrl + "appointment/respondAppointment", rp, callback);
    }

    /**
     * The eight strings and int type that updateAIRobot and updateAiRobotInfo also send.
     */
    public static void saveAIRobotInfo(String industry, String serviceArea, String serviceDes, String school, String company, String duty, String city, String provideArea, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("industry", industry);
        rp.putString("serviceArea", serviceArea);
        rp.putString("serviceDes", serviceDes);
        rp.putString("school", school);
        rp.putString("company", company);
        rp.putString("duty", duty);
        rp.putString("city", city);
        rp.putString("provideArea", provideArea);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "robot/saveAIRobotInfo", rp, callback);
    }

    /**
     * Single-id rmsg request; cancelSaveRmsg sends the same body.
     */
    public static void saveRmsg(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/saveRmsg", rp, callback);
    }

    /**
     * A string 'id' on collect/saveToBook.
     */
    public static void saveToBook(String id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "collect/saveToBook", rp, callback);
    }

    /**
     * groupId with a roomIds string.
     */
    public static void saveTopicRoomOrder(long groupId, String roomIds, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("groupId", groupId);
        rp.putString("roomIds", roomIds);
        HttpClient.request(AppUrls.apiBaseUrl + "room/saveTopicRoomOrder", rp, callback);
    }

    /**
     * dest and born.
     */
    public static void saveTowneeArea(String dest, String born, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("dest", dest);
        rp.putString("born", born);
        HttpClient.request(AppUrls.apiBaseUrl + "region/saveTowneeArea", rp, callback);
    }

    /**
     * keyword alone.
     */
    public static void searchAccount(String keyword, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("keyword", keyword);
        HttpClient.request(AppUrls.apiBaseUrl + "account/searchAccount", rp, callback);
    }

    /**
     * keyword, ids and type.
     */
    public static void searchAiRobots(String keyword, String ids, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("keyword", keyword);
        rp.putString("ids", ids);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "robot/searchAiRobots", rp, callback);
    }

    /**
     * Eleven fields with four long ids, excludeIds and pageSize.
     */
    public static void searchChannels(String value, String value2, String value3, int type, int type2, long id, long id2, long id3, long id4, String excludeIds, int pageSize, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putLong("id", id);
        rp.putLong("id2", id2);
        rp.putLong("id3", id3);
        rp.putLong("id4", id4);
        rp.putString("excludeIds", excludeIds);
        rp.putInt("pageSize", pageSize);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/searchChannels", rp, callback);
    }

    /**
     * keyword, type and type2.
     */
    public static void searchCloudContacts(String keyword, int type, int type2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("keyword", keyword);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/searchCloudContacts", rp, callback);
    }

    /**
     * pageSize, atIds, type and keyword.
     */
    public static void searchCollect(int pageSize, String atIds, int type, String keyword, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("pageSize", pageSize);
        rp.putString("atIds", atIds);
        rp.putInt("type", type);
        rp.putString("keyword", keyword);
        HttpClient.request(AppUrls.apiBaseUrl + "collect/searchCollect", rp, callback);
    }

    /**
     * type, pageCursor, type2 and keyword.
     */
    public static void searchCollections(int type, String pageCursor, int type2, String keyword, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putString("pageCursor", pageCursor);
        rp.putInt("type2", type2);
        rp.putString("keyword", keyword);
        HttpClient.request(AppUrls.apiBaseUrl + "collect/searchCollections", rp, callback);
    }

    /**
     * type, value, type2 and keyword.
     */
    public static void searchCollects(int type, String value, int type2, String keyword, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putString("value", value);
        rp.putInt("type2", type2);
        rp.putString("keyword", keyword);
        HttpClient.request(AppUrls.apiBaseUrl + "collect/searchCollects", rp, callback);
    }

    /**
     * Twelve fields with query and four long ids.
     */
    public static void searchContent(int type, String query, String value, String value2, String value3, int type2, long id, long id2, long id3, long id4, String value4, int type3, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putString("query", query);
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.putInt("type2", type2);
        rp.putLong("id", id);
        rp.putLong("id2", id2);
        rp.putLong("id3", id3);
        rp.putLong("id4", id4);
        rp.putString("value4", value4);
        rp.putInt("type3", type3);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/searchContent", rp, callback);
    }

    /**
     * text alone.
     */
    public static void searchFriendFans(String text, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("text", text);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/searchFriendFans", rp, callback);
    }

    /**
     * id, id2, type, id3, id4, type2 and keyword.
     */
    public static void searchHomePosts(long id, long id2, int type, long id3, long id4, int type2, String keyword, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putLong("id2", id2);
        rp.putInt("type", type);
        rp.putLong("id3", id3);
        rp.putLong("id4", id4);
        rp.putInt("type2", type2);
        rp.putString("keyword", keyword);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/searchHomePosts", rp, callback);
    }

    /**
     * searchKey alone.
     */
    public static void searchIndustry(String searchKey, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("searchKey", searchKey);
        HttpClient.request(AppUrls.apiBaseUrl + "region/searchIndustry", rp, callback);
    }

    /**
     * keyword, two ints, mapIds, three doubles through the untyped put, type3 and id.
     */
    public static void searchMaps(String keyword, int type, int type2, String mapIds, double value, double value2, double value3, int type3, long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("keyword", keyword);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putString("mapIds", mapIds);
        rp.put("value", value);
        rp.put("value2", value2);
        rp.put("value3", value3);
        rp.putInt("type3", type3);
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "findMap/searchMaps", rp, callback);
    }

    /**
     * keyword, type and value.
     */
    public static void searchOfficialAccounts(String keyword, int type, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("keyword", keyword);
        rp.putInt("type", type);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "account/searchOfficialAccounts", rp, callback);
    }

    /**
     * key, page and type.
     */
    public static void searchPersons(String key, int page, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("key", key);
        rp.putInt("page", page);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/searchPersons", rp, callback);
    }

    /**
     * Twelve fields with currentKeyword and an ids cursor.
     */
    public static void searchRmsgs(int type, String currentKeyword, String value, String value2, String value3, int type2, int type3, int type4, int type5, int type6, String ids, int type7, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putString("currentKeyword", currentKeyword);
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        rp.putInt("type4", type4);
        rp.putInt("type5", type5);
        rp.putInt("type6", type6);
        rp.putString("ids", ids);
        rp.putInt("type7", type7);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/searchRmsgs", rp, callback);
    }

    /**
     * query, value and type.
     */
    public static void searchRobots(String query, String value, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("query", query);
        rp.putString("value", value);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "robot/searchRobots", rp, callback);
    }

    /**
     * query, type and type2.
     */
    public static void searchUsers(String query, int type, int type2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("query", query);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/searchUsers", rp, callback);
    }

    /**
     * keyword, page and pageSize.
     */
    public static void searchVideoHomes(String keyword, int page, int pageSize, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("keyword", keyword);
        rp.putInt("page", page);
        rp.putInt("pageSize", pageSize);
        HttpClient.request(AppUrls.apiBaseUrl + "home/searchVideoHomes", rp, callback);
    }

    /**
     * type, type2, 'str', three values, type3 and type4.
     */
    public static void searchVirtualHomeList(int type, int type2, String str, String value, String value2, String value3, int type3, int type4, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putString("str", str);
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.putInt("type3", type3);
        rp.putInt("type4", type4);
        HttpClient.request(AppUrls.apiBaseUrl + "home/searchVirtualHomeList", rp, callback);
    }

    /**
     * The same layout as searchVirtualHomeList with 'keyword' for 'str'.
     */
    public static void searchVirtualHomes(int type, int type2, String keyword, String value, String value2, String value3, int type3, int type4, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putString("keyword", keyword);
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.putInt("type3", type3);
        rp.putInt("type4", type4);
        HttpClient.request(AppUrls.apiBaseUrl + "home/searchVirtualHomes", rp, callback);
    }

    /**
     * query, firstPage and type.
     */
    public static void searchWatchRooms(String query, int firstPage, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("query", query);
        rp.putInt("firstPage", firstPage);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "room/searchWatchRooms", rp, callback);
    }

    /**
     * showAccountId, mobile, three values, two doubles, value6 and type.
     */
    public static void sendAddFriendRequest(long accountId, String mobile, String value, String value2, String value3, double value4, double value5, String value6, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("mobile", mobile);
        rp.putString("value", value);
        rp.putString("value2", value2);
        rp.putString("value3", value3);
        rp.put("value4", value4);
        rp.put("value5", value5);
        rp.putString("value6", value6);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/sendAddFriendRequest", rp, callback);
    }

    /**
     * Overloaded with the eleven-field version below on the same path; this one sends homeId,
     * commentId, postId and the reply with media and fromId.
     */
    public static void sendComment(long homeId, long commentId, long postId, String replyText, String jsonMediaResource, long fromId, int appType, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putLong("commentId", commentId);
        rp.putLong("postId", postId);
        rp.putString("replyText", replyText);
        rp.putString("jsonMediaResource", jsonMediaResource);
        rp.putLong("fromId", fromId);
        rp.putInt("appType", appType);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/sendComment", rp, callback);
    }

    /**
     * Eleven fields on the path of the overload above, from sender and rmsgCommentId to three
     * ints; the two share no field but homeId.
     */
    public static void sendComment(long sender, long rmsgCommentId, long relateReplyId, String content, String value, String roles, String lang, long homeId, int type, int type2, int type3, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("sender", sender);
        rp.putLong("rmsgCommentId", rmsgCommentId);
        rp.putLong("relateReplyId", relateReplyId);
        rp.putString("content", content);
        rp.putString("value", value);
        rp.putString("roles", roles);
        rp.putString("lang", lang);
        rp.putLong("homeId", homeId);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        rp.putInt("type3", type3);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/sendComment", rp, callback);
    }

    /**
     * id, id2, id3, hiText, value, id4 and type.
     */
    public static void sendFindMapComment(long id, long id2, long id3, String hiText, String value, long id4, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putLong("id2", id2);
        rp.putLong("id3", id3);
        rp.putString("hiText", hiText);
        rp.putString("value", value);
        rp.putLong("id4", id4);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "findMap/sendFindMapComment", rp, callback);
    }

    /**
     * Overloaded with the all-string version below on the same path; this one sends a long
     * showAccountId and two doubles.
     */
    public static void sendFriendRequest(long accountId, String mobile, String message, String message2, String sourceType, double value, double value2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("mobile", mobile);
        rp.putString("message", message);
        rp.putString("message2", message2);
        rp.putString("sourceType", sourceType);
        rp.put("value", value);
        rp.put("value2", value2);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/sendFriendRequest", rp, callback);
    }

    /**
     * Both account ids are strings here, and the last two arguments are ints rather than doubles.
     */
    public static void sendFriendRequest(String accountId, String accountId2, String message, String message2, String sourceType, int type, int type2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("showAccountId", accountId);
        rp.putString("accountId2", accountId2);
        rp.putString("message", message);
        rp.putString("message2", message2);
        rp.putString("sourceType", sourceType);
        rp.putInt("type", type);
        rp.putInt("type2", type2);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/sendFriendRequest", rp, callback);
    }

    /**
     * The addContact body on contact/sendRelationRequest.
     */
    public static void sendRelationRequest(long accountId, String name, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("name", name);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/sendRelationRequest", rp, callback);
    }

    /**
     * showAccountId and text.
     */
    public static void sendReply(long accountId, String text, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("text", text);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/sendReply", rp, callback);
    }

    /**
     * Eleven fields with sessionAid, rmsgId, commentId, chatFile and longContent.
     */
    public static void sendRmsgComment(long sessionAid, long rmsgId, long commentId, String content, String value, String chatFile, String longContent, long currentHomeId, int sensitiveWordHit, long id, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("sessionAid", sessionAid);
        rp.putLong("rmsgId", rmsgId);
        rp.putLong("commentId", commentId);
        rp.putString("content", content);
        rp.putString("value", value);
        rp.putString("chatFile", chatFile);
        rp.putString("longContent", longContent);
        rp.putLong("currentHomeId", currentHomeId);
        rp.putInt("sensitiveWordHit", sensitiveWordHit);
        rp.putLong("id", id);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/sendRmsgComment", rp, callback);
    }

    /**
     * homeId with the account as a string under 'showAccountId'.
     */
    public static void sendRoomInvite(long homeId, String accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putString("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "invite/sendRoomInvite", rp, callback);
    }

    /**
     * showAccountId and content.
     */
    public static void sendSayHello(long accountId, String content, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("content", content);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/sendSayHello", rp, callback);
    }

    /**
     * homeId, type, joinId, quoteMsgId, msg, bj, value and sensitiveFlag.
     */
    public static void sendSessionNote(long homeId, int type, long joinId, long quoteMsgId, String msg, String bj, String value, int sensitiveFlag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putInt("type", type);
        rp.putLong("joinId", joinId);
        rp.putLong("quoteMsgId", quoteMsgId);
        rp.putString("msg", msg);
        rp.putString("bj", bj);
        rp.putString("value", value);
        rp.putInt("sensitiveFlag", sensitiveFlag);
        HttpClient.request(AppUrls.apiBaseUrl + "note/sendSessionNote", rp, callback);
    }

    /**
     * targetAccountId alone; sendStopWriting sends the same body.
     */
    public static void sendStartWriting(long targetAccountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("targetAccountId", targetAccountId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/sendStartWriting", rp, callback);
    }

    /**
     * targetAccountId alone.
     */
    public static void sendStopWriting(long targetAccountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("targetAccountId", targetAccountId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/sendStopWriting", rp, callback);
    }

    /**
     * roomId and chatType, the pair cancelWriting sends.
     */
    public static void sendWriting(long roomId, int chatType, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("roomId", roomId);
        rp.putInt("chatType", chatType);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/sendWriting", rp, callback);
    }

    /**
     * The 'code' field on invite/setAddFriendCode.
     */
    public static void setAddFriendCode(String code, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("code", code);
        HttpClient.request(AppUrls.apiBaseUrl + "invite/setAddFriendCode", rp, callback);
    }

    /**
     * showAccountId and type; the setBeDisShow and setNoSee rmsg flag requests below all share
     * this pair.
     */
    public static void setBeDisShowMoreRmsgFlag(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/setBeDisShowMoreRmsgFlag", rp, callback);
    }

    /**
     * showAccountId and type.
     */
    public static void setBeDisShowMoreRmsgToMoreFlag(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/setBeDisShowMoreRmsgToMoreFlag", rp, callback);
    }

    /**
     * showAccountId and type.
     */
    public static void setBeDisShowRmsgFlag(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/setBeDisShowRmsgFlag", rp, callback);
    }

    /**
     * showAccountId and type.
     */
    public static void setBeDisShowRmsgToMoreFlag(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/setBeDisShowRmsgToMoreFlag", rp, callback);
    }

    /**
     * homeId and type, on the account family.
     */
    public static void setChatFlag(long homeId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "account/setChatFlag", rp, callback);
    }

    /**
     * organizationId and the int field 'i'.
     */
    public static void setCheckFeedTitle(long organizationId, int i, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("organizationId", organizationId);
        rp.putInt("i", i);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/setCheckFeedTitle", rp, callback);
    }

    /**
     * type alone.
     */
    public static void setCheckFromHome(int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/setCheckFromHome", rp, callback);
    }

    /**
     * homeId and type; setCommentImFlag sends the same pair.
     */
    public static void setCommentFeedFlag(long homeId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/setCommentFeedFlag", rp, callback);
    }

    /**
     * homeId and type.
     */
    public static void setCommentImFlag(long homeId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/setCommentImFlag", rp, callback);
    }

    /**
     * showAccountId and disFansImFlag.
     */
    public static void setDisFansImFlag(long accountId, int disFansImFlag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("disFansImFlag", disFansImFlag);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/setDisFansImFlag", rp, callback);
    }

    /**
     * showAccountId and activeFlag.
     */
    public static void setDisShowActiveFlag(long accountId, int activeFlag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("activeFlag", activeFlag);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/setDisShowActiveFlag", rp, callback);
    }

    /**
     * showAccountId and cardFlag.
     */
    public static void setDisShowCardFlag(long accountId, int cardFlag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("cardFlag", cardFlag);
        HttpClient.request(AppUrls.apiBaseUrl + "paywallet/setDisShowCardFlag", rp, callback);
    }

    /**
     * showAccountId and feedFlag.
     */
    public static void setDisShowFeedFlag(long accountId, int feedFlag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("feedFlag", feedFlag);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/setDisShowFeedFlag", rp, callback);
    }

    /**
     * showAccountId and disShowFeelingFlag.
     */
    public static void setDisShowFeelingFlag(long accountId, int disShowFeelingFlag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("disShowFeelingFlag", disShowFeelingFlag);
        HttpClient.request(AppUrls.apiBaseUrl + "account/setDisShowFeelingFlag", rp, callback);
    }

    /**
     * showAccountId and moodFlag.
     */
    public static void setDisShowMoodFlag(long accountId, int moodFlag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("moodFlag", moodFlag);
        HttpClient.request(AppUrls.apiBaseUrl + "account/setDisShowMoodFlag", rp, callback);
    }

    /**
     * showAccountId and nearFeedFlag.
     */
    public static void setDisShowNearFeedFlag(long accountId, int nearFeedFlag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("nearFeedFlag", nearFeedFlag);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/setDisShowNearFeedFlag", rp, callback);
    }

    /**
     * showAccountId and disturbFlag.
     */
    public static void setDisturbFlag(long accountId, int disturbFlag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("disturbFlag", disturbFlag);
        HttpClient.request(AppUrls.apiBaseUrl + "account/setDisturbFlag", rp, callback);
    }

    /**
     * id and status.
     */
    public static void setEssence(long id, int status, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putInt("status", status);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/setEssence", rp, callback);
    }

    /**
     * posts as one string with type.
     */
    public static void setEssenceBatch(String posts, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("posts", posts);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/setEssenceBatch", rp, callback);
    }

    /**
     * homeId and type.
     */
    public static void setFaceChatHomeTop(long homeId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/setFaceChatHomeTop", rp, callback);
    }

    /**
     * value alone.
     */
    public static void setFansAddConfig(String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/setFansAddConfig", rp, callback);
    }

    /**
     * toAccountId and uploadFilePath; updateFriendChatBg sends 'saved' instead.
     */
    public static void setFriendChatBackground(long toAccountId, String uploadFilePath, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("toAccountId", toAccountId);
        rp.putString("uploadFilePath", uploadFilePath);
        HttpClient.request(AppUrls.apiBaseUrl + "account/setFriendChatBackground", rp, callback);
    }

    /**
     * id and type.
     */
    public static void setHideHisDynamic(long id, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/setHideHisDynamic", rp, callback);
    }

    /**
     * flag is a boolean sent as 1 or 0; setHideHisDynamic takes an int type for the same slot.
     */
    public static void setHideMyDynamic(long id, boolean flag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putInt("flag", flag ? 1 : 0);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/setHideMyDynamic", rp, callback);
    }

    /**
     * homeId and uploadFilePath.
     */
    public static void setHomeChatBackground(long homeId, String uploadFilePath, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putString("uploadFilePath", uploadFilePath);
        HttpClient.request(AppUrls.apiBaseUrl + "home/setHomeChatBackground", rp, callback);
    }

    /**
     * homeId and type.
     */
    public static void setHomeImCommentDisturb(long homeId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/setHomeImCommentDisturb", rp, callback);
    }

    /**
     * id and type; setHomeMsgFlag sends the same body.
     */
    public static void setHomeMessageFlag(long id, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/setHomeMessageFlag", rp, callback);
    }

    /**
     * id and type.
     */
    public static void setHomeMsgFlag(long id, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/setHomeMsgFlag", rp, callback);
    }

    /**
     * organizationId and type.
     */
    public static void setHomeStatus(long organizationId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("organizationId", organizationId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/setHomeStatus", rp, callback);
    }

    /**
     * homeId and type.
     */
    public static void setHomeVideoFeedCommentDisturb(long homeId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/setHomeVideoFeedCommentDisturb", rp, callback);
    }

    /**
     * homeId and type.
     */
    public static void setHomeVideoFeedDisturb(long homeId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/setHomeVideoFeedDisturb", rp, callback);
    }

    /**
     * id and type.
     */
    public static void setMessageFlag(long id, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "account/setMessageFlag", rp, callback);
    }

    /**
     * id and type.
     */
    public static void setMsgDisturb(long id, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "account/setMsgDisturb", rp, callback);
    }

    /**
     * type alone; updateNoCloudMoreFlag sends the same body.
     */
    public static void setNoCloudMoreFlag(int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "account/setNoCloudMoreFlag", rp, callback);
    }

    /**
     * type alone.
     */
    public static void setNoCloudRelationFlag(int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "account/setNoCloudRelationFlag", rp, callback);
    }

    /**
     * type alone.
     */
    public static void setNoCloudSelfFlag(int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "account/setNoCloudSelfFlag", rp, callback);
    }

    /**
     * showAccountId and noSeeActiveFlag.
     */
    public static void setNoSeeActiveFlag(long accountId, int noSeeActiveFlag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("noSeeActiveFlag", noSeeActiveFlag);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/setNoSeeActiveFlag", rp, callback);
    }

    /**
     * showAccountId and noSeeFeedFlag.
     */
    public static void setNoSeeFeedFlag(long accountId, int noSeeFeedFlag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("noSeeFeedFlag", noSeeFeedFlag);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/setNoSeeFeedFlag", rp, callback);
    }

    /**
     * showAccountId and type.
     */
    public static void setNoSeeMoreRmsgFlag(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/setNoSeeMoreRmsgFlag", rp, callback);
    }

    /**
     * showAccountId and type.
     */
    public static void setNoSeeMoreRmsgToMoreFlag(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/setNoSeeMoreRmsgToMoreFlag", rp, callback);
    }

    /**
     * showAccountId and noSeeNearFeedFlag; updateNoSeeNearFeedFlag sends the same pair.
     */
    public static void setNoSeeNearFeedFlag(long accountId, int noSeeNearFeedFlag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("noSeeNearFeedFlag", noSeeNearFeedFlag);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/setNoSeeNearFeedFlag", rp, callback);
    }

    /**
     * showAccountId and type.
     */
    public static void setNoSeeRmsg(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/setNoSeeRmsg", rp, callback);
    }

    /**
     * showAccountId and type.
     */
    public static void setNoSeeRmsgFlag(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/setNoSeeRmsgFlag", rp, callback);
    }

    /**
     * showAccountId and type.
     */
    public static void setNoSeeRmsgToMoreFlag(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/setNoSeeRmsgToMoreFlag", rp, callback);
    }

    /**
     * showAccountId and type.
     */
    public static void setNoStickerFlag(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "account/setNoStickerFlag", rp, callback);
    }

    /**
     * showAccountId and type; the seven setNot requests here share this pair.
     */
    public static void setNotLetHimSeeMyContactsShares(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/setNotLetHimSeeMyContactsShares", rp, callback);
    }

    /**
     * showAccountId and type.
     */
    public static void setNotLetHimSeeMyShares(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/setNotLetHimSeeMyShares", rp, callback);
    }

    /**
     * showAccountId and type.
     */
    public static void setNotLetHisContactsSeeMyContactsShares(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/setNotLetHisContactsSeeMyContactsShares", rp, callback);
    }

    /**
     * showAccountId and type.
     */
    public static void setNotLetHisContactsSeeMyShares(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/setNotLetHisContactsSeeMyShares", rp, callback);
    }

    /**
     * showAccountId and type.
     */
    public static void setNotLetMyContactsSeeHisContactsShares(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/setNotLetMyContactsSeeHisContactsShares", rp, callback);
    }

    /**
     * showAccountId and type.
     */
    public static void setNotLetMyContactsSeeHisShares(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/setNotLetMyContactsSeeHisShares", rp, callback);
    }

    /**
     * showAccountId and type.
     */
    public static void setNotSeeHisContactsShares(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/setNotSeeHisContactsShares", rp, callback);
    }

    /**
     * showAccountId and type.
     */
    public static void setNotSeeHisShares(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/setNotSeeHisShares", rp, callback);
    }

    /**
     * showAccountId and type.
     */
    public static void setNotifiBatchImFlag(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "account/setNotifiBatchImFlag", rp, callback);
    }

    /**
     * flag is sent as 1 or 0.
     */
    public static void setOftenFansFriendFlag(long accountId, boolean flag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("flag", flag ? 1 : 0);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/setOftenFansFriendFlag", rp, callback);
    }

    /**
     * checked is sent as 1 or 0, under 'checked'.
     */
    public static void setOftenFriendFlag(long accountId, boolean checked, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("checked", checked ? 1 : 0);
        HttpClient.request(AppUrls.apiBaseUrl + "account/setOftenFriendFlag", rp, callback);
    }

    /**
     * id and recommendFlag.
     */
    public static void setRecommendFlag(long id, int recommendFlag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putInt("recommendFlag", recommendFlag);
        HttpClient.request(AppUrls.apiBaseUrl + "account/setRecommendFlag", rp, callback);
    }

    /**
     * showAccountId and remark.
     */
    public static void setRemark(long accountId, String remark, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("remark", remark);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/setRemark", rp, callback);
    }

    /**
     * id and id2.
     */
    public static void setRmsgBestAnswer(long id, long id2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putLong("id2", id2);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/setRmsgBestAnswer", rp, callback);
    }

    /**
     * targetIsSpecial is sent as 1 or 0.
     */
    public static void setSpecialFriend(long friendId, boolean targetIsSpecial, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("friendId", friendId);
        rp.putInt("targetIsSpecial", targetIsSpecial ? 1 : 0);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/setSpecialFriend", rp, callback);
    }

    /**
     * id and the string sent under 'password'.
     */
    public static void setSubscribeKeywords(long id, String password, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putString("password", password);
        HttpClient.request(AppUrls.apiBaseUrl + "home/setSubscribeKeywords", rp, callback);
    }

    /**
     * type and id.
     */
    public static void setTopHome(int type, long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "home/setTopHome", rp, callback);
    }

    /**
     * type and id.
     */
    public static void setTopMessage(int type, long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/setTopMessage", rp, callback);
    }

    /**
     * type and id.
     */
    public static void setTopMsg(int type, long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/setTopMsg", rp, callback);
    }

    /**
     * showAccountId and type.
     */
    public static void setUnReceiveBatchImFlag(long accountId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "account/setUnReceiveBatchImFlag", rp, callback);
    }

    /**
     * inputCode and two doubles through the untyped put.
     */
    public static void submitFaceToFaceCode(String inputCode, double value, double value2, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("inputCode", inputCode);
        rp.put("value", value);
        rp.put("value2", value2);
        HttpClient.request(AppUrls.apiBaseUrl + "invite/submitFaceToFaceCode", rp, callback);
    }

    /**
     * A string imGroupId, showAccountId, homeId and type.
     */
    public static void submitFeedRequest(String imGroupId, long accountId, long homeId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("imGroupId", imGroupId);
        rp.putLong("showAccountId", accountId);
        rp.putLong("homeId", homeId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/submitFeedRequest", rp, callback);
    }

    /**
     * The argument s goes out as 'inviteCode'.
     */
    public static void submitInviteCode(String s, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("inviteCode", s);
        HttpClient.request(AppUrls.apiBaseUrl + "invite/submitInviteCode", rp, callback);
    }

    /**
     * Does not use putProfile; it sends its own four-field set.
     */
    public static void submitProfile(CloudContact contact, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        // Always put, 0 when contact is null.
        rp.putLong("contactAccountId", contact == null ? 0 : contact.getAccountId());
        // Only with a contact do name, gender, birthday and logo follow; a null contact sends
        // contactAccountId alone.
        if (contact != null) {
            rp.putString("name", contact.getName());
            rp.putInt("gender", contact.getGender());
            rp.putString("birthday", contact.getBirthday());
            rp.putString("logo", contact.getLogo());
        }
        HttpClient.request(AppUrls.apiBaseUrl + "account/submitProfile", rp, callback);
    }

    /**
     * id and typesStr.
     */
    public static void submitRankTypes(long id, String typesStr, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putString("typesStr", typesStr);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/submitRankTypes", rp, callback);
    }

    /**
     * reportMap must not be null, as the loop dereferences it.
     */
    public static void submitReport(int complaintFrom, HashMap<String,Object> reportMap, String reasonText, String replace, String content, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("complaintFrom", complaintFrom);
        // Each value becomes text through String.valueOf, so Integer 3 is sent as "3" and a null
        // value as "null".
        for (Map.Entry<String, Object> e : reportMap.entrySet()) {
            rp.putString(e.getKey(), String.valueOf(e.getValue()));
        }
        // The fixed fields are put after the map entries.
        rp.putString("reasonText", reasonText);
        rp.putString("replace", replace);
        rp.putString("content", content);
        HttpClient.request(AppUrls.apiBaseUrl + "report/submitReport", rp, callback);
    }

    /**
     * commentId, status and remark.
     */
    public static void submitRewardReport(long commentId, int status, String remark, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("commentId", commentId);
        rp.putInt("status", status);
        rp.putString("remark", remark);
        HttpClient.request(AppUrls.apiBaseUrl + "paywallet/submitRewardReport", rp, callback);
    }

    /**
     * id and the int field 'i'.
     */
    public static void submitVote(long id, int i, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putInt("i", i);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/submitVote", rp, callback);
    }

    /**
     * id and value.
     */
    public static void subscribeAccount(long id, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "home/subscribeAccount", rp, callback);
    }

    /**
     * showAccountId alone.
     */
    public static void syncFollowCount(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/syncFollowCount", rp, callback);
    }

    /**
     * imId as a long.
     */
    public static void syncIm(long imId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("imId", imId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/syncIm", rp, callback);
    }

    /**
     * channelId alone; unTopChannel sends the same body.
     */
    public static void topChannel(long channelId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("channelId", channelId);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/topChannel", rp, callback);
    }

    /**
     * homeId and id, the pair cancelTopRmsg sends.
     */
    public static void topRmsg(long homeId, long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/topRmsg", rp, callback);
    }

    /**
     * homeId and showAccountId; transferHomeCreator sends the same pair.
     */
    public static void transferAdmin(long homeId, long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/transferAdmin", rp, callback);
    }

    /**
     * encFilePath, showAccountId, privateQuanId and type.
     */
    public static void transferFile(String encFilePath, long accountId, long privateQuanId, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("encFilePath", encFilePath);
        rp.putLong("showAccountId", accountId);
        rp.putLong("privateQuanId", privateQuanId);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "file/transferFile", rp, callback);
    }

    /**
     * homeId and showAccountId.
     */
    public static void transferHomeCreator(long homeId, long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/transferHomeCreator", rp, callback);
    }

    /**
     * Single-id rmsg request; cancelTreadRmsg sends the same body.
     */
    public static void treadRmsg(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/treadRmsg", rp, callback);
    }

    /**
     * channelId alone.
     */
    public static void unTopChannel(long channelId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("channelId", channelId);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/unTopChannel", rp, callback);
    }

    /**
     * homeId and id.
     */
    public static void unbindWeChatOfficialAccount(long homeId, long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "account/unbindWeChatOfficialAccount", rp, callback);
    }

    /**
     * channelId alone.
     */
    public static void unblackChannel(long channelId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("channelId", channelId);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/unblackChannel", rp, callback);
    }

    /**
     * channelId alone; followChannel sends the same field.
     */
    public static void unfollowChannel(long channelId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("channelId", channelId);
        HttpClient.request(AppUrls.apiBaseUrl + "channel/unfollowChannel", rp, callback);
    }

    /**
     * showAccountId alone.
     */
    public static void unfollowContact(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/unfollowContact", rp, callback);
    }

    /**
     * homeId alone.
     */
    public static void unfollowFaceChatHome(long homeId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        HttpClient.request(AppUrls.apiBaseUrl + "home/unfollowFaceChatHome", rp, callback);
    }

    /**
     * 'id' alone, where followHome sends 'homeId'.
     */
    public static void unfollowHome(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "home/unfollowHome", rp, callback);
    }

    /**
     * showAccountId alone.
     */
    public static void unfollowUser(long accountId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/unfollowUser", rp, callback);
    }

    /**
     * 'id' alone.
     */
    public static void unlikePostComment(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "feedComment/unlikePostComment", rp, callback);
    }

    /**
     * 'id' alone, where likeRmsgComment sends 'cmtId'.
     */
    public static void unlikeRmsgComment(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/unlikeRmsgComment", rp, callback);
    }

    /**
     * imGroupId and fromAccount.
     */
    public static void unmuteMember(long imGroupId, long fromAccount, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("imGroupId", imGroupId);
        rp.putLong("fromAccount", fromAccount);
        HttpClient.request(AppUrls.apiBaseUrl + "home/unmuteMember", rp, callback);
    }

    /**
     * 'id' alone on the account family.
     */
    public static void unsubscribeAccount(long id, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        HttpClient.request(AppUrls.apiBaseUrl + "account/unsubscribeAccount", rp, callback);
    }

    /**
     * roomId alone.
     */
    public static void unwatchTopicRoom(long roomId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("roomId", roomId);
        HttpClient.request(AppUrls.apiBaseUrl + "room/unwatchTopicRoom", rp, callback);
    }

    /**
     * The saveAIRobotInfo fields, on robot/updateAIRobot.
     */
    public static void updateAIRobot(String industry, String serviceArea, String serviceDes, String school, String company, String duty, String city, String provideArea, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("industry", industry);
        rp.putString("serviceArea", serviceArea);
        rp.putString("serviceDes", serviceDes);
        rp.putString("school", school);
        rp.putString("company", company);
        rp.putString("duty", duty);
        rp.putString("city", city);
        rp.putString("provideArea", provideArea);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "robot/updateAIRobot", rp, callback);
    }

    /**
     * The saveAIRobotInfo fields again, on robot/updateAiRobotInfo; the two update paths differ in
     * the case of 'Ai'.
     */
    public static void updateAiRobotInfo(String industry, String serviceArea, String serviceDes, String school, String company, String duty, String city, String provideArea, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("industry", industry);
        rp.putString("serviceArea", serviceArea);
        rp.putString("serviceDes", serviceDes);
        rp.putString("school", school);
        rp.putString("company", company);
        rp.putString("duty", duty);
        rp.putString("city", city);
        rp.putString("provideArea", provideArea);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "robot/updateAiRobotInfo", rp, callback);
    }

    /**
     * id and type.
     */
    public static void updateAutoBeFatherFlag(long id, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "account/updateAutoBeFatherFlag", rp, callback);
    }

    /**
     * backgroundUrl alone.
     */
    public static void updateBackground(String backgroundUrl, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("backgroundUrl", backgroundUrl);
        HttpClient.request(AppUrls.apiBaseUrl + "account/updateBackground", rp, callback);
    }

    /**
     * value alone.
     */
    public static void updateBusinessCard(String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "paywallet/updateBusinessCard", rp, callback);
    }

    /**
     * The activateCard fields on paywallet/updateCard.
     */
    public static void updateCard(String industry, String serviceArea, String serviceDes, String school, String company, String duty, String city, String provideArea, int status, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("industry", industry);
        rp.putString("serviceArea", serviceArea);
        rp.putString("serviceDes", serviceDes);
        rp.putString("school", school);
        rp.putString("company", company);
        rp.putString("duty", duty);
        rp.putString("city", city);
        rp.putString("provideArea", provideArea);
        rp.putInt("status", status);
        HttpClient.request(AppUrls.apiBaseUrl + "paywallet/updateCard", rp, callback);
    }

    /**
     * homeId and labelsText.
     */
    public static void updateCircleKeywords(long homeId, String labelsText, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putString("labelsText", labelsText);
        HttpClient.request(AppUrls.apiBaseUrl + "home/updateCircleKeywords", rp, callback);
    }

    /**
     * name and type.
     */
    public static void updateConsult(String name, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("name", name);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/updateConsult", rp, callback);
    }

    /**
     * contactAccountId, 0 for a null contact, then the putProfile fields.
     */
    public static void updateContact(CloudContact contact, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("contactAccountId", contact == null ? 0 : contact.getAccountId());
        putProfile(rp, contact);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/updateContact", rp, callback);
    }

    /**
     * Same body as updateContact on another path, plus a tag.
     */
    public static void updateContactProfile(CloudContact contact, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("contactAccountId", contact == null ? 0 : contact.getAccountId());
        putProfile(rp, contact);
        // GroupPersonInfoNewEdit.onSuccess reads the reply under this tag
        rp.setTag("editMTProfile");
        HttpClient.request(AppUrls.apiBaseUrl + "account/updateContactProfile", rp, callback);
    }

    /** The signed-in user's own profile fields, under the names CloudContact.toCloudContact reads them back. */
    private static void putProfile(RequestParams rp, CloudContact contact) {
        // A null contact adds nothing, so callers send only their account-id field with 0.
        if (contact == null) {
            return;
        }
        rp.putString("name", contact.getName());
        rp.putString("logo", contact.getLogo());
        rp.putInt("gender", contact.getGender());
        // The signature goes out as 'des'.
        rp.putString("des", contact.getSignature());
        rp.putString("selfDes", contact.getSelfDes());
        rp.putString("otherDes", contact.getOtherDes());
        rp.putString("selfDesToFans", contact.getSelfDesToFans());
        rp.putString("otherDesToFans", contact.getOtherDesToFans());
        rp.putString("hometown", contact.getHometown());
        // getAddress goes out as 'lbsAddress'.
        rp.putString("lbsAddress", contact.getAddress());
    }

    /**
     * showAccountId and final_select.
     */
    public static void updateCurCall(long accountId, String final_select, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putString("final_select", final_select);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/updateCurCall", rp, callback);
    }

    /**
     * homeId and value.
     */
    public static void updateEditSetting(long homeId, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/updateEditSetting", rp, callback);
    }

    /**
     * value alone.
     */
    public static void updateEnterpriseAuth(String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/updateEnterpriseAuth", rp, callback);
    }

    /**
     * id and type.
     */
    public static void updateEssenceFlag(long id, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "account/updateEssenceFlag", rp, callback);
    }

    /**
     * value and feelingTime.
     */
    public static void updateFeeling(String value, long feelingTime, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("value", value);
        rp.putLong("feelingTime", feelingTime);
        HttpClient.request(AppUrls.apiBaseUrl + "account/updateFeeling", rp, callback);
    }

    /**
     * homeId and an int sent as 'value'.
     */
    public static void updateFollowerFlag(long homeId, int value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putInt("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "follow/updateFollowerFlag", rp, callback);
    }

    /**
     * toAccountId and saved.
     */
    public static void updateFriendChatBg(long toAccountId, String saved, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("toAccountId", toAccountId);
        rp.putString("saved", saved);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/updateFriendChatBg", rp, callback);
    }

    /**
     * id and content.
     */
    public static void updateGroupDescription(long id, String content, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putString("content", content);
        HttpClient.request(AppUrls.apiBaseUrl + "home/updateGroupDescription", rp, callback);
    }

    /**
     * homeId and saved.
     */
    public static void updateHomeChatBg(long homeId, String saved, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putString("saved", saved);
        HttpClient.request(AppUrls.apiBaseUrl + "home/updateHomeChatBg", rp, callback);
    }

    /**
     * homeId, name, des, keywords, type, logo, color, background, suffixType and privacy.
     */
    public static void updateHomeInfo(long homeId, String name, String des, String keywords, int type, String logo, int color, String background, int suffixType, int privacy, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putString("name", name);
        rp.putString("des", des);
        rp.putString("keywords", keywords);
        rp.putInt("type", type);
        rp.putString("logo", logo);
        rp.putInt("color", color);
        rp.putString("background", background);
        rp.putInt("suffixType", suffixType);
        rp.putInt("privacy", privacy);
        HttpClient.request(AppUrls.apiBaseUrl + "home/updateHomeInfo", rp, callback);
    }

    /**
     * id and allLabel.
     */
    public static void updateHomeKeywords(long id, String allLabel, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putString("allLabel", allLabel);
        HttpClient.request(AppUrls.apiBaseUrl + "home/updateHomeKeywords", rp, callback);
    }

    /**
     * id and url.
     */
    public static void updateHomeLogo(long id, String url, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putString("url", url);
        HttpClient.request(AppUrls.apiBaseUrl + "home/updateHomeLogo", rp, callback);
    }

    /**
     * id and newName.
     */
    public static void updateHomeName(long id, String newName, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putString("newName", newName);
        HttpClient.request(AppUrls.apiBaseUrl + "home/updateHomeName", rp, callback);
    }

    /**
     * id and notice.
     */
    public static void updateHomeNotice(long id, String notice, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putString("notice", notice);
        HttpClient.request(AppUrls.apiBaseUrl + "home/updateHomeNotice", rp, callback);
    }

    /**
     * id and type.
     */
    public static void updateLimitFatherMsgFlag(long id, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "account/updateLimitFatherMsgFlag", rp, callback);
    }

    /**
     * id and type.
     */
    public static void updateLimitSonMsgFlag(long id, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "home/updateLimitSonMsgFlag", rp, callback);
    }

    /**
     * id and type.
     */
    public static void updateMessageFlag(long id, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "account/updateMessageFlag", rp, callback);
    }

    /**
     * id and type.
     */
    public static void updateNoActiveFlag(long id, int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/updateNoActiveFlag", rp, callback);
    }

    /**
     * type alone.
     */
    public static void updateNoCloudMoreFlag(int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "account/updateNoCloudMoreFlag", rp, callback);
    }

    /**
     * type alone.
     */
    public static void updateNoCloudRelationFlag(int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "account/updateNoCloudRelationFlag", rp, callback);
    }

    /**
     * type alone.
     */
    public static void updateNoCloudSelfFlag(int type, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        HttpClient.request(AppUrls.apiBaseUrl + "account/updateNoCloudSelfFlag", rp, callback);
    }

    /**
     * showAccountId and noSeeNearFeedFlag.
     */
    public static void updateNoSeeNearFeedFlag(long accountId, int noSeeNearFeedFlag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("showAccountId", accountId);
        rp.putInt("noSeeNearFeedFlag", noSeeNearFeedFlag);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/updateNoSeeNearFeedFlag", rp, callback);
    }

    /**
     * label alone.
     */
    public static void updatePersonLabels(String label, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("label", label);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/updatePersonLabels", rp, callback);
    }

    /**
     * aidTemp and personTag.
     */
    public static void updatePersonTag(long aidTemp, String personTag, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("aidTemp", aidTemp);
        rp.putString("personTag", personTag);
        HttpClient.request(AppUrls.apiBaseUrl + "contact/updatePersonTag", rp, callback);
    }

    public static void updateProfile(CloudContact cloudContact, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        // The id field here is 'cloudContactAccountId', where updateContact and
        // updateContactProfile use 'contactAccountId'.
        rp.putLong("cloudContactAccountId", cloudContact == null ? 0 : cloudContact.getAccountId());
        putProfile(rp, cloudContact);
        HttpClient.request(AppUrls.apiBaseUrl + "account/updateProfile", rp, callback);
    }

    /**
     * id and value.
     */
    public static void updateRmsgTag(long id, String value, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("id", id);
        rp.putString("value", value);
        HttpClient.request(AppUrls.apiBaseUrl + "rmsg/updateRmsgTag", rp, callback);
    }

    /**
     * homeId with the addFriendAIds and delFriendAIds strings.
     */
    public static void updateVideoFeedBlock(long homeId, String addFriendAIds, String delFriendAIds, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("homeId", homeId);
        rp.putString("addFriendAIds", addFriendAIds);
        rp.putString("delFriendAIds", delFriendAIds);
        HttpClient.request(AppUrls.apiBaseUrl + "feed/updateVideoFeedBlock", rp, callback);
    }

    /**
     * localMobiles as one string.
     */
    public static void uploadLocalMobiles(String localMobiles, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("localMobiles", localMobiles);
        HttpClient.request(AppUrls.apiBaseUrl + "file/uploadLocalMobiles", rp, callback);
    }

    /**
     * type and text.
     */
    public static void uploadSelfRecord(int type, String text, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putInt("type", type);
        rp.putString("text", text);
        HttpClient.request(AppUrls.apiBaseUrl + "file/uploadSelfRecord", rp, callback);
    }

    /**
     * The 'code' field on invite/verifyEnterpriseCode.
     */
    public static void verifyEnterpriseCode(String code, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putString("code", code);
        HttpClient.request(AppUrls.apiBaseUrl + "invite/verifyEnterpriseCode", rp, callback);
    }

    /**
     * roomId alone; unwatchTopicRoom sends the same body.
     */
    public static void watchTopicRoom(long roomId, HttpCallback callback) {
        RequestParams rp = new RequestParams();
        rp.putLong("roomId", roomId);
        HttpClient.request(AppUrls.apiBaseUrl + "room/watchTopicRoom", rp, callback);
    }

    /**
     * Upload address for one file: uploadType, originalFlag and uploadModule go to the server in
     * the query string together with the session's apiCode; fileName (may be null) names the
     * local file being sent.
     */
    public static String getUploadUrl(int uploadType, int originalFlag, int uploadModule, String fileName) {
        // Built on apiHostSlash rather than apiBaseUrl, with the numbers appended as decimal text;
        // getApiCode is read now, so the returned string keeps that code even if it changes later.
        String url = AppUrls.apiHostSlash + "file/upload?apiCode=" + AccountManager.getInstance().getApiCode()
                + "&uploadType=" + uploadType + "&originalFlag=" + originalFlag + "&uploadModule=" + uploadModule;
        // Only the last path segment is used: new File("/sdcard/DCIM/a b.jpg").getName() gives "a
        // b.jpg", which Uri.encode turns into "a%20b.jpg"; with null, no fileName parameter is
        // added.
        if (fileName != null) {
            url += "&fileName=" + Uri.encode(new File(fileName).getName());
        }
        // For getUploadUrl(1, 0, 3, null) the result is the host followed by
        // file/upload?apiCode=<code>&uploadType=1&originalFlag=0&uploadModule=3.
        return url;
    }

    /** Ids joined with commas, as the server takes lists. */
    private static String join(List<?> ids) {
        if (ids == null) {
            return "";
        }
        return TextUtils.join(",", ids);
    }
}

/*
 * Builds home membership requests. Each method fills a new RequestParams and passes it, with one
 * of the fixed URLs below and the caller's callback, to HttpClient.request. The class keeps no
 * state, so calls are independent and may come in any order. Account id lists travel as one 'aids'
 * string, and single ids go under short field names.
 */
package com.calnonia.socialconnect.helper;

import app.constants.AppUrls;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;

/**
 * Static entry points for joining homes and groups by invitation or application, and for member
 * details kept per home (homeApply/*, homeMember/*).
 */
public abstract class ContactApplyHelper {
    /**
     * All seven addresses are joined once, when the class loads, from AppUrls.apiBaseUrl; a base
     * URL that changes later does not reach these constants.
     */
    private static final String APPLY_INVITE_URL = AppUrls.apiBaseUrl + "homeApply/applyInvite";
    private static final String AGREE_INVITATION_URL = AppUrls.apiBaseUrl + "homeApply/agreeInvitation";
    private static final String SET_APPROVAL_URL = AppUrls.apiBaseUrl + "homeApply/setApprovalFlag";
    /**
     * getHomeMembers below uses this homeMember path; ContactHelper.getHomeMembers is a separate
     * request that goes to home/getHomeMembers.
     */
    private static final String MEMBER_LIST_URL = AppUrls.apiBaseUrl + "homeMember/getMemberList";
    private static final String REMOVE_MEMBERS_URL = AppUrls.apiBaseUrl + "homeMember/removeMembers";
    private static final String UPDATE_NICKNAME_URL = AppUrls.apiBaseUrl + "homeMember/updateNickname";
    private static final String UPDATE_GUEST_INFO_URL = AppUrls.apiBaseUrl + "homeMember/updateGuestInfo";

    /**
     * Asks to bring accountIds (comma list) into homeId; the reason goes to whoever approves.
     */
    public static void applyInvite(long homeId, String accountIds, String reason, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        // The id list is sent as the one string given, under 'aids', the same field
        // removeHomeMembers uses.
        params.putString("aids", accountIds);
        params.putString("reason", reason);
        HttpClient.request(APPLY_INVITE_URL, params, callback);
    }

    /**
     * Sends exactly what applyInvite sends, to the same URL; it is a second name for that request,
     * so any change to the body belongs in applyInvite only.
     */
    public static void applyInviteToGroup(long homeId, String accountIds, String reason, HttpCallback callback) {
        applyInvite(homeId, accountIds, reason, callback);
    }

    /**
     * A third name for applyInvite with the same arguments, field names and address.
     */
    public static void sendInviteApply(long homeId, String accountIds, String reason, HttpCallback callback) {
        applyInvite(homeId, accountIds, reason, callback);
    }

    /**
     * Four longs go to homeApply/agreeInvitation. invitedAid, inviteId and dealId are always put,
     * because a long has no absent state, so the caller has to choose a value for each.
     */
    public static void agreeHomeInvitation(long homeId, long invitedAid, long inviteId, long dealId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        params.putLong("invitedAid", invitedAid);
        params.putLong("inviteId", inviteId);
        params.putLong("dealId", dealId);
        HttpClient.request(AGREE_INVITATION_URL, params, callback);
    }

    /**
     * flag 0: joining needs approval, 1: free to join. fee is the price asked to join (0 for none).
     */
    public static void setApprovalFlag(long homeId, double fee, int flag, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        // fee goes in through the untyped put as a double, so a fee of 0 is still sent, beside the
        // int approvalFlag.
        params.put("fee", fee);
        params.putInt("approvalFlag", flag);
        HttpClient.request(SET_APPROVAL_URL, params, callback);
    }

    /**
     * page and rows are sent as ints, for example page 2 with rows 20; nothing here checks them
     * for zero or negative values.
     */
    public static void getHomeMembers(long homeId, int page, int rows, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        params.putInt("page", page);
        params.putInt("rows", rows);
        HttpClient.request(MEMBER_LIST_URL, params, callback);
    }

    /**
     * The homeId and the 'aids' string are the same pair applyInvite sends, without a reason.
     */
    public static void removeHomeMembers(long homeId, String accountIds, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        params.putString("aids", accountIds);
        HttpClient.request(REMOVE_MEMBERS_URL, params, callback);
    }

    /** The caller's own name inside homeId. */
    public static void updateGroupNickname(long homeId, String nickname, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        params.putString("nickname", nickname);
        HttpClient.request(UPDATE_NICKNAME_URL, params, callback);
    }

    /**
     * The account goes out as 'aid' here, while the list methods use 'aids'; guestInfo is free
     * text sent unchanged.
     */
    public static void updateGuestInfo(long homeId, long accountId, String guestInfo, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("homeId", homeId);
        params.putLong("aid", accountId);
        params.putString("guestInfo", guestInfo);
        HttpClient.request(UPDATE_GUEST_INFO_URL, params, callback);
    }
}

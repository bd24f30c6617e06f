/*
 * Holds the signed-in account's credentials, server-issued api code, follow count, contact record
 * and a set of integer privacy and feed switches parsed from a login response. The parsing
 * constructor keeps the passport and password as given and reads everything else from the
 * response's "data" object. Along the way it hands the account id and URL values to PushRegistrar,
 * DomainConfig and NotificationSettings before copying the flags. The no-argument constructor plus
 * the setters let callers build or adjust an instance field by field. The object is Serializable,
 * so it can be stored or passed whole.
 */
package com.calnonia.core.model;

import android.content.Context;

import push.PushRegistrar;
import app.constants.DomainConfig;
import app.constants.NotificationSettings;

import java.io.Serializable;

import org.json.JSONObject;

// 登录返回的用户信息
public class AccountInfo implements Serializable {
    /**
     * Reads the id from the contact rather than from a stored field; when no contact is set it
     * returns the id of a freshly created CloudContact.
     */
    @Deprecated
    public long getAccountId() {
        return getContact().getId();
    }

    public String getApiCode() {
        return apiCode;
    }

    public int getAudioChangeFlag() {
        return audioChangeFlag;
    }

    public int getAutoAddFriend() {
        return autoAddFriend;
    }

    public CloudContact getContact() {
        // Never returns null. With no contact set it builds a new CloudContact on each call
        // without storing it, so edits made to that returned object are lost; call setContact to
        // keep one.
        return contact == null ? new CloudContact() : contact;
    }

    public String getDisAddFriendSource() {
        return disAddFriendSource;
    }

    public int getDisFansImFlag() {
        return disFansImFlag;
    }

    /**
     * 是否推送自己在线时的消息
     */
    public int getDisPushOnlineMsgFlag() {
        return disPushOnlineMsgFlag;
    }

    public int getDisShowActiveToAllFlag() {
        return disShowActiveToAllFlag;
    }

    public int getDisShowAgreeListFlag() {
        return disShowAgreeListFlag;
    }

    public int getDisShowDisAgreeListFlag() {
        return disShowDisAgreeListFlag;
    }

    public int getDisShowFansListFlag() {
        return disShowFansListFlag;
    }

    public int getDisShowFollowListFlag() {
        return disShowFollowListFlag;
    }

    public int getDisShowFriendListFlag() {
        return disShowFriendListFlag;
    }

    public int getDisShowLocationFlag() {
        return disShowLocationFlag;
    }

    public int getDisableMobileSearch() {
        return disableMobileSearch;
    }

    public int getFeedToFriendFlag() {
        return feedToFriendFlag;
    }

    public int getFeedToStrangerFlag() {
        return feedToStrangerFlag;
    }

    public long getFollowCount() {
        return followCount;
    }

    public int getNearFeedToFriendFlag() {
        return nearFeedToFriendFlag;
    }

    public int getNearFeedToStrangerFlag() {
        return nearFeedToStrangerFlag;
    }

    public int getNewFriendFeedFlag() {
        return newFriendFeedFlag;
    }

    public int getNewNearFeedFlag() {
        return newNearFeedFlag;
    }

    public int getNoCloudMoreFlag() {
        return noCloudMoreFlag;
    }

    public int getNoCloudRelationFlag() {
        return noCloudRelationFlag;
    }

    public int getNoCloudSelfFlag() {
        return noCloudSelfFlag;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getPassport() {
        return passport;
    }

    public int getRecommendContactFlag() {
        return recommendContactFlag;
    }

    public int getRobotFlag() {
        return robotFlag;
    }

    public void setApiCode(String apiCode) {
        this.apiCode = apiCode;
    }

    public void setAudioChangeFlag(int audioChangeFlag) {
        this.audioChangeFlag = audioChangeFlag;
    }

    public void setAutoAddFriend(int autoAddFriend) {
        this.autoAddFriend = autoAddFriend;
    }

    public void setContact(CloudContact contact) {
        this.contact = contact;
    }

    public void setDisAddFriendSource(String disAddFriendSource) {
        this.disAddFriendSource = disAddFriendSource;
    }

    public void setDisFansImFlag(int disFansImFlag) {
        this.disFansImFlag = disFansImFlag;
    }

    public void setDisPushOnlineMsgFlag(int disPushOnlineMsgFlag) {
        this.disPushOnlineMsgFlag = disPushOnlineMsgFlag;
    }

    public void setDisShowActiveToAllFlag(int disShowActiveToAllFlag) {
        this.disShowActiveToAllFlag = disShowActiveToAllFlag;
    }

    public void setDisShowAgreeListFlag(int disShowAgreeListFlag) {
        this.disShowAgreeListFlag = disShowAgreeListFlag;
    }

    public void setDisShowDisAgreeListFlag(int disShowDisAgreeListFlag) {
        this.disShowDisAgreeListFlag = disShowDisAgreeListFlag;
    }

    public void setDisShowFansListFlag(int disShowFansListFlag) {
        this.disShowFansListFlag = disShowFansListFlag;
    }

    public void setDisShowFollowListFlag(int disShowFollowListFlag) {
        this.disShowFollowListFlag = disShowFollowListFlag;
    }

    public void setDisShowFriendListFlag(int disShowFriendListFlag) {
        this.disShowFriendListFlag = disShowFriendListFlag;
    }

    public void setDisShowLocationFlag(int disShowLocationFlag) {
        this.disShowLocationFlag = disShowLocationFlag;
    }

    public void setDisableMobileSearch(int disableMobileSearch) {
        this.disableMobileSearch = disableMobileSearch;
    }

    public void setFeedToFriendFlag(int feedToFriendFlag) {
        this.feedToFriendFlag = feedToFriendFlag;
    }

    public void setFeedToStrangerFlag(int feedToStrangerFlag) {
        this.feedToStrangerFlag = feedToStrangerFlag;
    }

    public void setFollowCount(long followCount) {
        this.followCount = followCount;
    }

    public void setNearFeedToFriendFlag(int nearFeedToFriendFlag) {
        this.nearFeedToFriendFlag = nearFeedToFriendFlag;
    }

    public void setNearFeedToStrangerFlag(int nearFeedToStrangerFlag) {
        this.nearFeedToStrangerFlag = nearFeedToStrangerFlag;
    }

    public void setNewFriendFeedFlag(int newFriendFeedFlag) {
        this.newFriendFeedFlag = newFriendFeedFlag;
    }

    public void setNewNearFeedFlag(int newNearFeedFlag) {
        this.newNearFeedFlag = newNearFeedFlag;
    }

    public void setNoCloudMoreFlag(int noCloudMoreFlag) {
        this.noCloudMoreFlag = noCloudMoreFlag;
    }

    public void setNoCloudRelationFlag(int noCloudRelationFlag) {
        this.noCloudRelationFlag = noCloudRelationFlag;
    }

    public void setNoCloudSelfFlag(int noCloudSelfFlag) {
        this.noCloudSelfFlag = noCloudSelfFlag;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public void setRecommendContactFlag(int recommendContactFlag) {
        this.recommendContactFlag = recommendContactFlag;
    }

    public void setRobotFlag(int robotFlag) {
        this.robotFlag = robotFlag;
    }

    /**
     * Fixed at 0, so serialized instances stay readable only while this value is unchanged;
     * changing it makes previously stored objects fail to deserialize.
     */
    private static final long serialVersionUID = 0l;

    /**
     * Copied straight from the constructor arguments, not from the JSON response.
     */
    private String passport;
    private String passWord;
    private String apiCode;
    /**
     * Taken from "followCount" in the response; 0 when the key is missing.
     */
    private long followCount;
    /**
     * Like the other int flags below, filled with optInt, so a missing or non-numeric key leaves
     * 0.
     */
    private int autoAddFriend;
    private int recommendContactFlag;
    private int disFansImFlag;
    private int feedToFriendFlag;
    private int feedToStrangerFlag;
    private int nearFeedToFriendFlag;
    private int nearFeedToStrangerFlag;
    private int newFriendFeedFlag;
    private int newNearFeedFlag;
    // 是否禁止通过手机号搜索
    private int disableMobileSearch;
    // 禁止添加好友的来源
    private String disAddFriendSource;
    // 不允许别人查看我关注的人
    private int disShowFollowListFlag;
    // 不允许别人查看我的“粉丝”
    private int disShowFansListFlag;
    // 不允许别人查看我的好友
    private int disShowFriendListFlag;
    // 语音变化开关
    private int audioChangeFlag;
    /**
     * The parsing constructor does not read this key, so it stays 0 after login until
     * setDisShowLocationFlag is called.
     */
    private int disShowLocationFlag = 0;      //不允许周边查看自己位置
    private int disShowActiveToAllFlag;    //不展示我的活动
    private int disShowAgreeListFlag;      //不允许别人查看我的同意消息
    private int disShowDisAgreeListFlag;   //不允许别人查看我的拒绝消息
    private int noCloudSelfFlag;
    private int noCloudMoreFlag;
    private int noCloudRelationFlag;
    private int disPushOnlineMsgFlag; //是否推送自己在线时的消息
    //机器人标志
    private int robotFlag;

    /**
     * Null after the no-argument constructor; getContact hides that by returning a fresh object.
     */
    private CloudContact contact;

    /**
     * Leaves every field at its default (strings and contact null, numbers 0) and makes none of
     * the registration calls that the parsing constructor makes.
     */
    public AccountInfo() {
    }

    /**
     * Parses a login response shaped as {"data": {...}}. Both jsonObjectData and its "data" object
     * must be present: jo comes from optJSONObject, which yields null when the key is absent, and
     * the next line would then throw NullPointerException. Each construction also repeats the push
     * registration, domain saving and notification settings calls.
     */
    public AccountInfo(Context context, String passport, String passWord, JSONObject jsonObjectData) {
        this.passport = passport;
        this.passWord = passWord;

        JSONObject jo = jsonObjectData.optJSONObject("data");
        this.apiCode = jo.optString("apiCode");
        // This aid is only passed on for push registration and is not kept on this object;
        // getAccountId reads the contact's id instead.
        long accountId = jo.optLong("aid");
        followCount = jo.optLong("followCount");
        // Runs before any flag below is assigned; a missing "pushCenterUrl" is passed as ""
        // because optString defaults to an empty string.
        PushRegistrar.register(context, accountId, jo.optString("pushCenterUrl"));

        String imageServerUrl = jo.optString("imageServerUrl");
        String audioServerUrl = jo.optString("audioServerUrl");
        String videoServerUrl = jo.optString("videoServerUrl");
        String fileServerUrl= jo.optString("fileServerUrl");
        // The four media host strings are saved together in one call; each is "" when its key is
        // missing.
        DomainConfig.saveDomains(imageServerUrl, audioServerUrl,videoServerUrl,fileServerUrl);

        // Receives the whole data object, so it can read its keys from the same response that
        // fills the fields here.
        NotificationSettings.applySettingsFromJson(context, jo);

        // optInt and optString do not throw on absent keys; they give 0 and "" respectively.
        this.autoAddFriend = jo.optInt("autoAddFriend");
        this.recommendContactFlag = jo.optInt("recommendContactFlag");
        this.disFansImFlag = jo.optInt("disFansImFlag");
        this.feedToFriendFlag = jo.optInt("feedToFriendFlag");
        this.feedToStrangerFlag = jo.optInt("feedToStrangerFlag");
        this.nearFeedToFriendFlag = jo.optInt("nearFeedToFriendFlag");
        this.nearFeedToStrangerFlag = jo.optInt("nearFeedToStrangerFlag");
        this.newFriendFeedFlag = jo.optInt("newFriendFeedFlag");
        this.newNearFeedFlag = jo.optInt("newNearFeedFlag");
        this.disableMobileSearch = jo.optInt("disableMobileSearch");
        this.disAddFriendSource = jo.optString("disAddFriendSource");
        this.disShowFollowListFlag = jo.optInt("disShowFollowListFlag");
        this.disShowFansListFlag = jo.optInt("disShowFansListFlag");
        this.disShowFriendListFlag =jo.optInt("disShowFriendListFlag");
        this.audioChangeFlag = jo.optInt("audioChangeFlag");
        this.disShowActiveToAllFlag =jo.optInt("disShowActiveToAllFlag");
        this.disShowAgreeListFlag =jo.optInt("disShowAgreeListFlag");
        this.disShowDisAgreeListFlag =jo.optInt("disShowDisAgreeListFlag");
        this.noCloudSelfFlag =jo.optInt("noCloudSelfFlag");
        this.noCloudMoreFlag =jo.optInt("noCloudMoreFlag");
        this.noCloudRelationFlag =jo.optInt("noCloudRelationFlag");
        this.disPushOnlineMsgFlag =jo.optInt("disPushOnlineMsgFlag");
        this.robotFlag = jo.optInt("robotFlag");

        // Builds the contact from the same data object the flags came from, not from a nested
        // object.
        this.contact = CloudContact.toCloudContact(jo);
    }
}

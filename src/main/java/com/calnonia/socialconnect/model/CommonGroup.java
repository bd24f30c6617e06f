/*
 * Holds one group record as a plain serializable bean with no parsing logic of its own.
 * newInstanceWithStr turns a JSON array into a list: it creates an empty bean for each element and
 * passes the bean and the element to JsonReflector.populateFromJson, which fills it. Every
 * instance field has a matching getter and setter with no checks or conversions. A field that
 * population does not set keeps its Java default, which is 0 for numbers and null for strings.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.util.JsonReflector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 共同群组
 */
public class CommonGroup implements java.io.Serializable{
    private static final long serialVersionUID = 0L;
    /**
     * 群名
     */
    private String name;

    /**
     * tags标签
     */
    private String tags;

    /**
     * 简介
     */
    private String desc;

    /**
     * 数量
     */
    private int memberCount;


    /**
     * 发起
     */
    private long creator_id;

    /**
     * 时间
     */
    private long createDate;
    /**
     * 图标
     */
    private String logo;
    private int type;
    private int type_a;
    private String type_b;
    private long areacode;
    /**
     * lat and lng are declared as long, so they hold whole numbers only; a fractional part cannot
     * be stored in them.
     */
    private long lat;
    private long lng;
    private String rule;
    /**
     * Several flag-like fields here, such as ruleEnable, cardEnable, shareFlag and disableChat,
     * are strings rather than ints. Compare them with equals, and expect null rather than 0 when
     * they are unset.
     */
    private String ruleEnable;
    private String card;
    private String cardEnable;
    private String cardFormat;
    private int seetype;
    private String shareFlag;
    private long aid;
    private double roomScore;
    /**
     * 是否隐藏(1是)
     */
    private int hideFlag;
    /**
     * (是否已经是群成员)
     */
    private int joinFlag;
    /**
     * (已加入时间)
     */
    private long joinTime;
    /**
     * 群类型(0公开1私密) ， 公开群为所有用户可见群，私密群为只有该群成员可见
     */
    private int privacy;
    private String disableChat;
    private int tempChatFlag;
    private String chatFrequency;
    private int max;
    private int nan;
    private int nv;
    private int friendFlag;
    private int valid;
    /**
     * (用户还剩邀请次数)
     */
    private int inviteFlag;
    /**
     * Declared as long, so the getter and setter pass values beyond the int range through
     * unchanged.
     */
    private long id;
    /**
     * Returns a new list, which is empty when listData is null. Otherwise it holds one bean per
     * index, in array order, and no index is skipped, even when its element could not be read.
     */
    public static List<CommonGroup> newInstanceWithStr(JSONArray listData) {
        List<CommonGroup> list = new ArrayList<CommonGroup>();
        if (listData != null) {
            for (int i = 0; i < listData.length(); i++) {
                // The bean is created before population and added afterwards, so it joins the list
                // whatever populateFromJson fills in.
                final CommonGroup item = new CommonGroup();
                // optJSONObject returns null for an element that is not a JSON object. That null
                // is passed to populateFromJson as is, so how such an item ends up depends on that
                // method.
                JSONObject jsonObject = listData.optJSONObject(i);
                JsonReflector.populateFromJson(jsonObject, item);
                list.add(item);
            }
        }
        return list;
    }
    
    /**
     * The getters follow in alphabetical order of field name, and the setters then repeat that
     * order; each one only reads or writes its own field.
     */
    public long getAid() {
        return aid;
    }

    public long getAreacode() {
        return areacode;
    }

    public String getCard() {
        return card;
    }

    public String getCardEnable() {
        return cardEnable;
    }

    public String getCardFormat() {
        return cardFormat;
    }

    public String getChatFrequency() {
        return chatFrequency;
    }

    public long getCreateDate() {
        return createDate;
    }

    public long getCreator_id() {
        return creator_id;
    }

    public String getDesc() {
        return desc;
    }

    public String getDisableChat() {
        return disableChat;
    }

    public int getFriendFlag() {
        return friendFlag;
    }

    public int getHideFlag() {
        return hideFlag;
    }

    public long getId() {
        return id;
    }

    public int getInviteFlag() {
        return inviteFlag;
    }

    public int getJoinFlag() {
        return joinFlag;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public long getLat() {
        return lat;
    }

    public long getLng() {
        return lng;
    }

    public String getLogo() {
        return logo;
    }

    public int getMax() {
        return max;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getName() {
        return name;
    }

    public int getNan() {
        return nan;
    }

    public int getNv() {
        return nv;
    }

    public int getPrivacy() {
        return privacy;
    }

    public double getRoomScore() {
        return roomScore;
    }

    public String getRule() {
        return rule;
    }

    public String getRuleEnable() {
        return ruleEnable;
    }

    public int getSeetype() {
        return seetype;
    }

    public String getShareFlag() {
        return shareFlag;
    }

    public String getTags() {
        return tags;
    }

    public int getTempChatFlag() {
        return tempChatFlag;
    }

    public int getType() {
        return type;
    }

    public int getType_a() {
        return type_a;
    }

    public String getType_b() {
        return type_b;
    }

    public int getValid() {
        return valid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setAreacode(long areacode) {
        this.areacode = areacode;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setCardEnable(String cardEnable) {
        this.cardEnable = cardEnable;
    }

    public void setCardFormat(String cardFormat) {
        this.cardFormat = cardFormat;
    }

    public void setChatFrequency(String chatFrequency) {
        this.chatFrequency = chatFrequency;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setCreator_id(long creator_id) {
        this.creator_id = creator_id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDisableChat(String disableChat) {
        this.disableChat = disableChat;
    }

    public void setFriendFlag(int friendFlag) {
        this.friendFlag = friendFlag;
    }

    public void setHideFlag(int hideFlag) {
        this.hideFlag = hideFlag;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInviteFlag(int inviteFlag) {
        this.inviteFlag = inviteFlag;
    }

    public void setJoinFlag(int joinFlag) {
        this.joinFlag = joinFlag;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setLat(long lat) {
        this.lat = lat;
    }

    public void setLng(long lng) {
        this.lng = lng;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNan(int nan) {
        this.nan = nan;
    }

    public void setNv(int nv) {
        this.nv = nv;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public void setRoomScore(double roomScore) {
        this.roomScore = roomScore;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setRuleEnable(String ruleEnable) {
        this.ruleEnable = ruleEnable;
    }

    public void setSeetype(int seetype) {
        this.seetype = seetype;
    }

    public void setShareFlag(String shareFlag) {
        this.shareFlag = shareFlag;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTempChatFlag(int tempChatFlag) {
        this.tempChatFlag = tempChatFlag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setType_a(int type_a) {
        this.type_a = type_a;
    }

    public void setType_b(String type_b) {
        this.type_b = type_b;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }
}

/*
 * Holds one group chat member. It combines profile fields inherited from BaseContact with group
 * data such as role, join time and type, group card, recommendation expiry, ban time, friend flags
 * and inviter. Members are built from a server JSON object, from a plain contact, or from a flat
 * JSON through newInstanceWithStr. The raw JSON given to the JSON constructor is kept so that
 * toNewInstance can rebuild a fresh copy, and toCloudContact turns a member back into a contact
 * with pinyin sort keys. getName prefers the group card over the profile name, which also affects
 * every contact and copy built from it.
 */
package com.calnonia.plugin.im;

import android.text.TextUtils;

import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.Reputation;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.PinyinUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊【群成员】资源信息。
 */

public class GroupMember extends BaseContact implements Serializable {

    private static final long serialVersionUID = 0L;

    /**
     * 群成员身份，目前有3种角色： 普通群成员、管理员、群主
     */
    private int adminFlag = ADMIN_FLAG_COMMON;

    /** 管理员身份-普通成员 */
    public static final int ADMIN_FLAG_COMMON = 0;
    /** 管理员身份-管理员 */
    public static final int ADMIN_FLAG_ADMIN = 1;
    /** 管理员身份-创建者 */
    public static final int ADMIN_FLAG_CREATOR = 2;


    private List<Reputation> reputations;
    /**
     * Text of the JSON object the member was parsed from, which toNewInstance parses again. It
     * stays null for members built from a contact or through newInstanceWithStr.
     */
    private String jsonString;
    // 最后活跃时间
    private long lastActiveTime;
    // 群成员加入的时间
    private long joinTime;
    // 群成员加入的方式
    private int joinType;
    // 群成员在群的群名片\好友备注
    private String card;
    // 推荐到期时间
    private long recommendTime;
    // 推荐时间的格式化时间
    private String recommendStr;
    // 禁言时间
    private long banTime;
    // 是否是我的好友
    private boolean isMyFriend;
    // 邀请人
    private CloudContact invitePerson;
    // 好友关系标识
    private int personFriendFlag;
    private String guestInfo; // 访客

    /**
     * A plain flag that is only set and read through its accessors. No constructor or parser here
     * sets it.
     */
    private boolean specialFlag;

    public GroupMember() {
        super();
    }

    /**
     * Profile fields come from the sub-object under profileStr, while group fields such as
     * lastActive, joinTime, card, recommend and ban are read from the top level of obj. Unlike the
     * contact constructor, this one does not call setId.
     */
    public GroupMember(JSONObject obj, String profileStr) {
        super();
        jsonString = obj.toString();
        JSONObject profileSimpleObj = JsonReflector.extractValue(obj, profileStr, JSONObject.class);
        setAccountId(profileSimpleObj.optLong("aid"));
        setName(profileSimpleObj.optString("name"));
        setLogo(ImageUrlUtil.resolveUrl(profileSimpleObj.optString("logo")));
        setGender(profileSimpleObj.optInt("gender"));
        setAge(profileSimpleObj.optInt("age"));
        // Leaves reputations as an empty list when the profile has no reputation array.
        dealReputation(profileSimpleObj);
        this.lastActiveTime = JsonReflector.extractValue(obj, "lastActive", Long.class);
        this.joinTime = JsonReflector.extractValue(obj, "joinTime", Long.class);
        this.joinType = JsonReflector.extractValue(obj, "joinType", Integer.class);
        this.card = JsonReflector.extractValue(obj, "card", String.class);
        this.recommendTime = JsonReflector.extractValue(obj, "recommend", Long.class);
        this.recommendStr = JsonReflector.extractValue(obj, "recommend_timeStr", String.class);
        this.banTime = JsonReflector.extractValue(obj, "ban", Long.class);
        this.isMyFriend = JsonReflector.extractValue(obj, "isMyFriend", Boolean.class);
        this.personFriendFlag = JsonReflector.extractValue(obj, "personFriendFlag", Integer.class);
        // Any exception while building the inviter is swallowed, and invitePerson then stays null.
        try {
            // 先取invitePerson，为空时从当前对象取
            JSONObject joInvitePerson = JsonReflector.extractValue(obj, "invitePerson", JSONObject.class);
            if (joInvitePerson != null) {
                this.invitePerson = CloudContact.toCloudContact(joInvitePerson, "");
            } else {
                // Without an invitePerson object, the member's own top-level JSON is read as the
                // inviter contact.
                this.invitePerson = CloudContact.toCloudContact(obj, "");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Uses the profileSimple key for profile data and also reads guestInfo from an optional
     * homePerson object. guestInfo stays null when that object is missing.
     */
    public GroupMember(JSONObject obj) {
        this(obj, "profileSimple");
        JSONObject joHP = obj.optJSONObject("homePerson");
        if (joHP != null)
            guestInfo = joHP.optString("guestInfo");
    }

    /**
     * Sets both the id and the account id from the contact's account id. The adminFlag
     * keeps its default of common member.
     */
    public GroupMember(CloudContact contact) {
        setId(contact.getAccountId());
        setAccountId(contact.getAccountId());
        setName(contact.getName());
        setLogo(contact.getLogo());
        setGender(contact.getGender());
        setAge(contact.getAge());
    }

    /**
     * Always replaces reputations with a new list, then adds one Reputation per array entry. An
     * entry that is not a JSON object is logged and skipped, so the list can be shorter than the
     * array.
     */
    private void dealReputation(JSONObject obj) {
        reputations = new ArrayList<Reputation>();
        JSONArray ja = obj.optJSONArray("reputation");
        if (ja == null || ja.length() <= 0) {
            return;
        }
        for (int i = 0; i < ja.length(); i++) {
            try {
                JSONObject rj = ja.getJSONObject(i);
                Reputation r = new Reputation(rj);
                reputations.add(r);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the profile fields from the top level of obj rather than from a nested profile, and
     * stores the logo string as given. No jsonString is kept, so toNewInstance on the result takes
     * the contact path.
     */
    public static GroupMember newInstanceWithStr(JSONObject obj) {
        GroupMember member = new GroupMember();
        member.setAccountId(obj.optLong("aid"));
        member.setAge(obj.optInt("age"));
        member.setGender(obj.optInt("gender"));
        member.setName(obj.optString("name"));
        member.setLogo(obj.optString("logo"));
        member.setAge(obj.optInt("age"));
        return member;
    }

    /**
     * 为当前成员创建一个新的实例
     *
     * @return 生成的成员
     */
    public GroupMember toNewInstance() {
        // A parsing failure leaves obj null, which selects the contact-based copy below.
        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonString);
        } catch (Exception e) {

        }
        // Neither constructor reads a role, so adminFlag is copied by hand in both branches. The
        // JSON branch reparses the original data, so values changed through setters after
        // construction, such as recommendTime or banTime, come from the stored JSON and not from
        // this object. The contact branch keeps only account id, name, logo, gender and age, and
        // its name comes from getName, so it may be the group card.
        if (TextUtils.isEmpty(jsonString) || obj == null) {
            GroupMember member = new GroupMember(toCloudContact());
            member.setAdminFlag(this.getAdminFlag());
            return member;
        } else {
            GroupMember member = new GroupMember(obj);
            member.setAdminFlag(this.getAdminFlag());
            return member;
        }

    }

    /**
     * 获得群成员角色，1：管理员,2：创建者，否则都是普通成员（可能为0，未设置）
     */
    public int getAdminFlag() {
        return adminFlag;
    }

    public void setAdminFlag(int adminFlag) {
        this.adminFlag = adminFlag;
    }

    /**
     * 群成员禁言的时间
     */
    public long getBanTime() {
        return banTime;
    }

    /**
     * 设置群成员禁言的时间
     *
     * @param banTime
     */
    public void setBanTime(long banTime) {
        this.banTime = banTime;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getGuestInfo() {
        return guestInfo;
    }

    public void setGuestInfo(String guestInfo) {
        this.guestInfo = guestInfo;
    }

    /**
     * 邀请人
     */
    public CloudContact getInvitePerson() {
        return invitePerson;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public int getJoinType() {
        return joinType;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    /**
     * Codes 1, 3 and 4 have their own labels. Every other value, including 0 and 2, returns the
     * default label.
     */
    public String getJoinTypeStr() {
        switch (joinType) {
            case 1:
                return "扫一扫";

            case 3:
                return "系统推荐";

            case 4:
                return "成员邀请";

            default:
                return "搜索";
        }
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    @Override
    public String getName() {
        // A non-empty group card wins over the profile name. For example, a member whose card is
        // set returns that card text even when the profile name differs.
        if (!TextUtils.isEmpty(getCard())) {
            return getCard();
        }
        return super.getName();
    }

    public int getPersonFriendFlag() {
        return personFriendFlag;
    }

    public void setPersonFriendFlag(int personFriendFlag) {
        this.personFriendFlag = personFriendFlag;
    }

    /**
     * 推荐到期时间
     */
    public long getRecommendTime() {
        return recommendTime;
    }

    /**
     * 设置推荐到期时间
     */
    public void setRecommendTime(long recommendTime) {
        this.recommendTime = recommendTime;
    }

    public String getRecommendStr() {
        return recommendStr;
    }

    /**
     * 设置推荐的格式化时间
     *
     * @param recommendStr
     */
    public void setRecommendStr(String recommendStr) {
        this.recommendStr = recommendStr;
    }

    @Override
    public List<Reputation> getReputations() {
        return reputations;
    }

    public boolean isMyFriend() {
        return isMyFriend;
    }

    public void setMyFriend(boolean isMyFriend) {
        this.isMyFriend = isMyFriend;
    }

    public void setSpecialFlag(boolean status) {
        specialFlag = status;
    }

    public boolean isSpecialFlag() {
        return specialFlag;
    }

    /**
     * 为该用户生成一张CloudContact【名片】
     *
     * @return 生成的名片
     */
    public CloudContact toCloudContact() {
        // The name written here comes from getName, so a group card replaces the profile name in
        // the contact and in both keys derived from it.
        CloudContact c = new CloudContact();
        c.setAccountId(getAccountId());
        c.setName(getName());
        c.setLogo(getLogo());
        c.setGender(getGender());
        // sort_key is the full pinyin of that name. fAlpha is the first letters of the uppercased
        // full pinyin, and any exception there leaves fAlpha unset while the contact is still
        // returned.
        c.setSort_key(PinyinUtils.toFullPinyin(c.getName()));
        try {
            String firstLetters = PinyinUtils.getFirstLetters(PinyinUtils.toFullPinyin(c.getName()).toUpperCase(Locale.getDefault()));
            c.setfAlpha(firstLetters);
        } catch (Exception e) {
        }
        return c;
    }

}

/*
 * Parses one friend timeline entry: the top-level ids, timestamps and type, plus the name,
 * nickname, logo and gender from the nested friendPerson object. getRealFansFriendExpireTime picks
 * which of the two expire times applies to this side by comparing the request sender's aid with
 * the friend's aid.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONObject;

public class FriendTimeLineModel implements Serializable {
    private String createTime;
    private long friendAid;
    private long id;
    private long senderFansFriendApplyAid;
    private long expireTimeToMe;
    private long expireTime;
    private int friendType;

    private String name;
    private String nickname;
    private String logo;
    private int gender;

    public FriendTimeLineModel(JSONObject josn) {
        if(josn.has("friendPerson")) {
            JSONObject friendPerson = josn.optJSONObject("friendPerson");
            this.name = friendPerson.optString("name");
            this.nickname = friendPerson.optString("nickname");
            this.logo = friendPerson.optString("logo");
            this.gender = friendPerson.optInt("gender");
        }

        // optLong and optInt turn missing keys into 0.
        this.friendAid = josn.optLong("friendAid");
        this.createTime = josn.optString("createTime");
        this.id = josn.optLong("id");
        this.senderFansFriendApplyAid = josn.optLong("senderFansFriendApplyAid");
        this.expireTimeToMe = josn.optLong("expireTimeToMe");
        this.expireTime = josn.optLong("expireTime");
        this.friendType = josn.optInt("friendType");
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * The long is boxed into a Long, so the result is never null.
     */
    public Long getFriendAid() {
        return friendAid;
    }

    public int getFriendType() {
        return friendType;
    }

    public int getGender() {
        return gender;
    }

    public long getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    // When the friend sent the fans-friend request, the expire time for this side is expireTimeToMe
    public long getRealFansFriendExpireTime() {
        // Example: friendAid 42 with senderFansFriendApplyAid 42 returns expireTimeToMe, and a
        // sender of 7 returns expireTime. Both ids default to 0 when missing, so two missing keys
        // also select expireTimeToMe.
        return senderFansFriendApplyAid == friendAid ? expireTimeToMe : expireTime;
    }
}

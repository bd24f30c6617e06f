/*
 * Models one entry of a followed-activity feed, parsed from JSON by the JSONObject constructor.
 * The type field decides which part of the nested "json" object is read: a post for types 1 and 5,
 * a liker for type 2, a home summary for type 3 and a hall for type 4. Object fields start as
 * empty instances, so the parts the JSON does not supply keep those empty defaults.
 * parseCurHomeFeedJson reads the stored type, so it gives a result only once type has been set.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.CloudContact;
import account.AccountManager;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveGZ implements Serializable {

    /**
     * 圈文
     */
    public static final int TYPE_FEED = 1;
    public static final int TYPE_FEED_BUY = 5;
    /**
     * 脸聊
     */
    public static final int TYPE_FIGURE = 2;
    /**
     * 轻聊
     */
    public static final int TYPE_QC = 3;

    /**
     * 客厅
     */
    public static final int TYPE_HALL = 4;

    private static final long serialVersionUID = 0;

    private long id;//id
    private long accountId;//贴主accountId
    private long createTime;//贴设创建时间
    private CloudContact sender = new CloudContact();//发送者
    private long homeId;//客厅id
    private VirtualHomePostInfo info = new VirtualHomePostInfo();//post详情
    private long likelikePersonId;//赞了动态的人的id
    private CloudContact likelikePerson = new CloudContact();//赞了动态的人
    private VirtualHomeInfo homeInfo = new VirtualHomeInfo();//所属客厅
    private Hall hallInfo = new Hall();//type = 4 时的客厅信息
    /**
     * Also 4 for hall entries and 5 for bought posts, as the constants above define.
     */
    private int type;//1 贴设动态，2 脸聊动态，3 轻聊动态
    private int hideFlag;//0 正常展示，1 入围展示， 2 从首页不展示
    private int isSearch;

    /**
     * Leaves every object field at its empty default.
     */
    public ActiveGZ() {
    }

    public long getAccountId() {
        return accountId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Hall getHallInfo() {
        return hallInfo;
    }

    public int getHideFlag() {
        return hideFlag;
    }

    public long getHomeId() {
        return homeId;
    }

    public VirtualHomeInfo getHomeInfo() {
        return homeInfo;
    }

    public long getId() {
        return id;
    }

    public VirtualHomePostInfo getInfo() {
        return info;
    }

    public int getIsSearch() {
        return isSearch;
    }

    public CloudContact getLikelikePerson() {
        return likelikePerson;
    }

    public long getLikelikePersonId() {
        return likelikePersonId;
    }

    public CloudContact getSender() {
        return sender;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the first element of "feedArr" in "json", and only for post types 1 and 5. It
     * returns null when "json" is missing, when the array is absent or empty, or for any other
     * type.
     */
    public JSONObject parseCurHomeFeedJson(JSONObject json) {
        JSONObject data = json.optJSONObject("json");
        if (data == null) {
            return null;
        }
        if (type == TYPE_FEED || type == TYPE_FEED_BUY) {
            JSONArray feedArr = data.optJSONArray("feedArr");
            if (feedArr != null && feedArr.length() > 0) {
                return feedArr.optJSONObject(0);
            }
        }
        return null;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setHallInfo(Hall hallInfo) {
        this.hallInfo = hallInfo;
    }

    public void setHideFlag(int hideFlag) {
        this.hideFlag = hideFlag;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public void setHomeInfo(VirtualHomeInfo homeInfo) {
        this.homeInfo = homeInfo;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInfo(VirtualHomePostInfo info) {
        this.info = info;
    }

    public void setIsSearch(int isSearch) {
        this.isSearch = isSearch;
    }

    public void setLikelikePerson(CloudContact likelikePerson) {
        this.likelikePerson = likelikePerson;
    }

    public void setLikelikePersonId(long likelikePersonId) {
        this.likelikePersonId = likelikePersonId;
    }

    public void setSender(CloudContact sender) {
        this.sender = sender;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The scalar fields are read before the early return, so an entry without a "json" object
     * still has its ids, flags and time. Only the branch for the stored type runs, and the other
     * parts keep their empty defaults.
     */
    public ActiveGZ(JSONObject json) {
        accountId = json.optLong("accountId");
        hideFlag = json.optInt("hideFlag");
        createTime = json.optLong("createTime");
        id = json.optLong("id");
        homeId = json.optLong("homeId");
        isSearch = json.optInt("isSearch");
        type = json.optInt("type");

        if (json.optJSONObject("sender") != null) {
            sender = CloudContact.toCloudContact(json, "sender");
        } else {
            sender = new CloudContact();
        }
        JSONObject data = json.optJSONObject("json");
        if (data == null) {
            return;
        }
        if (type == TYPE_FEED || type == TYPE_FEED_BUY) {
            JSONArray feedArr = data.optJSONArray("feedArr");
            if (feedArr != null && feedArr.length() > 0) {
                // Only the first post of "feedArr" is used; later entries are ignored.
                info = new VirtualHomePostInfo(feedArr.optJSONObject(0));
                JSONArray allHomeJson = data.optJSONArray("allHomeJson");
                ArrayList<VirtualHomeInfo> homeInfoList = new ArrayList<VirtualHomeInfo>();
                if (allHomeJson != null) {
                    for (int i = 0; i < allHomeJson.length(); i++) {
                        if (allHomeJson.optJSONObject(i) != null) {
                            // This loop variable shadows the field, which is why the post is
                            // reached as this.info below.
                            VirtualHomeInfo info = new VirtualHomeInfo(allHomeJson.optJSONObject(i));
                            // 公开的客厅对他人可见，帖主本人可见全部客厅
                            if (info.getPrivacy() == 0 && this.info.getSender() != null && AccountManager.getInstance().getCurrentAccountId() != this.info.getSender().getAccountId()) {

                            } else if (this.info.getSender() != null && AccountManager.getInstance().getCurrentAccountId() == this.info.getSender().getAccountId()) {

                            } else {
                                continue;
                            }
                            homeInfoList.add(info);
                        }
                    }
                }
                // Here info is the field again, since the loop variable is out of scope. The
                // counts come from the outer object, not from "json", and override the post's
                // parsed values; likeFlag is true only for the value 1.
                info.setHomeList(homeInfoList);
                info.setAllCommentCount(json.optInt("allCommentCount"));
                info.setLikeCount(json.optInt("likeCount"));
                info.setLikeFlag(json.optInt("likeFlag") == 1 ? true : false);
            }
        } else if (type == TYPE_FIGURE) {
            likelikePersonId = data.optLong("likelikePersonId");
            // Falls back to a fresh empty contact when "likelikePerson" is absent.
            if (data.optJSONObject("likelikePerson") != null) {
                likelikePerson = CloudContact.toCloudContact(data, "likelikePerson");
            } else {
                likelikePerson = new CloudContact();
            }
        } else if (type == TYPE_QC) {
            JSONObject homeJson = data.optJSONObject("home");
            if (homeJson != null) {
                homeInfo = new VirtualHomeInfo(homeJson);
            }
        } else if (type == TYPE_HALL) {
            JSONObject roomJson = data.optJSONObject("room");
            if (roomJson != null) {
                hallInfo = new Hall(roomJson);
            }
        }

    }

}

/*
 * Holds one chat group's data as a Serializable bean, filled from a server JSON object, from a
 * plugin ChatGroup through chatGropuToModel, or field by field through the setters. Identity rests
 * on groupId alone: equals and hashCode both read only that field, so two instances with the same
 * groupId match in sets and maps even when every other field differs. The relation-room sub-object
 * drives isJoinDivision. The JSON constructor always makes it non-null, while the other creation
 * paths may leave it null.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.plugin.im.ChatGroup;
import com.calnonia.plugin.model.RelationRoomInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 群组
 */
@SuppressWarnings("serial")
public class GroupModel implements Serializable {
    public static final int JOINED = 2;
    public static final int NOT_JOINED = 1;
    private static final long serialVersionUID = 0L;
    private String logo; //群头像
    private String name;
    private String description;
    /**
     * Only setNum writes this field. The JSON constructor fills memberCount instead, so num stays
     * 0 for parsed groups.
     */
    private int num;
    private int max;
    private int verifyType;
    private int privacy;
    /**
     * Starts at 1 for the no-arg constructor and chatGropuToModel, but the JSON constructor
     * overwrites it with optInt, which gives 0 when the "type" key is absent.
     */
    private int type = 1;
    private long groupId;
    /**
     * No JSON is parsed into the three search fields; only their setters write them.
     */
    private int searchCount;
    private String searchKey = "";
    private String searchDesc;
    private long creatorId;
    private long createDate;
    private double lat;
    private double lng;
    private String address;
    private long joinTime;
    private String tags;
    private int joinFlag;
    private int memberCount;
    private int onlineCount;
    /**
     * getId and setId read and write this field, not groupId.
     */
    private long msgId;//上次查看群讨论的id
    private int type_a;
    private String type_b;//推荐理由
    private boolean isSelect;
    private int nan;//男性
    private int nv;//女性
    private double roomScore;
    private double prestige;
    /**
     * Read by isJoinDivision, which returns false when this is null.
     */
    private RelationRoomInfo relationRoomInfo;

    /**
     * Leaves every field at its default, including a null relationRoomInfo and type 1.
     */
    public GroupModel() {
    }

    /**
     * Sets only the five given fields. groupId stays 0, so any two such instances compare equal
     * until setGroupId is called.
     */
    public GroupModel(String logo, String name, int verifyType, int privacy, int type) {
        super();
        this.logo = logo;
        this.name = name;
        this.verifyType = verifyType;
        this.privacy = privacy;
        this.type = type;
    }

    /**
     * Missing keys fall back to the org.json defaults: 0 for optInt and optLong, an empty string
     * for optString and NaN for optDouble. As a result lat, lng, roomScore and prestige are NaN
     * rather than 0 when absent.
     */
    public GroupModel(JSONObject object) throws JSONException {
        super();
        name = object.optString("name");
        logo = object.optString("logo");
        description = object.optString("des");
        creatorId = object.optLong("creator_id");
        groupId = object.optLong("id");
        max = object.optInt("max");
        privacy = object.optInt("privacy");
        verifyType = object.optInt("valid");
        type = object.optInt("type");
        lng = object.optDouble("lng");
        lat = object.optDouble("lat");
        address = object.optString("address");
        joinTime = object.optLong("joinTime");
        joinFlag = object.optInt("joinFlag");
        memberCount = object.optInt("memberCount");
        onlineCount = object.optInt("onlineCount");
        tags = object.optString("tags");
        type_a = object.optInt("type_a");
        type_b = object.optString("type_b");
        roomScore = object.optDouble("roomScore");
        prestige = object.optDouble("prestige");
        nan = object.optInt("nan");
        nv = object.optInt("nv");
        // The room info arrives under the key "relationRoomInfo_1". If that key is missing or its
        // value is not an object, optJSONObject yields null and the else branch substitutes an
        // empty RelationRoomInfo, so the field is never null after this constructor.
        JSONObject relationRoomInfo_1 = object.optJSONObject("relationRoomInfo_1");
        if (relationRoomInfo_1 != null) {
            this.relationRoomInfo = new RelationRoomInfo(relationRoomInfo_1);
        } else {
            this.relationRoomInfo = new RelationRoomInfo();
        }
    }

    /**
     * Copies ten fields from a ChatGroup: creator id, id, name, logo, address, nan, nv, roomScore,
     * prestige and the relation room info. A null argument still returns a model, with groupId 0
     * and type 1, so the result is never null. Fields such as description, lat and lng keep their
     * defaults either way.
     */
    public static GroupModel chatGropuToModel(ChatGroup chatGroup) {
        GroupModel groupModel = new GroupModel();
        if (chatGroup != null) {
            groupModel.setCreatorId(chatGroup.getCreatorId());
            groupModel.setGroupId(chatGroup.getId());
            groupModel.setName(chatGroup.getName());
            groupModel.setLogo(chatGroup.getLogo());
            groupModel.setAddress(chatGroup.getAddress());
            groupModel.setNan(chatGroup.getNan());
            groupModel.setNv(chatGroup.getNv());
            groupModel.setRoomScore(chatGroup.getRoomScore());
            groupModel.setPrestige(chatGroup.getPrestige());
            groupModel.setRelationRoomInfo(chatGroup.getRelationRoomInfo());
        }
        return groupModel;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)// 地址相等
            return true;
        if (obj == null)// 非空性：对于任意非空引用x，x.equals(null)应该返回false。
            return false;
        if (getClass() != obj.getClass())// 相同性：比较字段的值是否相同。
            return false;
        GroupModel other = (GroupModel) obj;
        // Only groupId is compared, matching hashCode. Using getClass rather than instanceof keeps
        // a subclass instance from equalling a plain GroupModel.
        return groupId == other.groupId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high half into its low half, the same
        // formula Long.hashCode uses. Example: for groupId 4294967301 (2^32 + 5) the high half is
        // 1, so the low bits become 5 ^ 1 = 4.
        return (int) (groupId ^ (groupId >>> 32));
    }

    public String getAddress() {
        return address;
    }

    public long getCreateDate() {
        return createDate;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public String getDescription() {
        return description;
    }

    public long getGroupId() {
        return groupId;
    }

    /**
     * Returns msgId, the value stored by setId, not groupId.
     */
    public long getId() {
        return msgId;
    }

    public int getJoinFlag() {
        return joinFlag;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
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

    public int getNum() {
        return num;
    }

    public int getNv() {
        return nv;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public double getPrestige() {
        return prestige;
    }

    public int getPrivacy() {
        return privacy;
    }

    public RelationRoomInfo getRelationRoomInfo() {
        return relationRoomInfo;
    }

    public double getRoomScore() {
        return roomScore;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public String getSearchDesc() {
        return searchDesc;
    }

    public String getSearchKey() {
        return searchKey;
    }

    /**
     * 获取群标签
     *
     * @return 群标签
     */
    public String getTags() {
        return tags;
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

    public int getVerifyType() {
        return verifyType;
    }

    public boolean isJoinDivision() {
        // Returns false when relationRoomInfo is null, which can happen after the no-arg or
        // five-argument constructor, or when a ChatGroup supplied null. Otherwise it returns true
        // only when the flag equals 1.
        return relationRoomInfo == null ? false : relationRoomInfo.getFlag() == 1;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Changing groupId changes both equals and hashCode, so an instance already held in a HashSet
     * or used as a HashMap key should not be updated through this setter.
     */
    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * Writes msgId. groupId, which equals and hashCode use, is set only by setGroupId or the JSON
     * constructor.
     */
    public void setId(long id) {
        this.msgId = id;
    }

    public void setJoinFlag(int joinFlag) {
        this.joinFlag = joinFlag;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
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

    public void setNum(int num) {
        this.num = num;
    }

    public void setNv(int nv) {
        this.nv = nv;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public void setPrestige(double prestige) {
        this.prestige = prestige;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public void setRelationRoomInfo(RelationRoomInfo relationRoomInfo) {
        this.relationRoomInfo = relationRoomInfo;
    }

    public void setRoomScore(double roomScore) {
        this.roomScore = roomScore;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    public void setSearchDesc(String searchDesc) {
        this.searchDesc = searchDesc;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * 设置群标签
     *
     * @param tags 群标签
     */
    public void setTags(String tags) {
        this.tags = tags;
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

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    @Override
    public String toString() {
        // Includes nineteen fields. Among those left out are address, searchDesc, onlineCount,
        // msgId, nan, nv, roomScore, prestige and relationRoomInfo.
        return "GroupModel{" +
                "logo='" + logo + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", num=" + num +
                ", max=" + max +
                ", verifyType=" + verifyType +
                ", privacy=" + privacy +
                ", type=" + type +
                ", groupId=" + groupId +
                ", searchCount=" + searchCount +
                ", searchKey='" + searchKey + '\'' +
                ", creatorId=" + creatorId +
                ", createDate=" + createDate +
                ", lat=" + lat +
                ", lng=" + lng +
                ", joinFlag=" + joinFlag +
                ", joinTime=" + joinTime +
                ", tags='" + tags + '\'' +
                ", memberCount=" + memberCount +
                '}';
    }
}

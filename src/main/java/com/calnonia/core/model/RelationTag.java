/*
 * RelationTag is a serializable tag record for a relation list, holding its aid, like count and
 * flag, creation time, keyword, and a description supplied by the caller. The JSON constructor
 * never reads type, so it stays 0 unless setType is called. getItemType returns the stored item
 * type unchanged, because isSupportThisType accepts every value.
 */
package com.calnonia.core.model;

import java.io.Serializable;

import org.json.JSONObject;

public class RelationTag extends BaseBean implements SearchLineItem, Serializable {
    private long aid;
    private int likeCount;
    private int likeFlag;
    private long createTime;
    private String keyword;
    /**
     * No JSON key feeds this field; only setType sets it.
     */
    private int type;//0 表示自己,1 表示朋友,2 表示学校
    private String tagDes;
    /**
     * Since isSupportThisType always returns true, this default of -1 is what getItemType returns
     * if setItemType is never called.
     */
    private int itemType = -1;

    public static final int TYPE_SELF = 0;
    public static final int TYPE_FRIEND = 1;
    public static final int TYPE_SCHOOL = 2;

    public RelationTag() {
    }

    /**
     * tagDes comes from the caller, not the JSON. A null json leaves every field at its default,
     * including tagDes, which then stays null.
     */
    public RelationTag(JSONObject json, String tagDes) {
        if (json != null) {
            this.aid = json.optLong("aid");
            this.likeCount = json.optInt("likeCount");
            this.likeFlag = json.optInt("likeFlag");
            this.createTime = json.optLong("createTime");
            this.keyword = json.optString("keyword");
            this.tagDes = tagDes;

        }
    }

    public long getAid() {
        return aid;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public int getItemType() {
        // Accepts every value, so this branch is always taken and the 0 fallback is never reached.
        // For example, setItemType(7) returns 7.
        if (isSupportThisType(itemType)) {
            return itemType;
        }
        return 0;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getLikeFlag() {
        return likeFlag;
    }


    public String getTagDes() {
        return tagDes;
    }

    public int getType() {
        return type;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLikeFlag(int likeFlag) {
        this.likeFlag = likeFlag;
    }


    public void setTagDes(String tagDes) {
        this.tagDes = tagDes;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The other list-item methods return constants, and their setters discard the argument.
     */
    @Override
    public int getSearchType() {
        return 0;
    }

    @Override
    public void setHasBottomThickLine(boolean hasThickBottomLine) {
    }

    @Override
    public void setHasBottomThinLine(boolean hasThinBottomLine) {
    }

    @Override
    public boolean hasThickBottomLine() {
        return false;
    }

    @Override
    public boolean hasThinBottomLine() {
        return false;
    }

    @Override
    public void setItemPosition(int position) {
    }

    @Override
    public int getItemPosition() {
        return 0;
    }

    /**
     * Unlike RelationChain's whitelist, this check accepts every type.
     */
    public static boolean isSupportThisType(int type) {
        return true;
    }
}

/*
 * Models one circle or share account as a row that list and search screens can show, either parsed
 * from a JSON object or assembled through setters. The JSON constructor fills the server fields,
 * the relation flags, the sender and two nested lists; display flags such as simpleMode or
 * cardMode change only through setters. getItemType and getSearchType turn id, those flags and
 * category into fixed view-type codes. getSelfFlag and isAdmin compare the sender's account id
 * with the account held by AccountManager. Both lists start empty and parsing appends to them.
 */
package com.calnonia.socialconnect.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calnonia.core.model.BaseBean;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.ListItem;
import com.calnonia.core.model.NullSafeJsonObject;
import com.calnonia.core.model.SearchLineItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import account.AccountManager;

/**
 * getItemType is the MultiItemEntity hook that a multi-type RecyclerView adapter uses to choose a
 * row layout.
 */
public class Channel extends BaseBean implements MultiItemEntity, Serializable, SearchLineItem, ListItem {

    public static final int RELATIONFLAG_NOTHING = 1;//没有关联关系
    public static final int RELATIONFLAG_FOLLOWED = 2;//有关联关系

    public static final int CATEGORY_CHANNEL = 1;//圈子
    public static final int CATEGORY_SHARE_ACCOUNT = 2;//分享号

    /**
     * Ids of built-in channels; every one is below SELF_CHANNEL_ID_START_INDEX, so none collides
     * with ids from that index upward.
     */
    public static final long CHANNEL_ID_FRIEND_MOMENT = 1;
    public static final long CHANNEL_ID_MOMENT = 2;
    public static final long CHANNEL_ID_RECOMMEND = 3;
    public static final long CHANNEL_ID_COMMONGOOD = 4;
    public static final long CHANNEL_ID_MAKE_FRIEND = 9997;
    public static final long CHANNEL_ID_JOBS = 9996;
    public static final long CHANNEL_ID_FRIEND_QUESTION_AND_ANSWER = 9999;
    public static final long CHANNEL_ID_REWARD_HELP = 9998;
    public static final long CHANNEL_ID_ORGANIZATE_MOMENT = 9000;
    public static final long CHANNEL_ID_VOTE = 20;
    public static final long CHANNEL_ID_QUICKPOST = 21;
    public static final long CHANNEL_ID_GOODS = 13;


    public static final long LOCAL_ID_CHAT_ROOM = -9999;
    /**
     * Negative ids mark placeholder rows rather than server channels. getItemType checks these
     * three before any display flag, so such a row keeps its own layout whatever mode is set.
     */
    public static final long SPECIAL_ID_NO_RECENT_PUBLISH = -1;//无最近发布的项
    public static final long SPECIAL_ID_CHANNEL_TYPE_TITLE = -2;//分类标题
    public static final long SPECIAL_ID_CHANNEL_TYPE_CREATE = -3;//新建分组

    public static final long SELF_CHANNEL_ID_START_INDEX = 10000;// 自定义圈子标签的起始id

    private long id;

    /**分享号*/
    private long aid;

    private String name; // 圈子名

    private String logo; // 圈子logo

    private String des; // 描述

    private String tag; // 圈子标签

    private String templateIds; // 模板ID组

    private int platformFlag; // 是否是平台频道

    private long createTime; // 创建时间

    private int status; // 状态


    /**审核状态*/
    private int auditStatus;


    private int topFlag; // 是否置顶

    private int blackFlag; // 是否拉黑

    private int followFlag; // 关注标记

    /**圈子消息总个数*/
    private int rmsgCount;

    private int followerNum; // 关注者数量

    private long lastActiveTime; // 活跃时间

    /**可见圈子消息个数*/
    private int canReadRmsgCount;

    /**未读消息数*/
    private int unReadRmsgCount;

    private int type;

    /**
     * Defaults to CATEGORY_CHANNEL only for the no-argument constructor. The JSON constructor
     * overwrites it and yields 0 when the key is absent, which matches neither category constant.
     */
    private int category = 1; // 频道类型1：频道，2：分享号
    private int relationFollowerNum;
    /**
     * Starts empty so the getter returns a list even when the JSON has no followers. It is not
     * kept in step with relationFollowerNum, which is read separately.
     */
    private ArrayList<CloudContact> relationFollowerList = new ArrayList<>();

    private int adminFlag; // 群主 (1:群主  0:非群主)

    private int defaultFlag; // 默认分类标记

    private int childrenNum; // 下级频道数量

    private int homeNumInChannel;

    private int totalRmsgCount; // 消息总数

    private int rmsgT5Count;

    private int moreRmsgCount;

    private int total; // 总数

    private int homeNumInMoreChannel; // 首页更多频道红点次数

    private int moreRmsgT5Count;

    private String parentChannelJar; // 父频道Jar

    private String parentIds; // 父频道ID组

    private long parentId; // 父频道ID

    private int level; // 层级

    private String extStr; // ext 字段的 JSON 文本

    private int relationFlag; // 关联关系标记

    private int strangeFlag; // 1:是陌生人;0:是熟人

    private int selfFlag; // 1:是自己;0:不是自己

    private int friendFlag; // 1:是好友;0:不是好友

    /**
     * Parsed from the "sender" key. When set, it decides isAdmin and, for share accounts,
     * getSelfFlag, by comparing its account id with the current account.
     */
    private CloudContact sender;

    public Channel() {
    }

    public int getAdminFlag() {
        return adminFlag;
    }

    public long getAid() {
        return aid;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public int getBlackFlag() {
        return blackFlag;
    }

    public int getCanReadRmsgCount() {
        return canReadRmsgCount;
    }

    public int getCategory() {
        return category;
    }

    public int getChildrenNum() {
        return childrenNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }

    public String getDes() {
        return des;
    }

    public int getFollowFlag() {
        return followFlag;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public int getFriendFlag() {
        return friendFlag;
    }

    public int getHomeNumInChannel() {
        return homeNumInChannel;
    }

    public int getHomeNumInMoreChannel() {
        return homeNumInMoreChannel;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public int getItemPosition() {
        return itemPosition;
    }

    @Override
    public int getItemType() {

        if(id == SPECIAL_ID_NO_RECENT_PUBLISH) {
            return 1202;//最近发布的为空
        }else if(id == SPECIAL_ID_CHANNEL_TYPE_TITLE){
            return 1203;//分类标题
        }else if(id == SPECIAL_ID_CHANNEL_TYPE_CREATE) {
            return 1208;
        }else if(simpleMode) {
            return 1205;//简单样式
        }else if(cardMode) {
            return 1206;//卡片样式
        }else if(favoriteMode){
            return 1207;//收藏样式
        }else if(isRecommendChannelStyle && category == CATEGORY_CHANNEL) {
            return 1204;
        }else if(category == CATEGORY_CHANNEL) {
            return 1200;//圈子样式
        } else if(category == CATEGORY_SHARE_ACCOUNT){
            return 1201;//分享号样式
        }

        // Reached when category is neither 1 nor 2, such as 0 from JSON without a category key, so
        // such rows use the circle layout.
        return 1200;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String getLogo() {
        return logo;
    }


    @Override
    public String getModelUstr() {
        return "channel_"+getId();
    }

    public int getMoreRmsgCount() {
        return moreRmsgCount;
    }

    public int getMoreRmsgT5Count() {
        return moreRmsgT5Count;
    }

    @Override
    public String getName() {
        // getName never returns null or an empty string: both become "其它", while the stored field
        // is left unchanged.
        if (TextUtils.isEmpty(name)) {
            return "其它";
        }
        return name;
    }

    public String getParentChannelJar() {
        return parentChannelJar;
    }

    public long getParentId() {
        return parentId;
    }

    public String getParentIds() {
        return parentIds;
    }

    public int getPlatformFlag() {
        return platformFlag;
    }

    public int getRelationFlag() {
        return relationFlag;
    }

    public ArrayList<CloudContact> getRelationFollowerList() {
        return relationFollowerList;
    }

    public int getRelationFollowerNum() {
        return relationFollowerNum;
    }

    public int getRmsgCount() {
        return rmsgCount;
    }

    public int getRmsgT5Count() {
        return rmsgT5Count;
    }

    @Override
    public int getSearchType() {
        //分享号还是圈子
        if (category == CATEGORY_SHARE_ACCOUNT) {
            return 9916;
        } else {
            return 9925;
        }
    }

    /**
     * For a share account with a sender, the flag is computed from whether the sender's account id
     * equals the current account id, ignoring the value stored from relationJson. For example,
     * category 2 with sender account 7 while account 7 is current returns 1 even if selfFlag is 0.
     * Circles, or share accounts without a sender, return the stored selfFlag.
     */
    public int getSelfFlag() {
        if (category == CATEGORY_SHARE_ACCOUNT && null != getSender()) {
            return getSender().getAccountId() == AccountManager.getInstance().getAccountId() ? 1 : 0;
        } else {
            return selfFlag;
        }
    }

    public CloudContact getSender() {
        return sender;
    }

    public int getStatus() {
        return status;
    }

    public int getStrangeFlag() {
        return strangeFlag;
    }

    /**
     * Returns the field itself, so changes made through it change this channel's list.
     */
    public ArrayList<Rmsg> getSubRmsgList() {
        return subRmsgList;
    }

    public String getTag() {
        return tag;
    }

    public String getTemplateIds() {
        return templateIds;
    }

    public int getTopFlag() {
        return topFlag;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalRmsgCount() {
        return totalRmsgCount;
    }

    public int getType() {
        return type;
    }

    public int getUnReadRmsgCount() {
        return unReadRmsgCount;
    }

    /**
     * True when either count is above zero; both at 0 means no readable content.
     */
    public boolean hasRmsgContent() {
        return (getCanReadRmsgCount() > 0 || getRmsgCount() > 0);
    }

    @Override
    public boolean hasThickBottomLine() {
        return hasBottomThickLine;
    }

    @Override
    public boolean hasThinBottomLine() {
        return hasBottomLine;
    }

    /**
     * Unlike getSelfFlag, this ignores category: any channel whose sender is the current account
     * counts as admin. Otherwise only adminFlag equal to 1 does, so a value such as 2 is not
     * admin.
     */
    public boolean isAdmin() {
        return (getSender() != null && getSender().getAccountId() == AccountManager.getInstance().getAccountId()) || adminFlag == 1;
    }

    public boolean isNeedRightArrow() {
        return needRightArrow;
    }

    public boolean isRecommendChannelStyle() {
        return isRecommendChannelStyle;
    }

    public void setAdminFlag(int adminFlag) {
        this.adminFlag = adminFlag;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setBlackFlag(int blackFlag) {
        this.blackFlag = blackFlag;
    }

    public void setCanReadRmsgCount(int canReadRmsgCount) {
        this.canReadRmsgCount = canReadRmsgCount;
    }

    public void setCardMode(boolean cardMode) {
        this.cardMode = cardMode;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setChildrenNum(int childrenNum) {
        this.childrenNum = childrenNum;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setFavoriteMode(boolean favoriteMode) {
        this.favoriteMode = favoriteMode;
    }

    /**
     * The only setter that also stamps the update time with the current clock, so a follow change
     * is marked as fresh data in the same way as a newly parsed channel.
     */
    public void setFollowFlag(int followFlag) {
        this.followFlag = followFlag;
        setUpdateDataTime(System.currentTimeMillis());
    }

    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    public void setFriendFlag(int friendFlag) {
        this.friendFlag = friendFlag;
    }

    @Override
    public void setHasBottomThickLine(boolean hasBottomThickLine) {
        this.hasBottomThickLine = hasBottomThickLine;
    }

    /**
     * Writes hasBottomLine, the field read by hasThinBottomLine.
     */
    @Override
    public void setHasBottomThinLine(boolean hasBottomLine) {
        this.hasBottomLine = hasBottomLine;
    }

    public void setHomeNumInChannel(int homeNumInChannel) {
        this.homeNumInChannel = homeNumInChannel;
    }

    public void setHomeNumInMoreChannel(int homeNumInMoreChannel) {
        this.homeNumInMoreChannel = homeNumInMoreChannel;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void setItemPosition(int position) {
        this.itemPosition = position;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMoreRmsgCount(int moreRmsgCount) {
        this.moreRmsgCount = moreRmsgCount;
    }

    public void setMoreRmsgT5Count(int moreRmsgT5Count) {
        this.moreRmsgT5Count = moreRmsgT5Count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedRightArrow(boolean needRightArrow) {
        this.needRightArrow = needRightArrow;
    }

    public void setParentChannelJar(String parentChannelJar) {
        this.parentChannelJar = parentChannelJar;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setParentIds(String parentIds) {
        this.parentIds = parentIds;
    }

    public void setPlatformFlag(int platformFlag) {
        this.platformFlag = platformFlag;
    }

    public void setRecommendChannelStyle(boolean isRecommendChannelStyle) {
        this.isRecommendChannelStyle = isRecommendChannelStyle;
    }

    public void setRelationFlag(int relationFlag) {
        this.relationFlag = relationFlag;
    }

    public void setRelationFollowerList(ArrayList<CloudContact> relationFollowerList) {
        this.relationFollowerList = relationFollowerList;
    }

    public void setRelationFollowerNum(int relationFollowerNum) {
        this.relationFollowerNum = relationFollowerNum;
    }

    public void setRmsgCount(int rmsgCount) {
        this.rmsgCount = rmsgCount;
    }

    public void setRmsgT5Count(int rmsgT5Count) {
        this.rmsgT5Count = rmsgT5Count;
    }

    public void setSelfFlag(int selfFlag) {
        this.selfFlag = selfFlag;
    }

    public void setSender(CloudContact sender) {
        this.sender =sender;
    }

    public void setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStrangeFlag(int strangeFlag) {
        this.strangeFlag = strangeFlag;
    }

    public void setSubRmsgList(ArrayList<Rmsg> subRmsgList) {
        this.subRmsgList = subRmsgList;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTemplateIds(String templateIds) {
        this.templateIds = templateIds;
    }

    public void setTopFlag(int topFlag) {
        this.topFlag = topFlag;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotalRmsgCount(int totalRmsgCount) {
        this.totalRmsgCount = totalRmsgCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnReadRmsgCount(int unReadRmsgCount) {
        this.unReadRmsgCount = unReadRmsgCount;
    }

    private int itemPosition = 0;

    /**
     * 是否是推荐标签样式
     */
    private boolean isRecommendChannelStyle = false;

    /**
     * 是否是简单样式
     */
    private boolean simpleMode = false;

    /**
     * 是否是卡片样式
     */
    private boolean cardMode = false;

    /**
     * 是否是收藏样式
     */
    private boolean favoriteMode = false;

    /**
     * Display defaults for rows built by either constructor: arrow shown, thin bottom line off,
     * thick bottom line on.
     */
    private boolean needRightArrow = true;

    private boolean hasBottomLine = false;
    private boolean hasBottomThickLine = true;

    /**
     * Declared below the constructor but, like every instance field initializer, assigned before
     * the constructor body runs, so the parsing loop appends to an existing empty list.
     */
    private ArrayList<Rmsg> subRmsgList=new ArrayList<>();

    public Channel(JSONObject obj) {
        // All reads below go through the wrapped object rather than obj.
        JSONObject channel=NullSafeJsonObject.wrap(obj);
        // Stamps the update time when the channel is parsed, the same stamp setFollowFlag applies
        // later.
        setUpdateDataTime(System.currentTimeMillis());
        id = channel.optLong("id");
        aid = channel.optLong("aid");
        name = channel.optString("name");
        logo = channel.optString("logo");
        des = channel.optString("des");
        tag = channel.optString("tag");
        templateIds = channel.optString("templateIds");
        platformFlag = channel.optInt("platformFlag");
        createTime = channel.optLong("createTime");
        status = channel.optInt("status");
        auditStatus=channel.optInt("auditStatus");
        topFlag = channel.optInt("topFlag");
        blackFlag = channel.optInt("blackFlag");
        followFlag = channel.optInt("followFlag");
        rmsgCount = channel.optInt("rmsgCount");
        followerNum = channel.optInt("followerNum");
        lastActiveTime = channel.optLong("lastActiveTime");
        canReadRmsgCount = channel.optInt("canReadRmsgCount");
        unReadRmsgCount = channel.optInt("unReadRmsgCount");
        type = channel.optInt("type");
        category = channel.optInt("category");

        relationFollowerNum = channel.optInt("relationFollowerNum");
        adminFlag = channel.optInt("adminFlag");
        defaultFlag=channel.optInt("defaultFlag");
        childrenNum = channel.optInt("childrenNum");
        homeNumInChannel = channel.optInt("homeNumInChannel");
        totalRmsgCount = channel.optInt("totalRmsgCount");
        rmsgT5Count = channel.optInt("rmsgT5Count");
        moreRmsgCount = channel.optInt("moreRmsgCount");
        total = channel.optInt("total");
        homeNumInMoreChannel = channel.optInt("homeNumInMoreChannel");
        moreRmsgT5Count = channel.optInt("moreRmsgT5Count");
        parentChannelJar = channel.optString("parentChannelJar");
        parentIds = channel.optString("parentIds");
        parentId = channel.optLong("parentId");
        level = channel.optInt("level");
        // Keeps the ext object as JSON text. When ext is absent or not an object, the result is an
        // empty string rather than null.
        extStr = channel.optJSONObject("ext") == null ? "" : channel.optJSONObject("ext").toString();

        // Any exception while reading the sender is swallowed and leaves sender null, so
        // getSelfFlag falls back to selfFlag and isAdmin to adminFlag.
        try {
            sender = CloudContact.toCloudContact(channel, "sender");
        } catch (Exception e) {
        }

        // When relationJson is absent, null or not an object the four relation flags stay 0.
        if (channel.optJSONObject("relationJson") != null) {
            JSONObject jsonObject = channel.optJSONObject("relationJson");
            relationFlag = jsonObject.optInt("relationFlag");
            strangeFlag = jsonObject.optInt("strangeFlag");
            selfFlag = jsonObject.optInt("selfFlag");
            friendFlag = jsonObject.optInt("friendFlag");
        }

        // Each entry is parsed on its own. An entry that is not an object, or that Rmsg rejects
        // with an exception, is logged and skipped while the rest are kept; for example, three
        // entries with a bad middle one give two Rmsg items. A subRmsgList value that is not an
        // array is ignored.
        if (channel.has("subRmsgList")) {
            JSONArray vlist = channel.optJSONArray("subRmsgList");
            if (vlist != null) {
                for (int i = 0; i < vlist.length(); i++) {
                    try {
                        JSONObject json = vlist.getJSONObject(i);
                        Rmsg rmsg0 = new Rmsg(json);
                        subRmsgList.add(rmsg0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Same per-entry parsing and skipping as for subRmsgList, here turning each object into a
        // CloudContact.
        if (channel.has("relationFollowerList")) {
            JSONArray vlist = channel.optJSONArray("relationFollowerList");
            if (vlist != null) {
                for (int i = 0; i < vlist.length(); i++) {
                    try {
                        JSONObject json = vlist.getJSONObject(i);
                        CloudContact item = CloudContact.toCloudContact(json, "");
                        relationFollowerList.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Fixed at 0 like the other models, so field changes do not alter the serialization id.
     */
    private static final long serialVersionUID = 0L;
}

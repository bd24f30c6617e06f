/*
 * Holds one comment on an Rmsg, built from a JSON object and shown as a list row. The JSON
 * constructor copies the scalar fields first. It then reads ext for a help flag and a location,
 * and builds the sender and session contacts and the media entries. Finally it builds an Rmsg and
 * nested comments, calling this same constructor again for firstComment, targetComment and each
 * element of subCommentList. getItemType picks the row kind: an itemType listed in
 * SUPPORT_TYPE_ARR wins, IM details mode chooses between two codes by comparing the sender with
 * the current account, and anything else gives 0.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.BaseBean;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.ListItem;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.model.NullSafeJsonObject;
import com.calnonia.core.model.SearchLineItem;
import com.calnonia.util.JsonReflector;
import account.AccountManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RmsgComment extends BaseBean implements ListItem, SearchLineItem, Serializable {
    /**
     * Row type codes run from 2001 to 2018, but numeric order does not follow declaration order;
     * for example the friend empty row is 2002 and the friend content row is 2003.
     */
    public static final int ITEM_TYPE_FRIEND_TITLE = 2001;
    public static final int ITEM_TYPE_FRIEND_CONTENT = 2003;
    public static final int ITEM_TYPE_FRIEND_CONTENT_EMPTY = 2002;
    public static final int ITEM_TYPE_RELATION_TITLE = 2004;
    public static final int ITEM_TYPE_RELATION_CONTENT_EMPTY = 2005;
    public static final int ITEM_TYPE_RELATION_CONTENT = 2006;
    // 赞
    public static final int ITEM_TYPE_PRAISE_TITLE = 2007;
    public static final int ITEM_TYPE_PRAISE_CONTENT_EMPTY = 2008;
    public static final int ITEM_TYPE_PRAISE_CONTENT = 2009;
    public static final int ITEM_TYPE_RELATION_CHAIN_CONTENT = 2010;
    public static final int ITEM_TYPE_RELATION_CHAIN_CONTENT_SUB_PRIMARY = 2011;
    public static final int ITEM_TYPE_RELATION_CHAIN_CONTENT_SUB_SECONDARY = 2012;
    // 机构成员
    public static final int ITEM_TYPE_ORGANIZATION_TITLE = 2013;
    public static final int ITEM_TYPE_ORGANIZATION_CONTENT_EMPTY = 2014;
    public static final int ITEM_TYPE_ORGANIZATION_CONTENT = 2015;
    //订阅公众号
    public static final int ITEM_TYPE_SUBSCRIBE_ACCOUNT_TITLE = 2016;
    public static final int ITEM_TYPE_ORGANIZATION_CONTENT2 = 2017;
    public static final int ITEM_TYPE_RELATION_RIGHT_CONTENT = 2018;

    /**
     * Lists all eighteen row type codes declared above. Only codes in this array are returned
     * as-is by getItemType, so a new code must also be added here or it falls back to the default
     * result.
     */
    public static final int[] SUPPORT_TYPE_ARR = new int[]{ITEM_TYPE_FRIEND_TITLE,
            ITEM_TYPE_FRIEND_CONTENT_EMPTY, ITEM_TYPE_FRIEND_CONTENT,
            ITEM_TYPE_RELATION_TITLE, ITEM_TYPE_RELATION_CONTENT_EMPTY, ITEM_TYPE_RELATION_CONTENT,
            ITEM_TYPE_PRAISE_TITLE, ITEM_TYPE_PRAISE_CONTENT_EMPTY, ITEM_TYPE_PRAISE_CONTENT,
            ITEM_TYPE_RELATION_CHAIN_CONTENT, ITEM_TYPE_RELATION_CHAIN_CONTENT_SUB_PRIMARY, ITEM_TYPE_RELATION_CHAIN_CONTENT_SUB_SECONDARY,
            ITEM_TYPE_ORGANIZATION_TITLE, ITEM_TYPE_ORGANIZATION_CONTENT_EMPTY, ITEM_TYPE_ORGANIZATION_CONTENT,
            ITEM_TYPE_SUBSCRIBE_ACCOUNT_TITLE, ITEM_TYPE_ORGANIZATION_CONTENT2, ITEM_TYPE_RELATION_RIGHT_CONTENT,};

    /**
     * Linear scan that returns true at the first matching entry; the default itemType -1 and the
     * value 0 both return false.
     */
    public static boolean isSupportThisType(int itemType) {
        for (int i = 0; i < SUPPORT_TYPE_ARR.length; i++) {
            if (SUPPORT_TYPE_ARR[i] == itemType) {
                return true;
            }
        }
        return false;
    }

    private static final long serialVersionUID = 0L;

    /**
     * Thin divider flag, false by default; hasThinBottomLine and setHasBottomThinLine read and
     * write this same field.
     */
    private boolean hasBottomLine;

    /**
     * The thick divider defaults to true, so a row shows it unless a caller switches it off.
     */
    private boolean hasBottomThickLine = true;
    /**
     * -1 means no row type has been assigned, which sends getItemType to its fallback branch.
     */
    private int itemType = -1;

    private long id;
    private long rmsgId;
    private long targetId;
    private long rmsgAid;
    private long createTime;
    private int auditStatus;
    private int friendLikeCount;
    private int sessionCommentCount;
    private int targetAid;
    private int likeCount;
    private int duiCount;
    private int score;
    private int senderAid;
    private String joinAids;
    private String atAids;//at的aid
    private String content;
    private int sessionAid;
    private String ext;
    private int status;
    private double lng;
    private double lat;
    private String location;
    private int helpFlag;
    private int sessionUnReadCommentCount;

    private boolean duiFlag;

    private boolean likeFlag;


    private CloudContact sessionPerson;
    private CloudContact sender;

    private List<CloudContact> praiseList;


    /**
     * Starts empty and the JSON constructor appends to it, so a comment without a medialist array
     * yields an empty list; setMediaList replaces the list with whatever it is given.
     */
    private ArrayList<MediaResource> medialist = new ArrayList<>();
    /**
     * firstComment and targetComment are set only when the JSON has those keys, and are parsed
     * with this class's own JSON constructor.
     */
    private RmsgComment firstComment;
    private RmsgComment targetComment;
    private int canReadSubCount;
    //查看更多子评按钮标志
    private int moreSubFlag;
    private int firstCommentId;
    private Rmsg rmsg;

//========================================子评========================================================

    private List<RmsgComment> subCommentList = new ArrayList<>();

    public String getAtAids() {
        return atAids;
    }

    @Override
    public long getId() {
        return id;
    }

    /**
     * 是否IM 聊天列表中的 评论详情模式
     */
    private boolean isIMListDetailsMode = false;

    public boolean isIMListDetailsMode() {
        return isIMListDetailsMode;
    }

    public void setIMListDetailsMode(boolean IMListDetailsMode) {
        isIMListDetailsMode = IMListDetailsMode;
    }

    @Override
    public int getItemType() {
        // A supported explicit type always takes precedence over IM details mode.
        if (isSupportThisType(itemType)) {
            return itemType;
        } else {
            if (isIMListDetailsMode) {
                // Reads the sender's account id, so sender must be set on this path. A sender
                // whose id equals the one AccountManager reports for the current account gives
                // 99991, and any other sender gives 99990.
                return sender.getAccountId() == AccountManager.getInstance().getAccountId() ? 99991 : 99990;
            }
            // An unsupported type outside details mode yields 0; for example, a freshly
            // constructed comment with itemType -1 returns 0.
            return 0;
        }
    }

    public String getJoinAids() {
        return joinAids;
    }

    public double getLat() {
        return lat;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public double getLng() {
        return lng;
    }

    /**
     * Looks up the location object inside the ext string through JsonReflector. Any exception
     * thrown during the lookup is caught and turned into null, so callers must handle a null
     * result.
     */
    public JSONObject getLocationJson() {
        try {
            return JsonReflector.getValue(ext, "location", JSONObject.class);
        } catch (Exception e) {
            return null;
        }
    }

    public ArrayList<MediaResource> getMediaList() {
        return medialist;
    }

    public List<CloudContact> getPraiseList() {
        return praiseList;
    }

    public long getRmsgId() {
        return rmsgId;
    }

    public int getScore() {
        return score;
    }

    public CloudContact getSender() {
        return sender;
    }

    public int getSessionAid() {
        return sessionAid;
    }

    public CloudContact getSessionPerson() {
        return sessionPerson;
    }

    /**
     * Position is not stored: this getter always returns 0 and the setter below ignores its
     * argument.
     */
    @Override
    public int getItemPosition() {
        return 0;
    }

    @Override
    public void setItemPosition(int position) {
    }

    /**
     * The search type is fixed at 0 for every comment.
     */
    @Override
    public int getSearchType() {
        return 0;
    }


    public int getStatus() {
        return status;
    }

    public String getExt() {
        return ext;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setSessionUnReadCommentCount(int sessionUnReadCommentCount) {
        this.sessionUnReadCommentCount = sessionUnReadCommentCount;
    }

    public int getSessionUnReadCommentCount() {
        return sessionUnReadCommentCount;
    }

    public boolean isHasBottomLine() {
        return hasBottomLine;
    }

    public void setHasBottomLine(boolean hasBottomLine) {
        this.hasBottomLine = hasBottomLine;
    }

    public boolean isHasBottomThickLine() {
        return hasBottomThickLine;
    }

    /**
     * The ListItem divider methods share hasBottomLine and hasBottomThickLine with the isHas...
     * accessors, so changing the value through either pair affects both.
     */
    @Override
    public boolean hasThinBottomLine() {
        return hasBottomLine;
    }

    @Override
    public boolean hasThickBottomLine() {
        return hasBottomThickLine;
    }

    @Override
    public void setHasBottomThinLine(boolean hasBottomThinLine) {

        this.hasBottomLine = hasBottomThinLine;
    }

    @Override
    public void setHasBottomThickLine(boolean hasBottomThickLine) {

        this.hasBottomThickLine = hasBottomThickLine;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public List<RmsgComment> getSubCommentList() {
        return subCommentList;
    }

    public void setSubCommentList(List<RmsgComment> subCommentList) {
        this.subCommentList = subCommentList;
    }

    public long getRmsgAid() {
        return rmsgAid;
    }

    public void setRmsgAid(long rmsgAid) {
        this.rmsgAid = rmsgAid;
    }

    public boolean isLikeFlag() {
        return likeFlag;
    }

    public void setLikeFlag(boolean likeFlag) {
        this.likeFlag = likeFlag;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setTargetAid(int targetAid) {
        this.targetAid = targetAid;
    }

    public boolean isDuiFlag() {
        return duiFlag;
    }

    public void setDuiFlag(boolean duiFlag) {
        this.duiFlag = duiFlag;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getTargetAid() {
        return targetAid;
    }

    public long getTargetId() {
        return targetId;
    }

    public RmsgComment getFirstComment() {
        return firstComment;
    }

    public RmsgComment getTargetComment() {
        return targetComment;
    }

    public int getCanReadSubCount() {
        return canReadSubCount;
    }

    public int getMoreSubFlag() {
        return moreSubFlag;
    }

    public int getFirstCommentId() {
        return firstCommentId;
    }

    public void setPraiseList(List<CloudContact> praiseList) {
        this.praiseList = praiseList;
    }

    public void setFirstComment(RmsgComment firstComment) {
        this.firstComment = firstComment;
    }

    public void setTargetComment(RmsgComment targetComment) {
        this.targetComment = targetComment;
    }

    public void setCanReadSubCount(int canReadSubCount) {
        this.canReadSubCount = canReadSubCount;
    }

    public void setMoreSubFlag(int moreSubFlag) {
        this.moreSubFlag = moreSubFlag;
    }

    public void setFirstCommentId(int firstCommentId) {
        this.firstCommentId = firstCommentId;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public Rmsg getRmsg() {
        return rmsg;
    }

    public void setRmsg(Rmsg rmsg) {
        this.rmsg = rmsg;
    }

    public int getSessionCommentCount() {
        return sessionCommentCount;
    }

    public int getFriendLikeCount() {
        return friendLikeCount;
    }

    public int getSenderAid() {
        return senderAid;
    }

    public void setRmsgId(long rmsgId) {
        this.rmsgId = rmsgId;
    }

    public void setFriendLikeCount(int friendLikeCount) {
        this.friendLikeCount = friendLikeCount;
    }

    public void setSessionCommentCount(int sessionCommentCount) {
        this.sessionCommentCount = sessionCommentCount;
    }

    public int getHelpFlag() {
        return helpFlag;
    }

    public void setHelpFlag(int helpFlag) {
        this.helpFlag = helpFlag;
    }

    public void setSessionAid(int sessionAid) {
        this.sessionAid = sessionAid;
    }

    public void setSender(CloudContact sender) {
        this.sender = sender;
    }

    public void setSessionPerson(CloudContact sessionPerson) {
        this.sessionPerson = sessionPerson;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setJoinAids(String joinAids) {
        this.joinAids = joinAids;
    }

    public void setSenderAid(int senderAid) {
        this.senderAid = senderAid;
    }

    public int getDuiCount() {
        return duiCount;
    }

    public void setDuiCount(int duiCount) {
        this.duiCount = duiCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMediaList(ArrayList<MediaResource> medialist) {
        this.medialist = medialist;
    }

    public void setAtAids(String atAids) {
        this.atAids = atAids;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Sets the same defaults as the field initializers: details mode off, an empty sub-comment
     * list, no thin line, the thick line on, and itemType -1.
     */
    public RmsgComment() {
        isIMListDetailsMode = false;
        subCommentList = new ArrayList<>();
        hasBottomLine = false;
        hasBottomThickLine = true;
        itemType = -1;
    }

    public RmsgComment(JSONObject json) {
        // Every read below goes through the wrapped object. Plain org.json opt getters give 0,
        // false or an empty string for absent keys.
        json = NullSafeJsonObject.wrap(json);
        this.id = json.optLong("id");
        this.targetId = json.optLong("targetId");
        this.rmsgAid = json.optLong("rmsgAid");
        this.friendLikeCount = json.optInt("friendLikeCount");
        this.sessionCommentCount = json.optInt("sessionCommentCount");
        this.targetAid = json.optInt("targetAid");
        this.likeCount = json.optInt("likeCount");
        this.duiCount = json.optInt("duiCount");
        this.score = json.optInt("score");
        this.joinAids = json.optString("joinAids");
        this.content = json.optString("content");
        this.sessionAid = json.optInt("sessionAid");
        this.atAids = json.optString("atAids");
        this.senderAid = json.optInt("senderAid");
        this.content = json.optString("content");
        this.rmsgId = json.optLong("rmsgId");
        this.createTime = json.optLong("createTime");
        this.sessionUnReadCommentCount = json.optInt("sessionUnReadCommentCount");
        this.likeFlag = json.optBoolean("likeFlag");
        this.duiFlag = json.optBoolean("duiFlag");
        this.auditStatus = json.optInt("auditStatus");
        this.status = json.optInt("status");

        // ext is only read when it is an object, since optJSONObject gives null otherwise.
        // Location fields are only filled when ext carries a "location" object.
        if (json.optJSONObject("ext") != null) {
            JSONObject ext = json.optJSONObject("ext");
            this.ext = ext.toString();
            this.helpFlag = ext.optInt("helpFlag");
            if (ext.optJSONObject("location") != null) {
                JSONObject temp = ext.optJSONObject("location");
                this.lng = temp.optDouble("lng");
                this.lat = temp.optDouble("lat");
                this.location = temp.optString("location");
            }
        }
        // Both contacts are built by CloudContact.toCloudContact from the named key; sender is the
        // object getItemType reads in IM details mode.
        this.sender = CloudContact.toCloudContact(json, "sender");
        this.sessionPerson = CloudContact.toCloudContact(json, "sessionPerson");
        // Entries that are not objects are skipped, so the media list can be shorter than the JSON
        // array; for example, [obj, 5, obj] yields two MediaResource items in their original
        // order.
        JSONArray medialist = json.optJSONArray("medialist");
        if (medialist != null) {
            for (int i = 0; i < medialist.length(); i++) {
                if (medialist.optJSONObject(i) != null) {
                    MediaResource media = MediaResource.newInstanceWithStr(medialist.optJSONObject(i));
                    this.medialist.add(media);
                }
            }
        }
        // Only the presence of the key is checked here. The value passed on is the result of
        // optJSONObject, which is null when the value is not an object.
        if (json.has("rmsg")) {
            JSONObject rmsg = json.optJSONObject("rmsg");
            this.rmsg = new Rmsg(rmsg);
        }

        // Nested comments go through this constructor again, so a firstComment or targetComment
        // that carries its own nested comments is parsed to its full depth.
        if (json.has("firstComment")) {
            JSONObject firstComment = json.optJSONObject("firstComment");
            this.firstComment = new RmsgComment(firstComment);
        }

        if (json.has("targetComment")) {
            JSONObject targetComment = json.optJSONObject("targetComment");
            this.targetComment = new RmsgComment(targetComment);
        }

        this.canReadSubCount = json.optInt("canReadSubCount");
        this.moreSubFlag = json.optInt("moreSubFlag");
        this.firstCommentId = json.optInt("firstCommentId");


        // Unlike medialist, entries are not filtered: each index produces one RmsgComment appended
        // in array order, so a three-element array gives three sub-comments.
        if (json.has("subCommentList")) {
            JSONArray subCommentList = json.optJSONArray("subCommentList");
            if (subCommentList != null) {
                for (int i = 0; i < subCommentList.length(); i++) {
                    RmsgComment subComment = new RmsgComment(subCommentList.optJSONObject(i));
                    this.subCommentList.add(subComment);
                }
            }
        }
    }
}

/*
 * Models a chat group or room parsed from a server JSON object, holding its scalar attributes plus
 * member, discussion, notice and related-room lists. The JSON constructor and the JSON mergeInfo
 * overloads both go through parseData, which fills the fields, swaps in lianyi_id as the id when
 * it is positive, builds relation info, and, when asked, turns three arrays of related rooms into
 * nested ChatGroup objects registered with ChatGroupManager. Lists are held by reference and
 * edited in place by the add, remove and merge helpers, while several list getters hand back a
 * fresh empty list instead of null. Admin-flag lookup combines the group's own members with the
 * two lianyi member lists, and mute state is read from per-user settings and written through
 * AvoidDisturbManager.
 */
package com.calnonia.plugin.im;

import android.content.Context;
import android.text.TextUtils;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.Reputation;
import com.calnonia.plugin.model.RelationRoomInfo;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;
import app.settings.CacheKeys;
import app.settings.SettingManager;
import account.AccountManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills the AbsModel accessors from group data: name, id, logo and multi-logos come from this
 * group, while the person-only accessors near the end return null or 0.
 */
public class ChatGroup extends AbsModel {

    private static final long serialVersionUID = 0L;

    /**
     * accountId, senderName, senderAccid and senderLogo are not read by parseData; they hold
     * values only when a caller sets them.
     */
    private long accountId;
    private String senderName;
    private long senderAccid;
    private int status;// 群状态 0：可用 -1000：解散
    private String name;
    private String desc;
    /**
     * Raw room id from the JSON "id" key; parseData replaces it with lianyi_id when that is
     * positive, and getId prefers lianyiId over it in any case.
     */
    private long id;
    private int roomType;
    private String senderLogo;
    /**
     * Held by reference: setMembers and mergeInfo(ChatGroup) store the caller's list, and
     * addPerson and removePerson then edit that same list object.
     */
    private ArrayList<GroupMember> members;
    private ArrayList<ChatDiscuss> chatDiscussList;
    private String names;
    private String logo;
    private String tags = "";
    private int privacy;
    private int memberCount;
    private int searchCount;
    private long createDate;
    private String areacode;
    private int typeA;
    private String typeB;
    private int level;
    private int onlineCount;// 在线成员数
    private String address = "";
    private Serializable homeObject;
    private int atAllLeftTimes;
    private long topNoticeId;
    private long creatorId; // 群/房间创建者accId
    /**
     * parseData never reads this; within this class only setVersion changes it, and isOld compares
     * against it.
     */
    private long version;
    private ArrayList<Notice> noticeList;

    public static final int SORT_TYPE_RECOMMEND = 0;// 推荐
    public static final int SORT_TYPE_NORMAL = 0;// 全部群
    /**
     * sortIndex and isExpand are local state that parseData never touches and that
     * mergeInfo(ChatGroup) copies from the other instance.
     */
    private int sortIndex;
    private boolean isExpand = true;

    private ArrayList<GroupMember> membersLianyiMyGroup;// 我的连移列表
    private ArrayList<GroupMember> membersLianyiTargetGroup;// 对方连移列表

    private double lat;
    private double lng;
    private boolean recommendFlag;
    private long lianyiExpireTime;// 连移过期时间
    /**
     * When positive, this value wins as the group's id in getId and also keys the group in
     * ChatGroupManager's lianyi registry.
     */
    private long lianyiId;
    /**
     * Set only on rooms parsed from relation_rooms, to the getId() of the group whose JSON listed
     * them.
     */
    private long oriMyIdWhenLianyi;
    /**
     * Keeps the JSON "id" when lianyi_id replaced it, so the room's own id stays available; left
     * unchanged when lianyi_id is not positive.
     */
    private long oriTargetIdWhenLianyi;
    private double roomScore;
    private int roomScoreNum;
    private double prestige;
    private int nan;
    private int nv;

    public static final int UNAVAILABLE = -1000;
    public static final int AVAILABLE = 0;
    /**
     * Label that getAddress returns when no usable address was parsed.
     */
    public static final String NO_ADDRESS = "未设置";

    private String searchDesc;
    /**
     * The three relation lists each hold ChatGroups built by initRelationsGroup, one list per
     * relationType value; they start empty and are cleared on every parse that has relations
     * enabled.
     */
    private ArrayList<ChatGroup> relationsGroupList = new ArrayList<ChatGroup>();// 关联的群

    /**
     * Stays 0 for a group not taken from a relation array; initRelationsGroup sets 1, 2 or 3 on
     * the nested groups it builds.
     */
    private int relationType = 0;// 0普通
    public static final int RELATION_TYPE_ALLREADY = 1;// 已关联
    public static final int RELATION_TYPE_BE_INVITED = 2;// 待确认（被邀请）
    public static final int RELATION_TYPE_INVITE = 3;// 待确认（邀请他人）
    private ArrayList<ChatGroup> beInvitedGroupList = new ArrayList<ChatGroup>();// 邀请我的房/群
    private ArrayList<ChatGroup> invitedGroupList = new ArrayList<ChatGroup>();// 我邀请的房/群

    /**
     * After parseData this is never null: a missing relationRoomInfo_1 object, or one whose
     * parsing throws, yields an empty RelationRoomInfo.
     */
    private RelationRoomInfo relationRoomInfo;// 关联信息

    public ChatGroup() {

    }

    /**
     * Rebuilds the three relation lists from relation_rooms, be_invited_rooms and invite_rooms.
     * Each list is cleared first, so a missing or empty array leaves it empty. Each element
     * becomes a ChatGroup via the JSON constructor, which parses that room's own relation arrays
     * as well, is tagged with its relationType and registered in ChatGroupManager under its
     * lianyiId; an element that fails to parse is logged and skipped while the rest continue.
     */
    private void initRelationsGroup(JSONObject obj) {
        relationsGroupList.clear();
        JSONArray relationRooms = JsonReflector.extractValue(obj,
                "relation_rooms", JSONArray.class);
        if (relationRooms != null && relationRooms.length() > 0) {
            for (int i = 0; i < relationRooms.length(); i++) {
                JSONObject o;
                try {
                    o = relationRooms.getJSONObject(i);
                    ChatGroup chatGroup = new ChatGroup(o);
                    chatGroup.setRelationType(RELATION_TYPE_ALLREADY);

                    // Only relation_rooms entries record the parent's id; getId() already reflects
                    // lianyi_id here because parseData calls this method last.
                    chatGroup.setOriMyIdWhenLianyi(getId());
                    ChatGroupManager.getInstance().putLianyiGroup(
                            chatGroup.getLianyiId(), chatGroup);
                    relationsGroupList.add(chatGroup);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
        beInvitedGroupList.clear();
        JSONArray beInvitedRooms = JsonReflector.extractValue(obj,
                "be_invited_rooms", JSONArray.class);
        if (beInvitedRooms != null && beInvitedRooms.length() > 0) {
            for (int i = 0; i < beInvitedRooms.length(); i++) {
                JSONObject o;
                try {
                    o = beInvitedRooms.getJSONObject(i);
                    ChatGroup chatGroup = new ChatGroup(o);
                    chatGroup.setRelationType(RELATION_TYPE_BE_INVITED);

                    ChatGroupManager.getInstance().putLianyiGroup(
                            chatGroup.getLianyiId(), chatGroup);
                    beInvitedGroupList.add(chatGroup);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
        invitedGroupList.clear();
        JSONArray inviteRooms = JsonReflector.extractValue(obj,
                "invite_rooms", JSONArray.class);
        if (inviteRooms != null && inviteRooms.length() > 0) {
            for (int i = 0; i < inviteRooms.length(); i++) {
                JSONObject o;
                try {
                    o = inviteRooms.getJSONObject(i);
                    ChatGroup chatGroup = new ChatGroup(o);
                    chatGroup.setRelationType(RELATION_TYPE_INVITE);

                    ChatGroupManager.getInstance().putLianyiGroup(
                            chatGroup.getLianyiId(), chatGroup);
                    invitedGroupList.add(chatGroup);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * Parses with relation arrays enabled, so a group built this way, and recursively each nested
     * group, fills its relation lists and registers related rooms.
     */
    public ChatGroup(JSONObject obj) {
        parseData(obj, true);
    }

    /**
     * Refreshes fields from JSON without touching the relation lists or the ChatGroupManager
     * registry; every JSON-backed field is overwritten, so keys absent from obj reset to the opt
     * defaults (0, empty string, false, NaN for doubles).
     */
    public void mergeInfo(JSONObject obj) {
        mergeInfo(obj, false);
    }

    public void mergeInfo(JSONObject obj, boolean mergeLianyi) {
        parseData(obj, mergeLianyi);
    }

    /**
     * Copies the local collections and state from another instance, not its scalar fields. Lists
     * are shared by reference rather than copied, and where the source getter substitutes an empty
     * list for null (members, discussions, notices, my-side lianyi members) this instance receives
     * that fresh empty list.
     */
    public void mergeInfo(ChatGroup chatGroup) {
        setMembers(chatGroup.getMembers());
        // getDiscussArray returns an ArrayList, so this resolves to the overload that stores the
        // list, not the JSON parser.
        setDiscussArray(chatGroup.getDiscussArray());
        setNotices(chatGroup.getNotices());
        setSortIndex(chatGroup.getSortIndex());
        setExpand(chatGroup.isExpand());

        setMembersLianyiMyGroup(chatGroup.getMembersLianyiMyGroup());
        setMembersLianyiTargetGroup(chatGroup.getMembersLianyiTargetGroup());
        setLianyiId(chatGroup.getLianyiId());
        setRelationsGroupList(chatGroup.getRelationsGroupList());
        setInvitedGroupList(chatGroup.getInvitedGroupList());
        setBeInvitedGroupList(chatGroup.getBeInvitedGroupList());

    }

    /**
     * Overwrites each JSON-backed field with its opt value, then applies the lianyi id, relation
     * info, lianyi_room data and, when mergeLianyi is set, the relation arrays. Fields with no key
     * read here (sender fields, names, version, lists, sortIndex) keep their previous values.
     */
    private void parseData(JSONObject obj, boolean mergeLianyi) {
        desc = obj.optString("des");
        id = obj.optLong("id");
        name = obj.optString("name");
        roomType = obj.optInt("type");
        logo = obj.optString("logo");
        status = obj.optInt("status");
        tags = obj.optString("tags");
        privacy = obj.optInt("privacy");
        memberCount = obj.optInt("memberCount");
        createDate = obj.optLong("createDate");
        areacode = obj.optString("areacode");
        typeA = obj.optInt("type_a");
        typeB = obj.optString("type_b");
        level = obj.optInt("level");
        onlineCount = obj.optInt("onlineCount");
        address = obj.optString("address");
        topNoticeId = obj.optLong("topNoticeId");
        // optDouble with a missing key gives NaN rather than 0, here and for the score and
        // prestige fields below.
        lat = obj.optDouble("lat");
        lng = obj.optDouble("lng");
        creatorId = obj.optLong("creator_id");
        recommendFlag = obj.optBoolean("recommendFlag");
        // Example: {"id":42,"lianyi_id":900} leaves id 900, lianyiId 900 and oriTargetIdWhenLianyi
        // 42; with lianyi_id 0 or absent, id stays 42 and getId returns 42.
        long tmpId = obj.optLong("lianyi_id");
        lianyiId = tmpId;
        if (tmpId > 0) {
            oriTargetIdWhenLianyi = id;
            id = tmpId;
        }

        roomScore = obj.optDouble("roomScore");
        roomScoreNum = obj.optInt("roomScoreNum");
        prestige = obj.optDouble("prestige");
        nan = obj.optInt("nan");
        nv = obj.optInt("nv");
        lianyiExpireTime = obj.optLong("lianyi_expireTime");

        JSONObject relationObj = obj.optJSONObject("relationRoomInfo_1");
        if (relationObj != null) {
            try {
                relationRoomInfo = new RelationRoomInfo(relationObj);
            } catch (Exception e) {
                e.printStackTrace();
                relationRoomInfo = new RelationRoomInfo();
            }
        } else {
            relationRoomInfo = new RelationRoomInfo();
        }

        // Runs after lianyiId is assigned because it passes that value to
        // ImRequest.saveLianyiRoomInfo.
        replaceSomeValueByLianyiRoomInfo(obj);

        // Must stay last: initRelationsGroup reads getId(), which depends on the lianyi id
        // assigned above.
        if (mergeLianyi)
            initRelationsGroup(obj);

    }

    /**
     * When obj carries a lianyi_room object, hands it with this group's lianyiId to
     * ImRequest.saveLianyiRoomInfo and takes only createDate from it, overriding the value just
     * parsed; an absent key or a non-object value leaves every field as parsed.
     */
    private void replaceSomeValueByLianyiRoomInfo(JSONObject obj) {
        if (!obj.has("lianyi_room"))
            return;
        JSONObject lianyiRoomObj = obj.optJSONObject("lianyi_room");
        if (lianyiRoomObj == null)
            return;
        // 使用连移信息里面数据进行替换
        ImRequest.saveLianyiRoomInfo(AccountManager.getInstance(), lianyiRoomObj, lianyiId);
        // This temporary group is parsed with relation arrays enabled, so relation arrays inside
        // lianyi_room are also registered with ChatGroupManager.
        ChatGroup lianyiTargetCroup = new ChatGroup(lianyiRoomObj);
        setCreateDate(lianyiTargetCroup.getCreateDate());

    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public long getSenderAccid() {
        return senderAccid;
    }

    public void setSenderAccid(long senderAccid) {
        this.senderAccid = senderAccid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getName() {
        // Null or blank names read as an empty string, so callers never receive null here.
        return StringUtil.isBlank(name) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public long getId() {
        // The lianyi id wins when positive; getUid below uses the raw id field, which parseData
        // has already set to the same value in that case.
        return lianyiId > 0 ? lianyiId : id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public String getSenderLogo() {
        return senderLogo;
    }

    public void setSenderLogo(String senderLogo) {
        this.senderLogo = senderLogo;
    }

    // 返回当前用户能见到的群成员
    public ArrayList<GroupMember> getMembers() {
        // A null list yields a new empty list on each call, so adding to that result stores
        // nothing; use addPerson or setMembers instead.
        return members == null ? new ArrayList<GroupMember>() : members;
    }

    /**
     * Returns a copy of members with the first entry whose account is the current user removed;
     * the loop stops at that match, and the field list is never changed.
     */
    public ArrayList<GroupMember> getMembersExceptSelf() {
        ArrayList<GroupMember> reMembers = new ArrayList<GroupMember>();
        if (members == null)
            return reMembers;
        reMembers.addAll(members);
        for (int i = 0; i < reMembers.size(); i++) {
            BaseContact groupMember = reMembers.get(i);
            if (AccountManager.getInstance().isSelf(groupMember.getAccountId())) {
                reMembers.remove(i);
                break;
            }
        }
        return reMembers;
    }

    public ArrayList<GroupMember> getMembersLianyiMyGroup() {
        return membersLianyiMyGroup == null ? new ArrayList<GroupMember>()
                : membersLianyiMyGroup;
    }

    public void setMembersLianyiMyGroup(
            ArrayList<GroupMember> membersLianyiMyGroup) {
        this.membersLianyiMyGroup = membersLianyiMyGroup;
    }

    public ArrayList<GroupMember> getMembersLianyiTargetGroup() {
        // Unlike the my-side getter this returns null when unset; getMemberAdminFlag checks for
        // that.
        return membersLianyiTargetGroup;
    }

    public void setMembersLianyiTargetGroup(
            ArrayList<GroupMember> membersLianyiTargetGroup) {
        this.membersLianyiTargetGroup = membersLianyiTargetGroup;
    }

    public void setMembers(ArrayList<GroupMember> members) {
        this.members = members;
    }

    public ArrayList<Notice> getNotices() {
        return noticeList == null ? new ArrayList<Notice>() : noticeList;
    }

    public void setNotices(ArrayList<Notice> noticeList) {
        this.noticeList = noticeList;
    }

    /**
     * Adopts newNotices as the list and carries each old notice's read flag to the new notice with
     * the same id. Example: old {5 read, 6 read} and new {6 unread, 7 unread} ends as {6 read, 7
     * unread}, and notice 5 is dropped. With no old notices the new list is taken unchanged.
     */
    public void mergeNotices(ArrayList<Notice> newNotices) {
        if (noticeList == null || noticeList.isEmpty()) {
            this.noticeList = newNotices;
            return;
        }
        for (int i = 0; i < newNotices.size(); i++) {
            Notice newNotice = newNotices.get(i);
            for (int j = 0; j < noticeList.size(); j++) {
                Notice oldNotice = noticeList.get(j);
                if (oldNotice.getId() == newNotice.getId()) {
                    newNotice.setRead(oldNotice.isRead());
                    break;
                }
            }
        }
        this.noticeList = newNotices;
    }

    public long getTopNoticeId() {
        return topNoticeId;
    }

    public void setTopNoticeId(long topNoticeId) {
        this.topNoticeId = topNoticeId;
    }

    /**
     * Returns the unread notice with the largest id: unread 3 and 9 with read 12 gives 9. With no
     * unread notice maxId stays 0, so the result is whatever findNoticeById(0) finds.
     */
    public Notice getTopPriorityUnreadNotice() {
        if (noticeList == null)
            return null;
        long maxId = 0;
        for (int i = 0; i < noticeList.size(); i++) {
            Notice notice = noticeList.get(i);
            if (!notice.isRead()) {
                maxId = Math.max(maxId, notice.getId());
            }
        }
        return findNoticeById(maxId);
    }

    public void readNotice(long id) {
        Notice notice = findNoticeById(id);
        if (notice != null)
            notice.setRead(true);
    }

    public void readAllNotice() {// 本地全部置为已读
        if (noticeList == null)
            return;
        for (int i = 0; i < noticeList.size(); i++) {
            Notice noticeImpl = noticeList.get(i);
            noticeImpl.setRead(true);
        }
    }

    public Notice findNoticeById(long noticeId) {
        if (noticeList == null)
            return null;
        for (int i = 0; i < noticeList.size(); i++) {
            Notice notice = noticeList.get(i);
            if (notice.getId() == noticeId)
                return notice;
        }
        return null;
    }

    /**
     * Keeps one discussion per id and puts the latest first: adding id 7 to [3, 7, 5] gives [7, 3,
     * 5].
     */
    public void addOrUpdateDiscuss(ChatDiscuss chatDiscuss) {
        if (chatDiscussList == null)
            chatDiscussList = new ArrayList<ChatDiscuss>();
        for (int i = 0; i < chatDiscussList.size(); i++) {
            ChatDiscuss p = chatDiscussList.get(i);
            if (p.getId() == chatDiscuss.getId()) {
                chatDiscussList.remove(i);
                break;
            }
        }
        chatDiscussList.add(0, chatDiscuss);
    }

    public ArrayList<ChatDiscuss> getDiscussArray() {
        return chatDiscussList == null ? new ArrayList<ChatDiscuss>()
                : chatDiscussList;
    }

    /**
     * A null or empty array leaves the current list as it is. Otherwise the existing list object
     * is cleared and refilled in place, so other holders of that reference see the new content;
     * elements that fail to parse are logged and skipped.
     */
    public void setDiscussArray(JSONArray discussArray) {
        ArrayList<ChatDiscuss> parsedDiscusses = new ArrayList<ChatDiscuss>();
        if (discussArray != null && discussArray.length() > 0) {
            JSONObject o;
            for (int i = 0; i < discussArray.length(); i++) {
                try {
                    o = discussArray.getJSONObject(i);
                    ChatDiscuss sd = new ChatDiscuss(o);
                    parsedDiscusses.add(sd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (chatDiscussList == null)
                chatDiscussList = new ArrayList<ChatDiscuss>();
            chatDiscussList.clear();
            chatDiscussList.addAll(parsedDiscusses);
        }
    }

    public void setDiscussArray(ArrayList<ChatDiscuss> chatDiscussList) {
        this.chatDiscussList = chatDiscussList;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    @Override
    public String getLogo() {
        // Returns the small-size URL from ImageUrlUtil; getRealLogo returns the stored logo
        // untouched.
        return getSmallLogo();
    }

    public String getSmallLogo() {
        return ImageUrlUtil.toSmallUrl(logo);
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTags() {
        // Null or empty tags read as an empty string.
        return TextUtils.isEmpty(tags) ? "" : tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public String getSearchDesc() {
        return searchDesc;
    }

    public void setSearchDesc(String searchDesc) {
        this.searchDesc = searchDesc;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public int getTypeA() {
        return typeA;
    }

    public void setTypeA(int typeA) {
        this.typeA = typeA;
    }

    public String getTypeB() {
        return "";
    }

    public void setTypeB(String typeB) {
        this.typeB = typeB;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public String getAddress() {
        // Empty, null or the literal text "null" all show as NO_ADDRESS.
        return TextUtils.isEmpty(address) || address.equals("null") ? NO_ADDRESS
                : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Serializable getHomeObject() {
        return homeObject;
    }

    public void setHomeObject(Serializable homeObject) {
        this.homeObject = homeObject;
    }

    public int getAtAllLeftTimes() {
        return atAllLeftTimes;
    }

    public void setAtAllLeftTimes(int atAllLeftTimes) {
        this.atAllLeftTimes = atAllLeftTimes;
    }

    public String getUid() {
        // Joins the raw id field and room type, so id 900 with type 2 gives "900_2".
        return id + "_" + roomType;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "ChatGroup{" + "accountId=" + accountId + ", senderName='"
                + senderName + '\'' + ", senderAccid=" + senderAccid
                + ", status=" + status + ", name='" + name + '\'' + ", desc='"
                + desc + '\'' + ", id=" + id + ", roomType=" + roomType
                + ", senderLogo='" + senderLogo + '\'' + ", members="
                + members + ", names='" + names + '\'' + ", logo='" + logo
                + '\'' + ", tags='" + tags + '\'' + ", privacy=" + privacy
                + ", searchCount=" + searchCount + '}';
    }

    public ChatDiscuss getDefaultDiscuss() {
        // Returns the first discussion whose default flag is set, or null when none is or the list
        // is unset.
        if (chatDiscussList == null)
            return null;
        for (int i = 0; i < chatDiscussList.size(); i++) {
            ChatDiscuss discuss = chatDiscussList.get(i);
            if (discuss.isDefaultFlag()) {
                return discuss;
            }
        }
        return null;
    }

    // 取该成员在本群及连移两边成员列表中的最高管理标记
    public int getMemberAdminFlag(long accId) {
        // A null members list returns 0 before the lianyi lists are consulted.
        if (members == null)// AdminFlag=0 为 群成员，=1为群管理员，=2为群主
            return 0;
        // Flags from the two lianyi lists are floored at 0 and combined with max, then with the
        // own-member flag. Example: an account with flag 1 in members and 2 in the target-side
        // list returns 2; one found only on the my side with -1 returns 0.
        int lianyiFlag = 0;
        if (membersLianyiMyGroup != null) {
            for (int i = 0; i < membersLianyiMyGroup.size(); i++) {
                GroupMember groupMember = membersLianyiMyGroup.get(i);
                if (groupMember.getAccountId() == accId) {
                    lianyiFlag = Math.max(groupMember.getAdminFlag(), 0);
                    break;
                }
            }
        }
        if (membersLianyiTargetGroup != null) {
            for (int i = 0; i < membersLianyiTargetGroup.size(); i++) {
                GroupMember groupMember = membersLianyiTargetGroup.get(i);
                if (groupMember.getAccountId() == accId) {
                    lianyiFlag = Math.max(groupMember.getAdminFlag(),
                            lianyiFlag);
                    break;
                }
            }
        }
        for (int i = 0; i < members.size(); i++) {
            GroupMember groupMember = members.get(i);
            if (groupMember.getAccountId() == accId)
                return Math.max(groupMember.getAdminFlag(), lianyiFlag);
        }
        return lianyiFlag;
    }

    /**
     * Looks only at the my-side lianyi list; a negative flag or an absent account gives 0.
     */
    public int getMemberAdminFlagOnlyMyGroupForLianyi(long accId) {

        if (membersLianyiMyGroup != null) {
            for (int i = 0; i < membersLianyiMyGroup.size(); i++) {
                GroupMember groupMember = membersLianyiMyGroup.get(i);
                if (groupMember.getAccountId() == accId) {
                    return Math.max(groupMember.getAdminFlag(), 0);
                }
            }
        }
        return 0;
    }

    public String getChatGroupNames(Context mContext) {
        return getChatGroupNames(mContext, MAX_NAME_NUM);
    }

    /**
     * When members exist and the group has a name, that name is returned. Otherwise member names
     * are joined with "、"; when maxCount is positive the loop stops at index maxCount and appends
     * "...", so maxCount 3 with six members gives four names then "...". A group with no members
     * gets "群聊" even when it has a name.
     */
    public String getChatGroupNames(Context mContext, int maxCount) {
        String nameStr = "";
        if (getMembers() != null && !getMembers().isEmpty()) {
            if (StringUtil.isNotBlank(getName()))
                return getName();
            int memberCount = getMembers().size();
            AccountManager.getInstance().getAccountId();
            for (int i = 0; i < memberCount; ++i) {
                GroupMember members = getMembers().get(i);
                members.getId();
                nameStr += members.getName() + "、";
                if (maxCount > 0 && i >= maxCount) {
                    nameStr += "...";
                    break;
                }

            }
            nameStr = StringUtil.removeTrailingSuffix(nameStr, "、");
        }
        return StringUtil.isBlank(nameStr) ? "群聊" : nameStr;
    }

    public ArrayList<String> getChatGroupLogos() {

        return getChatGroupLogos(MAX_LOGO_NUM);
    }

    /**
     * Collects logos of the first maxCount members in order: maxCount 9 with twelve members gives
     * nine logos, and maxCount 0 or less gives an empty list.
     */
    public ArrayList<String> getChatGroupLogos(int maxCount) {
        ArrayList<String> mGroupLogos = new ArrayList<>();
        if (getMembers() == null || getMembers().size() <= 0)
            return mGroupLogos;
        int memberCount = getMembers().size();
        AccountManager.getInstance().getAccountId();
        for (int i = 0; i < memberCount; ++i) {
            GroupMember member = getMembers().get(i);
            member.getId();
            if (maxCount > 0 && i < maxCount)
                mGroupLogos.add(member.getLogo());
        }
        return mGroupLogos;
    }

    /**
     * removePerson and the name, logo and card lookups below match on getId(), while findMember
     * matches getAccountId().
     */
    public void removePerson(long id) {
        if (members == null)
            return;
        for (int i = 0; i < members.size(); i++) {
            GroupMember p = members.get(i);
            if (p.getId() == id) {
                members.remove(i);
                return;
            }
        }
    }

    /**
     * Replaces a member with the same getId() in place, keeping its position, or appends the new
     * one at the end.
     */
    public void addPerson(GroupMember person) {
        if (members == null) {
            members = new ArrayList<GroupMember>();
        }
        for (int i = 0; i < members.size(); i++) {
            GroupMember p = members.get(i);
            if (p.getId() == person.getId()) {
                members.set(i, person);
                return;
            }
        }
        members.add(person);
    }

    public GroupMember findMember(long accid) {
        if (members == null)
            return null;
        for (int i = 0; i < members.size(); i++) {
            GroupMember p = members.get(i);
            if (p.getAccountId() == accid) {
                return p;
            }
        }
        return null;
    }

    public String getPersonName(long id) {
        if (members == null)
            return null;
        for (int i = 0; i < members.size(); i++) {
            GroupMember p = members.get(i);
            if (p.getId() == id) {
                return p.getName();
            }
        }
        return null;
    }

    public String getPersonLogo(long id) {
        if (members == null)
            return null;
        for (int i = 0; i < members.size(); i++) {
            BaseContact p = members.get(i);
            if (p.getId() == id) {
                return p.getLogo();
            }
        }
        return null;
    }

    public String getPersonCardName(long id) {
        if (members == null)
            return null;
        for (int i = 0; i < members.size(); i++) {
            GroupMember p = members.get(i);
            if (p.getId() == id) {
                return p.getCard();
            }
        }
        return null;
    }

    /**
     * Unlike the other helpers this does not stop at the first hit, so every member with that id
     * gets the card name.
     */
    public void changePersonCardName(long id, String cardName) {
        if (members == null)
            return;
        for (int i = 0; i < members.size(); i++) {
            GroupMember p = members.get(i);
            if (p.getId() == id) {
                p.setCard(cardName);
            }
        }
    }

    @Override
    public String getNameConcernAll() {
        return getName();
    }

    /**
     * Compares each member's getId() with the current account id, falling back to the account's
     * user name when members is null or no entry matches.
     */
    public String findSelfNickName() {
        if (members == null)
            return AccountManager.getInstance().getUserName();
        for (int i = 0; i < members.size(); i++) {
            GroupMember p = members.get(i);
            if (p.getId() == AccountManager.getInstance().getAccountId()) {
                return p.getName();
            }
        }
        return AccountManager.getInstance().getUserName();
    }

    public ChatDiscuss findDiscuss(long discussId) {
        if (chatDiscussList == null)
            return null;
        for (int i = 0; i < chatDiscussList.size(); i++) {
            ChatDiscuss p = chatDiscussList.get(i);
            if (p.getId() == discussId) {
                return p;
            }
        }
        return null;
    }

    public String getRealLogo() {
        return logo;
    }

    @Override
    public List<Reputation> getReputations() {
        // These AbsModel accessors return null or 0 for a group, so callers must handle null
        // results.
        return null;
    }

    @Override
    public String getRealName() {
        return null;
    }

    @Override
    public String getRemark() {
        return null;
    }

    @Override
    public String getNameOnlyQuanNick() {
        return null;
    }

    @Override
    public int getPersonGender() {
        return 0;
    }

    @Override
    public ArrayList<String> getMultiLogos(int maxCount) {

        // Uses member logos, so a group shows up to maxCount member images.
        return getChatGroupLogos(maxCount);
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public boolean isRecommendFlag() {
        return recommendFlag;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public int getNan() {
        return nan;
    }

    public void setNan(int nan) {
        this.nan = nan;
    }

    public int getNv() {
        return nv;
    }

    public void setNv(int nv) {
        this.nv = nv;
    }

    public long getLianyiExpireTime() {
        return lianyiExpireTime;
    }

    public void setLianyiExpireTime(long lianyiExpireTime) {
        this.lianyiExpireTime = lianyiExpireTime;
    }

    public long getLianyiId() {
        return lianyiId;
    }

    public void setLianyiId(long lianyiId) {
        this.lianyiId = lianyiId;
    }

    public long getOriMyIdWhenLianyi() {
        return oriMyIdWhenLianyi;
    }

    public void setOriMyIdWhenLianyi(long oriMyIdWhenLianyi) {
        this.oriMyIdWhenLianyi = oriMyIdWhenLianyi;
    }

    public long getOriTargetIdWhenLianyi() {
        return oriTargetIdWhenLianyi;
    }

    public void setOriTargetIdWhenLianyi(long oriTargetIdWhenLianyi) {
        this.oriTargetIdWhenLianyi = oriTargetIdWhenLianyi;
    }

    public double getRoomScore() {
        return roomScore;
    }

    public void setRoomScore(double roomScore) {
        this.roomScore = roomScore;
    }

    public double getPrestige() {
        return prestige;
    }

    public void setPrestige(double prestige) {
        this.prestige = prestige;
    }

    public int getRoomScoreNum() {
        return roomScoreNum;
    }

    public void setRoomScoreNum(int roomScoreNum) {
        this.roomScoreNum = roomScoreNum;
    }

    public ArrayList<ChatGroup> getRelationsGroupList() {
        // The relation list getters return the live field, so edits to the result change this
        // group.
        return relationsGroupList;
    }

    public void setRelationsGroupList(
            ArrayList<ChatGroup> relationsGroupList) {
        this.relationsGroupList = relationsGroupList;
    }

    public ArrayList<ChatGroup> getAllRelationsGroupList() {
        // Returns a new list in the order related, invited, be-invited; changing it leaves the
        // three fields intact, though the elements are the same objects.
        ArrayList<ChatGroup> allrelationsGroupList = new ArrayList<ChatGroup>();
        if (relationsGroupList != null) {
            allrelationsGroupList.addAll(relationsGroupList);
        }
        if (invitedGroupList != null) {
            allrelationsGroupList.addAll(invitedGroupList);
        }
        if (beInvitedGroupList != null) {
            allrelationsGroupList.addAll(beInvitedGroupList);
        }
        return allrelationsGroupList;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public RelationRoomInfo getRelationRoomInfo() {

        return relationRoomInfo;
    }

    public void setRelationRoomInfo(RelationRoomInfo relationRoomInfo) {
        this.relationRoomInfo = relationRoomInfo;
    }

    public ArrayList<ChatGroup> getBeInvitedGroupList() {
        return beInvitedGroupList;
    }

    public void setBeInvitedGroupList(
            ArrayList<ChatGroup> beInvitedGroupList) {
        this.beInvitedGroupList = beInvitedGroupList;
    }

    public ArrayList<ChatGroup> getInvitedGroupList() {
        return invitedGroupList;
    }

    public void setInvitedGroupList(ArrayList<ChatGroup> invitedGroupList) {
        this.invitedGroupList = invitedGroupList;
    }

    /**
     * The mute setting is one stored comma-joined string, and the check looks for this room's
     * getId() as a whole entry.
     */
    public boolean isMute() {
        String key = CacheKeys.avoidDisturbKey();
        String mutelist = SettingManager.loadForUser(
                AccountManager.getInstance(),
                AccountManager.getInstance().getAccountId())
                .getStringOrDefault(key, "");
        // Example: a stored value "5,123" splits into "5" and "123", so room 123 is muted and room
        // 12 is not.
        if (java.util.Arrays.asList(mutelist.split(",")).contains(getId() + ""))
            return true;
        return false;
    }

    public void setMute(boolean isMute) {
        // Writes through AvoidDisturbManager using this room's getId() and room type, the same id
        // isMute looks up.
        AvoidDisturbManager.getInstance().setAvoidDisturb(0L, getId(),
                getRoomType(), isMute);
    }

    public boolean isOld(long otherVersion) {
        // True only when the stored version is strictly lower: 5 against 7 is old, 7 against 7 is
        // not.
        return version < otherVersion;
    }

    public static final int SEND_TOP_INDEX_START = 1000000;// 置顶索引开始的值

    /**
     * Default limits used by the no-argument getChatGroupNames and getChatGroupLogos.
     */
    public static final int MAX_NAME_NUM = 3;
    public static final int MAX_LOGO_NUM = 9;
}

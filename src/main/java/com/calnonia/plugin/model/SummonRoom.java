/*
 * Models a summon room as shown in lists: counts, age and gender filters, location, topic, a
 * live-stream descriptor and the creator's profile, parsed from a server JSONObject. The
 * constructor builds two views of people: showInListLogoList holds logos from the JSON person
 * array for display, while members starts with just the creator and is then grown or shrunk
 * through the add, delete and find methods, which lock on the members list. Logo and name
 * accessors overridden from AbsModel answer from the creator's profile, so senderProfile must be
 * set before they are called.
 */
package com.calnonia.plugin.model;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.Reputation;
import com.calnonia.plugin.im.GroupMember;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import account.AccountManager;

public class SummonRoom extends AbsModel {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_LIVE = 2;
    public static final int TYPE_AUDIO = 3;
    private static final long serialVersionUID = 0L;
    private int all;
    private int distance;
    private int gender;
    /**
     * Only the no-arg and null-JSON constructors keep this default; the JSON constructor assigns
     * optInt("type"), which is 0 when the key is missing.
     */
    private int type = TYPE_NORMAL;// 1普通圈聊,2视频圈聊3语音圈聊
    private int valid;
    private int maxAge;
    private int minAge;
    private int female;// 女性
    private int male;// 男性
    private int personCount;
    private long roomId; // 房间编号
    private long homeId;
    private long id;
    private long aid;
    /**
     * Parsed with optDouble, so both coordinates are NaN, not 0, when their key is missing.
     */
    private double lng;
    private double lat;
    private String videoFlag;
    private String topic;
    private LiveQiniu liveQiniu;
    private GroupMember senderProfile;
    /**
     * Never filled by the constructor; it holds whatever setSenderProfileJsonStr last stored.
     */
    private String senderProfileJsonStr;
    /**
     * Not parsed from JSON; null until setMiniHomeInfoInPlugin is called.
     */
    private MiniHomeInfoInPlugin miniHomeInfoInPlugin;
    /**
     * Display logos read straight from "person_array"; independent of members, so adding or
     * removing members does not change it.
     */
    private ArrayList<String> showInListLogoList;
    private ArrayList<GroupMember> members; // 成员列表

    public SummonRoom() {
        super();
    }

    public SummonRoom(JSONObject obj) {
        super();
        // A null object yields an instance like the no-arg one, with senderProfile, liveQiniu,
        // members and the logo list all null.
        if (obj == null)
            return;
        all = obj.optInt("all");
        distance = obj.optInt("distance");
        gender = obj.optInt("gender");
        type = obj.optInt("type");
        valid = obj.optInt("valid");
        maxAge = obj.optInt("maxAge");
        minAge = obj.optInt("minAge");
        female = obj.optInt("female");
        male = obj.optInt("male");
        personCount = obj.optInt("person_count");
        roomId = obj.optLong("room_id");
        homeId = obj.optLong("home_id");
        id = obj.optLong("id");
        aid = obj.optLong("aid");
        lng = obj.optDouble("lng");
        lat = obj.optDouble("lat");
        videoFlag = obj.optString("videoFlag");
        topic = obj.optString("topic");
        // liveQiniu is never null after this constructor; without a "qiniu" object it is an empty
        // LiveQiniu whose fields are null or 0.
        JSONObject liveQiniuJson = obj.optJSONObject("qiniu");
        if (liveQiniuJson != null) {
            liveQiniu = new LiveQiniu(liveQiniuJson);
        } else {
            liveQiniu = new LiveQiniu();
        }

        JSONObject sender = obj.optJSONObject("sender");
        if (sender != null) {
            senderProfile = GroupMember.newInstanceWithStr(sender);
        } else
            senderProfile = new GroupMember();
        // Marks the sender, parsed or placeholder, with admin flag 2, the value findCreator and
        // getMembersLogosArrayListExceptCreator look for.
        senderProfile.setAdminFlag(2);// 标记为创建者
        // Any failure, such as a missing "person_array" or a bad element, replaces the whole list
        // with an empty one, discarding logos already collected.
        try {
            showInListLogoList = new ArrayList<String>();
            JSONArray members = obj.getJSONArray("person_array");
            for (int j = 0; j < members.length(); j++) {
                GroupMember groupMember = GroupMember.newInstanceWithStr(members.getJSONObject(j));
                String memberLogo = groupMember.getLogo();
                showInListLogoList.add(memberLogo);
            }
        } catch (Exception e) {
            showInListLogoList = new ArrayList<String>();
        }
        // The creator becomes the first member only when its account id is positive; otherwise
        // members stays null until getMembers creates an empty list.
        if (senderProfile.getAccountId() > 0) {
            members = new ArrayList<GroupMember>();
            members.add(senderProfile);
        }
    }

    // ---------------------以下对成员管理------------------------------

    /**
     * 把一个群成员加到群对象里面,如果已经存在,则不做操作
     *
     * @param member
     */
    public void addGroupMemberToFirst(GroupMember member) {
        // getMembers creates the list if needed, so this works on a room whose members were never
        // set; the lock covers both the duplicate scan and the insert.
        synchronized (getMembers()) {
            long accountId = member.getAccountId();
            int size = members.size();
            for (int i = 0; i < size; i++) {
                GroupMember nowMember = members.get(i);
                if (accountId == nowMember.getAccountId()) {
                    return;
                }
            }
            // Inserts at index 0, so with members [A, B] adding a new C gives [C, A, B], while
            // adding A again changes nothing.
            getMembers().add(0, member);
        }
    }

    /**
     * 把一个群成员从群对象里面删除
     *
     * @param id
     */
    public void delGroupMember(long id) {
        if (members == null) {
            return;
        }
        // Removes only the first member with that account id and stops; an id not in the list
        // leaves it unchanged.
        synchronized (members) {
            for (int i = 0; i < members.size(); i++) {
                GroupMember member = members.get(i);
                if (member.getAccountId() == id) {
                    members.remove(member);
                    return;
                }
            }
        }
    }

    /**
     * 把一个群成员从群对象里面删除
     */
    public void delGroupMember(GroupMember member) {
        // Delegates by account id, so any member object with the same id is removed, not only this
        // exact instance.
        delGroupMember(member.getAccountId());
    }

    /**
     * 查找群组的创建人，成员列表为空时返回null
     *
     * @return 群组的创建人
     */
    public GroupMember findCreator() {
        if (members == null)
            return null;
        // Returns the first member whose admin flag is 2; the JSON constructor adds the sender
        // with that flag when its id is positive.
        synchronized (members) {
            for (int i = 0; i < members.size(); i++) {
                GroupMember member = members.get(i);
                if (member.getAdminFlag() == 2)
                    return member;
            }
        }
        return null;
    }

    /**
     * 在列表中找到指定用户
     *
     * @param userId
     */
    public GroupMember findMember(long userId) {
        if (members == null) {
            return null;
        }
        synchronized (members) {
            for (int i = 0; i < members.size(); i++) {
                GroupMember member = members.get(i);
                if (member.getAccountId() == userId)
                    return member;
            }
        }
        return null;
    }

    public long getAid() {
        return aid;
    }

    public int getAll() {
        return all;
    }

    public int getDistance() {
        return distance;
    }

    public int getFemale() {
        return female;
    }

    public int getGender() {
        return gender;
    }

    public long getHomeId() {
        return homeId;
    }

    @Override
    public long getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public LiveQiniu getLiveQiniu() {
        return liveQiniu;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public String getLogo() {
        return getSmallLogo();
    }

    public int getMale() {
        return male;
    }

    public int getMaxAge() {
        return maxAge;
    }

    /**
     * Lazily creates and stores an empty list, so callers always get a non-null list that later
     * mutations share.
     */
    public ArrayList<GroupMember> getMembers() {
        if (members == null)
            members = new ArrayList<GroupMember>();
        return members;
    }

    /**
     * 获取除了自己以外的成员
     */
    public ArrayList<GroupMember> getMembersExceptSelf() {
        ArrayList<GroupMember> retList = new ArrayList<GroupMember>();
        if (members == null) {
            return retList;
        }
        // Copies the references so removing self below does not touch the room's own list; only
        // the first entry matching the logged-in account is dropped.
        retList.addAll(members);
        // 从列表里面移除自己
        for (int i = 0; i < retList.size(); i++) {
            GroupMember member = retList.get(i);
            if (AccountManager.getInstance().isSelf(member.getAccountId())) {
                retList.remove(i);
                break;
            }
        }
        return retList;

    }

    /**
     * 由成员头像组成的链表
     */
    public ArrayList<String> getMembersLogosArrayList() {
        ArrayList<String> urlList = new ArrayList<String>();
        // getMembers never returns null, and calling it here creates and keeps an empty members
        // list on a room that had none.
        if (getMembers() != null && getMembers().size() > 0) {
            int size = getMembers().size();
            for (int i = 0; i < size; i++) {
                urlList.add(getMembers().get(i).getLogo());
            }
        }
        return urlList;
    }

    /**
     * 由成员头像组成的链表，不包括创建者
     */
    public ArrayList<String> getMembersLogosArrayListExceptCreator() {
        ArrayList<String> urlList = new ArrayList<String>();
        if (getMembers() != null && getMembers().size() > 0) {
            int size = getMembers().size();
            for (int i = 0; i < size; i++) {
                GroupMember groupMember = getMembers().get(i);
                // Skips every member flagged 2, not just the first, so any other member given that
                // flag is left out too.
                if (groupMember.getAdminFlag() == 2) {
                    continue;
                } else {
                    urlList.add(groupMember.getLogo());
                }
            }
        }
        return urlList;
    }

    public int getMinAge() {

        return minAge;
    }

    public MiniHomeInfoInPlugin getMiniHomeInfoInPlugin() {
        return miniHomeInfoInPlugin;
    }

    @Override
    public String getName() {
        // Needs a non-null senderProfile; a blank creator name becomes an empty string rather than
        // null.
        return StringUtil.isBlank(senderProfile.getName()) ? "" : senderProfile.getName();
    }

    @Override
    public String getNameConcernAll() {
        return getName();
    }

    @Override
    public String getNameOnlyQuanNick() {
        return null;
    }

    @Override
    public int getPersonGender() {
        return 0;
    }

    public int getPersonCount() {
        return personCount;
    }

    /**
     * Unlike getLogo, which passes the creator logo through ImageUrlUtil.getSmallImageUrl, this
     * returns the creator's logo unchanged.
     */
    public String getRealLogo() {
        return senderProfile.getLogo();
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
    public List<Reputation> getReputations() {
        return null;
    }

    public long getRoomId() {
        return roomId;
    }

    public GroupMember getSenderProfile() {
        return senderProfile;
    }

    public String getSenderProfileJsonStr() {
        return senderProfileJsonStr;
    }

    public ArrayList<String> getShowInListLogoList() {
        // When the list is null a fresh empty list is returned but not stored, so items added to
        // it are lost.
        return showInListLogoList == null ? new ArrayList<String>() : showInListLogoList;
    }

    public String getSmallLogo() {
            return ImageUrlUtil.getSmallImageUrl(senderProfile.getLogo());
    }

    public String getTopic() {
        return topic;
    }

    public int getType() {
        return type;
    }

    public int getValid() {
        return valid;
    }

    public String getVideoFlag() {
        return videoFlag;
    }

    /**
     * 判断当前登录的用户是不是创建人
     */
    public boolean isCreator() {
        // True only when the creator's account id equals the logged-in account id from
        // AccountManager.
        if (senderProfile.getAccountId() == AccountManager.getInstance().getAccountId()) {
            return true;
        } else {
            return false;
        }
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setFemale(int female) {
        this.female = female;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLiveQiniu(LiveQiniu liveQiniu) {
        this.liveQiniu = liveQiniu;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setMale(int male) {
        this.male = male;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public void setMembers(ArrayList<GroupMember> members) {
        // Locks the list being replaced, so the swap waits for any add, delete or find holding
        // that list's lock; passing null makes getMembers create a new empty list on its next
        // call.
        synchronized (getMembers()) {
            this.members = members;
        }
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public void setMiniHomeInfoInPlugin(MiniHomeInfoInPlugin miniHomeInfoInPlugin) {
        this.miniHomeInfoInPlugin = miniHomeInfoInPlugin;
    }

    public void setPersonCount(int personCount) {
        this.personCount = personCount;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setSenderProfile(GroupMember senderProfile) {
        this.senderProfile = senderProfile;
    }

    public void setSenderProfileJsonStr(String senderProfileJsonStr) {
        this.senderProfileJsonStr = senderProfileJsonStr;
    }

    public void setShowInListLogoList(ArrayList<String> showInListLogoList) {
        this.showInListLogoList = showInListLogoList;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public void setVideoFlag(String videoFlag) {
        this.videoFlag = videoFlag;
    }
}

package com.calnonia.socialconnect.model;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.Reputation;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.util.DateUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;
import account.AccountManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聚贤厅 model
 *
 */
public class Hall extends AbsModel implements Serializable {

    /**
     * 是否开始 1是2否
     */
    public final static int START_STATE_YES = 1;
    public final static int START_STATE_NO = 2;


    /**
     * 关注标志 1关注了 2未关注
     */
    public final static int FOLLOW_FLAG_YES = 1;
    public final static int FOLLOW_FLAG_NO = 2;

    /**
     * 默认厅 1是2否
     */
    public final static int DEF_FLAG_YES = 1;
    public final static int DEF_FLAG_NO = 2;

    /**
     * 组员标志 1是0否
     */
    public final static int MEMBER_FLAG_YES = 1;
    public final static int MEMBER_FLAG_NO = 0;


    /**
     * The three lastEnded fields are set together only by setLastEndedTopicInfoIm, and only when
     * its ext holds a topic.
     */
    private long lastEndedTopicImId;

    private long lastEndedTopicId;

    private IM lastEndedTopicInfoIm;

    /**
     * 序列号
     */
    private static final long serialVersionUID = 0L;

    private String des;

    /**
     * 厅id
     */
    private long id;

    /**
     * 行业圈id(社群)
     */
    private long homeId;


    /**
     * 创建人aid
     */
    private long creatorId;

    /**
     * 创建人信息
     */
    private VirtualHomeMember creatorInfo = new VirtualHomeMember();

    public Hall() {}

    public VirtualHomeMember getCreatorInfo() {
        return creatorInfo;
    }

    public void setCreatorInfo(VirtualHomeMember creatorInfo) {
        // Copies the fields into the existing creator object instead of replacing it, so holders
        // of getCreatorInfo() see the update. A null argument throws here.
        this.creatorInfo.setAid(creatorInfo.getAid());
        this.creatorInfo.setName(creatorInfo.getName());
        this.creatorInfo.setTitle(creatorInfo.getTitle());
    }

    private long createDate;
    private String logo;
    private String name;
    /**
     * 厅组员数量
     */
    private int memberCount;
    private String joinFlag;
    /**
     * 1:仅聚贤厅成员可见 2:仅社群成员可见 3:公开
     */
    private int myMessageFlag;

    /**
     * 正在上档的话题
     */
    private Topic nowTopic;

    /**
     * 单用户场景使用，判断当前是否在厅
     */
    private boolean inTheHall;

    /**
     * 将来要上档的话题
     */
    private Topic nextTopic;

    /**
     * 未读消息数量
     */
    private int unreadImCount;

    /**
     * 未读是否@自己的消息数量
     */
    private int unreadImCommentCount;
    /**
     * 聚贤厅未读@自己的标志
     */
    private boolean isSomeOneAtYou;
    /**
     * 最后一条发言
     */
    private IM lastChatRecord;
    /**
     * 关注标志 1是2否
     */
    private int followFlag;
    /**
     * 话题延迟结束时间
     */
    private long endTime;

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * 默认厅 1是2否 厅主以此标识默认厅
     */
    private int defaultFlag;
    /**
     * 开始 1是2否 主要用于普通会员显示默认厅还没有开始状态时
     */
    private int startState;

    public int getStartState() {
        return startState;
    }

    public void setStartState(int startState) {
        this.startState = startState;
    }

    /**
     * 记录聚贤厅点赞和关注状态， 1是2否 当前用户是否关注此家虚拟群(聚贤厅)
     */
    private int homeFollowFlag;

    public int getHomeNotificationCount() {
        return homeNotificationCount;
    }

    public void setHomeNotificationCount(int homeNotificationCount) {
        this.homeNotificationCount = homeNotificationCount;
    }

    private int homeNotificationCount;


    /**
     * 聚贤厅在线话题im数量
     */
    private int imCount;

    public int getImCount() {
        return imCount;
    }

    public void setImCount(int imCount) {
        this.imCount = imCount;
    }

    /**
     * 理论在线人数
     */

    private int seeCount;

    /**
     * 厅主欢迎信息
     */
    private String welcome;

    public int getSeeCount() {
        return seeCount;
    }

    public void setSeeCount(int seeCount) {
        this.seeCount = seeCount;
    }

    public boolean isSomeOneAtYou() {
        return isSomeOneAtYou;
    }

    public void setSomeOneAtYou(boolean someOneAtYou) {
        isSomeOneAtYou = someOneAtYou;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }

    /**
     * @ 判断是否属于聚贤厅里人的其中一员
     * 记录当前用户是否属于聚贤厅成员, 是的标志 1
     */
    private int memberFlag;

    public int getMemberFlag() {
        return memberFlag;
    }

    public void setMemberFlag(int memberFlag) {
        this.memberFlag = memberFlag;
    }


    private String roomIcon;

    public String getRoomIcon() {
        return roomIcon;
    }

    public void setRoomIcon(String roomIcon) {
        this.roomIcon = roomIcon;
    }

    /**
     * 保存成员字符串 不要改
     */
    private String memberArrStr;

    /**
     * Holds the raw "member" JSON array text as received. memberList is not filled from it in this
     * class.
     */
    public String getMemberArrStr() {
        return memberArrStr;
    }

    /**
     * 成员信息对象
     */
    private ArrayList<VirtualHomeMember> memberList = new ArrayList<>();

    public void setMemberList(ArrayList<VirtualHomeMember> memberList) {
        this.memberList = memberList;
    }

    public ArrayList<VirtualHomeMember> getMemberList() {
        return memberList;
    }

    /**
     * 聚贤厅内成员加入
     */
    public void memberJoin(VirtualHomeMember member) {

        // Locks on the list object itself. A setMemberList call swaps the lock object, so code
        // that shares this lock must read the field again.
        synchronized (memberList) {
        for (int i = 0; i < memberList.size(); i++) {
            if (member.getAccountId() == memberList.get(i).getAccountId()) {
                return;
            }
        }
        memberList.add(member);
        if (member.getAccountId() == AccountManager.getInstance().getAccountId()) {
            memberFlag = MEMBER_FLAG_YES;
        }
        }

    }

    /**
     * 聚贤厅内成员离开
     */
    public void memberLeave(VirtualHomeMember member) {
        synchronized (memberList) {
        for (int i = 0; i < memberList.size(); i++) {
            if (member.getAccountId() == memberList.get(i).getAccountId()) {
                memberList.remove(i);
                break;
            }
        }

        if (member.getAccountId() == AccountManager.getInstance().getAccountId()) {
            memberFlag = MEMBER_FLAG_NO;
        }
        }
    }

    /**
     * Clears the current topic only when the id matches, so a stale end event for another topic
     * leaves it in place.
     */
    public void clearTopic(long topicId) {
        if (nowTopic != null) {
            if (topicId == nowTopic.getId()) {
                nowTopic = null;

            }
        }
    }

    /**
     * 最后一条聊天记录
     */
    public String getLastImDateStr() {
        return getLastImDateStr(lastChatRecord);
    }

    /**
     * 获取聊天记录发送时间
     */
    public String getLastImDateStr(IM im) {
        // A hall that has not started shows no time, even when a record exists.
        if (startState == START_STATE_NO) {
           return "";
        }
        return lastChatRecord != null ? DateUtil.formatSmartDateMillis(im.getDate()) : "";
    }

    /**
     * 最后一条聊天记录内容
     */
    public String getLastImMsg() {
        return getLastImMsg(lastChatRecord);
    }

    public String getLastImMsg(IM im) {
        // A default hall that has not started shows a placeholder instead of any last message.
        // This takes precedence over a null record.
        if (defaultFlag == DEF_FLAG_YES && startState == START_STATE_NO) {
            return "默认精英还没有设置哦~";
        }
        if (im == null) {
            return "";
        } else {
            // An imId of 0 is treated as a local record whose plain text is shown. Other records
            // are summarised by their message type.
            return im.getImId() == 0 ? im.getMsg() : ImConversationHelper.getMessageSummary(im);
        }
    }

    public Hall(JSONObject json) {
        this.id = json.optLong("id");
        this.homeId = json.optLong("homeId");
        this.creatorId = json.optLong("creator_id");
        this.name = json.optString("name");
        this.createDate = json.optLong("createDate");
        this.logo = json.optString("logo");
        this.des = json.optString("des");
        this.memberCount = json.optInt("memberCount");
        String myMessageFlag = json.optString("myMessageFlag");
        // A missing or blank flag defaults to 3, public. A value that is not numeric throws
        // NumberFormatException.
        this.myMessageFlag = Integer.valueOf(StringUtil.isBlank(myMessageFlag) ? "3" : myMessageFlag);
        JSONObject nowTopicJson = json.optJSONObject("nowTopic");
        // The topic, next-topic and chat objects are built only when present, so their getters may
        // return null.
        if (nowTopicJson != null) {
            this.nowTopic = new Topic(nowTopicJson);
        }

        JSONObject nextTopicJson = json.optJSONObject("nextTopic");
        if (nextTopicJson != null) {
            this.nextTopic = new Topic(nextTopicJson);
        }
        this.unreadImCount = json.optInt("unreadImCount");
        this.unreadImCommentCount = json.optInt("unreadImCommentCount");
        JSONObject chatJson = json.optJSONObject("lastChatRecord");
        if (chatJson != null) {
            this.lastChatRecord = new IM(chatJson);
        }
        this.followFlag = json.optInt("followFlag");
        this.joinFlag = json.optString("joinFlag");

        // Missing flags read as 0, which matches neither the 1 nor the 2 constant.
        defaultFlag = json.optInt("defaultFlag");
        startState = json.optInt("startState");

        welcome = json.optString("welcome");

        homeNotificationCount = json.optInt("homeNotificationCount");
        //聚贤厅在线话题im数量
        imCount = json.optInt("imCount");
        seeCount = json.optInt("seeCount");
        endTime = json.optLong("endTime");
        homeFollowFlag = json.optInt("homeFollowFlag");

        //服务器用此字段返回是否是成员的标志
        memberFlag = json.optInt("memberFlag");
        //记录聚贤厅头像
        roomIcon = json.optString("roomIcon");
        //聚贤厅成员列表
        JSONArray memberArray = json.optJSONArray("member");
        if (memberArray != null) {
            memberArrStr = memberArray.toString();
        }
        //成员信息列表对象
        if (json.has("home")) {
            JSONObject homeJsonObject = json.optJSONObject("home");
            homeInfo = new VirtualHomeInfo(homeJsonObject);
        }
    }


    /**
     * Prefers the topic now running and falls back to the next one. Returns null when neither
     * exists.
     */
    public Topic getAvailableTopic() {
        if (nowTopic != null) {
            return nowTopic;
        }

        return nextTopic;
    }



    private VirtualHomeInfo homeInfo;

    public VirtualHomeInfo getHomeInfo() {
        return homeInfo;
    }

    public void setHomeInfo(VirtualHomeInfo homeInfo) {
        this.homeInfo = homeInfo;
    }

    public void setLastEndedTopicInfoIm(IM lastEndedTopicInfoIm) {
        this.lastEndedTopicInfoIm = lastEndedTopicInfoIm;
        // Reads the "topic" object from the message's ext JSON. A null message throws here. The
        // message itself is stored even when no topic is found.
        Object object = JsonReflector.parseField(lastEndedTopicInfoIm.getExtJson(), "topic", JSONObject.class);
        if (object != null) {
            JSONObject topicJo = (JSONObject) object;
            lastEndedTopicId = topicJo.optLong("id");
            lastEndedTopicImId = lastEndedTopicInfoIm.getImId();
        }
    }

    @Override
    public String getLogo() {
        return logo;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<Reputation> getReputations() {
        // A hall has no reputations, real name, remark or gender. These overrides return null or
        // 0.
        return null;
    }

    @Override
    public String getNameConcernAll() {

        return this.getName();
    }

    @Override
    public String getNameOnlyQuanNick() {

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
    public int getPersonGender() {

        return 0;
    }

    public int getMyMessageFlag() {
        return myMessageFlag;
    }

    public void setMyMessageFlag(int myMessageFlag) {
        this.myMessageFlag = myMessageFlag;
    }

    public int getUnreadImCommentCount() {
        return unreadImCommentCount;
    }

    public void setUnreadImCommentCount(int unreadImCommentCount) {
        this.unreadImCommentCount = unreadImCommentCount;
    }

    public Topic getNowTopic() {
        return nowTopic;
    }

    public void setNowTopic(Topic topic) {
        this.nowTopic = topic;
    }

    public Topic getNextTopic() {
        return nextTopic;
    }

    public void setNextTopic(Topic topic) {
        this.nextTopic = topic;
    }

    public boolean isInTheHall() {
        return inTheHall;
    }

    public void setInTheHall(boolean inTheHall) {
        this.inTheHall = inTheHall;
    }

    public int getHomeFollowFlag() {
        return homeFollowFlag;
    }

    public void setHomeFollowFlag(int homeFollowFlag) {
        this.homeFollowFlag = homeFollowFlag;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getUnreadImCount() {
        return unreadImCount;
    }

    public void setUnreadImCount(int unreadImCount) {
        this.unreadImCount = unreadImCount;
    }

    public IM getLastChatRecord() {
        return lastChatRecord;
    }

    public void setLastChatRecord(IM lastChatRecord) {
        this.lastChatRecord = lastChatRecord;
    }

    public int getFollowFlag() {
        return followFlag;
    }

    public void setFollowFlag(int followFlag) {
        this.followFlag = followFlag;
    }

    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public String getJoinFlag() {
        return joinFlag;
    }

    public void setJoinFlag(String joinFlag) {
        this.joinFlag = joinFlag;
    }

    public long getLastEndedTopicId() {
        return lastEndedTopicId;
    }

    public IM getLastEndedTopicInfoIm() {
        return lastEndedTopicInfoIm;
    }

    public long getLastEndedTopicImId() {
        return lastEndedTopicImId;
    }


    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

}

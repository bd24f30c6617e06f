/*
 * Holds one member of a home (the homeId it belongs to) together with that person's profile data,
 * and supplies display names, ids, logos and role checks for list adapters. Instances come from
 * JSON through homePersonJson, which delegates to the JSON constructor when a "homePerson" wrapper
 * is present, or from the two-object and plain constructors. Many identity getters prefer a nested
 * profileSimple contact when one is set and fall back to this object's own fields or the
 * superclass otherwise. The member's role is kept twice, as the text title and the int realTitle,
 * and the role checks read only realTitle.
 */
package com.calnonia.socialconnect.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.SchoolInfo;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

import account.AccountManager;

public class VirtualHomeMember extends CloudContact implements Serializable, MultiItemEntity {
    /**
     * Fixed at 0; changing it makes previously serialized instances fail to deserialize, because
     * Java serialization compares this value.
     */
    private static final long serialVersionUID = (long) 0;
    //"1":圈长;"2":管理员;"3":楼长;"4":会员;5:粉丝;6:特别关注;7:一般关注,按此顺序进行排序；不允许有空缺
    public static final String TITLE_CUN_ZHANG_1 = "1";
    /**
     * String role codes; title is stored as the decimal text of the JSON int (title 2 becomes
     * "2"), so these compare directly with getTitle().
     */
    public static final String TITLE_GUAN_LI_YUAN_2 = "2";
    public static final String TITLE_CUN_GAN_3 = "3";
    public static final String TITLE_HUI_YUAN_4 = "4";
    public static final String TITLE_FEN_SI_5 = "5";
    public static final String TITLE_CONCERN_HIGH_6 = "6";
    public static final String TITLE_CONCERN_LOW_7 = "7";

    /**
     * Int role codes compared with realTitle; isAboveManager treats the range 1..2 as its group
     * and isManager matches only 2.
     */
    public static final int TITLE_INT_CUN_ZHANG_1 = 1;
    public static final int TITLE_INT_GUAN_LI_YUAN_2 = 2;
    public static final int TITLE_INT_CUN_GAN_3 = 3;
    public static final int TITLE_INT_HUI_YUAN_4 = 4;
    public static final int TITLE_INT_FEN_SI_5 = 5;
    public static final int TITLE_INT_CONCERN_HIGH_6 = 6;
    public static final int TITLE_INT_CONCERN_LOW_7 = 7;

    private int income;//收入
    private long lastActiveTime;//最后活跃时间
    private long joinTime;//入住时间
    private long payTime;//最后支付时间
    private int newMemberSetting;//新人设置
    private long banTime;// 禁言到什么时间,若当前时间在此时间之前,则为禁言状态

    /**
     * Read from "expense"; it defaults to 0 when the key is missing.
     */
    private int expense;
    private String guestInfo;
    private String title;// 圈内角色
    /**
     * The only role field the role checks read; a missing "realTitle" key parses as 0, which falls
     * outside every code from 1 to 7.
     */
    private int realTitle;//圈内角色 真实角色 角色按此顺序进行排序；不允许有空缺
    private long newMemberTime;
    private int feedSetting;
    private long lastReadFeedId;
    private int msgSetting;
    private long homeId;
    private int status;
    /**
     * The JSON constructor fills this only from the profileSimple object, while homePersonJson's
     * setter path reads it from the top level, so the two parse paths take it from different
     * places.
     */
    private int followFlag;
    private long sendImCount;
    private long beCommentCount;
    private long bePraiseCount;

    //以下为主动请求单个人信息接口才会返回  个人信息
    private String name;
    private String logo;
    private String profile;
    private int contactFlag;
    private int age;
    private int joinFlag;//关联的商盟是否已经加入
    private int banStatus;// 禁言状态:0未禁言;1被禁言
    private int summonFlag;// 召唤功能状态:0关闭;1打开
    private String titleJson;
    private SchoolInfo schoolInfo;
    private long aid;
    private int gender;
    /**
     * When non-null it overrides getAccountId, getId, getAuthFlag, getPrice, getFansFriendPrice,
     * getIdentity, getRealName, getDay and the nickname map, and it overrides getLogo only when
     * its logo is non-empty; getName() does not consult it.
     */
    private CloudContact profileSimple;
    //圈子会员的inviteProfileSimple
    private CloudContact invitePersonSimple;
    private long sendImCountForOneTopicOneRoom;//此会员 发了多少条 他自己圈子里的[每个话题一个屋]  消息
    private long beCommentCountForOneTopicOneRoom;//此会员 发的 他自己圈子里的[每个话题一个屋]  消息的 被评论数
    private String des;//描述名片介绍
    private boolean isChange;//是否变色
    private int titleNumber;//同一角色群组第几个成员
    /**
     * Starts as an empty map so getSelfTagMap never returns null unless setSelfTagMap is given
     * null; parsed keys are 1 to 5.
     */
    private HashMap<Integer, String> selfTagMap = new HashMap<>();
    private String birthdayMonth;//生日月份
    private int birthdayYear;//生日年
    /**
     * Read from the outer JSON object, not from the homePerson wrapper.
     */
    private int order;
    private String joinSource;//玩圈用户的入住事件来源

    private int beNoSeeVideoFeedCount;

    private boolean noSeeVideoFeedFlag;// 处于不看他的动态的状态标志

    public boolean isNoSeeVideoFeedFlag() {
        return noSeeVideoFeedFlag;
    }

    public void setNoSeeVideoFeedFlag(boolean noSeeVideoFeedFlag) {
        this.noSeeVideoFeedFlag = noSeeVideoFeedFlag;
    }

    /**
     * Returns the nested contact's account id when profileSimple is set, otherwise the superclass
     * value; getLogoCoverType compares against this.
     */
    @Override
    public long getAccountId() {
        if (profileSimple != null) {
            return profileSimple.getAccountId();
        }
        return super.getAccountId();
    }

    public int getBanStatus() {
        return banStatus;
    }

    public void setBanStatus(int value) {
        banStatus = value;
    }

    @Override
    public int getSummonFlag() {
        return summonFlag;
    }

    @Override
    public void setSummonFlag(int value) {
        summonFlag = value;
    }

    @Override
    public int getAuthFlag() {
        if (profileSimple != null) {
            return profileSimple.getAuthFlag();
        }
        return super.getAuthFlag();
    }

    @Override
    public String getPrice() {
        if (profileSimple != null) {
            return profileSimple.getPrice();
        }
        return super.getPrice();
    }

    @Override
    public String getFansFriendPrice() {
        if (profileSimple != null) {
            return profileSimple.getFansFriendPrice();
        }
        return super.getFansFriendPrice();
    }

    /**
     * Uses the own field even when profileSimple is set, unlike getAuthFlag or getIdentity;
     * homePersonJson copies the profile's gender into this field.
     */
    @Override
    public int getGender() {
        return gender;
    }

    @Override
    public void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    public int getIdentity() {
        if (profileSimple != null) {
            return profileSimple.getIdentity();
        }
        return super.getIdentity();
    }

    public CloudContact getInvitePersonSimple() {
        return invitePersonSimple;
    }

    public void setInvitePersonSimple(CloudContact value) {
        invitePersonSimple = value;
    }

    /**
     * True only for realTitle 2; realTitle 1 is not a manager here, although isAboveManager
     * accepts it.
     */
    public boolean isManager() {
        return realTitle == TITLE_INT_GUAN_LI_YUAN_2;
    }

    public CloudContact getProfileSimple() {
        return profileSimple;
    }


    public void setProfileSimple(CloudContact profileSimple) {
        this.profileSimple = profileSimple;
    }

    /**
     * Returns the raw aid field; getId instead prefers profileSimple's account id, so the two can
     * differ for the same member.
     */
    @Override
    public long getAid() {
        return aid;
    }

    @Override
    public String getRealName() {
        // Falls back to the superclass real name only when no nested contact exists, even if that
        // contact's real name is empty.
        CloudContact profileSimple = getProfileSimple();
        if (profileSimple == null) {
            return super.getRealName();
        }
        return profileSimple.getRealName();
    }

    @Override
    public void setAid(long value) {
        aid = value;
    }

    public int getTitleNumber() {
        return titleNumber;
    }

    @Override
    public String getNameConcernBackupConcernQuanNick(long quanId) {
        // First step: a non-empty remark wins when the inherited isNeedRemarkName flag is on,
        // before any nickname is looked up.
        if (isNeedRemarkName && !TextUtils.isEmpty(getRemark())) {
            return getRemark();
        }
        CloudContact profileSimple = getProfileSimple();
        // The nickname map comes from profileSimple when set, otherwise from this object; map.get
        // would throw NullPointerException if getNicknameJsonMap returned null.
        HashMap<Long, String> map = null;
        if (profileSimple == null) {
            map = getNicknameJsonMap();
        } else {
            map = getProfileSimple().getNicknameJsonMap();
        }
        // Example: quanId 5 with map {5:"Ann"} returns "Ann"; with an empty map it falls to the
        // name, which without profileSimple is getName() and so may itself be the current user's
        // name or the remark.
        String nick = map.get(quanId);
        if (!TextUtils.isEmpty(nick)) {
            return nick;
        } else if (profileSimple == null) {
            return getName();
        } else {
            return profileSimple.getName();
        }
    }

    @Override
    public String getNameConcernQuanNick(long quanId) {
        // Same lookup as the method above but without the leading remark step; when profileSimple
        // is null the getName() fallback can still yield the remark.
        CloudContact profileSimple = getProfileSimple();
        HashMap<Long, String> map = null;
        if (profileSimple == null) {
            map = getNicknameJsonMap();
        } else {
            map = getProfileSimple().getNicknameJsonMap();
        }
        String nick = map.get(quanId);
        if (!TextUtils.isEmpty(nick)) {
            return nick;
        } else if (profileSimple == null) {
            return getName();
        } else {
            return profileSimple.getName();
        }
    }

    /**
     * Returns only the nickname for quanId, never a name; a missing entry gives "", and an empty
     * string stored in the map is returned as is.
     */
    public String getNameOnlyQuanNick(long quanId) {
        CloudContact profileSimple = getProfileSimple();
        HashMap<Long, String> map = null;
        if (profileSimple == null) {
            map = getNicknameJsonMap();
        } else {
            map = getProfileSimple().getNicknameJsonMap();
        }
        String nick = map.get(quanId);
        return nick == null ? "" : nick;
    }

    public void setTitleNumber(int titleNumber) {
        this.titleNumber = titleNumber;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getJoinSource() {
        return joinSource;
    }

    public void setJoinSource(String joinSource) {
        this.joinSource = joinSource;
    }

    /**
     * Two paths: if "homePerson" is a JSON object the JSON constructor parses everything;
     * otherwise fields are read from the top level through setters and profileSimple is actually
     * stored, so the profile-delegating getters take effect only on this path.
     */
    public static VirtualHomeMember homePersonJson(JSONObject jsonObject) {
        VirtualHomeMember homeMember;
        if (null != jsonObject.optJSONObject("homePerson")) {
            homeMember = new VirtualHomeMember(jsonObject);
        } else {
            homeMember = new VirtualHomeMember();
            homeMember.setJoinSource(jsonObject.optString("joinSource"));
            homeMember.setIncome(jsonObject.optInt("income", 0));
            homeMember.setLastActiveTime(jsonObject.optLong("lastActiveTime", 0));
            homeMember.setJoinTime(jsonObject.optLong("joinTime", 0));
            homeMember.setPayTime(jsonObject.optLong("payTime"));
            homeMember.setNewMemberSetting(jsonObject.optInt("newMemberSetting", 0));
            homeMember.setBanTime(jsonObject.optLong("banTime", 0));
            homeMember.setExpense(jsonObject.optInt("expense"));
            // isNull is true both for a missing key and for an explicit JSON null, so both give an
            // empty guestInfo.
            if (jsonObject.isNull("guestInfo")) {
                homeMember.setGuestInfo("");
            } else {
                homeMember.setGuestInfo(jsonObject.optString("guestInfo"));
            }
            // The int is turned into text; a missing key gives "0", which matches no role
            // constant.
            homeMember.setTitle(jsonObject.optInt("title") + "");
            homeMember.setRealTitle(jsonObject.optInt("realTitle"));
            homeMember.setNewMemberTime(jsonObject.optLong("newMemberTime", 0));
            homeMember.setFeedSetting(jsonObject.optInt("feedSetting"));
            homeMember.setLastReadFeedId(jsonObject.optLong("lastReadFeedId", 0));
            homeMember.setMsgSetting(jsonObject.optInt("msgSetting"));
            homeMember.setHomeId(jsonObject.optLong("homeId", 0));

            homeMember.setStatus(jsonObject.optInt("status"));

            homeMember.setFollowFlag(jsonObject.optInt("followFlag"));

            homeMember.setSendImCount(jsonObject.optLong("sendImCount", 0));
            homeMember.setBeCommentCount(jsonObject.optLong("beCommentCount", 0));
            homeMember.setBePraiseCount(jsonObject.optLong("bePraiseCount", 0));
            // This value is replaced below when a "personStat" object is present.
            homeMember.setFansCount(jsonObject.optInt("fansCount"));
            homeMember.setAid(jsonObject.optLong("aid"));
            homeMember.setName(jsonObject.optString("name"));
            homeMember.setLogo(jsonObject.optString("logo"));
            homeMember.setGender(jsonObject.optInt("gender"));
            homeMember.setBeNoSeeVideoFeedCount(jsonObject.optInt("beNoSeeVideoFeedCount"));
            homeMember.setNoSeeVideoFeedFlag(jsonObject.optBoolean("noSeeVideoFeedFlag"));


            // Copies name, logo, aid and gender from the nested contact over the top-level values
            // set above; aid comes from the contact's getId.
            if (jsonObject.has("profileSimple")) {
                homeMember.setProfileSimple(CloudContact.toCloudContact(jsonObject, "profileSimple"));
                homeMember.setName(homeMember.getProfileSimple().getName());
                homeMember.setLogo(homeMember.getProfileSimple().getLogo());
                homeMember.setAid(homeMember.getProfileSimple().getId());
                homeMember.setGender(homeMember.getProfileSimple().getGender());
            }
            // Runs after the "profileSimple" block, so when both keys exist the "profile" contact
            // replaces the first one and its name, logo, aid and gender win.
            if (jsonObject.has("profile")) {
                homeMember.setProfileSimple(CloudContact.toCloudContact(jsonObject, "profile"));
                homeMember.setName(homeMember.getProfileSimple().getName());
                homeMember.setLogo(homeMember.getProfileSimple().getLogo());
                homeMember.setAid(homeMember.getProfileSimple().getId());
                homeMember.setGender(homeMember.getProfileSimple().getGender());
            }
            if (jsonObject.has("inviteProfileSimple")) {
                homeMember.setInvitePersonSimple(CloudContact.toCloudContact(jsonObject, "inviteProfileSimple"));
            }
            if (jsonObject.has("selfTag")) {
                JSONObject jsonObjSelfTag = jsonObject.optJSONObject("selfTag");
                if (null != jsonObjSelfTag) {
                    HashMap<Integer, String> mapTag = new HashMap<>();
                    // Only keys "1" to "5" are read; for example {"1":"a","6":"b"} yields {1:"a"}
                    // and key 6 is dropped.
                    for (int i = 0; i < 5; i++) {
                        if (jsonObjSelfTag.has((i + 1) + "")) {
                            mapTag.put((i + 1), jsonObjSelfTag.optString((i + 1) + ""));
                        }
                    }
                    homeMember.setSelfTagMap(mapTag);
                }
            }
            // Overrides the fansCount set from the top-level "fansCount" with allFansCount, and
            // fills the day, week and month counts, each 0 when absent.
            if (null != jsonObject.optJSONObject("personStat")) {
                JSONObject jsonObjPersonStat = jsonObject.optJSONObject("personStat");
                // The block runs only when "personStat" is an object, so jsonObjPersonStat is
                // not null here.
                int allFansCount = jsonObjPersonStat.optInt("allFansCount");
                int dayFansCount = jsonObjPersonStat.optInt("dayFansCount");
                int weekFansCount = jsonObjPersonStat.optInt("weekFansCount");
                int monthFansCount = jsonObjPersonStat.optInt("monthFansCount");
                homeMember.setFansCount(allFansCount);
                homeMember.setDayFansCount(dayFansCount);
                homeMember.setWeekFansCount(weekFansCount);
                homeMember.setMonthFansCount(monthFansCount);

            }
        }
        return homeMember;
    }

    /**
     * All fields stay zero or null except selfTagMap, which starts empty.
     */
    public VirtualHomeMember() {
    }

    public VirtualHomeMember(String name) {
        this.name = name;
    }

    /**
     * Uses this member's homeId as the key; homeId is 0 unless parsed or set, so a
     * plain-constructed member looks up key 0.
     */
    @Override
    public String getNameOnlyQuanNick() {
        return getNameOnlyQuanNick(homeId);
    }

    /**
     * Delegates with default_ true; the shown two-argument constructor body does not read that
     * flag.
     */
    public VirtualHomeMember(JSONObject jsonObject) {
        this(jsonObject, true);
    }

    /**
     * Member fields come from the "homePerson" object when that key exists, else from jsonObject
     * itself; profileSimple, order, imCount and beCommentCount are always read from the outer
     * object.
     */
    public VirtualHomeMember(JSONObject jsonObject, boolean default_) {
        JSONObject homePersonJsonO;
        // 成员字段可能包在homePerson里，也可能直接在外层
        if (jsonObject.has("homePerson")) {
            homePersonJsonO = jsonObject.optJSONObject("homePerson");
        } else {
            homePersonJsonO = jsonObject;
        }
        income = homePersonJsonO.optInt("income", 0);
        lastActiveTime = homePersonJsonO.optLong("lastActiveTime", 0);
        joinTime = homePersonJsonO.optLong("joinTime", 0);
        payTime = homePersonJsonO.optLong("payTime");
        newMemberSetting = homePersonJsonO.optInt("newMemberSetting", 0);
        expense = homePersonJsonO.optInt("expense");
        guestInfo = homePersonJsonO.optString("guestInfo");
        title = homePersonJsonO.optInt("title") + "";
        realTitle = homePersonJsonO.optInt("realTitle");
        newMemberTime = homePersonJsonO.optLong("newMemberTime", 0);
        feedSetting = homePersonJsonO.optInt("feedSetting");
        lastReadFeedId = homePersonJsonO.optLong("lastReadFeedId", 0);
        msgSetting = homePersonJsonO.optInt("msgSetting");
        homeId = homePersonJsonO.optLong("homeId", 0);

        status = homePersonJsonO.optInt("status");

        sendImCount = homePersonJsonO.optLong("sendImCount", 0);
        beCommentCount = homePersonJsonO.optLong("beCommentCount", 0);
        bePraiseCount = homePersonJsonO.optLong("bePraiseCount", 0);
        aid = homePersonJsonO.optLong("aid");
        gender = homePersonJsonO.optInt("gender");
        beNoSeeVideoFeedCount = homePersonJsonO.optInt("beNoSeeVideoFeedCount");
        noSeeVideoFeedFlag = homePersonJsonO.optBoolean("noSeeVideoFeedFlag");


        // Falls back to 0, which places the ban time at the epoch origin.
        banTime = homePersonJsonO.optLong("banTime", 0);

        // Profile values are copied into own fields but the profileSimple field stays null, so
        // getters such as getAccountId and getId use the superclass value and aid here.
        if (null != jsonObject.optJSONObject("profileSimple")) {
            JSONObject profileJson = jsonObject.optJSONObject("profileSimple");
            // Overwrites the aid read from the member object; a profile without "aid" resets it to
            // 0.
            this.aid = profileJson.optLong("aid");
            this.name = profileJson.optString("name");
            this.logo = profileJson.optString("logo");
            this.profile = profileJson.optString("profile");
            this.contactFlag = profileJson.optInt("contactFlag");
            this.age = profileJson.optInt("age");
            this.joinFlag = profileJson.optInt("joinFlag");
            this.banStatus = profileJson.optInt("banStatus");
            this.summonFlag = profileJson.optInt("summonFlag");
            this.gender = profileJson.optInt("gender");
            this.titleJson = profileJson.optString("titleJson");
            this.followFlag = profileJson.optInt("followFlag");
            this.birthdayYear = profileJson.optInt("birthdayYear");
            this.birthdayMonth = profileJson.optString("birthdayMonth");
            this.des = profileJson.optString("des");
            // schoolInfo is set only when "socialJson" is an object; otherwise it keeps its
            // previous value, null for a new instance.
            JSONObject socialJson = profileJson.optJSONObject("socialJson");
            if (socialJson != null) {
                schoolInfo = new SchoolInfo(socialJson, 1);
            }
        }
        // When there is no homePerson wrapper the outer and inner objects are the same, so
        // beCommentCount and the per-room comment count read the same "beCommentCount" key; the
        // per-room counts are read as int and widened to long.
        order = jsonObject.optInt("order");
        //消息数目
        this.sendImCountForOneTopicOneRoom = jsonObject.optInt("imCount");
        //此用户在圈子的每个话题一个屋中消息的被评论数
        this.beCommentCountForOneTopicOneRoom = jsonObject.optInt("beCommentCount");

    }

    /**
     * Either object may be null and its block is then skipped; gender is read from both, so
     * personJson's value wins when both are given.
     */
    public VirtualHomeMember(JSONObject homePersonJson, JSONObject personJson) {
        if (homePersonJson != null) {
            income = homePersonJson.optInt("income", 0);
            lastActiveTime = homePersonJson.optLong("lastActiveTime", 0);
            joinTime = homePersonJson.optLong("joinTime", 0);
            // Unlike the single-object constructor, payTime, expense and status pass explicit 0
            // defaults here.
            payTime = homePersonJson.optLong("payTime", 0);
            newMemberSetting = homePersonJson.optInt("newMemberSetting", 0);
            expense = homePersonJson.optInt("expense", 0);
            guestInfo = homePersonJson.optString("guestInfo");
            title = homePersonJson.optInt("title") + "";
            realTitle = homePersonJson.optInt("realTitle");
            newMemberTime = homePersonJson.optLong("newMemberTime", 0);
            feedSetting = homePersonJson.optInt("feedSetting");
            lastReadFeedId = homePersonJson.optLong("lastReadFeedId", 0);
            msgSetting = homePersonJson.optInt("msgSetting");
            homeId = homePersonJson.optLong("homeId", 0);

            status = homePersonJson.optInt("status", 0);

            sendImCount = homePersonJson.optLong("sendImCount", 0);
            beCommentCount = homePersonJson.optLong("beCommentCount", 0);
            bePraiseCount = homePersonJson.optLong("bePraiseCount", 0);
            gender = homePersonJson.optInt("gender");
        }
        if (personJson != null) {
            aid = personJson.optLong("aid");
            name = personJson.optString("name");
            logo = personJson.optString("logo");
            des = personJson.optString("des");
            age = personJson.optInt("age");
            birthdayYear = personJson.optInt("birthdayYear");
            birthdayMonth = personJson.optString("birthdayMonth");
            gender = personJson.optInt("gender");
        }
    }

    /**
     * Only these four fields are set; homeId stays 0 and profileSimple stays null.
     */
    public VirtualHomeMember(long aid, String name, String logo, int gender) {
        super();
        this.aid = aid;
        this.name = name;
        this.logo = logo;
        this.gender = gender;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public int getNewMemberSetting() {
        return newMemberSetting;
    }

    public void setNewMemberSetting(int newMemberSetting) {
        this.newMemberSetting = newMemberSetting;
    }

    public int getExpense() {

        return expense;
    }

    public void setExpense(int expense) {
        this.expense = expense;
    }

    public String getGuestInfo() {
        return guestInfo;
    }

    public void setGuestInfo(String guestInfo) {
        this.guestInfo = guestInfo;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public int getRealTitle() {
        return realTitle;
    }

    public void setRealTitle(int realTitle) {
        this.realTitle = realTitle;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public long getNewMemberTime() {
        return newMemberTime;
    }

    public void setNewMemberTime(long newMemberTime) {
        this.newMemberTime = newMemberTime;
    }

    public long getLastReadFeedId() {
        return lastReadFeedId;
    }

    public void setLastReadFeedId(long lastReadFeedId) {
        this.lastReadFeedId = lastReadFeedId;
    }

    public int getFeedSetting() {
        return feedSetting;
    }

    public void setFeedSetting(int feedSetting) {
        this.feedSetting = feedSetting;
    }

    public int getMsgSetting() {
        return msgSetting;
    }

    public void setMsgSetting(int msgSetting) {
        this.msgSetting = msgSetting;
    }

    /**
     * Prefers the nested contact's account id over aid, so after setId the result can still differ
     * from the value just set when profileSimple exists.
     */
    @Override
    public long getId() {
        if (profileSimple != null) {
            return profileSimple.getAccountId();
        }
        return aid;
    }

    @Override
    public void setId(long aid) {
        // Updates both the superclass id and aid so that getAid and the fallback branch of getId
        // agree.
        super.setId(aid);
        this.aid = aid;
    }

    @Override
    public String getName() {
        // Compares the raw aid field, not getId(); if aid equals the logged-in account id, the
        // account's current user name is returned even when a remark exists.
        if (aid == AccountManager.getInstance().getCurrentAccountId()) {
            // 当前登录用户本人，显示其最新的名字
            return AccountManager.getInstance().getUserName();
        }
        // The remark applies only when isNeedRemarkName is on and the remark is non-empty;
        // otherwise the stored name, possibly null, is returned.
        if (isNeedRemarkName && !TextUtils.isEmpty(getRemark())) {
            return getRemark();
        }
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @Description: 用于查看圈群用户列表名字含字母字段的显示
     */
    @Override
    public String getNameConcernAll() {
        // Same result as getName(), including the current-user and remark rules.
        return getName();
    }

    /**
     * @Description: 用于查看圈群用户列表名字含字母字段的显示
     */
    public String getNameConcernBackup() {
        return getName();
    }

    @Override
    public String getLogo() {
        // An empty nested logo falls through to the own logo field, so a set but blank
        // profileSimple logo does not hide it.
        if (profileSimple != null && !TextUtils.isEmpty(profileSimple.getLogo())) {
            return profileSimple.getLogo();
        }
        return logo;
    }

    @Override
    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * 通过是不是自己、是不是楼长判定显示什么边框
     *
     * @param filterType 透视群类型
     * @param fid        发件人id
     * @return 边框类型
     */
    public int getLogoCoverType(int filterType, long fid) {
        // Example: filterType 0 or 8, where fid equals this member's getAccountId() gives 1,
        // otherwise realTitle 1 or 2 gives 3, otherwise 0; filterType 6 gives only 1 or 0; every
        // other type gives 0.
        switch (filterType) {
            case 0:
            case 8: {
                //本人的当前登录账号
                if (fid == getAccountId()) {
                    return 1;
                } else if (isAboveManager()) {
                    // 是否是楼长（包含圈长）
                    return 3;
                }
                break;
            }
            case 6: {
                //本人的当前登录账号
                if (fid == getAccountId()) {
                    return 1;
                }
                break;
            }
        }
        return 0;
    }

    public long getSendImCount() {
        return sendImCount;
    }

    public void setSendImCount(long sendImCount) {
        this.sendImCount = sendImCount;
    }

    public long getBeCommentCount() {
        return beCommentCount;
    }

    public void setBeCommentCount(long beCommentCount) {
        this.beCommentCount = beCommentCount;
    }

    public long getBePraiseCount() {
        return bePraiseCount;
    }

    public void setBePraiseCount(long bePraiseCount) {
        this.bePraiseCount = bePraiseCount;
    }

    @Override
    public int getContactFlag() {
        return contactFlag;
    }

    @Override
    public void setContactFlag(int contactFlag) {
        this.contactFlag = contactFlag;
    }

    @Override
    public int getAge() {
        return age;
    }

    @Override
    public void setAge(int age) {
        this.age = age;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    public int getJoinFlag() {
        return joinFlag;
    }

    public void setJoinFlag(int joinFlag) {
        this.joinFlag = joinFlag;
    }

    public long getBanTime() {
        return banTime;
    }

    public void setBanTime(long banTime) {
        this.banTime = banTime;
    }

    @Override
    public int getFollowFlag() {
        return followFlag;
    }

    @Override
    public void setFollowFlag(int followFlag) {
        this.followFlag = followFlag;
    }

    public String getDes() {
        return des;
    }

    @Override
    public String getDay() {
        // Delegates to the nested contact whenever it exists, even if that contact's day value is
        // empty.
        CloudContact profileSimple = getProfileSimple();
        if (profileSimple != null) {
            return profileSimple.getDay();
        }
        return super.getDay();
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getTitleJson() {
        return titleJson;
    }

    public void setTitleJson(String titleJson) {
        this.titleJson = titleJson;
    }

    @Override
    public SchoolInfo getSchoolInfo() {
        return schoolInfo;
    }

    @Override
    public void setSchoolInfo(SchoolInfo schoolInfo) {
        this.schoolInfo = schoolInfo;
    }

    public long getSendImCountForOneTopicOneRoom() {
        return sendImCountForOneTopicOneRoom;
    }

    public void setSendImCountForOneTopicOneRoom(long sendImCountForOneTopicOneRoom) {
        this.sendImCountForOneTopicOneRoom = sendImCountForOneTopicOneRoom;
    }

    public long getBeCommentCountForOneTopicOneRoom() {
        return beCommentCountForOneTopicOneRoom;
    }

    public void setBeCommentCountForOneTopicOneRoom(long beCommentCountForOneTopicOneRoom) {
        this.beCommentCountForOneTopicOneRoom = beCommentCountForOneTopicOneRoom;
    }

    public String getBirthdayMonth() {
        return birthdayMonth;
    }

    public void setBirthdayMonth(String birthdayMonth) {
        this.birthdayMonth = birthdayMonth;
    }

    public int getBirthdayYear() {
        return birthdayYear;
    }

    public void setBirthdayYear(int birthdayYear) {
        this.birthdayYear = birthdayYear;
    }

    /**
     * True only for realTitle 1 or 2; for example 3 gives false and an unparsed 0 gives false.
     */
    public boolean isAboveManager() {
        return realTitle <= TITLE_INT_GUAN_LI_YUAN_2 && realTitle >= TITLE_INT_CUN_ZHANG_1;
    }

    public int getBeNoSeeVideoFeedCount() {
        return beNoSeeVideoFeedCount;
    }

    public void setBeNoSeeVideoFeedCount(int beNoSeeVideoFeedCount) {
        this.beNoSeeVideoFeedCount = beNoSeeVideoFeedCount;
    }

    /**
     * Every instance reports item type 1, so a multi-item adapter places all members in the same
     * view type.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * Returns the live map, so changes made by the caller change this member's tags.
     */
    public HashMap<Integer, String> getSelfTagMap() {
        return selfTagMap;
    }

    public void setSelfTagMap(HashMap<Integer, String> selfTagMap) {
        this.selfTagMap = selfTagMap;
    }
}

/*
 * Holds one person's profile and relationship state as seen by the signed-in account. Most of it
 * is filled in by the static toCloudContact factory, which reads a contact-level JSON object and a
 * nested profile object into fields. Along the way the factory builds nested lists (relation
 * chains, tags, area parents, attitudes) and derives display values such as a pinyin sort key and
 * hyphen-joined area paths. Several keys are read more than once or from both objects, so the
 * order of steps in the factory decides which value wins. Instance helpers turn the stored flags
 * into Chinese labels, icon ids and follow-state transitions. Naming goes through getRemark and
 * getName, which prefer a cached or stored remark over the base name.
 */
package com.calnonia.core.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.resources.DrawableIds;
import com.calnonia.util.ContactRemarkCache;
import com.calnonia.util.DateUtil;
import com.calnonia.util.PinyinUtils;
import com.calnonia.util.StringUtil;
import account.AccountManager;
import com.calnonia.socialconnect.util.WidgetUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type reports itself to search lists through SearchLineItem: getItemType and getSearchType
 * both yield 19, getType yields 1, and the bottom-line flags and item position are kept per
 * instance for list rendering.
 */
public class CloudContact extends BaseContact implements SearchLineItem {

    public static final int RELATION_FLAG_NONE = 1;
    public static final int RELATION_FLAG_I_FOLLOW_TA = 2;
    public static final int RELATION_FLAG_TA_FOLLOW_I = 3;
    public static final int RELATION_FLAG_FOLLOW_EACH_OTHER = 4;
    public static final int RELATION_FLAG_I_SILENCE_FOLLOW_TA = 5;
    public static final int RELATION_FLAG_I_SILENCE_FOLLOW_TA_AND_TA_FOLLOW_ME = 6;

    /**
     * Values for inviteFlag. toCloudContact also uses INVITE_FLAG_DONE (4) as the fallback contact
     * type when the JSON has no "inviteFlag", and getNewFriendFlagStr maps each of these values to
     * a label.
     */
    public static final int INVITE_FLAG_I_INVITE_TA_NEED_SECOND_CONFIRM = 0;
    public static final int INVITE_FLAG_TA_INVITE_ME_NEED_SECOND_CONFIRM = 1;
    public static final int INVITE_FLAG_I_INVITE_TA_NO_SECOND_CONFIRM = 2;
    public static final int INVITE_FLAG_TA_INVITE_ME_NO_SECOND_CONFIRM = 3;
    public static final int INVITE_FLAG_DONE = 4;

    public static final int FANS_BORDER_TYPE_NONE = 0;
    public static final int FANS_BORDER_TYPE_STABLE_FRIEND = 1;
    public static final int FANS_BORDER_TYPE_FANS_FRIEND_TA_IS_DA_V = 2;
    public static final int FANS_BORDER_TYPE_FANS_FRIEND_TA_IS_MY_FAN = 3;
    public static final int FANS_BORDER_TYPE_FANS_FRIEND_EXPIRE = 4;
    public static final int FANS_BORDER_TYPE_FANS_FRIEND_CAN_ADD_USE_MONEY = 5;
    public static final int FANS_BORDER_TYPE_FANS_FRIEND_CAN_ADD_FREE = 6;
    public static final int FANS_BORDER_TYPE_FANS_FRIEND_CANNOT_ADD = 7;

    /**
     * Not final, so an assignment anywhere changes this threshold for every instance at once.
     */
    public static double INTIMACY_RATE_ADD_FRIEND_MIN_VALUE = 0.2;

    private static final long serialVersionUID = 0L;
    /**
     * Filled from the "aid" of the last entry in the contact's "detail" array, not from the
     * profile's "aid", which goes to setId instead.
     */
    private long aid;
    /**
     * Compared with getAccountId() in getNewFansFlagStr to tell whether a pending fans invite is
     * waiting on the other side.
     */
    private long raid;
    private String title;
    private String signature;
    private String selfDesToFans;
    private String otherDesToFans;
    private String feeling;

    /**
     * Epoch-style value read with optLong from the profile's "feelingTime"; 0 when absent.
     */
    private long feelingTime;
    /**
     * Read from "intimacyRate" only when the key is present, so it stays 0.0 otherwise.
     */
    private double intimacyRate;
    /**
     * Read from the contact object, and only when "likeFlag" is present.
     */
    private int likeFlag;
    private int identity;

    public int getNoStickerFlag() {
        return noStickerFlag;
    }

    public void setNoStickerFlag(int noStickerFlag) {
        this.noStickerFlag = noStickerFlag;
    }

    /**
     * Set from "noStickerFlag" only when the key exists, so an absent key keeps 0.
     */
    private int noStickerFlag;

    public int getBeNoStickerFlag() {
        return beNoStickerFlag;
    }

    public void setBeNoStickerFlag(int beNoStickerFlag) {
        this.beNoStickerFlag = beNoStickerFlag;
    }

    /**
     * Counterpart flag read from "beNoStickerFlag" under the same presence check.
     */
    private int beNoStickerFlag;

    /**
     * Channel codes kept as strings in the source field; getNewFriendFlagStr compares source with
     * the literal "6", the same value as SOURCE_NEED_SECOND_CONFIRM.
     */
    public static final String SOURCE_UNKNOW = "0";
    public static final String SOURCE_CONTACT = "1";
    public static final String SOURCE_QRCODE = "2";
    public static final String SOURCE_GROUP_CHAT = "3";
    public static final String SOURCE_CARD = "4";
    public static final String SOURCE_FRIENDID = "5";
    public static final String SOURCE_NEED_SECOND_CONFIRM = "6";
    public static final String SOURCE_INVITATION_CODE = "7";
    public static final String SOURCE_FANS_UPDATE = "8";
    public static final String SOURCE_CONTACT_MATCH = "9";
    public static final String SOURCE_STRANGER_CHAT_RECOMMEND = "11";

    /**
     * Same codes for the fansSource field, which toCloudContact copies from "fansSource" without
     * checking.
     */
    public static final String FANSSOURCE_UNKNOW = "0";
    public static final String FANSSOURCE_CONTACT = "1";
    public static final String FANSSOURCE_QRCODE = "2";
    public static final String FANSSOURCE_GROUP_CHAT = "3";
    public static final String FANSSOURCE_CARD = "4";
    public static final String FANSSOURCE_FRIENDID = "5";
    public static final String FANSSOURCE_NEED_SECOND_CONFIRM = "6";

    /**
     * Both are read with optString, so a missing key gives an empty string rather than null.
     */
    private String source;
    private String fansSource;

    /**
     * Decides which expiry applies in getRealFansFriendExpireTime: if it equals this contact's
     * account id, expireTimeToMe is used, otherwise expireTime.
     */
    private long senderFansFriendApplyAid;
    private int likeType;
    private long likeTime;

    /**
     * Replaced wholesale by Reputation.getReputationList on each parse; it has no initializer, so
     * it stays null until set.
     */
    private List<Reputation> reputations;

    /**
     * Built from the contact's "detail" array, the same array that also feeds the say-hello
     * fields.
     */
    private List<AddContentListBean> addContentListBeans;

    /**
     * Raw JSON text of the profile's "socialJson" and "interestJson";
     * parseSocialAndInterestingJson reparses these strings into work, schoolInfo and interestList.
     */
    private String socialJson;
    private String interestJson;
    private int singleFlag;

    private int authFlag;

    private long prestige;

    private SchoolInfo schoolInfo;

    /**
     * Cleared and rebuilt on every parseSocialAndInterestingJson call, then sorted by Interest's
     * natural order.
     */
    private List<Interest> interestList = new ArrayList<Interest>();

    private int followFlag;
    /**
     * Starts as an empty string so getRemark has a non-null fallback; getRemark still prefers the
     * shared ContactRemarkCache entry when there is one.
     */
    private String remark = "";
    private int unfollowFlag;
    private int oftenFlag;
    private int followMsgDisturbFlag;
    private int disturbFlag;

    private long beFansFriendTime;
    private long expireTime;
    private long expireTimeToMe;
    private long beFollowTime;
    /**
     * Filled from the contact's "beFriendTime" key, not from a key of the same name.
     */
    private long timeBecomeFriend = 0;
    private int friendCount;
    /**
     * Holds one of the RELATION_FLAG_* values, or 0 when the JSON omitted it (optInt default); 0
     * counts as not following in getFollowState.
     */
    private int relationFlag;
    private int fansFriendFlag;
    private int oftenFansFriendFlag;
    /**
     * Local display state only; no JSON key sets either flag in this class.
     */
    private boolean isMarkAsNewFriend = false;
    private boolean isConcern = false;
    private int
            oftenFriendFlag;
    private int strangeFlag;

    private int beLikeNum;

    /**
     * -1 marks "not yet received". setIntimacyScore also flips isUpdateIntimacyScore, and
     * needForceUpdateFromNet reads that flag rather than comparing the score with -1.
     */
    private double intimacyScore = -1;
    private boolean isUpdateIntimacyScore = false;

    /**
     * Stays null until toCloudContact finds a non-blank "mobile" value; cEmails is never filled by
     * the factory.
     */
    private ArrayList<String> cPhones;
    private ArrayList<String> cEmails;

    private String curCall;
    private int talkChannel;

    /**
     * These three lists are recreated lazily in their getters if a setter stored null, so getters
     * never hand back null for them.
     */
    private List<Long> homeIdList = new ArrayList<>();
    private ArrayList<SchoolInfo> schoolTagList = new ArrayList<>();
    private List<InterestTag> hobbyTagList = new ArrayList<>();

    /**
     * Plain sort position stored for callers; nothing in this class reads it.
     */
    private int primarySortIndex;

    private int chatType = 0;

    private int inviteFlag;

    private int fansInviteFlag;

    private int dayFansCount;
    private int weekFansCount;
    private int monthFansCount;
    private int fansCount;

    private int beAgreeNum;
    private int beNeutralNum;
    private int beDisAgreeNum;

    /**
     * relationChainList holds the single path from callJson.callWay; allRelationChainList holds
     * one inner list per path from callJson.allCallWay.
     */
    private List<RelationChain> relationChainList = new ArrayList<>();
    private ArrayList<ArrayList<RelationChain>> allRelationChainList = new ArrayList<>();

    /**
     * Each RelationTag is built with the stickerDes text of its parent JSON block, so all tags
     * from one block share that description.
     */
    private List<RelationTag> selfRelationTagList = new ArrayList<>();
    private List<RelationTag> friendRelationTagList = new ArrayList<>();

    private AIRobotInfo aiRobotInfo;

    private long helpTime;
    private int accountHelpCount;
    private int accountHelpCountInChannel;

    /**
     * Holds the JSON text of the whole price object, while day and price keep its two parts;
     * getDay formats day for display.
     */
    private String fansFriendPrice;

    private String day;
    private String price;

    private String areaCode;
    private String industryCode;
    private String industryName;
    private String liveAreaName;
    private String bornAreaName;

    private String liveAreaCode;
    private String bornAreaCode;

    /**
     * Parent chains from the profile's "areaTagJson", appended in JSON order; liveAreaStr and
     * bornAreaStr are the same chains joined with "-".
     */
    private ArrayList<Area> liveAreaParents = new ArrayList<>();
    private ArrayList<Area> bornAreaParents = new ArrayList<>();

    private String liveAreaStr = "";
    private String bornAreaStr = "";

    /**
     * Same pattern for the industry chain, reusing the Area type for its name/code pairs.
     */
    private ArrayList<Area> industryParents = new ArrayList<>();
    private String industryTotalStr = "";

    private int areaLikeCount;
    /**
     * Stored as text because the factory reads "likeCount" from industryTagJson with optString,
     * while areaLikeCount is read with optInt.
     */
    private String industryLikeCount;

    /**
     * Filled from the profile's short key "s"; the contact-level "status" key goes to
     * fansInviteFlag instead.
     */
    private int status;

    /**
     * Counters copied from the contact's "personStat" object when that block is present; they stay
     * 0 otherwise.
     */
    private long allAttitudeCount;
    private long allCommentCount;
    private long allAgreeCount;
    private long dayAgreeCount;
    private long weekAgreeCount;
    private long monthAgreeCount;
    private long allDisAgreeCount;
    private long dayDisAgreeCount;
    private long weekDisAgreeCount;
    private long monthDisAgreeCount;

    /**
     * Built from the "rmsgRankJar" array; each UserAttitude maps its numeric type to a label.
     */
    private ArrayList<UserAttitude> userAttitudes = new ArrayList<>();
    private String socialId;
    private int viewInfoFlag;
    private int viewDynamicFlag;
    private int noSeeFeedFlag;
    private int noSeeNearFeedFlag;
    private int noSeeTempNearFeedFlag;
    private int disShowFeelingFlag;
    /**
     * These list-visibility flags are strings because the factory reads them with optString,
     * unlike the neighbouring int flags.
     */
    private String disShowFollowListFlag;
    private String disShowFansListFlag;
    private String disShowAgreeListFlag;

    private String disShowDisAgreeListFlag;
    private int disShowFeedFlag;
    private int disShowNearFeedFlag;
    private int disShowTempNearFeedFlag;
    private String feedToFriendFlag;
    private int feedToStrangerFlag;
    private int disShowCardFlag;
    private int beDisShowCardFlag;
    private int noSeeRmsgFlag;
    private int beDisShowRmsgFlag;
    private int noSeeMoreRmsgFlag;
    private int beDisShowMoreRmsgFlag;
    private int noSeeRmsgToMoreFlag;
    private int beDisShowRmsgToMoreFlag;
    private int noSeeMoreRmsgToMoreFlag;
    private int beDisShowMoreRmsgToMoreFlag;
    private int noSeeActiveFlag;
    private int disShowActiveFlag;
    private int bedisShowActiveFlag;

    private int sameFriendCount;
    private int followCount;
    private int followedHomeCount;

    private int sameHomeGuestFlag;
    private boolean recommendFlag;

    private int unReceiveBatchImFlag;
    private int disFansImFlag;
    private int disFansImFlagToP;
    private int disFansImFlagToShowP;

    private int sameHomeGuestSize;
    /**
     * Holds the length of the "sameHomeGuestList" array as a string, or "0" when the key is
     * missing, not the guests themselves.
     */
    private String sameHomeGuestList;
    private String sameHomeNameListFirstName;
    private int notifiBatchImFlag;
    private String bindStatus = "";
    private int sameGroupCount;

    private boolean oftenFlagForDisplay = false;
    /**
     * Per-home nicknames keyed by the numeric home id parsed from the keys of the profile's
     * "nicknameJson".
     */
    private HashMap<Long, String> nicknameJsonMap = new HashMap<>();


    /**
     * Simple flag for callers; the factory never sets it.
     */
    private boolean needUpdateInfo = false;
    private double range;

    private long socialUpdateTime;

    private CloudContactExt cloudContactExt;

    private int activeScore;
    private double activeScoreRate;
    private String beFriendAddress;
    private BridgeBean bridge;
    private BusinessCard businessCard;
    private String callJsonStr;
    private int checkFromHomeFlag;
    private int contactFlag;
    private String dataIntegrity;
    private int depth1LinkCount;
    private int depth2LinkCount;
    private int depth3LinkCount;
    private int depth4LinkCount;
    private int depth5LinkCount;
    private String enterpriseJsonStr;
    private long followTime;
    private String hobbyTagDes;
    private int interactScore;
    private List<PersonLabel> labelList = new ArrayList<>();
    private int likeCount;
    private int logoFlag;
    private String mLabel;
    private int minDepth;
    private String mobiles;
    private String otherDes;
    private int preparFriendFlag;
    private int relationScore;
    private String remarkDes;
    private String remarkImage;
    /**
     * Parallel arrays: index i holds the aid and content of entry i of the contact's "detail"
     * array.
     */
    private long[] sayHelloAidArr;
    private String[] sayHelloContentArr;
    private String sayHelloContent = "";
    private String selfDes;
    private int selfFlag;
    private String signatureToFans;
    private int socialFlag;
    private List<SpreadWay> spreadWays;
    private int strangerViewInfo;
    private int viewCountByMeToOther;
    private int viewCountByOtherToMe;
    private String work;
    /**
     * Per-home name overrides set through setTempFinalNameByHomeId; getFinalName consults it
     * before the computed fallback.
     */
    private HashMap<Long, String> finalNameByHomeIdMap = new HashMap<>();
    private boolean hasBottomLine = false;
    private boolean hasBottomThickLine = false;

    /**
     * True until setIntimacyScore has run once on this instance, even if the value it set was NaN
     * or 0.
     */
    public boolean needForceUpdateFromNet() {
        return !isUpdateIntimacyScore;
    }

    public void setNeedUpdateInfo(boolean needUpdateInfo) {
        this.needUpdateInfo = needUpdateInfo;
    }

    public boolean isNeedUpdateInfo() {
        return needUpdateInfo;
    }

    public String getIndustryCode() {
        return industryCode;
    }

    public void setIndustryCode(String industryCode) {
        this.industryCode = industryCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public String getLiveAreaName() {
        return liveAreaName;
    }

    public void setLiveAreaName(String liveAreaName) {
        this.liveAreaName = liveAreaName;
    }

    public String getBornAreaName() {
        return bornAreaName;
    }

    public void setBornAreaName(String bornAreaName) {
        this.bornAreaName = bornAreaName;
    }

    public String getIndustryLikeCount() {
        return industryLikeCount;
    }

    public void setIndustryLikeCount(String industryLikeCount) {
        this.industryLikeCount = industryLikeCount;
    }

    public String getCurCall() {
        return curCall;
    }

    public void setCurCall(String concept) {
        this.curCall = concept;
    }

    public long getHelpTime() {
        return helpTime;
    }

    public void setHelpTime(long time) {
        this.helpTime = time;
    }

    public int getAccountHelpCount() {
        return accountHelpCount;
    }

    public void setAccountHelpCount(int count) {
        this.accountHelpCount = count;
    }

    public int getAccountHelpCountInChannel() {
        return accountHelpCountInChannel;
    }

    public void setAccountHelpCountInChannel(int count) {
        this.accountHelpCountInChannel = count;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getFansFriendPrice() {
        return fansFriendPrice;
    }

    public void setFansFriendPrice(String price) {
        this.fansFriendPrice = price;
    }

    /**
     * Turns the raw day code into a display string. For example "1" gives "24小时" (24 hours),
     * "long" or "-1" gives "永久" (permanent), and "7" gives "7天" (7 days). A null or empty value is
     * returned unchanged.
     */
    public String getDay() {
        if (TextUtils.isEmpty(day)) {
            return day;
        }
        if (day.equals("1")) {
            return "24小时" + "";
        } else if (day.equals("long") || day.equals("-1")) {
            return "永久" + "";
        }
        return day + "天";
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isConcern() {
        return isConcern;
    }

    public void setConcern(boolean concern) {
        isConcern = concern;
    }

    public boolean isMarkAsNewFriend() {
        return isMarkAsNewFriend;
    }

    public void setIsMarkAsNewFriend(boolean markAsNewFriendFlag) {
        this.isMarkAsNewFriend = markAsNewFriendFlag;
    }

    public int getTalkChannel() {
        return talkChannel;
    }

    public void setTalkChannel(int talkChannel) {
        this.talkChannel = talkChannel;
    }

    public long getSenderFansFriendApplyAid() {
        return senderFansFriendApplyAid;
    }

    public void setSenderFansFriendApplyAid(long senderFansFriendApplyAid) {
        this.senderFansFriendApplyAid = senderFansFriendApplyAid;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    private long resetQRCodeTime;
    private long updateSocialIdTime;

    public int getPrimarySortIndex() {
        return primarySortIndex;
    }

    public void setPrimarySortIndex(int primarySortIndex) {
        this.primarySortIndex = primarySortIndex;
    }

    public boolean isOftenFlagForDisplay() {
        return oftenFlagForDisplay;
    }

    public void setOftenFlagForDisplay(boolean oftenFlagForDisplay) {
        this.oftenFlagForDisplay = oftenFlagForDisplay;
    }

    public int getViewInfoFlag() {
        return viewInfoFlag;
    }

    public void setViewInfoFlag(int viewInfoFlag) {
        this.viewInfoFlag = viewInfoFlag;
    }

    private int itemPosition = 0;


    @Override
    public int getItemPosition() {
        return itemPosition;
    }

    @Override
    public void setItemPosition(int itemPostion) {
        this.itemPosition = itemPostion;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<UserAttitude> getUserAttitudes() {
        return userAttitudes;
    }

    /**
     * Pairs a numeric attitude type with a fixed Chinese label and a count; positive types are
     * praise and the matching negative types their opposites.
     */
    public static class UserAttitude implements Serializable {
        private int num;
        private int type;
        private String name;

        public int getNum() {
            return num;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Both fields default to 0 through optInt. Types outside ±1..±4, including 0, match no
         * branch and leave name null.
         */
        public UserAttitude(JSONObject jo) {
            num = jo.optInt("num");
            type = jo.optInt("type");
            if (type == 1) {
                name = "有用";
            } else if (type == -1) {
                name = "无用";
            } else if (type == 2) {
                name = "有趣";
            } else if (type == -2) {
                name = "无趣";
            } else if (type == 3) {
                name = "有才";
            } else if (type == -3) {
                name = "无脑";
            } else if (type == 4) {
                name = "精彩";
            } else if (type == -4) {
                name = "垃圾";
            }
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public long getRaid() {
        return raid;
    }

    public void setRaid(long raid) {
        this.raid = raid;
    }

    public boolean isRecommendFlag() {
        return recommendFlag;
    }

    public void setRecommendFlag(boolean recommendFlag) {
        this.recommendFlag = recommendFlag;
    }

    public PersonConsult getPersonConsult() {
        return personConsult;
    }

    public void setPersonConsult(PersonConsult personConsult) {
        this.personConsult = personConsult;
    }

    @Deprecated
    private PersonConsult personConsult;

    public long getSocialUpdateTime() {
        return socialUpdateTime;
    }

    public void setSocialUpdateTime(long socialUpdateTime) {
        this.socialUpdateTime = socialUpdateTime;
    }

    /**
     * The displayed logo comes from WidgetUtil.getPersonLogo, not the stored value; use
     * getPersonRealLogo for the raw logo held by BaseContact.
     */
    @Override
    public String getLogo() {
        return WidgetUtil.getPersonLogo(this);
    }

    public String getPersonRealLogo() {
        return super.getLogo();
    }

    /**
     * The remark wins only when isNeedRemarkName (from BaseContact) is set and getRemark is
     * non-empty; getRemark may come from the shared cache, not this object.
     */
    @Override
    public String getName() {
        if (isNeedRemarkName && !TextUtils.isEmpty(getRemark())) {
            return getRemark();
        } else {
            return super.getName();
        }
    }

    /**
     * Order of preference: remark (as in getName), then the nickname for this home with newlines
     * removed, then getName. A home id with no entry, or an empty one, falls through to getName.
     */
    public String getNameConcernBackupConcernQuanNick(long homeId) {
        if (isNeedRemarkName && !TextUtils.isEmpty(getRemark())) {
            return getRemark();
        }

        String n = getNicknameJsonMap().get(homeId);
        if (!TextUtils.isEmpty(n)) {
            return StringUtil.removeNewlines(n);
        } else {
            return getName();
        }
    }

    /**
     * Unlike the method above, this checks the home nickname first and returns it without removing
     * newlines; only when it is empty does getName apply the remark rule.
     */
    public String getNameConcernQuanNick(long homeId) {
        String n = getNicknameJsonMap().get(homeId);
        if (!TextUtils.isEmpty(n)) {
            return n;
        } else {
            return getName();
        }
    }

    public void setAreaLikeCount(int areaLikeCount) {
        this.areaLikeCount = areaLikeCount;
    }

    public int getAreaLikeCount() {
        return areaLikeCount;
    }

    public void setLiveAreaParents(ArrayList<Area> liveAreaParents) {
        this.liveAreaParents = liveAreaParents;
    }

    public void setBornAreaStr(String bornAreaStr) {
        this.bornAreaStr = bornAreaStr;
    }

    public void setLiveAreaStr(String liveAreaStr) {
        this.liveAreaStr = liveAreaStr;
    }

    public String getLiveAreaStr() {
        return liveAreaStr;
    }

    public String getBornAreaStr() {
        return bornAreaStr;
    }

    public String getIndustryTotalStr() {
        return industryTotalStr;
    }

    public void setIndustryTotalStr(String industryTotalStr) {
        this.industryTotalStr = industryTotalStr;
    }

    public void setIndustryParents(ArrayList<Area> industryParents) {
        this.industryParents = industryParents;
    }

    public ArrayList<Area> getIndustryParents() {
        return industryParents;
    }

    public void setBornAreaParents(ArrayList<Area> bornAreaParents) {
        this.bornAreaParents = bornAreaParents;
    }

    public void setLiveAreaCode(String liveAreaCode) {
        this.liveAreaCode = liveAreaCode;
    }

    public String getLiveAreaCode() {
        return liveAreaCode;
    }

    public void setBornAreaCode(String bornAreaCode) {
        this.bornAreaCode = bornAreaCode;
    }

    public String getBornAreaCode() {
        return bornAreaCode;
    }

    public ArrayList<Area> getLiveAreaParents() {
        return liveAreaParents;
    }

    public ArrayList<Area> getBornAreaParents() {
        return bornAreaParents;
    }

    public void setHomeIdList(List<Long> homeIdList) {
        this.homeIdList = homeIdList;
    }


    public int getAuthFlag() {
        return authFlag;
    }

    public void setAuthFlag(int authFlag) {
        this.authFlag = authFlag;
    }

    public int getSingleFlag() {
        return singleFlag;
    }

    public void setSingleFlag(int singleFlag) {
        this.singleFlag = singleFlag;
    }

    public SchoolInfo getSchoolInfo() {
        return schoolInfo;
    }

    public void setSchoolInfo(SchoolInfo schoolInfo) {
        this.schoolInfo = schoolInfo;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }


    /**
     * Uses the stored relationFlag; the overload lets callers test any flag value with the same
     * rule.
     */
    public boolean getFollowState() {
        return getFollowState(relationFlag);
    }

    /**
     * True for RELATION_FLAG_I_FOLLOW_TA, FOLLOW_EACH_OTHER and both silent-follow states; 0, NONE
     * (1) and TA_FOLLOW_I (3) are false.
     */
    public boolean getFollowState(int relationFlag) {

        return relationFlag == RELATION_FLAG_I_FOLLOW_TA || relationFlag == RELATION_FLAG_FOLLOW_EACH_OTHER || relationFlag == RELATION_FLAG_I_SILENCE_FOLLOW_TA || relationFlag == RELATION_FLAG_I_SILENCE_FOLLOW_TA_AND_TA_FOLLOW_ME;
    }

    /**
     * Reads profile fields from the nested object under "profile".
     */
    public static CloudContact toCloudContact(JSONObject joContact) {
        return toCloudContact(joContact, "profile");
    }

    /**
     * Builds a contact from a response object. key names the nested profile object; an empty or
     * null key makes the profile fields come from the same object. Presence-checked fields keep
     * their defaults when absent, unconditional ones fall back to optX defaults, and some keys are
     * set twice, so the last write below wins.
     */
    public static CloudContact toCloudContact(JSONObject jo, String key) {
        JSONObject joContact = NullSafeJsonObject.wrap(jo);
        CloudContact cont = new CloudContact();
        // Stamps the object with the parse time; setRelationFlag stamps it again later in the same
        // parse.
        cont.setUpdateDataTime(System.currentTimeMillis());
        // The string form is kept as-is, and the same value is then read as an object for curCall
        // and the call-way chains.
        if (joContact.has("callJson")) {
            cont.setCallJsonStr(joContact.optString("callJson"));
            JSONObject jo2 = joContact.optJSONObject("callJson");
            cont.setCurCall(jo2.optString("curCall"));
            JSONArray arr = jo2.optJSONArray("callWay");
            if (arr != null && arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject joRelation = arr.optJSONObject(i);
                    cont.getRelationChainList().add(new RelationChain(joRelation));
                }
            }

            // allCallWay is an array of arrays; each inner array becomes one list of
            // RelationChain, so the outer list's order follows the JSON.
            if (jo2.has("allCallWay")) {
                JSONArray arr2 = jo2.optJSONArray("allCallWay");
                if (arr2 != null && arr2.length() > 0) {
                    for (int i = 0; i < arr2.length(); i++) {
                        JSONArray arr_now = arr2.optJSONArray(i);
                        ArrayList<RelationChain> al = new ArrayList<>();
                        for (int j = 0; j < arr_now.length(); j++) {
                            JSONObject joRelation = arr_now.optJSONObject(j);
                            al.add(new RelationChain(joRelation));
                        }
                        cont.getAllRelationChainList().add(al);
                    }
                }
            }
        }


        // The presence checks from here on keep the field at its default when the server leaves
        // the key out, instead of writing the optInt default of 0.
        if (joContact.has("unReceiveBatchImFlag")) {
            cont.setUnReceiveBatchImFlag(joContact.optInt("unReceiveBatchImFlag"));
        }

        if (joContact.has("notifiBatchImFlag")) {
            cont.setNotifiBatchImFlag(joContact.optInt("notifiBatchImFlag"));
        }

        if (joContact.has("bindStatus")) {
            cont.setBindStatus(joContact.optString("bindStatus"));
        }

        if (joContact.has("noSeeRmsgFlag")) {
            cont.setNoSeeRmsgFlag(joContact.optInt("noSeeRmsgFlag"));
        }
        if (joContact.has("beDisShowRmsgFlag")) {
            cont.setBeDisShowRmsgFlag(joContact.optInt("beDisShowRmsgFlag"));
        }

        if (joContact.has("noSeeMoreRmsgFlag")) {
            cont.setNoSeeMoreRmsgFlag(joContact.optInt("noSeeMoreRmsgFlag"));
        }
        if (joContact.has("beDisShowMoreRmsgFlag")) {
            cont.setBeDisShowMoreRmsgFlag(joContact.optInt("beDisShowMoreRmsgFlag"));
        }


        if (joContact.has("noSeeRmsgToMoreFlag")) {
            cont.setNoSeeRmsgToMoreFlag(joContact.optInt("noSeeRmsgToMoreFlag"));
        }
        if (joContact.has("beDisShowRmsgToMoreFlag")) {
            cont.setBeDisShowRmsgToMoreFlag(joContact.optInt("beDisShowRmsgToMoreFlag"));
        }

        if (joContact.has("noSeeMoreRmsgToMoreFlag")) {
            cont.setNoSeeMoreRmsgToMoreFlag(joContact.optInt("noSeeMoreRmsgToMoreFlag"));
        }
        if (joContact.has("beDisShowMoreRmsgToMoreFlag")) {
            cont.setBeDisShowMoreRmsgToMoreFlag(joContact.optInt("beDisShowMoreRmsgToMoreFlag"));
        }

        if (joContact.has("noStickerFlag")) {
            cont.setNoStickerFlag(joContact.optInt("noStickerFlag"));
        }

        if (joContact.has("beNoStickerFlag")) {
            cont.setBeNoStickerFlag(joContact.optInt("beNoStickerFlag"));
        }

        if (joContact.has("viewCountByOtherToMe")) {
            cont.setViewCountByOtherToMe(joContact.optInt("viewCountByOtherToMe"));
        }
        if (joContact.has("viewCountByMeToOther")) {
            cont.setViewCountByMeToOther(joContact.optInt("viewCountByMeToOther"));
        }

        if (joContact.has("interactScore")) {
            cont.setInteractScore(joContact.optInt("interactScore"));
        }


        if (joContact.has("activeScore")) {
            cont.setActiveScore(joContact.optInt("activeScore"));
        }
        if (joContact.has("activeScoreRate")) {
            cont.setActiveScoreRate(joContact.optDouble("activeScoreRate"));
        }
        // Keys "1" to "5" in relationLinkCount become the depth 1 to 5 link counts; relationScore
        // comes from the same object.
        if (joContact.has("relationLinkCount")) {
            JSONObject joLinkCount = joContact.optJSONObject("relationLinkCount");
            cont.setDepth1LinkCount(joLinkCount.optInt("1"));
            cont.setDepth2LinkCount(joLinkCount.optInt("2"));
            cont.setDepth3LinkCount(joLinkCount.optInt("3"));
            cont.setDepth4LinkCount(joLinkCount.optInt("4"));
            cont.setDepth5LinkCount(joLinkCount.optInt("5"));
            cont.setRelationScore(joLinkCount.optInt("relationScore"));
        }

        if (joContact.has("bridge")) {
            JSONObject joBridge = joContact.optJSONObject("bridge");
            cont.setBridge(new BridgeBean(joBridge));
        }

        // blackFlag is written again unconditionally further down, so that later write decides the
        // final value.
        if (joContact.has("blackFlag")) {
            cont.setBlackFlag(joContact.optInt("blackFlag"));
        }
        if (joContact.has("followTime")) {
            cont.setFollowTime(joContact.optLong("followTime"));
        }


        // friendFlag may be replaced later by a "relationJson" block from the profile or contact
        // object.
        if (joContact.has("friendFlag")) {
            cont.setFriendFlag(joContact.optInt("friendFlag"));
        }
        if (joContact.has("fansFriendFlag")) {
            cont.setFansFriendFlag(joContact.optInt("fansFriendFlag"));
        }

        if (joContact.has("intimacyRate")) {
            cont.setIntimacyRate(joContact.optDouble("intimacyRate"));
        }

        // fansCount and followCount are rewritten unconditionally further down from the same keys,
        // and personStat can still fill fansCount when the key is absent.
        if (joContact.has("fansCount")) {
            cont.setFansCount(joContact.optInt("fansCount"));
        }

        if (joContact.has("followCount")) {
            cont.setFollowCount(joContact.optInt("followCount"));
        }

        if (joContact.has("likeCount")) {
            cont.setLikeCount(joContact.optInt("likeCount"));
        }


        if (joContact.has("unfollowFlag")) {
            cont.setUnfollowFlag(joContact.optInt("unfollowFlag"));
        }

        if (joContact.has("oftenFlag")) {
            cont.setOftenFlag(joContact.optInt("oftenFlag"));
        }

        if (joContact.has("followMsgDisturbFlag")) {
            cont.setFollowMsgDisturbFlag(joContact.optInt("followMsgDisturbFlag"));
        }
        if (joContact.has("disturbFlag")) {
            cont.setDisturbFlag(joContact.optInt("disturbFlag"));
        }

        if (joContact.has("beAgreeNum")) {
            cont.setBeAgreeNum(joContact.optInt("beAgreeNum"));
        }


        if (joContact.has("beDisAgreeNum")) {
            cont.setBeDisAgreeNum(joContact.optInt("beDisAgreeNum"));
        }
        if (joContact.has("beNeutralNum")) {
            cont.setBeNeutralNum(joContact.optInt("beNeutralNum"));
        }

        if (joContact.has("checkFromHome")) {
            cont.setCheckFromHomeFlag(joContact.optInt("checkFromHome"));
        }



        // Any exception inside this block is dropped, leaving day, price and fansFriendPrice as
        // they were before it ran.
        try {
            if (joContact.has("fansFriendPrice")) {
                JSONObject jo_price = joContact.optJSONObject("fansFriendPrice");
                cont.setDay(jo_price.optString("day"));
                cont.setPrice(jo_price.optString("price"));
                cont.setFansFriendPrice(jo_price.toString());
            }


        } catch (Exception e) {
        }

        cont.setSameHomeGuestFlag(joContact.optInt("sameHomeGuestFlag"));
        cont.setSenderFansFriendApplyAid(joContact.optLong("senderFansFriendApplyAid"));

        // The three time fields arrive as strings. An empty or missing value becomes 0; a
        // non-numeric one makes Long.parseLong throw, and nothing here catches that, so the
        // exception leaves toCloudContact.
        String beFansFriendTimeStr = joContact.optString("beFansFriendTime");
        cont.setBeFansFriendTime(TextUtils.isEmpty(beFansFriendTimeStr) ? 0 : Long.parseLong(beFansFriendTimeStr));

        String expireTimeStr = joContact.optString("expireTime");
        cont.setExpireTime(TextUtils.isEmpty(expireTimeStr) ? 0 : Long.parseLong(expireTimeStr));

        String expireTimeToMeStr = joContact.optString("expireTimeToMe");
        cont.setExpireTimeToMe(TextUtils.isEmpty(expireTimeToMeStr) ? 0 : Long.parseLong(expireTimeToMeStr));

        // From here on profile-level keys are read from joProfile and contact-level keys from
        // joContact.
        JSONObject joProfile = NullSafeJsonObject.wrap(TextUtils.isEmpty(key) ? joContact : joContact.optJSONObject(key));

        if (joContact.has("likeFlag")) {
            cont.setLikeFlag(joContact.optInt("likeFlag"));
        }

        // Runs after the contact-level price block, so a price in the profile replaces the one
        // read above.
        try {
            if (joProfile.has("fansFriendPrice")) {
                JSONObject jo_price = joProfile.optJSONObject("fansFriendPrice");
                cont.setDay(jo_price.optString("day"));
                cont.setPrice(jo_price.optString("price"));
                cont.setFansFriendPrice(jo_price.toString());
            }


        } catch (Exception e) {
        }

        // likeTime is first parsed from its string form. A missing key gives "", which makes the
        // parse throw; the catch then falls back to optLong only when the key exists. The result
        // is applied further down with setLikeTime.
        cont.setLikeType(joProfile.optInt("likeType"));
        long likeTime = 0;
        try {
            likeTime = Long.parseLong(joProfile.optString("likeTime"));
        } catch (Exception e) {
            if (joProfile.has("likeTime")) {
                likeTime = joProfile.optLong("likeTime");
            }
        }
        // Stores only the JSON text of the enterprise object.
        if (joContact.has("enterpriseJson")) {
            cont.setEnterpriseJsonStr(joContact.optJSONObject("enterpriseJson").toString());
        }




        // Each RelationTag gets its list entry plus the block's shared stickerDes text.
        if (joProfile.has("friendStickerJson")) {
            JSONObject jo2 = joProfile.optJSONObject("friendStickerJson");
            String smsgcatContent = jo2.optString("stickerDes");
            JSONArray arr = jo2.optJSONArray("list");
            if (arr != null && arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jo_ = arr.optJSONObject(i);
                    cont.getFriendRelationTagList().add(new RelationTag(jo_, smsgcatContent));
                }
            }


        }
        if (joProfile.has("selfStickerJson")) {
            JSONObject jo2 = joProfile.optJSONObject("selfStickerJson");
            String smsgcatContent = jo2.optString("stickerDes");
            JSONArray arr = jo2.optJSONArray("list");
            if (arr != null && arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jo_ = arr.optJSONObject(i);
                    cont.getSelfRelationTagList().add(new RelationTag(jo_, smsgcatContent));
                }
            }
        }


        cont.setLogoFlag(joProfile.optInt("logoFlag"));
        cont.setLikeTime(likeTime);
        cont.setChatType(joProfile.optInt("chatType"));
        cont.setBackground(joContact.optString("background"));
        // The profile "aid" becomes the contact id used by getModelUstr; the aid field is set
        // elsewhere from the say-hello data.
        cont.setId(joProfile.optLong("aid"));
        cont.setAuthFlag(joProfile.optInt("authFlag"));

        cont.setFeeling(joProfile.optString("feeling"));
        cont.setSelfDes(joProfile.optString("selfDes"));
        cont.setOtherDes(joProfile.optString("otherDes"));
        cont.setSelfDesToFans(joProfile.optString("selfDesToFans"));
        cont.setOtherDesToFans(joProfile.optString("otherDesToFans"));
        cont.setFeelingTime(joProfile.optLong("feelingTime"));
        cont.setName(joProfile.optString("name"));
        cont.setNickname(joProfile.optString("nickname"));
        cont.setAreaCode(joProfile.optString("areaCode"));
        // The sort key and first-letter index come from getName(), so they reflect the remark
        // whenever getName would return it at this point.
        cont.setSort_key(PinyinUtils.toFullPinyin(cont.getName()));

        // An exception from the pinyin helpers is ignored, leaving fAlpha unset while sort_key is
        // still stored.
        try {
            cont.setfAlpha(PinyinUtils.getFirstLetters(PinyinUtils.toFullPinyin(cont.getName()).toUpperCase(
                    Locale.getDefault())));
        } catch (Exception ex) {
        }

        cont.setLogo(joProfile.optString("logo"));

        cont.setStatus(joProfile.optInt("s"));

        // The comma-separated list is split, each part is normalized, and parts whose normalized
        // form is blank are dropped; for "a,,b" only the normalized "a" and "b" are kept, provided
        // they are not blank.
        String mobile = joProfile.optString("mobile");
        if (StringUtil.isNotBlank(mobile)) {
            ArrayList<String> cPhones = new ArrayList<>();
            for (int x = 0; x < mobile.split(",").length; x++) {
                String mobileStr = mobile.split(",")[x];
                String normalized = StringUtil.normalizePhone(mobileStr);
                if (StringUtil.isNotBlank(normalized)) {
                    cPhones.add(normalized);
                }
            }
            cont.setcPhones(cPhones);
        }

        // Age is derived only when the birthday string is non-blank; otherwise it stays at
        // whatever BaseContact holds.
        cont.setBirthday(joProfile.optString("birthday"));
        if (StringUtil.isNotBlank(joProfile.optString("birthday")))
            cont.setAge(DateUtil.getAgeYears(joProfile.optString("birthday")));
        cont.setGender(joProfile.optInt("gender"));
        cont.setAddress(joProfile.optString("lbsAddress"));
        // The profile keys "des" and "desToFans" feed signature and signatureToFans.
        cont.setSignature(joProfile.optString("des"));

        cont.setSignatureToFans(joProfile.optString("desToFans"));

        cont.setTitle(joProfile.optString("title"));

        cont.setPrestige(joProfile.optLong("prestige"));
        cont.setDataIntegrity(joProfile.optString("dataIntegrity"));
        cont.setHometown(joProfile.optString("hometown"));
        cont.setSingleFlag(joProfile.optInt("singleFlag"));
        cont.setSocialUpdateTime(joProfile.optLong("socialUpdateTime"));
        cont.setSocialFlag(joProfile.optInt("socialFlag"));
        cont.setLogos(joProfile.optString("logos"));
        cont.setPowerValue(joProfile.optInt("powerValue"));
        cont.setRange(joProfile.optDouble("range"));
        cont.setSummonFlag(joProfile.optInt("summonFlag"));
        // Must follow setSocialFlag, because the parser picks its branch from getSocialFlag.
        cont.parseSocialAndInterestingJson(joProfile);

        // The contact-level remark is tried first. The profile remark is used only if getRemark is
        // still empty, and getRemark also checks ContactRemarkCache, so a cached remark skips the
        // profile value.
        if (!joContact.isNull("remark")) {
            cont.setRemark(joContact.optString("remark"));
        }

        if (TextUtils.isEmpty(cont.getRemark())) {
            if (!joProfile.isNull("remark")) {
                cont.setRemark(joProfile.optString("remark"));
            }
        }

        cont.setmLabel(joContact.optString("tag"));
        cont.setStrangerViewInfo(joContact.optInt("strangerViewInfo"));
        cont.setContactFlag(joContact.optInt("contactFlag"));
        cont.setSameFriendCount(joContact.optInt("sameFriendCount"));
        cont.setSameGroupCount(joContact.optInt("qCount"));

        // Only the array length is stored, as a string; a missing key gives "0".
        if (joContact.has("sameHomeGuestList")) {
            JSONArray arr_list = joContact.optJSONArray("sameHomeGuestList");
            cont.setSameHomeGuestList(arr_list.length() + "");
        } else {
            cont.setSameHomeGuestList("0");
        }

        cont.setSource(joContact.optString("source"));
        cont.setFansSource(joContact.optString("fansSource"));
        cont.setBeLikeNum(joContact.optInt("beLikeNum"));
        // oftenFlag is written here unconditionally, replacing the presence-checked value read
        // earlier from the same key.
        cont.setOftenFlag(joContact.optInt("oftenFlag"));
        cont.setIdentity(joProfile.optInt("identity"));
        // The auth object feeds the business card, and its non-empty "mobile" sets the contact's
        // mobile; a later contact-level "mobile" can still replace it.
        if (joProfile.has("authJson")) {
            JSONObject jo1 = joProfile.optJSONObject("authJson");
            cont.setBusinessCard(new BusinessCard(jo1));
            if (jo1.has("mobile")) {
                String mobile_ = jo1.optString("mobile");
                if (!TextUtils.isEmpty(mobile_)) {
                    cont.setMobile(mobile_);
                }
            }

        }
        if (joContact.has("extRemark")) {
            JSONObject joExt = joContact.optJSONObject("extRemark");
            cont.setMobiles(joExt.optString("mobiles"));
            cont.setRemarkDes(joExt.optString("remarkDes"));
            cont.setRemarkImage(joExt.optString("remarkImage"));
        }

        // A fresh extension object is always attached, so getCloudContactExt returns the stored
        // instance for parsed contacts.
        CloudContactExt ext = new CloudContactExt();
        ext.setConstellation(joProfile.optInt("constellation"));
        ext.setHometown(joProfile.optString("hometown"));
        ext.setOccupation(joProfile.optString("occupation"));
        ext.setCompany(joProfile.optString("company"));
        ext.setUniversity(joProfile.optString("university"));
        cont.setCloudContactExt(ext);


        // A missing "inviteFlag" gives contactType 4 (shown as "互为好友", mutual friends) while
        // inviteFlag below gets 0 (shown as "等待验证", awaiting verification); both read the same key
        // with different defaults.
        cont.setContactType(joContact.optInt("inviteFlag", INVITE_FLAG_DONE));
        cont.setIsOften(joContact.optInt("oftenFlag") != 0);
        cont.setBlackFlag(joContact.optInt("blackFlag"));

        cont.setInviteFlag(joContact.optInt("inviteFlag"));



        // The contact-level "status" key feeds fansInviteFlag, which getNewFansFlagStr reads.
        cont.setFansInviteFlag(joContact.optInt("status"));



        cont.setRaid(joContact.optLong("raid"));
        cont.setViewInfoFlag(joContact.optInt("viewInfoFlag"));
        cont.setViewDynamicFlag(joContact.optInt("viewDynamicFlag"));

        // A non-empty contact-level mobile replaces any mobile taken from authJson above.
        if (joContact.has("mobile")) {
            String mobile_ = joContact.optString("mobile");
            if (!TextUtils.isEmpty(mobile_)) {
                cont.setMobile(mobile_);
            }
        }


        // "beFriendTime" fills timeBecomeFriend.
        cont.setTimeBecomeFriend(joContact.optLong("beFriendTime"));
        cont.setBeFollowTime(joContact.optLong("beFollowTime"));
        cont.setBeFriendAddress(joContact.optString("beFriendAddress"));
        // This value can still be replaced by either relationJson block below.
        cont.setRelationFlag(joContact.optInt("relationFlag"));
        cont.setFriendCount(joContact.optInt("friendCount"));
        cont.setDisShowFollowListFlag(joContact.optString("disShowFollowListFlag"));
        cont.setFeedToStrangerFlag(joContact.optInt("feedToStrangerFlag"));
        cont.setDisShowFansListFlag(joContact.optString("disShowFansListFlag"));
        cont.setDisShowAgreeListFlag(joContact.optString("disShowAgreeListFlag"));
        cont.setDisShowDisAgreeListFlag(joContact.optString("disShowDisAgreeListFlag"));

        cont.setfeedToFriendFlag(joContact.optString("feedToFriendFlag"));
        cont.setDisShowFeedFlag(joContact.optInt("disShowFeedFlag"));
        cont.setDisShowNearFeedFlag(joContact.optInt("disShowNearFeedFlag"));
        cont.setDisShowTempNearFeedFlag(joContact.optInt("disShowTempNearFeedFlag"));
        cont.setDisShowFeelingFlag(joContact.optInt("disShowFeelingFlag"));

        cont.setNoSeeFeedFlag(joContact.optInt("noSeeFeedFlag"));
        cont.setNoSeeNearFeedFlag(joContact.optInt("noSeeNearFeedFlag"));
        cont.setNoSeeTempNearFeedFlag(joContact.optInt("noSeeTempNearFeedFlag"));

        cont.setDisShowCardFlag(joContact.optInt("disShowCardFlag"));



        cont.setOftenFriendFlag(joContact.optInt("oftenFriendFlag"));
        cont.setOftenFansFriendFlag(joContact.optInt("oftenFansFriendFlag"));

        cont.setSocialId(joContact.optString("socialId"));
        cont.setUpdateSocialIdTime((joContact.optLong("updateSocialIdTime")));
        cont.setResetQRCodeTime((joContact.optLong("resetQRCodeTime")));

        cont.setFollowFlag(joContact.optInt("followFlag"));
        cont.setNoSeeActiveFlag(joContact.optInt("noSeeActiveFlag"));

        // The value is read as a string and parsed, so a non-numeric value throws
        // NumberFormatException out of the factory.
        if (joContact.has("disFansImFlag")) {
            cont.setDisFansImFlag(Integer.parseInt(joContact.optString("disFansImFlag")));
        }
        cont.setDisFansImFlagToP(joContact.optInt("disFansImFlagToP"));
        cont.setDisFansImFlagToShowP(joContact.optInt("disFansImFlagToShowP"));


        cont.setDisShowActiveFlag(joContact.optInt("disShowActiveFlag"));
        cont.setBeDisShowCardFlag(joContact.optInt("beDisShowCardFlag"));
        cont.setBedisShowActiveFlag(joContact.optInt("beDisShowActiveFlag"));

        // These run unconditionally, so a missing key now resets the counts to 0; personStat below
        // may then fill fansCount.
        cont.setFollowCount(joContact.optInt("followCount"));
        cont.setFansCount(joContact.optInt("fansCount"));
        cont.setFollowedHomeCount(joContact.optInt("followedHomeCount"));


        cont.setReputations(Reputation.getReputationList(joProfile.optJSONArray("reputation")));
        cont.setAddContentListBeans(AddContentListBean.getAddContentListBean(joContact.optJSONArray("detail")));
        // The last element of "detail" supplies the single say-hello content and the aid field,
        // and every element fills the parallel arrays. A non-object element makes getJSONObject
        // throw; the error is printed, and whatever was set before the failure stays.
        JSONArray sayHelloArray = joContact.optJSONArray("detail");
        if (sayHelloArray != null && sayHelloArray.length() > 0) {
            JSONObject item;
            String sayHelloContent;
            long sayHelloAid;
            try {
                item = sayHelloArray.getJSONObject(sayHelloArray.length() - 1);
                sayHelloContent = item.optString("content");
                sayHelloAid = item.optLong("aid");
                cont.setSayHelloContent(sayHelloContent);
                cont.setAid(sayHelloAid);

                String[] sayHelloContentArray = new String[sayHelloArray.length()];
                long[] sayHelloAidArray = new long[sayHelloArray.length()];
                for (int i = 0; i < sayHelloArray.length(); i++) {
                    item = sayHelloArray.getJSONObject(i);
                    String content = item.optString("content");
                    long aidi = item.optLong("aid");
                    sayHelloAidArray[i] = aidi;
                    sayHelloContentArray[i] = content;

                }

                cont.setSayHelloContentArr(sayHelloContentArray);
                cont.setSayHelloAidArr(sayHelloAidArray);

            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }


        // Each key is parsed as a long home id. A non-numeric key throws and ends the loop,
        // keeping the entries already added.
        JSONObject quanJson = joProfile.optJSONObject("nicknameJson");
        if (quanJson != null) {
            String nickKey;
            String nickname;
            try {
                Iterator<String> quanIt = quanJson.keys();
                while (quanIt.hasNext()) {
                    nickKey = quanIt.next();
                    nickname = quanJson.getString(nickKey);
                    cont.getNicknameJsonMap().put(Long.parseLong(nickKey), nickname);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

        // Profile relationJson is applied first and contact relationJson second, so when both
        // exist the contact values win. A block without "intimacyScore" sets the score to NaN
        // (optDouble's default) and still marks it as updated.
        if (joProfile.has("relationJson")) {
            JSONObject joRelation = joProfile.optJSONObject("relationJson");
            cont.setRelationFlag(joRelation.optInt("relationFlag"));
            cont.setFriendFlag(joRelation.optInt("friendFlag"));
            cont.setMinDepth(joRelation.optInt("minDepth"));
            cont.setStrangeFlag(joRelation.optInt("strangeFlag"));
            cont.setKnowWay(joRelation.optInt("knowWay"));
            cont.setIntimacyScore(joRelation.optDouble("intimacyScore"));
            cont.setPreparFriendFlag(joRelation.optInt("preparFriendFlag"));
        }

        if (joContact.has("relationJson")) {
            JSONObject joRelation = joContact.optJSONObject("relationJson");
            cont.setRelationFlag(joRelation.optInt("relationFlag"));
            cont.setFriendFlag(joRelation.optInt("friendFlag"));
            cont.setMinDepth(joRelation.optInt("minDepth"));
            cont.setStrangeFlag(joRelation.optInt("strangeFlag"));
            cont.setKnowWay(joRelation.optInt("knowWay"));
            cont.setIntimacyScore(joRelation.optDouble("intimacyScore"));
            cont.setPreparFriendFlag(joRelation.optInt("preparFriendFlag"));
        }


        // selfTag is JSON text whose keys are numeric type codes. Key "2" selects entry 1 of the
        // account's QuanType list for the label name. Its value is split on single spaces into son
        // labels, so "a b" gives two of them. Any exception, such as a non-numeric key or an index
        // past the list end, abandons the whole block without setting labelList.
        if (joContact.has("selfTag")) {
            ArrayList<PersonLabel> labelList = new ArrayList<>();

            String selfTags = joContact.optString("selfTag");
            try {
                JSONObject selfTagJo = new JSONObject(selfTags);

                Iterator<String> it = selfTagJo.keys();
                String tag;
                String content;
                while (it.hasNext()) {
                    PersonLabel label = new PersonLabel();
                    tag = it.next();
                    label.setType(tag);
                    QuanType qt = AccountManager.getInstance().getQuanTypeList().get(Integer.valueOf(label.getType()) - 1);
                    label.setName(qt.getName());
                    content = selfTagJo.optString(label.getType());


                    if (StringUtil.isNotBlank(content)) {
                        if (content.contains(" ")) {
                            String[] contents = content.split(" ");
                            for (int i = 0; i < contents.length; i++) {
                                label.getSonLabelList().add(contents[i]);
                            }

                        } else {
                            label.getSonLabelList().add(content);
                        }
                    }

                    labelList.add(label);
                }
                cont.setLabelList(labelList);
            } catch (Exception e) {
            }
        }


        // The all-time counts here fill beAgreeNum, fansCount and beDisAgreeNum only when the
        // contact object lacks the direct key; the agree, disagree and comment totals are always
        // copied when the block exists.
        if (joContact.has("personStat")) {
            JSONObject joPersonStat = joContact.optJSONObject("personStat");
            if (!joContact.has("beAgreeNum")) {
                cont.setBeAgreeNum(joPersonStat.optInt("allBeAgreeCount"));
            }

            if (!joContact.has("fansCount")) {
                cont.setFansCount(joPersonStat.optInt("allFansCount"));
            }

            if (!joContact.has("beDisAgreeNum")) {
                cont.setBeDisAgreeNum(joPersonStat.optInt("allBeDisAgreeCount"));
            }


            cont.setAllAttitudeCount(joPersonStat.optLong("allAttitudeCount"));
            cont.setAllCommentCount(joPersonStat.optLong("allCommentCount"));
            cont.setAllAgreeCount(joPersonStat.optLong("allAgreeCount"));
            cont.setDayAgreeCount(joPersonStat.optLong("dayAgreeCount"));
            cont.setWeekAgreeCount(joPersonStat.optLong("weekAgreeCount"));
            cont.setMonthAgreeCount(joPersonStat.optLong("monthAgreeCount"));
            cont.setAllDisAgreeCount(joPersonStat.optLong("allDisAgreeCount"));
            cont.setDayDisAgreeCount(joPersonStat.optLong("dayDisAgreeCount"));
            cont.setWeekDisAgreeCount(joPersonStat.optLong("weekDisAgreeCount"));
            cont.setMonthDisAgreeCount(joPersonStat.optLong("monthDisAgreeCount"));
        }




        cont.setSpreadWays(SpreadWay.getSpreadWayList(joProfile.optJSONArray("spreadWayList")));

        // helpTime is parsed only when "accountHelpCount" is present. A blank string gives 0 and a
        // non-numeric one throws out of the factory.
        if (joContact.has("accountHelpCount")) {
            String helpTimeStr = joContact.optString("helpTime");
            cont.setHelpTime(StringUtil.isBlank(helpTimeStr) ? 0 : Long.parseLong(helpTimeStr));
            cont.setAccountHelpCount(joContact.optInt("accountHelpCount"));
            cont.setAccountHelpCountInChannel(joContact.optInt("accountHelpCountInChannel"));
        }

        if (joProfile.has("schoolTagJson")) {
            JSONArray schoolArr = joProfile.optJSONObject("schoolTagJson").optJSONArray("list");
            joProfile.optString("schoolTagDes");
            if (schoolArr != null) {
                for (int i = 0; i < schoolArr.length(); i++) {
                    JSONObject schoolJson = schoolArr.optJSONObject(i);
                    cont.getSchoolTagList().add(new SchoolInfo(schoolJson));
                }
            }
        }

        // Parent areas are appended to the existing lists, then joined with "-"; names
        // ["A","B","C"] give "A-B-C". An empty chain leaves the string at its "" default.
        if (joProfile.has("areaTagJson")) {
            JSONObject jo_area = joProfile.optJSONObject("areaTagJson");
            cont.setLiveAreaName(jo_area.optString("liveAreaName"));
            cont.setBornAreaCode(jo_area.optString("bornAreaCode"));

            cont.setLiveAreaCode(jo_area.optString("liveAreaCode"));
            cont.setBornAreaName(jo_area.optString("bornAreaName"));

            cont.setAreaLikeCount(jo_area.optInt("likeCount"));
            JSONArray array1 = jo_area.optJSONArray("liveAreaParents");
            if (array1 != null) {
                for (int i = 0; i < array1.length(); i++) {
                    JSONObject dic = array1.optJSONObject(i);
                    cont.getLiveAreaParents().add(new Area(dic));
                }
            }
            if (cont.getLiveAreaParents().size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (int index = 0; index < cont.getLiveAreaParents().size(); index++) {
                    Area parent = cont.getLiveAreaParents().get(index);
                    if (index == cont.getLiveAreaParents().size() - 1) {
                        sb.append(parent.getName());
                    } else {
                        sb.append(parent.getName() + "-");
                    }
                }
                cont.setLiveAreaStr(sb.toString());
            }

            array1 = jo_area.optJSONArray("bornAreaParents");
            if (array1 != null) {
                for (int i = 0; i < array1.length(); i++) {
                    JSONObject dic = array1.optJSONObject(i);
                    cont.getBornAreaParents().add(new Area(dic));
                }
            }

            if (cont.getBornAreaParents().size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (int index = 0; index < cont.getBornAreaParents().size(); index++) {
                    Area parent = cont.getBornAreaParents().get(index);
                    if (index == cont.getBornAreaParents().size() - 1) {
                        sb.append(parent.getName());
                    } else {
                        sb.append(parent.getName() + "-");
                    }
                }
                cont.setBornAreaStr(sb.toString());
            }
        }

        // Same append-and-join steps as the area block, for the industry chain and
        // industryTotalStr.
        if (joProfile.has("industryTagJson")) {
            JSONObject jo_industry = joProfile.optJSONObject("industryTagJson");

            cont.setIndustryName(jo_industry.optString("industryName"));
            cont.setIndustryLikeCount(jo_industry.optString("likeCount"));
            cont.setIndustryCode(jo_industry.optString("industryCode"));

            JSONArray array1 = jo_industry.optJSONArray("industryParents");
            if (array1 != null) {
                for (int i = 0; i < array1.length(); i++) {
                    JSONObject dic = array1.optJSONObject(i);
                    cont.getIndustryParents().add(new Area(dic));
                }
            }

            if (cont.getIndustryParents().size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (int index = 0; index < cont.getIndustryParents().size(); index++) {
                    Area parent = cont.getIndustryParents().get(index);
                    if (index == cont.getIndustryParents().size() - 1) {
                        sb.append(parent.getName());
                    } else {
                        sb.append(parent.getName() + "-");
                    }
                }
                cont.setIndustryTotalStr(sb.toString());
            }
        }

        // The description string is decoded by parseHobbyTagDes before the tag entries are
        // appended.
        if (joProfile.has("hobbyTagJson")) {
            JSONObject jo_hobbyTag = joProfile.optJSONObject("hobbyTagJson");
            JSONArray hobbyTagJsonArray = jo_hobbyTag.optJSONArray("list");
            String hobbyTagDes = jo_hobbyTag.optString("hobbyTagDes");
            parseHobbyTagDes(hobbyTagDes, cont);
            if (hobbyTagJsonArray != null && hobbyTagJsonArray.length() > 0) {
                for (int i = 0; i < hobbyTagJsonArray.length(); i++) {
                    JSONObject joBody = hobbyTagJsonArray.optJSONObject(i);
                    cont.getHobbyTagList().add(new InterestTag(joBody));
                }
            }
        }

        // Only the homeId of each entry is kept, appended in JSON order to homeIdList.
        if (joProfile.has("homeTagJson")) {
            JSONArray homeList = joProfile.optJSONObject("homeTagJson").optJSONArray("list");
            if (homeList != null && homeList.length() > 0) {
                for (int i = 0; i < homeList.length(); i++) {
                    JSONObject joArea = homeList.optJSONObject(i);
                    cont.getHomeIdList().add(joArea.optLong("homeId"));
                }
            }
        }

        if (joProfile.has("rankDetail")) {
            JSONObject jo_rankDetail = joProfile.optJSONObject("rankDetail");
            cont.setRankTypes(jo_rankDetail.optString("types"));
            cont.setRankTime(jo_rankDetail.optLong("time"));
        }


        // Each element becomes a UserAttitude appended to userAttitudes.
        if (joContact.has("rmsgRankJar")) {
            JSONArray arr1 = joContact.optJSONArray("rmsgRankJar");
            if (arr1 != null) {
                for (int i = 0; i < arr1.length(); i++) {
                    JSONObject dic = arr1.optJSONObject(i);
                    cont.getUserAttitudes().add(new UserAttitude(dic));
                }
            }


        }
        // Still parsed into the deprecated personConsult field.
        if (joContact.has("personConsult")) {
            JSONObject joPersonConsult = joContact.optJSONObject("personConsult");
            cont.setPersonConsult(new PersonConsult(joPersonConsult));
        }
        if (joContact.has("personRobot")) {
            JSONObject personRobot = joContact.optJSONObject("personRobot");
            cont.setAiRobotInfo(new AIRobotInfo(personRobot));
        }

        return cont;
    }

    /**
     * Splits the description on single spaces, Base64-decodes each part with the platform default
     * charset, and rejoins the decoded parts with one space, with none after the last. A part that
     * fails to decode is skipped, so if the last part fails the result keeps a trailing space.
     */
    public static void parseHobbyTagDes(String hobbyTagDes, CloudContact cc) {
        String[] dess = hobbyTagDes.split(" ");
        StringBuffer hobbyTagDesSB = new StringBuffer();

        for (int i = 0; i < dess.length; i++) {
            String deStr = dess[i];
            byte[] desByte = null;
            try {
                desByte = Base64.decode(deStr, Base64.DEFAULT);
                String desStr = "";
                if (i == dess.length - 1) {
                    desStr = new String(desByte);
                    hobbyTagDesSB.append(desStr);
                } else {
                    desStr = new String(desByte) + " ";
                    hobbyTagDesSB.append(desStr);
                }
            } catch (Exception e) {
            }
        }

        cc.setHobbyTagDes(hobbyTagDesSB.toString());


    }

    /**
     * Updates relationFlag after a follow action without a server round trip. From TA_FOLLOW_I
     * (3), following gives 4, or 6 when isDisturb is set. Unfollowing from 4 or 6 gives 3 and from
     * anything else gives NONE (1). Unlike setRelationFlag, this does not touch the update time.
     */
    public void changeRelationFlag(boolean isFollow, boolean isDisturb) {
        if (!isFollow) {
            if (relationFlag == RELATION_FLAG_I_SILENCE_FOLLOW_TA_AND_TA_FOLLOW_ME ||
                    relationFlag == RELATION_FLAG_FOLLOW_EACH_OTHER) {
                relationFlag = RELATION_FLAG_TA_FOLLOW_I;
            } else {
                relationFlag = RELATION_FLAG_NONE;
            }
        } else {
            if (!isDisturb) {
                if (relationFlag == RELATION_FLAG_TA_FOLLOW_I) {
                    relationFlag = RELATION_FLAG_FOLLOW_EACH_OTHER;
                } else {
                    relationFlag = RELATION_FLAG_I_FOLLOW_TA;
                }
            } else {
                if (relationFlag == RELATION_FLAG_TA_FOLLOW_I) {
                    relationFlag = RELATION_FLAG_I_SILENCE_FOLLOW_TA_AND_TA_FOLLOW_ME;
                } else {
                    relationFlag = RELATION_FLAG_I_SILENCE_FOLLOW_TA;
                }
            }
        }
    }

    /**
     * Builds a string key from the contact id, e.g. id 42 gives "person_42".
     */
    @Override
    public String getModelUstr() {
        return "person_" + getId();
    }


    public long getLikeTime() {
        return likeTime;
    }

    public void setLikeTime(long likeTime) {
        this.likeTime = likeTime;
    }


    /**
     * The blacklist check comes before the contact type; type 4 gets the mutual icon, and types 1
     * to 3 and any unknown value share the addable icon.
     */
    public int getContactTypeIconRes() {
        if (isBlack()) {
            return DrawableIds.contact_type_black;
        }

        switch (getContactType()) {
            case 0:
                return DrawableIds.contact_type_invitable;
            case 1:
                return DrawableIds.contact_type_addable;

            case 2:
                return DrawableIds.contact_type_addable;
            case 3:
                return DrawableIds.contact_type_addable;
            case 4:
                return DrawableIds.contact_type_like_each_other;
            default:
                return DrawableIds.contact_type_addable;
        }
    }

    /**
     * A friendFlag of 1 gives "已添加" (added), inviteFlag 2 gives "等待验证" (awaiting verification),
     * and anything else gives "添加" (add); friendFlag is checked first.
     */
    public String getContactTypeStrForLocalList() {
        if (getFriendFlag() == 1) {
            return "已添加";
        }
        if (2 == inviteFlag) {
            return "等待验证";
        }
        return "添加";
    }

    /**
     * The blacklist check wins. Otherwise the contact type maps to a fixed Chinese label, and any
     * value outside 0..4 gives "无效" (invalid).
     */
    public String getStatusStr() {
        if (isBlack()) {
            return "已屏蔽";
        }

        switch (getContactType()) {
            case 0:
                return "手机联系人";
            case 1:
                return "可添加";

            case 2:
                return "等待验证";
            case 3:
                return "可接受";
            case 4:
                return "互为好友";
            default:
                return "无效";
        }
    }

    public int getBeLikeNum() {
        return beLikeNum;
    }

    public void setBeLikeNum(int beLikeNum) {
        this.beLikeNum = beLikeNum;
    }

    public int getOftenFlag() {
        return oftenFlag;
    }

    public void setOftenFlag(int oftenFlag) {
        this.oftenFlag = oftenFlag;
    }

    public long getFollowTime() {
        return followTime;
    }

    public void setFollowTime(long followTime) {
        this.followTime = followTime;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public int getRelationFlag() {

        return relationFlag;
    }

    /**
     * Every write also refreshes the base update time.
     */
    public void setRelationFlag(int relationFlag) {
        this.relationFlag = relationFlag;
        setUpdateDataTime(System.currentTimeMillis());
    }

    private String logos;
    private int powerValue;

    public int getPowerValue() {
        return powerValue;
    }

    public int getLogoFlag() {
        return logoFlag;
    }

    public void setLogoFlag(int logoFlag) {
        this.logoFlag = logoFlag;
    }

    public void setPowerValue(int powerValue) {
        this.powerValue = powerValue;
    }

    private int summonFlag;

    public int getSummonFlag() {
        return summonFlag;
    }

    public void setSummonFlag(int summonFlag) {
        this.summonFlag = summonFlag;
    }

    public String getLogos() {
        return logos;
    }

    public void setLogos(String logos) {
        this.logos = logos;
    }

    public String getRankTypes() {
        return rankTypes;
    }

    public void setRankTypes(String rankTypes) {
        this.rankTypes = rankTypes;
    }

    public long getRankTime() {
        return rankTime;
    }

    public void setRankTime(long rankTime) {
        this.rankTime = rankTime;
    }

    private String rankTypes;
    private long rankTime;

    private int knowWay;


    public int getOftenFriendFlag() {
        return oftenFriendFlag;
    }

    public void setOftenFriendFlag(int oftenFriendFlag) {
        this.oftenFriendFlag = oftenFriendFlag;
    }


    public int getOftenFansFriendFlag() {
        return oftenFansFriendFlag;
    }

    public void setOftenFansFriendFlag(int oftenFansFriendFlag) {
        this.oftenFansFriendFlag = oftenFansFriendFlag;
    }

    public int getStrangerViewInfo() {
        return strangerViewInfo;
    }

    public void setStrangerViewInfo(int strangerViewInfo) {
        this.strangerViewInfo = strangerViewInfo;
    }


    public int getContactFlag() {
        return contactFlag;
    }

    public void setContactFlag(int contactFlag) {
        this.contactFlag = contactFlag;
    }

    public int getSameFriendCount() {
        return sameFriendCount;
    }

    public void setSameFriendCount(int sameFriendCount) {
        this.sameFriendCount = sameFriendCount;
    }

    public int getSameGroupCount() {
        return sameGroupCount;
    }

    public void setSameGroupCount(int sameGroupCount) {
        this.sameGroupCount = sameGroupCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getFollowedHomeCount() {
        return followedHomeCount;
    }

    public void setFollowedHomeCount(int followedHomeCount) {
        this.followedHomeCount = followedHomeCount;
    }


    public String getOtherDes() {
        return otherDes;
    }

    public void setOtherDes(String dec) {
        this.otherDes = dec;
    }

    public String getOtherDesToFans() {
        return otherDesToFans;
    }

    public void setOtherDesToFans(String dec) {
        this.otherDesToFans = dec;
    }

    public List<AddContentListBean> getAddContentListBeans() {
        return addContentListBeans;
    }

    public void setAddContentListBeans(List<AddContentListBean> addContentListBeans) {
        this.addContentListBeans = addContentListBeans;
    }

    @Override
    public List<Reputation> getReputations() {
        return reputations;
    }

    public void setReputations(List<Reputation> reputations) {
        this.reputations = reputations;
    }

    public void setSameHomeGuestFlag(int sameHomeGuestFlag) {
        this.sameHomeGuestFlag = sameHomeGuestFlag;
    }

    public int getSameHomeGuestFlag() {
        return sameHomeGuestFlag;
    }

    public int getDisFansImFlag() {
        return disFansImFlag;
    }

    public void setDisFansImFlag(int disFansImFlag) {
        this.disFansImFlag = disFansImFlag;
    }

    public int getDisFansImFlagToP() {
        return disFansImFlagToP;
    }

    public void setDisFansImFlagToP(int disFansImFlagToP) {
        this.disFansImFlagToP = disFansImFlagToP;
    }

    public int getDisFansImFlagToShowP() {
        return disFansImFlagToShowP;
    }

    public void setDisFansImFlagToShowP(int disFansImFlagToShowP) {
        this.disFansImFlagToShowP = disFansImFlagToShowP;
    }

    public int getSameHomeGuestSize() {
        return sameHomeGuestSize;
    }

    public void setSameHomeGuestSize(int sameHomeGuestSize) {
        this.sameHomeGuestSize = sameHomeGuestSize;
    }

    public String getSameHomeGuestList() {
        return sameHomeGuestList;
    }

    public void setSameHomeGuestList(String sameHomeGuestList) {
        this.sameHomeGuestList = sameHomeGuestList;
    }

    public int getNotifiBatchImFlag() {
        return notifiBatchImFlag;
    }

    public void setNotifiBatchImFlag(int notifiBatchImFlag) {
        this.notifiBatchImFlag = notifiBatchImFlag;
    }

    public int getUnReceiveBatchImFlag() {
        return unReceiveBatchImFlag;
    }

    public void setUnReceiveBatchImFlag(int unReceiveBatchImFlag) {
        this.unReceiveBatchImFlag = unReceiveBatchImFlag;
    }

    public String getSameHomeNameListFirstName() {
        return sameHomeNameListFirstName;
    }

    public void setSameHomeNameListFirstName(String sameHomeNameListFirstName) {
        this.sameHomeNameListFirstName = sameHomeNameListFirstName;
    }

    public int getLikeFlag() {
        return likeFlag;
    }

    public void setLikeFlag(int likeFlag) {
        this.likeFlag = likeFlag;
    }

    public int getPreparFriendFlag() {
        return preparFriendFlag;
    }

    public void setPreparFriendFlag(int preparFriendFlag) {
        this.preparFriendFlag = preparFriendFlag;
    }

    public int getLikeType() {
        return likeType;
    }

    public void setLikeType(int likeType) {
        this.likeType = likeType;
    }


    public long getTimeBecomeFriend() {
        return timeBecomeFriend;
    }

    public void setTimeBecomeFriend(long timeBecomeFriend) {
        this.timeBecomeFriend = timeBecomeFriend;
    }

    public long getPrestige() {
        return prestige;
    }

    public void setPrestige(long preStige) {
        this.prestige = preStige;
    }


    public List<Interest> getInterestList() {
        return interestList;
    }

    public void setInterestList(List<Interest> interestList) {
        this.interestList = interestList;
    }


    public int getUnfollowFlag() {
        return unfollowFlag;
    }

    public void setUnfollowFlag(int unfollowFlag) {
        this.unfollowFlag = unfollowFlag;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getBeFansFriendTime() {
        return beFansFriendTime;
    }

    public void setBeFansFriendTime(long beFansFriendTime) {
        this.beFansFriendTime = beFansFriendTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Selects which of the two stored expiry times applies, depending on whether this contact's
     * account id matches senderFansFriendApplyAid.
     */
    public long getRealFansFriendExpireTime() {
        if (senderFansFriendApplyAid == getAccountId()) {
            return getExpireTimeToMe();
        } else {
            return getExpireTime();
        }
    }

    public long getExpireTimeToMe() {
        return expireTimeToMe;
    }

    public void setExpireTimeToMe(long expireTimeToMe) {
        this.expireTimeToMe = expireTimeToMe;
    }

    public double getIntimacyRate() {
        return intimacyRate;
    }

    public void setIntimacyRate(double intimacyRate) {
        this.intimacyRate = intimacyRate;
    }

    public int getInviteFlag() {
        return inviteFlag;
    }

    public void setInviteFlag(int inviteFlag) {
        this.inviteFlag = inviteFlag;
    }

    public int getFansFriendFlag() {
        return fansFriendFlag;
    }

    public void setFansFriendFlag(int fansFriendFlag) {
        this.fansFriendFlag = fansFriendFlag;
    }

    public int getDisturbFlag() {
        return disturbFlag;
    }

    public void setDisturbFlag(int disturbFlag) {
        this.disturbFlag = disturbFlag;
    }


    /**
     * Uses the larger of minDepth and depth. For minDepth 2 and depth 1 it yields "2度". Values of
     * 0 or below and values above 5 give "陌生" (stranger) when strangeFlag is 1, otherwise "".
     */
    public String getCurDepthRelationStr(int depth) {
        int tempDepth = Math.max(minDepth, depth);
        if (tempDepth <= 0) {
            if (strangeFlag == 1) {
                return "陌生";
            } else {
                return "";
            }
        }

        String result = "";
        if (tempDepth == 1) {
            result = "1度";
        } else if (tempDepth == 2) {
            result = "2度";
        } else if (tempDepth == 3) {
            result = "3度";
        } else if (tempDepth == 4) {
            result = "4度";
        } else if (tempDepth == 5) {
            result = "5度";
        } else {
            if (strangeFlag == 1) {
                result = "陌生";
            }
        }

        return result;
    }

    /**
     * Also uses the larger of the two depths, but any value above 4 maps to "5度人脉", and
     * strangeFlag is not consulted.
     */
    public String getCurDepthRelationStrFullName(int depth) {
        int tempDepth = Math.max(minDepth, depth);
        if (tempDepth <= 0) {
            return "";
        }

        String result = "";
        if (tempDepth == 1) {
            result = "1度人脉";
        } else if (tempDepth == 2) {
            result = "2度人脉";
        } else if (tempDepth == 3) {
            result = "3度人脉";
        } else if (tempDepth == 4) {
            result = "4度人脉";
        } else {
            result = "5度人脉";
        }

        return result;
    }

    public int getKnowWay() {
        return knowWay;
    }

    public void setKnowWay(int knowWay) {
        this.knowWay = knowWay;
    }

    /**
     * A non-null cache entry for this account id takes priority over the field; either way
     * newlines are removed before returning.
     */
    @Override
    public String getRemark() {
        if ((ContactRemarkCache.getInstance().getRemark(getAccountId())) != null) {
            return StringUtil.removeNewlines((ContactRemarkCache.getInstance().getRemark(getAccountId())));
        } else {
            return StringUtil.removeNewlines(remark);
        }
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the field as stored, bypassing the cache and newline removal.
     */
    public String getOriRemark() {
        return remark;
    }

    public String getmLabel() {
        return mLabel;
    }

    public void setmLabel(String mLabel) {
        this.mLabel = mLabel;
    }


    public int getStrangeFlag() {
        return strangeFlag;
    }

    /**
     * Does not return minDepth alone; it returns the larger of minDepth and the given depth.
     */
    public int getMinDepth(int depth) {
        return Math.max(minDepth, depth);
    }

    public void setStrangeFlag(int strangeFlag) {
        this.strangeFlag = strangeFlag;
    }

    public void setMinDepth(int minDepth) {
        this.minDepth = minDepth;
    }

    public double getIntimacyScore() {
        return intimacyScore;
    }

    /**
     * Marks the score as received, which makes needForceUpdateFromNet return false from then on.
     */
    public void setIntimacyScore(double intimacyScore) {
        this.isUpdateIntimacyScore = true;
        this.intimacyScore = intimacyScore;
    }

    public String getMobiles() {
        return mobiles;
    }

    public void setMobiles(String mobiles) {
        this.mobiles = mobiles;
    }

    public String getRemarkDes() {
        return remarkDes;
    }

    public void setRemarkDes(String remarkDes) {
        this.remarkDes = remarkDes;
    }

    public String getRemarkImage() {
        return remarkImage;
    }

    public void setRemarkImage(String remarkImage) {
        this.remarkImage = remarkImage;
    }

    public BridgeBean getBridge() {
        return bridge;
    }

    public void setBridge(BridgeBean bridge) {
        this.bridge = bridge;
    }


    public int getCheckFromHomeFlag() {
        return checkFromHomeFlag;
    }

    public void setCheckFromHomeFlag(int checkFromHomeFlag) {
        this.checkFromHomeFlag = checkFromHomeFlag;
    }

    @Override
    public String getRealName() {
        return super.getRealName();
    }

    public ArrayList<String> getcPhones() {
        return cPhones;
    }

    public void setcPhones(ArrayList<String> cPhones) {
        this.cPhones = cPhones;
    }

    public ArrayList<String> getcEmails() {
        return cEmails;
    }

    public void setcEmails(ArrayList<String> cEmails) {
        this.cEmails = cEmails;
    }

    /**
     * Compares only the space-separated tokens at even positions 0, 2, 4 and so on; "a b c"
     * against a sort key "a x c" gives true. A null argument or a sort key with fewer tokens
     * throws inside the try and yields false.
     */
    public boolean isSamePinyin(String letter) {

        try {
            String[] letterS = letter.split(" ");
            String[] keyS = getSort_key().split(" ");
            for (int i = 0; i < letterS.length; i = i + 2) {
                if (!letterS[i].equals(keyS[i])) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public int getSocialFlag() {
        return socialFlag;
    }

    public void setSocialFlag(int socialFlag) {
        this.socialFlag = socialFlag;
    }

    public String getSocialJson() {
        return socialJson;
    }

    public void setSocialJson(String socialJson) {
        this.socialJson = socialJson;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    /**
     * A missing card yields a new empty BusinessCard that is not stored, so changes made to it are
     * not kept on this object.
     */
    public BusinessCard getBusinessCard() {
        if (businessCard == null) {
            return new BusinessCard();
        }
        return businessCard;
    }

    public void setBusinessCard(BusinessCard businessCard) {
        this.businessCard = businessCard;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public long getResetQRCodeTime() {
        return resetQRCodeTime;
    }

    public void setResetQRCodeTime(long resetQRCodeTime) {
        this.resetQRCodeTime = resetQRCodeTime;
    }

    public long getUpdateSocialIdTime() {
        return updateSocialIdTime;
    }

    public void setUpdateSocialIdTime(long updateSocialIdTime) {
        this.updateSocialIdTime = updateSocialIdTime;
    }

    public int getFollowFlag() {
        return followFlag;
    }

    public void setFollowFlag(int followFlag) {
        this.followFlag = followFlag;
    }

    public String getfeedToFriendFlag() {
        return feedToFriendFlag;
    }

    public void setfeedToFriendFlag(String feedToFriendFlag) {
        this.feedToFriendFlag = feedToFriendFlag;
    }

    public void setFansSource(String fansSource) {
        this.fansSource = fansSource;
    }

    public String getFansSource() {
        return fansSource;
    }

    public String getInterestJson() {
        return interestJson;
    }

    public void setInterestJson(String interestJson) {
        this.interestJson = interestJson;
    }

    public String getSignatureToFans() {
        return signatureToFans;
    }

    public void setSignatureToFans(String signatureToFans) {
        this.signatureToFans = signatureToFans;
    }


    public long getBeFollowTime() {
        return beFollowTime;
    }

    public void setBeFollowTime(long beFollowTime) {
        this.beFollowTime = beFollowTime;
    }

    public String getDisShowFollowListFlag() {
        return disShowFollowListFlag;
    }

    public void setDisShowFollowListFlag(String disShowFollowListFlag) {
        this.disShowFollowListFlag = disShowFollowListFlag;
    }

    public String getDisShowFansListFlag() {
        return disShowFansListFlag;
    }

    public void setDisShowFansListFlag(String disShowFansListFlag) {
        this.disShowFansListFlag = disShowFansListFlag;
    }

    public String getDisShowAgreeListFlag() {
        return disShowAgreeListFlag;
    }

    public void setDisShowAgreeListFlag(String disShowAgreeListFlag) {
        this.disShowAgreeListFlag = disShowAgreeListFlag;
    }

    public String getDisShowDisAgreeListFlag() {
        return disShowDisAgreeListFlag;
    }

    public void setDisShowDisAgreeListFlag(String disShowDisAgreeListFlag) {
        this.disShowDisAgreeListFlag = disShowDisAgreeListFlag;
    }

    public int getDisShowFeedFlag() {
        return disShowFeedFlag;
    }

    public void setDisShowFeedFlag(int disShowFeedFlag) {
        this.disShowFeedFlag = disShowFeedFlag;
    }

    public int getDisShowNearFeedFlag() {
        return disShowNearFeedFlag;
    }

    public void setDisShowNearFeedFlag(int disShowNearFeedFlag) {
        this.disShowNearFeedFlag = disShowNearFeedFlag;
    }

    public int getDisShowTempNearFeedFlag() {
        return disShowTempNearFeedFlag;
    }

    public void setDisShowTempNearFeedFlag(int disShowTempNearFeedFlag) {
        this.disShowTempNearFeedFlag = disShowTempNearFeedFlag;
    }

    public int getDisShowFeelingFlag() {
        return disShowFeelingFlag;
    }

    public void setDisShowFeelingFlag(int disShowFeelingFlag) {
        this.disShowFeelingFlag = disShowFeelingFlag;
    }

    public int getNoSeeFeedFlag() {
        return noSeeFeedFlag;
    }

    public int getNoSeeNearFeedFlag() {
        return noSeeNearFeedFlag;
    }

    public int getNoSeeTempNearFeedFlag() {
        return noSeeTempNearFeedFlag;
    }

    public void setNoSeeFeedFlag(int noSeeFeedFlag) {
        this.noSeeFeedFlag = noSeeFeedFlag;
    }


    public void setNoSeeNearFeedFlag(int noSeeNearFeedFlag) {
        this.noSeeNearFeedFlag = noSeeNearFeedFlag;
    }

    public void setNoSeeTempNearFeedFlag(int noSeeTempNearFeedFlag) {
        this.noSeeTempNearFeedFlag = noSeeTempNearFeedFlag;
    }

    public int getFeedToStrangerFlag() {
        return feedToStrangerFlag;
    }

    public void setFeedToStrangerFlag(int feedToStrangerFlag) {
        this.feedToStrangerFlag = feedToStrangerFlag;
    }

    public int getDisShowCardFlag() {
        return disShowCardFlag;
    }

    public void setDisShowCardFlag(int disShowCardFlag) {
        this.disShowCardFlag = disShowCardFlag;
    }

    public int getSelfFlag() {
        return selfFlag;
    }

    public void setSelfFlag(int selfFlag) {
        this.selfFlag = selfFlag;
    }

    public String getFeeling() {
        return feeling;
    }

    public void setFeeling(String feeling) {
        this.feeling = feeling;
    }

    public String getSelfDes() {
        return selfDes;
    }

    public void setSelfDes(String selfDes) {
        this.selfDes = selfDes;
    }

    /**
     * A name/code pair used for both area and industry parent chains; a missing key reads as an
     * empty string.
     */
    public static class Area implements Serializable {
        private String name;
        private String code;

        public Area(JSONObject jo) {
            name = jo.optString("name");
            code = jo.optString("code");
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public long getFeelingTime() {
        return feelingTime;
    }

    public void setFeelingTime(long feelingTime) {
        this.feelingTime = feelingTime;
    }

    public double getRange() {
        return range;
    }

    public void setRange(double range) {
        this.range = range;
    }

    public void setBackground(String bg) {
        background = bg;
    }

    private String background;

    private String hometown;

    /**
     * Copies only identity, name, logo, index and friend flags. Name and logo come through the
     * overridden getters, so the clone receives the remark-aware name and the widget logo, not the
     * raw stored values.
     */
    public static CloudContact simplyClone(CloudContact contact) {
        CloudContact clone = new CloudContact();
        clone.setAccountId(contact.getAccountId());
        clone.setName(contact.getName());
        clone.setLogo(contact.getLogo());
        clone.setfAlpha(contact.getfAlpha());
        clone.setMobile(contact.getMobile());
        clone.setFriendFlag(contact.getFriendFlag());
        clone.setFansFriendFlag(contact.getFansFriendFlag());
        clone.setOftenFansFriendFlag(contact.getOftenFansFriendFlag());
        clone.setOftenFriendFlag(contact.getOftenFriendFlag());
        clone.setSort_key(contact.getSort_key());
        return clone;
    }

    /**
     * A socialFlag of 1 reads work from the socialJson object's industryName. Any other flag
     * parses the stored socialJson text into schoolInfo, and a parse failure leaves schoolInfo as
     * it was. Interests are then rebuilt from the keys of interestJson and sorted. An empty or
     * invalid string leaves the list empty, and a failure mid-loop leaves it partly filled and
     * unsorted.
     */
    private void parseSocialAndInterestingJson(JSONObject jo) {
        setSocialJson(jo.optString("socialJson"));
        if (getSocialFlag() == 1) {
            JSONObject joSocial = jo.optJSONObject("socialJson");
            if (joSocial != null) {
                setWork(joSocial.optString("industryName"));
            }
        } else {
            try {
                JSONObject joSocial = new JSONObject(getSocialJson());
                schoolInfo = new SchoolInfo(joSocial, 1);
            } catch (Exception e) {
            }
        }
        setInterestJson(jo.optString("interestJson"));
        interestList.clear();
        try {
            JSONObject joInterest = new JSONObject(getInterestJson());
            Iterator<String> it = joInterest.keys();
            while (it != null && it.hasNext()) {
                String code = it.next();
                String name = joInterest.optString(code);
                Interest interest = new Interest();
                interest.setCode(code);
                interest.setName(name);
                interestList.add(interest);
            }
            Collections.sort(interestList);
        } catch (Exception e) {
        }
    }

    public int getActiveScore() {
        return activeScore;
    }

    public void setActiveScore(int activeScore) {
        this.activeScore = activeScore;
    }

    public double getActiveScoreRate() {
        return activeScoreRate;
    }

    public void setActiveScoreRate(double activeScoreRate) {
        this.activeScoreRate = activeScoreRate;
    }

    public AIRobotInfo getAiRobotInfo() {
        return aiRobotInfo;
    }

    public void setAiRobotInfo(AIRobotInfo aiRobotInfo) {
        this.aiRobotInfo = aiRobotInfo;
    }

    public long getAllAgreeCount() {
        return allAgreeCount;
    }

    public void setAllAgreeCount(long allAgreeCount) {
        this.allAgreeCount = allAgreeCount;
    }

    public long getAllAttitudeCount() {
        return allAttitudeCount;
    }

    public void setAllAttitudeCount(long allAttitudeCount) {
        this.allAttitudeCount = allAttitudeCount;
    }

    public long getAllCommentCount() {
        return allCommentCount;
    }

    public void setAllCommentCount(long allCommentCount) {
        this.allCommentCount = allCommentCount;
    }

    public long getAllDisAgreeCount() {
        return allDisAgreeCount;
    }

    public void setAllDisAgreeCount(long allDisAgreeCount) {
        this.allDisAgreeCount = allDisAgreeCount;
    }

    public long getDayAgreeCount() {
        return dayAgreeCount;
    }

    public void setDayAgreeCount(long dayAgreeCount) {
        this.dayAgreeCount = dayAgreeCount;
    }

    public long getDayDisAgreeCount() {
        return dayDisAgreeCount;
    }

    public void setDayDisAgreeCount(long dayDisAgreeCount) {
        this.dayDisAgreeCount = dayDisAgreeCount;
    }

    public long getWeekAgreeCount() {
        return weekAgreeCount;
    }

    public void setWeekAgreeCount(long weekAgreeCount) {
        this.weekAgreeCount = weekAgreeCount;
    }

    public long getWeekDisAgreeCount() {
        return weekDisAgreeCount;
    }

    public void setWeekDisAgreeCount(long weekDisAgreeCount) {
        this.weekDisAgreeCount = weekDisAgreeCount;
    }

    public long getMonthAgreeCount() {
        return monthAgreeCount;
    }

    public void setMonthAgreeCount(long monthAgreeCount) {
        this.monthAgreeCount = monthAgreeCount;
    }

    public long getMonthDisAgreeCount() {
        return monthDisAgreeCount;
    }

    public void setMonthDisAgreeCount(long monthDisAgreeCount) {
        this.monthDisAgreeCount = monthDisAgreeCount;
    }

    public ArrayList<ArrayList<RelationChain>> getAllRelationChainList() {
        return allRelationChainList;
    }

    public void setAllRelationChainList(ArrayList<ArrayList<RelationChain>> allRelationChainList) {
        this.allRelationChainList = allRelationChainList;
    }

    public List<RelationChain> getRelationChainList() {
        return relationChainList;
    }

    public void setRelationChainList(List<RelationChain> relationChainList) {
        this.relationChainList = relationChainList;
    }

    public String getBackground() {
        return background;
    }

    public int getBeAgreeNum() {
        return beAgreeNum;
    }

    public void setBeAgreeNum(int beAgreeNum) {
        this.beAgreeNum = beAgreeNum;
    }

    public int getBeDisAgreeNum() {
        return beDisAgreeNum;
    }

    public void setBeDisAgreeNum(int beDisAgreeNum) {
        this.beDisAgreeNum = beDisAgreeNum;
    }

    public int getBeNeutralNum() {
        return beNeutralNum;
    }

    public void setBeNeutralNum(int beNeutralNum) {
        this.beNeutralNum = beNeutralNum;
    }

    public int getBeDisShowCardFlag() {
        return beDisShowCardFlag;
    }

    public void setBeDisShowCardFlag(int beDisShowCardFlag) {
        this.beDisShowCardFlag = beDisShowCardFlag;
    }

    public int getBeDisShowMoreRmsgFlag() {
        return beDisShowMoreRmsgFlag;
    }

    public void setBeDisShowMoreRmsgFlag(int beDisShowMoreRmsgFlag) {
        this.beDisShowMoreRmsgFlag = beDisShowMoreRmsgFlag;
    }

    public int getBeDisShowMoreRmsgToMoreFlag() {
        return beDisShowMoreRmsgToMoreFlag;
    }

    public void setBeDisShowMoreRmsgToMoreFlag(int beDisShowMoreRmsgToMoreFlag) {
        this.beDisShowMoreRmsgToMoreFlag = beDisShowMoreRmsgToMoreFlag;
    }

    public int getBeDisShowRmsgFlag() {
        return beDisShowRmsgFlag;
    }

    public void setBeDisShowRmsgFlag(int beDisShowRmsgFlag) {
        this.beDisShowRmsgFlag = beDisShowRmsgFlag;
    }

    public int getBeDisShowRmsgToMoreFlag() {
        return beDisShowRmsgToMoreFlag;
    }

    public void setBeDisShowRmsgToMoreFlag(int beDisShowRmsgToMoreFlag) {
        this.beDisShowRmsgToMoreFlag = beDisShowRmsgToMoreFlag;
    }

    public int getBedisShowActiveFlag() {
        return bedisShowActiveFlag;
    }

    public void setBedisShowActiveFlag(int bedisShowActiveFlag) {
        this.bedisShowActiveFlag = bedisShowActiveFlag;
    }

    public String getBeFriendAddress() {
        return beFriendAddress;
    }

    public void setBeFriendAddress(String beFriendAddress) {
        this.beFriendAddress = beFriendAddress;
    }

    public String getCallJsonStr() {
        return callJsonStr;
    }

    public void setCallJsonStr(String callJsonStr) {
        this.callJsonStr = callJsonStr;
    }

    /**
     * As with getBusinessCard, the fallback instance is not stored on this object.
     */
    public CloudContactExt getCloudContactExt() {
        if (cloudContactExt == null) {
            return new CloudContactExt();
        }
        return cloudContactExt;
    }

    public void setCloudContactExt(CloudContactExt cloudContactExt) {
        this.cloudContactExt = cloudContactExt;
    }

    public String getDataIntegrity() {
        return dataIntegrity;
    }

    public void setDataIntegrity(String dataIntegrity) {
        this.dataIntegrity = dataIntegrity;
    }

    public int getDayFansCount() {
        return dayFansCount;
    }

    public void setDayFansCount(int dayFansCount) {
        this.dayFansCount = dayFansCount;
    }

    public int getWeekFansCount() {
        return weekFansCount;
    }

    public void setWeekFansCount(int weekFansCount) {
        this.weekFansCount = weekFansCount;
    }

    public int getMonthFansCount() {
        return monthFansCount;
    }

    public void setMonthFansCount(int monthFansCount) {
        this.monthFansCount = monthFansCount;
    }

    public int getDepth1LinkCount() {
        return depth1LinkCount;
    }

    public void setDepth1LinkCount(int depth1LinkCount) {
        this.depth1LinkCount = depth1LinkCount;
    }

    public int getDepth2LinkCount() {
        return depth2LinkCount;
    }

    public void setDepth2LinkCount(int depth2LinkCount) {
        this.depth2LinkCount = depth2LinkCount;
    }

    public int getDepth3LinkCount() {
        return depth3LinkCount;
    }

    public void setDepth3LinkCount(int depth3LinkCount) {
        this.depth3LinkCount = depth3LinkCount;
    }

    public int getDepth4LinkCount() {
        return depth4LinkCount;
    }

    public void setDepth4LinkCount(int depth4LinkCount) {
        this.depth4LinkCount = depth4LinkCount;
    }

    public int getDepth5LinkCount() {
        return depth5LinkCount;
    }

    public void setDepth5LinkCount(int depth5LinkCount) {
        this.depth5LinkCount = depth5LinkCount;
    }

    public int getDisShowActiveFlag() {
        return disShowActiveFlag;
    }

    public void setDisShowActiveFlag(int disShowActiveFlag) {
        this.disShowActiveFlag = disShowActiveFlag;
    }

    public String getEnterpriseJsonStr() {
        return enterpriseJsonStr;
    }

    public void setEnterpriseJsonStr(String enterpriseJsonStr) {
        this.enterpriseJsonStr = enterpriseJsonStr;
    }

    public int getFansInviteFlag() {
        return fansInviteFlag;
    }

    public void setFansInviteFlag(int fansInviteFlag) {
        this.fansInviteFlag = fansInviteFlag;
    }

    /**
     * An override stored for the home id wins; the fallback name is computed on every call even
     * when the override exists.
     */
    public String getFinalName(long homeId) {
        return finalNameByHomeIdMap.getOrDefault(homeId, getNameConcernBackupConcernQuanNick(homeId));
    }

    public void setTempFinalNameByHomeId(long homeId, String name) {
        finalNameByHomeIdMap.put(homeId, name);
    }

    public int getFollowMsgDisturbFlag() {
        return followMsgDisturbFlag;
    }

    public void setFollowMsgDisturbFlag(int followMsgDisturbFlag) {
        this.followMsgDisturbFlag = followMsgDisturbFlag;
    }

    public List<RelationTag> getFriendRelationTagList() {
        return friendRelationTagList;
    }

    public void setFriendRelationTagList(List<RelationTag> friendRelationTagList) {
        this.friendRelationTagList = friendRelationTagList;
    }

    public List<RelationTag> getSelfRelationTagList() {
        return selfRelationTagList;
    }

    public void setSelfRelationTagList(List<RelationTag> selfRelationTagList) {
        this.selfRelationTagList = selfRelationTagList;
    }

    public String getHobbyTagDes() {
        return hobbyTagDes;
    }

    public void setHobbyTagDes(String hobbyTagDes) {
        this.hobbyTagDes = hobbyTagDes;
    }

    public List<InterestTag> getHobbyTagList() {
        if (hobbyTagList == null) {
            hobbyTagList = new ArrayList<>();
        }
        return hobbyTagList;
    }

    public void setHobbyTagList(List<InterestTag> hobbyTagList) {
        this.hobbyTagList = hobbyTagList;
    }

    public List<Long> getHomeIdList() {
        if (homeIdList == null) {
            homeIdList = new ArrayList<>();
        }
        return homeIdList;
    }

    public ArrayList<SchoolInfo> getSchoolTagList() {
        if (schoolTagList == null) {
            schoolTagList = new ArrayList<>();
        }
        return schoolTagList;
    }

    public void setSchoolTagList(ArrayList<SchoolInfo> schoolTagList) {
        this.schoolTagList = schoolTagList;
    }

    public int getInteractScore() {
        return interactScore;
    }

    public void setInteractScore(int interactScore) {
        this.interactScore = interactScore;
    }

    /**
     * Search item type is the fixed search type below.
     */
    @Override
    public int getItemType() {
        return getSearchType();
    }

    public List<PersonLabel> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<PersonLabel> labelList) {
        this.labelList = labelList;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * For a feeling such as "x:y", only the part before the colon forms the drawable name.
     * getIdentifier returns 0 when no drawable of that name exists in the app package.
     */
    public int getMoodImage(Context context) {
        if (getFeeling().contains(":")) {
            return context.getResources().getIdentifier("icon_person_heart_small_" + getFeeling().split(":")[0],
                    "drawable", context.getPackageName());
        }
        return context.getResources().getIdentifier("icon_person_heart_small_" + getFeeling(), "drawable",
                context.getPackageName());
    }

    /**
     * fansInviteFlag 0 gives "等待验证" (awaiting verification) when raid equals this contact's
     * account id, otherwise "同意" (agree). 1 gives "已同意" (agreed), 2 gives "已拒绝" (refused), and
     * other values give "".
     */
    public String getNewFansFlagStr() {
        if (fansInviteFlag == 0) {
            if (getRaid() == getAccountId()) {
                return "等待验证";
            }
            return "同意";
        }
        if (fansInviteFlag == 1) {
            return "已同意";
        }
        if (fansInviteFlag == 2) {
            return "已拒绝";
        }
        return "";
    }

    /**
     * inviteFlag 0 and 2 both give "等待验证". 3 gives "等待确认" (awaiting confirmation) only when source
     * is "6", otherwise "同意". 4 gives "已同意", and unknown values give "".
     */
    public String getNewFriendFlagStr() {
        if (inviteFlag == 0) {
            return "等待验证";
        }
        if (inviteFlag == 1) {
            return "同意";
        }
        if (inviteFlag == 3) {
            if ("6".equals(source)) {
                return "等待确认";
            }
            return "同意";
        }
        if (inviteFlag == 2) {
            return "等待验证";
        }
        if (inviteFlag == 4) {
            return "已同意";
        }
        return "";
    }

    public HashMap<Long, String> getNicknameJsonMap() {
        return nicknameJsonMap;
    }

    public void setNicknameJsonMap(HashMap<Long, String> nicknameJsonMap) {
        this.nicknameJsonMap = nicknameJsonMap;
    }

    public int getNoSeeActiveFlag() {
        return noSeeActiveFlag;
    }

    public void setNoSeeActiveFlag(int noSeeActiveFlag) {
        this.noSeeActiveFlag = noSeeActiveFlag;
    }

    public int getNoSeeMoreRmsgFlag() {
        return noSeeMoreRmsgFlag;
    }

    public void setNoSeeMoreRmsgFlag(int noSeeMoreRmsgFlag) {
        this.noSeeMoreRmsgFlag = noSeeMoreRmsgFlag;
    }

    public int getNoSeeMoreRmsgToMoreFlag() {
        return noSeeMoreRmsgToMoreFlag;
    }

    public void setNoSeeMoreRmsgToMoreFlag(int noSeeMoreRmsgToMoreFlag) {
        this.noSeeMoreRmsgToMoreFlag = noSeeMoreRmsgToMoreFlag;
    }

    public int getNoSeeRmsgFlag() {
        return noSeeRmsgFlag;
    }

    public void setNoSeeRmsgFlag(int noSeeRmsgFlag) {
        this.noSeeRmsgFlag = noSeeRmsgFlag;
    }

    public int getNoSeeRmsgToMoreFlag() {
        return noSeeRmsgToMoreFlag;
    }

    public void setNoSeeRmsgToMoreFlag(int noSeeRmsgToMoreFlag) {
        this.noSeeRmsgToMoreFlag = noSeeRmsgToMoreFlag;
    }

    public int getRelationScore() {
        return relationScore;
    }

    public void setRelationScore(int relationScore) {
        this.relationScore = relationScore;
    }

    public long[] getSayHelloAidArr() {
        return sayHelloAidArr;
    }

    public void setSayHelloAidArr(long[] sayHelloAidArr) {
        this.sayHelloAidArr = sayHelloAidArr;
    }

    public String getSayHelloContent() {
        return sayHelloContent;
    }

    public void setSayHelloContent(String sayHelloContent) {
        this.sayHelloContent = sayHelloContent;
    }

    public String[] getSayHelloContentArr() {
        return sayHelloContentArr;
    }

    public void setSayHelloContentArr(String[] sayHelloContentArr) {
        this.sayHelloContentArr = sayHelloContentArr;
    }

    public String getSelfDesToFans() {
        return selfDesToFans;
    }

    public void setSelfDesToFans(String selfDesToFans) {
        this.selfDesToFans = selfDesToFans;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<SpreadWay> getSpreadWays() {
        return spreadWays;
    }

    public void setSpreadWays(List<SpreadWay> spreadWays) {
        this.spreadWays = spreadWays;
    }

    public void setUserAttitudes(ArrayList<UserAttitude> userAttitudes) {
        this.userAttitudes = userAttitudes;
    }

    public int getViewCountByMeToOther() {
        return viewCountByMeToOther;
    }

    public void setViewCountByMeToOther(int viewCountByMeToOther) {
        this.viewCountByMeToOther = viewCountByMeToOther;
    }

    public int getViewCountByOtherToMe() {
        return viewCountByOtherToMe;
    }

    public void setViewCountByOtherToMe(int viewCountByOtherToMe) {
        this.viewCountByOtherToMe = viewCountByOtherToMe;
    }

    public int getViewDynamicFlag() {
        return viewDynamicFlag;
    }

    public void setViewDynamicFlag(int viewDynamicFlag) {
        this.viewDynamicFlag = viewDynamicFlag;
    }

    /**
     * These four methods back the list divider flags from SearchLineItem; both start false.
     */
    @Override
    public boolean hasThickBottomLine() {
        return hasBottomThickLine;
    }

    @Override
    public boolean hasThinBottomLine() {
        return hasBottomLine;
    }

    @Override
    public void setHasBottomThickLine(boolean hasBottomThickLine) {
        this.hasBottomThickLine = hasBottomThickLine;
    }

    @Override
    public void setHasBottomThinLine(boolean hasBottomLine) {
        this.hasBottomLine = hasBottomLine;
    }

    /**
     * Fixed code that getItemType also returns for this kind of search entry.
     */
    @Override
    public int getSearchType() {
        return 19;
    }

    @Override
    public long getType() {
        return 1L;
    }

}

package com.calnonia.socialconnect.model;

import android.text.TextUtils;

import account.AccountManager;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calnonia.core.model.BaseBean;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.ListItem;
import com.calnonia.core.model.NullSafeJsonObject;
import com.calnonia.core.model.QuanType;
import com.calnonia.core.model.Reputation;
import com.calnonia.core.model.SearchLineItem;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;
import app.settings.CacheKeys;
import app.settings.SettingManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VirtualHomeInfo extends BaseBean implements Serializable, MultiItemEntity, SearchLineItem, ListItem {

    public static final int APPROVAL_FLAG_NEED_CONFIRM = 0;
    public static final int APPROVAL_FLAG_NO_CONFIRM = 1;

    public final static String BUNDLE_KEY_HOME_ID = "homeId";

    public static final int FACE_CHAT_TYPE_PRIVATE = 0;
    public static final int FACE_CHAT_TYPE_PUBLIC = 1;

    public static final int WATCH_TYPE_MINE = 0;
    public static final int WATCH_TYPE_MY_FOLLOW = 1;
    public static final int WATCH_TYPE_MY_FRIEND_BE_WATCHED = 2;
    public static final int WATCH_TYPE_MY_FRIEND_FOLLOW = 3;
    public static final int WATCH_TYPE_RECOMMEND = 4;
    public static final int WATCH_TYPE_RECOMMEND_HOME_AND_PERSON = 20;

    public static final int WATCH_TYPE_HANGYE_HEADER = 5;

    private static final long serialVersionUID = 0L;

    public final static int PRIVACY_PUBLIC = 0;
    public final static int PRIVACY_PRIVATE = 2;
    public final static int PRIVACY_PERSONAL = 3;
    public final static int PRIVACY_PUBLIC_AND_PRIVATE = 4;
    public final static int PRIVACY_PUBLIC_AND_PERSONAL = 5;
    public final static int PRIVACY_ORGANIZATION = 6;
    public final static int PRIVACY_CHAT_ROOM = 7;
    public final static int PRIVACY_PUBLISH_ACCOUNT = 8;
    public final static int PRIVACY_SUBSCRIBE_GROUP = 9;

    public final static int PRIVACY_WATCH_ROOM = 10;// 围观群

    public final static int PRIVACY_ALL = -1;

    private int optionCode;
    public final static int PRIVACY_TALK_GROUP = 6;

    private long id;
    private String icon;

    private String name;

    private String defaultName;//默认名称
    private String fullName;//显示名称


    private int status;
    private String des;// 描述
    private String keywords;// 关键字
    private String background;// 背景照片
    private int keywordNum;// 关键字数量
    private long createTime;// 创建时间
    private long approvalTime;// 审核时间
    private long creatorAid;// 创建者aid
    private int type;
    private int suffixType;
    private double lat;// 纬度
    private double lng;// 经度
    private String address;// 地址
    private int genderPrivacy;
    private int followCount;
    private int socialPrivacy;
    private int childrenFlag;
    private int privacy;
    private int approvalFlag;// 申请加入是否需要验证（0：需要 1：不需要）
    private int recommendFlag;
    private int imTopFlag;// 聊天消息置顶标识
    private String editSetting;// 编辑权限
    private String topicSetting;// 发主题权限
    private String createRoomSetting;// 建群权限
    private String deleteFansSetting;// 删除圈友权限
    private String deleteFeedSetting;// 删除动态权限
    private String deleteCommentSetting;// 删除评论权限
    private String checkFeedSetting;// 动态审核权限
    private String viewStatisticsSetting;// 查看统计权限
    private int fansViewFlag;
    private int fansFlag;
    private int followerFlag;
    private int fansNum;// 粉丝数
    private int adminNum;//圈主数量
    private int guestNum;// 嘉宾数
    private int totalNum;// 总成员数
    private int memberNum;// 成员数
    private int myMessageFlag;// 免打扰
    private int memberCount;
    private CloudContact creator = new CloudContact();// 创建者
    private int hisTotalNum;// 历史总用户数

    private int feedNum;// 动态数量

    private ArrayList<String> iconList = new ArrayList<String>();
    private ArrayList<VirtualHomeMember> memberList = new ArrayList<VirtualHomeMember>();
    private ArrayList<VirtualHomeMember> guestList = new ArrayList<VirtualHomeMember>();
    private ArrayList<VirtualHomeMember> fansList = new ArrayList<VirtualHomeMember>(); // 粉丝列表
    private ArrayList<VirtualHomePostInfo> feedList = new ArrayList<VirtualHomePostInfo>();
    private int topicNum;// 主题数量
    private int checkFeedTitle = 1;// 动态是否需要审核
    private int newMemberNum;//	新成员数
    private int newFansNum;// 新圈友
    private boolean isExpand = true;// 是否展开
    private double price;// 价格
    private boolean isChange;// 是否改动过
    private boolean isOption = false;// 是否处于选定状态
    private int newFeedCount;// 最新动态数量
    private int checkNum;// 待审核数
    private int setupFlag;// 是否已装修
    private String logo;
    private int unreadImCount;
    private int unreadImCommentCount;
    private int homeVideoFeedDisturbFlag;//视频动态屏蔽标志
    private int homeVideoFeedCommentDisturbFlag;//视频动态及评论屏蔽标志
    private int homeImCommentDisturbFlag;//消息评论屏蔽标志
    private int quietFollowFlag;//暗中关注
    private int followFlag;//关注标识
    private long updateTime;
    private int commentImFlag;
    private int commentFeedFlag;
    private int unreadFeedCount;
    private int videoFeedTopFlag;//是否置顶视频
    private int newFollowerNum;
    private long lastReadImId;
    private long lastReadFeedId;
    private long lastRmsgTime;

    private String bloggerAids;// 博主列表

    private int autoBeFatherFlag;
    private int limitFatherMsgFlag;
    private int limitSonMsgFlag;
    private int sonCount;//下级组织数
    private int fatherCount;//上级组织数
    private int rmsgNum;
    private int beSubscribedNum;
    private String subscribeHomeIds;//订阅的id，逗号分隔

    private int chatFlag;//聊天权限
    private Channel channel;


    private ArrayList<TopicReadStat> topicReadStatList = new ArrayList<TopicReadStat>();
    private ArrayList<CloudContact> lastChatPersonList = new ArrayList<>();
    private HotRecord hotRecord;
    private VirtualHomePostInfo lastFeed;
    private String friendListJsonStr;
    private String followListJsonStr;
    private String noticeStr;
    private long noticeSenderAid;
    private long noticeTime;
    private IM lastChatRecord;
    private int color;
    private long setupTime;
    private VirtualHomeMember homePerson; //当前用户
    private CloudContact profileSimple;
    private Topic nowTopic; //当前主题
    private Topic nextTopic; //下一个主题
    private ArrayList<String> titleJson;//标签
    private int tag;
    private int modifyFlag;
    private String modifyJson;
    private String modifyLogo;
    private String modifyDes;
    private String modifyKeywords;
    private String modifyGenderPrivacy;
    private String modifySocialPrivacy;
    private ArrayList<String> modifyTitleJson;

    private int joinFlag;//0 未加入 1已加入
    private int summonFlag;
    private int powerValue;
    private double powerRate;
    private int powerRanking;

    private int hisMessageCount1;
    private int hisMessageCount7;
    private int hisMessageCount30;
    private int hisUserCount1;
    private int hisUserCount7;
    private int hisUserCount30;
    private int hisCurDay;
    private long hisUpdateTime;
    private int hisId;
    private int hisAllCount;
    private int hisUpdateDay;

    private boolean hasNewMsg;


    private int watchFansNum;
    private int watchVisitorNum;
    private int watchGuestNum;
    private int watchType = -1;

    private int number;
    private long flagImId;
    private int noActiveFlag = 0;
    private int atAllLeftTimes = 3;

    private boolean waitToDoFlag = false;


    private boolean saveToBook = false;


    private String introduceStr;
    private int unreadImCountForChatRoom;//聊天室未读消息数

    public static String getSuffix(int privacy) {
        if (privacy == PRIVACY_TALK_GROUP) {
            return "群";
        } else if (privacy == PRIVACY_PUBLIC) {
            return "的客厅";
        } else {
            return "";
        }
    }

    public String getNameAddSuffix() {
        return this.name + getSuffixStr();
    }


    public boolean canMyselfWatchThisLockedHome() {
        VirtualHomeMember homePerson = this.getHomePerson();
        if (this.getFollowerFlag() != 2 || this.getJoinFlag() != 0) {
            return true;
        }
        if (homePerson != null && !"7".equals(homePerson.getTitle()) && homePerson.getStatus() == 1) {
            return true;
        }
        return false;

    }

    public boolean canTalk() {

        if (isAboveManager()) {//管理员可以说话
            return true;
        }
        if (status == 2) {//锁定状态，非管理员不能说话
            return false;
        }
        if (homePerson == null) {
            return true;
        }

        if (homePerson.getBanTime() == 0) {//说明不是禁言状态
            return true;
        } else if (homePerson.getBanTime() < 0) {    //永久禁言
            return false;
        } else {
            if (System.currentTimeMillis() <= homePerson.getBanTime()) {
                return false;   //禁言时间未到
            } else {
                return true;
            }
        }
    }

    public boolean isStrange() {
        if (joinFlag == 0 && followFlag == 0) {
            return true;
        }
        return false;
    }

    public boolean hasNotFollowedHome() {
        return !notFollowedHomeIdList.isEmpty() || !notFollowedPersonalHomeIdList.isEmpty();
    }

    public boolean isNotFollowedHome(long homeId) {
        return notFollowedHomeIdList.contains(homeId) || notFollowedPersonalHomeIdList.contains(homeId);
    }

    public void putNotFollowedHomeIdList(long homeId, int privacy) {
        if (privacy == 0) {
            if (!this.notFollowedHomeIdList.contains(homeId)) {
                this.notFollowedHomeIdList.add(homeId);
            }
        } else if (privacy == 3) {
            if (!this.notFollowedPersonalHomeIdList.contains(homeId)) {
                this.notFollowedPersonalHomeIdList.add(homeId);
            }
        }
    }

    public boolean removeNotFollowedHomeIdList(long homeId, int privacy) {
        if (privacy == 0) {
            return this.notFollowedHomeIdList.remove(Long.valueOf(homeId));
        } else if (privacy == 3) {
            return this.notFollowedPersonalHomeIdList.remove(Long.valueOf(homeId));
        }
        return false;
    }

    private ArrayList<Long> notFollowedHomeIdList = new ArrayList<Long>();
    private ArrayList<Long> notFollowedPersonalHomeIdList = new ArrayList<Long>();

    private ArrayList<Long> notFollowedHomeConcernImIdList = new ArrayList<>();

    public void putNotFollowedHomeConcernImIdList(long flagImId) {
        if (!this.notFollowedHomeConcernImIdList.contains(flagImId)) {
            this.notFollowedHomeConcernImIdList.add(flagImId);
        }
    }

    public ArrayList<Long> getNotFollowedHomeIdList() {
        return notFollowedHomeIdList;
    }

    public void setNotFollowedHomeIdList(ArrayList<Long> notFollowedHomeIdList) {
        this.notFollowedHomeIdList = notFollowedHomeIdList;
    }

    public ArrayList<Long> getNotFollowedPersonalHomeIdList() {
        return notFollowedPersonalHomeIdList;
    }

    public void setNotFollowedPersonalHomeIdList(ArrayList<Long> notFollowedPersonalHomeIdList) {
        this.notFollowedPersonalHomeIdList = notFollowedPersonalHomeIdList;
    }

    public ArrayList<Long> getNotFollowedHomeConcernImIdList() {
        return notFollowedHomeConcernImIdList;
    }

    public void setNotFollowedHomeConcernImIdList(ArrayList<Long> notFollowedHomeConcernImIdList) {
        this.notFollowedHomeConcernImIdList = notFollowedHomeConcernImIdList;
    }

    public VirtualHomeInfo(String nameTemp) {
        this.name = nameTemp;
    }

    public String[] getChatGroupLogosArr(boolean isGroupChat) {
        if ((privacy == PRIVACY_WATCH_ROOM || isGroupChat) && !TextUtils.isEmpty(getOnlyLogo())) {
            return new String[]{ImageUrlUtil.formatUrl(ImageUrlUtil.normalizeUrl(getOnlyLogo()))};
        }
        ArrayList<String> logoList = getIconList(9);
        String[] anotherLogoArr = new String[logoList.size()];
        for (int i = 0; i < anotherLogoArr.length; i++) {
            anotherLogoArr[i] = ImageUrlUtil.formatUrl(ImageUrlUtil.normalizeUrl(logoList.get(i)));
        }
        return anotherLogoArr;
    }

    /**
     * 得到限制数量的logo集合
     * @param limitNum
     */
    public ArrayList<String> getIconList(int limitNum) {
        ArrayList<String> iconListTemp = new ArrayList<String>();
        if (!memberList.isEmpty()) {
            for (int i = 0; i < Math.min(limitNum, memberList.size()); i++) {
                iconListTemp.add(memberList.get(i).getLogo());
            }
            return iconListTemp;
        }
        iconListTemp.addAll(iconList);
        if (iconListTemp.isEmpty()) {
            iconListTemp.add(logo);
        }
        return iconListTemp;
    }

    public ArrayList<String> getIconList() {
        return getIconList(536870911);
    }

    public void setIconList(ArrayList<String> iconList) {
        this.iconList = iconList;
    }

    public String getPersonCountAndSonCountInfo() {
        return "成员" + getTotalNum() + "人 / 下级组织" + getSonCount() + "个";
    }

    public String getSuffixStr() {
        String suffix = "圈";
        List<QuanType> suffixList = AccountManager.getInstance().getSuffixTypeList();

        if (suffixList != null && suffixList.size() > 0) {
            for (QuanType quanType : suffixList) {
                if (suffixType == quanType.getType()) {
                    suffix = quanType.getName();
                    break;
                }
            }
        }
        return suffix;
    }

    public static final int MULTI_ITEM_TYPE_UNASSIGNED = -9999;
    private int itemType = MULTI_ITEM_TYPE_UNASSIGNED;

    public void setItemType(int type) {
        this.itemType = type;
    }


    @Override
    public int getItemType() {
        if (itemType != MULTI_ITEM_TYPE_UNASSIGNED) {
            return itemType;
        }
        if (id <= 0) {
            return 1301;
        } else if (privacy == PRIVACY_ORGANIZATION) {
            return 1311;
        } else if (privacy == PRIVACY_CHAT_ROOM) {
            return 1400;
        } else if (privacy == PRIVACY_WATCH_ROOM) {
            return 1700;
        } else if (privacy == PRIVACY_PUBLISH_ACCOUNT) {
            return 1500;
        } else {
            return 1300;
        }
    }

    public CloudContact getCreator() {
        return creator;
    }

    public void setCreator(CloudContact creator) {
        this.creator = creator;
    }

    public ArrayList<VirtualHomeMember> getGuestList() {
        return guestList;
    }

    public void setGuestList(ArrayList<VirtualHomeMember> guestList) {
        this.guestList = guestList;
    }

    public String getIcon() {
        if (!memberList.isEmpty()) {
            String iconTemp = "";
            for (int i = 0; i < memberList.size(); i++) {
                VirtualHomeMember vhm = memberList.get(i);
                iconTemp += vhm.getLogo() + (i == memberList.size() - 1 ? "" : ",");
            }
            return iconTemp;
        }
        if (TextUtils.isEmpty(icon)) {
            return logo;
        }
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }


    @Override
    public ArrayList<String> getMultiLogos(int limitNum) {
        return getChatGroupLogoList();
    }

    @Override
    public String[] getMultiLogos() {
        return getChatGroupLogosArr();
    }

    public ArrayList<String> getChatGroupLogoList() {
        return getIconList(9);
    }


    public String[] getChatGroupLogos() {
        return getChatGroupLogosArr();
    }

    public String[] getChatGroupLogosArr() {
        return getChatGroupLogosArr(false);
    }


    public ArrayList<VirtualHomePostInfo> getFeedList() {
        return feedList;
    }

    public void setFeedList(ArrayList<VirtualHomePostInfo> feedList) {
        this.feedList = feedList;
    }

    public int getCheckFeedTitle() {
        return checkFeedTitle;
    }

    public void setCheckFeedTitle(int checkFeedTitle) {
        this.checkFeedTitle = checkFeedTitle;
    }

    public ArrayList<VirtualHomeMember> getFansList() {
        return fansList;
    }

    public void setFansList(ArrayList<VirtualHomeMember> fansList) {
        this.fansList = fansList;
    }

    /**
     * 是否需要展开
     */
    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getRemark() {
        return getName();
    }

    @Override
    public String getName() {
        if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(defaultName)) {
            return defaultName;
        }

        return name;
    }

    @Override
    public String getRealName() {
        return name;
    }

    @Override
    public String getNameOnlyQuanNick() {
        return getName();
    }

    @Override
    public String getNameConcernAll() {
        return getName();
    }

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public String getFullName() {
        if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(defaultName)) {
            return defaultName + "圈";
        }
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public int getJoinFlag() {
        return joinFlag;
    }

    public void setJoinFlag(int joinFlag) {
        this.joinFlag = joinFlag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDes() {
        return des;
    }

    public String getDesDisplay() {
        if(TextUtils.isEmpty(des)){
            return "[暂无简介]";
        }else{
            return des;
        }
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getKeywordNum() {
        return keywordNum;
    }

    public void setKeywordNum(int keywordNum) {
        this.keywordNum = keywordNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getApprovalTime() {
        return approvalTime;
    }

    public void setApprovalTime(long approvalTime) {
        this.approvalTime = approvalTime;
    }

    public long getCreatorAid() {
        return creatorAid;
    }

    public void setCreatorAid(long creatorAid) {
        this.creatorAid = creatorAid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSuffixType() {
        return suffixType;
    }

    public void setSuffixType(int suffixType) {
        this.suffixType = suffixType;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getGenderPrivacy() {
        return genderPrivacy;
    }

    public void setGenderPrivacy(int genderPrivacy) {
        this.genderPrivacy = genderPrivacy;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getSocialPrivacy() {
        return socialPrivacy;
    }

    public void setSocialPrivacy(int socialPrivacy) {
        this.socialPrivacy = socialPrivacy;
    }

    public int getChildrenFlag() {
        return childrenFlag;
    }

    public void setChildrenFlag(int childrenFlag) {
        this.childrenFlag = childrenFlag;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public int getApprovalFlag() {
        return approvalFlag;
    }

    public void setApprovalFlag(int approvalFlag) {
        this.approvalFlag = approvalFlag;
    }

    public int getRecommendFlag() {
        return recommendFlag;
    }

    public void setRecommendFlag(int recommendFlag) {
        this.recommendFlag = recommendFlag;
    }

    public int getImTopFlag() {
        return imTopFlag;
    }

    public void setImTopFlag(int imTopFlag) {
        this.imTopFlag = imTopFlag;
    }

    public String getEditSetting() {
        return editSetting;
    }

    public void setEditSetting(String editSetting) {
        this.editSetting = editSetting;
    }

    public String getTopicSetting() {
        return topicSetting;
    }

    public void setTopicSetting(String topicSetting) {
        this.topicSetting = topicSetting;
    }

    public String getCreateRoomSetting() {
        return createRoomSetting;
    }

    public void setCreateRoomSetting(String createRoomSetting) {
        this.createRoomSetting = createRoomSetting;
    }

    public String getDeleteFansSetting() {
        return deleteFansSetting;
    }

    public void setDeleteFansSetting(String deleteFansSetting) {
        this.deleteFansSetting = deleteFansSetting;
    }

    public String getDeleteFeedSetting() {
        return deleteFeedSetting;
    }

    public void setDeleteFeedSetting(String deleteFeedSetting) {
        this.deleteFeedSetting = deleteFeedSetting;
    }

    public String getDeleteCommentSetting() {
        return deleteCommentSetting;
    }

    public void setDeleteCommentSetting(String deleteCommentSetting) {
        this.deleteCommentSetting = deleteCommentSetting;
    }

    public String getCheckFeedSetting() {
        return checkFeedSetting;
    }

    public void setCheckFeedSetting(String checkFeedSetting) {
        this.checkFeedSetting = checkFeedSetting;
    }

    public String getViewStatisticsSetting() {
        return viewStatisticsSetting;
    }

    public void setViewStatisticsSetting(String viewStatisticsSetting) {
        this.viewStatisticsSetting = viewStatisticsSetting;
    }

    public int getFansViewFlag() {
        return fansViewFlag;
    }

    public void setFansViewFlag(int fansViewFlag) {
        this.fansViewFlag = fansViewFlag;
    }

    public int getFansFlag() {
        return fansFlag;
    }

    public void setFansFlag(int fansFlag) {
        this.fansFlag = fansFlag;
    }

    public int getFollowerFlag() {
        return followerFlag;
    }

    public void setFollowerFlag(int followerFlag) {
        this.followerFlag = followerFlag;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getAdminNum() {
        return adminNum;
    }

    public void setAdminNum(int adminNum) {
        this.adminNum = adminNum;
    }

    public int getGuestNum() {
        return guestNum;
    }

    public void setGuestNum(int guestNum) {
        this.guestNum = guestNum;
    }

    public int getGuestNumFirstCheckListSize() {
        if (getMemberList() != null && getMemberList().size() != 0) {
            return getMemberList().size();
        }
        return getGuestNum();
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public int getMyMessageFlag() {
        return myMessageFlag;
    }

    public void setMyMessageFlag(int myMessageFlag) {
        this.myMessageFlag = myMessageFlag;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getHisTotalNum() {
        return hisTotalNum;
    }

    public void setHisTotalNum(int hisTotalNum) {
        this.hisTotalNum = hisTotalNum;
    }

    public int getFeedNum() {
        return feedNum;
    }

    public void setFeedNum(int feedNum) {
        this.feedNum = feedNum;
    }

    public int getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(int topicNum) {
        this.topicNum = topicNum;
    }

    public int getNewMemberNum() {
        return newMemberNum;
    }

    public void setNewMemberNum(int newMemberNum) {
        this.newMemberNum = newMemberNum;
    }

    public int getNewFansNum() {
        return newFansNum;
    }

    public void setNewFansNum(int newFansNum) {
        this.newFansNum = newFansNum;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean isChange) {
        this.isChange = isChange;
    }

    public boolean isOption() {
        return isOption;
    }

    public void setOption(boolean isOption) {
        this.isOption = isOption;
    }

    public int getNewFeedCount() {
        return newFeedCount;
    }

    public void setNewFeedCount(int newFeedCount) {
        this.newFeedCount = newFeedCount;
    }

    public int getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(int checkNum) {
        this.checkNum = checkNum;
    }

    public int getSetupFlag() {
        return setupFlag;
    }

    public void setSetupFlag(int setupFlag) {
        this.setupFlag = setupFlag;
    }

    @Override
    public String getLogo() {
        if (TextUtils.isEmpty(logo)) {
            return icon;
        }
        return logo;
    }

    public String getOnlyLogo() {

        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public IM getLastChatRecord() {
        return lastChatRecord;
    }

    public void setLastChatRecord(IM lastChatRecord) {
        this.lastChatRecord = lastChatRecord;
    }

    public String getLastImDateStr(IM im) {
        if (im == null) {
            return "";
        }
        return DateUtil.formatChatTimeMillis(im.getDate());
    }

    public String getLastImMsg(IM im) {
        if (im == null) {
            return "";
        }
        if (im.getImId() == 0) {
            return im.getMsg();
        }
        return ImConversationHelper.getMessageSummary(im);
    }

    public ArrayList<CloudContact> getLastChatPersonList() {
        return lastChatPersonList;
    }

    public int getUnreadImCount() {
        return unreadImCount;
    }

    public void setUnreadImCount(int unreadImCount) {
        this.unreadImCount = unreadImCount;
    }

    public int getUnreadImCommentCount() {
        return unreadImCommentCount;
    }

    public void setUnreadImCommentCount(int unreadImCommentCount) {
        this.unreadImCommentCount = unreadImCommentCount;
    }

    public int getHomeVideoFeedDisturbFlag() {
        return homeVideoFeedDisturbFlag;
    }

    public void setHomeVideoFeedDisturbFlag(int homeVideoFeedDisturbFlag) {
        this.homeVideoFeedDisturbFlag = homeVideoFeedDisturbFlag;
    }

    public int getHomeVideoFeedCommentDisturbFlag() {
        return homeVideoFeedCommentDisturbFlag;
    }

    public void setHomeVideoFeedCommentDisturbFlag(int homeVideoFeedCommentDisturbFlag) {
        this.homeVideoFeedCommentDisturbFlag = homeVideoFeedCommentDisturbFlag;
    }

    public int getHomeImCommentDisturbFlag() {
        return homeImCommentDisturbFlag;
    }

    public void setHomeImCommentDisturbFlag(int homeImCommentDisturbFlag) {
        this.homeImCommentDisturbFlag = homeImCommentDisturbFlag;
    }

    public ArrayList<VirtualHomeMember> getMemberList() {
        return memberList;
    }

    public void setMemberList(ArrayList<VirtualHomeMember> memberList) {
        this.memberList.clear();
        if (memberList != null) {
            this.memberList.addAll(memberList);
        }
    }

    public int getManagerCount() {
        int count = 0;
        for (int i = 0; i < getMemberList().size(); i++) {
            if (getMemberList().get(i).isManager()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取特定用户的title
     */
    public String getMemberTitle(long accountId) {
        for (int i = 0; i < memberList.size(); i++) {
            VirtualHomeMember vhm = memberList.get(i);
            if (vhm.getAccountId() == accountId) {
                if (vhm.getRealTitle() == 1) {
                    return "创建者";
                } else if (vhm.getRealTitle() == 2) {
                    return "管理员";
                }
            }
        }
        return "";
    }

    public int getNoActiveFlag() {
        return noActiveFlag;
    }

    public void setNoActiveFlag(int noActiveFlag) {
        this.noActiveFlag = noActiveFlag;
    }

    public int getQuietFollowFlag() {
        return quietFollowFlag;
    }

    public void setQuietFollowFlag(int quietFollowFlag) {
        this.quietFollowFlag = quietFollowFlag;
        this.followFlag = followFlag | quietFollowFlag;
    }

    public int getFollowFlag() {
        return followFlag;

    }

    public void setFollowFlag(int followFlag) {
        if (followFlag == 0) {
            this.quietFollowFlag = 0;
        }
        this.followFlag = followFlag | this.quietFollowFlag;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }


    public int getNewFollowerNum() {
        if (quietFollowFlag == 1) {
            return newFollowerNum + 1;
        }
        return newFollowerNum;
    }

    public void setNewFollowerNum(int newFollowerNum) {
        this.newFollowerNum = newFollowerNum;
    }


    public long getLastRmsgTime() {
        return lastRmsgTime;
    }

    public void setLastRmsgTime(long lastRmsgTime) {
        this.lastRmsgTime = lastRmsgTime;
    }

    public void setLastReadImId(long lastReadImId) {
        this.lastReadImId = lastReadImId;
    }

    public long getLastReadImId() {
        return lastReadImId;
    }

    public int getCommentImFlag() {
        return commentImFlag;
    }

    public void setCommentImFlag(int commentImFlag) {
        this.commentImFlag = commentImFlag;
    }

    public int getCommentFeedFlag() {
        return commentFeedFlag;
    }

    public void setCommentFeedFlag(int commentFeedFlag) {
        this.commentFeedFlag = commentFeedFlag;
    }

    public int getUnreadFeedCount() {
        return unreadFeedCount;
    }

    public void setUnreadFeedCount(int unreadFeedCount) {
        this.unreadFeedCount = unreadFeedCount;
    }

    public long getLastReadFeedId() {
        return lastReadFeedId;
    }

    public void setLastReadFeedId(long lastReadFeedId) {
        this.lastReadFeedId = lastReadFeedId;
    }

    public int getVideoFeedTopFlag() {
        return videoFeedTopFlag;
    }

    public void setVideoFeedTopFlag(int videoFeedTopFlag) {
        this.videoFeedTopFlag = videoFeedTopFlag;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public long getSetupTime() {
        return setupTime;
    }

    public void setSetupTime(long setupTime) {
        this.setupTime = setupTime;
    }

    public VirtualHomeMember getHomePerson() {
        return homePerson;
    }

    public void setHomePerson(VirtualHomeMember homePerson) {
        this.homePerson = homePerson;
    }

    public CloudContact getProfileSimple() {
        return profileSimple;
    }

    public void setProfileSimple(CloudContact profileSimple) {
        this.profileSimple = profileSimple;
    }


    public String getBloggerAids() {
        return bloggerAids;
    }

    public void setBloggerAids(String bloggerAids) {
        this.bloggerAids = bloggerAids;
    }

    public int getAutoBeFatherFlag() {
        return autoBeFatherFlag;
    }

    public void setAutoBeFatherFlag(int autoBeFatherFlag) {
        this.autoBeFatherFlag = autoBeFatherFlag;
    }

    public int getLimitFatherMsgFlag() {
        return limitFatherMsgFlag;
    }

    public void setLimitFatherMsgFlag(int limitFatherMsgFlag) {
        this.limitFatherMsgFlag = limitFatherMsgFlag;
    }

    public int getLimitSonMsgFlag() {
        return limitSonMsgFlag;
    }

    public void setLimitSonMsgFlag(int limitSonMsgFlag) {
        this.limitSonMsgFlag = limitSonMsgFlag;
    }

    public int getSonCount() {
        return sonCount;
    }

    public void setSonCount(int sonCount) {
        this.sonCount = sonCount;
    }

    public int getFatherCount() {
        return fatherCount;
    }

    public void setFatherCount(int fatherCount) {
        this.fatherCount = fatherCount;
    }

    public int getRmsgNum() {
        return rmsgNum;
    }

    public void setRmsgNum(int rmsgNum) {
        this.rmsgNum = rmsgNum;
    }

    public int getBeSubscribedNum() {
        return beSubscribedNum;
    }

    public void setBeSubscribedNum(int beSubscribedNum) {
        this.beSubscribedNum = beSubscribedNum < 0 ? 0 : beSubscribedNum;
    }

    public String getSubscribeHomeIds() {
        return subscribeHomeIds;
    }

    public void setSubscribeHomeIds(String subscribeHomeIds) {
        this.subscribeHomeIds = subscribeHomeIds;
    }

    public int getWatchFansNum() {
        return watchFansNum;
    }

    public void setWatchFansNum(int watchFansNum) {
        this.watchFansNum = watchFansNum;
    }

    public int getWatchGuestNum() {
        return watchGuestNum;
    }

    public void setWatchGuestNum(int watchGuestNum) {
        this.watchGuestNum = watchGuestNum;
    }

    public int getWatchVisitorNum() {
        return watchVisitorNum;
    }

    public void setWatchVisitorNum(int watchVisitorNum) {
        this.watchVisitorNum = watchVisitorNum;
    }

    public int getWatchType() {
        return watchType;
    }

    public void setWatchType(int watchType) {
        this.watchType = watchType;
    }

    public int getChatFlag() {
        return chatFlag;
    }

    public void setChatFlag(int chatFlag) {
        this.chatFlag = chatFlag;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }


    public ArrayList<TopicReadStat> getTopicReadStatList() {
        return topicReadStatList;
    }

    public void setTopicReadStatList(ArrayList<TopicReadStat> topicReadStatList) {
        this.topicReadStatList = topicReadStatList;
    }

    public HotRecord getHotRecord() {
        return hotRecord;
    }

    public void setHotRecord(HotRecord hotRecord) {
        this.hotRecord = hotRecord;
    }

    public VirtualHomePostInfo getLastFeed() {
        return lastFeed;
    }

    public void setLastFeed(VirtualHomePostInfo lastFeed) {
        this.lastFeed = lastFeed;
    }

    public Topic getNowTopic() {
        return nowTopic;
    }

    public void setNowTopic(Topic nowTopic) {
        this.nowTopic = nowTopic;
    }

    public Topic getNextTopic() {
        return nextTopic;
    }

    public void setNextTopic(Topic nextTopic) {
        this.nextTopic = nextTopic;
    }


    public ArrayList<String> getTitleJson() {
        return titleJson;
    }

    public void setTitleJson(ArrayList<String> titleJson) {
        this.titleJson = titleJson;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getModifyFlag() {
        return modifyFlag;
    }

    public void setModifyFlag(int modifyFlag) {
        this.modifyFlag = modifyFlag;
    }

    public String getModifyJson() {
        return modifyJson;
    }

    public void setModifyJson(String modifyJson) {
        this.modifyJson = modifyJson;
    }

    public ArrayList<String> getModifyTitleJson() {
        return modifyTitleJson;
    }

    public void setModifyTitleJson(ArrayList<String> modifyTitleJson) {
        this.modifyTitleJson = modifyTitleJson;
    }

    public String getModifyLogo() {
        return modifyLogo;
    }

    public void setModifyLogo(String modifyLogo) {
        this.modifyLogo = modifyLogo;
    }

    public String getModifyDes() {
        return modifyDes;
    }

    public void setModifyDes(String modifyDes) {
        this.modifyDes = modifyDes;
    }

    public String getModifyKeywords() {
        return modifyKeywords;
    }

    public void setModifyKeywords(String modifyKeywords) {
        this.modifyKeywords = modifyKeywords;
    }

    public String getModifyGenderPrivacy() {
        return modifyGenderPrivacy;
    }

    public void setModifyGenderPrivacy(String modifyGenderPrivacy) {
        this.modifyGenderPrivacy = modifyGenderPrivacy;
    }

    public String getModifySocialPrivacy() {
        return modifySocialPrivacy;
    }

    public void setModifySocialPrivacy(String modifySocialPrivacy) {
        this.modifySocialPrivacy = modifySocialPrivacy;
    }

    public int getSummonFlag() {
        return summonFlag;
    }

    public void setSummonFlag(int summonFlag) {
        this.summonFlag = summonFlag;
    }

    public int getPowerValue() {
        return powerValue;
    }

    public void setPowerValue(int powerValue) {
        this.powerValue = powerValue;
    }

    public double getPowerRate() {
        return powerRate;
    }

    public void setPowerRate(double powerRate) {
        this.powerRate = powerRate;
    }

    public int getPowerRanking() {
        return powerRanking;
    }

    public void setPowerRanking(int powerRanking) {
        this.powerRanking = powerRanking;
    }

    public int getHisCurDay() {
        return hisCurDay;
    }

    public void setHisCurDay(int hisCurDay) {
        this.hisCurDay = hisCurDay;
    }

    public int getHisMessageCount1() {
        return hisMessageCount1;
    }

    public void setHisMessageCount1(int hisMessageCount1) {
        this.hisMessageCount1 = hisMessageCount1;
    }

    public int getHisMessageCount7() {
        return hisMessageCount7;
    }

    public void setHisMessageCount7(int hisMessageCount7) {
        this.hisMessageCount7 = hisMessageCount7;
    }

    public int getHisMessageCount30() {
        return hisMessageCount30;
    }

    public void setHisMessageCount30(int hisMessageCount30) {
        this.hisMessageCount30 = hisMessageCount30;
    }

    public int getHisUserCount1() {
        return hisUserCount1;
    }

    public void setHisUserCount1(int hisUserCount1) {
        this.hisUserCount1 = hisUserCount1;
    }

    public int getHisUserCount7() {
        return hisUserCount7;
    }

    public void setHisUserCount7(int hisUserCount7) {
        this.hisUserCount7 = hisUserCount7;
    }

    public int getHisUserCount30() {
        return hisUserCount30;
    }

    public void setHisUserCount30(int hisUserCount30) {
        this.hisUserCount30 = hisUserCount30;
    }

    public String getFriendListJsonStr() {
        return friendListJsonStr;
    }

    public void setFriendListJsonStr(String friendListJsonStr) {
        this.friendListJsonStr = friendListJsonStr;
    }

    public String getFollowListJsonStr() {
        return followListJsonStr;
    }

    public void setFollowListJsonStr(String followListJsonStr) {
        this.followListJsonStr = followListJsonStr;
    }

    public String getNoticeStr() {
        return noticeStr;
    }

    public void setNoticeStr(String noticeStr) {
        this.noticeStr = noticeStr;
    }

    public long getNoticeSenderAid() {
        return noticeSenderAid;
    }

    public void setNoticeSenderAid(long noticeSenderAid) {
        this.noticeSenderAid = noticeSenderAid;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(long nodeTime) {
        this.noticeTime = nodeTime;
    }

    public long getHisUpdateTime() {
        return hisUpdateTime;
    }

    public void setHisUpdateTime(long hisUpdateTime) {
        this.hisUpdateTime = hisUpdateTime;
    }

    public int getHisId() {
        return hisId;
    }

    public void setHisId(int hisId) {
        this.hisId = hisId;
    }

    public int getHisAllCount() {
        return hisAllCount;
    }

    public void setHisAllCount(int hisAllCount) {
        this.hisAllCount = hisAllCount;
    }

    public int getHisUpdateDay() {
        return hisUpdateDay;
    }

    public void setHisUpdateDay(int hisUpdateDay) {
        this.hisUpdateDay = hisUpdateDay;
    }

    public boolean isHasNewMsg() {
        return hasNewMsg;
    }

    public void setHasNewMsg(boolean hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getAtAllLeftTimes() {
        return atAllLeftTimes;
    }

    public void setAtAllLeftTimes(int atAllLeftTimes) {
        this.atAllLeftTimes = atAllLeftTimes;
    }

    /**
     * 是否为创建者
     */
    public boolean isCreator() {
        return isCreator(AccountManager.getInstance().getAccountId());

    }

    /**
     * 是否为创建者
     */
    public boolean isCreator(long aid) {
        return aid == getCreatorAid();
    }

    /**
     * 是否为管理员或创建者
     */
    public boolean isAboveManager() {
        return isAboveManager(AccountManager.getInstance().getAccountId());
    }

    /**
     * 是否为管理员或创建者
     */
    public boolean isAboveManager(long aid) {
        if (aid == getCreatorAid()) {
            return true;
        }
        for (int i = 0; i < memberList.size(); i++) {
            if (memberList.get(i).getAccountId() == aid) {
                return memberList.get(i).isAboveManager();
            }
        }
        if (homePerson != null
                && aid == AccountManager.getInstance().getAccountId()
                && isInThisHome()) {
            return homePerson.isAboveManager();
        }
        return false;
    }

    public VirtualHomeMember findMyself() {
        for (int i = 0; i < memberList.size(); i++) {
            if (memberList.get(i).getAccountId() == AccountManager.getInstance().getAccountId()) {
                return memberList.get(i);
            }
        }
        return null;
    }

    public VirtualHomeMember removePerson(long aid) {
        for (int i = 0; i < memberList.size(); i++) {
            if (memberList.get(i).getAccountId() == aid) {
                return memberList.remove(i);
            }
        }
        return null;
    }

    public String generateMemberAids() {
        String result = "";
        if (!memberList.isEmpty()) {
            for (int i = 0; i < memberList.size(); i++) {
                VirtualHomeMember vhm = memberList.get(i);
                result += vhm.getAccountId() + (i == memberList.size() - 1 ? "" : ",");
            }
        }
        return result;
    }

    public long getFlagImId() {
        return flagImId;
    }

    public void setFlagImId(long flagImId) {
        this.flagImId = flagImId;
    }

    public boolean isWaitToDoFlag() {
        return waitToDoFlag;
    }

    public void setWaitToDoFlag(boolean waitToDoFlag) {
        this.waitToDoFlag = waitToDoFlag;
    }

    public int getOptionCode() {
        return optionCode;
    }

    public void setOptionCode(int optionCode) {
        this.optionCode = optionCode;
    }


    private String optionMsg;

    public String getOptionMsg() {
        return optionMsg;
    }

    public void setOptionMsg(String optionMsg) {
        this.optionMsg = optionMsg;
    }

    private boolean topMsgFlag = false;
    private boolean topFaceChatFlag = false;

    public boolean isTopFaceChatFlag() {
        return topFaceChatFlag;
    }

    public void setTopFaceChatFlag(boolean topFaceChatFlag) {
        this.topFaceChatFlag = topFaceChatFlag;
    }

    public boolean isTopMsgFlag() {
        return topMsgFlag;
    }

    public void setTopMsgFlag(boolean topMsgFlag) {
        this.topMsgFlag = topMsgFlag;
    }

    public boolean onlyFollow() {
        boolean onlyFollow = false;
        if (joinFlag == 0 && followFlag == 1) {
            onlyFollow = true;
        }

        return onlyFollow;
    }

    /**
     * 是否免打扰
     */
    public boolean isMute() {
        String key = CacheKeys.avoidDisturbKey();
        String value = SettingManager.loadForUser(AccountManager.getInstance(), AccountManager.getInstance().getAccountId())
                .getStringOrDefault(key, "");
        if (java.util.Arrays.asList(value.split(",")).contains("" + getId())) {
            return true;
        } else {
            return getMyMessageFlag() == 3;
        }

    }

    @Override
    public String getModelUstr() {
        return "home_" + id;
    }

    @Override
    public String getModelUid() {
        return "0_" + getId() + "_0_" + privacy;
    }

    public String getHangyeTypeStr() {
        String str = "";

        try {
            str = AccountManager.getInstance().getQuanTypeList().get(type - 1).getName();
        } catch (Exception e) {
            str = "其它";
        }

        return str;

    }

    public boolean isSubscribed(long id) {
        try {
            if (!TextUtils.isEmpty(subscribeHomeIds)) {
                String[] idarrs = subscribeHomeIds.split(",");
                for (int i = 0; i < idarrs.length; i++) {
                    if (idarrs[i].equals(id + "")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    public void unsubscribe(long id) {
        if (TextUtils.isEmpty(subscribeHomeIds)) {
            return;
        }
        String[] idarrs = subscribeHomeIds.split(",");
        String str = "";
        for (int i = 0; i < idarrs.length; i++) {
            if (!idarrs[i].equals(id + "")) {
                str += idarrs[i] + ",";
            }
        }
        subscribeHomeIds = StringUtil.removeTrailingComma(str);
    }


    public void subscribe(long id) {
        if (TextUtils.isEmpty(subscribeHomeIds)) {
            subscribeHomeIds = "";
        }
        String[] idarrs = subscribeHomeIds.split(",");
        boolean isHandled = false;
        for (int i = 0; i < idarrs.length; i++) {
            if (idarrs[i].equals(id + "")) {
                isHandled = true;
                break;
            }
        }

        if (!isHandled) {
            subscribeHomeIds = subscribeHomeIds + ("," + id);
        }
    }

    /**
     * key_aid_dayStr
     */
    private HashMap<String, String> hisAidDayCountMap = new HashMap<String, String>();
    private HashMap<Integer, Integer> hisDayCountMap = new HashMap<Integer, Integer>();

    public HashMap<String, String> getHisAidDayCountMap() {
        return hisAidDayCountMap;
    }

    public void setHisAidDayCountMap(HashMap<String, String> hisAidDayCountMap) {
        this.hisAidDayCountMap = hisAidDayCountMap;
    }

    public HashMap<Integer, Integer> getHisDayCountMap() {
        return hisDayCountMap;
    }

    public void setHisDayCountMap(HashMap<Integer, Integer> hisDayCountMap) {
        this.hisDayCountMap = hisDayCountMap;
    }

    public boolean isSaveToBook() {
        return saveToBook;
    }

    public void setSaveToBook(boolean saveToBook) {
        this.saveToBook = saveToBook;
    }


    @Override
    public boolean hasThinBottomLine() {
        return hasBottomLine;
    }

    private boolean hasBottomLine = false;
    private boolean hasBottomThickLine = true;

    @Override
    public void setHasBottomThickLine(boolean hasThickLine) {
        this.hasBottomThickLine = hasThickLine;
    }

    @Override
    public void setHasBottomThinLine(boolean hasThinLine) {
        this.hasBottomLine = hasThinLine;
    }

    @Override
    public boolean hasThickBottomLine() {
        return hasBottomThickLine;
    }


    public static final int FEED_TITLE_CHECK_CODE = 1;//动态需要审核
    public static final int FEED_TITLE_NOT_CHECK_CODE = 0;

    public static final String HISAIDDAYCOUNTPREFIX = "aid_";

    @Override
    public int getItemPosition() {
        return itemPosition;
    }

    @Override
    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    private int itemPosition = 0;


    public int getUnreadImCountForChatRoom() {
        return unreadImCountForChatRoom;
    }

    public void setUnreadImCountForChatRoom(int unreadImCountForChatRoom) {
        this.unreadImCountForChatRoom = unreadImCountForChatRoom;
    }


    public int getUnreadImCountForMainTopicRoom() {
        return unreadImCount;
    }

    @Override
    public int getSearchType() {
        if (privacy == PRIVACY_PUBLISH_ACCOUNT) {
            return 9928;
        } else {
            return 9922;
        }

    }

    private int unreadImCountAllTopic;

    public boolean isTopicReadStatHasUnreadCountData() {
        if (topicReadStatList.isEmpty()) {
            return true;
        } else {
            return topicReadStatList.get(0).isHasUnreadCountData();
        }
    }

    public boolean isHasUnreadImCountValue() {
        return hasUnreadImCountValue;
    }

    public void setHasUnreadImCountValue(boolean hasUnreadCountValue) {
        this.hasUnreadImCountValue = hasUnreadCountValue;
    }

    public boolean isHasUnreadFeedCountValue() {
        return hasUnreadFeedCountValue;
    }

    public void setHasUnreadFeedCountValue(boolean hasUnreadFeedCountValue) {
        this.hasUnreadFeedCountValue = hasUnreadFeedCountValue;
    }

    private boolean hasUnreadImCountValue = false;
    private boolean hasUnreadFeedCountValue = false;

    public void updateTopicRoomJar(TopicRoom topicRoom) {
        for (int i = 0; i < this.topicReadStatList.size(); i++) {
            TopicReadStat topicReadStat = topicReadStatList.get(i);
            if (topicReadStat.getTopicId() == topicRoom.getId()) {
                topicReadStat.setLastChatRecord(topicRoom.getLastChatRecord());
                topicReadStat.setLastChatTime(topicRoom.getLastChatTime());
                topicReadStat.setLastReadImId(topicRoom.getLastReadImId());
                topicReadStat.setUnreadImCount(topicRoom.getUnreadImCount());
                topicReadStat.setHasUnreadCountData(true);
                return;
            }
        }
        //如果不存在，需新建一个
        TopicReadStat topicReadStat = new TopicReadStat();
        topicReadStat.setTopicId(topicRoom.getId());
        topicReadStat.setLastChatRecord(topicRoom.getLastChatRecord());
        topicReadStat.setLastChatTime(topicRoom.getLastChatTime());
        topicReadStat.setLastReadImId(topicRoom.getLastReadImId());
        topicReadStat.setUnreadImCount(topicRoom.getUnreadImCount());
        topicReadStat.setHasUnreadCountData(true);
        this.topicReadStatList.add(topicReadStat);

    }

    public void updateTopicRoomJar(long lastDataTime, ArrayList<TopicRoom> topicRooms, boolean modifiedUnreadImCountToMore) {
        if (topicRooms == null || topicRooms.isEmpty()) {
            return;
        }
        if (getUpdateDataTime() > 0 && lastDataTime < getUpdateDataTime() && !modifiedUnreadImCountToMore) {
            return;
        }
        setUpdateDataTime(lastDataTime);
        for (int i = 0; i < this.topicReadStatList.size(); i++) {
            TopicReadStat topicReadStat = topicReadStatList.get(i);
            for (int j = 0; j < topicRooms.size(); j++) {
                TopicRoom topicRoom = topicRooms.get(j);
                if (topicReadStat.getTopicId() == topicRoom.getId()) {
                    topicReadStat.setLastChatRecord(topicRoom.getLastChatRecord());
                    topicReadStat.setLastChatTime(topicRoom.getLastChatTime());
                    topicReadStat.setLastReadImId(topicRoom.getLastReadImId());
                    topicReadStat.setUnreadImCount(topicRoom.getUnreadImCount());
                    topicReadStat.setHasUnreadCountData(true);
                    break;
                }
            }
        }
    }

    public int getUnreadImCountAllTopic() {
        if (unreadImCountAllTopic <= 0 && isTopicReadStatHasUnreadCountData()) {
            int unreadImCountTemp = 0;
            for (int i = 0; i < topicReadStatList.size(); i++) {
                if (topicReadStatList.get(i).getTopicId() != 0) {
                    unreadImCountTemp += topicReadStatList.get(i).getUnreadImCount();
                }
            }
            return unreadImCountTemp;
        }
        return unreadImCountAllTopic;
    }

    public void setUnreadImCountAllTopic(int unreadImCountAllTopic) {
        this.unreadImCountAllTopic = unreadImCountAllTopic;
    }


    private long newCommentOrPraiseTime = 0;
    private int unreadCommentCountFromSql = -1;
    private int unreadPraiseCountFromSql = -1;
    private int unreadAllNotificationCountFromSql = -1;


    public boolean needRefreshUnreadCountFromSql() {
        return unreadCommentCountFromSql < 0 || unreadPraiseCountFromSql < 0;
    }

    public void addUnreadCommentOrPraiseFromSql(int commentCount, int praiseCount) {
        if (unreadCommentCountFromSql < 0) {
            unreadCommentCountFromSql = 0;
        }
        if (unreadPraiseCountFromSql < 0) {
            unreadPraiseCountFromSql = 0;
        }
        unreadCommentCountFromSql += commentCount;
        unreadPraiseCountFromSql += praiseCount;
        addUnreadNotificationFromSql(commentCount + praiseCount);

    }

    public void addUnreadNotificationFromSql(int notificationCount) {
        if (unreadAllNotificationCountFromSql < 0) {
            unreadAllNotificationCountFromSql = 0;
        }
        unreadAllNotificationCountFromSql += notificationCount;
    }

    public int getUnreadCommentCountFromSql() {
        return unreadCommentCountFromSql;
    }

    public void setUnreadCommentCountFromSql(int unreadCommentCountFromSql) {
        this.unreadCommentCountFromSql = unreadCommentCountFromSql;
    }

    public int getUnreadPraiseCountFromSql() {
        return unreadPraiseCountFromSql;
    }

    public void setUnreadPraiseCountFromSql(int unreadPraiseCountFromSql) {
        this.unreadPraiseCountFromSql = unreadPraiseCountFromSql;
    }

    public int getUnreadAllNotificationCountFromSql() {
        return unreadAllNotificationCountFromSql;
    }

    public void setUnreadAllNotificationCountFromSql(int unreadAllNotificationCountFromSql) {
        this.unreadAllNotificationCountFromSql = unreadAllNotificationCountFromSql;
    }

    public long getNewCommentOrPraiseTime() {
        return newCommentOrPraiseTime;
    }

    public void setNewCommentOrPraiseTime(long newCommentOrPraiseTime) {
        if (newCommentOrPraiseTime > this.newCommentOrPraiseTime) {
            this.newCommentOrPraiseTime = newCommentOrPraiseTime;
        }
    }


    public void receiveNewIm(IM im, boolean addUnreadCount) {
        final long topicId = im.getTopicId();
        if (topicId != 0) {//主题群
            for (int i = 0; i < topicReadStatList.size(); i++) {
                TopicReadStat topicReadStat = topicReadStatList.get(i);
                if (topicReadStat.getTopicId() == topicId) {//主题相同
                    if (topicReadStat.getLastChatRecord() == null
                            || topicReadStat.getLastChatRecord().getDate() <= im.getDate()) {
                        topicReadStat.setLastChatRecord(im);
                    }
                    if (addUnreadCount) {
                        topicReadStat.setUnreadImCount(topicReadStat.getUnreadImCount() + 1);
                    }
                    return;
                }
            }
            return;
        }
        if (this.lastChatRecord == null
                || this.lastChatRecord.getDate() < im.getDate()) {
            this.lastChatRecord = im;
            if (addUnreadCount) {
                this.unreadImCount++;
            }
        }
    }

    public void updateLastChatRecord(IM lastChatRecord) {
        if (lastChatRecord == null) {
            return;
        }
        if (this.lastChatRecord == null
                || this.lastChatRecord.getDate() <= lastChatRecord.getDate()) {
            this.lastChatRecord = lastChatRecord;
        }
    }

    public void updateLastFeed(VirtualHomePostInfo lastFeed) {
        if (lastFeed == null) {
            return;
        }
        if (this.lastFeed == null || this.lastFeed.getCtime() < lastFeed.getCtime()) {
            this.lastFeed = lastFeed;
        }
    }

    public String getChannelStr(int channelType) {

        String str = "";
        List<QuanType> list = AccountManager.getInstance().getQuanTypeList();

        if (list != null && list.size() > 0) {
            for (QuanType quanType : list) {
                if (channelType == quanType.getType()) {
                    str = quanType.getName();
                    break;
                }
            }
        }

        return str;

    }

    public boolean isInThisHome() {
        if (joinFlag == 1) {
            return true;
        }
        if (homePerson != null && !(homePerson.getAccountId() == 0) && homePerson.getTitle() != null && !homePerson.getTitle().equals("0")
                && homePerson.getStatus() == 1) {
            return true;
        }
        return false;
    }

    private long aboutToChangeTopicRoomIdAfterEnter = 0;

    public long getAboutToChangeTopicRoomIdAfterEnter() {
        return aboutToChangeTopicRoomIdAfterEnter;
    }

    public void setAboutToChangeTopicRoomIdAfterEnter(long aboutToChangeTopicRoomIdAfterEnter) {
        this.aboutToChangeTopicRoomIdAfterEnter = aboutToChangeTopicRoomIdAfterEnter;
    }

    public VirtualHomeInfo(JSONObject object) {
        this(object, true);
    }

    public VirtualHomeInfo(JSONObject object, boolean insert) {
        setUpdateDataTime(System.currentTimeMillis());
        object = NullSafeJsonObject.wrap(object);
        this.id = object.optLong("id");
        this.logo = object.optString("logo");

        if (object.isNull("name")) {
            this.name = "";
        } else {
            this.name = object.optString("name");
        }

        try {
            this.noActiveFlag = Integer.parseInt(object.optString("noActiveFlag"));
        } catch (Exception e) {

        }

        bloggerAids = object.optString("bloggerAids");
        this.lastRmsgTime = object.optLong("lastRmsgTime");
        this.status = object.optInt("status");
        this.des = object.optString("des");
        this.keywords = object.optString("keywords");
        this.background = object.optString("background");
        this.keywordNum = object.optInt("keywordNum");
        this.createTime = object.optLong("createTime");
        this.approvalTime = object.optLong("approvalTime");
        this.creatorAid = object.optLong("creatorAid");
        this.type = object.optInt("type");
        this.suffixType = object.optInt("suffixType");
        this.lat = object.optDouble("lat");
        this.lng = object.optDouble("lng");
        this.address = object.optString("address");
        this.genderPrivacy = object.optInt("genderPrivacy");
        this.checkFeedTitle = object.optInt("checkFeedTitle");
        this.followCount = object.optInt("followCount");
        this.socialPrivacy = object.optInt("socialPrivacy");
        this.childrenFlag = object.optInt("childrenFlag");
        this.privacy = object.optInt("privacy");
        this.approvalFlag = object.optInt("approvalFlag");
        this.recommendFlag = object.optInt("recommendFlag");
        this.imTopFlag = object.optInt("imTopFlag");
        this.topMsgFlag = imTopFlag == 1;
        this.editSetting = object.optString("editSetting");
        this.topicSetting = object.optString("topicSetting");
        this.createRoomSetting = object.optString("createRoomSetting");
        this.deleteFansSetting = object.optString("deleteFansSetting");
        this.deleteFeedSetting = object.optString("deleteFeedSetting");
        this.deleteCommentSetting = object.optString("deleteCommentSetting");
        this.checkFeedSetting = object.optString("checkFeedSetting");
        this.viewStatisticsSetting = object.optString("viewStatisticsSetting");
        this.fansViewFlag = object.optInt("fansViewFlag");
        this.fansFlag = object.optInt("fansFlag");
        this.followerFlag = object.optInt("followerFlag");
        this.fansNum = object.optInt("fansNum");
        this.adminNum = object.optInt("adminNum");
        this.guestNum = object.optInt("guestNum");
        this.totalNum = object.optInt("totalNum");
        this.memberNum = object.optInt("memberNum");
        this.myMessageFlag = object.optInt("myMessageFlag");
        this.memberCount = memberNum;
        this.hisTotalNum = object.optInt("hisTotalNum");
        this.feedNum = object.optInt("feedNum");
        this.topicNum = object.optInt("topicNum");
        this.newMemberNum = object.optInt("newMemberNum");
        this.newFansNum = object.optInt("newFansNum");
        this.price = object.optDouble("price", 0.0d);
        this.newFeedCount = object.optInt("newFeedCount");
        this.checkNum = object.optInt("checkNum");
        this.setupFlag = object.optInt("setupFlag");
        this.icon = object.optString("icon");
        if (object.has("iconList")) {
            JSONArray json;
            try {
                json = object.getJSONArray("iconList");
                if (json != null && json.length() > 0) {
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject tempJson = json.getJSONObject(i);
                        String logo = tempJson.optString("logo");
                        iconList.add(logo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        unreadImCount = object.optInt("unreadImCount");
        hasUnreadImCountValue = object.has("unreadImCount");
        unreadImCommentCount = object.optInt("unreadImCommentCount");
        defaultName = object.optString("defaultName");
        fullName = object.optString("fullName");
        homeVideoFeedDisturbFlag = object.optInt("homeVideoFeedDisturbFlag");
        homeVideoFeedCommentDisturbFlag = object.optInt("homeVideoFeedCommentDisturbFlag");
        homeImCommentDisturbFlag = object.optInt("homeImCommentDisturbFlag");
        quietFollowFlag = object.optInt("quietFollowFlag");
        followFlag = object.optInt("followFlag") | quietFollowFlag;
        updateTime = object.optLong("updateTime");
        commentImFlag = object.optInt("commentImFlag");
        commentFeedFlag = object.optInt("commentFeedFlag");
        if (insert) {
            unreadFeedCount = object.optInt("unreadFeedCount");
            hasUnreadFeedCountValue = object.has("unreadFeedCount");
        }
        videoFeedTopFlag = object.optInt("videoFeedTopFlag");
        newFollowerNum = object.optInt("newFollowerNum");
        lastReadImId = object.optLong("lastReadImId");
        lastReadFeedId = object.optLong("lastReadFeedId");
        autoBeFatherFlag = object.optInt("autoBeFatherFlag");
        limitFatherMsgFlag = object.optInt("limitFatherMsgFlag");
        limitSonMsgFlag = object.optInt("limitSonMsgFlag");
        sonCount = object.optInt("sonCount");
        fatherCount = object.optInt("fatherCount");
        rmsgNum = object.optInt("rmsgNum");
        beSubscribedNum = object.optInt("beSubscribedNum");
        subscribeHomeIds = object.optString("subscribeHomeIds");

        if (object.has("extJson")) {
            JSONObject extObject = object.optJSONObject("extJson");
            if (extObject != null) {
                chatFlag = extObject.optInt("chatFlag");
            }
        }

        if (object.has("channel")) {
            channel = new Channel(object.optJSONObject("channel"));
        }

        if (object.has("topicReadJar")) {
            JSONArray array = object.optJSONArray("topicReadJar");
            for (int i = 0; i < array.length(); i++) {
                TopicReadStat topicReadStat = new TopicReadStat(array.optJSONObject(i));
                topicReadStatList.add(topicReadStat);
            }
        }

        if (object.has("lastChatPersonList")) {
            JSONArray array = object.optJSONArray("lastChatPersonList");
            for (int i = 0; i < array.length(); i++) {
                lastChatPersonList.add(CloudContact.toCloudContact(array.optJSONObject(i), null));
            }

        }

        if (object.has("hotRecord")) {
            JSONObject tempJson = object.optJSONObject("hotRecord");
            hotRecord = new HotRecord(tempJson);
        }

        if (object.has("lastFeed")) {
            JSONObject tempJson = object.optJSONObject("lastFeed");
            lastFeed = new VirtualHomePostInfo(tempJson);
        }

        if (object.has("friendList")) {
            friendListJsonStr = object.optJSONArray("friendList").toString();
        }
        if (object.has("followList")) {
            followListJsonStr = object.optJSONArray("followList").toString();
        }
        if (object.has("notice")) {
            JSONObject jar = object.optJSONObject("notice");
            noticeStr = jar.optString("notice");
            noticeSenderAid = jar.optLong("aid");
            noticeTime = jar.optLong("time");
        }

        JSONObject object2 = object.optJSONObject("lastChatRecord");
        if (object2 != null) {
            lastChatRecord = new IM(object2);
        }

        if (StringUtil.isBlank(object.optString("color"))) {
            this.color = 1;
        } else {
            this.color = Integer.parseInt(object.optString("color"));
        }

        this.setupTime = object.optLong("setupTime");
        this.homePerson = new VirtualHomeMember(object);
        if (object.optJSONObject("profileSimple") != null) {
            this.profileSimple = CloudContact.toCloudContact(object, "profileSimple");
        }
        if (object.optJSONObject("creatorProfileSimple") != null) {
            this.creator = CloudContact.toCloudContact(object, "creatorProfileSimple");
        }

        if (object.optJSONObject("nowTopic") != null) {
            this.nowTopic = new Topic(object.optJSONObject("nowTopic"));
        }
        if (object.optJSONObject("nextTopic") != null) {
            this.nextTopic = new Topic(object.optJSONObject("nextTopic"));
        }
        if (object.optJSONObject("guestList") != null) {
            this.nextTopic = new Topic(object.optJSONObject("guestList"));
        }

        JSONArray json;
        try {
            json = object.optJSONArray("guestList");
            if (json != null && json.length() > 0) {
                for (int i = 0; i < json.length(); i++) {
                    JSONObject tempJson = json.getJSONObject(i);
                    VirtualHomeMember vhm = VirtualHomeMember.homePersonJson(tempJson);
                    guestList.add(vhm);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            json = object.optJSONArray("feedList");
            if (json != null && json.length() > 0) {
                for (int i = 0; i < json.length(); i++) {
                    if (i < 4) {
                        JSONObject tempJson = json.getJSONObject(i);
                        VirtualHomePostInfo vhpi = new VirtualHomePostInfo(tempJson);
                        feedList.add(vhpi);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject titleJonObj = object.optJSONObject("titleJson");
        if (titleJonObj != null) {
            titleJson = new ArrayList<String>();
            HashMap<String, String> titleJsonMap = new HashMap<String, String>();
            Iterator it = titleJonObj.keys();
            while (it.hasNext()) {
                String keys = it.next().toString();
                if (!TextUtils.isEmpty(keys)) {
                    titleJsonMap.put(keys, titleJonObj.optString(keys));
                }
            }
            // 标签的key为从1开始的序号
            for (int t = 0; t < titleJsonMap.size(); t++) {
                String title = titleJsonMap.get("" + (t + 1));
                if (!TextUtils.isEmpty(title)) {
                    this.titleJson.add(title);
                }
            }
        }

        this.tag = object.optInt("tag");
        this.modifyFlag = object.optInt("modifyFlag");
        JSONObject modifyJsoin = object.optJSONObject("modifyJson");
        this.modifyJson = (modifyJsoin == null) ? "" : modifyJsoin.toString();
        if (modifyJsoin != null) {
            this.modifyLogo = modifyJsoin.optString("logo");
            this.modifyDes = modifyJsoin.optString("des");
            this.modifyKeywords = modifyJsoin.optString("keywords");
            this.modifyGenderPrivacy = modifyJsoin.optString("genderPrivacy");
            this.modifySocialPrivacy = modifyJsoin.optString("socialPrivacy");

            JSONObject modifyTitleJonObj = modifyJsoin.optJSONObject("titleJson");
            if (modifyTitleJonObj != null) {
                this.modifyTitleJson = new ArrayList<String>();
                HashMap<String, String> modifyTitleJsonMap = new HashMap<String, String>();
                Iterator iter = modifyTitleJonObj.keys();
                while (iter.hasNext()) {
                    String keys = iter.next().toString();
                    if (!TextUtils.isEmpty(keys)) {
                        modifyTitleJsonMap.put(keys, modifyTitleJonObj.optString(keys));
                    }
                }
                for (int t = 0; t < modifyTitleJsonMap.size(); t++) {
                    String title = modifyTitleJsonMap.get("" + (t + 1));
                    if (!TextUtils.isEmpty(title)) {
                        this.modifyTitleJson.add(title);
                    }
                }
            }
        }

        this.joinFlag = object.optInt("joinFlag");
        this.summonFlag = object.optInt("summonFlag");
        this.powerValue = object.optInt("powerValue");
        this.powerRate = object.optDouble("powerRate");
        this.powerRanking = object.optInt("powerRanking");

        if (object.has("memberList")) {
            try {
                json = object.optJSONArray("memberList");
                if (json != null && json.length() > 0) {
                    memberList.clear();
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject tempJson = json.getJSONObject(i);
                        VirtualHomeMember vhm = VirtualHomeMember.homePersonJson(tempJson);
                        memberList.add(vhm);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (object.has("homeImStat")) {
            JSONObject jar = object.optJSONObject("homeImStat");
            hisMessageCount1 = jar.optInt("count1");
            hisMessageCount7 = jar.optInt("count7");
            hisMessageCount30 = jar.optInt("count30");
            hisUserCount1 = jar.optInt("userCount1");
            hisUserCount7 = jar.optInt("userCount7");
            hisUserCount30 = jar.optInt("userCount30");
            hisCurDay = jar.optInt("curDay");
            hisUpdateTime = jar.optLong("updateTime");
            hisId = jar.optInt("id");
            hisAllCount = jar.optInt("allCount");
            hisUpdateDay = jar.optInt("updateDay");
            if (jar.has("dayCountJson")) {
                try {
                    JSONObject json2 = jar.optJSONObject("dayCountJson");
                    Iterator<String> it = json2.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = json2.getString(key);
                        if (key.indexOf(HISAIDDAYCOUNTPREFIX) >= 0) {//按人记录的数据原样保存
                            hisAidDayCountMap.put(key, value);
                        } else {
                            hisDayCountMap.put(Integer.parseInt(key), Integer.parseInt(value));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        this.topicSetting = object.optString("topicSetting");
    }

    public String getName(int widthLimit) {
        String homeName = getName();
        if (TextUtils.isEmpty(homeName)) {
            homeName = "";
        }
        String limitedWith = StringUtil.limitWidth(homeName, widthLimit);
        if (homeName.equals(limitedWith)) {
            return limitedWith;
        }
        return limitedWith + "...";
    }

    public int getLogoDefaultResId() {
        return R.drawable.default_home_logo;
    }

    public VirtualHomeInfo() {
    }

    @Override
    public int getPersonGender() {
        return 0;
    }

    @Override
    public List<Reputation> getReputations() {
        return null;
    }

}

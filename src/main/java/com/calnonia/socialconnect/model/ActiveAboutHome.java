/*
 * Models one activity item of a home feed, built from a server JSON object, and maps it onto a
 * view code for a multi-type list adapter. The constructor fills the scalar fields first, then
 * reads the nested "json" object for the home summary, a chat message, the main post and three
 * lists. getItemType combines type and feedType into a view code, and any code outside
 * SUPPORT_TYPE_ARR becomes 999. getOuterContentOnlyAction reuses that code to pick an action
 * phrase. The open and read flags are local view state, never taken from the JSON.
 */
package com.calnonia.socialconnect.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.ListItem;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMForDisplay;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.util.FileWithBackupStrategyManager;
import com.calnonia.util.JsonReflector;
import account.AccountManager;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveAboutHome implements Serializable, FileWithBackupStrategyManager.ReadStateCallback, MultiItemEntity, ListItem {

    private static final long serialVersionUID = 0;
    private long id; //(动态Id)
    private long homeId;//(客厅Id)
    private double lat; //(纬度)
    private double lng;//(经度)
    private long topicId;//(话题Id)
    private int type;//   类型
    private int isSearch;//1可搜索，0 不可搜索
    private long senderAid; //(动态发起人accountId)
    private CloudContact sender;//(动态发起人)
    private long createTime;//(动态发布时间)
    /**
     * Whitelist of the view codes getItemType may return; any other computed code becomes 999.
     * Order does not matter because isSupportThisType scans the whole array.
     */
    public static final int[] SUPPORT_TYPE_ARR = {195, 196, 197, 198, 199, 900, 901, 902, 200, 201, 203, 202, 205, 204, 207, 208, 215, 222, 223, 406, 407, 409, 408, 405, 10200, 10203};
    /**
     * Group ArrayList (内层为群聊消息 json数组)
     */
    private ArrayList<IM> chatList = new ArrayList<>();
    /**
     * human ArrayList (内层脸聊消息 json数组)
     */
    private ArrayList<VirtualHomePostInfo> faceChatList = new ArrayList<>();
    /**
     * Like the two lists above it starts empty, so the getters return an empty list rather than
     * null when the JSON lacks the matching array. It holds at most two contacts because the
     * constructor reads only the first two entries.
     */
    private ArrayList<CloudContact> recommendPersonList = new ArrayList<>();//推荐关注人列表
    /**
     * 正文
     */
    private VirtualHomePostInfo postInfo;
    /**
     * 客厅简介
     */
    private VirtualHomeInfo homeInfo;
    /**
     * IM
     */
    private IMInGroup im;

    /**
     * Neither constructor reads this from JSON; it changes only through setHotFlag.
     */
    private int hotFlag;

    private boolean isOpen;//是否是点开状态
    private boolean isRead;//是否已读
    private int feedType;


    public ActiveAboutHome() {
        this.isRead = false;
    }

    /**
     * The outer object must be non-null since it is read directly, while the nested "json" object
     * and each part of it are optional and filled only when present. Absent scalar keys leave 0
     * for numbers, and NaN for lat and lng because optDouble defaults to NaN.
     */
    public ActiveAboutHome(JSONObject json) {
        this.isRead = false;
        createTime = json.optLong("createTime");
        isSearch = json.optInt("isSearch");
        feedType = json.optInt("feedType");
        type = json.optInt("type");
        id = json.optLong("id");
        senderAid = json.optLong("accountId");
        homeId = json.optLong("homeId");
        lat = json.optDouble("lat");
        lng = json.optDouble("lng");
        topicId = json.optLong("topicId");
        sender = CloudContact.toCloudContact(json.optJSONObject("sender"), "");
        JSONObject jsonData = json.optJSONObject("json");
        if (jsonData != null) {
            JSONObject homeJson = jsonData.optJSONObject("home");
            if (homeJson != null) {
                homeInfo = new VirtualHomeInfo(homeJson);
            }

            JSONObject imInGroupJson = jsonData.optJSONObject("chat");
            if (imInGroupJson != null) {
                im = new IMInGroup(imInGroupJson);
            }
            JSONObject feedis = jsonData.optJSONObject("feed");
            if (feedis != null) {
                postInfo = new VirtualHomePostInfo(feedis);

                // These counts sit beside "feed" rather than inside it and override what the post
                // parsed, but only when the key exists, so an absent key keeps the feed's own
                // value.
                if (jsonData.has("likeCount"))
                    postInfo.setLikeCount(jsonData.optInt("likeCount"));

                if (jsonData.has("likeFlag"))
                    postInfo.setLikeFlag(jsonData.optBoolean("likeFlag"));

                if (jsonData.has("commentCount"))
                    postInfo.setCommentsNum(jsonData.optInt("commentCount"));
            }
            JSONArray imArr = jsonData.optJSONArray("chatList");
            if (imArr != null) {
                // Elements that are not objects or fail to parse are skipped silently, so chatList
                // can be shorter than the array; the two loops below behave the same way.
                for (int i = 0; i < imArr.length(); i++) {
                    try {
                        JSONObject json1 = imArr.getJSONObject(i);
                        chatList.add(new IM(json1));
                    } catch (Exception e) {

                    }
                }
            }
            JSONArray faceChatArr = jsonData.optJSONArray("feedList");
            if (faceChatArr != null) {
                for (int i = 0; i < faceChatArr.length(); i++) {
                    try {
                        JSONObject json1 = faceChatArr.getJSONObject(i);
                        faceChatList.add(new VirtualHomePostInfo(json1));
                    } catch (Exception e) {

                    }
                }
            }
            JSONArray pArr = jsonData.optJSONArray("accountList");
            if (pArr != null) {
                // Caps recommendations at two: with five accounts only indices 0 and 1 are read.
                for (int i = 0; i < Math.min(pArr.length(), 2); i++) {
                    try {
                        JSONObject json1 = pArr.getJSONObject(i);
                        recommendPersonList.add(CloudContact.toCloudContact(json1, "profileSimple"));
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    public ArrayList<IM> getChatList() {
        return chatList;
    }

    public long getCreateTime() {
        return createTime;
    }

    public ArrayList<VirtualHomePostInfo> getFaceChatList() {
        return faceChatList;
    }

    public int getFeedType() {
        return feedType;
    }

    public long getHomeId() {
        return homeId;
    }

    public VirtualHomeInfo getHomeInfo() {
        return homeInfo;
    }

    public int getHotFlag() {
        return hotFlag;
    }

    public long getId() {
        return id;
    }

    public IM getIm() {
        return im;
    }

    /**
     * Returns -1 when no chat message was parsed, otherwise that message's file type.
     */
    public int getImItemType() {
        if (im == null) {
            return -1;
        }
        return im.getFileType();
    }

    public int getIsSearch() {
        return isSearch;
    }

    /**
     * Starts at 999 and lets the branch for the given type set a code; the type tests do not
     * overlap, so at most one branch applies. Type 4 with feedType 3 yields 203, which is
     * whitelisted. Type 4 with feedType 9 yields 209, which is not in SUPPORT_TYPE_ARR, so 999 is
     * returned. Type 3 with feedType 1 gives 900.
     */
    public int getItemType(int type, int feedType) {
        GroupApplication.getInstance().getCurrentContact();


        int temp = 999;
        if (type == 4 || type == 11 || type == 13) {
            temp = 200 + feedType;
        }

        if (type == 3) {
            temp = 899 + feedType;
        }

        // For plain posts only the first media entry decides: file type 1 gives 198, 2 gives 197,
        // and 4 or 5 gives 196. Any other file type leaves 999.
        if ((type == 1 || type == 10 || type == 12) && feedType == 1) {
            if (getPostInfo() != null && !getPostInfo().getMediaList().isEmpty()) {
                if (getPostInfo().getMediaList().get(0).getFileType() == 1) {
                    temp = 198;
                }
                if (getPostInfo().getMediaList().get(0).getFileType() == 2) {
                    temp = 197;
                }
                if (getPostInfo().getMediaList().get(0).getFileType() == 5 || getPostInfo().getMediaList().get(0).getFileType() == 4) {
                    temp = 196;
                }
            } else {
                // 无媒体时，扩展信息中带链接的按链接类型处理
                if (getPostInfo() != null) {
                    try {
                        // A post without media counts as a link post only when its extension
                        // string parses as JSON and has a "link" key; a parse failure leaves the
                        // code at 999.
                        JSONObject json = new JSONObject(getPostInfo().getExtJsonStr());
                        if (json.has("link")) {
                            temp = 195;
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
        // For the same post types, feedType 4 maps to 199 whatever the media.
        if ((type == 1 || type == 10 || type == 12) && feedType == 4) {
            temp = 199;
        }
        // Types 5 to 9 map directly to codes 405 to 409, all of them whitelisted.
        if (type == 5) {
            temp = 405;
        }
        if (type == 6) {
            temp = 406;
        }
        if (type == 7) {
            temp = 407;
        }

        if (type == 8) {
            temp = 408;
        }


        if (type == 9) {
            temp = 409;
        }

        if (isSupportThisType(temp)) {
            return temp;
        } else {
            return 999;
        }
    }

    /**
     * Linear scan that returns false for any code not in the array.
     */
    public static boolean isSupportThisType(int type) {
        for (int i = 0; i < SUPPORT_TYPE_ARR.length; i++) {
            if (SUPPORT_TYPE_ARR[i] == type) {
                return true;
            }
        }
        return false;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * Prefixes the sender's name to the phrase from getOuterContentOnlyAction.
     */
    public String getOuterContent() {
        return sender.getName() + getOuterContentOnlyAction();
    }

    /**
     * Each check recomputes getItemType. Codes 900 to 902 come from type 3 with feedType 1 to 3,
     * 200 comes from types 4, 11 or 13 with feedType 0, and 199 comes from feedType 4 posts. Every
     * other code, including 999, gets the generic new-activity phrase.
     */
    public String getOuterContentOnlyAction() {
        if (getItemType() == 902) {
            return "加入了客厅";
        }
        if (getItemType() == 901) {
            return "关注了客厅";
        }
        if (getItemType() == 900) {
            return "创建了客厅";
        }
        if (getItemType() == 200) {
            return "在客厅聊天";
        }
        if (getItemType() == 199) {
            return "在客厅发布脸聊";
        }
        return "的新动态";
    }

    public VirtualHomePostInfo getPostInfo() {
        return postInfo;
    }

    public ArrayList<CloudContact> getRecommendPersonList() {
        return recommendPersonList;
    }

    public CloudContact getSender() {
        return sender;
    }

    public long getSenderAid() {
        return senderAid;
    }

    public long getTopicId() {
        return topicId;
    }

    public int getType() {
        return type;
    }

    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public boolean isRead() {
        return isRead;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public void setHomeInfo(VirtualHomeInfo homeInfo) {
        this.homeInfo = homeInfo;
    }

    public void setHotFlag(int hotFlag) {
        this.hotFlag = hotFlag;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIm(IMInGroup im) {
        this.im = im;
    }

    public void setIsSearch(int isSearch) {
        this.isSearch = isSearch;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setPostInfo(VirtualHomePostInfo postInfo) {
        this.postInfo = postInfo;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setSender(CloudContact sender) {
        this.sender = sender;
    }

    public void setSenderAid(long senderAid) {
        this.senderAid = senderAid;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Adapter entry point; it passes this item's stored type and feedType to the two-argument
     * form.
     */
    @Override
    public int getItemType() {
        return getItemType(type, feedType);
    }

    /**
     * 是否可评论
     */
    public boolean canComment() {
        // Only type 4, or type 1 with feedType 4, is commentable. Types 10 and 12 with feedType 4
        // share view code 199 but return false here.
        if (type == 4) {
            return true;
        }
        if (type == 1 && feedType == 4) {
            return true;
        }
        return false;
    }

    /**
     * Builds a displayable message from a raw activity string. When the "active" object has a
     * "chat" object, that object is used; otherwise an empty message is made, whose sender is
     * "sAid" and whose date is the top-level "createTime". Either way the current account id is
     * set and the active object is attached as an extension node under "active". Any exception is
     * printed and null is returned, so callers must handle null.
     */
    public static IMForDisplay activeToIm(String activeJsonStr) {
        try {
            JSONObject activeJson = JsonReflector.parseField(activeJsonStr, "active", JSONObject.class);
            int type = activeJson.optInt("type");
            int feedType = activeJson.optInt("feedType");
            int topicId = activeJson.optInt("topicId");
            IMForDisplay im = null;
            JSONObject chat = JsonReflector.extractValue(activeJson, "chat", JSONObject.class);
            if (chat != null) {
                im = new IMForDisplay(chat);
            } else {
                JSONObject activeJson2 = new JSONObject(activeJsonStr);
                im = new IMForDisplay();
                Long aid = JsonReflector.parseField(activeJsonStr, "sAid", Long.class);
                im.setFromAccount(aid);
                im.setDate(activeJson2.optLong("createTime"));
            }
            im.setAccountId(AccountManager.getInstance().getCurrentAccountId());
            im.addExtJsonNode("active", activeJson);
            return im;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}

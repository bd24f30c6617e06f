package com.calnonia.plugin.im;

import android.database.Cursor;
import android.text.TextUtils;

import account.AccountManager;

import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One row of t_im_conversation, plus fields computed in dealSpecial for the two reserved rids
 * values.
 */
public class IMConver implements Serializable {

    private static final long serialVersionUID = 0L;
    private String msg = "";
    private long date;
    private int type;
    private int type1;
    private int type2;
    private int type3;
    private long groupid;
    private int status;
    private long rids;
    private long id;
    private int unreadCount;
    private int unreadConcernCount;
    private long imgroupid;
    private int someOneAtMeFlag;// 本地,群内是否有@自己的标记
    private long organizationId;
    private long mType;
    private int hurryId = 0;
    public static final int HURRY_NO = 0;
    public static final int HURRY_SELF = 1;
    public static final int HURRY_OTHER = 2;
    private int roomType;
    private int privacy;
    private String msgForFaceChat = "";// 面聊显示的文字内容
    private long dateForFaceChat;// 面聊最新一条消息的时间
    private long createTime;// 创建时间
    private long waitToDoTime;// 待办的到期时间
    private int topFaceChat;// 面聊置顶
    private int homePrivacy;
    public static final int PRIVATE_CHAT_TYPE_NORMAL = 0;// 陌生人聊天-普通 ;
    public static final int PRIVATE_CHAT_TYPE_STRANGER = 1;// 陌生人聊天-陌生人 ;
    private int talkChannel;// 聊天频道
    private int showFlagNew;
    private String extJson;
    private int unreadCountFaceChat;// 面聊未读消息数

    private String name;

    private String logo;

    public static final String DEFAULT_GROUPNAME = "群聊";

    public IMConver(Cursor cursor) {
        msg = cursor.getString(cursor.getColumnIndexOrThrow("msg"));
        // Both message fields and both date fields start from the same columns. For special rows,
        // dealSpecial may later replace msg and date but leaves the face chat copies unchanged.
        msgForFaceChat = cursor.getString(cursor.getColumnIndexOrThrow("msg"));
        date = cursor.getLong(cursor.getColumnIndexOrThrow("latesttime"));
        dateForFaceChat = cursor.getLong(cursor.getColumnIndexOrThrow("latesttime"));
        createTime = cursor.getLong(cursor.getColumnIndexOrThrow("createtime"));
        waitToDoTime = cursor.getLong(cursor.getColumnIndexOrThrow("wait_to_do_time"));
        status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        rids = cursor.getLong(cursor.getColumnIndexOrThrow("rids"));
        unreadCount = cursor.getInt(cursor.getColumnIndexOrThrow("newmsgcount"));
        unreadCountFaceChat = cursor.getInt(cursor.getColumnIndexOrThrow("new_msg_count_face_chat"));
        unreadConcernCount = cursor.getInt(cursor.getColumnIndexOrThrow("newmsgcount_concern"));
        imgroupid = cursor.getLong(cursor
                .getColumnIndexOrThrow("imgroupid"));
        name = cursor.getString(cursor.getColumnIndexOrThrow("imgroupname"));
        // hurryId is stored in the imgroupnum column. Its values follow the HURRY_ constants.
        hurryId = cursor.getInt(cursor.getColumnIndexOrThrow("imgroupnum"));
        logo = cursor.getString(cursor.getColumnIndexOrThrow("ext_1"));
        someOneAtMeFlag = cursor.getInt(cursor.getColumnIndexOrThrow("ext_2"));
        // The value is read and discarded, so the ext_3 column must still exist or
        // getColumnIndexOrThrow fails.
        cursor.getInt(cursor.getColumnIndexOrThrow("ext_3"));//已废弃
        type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        topFaceChat = cursor.getInt(cursor.getColumnIndexOrThrow("top_face_chat"));
        type1 = cursor.getInt(cursor.getColumnIndexOrThrow("type_1"));
        type2 = cursor.getInt(cursor.getColumnIndexOrThrow("type_2"));
        type3 = cursor.getInt(cursor.getColumnIndexOrThrow("type_3"));
        organizationId = cursor.getLong(cursor.getColumnIndexOrThrow("organizationId"));
        mType = cursor.getLong(cursor.getColumnIndexOrThrow("mtype"));
        roomType = cursor.getInt(cursor
                .getColumnIndexOrThrow("roomType"));
        privacy = cursor.getInt(cursor
                .getColumnIndexOrThrow("imgrouptype"));
        homePrivacy = cursor.getInt(cursor
                .getColumnIndexOrThrow("home_privacy"));
        talkChannel = cursor.getInt(cursor
                .getColumnIndexOrThrow(("talkChannel")));
        // A stored talkChannel of 0 is read as 1.
        if (talkChannel == 0) {
            talkChannel = 1;
        }
        showFlagNew = cursor
                .getInt(cursor.getColumnIndexOrThrow("show_flag_new"));
        extJson = cursor
                .getString(cursor.getColumnIndexOrThrow("extJson"));
        dealSpecial();
    }

    // Special conversations take their latest message and unread count from other sources
    private void dealSpecial() {
        // This runs a query on the content resolver inside the constructor, so building one of
        // these rows costs an extra database round trip. Only the first row of the result is used.
        // Its order is the provider's default, which is newest _id first.
        if (rids == -1322L) {
            Cursor cursor = AccountManager.getInstance().getContentResolver().query(ImContract.getImUri(AccountManager.getInstance()),
                    null,
                    "accountid =? and (privacy =? or privacy =? )",
                    new String[]{"" + AccountManager.getInstance().getAccountId(), "8", "9"},
                    null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    IM im = new IM(cursor);
                    msg = ImConversationHelper.getMessageSummary(im);
                    date = im.getDate();
                }
                cursor.close();
            }

            // Unread counts for these rows come from the account, not from the newmsgcount column.
            unreadCount = AccountManager.getInstance().getNotificationBadge();
        }
        if ((rids == -1323L)) {
            Cursor cursor = AccountManager.getInstance().getContentResolver().query(ImContract.getImUri(AccountManager.getInstance()),
                    null,
                    "accountid =? and (show_flag_new =? )",
                    new String[]{"" + AccountManager.getInstance().getAccountId(), "0"},
                    null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    IM im = new IM(cursor);
                    msg = ImConversationHelper.getMessageSummary(im);
                    date = im.getDate();
                }
                cursor.close();
            }

            unreadCount = AccountManager.getInstance().getMessageBadge();
        }
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getDate() {
        return date;
    }

    public long getDateForFaceChat() {
        return dateForFaceChat;
    }

    public String getExtJson() {
        return extJson;
    }

    /**
     * When parent is empty, child is read from the top level of extJson. Any exception, including
     * a missing parent, gives null.
     */
    public <T> T getExtJsonNode(String parent, String child, Class<T> clazz) {
        try {
            if (!TextUtils.isEmpty(parent)) {
                JSONObject object = JsonReflector.parseField(
                        extJson, parent, JSONObject.class);
                return JsonReflector.extractValue(object, child, clazz);
            } else {
                return JsonReflector.parseField(extJson, child, clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Falls back to the creation time when no face chat message has been recorded. For example,
     * dateForFaceChat 0 and createTime 1000 give 1000.
     */
    public long getFaceChatDate() {
        if (dateForFaceChat == 0) {
            return createTime;
        }
        return dateForFaceChat;
    }

    public static long getFromGroupId(String extJson) {
        if (TextUtils.isEmpty(extJson)) {
            return 0;
        }
        // A missing srcroomid would unbox null at the comparison below.
        final Long groupId = JsonReflector.parseField(
                extJson, "srcroomid", Long.class);
        if (groupId <= 0) {
            return 0;
        }
        return groupId;
    }

    public long getFromGroupId() {
        return getFromGroupId(extJson);
    }

    public String getFromGroupName() {
        if (TextUtils.isEmpty(extJson)) {
            return null;
        }
        final Long groupId = JsonReflector.parseField(
                extJson, "srcroomid", Long.class);
        if (groupId <= 0) {
            return null;
        }
        final JSONObject jsonObject = JsonReflector.parseField(
                extJson, "srcroomjson", JSONObject.class);
        // The name found in the local group cache, if there is one, takes precedence over the copy
        // stored in the JSON. The result is the type prefix joined directly to the name, with no
        // separator.
        final long id = jsonObject.optLong("id");
        String typeB = jsonObject.optString("type_b");
        String name = jsonObject.optString("name");
        ChatGroup findGroup = ChatGroupManager.getInstance().findGroup(id);
        if (findGroup != null) {
            typeB = findGroup.getTypeB();
            name = findGroup.getName();
        }
        return typeB + name;
    }

    public long getGroupid() {
        return groupid;
    }

    public int getHomePrivacy() {
        return homePrivacy;
    }

    public int getHurryId() {
        return hurryId;
    }

    public long getIMDate() {
        // A date of 0 means no message yet, so the creation time is used instead.
        return date == 0 ? createTime : date;
    }

    public long getId() {
        return id;
    }

    public long getImgroupid() {
        return imgroupid;
    }

    public String getLogo() {
        return getSmallLogo();
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgForFaceChat() {
        // A positive rids selects the one-to-one placeholder text. Zero or a negative value
        // selects the group placeholder text.
        if (rids > 0) {//面聊
            return getMsgForFaceChat("[未发过脸聊内容]");
        } else {
            return getMsgForFaceChat("[本群未发过脸聊内容]");
        }
    }

    public String getMsgMax100() {
        if (!TextUtils.isEmpty(msg)) {
            // Cuts the message to its first 100 chars. For example, a 150 char message gives chars
            // 0 to 99.
            if (msg.length() > 100) {
                return msg.substring(0, 100);
            }
        }
        return msg;
    }

    public String getName() {
        return name;
    }

    public int getPrivacy() {
        return privacy;
    }

    public long getRids() {
        return rids;
    }

    public int getRoomType() {
        return roomType;
    }

    public int getShowFlagNew() {
        return showFlagNew;
    }

    public String getSmallLogo() {
        return ImageUrlUtil.getSmallUrl(logo);
    }

    public int getSomeOneAtMeFlag() {
        return someOneAtMeFlag;
    }

    public int getStatus() {
        return status;
    }

    public int getTalkChannel() {
        return talkChannel;
    }

    public int getTopFaceChat() {
        return topFaceChat;
    }

    public int getType() {
        return type;
    }

    public int getType1() {
        return type1;
    }

    public int getType2() {
        return type2;
    }

    public int getType3() {
        return type3;
    }

    public int getUnreadConcernCount() {
        return unreadConcernCount;
    }

    /**
     * This is based on the total unread count, not on unreadConcernCount. For example, with
     * maxCount 99, a count of 120 gives "99+" and a count of 5 gives "5".
     */
    public String getUnreadConcernCountStr(int maxCount) {
        String value;
        int newCount = getUnreadCount();
        if (newCount > maxCount) {
            value = maxCount + "+";
        } else {
            value = newCount + "";
        }
        return value;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getUnreadCountFaceChat() {
        return unreadCountFaceChat;
    }

    public long getWaitToDoTime() {
        return waitToDoTime;
    }

    public long getmType() {
        return mType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDateForFaceChat(long date) {
        this.dateForFaceChat = date;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    public void setGroupid(long groupid) {
        this.groupid = groupid;
    }

    public void setHomePrivacy(int homePrivacy) {
        this.homePrivacy = homePrivacy;
    }

    public void setHurryId(int hurry) {
        this.hurryId = hurry;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImgroupid(long imgroupid) {
        this.imgroupid = imgroupid;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsgForFaceChat(String msgForFaceChat) {
        this.msgForFaceChat = msgForFaceChat;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public void setRids(long rids) {
        this.rids = rids;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setShowFlagNew(int showFlagNew) {
        this.showFlagNew = showFlagNew;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTalkChannel(int talkChannel) {
        this.talkChannel = talkChannel;
    }

    public void setTopFaceChat(int topFaceChat) {
        this.topFaceChat = topFaceChat;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setType1(int type1) {
        this.type1 = type1;
    }

    public void setType2(int type2) {
        this.type2 = type2;
    }

    public void setType3(int type3) {
        this.type3 = type3;
    }

    public void setUnreadConcernCount(int unreadConcernCount) {
        this.unreadConcernCount = unreadConcernCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setUnreadCountFaceChat(int unreadCountFaceChat) {
        this.unreadCountFaceChat = unreadCountFaceChat;
    }

    public void setWaitToDoTime(long waitToDoTime) {
        this.waitToDoTime = waitToDoTime;
    }

    @Override
    public String toString() {
        return "IMConver{" +
                "msg='" + msg + '\'' +
                ", date=" + date +
                ", type=" + type +
                ", type1=" + type1 +
                ", type2=" + type2 +
                ", type3=" + type3 +
                ", groupid=" + groupid +
                ", status=" + status +
                ", rids=" + rids +
                ", id=" + id +
                ", unreadCount=" + unreadCount +
                ", unreadConcernCount=" + unreadConcernCount +
                ", imgroupid=" + imgroupid +
                ", someOneAtMeFlag=" + someOneAtMeFlag +
                ", organizationId=" + organizationId +
                ", mType=" + mType +
                ", hurryId=" + hurryId +
                ", roomType=" + roomType +
                ", privacy=" + privacy +
                ", name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", extJson='" + extJson + '\'' +
                '}';
    }

    public String getMsgForFaceChat(String strIfNull) {
        if (TextUtils.isEmpty(msgForFaceChat)) {
            return strIfNull;
        }
        return msgForFaceChat;
    }

    public IMConver() {
    }
}

/*
 * A serializable model of one follow-related notification, filled from a JSON payload by the
 * JSONObject constructor and read back through getters. The constructor reads the top-level
 * messageType, then the nested "im" object for time, flags and id, its "sProfileSimple" object for
 * the sender, and its "extJson" object for home and attached-file data. Two derived getters look
 * up display names in lists held by the AccountManager singleton, so their results depend on what
 * that singleton has loaded when they are called. getMsg caps the message at 600 characters on
 * read, while the stored value is kept as set.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.QuanType;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;

import app.constants.AppUrls;
import account.AccountManager;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class ConcernActive implements Serializable {
    /**
     * Fixed at 0, so adding or removing fields does not by itself make previously serialized
     * instances fail the version check.
     */
    private static final long serialVersionUID = 0L;
    private int messageType;
    private long createTime;
    private long receiverAccountId;           // 我的AccountID
    private int imActivetype;
    private int apnsFlag;                    // 推送提醒
    private int soundFlag;                   // 为声音提醒
    private int followFlag;                  // 圈的关注
    private long id;                         // 关注ID
    private long senderId;                   // 用户ID
    private String senderName;
    private String senderLogo;
    private int senderGender;

    private String homeBackground;
    private String homeName;
    private String homeLogo;
    private int privacy;
    private int type;
    private int suffixType;
    private int homeType;
    private long homeId;
    private long imId;
    private String msg;
    private int fileType;
    private String filePath;
    private String fileImagePath;
    private String fileName;
    private long fileTime;

    /**
     * The JSON constructor never assigns this flag, so it starts false and changes only through
     * setRead.
     */
    private boolean isRead = false;

    public ConcernActive() {
    }

    public int getApnsFlag() {
        return this.apnsFlag;
    }

    /**
     * Scans the AccountManager channel types for the first entry whose type equals this.type and
     * returns its name. When the list is null or empty, or nothing matches, the empty string is
     * returned. For example, with type 3 and entries typed 1 and 3, the name of the type-3 entry
     * comes back.
     */
    public String getChannelStr() {
        String str = "";
        List<QuanType> typeList = AccountManager.getInstance().getChannelTypes();
        if (typeList != null && typeList.size() > 0) {
            for (QuanType quanType : typeList) {
                if (type == quanType.getType()) {
                    str = quanType.getName();
                    break;
                }
            }
        }
        return str;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getFileImagePath() {
        return this.fileImagePath;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public long getFileTime() {
        return this.fileTime;
    }

    public int getFileType() {
        return this.fileType;
    }

    public int getFollowFlag() {
        return this.followFlag;
    }

    public String getHomeBackground() {
        return this.homeBackground;
    }

    public long getHomeId() {
        return this.homeId;
    }

    public String getHomeLogo() {
        return this.homeLogo;
    }

    public String getHomeName() {
        return this.homeName;
    }

    public int getHomeType() {
        return this.homeType;
    }

    public long getId() {
        return this.id;
    }

    public int getImActivetype() {
        return this.imActivetype;
    }

    public long getImId() {
        return this.imId;
    }

    public int getMessageType() {
        return this.messageType;
    }

    public String getMsg() {
        // Cuts long messages with substring(0, 600): a 750-character msg returns its first 600
        // characters, while one of 600 or fewer comes back unchanged.
        if (StringUtil.isNotBlank(this.msg) && this.msg.length() > 600) {
            return this.msg.substring(0, 600);
        } else {
            return this.msg;
        }
    }

    public String getNameAddSuffix() {
        // When no homeJson was parsed, homeName is null and string concatenation turns it into the
        // text "null" ahead of the suffix.
        return homeName + getSuffixStr();
    }

    public int getPrivacy() {
        return this.privacy;
    }

    public long getReceiverAccountId() {
        return this.receiverAccountId;
    }

    public int getSenderGender() {
        return this.senderGender;
    }

    public long getSenderId() {
        return this.senderId;
    }

    public String getSenderLogo() {
        return this.senderLogo;
    }

    public String getSenderName() {
        return this.senderName;
    }

    public int getSoundFlag() {
        return this.soundFlag;
    }

    public String getSuffixStr() {
        // "圈" is the fallback, kept when the suffix list from AccountManager is null, empty or has
        // no entry whose type equals suffixType; otherwise the first matching entry's name
        // replaces it.
        String str = "圈";
        List<QuanType> typeList = AccountManager.getInstance().getSuffixTypeList();
        if (typeList != null && typeList.size() > 0) {
            for (QuanType quanType : typeList) {
                if (suffixType == quanType.getType()) {
                    str = quanType.getName();
                    break;
                }
            }
        }
        return str;
    }

    public int getSuffixType() {
        return this.suffixType;
    }

    public int getType() {
        return this.type;
    }

    public boolean isRead() {
        return this.isRead;
    }

    public void setApnsFlag(int apnsFlag) {
        this.apnsFlag = apnsFlag;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFileImagePath(String fileImagePath) {
        this.fileImagePath = fileImagePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileTime(long fileTime) {
        this.fileTime = fileTime;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFollowFlag(int followFlag) {
        this.followFlag = followFlag;
    }

    public void setHomeBackground(String homeBackground) {
        this.homeBackground = homeBackground;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public void setHomeLogo(String homeLogo) {
        this.homeLogo = homeLogo;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public void setHomeType(int homeType) {
        this.homeType = homeType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImActivetype(int imActivetype) {
        this.imActivetype = imActivetype;
    }

    public void setImId(long imId) {
        this.imId = imId;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setReceiverAccountId(long receiverAccountId) {
        this.receiverAccountId = receiverAccountId;
    }

    public void setSenderGender(int senderGender) {
        this.senderGender = senderGender;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public void setSenderLogo(String senderLogo) {
        this.senderLogo = senderLogo;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSoundFlag(int soundFlag) {
        this.soundFlag = soundFlag;
    }

    public void setSuffixType(int suffixType) {
        this.suffixType = suffixType;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The whole parse sits in one try block: any exception, including a NullPointerException from
     * a null jsonObject, is printed, and fields assigned before the failure keep their values
     * while later ones stay at their defaults.
     */
    public ConcernActive(JSONObject jsonObject) {
        try {
            this.messageType = jsonObject.optInt("messageType");
            // optJSONObject gives null when "im" is missing or is not an object, in which case
            // messageType is the only field set.
            JSONObject imObject = jsonObject.optJSONObject("im");
            if (imObject != null) {
                this.createTime = imObject.optLong("createTime");
                this.receiverAccountId = imObject.optLong("receiverAccountId");
                this.imActivetype = imObject.optInt("imActivetype");
                this.apnsFlag = imObject.optInt("apnsFlag");         // 推送提醒
                this.soundFlag = imObject.optInt("soundFlag");        // 为声音提醒
                this.followFlag = imObject.optInt("followFlag");      // 圈的关注
                // Strips a leading "1_" marker from the id and parses the remainder as a long. A
                // missing id ("") leaves 0; a non-numeric id throws here, so sender and ext fields
                // stay unset.
                String idText = imObject.optString("id");
                this.id = StringUtil.isEmpty(idText) ? 0 : Long.parseLong(idText.startsWith("1_") ? idText.substring(2) : idText);            // 关注ID
                // If no sender object comes back, senderId, senderName, senderLogo and
                // senderGender stay at their defaults.
                JSONObject senderObject = JsonReflector.extractValue(imObject, "sProfileSimple", JSONObject.class);
                if (senderObject != null) {
                    this.senderId = senderObject.optLong("aid");
                    this.senderName = senderObject.optString("name");
                    // The logo is resolved against AppUrls.currentDomain as it stands at
                    // construction time; a later domain change does not update this stored value.
                    this.senderLogo = ImageUrlUtil.resolveUrl(senderObject.optString("logo"), AppUrls.currentDomain);
                    this.senderGender = senderObject.optInt("gender");
                }
                JSONObject extObject = JsonReflector.extractValue(imObject, "extJson", JSONObject.class);
                if (extObject != null) {
                    // If "homeJson" is absent or is not an object, optJSONObject returns null and
                    // the home fields are left unset.
                    JSONObject homeObject = extObject.optJSONObject("homeJson");
                    if (homeObject != null) {
                        this.homeBackground = homeObject.optString("background");
                        this.homeName = homeObject.optString("name");
                        this.homeLogo = homeObject.optString("logo");
                        this.privacy = homeObject.optInt("privacy");
                        this.type = homeObject.optInt("type");
                        this.suffixType = homeObject.optInt("suffixType");
                    }
                    // These keys are read whether or not homeJson was present; absent keys give 0
                    // from optInt and optLong and "" from optString.
                    this.homeType = extObject.optInt("homeType");
                    this.homeId = extObject.optLong("homeId");
                    // imId comes from extJson's own "id" and is separate from the id field parsed
                    // out of the im object.
                    this.imId = extObject.optLong("id");
                    this.msg = extObject.optString("msg");
                    this.fileType = extObject.optInt("fileType");
                    this.filePath = extObject.optString("filePath");
                    this.fileImagePath = extObject.optString("fileImagePath");
                    this.fileName = extObject.optString("fileName");
                    this.fileTime = extObject.optLong("fileTime");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

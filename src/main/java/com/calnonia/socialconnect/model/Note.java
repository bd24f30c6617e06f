/*
 * Parses one note from a server JSON object into flat fields, recursing into a quoted note and
 * building helper objects for the linked home and person. The media list is kept twice: as the raw
 * JSON text of the value, and as file fields copied from its first entry only. getItemType splits
 * notes into two list item types by comparing the sender with the current account, and
 * generateSessionId builds a session key from two account ids.
 */
package com.calnonia.socialconnect.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calnonia.core.model.BaseBean;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.ListItem;

import org.json.JSONArray;
import org.json.JSONObject;

import account.AccountManager;

public class Note extends BaseBean implements ListItem, MultiItemEntity {
    private long id;
    private long senderAid;
    private long appId;
    private long appType;
    private long joinId;
    private int joinType;
    private String sessionId;
    private long createTime;
    private String content;
    private String atAids;
    private String mediaList;
    private String extJson;
    private long targetId;//目标 noteId
    private long targetAid;
    private int status;
    /**
     * Built by the constructor from a nested "targetNote" object; each level of nesting creates
     * another Note.
     */
    private Note targetNote;
    private VirtualHomeInfo noteToHome;
    private CloudContact noteJoinPerson;

    private int fileType;
    private String filePath;//路径
    private String fileImagePath;//缩略图路径
    private int fileTime;//时长

    /**
     * Never set from JSON; only setTempFilePath writes it.
     */
    private String tempFilePath;

    @Override
    public int getItemType() {
        // 自己发送的与他人发送的使用不同的条目类型
        if (senderAid == AccountManager.getInstance().getCurrentAccountId()) {
            // The two values must stay different so that notes from the current account and from
            // others get separate item types.
            return 99991;
        } else {
            return 99990;
        }
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public Note(JSONObject json) {
        // Absent keys give 0 for numbers and an empty string for text through the opt accessors,
        // so none of these reads throws.
        id = json.optLong("id");
        senderAid = json.optLong("senderAid");
        appId = json.optLong("appId");
        appType = json.optLong("appType");
        joinId = json.optLong("joinId");
        joinType = json.optInt("joinType");
        sessionId = json.optString("sessionId");
        createTime = json.optLong("createTime");
        content = json.optString("content");
        atAids = json.optString("atAids");
        // Stores the text form of the "mediaList" value, so getMediaList returns JSON text, not
        // the parsed file fields set below.
        mediaList = json.optString("mediaList");
        extJson = json.optString("extJson");
        targetId = json.optLong("targetId");
        targetAid = json.optLong("targetAid");
        status = json.optInt("status");

        // Parses the nested note recursively. A key that is present but not an object leaves
        // targetNote null.
        if (json.has("targetNote")) {
            JSONObject targetNoteJson = json.optJSONObject("targetNote");
            if (targetNoteJson != null) {
                targetNote = new Note(targetNoteJson);
            }
        }
        if (json.has("noteToHome")) {
            JSONObject homeJson = json.optJSONObject("noteToHome");
            // Runs whenever the key exists, so a value that is not an object reaches
            // VirtualHomeInfo as null.
            noteToHome = new VirtualHomeInfo(homeJson);
        }

        if (json.has("noteJoinPerson")) {
            // Unlike MyRecord's sender lookup, the nested object itself is passed here, with an
            // empty key name.
            noteJoinPerson = CloudContact.toCloudContact(json.optJSONObject("noteJoinPerson"), "");
        }
        try {
            if (json.has("mediaList")) {
                JSONArray array = json.optJSONArray("mediaList");
                if (array != null && array.length() > 0) {
                    // Only the first entry is read and later entries are ignored. If that entry is
                    // not an object, object is null and the NullPointerException lands in the
                    // catch below, leaving the file fields at their defaults.
                    JSONObject object = array.optJSONObject(0);
                    // A missing value gives NaN, which the cast turns into 0; a fractional value
                    // is truncated, so 12.7 becomes 12.
                    fileTime = (int) object.optDouble("fileTime");
                    fileType = object.optInt("fileType");
                    filePath = object.optString("filePath");
                    fileImagePath = object.optString("fileImagePath");
                }
            }
        } catch (Exception e) {
            // Failures here are printed and swallowed, so the note keeps everything parsed above.
            e.printStackTrace();
        }
    }

    public Note() {
    }

    public static String generateSessionId(long my, long oppo) {
        // The two ids go around the fixed 10001 segment and a trailing 1, so 5 and 9 give
        // "5_10001_9_1"; swapping the arguments gives a different id.
        return my + "_" + 10001 + "_" + oppo + "_" + 1;
    }

    public long getSenderAid() {
        return senderAid;
    }

    public void setSenderAid(long senderAid) {
        this.senderAid = senderAid;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getAppType() {
        return appType;
    }

    public void setAppType(long appType) {
        this.appType = appType;
    }

    public long getJoinId() {
        return joinId;
    }

    public void setJoinId(long joinId) {
        this.joinId = joinId;
    }

    public int getJoinType() {
        return joinType;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAtAids() {
        return atAids;
    }

    public void setAtAids(String atAids) {
        this.atAids = atAids;
    }

    public String getMediaList() {
        return mediaList;
    }

    public void setMediaList(String mediaList) {
        this.mediaList = mediaList;
    }

    public String getExtJson() {
        return extJson;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public long getTargetAid() {
        return targetAid;
    }

    public void setTargetAid(long targetAid) {
        this.targetAid = targetAid;
    }

    public Note getTargetNote() {
        return targetNote;
    }

    public void setTargetNote(Note targetNote) {
        this.targetNote = targetNote;
    }

    public VirtualHomeInfo getNoteToHome() {
        return noteToHome;
    }

    public void setNoteToHome(VirtualHomeInfo noteToHome) {
        this.noteToHome = noteToHome;
    }

    public CloudContact getNoteJoinPerson() {
        return noteJoinPerson;
    }

    public void setNoteJoinPerson(CloudContact noteJoinPerson) {
        this.noteJoinPerson = noteJoinPerson;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileImagePath() {
        return fileImagePath;
    }

    public void setFileImagePath(String fileImagePath) {
        this.fileImagePath = fileImagePath;
    }

    public int getFileTime() {
        return fileTime;
    }

    public void setFileTime(int fileTime) {
        this.fileTime = fileTime;
    }

    public String getTempFilePath() {
        return tempFilePath;
    }

    public void setTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
    }
}

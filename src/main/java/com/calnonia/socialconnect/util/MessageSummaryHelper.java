/*
 * Builds one-line chat previews of the form sender name, full-width colon, summary. MessageInfo
 * reads its fields once, in its constructor, from a message JSONObject. getMessageSummary then
 * maps the message's fileType to a bracketed label, or falls back to the message text. A static
 * slot separately passes a single JSONObject from one caller to another.
 */
package com.calnonia.socialconnect.util;

import android.text.TextUtils;

import com.calnonia.util.JsonReflector;

import org.json.JSONObject;

public abstract class MessageSummaryHelper {
    /**
     * One-shot hand-off slot. setPendingJson overwrites any value not yet taken, and
     * takePendingJson returns the value once and clears it, so a second take returns null.
     */
    private static JSONObject pendingJson;

    public MessageSummaryHelper() {
    }

    /**
     * Types not listed keep the raw message text as the summary. For types 3, 4 and 5, fileTime is
     * turned into whole seconds and put into the label followed by a double quote, so 2500 gives
     * 2.
     */
    public static String getMessageSummary(MessageSummaryHelper.MessageInfo msgInfo) {
        String name = msgInfo.getSenderName();
        String summary = msgInfo.getMessage();
        long fileTime = msgInfo.getFileTime();
        String voiceTime = "";
        if (msgInfo.getFileType() == 5 || msgInfo.getFileType() == 4 || msgInfo.getFileType() == 3) {
            // Integer division truncates: 1999 gives 1, and 999 gives 0, which the next line
            // raises to 1.
            int time = (int)(fileTime / 1000L);
            voiceTime = (time == 0 ? 1 : time) + "\"";
        }

        if (msgInfo.getFileType() == 3) {
            if (!TextUtils.isEmpty(voiceTime)) {
                summary = String.format("[%s语音]", voiceTime);
            } else {
                summary = "[语音]";
            }
        } else if (msgInfo.getFileType() == 5 || msgInfo.getFileType() == 4) {
            if (!TextUtils.isEmpty(voiceTime)) {
                summary = String.format("[%s视频]", voiceTime);
            } else {
                summary = "[视频]";
            }
        } else if (msgInfo.getFileType() == 1 || msgInfo.getFileType() == 2) {
            summary = "[图片]";
        } else if (msgInfo.getFileType() == 8) {
            summary = "[位置]";
        } else if (msgInfo.getFileType() == 6) {
            summary = "[名片]";
        } else if (msgInfo.getFileType() == 14) {
            summary = "[相约]";
        } else if (msgInfo.getFileType() == 15) {
            summary = "[聊天记录]";
        } else if (msgInfo.getFileType() == 20) {
            summary = "[友接接名片请求]";
        } else if (msgInfo.getFileType() == 7) {
            summary = "[客厅分享]";
        } else if (msgInfo.getFileType() == 22) {
            summary = "[脸聊精华]";
        } else if (msgInfo.getFileType() == 10) {
            summary = "[发布动态]";
        } else if (msgInfo.getFileType() == 23) {
            summary = "[网页]";
        } else if (msgInfo.getFileType() == 9) {
            summary = "[文件]";
        } else if (msgInfo.getFileType() == 26) {
            summary = "[转发]";
        } else if (msgInfo.getFileType() == 27) {
            summary = "[转发脸聊]";
        } else if (msgInfo.getFileType() == 29) {
            summary = "[文章]";
        } else if (msgInfo.getFileType() == 30) {
            summary = "[评论]";
        } else if (msgInfo.getFileType() == 33) {
            summary = "[帖子]";
        } else if (msgInfo.getFileType() == 34) {
            summary = "[发布号内容]";
        }else if (msgInfo.getFileType() == 35) {
            summary = "[分享发布号]";
        }
        return name +"："+summary;
    }

    public static JSONObject takePendingJson() {
        JSONObject temp = pendingJson;
        pendingJson = null;
        return temp;
    }

    public static void setPendingJson(JSONObject json) {
        pendingJson = json;
    }

    /**
     * Holds one message's JSON fields. localFilePath is not read from JSON and stays null until
     * setLocalFilePath is called.
     */
    public static class MessageInfo {
        private long createTime;
        private String extJson;
        private long fileSize;
        private long fileTime;
        private long senderId;
        private String senderName;
        private long sourceId;
        private long fromCreateTime;
        private String fileImagePath;
        private String filePath;
        private int fileType;
        private String message;
        private String logoUrl;
        private String localFilePath;

        /**
         * Uses the org.json opt getters, so a missing key yields an empty string or 0 instead of
         * throwing. Keys differ from field names: sName, sAid, sLogo and msg feed senderName,
         * senderId, logoUrl and message.
         */
        public MessageInfo(JSONObject messageJson) {
            this.extJson = messageJson.optString("extJson");
            this.logoUrl=messageJson.optString("sLogo");
            this.fileTime = messageJson.optLong("fileTime");
            this.fileSize = messageJson.optLong("fileSize");
            this.senderId = messageJson.optLong("sAid");
            this.senderName = messageJson.optString("sName");
            this.sourceId = messageJson.optLong("sourceId");
            this.createTime = messageJson.optLong("createTime");
            // Only a missing key falls back to createTime. A present key is read as is, so a
            // non-numeric value gives 0, not createTime.
            if (!messageJson.has("fromCreateTime")) {
                this.fromCreateTime = this.createTime;
            } else {
                this.fromCreateTime = messageJson.optLong("fromCreateTime");
            }

            this.fileImagePath = messageJson.optString("fileImagePath");
            this.filePath = messageJson.optString("filePath");
            this.fileType = messageJson.optInt("fileType");
            this.message = messageJson.optString("msg");
        }

        public long getCreateTime() {
            return this.createTime;
        }

        public String getExtJson() {
            return this.extJson;
        }

        public String getFileImagePath() {
            return this.fileImagePath;
        }

        public String getLocalFilePath() {
            return this.localFilePath;
        }

        public String getFilePath() {
            return this.filePath;
        }

        public long getFileSize() {
            return this.fileSize;
        }

        public long getFileTime() {
            return this.fileTime;
        }

        public int getFileType() {
            return this.fileType;
        }

        public long getFromCreateTime() {
            return this.fromCreateTime;
        }

        /**
         * Reads height from the imageSize object inside extJson through JsonReflector. Any
         * exception, including the NullPointerException a null parse result would cause, is
         * printed and turned into 0. A missing height key also gives 0.
         */
        public int getImageHeight() {
            try {
                JSONObject imageSize = JsonReflector.parseField(this.extJson, "imageSize", JSONObject.class);
                return imageSize.optInt("height");
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * Same as getImageHeight but reads the width key; returns 0 on any failure.
         */
        public int getImageWidth() {
            try {
                JSONObject imageSize = JsonReflector.parseField(this.extJson, "imageSize", JSONObject.class);
                return imageSize.optInt("width");
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        public String getMessage() {
            return this.message;
        }

        public long getSenderId() {
            return this.senderId;
        }
        public String getLogoUrl(){
            return this.logoUrl;
        }

        public String getSenderName() {
            return this.senderName;
        }

        public void setLocalFilePath(String localFilePath) {
            this.localFilePath = localFilePath;
        }
    }
}

/*
 * Forwards chat messages that were queued in ImSelectionManager to a chosen person or group.
 * forwardRmsg wraps a feed item as a single forward IM, queues it, sets the selection's file-type
 * filter flag, and opens the target picker. transmit is then called with the chosen target, and
 * the flag decides the path. With the flag set, each previewable queued message is sent on its
 * own. Without it, every queued message is packed into one compressed chat-record IM. Both paths
 * go through prepareIM and then dispatchIM, which clears per-message counters and submits to
 * IMSendManager.
 */
package com.calnonia.socialconnect.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.socialconnect.activity.SelectTransmitTargetAct;
import com.calnonia.socialconnect.helper.ForwardCountManager;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.StringUtil;

import account.AccountManager;
import app.im.send.IMSendManager;
import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 转发
 */
public class ImTransmitManager {
    /**
     * Created eagerly when the class loads and shared through getInstance.
     */
    private static ImTransmitManager instance = new ImTransmitManager();

    private ImTransmitManager() {
    }

    /**
     * Used for file type 10: it replaces the IM's fields with those of the first media item of the
     * embedded feed post. Any exception, such as an empty media list or an image size with no
     * comma, is swallowed and leaves the fields set up to that point.
     */
    private void fillMediaInfo(IM im) {
        try {
            JSONObject feedJson = im.getExtJsonNode(null, "feedJson", JSONObject.class);
            VirtualHomePostInfo post = new VirtualHomePostInfo(feedJson);
            MediaResource mr = post.getMediaList().get(0);
            im.setFileType(mr.getFileType());
            // The media time is multiplied by 1000, so 12 becomes 12000.
            im.setFileTime(mr.getFileTime() * 1000L);
            im.setFilePath(mr.getFilePath());
            im.setFileImagePath(mr.getFileImagePath());
            // The ext JSON is cleared before imageSize is added, so the feedJson node is dropped
            // from the forwarded IM.
            im.setExtJson("");
            String imageSize = mr.getImageSize();
            if (!TextUtils.isEmpty(imageSize)) {
                JSONObject temp = new JSONObject();
                // imageSize is split on the comma, so "640,480" gives width "640" and height
                // "480", both stored as strings.
                temp.put("width", imageSize.split(",")[0]);
                temp.put("height", imageSize.split(",")[1]);
                im.addExtJsonNode("imageSize", temp);
            }
        } catch (Exception e) {
        }
    }

    public static ImTransmitManager getInstance() {
        return instance;
    }

    /**
     * Drains the selection queue and builds a single chat-record IM from it. The target and title
     * come from the first message only, because title is non-empty after the first pass. If the
     * queue is empty, the record list is empty and the title stays "". The method returns null
     * only when building the record JSON fails or compression returns an empty string.
     */
    private IM buildRecordIM(Context context, final VirtualHomeInfo post, CloudContact contact, String toName, int talkChannel) {
        long virId = 0;
        if (post != null)
            virId = post.getId();
        long aid = AccountManager.getInstance().getAccountId();
        String sLogo = AccountManager.getInstance().getLogo();
        String sName = AccountManager.getInstance().getUserName();
        long time = System.currentTimeMillis();
        String title = "";
        long targetGcId = 0;//转发目标群组ID
        long targetAid = 0;//转发目标群员ID
        int targetTalkChannel = 0;//转发目标频道
        boolean isValraLiaIm = false;//是否为客厅消息
        int recordType = 0;//0通常，2脸聊
        JSONObject recordSetJson = new JSONObject();
        JSONArray recordList = new JSONArray();
        while (true) {
            IM im = ImSelectionManager.getInstance().removeFirstMessage();
            if (im == null)
                break;
            if (TextUtils.isEmpty(title)) {
                targetGcId = im.getTransmitTargetImGroupId();
                targetAid = im.getTransmitTargetAccountId();
                targetTalkChannel = im.getTransmitTargetTalkChannel();
                isValraLiaIm = im.isValraLiaIM();
                title = "聊天记录";
                // A post with a positive id selects the group titles (living room or group chat,
                // then face chat or chat). Otherwise a contact gives a title with that contact's
                // real name. With neither, the generic chat-record title from the line above is
                // kept.
                if (virId > 0) {
                    //来自群组时，区分客厅和群聊
                    if (isValraLiaIm) {
                        title = "客厅的";
                    } else {
                        title = "群聊的";
                    }
                    //来自脸聊的记录
                    if (im.isFromFaceChat()) {
                        title += "脸聊记录";
                        // recordType 2 marks a record built from face-chat messages; otherwise it
                        // stays 0.
                        recordType = 2;
                    } else {
                        title += "聊天记录";
                    }
                } else if (contact != null) {
                    title = "与" + contact.getRealName() + "的聊天记录";
                }
            }
            try {
                JSONObject jb = new JSONObject();
                jb.put("extJson", im.getExtJson());
                String tempSLogo = im.getFromAccountLogo();
                // A message with no sender logo falls back to the current user's logo.
                if (TextUtils.isEmpty(tempSLogo)) {
                    tempSLogo = AccountManager.getInstance().getLogo();
                }
                String tempSName = im.getFromAccountRealName();
                // A missing sender name is filled in only when the sender is the current user;
                // other senders keep the empty name.
                if (TextUtils.isEmpty(tempSName) && im.getFromAccount() == AccountManager.getInstance().getAccountId()) {
                    tempSName = AccountManager.getInstance().getUserName();
                }
                jb.put("sLogo", tempSLogo);
                jb.put("fileTime", im.getFileTime());
                jb.put("fileSize", im.getFileSize());
                jb.put("sAid", im.getFromAccount());
                jb.put("sName", tempSName);
                jb.put("sourceId", im.getImId());
                jb.put("createTime", im.getDate());
                jb.put("fileImagePath", im.getFileImagePath());
                jb.put("filePath", im.getFilePath());
                jb.put("fileType", im.getFileType());
                jb.put("msg", im.getMsg());
                recordList.put(jb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            recordSetJson.put("recordList", recordList);
            recordSetJson.put("title", title);
            recordSetJson.put("sAid", aid);
            recordSetJson.put("sLogo", sLogo);
            recordSetJson.put("sName", sName);
            recordSetJson.put("createTime", time);
            recordSetJson.put("recordType", recordType);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        IM im2 = new IM();
        im2.setSendToNet(true);
        im2.setNeedToUpload(false);
        im2.setAccountId(AccountManager.getInstance().getAccountId());
        im2.setFromAccount(AccountManager.getInstance().getAccountId());
        im2.setRoomType(0);
        // The target talk channel is stored as the show flag, while the caller's talkChannel
        // becomes the privacy value below.
        im2.setShowFlagNew(targetTalkChannel);
        im2.setImGroupId(targetGcId);
        im2.setToAccount(targetAid);
        im2.setToAccountName(toName);
        im2.setValraLiaIM(isValraLiaIm);
        //聊天记录
        im2.setFileType(15);
        im2.setMsg("");
        im2.setDate(System.currentTimeMillis());
        try {
            JSONObject temp = new JSONObject();
            String recordSetOfJsonStr = recordSetJson.toString();
            // The whole record set is compressed into one Base64 string and stored under
            // clientJson.recordSet.
            String str = StringUtil.compressToBase64(recordSetOfJsonStr);
            if (TextUtils.isEmpty(str)) {
                Logger.log("IM转发", "IM转发 - 压缩错误");
                return null;
            }
            // Maps '/' to '_' and '+' to '-', so "a+b/" becomes "a-b_", the URL-safe Base64
            // alphabet.
            temp.put("recordSet", str.replaceAll("/", "_").replaceAll("\\+", "-"));
            im2.addExtJsonNode("clientJson", temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        im2.setStatus(0);
        im2.setPrivacy(talkChannel);
        // The IM must have its target group and account set before the thread id is resolved from
        // it, here with 0 as the third argument.
        long groupid = ImConversationHelper.getOrCreateThreadId(context, im2, 0);
        im2.setGroupId(groupid);
        return im2;
    }

    /**
     * The Context is cast to Activity for IMSendManager, so it must be an Activity.
     */
    private void dispatchIM(Context context, IM im) {
        // For file types 29, 30, 33, 34 and 35, and for 26 or 27 when the file type was not
        // changed, the msg text holds the id of the forwarded item.
        if ((!im.isFileTypeChange() && (im.getFileType() == 26 || im.getFileType() == 27))
                || im.getFileType() == 29
                || im.getFileType() == 33
                || im.getFileType() == 34
                || im.getFileType() == 35
                || im.getFileType() == 30) {
            long temp = 0;
            try {
                // A msg that does not parse as a number leaves the forward id at 0, so no forward
                // counter is marked.
                temp = Long.parseLong(im.getMsg());
            } catch (Exception e) {
            }
            im.setForwardId(temp);
            // Only types 26 and 27 with a positive id mark that id dirty in ForwardCountManager.
            if (temp > 0) {
                if (im.getFileType() == 26) {
                    ForwardCountManager.getInstance().markMessageDirty(temp);
                } else if (im.getFileType() == 27) {
                    ForwardCountManager.getInstance().markMessageDirty(temp);
                }
            }
        }
        // Like, comment, cream and bubble values from the source message are reset, so the
        // forwarded copy starts with zero counts.
        im.setCurLikeFlag(0);
        im.setCurLikeCount(0);
        im.setCurCommentCount(0);
        im.setCreamFlag(0);
        im.setBubbleType(0);
        IMSendManager.getInstance().submit((Activity) context, 6, im);
    }

    private void prepareIM(Context context, IM im) {
        if (im == null)
            return;
        // For file types 1, 2, 3, 4, 5 and 9 the upload is switched off, since the copy reuses the
        // paths already on the source message.
        if (im.getFileType() == 1 || im.getFileType() == 5
                || im.getFileType() == 3
                || im.getFileType() == 4
                || im.getFileType() == 9
                || im.getFileType() == 2) {
            im.setNeedToUpload(false);
        }

        // Type 10 is first rewritten from its embedded feed media, which changes its file type,
        // and is then sent without upload.
        if (im.getFileType() == 10) {
            fillMediaInfo(im);
            im.setNeedToUpload(false);
        }
        dispatchIM(context, im);
    }


    /**
     * Queues a feed item as the only selected message and opens the target picker; the actual
     * sending happens later in transmit.
     */
    public void forwardRmsg(final Context context, Rmsg rmsg) {
        //构造一个转发的IM消息
        IM im = new IM();
        im.setSendToNet(true);
        im.setAccountId(AccountManager.getInstance().getAccountId());
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setRoomType(0);
        im.setSendExtJson(true);

        int newFileType = 33;
        // A home-info privacy of 8 switches the type to 34 and the JSON key to forwardHome8Rmsg;
        // every other case uses type 33 and forwardRmsg.
        if (rmsg.getHomeInfo() != null && rmsg.getHomeInfo().getPrivacy() == 8) {
            newFileType = 34;
        }
        im.setFileType(newFileType);//消息类型-转发的信息流消息
        im.setDate(System.currentTimeMillis());
        JSONObject jb = new JSONObject();
        try {
            JSONObject temp = new JSONObject();
            if (newFileType == 34) {
                temp.put("forwardHome8Rmsg", new JSONObject(rmsg.getBodyJsonStr()));
            } else {
                temp.put("forwardRmsg", new JSONObject(rmsg.getBodyJsonStr()));
            }
            jb.put("clientJson", temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        im.setExtJson(jb.toString());
        // The feed item id is put in msg, and dispatchIM later parses it back as the forward id
        // for type 33 or 34.
        im.setMsg("" + rmsg.getId());
        im.setStatus(0);
        ImSelectionManager.getInstance().clearMessages();
        ImSelectionManager.getInstance().addMessage(im);
        // Setting the filter flag makes transmit send this IM on its own instead of packing it
        // into a chat record.
        ImSelectionManager.getInstance().setFilterFileTypes(true);
        Intent intent_at = new Intent(context, SelectTransmitTargetAct.class);
        ActivityLauncher.startActivityWithAnim((Activity) context, intent_at);
    }

    /**
     * A talk channel other than 0 and 3 is passed on as true to every send call here. The callback
     * runs right after the messages are submitted, before the delayed attached text goes out.
     */
    public void transmit(final Context context, String attachTextFromEditText, final long toAid, final long toImGroupId, final String toName, final int targetTalkChannel, VirtualHomeInfo post, CloudContact contact, TransmitCallback callback) {
        if (ImSelectionManager.getInstance().getFilterFileTypes()) {
            // The target is given to the selection manager first, and buildRecordIM later reads
            // the target fields back from the queued messages.
            ImSelectionManager.getInstance().fillAllSendFields(context, toAid, toImGroupId, toName, targetTalkChannel != 0 && targetTalkChannel != 3, 1);
        } else {
            ImSelectionManager.getInstance().forwardAll(context, toAid, toImGroupId, targetTalkChannel != 0 && targetTalkChannel != 3, 1);
        }
        //附加文字
        if (StringUtil.isNotBlank(attachTextFromEditText)) {
            //延时500毫秒发送这段文字
            final String text = attachTextFromEditText;
            // new Handler() binds to the calling thread's Looper, so transmit must run on a thread
            // that has one, usually the main thread. The text is posted 500 ms later so that it
            // follows the forwarded messages.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImChatHelper.sendTextMessage((Activity) context, "", "", text, 0, toAid, toImGroupId, toName, targetTalkChannel != 0 && targetTalkChannel != 3, 1);
                }
            }, 500);
        }
        if (ImSelectionManager.getInstance().getFilterFileTypes()) {
            while (true) {
                IM im = null;
                im = ImSelectionManager.getInstance().removeFirstMessage();
                if (im == null)
                    break;
                // Queued messages that the selection manager does not call previewable are removed
                // but not sent.
                if (ImSelectionManager.getInstance().isPreviewable(im)) {
                    prepareIM(context, im);
                }
            }
        } else {
            // A null record IM, from a build failure, is dropped by prepareIM's null check.
            IM recordIm = buildRecordIM(context, post, contact, toName, targetTalkChannel);
            prepareIM(context, recordIm);
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    public interface TransmitCallback {
        void onComplete();
    }
}

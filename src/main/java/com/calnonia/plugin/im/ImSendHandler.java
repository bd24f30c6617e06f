/*
 * Sends a chat message to the server, uploading its file first when one is pending, and handles
 * the reply to a batch send. The constructor puts the message into display form. getPassword
 * uploads the file, and for file type 5 also a thumbnail, while reporting progress, and returns
 * the cleaned server path. request writes that path into the message before sendToServer posts
 * every message field. setResult either passes error replies to handleSendError, which writes
 * system tips, shows toasts or sets the shared foulFlag, or saves each batch entry as a local
 * message and then shows a success or failure notice.
 */
package com.calnonia.plugin.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import app.im.send.IMSendManager;
import app.im.send.SendTask;
import com.calnonia.core.controller.ActivityStack;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.controller.ProgressManager;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.util.AppRouter;
import com.calnonia.util.DecimalUtils;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.SensitiveWordChecker;
import com.calnonia.util.StringUtil;

import java.io.File;

import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import logging.Logger;
import progress.ProgressListener;
import account.AccountManager;

/**
 * IM发送处理类
 */
public class ImSendHandler extends SendTask<IM> {

    /**
     * Static, so it is shared by all instances. It is set to 1 after a -1004 reply when the
     * sensitive-word warning returns true, and is sent with the next message and then reset.
     */
    protected static int foulFlag;
    private Handler handler = new Handler();
    private Context context;

    /**
     * 发送IM
     */
    public ImSendHandler(Context context, IM t) {
        super(t);
        // Messages that are already IMForDisplay are kept as they are. Any other message is
        // replaced in the inherited data field by its converted display copy.
        if (!(t instanceof IMForDisplay)) {
            data = (IMForDisplay) AccountManager.getInstance().toDisplayIm(t);
        }
        this.context = context;
    }

    /**
     * 构造IM上传的URL
     */
    private String buildUploadUrl() {
        String uploadUrl;
        int uploadType;

        // File types 1, 2 and 3 keep their number, 5 maps to 4, 9 maps to 0, and any other type
        // falls back to 1. For example, a type 5 video is uploaded with uploadType=4.
        if (data.getFileType() == 1) {
            uploadType = 1;
        } else if (data.getFileType() == 3) {
            uploadType = 3;
        } else if (data.getFileType() == 2) {
            uploadType = 2;
        } else if (data.getFileType() == 5) {
            uploadType = 4;
        } else if (data.getFileType() == 9) {
            uploadType = 0;
        } else {
            uploadType = 1;
        }

        uploadUrl = IMSendManager.FILE_UPLOAD_URL
                + "?apiCode=" + AccountManager.getInstance().getApiCode()
                + "&uploadType=" + uploadType
                + "&originalFlag=1"
                + "&uploadModule=1";
        Logger.debug("IM上传", "上传URL -- " + uploadUrl);
        return uploadUrl;
    }

    /**
     * 构造指定Type的UploadUrl
     *
     * @param uploadType 上传类型
     */
    public static String buildUploadUrlForType(int uploadType) {
        // Builds the same query as buildUploadUrl with a caller-chosen type. The video thumbnail
        // upload uses type 1.
        String uploadUrl;
        uploadUrl = IMSendManager.FILE_UPLOAD_URL
                + "?apiCode=" + AccountManager.getInstance().getApiCode()
                + "&uploadType=" + uploadType
                + "&originalFlag=1"
                + "&uploadModule=1";
        return uploadUrl;
    }

    private void reset() {

    }


    private void handleSendError(final JSONObject json) {
        reset();
        int status = JsonReflector.extractValue(json, "code", Integer.class);
        String msg = JsonReflector.extractValue(json, "msg", String.class);
        // The toast branches cast context to Activity, so these error paths need an Activity
        // context.
        if (status == -9) {
            ImChatHelper.handleRejectedIm(context, data.getId());
            Logger.showToast((Activity) context, msg, Toast.LENGTH_SHORT);
        } else if (status == -7) {
            long date = JsonReflector.extractValue(json, "createTime", Long.class);
            // A reply without createTime yields 0, so the tip is stamped with the current time.
            if (date == 0) date = System.currentTimeMillis();
            msg = (TextUtils.isEmpty(data.getToAccountName()) ? "" : data.getToAccountName()) + "开启了朋友验证，你还不是他（她）的朋友，请先发送朋友验证请求，对方验证通过后，才能聊天。发送朋友验证";
            ImChatHelper.insertSystemTip(context, 0, data.getToAccount(),
                    msg, date, data.packageTalkChannelExt());
        } else if (status == -10) {
            // For group messages, one fixed term in the server text is swapped for the word used
            // for members.
            if (data.getImGroupId() > 0) {
                msg = msg.replace("嘉宾", "成员");
            }
            Logger.showToast((Activity) context, msg, Toast.LENGTH_SHORT);
        } else if (status == -21) {
            final long toAccount = data.getToAccount();
            final String toAccountName = data.getToAccountName();
            final long udate = System.currentTimeMillis();
            // The tip is written inside the callback, which may run after this method has
            // returned. udate is captured first, so the tip keeps the time of the error.
            CloudContactHelper.queryMobilePerson(0,
                    toAccount, new ImRequest.ImCallback() {

                        @Override
                        public void onFailure(Object tag, String errmsg) {
                            // Without a profile, the setting placeholder is filled with an empty
                            // string.
                            String content = String.format("你与%s的粉丝好友关系已到期，如果想继续聊天，请按对方当前粉丝好友设置“%s”进行验证，验证通过后才能继续聊天。去验证",
                                    toAccountName, "");
                            ImChatHelper.insertSystemTip(context, 0, data.getToAccount(),
                                    content, udate, data.packageTalkChannelExt());
                        }

                        @Override
                        public void onSuccess(Object tag, JSONObject ext) {
                            CloudContact profile = CloudContact.toCloudContact(ext, "profile");
                            String day = profile.getDay();
                            String price = profile.getPrice();
                            if (StringUtil.isNotBlank(profile.getPrice()))
                                price = DecimalUtils.formatDecimalRatio(profile.getPrice(), "100");
                            // The setting text is a duration label, followed by the day value and
                            // then, after a space, the formatted price. For example, day "7" with
                            // a blank price gives the label plus "7", and when both are blank only
                            // the label remains.
                            if (!StringUtil.isBlank(day) || !StringUtil.isBlank(price))
                                day = "聊天时长" + (StringUtil.isBlank(day) ? "" : day)
                                        + (StringUtil.isBlank(price) ? "" : " " + price);
                            else
                                day = "聊天时长";

                            String content = String.format("你与%s的粉丝好友关系已到期，如果想继续聊天，请按对方当前粉丝好友设置“%s”进行验证，验证通过后才能继续聊天。去验证",
                                    toAccountName, day);
                            ImChatHelper.insertSystemTip(context, 0, data.getToAccount(),
                                    content, udate, data.packageTalkChannelExt());
                        }
                    });
        } else if (status == -22) {
            String content = data.getToAccountName() + "已经取消对你的关注。请先关注对方后，才能留言。立即关注";
            long udate = System.currentTimeMillis();
            ImChatHelper.insertSystemTip(context, 0, data.getToAccount(),
                    content, udate, data.packageTalkChannelExt());
        } else if (status == -23) {
            long udate = System.currentTimeMillis();
            ImChatHelper.insertSystemTip(context, 0, data.getToAccount(),
                    "目前的状态是你“悄悄关注”对方，还没有出现在他（她）的粉丝列表里，不能给对方留言。请先关注对方后，才能留言。立即关注",
                    udate, data.packageTalkChannelExt());
        } else if (status == -24) {
            String content = data.getToAccountName() + "开启了禁止留言，暂时无法给他留言。";
            long udate = System.currentTimeMillis();
            ImChatHelper.insertSystemTip(context, 0, data.getToAccount(),
                    content, udate, data.packageTalkChannelExt());
        } else if (status == -25) {
            // -25 produces the same tip as -24.
            String content = data.getToAccountName() + "开启了禁止留言，暂时无法给他留言。";
            long udate = System.currentTimeMillis();
            ImChatHelper.insertSystemTip(context, 0, data.getToAccount(),
                    content, udate, data.packageTalkChannelExt());
        } else if (status == -1004) {
            // The flag is not sent here. The next sendToServer call reads it and clears it.
            foulFlag = SensitiveWordChecker.showSensitiveWordWarning(context, json.toString()) ? 1 : 0;
        } else {
            Logger.showToast((Activity) context, msg, Toast.LENGTH_SHORT);
        }
        // Whatever branch ran, the refresh targets the other party: the recipient if the current
        // user sent the message, otherwise the sender, together with the group id.
        long targetAccount = data.getFromAccount() == AccountManager.getInstance().getAccountId() ? data.getToAccount() : data
                .getFromAccount();
        AccountManager.getInstance().notifyRefresh(data.getImGroupId(), targetAccount);

    }

    @Override
    public void onStart() {

    }

    @Override
    public boolean needsPassword() {
        Logger.debug("im", "needUpload =" + ImChatHelper.getNeedUploadCount(context, data));
        // True only when the helper reports at least one pending upload for this message.
        return ImChatHelper.getNeedUploadCount(context, data) > 0;
    }

    @Override
    public void onInit() {

    }

    @Override
    public String getPassword() {
        final long accountId = AccountManager.getInstance().getAccountId();
        data.generateUidStr();
        final long id = data.getId();
        String url = buildUploadUrl();
        // Progress is tracked by message id. The listener's onFinish cancels the registered upload
        // task and marks the progress complete.
        ProgressManager.getInstance().startById(id, url);
        AccountManager.getInstance().addUploadTask(data);
        String netIMUploadFilePathOri = "";
        String videoThumbUploadPath = "";

        try {
            Logger.debug("IM上传",
                    "文件长度 -- " + (new File(data.getFilePath()).length())
                            + " 字节    路径 -- "
                            + data.getFilePath());
            netIMUploadFilePathOri = HttpClient.uploadFile(url,
                    data.getFilePath(),
                    new ProgressListener() {
                        @Override
                        public void onProgress(long totalBytes, long doneBytes, float percent, float speed) {
                            // percent is scaled by 100 before storing, so 0.42 is recorded as 42.
                            ProgressManager.getInstance().setProgressById(id, (int) (percent * 100));
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            AccountManager.getInstance().cancelUploadTask(data);
                            ProgressManager.getInstance().markCompleteById(id);
                        }
                    }
            );
            if (data.getFileType() == 5) {
                // 视频的缩略图也要上传
                Logger.debug("IM上传",
                        "视频缩略图 文件长度 -- "
                                + (new File(data.getFileImagePath()).length())
                                + " 字节    路径 -- "
                                + data.getFileImagePath());
                // The thumbnail goes through a type 1 URL with no progress listener.
                videoThumbUploadPath = HttpClient.uploadFile(
                        buildUploadUrlForType(1), data.getFileImagePath(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        String searchTextIMUploadPath = ((netIMUploadFilePathOri == null) ? ""
                : netIMUploadFilePathOri);
        // The server reply is read as JSON, and only its filePath field is used.
        String text = JsonReflector.parseField(
                searchTextIMUploadPath, "filePath", String.class);

        String netIMUploadPath = ((text == null) ? ""
                : text).trim();
        Logger.debug("im", "IMHandler sendImToNet im upload file uploadPath = " + netIMUploadPath);
        // 视频的缩略图也要上传成功
        if (data.getFileType() == 5) {
            if (videoThumbUploadPath == null)
                videoThumbUploadPath = "";
            text = JsonReflector.parseField(videoThumbUploadPath,
                    "filePath", String.class);
            videoThumbUploadPath = ((text == null) ? "" : text).trim();
            Logger.debug("im", "视频的缩略图 videoThumbUploadPath = " + videoThumbUploadPath);
        }

        // A blank path counts as a failed upload. Returning "" gives no file path.
        if (StringUtil.isBlank(netIMUploadPath)) {
            return "";
        }

        // 将路径中的/opt去掉
        try {
            // A purely numeric path is treated as a result code. Non-positive codes are logged,
            // and every number returns "". Only a non-numeric path throws and reaches the success
            // branch. For example, "-3" is logged and gives "", while "/opt/a/b.jpg" becomes
            // "/a/b.jpg".
            long id_ = Long.parseLong(netIMUploadPath);
            if (id_ > 0) {

            } else
                Logger.error("im", "IMHandler sendImToNet im upload file failed with ERROR CODE " + id_);
            return "";
        } catch (Exception e) {
            // The leading "/opt" is dropped, and the result becomes the message's file path and
            // the return value.
            netIMUploadPath = (netIMUploadPath.startsWith("/opt") ? netIMUploadPath.substring(4) : netIMUploadPath).trim();
            data.setFilePath(netIMUploadPath);
            // 视频的缩略图也要上传成功
            if (data.getFileType() == 5) {
                // If the thumbnail upload failed, its path is already "" and is stored as empty.
                videoThumbUploadPath = (videoThumbUploadPath.startsWith("/opt") ? videoThumbUploadPath.substring(4) : videoThumbUploadPath).trim();
                data.setFileImagePath(videoThumbUploadPath);
            }

            return netIMUploadPath;
        }
    }

    @Override
    public void setResult(String result) {
        // A JSON parse failure, or any exception before batchOk is set, ends in the catch. The
        // finally block then shows the failure notice.
        JSONObject json = null;
        boolean ok = false;
        boolean batchOk = false;
        try {
            json = new JSONObject(result);
            ok = JsonReflector.extractValue(json, "ok", Boolean.class);
            String msg = JsonReflector.extractValue(json, "msg", String.class);
            // After an error reply the method returns, but the finally block still runs and shows
            // the batch failure notice, because batchOk is still false.
            if (!ok) {
                handleSendError(json);
                return;
            }

            // Set before the loop, so a failed item, caught on its own, does not turn the notice
            // into a failure.
            batchOk = true;
            JSONArray batchResultJar = JsonReflector.extractValue(json, "batchResultJar", JSONArray.class);
            JSONObject itemJsonObj;
            if (batchResultJar != null) {
                for (int i = 0; i < batchResultJar.length(); i++) {
                    try {
                        itemJsonObj = batchResultJar.getJSONObject(i);
                        JSONObject dataJsonObj = itemJsonObj.getJSONObject("data");
                        // The same data object is reused for every entry. It is overwritten with
                        // that entry's chatId, recipient, time, ext and content, then saved, so
                        // after the loop it holds the last entry.
                        IM t = data;
                        t.setId(dataJsonObj.getLong("chatId"));
                        t.setSendToNet(false);
                        t.setAccountId(AccountManager.getInstance().getAccountId());
                        t.setFromAccount(AccountManager.getInstance().getAccountId());
                        t.setToAccount(itemJsonObj.getLong("id"));
                        t.setImGroupId(0);
                        t.setDate(dataJsonObj.getLong("createTime"));
                        String ext = dataJsonObj.getJSONObject("extJson").toString();
                        t.setExtJson(ext);
                        String msge = dataJsonObj.getString("content");
                        t.setMsg(msge);
                        t.setStatus(0);
                        ImChatHelper.saveIm(context, t);
                        ImChatHelper.notifyImChanged(context, t);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            reset();
            e.printStackTrace();
        } finally {
            // The notice is shown only when the top activity is an AbsBaseActivity. The hide-batch
            // intent is always posted on the EventBus.
            Activity topActivity = ActivityStack.getInstance().getTopActivity();
            if (batchOk && topActivity instanceof AbsBaseActivity) {
                ((AbsBaseActivity) topActivity).showSuccess("群发消息成功");
            } else if (!batchOk && topActivity instanceof AbsBaseActivity) {
                ((AbsBaseActivity) topActivity).showError("群发消息失败");
            }
            Intent intent = new Intent("NotificationMultiFragment_INTENT_HIDE_BATCH_IM");
            EventBus.getDefault().post(intent);
        }
    }

    @Override
    public boolean request(String password, HttpCallback httpCallback) {
        Logger.debug("im", "sendToNet t.isNeedToUpload()=" + data.isNeedToUpload() + ",t.isSendToNet()=" + data.isSendToNet());
        // When an upload was needed, the returned upload path replaces the local file path, even
        // when it is "". Nothing is posted unless the message is marked for sending to the net,
        // and false is returned instead.
        if (data.isNeedToUpload()) {
            data.setFilePath(password);
        }
        if (data.isSendToNet())
            return sendToServer(context, data, httpCallback);
        return false;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onFinished() {
        // Delegates to onFinish, which is empty here and is public, so a subclass can override it.
        onFinish();
    }

    @Override
    public void onSetup() {

    }

    public void onFinish() {
    }

    /*
     * 发送数据
     */
    public boolean sendToServer(Context context, IM t, HttpCallback callback) {
        int state = t.getStatus();
        RequestParams params = new RequestParams();
        params.putInt("spaceId", 5);

        // 群聊
        if (t.getImGroupId() > 0) {
            params.putLong("homeId", t.getImGroupId());
            params.putInt("receiverAccountId", 0);
        }
        // 私聊
        else if (t.getImGroupId() == 0) {
            params.putLong("receiverAccountId", t.getToAccount());
            params.putInt("homeId", 0);
            AppRouter.isSystemAccount(t.getToAccount());
        }

        params.putInt("roomType", t.getRoomType());
        params.putString("content", t.getMsg());

        // 如果是文件类型,需要传以下文件参数字段
        params.putLong("fileSize", t.getFileSize());
        params.putInt("fileType", t.getFileType());
        params.putLong("fileTime", t.getFileTime());
        params.putString("filePath", t.getFilePath());
        // 如果是视频还要加上缩略图，filePath表示视频本身的路径
        if (!TextUtils.isEmpty(t.getFileImagePath())
                && t.getFileType() == 5) {
            params.putString("fileImagePath", t.getFileImagePath());
        }

        // 原图模式
        if (t.isUseOriginal()) {
            params.putInt("originalFlag", 1);
        }
        // Several blocks each write "ext", and each later write replaces the earlier one. A JSON
        // parse failure in a block is ignored and keeps the previous value. For example, a private
        // image message with extJson {"clientJson":{"a":1}} ends with ext {"a":1,"talkChannel":1}.
        if (t.getFileType() == 2
                || t.getFileType() == 1
                || t.getFileType() == 5) {
            try {
                String exjson = t.getExtJson();
                JSONObject clientJson = JsonReflector.parseField(exjson, "clientJson", JSONObject.class);
                params.putString("ext", clientJson != null ? clientJson.toString() : exjson);
            } catch (Exception e) {
            }
        }
        params.putInt("anonymous", t.getHideNameFlag());
        // 留言回复id
        params.putLong("parentId", t.getQuote());
        if (t.isSendExtJson() || t.getFileType() == 15
                || t.getFileType() == 22 || t.getFileType() == 10
                || t.getFileType() == 23 || t.getFileType() == 28 || t.getFileType() == 13) {
            try {
                String exjson = t.getExtJson();
                JSONObject ext = new JSONObject(exjson);
                // Sends the nested clientJson when one is present, otherwise the raw extJson text.
                params.putString("ext", (ext.has("clientJson") ? ext.getJSONObject("clientJson").toString() : exjson.toString()));

            } catch (Exception e) {
            }

        }
        // 私聊时加上talkChannel标记
        if (t.getImGroupId() == 0) {
            try {
                String exjson = t.getExtJson();
                JSONObject ext = new JSONObject(exjson);
                // Private chats always add talkChannel=1 to the clientJson object, or to the whole
                // ext when there is none.
                if (ext.has("clientJson"))
                    ext = ext.getJSONObject("clientJson");
                ext.put("talkChannel", 1);
                params.putString("ext", ext.toString());
            } catch (Exception e) {
            }
        }
        // 群聊时如果有@着人
        if (!TextUtils.isEmpty(t.getNotifyAtIds())) {
            params.putString("at", t.getNotifyAtIds());
        }
        // 话题Id
        if (t.getTopicId() > 0) {
            params.putLong("topicId", t.getTopicId());
        }
        // 转发Id
        if (t.getForwardId() > 0) {
            params.putLong("forwardId", t.getForwardId());
        }

        //参数foulFlag 传1标识该消息违规  传0 为不违规
        params.putInt("foulFlag", foulFlag);
        // Cleared right after use, so a violation flag travels with exactly one message.
        foulFlag = 0;
        params.putString("receiverAids", t.getBatchIMSendToIds());
        HttpClient.post(ImChatHelper.SEND_IM_URL, params, callback);
        // Returns true once the POST is issued. Success or failure arrives through the callback.
        return true;

    }

}

/*
 * Sends one outgoing chat message as a SendTask. onStart writes it to the local message table and
 * records the insert time, getPassword uploads its file (and a video's thumbnail) and returns the
 * server path, request posts the message fields, and setResult applies the server reply to the
 * message row and its conversation row. onFinished hands the message on by broadcast, held back
 * until at least 500 ms after the insert. A failed reply goes to handleSendError, which marks the
 * row failed with status -1 and adds a tip message or a toast chosen by the error code. The static
 * foulFlag carries a sensitive-word result from one reply into the next message posted by any
 * handler.
 */
package com.calnonia.plugin.im;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import account.AccountManager;
import app.constants.AppUrls;
import app.im.send.IMSendManager;
import app.im.send.SendTask;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;
import logging.Logger;
import app.chat.media.ImDbStore;
import progress.ProgressListener;

import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.controller.ProgressManager;
import com.calnonia.core.model.BaseUploadInBackgroundEntity;
import com.calnonia.core.model.CloudContact;
import com.calnonia.util.AppRouter;
import com.calnonia.util.DecimalUtils;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.SensitiveWordChecker;
import com.calnonia.util.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class IMHandler extends SendTask<IM> {
    // 服务器返回 -1004 时记录，随下一条消息发送后清零
    protected static int foulFlag;
    /**
     * Made with no Looper argument, so it binds to the thread that builds this handler, and
     * dispatchSend's delayed broadcast runs on that thread.
     */
    private Handler handler = new Handler();
    private Context context;

    /**
     * super(t) is given the message as passed; when it is not already an IMForDisplay, the field
     * data is then replaced by the converted form, so the rest of the class always works on an
     * IMForDisplay.
     */
    public IMHandler(Context context, IM t) {
        super(t);
        // Plain IM instances are converted to the display form.
        if (!(t instanceof IMForDisplay)) {
            data = (IMForDisplay) AccountManager.getInstance().toDisplayIm(t);
        }
        this.context = context;
    }

    /**
     * Maps the message's fileType to the uploadType query value: 1, 2 and 3 keep their value, 5
     * becomes 4, 9 becomes 0, and any other type falls back to 1. For example, fileType 5 gives
     * uploadType=4.
     */
    private String getUploadUrl() {
        int fileTypeForUrl;
        if (data.getFileType() == 1) {
            fileTypeForUrl = 1;
        } else if (data.getFileType() == 3) {
            fileTypeForUrl = 3;
        } else if (data.getFileType() == 2) {
            fileTypeForUrl = 2;
        } else if (data.getFileType() == 5) {
            fileTypeForUrl = 4;
        } else if (data.getFileType() == 9) {
            fileTypeForUrl = 0;
        } else {
            fileTypeForUrl = 1;
        }
        // Builds the same URL as buildUploadUrl, with originalFlag and uploadModule fixed at 1;
        // unlike that method it also logs the result.
        String url = IMSendManager.FILE_UPLOAD_URL + "?apiCode="
                + (AccountManager.getInstance().getApiCode() + "&uploadType=" + fileTypeForUrl
                + "&originalFlag=1&uploadModule=1");
        Logger.debug("IM上传", "上传URL -- " + url);
        return url;
    }

    /**
     * Reads expireTimeToMe from the success reply. When it is positive and already in the past, it
     * queries a profile and adds a local tip message saying the relation has expired, with the
     * verification setting text taken from that profile.
     */
    private void checkRelationExpire(String result) {
        long expireTime = 0l;
        try {
            // A missing or unparseable field is swallowed here and leaves expireTime at 0, which
            // skips the tip.
            expireTime = (long) JsonReflector.parseField(result, "expireTimeToMe", Long.class);
        } catch (Exception e) {
        }
        if (expireTime > 0 && expireTime < System.currentTimeMillis()) {
            data.getToAccount();
            final String toAccountName = data.getToAccountName();
            // The time is taken before the asynchronous query, so the tip is dated at the check
            // and not at the moment the callback arrives.
            final long insertTime = System.currentTimeMillis();
            CloudContactHelper.queryMobilePerson(
                    0, AccountManager.getInstance().getAccountId(),
                    new ConversationApi.ProfileCallback() {
                        @Override
                        public void onFailure(Object tag, String error) {
                            // Without a profile the quoted setting in the tip is left empty.
                            String msgContent = String.format("你与%s的粉丝好友关系已到期，对方需根据你当前的粉丝好友设置“%s”进行验证，通过对方的验证后，对方才能回复你的消息。",
                                    toAccountName, "");
                            ImDao.addTipMessage(context, 0, data.getToAccount(), msgContent, insertTime,
                                    data.packageTalkChannelExt());
                        }

                        @Override
                        public void onSuccess(Object tag, JSONObject profile) {
                            CloudContact cloudContact = CloudContact.toCloudContact(profile, "profile");
                            String day = cloudContact.getDay();
                            String price = cloudContact.getPrice();
                            // The price is only reformatted when present. It takes part only in
                            // the emptiness test below; the text itself appends the day value
                            // alone.
                            if (StringUtil.isNotEmpty(cloudContact.getPrice())) {
                                price = DecimalUtils.formatDecimalRatio(
                                        cloudContact.getPrice(), "100");
                            }
                            // When both day and price are empty the tip carries the bare label;
                            // otherwise the label is followed by day.
                            String talkTime = StringUtil.isEmpty(day) && StringUtil.isEmpty(price) ? "聊天时长" : "聊天时长" + day;
                            String msgContent = String.format("你与%s的粉丝好友关系已到期，对方需根据你当前的粉丝好友设置“%s”进行验证，通过对方的验证后，对方才能回复你的消息。",
                                    toAccountName, talkTime);
                            ImDao.addTipMessage(context, 0, data.getToAccount(), msgContent, insertTime,
                                    data.packageTalkChannelExt());
                        }
                    });
        }
    }

    /**
     * @param fileTypeForUrl 上传类型
     */
    public static String buildUploadUrl(int fileTypeForUrl) {
        // Used for the video thumbnail upload with the value 1; it builds the same query string as
        // getUploadUrl but does not log.
        String url = IMSendManager.FILE_UPLOAD_URL + "?apiCode="
                + (AccountManager.getInstance().getApiCode() + "&uploadType=" + fileTypeForUrl
                + "&originalFlag=1&uploadModule=1");
        return url;
    }

    private void markSendFailed() {
        markImFailed(data);
    }

    /**
     * Static, so any IM can be marked: status -1 is set on the object and on the table row whose
     * _id equals the object's id, which keeps the in-memory copy and the stored row in step.
     */
    public static void markImFailed(IM t) {
        ContentValues v = new ContentValues();
        v.put("status", -1);
        t.setStatus(-1);
        AccountManager.getInstance().getContentResolver().update(ImContract.getImUri(AccountManager.getInstance()),
                v, "_id = ? ", new String[]{t.getId() + ""});
    }

    /**
     * Handles a reply whose ok flag is false. The row is marked failed first, then the code picks
     * a toast, a deletion or a local tip message, and last the conversation list is asked to
     * refresh.
     */
    private void handleSendError(JSONObject json) {
        markSendFailed();
        int code = (int) JsonReflector.getValue(json, "code", Integer.class);
        String msg = JsonReflector.getValue(json, "msg", String.class);
        if (code == -9) { // 删除消息并提示
            // For -9 the failed row is removed entirely before the server's message is shown.
            ImDao.deleteById(context, data.getId());
            Logger.showToast((Activity) context, msg, Toast.LENGTH_SHORT);
        } else if (code == -7) { // 需要添加对方为好友才能聊天
            long ctime = (long) JsonReflector.getValue(json, "createTime", Long.class);
            // A createTime of 0 means the reply carried no usable time, so the tip is dated now.
            if (ctime == 0) {
                ctime = System.currentTimeMillis();
            }
            long timeInMillis = ctime;
            String toName = TextUtils.isEmpty(data.getToAccountName()) ? "" : data.getToAccountName();
            String msgContent = toName + "开启了朋友验证，你还不是他（她）的朋友，请先发送朋友验证请求，对方验证通过后，才能聊天。发送朋友验证";
            ImDao.addTipMessage(context, 0, data.getToAccount(), msgContent, timeInMillis,
                    data.packageTalkChannelExt());
        } else if (code == -10) { // 群聊中把“嘉宾”换成“成员”
            // The word replacement only happens for group messages, that is when the group id is
            // positive.
            if (data.getImGroupId() > 0) {
                msg = msg.replace("嘉宾", "成员");
            }
            Logger.showToast((Activity) context, msg, Toast.LENGTH_SHORT);
        } else if (code == -21) {
            data.getToAccount();
            // Unlike checkRelationExpire, this branch queries the recipient's profile to build the
            // tip.
            final long toAccountId = data.getToAccount();
            final String toAccountName = data.getToAccountName();
            final long insertTime = System.currentTimeMillis();
            CloudContactHelper.queryMobilePerson(0, toAccountId, new ConversationApi.ProfileCallback() {
                @Override
                public void onFailure(Object tag, String error) {
                    String msgContent = String.format(
                            "你与%s的粉丝好友关系已到期，如果想继续聊天，请按对方当前粉丝好友设置“%s”进行验证，验证通过后才能继续聊天。去验证",
                            toAccountName, "");
                    ImDao.addTipMessage(context, 0, data.getToAccount(), msgContent,
                            insertTime, data.packageTalkChannelExt());
                }

                @Override
                public void onSuccess(Object tag, JSONObject profile) {
                    CloudContact cloudContact = CloudContact.toCloudContact(profile, "profile");
                    String day = cloudContact.getDay();
                    String price = cloudContact.getPrice();
                    if (StringUtil.isNotEmpty(cloudContact.getPrice())) {
                        price = DecimalUtils.formatDecimalRatio(
                                cloudContact.getPrice(), "100");
                    }
                    String talkTime = StringUtil.isEmpty(day) && StringUtil.isEmpty(price) ? "聊天时长" : "聊天时长" + day;
                    String msgContent = String.format(
                            "你与%s的粉丝好友关系已到期，如果想继续聊天，请按对方当前粉丝好友设置“%s”进行验证，验证通过后才能继续聊天。去验证",
                            toAccountName, talkTime);
                    ImDao.addTipMessage(context, 0, data.getToAccount(), msgContent,
                            insertTime, data.packageTalkChannelExt());
                }
            });
        } else if (code == -22) {
            // 取消关注
            String msgContent = data.getToAccountName() + "已经取消对你的关注。请先关注对方后，才能留言。立即关注";
            long timeInMillis = System.currentTimeMillis();
            // Codes -22 to -25 add a fixed tip dated now; -24 and -25 add the same text.
            ImDao.addTipMessage(context, 0, data.getToAccount(), msgContent,
                    timeInMillis, data.packageTalkChannelExt());
        } else if (code == -23) {
            // 悄悄关注
            long timeInMillis = System.currentTimeMillis();
            ImDao.addTipMessage(context, 0, data.getToAccount(),
                    "目前的状态是你“悄悄关注”对方，还没有出现在他（她）的粉丝列表里，不能给对方留言。请先关注对方后，才能留言。立即关注", timeInMillis,
                    data.packageTalkChannelExt());
        } else if (code == -24) {
            // 禁止留言
            String msgContent = data.getToAccountName() + "开启了禁止留言，暂时无法给他留言。";
            long timeInMillis = System.currentTimeMillis();
            ImDao.addTipMessage(context, 0, data.getToAccount(), msgContent,
                    timeInMillis, data.packageTalkChannelExt());
        } else if (code == -25) {
            // 禁止留言
            String msgContent = data.getToAccountName() + "开启了禁止留言，暂时无法给他留言。";
            long timeInMillis = System.currentTimeMillis();
            ImDao.addTipMessage(context, 0, data.getToAccount(), msgContent,
                    timeInMillis, data.packageTalkChannelExt());
        } else if (code == -1004) {
            // The flag is not sent now; postImRequest sends it with the next message and then
            // clears it.
            foulFlag = SensitiveWordChecker.showSensitiveWordWarning(context,
                    json.toString()) ? 1 : 0;
        } else {
            Logger.showToast((Activity) context, msg, Toast.LENGTH_SHORT);
        }

        // The refresh key is the other party: if the current account sent the message the
        // receiver's id is used, otherwise the sender's. For example, with current account 7, from
        // 7 and to 12, the conversation id is 12.
        long conversationId = (data.getFromAccount() == AccountManager
                .getInstance().getAccountId()) ? data.getToAccount() : data.getFromAccount();
        AccountManager.getInstance().notifyRefresh(data.getImGroupId(),
                conversationId);

    }

    public void dispatchSend() {
        // Holds the broadcast until 500 ms after onStart stored insertDBTime. Inserted 200 ms ago
        // gives a 300 ms delay; inserted 800 ms ago gives -300, which is clamped to 0 below.
        long deltaSendLocalTime = 500 - (System.currentTimeMillis() - data.getInsertDBTime());
        long deltaSendLocalTime2 = deltaSendLocalTime < 0 ? 0 : deltaSendLocalTime;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.calnonia.action.send.im.net");
                intent.putExtra("im", (Serializable) data);
                context.sendBroadcast(intent);
            }
        }, deltaSendLocalTime2);
        // Fast-reply messages also post an Intent object on EventBus carrying the send time, the
        // receiver and the group id, so a listener can show the fast-reply tip.
        if (data.isFastReplyIM()) {
            Intent intentTip = new Intent("com.calnonia.lx.help.group.ACTION_SHOW_FAST_REPLY_TIPS");
            intentTip.putExtra("createTime", data.getDate());
            intentTip.putExtra("toAccountId", data.getToAccount());
            intentTip.putExtra("homeId", data.getImGroupId());
            EventBus.getDefault().post(intentTip);
        }
    }

    /**
     * Stores the message before any upload or request so it gets a row id; getPassword keys its
     * progress entry and background upload by that id, and setResult updates the row by it.
     */
    @Override
    public void onStart() {
        long id = ImDao.insert(context, data);
        // This time is the starting point for the 500 ms delay in dispatchSend.
        data.setInsertDBTime(System.currentTimeMillis());
        // For file types 1, 5 and 9 a progress entry is opened with an empty URL, but only when
        // the insert succeeded and the path is empty or local, that is, when the file still has to
        // be uploaded.
        if (data.getFileType() == 1 || data.getFileType() == 5 || data.getFileType() == 9) {
            if (id > 0 && (TextUtils.isEmpty(data.getFilePath())
                    || ImageUrlUtil.isLocalFile(data.getFilePath()))) {
                ProgressManager.getInstance().startById(id, "");
            }
            EventBus.getDefault()
                    .post(new Intent("HallIMListController_INTENT_ACTION_NOTIFY_DATASET_CHANGE_ONLY_NOTIFY"));
        }
        // The id is kept only when the insert returned a positive row id; otherwise data keeps the
        // id it had.
        if (id > 0) {
            data.setId(id);
        }
    }

    @Override
    public void onInit() {
    }

    /**
     * Applies the server reply. With ok true and a positive chatId the message gets the server
     * time and id and its rows are updated; ok true with a chatId of 0 or less shows a generic
     * failure and marks the row failed; ok false goes to handleSendError. Any exception, including
     * a reply that is not JSON, also marks the row failed.
     */
    @Override
    public void setResult(String result) {
        JSONObject json;
        try {
            json = new JSONObject(result);
            boolean ok = (boolean) JsonReflector.getValue(json, "ok", Boolean.class);
            String reason = JsonReflector.getValue(json, "msg",
                    String.class);
            if (ok) {
                long imId = (long) JsonReflector.getValue(json, "chatId",
                        Long.class);
                if (imId > 0) {

                    long date = (long) JsonReflector.getValue(json, "createTime",
                            Long.class);
                    // Called before the branch below, so messages not held in the table get this
                    // date too.
                    applyValraLiaDate(date);
                    // Messages that were never written to the local table only get the server time
                    // and id, and are kept in ImDbStore. None of the table updates below apply to
                    // them.
                    if (!data.isInsertToDb()) { // 未写入数据库
                        data.setDate(date);
                        data.setImId(imId);
                        ImDbStore.getInstance().saveIm(data);
                        if (data.isNeedNotifyChange()) {
                            EventBus.getDefault().post(new Intent(
                                    "com.calnonia.action.send.im.data.set.change"));
                        }
                        return;
                    }

                    ContentValues v = new ContentValues();
                    // ext_3 is written as 0 to both the message row and the conversation row only
                    // when the message does not ask for change notification.
                    if (!data.isNeedNotifyChange()) {
                        v.put("ext_3", 0);
                    }
                    // The local time is kept before it is replaced, for the 60-second comparison
                    // further down.
                    long origTime = data.getDate();
                    // 使用服务器返回的时间戳
                    data.setDate(date);
                    // Runs after setDate so the last-time record sees the server time.
                    ImTimestampUtil.updateLastTime(data);
                    data.setImId(imId);
                    data.setSender(AccountManager.getInstance().getCurrentAccount());

                    // Only group messages whose privacy is not 1 are passed to handleOutgoingIm.
                    if (data.getImGroupId() > 0
                            && data.getPrivacy() != 1) {
                        AccountManager.getInstance().handleOutgoingIm(data);
                    }

                    v.put("status", 1);
                    data.setStatus(1);
                    // The conversation row gets status and perhaps ext_3; imid and the other
                    // columns are put into v only after this update, so they reach the message row
                    // and not the conversation row.
                    context.getContentResolver().update(
                            ConversationUris.getConversationUri(context), v,
                            "_id = ? ",
                            new String[]{data.getGroupId() + ""});
                    v.put("imid", imId);

                    // For file types 26 and 27 each node under the reply's data.extJson is merged
                    // into the message's ext JSON, and the merged text is stored.
                    if (data.getFileType() == 26 || data.getFileType() == 27) {
                        JSONObject jsonData = json.optJSONObject("data");
                        JSONObject extJsonObj = jsonData.optJSONObject("extJson");
                        Iterator<String> iterator = extJsonObj.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            JSONObject jsonObject = extJsonObj.optJSONObject(key);
                            data.addExtJsonNode(key, jsonObject);
                        }
                        v.put("extJson", data.getExtJson());
                    }
                    // For types 1, 5 and 3 with a remote path, a path beginning with
                    // AppUrls.apiHostSlash has that prefix swapped for a single slash before it is
                    // stored, so the row keeps a host-relative path. The image path is stored only
                    // when it is not empty.
                    if (data
                            .getFileType() == 1
                            || data.getFileType() == 5 || data.getFileType() == 3) {
                        if (!ImageUrlUtil.isLocalFile(data
                                .getFilePath())) {
                            String filePath = data
                                    .getFilePath();
                            if (filePath != null
                                    && filePath
                                    .startsWith(AppUrls.apiHostSlash)) {
                                filePath = filePath
                                        .replace(AppUrls.apiHostSlash, "/");
                            }
                            v.put("filepath", filePath);

                            String filePathImage = data
                                    .getFileImagePath();
                            if (filePathImage != null
                                    && filePathImage
                                    .startsWith(AppUrls.apiHostSlash)) {
                                filePathImage = filePathImage.replace(
                                        AppUrls.apiHostSlash, "/");
                            }
                            if (!TextUtils.isEmpty(filePathImage)) {
                                v.put("fileimagepath",
                                        filePathImage);
                            }
                        }
                    }
                    // Type 9 with a remote path stores the path and records the link from that
                    // remote path to the local temp file.
                    if (data
                            .getFileType() == 9) {
                        if (!ImageUrlUtil.isLocalFile(data
                                .getFilePath())) {
                            v.put("filepath",
                                    data.getFilePath());
                            AccountManager
                                    .getInstance()
                                    .saveDownloadedFilePath(data
                                                    .getFilePath(),
                                            data.getTempFilePath());
                        }
                    }
                    // Types other than 1, 2, 4, 5 and 9 always take the server time. For those
                    // five, the stored date changes only when local and server times differ by
                    // more than 60,000 ms: a 30-second gap keeps the local date, a 90-second gap
                    // takes the server date.
                    if (data.getFileType() != 1 &&
                            data.getFileType() != 2 &&
                            data.getFileType() != 5 &&
                            data.getFileType() != 9 &&

                            data.getFileType() != 4) {
                        v.put("date", date);
                    } else {
                        if (Math.abs(origTime - date) > 60 * 1000) {
                            v.put("date", date);
                        }
                    }

                    // For type 12 the ext JSON is rebuilt from the reply's data object through the
                    // IM constructor.
                    if (data.getFileType() == 12) {
                        JSONObject jsonData = json.optJSONObject("data");
                        IM imTemp = new IM(jsonData);
                        v.put("extJson", imTemp.getExtJson());
                    }

                    // Writes every column gathered in v to the message row selected by the local
                    // id set in onStart.
                    context.getContentResolver()
                            .update(ImContract.getImUri(context),
                                    v, "_id = ? ",
                                    new String[]{data.getId()
                                            + ""});
                    // 更新会话的最新消息
                    ContentValues contentValues = new ContentValues();
                    if (!data.isNeedNotifyChange()) {
                        contentValues.put("ext_3", 0);
                    }
                    // The conversation's last message text and both ordering times are replaced
                    // only when the message asks for it and its summary is not empty; both times
                    // take the server date.
                    String lastMsgContent = ImConversationHelper.getMessageSummary(data);
                    if (data.isNeedUpdateGroupLastContent()) {
                        if (StringUtil.isNotEmpty(lastMsgContent)) {
                            contentValues.put("msg",
                                    lastMsgContent);
                            contentValues.put("latesttime", date);
                            contentValues.put("latesttime_for_order", date);
                            context.getContentResolver().update(
                                    ConversationUris.getConversationUri(context),
                                    contentValues, "_id = ? ",
                                    new String[]{data.getGroupId() + ""});
                        }
                    }
                    // Checked only after a successful update of the table row; the early return
                    // above skips it.
                    checkRelationExpire(result);
                } else {
                    Logger.showToast((Activity) context, "发送失败，未知错误", Toast.LENGTH_SHORT);
                    markSendFailed();
                }
            } else {
                handleSendError(json);
            }
        } catch (Exception e) {
            markSendFailed();
            e.printStackTrace();
        }
    }

    /**
     * The password argument is the value getPassword returned. It becomes the file path only for
     * messages that need an upload, and the network post happens only when isSendToNet is true;
     * otherwise nothing is sent and false is returned.
     */
    @Override
    public boolean request(String password, HttpCallback callback) {
        Logger.debug(
                "im",
                "sendToNet t.isNeedToUpload()="
                        + data.isNeedToUpload()
                        + ",t.isSendToNet()=" + data.isSendToNet());
        if (data.isNeedToUpload()) {
            data.setFilePath(password);
        }

        if (data.isSendToNet()) {
            return postImRequest(context, data, callback);
        }
        return false;
    }

    @Override
    public void onPreExecute() {
    }

    /**
     * Hands the sent message on through dispatchSend's delayed broadcast.
     */
    @Override
    public void onFinished() {
        dispatchSend();
    }

    /**
     * Reports whether an upload step is needed by asking ImDao for an upload count for this
     * message; any count above 0 means yes.
     */
    @Override
    public boolean needsPassword() {
        Logger.debug("im", "needUpload =" + ImDao.needUploadCount(context, data));
        return ImDao.needUploadCount(context, data) > 0;
    }

    /**
     * execute() (the feedback chat's send) sets up here what prepare() does in onStart: the
     * message's row, which the answer (setResult) then marks sent.
     */
    @Override
    public void onSetup() {
        onStart();
    }

    /**
     * Uploads the message's file and returns the server path, or an empty string on any failure.
     * On success it also stores the new paths on data, so request can use them.
     */
    @Override
    public String getPassword() {
        AccountManager.getInstance().getAccountId();
        data.generateUidStr();
        long id = data.getId();
        String url = getUploadUrl();
        // The progress entry and the background task are keyed by the row id, so onStart must
        // have set the id first.
        ProgressManager.getInstance().startById(id, url);

        AccountManager.getInstance().addUploadTask(
                (BaseUploadInBackgroundEntity) data);

        String uploadPath = "";
        String videoThumbUploadPath = "";
        try {
            // Logs the length of the file that will be uploaded, which is the temp path whenever
            // the file path is blank.
            Logger.debug("IM上传", "文件长度 -- "
                    + new File(StringUtil.isBlank(data.getFilePath())
                    ? data.getTempFilePath() : data.getFilePath())
                    .length() + " 字节    路径 -- " + data.getFilePath());
            // A picture, voice or video waits for upload with no file path; its local file is the
            // temp path it was made with.
            uploadPath = HttpClient.uploadFile(url, StringUtil.isBlank(data.getFilePath())
                            ? data.getTempFilePath() : data.getFilePath(),
                    new ProgressListener() {
                        @Override
                        public void onProgress(long transferred,
                                      long totalSize, float transferSpeed,
                                      float progressPercentage) {
                            // The fraction is turned into a whole percent, for example 0.42
                            // becomes 42.
                            ProgressManager.getInstance().setProgressById(
                                    id, (int) (100 * progressPercentage));
                        }

                        @Override
                        public void onComplete() {
                            // On completion the background upload entry is cancelled and the
                            // progress entry marked complete, both keyed by the same id and data
                            // as at the start.
                            super.onComplete();
                            AccountManager.getInstance().cancelUploadTask((BaseUploadInBackgroundEntity) data);
                            ProgressManager.getInstance().markCompleteById(id);
                        }
                    });
            if (data
                    .getFileType() == 5) {
                // 如果是视频，则上传视频缩略图
                Logger.debug(
                        "IM上传",
                        "视频缩略图 文件长度 -- "
                                + new File(
                                data
                                        .getFileImagePath())
                                .length() + " 字节    路径 -- "
                                + data
                                .getFilePath());
                // A video's thumbnail goes up as a separate upload with uploadType 1 and no
                // progress listener.
                String videoThumbUrl = buildUploadUrl(1);
                videoThumbUploadPath = HttpClient.uploadFile(
                        videoThumbUrl, data.getFileImagePath(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (uploadPath == null) {
            uploadPath = "";
        }
        // The server's upload reply is read as JSON and only its filePath field is kept; a null at
        // any step becomes an empty string.
        uploadPath = JsonReflector.parseField(uploadPath, "filePath", String.class);
        if (uploadPath == null) {
            uploadPath = "";
        }
        uploadPath = uploadPath.trim();
        Logger.debug("im",
                "IMHandler sendImToNet im upload file uploadPath = "
                        + uploadPath);

        if (data.getFileType() == 5) {
            if (videoThumbUploadPath == null) {
                videoThumbUploadPath = "";
            }
            videoThumbUploadPath = JsonReflector.parseField(
                    videoThumbUploadPath,
                    "filePath", String.class);
            if (videoThumbUploadPath == null) {
                videoThumbUploadPath = "";
            }
            videoThumbUploadPath = videoThumbUploadPath.trim();
            Logger.debug("im",
                    "视频的缩略图 videoThumbUploadPath = "
                            + videoThumbUploadPath);
        }
        if (StringUtil.isEmpty(uploadPath)) {
            return "";
        } else {
            try {
                // A path that parses as a number is a server code and not a path: any numeric
                // value returns an empty string, and only a value of 0 or less is logged as an
                // error.
                long code = Long.parseLong(uploadPath);
                if (code > 0) {
                } else {
                    Logger.error("im",
                            "IMHandler sendImToNet im upload file failed with ERROR CODE "
                                    + code);
                }
                return "";
            } catch (Exception e) {
                // Reaching here means the value was not numeric, so it is taken as the stored
                // path. A leading /opt is cut off, so /opt/a/b.jpg becomes /a/b.jpg.
                uploadPath = (uploadPath.startsWith("/opt") ? uploadPath.substring(4) : uploadPath).trim();
                // 不是数字即为上传后的路径
                data.setFilePath(uploadPath);

                if (data.getFileType() == 5) {
                    // 视频缩略图的路径转化
                    videoThumbUploadPath = (videoThumbUploadPath.startsWith("/opt")
                            ? videoThumbUploadPath.substring(4) : videoThumbUploadPath).trim();
                    // The thumbnail path gets the same trimming and is stored as the message's
                    // image path.
                    data.setFileImagePath(videoThumbUploadPath);
                }
                return uploadPath;
            }
        }
    }

    /**
     * Builds the send parameters from im and posts them to ImDao.sendUrl with the given callback,
     * and always returns true. It also sends the shared foulFlag and resets it to 0, so the flag
     * goes with exactly one message.
     */
    public boolean postImRequest(Context context, IM im, HttpCallback callback) {
        im.getStatus();

        RequestParams params = new RequestParams();
        params.putInt("spaceId", 5);

        // A positive group id sends homeId with receiver 0; a group id of 0 sends the receiver
        // with homeId 0; a negative group id sends neither field.
        if (im.getImGroupId() > 0) {
            params.putLong("homeId", im.getImGroupId());
            params.putInt("receiverAccountId", 0);
        } else if (im.getImGroupId() == 0) {
            params.putLong("receiverAccountId", im.getToAccount());
            params.putInt("homeId", 0);
            AppRouter.isSystemAccount(im.getToAccount());
        }
        params.putInt("roomType", im.getRoomType());
        params.putString("content", im.getMsg());
        params.putLong("fileSize", im.getFileSize());
        params.putInt("fileType", im.getFileType());
        params.putLong("fileTime", im.getFileTime());
        params.putString("filePath", im.getFilePath());
        // The image path is sent only for type 5 and only when it is not empty.
        if (!TextUtils.isEmpty(im.getFileImagePath())) {
            if (im.getFileType() == 5) {
                params.putString("fileImagePath", im.getFileImagePath());
            }
        }

        // 上传原图
        if (im.isUseOriginal()) {
            params.putInt("originalFlag", 1);
        }

        // For types 1, 2 and 5, ext is the clientJson object inside the message's ext JSON when
        // present, or else the whole ext text.
        if (im.getFileType() == 2
                || im.getFileType() == 1
                || im.getFileType() == 5) {
            try {
                String ext = im.getExtJson();
                JSONObject clientJson = JsonReflector.parseField(ext, "clientJson", JSONObject.class);
                params.putString("ext", clientJson != null ? clientJson.toString() : ext);
            } catch (Exception e) {

            }
        }
        params.putInt("anonymous", im.getHideNameFlag());
        params.putLong("parentId", im.getQuote());

        // These types, or any message flagged to send its ext JSON, write ext again the same way.
        // If the ext text does not parse, the exception is swallowed and ext keeps what earlier
        // blocks wrote.
        if (im.isSendExtJson() || im.getFileType() == 15 || im.getFileType() == 22 || im.getFileType() == 10 || im.getFileType() == 23 || im.getFileType() == 28 || im.getFileType() == 13) {
            try {
                String ext = im.getExtJson();
                JSONObject clientJson = new JSONObject(ext);

                params.putString("ext", clientJson.has("clientJson") ? clientJson.getJSONObject("clientJson").toString() : ext.toString());
            } catch (Exception e) {
            }
        }
        // For one-to-one messages ext is written once more, with talkChannel added to the
        // clientJson object or to the whole ext object; the channel comes from this handler's data
        // and not from the im argument.
        if (im.getImGroupId() == 0) {
            try {
                String ext = im.getExtJson();
                JSONObject clientJson = new JSONObject(ext);
                if (clientJson.has("clientJson")) {
                    clientJson = clientJson.getJSONObject("clientJson");
                }
                clientJson.put("talkChannel", data.getTalkChannel());
                params.putString("ext", clientJson.toString());
            } catch (Exception e) {}
        }
        // @某人ID列表
        if(!TextUtils.isEmpty(im.getNotifyAtIds())){
            params.putString("at", im.getNotifyAtIds());
        }

        if (im.getTopicId() > 0) {
            params.putLong("topicId", im.getTopicId());
        }
        if (im.getForwardId() > 0) {
            params.putLong("forwardId", im.getForwardId());
        }

        // The flag is cleared before the request is made, whatever the outcome of this send.
        params.putInt("foulFlag", foulFlag);
        foulFlag = 0;

        HttpClient.post(ImDao.sendUrl, params,
                callback);
        return true;
    }

    /**
     * Only messages for which isValraLiaIM is true take the server time here; setResult calls it
     * before choosing between the two update paths.
     */
    protected void applyValraLiaDate(long date) {
        if (data.isValraLiaIM()) {
            data.setDate(date);
        }
    }

}

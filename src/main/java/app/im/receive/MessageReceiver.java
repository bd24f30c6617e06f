package app.im.receive;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMContentProvider;
import com.calnonia.plugin.im.IMForDisplay;
import com.calnonia.plugin.im.KeyWordAnimationManager;
import com.calnonia.plugin.im.ImTimestampUtil;
import com.calnonia.plugin.im.ImContract;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImDao;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.helper.ImDisplayManager;
import com.calnonia.socialconnect.helper.NoticeManager;
import com.calnonia.socialconnect.helper.TopicRoomController;
import com.calnonia.socialconnect.util.HomeInfoManager;
import com.calnonia.socialconnect.util.ImListManager;
import com.calnonia.socialconnect.util.VirtualHomeManager;
import com.calnonia.util.AudioPlayChecker;
import com.calnonia.util.SceneController;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.FileUtils;

import app.constants.NotificationSettings;
import app.settings.SettingManager;
import app.settings.CacheKeys;
import app.unreadbadge.HomeUnreadCounts;
import app.unreadbadge.SingleChatUnreadCounts;
import logging.Logger;
import app.chat.media.AudioParamsHolder;
import app.chat.media.AudioManager;
import account.AccountManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver {
    private static MessageReceiver INSTANCE = new MessageReceiver();
    private final int baseCode = 1001;
    public ExecutorService executor = Executors.newFixedThreadPool(5);
    private boolean saveMode = true;
    private int chatListFlag = 1;
    private int receiveFlag = 4;
    private int groupInfoFlag = 2;
    private int pendingRefreshFlags;
    private Handler handler = new Handler();

    private MessageReceiver() {
    }

    public static boolean isNotMuted(int imPrivacy, long imGroupId, long fromAccount, int imShowFlag) {
        SettingManager settingManager = SettingManager.loadForUser(AccountManager.getInstance(), AccountManager.getInstance().getAccountId());
        String mutedIds = settingManager.getStringOrDefault(imShowFlag == 0 ?
                CacheKeys.avoidDisturbForFansKey() : CacheKeys.avoidDisturbKey(), "");
        if (!TextUtils.isEmpty(mutedIds)) {
            String[] ids = mutedIds.split(",");
            List<String> idList = Arrays.asList(ids);
            ArrayList<String> mutedList = new ArrayList<String>(idList);
            if (imGroupId == 0) {
                if (mutedList.contains("SINGLE_CHAT_" + fromAccount)) {
                    return false;
                }
            } else if (mutedList.contains(imGroupId + "")) {
                return false;
            }
        }
        if (imGroupId == 0 && imShowFlag == 0) {
            int userPrefsDisturbToFans = SharedPrefsUtil.getInt(AccountManager.getInstance(),
                    "SP_DISTURB_TO_FANS_FLAG", "KEY_DISTURB_TO_FANS_FLAG_IM", 1);
            if (userPrefsDisturbToFans == 1) {
                return false;
            }
        }
        // 3: 免打扰
        if (imPrivacy != 6 && HomeRefController.getInstance().getHome(imGroupId) != null && HomeRefController.getInstance().getHome(imGroupId).getMyMessageFlag() == 3) {
            return false;
        }

        return true;
    }

    //判断消息推送
    public static boolean shouldNotifyIm(IM newIm) {
        SettingManager settingManager = SettingManager.loadForUser(AccountManager.getInstance(), AccountManager.getInstance().getAccountId());
        if (newIm.getImGroupId() > 0) {
            // 1: 全部提醒, 2: 仅@我时提醒, 3: 免打扰
            int myMsgFlag = (Integer) settingManager.getNumber(CacheKeys.groupKey(newIm.getImGroupId(), "KEY_GROUP_MY_MESSAGE_FLAG"), Integer.class, 1);
            if (myMsgFlag != 1) {
                if (myMsgFlag == 2) {
                    String notifyIds = newIm.getNotifyAtIds();
                    if (!TextUtils.isEmpty(notifyIds) && (("," + notifyIds.replaceAll("\\D+", ",") + ",").contains("," + AccountManager.getInstance().getAccountId() + ",") || notifyIds.contains("atAll"))) {

                    } else {
                        return false;
                    }
                } else if (myMsgFlag == 3) {
                    return false;
                }
            }
        }
        return isNotMuted(newIm.getPrivacy(), newIm.getImGroupId(), newIm.getFromAccount(), newIm.getShowFlagNew());
    }

    private void dispatchPendingUpdates(Set<String> keys) {
        if ((this.pendingRefreshFlags & this.chatListFlag) == this.chatListFlag) {
            EventBus.getDefault().post(new Intent("com.calnonia.help.action.update.group.chat.discuss.list.data"));
        }

        if ((this.pendingRefreshFlags & this.receiveFlag) == this.receiveFlag) {
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                long singleChatUid = Long.parseLong(key.split(",")[0]);
                long imGroupId = Long.parseLong(key.split(",")[1]);
                int imShowFlagNew = Integer.parseInt(key.split(",")[2]);
                Intent intent = new Intent("com.calnonia.message.receive.im");
                intent.putExtra("singleChatUid", singleChatUid);
                intent.putExtra("roomId", imGroupId);// 消息来自的群
                intent.putExtra("talkChannel", imShowFlagNew);

                AccountManager.getInstance().sendBroadcast(intent);
            }
        }

        if ((this.pendingRefreshFlags & this.groupInfoFlag) == this.groupInfoFlag) {
            EventBus.getDefault().post(new Intent("com.calnonia.help.action.update.group.info"));
        }

    }

    public static void handleSayHi(IM im) {
        if (im.getFileType() == 13 && !im.isHistoryMsg() && im.getFromAccount() != AccountManager.getInstance().getAccountId()) {
            Cursor cursor = AccountManager.getInstance().getContentResolver().query(
                    ImContract.getImUri(AccountManager.getInstance()), null, "accountid =? and (fromaccountid =? or toacccountid =? ) and imgroupid =?",
                    new String[]{"" + AccountManager.getInstance().getAccountId(), "" + im.getFromAccount(), "" + im.getFromAccount(), "0"}, "date desc limit 0,1");

            if (cursor != null && cursor.moveToFirst()) {
                int lastFileType = cursor.getInt(cursor.getColumnIndex("filetype"));
                long lastSayHiId = cursor.getLong(cursor.getColumnIndex("_id"));
                //最近一条消息是打招呼消息
                if (lastFileType == 13) {
                    ImDao.deleteIm(AccountManager.getInstance(), lastSayHiId);
                }

                Cursor sayHiCursor = AccountManager.getInstance().getContentResolver().query(
                        ImContract.getImUri(AccountManager.getInstance()), null, "accountid =? and (fromaccountid =? or toacccountid =? ) and imgroupid =? and filetype =?",
                        new String[]{"" + AccountManager.getInstance().getAccountId(), "" + im.getFromAccount(), "" + im.getFromAccount(), "0", 13 + ""}, null);

                if (sayHiCursor != null && sayHiCursor.moveToFirst()) {

                    for (int i = 0; i < sayHiCursor.getCount(); i++) {
                        sayHiCursor.moveToPosition(i);
                        long id = sayHiCursor.getLong(sayHiCursor.getColumnIndex("_id"));
                        String extJson = sayHiCursor.getString(sayHiCursor.getColumnIndex("extJson"));
                        if (!TextUtils.isEmpty(extJson)) {
                            try {
                                JSONObject json = new JSONObject(extJson);
                                JSONObject clientJSON = json.optJSONObject("clientJson");
                                int sayHiValue = clientJSON.optInt("sayHi");

                                if (sayHiValue > 0) {
                                    clientJSON.put("sayHi", -sayHiValue);
                                    json.put("clientJson", clientJSON);
                                    ContentValues cv = new ContentValues();
                                    cv.put("extJson", json.toString());
                                    ImDao.updateIm(AccountManager.getInstance(), id, cv);
                                } else if (sayHiValue == 0) {
                                    ImDao.deleteIm(AccountManager.getInstance(), id);
                                }

                            } catch (Exception e) {
                            }
                        }
                    }
                }
                if (sayHiCursor != null) {
                    sayHiCursor.close();
                }

            }
            if (cursor != null) {
                cursor.close();
            }

            ContentValues cv = new ContentValues();
            cv.put("filetype", 0);
            AccountManager.getInstance().getContentResolver().update(ImContract.getImUri(AccountManager.getInstance()), cv,
                    "accountid =? and (fromaccountid =? or toacccountid =? ) and imgroupid =? and filetype =?",
                    new String[]{"" + AccountManager.getInstance().getAccountId(), "" + im.getFromAccount(), "" + im.getFromAccount(), "0", 104 + ""});

            try {
                JSONObject json = new JSONObject(im.getExtJson());
                JSONObject clientJSON = json.optJSONObject("clientJson");
                int sayHiValue = clientJSON.optInt("sayHi");
                if (sayHiValue == 1) {
                    im.setMsg(String.format("%s在向你招手！\n轻触即可向对方招手", im.getFromAccountName()));
                    clientJSON.put("sayHi", 2);
                    json.put("clientJson", clientJSON);
                    im.setExtJson(json.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    private void downloadVoiceAndNotify(final IM im) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                //下载语音
                String downFileURL = ImageUrlUtil.getFullUrl(im.getFilePath());
                String filePath = ImDao.getVoiceLocalPath(im);
                Logger.info("", "downLoad im localPath  = " + filePath);
                int isLoadOk = FileUtils.downloadFile(downFileURL, filePath);
                Logger.info("", "downLoad im result is  = " + isLoadOk);
                if (isLoadOk > 0) {
                    ContentValues values = new ContentValues(1);
                    values.put("filepath", downFileURL);
                    values.put("filelocalpath", filePath);
                    im.setTempFilePath(filePath);
                    Logger.debug("下载的语音路径 - " + filePath);

                    if (im.getImGroupId() == 0 && !im.isHistoryMsg()
                            && im.getFromAccount() != AccountManager.getInstance().getAccountId()) {
                        if (AccountManager.getInstance().getVoicePlayMode() == 0) {
                            Runnable task = new Runnable() {
                                public void run() {
                                    if (!AudioPlayChecker.canPlay()) {
                                        return;
                                    }
                                    AudioParamsHolder.getInstance().getRecognizer().setParameter("audio_source", "-2");
                                    AudioManager.getInstance().startTranslate(im, AudioParamsHolder.getInstance().getRecognizer());
                                }
                            };
                            handler.postDelayed(task, 0);
                        }
                    }

                    int dd = ImDao.updateIm(AccountManager.getInstance(), im.getId(), values);
                    Logger.info("", "downLoad im update is  = " + dd + ",path = " + filePath);
                }
                broadcastIm(im);
            }
        });
    }

    private void predownloadVoice(final IM im) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                //下载语音
                String downFileURL = ImageUrlUtil.getFullUrl(im.getFilePath());
                im.setFilePath("");
                String filePath = ImDao.getVoiceLocalPath(im);
                Logger.info("", "downLoad im localPath  = " + filePath);
                int isLoadOk = FileUtils.downloadFile(downFileURL, filePath);
                Logger.info("", "downLoad im result is  = " + isLoadOk);
                if (isLoadOk > 0) {
                    im.setTempFilePath(filePath);
                    ImListManager.getInstance().notifyChanged();
                }
            }
        });

    }

    public static MessageReceiver getInstance() {
        return INSTANCE;
    }

    /*
     * 检查消息是否已存在 存在返回 true
     */
    private boolean existsInDb(IM im) {
        if (im.getImId() <= 0) {
            return false;
        }
        Context context = AccountManager.getInstance();
        Cursor c = context.getContentResolver().query(ImContract.getImUri(context), null, "accountid =? and imid =? ",
                new String[]{"" + AccountManager.getInstance().getAccountId(), "" + im.getImId()}, null);
        if (c == null || c.getCount() == 0) {
            if (c != null)
                c.close();
            return false;
        }
        c.close();
        return true;
    }

    /*
     * 不关注
     */
    private boolean isNotWatched(Context context, IM im) {
        SettingManager settingManager = SettingManager.loadForUser(context, AccountManager.getInstance().getAccountId());
        if (im.getImGroupId() > 0) {
            long imGroupId = im.getImGroupId();
            String fromAccountId = "" + im.getFromAccount();
            String notWatchStr = settingManager.getString(CacheKeys.groupKey(imGroupId, "KEY_GROUP_NOT_WATCH_IDS"));
            if (!TextUtils.isEmpty(notWatchStr)) {
                String[] ids = notWatchStr.split(",");
                List<String> idList = Arrays.asList(ids);
                return idList.contains(fromAccountId);
            }
        }
        return false;
    }


    /*
     * 发送广播
     */
    public static void broadcastIm(IM im) {
        if (im == null) {
            return;
        }

        boolean isOutsidePage;
        Context context = AccountManager.getInstance();
        boolean isMuted = !shouldNotifyIm(im);
        if (NotificationSettings.isNotificationOff(context) || isMuted || !im.isNeedRemind()) {
            isMuted = true;
        } else {
            isMuted = false;
        }
        if (!isMuted) {
            NotificationSettings.recordNotification(context, System.currentTimeMillis(), 1, NotificationSettings.getNotifyMode(context));
        }

        if (ImConversationHelper.isCurrentChat(im)) {
            Logger.trace("", "sendIMBroad int curPage !!!!");
            Intent intent = new Intent("com.calnonia.message.receive.im");
            intent.putExtra("logo", im.getFromAccountLogo());
            intent.putExtra("gender", im.getFromAccountGender());
            intent.putExtra("singleChatUid",
                    im.getSingleChatUid());// 消息来自的单聊
            intent.putExtra("talkChannel",
                    im.getShowFlagNew());// 消息来自的类型
            intent.putExtra("roomId",
                    im.getImGroupId());// 消息来自的群
            intent.putExtra("fileType", im.getFileType());
            intent.putExtra("type", im.getType());
            intent.putExtra("imId", im.getImId());
            intent.putExtra("topicId", im.getTopicId());
            intent.putExtra("privacy", im.getPrivacy());
            context.sendBroadcast(intent);

            //处理小红点: 当前页面且无未读时不再处理
            if (!((im.getImGroupId() > 0 && HomeUnreadCounts.contains(im.getImGroupId())
                    && HomeUnreadCounts.get(im.getImGroupId()) != 0) ||
                    (im.getImGroupId() == 0 && SingleChatUnreadCounts.contains(im.getFromAccount(), im.getShowFlagNew())
                            && SingleChatUnreadCounts.get(im.getFromAccount(), im.getShowFlagNew()) != 0))) {
                return;
            }
            isOutsidePage = false;
        } else {
            isOutsidePage = true;
        }
        if (isOutsidePage && !isMuted) {
            isMuted = false;
        } else {
            isMuted = true;
        }
        if (im.getFromAccount() != AccountManager.getInstance().getAccountId()) {
            int tag = im.getShowFlagNew();
            if (im.needNotifyBatchIM() || !im.isBatchIM()) {
                ImDao.increaseNewImCount(context, im.getSingleChatUid(), im.getImGroupId(), tag);
            } else {
                long count = ImDao.getNewImCount(context, im.getSingleChatUid());
                if (count <= 0) {
                    ImDao.setNewImCount(context, im.getSingleChatUid(), -1);
                }
            }
            if (im.getShowFlagNew() == 0) {
                GroupApplication.getInstance().getMessageCounter().setImUnreadCount(context, im, isMuted);
            } else {
                GroupApplication.getInstance().getMessageCounter().setImUnreadCount(context, im, isMuted);
            }
        }
        if (isOutsidePage) {
            Intent intent = new Intent("com.calnonia.message.receive.im");
            intent.putExtra("type", 3);// 最新聊天类型
            intent.putExtra("fromAccountId", im.getFromAccount());// 消息来自谁
            intent.putExtra("imGroupId", im.getImGroupId());// 消息来自的群
            intent.putExtra("singleChatUid", im.getSingleChatUid());
            intent.putExtra("roomId", im.getImGroupId());// 消息来自的群
            intent.putExtra("fileType", im.getFileType());
            intent.putExtra("talkChannel", im.getShowFlagNew());// 消息来自的类型
            intent.putExtra("topicId", im.getTopicId());
            intent.putExtra("privacy", im.getPrivacy());
            context.sendBroadcast(intent);
        }
    }


    public synchronized void cacheGroupIm(IM im) {
        long imGroupId = im.getImGroupId();
        ImListManager.getInstance().addIm(true, imGroupId, im);
        if (im.getFileType() == 3) {
            predownloadVoice(im);
        }
    }

    public synchronized ContentValues saveIm(IM im) {
        return saveImWithInsert(im, true);
    }

    public synchronized ContentValues saveImWithInsert(IM im, boolean insert) {
        return saveImWithGroupId(im, insert, 0L, true);
    }

    public synchronized ContentValues saveImWithGroupId(IM im,
                                                        boolean insert, long preGroupId, boolean singleFlag) {
        return saveImFull(im, insert, preGroupId, singleFlag, false);
    }

    //保存和推广播
    public synchronized ContentValues saveImFull(IM im,
                                                 boolean insert, long preGroupId, boolean singleFlag, boolean isBatch) {
        long imGroupId = im.getImGroupId();
        //保存虚拟消息
        if ((im.getPrivacy() == 0 || 2 == im.getPrivacy()) && imGroupId > 0
                && imGroupId == VirtualHomeManager.getInstance().getLiveId()) {
            im.setNeedUpdateGroupLastContent(false);
            HomeInfoManager.getInstance(AccountManager.getInstance().getAccountId()).updateLastIm(im, false, true);
        } else if ((im.getPrivacy() == 0 || 2 == im.getPrivacy()) && imGroupId > 0
                && (imGroupId == ImListManager.getInstance().getCurrentGroupId())) {//当前朋友圈收到的消息，缓存起来 不插入到数据库 不展示到消息列表
            cacheGroupIm(im);
            return null;
        } else if ((im.getPrivacy() == 0 || 2 == im.getPrivacy() || 3 == im.getPrivacy()) && imGroupId > 0) {
            im.setNeedUpdateGroupLastContent(false);
            HomeInfoManager.getInstance(AccountManager.getInstance().getAccountId()).updateLastIm(im, true, true);
            if (im.getPrivacy() == 0) {
                TopicRoomController.getInstance().incrementUnreadCount(imGroupId, im.getTopicId());
            }
        }
        saveMode = insert;
        Context context = AccountManager.getInstance();
        boolean isNotWatched = isNotWatched(context, im);
        if (isNotWatched) {
            im.setStatus(-999);
        }

        //刷新最近对话
        if (im.isNeedUpdateGroupLastContent()) {
            if (singleFlag || preGroupId == 0) {
                if (im.getImGroupId() == 0) {
                    im.setForceUpdateShowFlagNew(true);
                }
                preGroupId = ImConversationHelper.upsertThread(AccountManager.getInstance(), im, im.getType(), isBatch);
            }
        }
        ImTimestampUtil.updateLastTime(im);
        if (im.getGroupId() == 0) {
            im.setGroupId(preGroupId);
        }
        //保存消息通知
        if (!isNotWatched && !isBatch) {
            SceneController sc = SceneController.getInstance(AccountManager.getInstance().getAccountId());
            if (im.getImGroupId() > 0) {
                sc.addGroupScene(ImDao.getGroupSceneId(im.getImGroupId()), ImDao.getGroupSceneSubId(im.getImGroupId(), 0), 1, im.getImId() + "");
            } else if (im.getSingleChatUid() != 0) {
                sc.addSingleScene(ImDao.getSingleChatSceneId(im.getSingleChatUid(), im.getShowFlagNew()), 1, im.getImId() + "");
            }
        }
        ContentValues cv = im.toDB();
        if (existsInDb(im)) {//已经存在
            return cv;
        }
        //入库
        if (insert && im.isInsertToDb()) {
            Uri uri = context.getContentResolver().insert(
                    ImContract.getImUri(context), cv);
            im.setId(ContentUris.parseId(uri));
        }

        if (isNotWatched) {
            return cv;
        }
        if (isBatch) {//只有关注了才会进来
            return cv;
        }
        //增加未读消息条数
        if (imGroupId > 0) {
            HomeUnreadCounts.increase(imGroupId);
        } else {
            SingleChatUnreadCounts.increase(im.getFromAccount(), im.getShowFlagNew());
        }
        //处理关键词
        if (im.getFileType() == 0 && insert) {
            if (!isBatch) {
                if (imGroupId == 0) {
                    KeyWordAnimationManager.init(context, AccountManager.getInstance().getAccountId()).checkKeyWords(context, imGroupId, im.getSingleChatUid(), im.getMsg());
                } else {
                    KeyWordAnimationManager.init(context, AccountManager.getInstance().getAccountId()).checkKeyWords(context, imGroupId, 0, im.getMsg());
                }
            }
        }
        //@自己的消息并且是群消息
        String notifyAtIds = im.getNotifyAtIds();
        if (!isBatch
                && !TextUtils.isEmpty(notifyAtIds)
                && (("," + notifyAtIds.replaceAll("\\D+", ",") + ",").contains("," + AccountManager.getInstance().getAccountId() + ",")
                || notifyAtIds.contains("atAll"))) {
            boolean isAtAll = notifyAtIds.contains("atAll");// atAll
            long imId = im.getImId();// 消息id
            String groupName = im.getFromAccountName();
            String title = groupName + " : " + im.getMsg();
            boolean isSaved = NoticeManager.getInstance().addNotice(0,
                    im.getImGroupId() + "",
                    null, imId, groupName,
                    title, null, "com.calnonia.lx.help.group.ACTION_RECEIVE_AT_PERSON");
            if (isSaved) {
                if (insert) {
                    EventBus.getDefault().post(new Intent("com.calnonia.help.action.update.group.info"));
                } else {
                    pendingRefreshFlags |= groupInfoFlag;
                }
            }
        }

        //处理关注群成员
        if (im.getFileType() != 100
                && im.getFileType() != 101) {
            String key = CacheKeys.groupWatchKey(imGroupId, im.getFromAccount());
            final SettingManager settingManager = SettingManager.loadForUser(context, AccountManager.getInstance().getAccountId());
            boolean isWatched = settingManager.getBoolean(key, false);
            if (isWatched) {
                String key1 = CacheKeys.highLightKey(imGroupId, 0, "KEY_HIGH_LIGHT_CONCERN");
                settingManager.putString(context, key1, ImConversationHelper.getMessageSummaryWithSender(im, false));
                pendingRefreshFlags |= groupInfoFlag;
                if (insert) {
                    EventBus.getDefault().post(new Intent("com.calnonia.help.action.update.group.info"));
                }
            }
        }

        //下载语音并且通知Home界面刷新
        if (!isBatch && insert) {
            if (im.getFileType() == 3) {
                downloadVoiceAndNotify(im);
            } else {
                broadcastIm(im);
            }
        }
        return cv;
    }


    // 收到个人消息
    public synchronized void receiveMessage(JSONObject message) {
        String messageString = JsonReflector.get(message, "message",
                String.class);
        try {
            JSONObject object = new JSONObject(messageString);
            int messageType = object.optInt("messageType");
            JSONObject json = JsonReflector.get(object, "im",
                    JSONObject.class);
            IMForDisplay im = new IMForDisplay(json);
            im.setType(1);
            if (messageType == 1) {
                im.setMsg(im.getContent());
                im.setType(99);
                im.setImId(0);
            }
            handleSayHi(im);
            ImDisplayManager.getInstance().onNewMessage(im);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 收到个人消息
    public synchronized void receiveMessages(List<JSONObject> list) {
        for (int i = 0; i < list.size(); i++) {
            JSONObject messageJsonObj = list.get(i);
            String messageString = JsonReflector.get(messageJsonObj, "message",
                    String.class);
            try {
                JSONObject messageJson = new JSONObject(messageString);
                JSONObject imJson = JsonReflector.get(messageJson, "im",
                        JSONObject.class);
                IMForDisplay im = new IMForDisplay(imJson);
                ImDisplayManager.getInstance().onNewMessage(im);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 批量保存
     */
    public synchronized void saveBatchIm(List<? extends IM> list) {
        pendingRefreshFlags = 0;
        ArrayList<ContentValues> cvs = new ArrayList<ContentValues>();
        HashMap<String, Object> singleIds = new HashMap<String, Object>();
        long gid = 0;
        for (int i = 0; i < list.size(); i++) {
            try {
                IM im = list.get(i);
                Cursor c = AccountManager.getInstance().getContentResolver().query(ImContract.getImUri(AccountManager.getInstance()), new String[]{"imid", "status"}, "accountid =? and imid =? and imgroupid =?", new String[]{"" + AccountManager.getInstance().getAccountId(), "" + im.getImId(), "" + im.getImGroupId()}, null);
                if (c != null && c.getCount() > 0) {
                    c.close();
                    continue;
                }else {
                    if (c != null) {
                        c.close();
                    }
                    if(im.getFromAccount() == AccountManager.getInstance().getAccountId()){
                        im.setType(0);
                    }else {
                        im.setType(1);
                    }
                    ContentValues cv = saveImFull(im, false, gid, i == list.size() - 1, true);
                    gid = cv != null ? cv.getAsLong("groupid") : 0;
                    cvs.add(cv);
                    shouldNotifyIm(im);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        //看看有无空的
        for (int i = 0; i < cvs.size(); i++) {
            ContentValues cv = cvs.get(i);
            //只要有空值就认为不用保存
            if (cv == null) {
                return;
            }
        }
        //保存新的消息
        ContentValues cv[] = cvs.toArray(new ContentValues[0]);
        Context contxt = AccountManager.getInstance();
        IMContentProvider.notifyEnabled = false;
        contxt.getContentResolver().bulkInsert(ImContract.getImUri(contxt), cv);
        pendingRefreshFlags |= chatListFlag;
        //通知更新最近对话
        dispatchPendingUpdates(singleIds.keySet());

    }

}

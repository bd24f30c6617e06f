package com.calnonia.plugin.im;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import app.constants.AppUrls;
import app.im.send.IMSendManager;
import app.transfer.ContactCache;
import app.unreadbadge.HomeUnreadCounts;
import app.unreadbadge.SingleChatUnreadCounts;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import account.AccountManager;

/**
 * Local chat store work on t_im / t_im_conversation (through IMContentProvider) and the
 * shortcuts that build a message and hand it to IMSendManager. Message rows are matched by the
 * server id (imid) unless a method says _id.
 */
public class ImChatHelper {

    public static final String SEND_IM_URL = AppUrls.apiBaseUrl + "im/send";

    /** Account id of the transfer assistant chat. */
    private static final long TRANSFER_ASSISTANT_ID = 9529L;

    public ImChatHelper() {
    }

    private static long me() {
        return AccountManager.getInstance().getAccountId();
    }

    private static Uri imUri(Context ctx) {
        return ImContract.getImUri(ctx);
    }

    private static Uri converUri(Context ctx) {
        return ConversationUris.getConversationUri(ctx);
    }

    public static void init() {
        // Starts the prepare and dispatch threads before the first send.
        IMSendManager.getInstance();
    }

    // ---------------------------------------------------------------- build

    private static IM newIm(String msg, long date, int type) {
        IM im = new IM();
        im.setAccountId(me());
        im.setMsg(msg);
        im.setDate(date);
        im.setType(type);
        im.setStatus(0);
        return im;
    }

    /** A system line (type 99). */
    public static IM createSystemIm(Context ctx, String msg, long date) {
        return newIm(msg, date, 99);
    }

    /** A system line addressed to toAccount. */
    public static IM createTipIm(Context ctx, long toAccount, String msg, long date) {
        IM im = newIm(msg, date, 99);
        im.setToAccount(toAccount);
        return im;
    }

    /** A text line received from someone (type 1); the caller sets the sender. */
    public static IM createTextIM(Context ctx, String msg, long date) {
        IM im = newIm(msg, date, 1);
        im.setToAccount(me());
        return im;
    }

    /** A text line of this account (type 0). */
    public static IM buildIm(Context ctx, String msg, long date) {
        IM im = newIm(msg, date, 0);
        im.setFromAccount(me());
        im.setFromAccountName(AccountManager.getInstance().getUserName());
        im.setFromAccountLogo(AccountManager.getInstance().getLogo());
        return im;
    }

    // ---------------------------------------------------------------- insert

    /**
     * Inserts the row; a message without a conversation (groupId 0) gets one first. The new _id is
     * put back on the message.
     */
    public static long insertIm(Context ctx, IM im) {
        if (im.getGroupId() <= 0) {
            im.setGroupId(ImConversationHelper.getOrCreateThreadId(ctx, im, im.getType()));
        }
        return saveIM(ctx, im);
    }

    /** Inserts the row only; the caller has looked up the conversation. */
    public static long saveIM(Context ctx, IM im) {
        Uri uri = ctx.getContentResolver().insert(imUri(ctx), im.toDB());
        if (uri == null) {
            return -1;
        }
        im.setId(ContentUris.parseId(uri));
        return im.getId();
    }

    public static void saveIm(Context ctx, IM im) {
        insertIm(ctx, im);
    }

    public static void insertMessage(Context ctx, IM im) {
        insertIm(ctx, im);
    }

    public static void notifyImChanged(Context ctx, IM im) {
        ctx.getContentResolver().notifyChange(imUri(ctx), null);
        ctx.getContentResolver().notifyChange(converUri(ctx), null);
    }

    /**
     * System line in a one-to-one chat (peer) or, when groupId > 0, in a group of that privacy
     * (6 a group chat or organisation, 10 a 围观群, ...).
     */
    private static void insertTip(Context ctx, long peer, long groupId, String msg, long date,
                                  int talkChannel, int privacy, String extJson) {
        IM im = newIm(msg, date, 99);
        if (groupId > 0) {
            im.setImGroupId(groupId);
        } else {
            im.setFromAccount(peer);
            im.setToAccount(me());
        }
        im.setTalkChannel(talkChannel);
        im.setPrivacy(privacy);
        if (!TextUtils.isEmpty(extJson)) {
            im.setExtJson(extJson);
        }
        insertIm(ctx, im);
    }

    public static void insertSystemTip(Context ctx, long groupId, long peer, String msg, long date, String extJson) {
        insertTip(ctx, peer, groupId, msg, date, 0, 0, extJson);
    }

    public static void insertTipMsg(Context ctx, long groupId, long peer, String msg, long date) {
        insertTip(ctx, peer, groupId, msg, date, 0, 0, "");
    }

    public static void insertTipMessage(Context ctx, long peer, long groupId, String msg, long date,
                                        int talkChannel, int privacy, String extJson) {
        insertTip(ctx, peer, groupId, msg, date, talkChannel, privacy, extJson);
    }

    public static void insertLocalMessage(Context ctx, long peer, long groupId, String msg, long date,
                                          int talkChannel, int privacy, String extJson) {
        insertTip(ctx, peer, groupId, msg, date, talkChannel, privacy, extJson);
    }

    public static void insertInviteMessage(Context ctx, long peer, long groupId, String msg, long date,
                                           int talkChannel, int privacy, String extJson) {
        insertTip(ctx, peer, groupId, msg, date, talkChannel, privacy, extJson);
    }

    public static void addGroupNotice(Context ctx, long peer, long groupId, String msg, long date,
                                      int talkChannel, String extJson) {
        insertTip(ctx, peer, groupId, msg, date, talkChannel, 0, extJson);
    }

    public static void addRoomNotice(Context ctx, long peer, long groupId, String msg, long date,
                                     int talkChannel, String extJson) {
        insertTip(ctx, peer, groupId, msg, date, talkChannel, 0, extJson);
    }

    public static void saveSystemMessage(Context ctx, long peer, long groupId, String msg, long date,
                                         int talkChannel, String extJson) {
        insertTip(ctx, peer, groupId, msg, date, talkChannel, 0, extJson);
    }

    public static void saveGroupNotice(Context ctx, long peer, long groupId, String msg, long date,
                                       int talkChannel, String extJson) {
        insertTip(ctx, peer, groupId, msg, date, talkChannel, 0, extJson);
    }

    public static void saveNoticeMessage(Context ctx, long peer, long groupId, String msg, long date,
                                         int talkChannel, String extJson) {
        insertTip(ctx, peer, groupId, msg, date, talkChannel, 0, extJson);
    }

    public static void insertGroupTipMessage(Context ctx, long groupId, String msg, long date) {
        insertTip(ctx, 0, groupId, msg, date, 0, 0, "");
    }

    public static void insertHomeTipMessage(Context ctx, long groupId, String msg, long date) {
        insertTip(ctx, 0, groupId, msg, date, 0, 0, "");
    }

    public static void saveGroupTip(Context ctx, long groupId, String msg, long date) {
        insertTip(ctx, 0, groupId, msg, date, 0, 0, "");
    }

    /** A local line in the group's chat (e.g. an application waiting for approval). */
    public static void sendMessage(Context ctx, long groupId, String msg, long date) {
        insertTip(ctx, 0, groupId, msg, date, 0, 0, "");
    }

    public static void sendTipMessage(Context ctx, long groupId, String msg, long date) {
        insertTip(ctx, 0, groupId, msg, date, 0, 0, "");
    }

    public static void saveReminderMessage(Context ctx, long groupId, String msg, long date) {
        insertTip(ctx, 0, groupId, msg, date, 0, 0, "");
    }

    public static void saveWarningMessage(Context ctx, long groupId, String msg, long date) {
        insertTip(ctx, 0, groupId, msg, date, 0, 0, "");
    }

    /**
     * Own face-chat post shown in the group homeId; the row carries the post id as imid.
     */
    public static void insertFeedMessage(Context ctx, long postId, String filePath, String fileImagePath,
                                         long fileTime, int talkChannel, long homeId, boolean realTime, String extJson) {
        IM im = buildIm(ctx, "", System.currentTimeMillis());
        im.setImId(postId);
        im.setImGroupId(homeId);
        im.setFileType(5);
        im.setFilePath(filePath);
        im.setFileImagePath(fileImagePath);
        im.setFileTime(fileTime);
        im.setTalkChannel(talkChannel);
        im.setRealTime(realTime);
        im.setExtJson(extJson);
        insertIm(ctx, im);
        notifyImChanged(ctx, im);
    }

    // ---------------------------------------------------------------- read

    public static IM findImById(Context ctx, long imId) {
        Cursor c = ctx.getContentResolver().query(imUri(ctx), null, "imid = ? and accountid = ?",
                new String[]{"" + imId, "" + me()}, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? new IM(c) : null;
        } finally {
            c.close();
        }
    }

    private static boolean exists(Context ctx, Uri uri, String where, String[] args) {
        Cursor c = ctx.getContentResolver().query(uri, new String[]{"_id"}, where, args, null);
        if (c == null) {
            return false;
        }
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    /** type 0: one-to-one conversation with id; otherwise the group id. */
    public static boolean hasSession(Context ctx, int type, long id) {
        if (type == 0) {
            return exists(ctx, converUri(ctx), "accountid = ? and rids = ?", new String[]{"" + me(), "" + id});
        }
        return exists(ctx, converUri(ctx), "accountid = ? and imgroupid = ?", new String[]{"" + me(), "" + id});
    }

    public static boolean isFriend(Context ctx, long accountId) {
        return CloudContactHelper.isFriend(accountId);
    }

    /** Whether this account shares a group conversation with accountId's messages. */
    public static boolean isInGroup(Context ctx, long accountId) {
        return exists(ctx, imUri(ctx), "accountid = ? and imgroupid > 0 and fromaccountid = ?",
                new String[]{"" + me(), "" + accountId});
    }

    public static boolean isStrangerChat(Context ctx, long peer) {
        return peer > 0 && peer != me() && !CloudContactHelper.isFriend(peer);
    }

    /** A friend's chat is always shown normally; others keep the flag they came with. */
    public static int resolveShowFlag(Context ctx, long peer, int showFlag) {
        if (peer > 0 && CloudContactHelper.isFriend(peer)) {
            return IM.SHOW_FLAG_NEW_NORMAL;
        }
        return showFlag;
    }

    public static boolean isCurrentChat(Context ctx, long peer) {
        IM im = new IM();
        im.setFromAccount(peer);
        im.setToAccount(me());
        return ImConversationHelper.isCurrentChat(im);
    }

    /**
     * Files of the message still to upload: the file itself (its temp path, or a file path still
     * on this device) and, for a video, its cover.
     */
    public static int getNeedUploadCount(Context ctx, IM im) {
        int count = 0;
        if (im.getFileType() != 0 && (StringUtil.isBlank(im.getFilePath())
                && StringUtil.isNotBlank(im.getTempFilePath()) || ImageUrlUtil.needsUpload(im.getFilePath()))) {
            count++;
            if (im.getFileType() == 5 && StringUtil.isNotBlank(im.getFileImagePath())
                    && new File(im.getFileImagePath()).exists()) {
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- local paths

    private static String extension(int fileType) {
        switch (fileType) {
            case 1:
                return ".jpg";
            case 3:
                return ".amr";
            case 5:
                return ".mp4";
            default:
                return "";
        }
    }

    /**
     * Where the message's file is kept on this device: im/<id><ext> under the app's files
     * folder; thumb gives the picture beside it.
     */
    public static String buildTempPath(IM im, boolean thumb) {
        File dir = AccountManager.getInstance().getExternalFilesDir("im");
        if (dir == null) {
            dir = new File(AccountManager.getInstance().getFilesDir(), "im");
        }
        dir.mkdirs();
        long id = im.getImId() > 0 ? im.getImId() : im.getId();
        String name = "im_" + id + (thumb ? "_thumb.jpg" : extension(im.getFileType()));
        return new File(dir, name).getPath();
    }

    public static String getImLocalPath(IM im, boolean thumb) {
        return buildTempPath(im, thumb);
    }

    public static String getLocalFilePath(IM im, boolean thumb) {
        return buildTempPath(im, thumb);
    }

    public static String getVoiceLocalPath(IM im) {
        return buildTempPath(im, false);
    }

    public static String getVoiceLocalPath(IM im, boolean thumb) {
        return buildTempPath(im, thumb);
    }

    public static String getVoiceFilePath(IM im) {
        return buildTempPath(im, false);
    }

    public static void saveBitmap(String path, Bitmap bitmap) {
        saveBitmapToFile(path, bitmap);
    }

    public static void saveBitmapToFile(String path, Bitmap bitmap) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /** Room key the scene controller tracks a group chat by. */
    public static String buildRoomKey(long groupId) {
        return ImDao.getGroupSceneId(groupId);
    }

    public static String getGroupUstr(long groupId) {
        return IM.BELONG_PREFIX + "g_" + groupId;
    }

    public static String getSingleUstr(long peer, int talkChannel) {
        return IM.BELONG_PREFIX + "s_" + peer + "_" + talkChannel;
    }

    // ---------------------------------------------------------------- update

    /** Rewrites the row of the message with this server id, then its line in an open chat (updateMessageAsync). */
    public static int updateImById(Context ctx, long imId, ContentValues values) {
        int n = ctx.getContentResolver().update(imUri(ctx), values, "imid = ? and accountid = ?",
                new String[]{"" + imId, "" + me()});
        IM im = findImById(ctx, imId);
        if (im != null && AccountManager.getInstance() instanceof appbase.AccountManager) {
            ((appbase.AccountManager) AccountManager.getInstance()).updateMessageAsync(imId, im.getSingleChatUid(),
                    im.getImGroupId(), im.getTopicId());
        }
        return n;
    }

    public static void updateIm(Context ctx, long imId, ContentValues values) {
        updateImById(ctx, imId, values);
    }

    public static void updateImFields(Context ctx, long imId, ContentValues values) {
        updateImById(ctx, imId, values);
    }

    public static void updateImValues(Context ctx, long imId, ContentValues values) {
        updateImById(ctx, imId, values);
    }

    /** notify false writes without telling the provider's observers. */
    public static void updateImValues(Context ctx, long imId, ContentValues values, boolean notify) {
        boolean old = IMContentProvider.notifyEnabled;
        IMContentProvider.notifyEnabled = notify;
        try {
            updateImById(ctx, imId, values);
        } finally {
            IMContentProvider.notifyEnabled = old;
        }
    }

    public static void updateMessage(Context ctx, long imId, ContentValues values) {
        updateImById(ctx, imId, values);
    }

    /** By local row id (_id). */
    public static void updateMsg(Context ctx, long id, ContentValues values) {
        ctx.getContentResolver().update(imUri(ctx), values, "_id = ?", new String[]{"" + id});
    }

    public static void updateGroup(Context ctx, long groupId, ContentValues values) {
        ImConversationHelper.updateThreadByGroupId(ctx, groupId, values);
    }

    /** Sets read_flag on every message of a group. */
    public static void markGroupMessages(Context ctx, int talkChannel, long groupId, int readFlag) {
        ContentValues values = new ContentValues();
        values.put("read_flag", readFlag);
        ctx.getContentResolver().update(imUri(ctx), values, "accountid = ? and imgroupid = ?",
                new String[]{"" + me(), "" + groupId});
    }

    /** A sent message the server refused (-9) is removed. */
    public static void handleRejectedIm(Context ctx, long id) {
        ctx.getContentResolver().delete(imUri(ctx), "_id = ?", new String[]{"" + id});
    }

    // ---------------------------------------------------------------- conversations and unread

    private static String converWhere(long groupId) {
        return groupId > 0 ? "accountid = ? and imgroupid = ?" : "accountid = ? and rids = ?";
    }

    private static String[] converArgs(long peer, long groupId) {
        return new String[]{"" + me(), "" + (groupId > 0 ? groupId : peer)};
    }

    public static void setUnreadCount(Context ctx, long peer, long groupId, int count) {
        ContentValues values = new ContentValues();
        values.put("newmsgcount", count);
        ctx.getContentResolver().update(converUri(ctx), values, converWhere(groupId), converArgs(peer, groupId));
    }

    public static void clearUnread(Context ctx, long peer, long groupId, int talkChannel) {
        setUnreadCount(ctx, peer, groupId, 0);
        if (groupId == 0) {
            SingleChatUnreadCounts.clearSingleChatCount(peer, talkChannel, 0);
        } else {
            HomeUnreadCounts.setHomeCountE(groupId, 0);
            HomeUnreadCounts.broadcastHomeCounts();
        }
    }

    public static void clearUnreadCount(Context ctx, long peer, long groupId, int type) {
        setUnreadCount(ctx, peer, groupId, 0);
    }

    /** Adds delta (may be negative) to the unread count, never below 0. */
    public static synchronized void adjustUnreadCount(Context ctx, long peer, long groupId, int delta) {
        Cursor c = ctx.getContentResolver().query(converUri(ctx), new String[]{"_id", "newmsgcount"},
                converWhere(groupId), converArgs(peer, groupId), null);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("newmsgcount", Math.max(0, c.getInt(1) + delta));
                ctx.getContentResolver().update(converUri(ctx), values, "_id = ?", new String[]{"" + c.getLong(0)});
            }
        } finally {
            c.close();
        }
    }

    /** Face-chat unread count of a conversation. */
    public static void updateChatState(Context ctx, long peer, long groupId, int talkChannel, int count) {
        ContentValues values = new ContentValues();
        values.put("new_msg_count_face_chat", count);
        ctx.getContentResolver().update(converUri(ctx), values, converWhere(groupId), converArgs(peer, groupId));
    }

    /**
     * Tells the conversation list to redraw after a setting of the chat changed (the setting itself
     * is kept by the caller).
     */
    public static void updateConversation(Context ctx, long peer, long groupId, int type) {
        ctx.getContentResolver().notifyChange(converUri(ctx), null);
    }

    public static void removeConversation(Context ctx, long peer) {
        ctx.getContentResolver().delete(converUri(ctx), "accountid = ? and rids = ?", new String[]{"" + me(), "" + peer});
    }

    public static void deleteConversation(Context ctx, long peer, int type) {
        removeConversation(ctx, peer);
    }

    // ---------------------------------------------------------------- delete

    public static void deleteIm(Context ctx, long imId) {
        ctx.getContentResolver().delete(imUri(ctx), "imid = ? and accountid = ?", new String[]{"" + imId, "" + me()});
    }

    /** Deletes a message on this device: its row, and its line in an open chat (removeMessageByImId). */
    public static void deleteLocalMsg(Context ctx, long imId) {
        deleteIm(ctx, imId);
        if (AccountManager.getInstance() instanceof appbase.AccountManager) {
            ((appbase.AccountManager) AccountManager.getInstance()).removeMessageByImId(imId);
        }
    }

    /** Deletes messages on this device by imid (a chat's messages fetched from the server have no local id), as deleteLocalMsg. */
    public static void deleteLocalMsgs(Context ctx, ArrayList ids, long groupId, long peer, long peer2, int talkChannel) {
        if (ids == null) {
            return;
        }
        for (Object id : ids) {
            deleteLocalMsg(ctx, Long.parseLong(String.valueOf(id)));
        }
    }

    public static void deleteMessages(Context ctx, ArrayList ids, long groupId, long peer, long peer2, int talkChannel) {
        deleteLocalMsgs(ctx, ids, groupId, peer, peer2, talkChannel);
    }

    /**
     * All one-to-one messages with peer, on this device and in an open chat, which stays open for
     * new ones (removeMessages keeps its conversation); talkChannel > 0 keeps the other channels
     * (a chat stores its channel on each message as show_flag_new).
     */
    public static void clearChatHistory(Context ctx, long peer, int talkChannel) {
        String where = "accountid = ? and imgroupid = 0 and (fromaccountid = ? or toacccountid = ?)";
        String[] args = {"" + me(), "" + peer, "" + peer};
        if (talkChannel > 0) {
            where += " and show_flag_new = ?";
            args = new String[]{"" + me(), "" + peer, "" + peer, "" + talkChannel};
        }
        ArrayList<Long> ids = new ArrayList<>();
        Cursor c = ctx.getContentResolver().query(imUri(ctx), null, where, args, null);
        while (c != null && c.moveToNext()) {
            ids.add(c.getLong(c.getColumnIndexOrThrow("_id")));
        }
        if (c != null) {
            c.close();
        }
        ctx.getContentResolver().delete(imUri(ctx), where, args);
        if (AccountManager.getInstance() instanceof appbase.AccountManager) {
            ((appbase.AccountManager) AccountManager.getInstance()).removeMessages(ids, 0, peer, peer, 0);
        }
    }

    public static void deleteChatHistory(Context ctx, long peer, int talkChannel) {
        clearChatHistory(ctx, peer, talkChannel);
    }

    public static void clearChatRecords(Context ctx, long peer, int type) {
        clearChatHistory(ctx, peer, 0);
    }

    public static void clearImRecords(Context ctx, long peer) {
        clearChatHistory(ctx, peer, 0);
    }

    public static void deleteGroupMessages(Context ctx, long groupId) {
        ctx.getContentResolver().delete(imUri(ctx), "accountid = ? and imgroupid = ?", new String[]{"" + me(), "" + groupId});
    }

    public static void clearLocalMessages(Context ctx, long groupId) {
        deleteGroupMessages(ctx, groupId);
    }

    /** The group's messages and its conversation row. */
    public static void removeImByHomeId(Context ctx, long groupId) {
        deleteGroupMessages(ctx, groupId);
        ctx.getContentResolver().delete(converUri(ctx), "accountid = ? and imgroupid = ?", new String[]{"" + me(), "" + groupId});
    }

    /** Every message of this account; conversations stay, emptied. */
    public static void clearAllChatHistory(Context ctx) {
        ctx.getContentResolver().delete(imUri(ctx), "accountid = ?", new String[]{"" + me()});
        ContentValues values = new ContentValues();
        values.put("msg", "");
        values.put("newmsgcount", 0);
        ctx.getContentResolver().update(converUri(ctx), values, "accountid = ?", new String[]{"" + me()});
    }

    // ---------------------------------------------------------------- send

    /** Fills in what every outgoing message carries: account, sender, own side, time. */
    public static void initMessage(Context ctx, IM im) {
        im.setAccountId(me());
        im.setFromAccount(me());
        im.setFromAccountName(AccountManager.getInstance().getUserName());
        im.setFromAccountLogo(AccountManager.getInstance().getLogo());
        im.setType(0);
        im.setDate(System.currentTimeMillis());
    }

    /** A message not named by its caller is named after the friend it goes to, for its conversation row. */
    private static void send(Activity activity, IM im, long toAccount, long groupId, int talkChannel) {
        initMessage(activity, im);
        CloudContact contact = (CloudContact) CloudContactHelper.getFriendMap(activity).get(toAccount);
        if (contact != null && TextUtils.isEmpty(im.getToAccountName())) {
            im.setToAccountName(contact.getName());
        }
        im.setToAccount(groupId > 0 ? 0 : toAccount);
        im.setImGroupId(groupId);
        im.setTalkChannel(talkChannel);
        // a file already on the server keeps its path (IMHandler puts an upload's path only into one
        // it uploaded, getNeedUploadCount)
        im.setNeedToUpload(false);
        // 6: IMHandler, which writes the row and shows it in the open chat (9 is the batch send)
        IMSendManager.getInstance().submit(activity, 6, im);
    }

    private static IM textIm(String filePath, String fileImagePath, String text, int fileType) {
        IM im = new IM();
        im.setMsg(text);
        im.setFileType(fileType);
        im.setFilePath(filePath);
        im.setFileImagePath(fileImagePath);
        return im;
    }

    private static IM mediaIm(MediaResource res) {
        IM im = new IM();
        im.setMsg(res.getContent());
        im.setFileType(res.getFileType());
        im.setFilePath(res.getFilePath());
        im.setFileImagePath(res.getFileImagePath());
        im.setFileName(res.getFileName());
        im.setFileSize(res.getFileSize());
        im.setFileTime(res.getFileTime());
        return im;
    }

    /**
     * A text (fileType 0) or an already uploaded file. inRoom is the caller's room flag; the
     * message itself does not carry it. toName names the recipient for its conversation row.
     */
    public static void sendTextMessage(Activity activity, String filePath, String fileImagePath, String text,
                                       int fileType, long toAccount, long groupId, String toName, boolean inRoom, int talkChannel) {
        IM im = textIm(filePath, fileImagePath, text, fileType);
        im.setToAccountName(toName);
        send(activity, im, toAccount, groupId, talkChannel);
    }

    public static void sendTextMessage(Activity activity, String filePath, String fileImagePath, String text,
                                       int fileType, long toAccount) {
        send(activity, textIm(filePath, fileImagePath, text, fileType), toAccount, 0, 0);
    }

    public static void sendTextForward(Activity activity, String filePath, String fileImagePath, String text,
                                       int fileType, long toAccount) {
        sendTextMessage(activity, filePath, fileImagePath, text, fileType, toAccount);
    }

    public static void forwardMessage(Activity activity, String filePath, String fileImagePath, String text,
                                      int fileType, long toAccount) {
        sendTextMessage(activity, filePath, fileImagePath, text, fileType, toAccount);
    }


    public static void sendMedia(Activity activity, MediaResource res, long toAccount, long groupId, String toName,
                                 boolean inRoom, int talkChannel) {
        IM im = mediaIm(res);
        im.setToAccountName(toName);
        send(activity, im, toAccount, groupId, talkChannel);
    }

    public static void sendMediaMessage(Activity activity, MediaResource res, long toAccount, long groupId) {
        send(activity, mediaIm(res), toAccount, groupId, 0);
    }

    public static void sendMediaForward(Activity activity, MediaResource res, long toAccount, long groupId) {
        send(activity, mediaIm(res), toAccount, groupId, 0);
    }

    public static void sendMediaToAccount(Activity activity, MediaResource res, long toAccount, long groupId) {
        send(activity, mediaIm(res), toAccount, groupId, 0);
    }

    // ---------------------------------------------------------------- assistants

    /** Puts the transfer assistant into the contact cache so its chat has a name. */
    public static void prepareTransferAssistant() {
        CloudContact contact = new CloudContact();
        contact.setAccountId(TRANSFER_ASSISTANT_ID);
        contact.setName("传输助手");
        ContactCache.getInstance().putGroup(contact);
    }

    public static void prepareAssistantChat() {
        prepareTransferAssistant();
    }
}

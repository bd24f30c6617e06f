package com.calnonia.plugin.im;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import account.AccountManager;

/**
 * Message-row work of the older send path (IMHandler, ImSendTask, MessageReceiver). Unlike
 * ImChatHelper, rows here are matched by the local _id (updateImById: by the server id); the rest
 * goes through ImChatHelper.
 */
public abstract class ImDao {

    public static final String sendUrl = ImChatHelper.SEND_IM_URL;

    private static long me() {
        return AccountManager.getInstance().getAccountId();
    }

    /** Saves a message this device sends and shows it in its open chat (AccountManager.addDisplayMessage). */
    public static long insert(Context ctx, IM im) {
        long id = ImChatHelper.insertIm(ctx, im);
        AccountManager.getInstance().addDisplayMessage(im);
        return id;
    }

    public static long insertIm(Context ctx, IM im) {
        return ImChatHelper.insertIm(ctx, im);
    }

    public static int updateIm(Context ctx, long id, ContentValues values) {
        return ctx.getContentResolver().update(ImContract.getImUri(ctx), values, "_id = ?", new String[]{"" + id});
    }

    /** The row of the message with this server id (RecallCallback hands the recalled message's). */
    public static int updateImById(Context ctx, long imId, ContentValues values) {
        return ImChatHelper.updateImById(ctx, imId, values);
    }

    public static void deleteById(Context ctx, long id) {
        ctx.getContentResolver().delete(ImContract.getImUri(ctx), "_id = ?", new String[]{"" + id});
    }

    public static void deleteIm(Context ctx, long id) {
        deleteById(ctx, id);
    }

    public static void addTipMessage(Context ctx, long groupId, long peer, String msg, long date, String extJson) {
        ImChatHelper.insertSystemTip(ctx, groupId, peer, msg, date, extJson);
    }

    public static String getVoiceLocalPath(IM im) {
        return ImChatHelper.getVoiceLocalPath(im);
    }

    public static int needUpload(Context ctx, IM im) {
        return ImChatHelper.getNeedUploadCount(ctx, im);
    }

    public static int needUploadCount(Context ctx, IM im) {
        return ImChatHelper.getNeedUploadCount(ctx, im);
    }

    private static long findConversation(Context ctx, String where, String[] args) {
        Cursor c = ctx.getContentResolver().query(ConversationUris.getConversationUri(ctx), new String[]{"_id"},
                where, args, null);
        if (c == null) {
            return 0;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Conversation row (_id) of a group chat for the account userId; 0 when there is none yet. */
    public static long findGroupChatId(Context ctx, long imGroupId, int roomType, long userId) {
        return findConversation(ctx, "accountid = ? and imgroupid = ?", new String[]{"" + userId, "" + imGroupId});
    }

    public static long findSingleChatGroupId(Context ctx, long peer, long userId) {
        return findConversation(ctx, "accountid = ? and rids = ?", new String[]{"" + userId, "" + peer});
    }

    public static String getGroupSceneId(long imGroupId) {
        return "group_" + imGroupId;
    }

    public static String getGroupSceneSubId(long imGroupId, int sub) {
        return "group_" + imGroupId + "_" + sub;
    }

    public static String getSingleChatSceneId(long peer, int showFlag) {
        return "single_" + peer + "_" + showFlag;
    }

    public static long getNewImCount(Context ctx, long peer) {
        Cursor c = ctx.getContentResolver().query(ConversationUris.getConversationUri(ctx), new String[]{"newmsgcount"},
                "accountid = ? and rids = ?", new String[]{"" + me(), "" + peer}, null);
        if (c == null) {
            return 0;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    public static void setNewImCount(Context ctx, long peer, int count) {
        ImChatHelper.setUnreadCount(ctx, peer, 0, count);
    }

    /** One more unread message in the chat with peer, or in the group when imGroupId > 0. */
    public static void increaseNewImCount(Context ctx, long peer, long imGroupId, int showFlag) {
        ImChatHelper.adjustUnreadCount(ctx, peer, imGroupId, 1);
    }
}

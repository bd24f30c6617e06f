/*
 * Keeps an account's conversation rows in sync with messages and group data through the
 * conversation content provider. Each method finds a row by accountid plus rids for single chats,
 * or by accountid plus imgroupid for groups, and reads only the first match. upsertThread and
 * saveMessageThread update that row or insert a new one. updateGroupFromJson,
 * updateThreadByGroupId and touchThreadOrder only update existing rows. The synchronized static
 * writers share the class lock, so their query-then-insert steps do not interleave with each
 * other. buildMessageSummary produces the preview stored in msg, and the static setters record the
 * open chat that isCurrentChat compares against.
 */
package com.calnonia.plugin.im;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import app.settings.CacheKeys;
import app.settings.SettingManager;
import com.calnonia.core.model.ListItem;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import account.AccountManager;

/**
 * 会话线程相关的数据库操作
 */
public abstract class ImConversationHelper implements ListItem {
    /**
     * Peer uid of the single chat being shown. 0 means none, and isCurrentChat never matches 0
     * because it requires a positive id.
     */
    private static long singleChatUid = 0;
    /**
     * Group id of the group chat being shown, with the same rule that 0 means none.
     */
    private static long imGroupId = 0;
    private static int currentChatType = 0;

    /**
     * Copies name, logo, privacy, room type and a newer version from a group JSON object onto this
     * account's existing row for that group. A positive lianyi_id replaces id as the key. For
     * example, id 50 with lianyi_id 900 updates the row whose imgroupid is 900.
     */
    public static void updateGroupFromJson(final Context ctx, JSONObject data, long version) {
        long account_id = AccountManager.getInstance().getAccountId();
        long group_id = JsonReflector.extractValue(data, "id", Long.class);
        // 有联谊id时以联谊id作为群id
        long lianyi_id = JsonReflector.extractValue(data, "lianyi_id", Long.class);
        if (lianyi_id > 0) {
            group_id = lianyi_id;
        }
        long createtime = JsonReflector.extractValue(data, "createDate", Long.class);
        int imgrouptype = JsonReflector.extractValue(data, "privacy", Integer.class);
        int roomType = JsonReflector.extractValue(data, "type", Integer.class);
        boolean recommendFlag = JsonReflector.extractValue(data, "recommendFlag", Boolean.class);
        String imGroupLogo = JsonReflector.extractValue(data, "logo", String.class);
        String imGroupName = JsonReflector.extractValue(data, "name", String.class);

        Cursor cursor = ctx.getContentResolver().query(ConversationUris.getConversationUri(ctx), null, "accountid =? and imgroupid =? ",
                new String[]{"" + account_id, "" + group_id}, null);
        // Only an existing conversation is updated; if there is no row for this group nothing is
        // inserted.
        if (cursor != null && cursor.getCount() > 0) {
            ContentValues values = new ContentValues();
            cursor.moveToFirst();
            // Example: stored latesttime 1000 with createDate 1500 writes 1500 to both time
            // columns, while a stored 2000 is left as it is.
            long latesttime = cursor.getLong(cursor.getColumnIndexOrThrow("latesttime"));
            long curr_version = cursor.getLong(cursor.getColumnIndexOrThrow("version"));
            int oldType = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
            // A stored time older than the group's creation time is moved up to createtime.
            if (latesttime < createtime) {
                values.put("latesttime", createtime);
                values.put("latesttime_for_order", createtime);
            }
            values.put("imgrouptype", imgrouptype);
            values.put("imgroupname", imGroupName);
            values.put("ext_1", imGroupLogo);
            values.put("roomType", roomType);
            // The version only ever rises: a stored 5 with an incoming 4 keeps 5.
            if (version > curr_version) {
                values.put("version", version);
            }
            // The update matches on accountid and imgroupid, like the query above.
            ctx.getContentResolver().update(ConversationUris.getConversationUri(ctx), values, "accountid =? and imgroupid =? ", new String[]{"" + account_id, "" + group_id});
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * True when the message belongs to the chat last set through setSingleChatUid or setImGroupId.
     * Each side requires a positive id, so a message with uid 0 never matches the unset value 0.
     */
    public static boolean isCurrentChat(IM im) {
        return im != null
                // 单聊
                && ((singleChatUid == im.getSingleChatUid() && im.getSingleChatUid() > 0)
                // 群聊
                || (imGroupId == im.getImGroupId() && im.getImGroupId() > 0));
    }

    /**
     * 按消息自身的类型查询或者创建一条会话
     */
    public static long getOrCreateThreadIdForIm(Context ctx, IM im) {
        int type = im.getType();
        return getOrCreateThreadId(ctx, im, type);
    }

    /**
     * 查询或者创建一条会话
     */
    public synchronized static long getOrCreateThreadId(Context ctx, IM im, int type) {
        // Passes preserveDate false, so an outgoing non-real-time message gets a fresh local
        // timestamp in upsertThread.
        return upsertThread(ctx, im, type, false);
    }

    /**
     * Finds the message's conversation row and updates it, or inserts one, and returns the row
     * _id. It returns -1 when the message has neither a peer nor a group, or is a group message
     * whose isValraLiaIM() is true. The message itself is changed in place: its date may be reset
     * and its stranger flag set. Holding the class lock stops two calls through these writers from
     * both missing the row and both inserting it.
     */
    public synchronized static long upsertThread(Context ctx, IM im, int type, boolean preserveDate) {
        long account_id = AccountManager.getInstance().getAccountId();
        long rids = 0; //群聊时没有rids

        // 接收方uid
        if (im.getImGroupId() <= 0) {
            // Type 0 is a message sent by this account, so the peer is the recipient; any other
            // type takes the sender. Example: from 10 to 20, type 0 gives rids 20 and type 1 gives
            // 10.
            rids = type == 0 ? im.getToAccount() : im.getFromAccount();
        }

        // A single chat with no peer id and no group id has no key, so no row is touched.
        if (rids == 0 && 0 == im.getImGroupId()) {
            return -1;
        }
        if (im.isValraLiaIM() && im.getImGroupId() > 0) {
            return -1;
        }
        // A forced show flag is used as is. Otherwise ImChatHelper derives it from the peer id and
        // the message's own flag.
        int showFlag = im.getShowFlagNew();
        if (!im.isForceUpdateShowFlagNew()) {
            showFlag = ImChatHelper.resolveShowFlag(ctx, rids, showFlag);
        }

        // 检测是否陌生人
        if (rids > 0) {
            im.setStrangerChat(ImChatHelper.isStrangerChat(ctx, rids));
        }

        // 没有时间戳或非实时的发送消息，使用本地时间
        if ((type == 0 && !preserveDate && !im.isRealTime()) || im.getDate() == 0) {
            long dtTmp = System.currentTimeMillis();
            if (im.getImGroupId() > 0) {
                dtTmp = Math.max(dtTmp, ImTimestampUtil.getNextGroupTimestamp(im.getImGroupId()));
            } else {
                dtTmp = Math.max(dtTmp, ImTimestampUtil.getNextGroupTimestamp(im.getSingleChatUid()));
            }
            im.setDate(dtTmp + 1);
            ImTimestampUtil.updateLastTime(im);
        }

        Log.v("im", "getOrCreateThreadId rids = " + rids + ",type=" + type + ",orgId = " + im.getOrganizationId() + ","
                + "fileType=" + im.getFileType() + ",filePath = " + im.getFilePath());
        Cursor cursor = null;
        // Single chats are keyed by peer uid and account, groups by account and group id; only the
        // first matching row is used below.
        if (im.getImGroupId() <= 0) {
            cursor = ctx.getContentResolver().query(ConversationUris.getConversationUri(ctx), null, "rids =? and accountid =? ",
                    new String[]{"" + rids, "" + account_id}, null);
        } else {
            cursor = ctx.getContentResolver().query(ConversationUris.getConversationUri(ctx), null, "accountid =? and imgroupid =? ",
                    new String[]{"" + account_id, "" + im.getImGroupId()}, null);
        }

        ContentValues values = new ContentValues();
        if (cursor != null && cursor.getCount() > 0) {//更新一个会话线程
            cursor.moveToFirst();
            long _id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            long oldTime = cursor.getLong(cursor.getColumnIndexOrThrow("latesttime"));
            int oldMsgCountFaceChat = cursor.getInt(cursor.getColumnIndexOrThrow("newmsgcount"));
            int oldMToAccount = cursor.getInt(cursor.getColumnIndexOrThrow("mtype"));
            int oldshow_flag_new = cursor.getInt(cursor.getColumnIndexOrThrow("show_flag_new"));
            int oldimGroupnum = cursor.getInt(cursor.getColumnIndexOrThrow("imgroupnum"));
            int oldstatus = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
            // When a single chat's row has show_flag_new 0, has unread messages, and its stored
            // mtype differs from the message's mType, the negated old count is passed to
            // ImChatHelper.adjustUnreadCount before the row changes.
            if (im.getImGroupId() <= 0 && oldshow_flag_new == 0 && oldMsgCountFaceChat > 0 && oldMToAccount != im.getmType()) {
                ImChatHelper.adjustUnreadCount(ctx, -1320L, 0L, -oldMsgCountFaceChat);
            }
            // A row whose _id is not positive skips the update and falls through to inserting a
            // new row; the cursor stays open until after that insert.
            if (_id > 0) {
                values.put("organizationId", im.getOrganizationId());

                String msgSummary = getMessageSummary(im);
                // The preview and times only move forward. With stored latesttime 2000, a message
                // dated 1500 keeps the old preview, so a late, older message cannot replace a
                // newer summary. A blank summary never overwrites either.
                if (StringUtil.isNotBlank(msgSummary) && im.getDate() > oldTime) {
                    values.put("msg", msgSummary);
                    values.put("latesttime", im.getDate());
                    values.put("latesttime_for_order", im.getDate());
                }

                values.put("rids", rids);

                // Status rules, in order: a type-104 message sets -200 when the stored status is 0
                // or -200, whoever sent it. Otherwise a received message gets getStatusForFileType
                // (3 gives -2, 9 gives 1), and a message sent by this account gets -101.
                if ((oldstatus == 0 || oldstatus == -200) && im.getFileType() == 104) {
                    values.put("status", -200);
                } else if (im.getFromAccount() != account_id) {
                    values.put("status", getStatusForFileType(im.getFileType()));
                } else {
                    values.put("status", -101);// 自己发出的消息
                }
                values.put("accountid", account_id);
                values.put("roomType", im.getRoomType());

                // Privacy is written only for group rows and only when positive, so a message
                // without it leaves the stored value.
                if (im.getPrivacy() > 0 && (im.getImGroupId() > 0)) {
                    values.put("home_privacy", im.getPrivacy());
                }

                // Received messages store the sender's logo in ext_1 and sent ones the
                // recipient's. Every branch writes the message's group name.
                if (im.getFromAccount() != AccountManager.getInstance().getAccountId()) {// 收到的，
                    values.put("ext_1", im.getFromAccountLogo());
                    if (im.getImGroupId() > 0) {
                        values.put("imgroupname", im.getImGroupName());
                    } else {
                        values.put("imgroupname", im.getImGroupName());
                    }
                } else {// 发出的
                    values.put("ext_1", im.getToAccountLogo());
                    if (im.getImGroupId() > 0) {
                        values.put("imgroupname", im.getImGroupName());
                    } else {
                        values.put("imgroupname", im.getImGroupName());
                    }
                }
                values.put("imgroupid", im.getImGroupId());
                // imgroupnum is kept when it is 2 and the message is received, or when it is 1 and
                // the message is sent; otherwise it is reset to 0. If it was 1 in the reset case,
                // the message must be received, and an Intent carrying the peer uid as aid is
                // posted on the default EventBus first.
                if ((oldimGroupnum == 2 && im.getFromAccount() != AccountManager.getInstance().getAccountId()) || (oldimGroupnum == 1 && im.getFromAccount() == AccountManager.getInstance().getAccountId())) {

                } else {
                    if (oldimGroupnum == 1) {
                        Intent i = new Intent("com.calnonia.lx.help.group.ACTION_OTHER_CHANGE_HURRY_STATE");
                        i.putExtra("aid", rids);
                        EventBus.getDefault().post(i);
                    }
                    values.put("imgroupnum", 0);
                }
                // mtype follows the stranger flag, which was recomputed above only for single
                // chats; a group message keeps the flag it arrived with.
                values.put("mtype", im.isStrangerChat() ? 1 : 0);

                values.put("show_flag_new", showFlag);
                String extJson = im.getExtJson();
                // An empty extJson leaves the stored value instead of clearing it.
                if (!TextUtils.isEmpty(extJson)) {
                    values.put("extJson", extJson);
                }
                ctx.getContentResolver().update(ConversationUris.getConversationUri(ctx), values, "_id = ? ", new String[]{"" + _id});
                cursor.close();

                return _id;
            }
        }
        // Reached when no row matched or the matched row's _id was not positive.
        values.clear();

        long fromAccount = im.getFromAccount();

        // Create a new thread
        values.put("type", 0);
        values.put("rids", rids);
        values.put("organizationId", im.getOrganizationId());
        String msgSummary = getMessageSummary(im);
        if (StringUtil.isNotBlank(msgSummary)) {
            values.put("msg", msgSummary);
        }
        // A new row has no earlier time to compare against, so the message date sets latesttime,
        // the sort time and createtime alike.
        values.put("latesttime", im.getDate());
        values.put("latesttime_for_order", im.getDate());
        values.put("status", 0);

        if (im.getFromAccount() != AccountManager.getInstance().getAccountId()) {// 收到的，
            values.put("ext_1", im.getFromAccountLogo());
            if (im.getImGroupId() > 0) {
                values.put("imgroupname", im.getImGroupName());
            } else {
                values.put("imgroupname", im.getImGroupName());
            }
        } else {// 发出的
            values.put("ext_1", im.getToAccountLogo());
            if (im.getImGroupId() > 0) {
                values.put("imgroupname", im.getImGroupName());
            } else {
                values.put("imgroupname", im.getImGroupName());
            }
        }
        values.put("imgroupid", im.getImGroupId());
        values.put("imgroupnum", 0);
        values.put("createtime", im.getDate());

        values.put("type_1", 0);

        values.put("wait_to_do_time", 0);

        values.put("show_flag_new", showFlag);
        values.put("roomType", im.getRoomType());

        // Unlike the update path, privacy and extJson are written as given, even when zero or
        // empty.
        values.put("home_privacy", im.getPrivacy());

        values.put("extJson", im.getExtJson());

        values.put("accountid", account_id);
        // ContentValues keeps the last value for each key, so this replaces the 0 put above. File
        // type 104 gives -200, and all others follow getStatusForFileType.
        if (im.getFileType() == 104) {
            values.put("status", -200);
        } else {
            values.put("status", getStatusForFileType(im.getFileType()));
        }
        values.put("mtype", im.isStrangerChat() ? 1 : 0);

        // The new row id is parsed from the last path segment of the URI the insert returns.
        long threadId = ContentUris.parseId(ctx.getContentResolver().insert(ConversationUris.getConversationUri(ctx), values));
        if (cursor != null) {
            cursor.close();
        }
        // AccountManager is told only about new single-chat rows, not group rows.
        if (rids > 0) {
            AccountManager.getInstance().onThreadCreated();
        }
        return threadId;
    }

    /**
     * Linear scan that returns on the first equal element; an empty array gives false.
     */
    public static boolean containsInt(int value, int[] ary) {
        for (int i = 0; i < ary.length; i++) {
            if (ary[i] == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Conversation-list preview with fromSelf true and filePathHasSelf false, so a sender prefix
     * is added only for other accounts' group messages.
     */
    public static String getMessageSummary(IM m) {
        return getMessageSummaryWithSender(m, true);
    }

    public static String getMessageSummaryWithSender(IM m, boolean fromSelf) {
        return buildMessageSummary(m, fromSelf, false);
    }

    /**
     * A null message gives an empty string. Under the setting value 2, an @ of this account
     * returns the sender name and raw text at once. File type 11 and unlisted types return without
     * the sender prefix. Every other listed type returns the prefix followed by a bracketed label.
     */
    public static String buildMessageSummary(IM m, boolean fromSelf, boolean filePathHasSelf) {
        if (m == null)
            return "";

        {// 只提醒@我的消息时，@到自己的消息带上发送者
            AccountManager acm = AccountManager.getInstance();
            long groupid = m.getImGroupId();
            String myMsgSettingKey = CacheKeys.groupKey(groupid, "KEY_GROUP_MY_MESSAGE_FLAG");

            // The group's message setting defaults to 1, which adds nothing here; only 2 checks
            // the @ list. The lookup also runs for single chats, using their group id.
            int value = (int) SettingManager
                    .loadForUser(acm, AccountManager.getInstance().getAccountId())
                    .getNumber(myMsgSettingKey, Integer.class, 1);
            if (value == 1) {

            } else if (value == 2) {
                String atIds = m.getNotifyAtIds();
                if (!TextUtils.isEmpty(atIds)) {
                    // Every run of non-digits in atIds becomes a comma. Example: "@12 @345"
                    // becomes ",,12,345,", which contains ",345," for account 345 but not ",34,"
                    // for account 34.
                    String curren = AccountManager.getInstance().getAccountId() + "";
                    // Whole-id match on the id list, so an id that is only part of another id
                    // does not match.
                    if (("," + atIds.replaceAll("\\D+", ",") + ",").contains("," + curren + ",")) {
                        return m.getFromAccountName() + "：" + m.getMsg();
                    }
                }
            }
        }

        String groupCard = "";

        String info = "";
        // The sender prefix needs a type other than 99, a non-empty sender name, another account's
        // group message with a sender id of at least 10000, and fromSelf true.
        if (m.getType() != 99
                && !TextUtils.isEmpty(m.getFromAccountName())
                && m.getFromAccount() != AccountManager.getInstance().getAccountId()
                && m.getImGroupId() > 0 && fromSelf
                && m.getFromAccount() >= 10000L) {
            groupCard = m.getFromAccountName() + "：";
        }
        // With both flags set, the prefix is added for any sender id of at least 10000, including
        // this account and single chats, without the name check.
        if (fromSelf && filePathHasSelf && m.getFromAccount() >= 10000L) {
            groupCard = m.getFromAccountName() + "：";
        }
        String voiceSendTime = "";
        long voiceTime = m.getFileTime();
        // Types 3, 4 and 5 turn a millisecond duration into whole seconds with a minimum of 1:
        // 2500 gives 2" and 400 gives 1".
        if (m.getFileType() == 5 || m.getFileType() == 4 || m.getFileType() == 3) {
            int i = (int) (voiceTime / 1000);
            // 不足1秒的取值为 1.
            i = i == 0 ? 1 : i;
            voiceSendTime = i + "\"";
        }
        switch (m.getFileType()) {
            case 0:
                // A text message that carries a file path shows a label instead of its text.
                if (StringUtil.isNotBlank(m.getFilePath())) {
                    info = "[文本]";
                } else {
                    info = m.getMsg();
                }
                break;
            case 1:
                info = "[图片]";
                break;
            case 2:
                info = "[图片]";
                break;
            case 3:
                if (!TextUtils.isEmpty(voiceSendTime)) {
                    info = String.format("[%s语音]", voiceSendTime);
                } else {
                    info = "[语音]";
                }
                break;
            case 4:
            case 5:
                if (!TextUtils.isEmpty(voiceSendTime)) {
                    info = String.format("[%s视频]", voiceSendTime);
                } else {
                    info = "[视频]";
                }
                break;
            case 6:
                info = "[名片]";
                break;
            case 7:
                info = "[客厅分享]";
                break;
            case 8:
                info = "[位置]";
                break;
            case 9:
                info = "[文件]";
                break;
            case 10:
                info = "[发布动态]";
                break;
            case 11:
                // 不带发送者
                try {
                    // Any failure reading clientJson.topicJson, including a missing node, falls
                    // back to the plain label. Topic type 1 picks the first wording and anything
                    // else the second.
                    JSONObject extScene = m.getExtJsonNode("clientJson", "topicJson", JSONObject.class);
                    int type = extScene.optInt("type");
                    return String.format("[推荐%s]", type == 1 ? "问答" : "辩论");
                } catch (Exception e) {
                    return "[推荐]";
                }
            case 12:
                info = "[精华分享]";
                break;
            case 15:
                info = "[聊天记录]";
                break;
            case 20:
                info = "[友接接名片请求]";
                break;
            case 21:
                info = "[友接接名片]";
                break;
            case 22:
                info = "[脸聊精华]";
                break;
            case 23:
                info = "[网页]";
                break;
            case 24:
                info = "[上级客厅同步消息]";
                break;
            case 25:
                info = "[热聊话题]";
                break;
            case 26:
                info = "[转发]";
                break;
            case 27:
                info = "[转发脸聊]";
                break;
            case 28:
                info = "[创建新话题] " + m.getMsg();
                break;
            case 29:
                info = "[文章]";
                break;
            case 30:
                info = "[评论]";
                break;
            case 81:
                info = "[链接分享]";
                // The title of the first shared link replaces the label when the list's first
                // entry is not null.
                if (m.getShareList() != null && !m.getShareList().isEmpty()) {
                    ShareUrl url = m.getShareList().get(0);
                    if (url != null) {
                        info = url.getTitle();
                    }
                }
                break;
            case 82:
                info = "[链接分享]";
                break;
            case 100:
                info = "[群公告]";
                break;
            case 101:
                info = "[群规]";
                break;
            case 106:
                info = "[推荐评价]";
                break;
            case 33:
                info = "[帖子]";
                break;
            case 34:
                info = "[发布号内容]";
                break;
            case 35:
                info = "[分享发布号]";
                break;
            default:
                // Unlisted types show the raw message text with no sender prefix.
                return m.getMsg();
        }
        return groupCard + info;
    }

    /**
     * 设置此次要显示在会话界面对话框的消息的 imgroupid
     */
    public static void setImGroupId(long imgroupid) {
        // Read by isCurrentChat; 0 or a negative id turns off the group match.
        imGroupId = imgroupid;
    }

    /**
     * 设置此次要显示在会话界面对话框的消息的 uid
     */
    public static void setSingleChatUid(long uid) {
        // Read by isCurrentChat; 0 or a negative uid turns off the single-chat match.
        singleChatUid = uid;
    }

    public static void setCurrentChatType(int chatType) {
        currentChatType = chatType;
    }

    /**
     * 通过文件类型获取status
     */
    public static int getStatusForFileType(int fileType) {
        // Example: file types 3 and 5 give -2; every other type, including 4, gives 1.
        return fileType == 3 || fileType == 5 ? -2 : 1;
    }

    /**
     * 按群id更新会话
     */
    public static void updateThreadByGroupId(Context ctx, long imgroupid, ContentValues values) {
        // Applies the caller's values to every row of this account with the given group id. The
        // query only checks that such a row exists, so no row is ever created.
        long account_id = AccountManager.getInstance().getAccountId();

        Cursor cursor = ctx.getContentResolver().query(ConversationUris.getConversationUri(ctx), null, "accountid =? and imgroupid =? ",
                new String[]{"" + account_id, "" + imgroupid}, null);
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        ctx.getContentResolver().update(ConversationUris.getConversationUri(ctx), values, "accountid =? and imgroupid =? ", new String[]{"" + account_id, "" + imgroupid});
        cursor.close();
    }

    /**
     * Delegates with checkNewCardFromClc false, so the face-chat unread count is always
     * incremented.
     */
    public synchronized static void saveGroupMessage(Context ctx, long rid, long imgroupid, long date, String msg, int type,
                                                     boolean fromClcCardRecommend) {
        saveMessageThread(ctx, rid, imgroupid, date, msg, type, fromClcCardRecommend, false);
    }

    /**
     * Records a preview and time for a peer or group without an IM object, updating the first
     * matching row or inserting a new unread one. Unlike upsertThread, it leaves
     * latesttime_for_order unchanged on update.
     */
    public synchronized static void saveMessageThread(Context ctx, long rid, long imgroupid, long date, String msg, int type,
                                                      boolean fromClcCardRecommend, boolean checkNewCardFromClc) {
        long account_id = AccountManager.getInstance().getAccountId();
        Cursor cursor = null;

        if (imgroupid <= 0) {
            cursor = ctx.getContentResolver().query(ConversationUris.getConversationUri(ctx), null, "rids =? and accountid =? ",
                    new String[]{"" + rid, "" + account_id}, null);
        } else {
            cursor = ctx.getContentResolver().query(ConversationUris.getConversationUri(ctx), null, "accountid =? and imgroupid =? ",
                    new String[]{"" + account_id, "" + imgroupid}, null);
        }

        // The show flag is derived from the peer id and the type argument.
        int showFlag = ImChatHelper.resolveShowFlag(ctx, rid, type);

        ContentValues values = new ContentValues();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            long _id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            long oldDate = cursor.getLong(cursor.getColumnIndexOrThrow("latesttime"));
            int oldMsgCountFaceChat = cursor.getInt(cursor.getColumnIndexOrThrow("new_msg_count_face_chat"));
            String oldmsg = cursor.getString(cursor.getColumnIndexOrThrow("msg"));

            if (_id > 0) {
                // A row with no stored preview takes this one whatever its date. Otherwise only a
                // newer date replaces it: stored 2000 with date 1500 keeps the stored text.
                if (TextUtils.isEmpty(oldmsg) || date > oldDate) {
                    values.put("latesttime", date);
                    values.put("msg", msg);
                }

                // checkNewCardFromClc true leaves the count alone, both here and on insert.
                if (!checkNewCardFromClc) {
                    values.put("new_msg_count_face_chat", oldMsgCountFaceChat + 1);
                }
                values.put("show_flag_new", showFlag);
                values.put("mtype", fromClcCardRecommend ? 1 : 0);
                ctx.getContentResolver().update(ConversationUris.getConversationUri(ctx), values, "_id = ? ",
                        new String[]{"" + _id});
                cursor.close();
                return;
            }
        }
        if (cursor != null)
            cursor.close();
        values.clear();

        // Create a new thread
        values.put("type", 0);
        values.put("rids", rid);
        values.put("latesttime", date);
        values.put("msg", msg);
        values.put("latesttime", date);
        values.put("status", 0);

        values.put("imgroupid", imgroupid);
        values.put("imgroupnum", 0);
        values.put("createtime", date);

        values.put("type_1", 0);

        values.put("wait_to_do_time", 0);

        values.put("accountid", account_id);

        values.put("organizationId", 0);
        if (!checkNewCardFromClc)
            values.put("new_msg_count_face_chat", 1);

        // Replaces the 0 put above, so new rows are stored with status 1.
        values.put("status", 1); /* 未读 */

        values.put("show_flag_new", showFlag);
        values.put("mtype", fromClcCardRecommend ? 1 : 0);

        long tid = ContentUris.parseId(ctx.getContentResolver().insert(ConversationUris.getConversationUri(ctx), values));
    }

    /**
     * 更新已有会话的排序时间
     */
    public synchronized static void touchThreadOrder(Context ctx, long rid, long imgroupid, long date) {
        // Moves only the sort time of an existing row forward, comparing against latesttime. No
        // row is created, and the displayed time and preview stay unchanged.
        long account_id = AccountManager.getInstance().getAccountId();
        Cursor cursor = null;

        if (imgroupid <= 0) {
            cursor = ctx.getContentResolver().query(ConversationUris.getConversationUri(ctx), null, "rids =? and accountid =? ",
                    new String[]{"" + rid, "" + account_id}, null);
        } else {
            cursor = ctx.getContentResolver().query(ConversationUris.getConversationUri(ctx), null, "accountid =? and imgroupid =? ",
                    new String[]{"" + account_id, "" + imgroupid}, null);
        }
        ContentValues values = new ContentValues();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            long _id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            long oldDate = cursor.getLong(cursor.getColumnIndexOrThrow("latesttime"));
            if (_id > 0) {
                // Example: stored latesttime 1000 with date 1200 writes 1200 to
                // latesttime_for_order; date 900 puts nothing into values.
                if (date > oldDate) {
                    values.put("latesttime_for_order", date);
                }
                ctx.getContentResolver().update(ConversationUris.getConversationUri(ctx), values, "_id = ? ",
                        new String[]{"" + _id});
                cursor.close();
                return;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

}

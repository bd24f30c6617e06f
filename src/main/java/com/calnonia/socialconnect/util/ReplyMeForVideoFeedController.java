/*
 * Stores reply and praise notifications for video feeds, per account, in a content-provider table,
 * and turns rows into ReplyMeNode objects. saveNotification parses incoming JSON on a background
 * executor and filters it by the feed's mtype. It may post a danmaku Intent, then inserts the row,
 * then either updates the cached VirtualHomeInfo unread counts or fetches the home when it is not
 * cached. The mark, delete, list and count methods all build selections scoped to the current
 * account id, and most of the writers end with notifyRefresh, which posts a TypedPayload on the
 * default EventBus. getInstance recomputes the account-specific preference names and disturb
 * switches on every call, so the static state tracks the account id at the time of that call.
 */
package com.calnonia.socialconnect.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.sqlite.ReplyNotificationContract;
import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.plugin.widget.view.DanmakuNodeInfo;
import com.calnonia.socialconnect.model.Event;
import com.calnonia.socialconnect.model.PostComment;
import com.calnonia.socialconnect.model.ReplyNotification;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.ContactRemarkCache;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.SharedPrefsUtil;
import task.async.Executors2;
import task.async.Task;
import task.async.TaskRunner;
import account.AccountManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyMeForVideoFeedController {
    /**
     * Created eagerly when the class loads; getInstance always returns this same object, so its
     * instance fields are shared by every caller.
     */
    private static ReplyMeForVideoFeedController instance = new ReplyMeForVideoFeedController();
    /**
     * The names carry the account id; getInstance sets them again for the current account.
     */
    private static String replyMePrefsName = "SP_ReplyMeController_ReplyMe" + AccountManager.getInstance().getAccountId();
    private static String praiseMePrefsName = "SP_ReplyMeController_PraiseMe" + AccountManager.getInstance().getAccountId();
    /**
     * Both switches start at 1 and stay so until getInstance reads KEY_DISTURB_SWITCHER from the
     * matching preference file, where 1 is also the default when the key is absent.
     */
    private static int replyMeDisturbSwitch = 1;
    private static int praiseMeDisturbSwitch = 1;

    /**
     * These are the six types isReplyType accepts; isNotificationOfKind splits exactly these six
     * into kind 0 (600001, 600002, 600005) and kind 1 (600003, 600004, 800001).
     */
    private static int[] replyTypes = new int[]{600001, 600002, 600003, 600004, 600005, 800001};

    private ReplyMeForVideoFeedController() {
    }

    /**
     * Orders nodes newest first by date: a node dated 200 sorts before one dated 100, and equal
     * dates compare as 0. Using branches rather than subtracting the longs keeps the int result
     * correct for any gap between dates.
     */
    private Comparator dateComparator = new Comparator<ReplyMeNode>() {
        @Override
        public int compare(ReplyMeNode o1, ReplyMeNode o2) {
            return compareNodes(o1, o2);
        }

        private int compareNodes(ReplyMeNode a, ReplyMeNode b) {
            if (a.getDate() > b.getDate()) {
                return -1;
            }
            if (a.getDate() < b.getDate()) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Shorthand for notifyRefresh(null), which the mark and delete methods call after their
     * provider writes.
     */
    public static void notifyRefresh() {
        notifyRefresh(null);
    }

    /**
     * Wraps the flag in a TypedPayload of type 128 and posts it on the default EventBus; the flag,
     * which may be null, travels as the payload.
     */
    public static void notifyRefresh(String flag) {
        TypedPayload typedPayload = new TypedPayload(128);
        typedPayload.setPayload(flag);
        EventBus.getDefault().post(typedPayload);
    }

    private void onNodeReady(ReplyMeNode node) {
    }

    private void onNodeSaved(ReplyMeNode node) {
    }

    /**
     * Builds a DanmakuNodeInfo from a parsed node. The sender comes from the body's sProfileSimple
     * and the receiver from the sender of the feed under extJson.feed. Any exception is caught
     * here, so a bad body only skips the danmaku and saveNotification goes on to insert the row.
     */
    private void sendDanmaku(ReplyMeNode node) {
        try {
            // The empty string is passed as toCloudContact's second argument as given; a body that
            // is not valid JSON throws here and lands in the catch below.
            CloudContact sender = CloudContact.toCloudContact(new JSONObject(node.getBodyJsonStr()).optJSONObject("sProfileSimple"), "");
            JSONObject entityJson = node.getFeedJson();
            VirtualHomePostInfo entity = new VirtualHomePostInfo(entityJson);
            DanmakuNodeInfo node2 = new DanmakuNodeInfo();
            node2.setSender(sender);
            node2.setReceiver(entity.getSender());
            // Types 600001 and 600002 build the node but post nothing. Every other type gets the
            // action text, the praise icon for the feed's like type and the home id, and is then
            // posted.
            if (node.getNodeType() != 600001 && node.getNodeType() != 600002) {
                // 赞同好友
                node2.setActionStr("赞了");
                node2.setContentStr("：");
                node2.setTailIconResIdAfterContentStr(PraiseHelper.getPraiseMiddleIcon(entity.getLikeType()));
                node2.setHomeId(entity.getHomeId());
                // The Intent is posted as an EventBus event, not broadcast through a Context, so
                // EventBus subscribers for Intent objects receive it and read the node from the
                // danmu extra.
                Intent danmuIntent = new Intent("ValraLiaIMConverDetailsAct_INTENT_REQUEST_ADD_DANMU_NODE");
                danmuIntent.putExtra("danmu", node2);
                EventBus.getDefault().post(danmuIntent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Linear scan of replyTypes; for example 600003 returns true and 600006 returns false.
     */
    public static boolean isReplyType(int type) {
        for (int i = 0; i < replyTypes.length; i++) {
            if (replyTypes[i] == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized so concurrent callers don't interleave their rewrites of the four static
     * fields. Each call rebuilds both preference file names from the current account id and
     * rereads both disturb switches through SharedPrefsUtil, so every call costs two preference
     * reads.
     */
    public static synchronized ReplyMeForVideoFeedController getInstance() {
        replyMePrefsName = "SP_ReplyMeController_ReplyMe" + AccountManager.getInstance().getAccountId();
        praiseMePrefsName = "SP_ReplyMeController_PraiseMe" + AccountManager.getInstance().getAccountId();
        replyMeDisturbSwitch = SharedPrefsUtil.getInt(AccountManager.getInstance(), replyMePrefsName, "KEY_DISTURB_SWITCHER",
                1);
        praiseMeDisturbSwitch = SharedPrefsUtil.getInt(AccountManager.getInstance(), praiseMePrefsName,
                "KEY_DISTURB_SWITCHER", 1);
        return instance;
    }

    /**
     * Sets readState to 1 on the current account's unread rows whose EXT_2 equals type, then posts
     * a refresh; the type is bound as a string selection argument.
     */
    public void markReadByType(final int type) {
        Context context = AccountManager.getInstance();
        String[] arrayOfString =
                {"" + AccountManager.getInstance().getAccountId(), "0", "" + type};
        ContentValues values = new ContentValues();
        values.put("readState", 1);
        context.getContentResolver().update(ReplyNotificationContract.getReplyNotificationUri(context),
                values, "accountid =? " + " and readState =? "
                + " and EXT_2 =? ", arrayOfString);
        notifyRefresh();
    }

    /**
     * 全部标记已读
     */
    public void markAllCommentsRead() {
        Context context = AccountManager.getInstance();
        // The five arguments bind in order: account id, readState 0, the two EXT_2 values 6 and
        // -1, then 0 for the strict EXT_3 > test.
        String[] arrayOfString =
                {"" + AccountManager.getInstance().getAccountId(), "0",
                        "6",
                        "-1",
                        "0"};
        ContentValues values = new ContentValues();
        values.put("readState", 1);
        context.getContentResolver().update(ReplyNotificationContract.getReplyNotificationUri(context),
                values, "accountid =? " + " and readState =? "
                        + " and (EXT_2 =?  or EXT_2 =? ) and EXT_3 >? ", arrayOfString);
        notifyRefresh();
    }

    /**
     * 全部标记已读
     */
    public void markAllReadSince() {
        Context context = AccountManager.getInstance();
        // Identical to markAllCommentsRead except the EXT_3 test is >= 0, so a row with EXT_3 = 0
        // is marked read here but left unread there.
        String[] arrayOfString =
                {"" + AccountManager.getInstance().getAccountId(), "0",
                        "6",
                        "-1",
                        "0"};
        ContentValues values = new ContentValues();
        values.put("readState", 1);
        context.getContentResolver().update(ReplyNotificationContract.getReplyNotificationUri(context),
                values, "accountid =? " + " and readState =? "
                        + " and (EXT_2 =?  or EXT_2 =? ) and EXT_3 >=? ", arrayOfString);
        notifyRefresh();
    }

    /**
     * Returns at once: parsing, filtering, the insert and the cache update all run later on the
     * background executor, so the row may not exist yet when this returns.
     */
    public void saveNotification(final JSONObject json) {
        TaskRunner.create(null).setTask(new Task() {
            @Override
            public int run() {
                Context context = AccountManager.getInstance();

                ReplyMeNode node = new ReplyMeNode();
                // parseData(JSONObject) is the overload that fills newNotification, which the
                // insert below reads; parseData(ReplyNotification) alone would leave it null.
                node.parseData(json);

                // Filters on the feed's mtype. Values 0 and 4 go straight on to save. Value 1 is
                // saved only when homeId > 0, after a danmaku is attempted. Anything else, or 1
                // with homeId 0, returns without touching the database. For example, mType 1 with
                // homeId 7 sends the danmaku and saves, while mType 2 is dropped.
                if (node.getmType() != 4 && node.getmType() != 0) {
                    if (node.getmType() == 1 && node.getHomeId() > 0) {
                        ReplyMeForVideoFeedController.this.sendDanmaku(node);
                    } else {
                        return 0;
                    }

                }
                ReplyMeForVideoFeedController.this.onNodeReady(node);

                final ReplyNotification notification = node.newNotification;

                // The inserted row is built from the parsed notification, not from the node's
                // derived fields.
                ContentValues values = notification.toDB();

                notification.getHomePrivacy();

                context.getContentResolver().insert(
                        ReplyNotificationContract.getReplyNotificationUri(context), values);

                ReplyMeForVideoFeedController.this.onNodeSaved(node);

                boolean isCommentNotification = false;
                boolean isPraiseNotification = false;

                // Kind 1 is tested first. The two kinds share no type, so at most one flag ends up
                // true, and a type in neither set leaves both false, so the counts below grow by
                // 0.
                if (ReplyMeForVideoFeedController.this.isNotificationOfKind(1, notification.getType())) {
                    isPraiseNotification = true;
                } else if (ReplyMeForVideoFeedController.this.isNotificationOfKind(0, notification.getType())) {
                    isCommentNotification = true;
                }

                final long homeId = notification.getHomeId();
                // Only the in-memory cache is consulted here; a miss takes the fetch path below
                // and returns without changing any unread counts.
                VirtualHomeInfo home = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, homeId);

                if (home == null) {
                    // Listeners are refreshed before the fetch, so the new row can show even
                    // though the home's counts are not updated on this path.
                    ReplyMeForVideoFeedController.notifyRefresh(null);

                    // onEmpty and onError do nothing, so a fetch that yields no model records
                    // nothing; only onModel acts.
                    EntityCacheController.getInstance().fetchModel(VirtualHomeInfo.class, homeId, true, new EntityCacheController.EntityCallback() {
                        @Override
                        public void onEmpty() {

                        }

                        @Override
                        public void onError(String ex) {
                        }

                        @Override
                        public void onModel(AbsModel vhi, boolean doRequest, JSONObject json) {
                            onLoaded((VirtualHomeInfo) vhi, doRequest, json);
                        }

                        public void onLoaded(VirtualHomeInfo data, boolean add, JSONObject rfsp) {
                            // A home the account has neither joined nor follows is recorded as not
                            // followed, with its privacy and the notification's create time.
                            if (data.getJoinFlag() == 0 && data.getFollowFlag() == 0) {
                                EntityCacheController.getInstance().putNotFollowedHome(homeId, data.getPrivacy(), notification.getCreateTime());
                            }
                        }

                    });

                    return 0;
                }

                // Adds 1 to either the comment count or the praise count, never both; type 600003
                // adds (0, 1) and type 600001 adds (1, 0).
                home.addUnreadCommentOrPraiseFromSql(isCommentNotification ? 1 : 0, isPraiseNotification ? 1 : 0);
                home.setNewCommentOrPraiseTime(notification.getCreateTime());
                // On this cached path, putNotFollowedHome is called without checking join or
                // follow flags. Save and notify are only scheduled, and then the refresh event
                // goes out.
                EntityCacheController.getInstance().putNotFollowedHome(homeId, home.getPrivacy(), notification.getCreateTime());
                EntityCacheController.scheduleSave();
                EntityCacheController.scheduleNotify();
                ReplyMeForVideoFeedController.notifyRefresh(null);
                return 0;
            }
        }).setExecutor(Executors2.getInstance().background()).start();
    }

    /**
     * Sets FEED_DISTURB_FLAG on this home's unread rows whose EXT_3 is above 0; rows already read
     * keep their old flag. No refresh event is posted, so listeners see the change only on their
     * next query.
     */
    public void setFeedDisturbFlag(long homeId, int value) {
        Context context = AccountManager.getInstance();
        String[] arrayOfString = {"" + AccountManager.getInstance().getAccountId(), "" + homeId,
                "0", "0"};
        ContentValues values = new ContentValues();
        values.put("FEED_DISTURB_FLAG", value);
        context.getContentResolver().update(ReplyNotificationContract.getReplyNotificationUri(context),
                values, "accountid =? " + " and homeId =? " + " and EXT_3 >? "
                        + " and readState =? ", arrayOfString);
    }

    /**
     * Same as setFeedDisturbFlag, but writes IM_DISTURB_FLAG and, through >=, also includes rows
     * with EXT_3 = 0. countUnreadIm and countUnreadFeed filter on this column.
     */
    public void setImDisturbFlag(long homeId, int value) {
        Context context = AccountManager.getInstance();
        String[] arrayOfString = {"" + AccountManager.getInstance().getAccountId(), "" + homeId,
                "0", "0"};
        ContentValues values = new ContentValues();
        values.put("IM_DISTURB_FLAG", value);
        context.getContentResolver().update(ReplyNotificationContract.getReplyNotificationUri(context),
                values, "accountid =? " + " and homeId =? " + " and EXT_3 >=? "
                        + " and readState =? ", arrayOfString);
    }

    /**
     * Deletes every row, read or unread, whose EXT_2 is 6 or -1 and whose EXT_3 is above 0. Cached
     * home unread counts are left as they are.
     */
    public void deleteAllCommentsAndPraises() {
        Context context = AccountManager.getInstance();
        String[] arrayOfString = {"" + AccountManager.getInstance().getAccountId(), "6",
                "-1", "0"};
        context.getContentResolver().delete(ReplyNotificationContract.getReplyNotificationUri(context),
                "accountid =? " + " and (EXT_2 =?  or EXT_2 =? ) and EXT_3 >? ", arrayOfString);
        notifyRefresh();
    }

    /**
     * The same delete with EXT_3 >= 0, so rows with EXT_3 = 0 are removed here but kept by
     * deleteAllCommentsAndPraises.
     */
    public void deleteAllCommentsSince() {
        Context context = AccountManager.getInstance();
        String[] arrayOfString = {"" + AccountManager.getInstance().getAccountId(), "6",
                "-1", "0"};
        context.getContentResolver().delete(ReplyNotificationContract.getReplyNotificationUri(context),
                "accountid =? " + " and (EXT_2 =?  or EXT_2 =? ) and EXT_3 >=? ", arrayOfString);
        notifyRefresh();
    }

    /**
     * Removes every row of this home for the account, regardless of type or read state. If the
     * home is cached, it then zeroes both cached unread counts so the cache matches the now-empty
     * rows.
     */
    public void deleteByHome(long homeId) {
        Context context = AccountManager.getInstance();
        String[] arrayOfString =
                {"" + AccountManager.getInstance().getAccountId(), "" + homeId};
        context.getContentResolver().delete(ReplyNotificationContract.getReplyNotificationUri(context),
                "accountid =? " + " and homeId =? ", arrayOfString);
        VirtualHomeInfo home = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, homeId);
        if (home != null) {
            home.setUnreadCommentCountFromSql(0);
            home.setUnreadPraiseCountFromSql(0);
            EntityCacheController.scheduleSave();
            EntityCacheController.scheduleNotify();
        }
        notifyRefresh();
    }

    /**
     * Deletes all rows whose EXT_2 equals type; cached home counts are not touched.
     */
    public void deleteByType(int type) {
        Context context = AccountManager.getInstance();
        String[] arrayOfString = {"" + AccountManager.getInstance().getAccountId(), "" + type};
        context.getContentResolver().delete(ReplyNotificationContract.getReplyNotificationUri(context),
                "accountid =? " + " and EXT_2 =? ", arrayOfString);
        notifyRefresh();
    }

    /**
     * Returns the home's rows newest first, one ReplyMeNode per row, in a raw ArrayList; a null
     * cursor or zero rows gives an empty list, never null.
     */
    public ArrayList listByHome(long homeId) {
        Context context = AccountManager.getInstance();
        String[] arrayOfString =
                {"" + AccountManager.getInstance().getAccountId(), "" + homeId};
        Cursor cursor =
                context.getContentResolver().query(ReplyNotificationContract.getReplyNotificationUri(context),
                        null, "accountid =? " + " and homeId =? ", arrayOfString, "createTime desc");
        ArrayList arrayList = new ArrayList();
        // The cursor is closed on both the empty path and the filled path before returning.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return arrayList;
        }
        if (cursor.moveToFirst()) {
            do {
                // Nodes built from cursor rows go through parseData(ReplyNotification), so their
                // newNotification stays null.
                ReplyNotification notification = new ReplyNotification(cursor);
                ReplyMeNode node = new ReplyMeNode();
                node.parseData(notification);
                arrayList.add(node);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return arrayList;
    }

    /**
     * Same as listByHome, but selects rows whose EXT_2 equals type.
     */
    public ArrayList listByType(int type) {
        Context context = AccountManager.getInstance();
        String[] arrayOfString = {"" + AccountManager.getInstance().getAccountId(), "" + type};
        Cursor cursor =
                context.getContentResolver().query(ReplyNotificationContract.getReplyNotificationUri(context),
                        null, "accountid =? " + " and EXT_2 =? ", arrayOfString, "createTime desc");
        ArrayList arrayList = new ArrayList();
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return arrayList;
        }
        if (cursor.moveToFirst()) {
            do {
                ReplyNotification notification = new ReplyNotification(cursor);
                ReplyMeNode node = new ReplyMeNode();
                node.parseData(notification);
                arrayList.add(node);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Lists rows with EXT_2 of 6 or -1 and EXT_3 above 0, read or unread, newest first. This is
     * the same filter deleteAllCommentsAndPraises uses.
     */
    public ArrayList listNotices() {
        Context context = AccountManager.getInstance();
        String[] arrayOfString =
                {"" + AccountManager.getInstance().getAccountId(), "6",
                        "-1", "0"};
        Cursor cursor =
                context.getContentResolver().query(ReplyNotificationContract.getReplyNotificationUri(context),
                        null, "accountid =? " + " and (EXT_2 =?  or EXT_2 =? ) and EXT_3 >? ", arrayOfString,
                        "createTime desc");
        ArrayList arrayList = new ArrayList();
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return arrayList;
        }
        if (cursor.moveToFirst()) {
            do {
                ReplyNotification notification = new ReplyNotification(cursor);
                ReplyMeNode node = new ReplyMeNode();
                node.parseData(notification);
                arrayList.add(node);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * The >= 0 twin of listNotices, matching the set that deleteAllCommentsSince removes.
     */
    public ArrayList listNoticesSince() {
        Context context = AccountManager.getInstance();
        String[] arrayOfString =
                {"" + AccountManager.getInstance().getAccountId(), "6",
                        "-1", "0"};
        Cursor cursor =
                context.getContentResolver().query(ReplyNotificationContract.getReplyNotificationUri(context),
                        null, "accountid =? " + " and (EXT_2 =?  or EXT_2 =? ) and EXT_3 >=? ", arrayOfString,
                        "createTime desc");
        ArrayList arrayList = new ArrayList();
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return arrayList;
        }
        if (cursor.moveToFirst()) {
            do {
                ReplyNotification notification = new ReplyNotification(cursor);
                ReplyMeNode node = new ReplyMeNode();
                node.parseData(notification);
                arrayList.add(node);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Counts unread rows with EXT_2 of 6, IM_DISTURB_FLAG of 1 and EXT_3 >= 0. Only _id is
     * projected because the count comes from the cursor's row count, and a null cursor counts as
     * 0.
     */
    public int countUnreadIm() {
        Context context = AccountManager.getInstance();
        String[] arrayOfString = {"_id"};
        String[] arrayOfString2 =
                {"" + AccountManager.getInstance().getAccountId(), "0",
                        "6",
                        "1",
                        "0"};
        Cursor cursor =
                context.getContentResolver().query(ReplyNotificationContract.getReplyNotificationUri(context),
                        arrayOfString, "accountid =? " + " and readState =? " + " and EXT_2 =? "
                                + " and IM_DISTURB_FLAG =? " + " and EXT_3 >=? ", arrayOfString2, null);
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns the newest row across the given homes, or null for a null or empty list, no match,
     * or a null cursor.
     */
    public ReplyMeNode findLatestByHomeIds(ArrayList<Long> homeIds) {
        if (homeIds == null || homeIds.isEmpty()) {
            return null;
        }
        Context context = AccountManager.getInstance();
        // Builds an OR group with the ids inlined: [5, 9] yields "(homeId =5 or homeId =9)" and
        // [5] yields "(homeId =5)". Only the last element closes the parenthesis, which is why an
        // empty list is rejected above.
        String selection = "(";
        for (int i = 0; i < homeIds.size(); i++) {
            if (i != homeIds.size() - 1) {
                selection = selection + "homeId =" + homeIds.get(i) + " or ";
            } else {
                selection = selection + "homeId =" + homeIds.get(i) + ")";
            }
        }
        selection = "accountid =? " + " and " + selection;
        String[] selectionArgs =
                {"" + AccountManager.getInstance().getAccountId()};
        Cursor cursor =
                context.getContentResolver().query(ReplyNotificationContract.getReplyNotificationUri(context),
                        null, selection, selectionArgs, "createTime desc limit 0,1");
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        if (cursor.moveToFirst()) {
            ReplyNotification notification = new ReplyNotification(cursor);
            ReplyMeNode node = new ReplyMeNode();
            node.parseData(notification);
            cursor.close();
            return node;
        }
        cursor.close();

        return null;
    }

    /**
     * Counts unread rows of one home whose type is any of types; types {600001, 600002} become
     * "(type =600001 or type =600002)". The types are inlined while account, readState 0 and
     * homeId are bound, so the three arguments line up with the three placeholders.
     */
    public int countUnreadByTypes(long homeId, int... types) {
        Context context = AccountManager.getInstance();
        String[] projection = {"_id"};
        String selection = "(";
        for (int i = 0; i < types.length; i++) {
            if (i != types.length - 1) {
                selection = selection + "type =" + types[i] + " or ";
            } else {
                selection = selection + "type =" + types[i] + ")";
            }
        }
        selection = "accountid =? " + " and readState =? " + " and " + selection + " and homeId =? ";
        String[] selectionArgs =
                {"" + AccountManager.getInstance().getAccountId(), "0", "" + homeId};
        Cursor cursor =
                context.getContentResolver().query(ReplyNotificationContract.getReplyNotificationUri(context),
                        projection, selection, selectionArgs, null);
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts unread rows with EXT_2 of 6 or -1, IM_DISTURB_FLAG of 0 and EXT_3 >= 0; the six
     * arguments bind in that order, and a null cursor gives 0.
     */
    public int countUnreadFeed() {
        Context context = AccountManager.getInstance();
        String[] arrayOfString = {"_id"};
        String[] arrayOfString2 =
                {"" + AccountManager.getInstance().getAccountId(), "0",
                        "6",
                        "-1", "0",
                        "0"};
        Cursor cursor =
                context.getContentResolver().query(ReplyNotificationContract.getReplyNotificationUri(context),
                        arrayOfString, "accountid =? " + " and readState =? "
                                + " and (EXT_2 =?  or EXT_2 =? ) and IM_DISTURB_FLAG =? "
                                + " and EXT_3 >=? ", arrayOfString2, null);
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Kind 0 and kind 1 each accept three types and share none; any other kind, or a type outside
     * both sets, returns false. For example, (1, 800001) is true and (0, 800001) is false.
     */
    public boolean isNotificationOfKind(int kind, int type) {
        if (kind == 0
                && (type == 600001 || type == 600002 || type == 600005))
            return true;
        if (kind == 1
                && (type == 600003 || type == 600004 || type == 800001))
            return true;
        return false;
    }

    /**
     * Marks only this home's unread rows as read and, if the home is cached, zeroes both of its
     * cached counts; rows of other homes keep their state.
     */
    public void markHomeRead(long homeId) {
        Context context = AccountManager.getInstance();
        String[] arrayOfString = {"" + AccountManager.getInstance().getAccountId(), "0",
                "" + homeId};
        ContentValues values = new ContentValues();
        values.put("readState", 1);
        context.getContentResolver().update(ReplyNotificationContract.getReplyNotificationUri(context),
                values, "accountid =? " + " and readState =? " + " and homeId =? ", arrayOfString);
        VirtualHomeInfo home = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, homeId);
        if (home != null) {
            home.setUnreadCommentCountFromSql(0);
            home.setUnreadPraiseCountFromSql(0);
            EntityCacheController.scheduleSave();
            EntityCacheController.scheduleNotify();
        }
        notifyRefresh();
    }

    /**
     * Holds one notification row or one incoming JSON message in a form ready to read. parseData
     * fills the fields once, while the feed and comment getters re-parse bodyJsonStr on every
     * call.
     */
    public static class ReplyMeNode implements Serializable {

        private static final long serialVersionUID = 0;

        long id;
        int nodeType;
        String currentCommentContent;
        String currentCommentPersonName;
        long currentCommentPersonAccountId;
        String currentCommentPersonLogo;
        int currentCommentPersonGender;
        long currentCommentId;
        String targetCommentContent;
        /**
         * Starts as an empty string, so getTargetCommentName gives "" when the body has no
         * targetComment.
         */
        String targetCommentName = "";
        long targetCommentId;
        String oriTitle;
        String oriContent;
        String oriImage;
        long oriId;
        boolean targetCommentHasImage;
        boolean currentCommentHasImage;
        long homeId;
        /**
         * Stays -1 until parseData finds a privacy value under home or homeJson in the body;
         * optInt's default keeps it -1 when that object lacks privacy.
         */
        private int homePrivacy = -1;
        long date;
        boolean read;
        int mType;
        String bodyJsonStr;
        /**
         * Set only by parseData(JSONObject); saveNotification reads it directly to get the row to
         * insert.
         */
        private ReplyNotification newNotification;

        public ReplyMeNode() {
        }

        /**
         * Walks bodyJsonStr, then extJson, then feed; any exception is printed and yields null,
         * which sendDanmaku then hands to VirtualHomePostInfo.
         */
        public JSONObject getFeedJson() {
            try {
                JSONObject extJsonObject =
                        JsonReflector.parseField(bodyJsonStr, "extJson", JSONObject.class);
                return JsonReflector.extractValue(extJsonObject, "feed", JSONObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Follows extJson.feed.sender.aid; if any step throws, the trace is printed and 0 is
         * returned.
         */
        public long getFeedSenderAid() {
            try {
                JSONObject extJsonObject =
                        JsonReflector.parseField(bodyJsonStr, "extJson", JSONObject.class);
                JSONObject feedObject =
                        JsonReflector.extractValue(extJsonObject, "feed", JSONObject.class);
                JSONObject sProfileSimple =
                        JsonReflector.extractValue(feedObject, "sender", JSONObject.class);
                return sProfileSimple.optLong("aid");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 0;
        }

        /**
         * Same path as getFeedSenderAid but returns the logo, with "" after any exception.
         */
        public String getFeedSenderLogo() {
            try {
                JSONObject extJsonObject =
                        JsonReflector.parseField(bodyJsonStr, "extJson", JSONObject.class);
                JSONObject feedObject =
                        JsonReflector.extractValue(extJsonObject, "feed", JSONObject.class);
                JSONObject sProfileSimple =
                        JsonReflector.extractValue(feedObject, "sender", JSONObject.class);
                return sProfileSimple.optString("logo");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        /**
         * Same path again for the name, with "" after any exception.
         */
        public String getFeedSenderName() {
            try {
                JSONObject extJsonObject =
                        JsonReflector.parseField(bodyJsonStr, "extJson", JSONObject.class);
                JSONObject feedObject =
                        JsonReflector.extractValue(extJsonObject, "feed", JSONObject.class);
                JSONObject sProfileSimple =
                        JsonReflector.extractValue(feedObject, "sender", JSONObject.class);
                return sProfileSimple.optString("name");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        /**
         * Reads extJson.feedComment.target_comment.sender.name; unlike the getters above, it
         * catches exceptions without printing and returns "".
         */
        public String getFeedCommentTargetPersonName() {
            try {
                JSONObject extJsonObject =
                        JsonReflector.parseField(bodyJsonStr, "extJson", JSONObject.class);
                JSONObject feedCommentObject =
                        JsonReflector.extractValue(extJsonObject, "feedComment", JSONObject.class);
                JSONObject target_commentObject =
                        JsonReflector.extractValue(feedCommentObject, "target_comment",
                                JSONObject.class);
                JSONObject sProfileSimple =
                        JsonReflector.extractValue(target_commentObject, "sender", JSONObject.class);
                return sProfileSimple.optString("name");
            } catch (Exception e) {
            }
            return "";
        }

        /**
         * Exceptions from parsing are not caught here and reach the caller.
         */
        public Event getEvent() {
            JSONObject extJsonObject =
                    JsonReflector.parseField(bodyJsonStr, "extJson", JSONObject.class);
            return new Event(extJsonObject.optJSONObject("event"));

        }

        /**
         * Builds the comment from extJson.targetComment; like getEvent, it lets exceptions reach
         * the caller.
         */
        public PostComment getLevel1Comment() {
            JSONObject extJsonObject =
                    JsonReflector.parseField(bodyJsonStr, "extJson", JSONObject.class);
            JSONObject targetCommentObject =
                    JsonReflector.extractValue(extJsonObject, "targetComment", JSONObject.class);
            return new PostComment(targetCommentObject);

        }

        public int getLikeType() {
            try {
                JSONObject bodyJson = new JSONObject(bodyJsonStr);
                // A body that fails to parse, or has no likeType, yields 1 rather than an error.
                Integer likeType = JsonReflector.extractValue(bodyJson, "likeType", Integer.class);
                if (likeType != null) {
                    return likeType;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return 1;
        }

        /**
         * Returns the body's top-level content: "" when the key is absent, and "" after printing
         * the trace when the body is not valid JSON.
         */
        public String getNotificationContent() {
            try {
                JSONObject bodyJson = new JSONObject(bodyJsonStr);
                return bodyJson.optString("content");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return "";
        }

        /**
         * The praise kind is checked first. A praise gives name + "：" + "[赞]", a comment gives
         * name + "：" + its content, and any other type gives "". It uses the raw name field, not
         * the remark-aware getter, and each call goes through getInstance, which rereads
         * preferences.
         */
        public String getFormatContent() {
            if (ReplyMeForVideoFeedController.getInstance().isNotificationOfKind(1,
                    nodeType)) {
                //赞了
                return currentCommentPersonName + "：" + "[赞]";
            } else if (ReplyMeForVideoFeedController.getInstance().isNotificationOfKind(
                    0, nodeType)) {
                //评论了
                return currentCommentPersonName + "：" + currentCommentContent;
            } else {
                return "";
            }
        }

        public String getTargetCommentName() {
            return targetCommentName;
        }

        public String getOriTitle() {
            return oriTitle;
        }

        public String getOriContent() {
            return oriContent;
        }

        public String getOriImage() {
            return oriImage;
        }

        public String getTargetCommentContent() {
            return targetCommentContent;
        }

        public long getTargetCommentId() {
            return targetCommentId;
        }

        public String getCurrentCommentContent() {
            return currentCommentContent;
        }

        public long getCurrentCommentId() {
            return currentCommentId;
        }

        public long getOriId() {
            return oriId;
        }

        public long getId() {
            return id;
        }

        public long getHomeId() {
            return homeId;
        }

        public boolean isTargetCommentHasImage() {
            return targetCommentHasImage;
        }

        public boolean isCurrentCommentHasImage() {
            return currentCommentHasImage;
        }

        public String getCurrentCommentPersonLogo() {
            return currentCommentPersonLogo;
        }

        public long getDate() {
            return date;
        }

        public boolean isRead() {
            return read;
        }

        public int getmType() {
            return mType;
        }

        /**
         * A non-empty remark cached for the commenter's account id wins over the profile name; a
         * null or empty remark falls back to the name from sProfileSimple.
         */
        public String getCurrentCommentPersonName() {
            String currentCommentPersonRemark = ContactRemarkCache.getInstance().getRemark(currentCommentPersonAccountId);

            if (!TextUtils.isEmpty(currentCommentPersonRemark)) {
                return currentCommentPersonRemark;
            } else {
                return currentCommentPersonName;
            }
        }

        public long getCurrentCommentPersonAccountId() {
            return currentCommentPersonAccountId;
        }

        public int getCurrentCommentPersonGender() {
            return currentCommentPersonGender;
        }

        public int getNodeType() {
            return nodeType;
        }

        public String getBodyJsonStr() {
            return bodyJsonStr;
        }

        public int getHomePrivacy() {
            return homePrivacy;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setNodeType(int nodeType) {
            this.nodeType = nodeType;
        }

        public void setHomePrivacy(int homePrivacy) {
            this.homePrivacy = homePrivacy;
        }

        /**
         * Parses bodyJsonStr on every call and, with no try, lets a parse failure reach the
         * caller.
         */
        public boolean isEvent() {
            JSONObject extJsonObject = JsonReflector.parseField(bodyJsonStr, "extJson", JSONObject.class);
            return extJsonObject.has("event");
        }

        public void setRead(boolean isRead) {
            read = isRead;
        }

        /**
         * Package-private overload used by saveNotification. It keeps the built ReplyNotification
         * in newNotification before filling the fields, so the inserted row and the node come from
         * the same object.
         */
        void parseData(JSONObject json) {
            ReplyNotification notification = new ReplyNotification(json);
            this.newNotification = notification;
            parseData(notification);
        }

        /**
         * Fills the fields in a fixed order under one try, so the first exception prints a trace
         * and leaves every later field at its default. Id, type, date, body and read state come
         * first, so they survive a malformed body.
         */
        public void parseData(ReplyNotification notification) {
            try {
                id = notification.getNotificationId();
                nodeType = notification.getType();
                date = notification.getCreateTime();
                bodyJsonStr = notification.getWholeBody();
                // Only readState 1 counts as read; 0 or any other value leaves read false.
                read = (notification.getReadState() == 1);

                // The privacy lookup has its own try, so a failure there does not stop the rest;
                // "home" is tried before "homeJson".
                try {
                    String wholeBody = notification.getWholeBody();
                    JSONObject home = JsonReflector.parseField(wholeBody, "home", JSONObject.class);
                    if (home == null) {
                        home = JsonReflector.parseField(wholeBody, "homeJson", JSONObject.class);
                    }
                    if (home != null) {
                        homePrivacy = home.optInt("privacy", -1);
                    }
                } catch (Exception e) {
                }

                JSONObject extJsonObject =
                        JsonReflector.parseField(bodyJsonStr, "extJson", JSONObject.class);
                JSONObject feedObject =
                        JsonReflector.extractValue(extJsonObject, "feed", JSONObject.class);

                JSONArray mediaListObject =
                        JsonReflector.extractValue(feedObject, "medialist", JSONArray.class);

                // Only the first media item feeds the preview image: fileType 5 or 4 takes
                // fileImagePath, and any other type takes filePath. An empty or absent medialist
                // leaves oriImage null.
                if (mediaListObject != null && mediaListObject.length() > 0) {
                    JSONObject firstMedia = mediaListObject.getJSONObject(0);
                    // If fileType comes back null, the int cast throws and the outer catch skips
                    // all remaining fields, including the commenter's profile.
                    int fileType =
                            (int) JsonReflector.extractValue(firstMedia, "fileType", Integer.class);
                    if (fileType == 5 || fileType == 4) {
                        oriImage =
                                JsonReflector.extractValue(firstMedia, "fileImagePath", String.class);
                    } else {
                        oriImage =
                                JsonReflector.extractValue(firstMedia, "filePath", String.class);
                    }
                }
                oriTitle = JsonReflector.extractValue(feedObject, "title", String.class);
                oriContent = JsonReflector.extractValue(feedObject, "content", String.class);
                oriId = (long) JsonReflector.extractValue(feedObject, "id", Long.class);
                mType = (int) JsonReflector.extractValue(feedObject, "mtype", Integer.class);
                homeId = (long) JsonReflector.extractValue(feedObject, "home_id", Long.class);
                // homeId falls back from the feed's home_id to the body's homeId, then to
                // curHomeId: home_id 0 with homeId 42 gives 42. If all three are 0 it stays 0,
                // which makes saveNotification drop an mType 1 message.
                if (homeId == 0) {
                    homeId = (long) JsonReflector.parseField(bodyJsonStr, "homeId", Long.class);
                }
                if (homeId == 0) {
                    homeId = (long) JsonReflector.parseField(bodyJsonStr, "curHomeId", Long.class);
                }
                JSONObject targetCommentObject =
                        JsonReflector.extractValue(extJsonObject, "targetComment",
                                JSONObject.class);

                // The target comment is optional; without it, targetCommentName stays "", the
                // content stays null, the image flag stays false and the id stays 0.
                if (targetCommentObject != null) {
                    JSONObject targetCommentSenderObject =
                            JsonReflector.extractValue(targetCommentObject, "sender",
                                    JSONObject.class);
                    targetCommentName =
                            JsonReflector.extractValue(targetCommentSenderObject, "name", String.class);
                    targetCommentContent =
                            JsonReflector.extractValue(targetCommentObject, "content", String.class);
                    JSONArray targetCommentMediaList = JsonReflector.extractValue(targetCommentObject, "medialist", JSONArray.class);
                    if (targetCommentMediaList != null && targetCommentMediaList.length() > 0) {
                        targetCommentHasImage = true;
                    }
                    targetCommentId =
                            (long) JsonReflector.extractValue(targetCommentObject, "id", Long.class);
                }

                // The commenter's profile comes from the top-level sProfileSimple, not from
                // extJson, while the comment text and id below come from extJson.feedComment.
                JSONObject bodyJson = new JSONObject(bodyJsonStr);
                JSONObject sProfileSimple = bodyJson.optJSONObject("sProfileSimple");
                currentCommentPersonLogo =
                        JsonReflector.extractValue(sProfileSimple, "logo", String.class);
                currentCommentPersonName =
                        JsonReflector.extractValue(sProfileSimple, "name", String.class);
                currentCommentPersonGender =
                        (int) JsonReflector.extractValue(sProfileSimple, "gender", Integer.class);
                currentCommentPersonAccountId =
                        (long) JsonReflector.extractValue(sProfileSimple, "aid", Long.class);

                JSONObject feedCommentObject =
                        JsonReflector.extractValue(extJsonObject, "feedComment",
                                JSONObject.class);
                currentCommentContent =
                        JsonReflector.extractValue(feedCommentObject, "content", String.class);

                JSONArray mediaList =
                        JsonReflector.extractValue(feedCommentObject, "medialist",
                                JSONArray.class);
                // Any non-empty medialist marks the comment as having an image; its items are not
                // inspected.
                if (mediaList != null && mediaList.length() > 0) {
                    currentCommentHasImage = true;
                }
                currentCommentId =
                        (long) JsonReflector.extractValue(feedCommentObject, "id", Long.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

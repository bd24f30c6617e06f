/*
 * Stores and queries the assistant's system notifications through a content provider, with one
 * controller per account id. Every query, update and delete is limited to that account. Incoming
 * JSON becomes a NewNotification and is inserted unless its server id is already stored.
 * Read-state, delete and deal-status changes rewrite rows and then post TypedPayload(101). Results
 * come back as QuanAssistantNode objects, which read the sender, home, post and comment out of the
 * stored JSON body on demand. The static type arrays are passed to the count, mark, delete and
 * query methods to choose which rows they touch.
 */
package com.calnonia.socialconnect.controller;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.sqlite.NewNotification;
import com.calnonia.core.sqlite.NotificationContract;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.activity.NoteSessionDetailsAct;
import com.calnonia.socialconnect.activity.RmsgCommentSessionDetailsAct;
import com.calnonia.socialconnect.model.Note;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.RmsgComment;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.JsonReflector;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import account.AccountManager;

/**
 * 圈助手：系统通知（好友申请、关注、认证、帖子互动、留言、客厅申请…）存在 t_new_notification 中，按帐号区分。
 * Every change posts TypedPayload(101), on which the lists and badges recount.
 * The type sets below hold the notification types the screens of each list handle.
 */
public class QuanAssistantController {

    /** 新朋友: friend requests (210002) and address-book recommendations (210009). */
    public static final int[] friendRequestTypes = {210002, 210009};
    /** Notifications about posts in the relation feed (赞, 评论, 态度…). */
    public static final int[] rmsgTypes = {1200001, 1200003, 1200005, 1200008, 1200010};
    /** 通知 list: new followers, certification, deleted notices, post notices, notes, 公众号 review, bridges. */
    public static final int[] displayTypes = {210001, 110019, 110020, 1000002, 1200001, 1200003, 1200005, 1200008,
            1200010, 1400001, 1500001, 1500003, 510072, 510073};
    /**
     * "@" in article comments (邀请评论). No type code for them appears in the code, so the set is
     * empty until it is known.
     */
    public static final int[] articleCommentTypes = {};
    /** Home notices shown per home with the member layout (VideoChatMessageListAct item types 3/4). */
    public static final int[] unreadTypesPrimary = {510055, 510057, 510059, 510061, 510063};
    /** Requests to enter a living room (510039) and their approvals (510040). */
    public static final int[] unreadTypesSecondary = {510039, 510040};

    /**
     * Access goes through the synchronized getInstanceForAccount, so two threads asking for the
     * same account get the same controller.
     */
    private static final HashMap<Long, QuanAssistantController> instances = new HashMap<Long, QuanAssistantController>();

    /**
     * Bound to the leading "accountid =?" placeholder of every where clause through accountArgs.
     */
    private final long accountId;

    private QuanAssistantController(long accountId) {
        this.accountId = accountId;
    }

    /**
     * The current account is read on each call, so after an account switch this returns a
     * different controller.
     */
    public static QuanAssistantController getInstance() {
        return getInstanceForAccount(AccountManager.getInstance().getAccountId());
    }

    public static synchronized QuanAssistantController getInstanceForAccount(long accountId) {
        QuanAssistantController controller = instances.get(accountId);
        if (controller == null) {
            controller = new QuanAssistantController(accountId);
            instances.put(accountId, controller);
        }
        return controller;
    }

    public static QuanAssistantController forAccount(long accountId) {
        return getInstanceForAccount(accountId);
    }

    /**
     * Linear scan; an empty array always gives false.
     */
    public static boolean containsType(int type, int[] types) {
        for (int t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Types of the home assistant and of new friends; every other notification arrives through
     * onQuanIm.
     */
    public static boolean isAssistantType(int type) {
        // For example, 510039 is true through unreadTypesSecondary, while 210001, a 通知 list type,
        // is false.
        return containsType(type, friendRequestTypes) || containsType(type, unreadTypesPrimary)
                || containsType(type, unreadTypesSecondary);
    }

    /**
     * The note session of a pushed note; the uri may name the comment to show ("commentId").
     */
    public static Intent buildNoteIntent(Uri uri, Note note) {
        Intent intent = new Intent(AccountManager.getAppContext(), NoteSessionDetailsAct.class);
        Bundle bundle = new Bundle();
        bundle.putLong("BUNDLE_HOME_ID", note.getAppId());
        bundle.putString("BUNDLE_SESSION_ID", note.getSessionId());
        bundle.putLong("BUNDLE_JOIN_ID", note.getJoinId());
        // 0 when the uri has no usable commentId.
        bundle.putLong("BUNDLE_TARGET_NOTE_COMMENT_ID", queryLong(uri, "commentId"));
        bundle.putLong("BUNDLE_NOTE_ID", note.getId());
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * The comment session of a pushed post with its author; the uri may name the comment to show
     * ("commentId").
     */
    public static Intent buildRmsgIntent(Uri uri, Rmsg rmsg) {
        Intent intent = new Intent(AccountManager.getAppContext(), RmsgCommentSessionDetailsAct.class);
        // A post without a sender opens with account id 0 and an empty session name.
        long sessionAid = rmsg.getSender() == null ? 0 : rmsg.getSender().getAccountId();
        intent.putExtra("BUNDLE_RMSG_ID", rmsg.getId());
        intent.putExtra("BUNDLE_SESSION_NAME", rmsg.getSender() == null ? "" : rmsg.getSender().getName());
        intent.putExtra("BUNDLE_SESSION_AID", sessionAid);
        intent.putExtra("BUNDLE_TARGET_RMSG_COMMENT_ID", queryLong(uri, "commentId"));
        intent.putExtra("BUNDLE_IS_DIRECT_FRIEND_COMMENT_MODE", true);
        return intent;
    }

    /**
     * A null uri, a missing or empty parameter, or a non-numeric value all give 0. For example,
     * "commentId=42" gives 42 and "commentId=abc" gives 0.
     */
    private static long queryLong(Uri uri, String name) {
        try {
            String value = uri == null ? null : uri.getQueryParameter(name);
            return value == null || value.length() == 0 ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- storage helpers

    private Context context() {
        return AccountManager.getAppContext();
    }

    private Uri uri() {
        return NotificationContract.getNotificationUri(context());
    }

    /**
     * Appends "and type in (?,…)" (or "not in") with the types as arguments. An empty set matches
     * nothing (or, excluded, everything).
     */
    private static String typeClause(int[] types, boolean exclude, ArrayList<String> args) {
        if (types == null || types.length == 0) {
            return exclude ? "" : " and 0 ";
        }
        // Example: {210002, 210009} with exclude false gives " and type in (?,?) " and appends
        // "210002" and "210009" to args. Because these arguments are appended after whatever args
        // already holds, callers must add the arguments for earlier placeholders, such as
        // readState or homeId, before calling this.
        StringBuilder sb = new StringBuilder(exclude ? " and type not in (" : " and type in (");
        for (int i = 0; i < types.length; i++) {
            sb.append(i == 0 ? "?" : ",?");
            args.add(String.valueOf(types[i]));
        }
        return sb.append(") ").toString();
    }

    /**
     * A fresh list each call, whose first element fills the accountid placeholder.
     */
    private ArrayList<String> accountArgs() {
        ArrayList<String> args = new ArrayList<String>();
        args.add(String.valueOf(accountId));
        return args;
    }

    private int count(String where, ArrayList<String> args) {
        // Only _id is projected, because only the row count is used; a null cursor counts as 0.
        Cursor cursor = context().getContentResolver().query(uri(), new String[]{"_id"}, where,
                args.toArray(new String[0]), null);
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private ArrayList<QuanAssistantNode> query(String where, ArrayList<String> args, String sortOrder) {
        ArrayList<QuanAssistantNode> nodes = new ArrayList<QuanAssistantNode>();
        Cursor cursor = context().getContentResolver().query(uri(), null, where,
                args.toArray(new String[0]), sortOrder);
        if (cursor == null) {
            return nodes;
        }
        if (cursor.moveToFirst()) {
            do {
                // Each row is read into a NewNotification and wrapped in a node, in the order the
                // provider returns them.
                nodes.add(new QuanAssistantNode(new NewNotification(cursor)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return nodes;
    }

    private void markRead(String where, ArrayList<String> args) {
        ContentValues values = new ContentValues();
        // 1 marks a row read; the unread counts and queries bind readState to "0".
        values.put("readState", 1);
        context().getContentResolver().update(uri(), values, where, args.toArray(new String[0]));
        // Listeners are notified even when no row matched.
        notifyChanged();
    }

    private void delete(String where, ArrayList<String> args) {
        context().getContentResolver().delete(uri(), where, args.toArray(new String[0]));
        notifyChanged();
    }

    private static void notifyChanged() {
        EventBus.getDefault().post(new TypedPayload(101));
    }

    // ---------------------------------------------------------------- incoming

    public void onAssistantIm(JSONObject im) {
        save(im);
    }

    public void onQuanIm(JSONObject im) {
        save(im);
    }

    /**
     * Stores the notification once; a notification id already stored is not added again.
     */
    private void save(JSONObject im) {
        // A null message is ignored and nothing is posted.
        if (im == null) {
            return;
        }
        NewNotification notification = new NewNotification(im);
        notification.setAccountId(accountId);
        // Notifications with an id of 0 or less skip the duplicate check and are always inserted.
        if (notification.getNotificationId() > 0) {
            ArrayList<String> args = accountArgs();
            args.add(String.valueOf(notification.getNotificationId()));
            // The duplicate check uses the server id column "id" within this account, not the
            // local _id.
            if (count("accountid =? and id =? ", args) > 0) {
                return;
            }
        }
        context().getContentResolver().insert(uri(), notification.toDB());
        notifyChanged();
    }

    // ---------------------------------------------------------------- counts

    /**
     * Unread notices of the 通知 list; also kept as MainActivity's notice count for the badges.
     */
    public int countUnread() {
        int count = countUnreadByType(displayTypes);
        // This count also updates a static field of MainActivity.
        MainActivity.unreadNoticeCount = count;
        return count;
    }

    public int countUnreadByType(int... types) {
        ArrayList<String> args = accountArgs();
        // Fills the readState placeholder, so only unread rows are counted. It must be added
        // before typeClause appends its type arguments.
        args.add("0");
        String where = "accountid =? and readState =? " + typeClause(types, false, args);
        return count(where, args);
    }

    public int getNotifyCount(int type) {
        return countUnreadByType(type);
    }

    public int countUnreadByHomeAndType(long homeId, int... types) {
        ArrayList<String> args = accountArgs();
        args.add("0");
        args.add(String.valueOf(homeId));
        // Arguments follow the placeholder order: account, readState "0", homeId, then the types.
        String where = "accountid =? and readState =? and homeId =? " + typeClause(types, false, args);
        return count(where, args);
    }

    /**
     * Unread notices of one note session (the session id is stored as the source, EXT_1).
     */
    public int countUnreadByHomeExt(long homeId, String ext, int type) {
        ArrayList<String> args = accountArgs();
        args.add("0");
        args.add(String.valueOf(homeId));
        // A null ext is bound as "", so it matches only rows whose EXT_1 is the empty string.
        args.add(ext == null ? "" : ext);
        args.add(String.valueOf(type));
        return count("accountid =? and readState =? and homeId =? and EXT_1 =? and type =? ", args);
    }

    public int countUnreadFriendRequests() {
        return countUnreadByType(friendRequestTypes);
    }

    public int countUnreadFriendAccepts() {
        return countUnreadByType(210002);
    }

    // ---------------------------------------------------------------- read state

    public void markNodeRead(long sqlId) {
        ArrayList<String> args = accountArgs();
        args.add(String.valueOf(sqlId));
        markRead("accountid =? and _id =? ", args);
    }

    public void markTypesRead(int... types) {
        ArrayList<String> args = accountArgs();
        // With no types, typeClause adds " and 0 ", so no row is marked, but the change event is
        // still posted.
        markRead("accountid =? " + typeClause(types, false, args), args);
    }

    public void markTypeReadAndRefresh(int type) {
        markTypesRead(type);
    }

    public void markHomeRead(long homeId) {
        ArrayList<String> args = accountArgs();
        args.add(String.valueOf(homeId));
        // Marks every type in the home as read, not only those in one list.
        markRead("accountid =? and homeId =? ", args);
    }

    public void markHomeTypesRead(long homeId, int... types) {
        ArrayList<String> args = accountArgs();
        args.add(String.valueOf(homeId));
        markRead("accountid =? and homeId =? " + typeClause(types, false, args), args);
    }

    public void markHomeExtRead(long homeId, String ext, int type) {
        ArrayList<String> args = accountArgs();
        args.add(String.valueOf(homeId));
        args.add(ext == null ? "" : ext);
        args.add(String.valueOf(type));
        // The same selection as countUnreadByHomeExt without the readState test, so it clears
        // exactly what that method counts.
        markRead("accountid =? and homeId =? and EXT_1 =? and type =? ", args);
    }

    public void markFriendRequestsRead() {
        markTypesRead(friendRequestTypes);
    }

    public void markFriendAcceptRead() {
        // Only accepted-friend notices (210002); address-book recommendations stay unread.
        markTypesRead(210002);
    }

    /**
     * Address-book recommendations (210009), the friend notices that are not requests proper.
     */
    public void markFriendAcceptNonStdRead() {
        markTypesRead(210009);
    }

    // ---------------------------------------------------------------- delete

    public void deleteNode(QuanAssistantNode node) {
        ArrayList<String> args = accountArgs();
        // Deletes by the local _id, which is unique per row, so at most one notification goes.
        args.add(String.valueOf(node.getNewNotification().getSqlId()));
        delete("accountid =? and _id =? ", args);
    }

    public void deleteByType(int type) {
        deleteByTypes(type);
    }

    public void deleteByTypes(int... types) {
        ArrayList<String> args = accountArgs();
        delete("accountid =? " + typeClause(types, false, args), args);
    }

    public void deleteExceptTypes(int... types) {
        ArrayList<String> args = accountArgs();
        // Excluding an empty set adds no type clause and deletes every row of the account. For
        // example, deleteExceptTypes(210002) keeps only the 210002 rows.
        delete("accountid =? " + typeClause(types, true, args), args);
    }

    public void deleteByHomeAndTypes(long homeId, int... types) {
        ArrayList<String> args = accountArgs();
        args.add(String.valueOf(homeId));
        // The home id is added before the type arguments to match the placeholder order.
        delete("accountid =? and homeId =? " + typeClause(types, false, args), args);
    }

    // ---------------------------------------------------------------- deal state

    /**
     * Stored state of a request (0 pending, 1 agreed, -1 refused, -4 expired); 0 when unknown.
     */
    public int getDealStatus(long dealId) {
        ArrayList<String> args = accountArgs();
        args.add(String.valueOf(dealId));
        Cursor cursor = context().getContentResolver().query(uri(), new String[]{"dealStatus"},
                "accountid =? and dealId =? ", args.toArray(new String[0]), "createTime desc");
        if (cursor == null) {
            return 0;
        }
        int status = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return status;
    }

    public int getDealStatus2(long dealId) {
        return getDealStatus(dealId);
    }

    public void setDealStatus(long dealId, int status) {
        updateDealStatusByDealId(dealId, status);
    }

    public void updateDealStatusByDealId(long dealId, int status) {
        ContentValues values = new ContentValues();
        values.put("dealStatus", status);
        ArrayList<String> args = accountArgs();
        args.add(String.valueOf(dealId));
        // Updates every row of the account with this dealId, then posts the change event.
        context().getContentResolver().update(uri(), values, "accountid =? and dealId =? ", args.toArray(new String[0]));
        notifyChanged();
    }

    public void updateDealStatusById(long notificationId, int status) {
        ContentValues values = new ContentValues();
        values.put("dealStatus", status);
        ArrayList<String> args = accountArgs();
        args.add(String.valueOf(notificationId));
        // Selects by the server notification id, not by dealId, so only that notification's rows
        // change.
        context().getContentResolver().update(uri(), values, "accountid =? and id =? ", args.toArray(new String[0]));
        notifyChanged();
    }

    // ---------------------------------------------------------------- queries (newest first)

    public QuanAssistantNode queryNodeById(long sqlId) {
        ArrayList<String> args = accountArgs();
        args.add(String.valueOf(sqlId));
        ArrayList<QuanAssistantNode> nodes = query("accountid =? and _id =? ", args, null);
        // null when no row of this account has that _id.
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    public ArrayList<QuanAssistantNode> queryNodesByType(int... types) {
        ArrayList<String> args = accountArgs();
        return query("accountid =? " + typeClause(types, false, args), args, "createTime desc");
    }

    public ArrayList<QuanAssistantNode> queryUnreadNodes(int type) {
        ArrayList<String> args = accountArgs();
        args.add("0");
        args.add(String.valueOf(type));
        // Only one type, and only unread rows, newest first.
        return query("accountid =? and readState =? and type =? ", args, "createTime desc");
    }

    public ArrayList<QuanAssistantNode> queryNodes(long homeId, int... types) {
        ArrayList<String> args = accountArgs();
        args.add(String.valueOf(homeId));
        return query("accountid =? and homeId =? " + typeClause(types, false, args), args, "createTime desc");
    }

    /**
     * One page of nodes of the types; homeId 0 means all homes.
     */
    public ArrayList<QuanAssistantNode> queryNodesPage(long homeId, int offset, int limit, int[] types) {
        ArrayList<String> args = accountArgs();
        String where = "accountid =? ";
        // A homeId of 0 or less adds no home filter, so all homes are included.
        if (homeId > 0) {
            where += "and homeId =? ";
            args.add(String.valueOf(homeId));
        }
        where += typeClause(types, false, args);
        // Limit and offset ride on the sort clause; negative values are clamped to 0. For example,
        // offset 20 with limit 20 gives "createTime desc limit 20 offset 20", the second page,
        // while limit 0 returns nothing.
        return query(where, args, "createTime desc limit " + Math.max(limit, 0) + " offset " + Math.max(offset, 0));
    }

    /**
     * One stored notification. The body is the JSON the server sent; the objects it refers to are
     * read from its top level or from its extJson.
     */
    public static class QuanAssistantNode implements MultiItemEntity, Serializable {
        private static final long serialVersionUID = 0L;

        private NewNotification newNotification;
        /**
         * Starts as the stored type but can be overwritten, for example with -1, which getItemType
         * shows as the summary row.
         */
        private int nodeType;
        /**
         * Transient, so it is not serialized; after deserialization getSender parses it again from
         * the body.
         */
        private transient CloudContact sender;

        public QuanAssistantNode() {
            // A node without a notification gives "", 0, false or null from the getters below.
            newNotification = null;
        }

        QuanAssistantNode(NewNotification notification) {
            this.newNotification = notification;
            this.nodeType = notification.getType();
        }

        public NewNotification getNewNotification() {
            return newNotification;
        }

        public int getNodeType() {
            return nodeType;
        }

        public void setNodeType(int nodeType) {
            this.nodeType = nodeType;
        }

        public String getBodyJsonStr() {
            return newNotification == null ? "" : newNotification.getWholeBody();
        }

        /**
         * Looks up the key at the top level of the body first, then inside extJson. An empty body
         * gives null. The body is parsed again on each call.
         */
        private JSONObject opt(String key) {
            String body = getBodyJsonStr();
            if (body == null || body.length() == 0) {
                return null;
            }
            JSONObject value = JsonReflector.getValue(body, key, JSONObject.class);
            if (value == null) {
                JSONObject extJson = JsonReflector.getValue(body, "extJson", JSONObject.class);
                if (extJson != null) {
                    value = extJson.optJSONObject(key);
                }
            }
            return value;
        }

        /**
         * Type -1 is the summary row of the @ notices; notes, post notices and article comments
         * have their own rows; everything else uses the plain row.
         */
        @Override
        public int getItemType() {
            // The order of the checks decides the row. A post-type notice carrying a "note" object
            // gets 4, not 3. A 1200003 notice with no note gets 3. A 1000002 notice with an
            // articleComment gets 0.
            if (nodeType == -1) {
                return 2;
            }
            if (opt("note") != null) {
                return 4;
            }
            if (containsType(nodeType, rmsgTypes)) {
                return 3;
            }
            if (nodeType != 1000002 && opt("articleComment") != null) {
                return 1;
            }
            return 0;
        }

        public CloudContact getSender() {
            if (sender == null && newNotification != null) {
                try {
                    // If parsing fails, sender stays null and the next call tries again.
                    sender = CloudContact.toCloudContact(new JSONObject(getBodyJsonStr()), "sProfileSimple");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return sender;
        }

        public String getSenderLogo() {
            CloudContact contact = getSender();
            return contact == null ? "" : contact.getLogo();
        }

        public String getContent() {
            return newNotification == null ? "" : newNotification.getContent();
        }

        public boolean isRead() {
            // Only readState exactly 1 counts as read.
            return newNotification != null && newNotification.getReadState() == 1;
        }

        public long getDate() {
            return getCreateTime();
        }

        public long getCreateTime() {
            return newNotification == null ? 0 : newNotification.getCreateTime();
        }

        public long getHomeId() {
            return newNotification == null ? 0 : newNotification.getHomeId();
        }

        public VirtualHomeInfo getHomeInfo() {
            // "home" is preferred; "homeJson" is read only when "home" is missing in both places
            // opt looks.
            JSONObject home = opt("home");
            if (home == null) {
                home = opt("homeJson");
            }
            return home == null ? null : new VirtualHomeInfo(home);
        }

        public String getHomeName() {
            VirtualHomeInfo home = getHomeInfo();
            return home == null ? "" : home.getName();
        }

        /**
         * The applicant's words (extJson "reason").
         */
        public String getReason() {
            // Read only from extJson, never from the top level of the body.
            JSONObject extJson = JsonReflector.getValue(getBodyJsonStr(), "extJson", JSONObject.class);
            return extJson == null ? "" : extJson.optString("reason", "");
        }

        public Rmsg getRmsg() {
            JSONObject rmsg = opt("rmsg");
            return rmsg == null ? null : new Rmsg(rmsg);
        }

        public RmsgComment getRmsgComment() {
            JSONObject comment = opt("rmsgComment");
            return comment == null ? null : new RmsgComment(comment);
        }

        public long getDealId() {
            return newNotification == null ? 0 : newNotification.getDealId();
        }

        public void setDealStatus(int status) {
            if (newNotification != null) {
                // Does nothing for a node without a notification.
                newNotification.setDealStatus(status);
            }
        }

        /**
         * Label of the request's button: 确认 while pending.
         */
        public String getDealStatusForNewFriend() {
            // Any status other than 1, -1 or -4, including 0, shows 确认.
            int status = newNotification == null ? 0 : newNotification.getDealStatus();
            if (status == 1) {
                return "已添加";
            } else if (status == -1) {
                return "已拒绝";
            } else if (status == -4) {
                return "已过期";
            }
            return "确认";
        }
    }
}

/*
 * Reads and writes conversation rows through the ContentResolver at the URI from ConversationUris,
 * and every call scopes its match to the current account id as a string. insertSession creates a
 * row whose three time columns share one date and whose type and status start at 0. updateSession
 * patches only the positive fields of an existing row, and deleteSession drops rows by group id.
 * No state is kept between calls, so the account is looked up again each time.
 */
package com.calnonia.plugin.im;

import android.content.ContentValues;
import android.content.Context;

import account.AccountManager;

/**
 * Conversation rows (t_im_conversation) kept for rooms that come from a server list rather than
 * from messages, such as publish accounts.
 */
public abstract class ImSessionDao {

    /**
     * The account id is turned into a String by concatenation, because selection arguments must be
     * strings; insertSession stores the same form so the two match.
     */
    private static String me() {
        return "" + AccountManager.getInstance().getAccountId();
    }

    /**
     * Matches only on imgroupid, so rows that updateSession would find by rids alone (group id 0)
     * are not removed here.
     */
    public static void deleteSession(Context ctx, long imGroupId) {
        ctx.getContentResolver().delete(ConversationUris.getConversationUri(ctx), "accountid = ? and imgroupid = ?",
                new String[]{me(), "" + imGroupId});
    }

    public static void insertSession(Context ctx, long peer, long imGroupId, String msg, long date, int newCount,
                                     int homePrivacy, String extJson) {
        ContentValues values = new ContentValues();
        values.put("accountid", me());
        values.put("rids", peer);
        values.put("imgroupid", imGroupId);
        values.put("msg", msg);
        values.put("createtime", date);
        values.put("latesttime", date);
        // Both time columns get the same date here, and updateSession also writes them as a pair,
        // so they stay equal through this class.
        values.put("latesttime_for_order", date);
        values.put("newmsgcount", newCount);
        values.put("home_privacy", homePrivacy);
        values.put("extJson", extJson);
        // New rows start with type and status 0; updateSession can later write only a status above
        // 0.
        values.put("type", 0);
        values.put("status", 0);
        ctx.getContentResolver().insert(ConversationUris.getConversationUri(ctx), values);
    }

    /**
     * Writes only the values above zero (latest time, version, unread count, status); all zeros
     * leaves the row as it is.
     */
    public static void updateSession(Context ctx, long peer, long imGroupId, long latestTime, long version,
                                     int newCount, int status) {
        ContentValues values = new ContentValues();
        if (latestTime > 0) {
            values.put("latesttime", latestTime);
            values.put("latesttime_for_order", latestTime);
        }
        if (version > 0)
            values.put("version", version);
        if (newCount > 0)
            values.put("newmsgcount", newCount);
        if (status > 0)
            values.put("status", status);
        if (values.size() == 0) {
            return;
        }
        // A positive group id selects by imgroupid; otherwise the peer is matched against rids,
        // e.g. imGroupId 0 and peer 42 gives "accountid = ? and rids = ?" with "42".
        String where = imGroupId > 0 ? "accountid = ? and imgroupid = ?" : "accountid = ? and rids = ?";
        ctx.getContentResolver().update(ConversationUris.getConversationUri(ctx), values, where,
                new String[]{me(), "" + (imGroupId > 0 ? imGroupId : peer)});
    }
}

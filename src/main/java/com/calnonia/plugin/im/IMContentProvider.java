/*
 * Serves the chat conversation and message tables through the Android content provider interface.
 * A static UriMatcher maps each URI to a table, and the SQL runs on the database opened in
 * onCreate. Directory URIs take inserts, bulk inserts, queries, updates and deletes. Item URIs
 * that end in a row id take queries, updates and deletes, and these put an _id condition ahead of
 * the caller's selection. Each write sends a change notification on its URI, with two exceptions:
 * the shared static notifyEnabled flag can make bulkInsert skip one notification, and update sends
 * none when ext_3 holds an integer.
 */
package com.calnonia.plugin.im;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import account.AccountManager;
import tasks.DataSyncHelper;
import logging.Logger;

/**
 * Exposes the two chat tables, t_im_conversation and t_im, under the authority
 * com.calnonia.framework.zq.im. Each table takes a directory URI and an item URI of the form
 * table/#.
 */
public class IMContentProvider extends ContentProvider {

    private static final String TAG = "IMContentProvider";
    private ImDatabaseHelper dbHelper;
    private static final UriMatcher URI_MATCHER = new UriMatcher(
            UriMatcher.NO_MATCH);
    /**
     * These are the match codes URI_MATCHER returns. Odd codes are the directory URIs and even
     * codes are the matching item URIs.
     */
    private static final int TABLE_IM_CONVER = 1;
    private static final int TABLE_IM_CONVER_ID = 2;
    private static final int TABLE_IM = 3;
    private static final int TABLE_IM_ID = 4;

    // When false, the next bulk insert skips its change notification and turns it back on
    public static boolean notifyEnabled = true;

    static {
        // Create and initialize URI matcher.
        URI_MATCHER.addURI("com.calnonia.framework.zq.im", "t_im_conversation", TABLE_IM_CONVER);
        URI_MATCHER.addURI("com.calnonia.framework.zq.im", "t_im_conversation/#", TABLE_IM_CONVER_ID);
        URI_MATCHER.addURI("com.calnonia.framework.zq.im", "t_im", TABLE_IM);
        URI_MATCHER.addURI("com.calnonia.framework.zq.im", "t_im/#", TABLE_IM_ID);
    }

    /**
     * Sends change notifications for both directory URIs through the resolver from AccountManager
     * instead of a provider Context, so it can be called without a provider instance. Observers
     * registered on either table's directory URI are told to reload.
     */
    public static void notifyImChanged() {

        Uri dirImUri = Uri.parse("content://com.calnonia.framework.zq.im/t_im");
        AccountManager.getInstance().getContentResolver().notifyChange(dirImUri, null);

        Uri dirImConverUri = Uri.parse("content://com.calnonia.framework.zq.im/t_im_conversation");
        AccountManager.getInstance().getContentResolver().notifyChange(dirImConverUri, null);
    }

    /**
     * Inserts every row of values into one table inside a single transaction, so the batch is all
     * or nothing. If any insert throws, setTransactionSuccessful is never reached and
     * endTransaction rolls back every earlier row. Only the two directory URIs are accepted. Three
     * rows return 3, while an empty array commits nothing and returns 0 but still notifies.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        long mStart = System.currentTimeMillis();
        String tableName = null;
        int match = URI_MATCHER.match(uri);
        switch (match) {
            case TABLE_IM_CONVER:
                tableName = "t_im_conversation";
                break;
            case TABLE_IM:
                tableName = "t_im";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int numInserted = 0;
        db.beginTransaction();//开始事务
        try {
            int len = values.length;
            for (int i = 0; i < len; i++) {
                // insertOrThrow raises SQLException on a constraint or other failure instead of
                // returning -1. The rowID check is a second guard against a non-positive id.
                long rowID = db.insertOrThrow(tableName, null, values[i]);
                if (rowID <= 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                numInserted++;
            }
            db.setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
            // Clearing notifyEnabled suppresses exactly one bulk insert's notification, because
            // the flag is set back here and the next call notifies again. The flag is static, so
            // every caller in the process shares it.
            if (notifyEnabled) {
                getContext().getContentResolver().notifyChange(uri, null);
            } else {
                notifyEnabled = true;
            }
            Logger.e(TAG, "Bluk insert cost time: " + (System.currentTimeMillis() - mStart) + ";\t" +
                    " tableName:" + tableName + ";\t numInserted:" + numInserted);
        } finally {
            // Commits if setTransactionSuccessful ran and rolls back otherwise. Because it sits in
            // finally, the transaction is also closed when an insert throws.
            db.endTransaction();//处理完成
        }
        return numInserted;
    }

    /**
     * For item URIs the id comes from path segment 1, since segment 0 is the table name, and any
     * caller selection is ANDed in parentheses. For example, t_im/42 with selection read=0 deletes
     * where _id=42 AND (read=0). Directory URIs pass the selection straight through, so a null
     * selection deletes every row of the table. The notification goes out on the request URI even
     * when count is 0.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case TABLE_IM_CONVER_ID:
                String imconverdelstringid = uri.getPathSegments().get(1);
                count = db.delete("t_im_conversation", "_id=" + imconverdelstringid
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
            case TABLE_IM_CONVER:
                count = db.delete("t_im_conversation", selection, selectionArgs);
                break;
            case TABLE_IM_ID:
                String imdelstringid = uri.getPathSegments().get(1);
                count = db.delete("t_im", "_id=" + imdelstringid
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
            case TABLE_IM:
                count = db.delete("t_im", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Returns a directory or item MIME type for each table. The conversation table uses the
     * imgroup subtype.
     */
    @Override
    public String getType(Uri uri) {

        switch (URI_MATCHER.match(uri)) {
            case TABLE_IM_CONVER:
                return "vnd.android.cursor.dir/vnd.tdroid.imgroup";
            case TABLE_IM_CONVER_ID:
                return "vnd.android.cursor.item/vnd.tdroid.imgroup";
            case TABLE_IM:
                return "vnd.android.cursor.dir/vnd.tdroid.im";
            case TABLE_IM_ID:
                return "vnd.android.cursor.item/vnd.tdroid.im";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues initialValues;
        if (values != null) {
            initialValues = new ContentValues(values);
        } else {
            initialValues = new ContentValues();
        }

        String table;
        switch (URI_MATCHER.match(uri)) {
            case TABLE_IM_CONVER:
                table = "t_im_conversation";
                break;
            case TABLE_IM:
                table = "t_im";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        long rowID = db.insert(table, null, initialValues);
        if (rowID > 0) {
            Uri calUri = ContentUris.withAppendedId(uri, rowID);
            getContext().getContentResolver().notifyChange(calUri, null);

            return calUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        // Every operation below gets its database from this helper, which is bound to the file
        // name TIXA_DB_CALENDAR.
        dbHelper = new ImDatabaseHelper(getContext(), "TIXA_DB_CALENDAR");
        new DataSyncHelper(getContext());
        return true;
    }

    /**
     * Makes two passes over the match code. The first picks the table and, when no order is given,
     * sorts by _id DESC so the highest ids come first. The second adds an _id restriction for item
     * URIs, and SQLiteQueryBuilder combines it with the caller's selection. setNotificationUri
     * also watches descendants, so a directory cursor refreshes when insert notifies a single item
     * URI.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (URI_MATCHER.match(uri)) {
            case TABLE_IM_CONVER:
            case TABLE_IM_CONVER_ID:

                qb.setTables("t_im_conversation");
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = "_id DESC";
                }
                break;
            case TABLE_IM:
                qb.setTables("t_im");
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = "_id DESC";
                }
                break;
            case TABLE_IM_ID:

                qb.setTables("t_im");
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = "_id DESC";
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        switch (URI_MATCHER.match(uri)) {

            case TABLE_IM_CONVER:
            case TABLE_IM:
                break;
            case TABLE_IM_CONVER_ID:
            case TABLE_IM_ID:

                // Segment 1 is the row id, and the # pattern guarantees it is all digits.
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        Cursor ret = qb.query(dbHelper.getWritableDatabase(), projection, selection, selectionArgs,
                null, null, sortOrder);
        ret.setNotificationUri(getContext().getContentResolver(), uri);
        return ret;
    }

    /**
     * Handles URIs the same way as delete. Item URIs put _id=<id> ahead of the caller's selection,
     * directory URIs use the selection alone, and count is the number of rows changed.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case TABLE_IM_CONVER_ID:
                String imconverstringid = uri.getPathSegments().get(1);
                count = db.update("t_im_conversation", values, "_id=" + imconverstringid
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
            case TABLE_IM_CONVER:
                count = db.update("t_im_conversation", values, selection, selectionArgs);
                break;
            case TABLE_IM_ID:
                String imstringid = uri.getPathSegments().get(1);
                count = db.update("t_im", values, "_id=" + imstringid
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
            case TABLE_IM:
                count = db.update("t_im", values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // An update whose values hold an ext_3 that reads as an integer is written without any
        // change notification, so open cursors on the URI are not refreshed by it.
        if(values.getAsInteger("ext_3")==null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}

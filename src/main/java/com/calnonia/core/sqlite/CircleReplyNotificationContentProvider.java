/*
 * Exposes one SQLite table of circle reply notifications through the Android content provider
 * interface, addressed either as the whole table or as one row by a numeric id at the end of the
 * path. onCreate builds the database helper, and every query, insert, delete and update later
 * opens the database through it. The static URI_MATCHER sorts each incoming URI into table, row or
 * unknown, and unknown URIs are rejected. Each write calls notifyChange so that observers,
 * including cursors returned by query that registered on their URI, learn of the change.
 */
package com.calnonia.core.sqlite;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

public class CircleReplyNotificationContentProvider extends ContentProvider {

    // Use an int for each URI we will run, this represents the different
    // queries
    private static final int CIRCLE_REPLY_NOTIFICATION = 1;
    private static final int CIRCLE_REPLY_NOTIFICATION_ID = 2;

    /**
     * Returns NO_MATCH for any URI outside the two registered patterns, and every method turns
     * that into an IllegalArgumentException.
     */
    private static final UriMatcher URI_MATCHER;

    // prepare the UriMatcher
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.calnonia.framework.zq.circle.reply.notification", "t_circle_reply_notification", CIRCLE_REPLY_NOTIFICATION);
        // The # wildcard matches only a numeric segment, so t_circle_reply_notification/12 gets
        // the row code while t_circle_reply_notification/abc matches nothing.
        URI_MATCHER.addURI("com.calnonia.framework.zq.circle.reply.notification", "t_circle_reply_notification/#", CIRCLE_REPLY_NOTIFICATION_ID);
    }

    /**
     * Set in onCreate, and every other method relies on it being set.
     */
    private CircleReplyNotificationDbHelper dbHelper;

    /*
     * Circle Reply Notification events are ordered by _ID descending unless a sort order is given
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // This first switch only validates the URI; the row filter is added after the table and
        // sort order are set.
        switch (URI_MATCHER.match(uri)) {
            case CIRCLE_REPLY_NOTIFICATION_ID:
            case CIRCLE_REPLY_NOTIFICATION:
                break;
            default:
                // If the URI doesn't match any of the known patterns, throw an
                // exception.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Set the table
        queryBuilder.setTables("t_circle_reply_notification");

        String orderBy;
        // A null or empty sortOrder falls back to newest first by _id, so a row with _id 9 comes
        // before one with _id 4.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "_id DESC";
        } else {
            orderBy = sortOrder;
        }

        // If the query ends in a specific record number, we're
        // being asked for a specific record, so set the
        // WHERE clause in our query.
        switch (URI_MATCHER.match(uri)) {
            case CIRCLE_REPLY_NOTIFICATION:
                break;
            case CIRCLE_REPLY_NOTIFICATION_ID:
                // Segment 0 is the table name and segment 1 is the id, so
                // .../t_circle_reply_notification/12 adds _id=12, which SQLiteQueryBuilder ANDs
                // with any selection from the caller.
                String id = uri.getPathSegments().get(1);
                queryBuilder.appendWhere(BaseColumns._ID + "=" + id);
                break;
            default:
                // If the URI doesn't match any of the known patterns, throw an
                // exception.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Even reads use getWritableDatabase, so the first call of any kind may create or upgrade
        // the database through the helper.
        Cursor c = queryBuilder.query(dbHelper.getWritableDatabase(), projection, selection,
                selectionArgs, null, null, orderBy);

        // register to watch a content URI for changes
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Row URIs get the item MIME type and the table URI gets the dir type, with the same
        // subtype for both.
        switch (URI_MATCHER.match(uri)) {
            case CIRCLE_REPLY_NOTIFICATION:
                return "vnd.android.cursor.dir/vnd.tdroid.notification";
            case CIRCLE_REPLY_NOTIFICATION_ID:
                return "vnd.android.cursor.item/vnd.tdroid.notification";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values;
        long rowId;

        // Validate the requested uri
        if (URI_MATCHER.match(uri) != CIRCLE_REPLY_NOTIFICATION) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        if (initialValues != null) {
            // A null argument becomes an empty set, and with no nullColumnHack an empty set cannot
            // form an INSERT, so db.insert returns -1 and the method throws below.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }


        SQLiteDatabase db = dbHelper.getWritableDatabase();
        rowId = db.insert("t_circle_reply_notification", null, values);

        // If the insert succeeded, the row ID exists.
        if (rowId > 0) {
            Uri noteUri = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(noteUri, null);
            return noteUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereargs) {
        int count;
        SQLiteDatabase db = dbHelper.getWritableDatabase();


        switch (URI_MATCHER.match(uri)) {
            case CIRCLE_REPLY_NOTIFICATION:
                // The caller's where alone picks the rows, and a null where deletes every row in
                // the table.
                count = db.delete("t_circle_reply_notification", where, whereargs);
                break;

            case CIRCLE_REPLY_NOTIFICATION_ID:
                // The id comes first, so a caller filter can only narrow the match: id 3 with
                // where "x=?" becomes _id=3 AND (x=?).
                String noteId = uri.getPathSegments().get(1);
                count = db.delete("t_circle_reply_notification", BaseColumns._ID + "=" + noteId
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereargs
                );
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The notification goes to the request URI and is sent even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case CIRCLE_REPLY_NOTIFICATION:
                // As with delete, a null where updates every row.
                count = db.update("t_circle_reply_notification", values, where, whereArgs);
                break;
            case CIRCLE_REPLY_NOTIFICATION_ID:
                // The same id prefix as in delete restricts the update to one row, and any caller
                // filter is ANDed after it.
                String noteIdStr = uri.getPathSegments().get(1);
                count = db.update(
                        "t_circle_reply_notification",
                        values,
                        BaseColumns._ID + "=" + noteIdStr
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                        whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public boolean onCreate() {
        // Opens the same database name that the other notification providers in this package use;
        // the file is opened only when a method first asks the helper for the database.
        dbHelper = new CircleReplyNotificationDbHelper(getContext(),
                "TIXA_DB_CALENDAR");
        return true;
    }
}

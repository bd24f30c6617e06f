/*
 * Exposes the t_city table of the CalendarDatabaseHelper database as a ContentProvider that
 * accepts two URI shapes: the whole table (t_city) and one row addressed by a numeric id
 * (t_city/#). Each operation first runs the URI through the static matcher and throws
 * IllegalArgumentException for any other URI; insert and bulkInsert accept only the table URI. For
 * a single-row URI, the id from the path becomes an "id=" condition combined with the caller's
 * selection. delete, insert and update notify the resolver of the affected URI, and query
 * registers its URI on the returned cursor, so observers see those changes. dbHelper is only set
 * in onCreate, so the data operations rely on it having run first.
 */
package com.calnonia.socialconnect.city;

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

import logging.Logger;

import database.CalendarDatabaseHelper;

public class CityContentProvider extends ContentProvider {
    private static final String TAG = "CityContentProvider";

    // Match codes for the whole table and for a single row
    private static final int CODE_DIR = 1;
    private static final int CODE_ITEM = 2;

    /**
     * Built once in the static block and shared by all instances; a URI matching neither pattern
     * gives UriMatcher.NO_MATCH, which falls to each switch's default.
     */
    private static final UriMatcher URI_MATCHER;
    private CalendarDatabaseHelper dbHelper;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.calnonia.framework.zq.city", "t_city", CODE_DIR);
        // "#" matches only a segment of digits, so in every CODE_ITEM branch path segment 1 is the
        // numeric id, while t_city/abc gives NO_MATCH.
        URI_MATCHER.addURI("com.calnonia.framework.zq.city", "t_city/#", CODE_ITEM);
    }

    public CityContentProvider() {
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        long start = System.currentTimeMillis();
        String tableName;
        switch (URI_MATCHER.match(uri)) {
            case CODE_DIR:
                tableName = "t_city";
                break;
            default:
                // Invalid URI
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // All rows go into one transaction. If any row fails, the exception skips
        // setTransactionSuccessful, endTransaction in the finally block rolls back every row
        // inserted so far, and the exception reaches the caller. An empty array commits nothing
        // and returns 0.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        int numInserted = 0;
        try {
            for (ContentValues value : values) {
                // insertOrThrow throws SQLException itself on a constraint failure, and the rowId
                // check also rejects a non-positive id.
                long rowId = db.insertOrThrow(tableName, null, value);
                if (rowId <= 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                numInserted++;
            }
            db.setTransactionSuccessful();

            Logger.e(TAG, "Bluk insert cost time: " + (System.currentTimeMillis() - start) + ";\t tableName:" + tableName + ";\t numInserted:" + numInserted);
        } finally {
            db.endTransaction();
        }
        return numInserted;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case CODE_DIR:
                count = db.delete("t_city", selection, selectionArgs);
                break;

            case CODE_ITEM:
                // Segment 1 of t_city/# is the numeric id from the URI, matched against the id
                // column. The caller's selection is ANDed in parentheses after it.
                String userId = uri.getPathSegments().get(1);
                // Example: t_city/7 with selection "name=?" gives "id=7 AND (name=?)". The
                // parentheses keep an OR in the caller's clause from widening the match beyond row
                // 7. The id is written into the text, so selectionArgs bind only to the caller's
                // placeholders.
                selection = "id=" + userId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                count = db.delete("t_city", selection, selectionArgs);

                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Sent for the requested URI even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case CODE_DIR:
                return "vnd.android.cursor.dir/vnd.tdroid.city";
            case CODE_ITEM:
                return "vnd.android.cursor.item/vnd.tdroid.city";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues val;
        // The caller's ContentValues is copied rather than modified, and null becomes an empty
        // set.
        if (values != null)
            val = new ContentValues(values);
        else
            val = new ContentValues();

        switch (URI_MATCHER.match(uri)) {
            case CODE_DIR:
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String tableName = "t_city";
                // SQLiteDatabase.insert returns -1 on failure instead of throwing, so rowId > 0 is
                // the success test. Example: row 42 yields the table URI with /42 appended, and
                // that URI is the one notified and returned.
                long rowId = db.insert(tableName, null, val);
                if (rowId > 0) {
                    Uri insertUri = ContentUris.withAppendedId(uri, rowId);
                    getContext().getContentResolver().notifyChange(insertUri, null);
                    return insertUri;
                }
                throw new SQLException("Failed to insert row into " + uri);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

    }

    @Override
    public boolean onCreate() {
        // Only constructs the helper; every data operation below takes its database handle from
        // dbHelper.
        dbHelper = new CalendarDatabaseHelper(getContext(), "TIXA_DB_CALENDAR");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String orderBy;
        // Both URI shapes read the same table. A null or empty sortOrder falls back to "id DESC",
        // highest id first.
        switch (URI_MATCHER.match(uri)) {
            case CODE_ITEM:
            case CODE_DIR:
                qb.setTables("t_city");
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "id DESC";
                } else {
                    orderBy = sortOrder;
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // A single-row URI restricts the query to the row id given in the path.
        switch (URI_MATCHER.match(uri)) {
            case CODE_ITEM:
                String userId = uri.getPathSegments().get(1);
                // SQLiteQueryBuilder combines this appended WHERE with the caller's selection
                // using AND. For example, t_city/7 with "name=?" selects only row 7, and only if
                // its name matches.
                qb.appendWhere("id=" + userId);
                break;
            case CODE_DIR:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

        // The cursor watches this URI and its descendants, so a cursor on t_city is told when
        // insert notifies t_city/42.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String where;
        int count;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case CODE_DIR:
                count = db.update("t_city", values, selection, selectionArgs);
                break;
            case CODE_ITEM:
                String userId = uri.getPathSegments().get(1);
                where = "id=" + userId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                // Same id-plus-selection rule as delete; values apply only to rows that pass both
                // conditions.
                count = db.update("t_city", values, where, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}

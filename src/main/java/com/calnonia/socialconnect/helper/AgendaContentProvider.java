/*
 * Content provider for the single SQLite table t_agenda, opened through AgendaDbHelper. Two URIs
 * are matched: the table path (code 1) and the table path plus a numeric row id (code 2). query,
 * update and delete accept both; insert and bulkInsert accept only the table URI. Each write
 * notifies observers through the ContentResolver, and each query's cursor is registered for change
 * notifications on its URI, so loaders over a URI see those writes.
 */
package com.calnonia.socialconnect.helper;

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

public class AgendaContentProvider extends ContentProvider {
    private static final String TAG = "AgendaContentProvider";
    /**
     * Created in onCreate; every operation opens the database through it.
     */
    private AgendaDbHelper dbHelper;
    /**
     * Unregistered URIs return NO_MATCH, so they fall to the default cases that throw.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override // android.content.ContentProvider
    public int bulkInsert(Uri uri, ContentValues[] values) {
        long st = System.currentTimeMillis();
        int numInserted = 0;
        String tableName = null;
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case 1:
                tableName = "t_agenda";
                SQLiteDatabase sqlDB = this.dbHelper.getWritableDatabase();
                sqlDB.beginTransaction();
                try {
                    int length = values.length;
                    for (int i = 0; i < length; i++) {
                        ContentValues contentValues = values[i];
                        // insertOrThrow raises SQLException on a constraint error, and a
                        // non-positive row id is treated as a failure too.
                        if (sqlDB.insertOrThrow("t_agenda", null, contentValues) <= 0) {
                            throw new SQLException("Failed to insert row into " + uri);
                        }
                        numInserted++;
                    }
                    sqlDB.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                    Logger.e(TAG, "Bluk insert cost time: " + (System.currentTimeMillis() - st) + ";\t tableName:" + tableName + ";\t numInserted:" + numInserted);
                    return numInserted;
                } finally {
                    // Commits only if setTransactionSuccessful was reached; otherwise the batch
                    // rolls back.
                    sqlDB.endTransaction();
                }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int delete;
        SQLiteDatabase sqlDB = this.dbHelper.getWritableDatabase();
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case 1:
                delete = sqlDB.delete("t_agenda", selection, selectionArgs);
                break;
            case 2:
                String agendaId = uri.getPathSegments().get(1);
                delete = sqlDB.delete("t_agenda", "_id=" + agendaId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return delete;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case 1:
                // Directory type for the table URI and item type for a row URI, following the
                // Android cursor MIME convention.
                return "vnd.android.cursor.dir/vnd.tdroid.agenda";
            case 2:
                return "vnd.android.cursor.item/vnd.tdroid.agenda";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        // Works on a copy, so the caller's ContentValues are not modified, and null input becomes
        // an empty set.
        ContentValues values2 = values != null ? new ContentValues(values) : new ContentValues();
        String tableName = null;
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case 1:
                tableName = "t_agenda";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase sqlDB = this.dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure, which falls through to the SQLException. On
        // success the notification and the result use the row URI, for example .../t_agenda/42.
        if (!TextUtils.isEmpty(tableName) && (id = sqlDB.insert(tableName, null, values2)) > 0) {
            Uri idUri = ContentUris.withAppendedId(uri, id);
            getContext().getContentResolver().notifyChange(idUri, null);
            return idUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        this.dbHelper = new AgendaDbHelper(getContext(), "TIXA_DB_CALENDAR");
        // Returning true reports a successful start; the helper is only constructed here.
        return true;
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String table = null;
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case 1:
            case 2:
                table = "t_agenda";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        queryBuilder.setTables(table);
        if (TextUtils.isEmpty(sortOrder)) {
            // With no sort given, rows come back by descending _id.
            sortOrder = "_id DESC";
        }
        int uriType2 = uriMatcher.match(uri);
        switch (uriType2) {
            case 1:
                break;
            case 2:
                String agendaId = uri.getPathSegments().get(1);
                // appendWhere restricts the query to the row id, and SQLiteQueryBuilder ANDs it
                // with the caller's selection.
                queryBuilder.appendWhere("_id=" + agendaId);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor cursor = queryBuilder.query(this.dbHelper.getWritableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        // Lets notifyChange calls from insert, update and delete on this URI reach the returned
        // cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsUpdated;
        SQLiteDatabase sqlDB = this.dbHelper.getWritableDatabase();
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case 1:
                rowsUpdated = sqlDB.update("t_agenda", values, selection, selectionArgs);
                break;
            case 2:
                String agendaId = uri.getPathSegments().get(1);
                rowsUpdated = sqlDB.update("t_agenda", values, "_id=" + agendaId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    static {
        // "#" matches only a numeric segment, so t_agenda/abc gets no match and every operation
        // throws for it.
        uriMatcher.addURI("com.calnonia.framework.zq.agenda", "t_agenda", 1);
        uriMatcher.addURI("com.calnonia.framework.zq.agenda", "t_agenda/#", 2);
    }
}

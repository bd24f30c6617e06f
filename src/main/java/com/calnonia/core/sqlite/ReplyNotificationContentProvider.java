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

/**
 * 回复消息数据库操作封装类
 */
public class ReplyNotificationContentProvider extends ContentProvider {

	// Use an int for each URI we will run, this represents the different
	// queries
	private static final int REPLY_NOTIFICATION = 1;
	private static final int REPLY_NOTIFICATION_ID = 2;

	private static final UriMatcher URI_MATCHER;

	// prepare the UriMatcher
	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI("com.calnonia.framework.zq.reply.notification", "t_reply_notification", REPLY_NOTIFICATION);
		URI_MATCHER.addURI("com.calnonia.framework.zq.reply.notification", "t_reply_notification/#", REPLY_NOTIFICATION_ID);
	}

	private ReplyNotificationDbHelper dbHelper;

	/*
	 * Reply Notification events are ordered by _ID descending unless a sort order is given
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Same two-URI layout as the other providers, over t_reply_notification.
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		switch (URI_MATCHER.match(uri)) {
		case REPLY_NOTIFICATION_ID:
		case REPLY_NOTIFICATION:
			break;
		default:
			// If the URI doesn't match any of the known patterns, throw an
			// exception.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Set the table
		queryBuilder.setTables("t_reply_notification");

		String orderBy;
		// With no sort order, rows come newest-first by _id.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = "_id DESC";
		} else {
			orderBy = sortOrder;
		}

		// If the query ends in a specific record number, we're
		// being asked for a specific record, so set the
		// WHERE clause in our query.
		switch (URI_MATCHER.match(uri)) {
		case REPLY_NOTIFICATION:
			break;
		case REPLY_NOTIFICATION_ID:
			// Segment 1 is the digits matched by "#".
			String id = uri.getPathSegments().get(1);
			queryBuilder.appendWhere(BaseColumns._ID + "=" + id);
			break;
		default:
			// If the URI doesn't match any of the known patterns, throw an
			// exception.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		Cursor c = queryBuilder.query(dbHelper.getWritableDatabase(),
				projection, selection, selectionArgs, null, null, orderBy);

		// register to watch a content URI for changes
		c.setNotificationUri(getContext().getContentResolver(), uri);

		return c;
	}

	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		case REPLY_NOTIFICATION:
			return "vnd.android.cursor.dir/vnd.tdroid.notification";
		case REPLY_NOTIFICATION_ID:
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
		if (URI_MATCHER.match(uri) != REPLY_NOTIFICATION) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}


		SQLiteDatabase db = dbHelper.getWritableDatabase();
		rowId = db.insert("t_reply_notification", null, values);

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
		case REPLY_NOTIFICATION:
			count = db.delete("t_reply_notification", where, whereargs);
			break;

		case REPLY_NOTIFICATION_ID:
			String noteId = uri.getPathSegments().get(1);
			// The caller's where is parenthesised and ANDed with the _id match.
			count = db.delete("t_reply_notification", BaseColumns._ID + "=" + noteId
                            + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereargs
                    );
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers are notified even if no row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int count;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (URI_MATCHER.match(uri)) {
		case REPLY_NOTIFICATION:
			count = db.update("t_reply_notification", values, where, whereArgs);
			break;
		case REPLY_NOTIFICATION_ID:
			String noteIdStr = uri.getPathSegments().get(1);
			// An ID URI updates at most the one row with that _id.
			count = db.update(
					"t_reply_notification",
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
		// Shares the database name used by the other providers.
		dbHelper = new ReplyNotificationDbHelper(getContext(),
				"TIXA_DB_CALENDAR");
		return true;
	}
}

/*
 * Exposes the logininfo table from LoginDatabaseHelper's database as a content provider.
 * UriMatcher maps ".../logininfo" to 1 (the whole table) and ".../logininfo/<number>" to 2 (one
 * row by _id). Each operation switches on that code and throws IllegalArgumentException for
 * anything else. Writes notify observers of the URI, and query registers its cursor on the same
 * URI, so cursors learn of changes made through this provider.
 */
package com.calnonia.socialconnect.login;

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

import app.account.LoginDatabaseHelper;

public class LoginContentProvider extends ContentProvider {

	private static final UriMatcher uriMatcher;
	/**
	 * Created in onCreate and used by every operation; each one asks it for a writable database.
	 */
	private LoginDatabaseHelper dbHelper;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.calnonia.framework.zq.login", "logininfo", 1);
		// "#" matches only a numeric segment, so path segment 1 for code 2 is always digits when
		// it is concatenated into "_id=".
		uriMatcher.addURI("com.calnonia.framework.zq.login", "logininfo/#", 2);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int count = 0;
		switch (uriMatcher.match(uri)) {
		case 1:
			count = db.delete("logininfo",
					selection, selectionArgs);
			break;
		case 2:
			String rowId = uri.getPathSegments().get(1);
			// For a row URI, the caller's selection is ANDed in parentheses. For example,
			// logininfo/5 with "name=?" becomes "_id=5 AND (name=?)", and an empty selection
			// leaves just "_id=5".
			count = db.delete("logininfo",
					"_id=" + rowId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 1:
			return "vnd.android.cursor.dir/vnd.tdroid.logininfo";

		case 2:
			return "vnd.android.cursor.item/vnd.tdroid.logininfo";

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Works on a copy of the values, or on an empty set when null is passed; inserts are
		// accepted only on the table URI.
		ContentValues initValues = values != null ? new ContentValues(values)
				: new ContentValues();

		if (uriMatcher.match(uri) != 1) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = db.insert("logininfo", null, initValues);

		// SQLiteDatabase.insert returns -1 on failure. A positive id is appended to give a row URI
		// such as ".../logininfo/12", which is notified and returned; otherwise SQLException is
		// thrown.
		if (rowId > 0) {
			Uri conversationUri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(conversationUri,
					null);
			return conversationUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
		dbHelper = new LoginDatabaseHelper(getContext(),
				"TIXA_DB_CALENDAR");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (uriMatcher.match(uri)) {
		case 1:
		case 2:
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		qb.setTables("logininfo");

		// With no sort order given, rows come back newest _id first.
		String finalSortOrder = TextUtils.isEmpty(sortOrder) ? "_id DESC" : sortOrder;

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case 1:
			break;
		case 2:
			// appendWhere adds the row restriction, and the builder combines it with the caller's
			// selection when it queries.
			qb.appendWhere("_id="
					+ uri.getPathSegments().get(1));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Cursor c = qb.query(db, projection, selection,
				selectionArgs, null, null, finalSortOrder);

		// Registers the cursor on the request URI, so a notifyChange on it from the write methods
		// reaches the cursor's observers.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int count = 0;
		switch (uriMatcher.match(uri)) {
		case 1:
			count = db.update("logininfo", values,
					selection, selectionArgs);
			break;
		case 2:
			// Same id-plus-selection combination as in delete, applied to an update of the given
			// values.
			String rowId = uri.getPathSegments().get(1);
			count = db.update("logininfo",
					values,
					"_id="
							+ rowId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}

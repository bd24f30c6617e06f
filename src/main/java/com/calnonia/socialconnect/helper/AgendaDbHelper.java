/*
 * Defines the agenda table, t_agenda, and its creation and migration within a shared multi-table
 * SQLite helper. A downgrade drops and rebuilds the table. An upgrade creates it only when the
 * version range passes through 24. The two-argument constructor uses the base class's shared
 * schema version.
 */
package com.calnonia.socialconnect.helper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.calnonia.core.sqlite.MultiTableDatabaseHelper;

import logging.Logger;

public class AgendaDbHelper extends MultiTableDatabaseHelper {

	public AgendaDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, null, version);
	}

	@Override
	public void createTables(SQLiteDatabase db) {
		Logger.debug("日程数据库", "建表_日程");
		// IF NOT EXISTS makes this a no-op when the table is already there, so the upgrade path
		// can call it safely. Every column, times included, is stored as text.
		db.execSQL("create table IF NOT EXISTS t_agenda( "
				+ "_id  integer primary key autoincrement, "
				+ "event_id varchar ,"
				+ "summary varchar , "
				+ "accountid varchar , "
				+ "start_time varchar , "
				+ "end_time varchar ,"
				+ "stop_time varchar , "
				+ "whole_day varchar , "
				+ "rule varchar , "
				+ "remark varchar , "
				+ "alarm_time varchar , "
				+ "extJson varchar "
				+ "); ");
	}

	@Override
	public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.debug("日程数据库", "数据库更新！ 旧版本号 - " + oldVersion + ", 新版本号 - " + newVersion);
		try {
			if (oldVersion > newVersion) { // 数据库降版本，重建表
				// A downgrade loses all stored agenda rows.
				db.execSQL("DROP TABLE IF EXISTS t_agenda");
				createTables(db);
			} else {
				// Visits each version from oldVersion up to newVersion minus one: from 23 to 26 it
				// visits 23, 24 and 25, so the table is created, while from 25 it is not.
				for (int i = oldVersion; i < newVersion; i++) {
					if (i == 24) {
						createAgendaTable(db);
					}
				}
			}
		} catch (SQLException e) {
			// SQL errors are logged and swallowed rather than rethrown.
			e.printStackTrace();
			Logger.info("日程数据库", "数据库更新失败！");
		}
	}

	private void createAgendaTable(SQLiteDatabase db) {
		createTables(db);
	}

	public AgendaDbHelper(Context context, String name) {
		this(context, name, null, MultiTableDatabaseHelper.schemaVersion);
	}
}

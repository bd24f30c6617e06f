/*
 * Creates and migrates the t_new_notification table on top of MultiTableDatabaseHelper, which
 * supplies schemaVersion. createTables holds the complete current schema. On a downgrade,
 * upgradeTables drops and rebuilds the table. Otherwise it steps through each version from
 * oldVersion to newVersion, running the change tied to that step. Any SQLException stops the
 * remaining steps and is only logged.
 */
package com.calnonia.core.sqlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import logging.Logger;

public class NewNotificationDbHelper extends MultiTableDatabaseHelper {

    public NewNotificationDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // null is passed to the superclass in place of the factory argument.
        super(context, name, null, version);
    }

    public NewNotificationDbHelper(Context context, String name) {
        // Opens at the shared schemaVersion inherited from MultiTableDatabaseHelper.
        this(context, name, null, schemaVersion);

    }

    private void recreateTable(SQLiteDatabase sqLiteDatabase) {
        // Because createTables uses IF NOT EXISTS, this creates the table only when it is missing.
        createTables(sqLiteDatabase);
    }

    private void addExt1Column(SQLiteDatabase sqLiteDatabase) {
        String sql = "ALTER TABLE t_new_notification ADD EXT_1 varchar;";
        // Adding a column that already exists makes SQLite throw SQLException, ending the upgrade
        // loop through the catch in upgradeTables.
        sqLiteDatabase.execSQL(sql);
    }

    private void addExt2Column(SQLiteDatabase sqLiteDatabase) {
        String sql = "ALTER TABLE t_new_notification ADD EXT_2 varchar;";
        sqLiteDatabase.execSQL(sql);
    }

    private void addExt3Column(SQLiteDatabase sqLiteDatabase) {
        String sql = "ALTER TABLE t_new_notification ADD EXT_3 varchar;";
        sqLiteDatabase.execSQL(sql);
    }

    private void addDealColumns(SQLiteDatabase sqLiteDatabase) {
        String sql = "ALTER TABLE t_new_notification ADD dealStatus integer default 0;";
        // Existing rows receive the default 0 in both new columns.
        sqLiteDatabase.execSQL(sql);
        sql = "ALTER TABLE t_new_notification ADD dealId integer default 0;";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void createTables(SQLiteDatabase database) {
        Logger.debug("通知的数据库", "建表_新的通知表");
        // Every column added by the upgrade steps is already present here, so a fresh database
        // skips them all.
        database
                .execSQL("create table IF NOT EXISTS t_new_notification( _id  integer primary key autoincrement, accountid varchar ,soundFlag integer ,type varchar ,content varchar ,can_response integer ,createTime varchar ,appType varchar ,appId varchar ,apnsFlag varchar ,id varchar ,sAid varchar ,rAid varchar ,rids varchar ,homeId varchar ,readState integer ,newMsgState integer ,EXT_1 varchar ,EXT_2 varchar ,EXT_3 varchar ,dealStatus integer default 0 ,dealId integer default 0 ,wholeBody text );");
    }

    @Override
    public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug("通知的数据库", "数据库更新！ 旧版本号 - " + oldVersion + ", 新版本号 - " + newVersion);
        try {
            if (oldVersion > newVersion) {
                // A downgrade discards all stored notifications before rebuilding the current
                // schema.
                db.execSQL("DROP TABLE IF EXISTS t_new_notification");
                createTables(db);
            } else {
                // Step i moves version i to i+1; for oldVersion 33 and newVersion 41, i runs 33 to
                // 40, adding EXT_1 at 33, EXT_2 at 34 and EXT_3 at 40.
                for (int i = oldVersion; i < newVersion; i++) {
                    if (i == 32) {
                        recreateTable(db);
                    }
                    if (i == 33) {
                        addExt1Column(db);
                    }
                    if (i == 34) {
                        addExt2Column(db);
                    }
                    if (i == 40) {
                        addExt3Column(db);
                    }
                    if (i == 47) {
                        addDealColumns(db);
                    }
                }
            }
        } catch (SQLException e) {
            // The failure is logged but not rethrown, so steps already executed remain applied.
            e.printStackTrace();
            Logger.error("通知的数据库", "数据库更新失败！");
        }
    }
}

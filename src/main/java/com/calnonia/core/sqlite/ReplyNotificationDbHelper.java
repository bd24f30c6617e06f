/*
 * Creates and migrates the t_reply_notification table on top of MultiTableDatabaseHelper, which
 * supplies schemaVersion. createTables holds the complete current schema, including both disturb
 * flags and the deal columns. On a downgrade, upgradeTables drops and rebuilds the table.
 * Otherwise it applies, in order, each change tied to a version step between oldVersion and
 * newVersion.
 */
package com.calnonia.core.sqlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import logging.Logger;

public class ReplyNotificationDbHelper extends MultiTableDatabaseHelper {

    public ReplyNotificationDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // null is passed to the superclass in place of the factory argument.
        super(context, name, null, version);
    }

    public ReplyNotificationDbHelper(Context context, String name) {
        // Opens at the shared schemaVersion inherited from MultiTableDatabaseHelper.
        this(context, name, null, schemaVersion);

    }

    //v34
    private void recreateTable(SQLiteDatabase sqLiteDatabase) {
        // createTables uses IF NOT EXISTS, so an existing table is left as it is.
        createTables(sqLiteDatabase);
    }

    //v36
    private void addExt3Column(SQLiteDatabase sqLiteDatabase) {
        String sql = "ALTER TABLE t_reply_notification ADD EXT_3 varchar;";
        // SQLite throws SQLException when the column already exists; upgradeTables catches it and
        // skips the later steps.
        sqLiteDatabase.execSQL(sql);
    }

    //v37
    private void addDisturbColumns(SQLiteDatabase sqLiteDatabase) {
        // Both flags default to 0 for rows already stored.
        String sql = "ALTER TABLE t_reply_notification ADD FEED_DISTURB_FLAG integer default 0;";
        sqLiteDatabase.execSQL(sql);
        sql = "ALTER TABLE t_reply_notification ADD IM_DISTURB_FLAG integer default 0;";
        sqLiteDatabase.execSQL(sql);
    }

    //v38
    private void recreateTableForV38(SQLiteDatabase sqLiteDatabase) {
        // Like recreateTable, this only creates the table when it is missing.
        createTables(sqLiteDatabase);
    }

    //v39
    private void recreateTableForV39(SQLiteDatabase sqLiteDatabase) {
        // Also a no-op when the table exists, because of IF NOT EXISTS.
        createTables(sqLiteDatabase);
    }

    //v47
    private void addDealColumns(SQLiteDatabase sqLiteDatabase) {
        // Existing rows receive the default 0 in both new columns.
        String sql = "ALTER TABLE t_reply_notification ADD dealStatus integer default 0;";
        sqLiteDatabase.execSQL(sql);
        sql = "ALTER TABLE t_reply_notification ADD dealId integer default 0;";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void createTables(SQLiteDatabase database) {
        Logger.debug("通知的数据库", "建表_回复通知表");
        // A fresh database gets every column here, so none of the ALTER steps are needed for it.
        database
                .execSQL("create table IF NOT EXISTS t_reply_notification( _id  integer primary key autoincrement, accountid varchar ,soundFlag integer ,type varchar ,content varchar ,can_response integer ,createTime varchar ,appType varchar ,appId varchar ,apnsFlag varchar ,id varchar ,sAid varchar ,rAid varchar ,rids varchar ,homeId varchar ,readState integer ,newMsgState integer ,EXT_1 varchar ,EXT_2 varchar ,EXT_3 varchar ,FEED_DISTURB_FLAG integer default 0,IM_DISTURB_FLAG integer default 0,dealStatus integer default 0,dealId integer default 0,wholeBody text );");
    }

    @Override
    public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug("通知的数据库", "数据库更新！ 旧版本号 - " + oldVersion + ", 新版本号 - " + newVersion);
        try {
            if (oldVersion > newVersion) {
                // A downgrade discards all stored reply notifications before the schema is
                // rebuilt.
                db.execSQL("DROP TABLE IF EXISTS t_reply_notification");
                createTables(db);
            } else {
                // Step i moves version i to i+1; for oldVersion 35 and newVersion 40, i runs 35 to
                // 39, adding EXT_3 at 36 and the disturb flags at 37, while steps 38 and 39 leave
                // the existing table unchanged.
                for (int i = oldVersion; i < newVersion; i++) {
                    if (i == 34) {
                        recreateTable(db);
                    }
                    if (i == 36) {
                        addExt3Column(db);
                    }
                    if (i == 37) {
                        addDisturbColumns(db);
                    }
                    if (i == 38) {
                        recreateTableForV38(db);
                    }
                    if (i == 39) {
                        recreateTableForV39(db);
                    }
                    if (i == 47) {
                        addDealColumns(db);
                    }
                }
            }
        } catch (SQLException e) {
            // The error is only logged, so the table keeps whatever steps had already succeeded.
            e.printStackTrace();
            Logger.error("通知的数据库", "数据库更新失败！");
        }
    }
}

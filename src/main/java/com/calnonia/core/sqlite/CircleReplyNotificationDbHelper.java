/*
 * Creates and migrates the t_circle_reply_notification table on top of MultiTableDatabaseHelper,
 * which supplies schemaVersion. createTables builds the complete current schema in one statement.
 * upgradeTables handles two cases. On a downgrade it drops the table and rebuilds it. Otherwise it
 * walks each version step from oldVersion up to newVersion and applies the schema change tied to
 * that step.
 */
package com.calnonia.core.sqlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import logging.Logger;

public class CircleReplyNotificationDbHelper extends MultiTableDatabaseHelper {

    public CircleReplyNotificationDbHelper(Context context, String name,
                                           SQLiteDatabase.CursorFactory factory, int version) {
        // null is passed to the superclass in place of the factory argument.
        super(context, name, null, version);
    }

    public CircleReplyNotificationDbHelper(Context context, String name) {
        // Opens at the shared schemaVersion inherited from MultiTableDatabaseHelper.
        this(context, name, null, schemaVersion);
    }

    private void recreateTable(SQLiteDatabase sqLiteDatabase) {
        // createTables uses IF NOT EXISTS, so this only creates the table when it is missing and
        // leaves an existing table untouched.
        createTables(sqLiteDatabase);
    }

    private void addExt3Column(SQLiteDatabase sqLiteDatabase) {
        String sql = "ALTER TABLE t_circle_reply_notification ADD EXT_3 varchar;";
        // SQLite rejects adding a column that already exists by throwing SQLException, which
        // upgradeTables catches, skipping all later steps.
        sqLiteDatabase.execSQL(sql);
    }

    // NewNotification.toDB writes dealStatus and dealId, as into the other notification tables
    private void addDealColumns(SQLiteDatabase sqLiteDatabase) {
        String sql = "ALTER TABLE t_circle_reply_notification ADD dealStatus integer default 0;";
        sqLiteDatabase.execSQL(sql);
        sql = "ALTER TABLE t_circle_reply_notification ADD dealId integer default 0;";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void createTables(SQLiteDatabase database) {
        Logger.debug("通知的数据库", "建表_朋友圈通知表");
        // The statement already holds every column the upgrade steps add, so a fresh database
        // needs no ALTER steps.
        database
                .execSQL("create table IF NOT EXISTS t_circle_reply_notification( _id  integer primary key autoincrement, accountid varchar ,soundFlag integer ,type varchar ,content varchar ,can_response integer ,createTime varchar ,appType varchar ,appId varchar ,apnsFlag varchar ,id varchar ,sAid varchar ,rAid varchar ,rids varchar ,homeId varchar ,readState integer ,newMsgState integer ,EXT_1 varchar ,EXT_2 varchar ,EXT_3 varchar ,dealStatus integer default 0 ,dealId integer default 0 ,wholeBody text );");
    }

    @Override
    public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug("通知的数据库", "数据库更新！ 旧版本号 - " + oldVersion + ", 新版本号 - " + newVersion);
        try {
            if (oldVersion > newVersion) {
                // Dropping the table discards every stored row before the current schema is
                // rebuilt.
                db.execSQL("DROP TABLE IF EXISTS t_circle_reply_notification");
                createTables(db);
            } else {
                // Step i moves the schema from version i to i+1; for example oldVersion 44 and
                // newVersion 48 run i = 44 to 47, adding EXT_3 at 45 and the deal columns at 47.
                for (int i = oldVersion; i < newVersion; i++) {
                    if (i == 35) {
                        recreateTable(db);
                    }
                    if (i == 45) {
                        addExt3Column(db);
                    }
                    if (i == 47) {
                        addDealColumns(db);
                    }
                }
            }
        } catch (SQLException e) {
            // Errors are logged and not rethrown, so the database stays with whatever steps had
            // already run.
            e.printStackTrace();
            Logger.error("通知的数据库", "数据库更新失败！");
        }

    }

}

/*
 * Opens the local database file for records and their person links, and creates its two tables
 * when the file is first made. The table names are public so RecordDao builds its statements
 * against the same tables. On a version change it logs the old and new numbers. When the old
 * version is higher than the new one, it drops both tables and recreates them.
 */
package com.calnonia.socialconnect.helper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import logging.Logger;

public class RecordDbHelper extends SQLiteOpenHelper{

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files; lowering it leads to
     * onDowngrade.
     */
    private static int dbVersion = 1;
    private static String dbName = "record_and_map_1.db";
    public static String recordTable = "myrecord_new";
    public static String relationTable = "myrecord_map";

    public RecordDbHelper(Context context) {
        super(context, dbName, null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Record columns are declared as text, with _id as the declared key.
        db.execSQL("create table IF NOT EXISTS "
                + recordTable
                + " ("
                + "_id long primary key,"
                + "id varchar,"
                + "aid varchar,"
                + "content varchar,"
                + "relationPersonIds varchar,"
                + "createTime varchar,"
                + "type varchar,"
                + "audioText varchar,"
                + "isAudioTextEdited varchar,"
                + "tagFriend varchar,"
                + "integer default 0,"
                + "fromType varchar,"
                + "extJsonStr varchar,"
                + "address varchar,"
                + "latlng varchar,"
                + "isOpen varchar,"
                + "filePath varchar,"
                + "fileImagePath varchar,"
                + "fileLocalPath varchar,"
                + "fileTime varchar,"
                + "fileSize varchar,"
                + "fileType varchar,"
                + "loginId varchar,"
                + "imageSize varchar" + ")");

        // One row per record-to-person link, with loginId tying each row to an account.
        db.execSQL("create table IF NOT EXISTS "
                + relationTable
                + " ("
                + "id long primary key,"
                + "recordId varchar,"
                + "loginId varchar,"
                + "relationPersonId varchar)");

        Logger.info("myrecord数据库", "数据库创建");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs SQLiteOpenHelper's default downgrade handling before logging.
        super.onDowngrade(db, oldVersion, newVersion);
        Logger.info("myrecord数据库", "数据库降级 旧版本号-->" + oldVersion + ", 新版本号-->" + newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info("myrecord数据库", "数据库更新！ 旧版本号-->" + oldVersion + ", 新版本号-->" + newVersion);
        // Drops both tables and rebuilds them through onCreate, discarding stored records; a
        // failure is logged instead of thrown.
        if (oldVersion > newVersion) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + recordTable);
                db.execSQL("DROP TABLE IF EXISTS " + relationTable);
                onCreate(db);
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.error("myrecord数据库","数据库更新失败！");
            }
        } else {
            for (int version = oldVersion; version < newVersion; version++) {

            }
        }
    }
}

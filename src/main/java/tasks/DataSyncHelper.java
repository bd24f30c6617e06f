/*
 * SQLite helper for a database that holds one table, tasksmanger, of download records keyed by id
 * and tagged with an account id. createTables sets the table up on first creation. upgradeTables
 * walks each version step and creates the table for databases that pass version 17.
 */
package tasks;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.logging.Logger;

import com.calnonia.core.sqlite.MultiTableDatabaseHelper;

public class DataSyncHelper extends MultiTableDatabaseHelper {
    public DataSyncHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DataSyncHelper(Context context) {
        this(context, "TIXA_DB_CALENDAR", null, schemaVersion);
    }

    @Override
    protected void createTables(SQLiteDatabase db) {
        // IF NOT EXISTS keeps this from failing when the table is already there. The INTEGER
        // PRIMARY KEY column id is the row key.
        db.execSQL("create table IF NOT EXISTS tasksmanger"
                + String.format(
                        "(%s INTEGER PRIMARY KEY, %s INTEGER, %s INTEGER, %s text, %s text, %s text, %s text )",
                        "id", "aid", "type", "name", "url", "imgPath", "fPath"));
    }

    /**
     * Runs the same statement as createTables, for use during upgrades.
     */
    private void createTable(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS tasksmanger"
                + String.format(
                        "(%s INTEGER PRIMARY KEY, %s INTEGER, %s INTEGER, %s text, %s text, %s text, %s text )",
                        "id", "aid", "type", "name", "url", "imgPath", "fPath"));
    }

    @Override
    protected void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            Logger.debug("下载相关数据库","数据库更新！ 旧版本号 - " + oldVersion + ", 新版本号 - " + newVersion);
            // Upgrading from 16 to 19 visits 16, 17 and 18 and creates the table at step 17.
            // Upgrading from 18 or later never reaches that case.
            for (int i = oldVersion; i < newVersion; i++) {
                switch (i) {
                    case 17:
                        createTable(db);
                        break;
                }
            }
        } catch (SQLException e) {
            // The exception is printed and not rethrown, so the upgrade call returns normally.
            e.printStackTrace();
        }
    }
}

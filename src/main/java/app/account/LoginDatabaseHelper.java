/*
 * SQLite helper for the stored login records. It creates a single logininfo table holding
 * credentials, flags, extra info and an auth type, and rebuilds that table only when the schema
 * version moves backwards.
 */
package app.account;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.calnonia.core.sqlite.MultiTableDatabaseHelper;
import logging.Logger;

public class LoginDatabaseHelper extends MultiTableDatabaseHelper {

    public LoginDatabaseHelper(Context context, String dbName) {
        // The short constructor supplies the inherited schemaVersion; the long constructor does
        // not pass its factory argument to super.
        this(context, dbName, null, schemaVersion);
    }

    public LoginDatabaseHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, dbName, null, version);
    }

    @Override
    public void createTables(SQLiteDatabase db) {
        Logger.debug("Login数据库", "建表_Login");
        String sql = "create table IF NOT EXISTS " + "logininfo" + " (_id integer primary key autoincrement, "
                + "username" + " varchar ,"
                + "password" + " varchar ,"
                + "autologin" + " integer ,"
                + "savepass" + " integer ,"
                + "info" + " text ,"
                + "current" + " integer ,"
                + "authType" + " integer );";

        db.execSQL(sql);

    }

    @Override
    public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade drops the table, losing saved logins, and recreates it through onCreate; an
        // upgrade leaves the existing rows and columns as they are.
        if (oldVersion > newVersion) {
            try {
                db.execSQL("drop table IF EXISTS " + "logininfo");
                onCreate(db);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            for (int startVersion = oldVersion; startVersion < newVersion; startVersion++) {
            }
        }
    }

}

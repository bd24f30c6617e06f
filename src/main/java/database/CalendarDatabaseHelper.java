package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calnonia.core.sqlite.MultiTableDatabaseHelper;

/**
 * Database behind the city provider: table t_city, one row per first-level area (see
 * GroupCity.toDB; sortLetters holds the second-level areas as JSON). It shares the file and
 * schema version of the other providers' helpers.
 */
public class CalendarDatabaseHelper extends MultiTableDatabaseHelper {

    public CalendarDatabaseHelper(Context context, String name) {
        super(context, name, null, schemaVersion);
    }

    @Override
    protected void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS t_city ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT,"
                + "code TEXT,"
                + "subListSize INTEGER DEFAULT 0,"
                + "sortLetters TEXT)");
    }

    @Override
    protected void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
    }
}

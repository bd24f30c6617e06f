package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database behind the city provider: table t_city, one row per first-level area (see
 * GroupCity.toDB; sortLetters holds the second-level areas as JSON).
 */
public class CalendarDatabaseHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;

    public CalendarDatabaseHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS t_city ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT,"
                + "code TEXT,"
                + "subListSize INTEGER DEFAULT 0,"
                + "sortLetters TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}

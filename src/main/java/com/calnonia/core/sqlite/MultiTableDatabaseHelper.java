package com.calnonia.core.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @keywords 工程中多张表的初始化
 */
public abstract class MultiTableDatabaseHelper extends SQLiteOpenHelper {

    /**
     * All helpers share this schema version; raising it runs onUpgrade for every registered
     * helper.
     */
    protected static int schemaVersion = 51;
    // every constructed helper registers here; creating or upgrading the shared database runs all of them
    private static ArrayList<MultiTableDatabaseHelper> helpers = new ArrayList<MultiTableDatabaseHelper>();
    // versions of the upgrade run in this process, and the helper classes it has reached
    private static int upgradedFrom = -1;
    private static int upgradedTo = -1;
    private static ArrayList<Class<?>> upgradedClasses = new ArrayList<Class<?>>();

    public MultiTableDatabaseHelper(Context context, String dbName,
                                    SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbName, factory, version);
        // Each new instance adds itself to the list, and nothing removes it.
        registerHelpers(this);
    }

    public static void registerHelpers(MultiTableDatabaseHelper... newHelpers) {
        helpers.addAll(Arrays.asList(newHelpers));
    }

    protected String getDbName() {
        return "TIXA_DB_CALENDAR";
    }

    /**
     * Whichever helper opens the database first creates the tables of every helper registered so
     * far.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        if (helpers == null)
            return;

        // Helpers run in the order they were constructed.
        for (int i = 0; i < helpers.size(); i++){
            helpers.get(i).createTables(db);
        }
    }

    /**
     * A helper constructed after the database was created (its provider started later) still gets
     * its tables; every createTables uses IF NOT EXISTS.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        if (upgradedFrom >= 0 && !upgradedClasses.contains(getClass())) {
            upgradedClasses.add(getClass());
            upgradeTables(db, upgradedFrom, upgradedTo);
        }
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                                int newVersion) {
        if (helpers == null)
            return;

        upgradedFrom = oldVersion;
        upgradedTo = newVersion;
        for (int i = 0; i < helpers.size(); i++) {
            if (!upgradedClasses.contains(helpers.get(i).getClass()))
                upgradedClasses.add(helpers.get(i).getClass());
            helpers.get(i).upgradeTables(db, oldVersion, newVersion);
        }
    }

    protected abstract void createTables(SQLiteDatabase db);

    protected abstract void upgradeTables(SQLiteDatabase db, int oldVersion,
                                          int newVersion);

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        return;
    }

}

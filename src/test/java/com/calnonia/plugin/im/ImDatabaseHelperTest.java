/*
 * Swaps MultiTableDatabaseHelper's static helpers list for an empty one, opens the shared database
 * with the login helper first and then with the chat helper. It then queries the chat conversation
 * table, and finally restores the saved list.
 */
package com.calnonia.plugin.im;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.calnonia.core.sqlite.MultiTableDatabaseHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.account.LoginDatabaseHelper;

/**
 * The chat tables exist even when another provider's helper created the shared database before the
 * chat provider started (providers start on first use, so the order is not fixed).
 */
@RunWith(RobolectricTestRunner.class)
public class ImDatabaseHelperTest {

    @Test
    public void chatTablesExistWhenAnotherHelperCreatedTheDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        // Kept so the finally block can put the list back even when an assertion fails, leaving
        // later tests in this JVM unaffected.
        ArrayList<?> registered = ReflectionHelpers.getStaticField(MultiTableDatabaseHelper.class, "helpers");
        ReflectionHelpers.setStaticField(MultiTableDatabaseHelper.class, "helpers", new ArrayList<MultiTableDatabaseHelper>());
        try {
            // The login helper opens the database first, the order under test.
            new LoginDatabaseHelper(context, "TIXA_DB_PROBE").getWritableDatabase();
            // The query fails if t_im_conversation is missing; if the table is there, the count is
            // 0 because nothing is written to it here.
            Cursor c = new ImDatabaseHelper(context, "TIXA_DB_PROBE").getWritableDatabase()
                    .rawQuery("select count(*) from t_im_conversation where accountid = ?", new String[]{"1"});
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
            c.close();
        } finally {
            ReflectionHelpers.setStaticField(MultiTableDatabaseHelper.class, "helpers", registered);
        }
    }
}

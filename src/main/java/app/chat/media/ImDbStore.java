package app.chat.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImContract;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import account.AccountManager;

/**
 * Persists IM records to the local database in async threads.
 */
public class ImDbStore {
    private static ImDbStore instance = new ImDbStore();

    private ThreadPoolExecutor executor;

    private ImDbStore() {
        // Three fixed workers, so saves can run concurrently. The queue holds at most 1024 pending
        // saves; beyond that, execute throws RejectedExecutionException under the default policy.
        executor = new ThreadPoolExecutor(3, 3, 0,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1024));
    }

    public static ImDbStore getInstance(){
        return instance;
    }

    /**
     * Saves an IM to the local database in the background, unless it is already stored.
     */
    public void saveIm(final IM im) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Context context = AccountManager.getInstance();
                long imid = im.getImId();
                // Records with imid 0 are never written.
                if (imid == 0) {
                    return;
                }

                String where = "imid =? ";
                Cursor cursor = context.getContentResolver().query(ImContract.getImUri(context),
                        new String[]{"imid", "status"},
                        where, new String[]{imid + ""}, null);
                // If the provider returns no cursor, nothing is written.
                if (cursor == null) {
                    return;
                }
                // An existing row is never overwritten. For file type 3, a stored status of 3 is
                // copied back onto the in-memory IM.
                if (cursor.getCount() > 0) {
                    if (im.getFileType() == 3) {
                        cursor.moveToFirst();
                        int status = cursor.getInt(cursor.getColumnIndex("status"));
                        if (status == 3) {
                            im.setStatus(status);
                        }
                    }
                    cursor.close();
                    return;
                }
                cursor.close();
                ContentValues value = im.toDB();
                context.getContentResolver().insert(ImContract.getImUri(context),
                        value);
            }
        });
    }
}

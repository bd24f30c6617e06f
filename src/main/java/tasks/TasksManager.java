/*
 * Singleton that ties together three things: an in-memory map of live download tasks, database
 * records filtered by the current account, and FileDownloader service queries. start binds the
 * download service and registers a listener that asks a weakly held TaskActivity to refresh. reset
 * removes that listener and empties the in-memory map. Several getters reload the record list from
 * the database before they answer.
 */
package tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.calnonia.core.downloader.TasksManagerModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import account.AccountManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;

public class TasksManager {

    /**
     * Live tasks from addTask, keyed by task id. These are separate from the database records in
     * tasks.
     */
    private SparseArray taskMap = new SparseArray();

    /**
     * Built together with the singleton, so AccountManager must already provide an application
     * context the first time getInstance runs.
     */
    private TaskStore store = new TaskStore();

    private TasksManager() {
    }

    /**
     * Null until the first reload, then replaced by a new list on each reload.
     */
    private ArrayList tasks;

    public static TasksManager getInstance() {
        return Holder.instance;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM
     * class-initialization rules make that creation thread-safe.
     */
    private static abstract class Holder {
        private static final TasksManager instance = new TasksManager();
    }

    private FileDownloadConnectListener listener;

    /**
     * Any earlier listener is removed first, so at most one listener stays registered. The
     * referent is cast to TaskActivity on each connection change and skipped once it has been
     * collected.
     */
    private void registerListener(final WeakReference weakRef) {
        if (listener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(listener);
        }
        listener = new FileDownloadConnectListener() {
            @Override
            public void disconnected() {
                if (weakRef != null && weakRef.get() != null) {
                    ((TaskActivity) weakRef.get()).refreshView();
                }
            }

            @Override
            public void connected() {
                if (weakRef != null && weakRef.get() != null) {
                    ((TaskActivity) weakRef.get()).refreshView();
                }
            }
        };
        FileDownloader.getImpl().addServiceConnectListener(listener);
    }

    public void addTask(BaseDownloadTask task) {
        taskMap.put(task.getId(), task);
    }

    public int deleteTask(final int id) {
        if (store == null)
            return 0;
        return store.deleteTask(id);
    }

    public TasksManagerModel getTaskModel(int id) {
        reload();
        // After reloading, id is used as a position in the list, not matched against the record id
        // column.
        return (TasksManagerModel) tasks.get(id);
    }

    public void reload() {
        // An account id of 0 makes the store return the records of every account.
        tasks = store.queryTasks(AccountManager.getInstance().getAccountId());
    }

    //获取下载列表
    public ArrayList getTaskList() {
        reload();
        return tasks;
    }

    public long getSoFar(int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    public int queryStatus(int id, String path) {
        return FileDownloader.getImpl().getStatus(id, path);
    }

    public BaseDownloadTask getTaskById(int id) {
        // SparseArray returns null for an absent key, which passes through as null here.
        Object task = taskMap.get(id);
        if (task != null) {
            return (BaseDownloadTask) task;
        }
        return null;
    }

    public long getTotal(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public boolean isStatusError(int status) {
        return status == -3;
    }

    public boolean isRunning() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    public void start(WeakReference weakRef) {
        reload();
        // Binds and registers only when the service is not yet connected. When it is already
        // connected, weakRef is ignored and any earlier listener stays in place.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
            registerListener(weakRef);
        }
    }

    public void reset() {
        // Database records are left untouched. Only the listener and the in-memory tasks are
        // dropped.
        unregisterListener();
        clearTasks();
    }

    public void clearTasks() {
        taskMap.clear();
    }

    public void removeTask(int id) {
        // The reload refreshes the record list. Only the in-memory entry is removed, and the
        // database row stays until deleteTask runs.
        reload();
        taskMap.remove(id);
    }

    public void unregisterListener() {
        FileDownloader.getImpl().removeServiceConnectListener(listener);
        // Clearing the field lets the next registerListener skip the removal step.
        listener = null;
    }

    public void setTag(int key, Object tag) {
        final Object task = taskMap.get(key);
        // Unknown keys are ignored, so no tag is set and nothing is thrown.
        if (task == null) {
            return;
        }
        ((BaseDownloadTask) task).setTag(tag);
    }

    /**
     * Database access for download records. Each method opens the database through DataSyncHelper.
     */
    public static class TaskStore {


        private DataSyncHelper helper;

        public TaskStore() {
            helper = new DataSyncHelper(AccountManager.getInstance().getApplicationContext());
        }

        public int deleteTask(long id) {
            SQLiteDatabase db = helper.getWritableDatabase();
            int eff = 0;
            // An id of 0 deletes nothing and returns 0.
            if (id == 0)
                return eff;
            // Returns how many rows matched the id: 1 for an existing record, 0 otherwise.
            eff = db.delete("tasksmanger", "id=?", new String[]{id + ""});
            db.close();
            return eff;
        }

        public ArrayList queryTasks(long aid) {
            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor cur = null;
            // An aid of 0 selects every row. Any other value selects only that account's rows.
            if (aid == 0)
                cur = db.rawQuery("select * from tasksmanger", null);
            else
                cur = db.query("tasksmanger",
                        new String[]{"id", "aid", "type", "name", "url", "imgPath", "fPath"}, "aid=?",
                        new String[]{aid + ""}, null, null, null);

            ArrayList tasks = new ArrayList();

            try {
                // An empty result leaves the database open
                if (!cur.moveToLast()) {
                    return tasks;
                }
                // Walks the cursor from last to first, so rows returned as ids 1, 2, 3 become the
                // list [3, 2, 1].
                do {
                    TasksManagerModel model = new TasksManagerModel();
                    model.setId(cur.getInt(cur.getColumnIndex("id")));
                    model.setAid(cur.getLong(cur.getColumnIndex("aid")));
                    model.setType(cur.getInt(cur.getColumnIndex("type")));
                    model.setName(cur.getString(cur.getColumnIndex("name")));
                    model.setUrl(cur.getString(cur.getColumnIndex("url")));
                    model.setImgPath(cur.getString(cur.getColumnIndex("imgPath")));
                    model.setPath(cur.getString(cur.getColumnIndex("fPath")));
                    tasks.add(model);
                } while (cur.moveToPrevious());
                cur.close();
                db.close();
                return tasks;
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList();
            } finally {
                // Closes the cursor on every path, including the empty-result and exception paths.
                if (cur != null) cur.close();
            }
        }
    }
}

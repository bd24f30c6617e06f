/*
 * Persists one list of serializable items for one user in three tiers of files named from fileName
 * plus index: a base file, a "_cache" file and numbered backup files. saveCache splits a list
 * across these tiers and keeps leading unread items in the base file. loadCache reads the base
 * file at once and the "_cache" file later on a background thread. backupIndex is shared state:
 * loadCache sets it past the last existing backup, saveCache writes new backups starting there,
 * and each getPreviousBackupPath call moves it one backup earlier.
 */
package com.calnonia.socialconnect.util;

import android.text.TextUtils;

import com.calnonia.util.FileUtils;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import account.AccountManager;

public class FileWithBackupStrategyManager {
    private final String baseFileName;
    private final String cacheFileName;
    private final String backupPrefix;
    private long userId;
    private int backupIndex;

    public FileWithBackupStrategyManager(String fileName, int index, long userId) {
        this.backupIndex = -1;
        this.baseFileName = fileName + index;
        this.cacheFileName = fileName + index + "_cache";
        this.backupPrefix = fileName + index + "_backup_";
        this.userId = userId;
    }

    /**
     * Returns the index before the first missing backup file, or -1 when backup 0 does not exist.
     */
    private int findLastBackupIndex() {
        int backupIndex;
        for(backupIndex = 0; backupIndex >= 0; ++backupIndex) {
            String backupPath = FileUtils.getUserDir(AccountManager.getInstance(), this.userId) + this.backupPrefix + backupIndex;
            if (!(new File(backupPath)).exists()) {
                break;
            }
        }

        return backupIndex - 1;
    }

    /**
     * Walks backwards through the backups, one per call. With backups 0 to 2 and backupIndex at 3
     * after loadCache, successive calls return paths 2, 1 and 0, then null. If backupIndex is
     * still -1, the first call starts at the last existing backup. Once null is returned,
     * backupIndex stays 0, so every later call also returns null.
     */
    public String getPreviousBackupPath() {
        int lastIndex = this.findLastBackupIndex();
        int previousIndex = this.backupIndex != -1 ? this.backupIndex - 1 : lastIndex;
        this.backupIndex = Math.max(0, previousIndex);
        return previousIndex < 0 ? null : FileUtils.getUserDir(AccountManager.getInstance(), this.userId) + this.backupPrefix + previousIndex;
    }

    public String getBaseFileName() {
        return this.baseFileName;
    }

    /**
     * Returns the base file's list synchronously and resets backupIndex for walking backwards.
     * When callback is non-null, a new thread waits 500 ms, reads the "_cache" file and calls
     * onLoaded on that background thread, not on the caller's thread.
     */
    public ArrayList loadCache(final FileWithBackupStrategyManager.LoadCallback callback) {
        ArrayList circleMessages = (ArrayList)FileUtils.readObject(FileUtils.getUserDir(AccountManager.getInstance(), this.userId) + this.baseFileName);
        this.backupIndex = this.findLastBackupIndex() + 1;

        if (callback != null) {
            (new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    ArrayList cache = (ArrayList)FileUtils.readObject(FileUtils.getUserDir(AccountManager.getInstance(), FileWithBackupStrategyManager.this.userId) + FileWithBackupStrategyManager.this.cacheFileName);
                    callback.onLoaded(cache);
                }
            }).start();
        }

        return circleMessages;
    }

    /**
     * callback must be non-null. It is invoked on a new thread, and receives null when no earlier
     * backup remains; backupIndex is also changed on that thread.
     */
    public void loadLatestBackup(final FileWithBackupStrategyManager.LatestBackupCallback callback) {
        (new Thread() {
            @Override
            public void run() {
                String previousBackupPath = FileWithBackupStrategyManager.this.getPreviousBackupPath();
                if (TextUtils.isEmpty(previousBackupPath)) {
                    callback.onLoaded((ArrayList)null);
                } else {
                    ArrayList circleMessages = (ArrayList)FileUtils.readObject(previousBackupPath);
                    callback.onLoaded(circleMessages);
                }
            }
        }).start();
    }

    /**
     * Items must implement ReadStateCallback, and the list is consumed until it is empty. The base
     * file gets the leading run of unread items, but at least 50 when that many exist. With 200
     * items, a first read item at index 80 gives 80, one at index 10 gives 50, and no read items
     * give all 200.
     */
    public void saveCache(List cacheChange) {
        ArrayList<FileWithBackupStrategyManager.ReadStateCallback> recentCache = new ArrayList();
        int firstReadIndex = 0;

        for(int i = 0; i < cacheChange.size(); ++i) {
            if (((FileWithBackupStrategyManager.ReadStateCallback)cacheChange.get(i)).isRead()) {
                firstReadIndex = Math.max(50, i);
                break;
            }

            if (i == cacheChange.size() - 1) {
                firstReadIndex = cacheChange.size();
            }
        }

        // firstReadIndex stays 0 only for an empty list, and the 50 fallback still yields 0 there.
        int min = Math.min(firstReadIndex != 0 ? firstReadIndex : 50, cacheChange.size());

        for(int i = 0; i < min; ++i) {
            FileWithBackupStrategyManager.ReadStateCallback removed = (FileWithBackupStrategyManager.ReadStateCallback)cacheChange.remove(0);
            recentCache.add(removed);
        }

        FileUtils.saveObject(AccountManager.getInstance(), this.baseFileName, this.userId,recentCache);


        if (cacheChange.size() >= 10000) {
            ArrayList toBackup = new ArrayList();
            // Clamps the unset value -1 to 0.
            int backupIndex = Math.max(0, Math.max(0, this.backupIndex));

            int changeSize;
            while(cacheChange.size() >= 10000) {
                toBackup.clear();
                changeSize = cacheChange.size();

                // Moves the last 10,000 items, inserting each at position 0 so the chunk keeps
                // list order.
                for(int i = changeSize - 1; i >= Math.max(0, changeSize - 10000); --i) {
                    FileWithBackupStrategyManager.ReadStateCallback history = (FileWithBackupStrategyManager.ReadStateCallback)cacheChange.remove(cacheChange.size() - 1);
                    toBackup.add(0, history);
                }

                FileUtils.saveObject(AccountManager.getInstance(), this.backupPrefix + backupIndex, this.userId, toBackup);
                ++backupIndex;
            }

            String filePath=FileUtils.getUserDir(AccountManager.getInstance(), this.userId) + this.backupPrefix + backupIndex;

            // Deletes higher-numbered backups left by an earlier, larger save, stopping at the
            // first missing index.
            while((new File(filePath)).exists()) {
                (new File(filePath)).delete();
                ++backupIndex;
                filePath = FileUtils.getUserDir(AccountManager.getInstance(), this.userId) + this.backupPrefix + backupIndex;
            }
        }

        ArrayList cache = new ArrayList();
        int changeSize = Math.min(10000, cacheChange.size());

        for(int i = 0; i < changeSize; ++i) {
            cache.add(cacheChange.remove(0));
        }

        FileUtils.saveObject(AccountManager.getInstance(), this.cacheFileName, this.userId,cache);
    }

    public interface LatestBackupCallback {
        void onLoaded(ArrayList backup);
    }

    public interface ReadStateCallback extends Serializable {
        boolean isRead();
    }

    public interface LoadCallback {
        void onLoaded(ArrayList desc);
    }
}

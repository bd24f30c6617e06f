/*
 * Keeps, per signed-in account, a list of records pairing a remote file path with its downloaded
 * local path, and persists the list to files in that account's user directory. getInstance must be
 * called first: it loads or resets the shared static list whenever the account id changes.
 * saveDownloadedFile updates the list under its lock and then schedules saveCacheAsync.
 * saveCacheAsync copies the list and passes the copy to saveCache, which splits it across a base
 * file, numbered backup files and a "_cache" file.
 */
package com.calnonia.socialconnect.util;

import android.text.TextUtils;

import com.calnonia.util.FileUtils;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import logging.Logger;
import app.settings.TaskQueue;
import account.AccountManager;

public class DownloadedFilesPathController {
    private static long cacheOwnerId;
    private static ArrayList cachedFiles;
    private static DownloadedFilesPathController instance = new DownloadedFilesPathController();
    /**
     * Start index for the backups saveCache writes. getInstance sets it to one past the last
     * consecutive existing backup, so it is 0 when none exist.
     */
    private static int nextBackupIndex = -1;

    private DownloadedFilesPathController() {
    }

    /**
     * Returns the index before the first missing backup file: -1 when backup_0 is absent, and 2
     * when backups 0 to 2 exist.
     */
    private static int lastBackupIndex() {
        for(int i = 0; i >= 0; ++i) {
            String s = FileUtils.getUserDir(AccountManager.getInstance(), cacheOwnerId) + "DownloadedFilesPathController3" + "_backup_" + i;
            if (!new File(s).exists()) {
                return i - 1;
            }
        }

        return -1;
    }

    private static synchronized ArrayList getCachedFiles() {
        return cachedFiles;
    }

    public static synchronized DownloadedFilesPathController getInstance() {
        long userId = AccountManager.getInstance().getAccountId();
        ArrayList list;
        // With no account, the list is emptied and the owner cleared, so the next nonzero id
        // always triggers a load.
        if (userId == 0L) {
            list = new ArrayList();
            cachedFiles = list;
            cacheOwnerId = 0L;
        } else if (cacheOwnerId != userId) {
            cacheOwnerId = userId;
            String filePath = FileUtils.getUserDir(AccountManager.getInstance(), userId) + "DownloadedFilesPathController3";
            list = (ArrayList)FileUtils.readObject(filePath);
            if (list != null) {
                cachedFiles = list;
                Logger.debug("DownloadedFilesPathController", "Cache Size = " + (new File(filePath)).length());
            } else {
                cachedFiles = new ArrayList();
            }

            nextBackupIndex = lastBackupIndex() + 1;
        } else if (cachedFiles == null) {
            cachedFiles = new ArrayList();
        }

        return instance;
    }

    public static void saveCacheAsync() {
        Runnable taskRunnable = new Runnable() {
            @Override
            public void run() {
                // The copy is made under the same lock saveDownloadedFile holds, so saveCache can
                // remove from it without touching the live list.
                ArrayList source = getCachedFiles();
                ArrayList cacheChange;
                synchronized (source) {
                    cacheChange = new ArrayList(source);
                }
                DownloadedFilesPathController.saveCache(cacheChange);
            }
        };
        TaskQueue.getInstance().post(124, taskRunnable);
    }

    /**
     * Always leaves cacheChange empty. With 2,600,000 records, the first 500,000 go to the base
     * file, the last 1,000,000 to backup_k and the next last 1,000,000 to backup_k+1, where k is
     * nextBackupIndex but at least 0. Backups from k+2 upward are then deleted until one is
     * missing, and the remaining 100,000 go to the "_cache" file.
     */
    private static void saveCache(List<DownloadedFilesPathController.DownloadedFile> cacheChange) {
        ArrayList<DownloadedFilesPathController.DownloadedFile> recentCache = new ArrayList<DownloadedFilesPathController.DownloadedFile>();
        int max = Math.min(500000, cacheChange.size());
        for (int i = 0; i < max; i++) {
            DownloadedFilesPathController.DownloadedFile removed = cacheChange.remove(0);
            recentCache.add(removed);
        }
        FileUtils.saveObject(AccountManager.getInstance(),"DownloadedFilesPathController3", cacheOwnerId, recentCache);


        if(cacheChange.size() >= 1000000){
            ArrayList<DownloadedFilesPathController.DownloadedFile> toBackup = new ArrayList<DownloadedFilesPathController.DownloadedFile>();
            int backupIndex = Math.max(0, Math.max(0, nextBackupIndex));
            while (cacheChange.size() >= 1000000){
                toBackup.clear();
                int changeSize = cacheChange.size();
                // Takes the last 1,000,000 records, inserting each at position 0 so the chunk
                // keeps list order.
                for(int i = changeSize - 1; i >= Math.max(0, changeSize - 1000000); i--){
                    DownloadedFile downloadedFile = cacheChange.remove(cacheChange.size() - 1);
                    toBackup.add(0, downloadedFile);
                }
                FileUtils.saveObject(AccountManager.getInstance(),"DownloadedFilesPathController3_backup_" + backupIndex, cacheOwnerId, toBackup);
                ++backupIndex;
            }

            String filePath;
            // Removes higher-numbered backups left by an earlier, larger save, so the sequence
            // ends at the last chunk written.
            for(filePath = FileUtils.getUserDir(AccountManager.getInstance(), cacheOwnerId) + "DownloadedFilesPathController3_backup_" + Integer.valueOf(backupIndex); (new File(filePath)).exists(); filePath = FileUtils.getUserDir(AccountManager.getInstance(), cacheOwnerId) + "DownloadedFilesPathController3_backup_" + Integer.valueOf(backupIndex)) {
                new File(filePath).delete();
                ++backupIndex;
            }
        }

        ArrayList cache = new ArrayList();

        // Fewer than 1,000,000 records remain in either branch, so this takes all of them.
        int imax = Math.min(1000000, cacheChange.size());

        for(int i = 0; i < imax; ++i) {
            cache.add(cacheChange.remove(0));
        }

        FileUtils.saveObject(AccountManager.getInstance(), "DownloadedFilesPathController3" + "_cache", cacheOwnerId, cache);
    }

    public void saveDownloadedFile(String netFilePath, String localFilePath) {
        if (!TextUtils.isEmpty(netFilePath) && !TextUtils.isEmpty(localFilePath)) {
            synchronized(cachedFiles) {
                int i;
                try {
                    DownloadedFilesPathController.DownloadedFile downloadedFile = new DownloadedFilesPathController.DownloadedFile(localFilePath, netFilePath);
                    i = 0;

                    // Net path is the key: a record with the same net path is replaced in place
                    // instead of being added again.
                    for(int s = cachedFiles.size(); i < s; ++i) {
                        if (((DownloadedFilesPathController.DownloadedFile)cachedFiles.get(i)).getNetFilePath().equals(netFilePath)) {
                            cachedFiles.set(i, downloadedFile);
                            return;
                        }
                    }

                    cachedFiles.add(downloadedFile);
                } catch (Exception e) {
                    return;
                } finally {
                    saveCacheAsync();
                }

            }
        }
    }

    public static class DownloadedFile implements Serializable {
        /**
         * Part of the serialized form; changing it stops files written with the old value from
         * deserializing.
         */
        private static final long serialVersionUID = 0L;
        private String localFilePath;
        private String netFilePath;

        public DownloadedFile(String localFilePath, String netFilePath) {
            this.localFilePath = localFilePath;
            this.netFilePath = netFilePath;
        }

        public String getLocalFilePath() {
            return this.localFilePath;
        }

        public String getNetFilePath() {
            return this.netFilePath;
        }

        public void setLocalFilePath(String localFilePath) {
            this.localFilePath = localFilePath;
        }

        public void setNetFilePath(String netFilePath) {
            this.netFilePath = netFilePath;
        }
    }
}

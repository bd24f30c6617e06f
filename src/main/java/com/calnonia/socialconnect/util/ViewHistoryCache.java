/*
 * Keeps, per account, a map from an int account key to the latest view time, loaded from and saved
 * to a file in the user's directory. getInstance swaps the static map whenever the signed-in
 * account changes, reading the saved map or starting empty. putTime only moves times forward and
 * schedules a save 500 ms later, restarting that delay on each update. saveToDisk then writes on
 * the task queue.
 */
package com.calnonia.socialconnect.util;

import app.constants.AppUrls;
import app.settings.TaskQueue;
import com.calnonia.util.FileUtils;
import logging.Logger;
import account.AccountManager;

import java.io.File;
import java.util.HashMap;

public class ViewHistoryCache {
	private static ViewHistoryCache INSTANCE = new ViewHistoryCache();
	private static HashMap historyMap;
	private static long cachedAccountId;
	/**
	 * The file name carries this version, so each env value reads its own file; env 2 gives
	 * version 2003.
	 */
	private static final int CACHE_VERSION = AppUrls.env * 1000 + 3;
	private static final String cacheFileName = "RmsgViewHistoryController"
			+ CACHE_VERSION;


	public static synchronized ViewHistoryCache getInstance() {
		long accountId = AccountManager.getInstance().getAccountId();
		// With no signed-in account the map lives only in memory, and saveToDisk skips it.
		if (accountId == 0) {
			if (historyMap == null)
				historyMap = new HashMap();
		} else if (cachedAccountId != accountId) {
			cachedAccountId = accountId;
			String filePath = FileUtils
					.getUserDir(AccountManager.getInstance(), accountId)
					+ cacheFileName;
			// A missing or unreadable file gives null, and the account starts with an empty map.
			Object obj = FileUtils.readObject(filePath);
			if (obj != null) {
				historyMap = (HashMap) obj;
				Logger.debug("RmsgViewHistoryController", "Cache Size = "
						+ new File(filePath).length());
			} else {
				historyMap = new HashMap();
			}
		} else {
			if (historyMap == null)
				historyMap = new HashMap();
		}
		return INSTANCE;
	}

	public static void saveToDisk() {
		final long accountId = cachedAccountId;
		final HashMap map = historyMap;
		if (accountId == 0)
			return;
		// Called so the current account's map is loaded; accountId and its map were captured first,
		// so the save writes the map of the account cached at call time to that account's file.
		getInstance();
		if (map == null)
			return;
		Runnable saveTask = new Runnable() {
			public void run() {
				// Locking the map keeps putTime and getTime from changing it while it is written.
				synchronized (map) {
					FileUtils.saveObject(AccountManager.getInstance(), cacheFileName,
							accountId, map);
				}
			}
		};
		TaskQueue.getInstance().post(127, saveTask);
	}

	public long getTime(int accountId) {
		synchronized (historyMap) {
			// Keys are autoboxed Integer values, so lookups must pass an int as putTime does.
			Long LONGTime = (Long) historyMap.get(accountId);
			if (LONGTime == null){
				return 0L;
			}
			return LONGTime;

		}
	}

	public void putTime(int accountId, long time) {
		synchronized (historyMap) {
			Long oldTime = (Long) historyMap.get(accountId);
			// An older time is ignored: a stored 500 stays when 400 arrives, while 600 replaces
			// it.
			if ((oldTime == null) || (time >= oldTime)) {
			} else {
				return;
			}

			historyMap.put(accountId, time);
			// Removing the pending task first means rapid updates end in one save, 500 ms after
			// the last.
			AccountManager.getInstance().getHandler().removeCallbacks(saveTask);
			AccountManager.getInstance().getHandler().postDelayed(saveTask, 500L);
		}
	}

	private Runnable saveTask = new Runnable() {
		public void run() {
			saveToDisk();
		}
	};
}

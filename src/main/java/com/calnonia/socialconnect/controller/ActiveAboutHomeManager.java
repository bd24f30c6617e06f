package com.calnonia.socialconnect.controller;

import android.os.Handler;
import android.os.Message;

import account.AccountManager;
import logging.Logger;
import app.settings.TaskQueue;

import com.calnonia.core.model.TypedPayload;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.ActiveAboutHome;
import com.calnonia.socialconnect.util.FileWithBackupStrategyManager;
import com.calnonia.util.JsonReflector;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 与我相关的帖子的数据维护
 *
 */
public class ActiveAboutHomeManager {
	/**
	 * Caches posts related to the user for each account, in memory and in a file cache with
	 * backups, and polls the server for new ones.
	 */
	private static ActiveAboutHomeManager instance = new ActiveAboutHomeManager();
	private static ArrayList homeList;
	private static FileWithBackupStrategyManager fileCache;
	private static long cachedAccountId;
	private static final int MSG_FETCH = 1;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_FETCH) {
				fetchFromServer(null);
			}
		}
	};
	private Comparator createTimeDescComparator = new Comparator() {
		public int compareByCreateTimeDesc(ActiveAboutHome message1, ActiveAboutHome message2) {
			if (message1.getCreateTime() > message2.getCreateTime()) {
				return -1;
			} else if (message1.getCreateTime() < message2.getCreateTime()) {
				return 1;
			} else {
				return 0;
			}
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareByCreateTimeDesc((ActiveAboutHome) lhs, (ActiveAboutHome) rhs);
		}
	};

	private ActiveAboutHomeManager() {

	}

	/**
	 * A post whose id is already cached is skipped, so repeated fetches do not add duplicates.
	 */
	private void addHomeIfAbsent(ActiveAboutHome home) {
		synchronized (homeList) {
			for (int i = 0; i < getHomeList().size(); i++) {
				if (((ActiveAboutHome) getHomeList().get(i)).getId() == home.getId()) {// 当新的一次拉取后，要确保与原数据的连贯性
					return;
				}
			}
			getHomeList().add(home);
		}
	}

	/**
	 * Removes items from the front of otherlist until the first one has an id below the last
	 * cached id. For example, with cached ids ending in 50, incoming ids 60, 55, 40 are reduced to
	 * 40.
	 */
	private static void dropOlderThanCached(ArrayList otherlist) {
		synchronized (homeList) {
			if (otherlist != null) {
				while (otherlist.isEmpty() == false
						&& getHomeList().isEmpty() == false) {
					if (((ActiveAboutHome) otherlist.get(0)).getId() < ((ActiveAboutHome) getHomeList()
							.get(getHomeList().size() - 1)).getId()) {
						break;
					}
					otherlist.remove(0);
				}
			}
		}
	}

	public static void notifyChanged() {
		postNotifyEvent(null);
	}

	public static void postNotifyEvent(String msg) {
		TypedPayload arg = new TypedPayload(139);
		arg.setPayload(msg);
		EventBus.getDefault().post(arg);
	}

	private static ArrayList getHomeList() {
		synchronized (homeList) {
			return homeList;
		}
	}

	/**
	 * Account 0 gets an empty, uncached list. A new account id rebuilds the file cache and loads
	 * from it. The load callback may later merge more results into the list.
	 */
	public synchronized static ActiveAboutHomeManager getInstance() {
		long newAccountId = AccountManager.getInstance().getAccountId();
		if (newAccountId == 0) {
			homeList = new ArrayList();
			cachedAccountId = 0;
		} else if (cachedAccountId != newAccountId) {
			fileCache = new FileWithBackupStrategyManager(
					"ActiveAboutHomeController", 3, newAccountId);
			cachedAccountId = newAccountId;
			ArrayList ownerList = fileCache.loadCache(new FileWithBackupStrategyManager.LoadCallback() {
				@Override
				public void onLoaded(ArrayList result) {
					mergeHomes(result);
				}
			});
			if (ownerList != null) {
				homeList = ownerList;
				Logger.log("ActiveAboutHomeController",
						"Cache Size = "
								+ new File(fileCache.getBaseFileName())
										.length());
			} else {
				homeList = new ArrayList();
			}
		} else {
			if (homeList == null) {
				homeList = new ArrayList();
			}
		}
		return instance;
	}

	private static void mergeHomes(ArrayList result) {
		synchronized (homeList) {
			if (result != null) {
				dropOlderThanCached(result);
				getHomeList().addAll(result);
				notifyChanged();
			}
		}
	}

	/**
	 * Saves a snapshot copied under the lock, so the file write runs outside it on the task queue.
	 */
	private static void scheduleSave() {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				ArrayList savelist;
				synchronized (homeList) {
					savelist = new ArrayList(getHomeList());
				}
				fileCache.saveCache(savelist);
			}
		};
		TaskQueue.getInstance().post(119, task);
	}

	/**
	 * 从服务器进行一次全新的数据对比拉回
	 */
	private void fetchFromServer(final RefreshCallback callback) {
		// The newest cached id is sent as lastid, and 0 asks for everything. This assumes the
		// first element is the newest post.
		long lastid = getHomeList().isEmpty() ? 0
				: ((ActiveAboutHome) getHomeList().get(0)).getId();
		ContactHelper.requestActiveAboutHomes(lastid, Integer.MAX_VALUE, 0, 3, 0,
				new ImRequest.ImCallback() {
					@Override
					public void onFailure(Object myRequest, String description) {
						handler.removeMessages(MSG_FETCH);
						// A network failure retries after 30 seconds. A success schedules the next
						// poll in 5 minutes.
						handler.sendEmptyMessageDelayed(MSG_FETCH, 30 * 1000);
						if (callback != null) {
							callback.onResult(false);
						}
					}

					@Override
					public void onErrorResponse(Object myRequest, String description,
							String json) {
						int code = JsonReflector.parseField(json, "code",
								Integer.class);
						// Error code -2004 stops polling. Other error codes leave any scheduled
						// fetch in place.
						if (code == -2004) {
							cancelRefresh();
						}
					}

					@Override
					public void onSuccess(Object myRequest, JSONObject ret) {
						try {
							synchronized (homeList) {
								JSONArray arr = ret.optJSONArray("arr");
								if (arr != null && arr.length() > 0) {
									int len = arr.length();
									for (int i = 0; i < len; i++) {
										JSONObject obj = arr.getJSONObject(i);
										ActiveAboutHome home = new ActiveAboutHome(
												obj);
										addHomeIfAbsent(home);
									}
									// Sorting after the inserts puts the list back in newest-first
									// order, which the next lastid depends on.
									Collections.sort(getHomeList(),
											createTimeDescComparator);
									scheduleSave();
									postNotifyEvent(null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.removeMessages(MSG_FETCH);
						handler.sendEmptyMessageDelayed(MSG_FETCH,
								5 * 60 * 1000);
						if (callback != null) {
							callback.onResult(true);
						}
					}

				});
	}

	public ArrayList getHomes() {
		return getHomeList();
	}

	// 获取未读数量
	public int countUnread() {
		int count = 0;
		synchronized (homeList) {
			ArrayList list = getHomes();
			for (int i = 0; i < list.size(); i++) {
				if (!((ActiveAboutHome) list.get(i)).isRead()) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Adds posts from the newest backup that pass the id filter. This happens without taking the
	 * list lock and without posting a change event.
	 */
	public void loadCachedHomes(final LoadCallback callback) {
		fileCache
				.loadLatestBackup(new FileWithBackupStrategyManager.LatestBackupCallback() {
					@Override
					public void onLoaded(ArrayList result) {
						if (result == null || result.isEmpty()) {
							callback.onResult(false);
							return;
						}
						dropOlderThanCached(result);
						getHomeList().addAll(result);
						callback.onResult(true);
					}
				});
	}

	public interface LoadCallback {
		void onResult(boolean succ);
	}

	public void cancelRefresh() {
		handler.removeMessages(MSG_FETCH);
	}

	public void refresh(RefreshCallback callback) {
		fetchFromServer(callback);
	}

	public interface RefreshCallback {
		void onResult(boolean succ);
	}
}

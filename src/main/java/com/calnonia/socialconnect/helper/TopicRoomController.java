package com.calnonia.socialconnect.helper;

import android.content.Intent;
import android.os.Handler;

import account.AccountManager;
import app.constants.AppUrls;
import app.settings.TaskQueue;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.model.TopicRoom;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.util.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import logging.Logger;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class TopicRoomController {
	
	/**
	 * Created eagerly, so the constructor runs before any getInstance call has set roomCache; the
	 * constructor only picks up the handler.
	 */
	private static TopicRoomController instance = new TopicRoomController();

	private static long cacheUserId;
	/**
	 * The cache key carries the environment and a format number, e.g. env 2 gives 2003, so caches
	 * from another environment or an older format are never read back.
	 */
	private static final int CACHE_VERSION = AppUrls.env * 1000 + 3;
	private static final String CACHE_KEY = "TopicRoomController" + CACHE_VERSION;
	/**
	 * Shared by all callers and used as the lock for every cache read and write. It is replaced
	 * whenever getInstance sees a different logged-in user, so a lock taken on the old map does
	 * not guard the new one.
	 */
	private static HashMap roomCache;
	static Handler handler;

	private long lastRequestTime;
	private long lastRequestRoomId;
	/**
	 * These lists hold boxed longs. remove(roomId) with a long argument autoboxes to Long and
	 * calls remove(Object), so it removes the value rather than an index.
	 */
	ArrayList loadingRoomIds = new ArrayList();
	ArrayList unwatchingRoomIds = new ArrayList();
	ArrayList watchingRoomIds = new ArrayList();
	/**
	 * Posted with a delay and cancelled before each repost, so a burst of unread increments within
	 * 500 ms sends one event.
	 */
	private Runnable unreadBroadcaster = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent("ValraLiaIMConverDetailsAct_INTENT_UPDATE_TOPIC_UNREAD_COUNT");
			EventBus.getDefault().post(intent);
		}
	};
	
	private TopicRoomController() {
		if (handler == null) {
			handler = AccountManager.getInstance().getHandler();
		}
	}

	/**
	 * Marks the room as watched only in the joined list of the cached home; nothing happens when
	 * the home or room is not cached.
	 */
	final void onWatchSuccess(long homeId, long roomId) {
		watchingRoomIds.remove(roomId);
		synchronized (roomCache) {
			ValueNode valueNode = (ValueNode) roomCache.get(homeId);
			if (valueNode != null) {
				for (int i = 0; i < valueNode.joinTopicRoomList.size(); i++) {
					if (valueNode.joinTopicRoomList.get(i).getId() == roomId) {
						valueNode.joinTopicRoomList.get(i).setWatching(true);
						break;
					}
				}
			}
		}
	}

	/**
	 * Must be called before any instance method, because it decides which user's roomCache is
	 * active. With no login the cache is reset to an empty map on every call. When the user
	 * changes, the user's saved file is loaded, or an empty map is used if the file cannot be
	 * read.
	 */
	public static synchronized TopicRoomController getInstance(){
		long userId = AccountManager.getInstance().getAccountId();
		if (userId == 0) {
			cacheUserId = 0;
			roomCache = new HashMap();
		} else if (cacheUserId != userId) {
			cacheUserId = userId;
			String fileName = FileUtils.getUserDir(AccountManager.getInstance(), userId) + CACHE_KEY;
			HashMap hashMap = (HashMap) FileUtils.readObject(fileName);
			if (hashMap != null){
				roomCache = hashMap;
				Logger.info("TopicRoomController"  , "Cache Size = " + new File(fileName).length());
			} else  {
				roomCache = new HashMap();
			}
		} else if (roomCache == null) {
			roomCache = new HashMap();
		}
		return instance;
	}
	
	final void onUnwatchSuccess(long homeId, long roomId) {
		unwatchingRoomIds.remove(roomId);

		synchronized (roomCache) {
			ValueNode valueNode = (ValueNode) roomCache.get(homeId);
			if (valueNode != null) {
				for (int i = 0; i < valueNode.joinTopicRoomList.size(); i++) {
					if (valueNode.joinTopicRoomList.get(i).getId() == roomId) {
						valueNode.joinTopicRoomList.get(i).setWatching(false);
						break;
					}
				}
			}
		}
	}

	/**
	 * Captures the user id now, so a save that runs after the account switches is still filed
	 * under the user who made the change. The map itself is read when the task runs.
	 */
	public static void saveRoomCache() {
		final long userId = cacheUserId;
		Runnable run = new Runnable() {
			@Override
			public void run() {
				synchronized (roomCache) {
					FileUtils.saveObject(AccountManager.getInstance(), CACHE_KEY, userId, roomCache);
				}
			}
		};
		TaskQueue.getInstance().post(125, run);
	}
	
	/**
	 * Requires a cached ValueNode for homeId, because node is dereferenced without a null check. A
	 * room list that is missing or lacks the room triggers a fetch, after which this method calls
	 * itself again.
	 */
	private void ensureRoomJoined(final long homeId, final long roomId, final RoomCallback callback){
		synchronized (roomCache) {
			final ValueNode node = (ValueNode) roomCache.get(homeId);
			if (node.topicRoomList != null) {
				for (int i = 0; i < node.topicRoomList.size(); i++) {
					final TopicRoom topicRoom = node.topicRoomList.get(i);
					if (topicRoom.getId() == roomId) {
						if (topicRoom.getJoinFlag() == 1) {
							callback.onSuccess(homeId, roomId, false);
						} else {
							// join the room
							ContactHelper.joinTopicRoom(roomId, new JoinRoomCallback(homeId, roomId, topicRoom, callback));
						}
						return;
					}
				}

				//no room found
				loadRoomList(homeId, false, new RoomListCallback() {
					@Override
					public void onResult(ArrayList topicRoomList) {
						// Drops the result when more than 5 s have passed since the last
						// requestRoom, so a slow or repeating fetch cannot loop forever.
						if(System.currentTimeMillis() - lastRequestTime > 5000){
							// a newer request exists
							return;
						}
						// Another requestRoom for a different room replaced this one, so its
						// callback is dropped.
						if(roomId != lastRequestRoomId){
							// a newer request exists
							return;
						}
						ensureRoomJoined(homeId, roomId, callback);
					}
				});
			} else {
				//loading
				loadRoomList(homeId, false, new RoomListCallback() {
					@Override
					public void onResult(ArrayList topicRoomList) {
						if(System.currentTimeMillis() - lastRequestTime > 5000){
							// a newer request exists
							return;
						}
						ensureRoomJoined(homeId, roomId, callback);
					}
				});
			}
		}
	}
	
	class JoinRoomCallback extends ImCallback{
		final long homeId;
		final long roomId;
		final TopicRoom topicRoom;
		final RoomCallback callback;
		JoinRoomCallback(long homeId, long roomId, TopicRoom topicRoom, RoomCallback callback){
			this.homeId = homeId;
			this.roomId = roomId;
			this.topicRoom = topicRoom;
			this.callback = callback;
		}
		/**
		 * After a successful join the joined list is fetched again, which replaces the cached
		 * joined list and refreshes the room in the home's cached info.
		 */
		class JoinRoomListCallback extends ImCallback{
			final JoinRoomCallback owner;
			JoinRoomListCallback(JoinRoomCallback owner){
				this.owner = owner;
			}
			@Override
			public void onFailure(Object allTag, String errorMsg) {
				owner.callback.onError(errorMsg);
			}
			@Override
			public void onSuccess(Object allTag, JSONObject responseObject) {
				ArrayList joinTopicRoomList = new ArrayList();
				TopicRoom curTopicRoom = null;
				try {
					JSONArray array = responseObject.optJSONArray("list");
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.optJSONObject(i);
							TopicRoom room = new TopicRoom(object);
							joinTopicRoomList.add(room);
							if(room.getId() == owner.roomId){
								curTopicRoom = room;
							}
						}
					}
				} catch (Exception e) {
				}
				// Flags the room as joined even if the list could not be parsed, so the next
				// ensureRoomJoined succeeds right away.
				owner.topicRoom.setJoinFlag(1);
				TopicRoomController.this.setJoinTopicRooms(owner.homeId, joinTopicRoomList);
				VirtualHomeInfo homeInfo = HomeRefController.getInstance().getHome(homeId);
				if (homeInfo != null && curTopicRoom != null) {
					homeInfo.updateTopicRoomJar(curTopicRoom);
				}
				EntityCacheController.getInstance().saveHome(homeInfo);
				owner.callback.onSuccess(owner.homeId, owner.roomId, true);
			}
		}
		@Override
		public void onFailure(Object allTag, String errorMsg) {
			callback.onError(errorMsg);
		}
		@Override
		public void onSuccess(Object allTag, JSONObject responseObject) {
			// 重新请求已加入的房间列表
			ContactHelper.getJoinTopicRoomList(homeId, new JoinRoomListCallback(this));
		}
	}
	
	public interface RoomCallback{
		public void onSuccess(long homeId, long roomId, boolean isJustJoined);
		public void onError(String errorMsg);
	}
	
	/**
	 * Records time and room before starting, because the stale-result checks in ensureRoomJoined
	 * compare against these fields.
	 */
	public void requestRoom(long homeId, long roomId, RoomCallback callback) {
		lastRequestTime = System.currentTimeMillis();
		lastRequestRoomId = roomId;
		ensureRoomJoined(homeId, roomId, callback);
	}

	public void clearLoadingRoom(long roomId) {
		// addLoadingRoom allows duplicates, so every copy is removed here.
		while (loadingRoomIds.contains(roomId)) {
			loadingRoomIds.remove(roomId);
		}
	}

	public void addLoadingRoom(long roomId) {
		loadingRoomIds.add(roomId);
	}

	/**
	 * Room id 0 is ignored. A fresh call for a room that is already pending does nothing; only a
	 * retry sends the request again. Watching cancels any pending unwatch.
	 */
	public void valraLia(long homeId, long roomId, boolean isRetry) {
		if (roomId == 0) {
			return;
		}
		if (unwatchingRoomIds.contains(roomId)) {
			unwatchingRoomIds.remove(roomId);
		}

		if (!watchingRoomIds.contains(roomId)) {
			watchingRoomIds.add(roomId);
		} else {
			if (!isRetry) {
				return;
			}
		}
		ContactHelper.watchTopicRoom(roomId, new ValraLiaCallback(this, homeId, roomId));
	}
	
	/**
	 * The mirror of valraLia. Any pending watch is cancelled first.
	 */
	public void unwatchRoom(long homeId, long roomId, boolean isRetry) {
		if (roomId == 0) {
			return;
		}
		if (watchingRoomIds.contains(roomId)) {
			watchingRoomIds.remove(roomId);
		}

		if (!unwatchingRoomIds.contains(roomId)) {
			unwatchingRoomIds.add(roomId);
		} else {
			if (!isRetry) {
				return;
			}
		}
		ContactHelper.unwatchTopicRoom(roomId, new UnwatchRoomCallback(this, homeId, roomId));
	}

	class ValraLiaCallback extends ImCallback {
		final TopicRoomController controller;
		final long homeId;
		final long roomId;

		ValraLiaCallback(TopicRoomController controller, long homeId, long roomId) {
			this.controller = controller;
			this.homeId = homeId;
			this.roomId = roomId;
		}

		class ValraLiaRetry implements Runnable {
			final ValraLiaCallback owner;

			ValraLiaRetry(ValraLiaCallback owner) {
				this.owner = owner;
			}

			@Override
			public void run() {
				owner.controller.valraLia(owner.homeId, owner.roomId, true);
			}
		}

		@Override
		public void onFailure(Object allTag, String errorMsg) {
			// Retries after 1 s only on the network-error message, while logged in and while the
			// room is still wanted. An unwatch in between removes it from the list and stops the
			// retry loop.
			if ("网络异常".equals(errorMsg) && AccountManager.getInstance().getAccountId() > 0
					&& controller.watchingRoomIds.contains(roomId) && handler != null) {
				handler.postDelayed(new ValraLiaRetry(this), 1000);
			} else if (AccountManager.getInstance().getAccountId() == 0) {
				controller.watchingRoomIds.clear();
			}
		}

		@Override
		public void onSuccess(Object allTag, JSONObject responseObject) {
			controller.onWatchSuccess(homeId, roomId);
		}
	}

	class UnwatchRoomCallback extends ImCallback {
		final TopicRoomController controller;
		final long homeId;
		final long roomId;

		UnwatchRoomCallback(TopicRoomController controller, long homeId, long roomId) {
			this.controller = controller;
			this.homeId = homeId;
			this.roomId = roomId;
		}

		class UnwatchRoomRetry implements Runnable {
			final UnwatchRoomCallback owner;

			UnwatchRoomRetry(UnwatchRoomCallback owner) {
				this.owner = owner;
			}

			@Override
			public void run() {
				owner.controller.unwatchRoom(owner.homeId, owner.roomId, true);
			}
		}

		@Override
		public void onFailure(Object allTag, String errorMsg) {
			if ("网络异常".equals(errorMsg) && AccountManager.getInstance().getAccountId() > 0
					&& controller.unwatchingRoomIds.contains(roomId) && handler != null) {
				handler.postDelayed(new UnwatchRoomRetry(this), 1000);
			} else if (AccountManager.getInstance().getAccountId() == 0) {
				controller.unwatchingRoomIds.clear();
			}
		}

		@Override
		public void onSuccess(Object allTag, JSONObject responseObject) {
			controller.onUnwatchSuccess(homeId, roomId);
		}
	}

	class LoadRoomListCallback extends ImCallback {
		final TopicRoomController controller;
		final boolean joined;
		final long homeId;
		final RoomListCallback callback;

		LoadRoomListCallback(TopicRoomController controller, boolean joined, long homeId, RoomListCallback callback) {
			this.controller = controller;
			this.joined = joined;
			this.homeId = homeId;
			this.callback = callback;
		}

		class LoadRoomListRetry implements Runnable {
			final LoadRoomListCallback owner;

			LoadRoomListRetry(LoadRoomListCallback owner) {
				this.owner = owner;
			}

			@Override
			public void run() {
				owner.controller.loadRoomList(owner.homeId, owner.joined, owner.callback);
			}
		}

		@Override
		public void onFailure(Object allTag, String errorMsg) {
			if ("网络异常".equals(errorMsg) && AccountManager.getInstance().getAccountId() > 0
					&& controller.loadingRoomIds.contains(homeId) && handler != null) {
				handler.postDelayed(new LoadRoomListRetry(this), 1000);
			} else if (AccountManager.getInstance().getAccountId() == 0) {
				controller.loadingRoomIds.clear();
			}
		}

		@Override
		public void onSuccess(Object allTag, JSONObject responseObject) {
			ArrayList topicRoomList = new ArrayList();
			// A parse failure keeps the rooms read so far, and that partial list still replaces
			// the cache.
			try {
				JSONArray array = responseObject.optJSONArray("list");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						TopicRoom room = new TopicRoom(object);
						topicRoomList.add(room);
					}
				}
			} catch (Exception e) {
			}

			if (joined) {
				controller.setJoinTopicRooms(homeId, topicRoomList);
			} else {
				controller.setTopicRooms(homeId, topicRoomList);
			}

			callback.onResult(topicRoomList);
		}
	}

	/**
	 * Returns the cached object itself, not a copy, so changes made by the caller show up in the
	 * cache.
	 */
	public TopicRoom findRoom(long homeId, long roomId, boolean isWatched) {
		synchronized (roomCache) {
			ArrayList roomList = new ArrayList();
			ValueNode valueNode = (ValueNode) roomCache.get(homeId);
			if (valueNode != null) {
				if (isWatched) {
					roomList = valueNode.joinTopicRoomList;
				} else {
					roomList = valueNode.topicRoomList;
				}
				if (roomList != null) {
					for (int i = 0; i < roomList.size(); i++) {
						if (((TopicRoom) roomList.get(i)).getId() == roomId) {
							return (TopicRoom) roomList.get(i);
						}
					}
				} else {
					return null;
				}
			}
		}
		return null;
	}

	public ValueNode getValueNode(long homeId) {
		synchronized (roomCache) {
			return (ValueNode) roomCache.get(homeId);
		}
	}

	/**
	 * Returns a snapshot of the cache straight away. When a callback is given, a refresh starts as
	 * well and its result reaches the callback later.
	 */
	public ArrayList loadRoomList(long homeId, boolean isWatched, RoomListCallback callback) {
		if (callback != null) {
			LoadRoomListCallback loadRoomListCallback = new LoadRoomListCallback(this, isWatched, homeId, callback);
			if (isWatched) {
				ContactHelper.getJoinTopicRoomList(homeId, loadRoomListCallback);
			} else {
				ContactHelper.getTopicRoomList(homeId, loadRoomListCallback);
			}
		}
		synchronized (roomCache) {
			ArrayList roomList = new ArrayList();
			ValueNode valueNode = (ValueNode) roomCache.get(homeId);
			if (valueNode != null) {
				if (isWatched) {
					roomList = valueNode.joinTopicRoomList;
				} else {
					roomList = valueNode.topicRoomList;
				}
				if (roomList != null) {
					ArrayList newList = new ArrayList();
					newList.addAll(roomList);
					return newList;
				} else {
					return new ArrayList();
				}
			}
			return new ArrayList();
		}
	}

	public interface RoomListCallback {
		public void onResult(ArrayList topicRoomList);
	}

	public static class ValueNode implements Serializable {
		/**
		 * Instances are written into the per-user cache file, so changing fields breaks reading
		 * older files; raise CACHE_VERSION when that happens.
		 */
		private static final long serialVersionUID = 0L;
		long updateTime;
		ArrayList<TopicRoom> topicRoomList;
		ArrayList<TopicRoom> joinTopicRoomList;

		public ArrayList<TopicRoom> getJoinTopicRoomList() {
			return joinTopicRoomList;
		}

		public ArrayList<TopicRoom> getTopicRoomList() {
			return topicRoomList;
		}

		public long getUpdateTime() {
			return updateTime;
		}
	}

	public void setTopicRooms(long homeId, ArrayList topicRoomList) {
		synchronized (roomCache) {
			ValueNode valueNode = null;
			if (roomCache.get(homeId) == null) {
				valueNode = new ValueNode();
			} else {
				valueNode = (ValueNode) roomCache.get(homeId);
			}
			valueNode.updateTime = System.currentTimeMillis();
			valueNode.topicRoomList = topicRoomList;
			roomCache.put(homeId, valueNode);
			saveRoomCache();
		}
	}

	public void setJoinTopicRooms(long homeId, ArrayList joinTopicRoomList) {
		synchronized (roomCache) {
			ValueNode valueNode = null;
			if (roomCache.get(homeId) == null) {
				valueNode = new ValueNode();
			} else {
				valueNode = (ValueNode) roomCache.get(homeId);
			}
			valueNode.updateTime = System.currentTimeMillis();
			valueNode.joinTopicRoomList = joinTopicRoomList;
			roomCache.put(homeId, valueNode);
			saveRoomCache();
		}
	}

	public void incrementUnreadCount(long homeId, long roomId) {
		synchronized (roomCache) {
			ValueNode valueNode = (ValueNode) roomCache.get(homeId);
			if (valueNode != null && valueNode.joinTopicRoomList != null) {
				for (int i = 0; i < valueNode.joinTopicRoomList.size(); i++) {
					final TopicRoom topicRoom = valueNode.joinTopicRoomList.get(i);
					if (topicRoom.getId() == roomId) {
						// A room already being watched with zero unread is skipped, so the user
						// viewing it does not see a count.
						if (topicRoom.isWatching() && topicRoom.getUnreadImCount() == 0) {
							return;
						} else {
							topicRoom.setUnreadImCount(topicRoom.getUnreadImCount() + 1);
							handler.removeCallbacks(unreadBroadcaster);
							handler.postDelayed(unreadBroadcaster, 500);
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Requires a cached ValueNode for homeId. After a successful quit the room is also unwatched,
	 * with the retry flag set so the request is always sent.
	 */
	public void quitRoom(final long homeId, final long roomId, final RoomCallback callback) {
		synchronized (roomCache) {
			final ValueNode node = (ValueNode) roomCache.get(homeId);
			if (node.joinTopicRoomList != null) {
				for (int i = 0; i < node.joinTopicRoomList.size(); i++) {
					final TopicRoom room = node.joinTopicRoomList.get(i);
					if (room.getId() == roomId) {
						// quit room
						ContactHelper.quitTopicRoom(roomId, new ImCallback() {
							@Override
							public void onFailure(Object allTag, String errorMsg) {
								callback.onError(errorMsg);
							}

							@Override
							public void onSuccess(Object allTag, JSONObject responseObject) {
								node.joinTopicRoomList.remove(room);
								if (node.topicRoomList != null && node.topicRoomList.size() > 0) {
									// Only the first room in the full list is reset, whatever room
									// was quit.
									node.topicRoomList.get(0).setJoinFlag(0);
								}
								saveRoomCache();
								callback.onSuccess(homeId, roomId, false);

								unwatchRoom(homeId, roomId, true);
							}
						});
						return;
					}
				}
			} else {
				callback.onError("话题房间数据错误");
			}
		}
	}
}

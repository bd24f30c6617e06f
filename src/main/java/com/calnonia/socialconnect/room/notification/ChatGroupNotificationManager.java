/*
 * Keeps one shared manager whose static cache map is selected by account: getInstance loads a map
 * saved in that account's user directory when the account id changes, starts an empty map for
 * account 0, and always returns the same instance. Notices of change are posted on the default
 * EventBus as a TypedPayload of code 100 that carries an optional NotificationNode.
 */
package com.calnonia.socialconnect.room.notification;

import android.content.Context;

import app.constants.AppUrls;

import com.calnonia.core.model.TypedPayload;
import com.calnonia.util.FileUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ChatGroupNotificationManager {

	/** 单例 */
	private static ChatGroupNotificationManager instance = new ChatGroupNotificationManager();

	/**
	 * Environment value times 1000 plus 5, e.g. env 2 gives 2005; it ends cacheKey, so each
	 * environment reads its own cache file.
	 */
	private static final int requestCode = (AppUrls.env * 1000 + 5);

	private static HashMap notificationCache;
	private final static String cacheKey = "ChatGroupNotificationManager_"
			+ requestCode;
	/**
	 * Starts at 0, so the first call with a nonzero account always reads the file.
	 */
	private static long currentAccountId;

	private ChatGroupNotificationManager() {
	}

	public static ChatGroupNotificationManager getInstance(Context context, long accountId){
		if (accountId == 0) {// 账号为0时清空缓存
			notificationCache = new HashMap();
		} else if (ChatGroupNotificationManager.currentAccountId != accountId) {
			ChatGroupNotificationManager.currentAccountId = accountId;
			HashMap map = (HashMap) FileUtils.
					readObject(FileUtils.getUserDir(context, accountId) + cacheKey);
			if (map != null) {
				notificationCache = map;
			} else {
				notificationCache = new HashMap();
			}
		} else {
			// Same account as before: the loaded map is kept, and a new one is made only if none
			// exists yet.
			if (null == notificationCache) {
				notificationCache = new HashMap();
			}
		}
		return instance;
    }

	public boolean hasUnhandled(int position) {
		return false;
	}

	public void notifyChanged() {
		// A null payload signals a general change rather than one specific notification.
		postNotifyEvent(null);
	}

	public void postNotifyEvent(NotificationNode notification) {
		TypedPayload event = new TypedPayload(100);
		event.setPayload(notification);
		EventBus.getDefault().post(event);
	}
}

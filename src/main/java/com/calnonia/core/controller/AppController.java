package com.calnonia.core.controller;

import com.calnonia.socialconnect.util.EntityCacheController;

/**
 * App-wide entry for the settings screen's "clear cache": drops the in-memory model cache
 * entries that have expired (EntityCacheController keeps joined/followed homes).
 */
public class AppController {
	private static final AppController INSTANCE = new AppController();

	private AppController() {
	}

	public static AppController getInstance() {
		return INSTANCE;
	}

	public void clear() {
		EntityCacheController.getInstance().cleanExpired();
	}
}

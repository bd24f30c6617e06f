/*
 * Keeps one eagerly built shared instance holding a list of named stack entries, which
 * removeActivityByName prunes by exact name match.
 */
package com.calnonia.util;

import java.util.ArrayList;

/**
 * 管理资源的类
 *
 */
public class CacheManager {
	 private static  CacheManager instance = new CacheManager();  
	private  ArrayList activities = new ArrayList();
	private  CacheManager() {
	}

	public static CacheManager getInstance() {
		return instance;
	}


	public void removeActivityByName(String name) {
		for (int i = 0; i < activities.size(); i++) {
			ActivityStackAccessor entry = (ActivityStackAccessor) activities.get(i);
			if(name.equals(entry.name)) {
				// Stepping i back rechecks the entry shifted into slot i, so adjacent matches are
				// all removed.
				activities.remove(i--);

			}
		}

	}

	public abstract static class ActivityStackAccessor {
		private String name;
	}
}

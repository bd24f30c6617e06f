package com.calnonia.socialconnect.util;

import java.util.LinkedHashSet;

/**
 * 记下本次运行中已展示过的动态 id（每条只记一次），供浏览数统计使用
 */
public class ViewCountReporter {
    private static final ViewCountReporter instance = new ViewCountReporter();

    private final LinkedHashSet<Long> viewedIds = new LinkedHashSet<Long>();

    private ViewCountReporter() {
    }

    public static ViewCountReporter getInstance() {
        return instance;
    }

    public synchronized void markViewed(long rmsgId) {
        viewedIds.add(rmsgId);
    }
}

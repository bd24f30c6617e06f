/*
 * Keeps one shared tracker that logs an analytics event when a channel is entered and, on exit,
 * logs how many whole seconds were spent there. Entry times are keyed by the type and id pair, so
 * onExit must be given the same pair that trackChannelEvent was given.
 */
package com.calnonia.socialconnect.controller;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;

/**
 * 频道/圈子浏览统计：进入时记一个事件并开始计时，离开时记停留时长
 */
public class ChannelTracker {

    private static final ChannelTracker instance = new ChannelTracker();

    /**
     * Keyed as type + "_" + id; entering the same channel again before leaving overwrites the
     * earlier start time.
     */
    private final Map<String, Long> enterTimes = new HashMap<>();

    public static ChannelTracker getInstance() {
        return instance;
    }

    public synchronized void trackChannelEvent(String type, String id, String name, String channelName) {
        enterTimes.put(type + "_" + id, SystemClock.elapsedRealtime());
        Analytics.getInstance().onEvent("channel_enter:" + type + ":" + id + ":" + name + ":" + channelName);
    }

    /**
     * 没有对应的进入记录（比如从搜索进入的）时不记
     */
    public synchronized void onExit(String type, String id) {
        Long enterTime = enterTimes.remove(type + "_" + id);
        if (enterTime == null) {
            return;
        }
        // elapsedRealtime is monotonic, so clock changes do not skew the result; integer division
        // truncates, e.g. 2500 ms gives "2s".
        long seconds = (SystemClock.elapsedRealtime() - enterTime) / 1000;
        Analytics.getInstance().onEvent("channel_exit:" + type + ":" + id + ":" + seconds + "s");
    }
}

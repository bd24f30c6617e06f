/*
 * Receives cached maps, cache misses, raw responses and network errors from loadContactMap.
 */
package com.calnonia.core.controller;

public interface ContactLoadCallback {
    void onCacheLoaded(Object cloudContactMap);
    void onCacheMiss(String cloudContactMap);
    void onResult(String response);
    void onNetworkError(String message);
}

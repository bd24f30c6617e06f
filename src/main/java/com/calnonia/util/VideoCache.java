package com.calnonia.util;

import android.util.LruCache;

import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * 解析好的 SVGA 动画按地址缓存（最多 20 个，最近最少用的先丢）
 */
public final class VideoCache {

    private static final LruCache<String, SVGAVideoEntity> CACHE = new LruCache<>(20);

    private VideoCache() {
    }

    public static SVGAVideoEntity get(String url) {
        return url == null ? null : CACHE.get(url);
    }

    public static void put(SVGAVideoEntity entity, String url) {
        if (entity != null && url != null) {
            CACHE.put(url, entity);
        }
    }
}

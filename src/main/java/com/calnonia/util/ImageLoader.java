/*
 * Gives one entry point for image loading by handing back the GroupProvider singleton.
 */
package com.calnonia.util;

/**
 * 图片加载入口，实现见 GroupProvider（基于 Glide）
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static GroupProvider getInstance() {
        return GroupProvider.getInstance();
    }
}

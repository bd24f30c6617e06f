/*
 * Splits a space-separated tag string into its distinct tags in first-seen order. It also answers
 * the list style of a tag from a map held by the single shared instance, falling back to the plain
 * list when no style is set.
 */
package com.calnonia.socialconnect.controller;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * 动态标签：标签串以空格分隔（如 "生活 记录"），与发布、编辑标签时的拼法一致。
 */
public class TagController {

    /**
     * 标签的列表样式：0 普通列表，2 卡片滑动
     */
    public static final int TYPE_LIST = 0;
    public static final int TYPE_CARD_SWIPE = 2;

    private static final TagController instance = new TagController();

    private final Map<String, Integer> tagTypes = new HashMap<>();

    public static TagController getInstance() {
        return instance;
    }

    /**
     * 拆出不重复的标签，保持原来的顺序；空串得到空集合
     */
    public HashSet parseTags(String tags) {
        // The LinkedHashSet behind the HashSet type keeps insertion order, so "生活 记录 生活" gives
        // [生活, 记录].
        HashSet<String> set = new LinkedHashSet<>();
        if (TextUtils.isEmpty(tags)) {
            return set;
        }
        // An all-blank input like "  " trims to "", which split turns into one empty piece; the
        // check below drops it.
        for (String tag : tags.trim().split("\\s+")) {
            if (!TextUtils.isEmpty(tag)) {
                set.add(tag);
            }
        }
        return set;
    }

    public int countTags(String tags) {
        // Duplicates count once: "a b a" gives 2.
        return parseTags(tags).size();
    }

    /**
     * 没有登记过样式的标签按普通列表打开
     */
    public synchronized int getTagType(String tagName) {
        Integer type = tagTypes.get(tagName);
        return type == null ? TYPE_LIST : type;
    }
}

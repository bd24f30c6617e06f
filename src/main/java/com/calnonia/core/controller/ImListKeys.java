/*
 * Holds one shared red-point cleaner view and builds IM list keys; uid 7, dialog 3 and list 1 give
 * IM.LIST$7_3_1.
 */
package com.calnonia.core.controller;

import com.calnonia.core.widget.view.CusRedPointCleanerView;

public abstract class ImListKeys {
    public static CusRedPointCleanerView redPointCleaner;

    public static String buildListKey(long uid, long dialogId, int listId) {
        return "IM.LIST$" + uid + "_" + dialogId + "_" + listId;
    }
}

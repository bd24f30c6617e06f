/*
 * Deletes the rows at the agenda URI through the ContentResolver of the Context that
 * AccountManager.getInstance() returns; a null selection asks the provider for all rows.
 */
package com.calnonia.socialconnect.helper;

import android.content.Context;

import com.calnonia.socialconnect.model.AgendaUris;

import account.AccountManager;

/**
 * 日程数据：退出登录时清掉本机保存的日程
 */
public class CalendarDbHelper {

    public static void clear() {
        Context context = AccountManager.getInstance();
        context.getContentResolver().delete(AgendaUris.getAgendaUri(context), null, null);
    }
}

package com.calnonia.core.sqlite;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import app.resources.AppStringIds;

public abstract class NotificationContract implements BaseColumns {


    /**
     * The authority comes from a string resource, so it must match the one the provider declares.
     */
    public static Uri getNotificationUri(Context context) {
        String authority = context.getResources().getString(AppStringIds.authorities_notification);
        return Uri.parse("content://" + authority + "/t_new_notification");
    }


}

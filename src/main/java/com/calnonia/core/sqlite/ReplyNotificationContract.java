package com.calnonia.core.sqlite;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import app.resources.AppStringIds;

public abstract class ReplyNotificationContract implements BaseColumns {


    /**
     * The authority is a resource string, so it must match the provider's manifest entry.
     */
    public static Uri getReplyNotificationUri(Context context) {
        String authority = context.getResources().getString(AppStringIds.authorities_reply_notification);
        return Uri.parse("content://" + authority + "/t_reply_notification");
    }
}

/*
 * Builds the content URI for the circle reply notification table, taking its authority from an app
 * string resource.
 */
package com.calnonia.core.sqlite;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import app.resources.AppStringIds;

/**
 * 圈子回复通知数据库参数
 */
public abstract class CircleReplyNotificationContract implements BaseColumns {
	
	public static Uri getContentUri(Context context) {
		return Uri.parse("content://" + context.getResources().getString(AppStringIds.authorities_circle_reply_notification) + "/t_circle_reply_notification");
	}
}

/*
 * Provides one shared object that reports whether the system lets the app post notifications. When
 * the show-detail setting is off, it also cancels the app's currently shown notifications.
 */
package com.calnonia.socialconnect.controller;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.calnonia.core.widget.activity.AbsBaseActivity;

import app.constants.NotificationSettings;

/**
 * 通知栏是否显示消息详情的开关
 */
public class NotificationController {

    private static final NotificationController instance = new NotificationController();

    public static NotificationController getInstance() {
        return instance;
    }

    /**
     * 系统允许本应用发通知时，才有“显示消息详情”可设
     */
    public boolean isDetailAvailable(AbsBaseActivity activity) {
        return NotificationManagerCompat.from(activity).areNotificationsEnabled();
    }

    /**
     * 关掉详情后，已显示在通知栏里带消息内容的通知一并清掉
     */
    public void refreshDetailSetting(AbsBaseActivity activity) {
        if (!NotificationSettings.isShowDetail(activity)) {
            // cancelAll removes every notification this app has posted, not only those that carry
            // message content.
            NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancelAll();
            }
        }
    }
}

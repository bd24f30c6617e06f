/*
 * Eagerly created singleton; cancelAll asks the system notification service, looked up through
 * AccountManager's getSystemService, to remove every notification this app has posted.
 */
package com.calnonia.plugin.im;

import android.app.NotificationManager;
import android.content.Context;

import account.AccountManager;

/**
 * 本应用发出的通知栏消息的统一入口；进入聊天页时全部清掉
 */
public class ImNotificationManager {
    private static final ImNotificationManager instance = new ImNotificationManager();

    private ImNotificationManager() {
    }

    public static ImNotificationManager getInstance() {
        return instance;
    }

    public void cancelAll() {
        NotificationManager nm = (NotificationManager) AccountManager.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // When the service lookup returns null, nothing is cancelled and no error is raised.
        if (nm != null) {
            nm.cancelAll();
        }
    }
}

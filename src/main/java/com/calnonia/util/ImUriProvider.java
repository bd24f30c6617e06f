/*
 * Reports whether chat voice input can be offered: it takes the application Context from
 * AccountManager and asks the PackageManager whether the device has a microphone.
 */
package com.calnonia.util;

import android.content.Context;
import android.content.pm.PackageManager;

import account.AccountManager;

/**
 * 聊天输入的全局开关
 */
public final class ImUriProvider {

    private ImUriProvider() {
    }

    /**
     * 语音输入是否可用：设备有麦克风时可用
     */
    public static boolean isVoiceInputEnabled() {
        // The Context comes from AccountManager, so before it is available this returns false
        // rather than throwing.
        Context context = AccountManager.getAppContext();
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }
}

/*
 * Starts an Activity for a result from any Context. When the caller is an Activity it hands off to
 * ActivityLauncher; otherwise it falls back to a plain new-task start.
 */
package com.calnonia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 启动页面
 */
public final class IntentUtil {

    private IntentUtil() {
    }

    /**
     * 从 Activity 启动时带动画并等待结果；不是 Activity 时只能以新任务启动，收不到结果
     */
    public static void startActivityForResult(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            // Only an Activity can receive onActivityResult, so this is the only branch where
            // requestCode is used.
            ActivityLauncher.startActivityForResultWithAnim((Activity) context, intent, requestCode);
        } else {
            // A non-Activity Context needs FLAG_ACTIVITY_NEW_TASK to start an Activity. The flag
            // is added to the caller's own Intent object, and requestCode is ignored.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

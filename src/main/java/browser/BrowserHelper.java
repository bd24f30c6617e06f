/*
 * Opens a URL with any installed app that can view it and shows a toast when none can.
 */
package browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import logging.Logger;

/**
 * 用系统浏览器打开网址
 */
public final class BrowserHelper {

    private BrowserHelper() {
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app handles the URI, for example an empty or unknown scheme, so the user gets a
            // toast instead of a crash.
            Logger.showToast(context, "没有可以打开链接的应用");
        }
    }
}

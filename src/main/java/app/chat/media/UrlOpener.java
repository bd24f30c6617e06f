/*
 * Hands a URL to whichever app handles android.intent.action.VIEW, after logging. It logs and
 * returns early on a null context or a blank URL.
 */
package app.chat.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.logging.Logger;
import com.calnonia.util.StringUtil;

/**
 * Opens external URLs in the system browser.
 */
public abstract class UrlOpener {
    private static final String TAG = "g";

    public static void openUrl(Context context,String url){

        if (context == null) {
            Logger.errorTagged(TAG, "seeUrl context is null !!!");
            return;
        }
        if (StringUtil.isBlank(url)) {
            Logger.errorTagged(TAG, "seeUrl url is null !!!");
            return;
        }
        Logger.errorTagged(TAG, "seeUrl url is  "+url);
        //调用系统浏览器
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            // Any exception from starting the activity, such as no app handling the URL, is
            // swallowed, so callers get no signal of failure.
            context.startActivity(intent);
        } catch (Exception e) {
        }

    }
}

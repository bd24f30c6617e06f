/*
 * Maps a platform name to a ShareHandler. The two Wechat names differ only in the moments flag,
 * and QQ and QZone differ only in the QZone flag.
 */
package app.share;

import android.content.Context;

public abstract class ShareHandlerFactory {

    public static ShareHandler createShareHandler(Context context, String platform) {
        ShareHandler shareHandler = null;
        if ("WechatMoments".equals(platform)) {
            shareHandler = new WechatShareHandler(context, true);
        } else if ("Wechat".equals(platform)) {
            shareHandler = new WechatShareHandler(context, false);
        } else if ("QQ".equals(platform)) {
            shareHandler = new QQShareHandler(context, false);
        } else if ("QZone".equals(platform)) {
            shareHandler = new QQShareHandler(context, true);
        } else if ("TencentWeibo".equals(platform)) {

        } else if ("ShortMessage".equals(platform)) {
            shareHandler = new SmsShareHandler(context);
        } else if ("Email".equals(platform)) {

        }
        // Returns null for TencentWeibo, Email, any unlisted name and a null platform, so callers
        // must check the result before calling share.
        return shareHandler;
    }
}

/*
 * Announces a successful share by posting an Intent with action share_suc on the default EventBus.
 */
package app.share;

import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

public abstract class ShareNotifier {
    /**
     * 通知分享成功
     */
    public static void notifyShareSuccess(Context context) {
        EventBus.getDefault().post(new Intent("share_suc"));
    }
}

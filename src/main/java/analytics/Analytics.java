/*
 * Singleton that writes analytics calls to the debug log through Logger. It remembers the current
 * page and the signed-in user id, and each event line adds them when set. The several event
 * methods all end in onEvent(String), and their Context arguments are not used.
 */
package analytics;

import android.app.Activity;
import android.content.Context;

import logging.Logger;

/**
 * 统计埋点：事件、页面和登录状态
 * 没有接入第三方统计 SDK，事件写入日志。
 */
public class Analytics {

    private static final String TAG = "Analytics";
    private static final Analytics INSTANCE = new Analytics();

    /**
     * Set by onPageStart and cleared only by an onPageEnd with the same name.
     */
    private String currentPage;
    /**
     * Set by onSignIn and cleared by onSignOff.
     */
    private String userId;

    private Analytics() {
    }

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void onEvent(String eventId) {
        // For example, event "share" with user "42" on page "Main" logs "event: share, user: 42,
        // page: Main".
        Logger.debug(TAG, "event: " + eventId + (userId == null ? "" : ", user: " + userId)
                + (currentPage == null ? "" : ", page: " + currentPage));
    }

    public void onEvent(Context context, String eventId) {
        onEvent(eventId);
    }

    /** 旧版事件接口，保留给尚未迁移的调用 */
    public void onEvent_Deprecated(String eventId) {
        onEvent(eventId);
    }

    public void trackEvent(Context context, String eventId) {
        onEvent(eventId);
    }

    public void recordEvent(Context context, String eventId) {
        onEvent(eventId);
    }

    public void onPageStart(String pageName) {
        currentPage = pageName;
        Logger.debug(TAG, "page start: " + pageName);
    }

    public void onPageEnd(String pageName) {
        // Only a matching name clears the page, so an end for an older page does not wipe a newer
        // one.
        if (pageName != null && pageName.equals(currentPage)) {
            currentPage = null;
        }
        Logger.debug(TAG, "page end: " + pageName);
    }

    public void onPageResume(Activity activity) {
        // The activity's simple class name is used as the page name.
        onPageStart(activity.getClass().getSimpleName());
    }

    public void onPagePause(Activity activity) {
        onPageEnd(activity.getClass().getSimpleName());
    }

    public void onLogin(Context context) {
        Logger.debug(TAG, "login");
    }

    public void onSignIn(String provider, String uid) {
        userId = uid;
        Logger.debug(TAG, "sign in: " + provider + ", user: " + uid);
    }

    public void onSignOff() {
        Logger.debug(TAG, "sign off: " + userId);
        userId = null;
    }
}

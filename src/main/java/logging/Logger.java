/*
 * Gathers two families of aliases over helpers inherited from app.logging.Logger. One family
 * writes log lines through the inherited level methods: debug, verbose, info, warn, error and
 * errorTagged. The other shows messages through ToastUtil or the inherited toast, duration and
 * network-error helpers. The code, not the name, decides the family: the Context overloads of
 * error, i, info, warn and logError, and logWithContext, show messages rather than log.
 * downloadFromUrl belongs to neither family; it hands a URL to the system.
 */
package logging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calnonia.util.ToastUtil;

/**
 * 日志与提示工具类（统一入口）
 * 带 tag 或只带内容的方法写日志；带 Context 的方法和 show/toast/tip 类方法给用户提示。
 */
public abstract class Logger extends app.logging.Logger {

    /**
     * Tag for the untagged log overloads, except the single-argument error forms.
     */
    private static final String DEFAULT_TAG = "LoggerUtil";

    // ---------------- 日志 ----------------

    public static void d(String tag, String content) {
        // Tagged log aliases map by level: d, log, logDebug and logTagged go to debug; i, logEvent
        // and logInfo go to info; w and logWarning go to warn.
        debug(tag, content);
    }

    public static void debug(String content) {
        debug(DEFAULT_TAG, content);
    }

    /**
     * The single-argument error forms, here and in logError and printError, call the inherited
     * error(content) with no tag.
     */
    public static void e(String content) {
        error(content);
    }

    public static void e(String tag, String content) {
        // Tagged error forms, including sLogErrorSendMail, all end in errorTagged; the mail-named
        // one does nothing more.
        errorTagged(tag, content);
    }

    /**
     * Overloads the inherited one-argument error; the Context form further down shows a message
     * instead.
     */
    public static void error(String tag, String content) {
        errorTagged(tag, content);
    }

    public static void i(String tag, String content) {
        info(tag, content);
    }

    public static void info(String content) {
        info(DEFAULT_TAG, content);
    }

    public static void w(String tag, String content) {
        warn(tag, content);
    }

    public static void warn(String content) {
        warn(DEFAULT_TAG, content);
    }

    public static void log(String content) {
        debug(DEFAULT_TAG, content);
    }

    public static void log(String tag, String content) {
        debug(tag, content);
    }

    public static void logDebug(String tag, String content) {
        debug(tag, content);
    }

    /**
     * The detail and trace names go to verbose, the lowest log level.
     */
    public static void logDetail(String tag, String content) {
        verbose(tag, content);
    }

    public static void logTrace(String tag, String content) {
        verbose(tag, content);
    }

    public static void trace(String tag, String content) {
        verbose(tag, content);
    }

    public static void logError(String content) {
        error(content);
    }

    public static void logError(String tag, String content) {
        errorTagged(tag, content);
    }

    public static void logEvent(String tag, String content) {
        info(tag, content);
    }

    public static void logInfo(String tag, String content) {
        info(tag, content);
    }

    public static void logMessage(String content) {
        info(DEFAULT_TAG, content);
    }

    public static void logTagged(String tag, String content) {
        debug(tag, content);
    }

    public static void logWarning(String content) {
        warn(DEFAULT_TAG, content);
    }

    public static void logWarning(String tag, String content) {
        warn(tag, content);
    }

    public static void print(String content) {
        debug(DEFAULT_TAG, content);
    }

    public static void printError(String content) {
        error(content);
    }

    public static void printMessage(String content) {
        info(DEFAULT_TAG, content);
    }

    public static void sLogErrorSendMail(String tag, String content) {
        errorTagged(tag, content);
    }

    // ---------------- 提示 ----------------

    public static void showToast(String text) {
        // Every String-only message alias below ends here, passing 0 as the second argument to
        // ToastUtil.
        ToastUtil.showToast(text, 0);
    }

    public static void showToast(Activity activity, String text, int duration) {
        // Activity forms with a duration go to the inherited showToastWithDuration; postToast does
        // the same.
        showToastWithDuration(activity, text, duration);
    }

    public static void show(String text) {
        showToast(text);
    }

    public static void show(Context context, String text) {
        // Context forms go to the inherited showToast(Context, String).
        showToast(context, text);
    }

    public static void show(Activity activity, String text, int duration) {
        showToast(activity, text, duration);
    }

    public static void toast(String text) {
        showToast(text);
    }

    public static void toast(Context context, String text) {
        showToast(context, text);
    }

    public static void toastShort(String text) {
        showToast(text);
    }

    public static void toastError(String text) {
        showToast(text);
    }

    public static void toastIn(Context context, String text) {
        showToast(context, text);
    }

    public static void toastNetworkError(Context context) {
        // Network-error helpers take no text and defer to the inherited showNetError.
        showNetError(context);
    }

    public static void longToast(String text) {
        // The only alias for the inherited long toast.
        showLongToast(text);
    }

    public static void showAppToast(String text) {
        showToast(text);
    }

    public static void showText(String text) {
        showToast(text);
    }

    public static void showHint(String text) {
        showToast(text);
    }

    public static void showNotice(String text) {
        showToast(text);
    }

    public static void notice(String text) {
        showToast(text);
    }

    public static void showShortTip(String text) {
        showToast(text);
    }

    public static void showMessage(String text) {
        showToast(text);
    }

    public static void showMessage(Context context, String text) {
        showToast(context, text);
    }

    public static void showMessage(Context context, String text, int duration) {
        // The duration is not passed on, so this shows the same message as the two-argument form.
        showToast(context, text);
    }

    public static void showTip(String text) {
        showToast(text);
    }

    public static void showTip(Context context, String text) {
        showToast(context, text);
    }

    public static void tip(Context context, String text) {
        showToast(context, text);
    }

    public static void showTipWithContext(Context context, String text) {
        showToast(context, text);
    }

    public static void showToastWithContext(Context context, String text) {
        showToast(context, text);
    }

    public static void contextToast(Context context, String text) {
        showToast(context, text);
    }

    public static void logWithContext(Context context, String text) {
        // Shows a message to the user; nothing is written to the log.
        showToast(context, text);
    }

    public static void showError(String text) {
        showToast(text);
    }

    public static void showError(Context context, String text) {
        showToast(context, text);
    }

    public static void showErrorTip(String text) {
        showToast(text);
    }

    public static void showErrorToast(String text) {
        showToast(text);
    }

    public static void showErrorToast(Context context, String text) {
        showToast(context, text);
    }

    public static void reportError(String text) {
        showToast(text);
    }

    public static void showWarning(String text) {
        showToast(text);
    }

    public static void showWarning(Context context, String text) {
        showToast(context, text);
    }

    public static void error(Context context, String text) {
        // The Context overloads of error, i, info and warn show a message rather than logging,
        // unlike the String overloads of the same names.
        showToast(context, text);
    }

    public static void i(Context context, String text) {
        showToast(context, text);
    }

    public static void info(Context context, String text) {
        showToast(context, text);
    }

    public static void warn(Context context, String text) {
        showToast(context, text);
    }

    public static void logError(Context context) {
        // Calls showNetError; unlike the String forms of logError, it writes no log line.
        showNetError(context);
    }

    public static void showNetworkError(Context context) {
        showNetError(context);
    }

    public static void postToast(Activity activity, String text, int duration) {
        showToastWithDuration(activity, text, duration);
    }

    /**
     * 交给系统处理该地址（浏览器或下载器）。
     */
    public static void downloadFromUrl(Context context, String url) {
        // Whichever app resolves ACTION_VIEW for this Uri handles it; if none does, startActivity
        // throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Required when the context is not an Activity, because starting an activity from any
        // other context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

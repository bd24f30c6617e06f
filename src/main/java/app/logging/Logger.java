/*
 * Static logging and toast helpers. Every log method passes through logChunked with
 * AppUrls.debugEnabled and a numeric level from 2 (verbose) to 6 (error). logChunked drops
 * messages whose tag contains "ping" or whose content mentions certain endpoint paths, and splits
 * very long content into pieces. Each piece goes to printLog, which adds the tag as a prefix and
 * forwards to CardTemplateAdapter only when debugging is on. The toast methods delegate to
 * ToastUtil. Most ignore their Context; showNetError checks it for null and showToastOnUiThread
 * uses it.
 */
package app.logging;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calnonia.util.ToastUtil;

import logprint.CardTemplateAdapter;

import app.constants.AppUrls;

/**
 * 日志与提示工具类
 */
public abstract class Logger {

    public static void debug(String tag,String content){
        logChunked(tag, content, AppUrls.debugEnabled, 3);
    }

    public static void error(String content){
        logChunked("LoggerUtil", content, AppUrls.debugEnabled, 6);
    }

    public static void errorTagged(String tag,String content){
        logChunked(tag, content, AppUrls.debugEnabled, 6);
    }
    /**
     * Null content becomes empty and a null tag means no prefix. Levels outside 2 to 6 fall back
     * to verbose, and with isDev false nothing is printed.
     */
    private static void printLog(String tag, String content, boolean isDev, int level) {
        if(content == null){
            content = "";
        }
        if (tag != null) {
            content = tag + " --- " + content;
        }
        if(isDev) {
            //可以自定义更多的打印方式
            switch (level) {
                case 2:
                    CardTemplateAdapter.verbose(content);
                    break;
                case 3:
                    CardTemplateAdapter.debug(content);
                    break;
                case 4:
                    CardTemplateAdapter.info(content);
                    break;
                case 5:
                    CardTemplateAdapter.warn(content);
                    break;
                case 6:
                    CardTemplateAdapter.error(content);
                    break;
                default:
                    CardTemplateAdapter.verbose(content);
            }
        }
    }

    public static void info(String tag,String content){
        logChunked(tag, content, AppUrls.debugEnabled, 4);
    }

    public static void verbose(String tag,String content){
        logChunked(tag, content, AppUrls.debugEnabled, 2);
    }

    public static void logWithLevel(String tag,String content,  int level){
        logChunked(tag, content, AppUrls.debugEnabled, level);
    }

    /**
     * tag must not be null, because tag.contains runs before any check. Filtered tags and paths
     * return silently, whatever the level.
     */
    private static void logChunked (String tag,String content,boolean isDev, int level){
        if(content == null){
            content = "";
        }
        //屏蔽部分标签和接口的日志打印
        if(tag.contains("ping")||content.contains("/getWritingPersonList")||content.contains("/Writing")||content.contains("/judgeWritingToPerson")||content.contains("home/getHomeNum")){
            return;
        }
        // Empty content, or content shorter than 3,500,000 characters, is printed in one call.
        if (TextUtils.isEmpty(content) || content.length() < 3500000) {
            printLog(tag, content, isDev, level);
            return;
        }
        // 内容过长时分段打印
        int i = 0;
        int maxLength = 3500000;
        int start = 0;
        while (content.length() > start) {
            int remaining = content.length() - i * maxLength;
            int endIndex = Math.min(remaining, maxLength);
            start += endIndex;
            printLog(tag, content.substring(i * maxLength, endIndex + i * maxLength), isDev, level);
            i++;
        }
    }

    /**
     * Duration 0 matches the value of Toast.LENGTH_SHORT.
     */
    public static void showToast(Context context, String text) {
        showToastWithDuration(context, text, 0);
    }

    public static void showToastWithDuration(Context context, String text, int duration) {
        ToastUtil.showToast(text,duration);
    }
    public static void showShortToast(String text) {
        ToastUtil.showToast(text, 0);
    }
    public static void showLongToast(String text) {
        showToastText(text, Toast.LENGTH_LONG);
    }
    /**
     * Uses ToastUtil's styled variant, unlike the other toast helpers, which call
     * ToastUtil.showToast.
     */
    public static void showToastText(String text, int duration) {
        ToastUtil.showToastStyled(text, duration);
    }
    /**
     * A null context logs an error and returns without showing a toast. Any exception thrown while
     * showing the toast is caught and logged, so callers continue.
     */
    public static void showNetError(Context context) {
        if(context==null){
            logWithLevel("log", "showNetError context is null!!!", 6);
            return;
        }
        try {
            showToast(context, "网络异常");
        } catch (Exception e){
            e.printStackTrace();
            logWithLevel("log", "showNetError toast error!!!", 6);
        }
    }
    public static void showContextToast(Context context, String text) {
        showContextToastWithDuration(context, text, 0);
    }
    public static void showContextToastWithDuration(Context context, String text, int duration) {
        ToastUtil.showToast(text,duration);
    }
    public static void showContextShortToast(Context context, String text) {
        ToastUtil.showToast(text, 0);
    }
    public static void showContextToastLength(Context context, String text, int duration) {
        ToastUtil.showToast(text,duration);
    }

    /**
     * Posts the toast to the Activity's UI thread, so it can be called from background threads;
     * context must be non-null.
     */
    public static void showToastOnUiThread(Activity context, final String text, final int duration) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(text,duration);
            }
        });
    }

    public static void warn(String tag,String content){
        logChunked(tag, content, AppUrls.debugEnabled, 5);
    }
}

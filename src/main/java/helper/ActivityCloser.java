package helper;

import android.app.Activity;

/**
 * 关闭页面（滑动返回时用，不再播放退出动画）
 */
public final class ActivityCloser {

    private ActivityCloser() {
    }

    public static void close(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}

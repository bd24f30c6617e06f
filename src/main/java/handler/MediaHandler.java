package handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 页面用的主线程 Handler：只弱引用页面，页面已回收时不再分发消息
 */
public class MediaHandler extends Handler {
    private final WeakReference<Activity> activityRef;
    private final HandlerCallback callback;

    public MediaHandler(Activity activity, HandlerCallback callback) {
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<Activity>(activity);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = activityRef.get();
        if (activity == null || callback == null) {
            return;
        }
        callback.handleMessage(msg);
    }

    public interface HandlerCallback {
        void handleMessage(Message msg);
    }
}

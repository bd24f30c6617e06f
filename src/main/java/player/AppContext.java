/*
 * Process-wide player state held in one lazily created instance: a main-thread Handler, the
 * current video size and the active PlayerBase, which seekTo forwards seeks to.
 */
package player;

import android.os.Handler;
import android.os.Looper;

/**
 * 播放器共用的状态：主线程 handler、当前播放内核和当前视频尺寸
 */
public class AppContext {
    private static AppContext instance;

    public Handler handler = new Handler(Looper.getMainLooper());
    public int videoWidth = 0;
    public int videoHeight = 0;
    /** 当前使用的播放内核 */
    public PlayerBase player;

    /**
     * Created on the first call; synchronized so that two threads calling it first still share one
     * instance.
     */
    public static synchronized AppContext instance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    /** 当前播放内核跳到 time 毫秒处 */
    public static void seekTo(long time) {
        // Does nothing while no player has been set.
        PlayerBase current = instance().player;
        if (current != null) {
            current.seekTo(time);
        }
    }
}

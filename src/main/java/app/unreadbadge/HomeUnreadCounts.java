package app.unreadbadge;

import android.content.Intent;

import com.calnonia.socialconnect.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各个家（群、客厅）的未读消息数，以及家页面的状态（1 聊天页已加载，2 已在列表中查看）。
 * Messages arrive on the receiver thread while the pages read and clear on the main thread, so
 * both maps are concurrent.
 */
public class HomeUnreadCounts {
    private static final Map<Long, Integer> counts = new ConcurrentHashMap<Long, Integer>();
    private static final Map<Long, Integer> states = new ConcurrentHashMap<Long, Integer>();

    private HomeUnreadCounts() {
    }

    public static boolean contains(long homeId) {
        return counts.containsKey(homeId);
    }

    public static int get(long homeId) {
        Integer count = counts.get(homeId);
        return count == null ? 0 : count;
    }

    public static int getHomeCountE(long homeId) {
        return get(homeId);
    }

    public static void setHomeCountE(long homeId, int count) {
        counts.put(homeId, count);
    }

    public static synchronized void increase(long homeId) {
        counts.put(homeId, get(homeId) + 1);
        broadcastHomeCounts();
    }

    /** Forgets every home's count and state (the account signed out). */
    public static void clear() {
        counts.clear();
        states.clear();
    }

    public static void setHomeState(long homeId, int state) {
        states.put(homeId, state);
    }

    /**
     * Recomputes the total after a setting change and notifies the badge listeners.
     */
    public static void refresh() {
        broadcastHomeCounts();
    }

    /**
     * Stores the total over all homes as the home tab's unread count and tells MainActivity to
     * redraw its badges.
     */
    public static void broadcastHomeCounts() {
        int total = 0;
        for (Integer count : counts.values()) {
            if (count != null && count > 0) {
                total += count;
            }
        }
        MainActivity.unreadHomeCount = total;
        EventBus.getDefault().post(new Intent("MainActivity_INTENT_UPDATE_HOME_UNREAD_RED_POINT"));
    }
}

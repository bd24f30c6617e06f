package app.unreadbadge;

import android.content.Intent;

import com.calnonia.socialconnect.activity.MainActivity;

import app.im.receive.MessageReceiver;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 单聊未读消息数，按对方账号和聊天通道（talkChannel）区分，以及单聊页面的状态（1 聊天页已加载）。
 */
public class SingleChatUnreadCounts {
    private static final Map<String, Integer> counts = new ConcurrentHashMap<String, Integer>();
    private static final Map<String, Integer> states = new ConcurrentHashMap<String, Integer>();

    private SingleChatUnreadCounts() {
    }

    private static String key(long accountId, int talkChannel) {
        return accountId + "_" + talkChannel;
    }

    public static boolean contains(long accountId, int talkChannel) {
        return counts.containsKey(key(accountId, talkChannel));
    }

    public static int get(long accountId, int talkChannel) {
        Integer count = counts.get(key(accountId, talkChannel));
        return count == null ? 0 : count;
    }

    public static synchronized void increase(long accountId, int talkChannel) {
        counts.put(key(accountId, talkChannel), get(accountId, talkChannel) + 1);
        broadcastSingleChatCounts();
    }

    /**
     * Sets the chat's unread count (0 clears it) and updates the badges.
     */
    public static void clearSingleChatCount(long accountId, int talkChannel, int count) {
        counts.put(key(accountId, talkChannel), count);
        broadcastSingleChatCounts();
    }

    /** Forgets every chat's count and state (the account signed out). */
    public static void clear() {
        counts.clear();
        states.clear();
    }

    public static void setChatState(long accountId, int talkChannel, int state) {
        states.put(key(accountId, talkChannel), state);
    }

    /**
     * Stores the total over all single chats not set to 免打扰 as the chat unread count and tells
     * MainActivity to redraw its badges.
     */
    public static void broadcastSingleChatCounts() {
        int total = 0;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            String[] chat = entry.getKey().split("_");
            Integer count = entry.getValue();
            if (count != null && count > 0 && MessageReceiver.isNotMuted(0, 0, Long.parseLong(chat[0]), Integer.parseInt(chat[1]))) {
                total += count;
            }
        }
        MainActivity.unreadChatCount = total;
        EventBus.getDefault().post(new Intent("MainActivity_INTENT_UPDATE_SINGLE_CHAT_UNREAD_RED_POINT"));
    }
}

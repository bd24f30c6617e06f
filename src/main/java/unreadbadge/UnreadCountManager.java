package unreadbadge;

import android.database.Cursor;

import com.calnonia.plugin.im.IMConver;

/**
 * Unread message count of one chat, from its conversation row.
 */
public class UnreadCountManager {

    private UnreadCountManager() {
    }

    public static int getImUnreadCount(long peer, long groupId) {
        Cursor cursor = UnreadQuery.query(peer, groupId);
        if (cursor == null) {
            return 0;
        }
        try {
            return new IMConver(cursor).getUnreadCount();
        } finally {
            cursor.close();
        }
    }
}

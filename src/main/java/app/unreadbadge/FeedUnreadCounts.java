package app.unreadbadge;

import android.database.Cursor;

/**
 * 面聊会话列表的未读总数，会话列表数据刷新时从其 cursor 重新统计（new_msg_count_face_chat 之和）。
 */
public class FeedUnreadCounts {
    private static int total;

    private FeedUnreadCounts() {
    }

    public static int get() {
        return total;
    }

    public static void countFeedUnread(Cursor cursor) {
        int count = 0;
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            int column = cursor.getColumnIndex("new_msg_count_face_chat");
            do {
                count += Math.max(cursor.getInt(column), 0);
            } while (cursor.moveToNext());
        }
        total = count;
    }
}

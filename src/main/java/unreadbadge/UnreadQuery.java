package unreadbadge;

import android.content.Context;
import android.database.Cursor;

import com.calnonia.plugin.im.ConversationUris;

import account.AccountManager;

/**
 * The conversation row of a chat: a group/home chat by groupId, else the single chat with peer.
 */
public class UnreadQuery {

    private UnreadQuery() {
    }

    /**
     * The cursor stands on the row; null when the chat has no conversation. The caller closes it.
     */
    public static Cursor query(long peer, long groupId) {
        Context context = AccountManager.getAppContext();
        String accountId = "" + AccountManager.getInstance().getAccountId();
        Cursor cursor;
        if (groupId > 0) {
            cursor = context.getContentResolver().query(ConversationUris.getConversationUri(context), null,
                    "accountid = ? and imgroupid = ?", new String[]{accountId, "" + groupId}, null);
        } else {
            cursor = context.getContentResolver().query(ConversationUris.getConversationUri(context), null,
                    "accountid = ? and rids = ?", new String[]{accountId, "" + peer}, null);
        }
        if (cursor == null) {
            return null;
        }
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }
}

package com.calnonia.socialconnect.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnonia.plugin.im.ConversationUris;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.util.WidgetUtil;

import java.util.HashMap;

/**
 * Unread chat messages of one account. The counts live in the conversation table (newmsgcount);
 * after every change the launcher badge is set to the total.
 */
public class MessageCounter {
    private static final HashMap<Long, MessageCounter> instances = new HashMap<Long, MessageCounter>();

    private final long accountId;

    private MessageCounter(long accountId) {
        this.accountId = accountId;
    }

    public static synchronized MessageCounter getInstance(Context context, long accountId) {
        MessageCounter counter = instances.get(accountId);
        if (counter == null) {
            counter = new MessageCounter(accountId);
            instances.put(accountId, counter);
        }
        return counter;
    }

    /**
     * Sum of the unread counts of all conversations.
     */
    public int getMsgTotalCount(Context context) {
        Cursor cursor = context.getContentResolver().query(ConversationUris.getConversationUri(context),
                new String[]{"newmsgcount"}, "accountid = ? and newmsgcount > 0",
                new String[]{"" + accountId}, null);
        if (cursor == null) {
            return 0;
        }
        int total = 0;
        while (cursor.moveToNext()) {
            total += cursor.getInt(0);
        }
        cursor.close();
        return total;
    }

    private void updateBadge(Context context) {
        WidgetUtil.setBadgeCount(getMsgTotalCount(context));
    }

    /**
     * A message was counted in its conversation; muted chats do not change the badge and post no
     * notification (setImUnreadCountNoNotification is the quiet form).
     */
    public void setImUnreadCount(Context context, IM im, boolean isMuted) {
        if (!isMuted) {
            updateBadge(context);
            new ImNotificationHelper().showImNotification(context, im,
                    "im_" + im.getSingleChatUid() + "_" + im.getImGroupId(), getMsgTotalCount(context));
        }
    }

    public void setImUnreadCountNoNotification(Context context, long peer, long groupId, int count) {
        ImChatHelper.setUnreadCount(context, peer, groupId, count);
    }

    public void clearImUnreadCount(Context context, long peer, long groupId, int type) {
        ImChatHelper.clearUnreadCount(context, peer, groupId, type);
        updateBadge(context);
    }

    public void clearImUnreadCountAsync(final Context context, final long peer, final long groupId, final int type) {
        new Thread() {
            @Override
            public void run() {
                clearImUnreadCount(context, peer, groupId, type);
            }
        }.start();
    }

    public void clearAll(Context context) {
        ContentValues values = new ContentValues();
        values.put("newmsgcount", 0);
        context.getContentResolver().update(ConversationUris.getConversationUri(context), values,
                "accountid = ?", new String[]{"" + accountId});
        WidgetUtil.setBadgeCount(0);
    }

    /**
     * New friend requests, shown on the address book entry.
     */
    public int getAddressBookCount(Context context) {
        return QuanAssistantController.getInstanceForAccount(accountId).countUnreadFriendRequests();
    }

    public void logout(Context context) {
        synchronized (MessageCounter.class) {
            instances.remove(accountId);
        }
        WidgetUtil.setBadgeCount(0);
    }
}

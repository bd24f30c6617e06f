package com.calnonia.socialconnect.adapter;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.calnonia.plugin.im.IMConver;
import com.calnonia.plugin.im.ConversationUris;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.DateUtil;
import com.calnonia.util.SharedPrefsUtil;

import app.settings.CacheKeys;

import app.settings.SettingManager;

import app.unreadbadge.FeedUnreadCounts;

import account.AccountManager;

public class FaceChatConverAdapterForRecycler extends IMConverAdapterForRecycler {
    /**
     * Adds up unread counts only for single chats that are muted. Rows are sorted by count in
     * descending order, so the loop stops at the first zero count and no unread row after it is
     * missed. Returns 0 when the cursor is null or empty, and closes the cursor on every path.
     */
    private int queryFaceChatUnreadCount() {
        int unreadTotal = 0;
        Cursor query = this.context.getContentResolver().query(ConversationUris.getConversationUri(this.context), null, "accountid =? and rids >0 and imgroupid =0 and show_flag_new =? ", new String[]{"" + AccountManager.getInstance().getAccountId(), "0"}, "new_msg_count_face_chat desc");
        if (query != null && query.moveToFirst()) {
            do {
                int unreadCount = query.getInt(query.getColumnIndex("new_msg_count_face_chat"));
                if (unreadCount <= 0) {
                    break;
                }
                if (isMuted(new IMConver(query), null)) {
                    unreadTotal += unreadCount;
                }
            } while (query.moveToNext());
            query.close();
            return unreadTotal;
        }
        if (query != null) {
            query.close();
        }
        return 0;
    }

    @Override
    protected void onDataRefreshed() {
        FeedUnreadCounts.countFeedUnread(getCursor());
    }

    @Override
    protected void bindDate(IMConver iMConver, TextView dateTextView) {
        dateTextView.setText(DateUtil.formatSmartDateMillis(iMConver.getFaceChatDate()));
    }

    @Override
    protected void bindVirtualHomeInfo(VirtualHomeInfo virtualHomeInfo, int unreadCount, String lastMessage, IMConverViewHolder holder) {
        // The unread count prefix is added only when the home's disturb flag is 1 and there are
        // unread messages. The count is formatted into the text in front of the last message.
        if (virtualHomeInfo.getHomeVideoFeedDisturbFlag() == 1 && unreadCount > 0) {
            holder.contentView.setText(String.format("[%d条]" + lastMessage, Integer.valueOf(unreadCount)));
        }
    }

    @Override
    public void convert(IMConverViewHolder baseViewHolder, int position, Cursor cursor) {
        super.convert(baseViewHolder, position, cursor);
        // Conversation id -1320 hides the face-chat flag icon. Every other row shows it again,
        // because rows are reused.
        if (cursor.getLong(cursor.getColumnIndex("rids")) == -1320) {
            baseViewHolder.getView(R.id.face_chat_flag_icon).setVisibility(View.GONE);
        } else {
            baseViewHolder.getView(R.id.face_chat_flag_icon).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean bindDraft(IMConver iMConver, long chatAccountId, long groupId, IMConverViewHolder view) {
        return false;
    }

    @Override
    protected int getTotalUnreadCount() {
        return queryFaceChatUnreadCount();
    }

    @Override
    protected String getMessagePreview(IMConver iMConver) {
        // A negative conversation id uses the overload that takes an empty string.
        return iMConver.getRids() < 0 ? iMConver.getMsgForFaceChat("") : iMConver.getMsgForFaceChat();
    }

    @Override
    protected int getCursorType(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("top_face_chat"));
    }

    @Override
    protected int getConverType(IMConver iMConver) {
        return iMConver.getTopFaceChat();
    }

    @Override
    protected int getConverUnread(IMConver iMConver) {
        return iMConver.getUnreadCountFaceChat();
    }

    @Override
    protected boolean isMuted(IMConver iMConver, VirtualHomeInfo virtualHomeInfo) {
        // A single chat is muted when the per-user disturb setting's comma-joined list holds
        // "SINGLE_CHAT_<rids>". A group chat is muted only when its home info flag is 1, and null
        // home info counts as not muted.
        if (iMConver.getImgroupid() == 0) {
            long rids = iMConver.getRids();
            String avoidDisturbKey = CacheKeys.avoidDisturbKey();
            String stringOrDefault = SettingManager.loadForUser(AccountManager.getInstance(), AccountManager.getInstance().getAccountId()).getStringOrDefault(avoidDisturbKey, "");
            String str = "SINGLE_CHAT_" + rids;
            if (!java.util.Arrays.asList(stringOrDefault.split(",")).contains(str)) {
                return false;
            }
        } else {
            if (virtualHomeInfo == null || virtualHomeInfo.getHomeVideoFeedDisturbFlag() != 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected boolean isFansDisturbEnabled() {
        // Defaults to enabled (1) when the preference has never been stored.
        return SharedPrefsUtil.getInt(this.context, "SP_DISTURB_TO_FANS_FLAG", "KEY_DISTURB_TO_FANS_FLAG_FACE_CHAT", 1) == 1;
    }

    /**
     * Built with null arguments, so a context is not set here by this constructor.
     */
    protected FaceChatConverAdapterForRecycler() {
        super(null, null);
    }
}

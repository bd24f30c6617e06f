package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.calnonia.plugin.im.IMConver;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.DateUtil;

import app.settings.CacheKeys;

import app.settings.SettingManager;

import account.AccountManager;

/**
 * Stranger-chat variant of the face-chat list. It leaves out the feed-unread refresh and draft
 * display, and reads mute state from the fans disturb key.
 */
public class FaceChatConverAdapterForRecyclerForStrangerChat extends IMConverAdapterForRecyclerForStrangerChat {
    public FaceChatConverAdapterForRecyclerForStrangerChat(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    protected void onDataRefreshed() {
    }

    @Override
    protected void bindDate(IMConver iMConver, TextView dateTextView) {
        dateTextView.setText(DateUtil.formatSmartDateMillis(iMConver.getFaceChatDate()));
    }

    @Override
    public void convert(IMConverAdapterForRecycler.IMConverViewHolder baseViewHolder, int position, Cursor cursor) {
        super.convert(baseViewHolder, position, cursor);
        // Only positions backed by the cursor show the flag icon. Later positions are left as the
        // base class set them.
        if (position < getCursorSize()) {
            baseViewHolder.getView(R.id.face_chat_flag_icon).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean bindDraft(IMConver iMConver, long chatAccountId, long groupId, IMConverAdapterForRecycler.IMConverViewHolder view) {
        return false;
    }

    @Override
    protected String getMessagePreview(IMConver iMConver) {
        return iMConver.getMsgForFaceChat();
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
        // Same mute rule as the regular face-chat adapter, an entry "SINGLE_CHAT_<rids>" in the
        // list, but it reads the separate fans avoid-disturb list.
        if (iMConver.getImgroupid() == 0) {
            long rids = iMConver.getRids();
            String avoidDisturbKey = CacheKeys.avoidDisturbForFansKey();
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
}

/*
 * Overrides only the muted check of the parent conversation adapter; binding the rows stays in the
 * parent.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.database.Cursor;

import com.calnonia.plugin.im.IMConver;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

import app.settings.CacheKeys;
import app.settings.SettingManager;

import account.AccountManager;

/**
 * 陌生人（粉丝留言）会话列表。Same rows as the conversation list; a single chat counts as muted by
 * the separate fans avoid-disturb list.
 */
public class IMConverAdapterForRecyclerForStrangerChat extends IMConverAdapterForRecycler {

    public IMConverAdapterForRecyclerForStrangerChat(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    protected boolean isMuted(IMConver conver, VirtualHomeInfo virtualHomeInfo) {
        // A group id of 0 marks a single chat; any other value falls through to the group rule
        // below.
        if (conver.getImgroupid() == 0) {
            String avoidDisturb = SettingManager.loadForUser(AccountManager.getInstance(), AccountManager.getInstance().getAccountId())
                    .getStringOrDefault(CacheKeys.avoidDisturbForFansKey(), "");
            // The setting is a comma-separated list matched whole entry by whole entry, so rids 12
            // matches SINGLE_CHAT_12 but not SINGLE_CHAT_123; an empty setting matches nothing.
            return java.util.Arrays.asList(avoidDisturb.split(",")).contains("SINGLE_CHAT_" + conver.getRids());
        }
        // A group chat counts as muted only when home info exists and its flag is exactly 1.
        return virtualHomeInfo != null && virtualHomeInfo.getHomeVideoFeedDisturbFlag() == 1;
    }
}

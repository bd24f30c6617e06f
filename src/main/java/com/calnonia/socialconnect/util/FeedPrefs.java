package com.calnonia.socialconnect.util;

import android.content.Context;
import android.content.SharedPreferences;

import account.AccountManager;

public abstract class FeedPrefs {
    /**
     * The account id is fixed when the class loads; saveLastFeedId resolves the current account's
     * file on each call.
     */
    public static final String prefsName = "msg_newest"
            + AccountManager.getInstance().getAccountId();

    public static void saveLastFeedId(Context c, long feedId) {
        SharedPreferences sp = c.getSharedPreferences("msg_newest"
                + AccountManager.getInstance().getAccountId(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("msg_last.feed.id", feedId);
        // commit writes to disk synchronously before returning.
        editor.commit();
    }
}

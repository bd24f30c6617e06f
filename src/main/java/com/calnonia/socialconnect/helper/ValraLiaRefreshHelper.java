/*
 * Tracks the highest active-message id in shared preferences and asks for a count refresh when a
 * larger id arrives. checkLastIdAndRefresh compares the new id with the stored one (default 0) and
 * saves the new id before calling notifyRefresh. notifyRefresh posts the refresh intent on the
 * EventBus only while ValraLiaFragment is resumed.
 */
package com.calnonia.socialconnect.helper;

import android.content.Intent;

import com.calnonia.util.SharedPrefsUtil;

import org.greenrobot.eventbus.EventBus;

import valralia.ValraLiaFragment;
import account.AccountManager;

public abstract class ValraLiaRefreshHelper
{

    public interface RefreshListener
    {
    }


    public static void registerListener(RefreshListener listener)
    {
    }

    public static void unregisterListener()
    {
    }

    private static void notifyRefresh()
    {
        if (ValraLiaFragment.resumed)
        {
            EventBus.getDefault().post(new Intent("ValraLiaFragment_INTENT_REFRESH_NEW_ACTIVE_MSG_COUNT_ONLY"));
        }
        else
        {
            registerListener(null);
        }
    }

    public static void resetPending()
    {
        pendingRefresh = false;
    }

    private static boolean pendingRefresh;

    /**
     * For example, with 120 stored, an id of 125 is saved and triggers a refresh, while 120 or
     * lower changes nothing.
     */
    public static void checkLastIdAndRefresh(long newLastId)
    {
        AccountManager account = AccountManager.getInstance();
        long localSp = SharedPrefsUtil.getLong(account, "ValraLiaFragment_SP_ALL_ACTIVE_LAST_ID", "KEY_LAST_ID", 0L);
        if (newLastId > localSp)
        {
            SharedPrefsUtil.putLong(account, "ValraLiaFragment_SP_ALL_ACTIVE_LAST_ID", "KEY_LAST_ID", newLastId);
            notifyRefresh();
        }
    }
}

package com.calnonia.socialconnect.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import account.AccountManager;

/**
 * 引导红点：each numbered guide point shows until the user has seen its feature; then it is
 * cleared for good (kept per account). Views bound to a point are hidden when it is cleared.
 */
public class RedPointManager {
    private static final RedPointManager instance = new RedPointManager();

    private final SparseArray<ArrayList<WeakReference<View>>> boundViews = new SparseArray<ArrayList<WeakReference<View>>>();

    private RedPointManager() {
    }

    public static RedPointManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AccountManager.getAppContext().getSharedPreferences(
                "SP_RED_POINT_" + AccountManager.getInstance().getAccountId(), Context.MODE_PRIVATE);
    }

    public boolean isRedPointShown(int id) {
        return !prefs().getBoolean("cleared_" + id, false);
    }

    public boolean shouldShow(int id) {
        return isRedPointShown(id);
    }

    public boolean isShown(int id, String tag) {
        return isRedPointShown(id);
    }

    public void bindRedPointView(View view, int id) {
        ArrayList<WeakReference<View>> views = boundViews.get(id);
        if (views == null) {
            views = new ArrayList<WeakReference<View>>();
            boundViews.put(id, views);
        }
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i).get();
            if (v == null) {
                views.remove(i);
            } else if (v == view) {
                return;
            }
        }
        views.add(new WeakReference<View>(view));
    }

    public void bindView(View view, int id) {
        bindRedPointView(view, id);
    }

    /**
     * Clears the point, hides its views and, with an action, posts it so other screens refresh.
     */
    public void clearRedPoint(int id, String action) {
        prefs().edit().putBoolean("cleared_" + id, true).apply();
        ArrayList<WeakReference<View>> views = boundViews.get(id);
        if (views != null) {
            for (WeakReference<View> ref : views) {
                View v = ref.get();
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
            boundViews.remove(id);
        }
        if (action != null) {
            EventBus.getDefault().post(new Intent(action));
        }
    }

    /**
     * The feature of the point has been used.
     */
    public void update(int id, String action) {
        clearRedPoint(id, action);
    }
}

/*
 * Gives each Activity one shared helper that listens to global layouts of its window's decor view.
 * It treats the part of the root view hidden below the visible frame as the soft-keyboard height.
 * Listeners are told only when that height changes. Helpers are cached per activity through weak
 * references; if a cached helper is gone, get creates and registers a new one.
 */
package com.calnonia.socialconnect.controller;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 每个 Activity 一个：根据窗口可见区域算出软键盘高度，高度变化时通知监听者
 */
public class KeyboardHeightHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final WeakHashMap<Activity, WeakReference<KeyboardHeightHelper>> helpers = new WeakHashMap<Activity, WeakReference<KeyboardHeightHelper>>();

    private final View rootView;
    private final ArrayList<OnKeyboardHeightListener> listeners = new ArrayList<OnKeyboardHeightListener>();
    private final Rect visibleFrame = new Rect();
    /**
     * Starts at -1, which no computed height can equal, so the first layout always notifies the
     * listeners.
     */
    private int lastHeight = -1;

    private KeyboardHeightHelper(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static synchronized KeyboardHeightHelper get(Activity activity) {
        WeakReference<KeyboardHeightHelper> ref = helpers.get(activity);
        KeyboardHeightHelper helper = ref != null ? ref.get() : null;
        if (helper == null) {
            helper = new KeyboardHeightHelper(activity);
            helpers.put(activity, new WeakReference<KeyboardHeightHelper>(helper));
        }
        return helper;
    }

    public void addListener(OnKeyboardHeightListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onGlobalLayout() {
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        // Example: a root height of 2000 with the visible frame ending at 1200 gives 800. The
        // result is clamped at 0 when the frame extends past the root.
        int height = Math.max(0, rootView.getRootView().getHeight() - visibleFrame.bottom);
        if (height == lastHeight) {
            return;
        }
        lastHeight = height;
        // 可见区域被挡住超过根视图高度的 15% 才算键盘弹出（小的差值是导航栏）
        boolean shown = height > rootView.getRootView().getHeight() * 0.15f;
        // Iterates over a copy so a listener can add listeners during the callback without
        // breaking the loop.
        for (OnKeyboardHeightListener l : new ArrayList<OnKeyboardHeightListener>(listeners)) {
            l.onKeyboardHeightChanged(shown, shown ? height : 0);
        }
    }

    public interface OnKeyboardHeightListener {
        void onKeyboardHeightChanged(boolean isShowKeyboard, int height);
    }
}

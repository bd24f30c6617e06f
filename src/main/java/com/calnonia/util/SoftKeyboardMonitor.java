/*
 * Detects the soft keyboard across all activities and posts a KeyboardVisibilityEvent on the
 * default EventBus whenever its state changes. register adds one ActivityCallbacks object to the
 * application; it attaches a KeyboardLayoutListener to each created activity's decor view and
 * keeps it in a map keyed by activity class name. Every listener of that object shares one shown
 * flag. Each register call adds another callbacks object with its own map and flag, so events post
 * once per call.
 */
package com.calnonia.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 全局软键盘监听器，键盘显隐变化时通过 EventBus 发出 KeyboardVisibilityEvent。
 */
public class SoftKeyboardMonitor {

    /**
     * volatile makes the double-checked locking see a fully built instance from any thread.
     */
    private static volatile SoftKeyboardMonitor sInstance;

    private SoftKeyboardMonitor() {}

    public static SoftKeyboardMonitor getInstance() {
        if (sInstance == null) {
            synchronized (SoftKeyboardMonitor.class) {
                if (sInstance == null) {
                    sInstance = new SoftKeyboardMonitor();
                }
            }
        }
        return sInstance;
    }

    /**
     * 注册全局 Activity 生命周期监听。
     */
    public void register(Application app) {
        app.registerActivityLifecycleCallbacks(new ActivityCallbacks());
    }

    final View getDecorView2(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    final int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest, e.g. 100dp at density 2.625 gives 263
        // pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * Keyed by class name, so two live instances of one activity class share an entry and the
         * later one replaces the earlier.
         */
        private Map<String, ViewTreeObserver.OnGlobalLayoutListener> layoutListeners = new HashMap<>();
        boolean keyboardShown = false;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            try {
                View decor = getDecorView2(activity);
                if (decor == null) return;
                KeyboardLayoutListener listener = new KeyboardLayoutListener(activity, decor);
                decor.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                layoutListeners.put(activity.getClass().getName(), listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            try {
                ViewTreeObserver.OnGlobalLayoutListener listener =
                        layoutListeners.get(activity.getClass().getName());
                // The identity check lets only the listener's own activity remove it when another
                // instance of the same class is destroyed.
                if (listener != null && ((KeyboardLayoutListener) listener).activity == activity) {
                    // A hidden event is posted when a shown keyboard's activity is destroyed, and
                    // the flag is reset to hidden.
                    if (keyboardShown) {
                        EventBus.getDefault().post(new KeyboardVisibilityEvent(!keyboardShown));
                        keyboardShown = false;
                    }
                    // Removal must target the same tree observer the listener was added to, which
                    // is this activity's decor view.
                    getDecorView2(activity).getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                    layoutListeners.remove(activity.getClass().getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

            private final Rect visibleFrame;
            private final int threshold;
            final Activity activity;
            final View decorView;

            KeyboardLayoutListener(Activity activity, View decorView) {
                this.activity = activity;
                this.decorView = decorView;
                this.visibleFrame = new Rect();
                this.threshold = Math.round(dpToPx(activity, 100.0f));
            }

            @Override
            public void onGlobalLayout() {
                // Fills visibleFrame with the window area left uncovered, which shrinks while the
                // keyboard is up.
                decorView.getWindowVisibleDisplayFrame(visibleFrame);
                // 根视图高度与可见区域高度之差超过阈值即视为键盘弹出
                boolean currentKeyboardShown =
                        (decorView.getRootView().getHeight() - visibleFrame.height()) > threshold;
                // Comparing with the shared flag posts only on a change, not on every layout pass.
                if (currentKeyboardShown == keyboardShown) return;
                keyboardShown = currentKeyboardShown;
                EventBus.getDefault().post(new KeyboardVisibilityEvent(keyboardShown));
            }
        }
    }
}

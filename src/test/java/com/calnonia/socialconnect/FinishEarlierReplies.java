package com.calnonia.socialconnect;

import android.os.Looper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowLooper;

import http.HttpClient2;
import okhttp3.Dispatcher;

/**
 * Before each test, lets the requests that the test before left under way finish, and runs their
 * answers on the main looper, as a device's process would after the screen was left: Robolectric
 * empties the main looper for the next test right after this plugin. Dropped there, an answer
 * that the app's own workers wait for (IMSendManager sends one chat message at a time) would stop
 * them for every later test; left in the queue, it would run in the next test, among the screens
 * and the account of that test. They run while the earlier test's application is still the app's.
 */
public final class FinishEarlierReplies implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        if (Looper.getMainLooper() == null) {
            return; // the first test
        }
        Dispatcher dispatcher = HttpClient2.getInstance().getClient().dispatcher();
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            try {
                ShadowLooper.idleMainLooper();
            } catch (RuntimeException e) {
                // an earlier test's screen failing on its answer: that test is over
            }
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0 && ShadowLooper.shadowMainLooper().isIdle()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}

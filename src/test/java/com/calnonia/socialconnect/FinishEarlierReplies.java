package com.calnonia.socialconnect;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import app.im.send.IMSendManager;
import http.HttpClient2;
import okhttp3.Dispatcher;

/**
 * Before each test, lets the requests that the tests before left under way finish, so that their
 * answers reach the main looper before Robolectric empties it for the test now starting (right
 * after this plugin). Late, they would run in that test: they belong to screens and accounts of an
 * earlier test (the app's statics outlive its tests in this JVM) and fail it, e.g. a reply for the
 * account an earlier test signed in, coming while the next one signs up. A chat message's answer
 * dropped that way leaves IMSendManager waiting for it, which a device's answer would have woken:
 * it is woken, or no later test could send a message. Then the earlier tests' screens stop
 * hearing events, and the test starts clean (StartSupport).
 */
public final class FinishEarlierReplies implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        if (Looper.getMainLooper() == null) {
            return; // the first test
        }
        Dispatcher dispatcher = HttpClient2.getInstance().getClient().dispatcher();
        long end = System.currentTimeMillis() + 30_000;
        while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        IMSendManager.getInstance().wakeDispatcher();
        forgetEarlierSubscribers();
        StartSupport.startClean();
    }

    /**
     * Unregisters from EventBus the screens, views and application of earlier tests, which a device
     * would have destroyed: left registered, they would answer this test's events (an earlier
     * test's screen opening another on the account that this test signs in).
     */
    private static void forgetEarlierSubscribers() {
        EventBus bus = EventBus.getDefault();
        Map<Object, ?> subscribers = ReflectionHelpers.getField(bus, "typesBySubscriber");
        for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
            if (subscriber instanceof Context || subscriber instanceof View || subscriber instanceof Fragment
                    || subscriber instanceof android.app.Fragment) {
                bus.unregister(subscriber);
            }
        }
    }
}

package com.calnonia.socialconnect;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** What the tests and the start command share: the stand-in server, and reading the screen. */
public final class StartSupport {
    private static StandInServer server;

    /**
     * Starts the stand-in server once per JVM on the loopback port of the setting
     * socialconnect.server (set by the pom for tests and the start command), which AppUrls reads.
     */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(java.net.URI.create(System.getProperty("socialconnect.server")).getPort());
        }
        return server;
    }

    /** The root views of all windows now shown (activities and dialogs), oldest first. */
    public static List<View> windowRoots() {
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(StartSupport.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        return new ArrayList<>(views);
    }

    /** Collects the texts of the visible TextViews under a view, in layout order. */
    public static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** All texts on screen, every window. */
    public static List<String> screenTexts() {
        List<String> out = new ArrayList<>();
        for (View root : windowRoots()) {
            texts(root, out);
        }
        return out;
    }

    /** Runs the main looper in app time until done, for at most ten seconds of real time. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    /** The texts of the latest toast (the app's toasts carry their own view). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        List<String> out = new ArrayList<>();
        if (toast.getView() != null) {
            texts(toast.getView(), out);
        }
        return String.join(" ", out);
    }

    private StartSupport() {
    }
}

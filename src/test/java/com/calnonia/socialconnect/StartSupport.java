package com.calnonia.socialconnect;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.calnonia.core.controller.ActivityStack;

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

    /**
     * Starts a test as in a new process, where Robolectric keeps the app's statics from earlier
     * tests in this JVM: forgets the activities they built and left open (the app's ActivityStack
     * would still report them running; they are not destroyed, as their contexts belong to an
     * earlier test), and frees EventBus's main-thread poster. The poster hands events from other
     * threads to the main looper through one message and takes no more until it has run;
     * Robolectric empties the looper between tests, and a message dropped that way leaves every
     * later such event waiting for ever. Forgets the tip dialog an earlier test left showing.
     */
    public static void startClean() {
        ActivityStack.getInstance().getActivities().clear();
        Object poster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        synchronized (poster) {
            Object queue = ReflectionHelpers.getField(poster, "queue");
            while (ReflectionHelpers.callInstanceMethod(queue, "poll") != null) {
                // events of earlier tests, never delivered
            }
            ReflectionHelpers.setField(poster, "handlerActive", false);
        }
        // a tip of an earlier test, whose close was due after it ended, would take this test's
        // wait message instead of a new box opening
        com.kongzue.dialog.v3.TipDialog.waitDialogTemp = null;
    }

    /** The root views of all windows now shown (activities and dialogs), oldest first. */
    public static List<View> windowRoots() {
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(StartSupport.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        return new ArrayList<>(views);
    }

    /**
     * Collects the texts of the TextViews under a view that the screen shows, in layout order: a
     * view that its layout leaves no room on the screen (no visible part) counts as not shown.
     */
    /** The texts that screen's own window shows (not the screens under it). */
    public static List<String> texts(android.app.Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    /** The texts that a window's root view (a dialog's, say) shows. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    public static void texts(View view, List<String> out) {
        collect(view, out, true);
    }

    private static void collect(View view, List<String> out, boolean onScreen) {
        if (view.getVisibility() != View.VISIBLE || onScreen && !view.getGlobalVisibleRect(new android.graphics.Rect())) {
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
                collect(group.getChildAt(i), out, onScreen);
            }
        }
    }

    /**
     * Taps a view as a person can: it is shown, has room inside its window (width and height) and
     * a word or a picture of its own or inside it; fails otherwise. A view below the fold is first
     * scrolled into the window, as a person scrolls to it.
     */
    public static void tapSeen(View view) {
        android.graphics.Rect room = new android.graphics.Rect();
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || !view.getGlobalVisibleRect(room)
                || room.isEmpty() || !wordOrPicture(view)) {
            throw new AssertionError("not seen: " + view + " " + view.getWidth() + "x" + view.getHeight());
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Whether the view shows, with room, a word or a picture of its own or inside it. */
    public static boolean wordOrPicture(View view) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            for (android.graphics.drawable.Drawable d : ((TextView) view).getCompoundDrawables()) {
                if (d != null) {
                    return true;
                }
            }
            if (text != null && text.toString().trim().length() > 0) {
                return true;
            }
        }
        if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (wordOrPicture(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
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
            collect(toast.getView(), out, false);
        }
        return String.join(" ", out);
    }

    /**
     * Host set-up before each test and the start command: the external storage is mounted, as on a
     * device; Robolectric starts each test with it removed.
     */
    public static final class MountedStorage implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        }
    }

    private StartSupport() {
    }
}

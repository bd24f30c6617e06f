package com.calnonia.socialconnect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Before each test, stops the windows the tests before left open, as a device stops the windows
 * of screens no longer shown. Robolectric only forgets its window manager between tests: the
 * windows stay attached, and late replies to their screens still laid them out, while Robolectric
 * set up the next test (no application there yet) or after that test signed out, failing it.
 * A window also forgets the layout pass it had scheduled: Robolectric emptied the looper, with the
 * pass's barrier, and closing the window later (a late reply dismissing an earlier test's dialog)
 * would remove that barrier again, or this test's own one of the same number, failing the test.
 */
public final class StopEarlierWindows implements TestEnvironmentLifecyclePlugin {
    /** The window managers of the tests so far, which hold the windows they opened. */
    private static final Set<Object> WINDOW_MANAGERS = Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    public void onSetupApplicationState() {
        for (Object windowManager : WINDOW_MANAGERS) {
            for (Object root : new ArrayList<>(ReflectionHelpers.<List<?>>getField(windowManager, "mRoots"))) {
                ReflectionHelpers.callInstanceMethod(root, "setWindowStopped", ClassParameter.from(boolean.class, true));
                ReflectionHelpers.setField(root, "mTraversalScheduled", false);
            }
        }
        WINDOW_MANAGERS.add(ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance"));
    }
}

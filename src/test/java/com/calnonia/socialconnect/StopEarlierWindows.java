package com.calnonia.socialconnect;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Before each test, stops the windows the test before left open, as a device stops the windows
 * of screens no longer shown. Robolectric only forgets its window manager between tests: the
 * windows stay attached, and late replies to their screens still laid them out, while Robolectric
 * set up the next test (no application there yet) or after that test signed out, failing it.
 */
public final class StopEarlierWindows implements TestEnvironmentLifecyclePlugin {
    /** The window manager of the test now running, which holds the windows it opens. */
    private static Object windowManager;

    @Override
    public void onSetupApplicationState() {
        if (windowManager != null) {
            for (Object root : new ArrayList<>(ReflectionHelpers.<List<?>>getField(windowManager, "mRoots"))) {
                ReflectionHelpers.callInstanceMethod(root, "setWindowStopped", ClassParameter.from(boolean.class, true));
            }
        }
        windowManager = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
    }
}

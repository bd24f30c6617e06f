/*
 * Checks that the feed's drop-down filter panel closes through hide with either flag. The panel is
 * a bare activity's content view and is made visible. It is hidden with false and, once shown
 * again, with true; each call must return true and leave the panel GONE.
 */
package com.calnonia.socialconnect.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.calnonia.socialconnect.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The feed's drop-down filter panel. */
@RunWith(RobolectricTestRunner.class)
public class RmsgFilterPopupWindowTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /** Confirming the shown panel, or tapping outside it, closes it. */
    @Test
    public void confirmOrTapOutsideClosesTheShownPanel() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RmsgFilterPopupWindow panel = new RmsgFilterPopupWindow(host);
        host.setContentView(panel);
        // the host shows the panel under its tabs
        panel.setVisibility(View.VISIBLE);
        // Runs what the panel posted to the main thread when it was attached, so hide meets a
        // settled view.
        ShadowLooper.idleMainLooper();

        assertTrue(panel.hide(false));
        assertEquals(View.GONE, panel.getVisibility());

        panel.setVisibility(View.VISIBLE);
        assertTrue(panel.hide(true));
        assertEquals(View.GONE, panel.getVisibility());
    }
}

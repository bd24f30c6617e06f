/*
 * Checks that Robolectric starts the manifest's GroupApplication with its main-process setup run:
 * getInstance returns this instance, the process name matches mainProcessName, the private
 * messageThread is alive, and a screen-off receiver is registered.
 */
package com.calnonia.socialconnect.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;


/** The application class from the manifest starts as the main process: its main-only setup runs. */
@RunWith(RobolectricTestRunner.class)
public class GroupApplicationTest {

    @Test
    public void onCreateRunsMainProcessSetup() {
        GroupApplication app = (GroupApplication) RuntimeEnvironment.getApplication();
        assertSame(app, GroupApplication.getInstance());
        assertEquals(app.mainProcessName, app.getProcessName(android.os.Process.myPid()));
        // messageThread is a private field, so reflection reads it.
        Thread dispatch = ReflectionHelpers.getField(app, "messageThread");
        assertTrue("dispatch thread started", dispatch != null && dispatch.isAlive());
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
    }
}

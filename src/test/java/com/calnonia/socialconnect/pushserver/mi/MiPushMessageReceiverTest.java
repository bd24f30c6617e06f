/*
 * Calls MiPushMessageReceiver's click handler directly with an empty MiPushMessage and checks that
 * the application context started PreLogin with exactly NEW_TASK and CLEAR_TASK set.
 */
package com.calnonia.socialconnect.pushserver.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.login.PreLogin;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped Xiaomi notification starts the app at its launcher screen in a fresh task. */
@RunWith(RobolectricTestRunner.class)
public class MiPushMessageReceiverTest {
    static { StartSupport.server(); }

    @Test
    public void tappedNotificationStartsTheApp() {
        Application app = RuntimeEnvironment.getApplication();

        new MiPushMessageReceiver().onNotificationMessageClicked(app, new MiPushMessage());

        // The receiver starts from the application context, so the started intent is read from the
        // application's shadow.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PreLogin.class.getName(), next.getComponent().getClassName());
        // The flags are compared for equality, so any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }
}

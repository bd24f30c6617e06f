/*
 * Calls VivoPushMessageReceiver's click handler directly with a message that carries only a msgId,
 * and checks that the application context started ArticleAndCommentJumpAct in a fresh task.
 */
package com.calnonia.socialconnect.pushserver.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.ArticleAndCommentJumpAct;
import com.vivo.push.model.UPSNotificationMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A tapped vivo notification opens the push jump screen in a fresh task. */
@RunWith(RobolectricTestRunner.class)
public class VivoPushMessageReceiverTest {
    static { StartSupport.server(); }

    @Test
    public void tappedNotificationOpensJumpScreen() {
        Application app = RuntimeEnvironment.getApplication();
        UPSNotificationMessage msg = new UPSNotificationMessage();
        // The msgId field is written by reflection, giving the message the id 7001 before the
        // click is handled.
        ReflectionHelpers.setField(msg, "msgId", 7001L);

        new VivoPushMessageReceiver().onNotificationMessageClicked(app, msg);

        // The receiver starts from the application context, so the intent is read from the
        // application's shadow.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ArticleAndCommentJumpAct.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK; any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }
}

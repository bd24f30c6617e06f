/*
 * Opens the feedback chat through the intent ChatLauncher builds and checks that the package
 * manager resolves it to FeedBackIMConverDetailActivity. It then types a text and waits until two
 * things hold: the server's feedback table has the text under the sender, and the device's IM
 * store marks the chat's row sent. feedback and sentStatus are the two probes that wait polls.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.ImContract;
import com.calnonia.socialconnect.StartSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;

/** The feedback chat (意见反馈, route feedback, ChatLauncher.startFeedback): text goes to the feedback service. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackIMConverDetailActivityTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    private static JSONObject feedback(long me) {
        // Returns the first feedback row owned by me, or null while none has arrived, which keeps
        // the wait below polling.
        return StartSupport.server().snapshot("feedback").stream().filter(f -> f.optLong("ownerId") == me).findFirst().orElse(null);
    }

    /** The status of the message this device keeps for the feedback chat (1: sent). */
    private static int sentStatus(Application app) {
        // Queries the status column of the row whose toacccountid is "9527" through the IM content
        // provider; try-with-resources closes the cursor.
        try (Cursor c = app.getContentResolver().query(ImContract.getImUri(app), new String[]{"status"},
                "toacccountid = ?", new String[]{"9527"}, null)) {
            // Returns -1 while no row exists yet, so the wait keeps polling instead of failing.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    @Test
    public void feedbackTextReachesTheService() throws Exception {
        long me = ServerCalls.signUp("15220000005", "abc12345", "Uma");
        ServerCalls.signIn("15220000005", "abc12345");
        Application app = RuntimeEnvironment.getApplication();
        Intent route = ChatLauncher.buildFeedbackIntent(app);
        // Resolving through the package manager checks that the route is declared for this
        // activity, not only that the intent was built.
        assertEquals(FeedBackIMConverDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(route, 0).activityInfo.name);
        FeedBackIMConverDetailActivity chat = Robolectric.buildActivity(FeedBackIMConverDetailActivity.class, route).setup().get();
        assertTrue(StartSupport.texts(chat).toString(), StartSupport.texts(chat).contains("意见反馈"));

        // Typing and sending reuse the group chat test's helper.
        GroupSingleIMConverDetailsActivityTest.type(chat, "the map does not load");
        // the message shows in the chat and is marked sent once the service answered
        StartSupport.until(() -> feedback(me) != null && sentStatus(app) == 1);
        assertEquals("the map does not load", feedback(me).optString("content"));
        assertEquals(1, sentStatus(app));
        assertTrue(StartSupport.texts(chat).toString(), StartSupport.texts(chat).contains("the map does not load"));
    }
}

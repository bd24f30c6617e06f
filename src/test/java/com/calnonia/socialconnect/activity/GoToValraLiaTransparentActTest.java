/*
 * Drives the transparent relay screen the way a notification tap starts it. It runs against the
 * test server that StartSupport.server() sets up once for the class, and reads the screens it
 * starts from Robolectric's queue of started activities. Each test signs accounts up through
 * ServerCalls and drains the home screen the last sign-up queued. It then builds the relay with
 * homeId and topicId extras and polls with until, because the relay's answer from the server
 * arrives asynchronously. The room's loaded state is read back from the VirtualHomeManager
 * singleton.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.until;

import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.VirtualHomeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import app.account.ServerCalls;

/** Tapping a living room (客厅) notification enters the room through the transparent relay screen. */
@RunWith(RobolectricTestRunner.class)
public class GoToValraLiaTransparentActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        // Resets shared state before every test, but the room check below still allows for a late
        // answer from an earlier test that opens a room first.
        StartSupport.startClean();
    }

    /** The intent ImNotificationHelper gives a living room message (privacy 0). */
    private static GoToValraLiaTransparentAct tap(long homeId, long topicId) {
        Application app = RuntimeEnvironment.getApplication();
        Intent notify = new Intent(app, GoToValraLiaTransparentAct.class).putExtra("homeId", homeId).putExtra("topicId", topicId);
        // setup() runs the activity through create, start and resume, so the relay has made its
        // request by the time this returns. Whatever it starts later lands in the application's
        // queue of started activities.
        return Robolectric.buildActivity(GoToValraLiaTransparentAct.class, notify).setup().get();
    }

    /**
     * This holds the newest intent seen for the room screen. It is static so the lambda passed to
     * until can set it, and each match overwrites it.
     */
    private static Intent room;

    /** Adds the screens started since the last look to opened (keeping the room's intent). */
    private static List<String> started(ShadowApplication app, List<String> opened) {
        // Drains the queue until getNextStartedActivity returns null, so each call sees only the
        // starts since the previous call. The opened list grows across polls and keeps duplicates,
        // which is why positions are compared with indexOf and lastIndexOf.
        for (Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
            opened.add(i.getComponent().getClassName());
            if (i.getComponent().getClassName().equals(VirtualHomeIMConverDetailsAct.class.getName())) {
                room = i;
            }
        }
        return opened;
    }

    @Test
    public void notificationEntersTheRoomAnotherAccountCreated() throws Exception {
        long creator = ServerCalls.signUp("13900000741", "abc123", "Lin");
        // The first account creates the room, and the id under data in the response is the homeId
        // the notification carries.
        long homeId = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("周末影迷", "聊电影", "电影",
                1, "", 0, 0, "", "", "", 0, 1, cb))).getJSONObject("data").getLong("id");
        // The second sign-up leaves this new account signed in, so the account tapping is not the
        // room's creator.
        ServerCalls.signUp("13900000742", "abc123", "Zhao");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Empties the queue so the checks below count only the screens the relay starts.
        while (app.getNextStartedActivity() != null) {
            // the home screen the sign-up opened
        }

        GoToValraLiaTransparentAct relay = tap(homeId, 0);
        List<String> opened = new ArrayList<>();
        String main = MainActivity.class.getName(), roomScreen = VirtualHomeIMConverDetailsAct.class.getName();
        // Waits until a room start follows the first home screen start. For example, [room,
        // MainActivity, room] passes (lastIndexOf room is 2, indexOf main is 1), while [room,
        // MainActivity] keeps polling.
        until(() -> started(app, opened).contains(main) && opened.lastIndexOf(roomScreen) > opened.indexOf(main));

        // the relay, first on the stack, closes at once and leaves the home screen under the room
        // (a room that an earlier test's late answer opens may come first)
        assertTrue(opened.toString(), opened.contains(main) && opened.lastIndexOf(roomScreen) > opened.indexOf(main));
        // A room opened from a notification is started without this extra.
        assertFalse(room.hasExtra("KEY_REFRESH_TITLE_NO_NEED_HISTORY_IM"));
        VirtualHomeInfo home = VirtualHomeManager.getInstance().getHomeInfo();
        assertEquals(homeId, home.getId());
        assertEquals("周末影迷", home.getName());
        assertEquals(creator, home.getCreator().getAccountId());
        // the one entering holds no place in the room: a visitor, counted by the room's details
        assertEquals("0", home.getHomePerson().getTitle());
        assertEquals(1, home.getWatchVisitorNum());
        assertTrue(relay.isFinishing());
    }

    @Test
    public void unknownRoomOpensOnlyTheHomeScreen() throws Exception {
        ServerCalls.signUp("13900000743", "abc123", "Qian");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
            // the home screen the sign-up opened
        }

        // No room with this id exists on the server, so the relay must fall back to the home
        // screen.
        GoToValraLiaTransparentAct relay = tap(987654321L, 0);
        List<String> opened = new ArrayList<>();
        // Stops on the first poll where the relay is finishing and at least one start was seen.
        // The assertion then requires exactly one start, so a room start in the same batch fails
        // the test.
        until(() -> relay.isFinishing() && !started(app, opened).isEmpty());

        assertTrue(relay.isFinishing());
        assertEquals(Collections.singletonList(MainActivity.class.getName()), opened);
    }

    @Test
    public void topicNotificationOpensTheTopicOfTheRoom() throws Exception {
        ServerCalls.signUp("15040000111", "abc123", "Xia");
        long homeId = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("茶馆", "", "",
                1, "", 0, 0, "", "", "", 0, 1, cb))).getJSONObject("data").getLong("id");
        // The topic is published into the room through the homeId argument, and its id comes from
        // data in the response.
        long topicId = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.publishTopic("", "今天喝什么茶", "", 0, 0, 0, 0,
                "", "", "", 0, 0, 0, 0, "", "", "", "", 0, homeId, "", "", 0, 0, 0, cb))).getJSONObject("data").getLong("id");
        ServerCalls.signUp("15040000112", "abc123", "Lan");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
            // the home screen the sign-up opened
        }

        tap(homeId, topicId);
        Intent[] topic = new Intent[1];
        // Only the topic screen is looked for, and other starts such as the home screen are
        // drained and ignored. The one-element array lets the lambda record the intent.
        until(() -> {
            for (Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
                if (i.getComponent().getClassName().equals(TopicIMConverDetailsAct.class.getName())) {
                    topic[0] = i;
                }
            }
            return topic[0] != null;
        });

        assertEquals(homeId, topic[0].getLongExtra("imGroupId", 0));
        assertEquals(topicId, topic[0].getLongExtra("topicId", 0));
        // Opening a topic also makes it the current topic of the shared home info.
        assertEquals(topicId, VirtualHomeManager.getInstance().getHomeInfo().getNowTopic().getId());
    }
}

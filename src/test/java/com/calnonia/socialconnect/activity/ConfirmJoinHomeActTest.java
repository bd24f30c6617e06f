/*
 * Tests the join screen for a room, opened the way SocialActivityLauncher opens it from the home
 * screen. Each test signs up a room maker, creates a room with ContactHelper.createValraLia where
 * one is needed, signs up a second account and opens ConfirmJoinHomeAct through the open helper.
 * Joining must open VirtualHomeIMConverDetailsAct and add a member row with role 0; the loading
 * view must be gone once the room's details show; and a room id that was never made must finish
 * the screen.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import app.account.ServerCalls;

/** The join screen shows the room and, on 加入客厅, makes me one of its guests and opens it. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmJoinHomeActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /** Opens the join screen from the home screen the way SocialActivityLauncher does. */
    private static ConfirmJoinHomeAct open(long home) {
        // Started screens are read from the application's shadow, since openConfirmJoinHome is
        // passed the home screen but the test takes its intent from the application queue.
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains what building MainActivity started, so the next intent read is the one
        // openConfirmJoinHome starts.
        while (shadow.getNextStartedActivity() != null) {
            // what the sign-in opened
        }
        SocialActivityLauncher.openConfirmJoinHome(main, home, false);
        return Robolectric.buildActivity(ConfirmJoinHomeAct.class, shadow.getNextStartedActivity()).setup().get();
    }

    @Test
    public void joiningMakesMeAGuestAndOpensTheRoom() throws Exception {
        ServerCalls.signUp("15040000041", "abc123", "Gu");
        long home = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("象棋社", "", "",
                1, "", 0, 0, "", "", "", 0, 1, cb))).getJSONObject("data").getLong("id");
        long me = ServerCalls.signUp("15040000042", "abc123", "Qiu");

        ConfirmJoinHomeAct join = open(home);
        StartSupport.until(() -> StartSupport.screenTexts().contains("加入客厅"));
        List<String> shown = StartSupport.screenTexts();
        // Both counts are 0 because nobody has joined yet; the texts appear only once the room's
        // details have come.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("象棋社的客厅", "厅宾：0人  粉丝：0人", "确认加入客厅")));

        join.findViewById(R.id.join).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<String> opened = new ArrayList<>();
        // Several screens may start after joining, so every started intent is collected on each
        // poll until the room's chat is among them.
        StartSupport.until(() -> {
            for (Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
                opened.add(i.getComponent().getClassName());
            }
            return opened.contains(VirtualHomeIMConverDetailsAct.class.getName());
        });
        assertTrue(opened.toString(), opened.contains(VirtualHomeIMConverDetailsAct.class.getName()));
        JSONObject guest = StartSupport.server().snapshot("im_group_member").stream()
                .filter(m -> m.optLong("homeId") == home && m.optLong("aid") == me).findFirst().orElse(null);
        assertNotNull(guest);
        // The new member row must carry role 0, the role this test expects for a guest.
        assertEquals(0, guest.optInt("role"));
    }

    @Test
    public void loadingViewShowsUntilTheRoomHasComeAndThenGoes() throws Exception {
        ServerCalls.signUp("16930000031", "abc123", "Lin");
        long home = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("花鸟社", "", "",
                1, "", 0, 0, "", "", "", 0, 1, cb))).getJSONObject("data").getLong("id");
        ServerCalls.signUp("16930000032", "abc123", "Tao");

        ConfirmJoinHomeAct join = open(home);
        View card = join.findViewById(R.id.content_frame);
        View loading = join.findViewById(R.id.cus_loading_view);
        // until the room has come and filled the card, the loading view shows
        assertTrue(card.getVisibility() == View.VISIBLE || loading.getVisibility() == View.VISIBLE);
        StartSupport.until(() -> StartSupport.screenTexts().contains("加入客厅"));
        // Once the button text shows, the room is loaded and the loading view must be removed from
        // the layout, not just hidden.
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void unknownRoomClosesTheScreen() throws Exception {
        ServerCalls.signUp("15040000043", "abc123", "Jin");

        // No room with this id was made in this test, so the screen's lookup fails and it is
        // expected to close itself.
        ConfirmJoinHomeAct join = open(987654322L);
        StartSupport.until(join::isFinishing);
        assertTrue(join.isFinishing());
    }
}

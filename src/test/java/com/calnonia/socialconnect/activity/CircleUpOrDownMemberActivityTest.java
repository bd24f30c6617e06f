/*
 * Opens the upper and lower rooms screen for a newly created room that has no linked rooms, once
 * with type 0 and once with type 1. Each pass checks that the request went to the matching path
 * with this room's id. It also checks that the empty message for that direction is shown and that
 * the loading view is gone.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;

/** 本客厅的上级客厅 / 下级客厅: once the list has come, nothing covers it. */
@RunWith(RobolectricTestRunner.class)
public class CircleUpOrDownMemberActivityTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        // Starts each test from an empty server, so the new room has no upper or lower rooms.
        StartSupport.startClean();
    }

    @Test
    public void loadingViewIsGoneOnceTheListHasCome() throws Exception {
        ServerCalls.signUp("16930000001", "abc123", "Hu");
        // The room's id is read from data.id in the create answer.
        long home = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("书法社", "", "",
                1, "", 0, 0, "", "", "", 0, 1, cb))).getJSONObject("data").getLong("id");
        for (int type = 0; type <= 1; type++) {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), CircleUpOrDownMemberActivity.class)
                    .putExtra("homeId", home).putExtra("type", type);
            CircleUpOrDownMemberActivity screen = Robolectric.buildActivity(CircleUpOrDownMemberActivity.class, open).setup().get();
            MyInvitationCodeActivityTest.answered();
            // Type 0 asks for upper rooms and type 1 for lower ones, each on a path of its own.
            String path = type == 0 ? "home/getUpperHomes" : "home/getLowerHomes";
            // get(0) is the first request on that path, and it must carry this room's id as a
            // string.
            assertEquals(String.valueOf(home), StartSupport.server().requests(path).get(0).get("homeId"));
            assertTrue(StartSupport.texts(screen).toString(),
                    StartSupport.texts(screen).contains(type == 0 ? "本客厅还没有上级客厅" : "本客厅还没有下级客厅"));
            // The loading view must be GONE, not just covered by the list, once the empty answer
            // is shown.
            assertEquals(View.GONE, screen.findViewById(R.id.cus_loading_view).getVisibility());
        }
    }
}

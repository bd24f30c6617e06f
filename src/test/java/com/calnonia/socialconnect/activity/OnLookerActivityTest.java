/*
 * Follows a search for a person through their card to OnLookerActivity. Ann creates the room 晨读客厅
 * and Lin follows it. Mo, signed up last, searches for Lin's number. The card's onlooker count
 * must read 1个, and tapping its row opens the room list. That list must show the room and its
 * counts, show no search box and raise no error toast.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/**
 * The living rooms a person looks on at (被围观的客厅), opened from the card of a person a search
 * finds: the rooms the person follows, listed by name under the count, without the person lists'
 * search box.
 */
@RunWith(RobolectricTestRunner.class)
public class OnLookerActivityTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void cardOpensTheRoomsThePersonLooksOn() throws Exception {
        ServerCalls.signUp("15030000161", "abc12345", "Ann");
        // Ann is signed in, so the room is Ann's, and its id is read from data.id.
        long room = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("晨读客厅", "", "", 0, "", 0, 0, "",
                "", "", 0, 0, cb))).getJSONObject("data").getLong("id");
        ServerCalls.signUp("15010000112", "abc12345", "Lin");
        // Lin is signed in here, so the room is followed by Lin.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.followHome(room, cb)));
        // Mo signs up last, so the search and the card are seen by Mo and not by Lin.
        ServerCalls.signUp("15010000113", "abc12345", "Mo");

        SearchAccountActivity search = AddFriendChainTest.search("15010000112");
        // The search starts the card only after its answer comes, so the test waits for a started
        // activity before taking it.
        StartSupport.until(() -> shadowOf(search).peekNextStartedActivity() != null);
        PersonInfoActivity card = AddFriendChainTest.next(search, PersonInfoActivity.class);
        TextView count = card.findViewById(R.id.tv_onlooker_group_num);
        // The count is filled in apart from the name, so the wait needs both before the count is
        // read.
        StartSupport.until(() -> StartSupport.texts(card).contains("Lin") && count.getText().length() > 0);
        assertEquals("1个", count.getText().toString());
        card.findViewById(R.id.ll_onlooker_group).performClick();
        OnLookerActivity rooms = AddFriendChainTest.next(card, OnLookerActivity.class);

        StartSupport.until(() -> StartSupport.texts(rooms).contains("晨读客厅"));
        List<String> shown = StartSupport.texts(rooms);
        assertTrue(shown.toString(), shown.contains("被围观的客厅(1)"));
        assertTrue(shown.toString(), shown.contains("1个客厅"));
        // The list must not show the text name tail.
        assertFalse(shown.toString(), shown.contains("name tail"));
        // The test also checks that no 页面走神儿了~ toast was raised on the way.
        assertFalse(StartSupport.lastToast(), StartSupport.lastToast().contains("页面走神儿了~"));
        // The room list hides the search_parent box that the person lists show.
        assertFalse(rooms.findViewById(R.id.search_parent).isShown());
        assertNotNull(((RecyclerView) rooms.findViewById(R.id.recyclerView)).getAdapter());
    }
}

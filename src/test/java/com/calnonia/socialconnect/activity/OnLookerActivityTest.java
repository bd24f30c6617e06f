package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/**
 * The living rooms a person looks on at (被围观的客厅), opened from the card of a person a search
 * finds: a list of rooms under the count, without the person lists' search box.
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
        ServerCalls.signUp("15010000112", "abc12345", "Lin");
        ServerCalls.signUp("15010000113", "abc12345", "Mo");

        SearchAccountActivity search = AddFriendChainTest.search("15010000112");
        StartSupport.until(() -> shadowOf(search).peekNextStartedActivity() != null);
        PersonInfoActivity card = AddFriendChainTest.next(search, PersonInfoActivity.class);
        StartSupport.until(() -> StartSupport.texts(card).contains("Lin"));
        card.findViewById(R.id.ll_onlooker_group).performClick();
        OnLookerActivity rooms = AddFriendChainTest.next(card, OnLookerActivity.class);

        List<String> shown = StartSupport.texts(rooms);
        assertTrue(shown.toString(), shown.contains("被围观的客厅(0)"));
        assertFalse(StartSupport.lastToast(), StartSupport.lastToast().contains("页面走神儿了~"));
        assertFalse(rooms.findViewById(R.id.search_parent).isShown());
        assertNotNull(((RecyclerView) rooms.findViewById(R.id.recyclerView)).getAdapter());
    }
}

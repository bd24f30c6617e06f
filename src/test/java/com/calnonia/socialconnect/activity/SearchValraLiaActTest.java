package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** The global search's 客厅 entry searches the living rooms others keep by name. */
@RunWith(RobolectricTestRunner.class)
public class SearchValraLiaActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /** Opens the room search from the global search's 客厅 entry, as the 客厅 tab's add menu leads there. */
    private static SearchValraLiaAct openFromGlobalSearch() throws Exception {
        SearchGlobalHomeAct global = SearchGlobalHomeActTest.openFromRoomsTab();
        global.findViewById(R.id.tv_watch_room).performClick();
        Intent next = shadowOf(global).getNextStartedActivity();
        assertEquals(SearchValraLiaAct.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SearchValraLiaAct.class, next).setup().get();
    }

    @Test
    public void typedNameFindsRoomOthersKeep() throws Exception {
        ServerCalls.signUp("15150000021", "abc123", "Shen");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("松风客厅", "听松", "", 0, "", 0, 0, "",
                "", "", 0, 0, cb)));
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("竹林小屋", "", "", 0, "", 0, 0, "",
                "", "", 0, 0, cb)));
        ServerCalls.signUp("15150000022", "abc123", "Lin");
        int searches = StartSupport.server().requests("room/searchWatchRooms").size();

        SearchValraLiaAct search = openFromGlobalSearch();
        ((EditText) search.findViewById(R.id.EditText_Search)).setText("松风");
        StartSupport.until(() -> StartSupport.screenTexts().contains("松风客厅"));

        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.contains("松风客厅") && !shown.contains("竹林小屋"));
        List<Map<String, String>> asked = StartSupport.server().requests("room/searchWatchRooms");
        assertEquals(searches + 1, asked.size());
        assertEquals("松风", asked.get(asked.size() - 1).get("query"));
    }
}

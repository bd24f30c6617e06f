/*
 * Covers the two ways into the living-room search. From the global search's 客厅 entry, typing sends
 * a room/searchWatchRooms request with the word as its query. From the 客厅 tab's search bar, typing
 * filters the rooms the phone already has and sends no such request. The tests count the server's
 * recorded requests before and after typing to tell the two apart. openFromGlobalSearch checks
 * which screen was started before building it, and shownBy reads only the texts under this
 * activity's own decor view.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;

/**
 * The global search's 客厅 entry searches the living rooms others keep by name; the 客厅 tab's own
 * search bar searches the rooms it lists, on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchValraLiaActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        // Runs before each test, so each test's accounts and rooms start from a reset state.
        StartSupport.startClean();
    }

    /** Opens the room search from the global search's 客厅 entry, as the 客厅 tab's add menu leads there. */
    private static SearchValraLiaAct openFromGlobalSearch() throws Exception {
        SearchGlobalHomeAct global = SearchGlobalHomeActTest.openFromRoomsTab();
        global.findViewById(R.id.tv_watch_room).performClick();
        Intent next = shadowOf(global).getNextStartedActivity();
        // Checking the class name first gives a clear failure if the entry starts another screen,
        // instead of building the wrong activity.
        assertEquals(SearchValraLiaAct.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SearchValraLiaAct.class, next).setup().get();
    }

    /** The texts the screen's own window shows. */
    private static List<String> shownBy(SearchValraLiaAct search) {
        List<String> out = new ArrayList<>();
        // The texts are collected into the out list.
        StartSupport.texts(search.getWindow().getDecorView(), out);
        return out;
    }

    @Test
    public void typedNameFindsRoomOthersKeep() throws Exception {
        // Shen owns both rooms, and Lin, signed up afterwards, does the searching, so the rooms
        // belong to someone else.
        ServerCalls.signUp("15150000021", "abc123", "Shen");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("松风客厅", "听松", "", 0, "", 0, 0, "",
                "", "", 0, 0, cb)));
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("竹林小屋", "", "", 0, "", 0, 0, "",
                "", "", 0, 0, cb)));
        ServerCalls.signUp("15150000022", "abc123", "Lin");
        // A baseline count; the later check compares against it rather than against zero. For
        // example, 2 requests before must become 3 after.
        int searches = StartSupport.server().requests("room/searchWatchRooms").size();

        SearchValraLiaAct search = openFromGlobalSearch();
        ((EditText) search.findViewById(R.id.EditText_Search)).setText("松风");
        // Typing alone is expected to start the search, and the test waits for the result to
        // arrive.
        StartSupport.until(() -> StartSupport.screenTexts().contains("松风客厅"));

        List<String> shown = StartSupport.screenTexts();
        // 竹林小屋 does not contain 松风, so only 松风客厅 may show.
        assertTrue(shown.toString(), shown.contains("松风客厅") && !shown.contains("竹林小屋"));
        List<Map<String, String>> asked = StartSupport.server().requests("room/searchWatchRooms");
        assertEquals(searches + 1, asked.size());
        // The newest request carries the typed word.
        assertEquals("松风", asked.get(asked.size() - 1).get("query"));
    }

    @Test
    public void unmatchedNameSaysNoRoomFound() throws Exception {
        // No room is created here, so no room name can match.
        ServerCalls.signUp("15150000023", "abc123", "Qin");

        SearchValraLiaAct search = openFromGlobalSearch();
        ((EditText) search.findViewById(R.id.EditText_Search)).setText("无此客厅");
        StartSupport.until(() -> StartSupport.screenTexts().contains("未搜索到相关客厅"));

        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("未搜索到相关客厅"));
        List<Map<String, String>> asked = StartSupport.server().requests("room/searchWatchRooms");
        // The empty result still came from a server request made with the typed word.
        assertEquals("无此客厅", asked.get(asked.size() - 1).get("query"));
    }

    @Test
    public void roomsTabSearchBarSearchesMyRoomsOnThePhone() throws Exception {
        ServerCalls.signUp("15150000024", "abc123", "Tao");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("梧桐客厅", "", "", 0, "", 0, 0, "",
                "", "", 0, 0, cb)));
        // A baseline, so the final check can show that the bar's search added no request.
        int searches = StartSupport.server().requests("room/searchWatchRooms").size();
        Application app = RuntimeEnvironment.getApplication();
        // The tab extra opens MainActivity on the living-room tab directly.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("tab", MainActivity.TAB_VALRALIA)).setup().get();
        // The room Tao created has to be listed on the tab before its search bar is used.
        StartSupport.until(() -> StartSupport.screenTexts().contains("梧桐客厅"));

        // The tab fragment is looked up by its tag so that its own search bar is clicked.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab_valralia");
        tab.getView().findViewById(R.id.top_search_bar).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchValraLiaAct.class.getName(), next.getComponent().getClassName());
        SearchValraLiaAct search = Robolectric.buildActivity(SearchValraLiaAct.class, next).setup().get();
        ((EditText) search.findViewById(R.id.EditText_Search)).setText("梧桐");
        // shownBy reads only this search screen's window, so text from the tab underneath cannot
        // satisfy the wait.
        StartSupport.until(() -> shownBy(search).contains("梧桐客厅"));

        assertTrue(shownBy(search).toString(), shownBy(search).contains("梧桐客厅"));
        // An unchanged count shows that this search ran on the phone's list only.
        assertEquals(searches, StartSupport.server().requests("room/searchWatchRooms").size());
    }
}

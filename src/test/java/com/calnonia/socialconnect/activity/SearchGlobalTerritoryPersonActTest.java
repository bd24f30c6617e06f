/*
 * Drives the global search's territory screen against the test server. The fixture makes two
 * accounts friends from both sides and has a third account publish a territory. It then opens the
 * screen from the rooms tab's global search and runs a first search. The two tests either follow
 * the friend's row into the per-person page or search again on the same screen. The shared search
 * helper types a word, presses the keyboard's search action, waits for an expected text and then
 * calls FindMapActivityTest.answered.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** The global search's 地盘 entry: my friends named with the word, else the territories holding it; a friend's row opens their territories. */
@RunWith(RobolectricTestRunner.class)
public class SearchGlobalTerritoryPersonActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        // Runs before each test, which is why every fixture builds its own accounts.
        StartSupport.startClean();
    }

    /** My friend 湖畔甲 and a stranger's territory 山顶看日出; the rooms tab's search -> 地盘, with 湖畔 searched. The three phones end in 1, 2, 3. */
    private static SearchGlobalTerritoryPersonAct territoryOfFriend(String phones) throws Exception {
        // The prefix gets one digit appended per account; for example, "1656000001" yields
        // 16560000011, 16560000012 and 16560000013.
        long friend = ServerCalls.signUp(phones + "1", "abc123", "湖畔甲");
        long me = ServerCalls.signUp(phones + "2", "abc123", "Wu");
        // This call follows Wu's sign-up and the next one follows signing in as 湖畔甲, so each side
        // adds the other.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(friend, "湖畔甲", cb)));
        ServerCalls.signIn(phones + "1", "abc123");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(me, "Wu", cb)));
        // Xu is signed up before the territory is published, so 山顶看日出 belongs to neither friend.
        ServerCalls.signUp(phones + "3", "abc123", "Xu");
        FindMapActivityTest.publishFixed("山顶看日出", 25.0420, 102.7140, "五华区圆通街");
        // The search runs as Wu, so 湖畔甲 counts as my friend.
        ServerCalls.signIn(phones + "2", "abc123");
        SearchGlobalHomeAct search = SearchGlobalHomeActTest.openFromRoomsTab();
        GroupSingleIMConverDetailsActivityTest.tap(search.findViewById(R.id.tv_territory));
        // The tap only records the started intent; building the activity from it is what runs the
        // territory screen.
        SearchGlobalTerritoryPersonAct territory = Robolectric.buildActivity(SearchGlobalTerritoryPersonAct.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        // Every test starts from the friend result list rather than a territory list.
        search(territory, "湖畔", "湖畔甲");
        return territory;
    }

    private static void search(SearchGlobalTerritoryPersonAct territory, String word, String shown) throws Exception {
        EditText input = territory.findViewById(R.id.editText_Search);
        input.setText(word);
        // Simulates the keyboard's search key after the text is set.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The result comes back from the server, so the helper waits for the expected text instead
        // of asserting at once.
        StartSupport.until(() -> StartSupport.texts(territory).contains(shown));
        FindMapActivityTest.answered();
    }

    @Test
    public void friendsTerritoryPageClosesOnTheSecondDeleteOnly() throws Exception {
        // This prefix differs from the other test's, so the two tests' phone numbers never
        // collide.
        SearchGlobalTerritoryPersonAct territory = territoryOfFriend("1656000001");
        GroupSingleIMConverDetailsActivityTest.tap("湖畔甲");
        // The friend row's tap is followed to the per-person territory screen by building the
        // started intent.
        SearchGlobalTerritoryByOneAct one = Robolectric.buildActivity(SearchGlobalTerritoryByOneAct.class,
                shadowOf(territory).getNextStartedActivity()).setup().get();
        FindMapActivityTest.answered();
        EditText input = one.findViewById(R.id.editText_Search);

        // Each delete is sent as a down/up pair, the way a hardware key arrives.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertTrue("closed on the first delete", !one.isFinishing());
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertTrue(one.isFinishing());
    }

    @Test
    public void friendIsListedAgainAfterAWordThatFoundATerritory() throws Exception {
        SearchGlobalTerritoryPersonAct territory = territoryOfFriend("1656000000");
        // This word matches only the stranger's territory, whose row carries the 地盘宣言： prefix.
        search(territory, "日出", "地盘宣言：山顶看日出");

        // Searching the friend's word again must replace the territory rows, not add to them.
        search(territory, "湖畔", "湖畔甲");
        List<String> shown = StartSupport.texts(territory);
        assertTrue(shown.toString(), shown.contains("湖畔甲") && !shown.contains("地盘宣言：山顶看日出"));
    }
}

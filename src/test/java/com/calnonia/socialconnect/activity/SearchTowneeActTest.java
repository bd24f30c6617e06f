/*
 * Reaches the townee region picker the way a user does, through my page, 缘份, 同乡圈 and then the
 * current-location row, which starts the picker for a result. It checks that clearing a name
 * search returns to browsing from the top. A search for 历城 lists a full province-city-district
 * path. Emptying the query must bring back the province list, from which a province is opened,
 * submitted and handed back to the townee screen.
 */
package com.calnonia.socialconnect.activity;

import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.widget.SearchView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.account.ServerCalls;

/** The region picker of the townee circle (my page -> 缘份 -> 同乡圈): browse level by level, or find a region by name. */
@RunWith(RobolectricTestRunner.class)
public class SearchTowneeActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        // Runs before each test, so the sign-up below starts from a reset state.
        StartSupport.startClean();
    }

    @Test
    public void clearedWordBrowsesFromTheTopAgain() throws Exception {
        ServerCalls.signUp("16560000021", "abc123", "Yan");
        HomeMyselfAct home = Robolectric.buildActivity(HomeMyselfAct.class).setup().get();
        home.findViewById(R.id.ll_my_yuan).performClick();
        SettingYuanAct yuan = Robolectric.buildActivity(SettingYuanAct.class, shadowOf(home).getNextStartedActivity()).setup().get();
        yuan.findViewById(R.id.tag_townee).performClick();
        SettingTowneeAct townee = Robolectric.buildActivity(SettingTowneeAct.class, shadowOf(yuan).getNextStartedActivity()).setup().get();
        MyInvitationCodeActivityTest.answered();
        townee.findViewById(R.id.current_location).performClick();
        // Kept so the picker's result can be handed back to the townee screen with the same
        // intent.
        ShadowActivity.IntentForResult started = shadowOf(townee).getNextStartedActivityForResult();
        SearchTowneeAct search = Robolectric.buildActivity(SearchTowneeAct.class, started.intent).setup().get();
        // The top level lists provinces, and both must show before any search.
        SettingYuanActTest.waitFor(search, "山东省", "广东省");
        SearchView box = search.findViewById(R.id.searchView);
        // With submit set to false, setQuery only changes the text, so the picker must react to
        // the text change itself.
        box.setQuery("历城", false);
        SettingYuanActTest.waitFor(search, "山东省-济南市-历城区");

        // An empty query must switch back from search results to level-by-level browsing.
        box.setQuery("", false);
        SettingYuanActTest.waitFor(search, "山东省", "广东省");
        GroupSingleIMConverDetailsActivityTest.tap("广东省");
        // Tapping a province moves one level down, to its cities.
        SettingYuanActTest.waitFor(search, "深圳市");
        search.findViewById(R.id.submit).performClick();
        shadowOf(townee).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The submitted choice shows on the townee screen by its province name.
        SettingYuanActTest.waitFor(townee, "广东省");
    }
}

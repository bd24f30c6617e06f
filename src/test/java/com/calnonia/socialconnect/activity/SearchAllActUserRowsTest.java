package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.account.ServerCalls;

/** The people a search finds (item_search_user): each in one row of logo, name and follow button, all on the screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchAllActUserRowsTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void foundPeopleShowWithTheirFollowButtons() throws Exception {
        ServerCalls.signUp("15010000091", "abc123", "松风甲");
        ServerCalls.signUp("15010000092", "abc123", "松风乙");
        ServerCalls.signUp("15010000093", "abc123", "Kai");

        // as the chat tab's search button opens it
        SearchAllAct search = Robolectric.buildActivity(SearchAllAct.class, new Intent()).setup().get();
        ((EditText) search.findViewById(R.id.editText_Search)).setText("松风");
        StartSupport.until(() -> ReflectionHelpers.<Boolean>callInstanceMethod(ReflectionHelpers.getField(search, "allFragment"), "isAllLoaded"));
        GroupSingleIMConverDetailsActivityTest.tap("用户");
        // the 用户 page lays its rows out over the next frames
        StartSupport.until(() -> StartSupport.screenTexts().containsAll(List.of("松风甲", "松风乙")));
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.containsAll(List.of("松风甲", "松风乙")));
        assertEquals(shown.toString(), 2, Collections.frequency(shown, "+ 关注"));
    }
}

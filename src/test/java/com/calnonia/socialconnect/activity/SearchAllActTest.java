package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.util.ReflectionHelpers;

import app.account.ServerCalls;

/** The 关系 tab's search bar opens the search of everything; a name typed there finds the person. */
@RunWith(RobolectricTestRunner.class)
public class SearchAllActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the home screen and taps the search bar of its 关系 tab; returns the search screen it started. */
    static SearchAllAct openFromFeedTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartSupport.until(() -> withText(main.getWindow().getDecorView(), "医用口罩") != null);
        ((View) withText(main.getWindow().getDecorView(), "医用口罩").getParent()).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchAllAct.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SearchAllAct.class, next).setup().get();
    }

    @Test
    public void typedNameFindsThePersonUnderUsers() throws Exception {
        ServerCalls.signUp("15150000001", "abc123", "檀香客");
        ServerCalls.publish("今天点了一炉檀香", "");
        ServerCalls.signUp("15150000002", "abc123", "Wen");
        int searches = StartSupport.server().requests("contact/searchUsers").size();

        SearchAllAct search = openFromFeedTab();
        ((EditText) search.findViewById(R.id.editText_Search)).setText("檀香");
        // every search (users, cards, chats, content) has reported to the 综合 tab
        Object all = ReflectionHelpers.getField(search, "allFragment");
        // the last search's answer sets the flag, and its rows are laid out in a later frame: wait for both
        StartSupport.until(() -> ReflectionHelpers.<Boolean>callInstanceMethod(all, "isAllLoaded")
                && StartSupport.screenTexts().contains("檀香客"));

        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.contains("用户") && shown.contains("檀香客"));
        assertTrue(shown.toString(), !shown.contains("暂未搜索到相关内容"));
        // the 内容 tab shows the post that holds the word
        withText(search.findViewById(R.id.topbar), "内容").performClick();
        StartSupport.until(() -> StartSupport.screenTexts().contains("今天点了一炉檀香"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("今天点了一炉檀香"));
        List<Map<String, String>> asked = StartSupport.server().requests("contact/searchUsers");
        assertEquals(searches + 1, asked.size());
        assertEquals("檀香", asked.get(asked.size() - 1).get("query"));
    }

    @Test
    public void wordNoOneUsedSaysNothingFoundOnceEverySearchReported() throws Exception {
        ServerCalls.signUp("15150000003", "abc123", "Rao");

        SearchAllAct search = openFromFeedTab();
        assertTrue(StartSupport.screenTexts().toString(), !StartSupport.screenTexts().contains("暂未搜索到相关内容"));
        ((EditText) search.findViewById(R.id.editText_Search)).setText("无人用过的词");
        Object all = ReflectionHelpers.getField(search, "allFragment");
        // the last search's answer sets the flag and shows the empty view, laid out in a later frame: wait for both
        StartSupport.until(() -> ReflectionHelpers.<Boolean>callInstanceMethod(all, "isAllLoaded")
                && StartSupport.screenTexts().contains("暂未搜索到相关内容"));

        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("暂未搜索到相关内容"));
    }
}

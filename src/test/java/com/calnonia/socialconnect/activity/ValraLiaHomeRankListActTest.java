/*
 * Creates two rooms through ContactHelper.createValraLia, one with two guests and one with none.
 * It then opens the ranking screen and checks the rank order, the 查看全部 link, the categories at the
 * end of the list, and the category screen they open. findText walks the view tree depth-first and
 * returns the first TextView showing a given text. It is used to reach the 读书 category's row.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import account.AccountManager;
import app.account.ServerCalls;

/** The room ranking: rooms with most guests and followers first (查看全部 opens them all), then the room categories. */
@RunWith(RobolectricTestRunner.class)
public class ValraLiaHomeRankListActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void rankedRoomsAndCategoriesShow() throws Exception {
        long guest = ServerCalls.signUp("15040000071", "abc123", "Wei");
        long guest2 = ServerCalls.signUp("15040000073", "abc123", "Zou");
        ServerCalls.signUp("15040000072", "abc123", "Yun");
        // The room made with 2 in the fourth argument is the one later listed under 读书, whose
        // intent carries type 2. The guests are the two ids joined by a comma.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("夜读", "", "小说", 2, "", 0, 0,
                guest + "," + guest2, "", "", 0, 1, cb)));
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("片场", "", "", 1, "", 0, 0,
                "", "", "", 0, 1, cb)));
        // Waits for AccountManager's category list to fill before the screen is built, since the
        // categories are asserted below.
        StartSupport.until(() -> !AccountManager.getInstance().getQuanTypeList().isEmpty());

        ValraLiaHomeRankListAct rank = Robolectric.buildActivity(ValraLiaHomeRankListAct.class).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("夜读"));
        List<String> shown = StartSupport.screenTexts();
        // the room with two guests ranks first, the one without any below it
        assertEquals(shown.toString(), "1", shown.get(shown.indexOf("夜读") - 1));
        // 片场 may not be on screen at all; if it is, it must come after 夜读.
        assertTrue(shown.toString(), !shown.contains("片场") || shown.indexOf("夜读") < shown.indexOf("片场"));

        // 查看全部 opens the full ranking
        GroupSingleIMConverDetailsActivityTest.tap("查看全部");
        assertEquals(AllHotValraLiaListAct.class.getName(), shadowOf(rank).getNextStartedActivity().getComponent().getClassName());

        // the categories under the ranking, scrolled to
        RecyclerView list = rank.findViewById(R.id.recyclerView);
        // Scrolls to the last item and idles the looper so the layout pass binds the category rows
        // before they are read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().containsAll(Arrays.asList("分类", "影视", "读书")));

        // the 读书 category lists its rooms and their labels
        TextView books = (TextView) findText(rank.getWindow().getDecorView(), "读书");
        ((View) books.getParent()).performClick();
        Intent next = shadowOf(rank).getNextStartedActivity();
        // Default 0 makes a missing extra fail the check instead of matching by chance.
        assertEquals(2, next.getIntExtra("type", 0));
        TypeAndTagHomeListAct type = Robolectric.buildActivity(TypeAndTagHomeListAct.class, next).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("小说"));
        List<String> typeShown = new ArrayList<>();
        // Texts are collected from the type screen's own decor view, so rows of the ranking screen
        // underneath are not counted.
        StartSupport.texts(type.getWindow().getDecorView(), typeShown);
        assertTrue(typeShown.toString(), typeShown.containsAll(Arrays.asList("读书", "夜读", "读书的标签", "小说")));
        assertTrue(typeShown.toString(), !typeShown.contains("片场"));
    }

    /**
     * Returns null when nothing matches. contentEquals compares against the CharSequence, so
     * styled text matches too. Children are searched in index order, so the first match wins.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = findText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}

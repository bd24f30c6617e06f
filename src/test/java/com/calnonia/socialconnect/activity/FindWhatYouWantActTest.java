/*
 * Opens the discovery screen from the contact book's header button and checks its two sources of
 * rows: recommendations built from friends of friends, and search results for a typed name.
 * Accounts, friendships and follows are set up through ServerCalls and other test classes' helpers
 * before the screen is built. The account signed in at that point decides whose friends count. The
 * third test makes the screen search again by sending a pull-down gesture of synthesized touch
 * events to its spring view.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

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

import app.account.ServerCalls;

/**
 * 发现你想要的, opened from the contact book's header: its ranked list recommends the friends of
 * my friends, the most fans first; a name typed into its search box lists the people of that name,
 * and a person's row opens their home page.
 */
@RunWith(RobolectricTestRunner.class)
public class FindWhatYouWantActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void friendsOfFriendsAreRankedByFans() throws Exception {
        long mu = ServerCalls.signUp("15030000231", "abc12345", "Mu");
        long fang = ServerCalls.signUp("15030000232", "abc12345", "Fang");
        long ye = ServerCalls.signUp("15030000233", "abc12345", "Ye");
        long xu = ServerCalls.signUp("15030000234", "abc12345", "Xu");
        ServerCalls.signUp("15030000235", "abc12345", "Zhou");
        // Mu and Fang, Fang and Ye, and Fang and Xu become friends, so Ye and Xu are friends of
        // Mu's friend Fang.
        SameFriendListActTest.befriend("15030000231", mu, "15030000232", fang);
        SameFriendListActTest.befriend("15030000232", fang, "15030000233", ye);
        SameFriendListActTest.befriend("15030000232", fang, "15030000234", xu);
        ServerCalls.signIn("15030000232", "abc12345");
        // Fang and Zhou follow Xu and Zhou follows Ye, giving Xu 2 fans and Ye 1.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(xu, "Xu", cb)));
        ServerCalls.signIn("15030000235", "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(xu, "Xu", cb)));
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(ye, "Ye", cb)));
        // Mu signs in last, so the recommendations are built for Mu.
        ServerCalls.signIn("15030000231", "abc12345");

        GroupContactsAct book = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        // The header button is waited for because the book fills its header after setup.
        StartSupport.until(() -> book.findViewById(R.id.find_what_you_want) != null);
        book.findViewById(R.id.find_what_you_want).performClick();
        FindWhatYouWantAct find = AddFriendChainTest.next(book, FindWhatYouWantAct.class);
        List<String> shown = new ArrayList<>();
        // Ye's row is the last to appear, so the wait lasts until the whole list has loaded.
        StartSupport.until(() -> {
            shown.clear();
            StartSupport.texts(find.getWindow().getDecorView(), shown);
            return shown.contains("Ye");
        });
        // not me, not my friend Fang, not Zhou whom none of my friends knows
        assertEquals(Arrays.asList("人物推荐", "1", "Xu", "2粉", "2", "Ye", "1粉"), shown);
    }

    @Test
    public void searchedNameListsThePersonWhoseRowOpensTheirPage() throws Exception {
        long yao = ServerCalls.signUp("15030000181", "abc12345", "Yaoguang");
        // Pax signs up last and stays signed in, so the search runs as Pax, and Pax must not
        // appear among the results for another name.
        ServerCalls.signUp("15030000182", "abc12345", "Pax");

        GroupContactsAct book = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        StartSupport.until(() -> book.findViewById(R.id.find_what_you_want) != null);
        book.findViewById(R.id.find_what_you_want).performClick();
        FindWhatYouWantAct find = AddFriendChainTest.next(book, FindWhatYouWantAct.class);
        StartSupport.until(() -> StartSupport.texts(find).contains("人物推荐"));

        ((EditText) find.findViewById(R.id.EditText_Search)).setText("Yaoguang");
        RecyclerView list = find.findViewById(R.id.recyclerView);
        // the name in the box, then in the person's row
        StartSupport.until(() -> StartSupport.texts(find).stream().filter("Yaoguang"::equals).count() == 2);
        List<String> shown = StartSupport.texts(find);
        // Only names matching the typed text are listed.
        assertFalse(shown.toString(), shown.contains("Pax"));

        // Exactly one row, Yaoguang's, is listed.
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        Intent page = shadowOf(find).getNextStartedActivity();
        assertEquals(LianXiPersonUseParentRecyclerViewActivity.class.getName(), page.getComponent().getClassName());
        // The row opens the person's page with Yaoguang's account id as user_aid.
        assertEquals(yao, page.getLongExtra("user_aid", 0));
    }

    @Test
    public void pullingDownOnSearchResultsSearchesAgain() throws Exception {
        ServerCalls.signUp("16440000001", "abc12345", "Yaoguang");
        ServerCalls.signUp("16440000002", "abc12345", "Pax");

        GroupContactsAct book = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        StartSupport.until(() -> book.findViewById(R.id.find_what_you_want) != null);
        book.findViewById(R.id.find_what_you_want).performClick();
        FindWhatYouWantAct find = AddFriendChainTest.next(book, FindWhatYouWantAct.class);
        StartSupport.until(() -> StartSupport.texts(find).contains("人物推荐"));
        ((EditText) find.findViewById(R.id.EditText_Search)).setText("Yao");
        StartSupport.until(() -> StartSupport.texts(find).contains("Yaoguang"));

        // someone of that name joins meanwhile; pulling the results down searches again
        ServerCalls.signUp("16440000003", "abc12345", "Yaoming");
        // Pax signs back in, because signing Yaoming up switched the account.
        ServerCalls.signIn("16440000002", "abc12345");
        View spring = find.findViewById(R.id.springView);
        int[] at = new int[2];
        spring.getLocationOnScreen(at);
        // The gesture starts centred horizontally, 20 px below the spring view's top.
        float x = at[0] + spring.getWidth() / 2f;
        float y = at[1] + 20;
        long down = SystemClock.uptimeMillis();
        spring.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 20 ms and 60 px apart, take the finger 600 px down before it lifts at 220 ms.
        for (int i = 1; i <= 10; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y + i * 60, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y + 600, 0));
        // Yaoming showing proves the pull searched again rather than redrawing the old results.
        StartSupport.until(() -> StartSupport.texts(find).contains("Yaoming"));
        List<String> shown = StartSupport.texts(find);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Yaoguang", "Yaoming")));
    }
}

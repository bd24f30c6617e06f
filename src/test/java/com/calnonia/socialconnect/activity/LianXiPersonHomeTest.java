/*
 * Opens one account's home page from another account's friend-request list and checks what it
 * shows. After the second sign-up, that account publishes a post and sends a friend request to the
 * first; the first then logs in, opens NewFriendListAct and clicks the request row. The intent
 * that click starts must carry the requester's aid, and the home activity is built from it. The
 * card texts are checked first, then the outer list is scrolled so the posts pager takes the page,
 * and the test waits for both the post and the count under 全部.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** A person's home page, opened from their friend request: their card on top, their posts by channel under it. */
@RunWith(RobolectricTestRunner.class)
public class LianXiPersonHomeTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void homePageShowsPersonAndPosts() throws Exception {
        long lu = ServerCalls.signUp("15030000021", "abc12345", "Lu");
        long ma = ServerCalls.signUp("15030000022", "abc12345", "Ma");
        // Sent as the account signed up last, which is the one whose home page is opened below.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.publishDynamic("", "Ma的第一条", "", 2, 1, 0, 0, "", "",
                "[]", 0, 0, 0, 0, "", "", "", "", 0, 0, cb)));
        // The request is addressed to the first account by its aid as a string.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.requestAddFriend("", String.valueOf(lu), "我是Ma", "", "5", 0, 0, cb)));
        // Switches to the first account, the one that received the request.
        ServerCalls.logIn("15030000021", "abc12345");
        NewFriendListAct requests = Robolectric.buildActivity(NewFriendListAct.class).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Ma"));
        RecyclerView list = requests.findViewById(R.id.recyclerView);
        // Clicks the content of the list's child at index 1, the row that holds the request.
        list.getChildAt(1).findViewById(R.id.content_parent).performClick();

        Intent intent = shadowOf(requests).getNextStartedActivity();
        // A missing extra would read as 0 and fail here.
        assertEquals(ma, intent.getLongExtra("user_aid", 0));
        LianXiPersonUseParentRecyclerViewActivity home = Robolectric.buildActivity(LianXiPersonUseParentRecyclerViewActivity.class, intent).setup().get();
        // 人气值 0 marks that the card has been filled in before its other texts are checked.
        StartSupport.until(() -> StartSupport.screenTexts().contains("人气值 0"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().containsAll(Arrays.asList("Ma", "关注 0", "粉丝 0")));

        // the user swipes the card up: the posts pager fills the page, its first channel (all) holds the post
        RecyclerView page = home.findViewById(R.id.can_content_view);
        // A scroll of 2000 pixels pushes the card off and brings the posts pager up.
        page.scrollBy(0, 2000);
        // the posts and the channels' post counts come in two answers: wait for both (the count under 全部 set)
        TextView allCount = home.findViewById(R.id.rmsg_count_all);
        // Checking the post alone could pass before the count arrives, since the two come in
        // separate answers.
        StartSupport.until(() -> StartSupport.screenTexts().contains("Ma的第一条") && "1".contentEquals(allCount.getText()));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("Ma的第一条"));
        List<String> shown = StartSupport.screenTexts();
        // The count is the text right after the 全部 label in screen order.
        assertEquals(shown.toString(), "1", shown.get(shown.indexOf("全部") + 1));
        assertTrue(allCount.isShown());
    }
}

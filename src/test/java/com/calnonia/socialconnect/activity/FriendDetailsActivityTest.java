/*
 * Launches a group member's details through AppRouter.openGroupMemberDetail from a contacts
 * activity, and builds FriendDetailsActivity from the intent the router started. The first test
 * checks the person shown and the follow flow: it taps the follow text, confirms 关注, then reads
 * the profile back from the server. The second checks that the remark bar starts RemarkActivity.
 * StartSupport.startClean runs before each test.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.util.AppRouter;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** A group member's details, opened by the route group_member_detail: the person, then following them from there. */
@RunWith(RobolectricTestRunner.class)
public class FriendDetailsActivityTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void memberDetailsShowAndFollow() throws Exception {
        long qi = ServerCalls.signUp("15030000041", "abc12345", "Qi");
        // Ren signs up last and stays signed in, so Ren views and follows Qi.
        long ren = ServerCalls.signUp("15030000042", "abc12345", "Ren");
        // a member's logo in a group opens the route with the member's account and the group
        Activity group = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        // The member is opened in group 7, and the route is asserted by its data string rather
        // than by a class.
        AppRouter.openGroupMemberDetail(group, 7, qi);
        Intent route = shadowOf(group).getNextStartedActivity();
        assertEquals("lianxi_ismpbc://group_member_detail/detail", route.getDataString());
        FriendDetailsActivity details = Robolectric.buildActivity(FriendDetailsActivity.class, route).setup().get();
        // +关注 appears once the profile has loaded, and only then are the texts checked.
        StartSupport.until(() -> StartSupport.screenTexts().contains("+关注"));
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("针对粉丝的陌生人", "Qi", "社交ID：" + qi, "+关注")));

        TextView follow = details.findViewById(R.id.tv_attention);
        // The follow text offers a choice, and 关注 confirms it.
        GroupSingleIMConverDetailsActivityTest.tap(follow);
        GroupSingleIMConverDetailsActivityTest.tap("关注");
        StartSupport.until(() -> "已关注".equals(follow.getText().toString()));
        assertEquals("已关注", follow.getText().toString());
        // The profile is read as Ren, so followFlag 1 means Ren follows Qi and fansCount 1 counts
        // Ren alone.
        JSONObject profile = ServerCalls.check(ServerCalls.call(cb -> com.calnonia.socialconnect.helper.ContactHelper.requestProfile(qi, cb))).getJSONObject("data");
        assertEquals(1, profile.getInt("followFlag"));
        assertEquals(1, profile.getInt("fansCount"));
    }

    @Test
    public void remarkBarOpensTheRemarkScreen() throws Exception {
        long wu = ServerCalls.signUp("15030000043", "abc12345", "Wu");
        ServerCalls.signUp("15030000044", "abc12345", "Lin");
        Activity group = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        // Lin signed up last, so Lin opens Wu's details.
        AppRouter.openGroupMemberDetail(group, 7, wu);
        FriendDetailsActivity details = Robolectric.buildActivity(FriendDetailsActivity.class,
                shadowOf(group).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Wu"));

        // Tapping the text 备注 must start RemarkActivity.
        GroupSingleIMConverDetailsActivityTest.tap("备注");
        assertEquals(RemarkActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }
}

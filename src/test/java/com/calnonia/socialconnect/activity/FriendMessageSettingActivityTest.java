/*
 * Reaches a friend's permission settings the way a user does: from a group member's details,
 * opened by AppRouter, through the permissions bar. The permissions helper repeats that path each
 * time it is called. The tests make friends with ContactHelper.addFriend from both sides, signing
 * in as each account in turn. They then check the settings checkbox, the moments list, deletion
 * and unfollowing against the server's profile answer.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.AppRouter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.account.ServerCalls;

/**
 * A friend's 权限 settings: 不让他看我的朋友圈 is kept, and the friend's settings show it checked when
 * opened again; a friend who set it for me has his moments left out of my 朋友圈; 删除 -> 确定 ends the friendship;
 * for a person only followed, 取消关注 -> 确定 ends the follow.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendMessageSettingActivityTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /** The friend's details, opened as a group member's logo opens them, then their 权限. */
    private static FriendMessageSettingActivity permissions(long friend) throws Exception {
        // The same route a group member's logo opens, with group 7 and the friend's id.
        Activity group = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        AppRouter.openGroupMemberDetail(group, 7, friend);
        FriendDetailsActivity details = Robolectric.buildActivity(FriendDetailsActivity.class, shadowOf(group).getNextStartedActivity()).setup().get();
        // The wait looks for the text Hua, so the helper works only for a friend named Hua, as
        // every caller here passes.
        StartSupport.until(() -> CreateChannelTest.find(details.getWindow().getDecorView(), "Hua") != null);
        details.findViewById(R.id.act_details_permissions).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        // The settings screen is built from the intent the details screen started.
        return Robolectric.buildActivity(FriendMessageSettingActivity.class, open).setup().get();
    }

    @Test
    public void feedHiddenFromFriendIsKept() throws Exception {
        long hua = ServerCalls.signUp("15030000111", "abc12345", "Hua");
        long ji = ServerCalls.signUp("15030000112", "abc12345", "Ji");
        // Ji, signed in since signing up, adds Hua; Hua then signs in and adds Ji, and Ji signs
        // back in to open the settings.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(hua, "Hua", cb)));
        ServerCalls.signIn("15030000111", "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(ji, "Ji", cb)));
        ServerCalls.signIn("15030000112", "abc12345");

        FriendMessageSettingActivity settings = permissions(hua);
        CheckBox hideFeed = settings.findViewById(R.id.act_message_checkbox_noseeme_feedflag);
        // The box starts unchecked for a new friendship.
        assertFalse(hideFeed.isChecked());
        hideFeed.performClick();
        // The success toast marks the server's answer as handled.
        StartSupport.until(() -> "禁止看我的朋友圈设置成功".equals(StartSupport.lastToast()));
        assertEquals("禁止看我的朋友圈设置成功", StartSupport.lastToast());

        // A second settings screen built anew must show the box checked, so the setting was kept
        // and not only held by the first screen.
        CheckBox again = permissions(hua).findViewById(R.id.act_message_checkbox_noseeme_feedflag);
        assertTrue(again.isChecked());
        // The other box, for not seeing his moments, stays unchecked in the first screen.
        assertFalse(((CheckBox) settings.findViewById(R.id.act_message_checkbox_noseehe_feedflag)).isChecked());
    }

    @Test
    public void momentsHiddenFromMeAreLeftOut() throws Exception {
        long kai = ServerCalls.signUp("15030000131", "abc12345", "Kai");
        // Kai and Mo each post one moment, each right after signing up.
        CircleOfFriendListShellActTest.moment("湖边散步");
        long mo = ServerCalls.signUp("15030000132", "abc12345", "Mo");
        CircleOfFriendListShellActTest.moment("山里露营");
        long lu = ServerCalls.signUp("15030000133", "abc12345", "Lu");
        // Lu adds Kai and Mo; Mo and then Kai add Lu back.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(kai, "Kai", cb)));
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(mo, "Mo", cb)));
        ServerCalls.signIn("15030000132", "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(lu, "Lu", cb)));
        ServerCalls.signIn("15030000131", "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(lu, "Lu", cb)));
        // Kai calls setDisShowFeedFlag with 1 for Lu, and the test expects Kai's moment to be
        // missing from Lu's list.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.setDisShowFeedFlag(lu, 1, cb)));
        // Lu signs in last, so the moments list is Lu's.
        ServerCalls.signIn("15030000133", "abc12345");

        Robolectric.buildActivity(CircleOfFriendListShellAct.class).setup();
        // Mo's moment showing means the list has loaded, so the absence of Kai's moment is checked
        // after loading.
        StartSupport.until(() -> StartSupport.screenTexts().contains("山里露营"));
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.contains("Mo") && shown.contains("山里露营"));
        assertFalse(shown.toString(), shown.contains("湖边散步"));
    }

    @Test
    public void deletedFriendIsNoFriend() throws Exception {
        long hua = ServerCalls.signUp("15030000201", "abc12345", "Hua");
        long ning = ServerCalls.signUp("15030000202", "abc12345", "Ning");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(hua, "Hua", cb)));
        ServerCalls.signIn("15030000201", "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(ning, "Ning", cb)));
        ServerCalls.signIn("15030000202", "abc12345");

        FriendMessageSettingActivity settings = permissions(hua);
        // Tapping 删除 must ask first, naming Hua and the chat history to go.
        GroupSingleIMConverDetailsActivityTest.tap("删除");
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("将Hua删除，同时删除与Hua的聊天记录"));
        GroupSingleIMConverDetailsActivityTest.tap("确定");
        // The settings screen finishes once the deletion is answered.
        StartSupport.until(settings::isFinishing);
        assertTrue(settings.isFinishing());
        // Read as Ning, friendFlag 0 means the friendship is gone.
        JSONObject profile = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.requestProfile(hua, cb))).getJSONObject("data");
        assertEquals(0, profile.getInt("friendFlag"));
    }

    @Test
    public void followedPersonIsUnfollowed() throws Exception {
        long hua = ServerCalls.signUp("15030000203", "abc12345", "Hua");
        ServerCalls.signUp("15030000204", "abc12345", "Xu");
        // Xu only follows Hua, with no friendship either way.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(hua, "Hua", cb)));

        FriendMessageSettingActivity settings = permissions(hua);
        GroupSingleIMConverDetailsActivityTest.tap("取消关注");
        // The confirm text names Hua.
        GroupSingleIMConverDetailsActivityTest.shown("将Hua取消关注，同时删除与Hua的聊天记录");
        GroupSingleIMConverDetailsActivityTest.tap("确定");
        StartSupport.until(settings::isFinishing);
        // The toast 已取消关注 confirms the unfollow.
        assertEquals("已取消关注", CreateChannelTest.toast());
        JSONObject profile = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.requestProfile(hua, cb))).getJSONObject("data");
        // Read as Xu, followFlag 0 means the follow has ended.
        assertEquals(0, profile.getInt("followFlag"));
    }
}

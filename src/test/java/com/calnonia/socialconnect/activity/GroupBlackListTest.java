/*
 * Signs up two accounts that add each other as friends. Then, as the second account, it blocks the
 * first from the friend details screen and confirms the dialog. It checks that the block shows on
 * the black list reached from settings and that the list's delete button removes it, both on
 * screen and in the server's records. Each screen is built by hand from the intent the previous
 * screen queued, and every change backed by the server is awaited with StartSupport.until before
 * asserting.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.AppRouter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 加入黑名单 on a friend's details puts them on the 黑名单 list of the settings; its delete button takes them off. */
@RunWith(RobolectricTestRunner.class)
public class GroupBlackListTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void blockedFriendIsListedAndUnblocked() throws Exception {
        long dai = ServerCalls.signUp("15030000081", "abc12345", "Dai");
        long fu = ServerCalls.signUp("15030000082", "abc12345", "Fu");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(dai, "Dai", cb)));
        ServerCalls.signIn("15030000081", "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(fu, "Fu", cb)));
        // Each account has now added the other, and the session is back on Fu, the account that
        // does the blocking.
        ServerCalls.signIn("15030000082", "abc12345");

        Activity group = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        // The details screen is built from the intent this call queues on the group screen.
        AppRouter.openGroupMemberDetail(group, 7, dai);
        FriendDetailsActivity details = Robolectric.buildActivity(FriendDetailsActivity.class, shadowOf(group).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> CreateChannelTest.find(details.getWindow().getDecorView(), "Dai") != null);
        TextView block = details.findViewById(R.id.act_details_blacklist_btn);
        assertEquals("加入黑名单", block.getText().toString());
        block.performClick();
        StartSupport.until(() -> StartSupport.screenTexts().contains("加入黑名单，你将不再收到对方的信息"));
        List<View> windows = StartSupport.windowRoots();
        // The confirmation dialog is the newest window, so its OK button is looked up in the last
        // window root.
        windows.get(windows.size() - 1).findViewById(R.id.btn_dialog_ok).performClick();
        // The same button view flips its text once the block is accepted, so the test polls its
        // text rather than looking the view up again.
        StartSupport.until(() -> "移除黑名单".equals(block.getText().toString()));
        assertEquals("移除黑名单", block.getText().toString());

        // 设置 → 黑名单 (the details, still under it, show the name too: read the list's own window)
        SettingNewAct settings = Robolectric.buildActivity(SettingNewAct.class).setup().get();
        settings.findViewById(R.id.black_list).performClick();
        // The list screen is built from the intent the settings click queued.
        GroupBlackList list = Robolectric.buildActivity(GroupBlackList.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> CreateChannelTest.find(list.getWindow().getDecorView(), "Dai") != null);
        List<String> shown = new ArrayList<>();
        StartSupport.texts(list.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("黑名单", "Dai")));

        list.findViewById(R.id.delete_button).performClick();
        // Waits for the name to leave the list's own window, after which the empty text takes its
        // place.
        StartSupport.until(() -> CreateChannelTest.find(list.getWindow().getDecorView(), "Dai") == null);
        shown.clear();
        StartSupport.texts(list.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("空空如也~") && !shown.contains("Dai"));
        // No blacklist record on the server may still have Fu, the account that blocked, as its
        // owner.
        assertTrue(StartSupport.server().snapshot("blacklist").stream().noneMatch(r -> r.optLong("ownerId") == fu));
    }
}

/*
 * Tests the organization's subscriber list in three cases. open reaches it through the detail
 * page's subscribed row and waits for a fresh getSubscriberList request. row climbs from a matched
 * text view to the RecyclerView's direct child, so clicks and check boxes act on the whole item.
 * One test adds a friend through the picker screen and passes the picker's result back by hand.
 * The other two seed subscribers with addSubscribers, switch on edit mode with the first
 * right-topbar button, check a row and press that button again to delete. Each test checks both
 * the screen and the home_subscriber table.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/**
 * 本点受订者, opened from 组织详情页's 关注我的人: the creator adds a friend through 添加本点受订者,
 * and the friend is listed; a subscriber checked in edit mode is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizeSubscribedListActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /** 关注我的人 of the organization's detail page, once its subscribers have come. */
    private static OrganizeSubscribedListAct open(long org, String name) throws Exception {
        OrganizationSettingDetailAct detail = OrganizationSettingDetailActTest.open(org, name);
        detail.findViewById(R.id.rl_subscribed).performClick();
        Intent open = OrganizationRmsgListActTest.started(OrganizeSubscribedListAct.class);
        assertNotNull(open);
        // The count is taken before the activity is built, so the wait below passes only on a
        // request this screen made and not on one left from an earlier step.
        int asked = StartSupport.server().requests("home/getSubscriberList").size();
        OrganizeSubscribedListAct list = Robolectric.buildActivity(OrganizeSubscribedListAct.class, open).setup().get();
        StartSupport.until(() -> StartSupport.server().requests("home/getSubscriberList").size() > asked);
        assertTrue(StartSupport.texts(list).toString(), StartSupport.texts(list).contains("本点受订者"));
        return list;
    }

    /** The row of that name. */
    static View row(Activity screen, String name) {
        // The named view must sit inside a RecyclerView item for the climb below to stop.
        View row = CreateChannelTest.find(screen.getWindow().getDecorView(), name);
        // Stops at the view whose parent is the RecyclerView, which is the item that takes row
        // clicks and holds the check box.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void creatorAddsAFriendAsSubscriber() throws Exception {
        // friends returns the two new accounts' ids, and index 1 is the second account, the one
        // the creator will add.
        long friend = GroupSingleIMConverDetailsActivityTest.friends("15090000151", "15090000152", "Lu", "Fang")[1];
        long org = OrganizationRmsgListActTest.createOrganization("志愿者协会");
        OrganizeSubscribedListAct list = open(org, "志愿者协会");

        list.findViewById(R.id.ll_add_subscribed).performClick();
        // The add button starts the picker for a result, and the intent kept here is reused to
        // deliver the answer.
        ShadowActivity.IntentForResult picking = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(OrganizeSelectUserSubscribe.class.getName(), picking.intent.getComponent().getClassName());
        OrganizeSelectUserSubscribe pick = Robolectric.buildActivity(OrganizeSelectUserSubscribe.class, picking.intent).setup().get();
        StartSupport.until(() -> StartSupport.texts(pick).contains("Fang"));
        assertTrue(StartSupport.texts(pick).contains("添加本点受订者"));
        row(pick, "Fang").performClick();
        GroupPersonInfoNewEditTest.tapRight((Topbar) pick.findViewById(R.id.topbar));
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // Nothing links the two hand-built activities, so the picker's result code and data are
        // fed to the list explicitly.
        shadowOf(list).receiveResult(picking.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

        StartSupport.until(() -> StartSupport.texts(list).contains("Fang"));
        assertTrue(StartSupport.texts(list).toString(), StartSupport.texts(list).contains("Fang"));
        // The server record must tie this organization's id to the friend's account id, not just
        // show the name on screen.
        assertTrue(StartSupport.server().snapshot("home_subscriber").stream()
                .anyMatch(k -> k.optLong("homeId") == org && k.optLong("aid") == friend));
    }

    @Test
    public void creatorRemovesACheckedSubscriber() throws Exception {
        long kept = ServerCalls.signUp("15090000161", "abc123", "Kang");
        long gone = ServerCalls.signUp("15090000163", "abc123", "Mo");
        ServerCalls.signUp("15090000162", "abc123", "Yan");
        long org = OrganizationRmsgListActTest.createOrganization("环保小组");
        // Two ids are seeded as one comma-separated string, so the screen only has to do the
        // deleting.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addSubscribers(org, gone + "," + kept, cb)));
        OrganizeSubscribedListAct list = open(org, "环保小组");
        StartSupport.until(() -> StartSupport.texts(list).contains("Mo") && StartSupport.texts(list).contains("Kang"));

        ViewGroup buttons = list.findViewById(R.id.right_button_frame);
        // The first button in the right frame switches edit mode on. Pressed again once a row is
        // checked, it deletes the checked rows.
        buttons.getChildAt(0).performClick();
        // Running the main looper lets the edit-mode change reach the rows before one is tapped.
        ShadowLooper.idleMainLooper();
        row(list, "Mo").performClick();
        // The row is found afresh after the click, so the check state is read from the item as it
        // now stands.
        assertTrue(((CheckBox) row(list, "Mo").findViewById(R.id.check)).isChecked());
        buttons.getChildAt(0).performClick();
        StartSupport.until(() -> !StartSupport.texts(list).contains("Mo"));
        assertEquals("批量删除成功!", CreateChannelTest.toast());
        assertTrue(StartSupport.texts(list).toString(), StartSupport.texts(list).contains("Kang") && !StartSupport.texts(list).contains("Mo"));
        // Only the removed account's record must be gone. The other subscriber's record is left,
        // as the screen check above shows.
        assertTrue(StartSupport.server().snapshot("home_subscriber").stream()
                .noneMatch(k -> k.optLong("homeId") == org && k.optLong("aid") == gone));
    }

    @Test
    public void removingTheLastSubscriberEmptiesTheList() throws Exception {
        long gone = ServerCalls.signUp("16530000011", "abc123", "Ning");
        ServerCalls.signUp("16530000012", "abc123", "Bai");
        long org = OrganizationRmsgListActTest.createOrganization("书法社");
        // A single id is seeded, so deleting it must leave no record at all for the organization,
        // which the last assertion checks.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addSubscribers(org, String.valueOf(gone), cb)));
        OrganizeSubscribedListAct list = open(org, "书法社");
        StartSupport.until(() -> StartSupport.texts(list).contains("Ning"));

        ViewGroup buttons = list.findViewById(R.id.right_button_frame);
        // The edit-mode toggle, row check and delete follow the same order as in the previous
        // test, but each tap goes through tapSeen.
        StartSupport.tapSeen(buttons.getChildAt(0));
        StartSupport.tapSeen(row(list, "Ning"));
        StartSupport.tapSeen(buttons.getChildAt(0));
        StartSupport.until(() -> !StartSupport.texts(list).contains("Ning"));
        assertTrue(StartSupport.texts(list).toString(), !StartSupport.texts(list).contains("Ning"));
        assertTrue(StartSupport.server().snapshot("home_subscriber").stream().noneMatch(k -> k.optLong("homeId") == org));
    }
}

/*
 * Walks an organization's creator from the organization detail screen through the manager list to
 * 管理团队, then through 添加管理员 and back. Each screen is built from the intent the previous one
 * started, found with OrganizationRmsgListActTest.started. The pick screen's result is fed back by
 * hand with receiveResult. After the promotion and again after the removal, the member's role is
 * read from the server's im_group_member snapshot and checked alongside the admin count in the
 * header.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.daimajia.swipe.SwipeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * 管理团队, opened from 组织管理 of an organization: its creator picks a member in 添加管理员,
 * who then shows as 管理员 and is counted, and 移除 makes them a plain member again.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupManagementTeamActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /**
     * Takes the first member row with that aid; get() throws if none exists. The test expects 1
     * after the promotion and 0 after the removal.
     */
    private static int role(long aid) {
        return StartSupport.server().snapshot("im_group_member").stream()
                .filter(m -> m.optLong("aid") == aid).findFirst().get().optInt("role");
    }

    @Test
    public void creatorMakesAMemberAnAdminAndRemovesThem() throws Exception {
        // Gives a detail screen for a new organization with a creator and one member, both made
        // from the two mobiles passed.
        OrganizationSettingDetailAct detail = OrganizeSubscriberListActTest.organizationWithMember("15090000081", "15090000082", "登山队");
        detail.findViewById(R.id.group_manage_bar).performClick();
        OrganizeManagerListAct managers = Robolectric.buildActivity(OrganizeManagerListAct.class,
                OrganizationRmsgListActTest.started(OrganizeManagerListAct.class)).setup().get();
        // Waits for the manager list to load before its team bar is tapped.
        StartSupport.until(() -> StartSupport.texts(managers).contains("创建者"));
        managers.findViewById(R.id.manager_team_bar).performClick();
        Intent open = OrganizationRmsgListActTest.started(GroupManagementTeamAct.class);
        assertNotNull(open);
        GroupManagementTeamAct team = Robolectric.buildActivity(GroupManagementTeamAct.class, open).setup().get();
        // The header already counts one admin before anyone is added.
        StartSupport.until(() -> StartSupport.texts(team).contains("当前管理员(1)"));

        team.findViewById(R.id.addAdmin).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(team).getNextStartedActivityForResult();
        assertEquals(GroupAddAdminAct.class.getName(), picking.intent.getComponent().getClassName());
        GroupAddAdminAct pick = Robolectric.buildActivity(GroupAddAdminAct.class, picking.intent).setup().get();
        StartSupport.until(() -> StartSupport.texts(pick).contains("Qian"));
        View row = CreateChannelTest.find(pick.getWindow().getDecorView(), "Qian");
        // Climbs from the name label to the direct child of the RecyclerView, the row view that
        // takes the click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Topbar topbar = pick.findViewById(R.id.topbar);
        // The slot is driven by a lone ACTION_UP event at the origin rather than performClick; the
        // RESULT_OK check below shows that this confirms the pick.
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // Separately built activities exchange no results, so the pick screen's code and intent
        // are delivered to the team screen here.
        shadowOf(team).receiveResult(picking.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

        StartSupport.until(() -> StartSupport.texts(team).contains("当前管理员(2)") && StartSupport.texts(team).contains("Qian"));
        assertTrue(StartSupport.texts(team).toString(), StartSupport.texts(team).contains("管理员") && StartSupport.texts(team).contains("Qian"));
        // The member's aid is found by mobile in the account snapshot, since the setup helper does
        // not return it.
        long member = StartSupport.server().snapshot("account").stream()
                .filter(a -> "15090000082".equals(a.optString("mobile"))).findFirst().get().optLong("aid");
        // Role 1 here, and 0 after the removal below, is what the server holds for this member.
        assertEquals(1, role(member));

        // 移除 lies under the right edge of the admin's row, shown as the row is swiped open
        View adminRow = CreateChannelTest.find(team.getWindow().getDecorView(), "Qian");
        // Climbs to the enclosing SwipeLayout; open(false) opens it without animation, so 移除 is
        // laid out at once.
        while (!(adminRow instanceof SwipeLayout)) {
            adminRow = (View) adminRow.getParent();
        }
        ((SwipeLayout) adminRow).open(false);
        StartSupport.until(() -> StartSupport.texts(team).contains("移除"));
        adminRow.findViewById(R.id.removeAdmin).performClick();
        // The count drops back to the single admin there was at the start.
        StartSupport.until(() -> StartSupport.texts(team).contains("当前管理员(1)"));
        assertEquals(0, role(member));
    }
}

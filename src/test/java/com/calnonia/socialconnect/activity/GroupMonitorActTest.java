/*
 * Sets up a group with one monitor through ContactHelper calls, then reaches 缘群监管员 through the
 * group detail screen and the manager list. Each screen is built from the intent the previous one
 * started. The test keeps the ActivityController so it can take the monitor screen through pause,
 * stop, restart, start and resume after the monitor is removed on the server. Counting
 * home/getGroupMonitors requests before that cycle lets the wait prove that the screen asked again
 * on return rather than keeping its first list.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.account.ServerCalls;

/** 缘群监管员, opened from 群管理 of 缘群详情页 by the group's creator: the group's monitors and their count. */
@RunWith(RobolectricTestRunner.class)
public class GroupMonitorActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void monitorRemovedElsewhereLeavesTheListOnReturn() throws Exception {
        long monitor = ServerCalls.signUp("16970000001", "abc123", "Lan");
        ServerCalls.signUp("16970000002", "abc123", "Mei");
        // as 创建缘群 makes one (serviceCategory 9), with one monitor
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createVirtualHome("花友缘群", "", "",
                0, "", 0, 9, null, "", "", 0, 0, 0L, cb))).getJSONObject("data").getLong("id");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addGroupMonitor(group, (int) monitor, cb)));

        // 缘群详情页 -> 群管理 -> 缘群监管员, as the group chat's top bar opens the first
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(),
                SubscribeGroupSettingDetailAct.class).putExtra("BUNDLE_KEY_ORGANIZATION_ID", group);
        SubscribeGroupSettingDetailAct detail = Robolectric.buildActivity(SubscribeGroupSettingDetailAct.class, detailIntent).setup().get();
        // The manage bar is only shown once the detail has loaded, so the tap waits for it.
        StartSupport.until(() -> detail.findViewById(R.id.group_manage_bar).isShown());
        StartSupport.tapSeen(detail.findViewById(R.id.group_manage_bar));
        Intent managersIntent = OrganizationRmsgListActTest.started(OrganizeManagerListAct.class);
        assertNotNull(managersIntent);
        OrganizeManagerListAct managers = Robolectric.buildActivity(OrganizeManagerListAct.class, managersIntent).setup().get();
        StartSupport.until(() -> managers.findViewById(R.id.groupMonitor).isShown());
        StartSupport.tapSeen(managers.findViewById(R.id.groupMonitor));
        Intent open = OrganizationRmsgListActTest.started(GroupMonitorAct.class);
        assertNotNull(open);
        ActivityController<GroupMonitorAct> controller = Robolectric.buildActivity(GroupMonitorAct.class, open).setup();
        GroupMonitorAct monitors = controller.get();
        StartSupport.until(() -> StartSupport.texts(monitors).contains("当前监管员(1)"));
        // Before the removal, the header shows one monitor and the list shows that monitor's name.
        assertTrue(StartSupport.texts(monitors).toString(), StartSupport.texts(monitors).containsAll(List.of("当前监管员(1)", "Lan")));

        // the monitor is removed from another device while this screen is left, then come back to
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.removeGroupMonitor(group, monitor, cb)));
        // Requests made so far; a larger count afterwards can only come from the return below.
        int asked = StartSupport.server().requests("home/getGroupMonitors").size();
        // Takes the screen through the full path of leaving and coming back, without making a new
        // activity.
        controller.pause().stop().restart().start().resume();
        StartSupport.until(() -> StartSupport.server().requests("home/getGroupMonitors").size() > asked
                && StartSupport.texts(monitors).contains("当前监管员(0)"));
        List<String> shown = StartSupport.texts(monitors);
        // With the count at zero, the screen shows its empty-list text in place of rows.
        assertTrue(shown.toString(), shown.contains("当前监管员(0)") && shown.contains("还未设置缘群监管员"));
        assertFalse(shown.toString(), shown.contains("Lan"));
    }

}

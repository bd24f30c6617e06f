/*
 * Tests the 申请下级 screen, where the owner of one organization applies to place it under another.
 * The helper open taps ll_follow on a detail page from OrganizationSettingDetailActTest.open,
 * takes the intent with OrganizationRmsgListActTest.started, and waits until the screen has
 * fetched application states and lists the expected row without the organization applied to. One
 * test sends an application and checks the stored home_level record and the row's 申请中 mark; the
 * other taps 完成 with nothing picked and expects a toast and no request.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/**
 * 申请下级 of 组织详情页: the owner of another organization picks it, gives a reason and 完成
 * sends the application, which then shows as 申请中.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizeApplyForLowLevelActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /**
     * 申请下级 of the detail page, once the application states have come: the organization
     * applied to (name) is taken off the list of one's own, row stays.
     */
    private static OrganizeApplyForLowLevelAct open(OrganizationSettingDetailAct detail, String name, String row) throws Exception {
        // The count is taken before the click, so the wait below needs a request made by this
        // screen.
        int asked = StartSupport.server().requests("contact/getApplyStatus").size();
        detail.findViewById(R.id.ll_follow).performClick();
        Intent open = OrganizationRmsgListActTest.started(OrganizeApplyForLowLevelAct.class);
        assertNotNull(open);
        OrganizeApplyForLowLevelAct apply = Robolectric.buildActivity(OrganizeApplyForLowLevelAct.class, open).setup().get();
        // Rows are matched as whole texts, so 骑行队 and 骑行队 (申请中) count as different rows.
        StartSupport.until(() -> StartSupport.server().requests("contact/getApplyStatus").size() > asked
                && StartSupport.texts(apply).contains(row) && !StartSupport.texts(apply).contains(name));
        List<String> shown = StartSupport.texts(apply);
        // The heading 申请成为该组织的下级 must also show.
        assertTrue(shown.toString(), shown.contains("申请成为该组织的下级") && shown.contains(row) && !shown.contains(name));
        return apply;
    }

    @Test
    public void ownerAppliesAnotherOrganizationAsLowerLevel() throws Exception {
        ServerCalls.signUp("15090000121", "abc123", "Gao");
        // The club is created first and org second, both by this account; once org is left off,
        // the club is the only row.
        long club = OrganizationRmsgListActTest.createOrganization("骑行队");
        long org = OrganizationRmsgListActTest.createOrganization("户外联盟");
        OrganizationSettingDetailAct detail = OrganizationSettingDetailActTest.open(org, "户外联盟");

        OrganizeApplyForLowLevelAct apply = open(detail, "户外联盟", "骑行队");
        RecyclerView rows = apply.findViewById(R.id.recyclerView);
        // With org left off, child 0 is the club's row.
        rows.getChildAt(0).performClick();
        ((EditText) apply.findViewById(R.id.content)).setText("同城骑行爱好者");
        // tapRight on the top bar is the 完成 action.
        GroupPersonInfoNewEditTest.tapRight((Topbar) apply.findViewById(R.id.topbar));
        StartSupport.until(apply::isFinishing);
        assertEquals("提交成功", CreateChannelTest.toast());

        // The application is stored in home_level under the club's id as homeId, with the
        // organization applied to as organizationId and the reason as msg.
        JSONObject kept = StartSupport.server().find("home_level", "homeId", String.valueOf(club));
        assertEquals(org, kept.getLong("organizationId"));
        assertEquals("同城骑行爱好者", kept.getString("msg"));
        // Reopening from the same detail page must now show the club with the 申请中 suffix.
        open(detail, "户外联盟", "骑行队 (申请中)");
    }

    @Test
    public void withNoOrganizationPickedNothingIsSent() throws Exception {
        ServerCalls.signUp("15090000122", "abc123", "Xie");
        // This is the only own organization besides 运动联盟, so the list holds one row, which is left
        // unpicked.
        OrganizationRmsgListActTest.createOrganization("跑步团");
        long org = OrganizationRmsgListActTest.createOrganization("运动联盟");
        OrganizeApplyForLowLevelAct apply = open(OrganizationSettingDetailActTest.open(org, "运动联盟"), "运动联盟", "跑步团");
        ((EditText) apply.findViewById(R.id.content)).setText("一起训练");
        // The count is taken after the reason is typed and before 完成, so any application request
        // would raise it.
        int sent = StartSupport.server().requests("home/applyForLowLevel").size();
        GroupPersonInfoNewEditTest.tapRight((Topbar) apply.findViewById(R.id.topbar));
        assertEquals("您还没有选择需要添加的组织!", CreateChannelTest.toast());
        assertEquals(sent, StartSupport.server().requests("home/applyForLowLevel").size());
        // The screen stays open after the refusal.
        assertTrue(!apply.isFinishing());
    }
}

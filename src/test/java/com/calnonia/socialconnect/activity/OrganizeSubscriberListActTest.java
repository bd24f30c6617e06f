package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/**
 * 成员列表 of an organization, opened from 总人数 of 组织详情页: its creator and the members who
 * joined, each with the day they joined, and their count in the title.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizeSubscriberListActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /**
     * An organization that the creator (signed in at the end) makes and the member joins, opened
     * in 组织详情页 once its members came (the creator's 群管理 shows) and counted (2).
     */
    static OrganizationSettingDetailAct organizationWithMember(String creator, String member, String name) throws Exception {
        ServerCalls.signUp(member, "abc123", "Qian");
        ServerCalls.signUp(creator, "abc123", "Sun");
        long org = OrganizationRmsgListActTest.createOrganization(name);
        ServerCalls.signIn(member, "abc123");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.joinHome(org, null, cb)));
        ServerCalls.signIn(creator, "abc123");

        OrganizationSettingDetailAct detail = OrganizationSettingDetailActTest.open(org, name);
        StartSupport.until(() -> detail.findViewById(R.id.group_manage_bar).getVisibility() == View.VISIBLE
                && StartSupport.texts(detail).contains("(2)"));
        return detail;
    }

    @Test
    public void memberListShowsTheOrganizationsMembers() throws Exception {
        OrganizationSettingDetailAct detail = organizationWithMember("15090000061", "15090000062", "读书会");
        CusSettingBar members = detail.findViewById(R.id.member_count_bar);
        assertEquals("(2)", members.getTailText());

        members.performClick();
        Intent open = OrganizationRmsgListActTest.started(OrganizeSubscriberListAct.class);
        assertNotNull(open);
        OrganizeSubscriberListAct list = Robolectric.buildActivity(OrganizeSubscriberListAct.class, open).setup().get();
        StartSupport.until(() -> StartSupport.texts(list).contains("Qian"));
        List<String> shown = StartSupport.texts(list);
        assertTrue(shown.toString(), shown.contains("成员列表(2)") && shown.contains("Sun") && shown.contains("Qian"));
        assertTrue(shown.toString(), shown.contains(new SimpleDateFormat("yyyy/MM/dd").format(new Date())));
    }
}

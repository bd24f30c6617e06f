/*
 * Checks that the member change-record list hides its loading view once the server has answered.
 * The test signs up a user, creates an organization and opens its setting detail. It follows the
 * member-count bar to the member list and the change-record button to the records screen, building
 * each screen from the intent the previous tap started. It then checks the records request
 * recorded by the fake server and the loading view's visibility.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 成员变更记录列表, from an organization's 成员列表: once the records have come, nothing covers them. */
@RunWith(RobolectricTestRunner.class)
public class HomeMemberChangeRecordListActTest {
    static { StartSupport.server(); }

    /**
     * Runs before each test, so every test starts from StartSupport's clean state even though the
     * server from the static block is shared.
     */
    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void loadingViewIsGoneOnceTheRecordsHaveCome() throws Exception {
        ServerCalls.signUp("16930000011", "abc123", "Ma");
        long org = OrganizationRmsgListActTest.createOrganization("茶社");
        OrganizationSettingDetailAct detail = OrganizationSettingDetailActTest.open(org, "茶社");
        // "(1)" is the single member, the creator, so the count bar is only tapped after the
        // detail has loaded.
        StartSupport.until(() -> StartSupport.texts(detail).contains("(1)"));
        StartSupport.tapSeen(detail.findViewById(R.id.member_count_bar));
        OrganizeSubscriberListAct list = Robolectric.buildActivity(OrganizeSubscriberListAct.class,
                OrganizationRmsgListActTest.started(OrganizeSubscriberListAct.class)).setup().get();
        StartSupport.until(() -> StartSupport.texts(list).contains("Ma"));

        StartSupport.tapSeen(list.findViewById(R.id.change_record_btn));
        Intent open = OrganizationRmsgListActTest.started(HomeMemberChangeRecordListAct.class);
        assertNotNull(open);
        HomeMemberChangeRecordListAct records = Robolectric.buildActivity(HomeMemberChangeRecordListAct.class, open).setup().get();
        // The checks below are made only after MyInvitationCodeActivityTest.answered() returns, so
        // they see the screen as it is after the records reply.
        MyInvitationCodeActivityTest.answered();
        // get(0) is the first recorded call to this endpoint, and its homeId must be the new
        // organization's id as a decimal string.
        assertEquals(String.valueOf(org),
                StartSupport.server().requests("home/getHomeMemberChangeRecordList").get(0).get("homeId"));
        assertEquals(View.GONE, records.findViewById(R.id.cus_loading_view).getVisibility());
    }
}

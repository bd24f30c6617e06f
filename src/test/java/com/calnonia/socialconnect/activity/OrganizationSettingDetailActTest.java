/*
 * Tests the organization detail screen, reached from the posts screen of
 * OrganizationRmsgListActTest through its second top-bar button. open builds the screen from the
 * captured intent and waits until it shows the name and has asked the server for members. The test
 * deletes the organization as its creator, then checks the toast and the server's stored group and
 * member rows.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import app.account.ServerCalls;

/**
 * 组织详情页, opened from the settings button of an organization's posts: it names the
 * organization, and 删除并退出 of its creator deletes it and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationSettingDetailActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /**
     * Same fallback as in OrganizationRmsgListActTest: StartSupport's last toast, or Robolectric's
     * when that is empty.
     */
    private static String toast() {
        return StartSupport.lastToast().isEmpty() ? ShadowToast.getTextOfLatestToast() : StartSupport.lastToast();
    }

    /**
     * Opens 组织详情页 as the settings button of the organization's posts does, and waits for its
     * name and its members.
     */
    static OrganizationSettingDetailAct open(long org, String name) throws Exception {
        OrganizationRmsgListAct posts = OrganizationRmsgListActTest.open(org, name);
        ViewGroup buttons = posts.findViewById(R.id.right_button_frame);
        // Child 1 of the right button frame is the settings button.
        buttons.getChildAt(1).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent open = null;
        // The queue is drained as in OrganizationRmsgListActTest.started, keeping the last
        // matching intent.
        for (Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
            if (i.getComponent().getClassName().equals(OrganizationSettingDetailAct.class.getName())) open = i;
        }
        assertNotNull(open);
        // The member request count is taken before the activity is built, so the wait counts only
        // requests made after this point.
        int asked = StartSupport.server().requests("home/getHomeMembers").size();
        OrganizationSettingDetailAct detail = Robolectric.buildActivity(OrganizationSettingDetailAct.class, open).setup().get();
        StartSupport.until(() -> StartSupport.texts(detail).contains(name)
                && StartSupport.server().requests("home/getHomeMembers").size() > asked);
        // Besides the name, the title 组织详情页 must be among the page's texts.
        assertTrue(StartSupport.texts(detail).toString(), StartSupport.texts(detail).contains("组织详情页") && StartSupport.texts(detail).contains(name));
        return detail;
    }

    @Test
    public void creatorDeletesTheOrganization() throws Exception {
        ServerCalls.signUp("15090000021", "abc123", "Zhou");
        // The organization is created by the account just signed up, which makes that account its
        // creator.
        long org = OrganizationRmsgListActTest.createOrganization("车友会");
        OrganizationSettingDetailAct detail = open(org, "车友会");

        // No confirmation is answered: this single click must be enough to finish the screen.
        detail.findViewById(R.id.ll_delete).performClick();
        StartSupport.until(detail::isFinishing);
        assertTrue(detail.isFinishing());
        assertEquals("您成功删除并退出!", toast());
        // The organization's id is also its id in im_group; deletion leaves that row with status
        // -1 instead of removing it.
        JSONObject group = StartSupport.server().find("im_group", "id", String.valueOf(org));
        assertEquals(-1, group.getInt("status"));
        // No im_group_member row may still carry the organization's id as homeId.
        assertTrue(StartSupport.server().snapshot("im_group_member").stream()
                .noneMatch(m -> m.optLong("homeId") == org));
    }
}

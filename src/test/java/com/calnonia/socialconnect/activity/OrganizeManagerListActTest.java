/*
 * Tests the 组织管理 screen, opened from group_manage_bar of a detail page that
 * OrganizeSubscriberListActTest.organizationWithMember sets up from two phone numbers. Each test
 * takes the started intent with OrganizationRmsgListActTest.started and builds the screen from it.
 * One test checks who is listed as manager and the count on 管理团队; the other switches 全员禁言 on,
 * checks the server's home record and the checkbox, then checks the intent that 禁言列表 starts.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 组织管理, opened from 群管理 of 组织详情页 (shown to its creator): the organization's managers
 * out of its members, the creator marked 创建者, and their count on 管理团队; its 全员禁言 is kept,
 * and 禁言列表 opens the list of those silenced.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizeManagerListActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void managersAreTheCreatorNotThePlainMembers() throws Exception {
        // The assertions below expect the creator to show as Sun and the plain member as Qian.
        OrganizationSettingDetailAct detail = OrganizeSubscriberListActTest.organizationWithMember("15090000071", "15090000072", "摄影社");
        detail.findViewById(R.id.group_manage_bar).performClick();
        Intent open = OrganizationRmsgListActTest.started(OrganizeManagerListAct.class);
        assertNotNull(open);
        OrganizeManagerListAct managers = Robolectric.buildActivity(OrganizeManagerListAct.class, open).setup().get();
        // 创建者 shows only once the members are loaded, so the wait ends after that.
        StartSupport.until(() -> StartSupport.texts(managers).contains("创建者"));
        List<String> shown = StartSupport.texts(managers);
        assertTrue(shown.toString(), shown.contains("组织管理") && shown.contains("Sun") && shown.contains("创建者"));
        // Neither the member's name nor any 管理员 mark may show, leaving the creator as the only
        // manager.
        assertTrue(shown.toString(), !shown.contains("Qian") && !shown.contains("管理员"));
        // The tail of 管理团队 gives the manager count in brackets; one manager reads (1).
        assertEquals("(1)", ((CusSettingBar) managers.findViewById(R.id.manager_team_bar)).getTailText());
    }

    @Test
    public void everyoneSilencedIsKept() throws Exception {
        OrganizationSettingDetailAct detail = OrganizeSubscriberListActTest.organizationWithMember("15840000011", "15840000012", "围棋社");
        StartSupport.tapSeen(detail.findViewById(R.id.group_manage_bar));
        OrganizeManagerListAct managers = Robolectric.buildActivity(OrganizeManagerListAct.class,
                OrganizationRmsgListActTest.started(OrganizeManagerListAct.class)).setup().get();
        // the creator's rows show once the organization is read
        StartSupport.until(() -> StartSupport.texts(managers).contains("转让管理员"));
        List<String> shown = StartSupport.texts(managers);
        // All five rows must be present once the creator's rows have appeared.
        assertTrue(shown.toString(), shown.containsAll(List.of("组织管理", "管理团队", "转让管理员", "全员禁言", "禁言列表")));

        CusSettingBar all = managers.findViewById(R.id.bannedAll);
        // The click goes to the checkbox frame inside the bar, not to the bar itself.
        all.findViewById(R.id.section_tail_right_area_checkbox_frame).performClick();
        // 全员禁言 switched on is stored as status 2 on the home record found by the organization's
        // name.
        StartSupport.until(() -> StartSupport.server().find("home", "name", "围棋社").optInt("status") == 2);
        org.json.JSONObject org = StartSupport.server().find("home", "name", "围棋社");
        assertEquals(2, org.optInt("status"));
        // The checkbox must still be checked after the server has answered.
        assertTrue(all.getCheckBox().isChecked());

        StartSupport.tapSeen(managers.findViewById(R.id.bannedList));
        Intent banned = OrganizationRmsgListActTest.started(GroupBannedListAct.class);
        assertNotNull(banned);
        // The homeId extra must be the organization's home id; getLongExtra gives 0 when the extra
        // is missing, which fails this comparison.
        assertEquals(org.getLong("id"), banned.getLongExtra("homeId", 0));
    }
}

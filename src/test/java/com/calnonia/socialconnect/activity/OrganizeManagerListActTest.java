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
 * out of its members, the creator marked 创建者, and their count on 管理团队.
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
        OrganizationSettingDetailAct detail = OrganizeSubscriberListActTest.organizationWithMember("15090000071", "15090000072", "摄影社");
        detail.findViewById(R.id.group_manage_bar).performClick();
        Intent open = OrganizationRmsgListActTest.started(OrganizeManagerListAct.class);
        assertNotNull(open);
        OrganizeManagerListAct managers = Robolectric.buildActivity(OrganizeManagerListAct.class, open).setup().get();
        StartSupport.until(() -> StartSupport.texts(managers).contains("创建者"));
        List<String> shown = StartSupport.texts(managers);
        assertTrue(shown.toString(), shown.contains("组织管理") && shown.contains("Sun") && shown.contains("创建者"));
        assertTrue(shown.toString(), !shown.contains("Qian") && !shown.contains("管理员"));
        assertEquals("(1)", ((CusSettingBar) managers.findViewById(R.id.manager_team_bar)).getTailText());
    }
}

package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * 本点受订者, opened from 组织详情页's 关注我的人: the creator adds a friend through 添加本点受订者,
 * and the friend is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizeSubscribedListActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void creatorAddsAFriendAsSubscriber() throws Exception {
        long friend = GroupSingleIMConverDetailsActivityTest.friends("15090000151", "15090000152", "Lu", "Fang")[1];
        long org = OrganizationRmsgListActTest.createOrganization("志愿者协会");
        OrganizationSettingDetailAct detail = OrganizationSettingDetailActTest.open(org, "志愿者协会");
        detail.findViewById(R.id.rl_subscribed).performClick();
        Intent open = OrganizationRmsgListActTest.started(OrganizeSubscribedListAct.class);
        assertNotNull(open);
        int asked = StartSupport.server().requests("home/getSubscriberList").size();
        OrganizeSubscribedListAct list = Robolectric.buildActivity(OrganizeSubscribedListAct.class, open).setup().get();
        StartSupport.until(() -> StartSupport.server().requests("home/getSubscriberList").size() > asked);
        assertTrue(StartSupport.texts(list).toString(), StartSupport.texts(list).contains("本点受订者"));

        list.findViewById(R.id.ll_add_subscribed).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(OrganizeSelectUserSubscribe.class.getName(), picking.intent.getComponent().getClassName());
        OrganizeSelectUserSubscribe pick = Robolectric.buildActivity(OrganizeSelectUserSubscribe.class, picking.intent).setup().get();
        StartSupport.until(() -> StartSupport.texts(pick).contains("Fang"));
        assertTrue(StartSupport.texts(pick).contains("添加本点受订者"));
        View row = CreateChannelTest.find(pick.getWindow().getDecorView(), "Fang");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        GroupPersonInfoNewEditTest.tapRight((Topbar) pick.findViewById(R.id.topbar));
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        shadowOf(list).receiveResult(picking.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

        StartSupport.until(() -> StartSupport.texts(list).contains("Fang"));
        assertTrue(StartSupport.texts(list).toString(), StartSupport.texts(list).contains("Fang"));
        assertTrue(StartSupport.server().snapshot("home_subscriber").stream()
                .anyMatch(k -> k.optLong("homeId") == org && k.optLong("aid") == friend));
    }
}

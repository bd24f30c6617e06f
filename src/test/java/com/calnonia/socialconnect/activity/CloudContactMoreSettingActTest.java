/*
 * Follows a friend's settings screen from their home page through to the server. Two accounts are
 * made friends, the person page of the first is opened, and its wheel button opens
 * CloudContactMoreSettingAct. The test checks that the friend-only bar is shown and the stranger
 * one is not, turns off 不看他, and waits for the cached CloudContact to read noSeeRmsgFlag 1. It
 * then asks the server for the profile so the change is proven stored, and ends by checking that
 * 举报 starts GroupReportActivity.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.account.ServerCalls;
import app.resources.ViewIds;

/** 设置 of a friend, from the wheel button of their home page: the friend's switches, each kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class CloudContactMoreSettingActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /**
     * Reads the top bar's private "rightButtons" list by reflection and returns the first button
     * of the given class, or null while no such button has been added yet.
     */
    private static TopBarForMultiFunc.TopBarButton button(TopBarForMultiFunc bar, Class<?> type) {
        for (Object b : ReflectionHelpers.<List<?>>getField(bar, "rightButtons")) {
            if (type.isInstance(b)) return (TopBarForMultiFunc.TopBarButton) b;
        }
        return null;
    }

    @Test
    public void friendsSwitchIsKept() throws Exception {
        long qiu = ServerCalls.signUp("15030000261", "abc12345", "Qiu");
        long wei = ServerCalls.signUp("15030000262", "abc12345", "Wei");
        SameFriendListActTest.befriend("15030000261", qiu, "15030000262", wei);

        LianXiPersonUseParentRecyclerViewActivity home = Robolectric.buildActivity(LianXiPersonUseParentRecyclerViewActivity.class,
                new Intent().putExtra("user_aid", qiu)).setup().get();
        TopBarForMultiFunc bar = home.findViewById(R.id.topbar);
        // a friend's page gets the record button besides the wheel
        StartSupport.until(() -> button(bar, TopBarForMultiFunc.RecordButton.class) != null);
        button(bar, TopBarForMultiFunc.PersonWheelButton.class).getView().performClick();
        CloudContactMoreSettingAct settings = AddFriendChainTest.next(home, CloudContactMoreSettingAct.class);
        // a friend's switches, not a stranger's
        CusSettingBar dontSee = settings.findViewById(R.id.dontSeeWhoBar);
        assertTrue(dontSee.isShown());
        assertFalse(settings.findViewById(R.id.stranger_no_see_ta).isShown());

        // 不看他 is on while the flag is 0; switching it off sends noSeeRmsgFlag 1
        assertTrue(dontSee.getCheckBox().isChecked());
        GroupSingleIMConverDetailsActivityTest.shown("不看他分享的信息");
        GroupSingleIMConverDetailsActivityTest.tap(dontSee.findViewById(ViewIds.section_tail_right_area_checkbox_frame));
        // The wait below keeps reading this one instance, so it passes only if the flag change is
        // written into the same cached object.
        CloudContact cached = (CloudContact) EntityCacheController.getInstance().getCachedModel(CloudContact.class, qiu);
        StartSupport.until(() -> cached.getNoSeeRmsgFlag() == 1);
        assertFalse(dontSee.getCheckBox().isChecked());
        // Reads the profile back from the server, so the assertion covers what was stored and not
        // only the local cache.
        JSONObject profile = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.requestProfile(qiu, cb))).getJSONObject("data");
        assertEquals(1, profile.getInt("noSeeRmsgFlag"));

        // 举报 sits on the same settings screen; the tap must start the report screen.
        GroupSingleIMConverDetailsActivityTest.tap("举报");
        assertEquals(GroupReportActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}

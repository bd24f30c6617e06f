/*
 * Exercises SubscribeGroupSettingDetailAct on subscribe groups made through
 * ContactHelper.createVirtualHome. The shared open helper signs up, creates the group and starts
 * the screen with the group id as an extra. It returns only once the name is drawn and a new
 * home/getHomeRelation request has reached the server. Each test then acts on the screen and
 * checks the outcome in the server's tables, and also on screen where something is shown.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.account.ServerCalls;

/**
 * 缘群详情页 names the subscribe group and its introduction; a new introduction is kept, and
 * 删除并退出 of its creator deletes it and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeGroupSettingDetailActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        // Clears state so each test's sign-ups and groups start fresh.
        StartSupport.startClean();
    }

    /** A subscribe group the signed-up account makes, opened in 缘群详情页 once its name and relations came. */
    private static SubscribeGroupSettingDetailAct open(String phone, String name, String intro) throws Exception {
        ServerCalls.signUp(phone, "abc123", "Tang");
        // as 创建缘群 makes one (serviceCategory 9)
        JSONObject made = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createVirtualHome(name, intro, "",
                0, "", 0, 9, null, "", "", 0, 0, 0L, cb)));
        long group = made.getJSONObject("data").getLong("id");
        // as the group chat's top bar opens it
        Intent open = new Intent(RuntimeEnvironment.getApplication(),
                SubscribeGroupSettingDetailAct.class).putExtra("BUNDLE_KEY_ORGANIZATION_ID", group);
        // The request count is taken before the activity starts, so the wait below needs a
        // relation request made by this screen, not one left over from setup.
        int relations = StartSupport.server().requests("home/getHomeRelation").size();
        SubscribeGroupSettingDetailAct detail = Robolectric.buildActivity(SubscribeGroupSettingDetailAct.class, open).setup().get();
        StartSupport.until(() -> StartSupport.texts(detail).contains(name)
                && StartSupport.server().requests("home/getHomeRelation").size() > relations);
        assertTrue(StartSupport.texts(detail).toString(), StartSupport.texts(detail).contains("缘群详情页") && StartSupport.texts(detail).contains(name)
                && StartSupport.texts(detail).contains(intro));
        return detail;
    }

    @Test
    public void newIntroductionIsKept() throws Exception {
        SubscribeGroupSettingDetailAct detail = open("15090000051", "书友缘群", "一起读书");
        // The group id is read back from the intent the helper built, because open returns only
        // the activity.
        long group = detail.getIntent().getLongExtra("BUNDLE_KEY_ORGANIZATION_ID", 0);

        detail.findViewById(R.id.rl_intro).performClick();
        ShadowActivity.IntentForResult editing = shadowOf(detail).getNextStartedActivityForResult();
        assertNotNull(editing);
        assertEquals(SubscribeAccountOrGroupEditDescAct.class.getName(), editing.intent.getComponent().getClassName());
        // Delivers the edit screen's result directly instead of running that screen; the detail
        // screen is then expected to save the value as the group's des field.
        shadowOf(detail).receiveResult(editing.intent, Activity.RESULT_OK, new Intent().putExtra("return_value", "每周读一本"));
        StartSupport.until(() -> "每周读一本".equals(StartSupport.server().find("home", "id", String.valueOf(group)).optString("des")));
        assertEquals("每周读一本", StartSupport.server().find("home", "id", String.valueOf(group)).optString("des"));
        assertTrue(StartSupport.texts(detail).toString(), StartSupport.texts(detail).contains("每周读一本"));
    }

    @Test
    public void creatorDeletesTheGroup() throws Exception {
        SubscribeGroupSettingDetailAct detail = open("15090000111", "茶友缘群", "品茶");
        long group = detail.getIntent().getLongExtra("BUNDLE_KEY_ORGANIZATION_ID", 0);
        assertTrue(StartSupport.texts(detail).toString(), StartSupport.texts(detail).contains("删除并退出"));

        detail.findViewById(R.id.ll_delete).performClick();
        // Waits for the confirmation text through the helper shared with CreateChannelTest before
        // the OK button is looked up.
        CreateChannelTest.shown("确认删除并退出该缘群吗？");
        View ok = null;
        // The dialog lives in its own window, so every window root is searched, and the last root
        // holding an OK button is the one kept.
        for (View root : StartSupport.windowRoots()) {
            if (root.findViewById(R.id.btn_dialog_ok) != null) ok = root.findViewById(R.id.btn_dialog_ok);
        }
        ok.performClick();
        StartSupport.until(detail::isFinishing);
        assertTrue(detail.isFinishing());
        // Deletion is checked on the server: the im_group row is expected to carry status -1, and
        // no im_group_member row may still point at the group.
        assertEquals(-1, StartSupport.server().find("im_group", "id", String.valueOf(group)).getInt("status"));
        assertTrue(StartSupport.server().snapshot("im_group_member").stream().noneMatch(m -> m.optLong("homeId") == group));
    }
}

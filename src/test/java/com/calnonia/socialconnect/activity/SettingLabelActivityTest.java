package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.AppRouter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 标签, from a friend's details: a label typed and saved is the friend's label. */
@RunWith(RobolectricTestRunner.class)
public class SettingLabelActivityTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void typedLabelIsSaved() throws Exception {
        long bo = ServerCalls.signUp("15030000071", "abc12345", "Bo");
        long cen = ServerCalls.signUp("15030000072", "abc12345", "Cen");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(bo, "Bo", cb)));
        ServerCalls.signIn("15030000071", "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(cen, "Cen", cb)));
        ServerCalls.signIn("15030000072", "abc12345");

        Activity group = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        AppRouter.openGroupMemberDetail(group, 7, bo);
        FriendDetailsActivity details = Robolectric.buildActivity(FriendDetailsActivity.class, shadowOf(group).getNextStartedActivity()).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Bo"));
        details.findViewById(R.id.act_details_label_bg).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(bo, open.getLongExtra("accoutId", 0));
        SettingLabelActivity label = Robolectric.buildActivity(SettingLabelActivity.class, open).setup().get();
        ((EditText) label.findViewById(R.id.act_setting_label_edit)).setText("同事");
        Topbar topbar = label.findViewById(R.id.act_settinglabel_topbar);
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        StartSupport.until(label::isFinishing);
        assertTrue(label.isFinishing());
        assertEquals("设置成功", StartSupport.lastToast());
        JSONObject tags = StartSupport.server().find("personTags", "ownerId", String.valueOf(cen));
        assertEquals("同事", tags.getJSONObject("personToTag").getString(String.valueOf(bo)));
    }
}

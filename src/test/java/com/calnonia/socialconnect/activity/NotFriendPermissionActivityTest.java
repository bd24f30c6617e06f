package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 设置朋友权限: each box shows the flag the screen is handed, and a tap on its row turns it over on the server. */
@RunWith(RobolectricTestRunner.class)
public class NotFriendPermissionActivityTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /** My flag about that person, as the server keeps it (-1: none kept). */
    private static int kept(long me, long other, String flag) {
        for (JSONObject r : StartSupport.server().snapshot("contact_permission")) {
            if (r.optLong("ownerId") == me && r.optLong("showAccountId") == other) {
                return r.optInt(flag, -1);
            }
        }
        return -1;
    }

    @Test
    public void hiddenMoodShowsCheckedAndATapShowsItAgain() throws Exception {
        long friend = ServerCalls.signUp("16980000001", "abc12345", "Hua");
        long me = ServerCalls.signUp("16980000002", "abc12345", "Lei");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.setDisShowMoodFlag(friend, 1, cb)));

        // opened with the person's flags as the server holds them
        Intent open = new Intent().putExtra("accountId", friend).putExtra("disShowMoodFlag", 1);
        NotFriendPermissionActivity screen = Robolectric.buildActivity(NotFriendPermissionActivity.class, open).setup().get();
        CheckBox mood = screen.findViewById(R.id.act_friendpermission_checkBox1);
        assertTrue(mood.isChecked());

        StartSupport.tapSeen(screen.findViewById(R.id.act_friendpermission_rl1));
        StartSupport.until(() -> kept(me, friend, "disShowMoodFlag") == 0);
        assertEquals(0, kept(me, friend, "disShowMoodFlag"));
        assertFalse(mood.isChecked());
    }
}

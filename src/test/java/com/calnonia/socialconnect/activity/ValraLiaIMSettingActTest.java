/*
 * Creates a room with one guest, opens the room's chat through
 * VirtualHomeIMConverDetailsActTest.openFirstRoom, and builds ValraLiaIMSettingAct with the room
 * id under ARG_ROOM_ID. It checks that the title, the room's name and the user's name are shown.
 * It then clicks the reminder switch and expects the server's member record for the user to carry
 * msgFlag 3, with the box checked.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;

/** A living room's settings, opened over its chat: its rows show the room, a switch is kept. */
@RunWith(RobolectricTestRunner.class)
public class ValraLiaIMSettingActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void settingsShowTheRoomAndKeepItsReminder() throws Exception {
        long friend = ServerCalls.signUp("15040000151", "abc123", "Bo");
        long me = ServerCalls.signUp("15040000152", "abc123", "Xia");
        // The room id is taken from data.id of the creation reply and is used both as the screen's
        // extra and for the member lookups below.
        long home = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("读书会", "每周读一本", "读书",
                1, "", 0, 0, String.valueOf(friend), "", "", 0, 1, cb))).getJSONObject("data").getLong("id");
        VirtualHomeIMConverDetailsActTest.openFirstRoom();

        // opened as the living room's top bar (HomeInfoTopbar) opens it: with the room's id
        ValraLiaIMSettingAct set = Robolectric.buildActivity(ValraLiaIMSettingAct.class,
                new Intent(RuntimeEnvironment.getApplication(), ValraLiaIMSettingAct.class).putExtra("ARG_ROOM_ID", home)).setup().get();
        StartSupport.until(() -> StartSupport.texts(set).contains("读书会的客厅"));
        List<String> shown = StartSupport.texts(set);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("聊天设置", "读书会的客厅", "Xia")));

        // 新消息提醒
        CusSettingBar reminder = set.findViewById(R.id.group_disturb_checkbox_frame);
        // The click goes to the switch's frame inside the setting bar, not to the bar itself.
        reminder.findViewById(R.id.section_tail_right_area_checkbox_frame).performClick();
        // The wait is on the server's stored member record, not on the view, so the assert below
        // reads a saved value.
        StartSupport.until(() -> TalkGroupIMSettingActTest.member(home, me).optInt("msgFlag") == 3);
        MyInvitationCodeActivityTest.answered();
        assertEquals(3, TalkGroupIMSettingActTest.member(home, me).optInt("msgFlag"));
        assertTrue(reminder.getCheckBox().isChecked());
    }
}

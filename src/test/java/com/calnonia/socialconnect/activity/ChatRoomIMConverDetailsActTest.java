/*
 * Drives a chat-room flow end to end against the in-process test server. It signs up, creates a
 * room through the helper, and waits for the room to appear in the room list with its logo drawn.
 * It then taps the room, checks that the started intent resolves to the chat screen, and sends a
 * message from the chat's bottom bar. Both the server's im_message table and the screen's texts
 * are polled, so the message must be stored against the created room's id and shown along with the
 * sender's name.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calnonia.core.widget.view.CusEditableLayout;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.fragment.AllMyChatRoomListAct;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;

/** A chat room opened from my chat room list takes a message, kept for the room and shown in it. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomIMConverDetailsActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        // Runs before each test so that earlier accounts, rooms and messages cannot show up in the
        // list or match the message lookup.
        StartSupport.startClean();
    }

    @Test
    public void myChatRoomOpensFromTheListAndTakesAMessage() throws Exception {
        ServerCalls.signUp("15040000211", "abc123", "Yan");
        // The room id is read from data.id in the create answer, and each stored message's homeId
        // is later compared with it.
        long room = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createHome("早安电台", "", "", 0, "", 0, 7, null,
                "", "", 0, 0, cb))).getJSONObject("data").getLong("id");
        Application app = RuntimeEnvironment.getApplication();
        AllMyChatRoomListAct list = Robolectric.buildActivity(AllMyChatRoomListAct.class,
                new Intent(app, AllMyChatRoomListAct.class)).setup().get();
        StartSupport.until(() -> StartSupport.texts(list).contains("早安电台"));
        // its logo, drawn from the members' pictures once they are loaded and put together
        android.widget.ImageView logo = ((android.view.View) list.findViewById(R.id.organization_name).getParent())
                .findViewById(R.id.logo).findViewById(R.id.single_img);
        // The row is tapped only after the logo has a drawable, so the list has finished loading
        // that row before the chat screen opens.
        StartSupport.until(() -> logo.getDrawable() != null);

        list.findViewById(R.id.organization_root).performClick();
        Intent route = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager checks that the intent maps to the chat activity,
        // whether it names the class directly or not.
        assertEquals(ChatRoomIMConverDetailsAct.class.getName(), app.getPackageManager().resolveActivity(route, 0).activityInfo.name);
        ChatRoomIMConverDetailsAct chat = Robolectric.buildActivity(ChatRoomIMConverDetailsAct.class, route).setup().get();
        MyInvitationCodeActivityTest.answered();
        // the chat's own input bar (the room's 群友记录 page holds another)
        android.view.View bar = chat.findViewById(R.id.bottom);
        ((CusEditableLayout) bar.findViewById(R.id.IM_Text_Edit)).getEditText().setText("大家早上好");
        bar.findViewById(R.id.IM_Text_Send).performClick();
        // Polls until the server holds this text under this room's id, not merely any stored
        // message.
        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream()
                .anyMatch(m -> m.optLong("homeId") == room && "大家早上好".equals(m.optString("msg"))));
        StartSupport.until(() -> StartSupport.texts(chat).contains("大家早上好"));
        MyInvitationCodeActivityTest.answered();
        assertTrue(StartSupport.texts(chat).toString(), StartSupport.texts(chat).containsAll(Arrays.asList("Yan", "大家早上好")));
    }
}

/*
 * Checks that a group's row on the 消息 tab keeps the group's name after the signed-in account
 * writes in that group. Three accounts sign up, a group named 爬山群 is created with the first two in
 * its member list, and the other two accounts post into it over HTTP before the first account logs
 * in. The test opens the group from its row, sends a text through the chat's input bar, and waits
 * for the server record and the app's stored answer. It then closes the chat and checks the
 * group's name twice: in the row on a fresh home screen, and in the local conversation content
 * provider.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.view.CusEditableLayout;
import com.calnonia.plugin.im.ConversationUris;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.account.ServerCalls;

/**
 * A group's row on 消息 keeps the group's name after I write in the group: the chat names the
 * message I send after its group, and the conversation row stores that name.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupRowNameTest {
    static { StartSupport.server(); }

    @Test
    public void rowKeepsGroupNameAfterIWrite() throws Exception {
        // Reset before anything is created, so the group, the messages and the conversation row
        // checked below come from this test.
        StartSupport.startClean();
        long me = ServerCalls.signUp("16210000001", "abc12345", "Ida");
        long jon = ServerCalls.signUp("16210000002", "abc12345", "Jon");
        long kim = ServerCalls.signUp("16210000003", "abc12345", "Kim");
        // createGroup answers through a callback; ServerCalls.call turns it into a JSON reply,
        // check passes that reply on, and the new group's id is read from its data object.
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("爬山群", "", "", 0, "", 0, 1,
                me + "," + jon, "", "", 0, cb))).getJSONObject("data").getLong("id");
        // Both posts address the group by homeId and are sent with the sender's own key, so they
        // reach the server as the other accounts' messages.
        GroupSingleIMConverDetailsActivityTest.callAs(jon, "im/send", "homeId=" + group + "&content=sunday+hike");
        GroupSingleIMConverDetailsActivityTest.callAs(kim, "im/send", "homeId=" + group + "&content=who+comes");
        // Logging in comes after both posts, so the group already has messages when its row and
        // chat are first loaded.
        ServerCalls.logIn("16210000001", "abc12345");

        // the group's row on 消息 opens its chat, where I write 算我一个
        MainActivity main = GroupSingleIMConverDetailsActivityTest.messagesTab();
        StartSupport.until(() -> StartSupport.texts(main).contains("爬山群"));
        GroupSingleIMConverDetailsActivityTest.tap("爬山群");
        // A tap on the row only records the started activity, so the test waits for that intent
        // and builds the chat from it itself.
        StartSupport.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<TalkGroupIMConverDetailsActivity> chat = Robolectric.buildActivity(TalkGroupIMConverDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // Waiting for the later post shows the chat has loaded its history before anything is
        // typed.
        StartSupport.until(() -> StartSupport.texts(chat.get()).contains("who comes"));
        View bar = chat.get().findViewById(R.id.bottom);
        ((CusEditableLayout) bar.findViewById(R.id.IM_Text_Edit)).getEditText().setText("算我一个");
        // tapSeen is given the send button found inside the bottom bar, the same bar whose edit
        // field was just filled.
        StartSupport.tapSeen(bar.findViewById(R.id.IM_Text_Send));
        // im_message rows are matched by their sender field sAid, so this find succeeds once the
        // server has stored the message this account typed.
        StartSupport.until(() -> StartSupport.server().find("im_message", "sAid", String.valueOf(me)) != null);
        // The app's local copy must carry the server's id before the chat is closed, or the row
        // could be read from a message still in the send queue.
        GroupSingleIMConverDetailsActivityTest.answered(StartSupport.server().find("im_message", "sAid", String.valueOf(me)));
        // Running the chat through pause, stop and destroy means the row below is read with no
        // chat screen open.
        chat.pause().stop().destroy();

        // with the chat closed, 消息 shows the group's name beside 算我一个, and the row kept stores it
        MainActivity again = GroupSingleIMConverDetailsActivityTest.messagesTab();
        // The row's latest-message text appears only once the home screen has reloaded its
        // conversations.
        StartSupport.until(() -> StartSupport.texts(again).contains("算我一个"));
        // find returns the TextView holding exactly that text; the loop then climbs until its
        // parent is the RecyclerView, leaving the whole row view.
        View row = GroupSingleIMConverDetailsActivityTest.find(again.getWindow().getDecorView(), "算我一个");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // The failure message prints every text in the row, so a row showing a member's name
        // instead of the group's is visible in the output.
        assertTrue(StartSupport.texts(row).toString(), StartSupport.texts(row).contains("爬山群"));
        Application app = RuntimeEnvironment.getApplication();
        // The conversation provider is queried by imgroupid; the id is turned into a string for
        // the selection argument.
        try (Cursor c = app.getContentResolver().query(ConversationUris.getConversationUri(app), null,
                "imgroupid = ?", new String[]{"" + group}, null)) {
            // moveToFirst is false when no row for the group exists, which fails here before the
            // column is read.
            assertTrue(c.moveToFirst());
            // getColumnIndexOrThrow fails loudly if the row has no imgroupname column, instead of
            // returning -1.
            assertEquals("爬山群", c.getString(c.getColumnIndexOrThrow("imgroupname")));
        }
    }
}

/*
 * Writes a text file into the account's transport folder, opens a chat between two friends, and
 * posts on the EventBus the intent the input bar's file button posts. It then follows the started
 * FileTransportActivity, checks the file in its list and sends it. Last, it waits until the
 * server's im_message table holds a message from the first friend, with fileType 9, addressed to
 * the second.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.AccountManager;

/** Files (FileTransportActivity): opened from a chat, it lists the transport folder; the checked file is sent into the chat. */
@RunWith(RobolectricTestRunner.class)
public class FileTransportActivityTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void checkedFileIsSentToTheChat() throws Exception {
        // friends returns the two account ids. The chat is opened with ids[1], and the message is
        // expected from ids[0].
        long[] ids = GroupSingleIMConverDetailsActivityTest.friends("15130000041", "15130000042", "Fay", "Gil");
        File dir = new File(AccountManager.transportFileDir);
        // mkdirs creates the folder if it is missing, so the file can be written and then listed.
        dir.mkdirs();
        File notes = new File(dir, "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("minutes of the meeting".getBytes("UTF-8"));
        }
        GroupSingleIMConverDetailsActivity chat = GroupSingleIMConverDetailsActivityTest.openChat(ids[1]);
        // what the input bar's 文件 button posts (no panel the chats build shows that button)
        EventBus.getDefault().post(new Intent("com.calnonia.calendar.ACTION_IM_GOTO_FILETRANSTOR"));
        // The chat starts the file screen only after handling the event, so the test peeks until
        // an intent is there before taking it.
        StartSupport.until(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(FileTransportActivity.class.getName(), open.getComponent().getClassName());

        FileTransportActivity files = Robolectric.buildActivity(FileTransportActivity.class, open).setup().get();
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("notes.txt"));
        RecyclerView list = files.findViewById(R.id.recyclerView);
        // Clicking the first row checks the file, and the send label then reads 发送1/9.
        list.getChildAt(0).performClick();
        TextView send = files.findViewById(R.id.tv_send);
        assertEquals("发送1/9", send.getText().toString());
        send.performClick();

        // Waits for the stored message rather than the screen, since sending finishes on the
        // server.
        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream()
                .anyMatch(m -> m.optLong("sAid") == ids[0] && m.optInt("fileType") == 9));
        // The first message from ids[0] is the one checked; its receiver must be the chat's other
        // friend.
        JSONObject sent = StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("sAid") == ids[0]).findFirst().get();
        assertEquals(9, sent.optInt("fileType"));
        assertEquals(ids[1], sent.optLong("rAid"));
        GroupSingleIMConverDetailsActivityTest.answered(sent);
    }
}

package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.until;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.account.ServerCalls;

/**
 * The general settings (通用) clear every chat kept on this device. Only SettingAct's 通用 row
 * opens the screen, and nothing opens SettingAct, so it is opened here as that row opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPublicActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /**
     * Counts rows under uri that match selection, with me as the only argument; a null cursor
     * counts as zero, and try-with-resources closes the cursor.
     */
    private static int count(Uri uri, String selection, long me) {
        Context app = RuntimeEnvironment.getApplication();
        try (Cursor c = app.getContentResolver().query(uri, null, selection, new String[]{"" + me}, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    @Test
    public void clearHistoryEmptiesTheChatsKeptHere() throws Exception {
        long me = ServerCalls.signUp("15060000181", "abc123", "Zhu");
        ServerCalls.signUp("15060000182", "abc123", "Cao");
        JSONObject sent = ServerCalls.send(me, "see you at noon");
        ServerCalls.signIn("15060000181", "abc123");
        // The push is what makes the app write the message locally; the waits below poll for that
        // write.
        ServerCalls.push(sent);
        Uri ims = com.calnonia.plugin.im.ImContract.getImUri(RuntimeEnvironment.getApplication());
        until(() -> count(ims, "accountid = ?", me) > 0);
        assertEquals(1, count(ims, "accountid = ?", me));
        Uri conversations = com.calnonia.plugin.im.ConversationUris.getConversationUri(RuntimeEnvironment.getApplication());
        // The msg != '' filter leaves out conversation rows whose msg is empty.
        until(() -> count(conversations, "accountid = ? and msg != ''", me) > 0);
        assertEquals(1, count(conversations, "accountid = ? and msg != ''", me));

        SettingPublicAct general = Robolectric.buildActivity(SettingPublicAct.class).setup().get();
        assertTrue(screenTexts().toString(), screenTexts().containsAll(Arrays.asList("通用", "聊天背景", "清空聊天记录")));
        ListView rows = general.findViewById(R.id.set_list);
        // Clicks the row at position 7 of the list; getChildAt(7) only works while that row is
        // laid out on screen.
        rows.performItemClick(rows.getChildAt(7), 7, 7);
        until(() -> screenTexts().contains("确定清空所有聊天记录？"));
        // No wait follows the OK click, so the clearing must be done by the time the counts below
        // run.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals(0, count(ims, "accountid = ?", me));
        assertEquals(0, count(conversations, "accountid = ? and msg != ''", me));
    }
}

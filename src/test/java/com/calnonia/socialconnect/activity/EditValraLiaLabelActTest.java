/*
 * Checks that the label editor, opened with a room's homeId, shows the room's space-separated
 * keywords in three labels and sends them back whole. A room is made with four keywords, its chat
 * is opened through openFirstRoom, and the editor is built on top. Saving is a down-and-up touch
 * on top bar slot 4, then the newest home/updateHomeKeywords request is read.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;

/** A living room's labels (客厅标签), edited over its chat: the room's keywords fill the three labels. */
@RunWith(RobolectricTestRunner.class)
public class EditValraLiaLabelActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void fourKeywordsShowInThreeLabelsAndSaveWhole() throws Exception {
        ServerCalls.signUp("16950000002", "abc123", "Lan");
        // The third argument holds the four keywords, separated by single spaces.
        long home = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("棋牌室", "", "象棋 围棋 五子棋 跳棋",
                1, "", 0, 0, "", "", "", 0, 1, cb))).getJSONObject("data").getLong("id");
        VirtualHomeIMConverDetailsActTest.openFirstRoom();

        // opened over the room with its id, as the room's screens open its editors
        EditValraLiaLabelAct edit = Robolectric.buildActivity(EditValraLiaLabelAct.class,
                new Intent(RuntimeEnvironment.getApplication(), EditValraLiaLabelAct.class).putExtra("homeId", home)).setup().get();
        List<String> shown = StartSupport.texts(edit);
        // Four words over three labels: the first two take one word each and the third holds the
        // rest joined by a space.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("象棋", "围棋", "五子棋 跳棋")));

        // Counting first lets the wait tell the new update request from earlier ones.
        int saved = StartSupport.server().requests("home/updateHomeKeywords").size();
        View save = ((Topbar) edit.findViewById(R.id.topbar)).getSlot(4);
        // The save slot must pass wordOrPicture before it is touched.
        assertTrue(StartSupport.wordOrPicture(save));
        // A full DOWN then UP pair is sent to the slot.
        save.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        save.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        StartSupport.until(() -> StartSupport.server().requests("home/updateHomeKeywords").size() > saved);
        List<Map<String, String>> sent = StartSupport.server().requests("home/updateHomeKeywords");
        // allLabel is the whole original string, so showing four words in three labels drops none
        // of them.
        assertEquals("象棋 围棋 五子棋 跳棋", sent.get(sent.size() - 1).get("allLabel"));
    }
}

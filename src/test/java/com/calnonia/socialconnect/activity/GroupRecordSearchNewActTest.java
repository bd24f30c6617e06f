package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Searching a 1:1 chat's history (查找聊天记录 in the chat's settings, route search). */
@RunWith(RobolectricTestRunner.class)
public class GroupRecordSearchNewActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /** The screen a route intent names, as the manifest resolves it. */
    private static String target(Intent route) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().resolveActivity(route, 0).activityInfo.name;
    }

    /** The chat's settings, then 查找聊天记录 (route search). */
    private static GroupRecordSearchNewAct openSearch(GroupSingleIMConverDetailsActivity chat, String name) throws Exception {
        SingleIMSettingAct set = SingleIMSettingActTest.openSettings(chat, name);
        GroupSingleIMConverDetailsActivityTest.tap("查找聊天记录");
        Intent route = shadowOf(set).getNextStartedActivity();
        assertEquals(GroupRecordSearchNewAct.class.getName(), target(route));
        return Robolectric.buildActivity(GroupRecordSearchNewAct.class, route).setup().get();
    }

    @Test
    public void sentMessageIsFoundAndOpensTheChatAtIt() throws Exception {
        long[] ids = GroupSingleIMConverDetailsActivityTest.friends("15220000003", "15220000004", "Sol", "Tao");
        GroupSingleIMConverDetailsActivity chat = GroupSingleIMConverDetailsActivityTest.openChat(ids[1]);
        GroupSingleIMConverDetailsActivityTest.type(chat, "the tickets are on the shelf");
        StartSupport.until(() -> SingleIMSettingActTest.sent(ids[0]) != null);
        GroupSingleIMConverDetailsActivityTest.answered(SingleIMSettingActTest.sent(ids[0]));

        GroupRecordSearchNewAct search = openSearch(chat, "Tao");

        ((EditText) search.findViewById(R.id.editText_Search)).setText("tickets");
        StartSupport.until(() -> StartSupport.texts(search).contains("the tickets are on the shelf"));
        assertTrue(StartSupport.texts(search).toString(),
                StartSupport.texts(search).containsAll(java.util.Arrays.asList("Sol", "the tickets are on the shelf")));

        // the result opens the chat at that message
        GroupSingleIMConverDetailsActivityTest.tap("the tickets are on the shelf");
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(300));
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(GroupSingleIMConverDetailsActivity.class.getName(), target(open));
        assertEquals(ids[1], open.getLongExtra("toAccountId", 0));
        assertEquals(SingleIMSettingActTest.sent(ids[0]).optLong("id"), open.getLongExtra("msgId", 0));
    }

    @Test
    public void wordInOtherCaseFindsNothing() throws Exception {
        long[] ids = GroupSingleIMConverDetailsActivityTest.friends("15220000008", "15220000009", "Xia", "Yan");
        GroupSingleIMConverDetailsActivity chat = GroupSingleIMConverDetailsActivityTest.openChat(ids[1]);
        GroupSingleIMConverDetailsActivityTest.type(chat, "Bring the Tent");
        StartSupport.until(() -> SingleIMSettingActTest.sent(ids[0]) != null);
        GroupSingleIMConverDetailsActivityTest.answered(SingleIMSettingActTest.sent(ids[0]));
        GroupRecordSearchNewAct search = openSearch(chat, "Yan");

        // the search matches the word as typed: "tent" is not "Tent"
        ListView results = search.findViewById(R.id.list);
        ((EditText) search.findViewById(R.id.editText_Search)).setText("tent");
        StartSupport.until(() -> results.getAdapter() != null);
        assertEquals(0, results.getAdapter().getCount());
        ((EditText) search.findViewById(R.id.editText_Search)).setText("Tent");
        StartSupport.until(() -> StartSupport.texts(search).contains("Bring the Tent"));
        assertEquals(1, results.getAdapter().getCount());
    }
}

package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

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

    @Test
    public void sentMessageIsFoundAndOpensTheChatAtIt() throws Exception {
        long[] ids = GroupSingleIMConverDetailsActivityTest.friends("15220000003", "15220000004", "Sol", "Tao");
        GroupSingleIMConverDetailsActivity chat = GroupSingleIMConverDetailsActivityTest.openChat(ids[1]);
        GroupSingleIMConverDetailsActivityTest.type(chat, "the tickets are on the shelf");
        StartSupport.until(() -> SingleIMSettingActTest.sent(ids[0]) != null);
        GroupSingleIMConverDetailsActivityTest.answered(SingleIMSettingActTest.sent(ids[0]));

        SingleIMSettingAct set = SingleIMSettingActTest.openSettings(chat, "Tao");
        GroupSingleIMConverDetailsActivityTest.tap("查找聊天记录");
        Intent route = shadowOf(set).getNextStartedActivity();
        assertEquals(GroupRecordSearchNewAct.class.getName(), target(route));
        GroupRecordSearchNewAct search = Robolectric.buildActivity(GroupRecordSearchNewAct.class, route).setup().get();

        ((EditText) search.findViewById(R.id.editText_Search)).setText("tickets");
        StartSupport.until(() -> SingleIMSettingActTest.texts(search).contains("the tickets are on the shelf"));
        assertTrue(SingleIMSettingActTest.texts(search).toString(),
                SingleIMSettingActTest.texts(search).containsAll(java.util.Arrays.asList("Sol", "the tickets are on the shelf")));

        // the result opens the chat at that message
        GroupSingleIMConverDetailsActivityTest.tap("the tickets are on the shelf");
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(300));
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(GroupSingleIMConverDetailsActivity.class.getName(), target(open));
        assertEquals(ids[1], open.getLongExtra("toAccountId", 0));
        assertEquals(SingleIMSettingActTest.sent(ids[0]).optLong("id"), open.getLongExtra("msgId", 0));
    }
}

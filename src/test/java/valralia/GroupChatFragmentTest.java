package valralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.GroupSingleIMConverDetailsActivity;
import com.calnonia.socialconnect.activity.GroupSingleIMConverDetailsActivityTest;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.activity.SingleIMSettingAct;
import com.calnonia.socialconnect.activity.SingleIMSettingActTest;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.plugin.im.ImContract;
import com.calnonia.plugin.im.ImDao;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;
import app.settings.CacheKeys;
import app.settings.SettingManager;
import standin.StandInServer;

/** 消息 tab: a friend's messages arrive live as one conversation with its unread count; tapping it opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatFragmentTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void friendsMessagesShowAsConversationWithUnreadCount() throws Exception {
        long[] ids = GroupSingleIMConverDetailsActivityTest.friends("15020000101", "15020000102", "Mia", "Ned");
        ServerCalls.logIn("15020000101", "abc12345");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("tab", MainActivity.TAB_MSG)).setup().get();

        GroupSingleIMConverDetailsActivityTest.sendAs(ids[1], ids[0], "lunch?");
        GroupSingleIMConverDetailsActivityTest.sendAs(ids[1], ids[0], "at the usual place");
        StartSupport.until(() -> StartSupport.screenTexts().contains("at the usual place") && row("at the usual place").contains("2"));
        // one row: the friend, the last message and the two unread
        assertTrue(row("at the usual place").toString(), row("at the usual place").containsAll(Arrays.asList("Ned", "at the usual place", "2")));

        // the count is a badge on the picture's corner, not a bar across the row
        View row = rowView("at the usual place");
        TextView badge = row.findViewById(R.id.im_chat_red_point);
        assertEquals("2", badge.getText().toString());
        assertTrue(badge.getWidth() + " of " + row.getWidth(), badge.isShown() && badge.getWidth() < row.getWidth() / 4);

        StartSupport.tapSeen(row);
        Intent route = shadowOf(main).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(route, 0);
        assertEquals(GroupSingleIMConverDetailsActivity.class.getName(), target.activityInfo.name);
        assertEquals(ids[1], route.getLongExtra("toAccountId", 0));
        Robolectric.buildActivity(GroupSingleIMConverDetailsActivity.class, route).setup();
        StartSupport.until(() -> StartSupport.screenTexts().containsAll(Arrays.asList("lunch?", "at the usual place")));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("lunch?"));
    }

    @Test
    public void readChatLeavesTheBadgeAndItsRowKeepsTheFriend() throws Exception {
        long[] ids = GroupSingleIMConverDetailsActivityTest.friends("15020000103", "15020000104", "Ola", "Pim");
        ServerCalls.logIn("15020000103", "abc12345");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("tab", MainActivity.TAB_MSG)).setup().get();
        GroupSingleIMConverDetailsActivityTest.sendAs(ids[1], ids[0], "coffee?");
        GroupSingleIMConverDetailsActivityTest.sendAs(ids[1], ids[0], "my treat");
        StartSupport.until(() -> StartSupport.screenTexts().contains("my treat") && row("my treat").contains("2")
                && MainActivity.messageBadgeCount == 2);

        // read and answered in the chat, then back on 消息
        GroupSingleIMConverDetailsActivityTest.tap("my treat");
        org.robolectric.android.controller.ActivityController<GroupSingleIMConverDetailsActivity> chat =
                Robolectric.buildActivity(GroupSingleIMConverDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        StartSupport.until(() -> StartSupport.screenTexts().contains("coffee?"));
        GroupSingleIMConverDetailsActivityTest.type(chat.get(), "sure");
        StartSupport.until(() -> StartSupport.server().snapshot("im_message").stream().anyMatch(m -> m.optLong("sAid") == ids[0]));
        GroupSingleIMConverDetailsActivityTest.answered(StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("sAid") == ids[0]).findFirst().get());
        chat.pause().stop().destroy();
        StartSupport.until(() -> StartSupport.screenTexts().contains("sure") && MainActivity.messageBadgeCount == 0);
        // the row keeps the friend's name, and neither it nor the tab counts what was read
        assertEquals(0, MainActivity.messageBadgeCount);
        assertTrue(row("sure").toString(), row("sure").contains("Pim") && !row("sure").contains("2"));
    }

    @Test
    public void mutedChatIsNotCountedOnTheTab() throws Exception {
        long[] ids = GroupSingleIMConverDetailsActivityTest.friends("15020000105", "15020000106", "Qin", "Rae");
        ServerCalls.logIn("15020000105", "abc12345");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("tab", MainActivity.TAB_MSG)).setup().get();
        GroupSingleIMConverDetailsActivityTest.sendAs(ids[1], ids[0], "hello");
        StartSupport.until(() -> StartSupport.screenTexts().contains("hello"));

        // the chat's settings: 消息免打扰
        GroupSingleIMConverDetailsActivityTest.tap("hello");
        org.robolectric.android.controller.ActivityController<GroupSingleIMConverDetailsActivity> chat =
                Robolectric.buildActivity(GroupSingleIMConverDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        SingleIMSettingAct set = SingleIMSettingActTest.openSettings(chat.get(), "Rae");
        ((CusSettingBar) set.findViewById(R.id.group_disturb_frame)).findViewById(R.id.section_tail_right_area_checkbox_frame).performClick();
        StartSupport.until(() -> SettingManager.loadForUser(app, ids[0]).getStringOrDefault(CacheKeys.avoidDisturbKey(), "").contains("SINGLE_CHAT_" + ids[1]));
        set.finish();
        chat.pause().stop().destroy();

        // the next message shows on the row as a dot, and the tab counts nothing
        GroupSingleIMConverDetailsActivityTest.sendAs(ids[1], ids[0], "still there?");
        StartSupport.until(() -> StartSupport.screenTexts().contains("still there?") && ImDao.getNewImCount(app, ids[1]) > 0);
        ShadowLooper.idleMainLooper();
        assertTrue(row("still there?").toString(), !row("still there?").contains("1"));
        assertEquals(0, MainActivity.messageBadgeCount);
    }

    /** Voice messages whose files arrive at once in a group and a 1:1 chat are each counted on their row. */
    @Test
    public void voiceMessagesArrivingTogetherAreAllCounted() throws Exception {
        long[] ids = GroupSingleIMConverDetailsActivityTest.friends("16010000001", "16010000002", "Sol", "Tao");
        ServerCalls.signIn("16010000002", "abc12345");
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("合唱群", "", "", 0, "", 0, 1,
                String.valueOf(ids[0]), "", "", 0, cb))).getJSONObject("data").getLong("id");
        // Tao's voice notes to the group and to Sol wait while Sol's device is off; the stand-in holds
        // their sound file until the device has every message, so the files come in together, as
        // after a stalled network
        String file = new JSONObject(StartSupport.server().dispatch("upload", new HashMap<>(Map.of("__file", "#!AMR\n",
                "__filename", "note.amr")))).getJSONObject("data").getString("filePath");
        CountDownLatch stalled = new CountDownLatch(1);
        StandInServer.register("voice/16010000002", (path, p, s) -> {
            stalled.await(10, TimeUnit.SECONDS);
            return file;
        });
        String voice = "&fileType=3&fileTime=2000&filePath=voice/16010000002.amr";
        for (int i = 0; i < 20; i++) {
            GroupSingleIMConverDetailsActivityTest.callAs(ids[1], "im/send", "homeId=" + group + voice);
        }
        for (int i = 0; i < 20; i++) {
            GroupSingleIMConverDetailsActivityTest.callAs(ids[1], "im/send", "receiverAccountId=" + ids[0] + voice);
        }
        ServerCalls.logIn("16010000001", "abc12345");
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tab", MainActivity.TAB_MSG)).setup();
        StartSupport.until(() -> {
            try (Cursor c = app.getContentResolver().query(ImContract.getImUri(app), null, "filetype = 3 and fromaccountid = ?",
                    new String[]{"" + ids[1]}, null)) {
                return c.getCount() == 40;
            }
        });
        stalled.countDown();

        StartSupport.until(() -> StartSupport.screenTexts().containsAll(Arrays.asList("合唱群", "Tao"))
                && row("合唱群").contains("20") && row("Tao").contains("20"));
        // every voice message is counted on its row
        assertTrue(row("合唱群").toString(), row("合唱群").contains("20"));
        assertTrue(row("Tao").toString(), row("Tao").contains("20"));
    }

    /** The list row that shows this text. */
    private static View rowView(String text) {
        View row = GroupSingleIMConverDetailsActivityTest.shown(text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The texts of the list row that shows this text. */
    private static List<String> row(String text) {
        List<String> texts = new ArrayList<>();
        StartSupport.texts(rowView(text), texts);
        return texts;
    }
}

package valralia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.GroupSingleIMConverDetailsActivityTest;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.activity.SettingNewAct;
import com.calnonia.socialconnect.activity.TalkGroupIMConverDetailsActivity;
import com.calnonia.socialconnect.helper.ContactHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.account.ServerCalls;

/** 消息 tab's badge counts a group's unread texts until the group is read, and never another account's. */
@RunWith(RobolectricTestRunner.class)
public class GroupUnreadBadgeTest {
    static { StartSupport.server(); }

    private MainActivity main;

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void readGroupLeavesTheBadge() throws Exception {
        twoWaiting("16220000001", "16220000002");
        View row = GroupSingleIMConverDetailsActivityTest.shown("爬山群");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        StartSupport.tapSeen(row);
        StartSupport.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<TalkGroupIMConverDetailsActivity> chat = Robolectric.buildActivity(TalkGroupIMConverDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        StartSupport.until(() -> StartSupport.texts(chat.get()).contains("bring water"));
        chat.pause().stop().destroy();
        StartSupport.until(() -> MainActivity.messageBadgeCount == 0);
        assertEquals(0, MainActivity.messageBadgeCount);
    }

    @Test
    public void signedOutAccountsGroupIsNotCountedForTheNext() throws Exception {
        ServerCalls.signUp("16220000005", "abc12345", "Yul");
        long[] ids = twoWaiting("16220000003", "16220000004");
        // 设置 → 退出登录 → 确定; Yul signs in on this phone, makes a group with the friend, who writes there once
        SettingNewAct settings = Robolectric.buildActivity(SettingNewAct.class).setup().get();
        StartSupport.tapSeen(settings.findViewById(R.id.logout));
        StartSupport.tapSeen(GroupSingleIMConverDetailsActivityTest.shown("确定"));
        StartSupport.until(settings::isFinishing);
        ServerCalls.logIn("16220000005", "abc12345");
        long group = group("跑步群", ids[1]);
        GroupSingleIMConverDetailsActivityTest.callAs(ids[1], "im/send", "homeId=" + group + "&content=on+my+way");
        StartSupport.until(() -> MainActivity.messageBadgeCount == 1);
        assertEquals(1, MainActivity.messageBadgeCount);
    }

    /** A friend's group 爬山群 with me in it; signed in as me on 消息, the friend's two texts wait there. Returns {me, friend, group}. */
    private long[] twoWaiting(String mine, String theirs) throws Exception {
        long me = ServerCalls.signUp(mine, "abc12345", "Wen");
        long friend = ServerCalls.signUp(theirs, "abc12345", "Xia");
        long group = group("爬山群", me);
        ServerCalls.logIn(mine, "abc12345");
        main = GroupSingleIMConverDetailsActivityTest.messagesTab();
        GroupSingleIMConverDetailsActivityTest.callAs(friend, "im/send", "homeId=" + group + "&content=meet+at+8");
        GroupSingleIMConverDetailsActivityTest.callAs(friend, "im/send", "homeId=" + group + "&content=bring+water");
        StartSupport.until(() -> MainActivity.messageBadgeCount == 2 && StartSupport.texts(main).contains("爬山群"));
        assertEquals(2, MainActivity.messageBadgeCount);
        return new long[]{me, friend, group};
    }

    /** The signed-in account's new group with the member; its id. */
    private static long group(String name, long member) throws Exception {
        return ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup(name, "", "", 0, "", 0, 1,
                String.valueOf(member), "", "", 0, cb))).getJSONObject("data").getLong("id");
    }
}

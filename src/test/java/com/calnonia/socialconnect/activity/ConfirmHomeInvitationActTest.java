package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactApplyHelper;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/**
 * A member asks to bring a friend into a group; the owner sees the request as a line in the group's
 * chat ("…邀请1位朋友加入 去确认") and confirms it on the invitation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmHomeInvitationActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /** Owner (…1) makes a group with a member (…2), who asks to bring in a friend (…3); the owner signs in. */
    private static JSONObject invitationLine(String prefix, String reason) throws Exception {
        long member = ServerCalls.signUp(prefix + "2", "abc123", "Dou");
        long friend = ServerCalls.signUp(prefix + "3", "abc123", "Shi");
        ServerCalls.signUp(prefix + "1", "abc123", "Kong");
        long group = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createGroup("", "", "", 0, "", 0, 1,
                String.valueOf(member), "", "", 0, cb))).getJSONObject("data").getLong("id");
        ServerCalls.signIn(prefix + "2", "abc123");
        JSONObject answer = ServerCalls.call(cb -> ContactApplyHelper.applyInvite(group, String.valueOf(friend), reason, cb));
        assertEquals(answer.toString(), 1, answer.getInt("code"));
        ServerCalls.signIn(prefix + "1", "abc123");
        return StartSupport.server().snapshot("im_message").stream()
                .filter(m -> m.optLong("homeId") == group && m.optInt("fileType") == 17).findFirst().get();
    }

    /** Opens the invitation screen as the chat line's 去确认 does. */
    private static ConfirmHomeInvitationAct open(JSONObject line) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmHomeInvitationAct.class)
                .putExtra("KEY_EXTJSON", line.optJSONObject("extJson").toString()).putExtra("KEY_DATABASE_ID", 0L);
        return Robolectric.buildActivity(ConfirmHomeInvitationAct.class, intent).setup().get();
    }

    /** Waits for the room and its members, which the screen loads before it can confirm. */
    private static void membersLoaded(long group) throws Exception {
        StartSupport.until(() -> {
            VirtualHomeInfo home = (VirtualHomeInfo) EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, group);
            return home != null && !home.getMemberList().isEmpty();
        });
    }

    @Test
    public void ownerGetsTheRequestInTheGroupsChat() throws Exception {
        JSONObject line = invitationLine("1504000029", "邻居");
        ServerCalls.logIn("15040000291", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("tab", MainActivity.TAB_MSG)).setup().get();
        // the line reaches the owner's 消息 tab as the group's last message, and its row opens the group's chat with it
        StartSupport.until(() -> StartSupport.screenTexts().contains(line.optString("msg")));
        GroupSingleIMConverDetailsActivityTest.tap(line.optString("msg"));
        // the room is entered once its details have come
        Intent[] opened = new Intent[1];
        StartSupport.until(() -> (opened[0] = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()) != null);
        Intent route = opened[0];
        assertEquals(TalkGroupIMConverDetailsActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(route, 0).activityInfo.name);
        assertEquals(line.getLong("homeId"), route.getLongExtra("imGroupId", 0));
        android.app.Activity chat = Robolectric.buildActivity(TalkGroupIMConverDetailsActivity.class, route).setup().get();
        // in the chat the line offers 去确认, which opens the invitation
        String offer = line.optString("msg") + " 去确认";
        StartSupport.until(() -> GroupSingleIMConverDetailsActivityTest.find(chat.getWindow().getDecorView(), offer) != null);
        tapWord((TextView) GroupSingleIMConverDetailsActivityTest.find(chat.getWindow().getDecorView(), offer), "去确认");
        Intent details = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(ConfirmHomeInvitationAct.class.getName(), details.getComponent().getClassName());
        Robolectric.buildActivity(ConfirmHomeInvitationAct.class, details).setup();
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("邀请详情", "Dou", "Shi", "“邻居”")));
        long group = line.getLong("homeId");
        membersLoaded(group);
        // the owner confirms, and the friend is in
        GroupSingleIMConverDetailsActivityTest.tap(GroupSingleIMConverDetailsActivityTest.shown("确认"));
        StartSupport.until(() -> StartSupport.screenTexts().contains("已处理"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("已处理"));
        long friend = line.getJSONObject("extJson").getJSONObject("sProfileSimple").getLong("aid");
        assertNotNull(StartSupport.server().snapshot("im_group_member").stream()
                .filter(m -> m.optLong("homeId") == group && m.optLong("aid") == friend).findFirst().orElse(null));
    }

    /** Touches the word where the text view draws it, as a finger on a link inside a line. */
    static void tapWord(TextView view, String word) {
        int at = view.getText().toString().lastIndexOf(word) + word.length() / 2;
        Layout layout = view.getLayout();
        int row = layout.getLineForOffset(at);
        float x = view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at);
        float y = view.getTotalPaddingTop() + (layout.getLineTop(row) + layout.getLineBottom(row)) / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void invitationOfSomeoneAlreadyInShowsHandled() throws Exception {
        JSONObject line = invitationLine("1504000006", "");
        long group = line.getLong("homeId");
        JSONObject ext = line.getJSONObject("extJson");
        long friend = ext.getJSONObject("sProfileSimple").getLong("aid");
        long inviteId = ext.getLong("inviteId");
        long dealId = ext.getLong("dealId");
        ServerCalls.check(ServerCalls.call(cb -> ContactApplyHelper.agreeHomeInvitation(group, friend, inviteId, dealId, cb)));

        open(line);
        StartSupport.until(() -> StartSupport.screenTexts().contains("已处理"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("已处理"));
    }
}

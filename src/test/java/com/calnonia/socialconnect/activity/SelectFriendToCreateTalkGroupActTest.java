/*
 * Exercises the create-group person picker against the test server. The tests cover face-to-face
 * code entry, listing friends, making a group chat from one picked friend, and doing nothing when
 * nobody is picked. Friendships are made by each side adding the other, and the confirm button is
 * the top bar's slot 4, pressed with a synthetic ACTION_UP touch. findText searches a view tree
 * depth-first for a TextView with exactly the given text. startedGroupChat drains the
 * application's started intents until one resolves to the group chat screen. The group test then
 * checks that chat against the server's im_group and im_group_member snapshots.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/**
 * The person pickers on AbsPersonListActivity (search box, letter side bar, list): the create-group
 * picker, opened from the chat tab with no extras, lists the signed-in account's friends.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectFriendToCreateTalkGroupActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void faceToFaceDigitsAreTyped() throws Exception {
        ServerCalls.signUp("15010000009", "abc123", "Lan");
        // An empty intent carries no extras, as when the picker is opened from the chat tab.
        SelectFriendToCreateTalkGroupAct pick = Robolectric.buildActivity(SelectFriendToCreateTalkGroupAct.class, new Intent()).setup().get();
        GroupSingleIMConverDetailsActivityTest.tap("面对面建群");
        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(FaceToFaceCreateGroupAct.class.getName(), next.getComponent().getClassName());
        FaceToFaceCreateGroupAct face = Robolectric.buildActivity(FaceToFaceCreateGroupAct.class, next).setup().get();
        // Runs the tasks posted to the main looper before the digits are tapped.
        ShadowLooper.idleMainLooper();

        // Three digits fill the first three code slots, 7, 0 and 3, in tap order.
        for (String digit : new String[]{"7", "0", "3"}) {
            GroupSingleIMConverDetailsActivityTest.tap(digit);
        }
        // the code's slots show what was typed; the fourth stays open
        assertEquals("7", ((TextView) face.findViewById(R.id.num_1)).getText().toString());
        assertEquals("0", ((TextView) face.findViewById(R.id.num_2)).getText().toString());
        assertEquals("3", ((TextView) face.findViewById(R.id.num_3)).getText().toString());
        // The third slot is visible, while the fourth, still unfilled, must not be shown.
        assertTrue(face.findViewById(R.id.num_3).isShown());
        assertTrue(!face.findViewById(R.id.num_4).isShown());
    }

    @Test
    public void listsMyFriends() throws Exception {
        long friend = ServerCalls.signUp("15010000001", "abc123", "Tao");
        long me = ServerCalls.signUp("15010000002", "abc123", "Qin");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(friend, "Tao", cb)));
        // friends ask each other
        ServerCalls.signIn("15010000001", "abc123");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(me, "Qin", cb)));
        // Signs back in as Qin, whose friends the picker should list.
        ServerCalls.signIn("15010000002", "abc123");

        // Only the screen's texts are checked, so the built activity is not kept.
        Robolectric.buildActivity(SelectFriendToCreateTalkGroupAct.class, new Intent()).setup();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Tao"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("Tao"));
    }

    @Test
    public void pickedFriendMakesAGroupChatThatOpens() throws Exception {
        long friend = ServerCalls.signUp("15040000091", "abc123", "Bai");
        long me = ServerCalls.signUp("15040000092", "abc123", "Ding");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(friend, "Bai", cb)));
        ServerCalls.signIn("15040000091", "abc123");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(me, "Ding", cb)));
        ServerCalls.signIn("15040000092", "abc123");

        SelectFriendToCreateTalkGroupAct pick = Robolectric.buildActivity(SelectFriendToCreateTalkGroupAct.class, new Intent()).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Bai"));
        // The wait above ensures the name is laid out, so findText does not return null here.
        View row = findText(pick.getWindow().getDecorView(), "Bai");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The confirm label counts the picked friends, one here.
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("完成(1)"));
        Topbar topbar = pick.findViewById(R.id.topbar);
        // The touch is built with down time 0, the current uptime, ACTION_UP at (0, 0) and no meta
        // state.
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));

        Intent chat = startedGroupChat();
        // Picks out the group Ding created with privacy 6; get() fails the test if no such row
        // exists.
        JSONObject group = StartSupport.server().snapshot("im_group").stream()
                .filter(g -> g.optLong("creator_id") == me && g.optInt("privacy") == 6).findFirst().get();
        // A default of 0 makes a missing imGroupId extra fail the comparison.
        assertEquals(group.getLong("id"), chat.getLongExtra("imGroupId", 0));
        // The picked friend, Bai, must be recorded as a member of the new group.
        assertTrue(StartSupport.server().snapshot("im_group_member").stream()
                .anyMatch(m -> m.optLong("homeId") == group.optLong("id") && m.optLong("aid") == friend));
        assertTrue(pick.isFinishing());
    }

    @Test
    public void withNobodyPickedNothingIsCreated() throws Exception {
        long friend = ServerCalls.signUp("15040000093", "abc123", "Zhu");
        // Ge is the one signed in when the picker opens, and only Ge has added Zhu.
        ServerCalls.signUp("15040000094", "abc123", "Ge");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(friend, "Zhu", cb)));
        // A baseline, so the final check shows that no create request was sent.
        int creates = StartSupport.server().requests("home/createGroup").size();

        SelectFriendToCreateTalkGroupAct pick = Robolectric.buildActivity(SelectFriendToCreateTalkGroupAct.class, new Intent()).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Zhu"));
        Topbar topbar = pick.findViewById(R.id.topbar);
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // Lets any work posted by the touch run, so a create request would already have been
        // recorded.
        ShadowLooper.idleMainLooper();

        // No 正在创建聊天 progress text appears when nobody is picked.
        assertTrue(StartSupport.screenTexts().toString(), !StartSupport.screenTexts().contains("正在创建聊天"));
        assertEquals(creates, StartSupport.server().requests("home/createGroup").size());
        assertTrue(!pick.isFinishing());
    }

    private static View findText(View v, String text) {
        // contentEquals compares the character content, so styled text matches as well; the first
        // match in depth-first order is returned.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = findText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        // Returns null when neither this view nor any of its children carries the text.
        return null;
    }

    /** The group chat the app has started (the chat_talk route resolves to it), once it is started. */
    static Intent startedGroupChat() throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda hand the found intent out, since a lambda can only
        // capture effectively final locals.
        Intent[] chat = new Intent[1];
        StartSupport.until(() -> {
            // Each call removes one queued intent, so the loop drains the queue and keeps the last
            // intent that matches.
            for (Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
                // Resolving through the package manager maps a route intent with no explicit
                // component, such as chat_talk, to its activity.
                ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0);
                if (target != null && target.activityInfo.name.equals(TalkGroupIMConverDetailsActivity.class.getName())) {
                    chat[0] = i;
                }
            }
            // The wait goes on until a matching intent has been seen, even if earlier polls found
            // only other screens.
            return chat[0] != null;
        });
        return chat[0];
    }
}

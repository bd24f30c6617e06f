/*
 * Covers the 客厅 tab's create path and the form it opens. createFromTab opens MainActivity on the
 * 客厅 tab and waits for a new home/fetchHomeList request. It then taps the add button and 创建客厅, and
 * returns the last intent started. The first three tests sign up two users who add each other as
 * friends, end signed in as the second, and wait for a one-entry friend map. The last test keeps
 * the map empty and expects an explanation instead of the form. Results are read from the server's
 * stored rows and recorded requests.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.account.ServerCalls;

/** The 客厅 tab's add menu creates a living room from a name; the new room opens. */
@RunWith(RobolectricTestRunner.class)
public class CreateValraLiaActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /** Opens the 客厅 tab and taps the add button, then 创建客厅 in its menu; returns what it started. */
    private static Intent createFromTab() throws Exception {
        // Counting first lets the wait below tell the tab's own list request from ones an earlier
        // screen made.
        int homeLists = StartSupport.server().requests("home/fetchHomeList").size();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("tab", MainActivity.TAB_VALRALIA)).setup().get();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab_valralia");
        ViewGroup buttons = tab.getView().findViewById(R.id.right_button_frame);
        // The add button is used only after the tab has sent its list request.
        StartSupport.until(() -> StartSupport.server().requests("home/fetchHomeList").size() > homeLists);
        // The add button is the first child of the tab's right button frame; both tap helpers come
        // from GroupSingleIMConverDetailsActivityTest.
        GroupSingleIMConverDetailsActivityTest.tap(buttons.getChildAt(0));
        GroupSingleIMConverDetailsActivityTest.tap("创建客厅");
        ShadowApplication shadow = shadowOf(app);
        Intent started = null;
        // Drains the started queue and keeps only the last intent; if nothing started the result
        // is null, which the last test allows.
        for (Intent i = shadow.getNextStartedActivity(); i != null; i = shadow.getNextStartedActivity()) {
            started = i;
        }
        return started;
    }

    /** Waits for the friend list the sign-in loads. */
    private static void friendsLoaded(int count) throws Exception {
        // Polls until the map has exactly count entries, so with 0 it waits for an empty map
        // rather than for a list to appear.
        StartSupport.until(() -> CloudContactHelper.getFriendMap(RuntimeEnvironment.getApplication()).size() == count);
    }

    /** Adds the screens started since the last look to opened. */
    private static List<String> started(ShadowApplication app, List<String> opened) {
        // Drains the started queue into opened and returns that same list, so repeated polls keep
        // every class name seen so far, not only the newest.
        for (Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
            opened.add(i.getComponent().getClassName());
        }
        return opened;
    }

    /** The top bar's 创建 button reacts to the finger lifting. */
    static void tapCreate(Activity create) {
        Topbar topbar = create.findViewById(R.id.topbar);
        // A single ACTION_UP at (0,0) with no preceding DOWN is enough for this slot.
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void namedRoomIsCreatedWithMeAsCreatorAndOpens() throws Exception {
        long friend = ServerCalls.signUp("15040000021", "abc123", "Yan");
        long me = ServerCalls.signUp("15040000022", "abc123", "Cao");
        // Each side adds the other, switching the signed-in account between requests; the test
        // ends signed in as the second user, who becomes the creator.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(friend, "Yan", cb)));
        // friends ask each other
        ServerCalls.signIn("15040000021", "abc123");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(me, "Cao", cb)));
        ServerCalls.signIn("15040000022", "abc123");
        // The one friend must be loaded before the tab's menu is used.
        friendsLoaded(1);

        Intent open = createFromTab();
        // The menu itself must start CreateValraLiaAct.
        assertEquals(CreateValraLiaAct.class.getName(), open.getComponent().getClassName());
        CreateValraLiaAct create = Robolectric.buildActivity(CreateValraLiaAct.class, open).setup().get();
        ((EditText) create.findViewById(R.id.name_edit)).setText("茶友会");
        ((EditText) create.findViewById(R.id.desc_edit)).setText("喝茶聊天");
        tapCreate(create);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<String> opened = new ArrayList<>();
        // Polls the started queue until the room chat appears; opened keeps every start seen,
        // which the message of the last assertion prints.
        StartSupport.until(() -> started(app, opened).contains(VirtualHomeIMConverDetailsAct.class.getName()));

        JSONObject room = StartSupport.server().find("im_group", "name", "茶友会");
        assertEquals(me, room.getLong("creator_id"));
        assertEquals("喝茶聊天", room.getString("des"));
        assertTrue(create.isFinishing());
        assertTrue(opened.toString(), opened.contains(VirtualHomeIMConverDetailsAct.class.getName()));
    }

    @Test
    public void guestsAndLabelsAreTappedOnTheForm() throws Exception {
        long friend = ServerCalls.signUp("15040000026", "abc123", "Qin");
        long me = ServerCalls.signUp("15040000027", "abc123", "Wei");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(friend, "Qin", cb)));
        // friends ask each other
        ServerCalls.signIn("15040000026", "abc123");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(me, "Wei", cb)));
        ServerCalls.signIn("15040000027", "abc123");
        friendsLoaded(1);

        CreateValraLiaAct create = Robolectric.buildActivity(CreateValraLiaAct.class, createFromTab()).setup().get();
        // Runs what the form posted to the main looper before its texts are tapped.
        ShadowLooper.idleMainLooper();
        // Tapping 邀请嘉宾 must start SelectContactForCreateValraLiaAct; no result is fed back, so no
        // guest is added here.
        GroupSingleIMConverDetailsActivityTest.tap("邀请嘉宾");
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SelectContactForCreateValraLiaAct.class.getName(), pick.getComponent().getClassName());
        // 点击输入 opens an InputDialog; the text set in it is kept by 保存 and shown in the first
        // label.
        GroupSingleIMConverDetailsActivityTest.tap("点击输入");
        ((InputDialog) ShadowDialog.getLatestDialog()).getEditText().setText("围棋");
        GroupSingleIMConverDetailsActivityTest.tap("保存");
        ((EditText) create.findViewById(R.id.name_edit)).setText("棋友会");
        tapCreate(create);
        // The room row appearing shows the create request reached the server.
        StartSupport.until(() -> StartSupport.server().find("im_group", "name", "棋友会") != null);

        assertEquals("围棋", ((TextView) create.findViewById(R.id.set_label_1)).getText().toString());
        List<java.util.Map<String, String>> creates = StartSupport.server().requests("home/createValraLia");
        // The newest createValraLia request carries the label as wmLabel.
        assertEquals("围棋", creates.get(creates.size() - 1).get("wmLabel"));
    }

    @Test
    public void blankNameCreatesNothing() throws Exception {
        long friend = ServerCalls.signUp("15040000023", "abc123", "Lu");
        long me = ServerCalls.signUp("15040000024", "abc123", "Xu");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(friend, "Lu", cb)));
        // friends ask each other
        ServerCalls.signIn("15040000023", "abc123");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(me, "Xu", cb)));
        ServerCalls.signIn("15040000024", "abc123");
        friendsLoaded(1);
        // Counted before the form opens, so any create request the blank name set off would raise
        // it.
        int creates = StartSupport.server().requests("home/createValraLia").size();

        CreateValraLiaAct create = Robolectric.buildActivity(CreateValraLiaAct.class, createFromTab()).setup().get();
        ((EditText) create.findViewById(R.id.name_edit)).setText("   ");
        tapCreate(create);
        // Running the main looper gives any posted dialog or submit a chance to show before the
        // checks.
        ShadowLooper.idleMainLooper();

        // no wait dialog: nothing was submitted
        List<String> shown = StartSupport.screenTexts();
        // No wait text shows, the request count is unchanged and the form stays open.
        assertTrue(shown.toString(), !shown.contains("请稍候…") && !shown.contains("正在创建"));
        assertEquals(creates, StartSupport.server().requests("home/createValraLia").size());
        assertTrue(!create.isFinishing());
    }

    @Test
    public void withoutFriendsTheMenuExplainsInsteadOfCreating() throws Exception {
        ServerCalls.signUp("15040000025", "abc123", "Pan");
        // A new user has no friends, so this waits for an empty map.
        friendsLoaded(0);

        Intent open = createFromTab();
        // Either nothing started or something other than the form; 去添加 and 知道了 are the
        // explanation's choices.
        assertTrue(open == null || !open.getComponent().getClassName().equals(CreateValraLiaAct.class.getName()));
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.contains("去添加") && shown.contains("知道了"));
    }
}

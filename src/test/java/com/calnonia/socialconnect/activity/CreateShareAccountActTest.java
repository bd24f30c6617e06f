/*
 * Drives share-account creation, including the manager pickers it opens, under Robolectric. Each
 * screen is opened through open, which keeps its ActivityController in screens. openForResult
 * stops the caller and builds the screen it launched, and answer destroys the finished screen,
 * delivers its result to the caller and then brings the caller back. One test creates an account
 * with a friend as manager and checks the account record and the addManagers request; the other
 * checks that the picture, name and introduction are asked for in that order.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.account.ServerCalls;

/**
 * 创建分享号: a picture, a name and an introduction make a new share account of the signer's;
 * each of the three is asked for first.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateShareAccountActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /** The top bar's right button of a screen reacts to the finger lifting. */
    static void tapRight(Activity screen) {
        // Slot 4 of the top bar takes a lone up event with a down time of 0; no down event is sent
        // first.
        Topbar topbar = screen.findViewById(R.id.topbar);
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Maps each opened activity to its controller, so later lifecycle steps can be driven; a
     * screen must come from open, or the lookup returns null.
     */
    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        screens.put(c.get(), c);
        return c.get();
    }

    /** Opens the screen the last click started for a result; the one under it stops, as on a device. */
    private <T extends Activity> T openForResult(Activity from, Class<T> screen) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The caller is paused and stopped before the new screen is built, in the order a device
        // would use.
        screens.get(from).pause().stop();
        return open(screen, started.intent);
    }

    /** The screen has finished: the one under it gets its answer and comes back. */
    private void answer(Activity from, Activity screen) {
        assertTrue(screen.isFinishing());
        // The finished screen is destroyed first, then the caller receives the result, then it is
        // restarted and resumed, so onActivityResult runs before onResume, as on a device.
        screens.get(screen).pause().stop().destroy();
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        screens.get(from).restart().start().resume();
        // Lets any work the resumed caller posted run before the next assertion.
        CreateChannelTest.settle();
    }

    @Test
    public void shareAccountIsCreatedWithAManager() throws Exception {
        // The friend is signed up first and the creator last, so the creator's session is active
        // when the first friend request is sent.
        long friend = ServerCalls.signUp("15100000002", "abc123", "Mo");
        long me = ServerCalls.signUp("15100000001", "abc123", "Lan");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(friend, "Mo", cb)));
        // friends ask each other
        ServerCalls.signIn("15100000002", "abc123");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(me, "Lan", cb)));
        // Signing back in as the creator makes the friend map reflect the creator's account; the
        // wait ends once it holds the one friend.
        ServerCalls.signIn("15100000001", "abc123");
        StartSupport.until(() -> CloudContactHelper.getFriendMap(RuntimeEnvironment.getApplication()).size() == 1);

        // nothing in the app shows the share-account tabs that open it: as the start command opens a screen
        CreateShareAccountAct create = open(CreateShareAccountAct.class, new Intent());
        CreateChannelTest.pickPicture(create, "share.jpg");
        ((EditText) create.findViewById(R.id.name)).setText("好书分享");
        ((EditText) create.findViewById(R.id.content)).setText("每周一本书");

        // 添加管理员: the managers so far, then the friend picker
        StartSupport.tapSeen(create.findViewById(R.id.ll_classific));
        // Each pick screen is started for a result, so every step builds the next screen from the
        // captured intent.
        ShareAccountShowManagerAct managers = openForResult(create, ShareAccountShowManagerAct.class);
        StartSupport.tapSeen(managers.findViewById(R.id.add_manager_frame));
        ShareAccountAddManagerListAct pick = openForResult(managers, ShareAccountAddManagerListAct.class);
        // The friend list loads asynchronously, so the test waits for Mo before searching for the
        // row.
        StartSupport.until(() -> StartSupport.texts(pick).contains("Mo"));
        View row = CreateChannelTest.find(pick.getWindow().getDecorView(), "Mo");
        // Climbs to the RecyclerView's direct child, since that row view is what takes the click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // 确定(1/1) shows one manager chosen, out of the one friend shown.
        assertTrue(StartSupport.texts(pick).toString(), StartSupport.texts(pick).contains("确定(1/1)"));
        tapRight(pick);
        // The picker's answer reaches the managers screen, which now lists Mo and counts one
        // manager out of at most five.
        answer(managers, pick);
        assertTrue(StartSupport.texts(managers).toString(), StartSupport.texts(managers).contains("Mo")
                && StartSupport.texts(managers).contains("分享号管理员最多可设置5人, 当前管理员(1)"));
        tapRight(managers);
        // The managers screen's answer carries the chosen manager back to the create screen.
        answer(create, managers);

        tapRight(create);
        // Waits until both the screen has finished and addManagers has been called, so the manager
        // request has been recorded before it is checked.
        StartSupport.until(() -> create.isFinishing() && !StartSupport.server().requests("home/addManagers").isEmpty());

        // The share account is stored in the server's channel_item records and found there by
        // name.
        JSONObject account = StartSupport.server().find("channel_item", "name", "好书分享");
        assertNotNull(account);
        assertEquals(me, account.getLong("aid"));
        assertEquals("每周一本书", account.getString("des"));
        assertTrue(account.getString("logo"), account.getString("logo").endsWith("share.jpg"));
        Map<String, String> added = StartSupport.server().requests("home/addManagers").get(0);
        // The managers request names the new account's id as homeId and the friend's id alone as
        // ids.
        assertEquals(account.getString("id"), added.get("homeId"));
        assertEquals(String.valueOf(friend), added.get("ids"));
    }

    @Test
    public void pictureNameAndIntroductionAreAskedForInTurn() throws Exception {
        ServerCalls.signUp("15100000003", "abc123", "He");
        // Counted before any tap, so an unchanged count at the end shows none of the three
        // refusals sent a create request.
        int creates = StartSupport.server().requests("account/createAccount").size();
        CreateShareAccountAct create = open(CreateShareAccountAct.class, new Intent());
        ((EditText) create.findViewById(R.id.name)).setText("摄影分享");
        ((EditText) create.findViewById(R.id.content)).setText("随手拍");
        tapRight(create);
        // With a name and an introduction filled but no picture, the picture message comes first.
        assertEquals("请选择分享号的头像!", CreateChannelTest.toast());

        CreateChannelTest.pickPicture(create, "photo.jpg");
        ((EditText) create.findViewById(R.id.name)).setText(" ");
        tapRight(create);
        assertEquals("请输入分享号名称!", CreateChannelTest.toast());

        ((EditText) create.findViewById(R.id.name)).setText("摄影分享");
        ((EditText) create.findViewById(R.id.content)).setText("");
        // An emptied introduction is refused after the name passes, which completes the order
        // picture, name, introduction.
        tapRight(create);
        assertEquals("请输入分享号介绍!", CreateChannelTest.toast());
        assertEquals(creates, StartSupport.server().requests("account/createAccount").size());
        assertTrue(!create.isFinishing());
    }
}

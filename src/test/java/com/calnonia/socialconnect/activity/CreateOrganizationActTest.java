/*
 * Drives organization creation from the my-organizations screen under Robolectric. started drains
 * the application's record of launched screens to find the intent the create button produced, and
 * the create screen is then built from that intent. tapCreate presses the top bar's 创建, and
 * rmsgLists counts post-list requests, which the tests use to tell when my organizations has
 * loaded and then reloaded. One test follows a new organization into both lists; the other checks
 * that the picture and then the name are asked for.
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
import android.view.ViewGroup;
import android.widget.EditText;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.fragment.AllMyOrganizationListAct;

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

import app.account.ServerCalls;

/**
 * 组织: the create button of my organizations (MyOrganizationAct) opens 创建组织; a picture and a
 * name make a new organization, which my organizations then list, and 全部 opens 我的组织 with it.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateOrganizationActTest {
    static { StartSupport.server(); }

    /**
     * Runs before each test, so every test starts from StartSupport.startClean.
     */
    @Before
    public void clean() {
        StartSupport.startClean();
    }

    /** The screen of that class started since the last look, or null. */
    private static Intent started(Class<?> screen) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent found = null;
        // Drains every launch recorded so far and keeps the last one for the class, so later calls
        // see only newer launches; non-matching intents are discarded too.
        for (Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
            if (i.getComponent().getClassName().equals(screen.getName())) found = i;
        }
        return found;
    }

    /** The posts asked for so far (my organizations ask for them once their list is in). */
    private static int rmsgLists() {
        return StartSupport.server().requests("rmsg/requestRmsgList").size();
    }

    /** The top bar's 创建 button reacts to the finger lifting. */
    private static void tapCreate(CreateOrganizationAct create) {
        Topbar topbar = create.findViewById(R.id.topbar);
        // A single up event with a down time of 0 at (0, 0) is sent; no down event goes first.
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The create screen that the 创建 of my organizations opens. */
    private static CreateOrganizationAct openCreate(MyOrganizationAct mine) throws Exception {
        // The create button is the first child of the right button frame.
        ViewGroup buttons = mine.findViewById(R.id.right_button_frame);
        buttons.getChildAt(0).performClick();
        Intent open = started(CreateOrganizationAct.class);
        assertNotNull(open);
        return Robolectric.buildActivity(CreateOrganizationAct.class, open).setup().get();
    }

    @Test
    public void organizationIsCreatedAndListedAsMine() throws Exception {
        long me = ServerCalls.signUp("15090000001", "abc123", "Gu");
        // The count taken before my organizations opens lets the wait below see its first
        // post-list request.
        int posts = rmsgLists();
        // nothing in the app opens my organizations: as the start command opens a screen
        MyOrganizationAct mine = Robolectric.buildActivity(MyOrganizationAct.class).setup().get();
        // Create is opened only after the list has loaded, so the reload after creation shows up
        // as a second request.
        StartSupport.until(() -> rmsgLists() > posts);
        CreateOrganizationAct create = openCreate(mine);
        CreateChannelTest.pickPicture(create, "org.jpg");
        ((EditText) create.findViewById(R.id.name)).setText("读书会");
        tapCreate(create);
        StartSupport.until(create::isFinishing);

        // The organization is stored in the server's home records and found there by name.
        JSONObject org = StartSupport.server().find("home", "name", "读书会");
        assertEquals(me, org.getLong("ownerId"));
        assertEquals(6, org.getInt("privacy"));
        assertTrue(org.getString("logo"), org.getString("logo").endsWith("org.jpg"));
        // my organizations reload on the create's news
        StartSupport.until(() -> StartSupport.texts(mine).contains("全部 1") && rmsgLists() > posts + 1);
        // 全部 1 confirms the reloaded list counts exactly this one organization.
        assertTrue(StartSupport.texts(mine).toString(), StartSupport.texts(mine).contains("全部 1") && StartSupport.texts(mine).contains("读书会"));

        // The title frame is what opens the full list of my organizations.
        mine.findViewById(R.id.my_share_account_title_frame).performClick();
        Intent all = started(AllMyOrganizationListAct.class);
        assertNotNull(all);
        AllMyOrganizationListAct list = Robolectric.buildActivity(AllMyOrganizationListAct.class, all).setup().get();
        StartSupport.until(() -> StartSupport.texts(list).contains("读书会"));
        assertTrue(StartSupport.texts(list).toString(), StartSupport.texts(list).contains("我的组织") && StartSupport.texts(list).contains("读书会"));
    }

    @Test
    public void pictureThenNameAreRequired() throws Exception {
        ServerCalls.signUp("15090000002", "abc123", "Qin");
        int creates = StartSupport.server().requests("home/createVirtualHome").size();
        int posts = rmsgLists();
        MyOrganizationAct mine = Robolectric.buildActivity(MyOrganizationAct.class).setup().get();
        StartSupport.until(() -> rmsgLists() > posts);
        CreateOrganizationAct create = openCreate(mine);
        ((EditText) create.findViewById(R.id.name)).setText("棋社");
        // The picture is checked before the name, so a filled name still gets the picture message.
        tapCreate(create);
        assertEquals("请选择组织的头像!", CreateChannelTest.toast());

        CreateChannelTest.pickPicture(create, "chess.jpg");
        ((EditText) create.findViewById(R.id.name)).setText("  ");
        tapCreate(create);
        assertEquals("请输入组织名称!", CreateChannelTest.toast());
        // No createVirtualHome request was sent by either refused tap.
        assertEquals(creates, StartSupport.server().requests("home/createVirtualHome").size());
        assertTrue(!create.isFinishing());
    }
}

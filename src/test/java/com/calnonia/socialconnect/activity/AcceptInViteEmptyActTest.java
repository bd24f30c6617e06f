package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.until;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.VirtualHomeManager;
import com.calnonia.socialconnect.login.LoginDlgList;
import com.calnonia.socialconnect.login.PreLogin;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import account.AccountManager;
import app.account.ServerCalls;

/**
 * An invite link (VIEW lianxi_ismpbc://invite) is kept for later and leads to login or the app
 * start; where the app lands, the main screen shows it once, and its home opens from there.
 */
@RunWith(RobolectricTestRunner.class)
public class AcceptInViteEmptyActTest {
    static { StartSupport.server(); }

    private static final Uri LINK = Uri.parse("lianxi_ismpbc://invite?inviteCode=K7Q2M9");

    /** The link screen looks for a running main screen: none may be left over from other tests. */
    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /** The link as the system delivers it, resolved through the manifest's filter. */
    private static Intent openLink() {
        return openLink(LINK);
    }

    private static Intent openLink(Uri link) {
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertNotNull(target);
        assertEquals(AcceptInViteEmptyAct.class.getName(), target.activityInfo.name);
        return view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
    }

    @Test
    public void signedOutLinkOpensLoginList() {
        AccountManager.getInstance().clearAccount();
        AcceptInViteEmptyAct act = Robolectric.buildActivity(AcceptInViteEmptyAct.class, openLink()).setup().get();

        assertEquals(LINK, GroupApplication.getInstance().getPendingUri());
        // every screen is closed first (the link screen, at the bottom, brings up the main screen
        // as it closes); the login list is started last, on top
        Intent last = shadowOf(act).getNextStartedActivity();
        assertNotNull(last);
        assertEquals(LoginDlgList.class.getName(), last.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, last.getFlags());
        assertTrue(act.isFinishing());
    }

    @Test
    public void signedInLinkStartsTheApp() throws Exception {
        ServerCalls.signUp("13900000601", "abc123", "Feng");
        AcceptInViteEmptyAct act = Robolectric.buildActivity(AcceptInViteEmptyAct.class, openLink()).setup().get();

        assertEquals(LINK, GroupApplication.getInstance().getPendingUri());
        Intent next = shadowOf(act).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PreLogin.class.getName(), next.getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    /** Adds the screens started since the last look to opened. */
    private static List<String> started(ShadowApplication app, List<String> opened) {
        for (Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
            opened.add(i.getComponent().getClassName());
        }
        return opened;
    }

    @Test
    public void keptLinkIsShownOnceWhereTheAppLandsAndItsHomeOpens() throws Exception {
        ServerCalls.signUp("15000000601", "abc123", "Gao");
        long home = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createValraLia("周末影迷", "聊电影", "电影",
                1, "", 0, 0, "", "", "", 0, 1, cb))).getJSONObject("data").getLong("id");
        ServerCalls.signUp("15000000602", "abc123", "Hu");
        Uri link = Uri.parse("lianxi_ismpbc://invite?homeId=" + home + "&inviteCode=K7Q2M9");

        // the link starts the app, which lands on the main screen
        AcceptInViteEmptyAct empty = Robolectric.buildActivity(AcceptInViteEmptyAct.class, openLink(link)).setup().get();
        PreLogin start = Robolectric.buildActivity(PreLogin.class, shadowOf(empty).getNextStartedActivity()).setup().get();
        until(start::isFinishing);
        Intent landing = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), landing.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, landing).setup().get();
        Intent invite = shadowOf(main).getNextStartedActivity();
        assertEquals(AcceptInViteAct.class.getName(), invite.getComponent().getClassName());
        assertEquals(link, invite.getData());
        // handed on once: the main screen brought up again does not show it again
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(GroupApplication.getInstance().getPendingUri());

        AcceptInViteAct accept = Robolectric.buildActivity(AcceptInViteAct.class, invite).setup().get();
        StartSupport.tapSeen(GroupSingleIMConverDetailsActivityTest.shown("进入客厅"));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<String> opened = new ArrayList<>();
        String room = VirtualHomeIMConverDetailsAct.class.getName();
        until(() -> started(app, opened).contains(room));
        assertTrue(opened.toString(), opened.contains(room));
        assertEquals(home, VirtualHomeManager.getInstance().getHomeInfo().getId());
        assertEquals("周末影迷", VirtualHomeManager.getInstance().getHomeInfo().getName());
        assertTrue(accept.isFinishing());
    }

    @Test
    public void personInviteWithAnIdPastIntRangeOpensTheirHome() throws Exception {
        ServerCalls.signUp("16410000005", "abc123", "Xia");
        Uri link = Uri.parse("lianxi_ismpbc://invite?showAccountId=3000000001&inviteType=1&inviteCode=K7Q2M9");
        // kept by the link screen, handed on where the app lands
        GroupApplication.getInstance().setPendingUri(link);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent invite = shadowOf(main).getNextStartedActivity();
        assertEquals(AcceptInViteAct.class.getName(), invite.getComponent().getClassName());

        AcceptInViteAct accept = Robolectric.buildActivity(AcceptInViteAct.class, invite).setup().get();
        Intent home = shadowOf(accept).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(LianXiPersonUseParentRecyclerViewActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(3000000001L, home.getLongExtra("user_aid", 0));
    }
}

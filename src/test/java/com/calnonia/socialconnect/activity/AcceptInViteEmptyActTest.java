package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.login.LoginDlgList;
import com.calnonia.socialconnect.login.PreLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.AccountManager;
import app.account.ServerCalls;

/** An invite link (VIEW lianxi_ismpbc://invite) is kept for later and leads to login or the app start. */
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
        Intent view = new Intent(Intent.ACTION_VIEW, LINK).addCategory(Intent.CATEGORY_BROWSABLE);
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
}

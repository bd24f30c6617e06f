/*
 * Tests the check the server asks for when an account signs in from a device it has not used.
 * loginOnNewDevice clears the account, writes a different ANDROID_ID, logs in by password and
 * returns the LoginVerificationAct that the login page opens. assertOpensMain then checks that a
 * passed check finishes the page, opens MainActivity and signs in the expected account. One test
 * passes the check with an SMS code after first trying a wrong one. The other passes it by picking
 * three followed friends in LoginVerificationFriend.
 */
package com.calnonia.socialconnect.login;

import static com.calnonia.socialconnect.StartSupport.tapSeen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.until;

import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.calnonia.core.model.CloudContact;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.GroupSingleIMConverDetailsActivityTest;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import account.AccountManager;
import app.account.LoginHandler;
import app.account.ServerCalls;

/**
 * Sign-in from a device the account has not used: the server answers loginStatus 2 and the login
 * page opens the account check, passed by an SMS code or by picking three friends.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginVerificationTest {
    static { StartSupport.server(); }

    /**
     * Writes a fixed ANDROID_ID into Robolectric's secure settings before the login page is built,
     * so the page reads this value when it signs in.
     */
    private static void useOtherDevice() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6071");
    }

    /** Password login on the login page; returns the account check it opens. */
    private static LoginVerificationAct loginOnNewDevice(String mobile, String pwd) throws Exception {
        AccountManager.getInstance().clearAccount();
        useOtherDevice();
        LoginDlgList list = Robolectric.buildActivity(LoginDlgList.class).setup().get();
        tapSeen(list.findViewById(R.id.tv_login));
        LoginDlg dlg = Robolectric.buildActivity(LoginDlg.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) dlg.findViewById(R.id.et_phone)).setText(mobile);
        ((EditText) dlg.findViewById(R.id.et_pwd)).setText(pwd);
        // Ticks the agreement box once, since the login page refuses to continue without it.
        tapSeen(dlg.findViewById(R.id.ll_readed));
        tapSeen(dlg.findViewById(R.id.btn_goon));
        // When the check is needed, the login page finishes instead of signing in.
        until(dlg::isFinishing);
        Intent next = shadowOf(dlg).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginVerificationAct.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginVerificationAct.class, next).setup().get();
    }

    /**
     * Shared by both tests. It waits for the page to finish, then checks that MainActivity was
     * opened and that the stored account id is the one sign-up returned.
     */
    private static void assertOpensMain(android.app.Activity act, long aid) throws Exception {
        until(act::isFinishing);
        Intent main = shadowOf(act).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals(aid, AccountManager.getInstance().getAccountId());
    }

    @Test
    public void smsCodeConfirmsNewDeviceAndCompletesLogin() throws Exception {
        String mobile = "13688800611";
        long aid = ServerCalls.signUp(mobile, "abc123", "Li");
        LoginVerificationAct act = loginOnNewDevice(mobile, "abc123");

        // Asks the server to send an SMS code; the server's record for this number then holds the
        // real code.
        tapSeen(act.authCodeLayout.getRightText());
        until(() -> StartSupport.server().smsCode(mobile) != null);
        String code = StartSupport.server().smsCode(mobile);

        // Counting toasts before the tap lets the wait end on the answer to this submit rather
        // than an earlier toast.
        int toasts = ShadowToast.shownToastCount();
        // Enters 111111, or 222222 when 111111 is the real code, so the entry is always wrong.
        act.authCodeLayout.getEditText().setText(code.equals("111111") ? "222222" : "111111");
        tapSeen(act.goonButton);
        until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("wrong code", StartSupport.lastToast());
        assertFalse(act.isFinishing());

        act.authCodeLayout.getEditText().setText(code);
        tapSeen(act.goonButton);
        assertOpensMain(act, aid);

        // the device is known now: the next sign-in from it needs no check
        JSONObject again = ServerCalls.check(ServerCalls.call(cb -> LoginHandler.loginWithPassword(mobile, "abc123", cb)));
        // loginStatus 2 is what opened the check on the first sign-in. Any other value shows that
        // the device is now known.
        assertTrue(again.getJSONObject("data").optInt("loginStatus") != 2);
    }

    @Test
    public void threeFriendsPickedConfirmNewDevice() throws Exception {
        // Three friends and one stranger are signed up. The account then follows only the three
        // friends.
        List<Long> friends = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            friends.add(ServerCalls.signUp("1368880062" + i, "abc123", "Friend" + i));
        }
        ServerCalls.signUp("13688800625", "abc123", "Stranger");
        String mobile = "13688800626";
        long aid = ServerCalls.signUp(mobile, "abc123", "Wu");
        for (long f : friends) {
            ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(f, "", cb)));
        }
        LoginVerificationAct act = loginOnNewDevice(mobile, "abc123");

        tapSeen(GroupSingleIMConverDetailsActivityTest.shown("好友验证"));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(LoginVerificationFriend.class.getName(), next.getComponent().getClassName());
        LoginVerificationFriend pick = Robolectric.buildActivity(LoginVerificationFriend.class, next).setup().get();
        // The contacts load asynchronously. More than three entries means at least one account
        // that is not followed is offered as well.
        until(() -> pick.contacts.size() > 3);

        List<Long> shown = new ArrayList<>();
        for (Object c : pick.contacts) {
            shown.add(((CloudContact) c).getId());
        }
        assertTrue(shown.toString(), shown.containsAll(friends) && !shown.contains(aid));
        // other is the first offered account that is not followed; it is used to go past the limit
        // of three picks.
        long other = shown.stream().filter(id -> !friends.contains(id)).findFirst().get();
        tapSeen(pick.goonButton);
        // Continuing with nothing picked is refused with a toast.
        assertEquals("选择好友数不足", StartSupport.lastToast());
        for (long f : friends) {
            // performItemClick takes a grid position, so each friend's index in the loaded list is
            // used; the view argument is left null.
            pick.gridView.performItemClick(null, shown.indexOf(f), f);
        }
        pick.gridView.performItemClick(null, shown.indexOf(other), other);
        // A fourth pick is refused with a toast while the three friends stay picked, so continuing
        // then passes the check.
        assertEquals("最多选择三个", StartSupport.lastToast());
        tapSeen(pick.goonButton);
        assertOpensMain(pick, aid);
    }
}

/*
 * Checks that the local-contact screen matches the phone book against accounts on the server. A
 * PhoneBook provider registered under the contacts authority before each test supplies three
 * people; accounts are made for the first two numbers but not the third. He and Ma become friends,
 * and the test then signs in as Ma through the login page and grants contacts permission. It opens
 * the screen through the add-friend screen's permission dialog. It then checks each row's label
 * and button, and the intents that the 添加 and 邀请 buttons start.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.login.LoginDlg;
import com.calnonia.socialconnect.login.LoginDlgTest;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;

/** 添加手机联系人, from 添加好友: the phone's contacts matched against the accounts, each to add, already added or to invite. */
@RunWith(RobolectricTestRunner.class)
public class GroupLocalContactActivityTest {
    static { StartSupport.server(); }

    /** The phone book of this device: two people with accounts (one a friend), one without. */
    public static class PhoneBook extends InviteLocalContactActTest.PhoneBook {
        /**
         * Each row is id, display name, number. The third number is the one no account is made
         * for, so it is the row expected to offer an invite.
         */
        @Override
        protected String[][] people() {
            return new String[][]{{"1", "Gao Shan", "15030000091"}, {"2", "He Ping", "15030000092"}, {"3", "Jiang Yi", "15030000094"}};
        }
    }

    @Before
    public void startClean() {
        StartSupport.startClean();
        // Registered after startClean, so each test reads this phone book through
        // ContactsContract.AUTHORITY.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void phoneContactsAreMatchedToAccounts() throws Exception {
        long gao = ServerCalls.signUp("15030000091", "abc12345", "Gao");
        long he = ServerCalls.signUp("15030000092", "abc12345", "He");
        long ma = ServerCalls.signUp("15030000093", "abc12345", "Ma");
        // The first friend call makes He a friend. Signing in as He and adding Ma then gives Ma
        // exactly one friend, the count the login wait below depends on.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(he, "He", cb)));
        ServerCalls.signIn("15030000092", "abc12345");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(ma, "Ma", cb)));
        // Ma signs in on the login page; the app then reads Ma's profile (one friend) in place of the sign-in's
        account.AccountManager.getInstance().clearAccount();
        LoginDlg login = LoginDlgTest.openLoginPage();
        LoginDlgTest.fillAndClick(login, "15030000093", "abc12345", true);
        // Both conditions are awaited because the profile read that sets the friend count follows
        // the login page closing.
        StartSupport.until(() -> login.isFinishing() && account.AccountManager.getInstance().getCurrentContact().getFriendCount() == 1);
        assertEquals(ma, account.AccountManager.getInstance().getAccountId());
        // Granted before the add-friend screen opens, so confirming its dialog is the only step
        // before the local-contact screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        GroupAddFriendActivity add = Robolectric.buildActivity(GroupAddFriendActivity.class).setup().get();
        add.findViewById(R.id.select_local_contact).performClick();
        StartSupport.until(() -> StartSupport.screenTexts().contains("请允许访问手机通讯录"));
        List<View> windows = StartSupport.windowRoots();
        // The dialog is the newest window, so it is the last root; its ok button lets the
        // add-friend screen start the next activity.
        windows.get(windows.size() - 1).findViewById(R.id.btn_dialog_ok).performClick();
        Intent open = shadowOf(add).getNextStartedActivity();
        assertEquals(GroupLocalContactActivity.class.getName(), open.getComponent().getClassName());
        GroupLocalContactActivity local = Robolectric.buildActivity(GroupLocalContactActivity.class, open).setup().get();
        // Rows fill in after setup; this waits until the first matched account's row is drawn.
        StartSupport.until(() -> StartSupport.screenTexts().contains("友接接：Gao"));
        List<String> shown = StartSupport.screenTexts();
        // An account that is not yet a friend shows 友接接 with its name and 添加. A friend shows 已添加.
        // A number without an account shows 手机号 and 邀请.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("添加手机联系人", "Gao Shan", "友接接：Gao", "添加",
                "He Ping", "友接接：He", "已添加", "Jiang Yi", "手机号：15030000094", "邀请")));

        CreateChannelTest.find(local.getWindow().getDecorView(), "添加").performClick();
        Intent apply = shadowOf(local).getNextStartedActivity();
        assertEquals(AddFriendActivity.class.getName(), apply.getComponent().getClassName());
        // The default 0 makes a missing extra fail the comparison with the account id.
        assertEquals(gao, apply.getLongExtra("accountId", 0));
        CreateChannelTest.find(local.getWindow().getDecorView(), "邀请").performClick();
        Intent sms = shadowOf(local).getNextStartedActivity();
        assertEquals("smsto:15030000094", sms.getDataString());
        // The invite goes to the unmatched number, and its body carries the signed-in user's
        // mobile number.
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("15030000093"));
    }
}

/*
 * Tests the friend recommendation screen reached from GroupContactsAct. Before each test the
 * device phone book is replaced by a content provider registered under the contacts authority, and
 * accounts on the test server upload their phone numbers, so the server can match people whose
 * books hold the signed-in number. The test grants contacts access, accepts the in-app prompt,
 * checks who is listed and with which action, then checks that adding starts AddFriendActivity for
 * the right account.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.account.ServerCalls;

/** 朋友推荐, from the contact book: the people whose phone books hold the account's number, to add or already asked. */
@RunWith(RobolectricTestRunner.class)
public class StableFriendRecommendActivityTest {
    static { StartSupport.server(); }

    /** This device's phone book names one of them otherwise. */
    public static class PhoneBook extends InviteLocalContactActTest.PhoneBook {
        @Override
        protected String[][] people() {
            // A single row whose number is the first account's, so that person also shows under
            // this local name.
            return new String[][]{{"1", "Kong Ming", "15030000101"}};
        }
    }

    @Before
    public void startClean() {
        StartSupport.startClean();
        // Registered after startClean so every test reads this phone book through
        // ContactsContract.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void peopleWithMyNumberAreRecommended() throws Exception {
        // each uploads their phone book as the phone contacts screen does
        long kong = ServerCalls.signUp("15030000101", "abc12345", "Kong");
        // The first book holds the last account's number and the second's does not; the third
        // holds it too, and the last account then asks the third to be a friend.
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.uploadLocalMobiles("13900000001,15030000104", cb)));
        ServerCalls.signUp("15030000102", "abc12345", "Nie");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.uploadLocalMobiles("13900000001", cb)));
        long mu = ServerCalls.signUp("15030000103", "abc12345", "Mu");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.uploadLocalMobiles("15030000104", cb)));
        // signUp leaves this account signed in; its number is what the others' books are matched
        // against.
        ServerCalls.signUp("15030000104", "abc12345", "Lu");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(mu, "Mu", cb)));
        // The system permission is granted, but the screen still shows its own prompt below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        GroupContactsAct book = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        StartSupport.until(() -> book.findViewById(R.id.friend_recommend) != null);
        book.findViewById(R.id.friend_recommend).performClick();
        Intent open = shadowOf(book).getNextStartedActivity();
        assertEquals(StableFriendRecommendActivity.class.getName(), open.getComponent().getClassName());
        StableFriendRecommendActivity recommend = Robolectric.buildActivity(StableFriendRecommendActivity.class, open).setup().get();
        // The in-app permission dialog opens while the screen is created; the test waits for its
        // text, then confirms it.
        StartSupport.until(() -> StartSupport.screenTexts().contains("请允许访问手机通讯录"));
        // the dialog opened while the screen was created: 允许
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        // find searches the window's views by text; the local name showing means the phone book
        // was read.
        StartSupport.until(() -> CreateChannelTest.find(recommend.getWindow().getDecorView(), "Kong Ming") != null);
        List<String> shown = new ArrayList<>();
        StartSupport.texts(recommend.getWindow().getDecorView(), shown);
        // The first account shows with both its account and phone book names and an add button;
        // the person already asked shows the waiting state.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("好友推荐", "有你手机号的朋友们", "Kong", "Kong Ming", "添加", "Mu", "等待验证")));
        // The second book lacks the number, so that account is not recommended.
        assertFalse(shown.toString(), shown.contains("Nie"));

        // The first add button found is the first account's, the only person not yet asked.
        CreateChannelTest.find(recommend.getWindow().getDecorView(), "添加").performClick();
        Intent apply = shadowOf(recommend).getNextStartedActivity();
        assertEquals(AddFriendActivity.class.getName(), apply.getComponent().getClassName());
        // The add screen receives the chosen account's id as accountId.
        assertEquals(kong, apply.getLongExtra("accountId", 0));
    }
}

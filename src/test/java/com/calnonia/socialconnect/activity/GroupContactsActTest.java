package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/**
 * The person lists on PersonListFragment (the same search box, side bar and list, in a fragment): the
 * contact book, opened from the launcher with no extras, lists the signed-in account's friends.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupContactsActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void listsMyFriends() throws Exception {
        long friend = ServerCalls.signUp("15010000011", "abc123", "Mei");
        long me = ServerCalls.signUp("15010000012", "abc123", "Qin");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(friend, "Mei", cb)));
        // friends ask each other
        ServerCalls.signIn("15010000011", "abc123");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(me, "Qin", cb)));
        ServerCalls.signIn("15010000012", "abc123");

        Robolectric.buildActivity(GroupContactsAct.class, new Intent()).setup();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Mei"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("Mei"));
    }
}

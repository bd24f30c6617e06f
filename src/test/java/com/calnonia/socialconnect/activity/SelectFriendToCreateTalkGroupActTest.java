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
    public void listsMyFriends() throws Exception {
        long friend = ServerCalls.signUp("15010000001", "abc123", "Tao");
        ServerCalls.signUp("15010000002", "abc123", "Qin");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.addFriend(friend, "Tao", cb)));

        Robolectric.buildActivity(SelectFriendToCreateTalkGroupAct.class, new Intent()).setup();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Tao"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("Tao"));
    }
}

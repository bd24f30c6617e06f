/*
 * Signs up Lan and then Qiu, and follows Lan through ContactHelper.follow after the second
 * sign-up. It then opens AttentionActivity with no extras, waits for Lan's name, and checks the
 * title 关注的人 and the name together.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertTrue;

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 关注的人 of the account itself (no extras, mode 0) lists the people it follows. */
@RunWith(RobolectricTestRunner.class)
public class AttentionActivityTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void ownListShowsTheFollowed() throws Exception {
        // signUp returns the new account's id, which follow takes as the account to follow.
        long lan = ServerCalls.signUp("16920000001", "abc12345", "Lan");
        ServerCalls.signUp("16920000002", "abc12345", "Qiu");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(lan, "Lan", cb)));

        AttentionActivity list = Robolectric.buildActivity(AttentionActivity.class).setup().get();
        StartSupport.until(() -> StartSupport.texts(list).contains("Lan"));
        assertTrue(StartSupport.texts(list).toString(), StartSupport.texts(list).containsAll(Arrays.asList("关注的人", "Lan")));
    }
}

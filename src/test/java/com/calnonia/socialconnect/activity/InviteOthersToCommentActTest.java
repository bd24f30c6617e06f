package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;

/**
 * The screens under the multi-function top bar with title tabs (its tab indicator sits in the tab row):
 * inviting others to comment, opened from the comment page with the invited list, shows the tabs and
 * lists the account's followers.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteOthersToCommentActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void listsMyFollowers() throws Exception {
        long me = ServerCalls.signUp("15010000032", "abc123", "He");
        ServerCalls.signUp("15010000031", "abc123", "Zhu");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(me, "He", cb)));
        long followed = ServerCalls.signUp("15010000033", "abc123", "Lv");
        ServerCalls.signIn("15010000032", "abc123");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(followed, "Lv", cb)));
        ServerCalls.signIn("15010000032", "abc123");
        // the sign-in loads whom the account follows; with someone there the screen opens on 关注人
        StartSupport.until(() -> !CloudContactHelper.getCloudContactMap(RuntimeEnvironment.getApplication()).isEmpty());

        Intent open = new Intent().putExtra("KEY_INVITE_CLOUD_CONTACT_LIST", new ArrayList<>());
        Robolectric.buildActivity(InviteOthersToCommentAct.class, open).setup();
        StartSupport.until(() -> StartSupport.screenTexts().contains("Zhu"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().containsAll(java.util.List.of("关注人", "推荐", "Zhu")));
    }
}

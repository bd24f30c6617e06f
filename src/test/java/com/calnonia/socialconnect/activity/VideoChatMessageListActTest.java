package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ServerCalls;

/** A home's notices: the owner letting me in arrives by push and shows under that home. */
@RunWith(RobolectricTestRunner.class)
public class VideoChatMessageListActTest {
    static { StartSupport.server(); }

    @Test
    public void ownerLettingMeInShowsUnderTheHome() throws Exception {
        long hu = ServerCalls.signUp("13971000031", "abc12345", "Hu");
        ServerCalls.signUp("13971000032", "abc12345", "Gao");
        long home = ServerCalls.check(ServerCalls.call(cb -> ContactHelper.createHome("小高", "", "", 0, "", 0, 0, "", "",
                "", 0, 0, cb))).getJSONObject("data").getLong("id");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.allowEnterHome(home, hu, 0, cb)));
        ServerCalls.logIn("13971000031", "abc12345");

        // as the home's top bar opens it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoChatMessageListAct.class)
                .putExtra("KEY_HOME_ID", home);
        Robolectric.buildActivity(VideoChatMessageListAct.class, open).setup();
        StartSupport.until(() -> StartSupport.screenTexts().contains("申请通过 进入客厅"));
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.contains("申请通过 进入客厅") && shown.contains("Gao")
                && shown.contains("小高的客厅"));
    }
}

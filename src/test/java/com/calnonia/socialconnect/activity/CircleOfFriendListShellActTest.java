package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 朋友圈: the moments of the people I follow, and my own, under my cover; a stranger's are not there. */
@RunWith(RobolectricTestRunner.class)
public class CircleOfFriendListShellActTest {
    static { StartSupport.server(); }

    static long moment(String text) throws Exception {
        return ServerCalls.check(ServerCalls.call(cb -> ContactHelper.publishFeed("", text, "", 0, 1, 0, 0,
                "", "", "", 0, 0, 0, 0, "", "", "", "", 0, 0, cb))).getJSONObject("data").getLong("id");
    }

    @Test
    public void friendsMomentsShowUnderMyCover() throws Exception {
        StartSupport.startClean();
        long ann = ServerCalls.signUp("15070000101", "abc12345", "Ann");
        moment("周末去爬山");
        ServerCalls.signUp("15070000102", "abc12345", "Cid");
        moment("陌生人的动态");
        ServerCalls.signUp("15070000103", "abc12345", "Bob");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.follow(ann, "Ann", cb)));
        moment("今天下雨");

        // nothing opens the shell but the start: it is opened as it stands, with no extras
        Robolectric.buildActivity(CircleOfFriendListShellAct.class).setup();
        StartSupport.until(() -> StartSupport.screenTexts().contains("周末去爬山"));
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.contains("Bob") && shown.contains("今天下雨")
                && shown.contains("Ann") && shown.contains("周末去爬山"));
        assertFalse(shown.toString(), shown.contains("陌生人的动态"));
        // newest first: my own moment above my friend's
        assertTrue(shown.toString(), shown.indexOf("今天下雨") < shown.indexOf("周末去爬山"));
    }
}

package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.helper.ContactHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/**
 * My invitation codes (opened from 新的朋友 / 添加好友): the codes show under the counts, and 邀请
 * on an unused one opens the bottom drawer with the share buttons over the contact picker.
 */
@RunWith(RobolectricTestRunner.class)
public class RmsgInviteCodeListActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void unusedCodeOpensTheShareDrawer() throws Exception {
        ServerCalls.signUp("15010000111", "abc123", "Lin");
        String code = StartSupport.server().find("account", "mobile", "15010000111").optString("childRegCode");

        RmsgInviteCodeListAct codes = Robolectric.buildActivity(RmsgInviteCodeListAct.class, new Intent()).setup().get();
        StartSupport.until(() -> StartSupport.screenTexts().contains(code));
        List<String> shown = StartSupport.screenTexts();
        assertTrue(shown.toString(), shown.containsAll(List.of("邀请码", "剩余邀请次数 2", code, "邀请")));

        GroupSingleIMConverDetailsActivityTest.tap("邀请");
        StartSupport.until(() -> StartSupport.screenTexts().contains("微信"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().containsAll(List.of("微信", "QQ")));
        // the contact picker's pager takes the drawer under the share buttons
        View pager = codes.findViewById(R.id.view_pager);
        Rect onScreen = new Rect();
        assertTrue(pager.getGlobalVisibleRect(onScreen) && onScreen.height() > codes.getWindow().getDecorView().getHeight() / 2);
    }

    @Test
    public void usedCodeShowsWhoRedeemedIt() throws Exception {
        ServerCalls.signUp("16990000001", "abc12345", "Lin");
        String code = StartSupport.server().find("account", "mobile", "16990000001").optString("childRegCode");
        ServerCalls.signUp("16990000002", "abc12345", "Wei");
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.submitInviteCode(code, cb)));
        ServerCalls.signIn("16990000001", "abc12345");

        Robolectric.buildActivity(RmsgInviteCodeListAct.class, new Intent()).setup();
        // the row is drawn before Wei's profile comes, and fills in when it does
        StartSupport.until(() -> StartSupport.screenTexts().contains("Wei"));
        assertTrue(StartSupport.screenTexts().toString(), StartSupport.screenTexts().contains("Wei"));
    }
}

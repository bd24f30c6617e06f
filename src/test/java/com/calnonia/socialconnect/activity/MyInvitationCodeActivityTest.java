package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.calnonia.socialconnect.StartSupport.until;

import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 我的邀请码: the card with the account's invitation code and its QR code, and the share channels. */
@RunWith(RobolectricTestRunner.class)
public class MyInvitationCodeActivityTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /** Waits until no request of the app is under way and their answers have been handled. */
    static void answered() throws InterruptedException {
        okhttp3.Dispatcher calls = ((http.HttpClient2) http.HttpClient2.getInstance()).getClient().dispatcher();
        until(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void cardShowsOwnCodeAndItsLink() throws Exception {
        long aid = ServerCalls.signUp("15160000021", "abc12345", "Wei");
        String code = StartSupport.server().find("account", "aid", String.valueOf(aid)).getString("childRegCode");
        MyInvitationCodeActivity act = Robolectric.buildActivity(MyInvitationCodeActivity.class).setup().get();
        TextView codeText = act.findViewById(R.id.tv_code);
        // the code is asked for on create and again on resume
        answered();

        assertTrue(StartSupport.screenTexts().toString(),
                StartSupport.screenTexts().containsAll(Arrays.asList("我的邀请码", "Wei", code, "微信好友", "QQ好友")));
        String link = GroupMyQRCodeActTest.qrText((ImageView) act.findViewById(R.id.iv_code));
        assertEquals(app.constants.AppUrls.webHostBase + "/fanrenlian/invite-code/index.html?accountId=" + aid
                + "&regCode=" + code + "&inviteType=1", link);
    }
}

package com.calnonia.socialconnect.wallet.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.until;

import android.content.Intent;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.wallet.WalletApi;
import com.calnonia.util.Md5Util;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** 交易记录 from the wallet's top-up page: what the back end booked for me, newest first. */
@RunWith(RobolectricTestRunner.class)
public class WalletTransactionActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void myBookedTransactionsShowWithTheirAmounts() throws Exception {
        long other = ServerCalls.signUp("15110000022", "abc123", "Lu");
        long aid = ServerCalls.signUp("15110000021", "abc123", "Wen");
        String pw = Md5Util.signString("135790");
        ServerCalls.check(ServerCalls.call(cb -> WalletApi.activeWallet(pw, pw, cb)));
        // what the back end booked: one for me, one for someone else
        StartSupport.server().records("walletRecord").add(new JSONObject().put("ownerId", aid)
                .put("subject", "文章打赏").put("amount", 1200).put("unit", "友接接豆").put("createTime", "2026-12-01 10:00"));
        StartSupport.server().records("walletRecord").add(new JSONObject().put("ownerId", aid)
                .put("subject", "粉丝好友").put("amount", -300).put("unit", "友接接豆").put("createTime", "2026-12-02 11:00"));
        StartSupport.server().records("walletRecord").add(new JSONObject().put("ownerId", other)
                .put("subject", "别人的").put("amount", 500).put("unit", "友接接豆").put("createTime", "2026-12-03 12:00"));

        WalletHomeAct home = WalletHomeActTest.openWallet().get();
        until(() -> screenTexts().contains("交易记录"));
        home.findViewById(R.id.transactions).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WalletTransactionAct.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(WalletTransactionAct.class, next).setup();
        until(() -> screenTexts().contains("+12.00友接接豆"));
        assertTrue(screenTexts().toString(), screenTexts().containsAll(Arrays.asList(
                "粉丝好友", "2026-12-02 11:00", "-3.00友接接豆", "文章打赏", "2026-12-01 10:00", "+12.00友接接豆")));
        assertTrue(screenTexts().indexOf("粉丝好友") < screenTexts().indexOf("文章打赏"));
        assertTrue(screenTexts().toString(), !screenTexts().contains("别人的"));
    }
}

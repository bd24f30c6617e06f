/*
 * Walks the paid fan-friend request from Lan's profile through the payment dialogs and checks what
 * the test server keeps. openApply prepares both accounts, Lan's fee and my balance, then opens
 * Lan's page and the apply screen. It leaves the profile and its launch intent in fields for the
 * result hand-back. Balances are in hundredths of a bean: 1200 shows as 剩余12.00, and paying the
 * 5.00 fee leaves 700.
 */
package com.calnonia.socialconnect.wallet.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.until;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.FriendDetailsActivity;
import com.calnonia.socialconnect.activity.GroupContactsAct;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.wallet.WalletApi;
import com.calnonia.util.AppRouter;
import com.calnonia.util.Md5Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.account.ServerCalls;

/** A person's page → 申请粉丝好友: the fee, the pay password (a wrong one refused), then the back end keeps the payment and the request. */
@RunWith(RobolectricTestRunner.class)
public class ApplyFansFriendActTest {
    static { StartSupport.server(); }

    /**
     * Lan's profile and the intent it started, both set by openApply so a test can hand the apply
     * screen's result back to the profile.
     */
    private FriendDetailsActivity details;
    private Intent apply;

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /**
     * Lan asks a fee of 5.00 beans for fan friendship; I, with an opened wallet holding balance,
     * open Lan's page, then 添加粉丝好友: returns the apply screen once it shows the payment.
     */
    private ApplyFansFriendAct openApply(String lanMobile, String myMobile, long balance) throws Exception {
        long lan = ServerCalls.signUp(lanMobile, "abc123", "Lan");
        // Set right after Lan signs up, so this is Lan's fee: price 5 for 7 days, which the page
        // shows as 5.00友接接豆(7天).
        ServerCalls.check(ServerCalls.call(cb -> ContactHelper.setFansAddConfig("{\"day\":\"7\",\"price\":\"5\"}", cb)));
        long me = ServerCalls.signUp(myMobile, "abc123", "Wen");
        String pw = Md5Util.signString("135790");
        ServerCalls.check(ServerCalls.call(cb -> WalletApi.activeWallet(pw, pw, cb)));
        // what the back end has booked for me
        StartSupport.server().find("wallet", "ownerId", String.valueOf(me)).put("balance", balance);

        // The group contacts screen serves as the context that opens the member page; the profile
        // is then built from the intent it started.
        Activity group = Robolectric.buildActivity(GroupContactsAct.class).setup().get();
        AppRouter.openGroupMemberDetail(group, 7, lan);
        details = Robolectric.buildActivity(FriendDetailsActivity.class, shadowOf(group).getNextStartedActivity()).setup().get();
        until(() -> screenTexts().contains("Lan"));
        assertTrue(screenTexts().toString(), screenTexts().contains("5.00友接接豆(7天)"));
        details.findViewById(R.id.ll_add_fans).performClick();
        // Robolectric does not launch started activities, so each next screen is built by hand
        // from the intent the previous one started.
        apply = shadowOf(details).getNextStartedActivity();
        assertEquals(ApplyFansFriendAct.class.getName(), apply.getComponent().getClassName());
        ApplyFansFriendAct act = Robolectric.buildActivity(ApplyFansFriendAct.class, apply).setup().get();
        // The apply screen's header reads 支付给 Lan with a space, unlike the payment dialog's 支付给Lan
        // checked later.
        until(() -> screenTexts().contains("支付给 Lan"));
        assertTrue(StartSupport.texts(act).toString(), StartSupport.texts(act).contains("5.00友接接豆(7天)"));
        return act;
    }

    @Test
    public void feePaidWithThePayPasswordThenRequestKept() throws Exception {
        ApplyFansFriendAct act = openApply("15110000071", "15110000072", 1200);
        long lan = StartSupport.server().find("account", "mobile", "15110000071").getLong("aid");
        long me = StartSupport.server().find("account", "mobile", "15110000072").getLong("aid");

        act.findViewById(R.id.confirm_payment).performClick();
        until(() -> screenTexts().contains("支付给Lan"));
        // The dialog shows the fee and what my 1200 balance is worth, 12.00.
        assertTrue(screenTexts().toString(), screenTexts().containsAll(java.util.Arrays.asList("5.00", "友接接豆 (剩余12.00)")));
        List<View> windows = StartSupport.windowRoots();
        // Dialogs open as separate windows with the newest last, so the last root is the payment
        // dialog; confirming it opens the password box.
        windows.get(windows.size() - 1).findViewById(R.id.layout_confirm).performClick();
        windows = StartSupport.windowRoots();
        ((EditText) windows.get(windows.size() - 1).findViewById(R.id.psdView)).setText("111111");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screenTexts().toString(), screenTexts().contains("支付密码错误，请重试"));
        WalletHomeActTest.clickText("重试", act);
        windows = StartSupport.windowRoots();
        ((EditText) windows.get(windows.size() - 1).findViewById(R.id.psdView)).setText("135790");
        // The right password pays and at once closes the apply screen with RESULT_OK.
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());

        // Robolectric does not deliver results by itself, so the profile receives the apply
        // screen's result by hand and then shows the pending state.
        shadowOf(details).receiveResult(apply, Activity.RESULT_OK, shadowOf(act).getResultIntent());
        until(() -> screenTexts().contains("待Lan确认"));
        assertTrue(screenTexts().toString(), screenTexts().contains("待Lan确认"));
        JSONObject request = StartSupport.server().find("fans_friend", "ownerId", String.valueOf(me));
        assertEquals(lan, request.getLong("showAccountId"));
        assertEquals("我是Wen", request.getString("content"));
        // 1200 minus the 500 fee.
        assertEquals(700, StartSupport.server().find("wallet", "ownerId", String.valueOf(me)).getLong("balance"));
    }

    @Test
    public void loadingGoesOnceTheWalletHasCome() throws Exception {
        ApplyFansFriendAct act = openApply("17060000001", "17060000002", 1200);
        // Once the wallet has arrived, the loading overlay is gone rather than left over the
        // screen.
        assertEquals(View.GONE, act.findViewById(R.id.cus_loading_view).getVisibility());
    }

    @Test
    public void balanceShortOfTheFeeOffersTopUpInstead() throws Exception {
        ApplyFansFriendAct act = openApply("15110000075", "15110000076", 300);
        act.findViewById(R.id.confirm_payment).performClick();
        until(() -> screenTexts().contains("支付给Lan"));
        // With 300, which is 3.00 and below the 5.00 fee, the dialog offers 充值 instead.
        assertTrue(screenTexts().toString(), screenTexts().containsAll(java.util.Arrays.asList("友接接豆 (剩余3.00)", "充值")));
        List<View> windows = StartSupport.windowRoots();
        windows.get(windows.size() - 1).findViewById(R.id.layout_confirm).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Confirming opens no new window, and the top window holds no password box.
        assertEquals(windows.size(), StartSupport.windowRoots().size());
        assertEquals(null, windows.get(windows.size() - 1).findViewById(R.id.psdView));
    }
}

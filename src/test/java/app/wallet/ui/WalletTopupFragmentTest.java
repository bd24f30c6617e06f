/*
 * Drives a wallet top-up end to end. After sign-up and wallet activation over WalletApi, the
 * wallet home screen is opened, the second amount is picked, a pay method is confirmed, and the
 * screen must show the server's refusal. The server's recorded createCharge request and its wallet
 * record are then checked, so that the order carried the chosen channel and amount while the
 * balance stayed at 0.
 */
package app.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.until;

import android.widget.GridView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.wallet.WalletApi;
import com.calnonia.socialconnect.wallet.act.WalletHomeAct;
import com.calnonia.socialconnect.wallet.act.WalletHomeActTest;
import com.calnonia.util.Md5Util;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/** Top-up on the opened wallet's 友接接豆 tab: the order goes to the back end, which has no pay provider. */
@RunWith(RobolectricTestRunner.class)
public class WalletTopupFragmentTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void topUpOrderIsRefusedAndBalanceStays() throws Exception {
        ServerCalls.signUp("15110000011", "abc123", "Wen");
        // The same signed password is passed as both arguments of activeWallet.
        String pw = Md5Util.signString("135790");
        ServerCalls.check(ServerCalls.call(cb -> WalletApi.activeWallet(pw, pw, cb)));
        WalletHomeAct home = WalletHomeActTest.openWallet().get();
        // The amounts may appear after the screen opens, so this waits until 12 is shown before
        // checking the rest.
        until(() -> screenTexts().contains("12"));
        assertTrue(screenTexts().toString(), screenTexts().containsAll(java.util.Arrays.asList("0.00", "6", "12", "充值")));

        GridView gears = home.findViewById(R.id.gv_variousRechargeAmount);
        // Position 1 is the second entry, the 12 that the recorded order must carry.
        gears.performItemClick(gears.getChildAt(1), 1, 1);
        home.findViewById(R.id.layout_confirm).performClick();
        until(() -> screenTexts().contains("￥12"));
        WalletHomeActTest.clickText("支付宝支付", home);
        WalletHomeActTest.clickText("确认支付", home);
        until(() -> screenTexts().contains("payment not available"));
        assertTrue(screenTexts().toString(), screenTexts().contains("payment not available"));

        List<Map<String, String>> orders = StartSupport.server().requests("payment/createCharge");
        // The most recent createCharge request is the order placed by the taps above.
        Map<String, String> order = orders.get(orders.size() - 1);
        assertEquals("alipay", order.get("channel"));
        assertEquals("12", order.get("amount"));
        long aid = StartSupport.server().find("account", "mobile", "15110000011").getLong("aid");
        // The server keys the wallet by the owner's aid as a string; its balance must still be 0.
        assertEquals(0, StartSupport.server().find("wallet", "ownerId", String.valueOf(aid)).getInt("balance"));
    }
}

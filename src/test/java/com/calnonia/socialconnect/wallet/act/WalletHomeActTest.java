/*
 * Drives the wallet screen reached from MainActivity's 我 tab and shares two helpers with other
 * wallet tests. openWallet returns the wallet activity's controller so a test can pause and resume
 * it. clickText taps text inside dialogs and popups while skipping a given activity's own window,
 * and it searches with find. One test activates the wallet and checks the stored signed password
 * and the top-up page; the other makes getWallet fail for one account and checks that the wallet
 * recovers on resume.
 */
package com.calnonia.socialconnect.wallet.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.screenTexts;
import static com.calnonia.socialconnect.StartSupport.tapSeen;
import static com.calnonia.socialconnect.StartSupport.until;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.GroupSingleIMConverDetailsActivityTest;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.view.BottomTab;
import com.calnonia.util.Md5Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.account.ServerCalls;

/** The wallet from the 我 tab: opened with a pay password, then its top-up page. */
@RunWith(RobolectricTestRunner.class)
public class WalletHomeActTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    /** Opens the 我 tab of MainActivity and clicks 钱包; returns the wallet screen. */
    public static ActivityController<WalletHomeAct> openWallet() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.tabs);
        ((BottomTab) bar.getChildAt(MainActivity.TAB_MY_SELF)).getClickableView().performClick();
        // The tab's fragment is added after the click is processed, so the test waits for its tag
        // before reaching into its view.
        until(() -> main.getSupportFragmentManager().findFragmentByTag("tab_my_self") != null);
        View mine = main.getSupportFragmentManager().findFragmentByTag("tab_my_self").getView();
        tapSeen(mine.findViewById(R.id.ll_my_wallet));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WalletHomeAct.class.getName(), next.getComponent().getClassName());
        // The controller is returned instead of the activity, so callers can pause and resume it
        // later.
        return Robolectric.buildActivity(WalletHomeAct.class, next).setup();
    }

    /**
     * Clicks the last shown view with this text (or the row holding it) whose window is not the
     * given activity's.
     */
    public static void clickText(String text, android.app.Activity not) {
        java.util.List<View> roots = StartSupport.windowRoots();
        // As in the other wallet tests, the last root is taken as the newest window, so walking
        // back from the end finds the newest dialog's text first.
        for (int i = roots.size() - 1; i >= 0; i--) {
            // The activity's own window is skipped, so a matching label under a dialog is not
            // clicked instead.
            if (roots.get(i) == not.getWindow().getDecorView()) continue;
            View v = find(roots.get(i), text);
            if (v != null) {
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                // Clicks the nearest clickable ancestor found by the climb above, then idles the
                // main looper so the click's effects run before returning.
                v.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + screenTexts());
    }

    private static View find(View v, String text) {
        // A hidden view hides its whole subtree, so nothing inside it can match.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void activateWalletThenItsTopUpPageShows() throws Exception {
        ServerCalls.signUp("15110000001", "abc123", "Wen");
        ActivityController<WalletHomeAct> home = openWallet();
        until(() -> screenTexts().contains("激活账户"));
        assertTrue(screenTexts().toString(), screenTexts().containsAll(java.util.Arrays.asList("友接接豆", "友接接币", "激活账户")));

        // the tabs read dark on the white bar; 友接接币 opens its page
        ViewPager pages = home.get().findViewById(R.id.viewPager);
        for (String tab : new String[] {"友接接币", "友接接豆"}) {
            View title = GroupSingleIMConverDetailsActivityTest.shown(tab);
            // A luminance under 0.5 means the tab text is dark.
            assertTrue(Color.luminance(((TextView) title).getCurrentTextColor()) < 0.5f);
            // The title text is not itself tappable; the tab's handler sits on an ancestor.
            while (!title.hasOnClickListeners()) {
                title = (View) title.getParent();
            }
            tapSeen(title);
            // 友接接币 is tapped first, so the pager moves to 1, and the 友接接豆 tap then shows it moving
            // back to 0.
            assertEquals(tab.equals("友接接币") ? 1 : 0, pages.getCurrentItem());
        }

        tapSeen(home.get().findViewById(R.id.rl_acitive));
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(WalletActiveSetPayPwdAct.class.getName(), next.getComponent().getClassName());
        // Paused while the activation screen runs, so the later resume plays the return to the
        // wallet.
        home.pause();
        WalletActiveSetPayPwdAct active = Robolectric.buildActivity(WalletActiveSetPayPwdAct.class, next).setup().get();
        ((EditText) active.findViewById(R.id.lel_payPwd)).setText("246810");
        ((EditText) active.findViewById(R.id.lel_confirmPayPwd)).setText("246810");
        tapSeen(active.findViewById(R.id.rl_submit));
        until(() -> screenTexts().contains("恭喜您成功激活钱包"));
        assertTrue(screenTexts().toString(), screenTexts().contains("恭喜您成功激活钱包"));
        long aid = StartSupport.server().find("account", "mobile", "15110000001").getLong("aid");
        JSONObject wallet = StartSupport.server().find("wallet", "ownerId", String.valueOf(aid));
        // The server keeps the password signed with Md5Util, not the typed digits.
        assertEquals(Md5Util.signString("246810"), wallet.getString("payPassword"));

        // The success dialog is its own window, so its 确认 is found outside the activation screen's
        // window.
        clickText("确认", active);
        assertTrue(active.isFinishing());

        // back on the wallet, now opened: its balance and the top-up gears
        home.resume();
        // Waits for the top-up gear 12 after the resume; the 0.00 balance and gear 6 come with it.
        until(() -> screenTexts().contains("12"));
        assertTrue(screenTexts().toString(), screenTexts().containsAll(java.util.Arrays.asList("0.00", "6", "12")));
    }

    /** The network drops while the wallet opens; back on the wallet with the network up, its pages show. */
    @Test
    @SuppressWarnings("unchecked")
    public void walletShowsAgainWhenTheNetworkIsBack() throws Exception {
        long aid = ServerCalls.signUp("16760000001", "abc123", "Lu");
        java.util.concurrent.atomic.AtomicBoolean down = new java.util.concurrent.atomic.AtomicBoolean(true);
        // Reads the server's static handler map by reflection to keep the real getWallet handler
        // for delegation.
        java.lang.reflect.Field all = standin.StandInServer.class.getDeclaredField("handlers");
        all.setAccessible(true);
        standin.StandInServer.Handler wallet = ((java.util.Map<String, standin.StandInServer.Handler>) all.get(null)).get("paywallet/getWallet");
        standin.StandInServer.register("paywallet/getWallet", (path, p, s) -> {
            // Fails only this account's wallet fetch while down is set, so other calls made during
            // start-up are still answered.
            if (down.get() && s.caller(p) != null && s.caller(p).optLong("aid") == aid) throw new java.io.IOException("network down");
            return wallet.handle(path, p, s);
        });
        ActivityController<WalletHomeAct> home = openWallet();
        until(() -> "网络异常，请稍后重试".equals(StartSupport.lastToast()));
        assertEquals("网络异常，请稍后重试", StartSupport.lastToast());
        // With the wallet never loaded, not even the activation prompt appears.
        assertTrue(screenTexts().toString(), !screenTexts().contains("激活账户"));

        down.set(false);
        home.pause();
        // Pausing and then resuming makes the screen fetch the wallet again, and this time the
        // fetch is answered.
        home.resume();
        until(() -> screenTexts().contains("激活账户"));
        assertTrue(screenTexts().toString(), screenTexts().contains("激活账户"));
    }
}

/*
 * Tests password login on LoginDlg, which openLoginPage opens from the login list and fillAndClick
 * drives. The cases are: a successful sign-in that opens MainActivity, a wrong password that shows
 * the server's message, and local input checks that send nothing. The last case is the image code
 * page the server demands after three wrong passwords; readPicture reads the code off the
 * downloaded picture and the page then signs in. openLoginPage and fillAndClick are public so
 * other tests can reuse them.
 */
package com.calnonia.socialconnect.login;

import static com.calnonia.socialconnect.StartSupport.tapSeen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnonia.socialconnect.StartSupport.until;
import static com.calnonia.socialconnect.StartSupport.lastToast;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;
import com.calnonia.socialconnect.activity.GroupSingleIMConverDetailsActivityTest;
import com.calnonia.socialconnect.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import account.AccountManager;
import app.account.ServerCalls;

/**
 * Password login: the login list opens the login page, which signs a registered account in; the
 * checks it makes; after repeated wrong passwords the image code page signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDlgTest {
    static { StartSupport.server(); }

    /**
     * Checks the text of the list's login entry before tapping it. LoginDlg is then built from the
     * intent that tap started, so the page gets the same extras the app would give it.
     */
    public static LoginDlg openLoginPage() {
        LoginDlgList list = Robolectric.buildActivity(LoginDlgList.class).setup().get();
        assertEquals("登录", ((TextView) list.findViewById(R.id.tv_login)).getText().toString());
        tapSeen(list.findViewById(R.id.tv_login));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginDlg.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginDlg.class, next).setup().get();
    }

    /**
     * The agreement row works as a toggle. Pass agree as true only when the box is not yet ticked,
     * because a second tap unticks it.
     */
    public static void fillAndClick(LoginDlg dlg, String phone, String pwd, boolean agree) {
        ((EditText) dlg.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) dlg.findViewById(R.id.et_pwd)).setText(pwd);
        if (agree) {
            tapSeen(dlg.findViewById(R.id.ll_readed));
        }
        tapSeen(dlg.findViewById(R.id.btn_goon));
    }

    @Test
    public void passwordLoginFromListSignsInAndOpensMain() throws Exception {
        LoginDlg dlg = openLoginPage();
        // The id returned by sign-up is the one the signed-in account must carry afterwards.
        long aid = ServerCalls.signUp("13900000101", "abc123", "Zhao");
        AccountManager.getInstance().clearAccount();
        assertFalse(AccountManager.getInstance().isLoggedIn());

        fillAndClick(dlg, "13900000101", "abc123", true);
        // Sign-in completes asynchronously. The wait ends only once the account is stored and the
        // page is finishing.
        until(() -> AccountManager.getInstance().isLoggedIn() && dlg.isFinishing());

        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals(aid, AccountManager.getInstance().getAccountId());
        Intent next = shadowOf(dlg).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(dlg.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServerMessage() throws Exception {
        ServerCalls.signUp("13900000102", "abc123", "Qian");
        AccountManager.getInstance().clearAccount();
        LoginDlg dlg = openLoginPage();

        fillAndClick(dlg, "13900000102", "abc999", true);
        // The failure toast starts with a fixed prefix and carries the server's error text after
        // the colon.
        until(() -> lastToast().startsWith("登录失败"));

        assertEquals("登录失败:wrong account or password", lastToast());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertNull(shadowOf(dlg).getNextStartedActivity());
        assertFalse(dlg.isFinishing());
    }

    @Test
    public void badInputIsRejectedWithoutRequest() throws Exception {
        LoginDlg dlg = openLoginPage();

        // Only this first call ticks the agreement, and it stays ticked for the next two calls.
        // Those two refusals are therefore about the empty password and the four-character
        // password.
        fillAndClick(dlg, "", "abc123", true);
        assertEquals("请输入账号", lastToast());
        fillAndClick(dlg, "13900000103", "", false);
        assertEquals("请输入密码", lastToast());
        fillAndClick(dlg, "13900000103", "abc1", false);
        assertEquals("密码格式不正确", lastToast());
        // the agreement box was ticked once above; a second tick clears it
        fillAndClick(dlg, "13900000103", "abc123", true);
        assertEquals("请先阅读协议并勾选!", lastToast());

        // Advances app time by a second, so that a request sent by mistake would have had time to
        // sign in or open a page.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertNull(shadowOf(dlg).getNextStartedActivity());
        assertFalse(dlg.isFinishing());
    }
    /** The code the newest picture shows, read off it as a person would (its digits are blocks of 3 by 5). */
    private static String readPicture(String mobile) throws Exception {
        // Downloads the image named in the server's newest captcha record for this mobile,
        // resolved against the server's base address.
        java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(new java.net.URL(StartSupport.server().baseUrl()
                + StartSupport.server().find("captcha", "mobile", mobile).getString("image")));
        StringBuilder code = new StringBuilder();
        // Reads four digits, each boxed 20 pixels to the right of the last. Each digit is sampled
        // on a 3 by 5 grid of points 4 pixels apart, starting at x 14 and y 10.
        for (int i = 0; i < 4; i++) {
            int glyph = 0;
            for (int cell = 0; cell < 15; cell++) {
                // Cells run row by row, with column cell % 3 and row cell / 3. For example, for
                // the second digit (i 1) and cell 4: column 1, row 1, so x = 14 + 20 + 4 = 38 and
                // y = 10 + 4 = 14.
                boolean drawn = picture.getRGB(14 + i * 20 + cell % 3 * 4, 10 + cell / 3 * 4) == java.awt.Color.WHITE.getRGB();
                // Shifting before each bit makes cell 0 the highest of the 15 bits, so the whole
                // pattern is compared against the DIGITS entries at once.
                glyph = glyph << 1 | (drawn ? 1 : 0);
            }
            // A glyph that matches no entry adds nothing, so the returned code can be shorter than
            // four characters.
            for (int d = 0; d < 10; d++) {
                if (standin.StartFamily.DIGITS[d] == glyph) code.append(d);
            }
        }
        return code.toString();
    }

    @Test
    public void repeatedWrongPasswordsAskForTheImageCodeWhichThenSignsIn() throws Exception {
        String mobile = "15000000401";
        long aid = ServerCalls.signUp(mobile, "abc123", "Kong");
        AccountManager.getInstance().clearAccount();
        LoginDlg dlg = openLoginPage();
        // Only the first round ticks the agreement; later rounds leave it ticked. Each round waits
        // for a new toast by count, because the repeated text alone cannot mark a fresh answer.
        for (int i = 0; i < 3; i++) {
            int before = ShadowToast.shownToastCount();
            fillAndClick(dlg, mobile, "abc999", i == 0);
            until(() -> ShadowToast.shownToastCount() > before);
            assertEquals("登录失败:wrong account or password", lastToast());
        }

        // the server now asks for the image code, even with the right password
        fillAndClick(dlg, mobile, "abc123", false);
        // With the image code required, the page finishes and opens LoginAuthCodeAct instead of
        // signing in.
        until(dlg::isFinishing);
        Intent next = shadowOf(dlg).getNextStartedActivity();
        assertEquals(LoginAuthCodeAct.class.getName(), next.getComponent().getClassName());
        LoginAuthCodeAct codePage = Robolectric.buildActivity(LoginAuthCodeAct.class, next).setup().get();
        ImageView image = codePage.findViewById(R.id.image);
        until(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        EditText code = codePage.findViewById(R.id.edit);
        Topbar topbar = codePage.findViewById(R.id.topbar);

        // 看不清？换一张 brings a new picture
        Object first = image.getDrawable();
        // shown finds the view that displays the given text.
        tapSeen(GroupSingleIMConverDetailsActivityTest.shown("看不清？换一张"));
        until(() -> image.getDrawable() != first && image.getDrawable() instanceof BitmapDrawable);
        assertTrue(image.getDrawable() != first);
        // The code is taken from the server's captcha record, and the entry below is any other
        // four digits, so it is certain to be wrong.
        String shown = StartSupport.server().find("captcha", "mobile", mobile).getString("code");
        code.setText(shown.equals("1000") ? "1001" : "1000");
        // The confirm action is driven by dispatching an ACTION_UP touch event straight to slot 4
        // of the top bar.
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        until(() -> lastToast().equals("验证码错误"));
        assertEquals("验证码错误", lastToast());
        assertFalse(AccountManager.getInstance().isLoggedIn());

        // a new image came with a new code
        until(() -> !StartSupport.server().find("captcha", "mobile", mobile).optString("code").equals(shown)
                && image.getDrawable() instanceof BitmapDrawable);
        // The wait above ends only when the server holds a new code and a bitmap is loaded.
        // readPicture therefore reads the new picture, and the sign-in passes only if the digits
        // read match the server's code.
        code.setText(readPicture(mobile));
        topbar.getSlot(4).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        until(() -> AccountManager.getInstance().isLoggedIn() && codePage.isFinishing());
        assertEquals(aid, AccountManager.getInstance().getAccountId());
        assertEquals(MainActivity.class.getName(), shadowOf(codePage).getNextStartedActivity().getComponent().getClassName());
    }
}

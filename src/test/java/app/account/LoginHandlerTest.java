/*
 * Exercises sign-up and password login through ServerCalls against the server started by
 * StartSupport.server(), then the static input checks of LoginHandler. A refusal comes back as a
 * body whose ok flag is false, because ServerCalls.call fails the test on a transport failure.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnonia.socialconnect.StartSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.AccountManager;

/** Sign-up and password login against the stand-in server, and the input rules the forms use. */
@RunWith(RobolectricTestRunner.class)
public class LoginHandlerTest {
    static { StartSupport.server(); }

    @Test
    public void registerAndLogInSignsTheAccountIn() throws Exception {
        long aid = ServerCalls.signUp("13900000001", "abc123", "Lin");
        assertTrue(AccountManager.getInstance().isLoggedIn());
        // signUp returns data.aid from the login answer, so the saved account must carry that same
        // id.
        assertEquals(aid, AccountManager.getInstance().getAccountId());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        ServerCalls.signUp("13900000002", "abc123", "Wu");
        JSONObject answer = ServerCalls.call(cb -> LoginHandler.loginWithPassword("13900000002", "abc124", cb));
        assertFalse(answer.toString(), answer.optBoolean("ok"));
        // No test here signs up this number.
        JSONObject unknown = ServerCalls.call(cb -> LoginHandler.loginWithPassword("13900000999", "abc123", cb));
        assertFalse(unknown.optBoolean("ok"));
    }

    @Test
    public void mobileAndPasswordRules() {
        // Mobiles must be 11 digits beginning with 1; a leading 2, 10 digits and 12 digits are
        // each refused.
        assertTrue(LoginHandler.isValidMobile("13800000000"));
        assertFalse(LoginHandler.isValidMobile("23800000000"));
        assertFalse(LoginHandler.isValidMobile("1380000000"));
        assertFalse(LoginHandler.isValidMobile("138000000001"));
        // From the cases below, plain passwords take 6 to 18 characters, with symbols allowed but
        // not spaces; strong ones refuse 7 and 21 characters and accept 8.
        assertTrue(LoginHandler.isValidPassword("abc123"));
        assertTrue(LoginHandler.isValidPassword("a@b#c$d%e^f&g*h.~!"));
        assertFalse(LoginHandler.isValidPassword("abc12"));
        assertFalse(LoginHandler.isValidPassword("abc 12"));
        assertFalse(LoginHandler.isValidPassword("abcdefghij123456789"));
        assertFalse(LoginHandler.isValidStrongPassword("abc1234"));
        assertTrue(LoginHandler.isValidStrongPassword("abc12345"));
        assertFalse(LoginHandler.isValidStrongPassword("abcdefghij12345678901"));
    }
}

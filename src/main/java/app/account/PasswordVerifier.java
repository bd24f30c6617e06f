/*
 * Sends a password check to the account service: the password goes through Md5Util.signString and
 * is posted with a random field to VERIFY_PASSWORD_URL, and the result arrives only through the
 * supplied HttpCallback.
 */
package app.account;

import app.constants.AppUrls;

import com.calnonia.util.Md5Util;

import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;

public abstract class PasswordVerifier {

    public static final String VERIFY_PASSWORD_URL = AppUrls.apiHostSlash + "account/verityPassword";

    public static void verifyPassword(String password, HttpCallback callback) {
        // Delegates with an empty random field, for callers that have no random value.
        verifyPasswordWithRandom(password, "", callback);
    }

    public static void verifyPasswordWithRandom(String password, String random, HttpCallback callback) {
        RequestParams params = new RequestParams();
        try {
            params.put("password", Md5Util.signString(password));
        } catch (Exception e) {
            e.printStackTrace();
            params.put("password", password);
        }
        params.put("random", random);
        HttpClient.post(VERIFY_PASSWORD_URL,params,callback);
    }
}

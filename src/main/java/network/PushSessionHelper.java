package network;

import android.content.Context;

import account.AccountManager;
import app.constants.AppUrls;
import http.HttpClient;
import http.RequestParams;

/**
 * Push-connection bookkeeping: asks the server where the push servers are and whether the session
 * may connect, and notes on the device when a push session was last established. The server calls
 * block, so they run on the push thread, never on the main thread.
 */
public class PushSessionHelper {

    private static final String SERVER_INFO_URL = AppUrls.apiBaseUrl + "push/getServerInfo";
    private static final String SESSION_INFO_URL = AppUrls.apiBaseUrl + "push/getSessionInfo";
    private static final String PREFS = "push_session";

    public PushSessionHelper() {
    }

    /** The signed-in account the push session is for; 0 when nobody is signed in. */
    public long readUserId(Context context) {
        return AccountManager.getInstance().getAccountId();
    }

    /** The server's answer listing push hosts and ports for userId, or null when it can't be had. */
    public String fetchServerInfo(Context context, long userId) {
        RequestParams rp = new RequestParams();
        rp.putLong("userId", userId);
        return HttpClient.requestSync(SERVER_INFO_URL, rp);
    }

    /** The server's answer on the current session; a negative "code" means do not reconnect. */
    public String fetchSessionCode(Context context) {
        RequestParams rp = new RequestParams();
        rp.putLong("userId", readUserId(context));
        return HttpClient.requestSync(SESSION_INFO_URL, rp);
    }

    public void markSessionEstablished(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("establishedAt", System.currentTimeMillis())
                .putLong("userId", readUserId(context))
                .apply();
    }
}

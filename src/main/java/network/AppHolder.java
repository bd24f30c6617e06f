package network;

import http.HttpClient2;
import okhttp3.OkHttpClient;

/**
 * Hands out the app's one OkHttp client (the one HttpClient2 sends every request with), so other
 * parts, such as image loading, build on the same connection pool and timeouts.
 */
public class AppHolder {

    private static final AppHolder instance = new AppHolder();

    private AppHolder() {
    }

    public static AppHolder getInstance() {
        return instance;
    }

    public OkHttpClient getClient() {
        return HttpClient2.getInstance().getClient();
    }
}

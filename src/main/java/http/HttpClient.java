package http;

import java.io.IOException;
import java.util.Map;

import account.AccountManager;
import app.constants.AppInfo;
import progress.ProgressListener;

public abstract class HttpClient {

    /**
     * Every static method except uploadDirect goes through this backend, fixed when the class
     * loads.
     */
    private static BaseHttpClient backend = HttpClient2.getInstance();



    /**
     * Posts params to url with the session fields (apiCode, accountId, while signed in) and the
     * client fields (clientType, clientVersion) added; the answer goes to callback on the main
     * thread.
     */
    public static void request(String url, RequestParams requestParams, HttpCallback callback) {
        addSession(requestParams);
        requestDirect(url, requestParams, callback);
    }

    /**
     * Posts params to url with only the client fields added, for calls made before sign-in.
     */
    public static void requestDirect(String url, RequestParams requestParams, HttpCallback callback) {
        addClient(requestParams);
        requestParams.setUrl(url);
        backend.post(url, requestParams, callback);
    }

    /** Same as request. */
    public static void send(String url, RequestParams requestParams, HttpCallback callback) {
        request(url, requestParams, callback);
    }

    /**
     * Blocking form of request: returns the body, or null on I/O failure. Not for the main thread.
     */
    public static String requestSync(String url, RequestParams requestParams) {
        addSession(requestParams);
        addClient(requestParams);
        requestParams.setUrl(url);
        return backend.postSync(url, requestParams);
    }

    private static void addSession(RequestParams rp) {
        AccountManager am = AccountManager.getInstance();
        if (am != null && am.isLoggedIn()) {
            if (!rp.has(BaseHttpClient.keyApiCode)) {
                rp.putString(BaseHttpClient.keyApiCode, am.getApiCode());
            }
            if (!rp.has(BaseHttpClient.keyAccountId)) {
                rp.putLong(BaseHttpClient.keyAccountId, am.getAccountId());
            }
        }
    }

    private static void addClient(RequestParams rp) {
        if (!rp.has(BaseHttpClient.keyClientType)) {
            rp.putInt(BaseHttpClient.keyClientType, 1);
        }
        if (!rp.has(BaseHttpClient.keyClientVersion)) {
            rp.putInt(BaseHttpClient.keyClientVersion, AppInfo.getVersionCode());
        }
    }

    public static void get(String url, RequestParams requestParams, HttpCallback callback) {
         backend.get(url, requestParams, callback);
    }

    public static void post(String url, RequestParams2 requestParams, HttpCallback callback) {
        if (requestParams instanceof RequestParams) {
            addSession((RequestParams) requestParams);
        }
        backend.post(url, requestParams, callback);
    }


    public static String getSync(String url, RequestParams2 requestParams) {
        return backend.getSync(url, requestParams);
    }

    public static String getSyncWithParams(String url, Map<String, String> params, String tag) {
         return backend.getWithParams(url, params, tag);
    }

    public static void upload(String url, String filePath, HttpCallback callback, ProgressListener listener) throws IOException {
        // The listener travels as the single tag vararg.
        backend.upload(url, filePath, callback, listener);
    }

    public static void upload(String url, String filePath, HttpCallback callback) {
        backend.upload(url, filePath, callback);
    }

    /**
     * Blocking upload; returns the raw body, or null when the file is missing. listener may be
     * null.
     */
    public static String uploadFile(String url, String filePath, ProgressListener listener) throws IOException {
        return listener == null ? backend.uploadSync(url, filePath) : backend.uploadSync(url, filePath, listener);
    }

    /** Same as uploadFile; a GIF is sent as it is. */
    public static String uploadGif(String url, String filePath, ProgressListener listener) throws IOException {
        return uploadFile(url, filePath, listener);
    }

    public static String uploadSync(String url, String filePath, ProgressListener listener) throws IOException {
        return backend.uploadSync(url, filePath, listener);
    }

    public static String uploadDirect(String url, String filePath, ProgressListener listener) throws IOException {
         // Calls HttpClient2 directly, bypassing backend.
         HttpClient2 exec = HttpClient2.getInstance();
         return exec.uploadFile(url, filePath, listener);
    }


}

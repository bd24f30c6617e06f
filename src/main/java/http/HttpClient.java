package http;

import java.io.IOException;
import java.util.Map;

import progress.ProgressListener;

public abstract class HttpClient {

    /**
     * Every static method except uploadDirect goes through this backend, fixed when the class
     * loads.
     */
    private static BaseHttpClient backend = HttpClient2.getInstance();



    public static void get(String url, RequestParams requestParams, HttpCallback callback) {
         backend.get(url, requestParams, callback);
    }

    public static void post(String url, RequestParams2 requestParams, HttpCallback callback) {
        backend.post(url, requestParams, callback);
    }


    public static String getSync(String url, RequestParams2 requestParams) {
        return backend.getSync(url, requestParams);
    }

    public static String getSyncWithParams(String url, Map<String, String> params, String tag) {
         return backend.getWithParams(url, params, tag);
    }

    public static void upload(String url, String filePath, HttpCallback callback, ProgressListener listener) {
        // The listener travels as the single tag vararg.
        backend.upload(url, filePath, callback, listener);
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

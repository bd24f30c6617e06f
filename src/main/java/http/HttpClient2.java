/*
 * Sends HTTP requests through one shared OkHttp client and turns each response body into a string
 * for the rest of the app. Asynchronous calls go through enqueue, whose CallbackAdapter parses the
 * body on the OkHttp thread and then posts the outcome to the main looper. The callback method it
 * calls depends on the callback's type. Blocking calls go through execute2 and return the parsed
 * body or null, while uploadFileSync returns the raw trimmed body instead. parseResponse serves
 * both paths and can unpack a compressed data payload. The client is built once in the static
 * initializer and uses TlsSocketFactory with the platform's default trust manager.
 */
package http;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.calnonia.core.http.HTTPException;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import logging.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import progress.ProgressBody;
import progress.ProgressListener;
import account.AccountManager;

import org.json.JSONObject;

public class HttpClient2 extends BaseHttpClient {

    /**
     * Log tag for every Logger call in this class.
     */
    public static String TAG = "HTTP";

    /**
     * Created lazily by getInstance and holds no state of its own, since the client and the media
     * type are static.
     */
    private static HttpClient2 instance;

    /**
     * One client serves every call, so all requests share its connection pool and its 30-second
     * connect, read and write timeouts.
     */
    private static final OkHttpClient client;
    /**
     * Media type of the body that buildJsonBody builds, which post sends.
     */
    private static final MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded");

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the platform's default trusted
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            // The first trust manager is cast to X509TrustManager, and the same instance goes to
            // OkHttp and to TlsSocketFactory so both check certificate chains the same way.
            final X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            builder.sslSocketFactory(new TlsSocketFactory(trustManager), trustManager);
        } catch (Exception e2) {
            // Any setup failure is rethrown unchecked, which aborts class initialization and
            // leaves HttpClient2 unusable.
            throw new RuntimeException(e2);
        }
        client = builder.build();
    }

    private HttpClient2() {

    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized HttpClient2 getInstance() {
        if (instance == null) {
            instance = new HttpClient2();
        }
        return instance;
    }

    /**
     * Reads the response body, which consumes it, so nothing can read that body again afterwards.
     * When the body's data object has a v field, the payload in data.d replaces data. A v of 0
     * means d is JSON text, and any other v means d is Base64 of bytes unpacked with
     * StringUtil.gunzipTo. A debug_v field records v. Any exception is printed and null is
     * returned.
     */
    static String parseResponse(Response response) {
        String value = null;
        try {
            String body = response.body().string().trim();
            JSONObject data = JsonReflector.parseField(body, "data", JSONObject.class);
            if (data != null && data.has("v")) {
                // optInt gives 0 for a non-numeric v, so such a payload is read as plain JSON
                // text.
                int v = data.optInt("v");
                String d;
                if (v == 0) {
                    d = data.optString("d");
                } else {
                    byte[] bytes = Base64.decode(data.optString("d"), Base64.DEFAULT);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    StringUtil.gunzipTo(bytes, baos);
                    d = baos.toString();
                    baos.close();
                }
                // Example: {"code":0,"data":{"v":0,"d":"{\"id\":5}"}} becomes
                // {"code":0,"data":{"id":5},"debug_v":0}, and a blank d gives an empty data
                // object.
                JSONObject result = new JSONObject(body);
                result.put("data", StringUtil.isBlank(d) ? new JSONObject() : new JSONObject(d));
                result.put("debug_v", v);
                value = result.toString();
            } else {
                // Without a data object carrying v, the trimmed body is returned unchanged.
                value = body;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Errors while building or writing the log line are caught, so logging cannot break response
     * handling.
     */
    public static void logResponse(Request request, String result) {
        try {
            Logger.debug(TAG, "请求 -- " + request + "\n返回 -- " + request + " -- " + result);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "打印Http结果出错");
        }
    }

    /**
     * The api code and start time are captured now, before the call runs, so the adapter later
     * handles the response with the account that was active when the request was sent. The handler
     * is bound to the main looper, so each callback is delivered on the main thread.
     */
    public static void enqueue(final Request request, final Object tag, final HttpCallback callback) {
        String account = AccountManager.getInstance().getApiCode();
        long startTime = System.currentTimeMillis();
        final Handler handler = new Handler(Looper.getMainLooper());
        Call call = client.newCall(request);
        call.enqueue(new CallbackAdapter(handler, callback, tag, startTime, account, request));
    }

    /**
     * Runs on the calling thread and blocks until the response arrives; the caller then owns the
     * Response and its body.
     */
    public static Response execute2(final Request request) throws IOException {
        Call call = client.newCall(request);
        return call.execute();
    }

    @Override
    public void get(String url, RequestParams2 params, final HttpCallback callback) {
		Logger.debug(TAG, "url=" + url + "?" + params.toQueryString());
		// The query string from params is joined to url with a ?, and the same text was logged
		// just above.
		url = url + "?" + params.toQueryString();
		// The tag from params is set on the OkHttp request and is also passed to enqueue, so the
		// callback receives it.
		final Request request = new Request.Builder().url(url).tag(params.getTag()).build();
		enqueue(request, params.getTag(), callback);
    }

    @Override
    public void post(String url, RequestParams2 params, final HttpCallback callback) {
        Logger.debug(TAG, "url=" + url + "?" + params.toBodyString(url));
        // The body is params.toBodyString(url), sent form-encoded through buildJsonBody, and it is
        // the same text that was logged.
        RequestBody body = buildJsonBody(params, url);
        Request request = new Request.Builder().url(url).post(body).tag(params.getTag()).build();
        enqueue(request, params.getTag(), callback);
    }

    /**
     * Blocking GET; returns the parsed body, or null on I/O failure.
     */
    @Override
    public String getSync(String url, RequestParams2 params) {
        Request request = new Request.Builder().url(url + "?" + params.toQueryString()).tag(params.getTag()).build();
        try {
            // parseResponse also yields null when the body cannot be processed, so null does not
            // always mean an I/O failure.
            return parseResponse(execute2(request));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Blocking GET with the given map as query string; returns the parsed body, or null on I/O
     * failure.
     */
    @Override
    public String getWithParams(String url, Map<String, String> params, String tag) {
        // Copies each entry as a string parameter and reuses getSync, so URL building and parsing
        // are the same as for getSync.
        RequestParams rp = new RequestParams();
        for (Map.Entry<String, String> e : params.entrySet()) {
            rp.putString(e.getKey(), e.getValue());
        }
        rp.setTag(tag);
        return getSync(url, rp);
    }

    @Override
    public String postSync(String url, RequestParams2 params) {
        // Unlike post, the body is a FormBody from buildFormBody, so entries with blank values are
        // left out.
        Request request = new Request.Builder().url(url).post(buildFormBody(params).build()).tag(params.getTag()).build();
        String back = null;
        try {
            // back stays null both on an I/O failure and when parseResponse fails.
            back = parseResponse(execute2(request));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return back;
    }

    @Override
    public String postJsonSync(String url, Map headers, String jsonStr) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        // The given map becomes the complete header set of the request; Headers.of needs its keys
        // and values to be strings.
        Headers headersbuild = Headers.of(headers);
        Request request = new Request.Builder().url(url).headers(headersbuild).post(body).build();
        String back = null;
        try {
            back = parseResponse(execute2(request));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return back;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public RequestBody buildJsonBody(RequestParams2 params, String url) {
        // Wraps params.toBodyString(url) as an application/x-www-form-urlencoded body.
        return RequestBody.create(formMediaType, params.toBodyString(url));
    }

    /**
     * Adds each entry that has a non-null key and a non-blank value; for {a=1, b=" "} only a=1 is
     * sent. Fields follow the HashMap's iteration order.
     */
    public FormBody.Builder buildFormBody(RequestParams2 params) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        HashMap<String, String> map = params.getParams();
        for (String key : map.keySet()) {
            String value = map.get(key);
            if (key != null && value != null && StringUtil.isNotBlank(value)) {
                formBuilder.add(key, value);
			}
        }
        return formBuilder;
    }

    @Override
    public void upload(String url, String filePath, HttpCallback callback, Object... args) {
        uploadFileAsync(url, new File(filePath.replace("file://", "")), callback, args);
    }

    @Override
    public String uploadSync(String url, String filePath, Object... args) throws IOException {
        return uploadFileSync(url, new File(filePath.replace("file://", "")), args);
    }

    /**
     * Does nothing, and never calls the callback, when the file is null or missing. A
     * ProgressListener is taken only when args holds exactly one element, and any other type in
     * that slot throws ClassCastException.
     */
    public void uploadFileAsync(String url, File file, final HttpCallback callback, Object... args) {
        if (file != null && file.exists()) {
            ProgressListener progressListener = null;
            if (args != null && args.length == 1) {
                progressListener = (ProgressListener) args[0];
            }
            // The form holds a fixed text field and the file twice: once as "file" with its name
            // and no media type, and once as "another" with application/octet-stream.
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("hello", "android")
                    .addFormDataPart("file", file.getName(), RequestBody.create(null, file))
                    .addPart(Headers.of("Content-Disposition", "form-data; name=\"another\""),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();

            Request.Builder builder = new Request.Builder();
            builder.url(url);
            if (progressListener != null) {
                // The multipart body is handed to ProgressBody together with the listener.
                builder.post(ProgressBody.create(requestBody, progressListener));
            } else {
                builder.post(requestBody);
            }
            // No tag is given, so the callback receives null as its tag.
            enqueue(builder.build(), null, callback);
        }
    }

    public String uploadFile(String url, String filePath, Object... args) throws IOException {
        return uploadSync(url, filePath, args);
    }

    /**
     * Builds the same multipart request as uploadFileAsync but runs it on the calling thread. It
     * returns the raw trimmed body without parseResponse and whatever the status code. Returns
     * null when the file is null or missing.
     */
    public String uploadFileSync(String url, File file, Object... args) throws IOException {
        if (file != null && file.exists()) {
            ProgressListener progressListener = null;
            if (args != null && args.length == 1) {
                progressListener = (ProgressListener) args[0];
            }
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("hello", "android")
                    .addFormDataPart("file", file.getName(), RequestBody.create(null, file))
                    .addPart(Headers.of("Content-Disposition", "form-data; name=\"another\""),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();

            Request.Builder builder = new Request.Builder();
            builder.url(url);
            if (progressListener != null) {
                builder.post(ProgressBody.create(requestBody, progressListener));
            } else {
                builder.post(requestBody);
            }
            Request request = builder.build();
            Call call = client.newCall(request);
            Response response = call.execute();
            return response.body().string().trim();
        }
        return null;
    }

    /**
     * Moves OkHttp's background callbacks onto the main thread. It keeps everything captured at
     * enqueue time. onResponse does the parsing, and any onParse call, on the OkHttp thread, then
     * posts only the delivery step through handler. Each inner task reads callback, tag, account
     * or request back from its adapter.
     */
    static class CallbackAdapter implements Callback {

        final Handler handler;
        final HttpCallback callback;
        final Object tag;
        final long startTime;
        final String account;
        final Request request;

        CallbackAdapter(Handler handler, HttpCallback callback, Object tag, long startTime, String account, Request request) {
            this.handler = handler;
            this.callback = callback;
            this.tag = tag;
            this.startTime = startTime;
            this.account = account;
            this.request = request;
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {
                int code = response.code();
                // The body is consumed here; after this the response is only good for its status.
                String data = HttpClient2.parseResponse(response);
                // remaining part of a zero minimum request duration, never negative
                long delayMills = 0L - (System.currentTimeMillis() - startTime);
                // For 150 ms elapsed the value is -150, which is clamped to 0, so tasks are posted
                // without delay.
                if (delayMills < 0) {
                    delayMills = 0;
                }
                // JsonResponseCallback is tested first, so a callback that implements both
                // interfaces takes this branch.
                if (callback instanceof JsonResponseCallback) {
                    // handleResponse sees the body whatever the status, together with the api code
                    // captured at enqueue.
                    BaseHttpClient.handleResponse(data, account);
                    // Success needs a 2xx status and a non-blank parsed body. onParse then runs
                    // here on the OkHttp thread, and only its result is posted.
                    if (response.isSuccessful() && StringUtil.isNotBlank(data)) {
                        HttpClient2.logResponse(request, data);
                        Object resultObject = ((JsonResponseCallback) callback).onParse(tag, data);
                        handler.postDelayed(new SuccessTask(this, resultObject), delayMills);
                    } else {
                        // A failure is broadcast with the URL and status code before the error
                        // task is posted.
                        BaseHttpClient.broadcastError(request.url().toString(), code);
                        handler.postDelayed(new StringErrorTask(this, data), delayMills);
                    }
                } else if (callback instanceof JsonCallback) {
                    BaseHttpClient.handleResponse(data, account);
                    if (response.isSuccessful() && StringUtil.isNotBlank(data)) {
                        HttpClient2.logResponse(request, data);
                        Object resultObject = ((JsonCallback) callback).onParse(tag, data);
                        // JsonSuccessTask also receives the raw body so that it can pull out the
                        // data object on the main thread.
                        handler.postDelayed(new JsonSuccessTask(this, resultObject, data), delayMills);
                    } else {
                        BaseHttpClient.broadcastError(request.url().toString(), code);
                        handler.postDelayed(new JsonErrorTask(this, data), delayMills);
                    }
                } else {
                    // Any other callback, null included, leaves the whole success-or-failure
                    // decision to ResultTask on the main thread.
                    handler.postDelayed(new ResultTask(this, data, response, code), delayMills);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception from parsing or from onParse is reported as a failure and posted at
                // once.
                handler.post(new FailureTask(this, e));
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Network and timeout errors arrive here and are posted as a failure.
            handler.post(new FailureTask(this, e));
        }

        /**
         * Wraps the error in HTTPException, and a null callback drops the failure.
         */
        class FailureTask implements Runnable {

            final CallbackAdapter adapter;
            final Exception error;

            FailureTask(CallbackAdapter adapter, Exception error) {
                this.adapter = adapter;
                this.error = error;
            }

            @Override
            public void run() {
                if (adapter.callback != null) {
                    adapter.callback.onFailure(adapter.tag, new HTTPException(error));
                }
            }
        }

        class SuccessTask implements Runnable {
            final CallbackAdapter adapter;
            final Object result;

            SuccessTask(CallbackAdapter adapter, Object result) {
                this.adapter = adapter;
                this.result = result;
            }

            @Override
            public void run() {
                // A null parse result delivers nothing: neither onResult nor onFailure runs.
                if (result != null) {
                    ((JsonResponseCallback) adapter.callback).onResult(adapter.tag, result);
                }
            }
        }

        class StringErrorTask implements Runnable {
            final CallbackAdapter adapter;
            final String data;

            StringErrorTask(CallbackAdapter adapter, String data) {
                this.adapter = adapter;
                this.data = data;
            }

            @Override
            public void run() {
                // The parsed body, which may be null, is passed to HTTPException.
                adapter.callback.onFailure(adapter.tag, new HTTPException(data));
            }
        }

        class JsonSuccessTask implements Runnable {
            final CallbackAdapter adapter;
            final Object result;
            final String data;

            JsonSuccessTask(CallbackAdapter adapter, Object result, String data) {
                this.adapter = adapter;
                this.result = result;
                this.data = data;
            }

            @Override
            public void run() {
                // data is extracted again from the rebuilt body; if that throws, dataObject stays
                // null and onJsonSuccess still runs.
                if (result != null) {
                    JSONObject dataObject = null;
                    try {
                        dataObject = JsonReflector.parseField(data, "data", JSONObject.class);
                    } catch (Exception e) {
                    }
                    ((JsonCallback) adapter.callback).onJsonSuccess(adapter.tag, result, dataObject);
                }
            }
        }

        class JsonErrorTask implements Runnable {
            final CallbackAdapter adapter;
            final String data;

            JsonErrorTask(CallbackAdapter adapter, String data) {
                this.adapter = adapter;
                this.data = data;
            }

            @Override
            public void run() {
                adapter.callback.onFailure(adapter.tag, new HTTPException(data));
            }
        }

        class ResultTask implements Runnable {
            final CallbackAdapter adapter;
            final String body;
            final int code;
            final Response response;

            ResultTask(CallbackAdapter adapter, String body, Response response, int code) {
                this.adapter = adapter;
                this.body = body;
                this.response = response;
                this.code = code;
            }

            @Override
            public void run() {
                // Unlike the typed branches, handleResponse and the success check run here on the
                // main thread. The response is used only for its status, since its body was
                // already read.
                BaseHttpClient.handleResponse(body, adapter.account);
                if (response.isSuccessful() && StringUtil.isNotBlank(body)) {
                    HttpClient2.logResponse(adapter.request, body);
                    if (adapter.callback != null) {
                        adapter.callback.onSuccess(adapter.tag, body);
                    }
                } else {
                    BaseHttpClient.broadcastError(adapter.request.url().toString(), code);
                    if (adapter.callback != null) {
                        adapter.callback.onFailure(adapter.tag, new HTTPException(body));
                    }
                }
            }
        }
    }
}

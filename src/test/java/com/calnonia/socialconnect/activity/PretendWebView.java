package com.calnonia.socialconnect.activity;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test stand-in for the device's web engine, which Robolectric's WebView lacks (it loads nothing
 * and never finishes a page): a page loaded is read from the pages a test puts on this pretend
 * web (no network); its load finishes on the main thread, and a script evaluated on it answers
 * the page's html the way the engine hands back a string (JSON-quoted, "<" as \u003C). A page
 * nobody put there loads as an empty document.
 */
@Implements(WebView.class)
public class PretendWebView extends ShadowWebView {
    /** url -> html of the pretend web. */
    public static final Map<String, String> PAGES = new ConcurrentHashMap<>();
    /** url -> url the page's own script goes on to once it has finished (a redirect). */
    public static final Map<String, String> REDIRECTS = new ConcurrentHashMap<>();

    @RealObject
    private WebView web;

    private String html = "<html></html>";

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        html = PAGES.getOrDefault(url, "<html></html>");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getWebViewClient() != null) {
                getWebViewClient().onPageFinished(web, url);
            }
            if (REDIRECTS.containsKey(url)) {
                web.loadUrl(REDIRECTS.get(url));
            }
        });
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        String quoted = "\"" + html.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\u003C") + "\"";
        new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(quoted));
    }
}

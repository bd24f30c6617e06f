/*
 * Shows one web page, taken from the "url" extra, in a WebView under a topbar. readIntentExtras
 * stores the url and force-finishes when it is empty, and initViews configures the WebView and
 * loads the page. LoadWebViewClient and LoadWebChromeClient drive the progress bar and copy the
 * page title into the topbar. initLayout registers on the event bus and onReleased unregisters.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

public class SimpleLoadWebViewAct extends AbsBaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    private Topbar topbar;

    private void initTopbar() {

        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View rightView) {

            }

            @Override
            public void onBackClick(View leftView) {
                finish();
            }

            @Override
            public void onMiddleClick(View centerView) {

            }
        });
    }

    private void initWebView(View contentView) {
        initTopbar();
        webView = (WebView) contentView.findViewById(R.id.webView);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);

        webView.clearView();
        webView.clearFocus();

        WebSettings settings = webView.getSettings();
        // Keeps https pages from loading http resources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        settings.setDefaultTextEncodingName("UTF-8");
        // JavaScript and DOM storage are enabled so script-driven pages and their local storage
        // work.
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);//android平台的，用户可以缩放网页；
        // Form entries and passwords typed into pages are not stored by the WebView.
        settings.setSaveFormData(false);
        settings.setSavePassword(false);

        // With a wide viewport and overview mode, the page is laid out at its own viewport width
        // and then zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLightTouchEnabled(true);
        //设置此属性，任意比例缩放。大视图模式
        settings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new LoadWebViewClient());
        webView.setWebChromeClient(new LoadWebChromeClient());
        webView.loadUrl(url);
    }

    @Override
    protected void initViews(View contentView) {
        initWebView(contentView);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle extras) {

        // With no extras at all, url stays null and this method does not finish the activity.
        if (extras == null) {
            return;
        }

        url = extras.getString("url");
        if (TextUtils.isEmpty(url)) {
            forceFinish();
        }


    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_simple_load_webview;
    }


    @Override
    protected void onDestroy() {


        // The null check covers the case where initViews never created the WebView.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    public class LoadWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Returning true means the WebView does not load the link itself. http and https links are
         * reloaded in this same view, and any other scheme is dropped without being opened.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("http://") || url.startsWith("https://")) {
                view.loadUrl(url);
                return true;
            }
            return true;
        }
    }

    public class LoadWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {

            progressBar.setProgress(progress);
            // Progress 100 hides the bar as well, alongside onPageFinished.
            if (progress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // The topbar shows whatever title the page reports.
            topbar.setTitle(title);
        }
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);

    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }
}

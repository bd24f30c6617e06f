/*
 * Shows a help page in a WebView under a top bar, with an optional share action in the bar.
 * readIntentExtras picks the title, whether sharing is offered and the share type, and the share
 * type decides which of two page addresses is loaded. initViews builds the bar and the WebView
 * from those fields, so the extras take effect only if they are read before it runs. The two
 * nested clients keep link navigation inside the WebView and hide the progress bar when loading
 * completes.
 */
package com.calnonia.socialconnect.activity;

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
import com.calnonia.socialconnect.util.WidgetUtil;

import app.constants.AppUrls;

public class ArticlePublishIntroduceAct extends AbsBaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private boolean canShare = false;
    private String title;
    /**
     * Both page addresses are fixed once, when the class loads, from the value of AppUrls.env.
     */
    public static final String COPY_PAGE_URL = AppUrls.env == 3 ? "http://webqc.social.example/copy/index.html" : AppUrls.env == 4 ? "http://h5test.social.example/copy/index.html" : "";
    public static final String SYSTEM_PAGE_URL = AppUrls.env == 3 ? "http://webqc.social.example/system/index.html" : AppUrls.env == 4 ? "http://h5test.social.example/system/index.html" : "";
    /**
     * Page loaded when no extras arrive; readIntentExtras may replace it.
     */
    private String pageUrl = COPY_PAGE_URL;
    private int shareType = 0;

    @Override
    protected void initViews(View rootView) {
        Topbar topbar = (Topbar) rootView.findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, canShare);

        if (canShare) {
            topbar.setSlotIcon(R.drawable.top_point_menu, 4);
        }

        // Falls back to the default title when the extra is missing or empty. readIntentExtras
        // stores "" when the key is absent, and TextUtils.isEmpty also covers null.
        topbar.setTitle(TextUtils.isEmpty(title) ? "如何发布首评" : title);

        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                // The right slot does nothing unless sharing was turned on by the extras; the
                // share call receives the same page and type that were loaded.
                if (canShare) {
                    // 分享功能
                    WidgetUtil.shareHelpLink(activity, pageUrl, shareType);
                }
            }
        });

        webView = (WebView) rootView.findViewById(R.id.webView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        webView.clearView();
        webView.clearFocus();
        WebSettings webSettings = webView.getSettings();
        // Keeps https pages from loading http resources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Scripts and DOM storage are enabled for the help page, while saving of form data and
        // passwords is switched off below.
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true); //打开JS支持
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        // Together with overview mode, the wide viewport lets the page zoom out to fit the screen
        // width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new IntroduceWebViewClient());
        webView.setWebChromeClient(new IntroduceWebChromeClient());

        webView.loadUrl(pageUrl);
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras != null) {
            canShare = extras.getBoolean("BUNDLE_CAN_SHARE", false);
            title = extras.getString("BUNDLE_TOP_BAR_TITLE", "");
            // A missing key keeps the current value, 0.
            shareType = extras.getInt("BUNDLE_SHARE_TYPE", shareType);
            // Type 0 loads the copy page and any other value loads the system page. For example,
            // type 2 selects SYSTEM_PAGE_URL, and that same type is later passed to the share
            // helper.
            pageUrl = shareType == 0 ? COPY_PAGE_URL : SYSTEM_PAGE_URL;
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_article_publish_introduce;
    }

    public class IntroduceWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every followed link inside this
            // WebView instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar is hidden both here and in onProgressChanged at 100, whichever happens
            // first.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public class IntroduceWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

    }

}

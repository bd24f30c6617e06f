// Stand-in for AgentWeb (com.just.agentweb.AgentWeb), not on Maven Central: builds a WebView (JavaScript on) inside a FrameLayout added to the given
// parent, with the given chrome and view clients, and loads URLs into it.
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

public final class AgentWeb {
    private final WebCreator webCreator;

    private AgentWeb(WebCreator webCreator) {
        this.webCreator = webCreator;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    /** Takes the WebView out of its layout and frees it. */
    public void destroy() {
        android.webkit.WebView webView = webCreator.getWebView();
        if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
        webView.stopLoading();
        webView.destroy();
    }

    public static final class AgentBuilder {
        final Activity activity;
        ViewGroup parent;
        ViewGroup.LayoutParams layoutParams;
        android.webkit.WebChromeClient chromeClient;
        android.webkit.WebViewClient viewClient;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return new IndicatorBuilder(this);
        }
    }

    public static final class IndicatorBuilder {
        private final AgentBuilder builder;

        IndicatorBuilder(AgentBuilder builder) {
            this.builder = builder;
        }

        /** The stand-in shows no progress bar. */
        public CommonBuilder useDefaultIndicator() {
            return new CommonBuilder(builder);
        }
    }

    public static final class CommonBuilder {
        private final AgentBuilder builder;

        CommonBuilder(AgentBuilder builder) {
            this.builder = builder;
        }

        public CommonBuilder setWebChromeClient(android.webkit.WebChromeClient client) {
            builder.chromeClient = client;
            return this;
        }

        public CommonBuilder setWebViewClient(android.webkit.WebViewClient client) {
            builder.viewClient = client;
            return this;
        }

        public PreparedAgentWeb createAgentWeb() {
            WebView webView = new WebView(builder.activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            if (builder.chromeClient != null) webView.setWebChromeClient(builder.chromeClient);
            webView.setWebViewClient(builder.viewClient != null ? builder.viewClient : new android.webkit.WebViewClient());
            FrameLayout frame = new FrameLayout(builder.activity);
            frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (builder.parent != null) {
                if (builder.layoutParams != null) builder.parent.addView(frame, builder.layoutParams);
                else builder.parent.addView(frame);
            }
            return new PreparedAgentWeb(new AgentWeb(new WebCreator(webView, frame)));
        }
    }

    public static final class PreparedAgentWeb {
        private final AgentWeb agentWeb;

        PreparedAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        /**
         * Does no setup, since createAgentWeb already built and attached the WebView; AgentWeb's
         * own ready prepares the view and its settings at this step.
         */
        public PreparedAgentWeb ready() {
            return this;
        }

        public AgentWeb get() {
            return agentWeb;
        }

        public AgentWeb go(String url) {
            if (url != null) agentWeb.getWebCreator().getWebView().loadUrl(url);
            return agentWeb;
        }
    }
}

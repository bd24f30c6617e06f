/*
 * Shows one web page in a WebView, with a top bar, a progress bar and refresh, back and forward
 * buttons. The url, title and display flags are read in readIntentExtras before the view is built.
 * initViews then clears the cache, configures the WebView, starts loading the url and wires the
 * buttons. Page progress drives the bar, and the page title fills the top bar and, when none was
 * passed in, the title field. The WebView is destroyed in onDestroy.
 */
package com.calnonia.socialconnect.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.model.FunItem;
import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;

import account.AccountManager;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewAct extends AbsBaseActivity {

	private String title;
	private String url;
	private ProgressBar progressBar;
	private WebView webView;
	private Topbar topbar;
	private LinearLayout contentLayout;
	private ImageView refreshButton, goBackButton, goForwardButton;
	private String content, imageStr;
	private boolean showHeader;
	private boolean showMenu;
	private ArrayList menuItems;
	private long loadTime;

	private void initMenuItems() {
		menuItems = new ArrayList<>();
		FunItem fi = new FunItem("分享", new FunItem.Callback() {
		});
		menuItems.add(fi);
		fi = new FunItem("复制链接", new FunItem.Callback() {
		});
		menuItems.add(fi);
	}

	private void initViews() {
		initMenuItems();
		webView = (WebView) findView(R.id.webView);
		contentLayout = (LinearLayout) findView(R.id.linearLayout1);

		goBackButton = (ImageView) findView(R.id.goback);
		refreshButton = (ImageView) findView(R.id.refresh);
		goForwardButton = (ImageView) findView(R.id.goforward);
		// Runs only after webView is found, since clearWebCache works on it. It also sets
		// LOAD_NO_CACHE, so pages are fetched again rather than served from cache.
		clearWebCache();
		WebSettings webSettings = webView.getSettings();
		// Wide viewport together with overview mode lays pages out at their own viewport width and
		// zooms out to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webView.loadUrl(url);
		enableJavaScript();//开启JS
		progressBar = (ProgressBar) findView(R.id.progressBar1);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.postInvalidate();
				progressBar.setProgress(newProgress);
				progressBar.postInvalidate();
				// The bar is hidden once progress reaches its maximum and is not shown again for
				// later loads in this activity.
				if (newProgress >= progressBar.getMax()) {
					progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The bar title is always replaced by the page title, but the title field is
				// filled only when none was passed in.
				topbar.setTitle(title);
				if (StringUtil.isBlank(WebViewAct.this.title))
					WebViewAct.this.title = title;
				super.onReceivedTitle(view, title);
			}

		});
		webView.setWebViewClient(new WebViewClient());

		topbar = (Topbar) findView(R.id.topbar);
		// With showHeader false, both the top bar and the progress bar are hidden.
		if (!showHeader) {
			topbar.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		} else {
			topbar.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
		// showMenu adds a menu icon on the right. Both branches set a fixed bar title until the
		// page title arrives.
		if (showMenu) {
			topbar.setTitleAndVisibility("网页", true, false, true);
			topbar.setIcons(0, 0, R.drawable.top_point_menu);
		} else {
			topbar.setTitleAndVisibility("网页", true, false, false);
		}

		topbar.setmListener(new Topbar.TopbarListener() {
			@Override
			public void onRightClick(View view) {
			}

			@Override
			public void onMiddleClick(View view) {
			}

			@Override
			public void onBackClick(View view) {
				finish();
			}
		});

		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				webView.reload();
			}
		});

		goBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		goForwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				webView.goForward();
			}
		});
	}

	/**
	 * 开启JavaScript的支持,使WebView直持JavaScript.
	 *
	 */
	private void enableJavaScript() {
		// Exceptions from these settings calls are printed and swallowed, so the page still loads
		// without them.
		try {
			if (webView != null) {
				WebSettings ws = webView.getSettings();
				ws.setJavaScriptEnabled(true);// 开启JavaScript的支持
				ws.setJavaScriptCanOpenWindowsAutomatically(true);
				// Appends a fixed marker to the existing user agent string rather than replacing
				// it.
				ws.setUserAgentString(ws.getUserAgentString()
						+ " lianxi_browser");// 修改默认的浏览器信息
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initViews(View view) {
		// Records when the view was built, before the page starts loading.
		loadTime = System.currentTimeMillis();
		initViews();
	}

	public void clearWebCache() {
		webView.clearCache(true);
		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	@Override
	protected void readIntentExtras(Bundle savedInstanceState) {
		// Fields are filled only when a bundle is present. Without one, url stays null and
		// showHeader keeps the field default of false. With a bundle, missing keys give showHeader
		// true and showMenu false.
		if (savedInstanceState != null) {
			url = savedInstanceState.getString("url");
			title = savedInstanceState.getString("title");
			content = savedInstanceState.getString("cotent");
			imageStr = savedInstanceState.getString("imgstr");
			showHeader = savedInstanceState.getBoolean("showHeader", true);
			showMenu = savedInstanceState.getBoolean("showMenu", false);
		}
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.layout_webview;
	}

	@Override
	public void onDestroy() {
		try {
			// Destroyed before super.onDestroy; any exception is printed and ignored so teardown
			// still continues.
			webView.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}

/*
 * Lets the user find a WeChat official account by name and bind it to the home id from the intent
 * extras. The typed name becomes a Sogou search URL. WebParseTask has the WebView load that URL on
 * the UI thread, then waits on loadLatch until onPageFinished has stored the page HTML in
 * sourceHtml, and parses it off the UI thread. A picked account is bound through ContactHelper; if
 * it has a description URL, that page is loaded the same way to get a biz value for bindBiz. A
 * successful bind goes on to openStatusPage, either directly or after bindBiz.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.parsehtml.ParseHtmlWorkerSingleton;
import com.calnonia.socialconnect.util.parsehtml.website.WeChatOfficialAccount;
import com.calnonia.socialconnect.view.InputTextDialog;
import com.calnonia.socialconnect.view.WeChatAccountDialog;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import logging.Logger;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class BindWeChatOfficialAccountAct extends AbsBaseActivity implements View.OnClickListener {
    /**
     * Read from the BUNDLE_KEY_HOME_ID extra, where 0 force-finishes the screen; it is sent with
     * the bind call and forwarded to the status page.
     */
    private long homeId;
    private WeChatOfficialAccount wechatAccount;//需要判断为空
    /**
     * Holds "list" or "profile", written by each WebParseTask constructor and read by both the
     * task and onPageFinished; it is compared with ==, so startParseTask must receive these
     * literals, as both callers do.
     */
    private String parseType;
    private WebView webView;
    /**
     * Written on the UI thread before countDown, so the worker thread sees it once await returns.
     */
    private String sourceHtml;
    /**
     * A fresh latch with a count of one is made per task; a count of 0 seen in onPageFinished
     * means the task was already released, so that call is a later pass.
     */
    private CountDownLatch loadLatch;
    private static final String TAG = "BindWeChatOfficialAccountAct";

    private boolean isBindAllowed() {
        return true;
    }
    //绑定成功跳转状态界面页面
    // The profile page may be parsed twice (in the task, then on a later page-finished), and each
    // bind that succeeds comes here: only the first opens the status page.
    private void openStatusPage() {
        // finish() below makes isFinishing() true, which is how a second call becomes a no-op.
        if (isFinishing()) {
            return;
        }
        // Sends the account built from the server reply in bindAccount, not the one picked from
        // the list.
        Intent dIntent = new Intent(activity, BindWeChatOfficialAccountStatusAct.class );
        dIntent.putExtra("BUNDLE_KEY_HOMEID", homeId);
        dIntent.putExtra("BUNDLE_KEY_WECHAT", wechatAccount);
        startActivity(dIntent);
        this.finish();
    }
    //绑定公众号，若有描述页链接则继续解析biz
    private void bindAccount(final WeChatOfficialAccount account) {
        ContactHelper.bindWeChatOfficialAccount(homeId, "", account.getWxId(), account.getWxName(),
                account.getWxAccount(), account.getWxLogo(), account.getWxDesc(), new
                        ImRequest.ImCallback() {
            @Override public void onFailure(Object tag, String errMsg) {
                showError(errMsg);
            }

            @Override public void onSuccess(Object tag, JSONObject respObj) {
                // 把微信公众号成功绑定的结果，数据，界面跳转
                wechatAccount = new WeChatOfficialAccount(respObj);
                if (wechatAccount != null && wechatAccount.getId() > 0 && StringUtil.isNotBlank
                        (wechatAccount.getWxId())) {

                    if (StringUtil.isNotBlank(account.getWxDescUrl())) {
                        //解析type, =profile 进行webview加载，获取
                        //储存html
                        startParseTask(account.getWxDescUrl(), "profile");

                    } else {
                        openStatusPage();

                    }

                } else {
                    showError("绑定失败");
                }
            }
        });
    }

    /**
     * Second bind step, tying the server-side account id to the biz value parsed from the profile
     * page; its success also leads to openStatusPage.
     */
    private void bindBiz(long wechatAccountId, String bizLongName) {
        ContactHelper.bindWeChatBiz(wechatAccountId, bizLongName, new
                        ImRequest.ImCallback() {
            @Override public void onFailure(Object tag, String errMsg) {
                showError(errMsg);
            }

            @Override public void onSuccess(Object tag, JSONObject respObj) {
                // 把微信公众号成功绑定的结果，数据，界面跳转
                openStatusPage();
            }
        });
    }


    @Override protected void initViews(View view) {
        initTopbar(view);
        webView = (WebView) findViewById(R.id.webivew);
        // When the lookup returns null, no WebViewClient is installed, and nothing would count
        // loadLatch down.
        if (webView != null)
            initWebView();
        findViewById(R.id.tv_bind).setOnClickListener(this);
    }

    @Override protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras != null) {
            homeId = extras.getLong("BUNDLE_KEY_HOME_ID");
            if (homeId == 0) {
                Logger.log("发布号加载失败");
                forceFinish();
            }
        }
    }

    @Override protected int getLayoutId2() {
        return R.layout.act_bind_wechat_official_account;
    }

    protected void initTopbar(View topbarView) {
        Topbar topbar = topbarView.findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, false);
        topbar.setTitle("绑定微信公众号");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override public void onMiddleClick(View v) {
            }

            @Override public void onRightClick(View v) {
                isBindAllowed();

            }

            @Override public void onBackClick(View v) {
                finish();
            }
        });
    }

    protected void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        //便于抓取父标签的内容
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //手机缩放适应
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            // Can run more than once for one load, for example on redirects; only the first call
            // per task counts the latch down.
            @Override public void onPageFinished(WebView view, String url) {
                //对界面加载完成后的处理
                webView.getSettings().setBlockNetworkImage(false);
                // Returns the whole document markup, but the value arrives JSON-encoded, which is
                // why the replacements below follow.
                webView.evaluateJavascript("(function() { return ('<html>'+document" +
                        ".getElementsByTagName('html')[0].innerHTML+'</html>'); })();", new ValueCallback() {
                    @Override public void onReceiveValue(Object response) {
                        sourceHtml = (String) response;
                        sourceHtml = sourceHtml.replaceAll("\\\\u003C", "<");
                        sourceHtml = sourceHtml.replaceAll("\\\\\"", "\"");
                        sourceHtml = sourceHtml.replaceAll("\\&quot;", "");
                        sourceHtml = sourceHtml.replace("\\n", "");
                        Logger.e(TAG, "成功获取sourceHtml");
                        // By this point the task has already taken earlier HTML, so a later
                        // profile page is parsed and bound here directly.
                        if (loadLatch.getCount() == 0 && parseType == "profile") {//第2次调用的后处理
                            //解析bizId, 调用绑定
                            Document doc = Jsoup.parse(sourceHtml);
                            String bizlong = (String) ParseHtmlWorkerSingleton.INSTANCE.getParseResult(url, doc);
                            Logger.e(TAG, "第二次bizbiz:" + bizlong);
                            if(StringUtil.isNotBlank(bizlong)){
                                bindBiz(wechatAccount.getId(),bizlong );
                            }

                        } else {//第一次调用，后处理
                            // Releases the worker blocked in parseInBackground; sourceHtml was set
                            // just above, so the parse there uses this page.
                            loadLatch.countDown();
                        }
                    }
                });

            }

            @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning the default keeps every navigation inside this WebView, so redirects
                // are followed and each can reach onPageFinished.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    protected void startParseTask(String url, String parseType) {
        // The constructor writes parseType into the activity, so onPageFinished and onPostExecute
        // go by the type of the most recently created task.
        WebParseTask task = new WebParseTask(url, parseType);
        task.execute();
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.tv_bind) {
            String title = "绑定微信公众号";
            final InputTextDialog.InputTextDialogBuilder builder = new InputTextDialog.InputTextDialogBuilder(this);
            builder
                    .setTitle(title)
                    .setCancelable(true)
                    .setHint("请输入公众号名称")
                    .setButton("确 定", new InputTextDialog.InputTextDialogBuilder.InputTextConfirmListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, View view, EditText etHint) {
                            dialog.dismiss();
                            String value = etHint.getText().toString();
                            // For the input abc the URL ends in
                            // query=abc&ie=utf8&_sug_=n&_sug_type_=; Uri.encode percent-encodes
                            // the name, for example a space becomes %20.
                            StringBuffer parseUrl = new StringBuffer("https://weixin.sogou.com/weixin?type=1&s_from=input&query=");
                            parseUrl.append(Uri.encode(value)).append("&ie=utf8&_sug_=n&_sug_type_=");
                            startParseTask(parseUrl.toString(), "list");
                        }
                    })
                    .create()
                    .show();
        }

    }


    //标签只能包装易变的文本，不能包装主布局
    private class WebParseTask extends AsyncTask<Void, String, Object> {
        private String url;

        public WebParseTask(String url, String parseType) {
            this.url = url;
            BindWeChatOfficialAccountAct.this.parseType = parseType;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the UI thread, which is why the WebView load is requested through
            // publishProgress and not made in doInBackground.
            handleProgress(values);
        }

        @Override
        protected void onPreExecute() {
            BindWeChatOfficialAccountAct.this.showTipDialog("加载中");

        }

        @Override
        protected Object doInBackground(Void... params) {

            return parseInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            BindWeChatOfficialAccountAct.this.dismissTipDialog();
            // Shows the found accounts for picking; picking one starts bindAccount, whose success
            // may start a second, profile-type task.
            if (parseType == "list") {
                final List<WeChatOfficialAccount> accounts = (List<WeChatOfficialAccount>) result;

                new WeChatAccountDialog.Builder(activity).
                        setAccounts(accounts, new WeChatAccountDialog.Builder
                                .OnAccountSelectListener() {

                            @Override
                            public void onAccountSelected(WeChatOfficialAccount account) {
                                Logger.e(TAG, "选择的 itme是： getWxId:" + account.getWxId() + ";getWxName:" + account.getWxName() +
                                        ";getWxAccount:" + account.getWxAccount() +
                                        ";getWxLogo:" + account.getWxLogo() + ";getWxDesc:"
                                        + account.getWxDesc()
                                        + ";getWxDescUrl:" + account.getWxDescUrl());
                                bindAccount(account);

                            }
                        }).build().show();

            }else if(parseType == "profile"){//执行onPostExecuter,记录第一次解析结果。
                // A non-blank biz goes to bindBiz; a blank one goes straight to the status page,
                // because the account itself is already bound.
                String bizShort =(String)result;
                Logger.e(TAG, "第一次bizbiz:" + bizShort);

                if(StringUtil.isNotBlank(bizShort)){
                    bindBiz(wechatAccount.getId(),bizShort );
                }else{
                    openStatusPage();
                }
            }

        }

        protected Object parseInBackground(Void... params) {
            try {
                // Created before publishProgress asks for the load, so the page-finished callback
                // for this URL has a latch to count down.
                loadLatch = new CountDownLatch(1);
                publishProgress("webViewloadUrl", url);
                // Blocks this worker thread, not the UI thread, until the first onPageFinished has
                // stored sourceHtml.
                loadLatch.await();

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //解析结果直接 返回给主线程

            Document doc = Jsoup.parse(sourceHtml);
            if (doc == null) {
                publishProgress("链接地址出错啦！");
            } else {
                // Both branches pass the URL and document to the same parser and cast its result:
                // a List of accounts for search results, a String for a profile page.
                if (parseType == "list") {
                    Logger.e(TAG, "开始解析html");
                    List<WeChatOfficialAccount> wechatList = (List<WeChatOfficialAccount>) ParseHtmlWorkerSingleton.INSTANCE.getParseResult(url, doc);

                    for (int i = 0; i < wechatList.size(); i++) {
                        WeChatOfficialAccount item = wechatList.get(i);
                        Logger.e(TAG, "getWxId:" + item.getWxId() + ";getWxName:" + item.getWxName() +
                                ";getWxAccount:" + item.getWxAccount() +
                                ";getWxLogo:" + item.getWxLogo() + ";getWxDesc:" + item.getWxDesc()
                                + ";getWxDescUrl:" + item.getWxDescUrl());
                    }

                    return wechatList;
                }else if(parseType == "profile"){//执行onPostExecuter,记录第一次解析结果。
                    //解析第一次bizbiz , 返回loaded结果
                    String bizShort =(String)ParseHtmlWorkerSingleton.INSTANCE.getParseResult(url, doc);
                    Logger.e(TAG, "解析返回的结果biz:" + bizShort);

                    return bizShort;
                }
            }

            // Reached after the error toast, or for a parseType other than the two known values.
            return null;
        }

        private void handleProgress(String... values) {
            // values[0] is either the command word webViewloadUrl, with the URL in values[1], or a
            // message to show as a toast.
            if (StringUtil.isNotBlank(values[0])) {

                if (values[0].equals("webViewloadUrl")) {

                    webView.loadUrl(values[1]);

                } else {
                    ToastUtil.showShort(values[0]);

                }
            }
        }
    }

}

/*
 * Shows a web page inside a WebView and lets the user share, report, collect or forward it as an
 * IM link message. The page address comes either from intent extras (link mode) or from the ext
 * JSON of an IM message (message mode); readIntentExtras must have filled isLink and imMessage
 * before initViews builds the WebView, and the page loads only after ContactHelper.checkUrl
 * answers. While pages load, the WebViewClient keeps the url field on the current page and
 * injected scripts call ArticleJsBridge, which fills content and imgUrl; buildLinkMessage packs
 * these fields, preferring shareTitle and shareImg, into a link message. Forwarding stages that
 * message in the shared ImSelectionManager singleton, gets targets back in onActivityResult,
 * confirms them in a RecommendDialog and sends through forwardPendingMessages and
 * resetAndSendMessage.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.plugin.model.FunItem;
import com.calnonia.plugin.share.CusShareArticleMenuDialog;
import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.RecordHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.GroupReportModel;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.view.RecommendDialog;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.ListUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import app.im.send.IMSendManager;
import app.unreadbadge.CollectManager;
import logging.Logger;
import analytics.Analytics;
import account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity, findView, showWaitDialog and dismissTipDialogSafely used below are inherited from
 * AbsBaseActivity, which also calls the readIntentExtras, initViews and getLayoutId2 hooks
 * overridden here.
 */
public class WebViewArticleDetailAct extends AbsBaseActivity {
    private WebView webView;
    private LinearLayout layoutArticle;
    private Topbar topbar;
    private ProgressBar progressBar;
    /**
     * Address of the page being shown. It starts from the extras or the message's ext JSON, then
     * is overwritten on every finished page and every intercepted navigation, so share, report and
     * back handling see the latest page.
     */
    private String url;
    private ArrayList menuItems;
    /**
     * Title from the extras or from onReceivedTitle; buildLinkMessage falls back to it when
     * shareTitle is null or empty.
     */
    private String pageTitle = "";
    /**
     * Image from the extras, from the bridge's showImg or from an intercepted URL starting with
     * "img"; used when shareImg is null or empty.
     */
    private String imgUrl = "";
    /**
     * Preferred title and image for link messages, read from the message's ext JSON; shareTitle is
     * replaced by each title the page reports.
     */
    private String shareTitle = "";
    private String shareImg = "";
    /**
     * Description text for link messages. Extras or the message fill it first, then the bridge
     * overwrites it with meta tag text; empty or URL-looking content is replaced by url when a
     * link message is built.
     */
    private String content = "";
    private boolean showHeader = true;
    protected List dataList = new ArrayList();
    /**
     * Targets returned by the group list screen; the first is handled in showForwardDialogForList
     * and the rest in forwardPendingMessages.
     */
    private ArrayList selectList;
    /**
     * True when the extras describe a plain link, false when they carry a serialized IM message
     * under "IM".
     */
    private boolean isLink;
    /**
     * Account that shared the link; 0 or the signed-in account counts as the user's own link in
     * shareContent.
     */
    private long fromAccountId;
    private boolean showMenu;
    /**
     * The IM message opened in message mode; null in link mode, and every branch that has both
     * choices tests it first.
     */
    private IM imMessage;
    /**
     * 0 when the viewer sent the link, 1 otherwise; recomputed on each shareContent call and
     * passed to the share dialog.
     */
    private int shareMode;

    @Override
    protected void initViews(View view) {
        // Seeds fromAccountId with the signed-in account; the report and collect branches read it
        // when no IM message is present.
        fromAccountId = AccountManager.getInstance().getAccountId();
        initWebView();
    }

    /**
     * Opens the bottom share dialog from the top-bar menu. It first works out shareMode from who
     * sent the link, then wires two listeners: contact actions (report, reload, collect) and share
     * targets (friend, private home, record, browser and two group-list modes). The ShareContent
     * carries fixed title and body texts and the current url for both URL setters; live page data
     * only enters link messages built later.
     */
    private void shareContent() {
        ShareContent shareContent = new ShareContent();
        shareContent.setTitle("来自网页分享");
        shareContent.setContent("来自网页分享内容");
        shareContent.setHttpImg(true);
        shareContent.setQQOnlyImg(false);
        shareContent.setType(82);
        shareContent.setUrl(url);
        shareContent.setWxUrl(url);

        // Example: a message whose sender is account 42 viewed by account 42 gives mode 0, viewed
        // by account 7 gives mode 1. Without a message, fromAccountId 0 is also treated as the
        // viewer's own link.
        if (imMessage != null) {
            if (imMessage.getFromAccount() == AccountManager.getInstance().getAccountId()) {
                shareMode = 0;
            } else {
                shareMode = 1;
            }
        } else {
            if (fromAccountId == 0 || fromAccountId == AccountManager.getInstance().getAccountId()) {
                shareMode = 0;
            } else {
                shareMode = 1;
            }
        }

        CusShareArticleMenuDialog shareListDialog = new CusShareArticleMenuDialog(activity, url, shareContent, 1, 1, 1, 1, 1, shareMode);
        shareListDialog.setBlurTarget(findViewById(R.id.ll_root), 0);
        shareListDialog.setContactActionListener(new CusShareArticleMenuDialog.ContactActionListener() {
            @Override
            public void onAction(int index) {
                // Contact action index 0 reports the page, 1 reloads it, 2 collects it; any other
                // index does nothing.
                switch (index) {
                    case 0:
                        // The report carries the current url and page title; the shown account is
                        // the message sender in message mode, else fromAccountId, and 5 is passed
                        // as the report type.
                        GroupReportModel reportModel = new GroupReportModel();
                        reportModel.setReportedcurl(url);
                        reportModel.setReportTitle(pageTitle);

                        if (imMessage != null) {
                            reportModel.setShowAccountId(imMessage.getFromAccount());
                        } else {
                            reportModel.setShowAccountId(fromAccountId);
                        }
                        SocialActivityLauncher.openGroupReport(activity, 5,
                                reportModel);
                        break;
                    case 1:
                        webView.reload();
                        break;
                    case 2:
                        // Collects the "link" object parsed from the ext JSON, using the same type
                        // number 8 that saveToRecord gives records. In message mode the opened
                        // message's own JSON and account are used; in link mode a fresh link
                        // message is built and collected under the signed-in account.
                        if (imMessage != null) {
                            String extJson = JsonReflector.parseField(imMessage.getExtJson(), "link", JSONObject.class).toString();
                            CollectManager.getInstance().collect(activity, imMessage.getAccountId(), 8, extJson, null, null);
                        } else {
                            String extJson = JsonReflector.parseField(buildLinkMessage().getExtJson(), "link", JSONObject.class).toString();
                            CollectManager.getInstance().collect(activity, AccountManager.getInstance().getAccountId(), 8, extJson, null, null);
                        }
                        break;
                }
            }
        });
        shareListDialog.setShareTargetListener(new CusShareArticleMenuDialog.ShareTargetListener() {
            @Override
            public void onShareTarget(int index) {
                // Share target indices 0, 1, 2, 4, 5 and 6 are handled; 3 and any other index fall
                // through with no action. Each branch catches every exception and shows a generic
                // tip instead of letting it escape the dialog callback.
                switch (index) {
                    case 0:
                        try {
                            // Stages a link message and opens the transmit target picker with
                            // request code 1000, whose result onActivityResult handles.
                            transmitToFriend();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.showTip("数据异常");
                        }
                        break;
                    case 1:
                        try {
                            // Looks up the user's first private home; the callback decides whether
                            // a wait dialog is needed and, on a model, forwards straight to it
                            // without another picker.
                            EntityCacheController.getInstance().loadFirstPrivateHome(new EntityCacheController.EntityCallback() {
                                @Override
                                public void onEmpty() {
                                    // Shown only while the lookup has nothing to return yet;
                                    // onModel and onError both dismiss it.
                                    showWaitDialog();
                                }

                                @Override
                                public void onModel(AbsModel model, boolean isCache, JSONObject result) {
                                    dismissTipDialogSafely();
                                    IM linkMessage = buildLinkMessage();
                                    // Clearing first keeps earlier selections from going along;
                                    // the filter flag set to true makes showForwardDialog and
                                    // forwardPendingMessages treat messages one by one instead of
                                    // merging them.
                                    ImSelectionManager.getInstance().clearMessages();
                                    ImSelectionManager.getInstance().addMessage(linkMessage);
                                    ImSelectionManager.getInstance().setFilterFileTypes(true);
                                    showForwardDialog(model);
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    dismissTipDialogSafely();
                                    ToastUtil.showShort(errorMsg);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.showTip("数据异常");
                        }
                        break;
                    case 2:
                        try {
                            // Stores the link locally as a record; the success toast appears once
                            // insertRecord returns without throwing.
                            saveToRecord(buildLinkMessage());
                            ToastUtil.showShort("发送成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.showTip("数据异常");
                        }
                        break;
                    case 4:
                        try {
                            // Hands the current url to any app that handles ACTION_VIEW; if none
                            // exists the resulting exception is caught below.
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.showTip("数据异常");
                        }
                        break;
                    case 5:
                        try {
                            // Indices 5 and 6 stage the same link message and open
                            // TalkGroupListAct with KEY_MODE 3 or 2 under one request code, 10010,
                            // so onActivityResult handles both results alike.
                            IM linkMessage2 = buildLinkMessage();
                            ImSelectionManager.getInstance().clearMessages();
                            ImSelectionManager.getInstance().addMessage(linkMessage2);
                            ImSelectionManager.getInstance().setFilterFileTypes(true);
                            Intent intent = new Intent(activity, TalkGroupListAct.class);
                            intent.putExtra("KEY_MODE", 3);
                            ActivityLauncher.startActivityForResultWithAnim(activity, intent, 10010);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.showTip("数据异常");
                        }
                        break;
                    case 6:
                        try {
                            IM linkMessage1 = buildLinkMessage();
                            ImSelectionManager.getInstance().clearMessages();
                            ImSelectionManager.getInstance().addMessage(linkMessage1);
                            ImSelectionManager.getInstance().setFilterFileTypes(true);
                            Intent intent = new Intent(activity, TalkGroupListAct.class);
                            intent.putExtra("KEY_MODE", 2);
                            ActivityLauncher.startActivityForResultWithAnim(activity, intent, 10010);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.showTip("数据异常");
                        }
                        break;
                }
            }
        });
        shareListDialog.showAtBottom();
    }

    /**
     * Builds the same link message as buildLinkMessage inline, then stages it and starts
     * SelectTransmitTargetAct for request code 1000. The staged message is what
     * forwardPendingMessages later sends once onActivityResult receives RESULT_OK.
     */
    private void transmitToFriend() {
        IM linkMessage = new IM();
        linkMessage.setSendToNet(true);
        linkMessage.setAccountId(AccountManager.getInstance().getAccountId());
        linkMessage.setFromAccount(AccountManager.getInstance().getAccountId());
        // File type 23 marks the message as a link; showForwardDialog sees this type and labels it
        // with ImConversationHelper's summary.
        linkMessage.setFileType(23);
        linkMessage.setDate(System.currentTimeMillis());
        linkMessage.setSendExtJson(true);
        linkMessage.setNeedToUpload(false);
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject dataJson = new JSONObject();
            JSONObject clientJson = new JSONObject();
            clientJson.put("url", url);
            if ("".equals(content) || StringUtil.isUrl(content)) {
                clientJson.put("content", url);
            } else {
                clientJson.put("content", content);
            }
            // Title prefers shareTitle and falls back to pageTitle when shareTitle is null or
            // empty; the image follows the same rule with shareImg and imgUrl.
            if (shareTitle == null || shareTitle.equals("")) {
                clientJson.put("title", pageTitle);
            } else {
                clientJson.put("title", shareTitle);
            }
            if (shareImg == null || shareImg.equals("")) {
                clientJson.put("img", imgUrl);
            } else {
                clientJson.put("img", shareImg);
            }
            // Resulting shape: {"clientJson":{"link":{"url":…,"content":…,"title":…,"img":…}}}.
            dataJson.put("link", clientJson);
            jsonObject.put("clientJson", dataJson);
            linkMessage.setExtJson(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Replaces any earlier selection with just this message and selects per-message
        // forwarding.
        ImSelectionManager.getInstance().clearMessages();
        ImSelectionManager.getInstance().addMessage(linkMessage);
        ImSelectionManager.getInstance().setFilterFileTypes(true);
        Intent intent =
                new Intent(activity, SelectTransmitTargetAct.class);
        ActivityLauncher.startActivityForResultWithAnim(activity, intent, 1000);
    }

    /**
     * Returns a new link message from the signed-in account to itself with the current page
     * fields; unlike transmitToFriend it stages nothing, so callers stage it themselves or store
     * it directly.
     */
    private IM buildLinkMessage() {
        IM linkMessage = new IM();
        linkMessage.setSendToNet(true);
        linkMessage.setAccountId(AccountManager.getInstance().getAccountId());
        linkMessage.setFromAccount(AccountManager.getInstance().getAccountId());
        linkMessage.setFileType(23);
        linkMessage.setDate(System.currentTimeMillis());
        linkMessage.setSendExtJson(true);
        linkMessage.setNeedToUpload(false);
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject dataJson = new JSONObject();
            JSONObject clientJson = new JSONObject();
            clientJson.put("url", url);
            if ("".equals(content) || StringUtil.isUrl(content)) {
                clientJson.put("content", url);
            } else {
                clientJson.put("content", content);
            }
            if (shareTitle == null || shareTitle.equals("")) {
                clientJson.put("title", pageTitle);
            } else {
                clientJson.put("title", shareTitle);
            }
            if (shareImg == null || shareImg.equals("")) {
                clientJson.put("img", imgUrl);
            } else {
                clientJson.put("img", shareImg);
            }
            dataJson.put("link", clientJson);
            jsonObject.put("clientJson", dataJson);
            linkMessage.setExtJson(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return linkMessage;
    }

    /**
     * Back key handling. When the WebView has history, it goes back only if the previous entry's
     * address differs from url; example: history [A, B] with url B goes back to A, but [B, B]
     * falls through to the default back handling. With no history the activity is finished and the
     * default handling still runs afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView.canGoBack()) {
                WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                // An index of 0 means no earlier entry exists, so the default handling runs.
                if (webBackForwardList.getCurrentIndex() > 0) {
                    if (!webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1).getUrl().equals(url)) {
                        webView.goBack();
                        return true;
                    }
                }
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // A null bundle leaves every field at its declared default.
        if (bundle != null) {
            isLink = bundle.getBoolean("isLink", false);
            if (isLink) {
                // Link mode reads url, title, image, header and menu flags and the sharing account
                // from their extras keys, with header shown and menu hidden by default.
                url = bundle.getString("url");
                pageTitle = bundle.getString("title");
                // The key is spelled "cotent"; senders must use the same spelling or content stays
                // null here.
                content = bundle.getString("cotent");
                imgUrl = bundle.getString("imgstr");
                showHeader = bundle.getBoolean("showHeader", true);
                showMenu = bundle.getBoolean("showMenu", false);
                fromAccountId = bundle.getLong("fromAccountId", 0);
            } else {
                // Message mode takes content, title and image from the message's ext JSON; its url
                // is parsed later in initWebView.
                imMessage = (IM) bundle.getSerializable("IM");
                content = JsonReflector.parseField(imMessage.getExtJson(), "content", String.class);
                shareTitle = JsonReflector.parseField(imMessage.getExtJson(), "title", String.class);
                shareImg = JsonReflector.parseField(imMessage.getExtJson(), "img", String.class);
            }
            // An empty or null content falls back to the value url holds at this moment.
            if (TextUtils.isEmpty(content)) {
                content = url;
            }
        }
    }

    /**
     * Fills menuItems with two labeled entries, share and copy link.
     */
    private void initMenuItems() {
        menuItems = new ArrayList();
        FunItem fun1 = new FunItem("分享", new FunItem.Callback() {
        });
        menuItems.add(fun1);
        FunItem fun2 = new FunItem("复制链接", new FunItem.Callback() {
        });
        menuItems.add(fun2);
    }

    /**
     * Builds the page view in a fixed order: bridge and JavaScript settings first, then the URL
     * check that starts loading, then the chrome and page clients, the top bar and the retry
     * panel. The bridge must be registered before any page loads, because onPageFinished calls
     * window.lianxi on each page.
     */
    private void initWebView() {
        initMenuItems();
        webView = (WebView) findView(R.id.webView);
        progressBar = (ProgressBar) findView(R.id.progressBar1);
        layoutArticle = (LinearLayout)findView(R.id.ll_layout_article);
        WebSettings settings = webView.getSettings();
        // Wide viewport with overview mode fits desktop-width pages to the screen; DOM storage
        // lets pages use localStorage.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);

        // The bridge is exposed to page scripts as window.lianxi.
        ArticleJsBridge bridge = new ArticleJsBridge();
        webView.addJavascriptInterface(bridge, "lianxi");
        enableJavaScript();
        // In message mode the address comes from the message's ext JSON "url" field; isLink and
        // imMessage must already be set by readIntentExtras.
        if (!isLink) {
            url = JsonReflector.parseField(imMessage.getExtJson(), "url", String.class);
        }
        // Nothing loads until this check answers. onResponse does nothing; onFailure loads either
        // the server's error page or the original url; onSucceed loads url and hides the retry
        // panel; onError shows the retry panel and a network toast.
        ContactHelper.checkUrl(url, new ImRequest.ImCallback() {
            @Override
            public void onResponse(Object requestCode, String json) {
            }

            // The failure JSON carries code, msg and errorPage; code -1 or the rejected-link
            // message loads errorPage with an empty title, and any other failure still loads url.
            @Override
            public void onFailure(Object requestCode, String reason, String json) {
                int code = JsonReflector.parseField(json, "code", Integer.class);
                String msg = JsonReflector.parseField(json, "msg", String.class);
                String errorPage = JsonReflector.parseField(json, "errorPage", String.class);
                if (code == -1 || msg.equals("该链接非法")) {
                    webView.loadUrl(errorPage);
                    topbar.setTitleAndVisibility("", true, false, false);
                } else {
                    webView.loadUrl(url);
                }
            }

            @Override
            public void onSucceed(Object requestCode, JSONObject jsonObject) {
                webView.loadUrl(url);
                Log.d("web", "onSucceed: ---->" + jsonObject.toString());
                layoutArticle.setVisibility(View.GONE);
            }

            // On a network error the top bar keeps only the back button, which finishes the
            // activity, and the retry panel becomes visible so a tap can reload.
            @Override
            public void onError(Object requestCode, HTTPException exception) {
                topbar.setVisibilities(true,false,false);
                topbar.setmListener(new Topbar.TopbarListener() {
                    @Override
                    public void onRightClick(View v) {
                        
                    }

                    @Override
                    public void onBackClick(View v) {
                        finish();
                    }

                    @Override
                    public void onMiddleClick(View v) {
                        
                    }
                });
                ToastUtil.showShort("网络异常");
                layoutArticle.setVisibility(View.VISIBLE);
            }
        });
        // Drives the progress bar from WebView progress, which runs 0 to 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.postInvalidate();
                // Once progress reaches the bar's maximum the bar is hidden and is not shown again
                // for later pages.
                progressBar.setProgress(newProgress);
                progressBar.postInvalidate();
                //加载完网页进度条消失
                if (newProgress >= progressBar.getMax()) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            // Each received title updates the top bar and both pageTitle and shareTitle, so a
            // title taken from the message is replaced by the page's own title.
            public void onReceivedTitle(WebView view, String title) {
                topbar.setTitle(title);
                pageTitle = title;
                shareTitle = title;
                super.onReceivedTitle(view, title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
                                     // After a page finishes: dismisses the wait dialog from
                                     // onPageStarted, records the final address after redirects,
                                     // then runs four scripts that feed the bridge. The three
                                     // showDescription calls run in order and each overwrites
                                     // content, so Keywords beats Description, which beats
                                     // share-description. A missing tag makes querySelector return
                                     // null and that script throws inside the page, so its bridge
                                     // call never happens and the earlier value stays.
                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         super.onPageFinished(view, url);
                                         dismissTipDialogSafely();
                                         WebViewArticleDetailAct.this.url = url;
                                         // Sends the first img element's src to showImg; a page
                                         // without images throws in the script and showImg is not
                                         // called.
                                         view.loadUrl("javascript:window.lianxi.showImg(document.getElementsByTagName('img')[0].src);");
                                         view.loadUrl("javascript:window.lianxi.showDescription(document.querySelector('meta[name=\"share-description\"]').getAttribute('content'));");
                                         view.loadUrl("javascript:window.lianxi.showDescription(document.querySelector('meta[name=\"Description\"]').getAttribute('content'));");
                                         view.loadUrl("javascript:window.lianxi.showDescription(document.querySelector('meta[name=\"Keywords\"]').getAttribute('content'));");
                                     }

                                     // Every page start, including redirects and the error page,
                                     // shows the wait dialog again.
                                     @Override
                                     public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                         super.onPageStarted(view, url, favicon);
                                         showWaitDialog();
                                     }

                                     @Override
                                     public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                         super.onReceivedError(view, request, error);
                                     }

                                     // Lets the user decide on each certificate error. The message
                                     // names the primary error for untrusted issuer, expired,
                                     // hostname mismatch and not-yet-valid certificates; any other
                                     // code keeps the generic text. Continue calls handler.proceed
                                     // and cancel calls handler.cancel; handler is final so the
                                     // button listeners can reach it.
                                     @Override
                                     public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                                         AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                         String message = "SSL证书错误!";
                                         switch (error.getPrimaryError()) {
                                             case android.net.http.SslError.SSL_UNTRUSTED:
                                                 message = "证书颁发机构不受信任.";
                                                 break;
                                             case android.net.http.SslError.SSL_EXPIRED:
                                                 message = "证书已经过期.";
                                                 break;
                                             case android.net.http.SslError.SSL_IDMISMATCH:
                                                 message = "证书的Hostname不匹配.";
                                                 break;
                                             case android.net.http.SslError.SSL_NOTYETVALID:
                                                 message = "证书非有效.";
                                                 break;
                                         }
                                         message += " 你还想继续吗?";
                                         builder.setTitle("SSL证书错误");
                                         builder.setMessage(message);
                                         builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                                             public void onClick(DialogInterface dialog, int which) {
                                                 handler.proceed();
                                             }
                                         });
                                         builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                             public void onClick(DialogInterface dialog, int which) {
                                                 handler.cancel();
                                             }
                                         });
                                         final AlertDialog dialog = builder.create();
                                         dialog.show();
                                     }

                                     // Every navigation is loaded in this same WebView and true is
                                     // returned so the WebView does not load it a second time. url
                                     // follows the new address, and addresses starting with "img"
                                     // also become imgUrl.
                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                         webView.loadUrl(url);
                                         WebViewArticleDetailAct.this.url = url;
                                         if (url.startsWith("img")) {
                                             imgUrl = url;
                                         }
                                         return true;
                                     }
                                 }
        );
        // With showHeader false both the top bar and the progress bar are hidden.
        topbar = (Topbar) findView(R.id.topbar);
        if (!showHeader) {
            topbar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            topbar.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
        // Shows a placeholder title until onReceivedTitle replaces it; the left icon closes the
        // activity and the right menu icon opens shareContent.
        topbar.setTitleAndVisibility("网页",true,false,true);
        topbar.setIcons(R.drawable.icon_article_close,0,R.drawable.top_point_menu);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                shareContent();
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
        // Tapping the retry panel reloads the WebView.
        layoutArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
    }

    /**
     * Methods page scripts can call as window.lianxi.*. They run on the WebView's bridge thread
     * rather than the main thread, and write straight into the activity fields that
     * buildLinkMessage reads. For the text methods, non-empty text replaces content and empty or
     * null text resets content to url.
     */
    public class ArticleJsBridge {
        @JavascriptInterface
        public void showSourceHtml(String htmlStr) {
            if (!TextUtils.isEmpty(htmlStr)) {
                content = htmlStr;
                Log.d("web", "showDescription: ---->" + htmlStr);
            } else {
                content = url;
            }
        }

        @JavascriptInterface
        public void showDescription(String htmlStr) {
            if (!TextUtils.isEmpty(htmlStr)) {
                content = htmlStr;
                Log.d("web", "showDescription: ---->" + htmlStr);
            } else {
                content = url;
            }
        }

        @JavascriptInterface
        public void showImg(String imgUrl) {
            Log.d("web", "showImg: ---->" + imgUrl);
            if (shareImg == null || shareImg.equals("")) {
                if (StringUtil.isUrl(imgUrl)) {
                    WebViewArticleDetailAct.this.imgUrl = imgUrl;
                } else {
                    WebViewArticleDetailAct.this.imgUrl = "";
                }
            } else {
                if (StringUtil.isUrl(shareImg)) {
                    return;
                }
                shareImg = "";
            }
        }

        @JavascriptInterface
        public void showContent(String htmlStr) {
            if (!TextUtils.isEmpty(htmlStr)) {
                content = htmlStr;
                Log.d("web", "showContent: ---->" + htmlStr);
            } else {
                content = url;
            }
        }
    }

    /**
     * Layout inflated by the base activity; it must contain the webView, progressBar1,
     * ll_layout_article, topbar and ll_root views looked up in this class.
     */
    @Override
    protected int getLayoutId2() {
        return R.layout.layout_article_webview;
    }

    /**
     * Turns on JavaScript, lets scripts open windows and appends " lianxi_browser" to the user
     * agent. Each call appends the suffix again, so it is called once from initWebView.
     */
    private void enableJavaScript() {
        try {
            if (webView != null) {
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setUserAgentString(webSettings.getUserAgentString() + " lianxi_browser");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only RESULT_OK results are handled. Request 1000 comes from the transmit target picker and
     * sends the staged messages; request 10010 comes from the group list screens and turns its
     * extras into a single contact, a list of targets or a single room, each shown in a
     * confirmation dialog.
     */
    @Override
    protected void onActivityResult(int which, int resultCode, Intent data) {
        super.onActivityResult(which, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (which == 1000) {
                // The leave message is passed on; forwardPendingMessages sends anything only when
                // the selection manager's single-select flag is set.
                String leaveMsg = data.getStringExtra("KEY_LEAVE_MSG");
                forwardPendingMessages(leaveMsg);
            }
            if (which == 10010) {
                Intent intent = new Intent();
                intent.putExtra("RETURN_ROOM_NAME", data.getStringExtra("RETURN_ROOM_NAME"));
                intent.putExtra("RETURN_ROOM_ID", data.getLongExtra("RETURN_ROOM_ID", 0));
                intent.putExtra("RETURN_ROOM_LOGO", data.getStringExtra("RETURN_ROOM_LOGO"));
                intent.putExtra("RETURN_ROOM_PRIVACY", data.getIntExtra("RETURN_ROOM_PRIVACY", 0));
                intent.putExtra("RETURN_ROOM_SELECTLIST", data.getSerializableExtra("RETURN_ROOM_SELECTLIST"));
                CloudContact contact = (CloudContact) data.getSerializableExtra("RETURN_CLOUD_CONTACT");
                // A returned contact means a person was picked. Its uid becomes "<accountId>_0_1"
                // for friends and "<accountId>_0_0" otherwise; example: friend 42 gives "42_0_1",
                // which showForwardDialog splits into account 42, room 0 and channel 1.
                if (contact != null) {//个人
                    contact.setModelType(0);
                    if (contact.getFriendFlag() == 1) {
                        contact.setModelUid(contact.getAccountId() + "_0_1");
                    } else {
                        contact.setModelUid(contact.getAccountId() + "_0_0");
                    }
                    showForwardDialog(contact);
                } else {//群聊
                    // Cleared before reading so a list from an earlier result cannot leak into
                    // this one.
                    selectList = null;
                    if (data.getSerializableExtra("RETURN_ROOM_SELECTLIST") != null) {
                        selectList = (ArrayList) data.getSerializableExtra("RETURN_ROOM_SELECTLIST");
                    }
                    // A non-empty list goes to the list dialog; otherwise a single room is built
                    // from the room extras.
                    if (selectList != null && selectList.size() > 0) {
                        showForwardDialogForList(selectList);
                    } else {
                        final long roomId = data.getLongExtra("RETURN_ROOM_ID", 0);
                        final String roomName = data.getStringExtra("RETURN_ROOM_NAME");
                        final String roomLogo = data.getStringExtra("RETURN_ROOM_LOGO");
                        final int privacy = data.getIntExtra("RETURN_ROOM_PRIVACY", 0);
                        // A room needs a non-zero id and a name; otherwise nothing happens.
                        // Example: room 7 gets uid "0_7", giving account 0, room 7 and channel 0
                        // since only two parts exist.
                        if (roomId != 0 && !TextUtils.isEmpty(roomName)) {
                            VirtualHomeInfo roomInfo = new VirtualHomeInfo();
                            roomInfo.setModelType(2);
                            roomInfo.setModelUid("0_" + roomId);
                            roomInfo.setId(roomId);
                            roomInfo.setName(roomName);
                            roomInfo.setIcon(roomLogo);
                            roomInfo.setPrivacy(privacy);
                            showForwardDialog(roomInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * @Description: 转发消息
     */
    protected void showForwardDialog(AbsModel rdio) {
        // Resetting selectList here keeps forwardPendingMessages from sending to leftover targets
        // of an earlier list.
        selectList = null;
        // Returns with a tip when none of the staged messages is previewable.
        int previewableCount = ImSelectionManager.getInstance().getPreviewableMessages().size();
        if (previewableCount == 0 && ImSelectionManager.getInstance().getMessages().size() >= 0) {
            Logger.showTip("当前没有可转发的内容");
            return;
        }
        String name = null;
        String icon = null;
        int platformT = 15;
        // Chooses the dialog label, icon and platform type. With per-message forwarding and more
        // than one message the label counts them, e.g. 3 messages give "[逐条转发]共3条记录" with type 15.
        // A single message uses its own file type: voice (3) is labeled with type 0, types 1 and 2
        // show the file path as icon, 5 shows the image path, 0 shows the text, and others, such
        // as link type 23, use the sender summary. Merged forwarding always uses the merged count
        // label and type 15.
        if (ImSelectionManager.getInstance().getFilterFileTypes()) {
            if (previewableCount > 1) {
                platformT = 15;
                name = String.format("%s共%d条记录", "[逐条转发]", previewableCount);
            } else {
                IM msg = (IM) ImSelectionManager.getInstance().getPreviewableMessages().get(0);
                int fileType = msg.getFileType();
                platformT = fileType;
                if (msg.getFileType() == 3) {
                    name = "[语音]";
                    platformT = 0;
                } else if (fileType == 1 || fileType == 2) {
                    icon = msg.getFilePath();
                } else if (fileType == 5) {
                    icon = msg.getFileImagePath();
                } else {
                    if (fileType == 0) {
                        name = msg.getMsg();
                    } else {
                        name = ImConversationHelper.getMessageSummaryWithSender(msg, false);
                    }
                }
            }
        } else {
            name = String.format("%s共%d条记录", "[合并转发]", previewableCount);
            platformT = 15;
        }


        RecommendDialog dialog = new RecommendDialog(activity, platformT, rdio, name, icon, true);
        dialog.setListener(new RecommendDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String leaveMsg) {
                try {
                    final long toAccountId;
                    final long roomId;
                    int imGroupId = 0;
                    if (rdio.getModelUid().split("_").length > 2) {
                        imGroupId = Integer.parseInt(rdio.getModelUid().split("_")[2]);
                    }
                    toAccountId = Long.parseLong(rdio.getModelUid().split("_")[0]);
                    roomId = Long.parseLong(rdio.getModelUid().split("_")[1]);
                    int privacy = -1;
                    // Privacy is read only from rooms with a positive id; anything else stays -1.
                    // The flag passed on is false for privacy 0 or 3 and true otherwise, so -1
                    // gives true.
                    if (roomId > 0 && rdio instanceof VirtualHomeInfo) {
                        privacy = ((VirtualHomeInfo) rdio).getPrivacy();
                    }
                    // Per-message mode fills send fields on each staged message for this target;
                    // otherwise forwardAll handles the merged forward.
                    if(ImSelectionManager.getInstance().getFilterFileTypes()){
                        ImSelectionManager.getInstance().fillAllSendFields(activity, toAccountId, roomId, rdio.getName(), (privacy == 0 || privacy == 3) ? false : true, imGroupId);
                    }else{
                        ImSelectionManager.getInstance().forwardAll(activity, toAccountId, roomId, (privacy == 0 || privacy == 3) ? false : true, imGroupId);
                    }

                    // A non-blank leave message is sent as a separate text 500 ms later on the
                    // main looper, so it runs after this callback, including
                    // forwardPendingMessages, has finished.
                    if (StringUtil.isNotBlank(leaveMsg)) {
                        final int runTalkChannel = imGroupId;
                        final int runPrivacy = privacy;
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ImChatHelper.sendTextMessage(activity, "", "", leaveMsg, 0, toAccountId, roomId, rdio.getName(), (runPrivacy == 0 || runPrivacy == 3) ? false : true, runTalkChannel);
                            }
                        }, 500);
                    }
                    // Setting single-select is what lets the following forwardPendingMessages call
                    // send; that call clears the flag again.
                    ImSelectionManager.getInstance().setSingleSelect(true);
                    final Intent intent = new Intent();
                    intent.putExtra("toAccountId", toAccountId);
                    intent.putExtra("roomId", roomId);
                    intent.putExtra("privacy", privacy);
                    intent.putExtra("talkChannel", imGroupId);
                    intent.putExtra("KEY_LEAVE_MSG", leaveMsg);
                    forwardPendingMessages("");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.showTipWithContext(activity, "转发数据异常");
                }
            }
        });
        dialog.show();
    }

    /**
     * Tears the WebView down in order: blank page, cleared history, removal from its parent, then
     * destroy. Any exception is printed so super.onDestroy always runs.
     */
    @Override
    public void onDestroy() {
        try {
            if (webView != null) {
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * @Description: 转发消息
     */
    private void forwardPendingMessages(String leaveMsg) {
        // Runs only while single-select is set and clears it first, so a repeated call sends
        // nothing.
        if (ImSelectionManager.getInstance().getSingleSelect()) {
            ImSelectionManager.getInstance().setSingleSelect(false);
            IM mergeMsg = null;
            if (ImSelectionManager.getInstance().getFilterFileTypes()) {
                // Drains the staged queue until removeFirstMessage returns null. Each message is
                // deep-copied into mergeMsg, so after the loop it holds a copy of the last one;
                // only previewable messages are sent.
                for (; ; ) {//逐条转发
                    IM msg = ImSelectionManager.getInstance().removeFirstMessage();
                    if (msg == null) {
                        break;
                    }
                    try {
                        mergeMsg = ListUtil.deepCopy(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ImSelectionManager.getInstance().isPreviewable(msg)) {
                        resetAndSendMessage(msg);
                    }
                }
            }
            // With more than one target, the first was already handled by the dialog and is
            // removed; the copy is then retargeted and sent to each remaining target. Example:
            // targets "0_7", "0_8", "0_9" send the copy to rooms 8 and 9.
            if (selectList != null && selectList.size() > 1) {
                selectList.remove(0);
                for (int i = 0; i < selectList.size(); i++) {
                    long toAccountId = 0;
                    long roomId = 0;
                    String uid = ((AbsModel) selectList.get(i)).getModelUid();
                    toAccountId = Long.parseLong(uid.split("_")[0]);
                    roomId = Long.parseLong(uid.split("_")[1]);
                    // The same copy is reused for every target, its account, room and thread id
                    // overwritten before each send.
                    mergeMsg.setValraLiaIM(false);
                    mergeMsg.setToAccount(toAccountId);
                    mergeMsg.setImGroupId(roomId);
                    // The thread id is looked up, or created, for the copy's new target and stored
                    // as its group id.
                    long threadId = ImConversationHelper.getOrCreateThreadId(activity, mergeMsg, 0);
                    mergeMsg.setGroupId(threadId);
                    resetAndSendMessage(mergeMsg);
                }
            }
            // The toast and analytics event follow whenever single-select was set, even if no
            // message was sent.
            Toast.makeText(activity, "已转发", Toast.LENGTH_SHORT).show();
            Analytics.getInstance().onEvent_Deprecated("clk_home_IM_forwardMsg");
        }
    }

    /**
     * Stores the message's ext JSON and text as a local record of type 8 under the application's
     * account; id and creation time both come from the current clock.
     */
    public void saveToRecord(IM im) {
        MyRecord record = new MyRecord();
        record.setExtJsonStr(im.getExtJson());
        record.setType(8);
        record.setContent(im.getMsg());
        record.setId(System.currentTimeMillis());
        record.setCreateTime(System.currentTimeMillis());
        RecordHelper.getInstance().insertRecord(activity, record, GroupApplication.getInstance().getAccountId());
    }

    /**
     * 转发
     */
    public void resetAndSendMessage(IM msg) {
        // Null messages are ignored.
        if (msg == null) {
            return;
        }
        // Clears like, comment and cream counters so the forwarded message does not carry the
        // original's counts.
        msg.setCurLikeFlag(0);
        msg.setCurLikeCount(0);
        msg.setCurCommentCount(0);
        msg.setCreamFlag(0);

        // Submits the message to IMSendManager with 6 as the send type.
        IMSendManager.getInstance().submit(activity, 6, msg);
    }

    /**
     * @Description: 转发消息
     */
    protected void showForwardDialogForList(List rdio) {
        // Same labeling and checks as showForwardDialog, but the dialog receives the whole list
        // and the confirm handler targets only its first element. selectList is not reset here,
        // because forwardPendingMessages needs it to reach the remaining targets.
        int previewableCount = ImSelectionManager.getInstance().getPreviewableMessages().size();
        if (previewableCount == 0 && ImSelectionManager.getInstance().getMessages().size() >= 0) {
            Logger.showTip("当前没有可转发的内容");
            return;
        }
        String name = null;
        String icon = null;
        int platformT = 15;
        if (ImSelectionManager.getInstance().getFilterFileTypes()) {
            if (previewableCount > 1) {
                platformT = 15;
                name = String.format("%s共%d条记录", "[逐条转发]", previewableCount);
            } else {
                IM msg = (IM) ImSelectionManager.getInstance().getPreviewableMessages().get(0);
                int fileType = msg.getFileType();
                platformT = fileType;
                if (msg.getFileType() == 3) {
                    name = "[语音]";
                    platformT = 0;
                } else if (fileType == 1 || fileType == 2) {
                    icon = msg.getFilePath();
                } else if (fileType == 5) {
                    icon = msg.getFileImagePath();
                } else {
                    if (fileType == 0) {
                        name = msg.getMsg();
                    } else {
                        name = ImConversationHelper.getMessageSummaryWithSender(msg, false);
                    }
                }
            }
        } else {
            name = String.format("%s共%d条记录", "[合并转发]", previewableCount);
            platformT = 15;
        }


        RecommendDialog dialog = new RecommendDialog(activity, platformT, rdio, name, icon, true);
        dialog.setListener(new RecommendDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String leaveMsg) {
                try {
                    final long toAccountId;
                    final long roomId;
                    int imGroupId = 0;
                    AbsModel targetInfo;
                    // Only the first target gets the send fields and the leave message; the others
                    // are handled in forwardPendingMessages.
                    targetInfo = (AbsModel) rdio.get(0);//第一个
                    toAccountId = Long.parseLong(targetInfo.getModelUid().split("_")[0]);
                    roomId = Long.parseLong(targetInfo.getModelUid().split("_")[1]);
                    // A third uid part, when present, is the channel; example: "42_0_1" gives
                    // account 42, room 0, channel 1.
                    if (targetInfo.getModelUid().split("_").length > 2) {
                        imGroupId = Integer.parseInt(targetInfo.getModelUid().split("_")[2]);
                    }

                    int privacy = -1;
                    if (roomId > 0 && targetInfo instanceof VirtualHomeInfo) {
                        privacy = ((VirtualHomeInfo) targetInfo).getPrivacy();
                    }

                    if(ImSelectionManager.getInstance().getFilterFileTypes()){
                        ImSelectionManager.getInstance().fillAllSendFields(activity, toAccountId, roomId, targetInfo.getName(), (privacy == 0 || privacy == 3) ? false : true, imGroupId);
                    }else{
                        ImSelectionManager.getInstance().forwardAll(activity, toAccountId, roomId, (privacy == 0 || privacy == 3) ? false : true, imGroupId);
                    }
                    if (StringUtil.isNotBlank(leaveMsg)) {
                        final int runTalkChannel = imGroupId;
                        final int runPrivacy = privacy;
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ImChatHelper.sendTextMessage(activity, "", "", leaveMsg, 0, toAccountId, roomId, targetInfo.getName(), (runPrivacy == 0 || runPrivacy == 3) ? false : true, runTalkChannel);
                            }
                        }, 500);
                    }
                    // Setting single-select lets the following forwardPendingMessages call send to
                    // this target and then to the remaining list entries.
                    ImSelectionManager.getInstance().setSingleSelect(true);
                    final Intent intent = new Intent();
                    intent.putExtra("toAccountId", toAccountId);
                    intent.putExtra("roomId", roomId);
                    intent.putExtra("privacy", privacy);
                    intent.putExtra("talkChannel", imGroupId);
                    intent.putExtra("KEY_LEAVE_MSG", leaveMsg);
                    forwardPendingMessages("");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.showTipWithContext(activity, "转发数据异常");
                }
            }
        });
        dialog.show();
    }
}

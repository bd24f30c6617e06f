/*
 * Publishes a recommendation of a web article together with the user's own text. On start it
 * either uses a URL passed in the extras, or scans the clipboard for a link and starts
 * ArticleRecommendPublishAct to pick one; the picked URL comes back through onActivityResult. For
 * each URL, ParseArticleTask works on a worker thread: it asks the server for the article id, has
 * the WebView load the page, and waits on a latch until the page-finished callback has captured
 * the HTML. It then parses that HTML and creates or updates the server's article record. The
 * articleId, pageHtml and parseResult fields are shared by the UI thread, the WebView callbacks,
 * the worker thread and the create callback, and submit refuses to publish until articleId is
 * non-negative.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.util.parsehtml.ParseHtmlWorkerSingleton;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.SensitiveWordChecker;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import http.HttpCallback;
import logging.Logger;
import ui.listener.DismissListener;

/**
 * 推荐文章发布
 */
public class OrganizePublishRecommendArticleAct extends OrganizePublishBaseAct {

    private EditText contentEdit;// 内容
    /**
     * Request code for ArticleRecommendPublishAct; onActivityResult acts only on results that
     * carry this code together with RESULT_OK.
     */
    private final int requestCode = 10091;//选择文章请求码
    /**
     * Set only from the "url" extra; URLs picked later go straight to loadArticlePage without
     * touching this field.
     */
    private String articleUrl; //选择的文章地址
    private String interimContent;//暂存的发布内容
    private ImageView addImage;//添加文章图标
    private LinearLayout articleInfoLayout;//文章容器
    private TextView titleView;//文章标题
    private ImageView headView;//文章主图
    private WebView webView;//文章内容
    /**
     * Created on the worker thread just before the page load is posted, counted down by the
     * WebView once the HTML is captured; the worker blocks on it in between.
     */
    private CountDownLatch pageLoadLatch;
    /**
     * Page HTML with some JSON escapes undone; the worker reads it after the latch opens and sends
     * it with article updates.
     */
    private String pageHtml;//网页加载后的html内容
    /**
     * Map filled by ParseHtmlWorkerSingleton, read for title, sourceWeb, sourceIcon, author,
     * content and image, first by the worker and again by applyResult.
     */
    private HashMap parseResult; //文章解析后结果
    /**
     * -1000 means unknown or a failed query, -1 makes the task create a new article, and submit
     * accepts only values of 0 and up; starting at -1000 blocks submit until a query sets an id.
     */
    private int articleId = -1000;

    @Override
    public int getPublishType() {
        return 2;
    }

    /**
     * Extras may be null; then both fields stay null and initViews falls back to the clipboard
     * scan.
     */
    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);

        if (extras != null) {
            articleUrl = extras.getString("url");
            interimContent = extras.getString("interim_Content");
        }

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_org_publish_rec_article;
    }

    @Override
    protected void initTopbar(View contentView) {
        super.initTopbar(contentView);

        // The title reuses the publish button text; the right button submits, and back closes the
        // screen without publishing.
        topbar.setTitle(getPublishButtonText());
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                submit();
            }

            @Override
            public void onBackClick(View view) {
                OrganizePublishRecommendArticleAct.this.finish();
            }
        });

    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);

        // The who-can-see row starts hidden and is shown only if the fetched organization info
        // grants the current account that choice.
        findViewById(R.id.invite_who_see).setVisibility(View.GONE);
        contentEdit = (EditText) contentView.findViewById(R.id.content);//推荐内容
        addImage = (ImageView) contentView.findViewById(R.id.addImg);
        addImage.setOnClickListener(this);
        articleInfoLayout = (LinearLayout) contentView.findViewById(R.id.ll_article_info);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        headView = (ImageView) contentView.findViewById(R.id.iv_head);
        setupWebView();

        hideToggleViews();
        if (StringUtil.isNotBlank(interimContent)) {
            contentEdit.setText(interimContent);
        }
        // With a URL already given, the article loads at once; otherwise the clipboard is scanned,
        // and a picker screen is started whether or not a link is found.
        if (StringUtil.isNotBlank(articleUrl)) {
            loadArticlePage(articleUrl);
        } else {
            pickUrlFromClipboard();
        }

        // Fetches the organization's VirtualHomeInfo by organizationId; onModel stores it as
        // channelInfo and sets the row's visibility, a fetch error closes the screen, and later
        // model updates are ignored.
        EntityCacheController.getInstance().fetchModel(VirtualHomeInfo.class, this.organizationId, true, new EntityCacheController.EntityCallback() {
            @Override
            public void onEmpty() {

            }

            @Override
            public void onModel(AbsModel model, boolean isCache, JSONObject o) {
                applyInfo((VirtualHomeInfo) model, isCache, o);
            }

            @Override
            public void onError(String error) {
                Logger.log("获取信息失败");
                OrganizePublishRecommendArticleAct.this.finish();
            }

            @Override
            public void onModelUpdated(AbsModel model) {
                applyCachedInfo((VirtualHomeInfo) model);
            }

            public void applyInfo(VirtualHomeInfo info, boolean isCache, JSONObject o) {
                channelInfo = info;
                // The row appears when the home person's title is "1" or "2", or when the current
                // account id, as a string, is among the blogger ids.
                if ("1".equals(channelInfo.getHomePerson().getTitle()) || "2".equals(channelInfo.getHomePerson().getTitle()) || channelInfo.getBloggerAids().contains(String.valueOf(GroupApplication.getInstance().getAccountId()))) {
                    inviteWhoSeeLayout.setVisibility(View.VISIBLE);
                    inviteWhoSeeLayout.setOnClickListener(OrganizePublishRecommendArticleAct.this);
                } else {
                    inviteWhoSeeLayout.setVisibility(View.GONE);
                }

            }

            public void applyCachedInfo(VirtualHomeInfo info) {
            }
        });

    }

    /**
     * 初始化webview
     */
    private void setupWebView() {
        webView = (WebView) findViewById(R.id.webivew);
        WebSettings settings = webView.getSettings();
        // JavaScript must be enabled for evaluateJavascript to return the page HTML, and no-cache
        // makes each load fetch the live page.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The script wraps the html element's inner HTML in html tags and returns it; the
                // value arrives as a JSON string literal, so angle brackets and quotes come back
                // escaped.
                webView.evaluateJavascript(
                        "(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();",
                        new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object html) {
                                onHtmlReceived((String) html);
                            }

                            public void onHtmlReceived(String html) {
                                pageHtml = html;
                                pageHtml = pageHtml.replaceAll("\\\\u003C", "<");
                                pageHtml = pageHtml.replaceAll("\\\\\"", "\"");
                                pageHtml = pageHtml.replaceAll("\\&quot;", "");
                                pageLoadLatch.countDown();
                            }
                        }
                );
            }
        });
    }

    /**
     * 从剪切板获取链接
     */
    private void pickUrlFromClipboard() {
        // Checks the clipboard items in order and stops at the first link found in any of them.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cmb.getPrimaryClip();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                ClipData.Item item = clip.getItemAt(i);
                if (item == null || TextUtils.isEmpty(item.getText()))
                    continue;
                String orgString = item.getText().toString();
                if (StringUtil.isBlank(orgString))
                    continue;
                Pattern pattern = Pattern.compile("([hH][tT]{2}[pP]:/*|[hH][tT]{2}[pP][sS]:/*|[fF][tT][pP]:/*)([-A-Za-z0-9+&@#/%?=~_|!:,;'\\.\\/]|[\\u4e00-\\u9fa5])+");
                Matcher matcher = pattern.matcher(orgString);
                // The body returns on the first match, so at most one picker is started per scan.
                while (matcher.find()) {
                    Intent intent = new Intent(this, ArticleRecommendPublishAct.class);
                    Bundle bd = new Bundle();
                    bd.putString("url", matcher.group());
                    intent.putExtras(bd);
                    startActivityForResult(intent, requestCode);
                    return;
                }
            }
        }
        // No link was found in any item, so the picker opens without a URL.
        startActivityForResult(new Intent(this, ArticleRecommendPublishAct.class), requestCode);

    }

    /**
     * Swaps the add icon for the article card before parsing starts; each call starts a new task.
     */
    private void loadArticlePage(String articleUrl) {
        this.addImage.setVisibility(View.GONE);
        this.articleInfoLayout.setVisibility(View.VISIBLE);
        ParseArticleTask parseArticleTask = new ParseArticleTask(articleUrl);
        parseArticleTask.execute();
    }

    /**
     * 发布推荐
     */
    private void submit() {
        String content = contentEdit.getText().toString();
        if (StringUtil.isBlank(content)) {
            ToastUtil.showShort("此刻你想说些什么!");
            return;
        }
        // A negative id means the query failed, the result is unknown, or a newly created article
        // has not reported its id yet, so publishing waits for a real id.
        if (articleId < 0) {
            ToastUtil.showShort("获取文章信息错误...");
            return;
        }
        KeyboardUtil2.hideSoftInput(activity, contentEdit);
        //发布范围
        int privacyLevel = this.privacyLevel;
        // Privacy level 3 sets the discussion flag to 1; any other level leaves it at 0.
        int discussPrivacy = 0;
        if (privacyLevel == 3) {
            discussPrivacy = 1;
        }
        try {
            // The recommendation info sent with the post is JSON such as {"articleId":42}.
            JSONObject linkUrlsJO = new JSONObject();
            linkUrlsJO.put("articleId", articleId);
            publish(content, privacyLevel, discussPrivacy, linkUrlsJO.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 发布推荐
     */
    private void publish(final String content, final int privacyLevel, final int discussPrivacy, final String recInfo) {
        publishRequest(content, privacyLevel, discussPrivacy, recInfo, "", "");
    }

    /**
     * 发布
     */
    private void publishRequest(final String content, final int privacyLevel, final int discussPrivacy, final String recInfo,
                                String pubto, String excAids) {
        showWaitDialog();
        // whoSeePrivacy picks the audience: 1 publishes to the organization id only, 2 excludes
        // the organization id, and 3 builds include and exclude lists from the selected homes. Any
        // other value keeps the empty strings passed in by publish.
        if (whoSeePrivacy == 1) {
            pubto = String.valueOf(organizationId);
            excAids = "";
        } else if (whoSeePrivacy == 2) {
            excAids = String.valueOf(organizationId);
            pubto = "";
        } else if (whoSeePrivacy == 3) {
            pubto = buildPubHomeIds();
            excAids = buildExtHomeIds();
        }
        // Location, draft key, tag, mediaType and organizationId come from inherited state; the
        // callback treats sensitive-word rejections apart from other failures.
        ContactHelper.publishTopic("", content, "", 0L, 2, longitude, latitude, locationName, locationDesc, new JSONArray().toString(), this.discussPrivacy, 1, privacyLevel, discussPrivacy,
                getDraftKey(), getPublishTag(), recInfo, "", publishType, organizationId, pubto, excAids, 1, mediaType, 0L, new ImRequest.ImCallback() {
                    @Override
                    public void onStart(Object requestTag, String taskId) {

                    }

                    @Override
                    public void onFailed(Object requestTag, String errMsg, String originMsg) {
                        // When the raw message contains "sensitiveList" after its first character,
                        // a warning dialog replaces the error, and mediaType becomes 1 if that
                        // dialog returns true; a match at index 0 falls through to showError.
                        if (originMsg.indexOf("sensitiveList") > 0) {
                            if (SensitiveWordChecker.showSensitiveWordWarning(activity, originMsg)) {
                                mediaType = 1;
                            }
                            return;
                        }
                        showError(errMsg);
                    }

                    @Override
                    public void onSuccess(Object requestTag, JSONObject jsonObject) {
                        // A positive activity score shows the floating points view before the
                        // success message; a missing key reads as 0, so nothing is shown.
                        int addActiveScore = jsonObject.optInt("addActiveScore");
                        if (addActiveScore > 0) {
                            WidgetUtil.addFloatIntegralView(activity, addActiveScore);
                        }
                        showSuccess("发布成功", new DismissListener() {
                            @Override
                            public void onDismiss() {
                                // After the success message closes, the list-refresh intent goes
                                // out on the event bus and the screen finishes.
                                eventBus.post(new Intent("com.calnonia.help.action.INTENT_ACTION_UPDATE_DATA_LIST"));
                                finish();
                            }
                        });
                    }
                });
    }

    /**
     * Runs the id query, page load and parse off the UI thread; the AsyncTask overrides below only
     * forward to parseInBackground, applyResult and handleProgress.
     */
    private class ParseArticleTask extends AsyncTask<Void, String, Void> {
        private String url;

        public ParseArticleTask(String url) {
            this.url = url;
        }

        /**
         * Order matters here: the id query finishes first, so articleId is known when choosing
         * between create and update, and the latch exists before the load is posted, so the
         * WebView callback always finds it.
         */
        protected Void parseInBackground(Void... voids) {
            parseArticleResponse(this.url);
            try {
                pageLoadLatch = new CountDownLatch(1);
                publishProgress("webViewloadUrl", this.url);
                // Blocks with no timeout until onHtmlReceived counts down; an interrupt is only
                // logged, and parsing goes on with whatever pageHtml holds.
                pageLoadLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A null document sends a single-item progress message, which handleProgress shows as
            // a toast, and the task ends.
            Document doc = Jsoup.parse(pageHtml);
            if (doc == null) {
                publishProgress("链接地址出错啦！");
                return null;

            }

            // The result is kept in the field so applyResult can read the title and image on the
            // UI thread.
            parseResult = (HashMap) ParseHtmlWorkerSingleton.INSTANCE.getParseResult(this.url, doc);
            String title = (String) parseResult.get("title");
            // The create and update requests get a blank title when the parser returned the hint
            // text.
            title = title.equals(getString(R.string.article_publish_hint)) ? "" : title;

            // A new article is created only when the query left the id at -1. The create response
            // sets articleId later, in its callback, which then sends the update.
            if (articleId == -1)
                createArticle(this.url,
                        (String) parseResult.get("sourceWeb"),
                        (String) parseResult.get("sourceIcon"),
                        (String) parseResult.get("author"),
                        title,
                        (String) parseResult.get("content"),
                        (String) parseResult.get("image"));
            else if (articleId != -1000)
            updateArticle(this.url,
                    articleId,
                    pageHtml,
                    (String) parseResult.get("sourceWeb"),
                    (String) parseResult.get("sourceIcon"),
                    (String) parseResult.get("author"),
                    title,
                    (String) parseResult.get("content"),
                    (String) parseResult.get("image"));
            return null;
        }

        /**
         * Runs on the UI thread after parsing. The header image is set in a posted runnable that
         * also dismisses the tip dialog; a blank image URL shows the default share icon instead.
         */
        protected void applyResult(Void aVoid) {
            final String image = (String) parseResult.get("image");
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    dismissTipDialogSafely();
                    if (StringUtil.isBlank(image)) {
                        ImageLoader.getInstance().showResource(activity,
                                headView, R.drawable.icon_shareweb);
                    } else {
                        ImageLoader.getInstance().display(activity,
                                headView, image);

                    }
                }
            });
            // Unlike the blanked title sent to the server, the card shows the parser's title as it
            // is, or the URL when that title is blank.
            String title = (String) parseResult.get("title");
            if (StringUtil.isNotBlank(title)) {
                titleView.setText(title);
            } else {
                titleView.setText(this.url);
            }
            // Reverses the hideLoading call made in onPreExecute.
            showLoading();
        }

        /**
         * progress[0] is either "webViewloadUrl", with the URL in progress[1], which loads on the
         * UI thread as WebView requires, or a message that is shown as a toast.
         */
        protected void handleProgress(String... progress) {
            if (StringUtil.isNotBlank(progress[0])) {
                if (progress[0].equals("webViewloadUrl")) {
                    webView.loadUrl(progress[1]);
                } else {
                    ToastUtil.showShort(progress[0]);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            hideLoading();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return parseInBackground(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            applyResult(aVoid);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            handleProgress(values);
        }
    }

    /**
     * 查询链接对应的文章id
     */
    private void parseArticleResponse(String articleUrl) {
        // Runs synchronously on the worker thread. A reply with ok true sets articleId from
        // data.id, which is 0 when the key is missing; ok false leaves the id as it was, and
        // unparsable JSON resets it to -1000, so neither create nor update runs.
        try {
            String response = ArticleHelper.queryArticleByUrl(articleUrl);
            JSONObject o = new JSONObject(response);
            boolean ok = o.optBoolean("ok");
            if (ok) {
                JSONObject data = o.optJSONObject("data");
                articleId = data.optInt("id");
            }
        } catch (JSONException e) {
            articleId = -1000;
            e.printStackTrace();
        }
    }

    /**
     * 创建文章
     */
    private void createArticle(final String URL, final String sourceWeb, final String sourceIcon, final String author, final String title, final String content, final String image) {
        // Only the create reply supplies the new id, and only then is updateArticle called with
        // the stored page HTML, so the content goes out in two requests. A network failure shows a
        // toast and leaves articleId at -1, which keeps submit blocked.
        ArticleHelper.createArticle(URL, sourceWeb, sourceIcon, author, title, content, image, "", new HttpCallback() {
            @Override
            public void onFailure(Object requestTag, HTTPException e) {
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onSuccess(Object requestTag, String response) {
                try {
                    JSONObject O = new JSONObject(response);
                    boolean ok = O.optBoolean("ok");
                    if (ok) {
                        JSONObject data = O.optJSONObject("data");
                        // Writing the shared field here is what later lets submit proceed.
                        articleId = data.optInt("id");
                        updateArticle(URL, articleId, pageHtml, sourceWeb, sourceIcon, author, title, content, image);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 根据文章Id更新内容
     */
    private void updateArticle(String URL, int articleId, String html, String sourceWeb, String sourceIcon, String author, String title, String content, String image) {
        // The update is sent without a callback, so its outcome is not checked here.
        ArticleHelper.updateArticle(URL, articleId, html, sourceWeb, sourceIcon, author, title, content, image, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code loads the chosen URL into the article
        // card.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            String articleUrl = data.getStringExtra("url");
            loadArticlePage(articleUrl);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The add icon runs the clipboard scan again, which opens the picker.
        switch (v.getId()) {
            case R.id.addImg:
                pickUrlFromClipboard();
            default:
                break;
        }
    }
}

/*
 * Lets the user publish a feed post that recommends a web article for the account in
 * shareAccountId. A URL comes from the intent or back from ArticleRecommendPublishAct.
 * ParseArticleTask looks up the article's server id and has the main thread load the page in the
 * WebView while the worker waits on pageLoadLatch. It then parses the captured pageHtml with
 * Jsoup, unless a parsed map came with the intent, and creates or updates the server article
 * record. The resulting articleId gates publishArticle, which posts the user's text together with
 * that id.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.util.parsehtml.ParseHtmlWorkerSingleton;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import http.HttpCallback;
import logging.Logger;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * @description 发布公众号推文
 */

public class PublishShareAccountArticleAct extends AbsBaseActivity implements View.OnClickListener {
    private static final String TAG = "PublishShareAccountArticleAct";

    private long shareAccountId;//公众号ID
    private String recommendUrl;//文章URL

    private EditText contentEdit;
    private ImageView addImgView;

    private LinearLayout articleInfoLayout;
    private TextView titleView;
    private ImageView headImageView;

    private WebView webView;
    /**
     * Created fresh by each ParseArticleTask before the page load is requested, and counted down
     * once by the evaluateJavascript callback in onPageFinished, which releases the waiting worker
     * thread.
     */
    private CountDownLatch pageLoadLatch;
    /**
     * Page source as delivered by evaluateJavascript, with some JSON escapes undone. The
     * background task reads it after the latch opens and sends it to the server with the article.
     */
    private String pageHtml;

    /**
     * Parsed fields keyed by title, content, image, author, sourceWeb, sourceIcon and url. When
     * supplied through the intent, it replaces parsing of the loaded page.
     */
    private HashMap parsedResult;
    /**
     * Server id of the article, with -1000 meaning no usable lookup answer. publishArticle refuses
     * any negative value, so publishing waits until a lookup or create yields an id of zero or
     * more.
     */
    private int articleId = -1000;

    private final int RECOMMEND_REQUEST_CODE = 10091;
    private final int SHARE_REQUEST_CODE = 10092;

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        // parsedResult stays null when the key is absent, and that null makes the task parse the
        // page itself.
        if (bundle != null) {
            shareAccountId = bundle.getLong("SHAREACCOUNT_ID");
            recommendUrl = bundle.getString("SHAREACCOUNT_RECOMMEND_URL");
            parsedResult = (HashMap) bundle.getSerializable("SHAREACCOUNT_PARSED");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_publish_shareaccount_article;
    }

    @Override
    protected void initViews(View contentView) {
        Topbar topBar = (Topbar) contentView.findViewById(R.id.topbar);
        topBar.setVisibilities(true, false, true);
        // The slot at index 4 is emptied and given a 52 by 25 dp label with a 15 dp right margin,
        // centered in its parent.
        ViewGroup rightWidgetLayout = topBar.getSlot(4);
        rightWidgetLayout.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView indicator = new TextView(this);
        indicator.setText("发布");
        indicator.setTextColor(activity.getResources().getColor(R.color.white));
        indicator.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
        indicator.setGravity(Gravity.CENTER);
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        indicator.setHeight(DensityUtil.dpToPx(this, 25));
        indicator.setWidth(DensityUtil.dpToPx(this, 52));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 15), 0);
        indicator.setLayoutParams(layoutParams);
        rightWidgetLayout.addView(indicator);
        topBar.setTitle("发布内容");
        topBar.setmListener(new Topbar.TopbarListener() {
            // Tapping the right side of the topbar publishes; all checks happen inside
            // publishArticle.
            @Override
            public void onRightClick(View view) {
                publishArticle();
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {
            }
        });

        contentEdit = (EditText) contentView.findViewById(R.id.content);
        addImgView = (ImageView) contentView.findViewById(R.id.addImg);
        addImgView.setOnClickListener(this);

        articleInfoLayout = (LinearLayout) contentView.findViewById(R.id.ll_article_info);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        headImageView = (ImageView) contentView.findViewById(R.id.iv_head);
        // The WebView must be set up before parsing starts, since the task loads the URL into it
        // and waits for its onPageFinished callback.
        initWebView();

        // With no URL nothing is parsed, so articleId stays -1000 and publishing is refused.
        if (StringUtil.isNotBlank(recommendUrl)) {
            parseArticleUrl(recommendUrl);
        } else {
            ToastUtil.showShort("解析失败，没有地址！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A URL returned by ArticleRecommendPublishAct starts a new parse of that address; a
        // cancelled result leaves the current state as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RECOMMEND_REQUEST_CODE:
                    parseArticleUrl(data.getStringExtra("url"));
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Clipboard items are scanned in order, and the first one holding a URL-like substring
        // opens the picker with that URL preset. The return skips the fallback launch below.
        if (i == R.id.addImg) {
            ClipboardManager clipMgr = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clipData = clipMgr.getPrimaryClip();
            if (clipData != null) {
                for (int index = 0; index < clipData.getItemCount(); index++) {
                    ClipData.Item clipDataItem = clipData.getItemAt(index);
                    if (clipDataItem != null && !TextUtils.isEmpty(clipDataItem.getText())) {
                        String text = clipDataItem.getText().toString();
                        if (!StringUtil.isBlank(text)) {
                            Pattern pattern = Pattern.compile("([hH][tT]{2}[pP]:/*|[hH][tT]{2}[pP][sS]:/*|[fF][tT][pP]:/*)([-A-Za-z0-9+&@#/%?=~_|!:,;'\\.\\/]|[\\u4e00-\\u9fa5])+");
                            Matcher matcher = pattern.matcher(text);
                            if (matcher.find()){
                                Intent intent = new Intent(this, ArticleRecommendPublishAct.class);
                                Bundle b = new Bundle();
                                b.putString("url", matcher.group());
                                intent.putExtras(b);
                                startActivityForResult(intent, RECOMMEND_REQUEST_CODE);
                                return;
                            }
                        }
                    }
                }
            }
            // Reached when the clipboard is empty or holds no URL; the picker then opens without a
            // url extra.
            startActivityForResult(new Intent(this, ArticleRecommendPublishAct.class), RECOMMEND_REQUEST_CODE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (StringUtil.isNotBlank(pageHtml))
            pageHtml = null;
    }

    private void initWebView() {
        requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
        webView = (WebView) findViewById(R.id.webivew);
        android.webkit.WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load fetch from the network instead of the cache, so the
        // captured HTML matches the live page.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Once the page has loaded, the script reads the html element's inner markup back
                // wrapped in html tags, as a single string.
                webView.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        pageHtml = value;
                        pageHtml = pageHtml.replaceAll("\\\\u003C", "<");
                        pageHtml = pageHtml.replaceAll("\\\\\"", "\"");
                        pageHtml = pageHtml.replaceAll("\\&quot;", "");
                        // Releases the background task blocked in doInBackground.
                        pageLoadLatch.countDown();
                    }
                });
            }
        });
    }

    //解析文章
    private void parseArticleUrl(String url) {
        // Swaps the add-link button for the article preview while parsing runs.
        addImgView.setVisibility(View.GONE);
        articleInfoLayout.setVisibility(View.VISIBLE);
        Logger.e(TAG, "需要解析的文章链接:" + url);
        // Each call starts a new task, and each task creates its own latch.
        new ParseArticleTask(url).execute();
    }

    //发布推荐
    private void publishRecommend(String content, int addGoodness, int redPocket, String spreadArticle) {
        // Apart from the text, the account id, addGoodness, redPocket and the spreadArticle JSON,
        // every argument is fixed, including an empty JSON array string in one position.
        ContactHelper.publishFeed("", content, "", shareAccountId, 2, -180.0, -180.0, "", "", new JSONArray().toString(), 0, 0, addGoodness, redPocket, "", "", spreadArticle, "", 0, 0L, new HttpCallback() {
            @Override
            public void onFailure(Object o, HTTPException e) {
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onSuccess(Object o, String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // When ok is false, no message is shown and the screen stays open.
                    if (json.optBoolean("ok")) {
                        JSONObject data = json.optJSONObject("data");
                        int shareId = data.optInt("id");
                        ToastUtil.showShort("发布推荐成功");

                        // A positive addActiveScore shows the floating overlay with that number
                        // before the screen closes.
                        int addScore = data.optInt("addActiveScore");
                        if (addScore > 0) {
                            WidgetUtil.addFloatIntegralView(activity, addScore);
                        }

                        // The screen closes 3000 ms later, which leaves the toast and overlay
                        // visible for that time.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks run in order: non-blank text first, then a known article id. Any negative id stops
     * here, whether -1000 (no lookup) or -1 (create not yet answered). For example, articleId 57
     * gives spreadArticle {"articleId":57}, sent with addGoodness 1 and redPocket 0.
     */
    private void publishArticle() {
        String content = contentEdit.getText().toString();
        if (StringUtil.isBlank(content)) {
            ToastUtil.showShort("此刻你想说些什么!");
            return;
        }
        if (articleId < 0) {
            ToastUtil.showShort("获取文章信息错误...");
            return;
        }
        KeyboardUtil2.hideSoftInput(activity, contentEdit);
        try {
            JSONObject json = new JSONObject();
            json.put("articleId", articleId);
            publishRecommend(content, 1, 0, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the task's worker thread and calls queryArticle synchronously. On ok the id comes
     * from data.id through optInt, so a missing id yields 0. When ok is false the field keeps its
     * previous value, and a reply that is not JSON resets it to -1000.
     */
    private void fetchArticleId(String url) {
        try {
            String rsp = ArticleHelper.queryArticle(url);
            JSONObject jsonObject = new JSONObject(rsp);
            if (jsonObject.optBoolean("ok")) {
                JSONObject data = jsonObject.optJSONObject("data");
                articleId = data.optInt("id");
            }
        } catch (JSONException e) {
            articleId = -1000;
            e.printStackTrace();
        }
    }

    //创建文章
    private void createArticle(final String url, final String sourceWeb, final String sourceIcon, final String author, final String title, final String content, final String image) {
        // Creates the server record. On success the new id goes into articleId, which unlocks
        // publishArticle, and the page HTML is then uploaded under that id. A failure only shows a
        // network error.
        ArticleHelper.createArticle(url, sourceWeb, sourceIcon, author, title, content, image, "", new HttpCallback() {
            @Override
            public void onFailure(Object o, HTTPException e) {
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onSuccess(Object o, String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.optBoolean("ok")) {
                        JSONObject data = json.optJSONObject("data");
                        articleId = data.optInt("id");
                        updateArticleWithHtml(url, articleId, pageHtml, sourceWeb, sourceIcon, author, title, content, image);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //提交文章及网页源码
    private void updateArticleWithHtml(String url, int articleId, String pageHtml, String sourceWeb, String sourceIcon, String author, String title, String content, String image) {
        // Sends the captured page source along with the fields; the null callback means the reply
        // is not handled.
        ArticleHelper.updateArticleWithHtml(url, articleId, pageHtml, sourceWeb, sourceIcon, author, title, content, image, null);
    }

    //更新文章
    private void updateArticle(long articleId, String sourceWeb, String sourceIcon, String author, String title, String content, String image) {
        // Updates the record's fields without the HTML; as with the HTML upload, no callback reads
        // the reply.
        ArticleHelper.updateArticle(articleId, sourceWeb, sourceIcon, author, title, content, image, "", null);
    }

    /**
     * Handles one URL. doInBackground runs the id lookup, the page load on the main thread,
     * parsing and the server sync, and onPostExecute then fills the preview.
     */
    private class ParseArticleTask extends AsyncTask<Void, String, Void> {

        private String url;

        public ParseArticleTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            fetchArticleId(url);

            long start = System.currentTimeMillis();

            try {
                // The latch is created before asking for the load, so it exists by the time the
                // page callback counts it down.
                pageLoadLatch = new CountDownLatch(1);
                /* 在主线程加载链接，等待网页源码 */
                publishProgress("webViewloadUrl", url);
                // await() without a timeout waits until the page callback runs. If the wait is
                // interrupted, the code goes on with whatever pageHtml holds at that moment.
                pageLoadLatch.await();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            Logger.e(TAG, "获得源代码的时间(释放锁的时间):" + (System.currentTimeMillis() - start));
            Document doc = Jsoup.parse(pageHtml);
            if (doc == null) {
                /* 没有源码，返回 */
                publishProgress("链接地址出错啦！");
            } else {
                if (parsedResult == null) {
                    /* 没有传入的解析结果时才解析网页 */
                    parsedResult = (HashMap) ParseHtmlWorkerSingleton.INSTANCE.getParseResult(url, doc);
                }
                String title = (String) parsedResult.get("title");
                // A title equal to the article_publish_hint string is treated as no title and sent
                // empty.
                if (title.equals(getString(R.string.article_publish_hint))) {
                    title = "";
                }
                // -1 is the value this code treats as "no article on record yet"; the create
                // sends the html once its id is known. -1000 (no lookup answer) sends nothing.
                if (articleId == -1) {
                    createArticle(url, (String) parsedResult.get("sourceWeb"), (String) parsedResult.get("sourceIcon"), (String) parsedResult.get("author"), title, (String) parsedResult.get("content"), (String) parsedResult.get("image"));
                } else if (articleId != -1000) {
                    updateArticle(articleId, (String) parsedResult.get("sourceWeb"), (String) parsedResult.get("sourceIcon"), (String) parsedResult.get("author"), title, (String) parsedResult.get("content"), (String) parsedResult.get("image"));
                    updateArticleWithHtml(url, articleId, pageHtml, (String) parsedResult.get("sourceWeb"), (String) parsedResult.get("sourceIcon"), (String) parsedResult.get("author"), title, (String) parsedResult.get("content"), (String) parsedResult.get("image"));
                }
                Logger.e(TAG, "URL: " + parsedResult.get("url") + ";\tTITLE: " + parsedResult.get("title") + ";\tCONTENT: " + parsedResult.get("content") + ";\tIMAGE: " + parsedResult.get("image") + ";\tAUTHOR: " + parsedResult.get("author") + ";\tSOURCEWEB: " + parsedResult.get("sourceWeb") + ";\tSOURCEICON: " + parsedResult.get("sourceIcon"));
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(final String... values) {
            // Runs on the main thread, where WebView calls must be made. The values are either the
            // command "webViewloadUrl" with the URL second, or a single message shown as a toast.
            if (StringUtil.isNotBlank(values[0])) {
                if (values[0].equals("webViewloadUrl")) {
                    webView.loadUrl(values[1]);
                } else {
                    ToastUtil.showShort(values[0]);
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread and reads the map filled in doInBackground.
            final String imageUrl = (String) parsedResult.get("image");

            // The image step is posted to titleView's queue, so it runs after the rest of this
            // method. A blank image URL falls back to the bundled share icon.
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    dismissTipDialogSafely();
                    if (StringUtil.isBlank(imageUrl)) {
                        ImageLoader.getInstance().showResource(activity, headImageView, R.drawable.icon_shareweb);
                    } else {
                        ImageLoader.getInstance().display(activity, headImageView, imageUrl);
                    }
                }
            });
            String title = (String) parsedResult.get("title");
            // With no title, the task's URL is shown in its place.
            if (StringUtil.isNotBlank(title)) {
                titleView.setText(title);
            } else {
                titleView.setText(url);
            }
            hideLoading();
        }
    }
}

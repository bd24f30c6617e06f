/*
 * Turns a shared link into a stored article. parseUrl starts ParseArticleTask, which looks up the
 * link's article id on a worker thread, then asks the UI thread to load the page in the WebView
 * and waits on htmlLatch until the page's html comes back through evaluateJavascript. The html is
 * parsed with Jsoup, and ParseHtmlWorkerSingleton extracts its fields into parseResult. The
 * article is then created or updated according to articleId. Subclasses supply onParseStart and
 * onParseFinished, which bracket each parse, and the sudoku fragment gets every result that comes
 * back RESULT_OK.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.note.publish.NoteEditorFragment;

import com.calnonia.core.http.HTTPException;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.fragment.CusSudokuFragment;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.util.parsehtml.ParseHtmlWorkerSingleton;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import http.HttpCallback;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public abstract class BasePublishActivity extends PublishBaseAct {

    private WebView webView;

    /**
     * Sentinels: -1000 is the starting value and marks a failed lookup, which stops any create or
     * update; -1 means the server has no article for the link, so one is created; any other value
     * is the server's id.
     */
    protected int articleId = -1000;
    private String pageHtml;
    /**
     * Created anew in each doInBackground before the page load is requested, and counted down by
     * the evaluateJavascript callback; doInBackground reads pageHtml only after this wait.
     */
    private CountDownLatch htmlLatch;

    /**
     * Replaced on each parse by the map that ParseHtmlWorkerSingleton returns for the loaded page.
     */
    protected HashMap parseResult = new HashMap();
    protected CusSudokuFragment sudokuFragment;

    /**
     * Channel the post is sent under; a screen sets it in initViews. 9998 is the reward channel,
     * the only one whose post carries the reward type.
     */
    protected long targetId;

    /**
     * This is a blocking network call, so it must run off the UI thread. A JSON error resets
     * articleId to -1000.
     */
    private void parseArticleId(String url) {
        try {
            String response = ArticleHelper.getArticleByUrl(url);
            JSONObject o = new JSONObject(response);
            // A reply with ok false is read as 'no article yet' and marked -1, so the task creates
            // one.
            if (o.optBoolean("ok")) {
                JSONObject data = o.optJSONObject("data");
                this.articleId = data.optInt("id");
            } else {
                //创建文章
                this.articleId = -1;
            }
        } catch (JSONException e) {
            this.articleId = -1000;
            e.printStackTrace();
        }
    }

    private void createArticle(final String callbackPath, final String sourceWeb, final String sourceIcon, final String author, final String title, final String summary, final String image) {
        // The create request is asynchronous, so the task's onPostExecute can run before the new
        // id reaches articleId.
        ArticleHelper.addArticle(callbackPath, sourceWeb, sourceIcon, author, title, summary, image, "", new HttpCallback() {
            @Override
            public void onFailure(Object tag, HTTPException error) {
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onSuccess(Object tag, String t) {
                try {
                    JSONObject o = new JSONObject(t);
                    if (o.optBoolean("ok")) {
                        JSONObject data = o.optJSONObject("data");
                        // The update is sent here, once the created article's id is known.
                        BasePublishActivity.this.articleId = data.optInt("id");
                        updateArticle(callbackPath, BasePublishActivity.this.articleId, pageHtml, sourceWeb, sourceIcon, author, title, summary, image);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateArticle(String url, int webPageId, String html, String sourceWeb, String sourceIcon, String author, String title, String summary, String image) {
        ArticleHelper.updateArticle(url, webPageId, html, sourceWeb, sourceIcon, author, title, summary, image, null);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        webView = (WebView) findViewById(R.id.webivew);
        if (webView != null) {
            setupWebView();
        }

        sudokuFragment = new CusSudokuFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, including for the sudoku fragment.
        if (resultCode == Activity.RESULT_OK) {

            sudokuFragment.onActivityResult(requestCode, resultCode, data);

            // The 10091 request returns the link in the "url" extra, and a parse of that link
            // starts here.
            if (requestCode == 10091) {
                String url = data.getStringExtra("url");
                parseUrl(url);
            }
        }
    }

    protected void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With no cache, each parse fetches the page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // read the rendered page back and undo the JSON escaping of the returned string
                webView.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        pageHtml = value;
                        // The returned value is a JSON string literal. Its escaped '<' (backslash
                        // u003C) becomes '<' here, and on the next line escaped quotes become
                        // plain quotes, e.g. \"a\" becomes "a".
                        pageHtml = pageHtml.replaceAll("\\\\u003C", "<");
                        pageHtml = pageHtml.replaceAll("\\\\\"", "\"");
                        // Every &quot; entity is removed outright rather than turned into a quote.
                        pageHtml = pageHtml.replaceAll("\\&quot;", "");
                        htmlLatch.countDown();
                    }
                });
            }
        });
    }

    public void applySudokuData(NoteEditorFragment.MediaChangeListener mediaChangeListener){
        sudokuFragment.setMediaListener(mediaChangeListener);
    }

    /**
     * Progress values are either the "webViewloadUrl" marker followed by a url to load, or a
     * single message to toast.
     */
    protected class ParseArticleTask extends AsyncTask<Void, String, Void> {

        private String url;

        public ParseArticleTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs first, so articleId is settled before the create-or-update choice below.
            parseArticleId(url);
            try {
                htmlLatch = new CountDownLatch(1);

                // the page has to be loaded on the UI thread; wait until its html arrives
                publishProgress("webViewloadUrl", url);
                htmlLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Document doc = Jsoup.parse(pageHtml);
            if (doc == null) {
                publishProgress("链接地址出错啦！");
                return null;
            }

            // A title equal to the article_publish_hint string is treated as no title and sent
            // empty.
            parseResult = (HashMap) ParseHtmlWorkerSingleton.INSTANCE.getParseResult(url, doc);
            String title = (String) parseResult.get("title");
            if (title.equals(getString(R.string.article_publish_hint))) {
                title = "";
            }

            // -1 creates the article, and its callback then sends the update; -1000 sends nothing;
            // any other id is updated directly with the fetched html.
            if (articleId == -1) {
                createArticle(url, (String) parseResult.get("sourceWeb"), (String) parseResult.get("sourceIcon"), (String) parseResult.get("author"), title, (String) parseResult.get("content"), (String) parseResult.get("image"));
            } else if (articleId != -1000) {
                updateArticle(url, articleId, pageHtml, (String) parseResult.get("sourceWeb"), (String) parseResult.get("sourceIcon"), (String) parseResult.get("author"), title, (String) parseResult.get("content"), (String) parseResult.get("image"));
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // A blank first value is dropped without loading or toasting.
            if (!StringUtil.isNotBlank(values[0])) {
                return;
            }

            if (values[0].equals("webViewloadUrl")) {
                webView.loadUrl(values[1]);
                return;
            }

            ToastUtil.showShort(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs after doInBackground returns, before the loading view is hidden.
            onParseFinished(url);
            hideLoading();
        }
    }

    public abstract void onParseFinished(String url);
    public abstract void onParseStart();
    /**
     * onParseStart runs on the calling thread before the task starts; each call starts a new task.
     */
    protected void parseUrl(String url) {
        onParseStart();
        new ParseArticleTask(url).execute();
    }

    protected void resetSudoku(){
        sudokuFragment.prepareUpload();
    }
}

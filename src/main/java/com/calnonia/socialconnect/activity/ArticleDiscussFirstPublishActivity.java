/*
 * Lets the user write and publish a first comment on a web article given by URL, with an attitude
 * score, invited contacts, chosen circles and a topic. When a URL arrives, a background task asks
 * the server for the article id and has the WebView load the page on the UI thread. It then waits
 * on a latch until JavaScript hands back the page HTML. It parses that HTML with Jsoup into title,
 * source, author, summary and image, registers the article when needed, and uploads the content.
 * The topbar's publish label sends the comment through ArticleHelper, the back button offers to
 * keep the text as a draft, and results from the invite, circle and topic screens come back
 * through onActivityResult to update the fields that publishing reads.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.model.Draft;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.util.parsehtml.ParseHtmlWorkerSingleton;
import com.calnonia.socialconnect.view.CusShowYourAttitudeView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import com.calnonia.socialconnect.helper.ArticleHelper;
import account.AccountManager;
import http.HttpCallback;
import logging.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * State here is shared between the UI thread and the ArticleLoadTask worker: articleId and result
 * are written on the worker, pageHtml is written on the UI thread by the WebView callback, and the
 * click handlers read them when saving a draft or publishing.
 */
public class ArticleDiscussFirstPublishActivity extends AbsBaseActivity {
    public static final String TAG = "ArticleDiscussFirstPublishActivity";
    /**
     * Starts negative so that submitComment refuses to publish until a lookup or addArticle
     * response stores an id; with no URL extra it stays -1000.
     */
    private int articleId = -1000;
    private ImageView headImage;
    private TextView titleView;
    private CusShowYourAttitudeView attitudeView;
    private EditText contentEdit;
    private String url;
    /**
     * Created fresh by each load task just before the page load is requested, and counted down
     * once the page HTML has been captured; the worker blocks on it in between.
     */
    private CountDownLatch latch;
    private CircularImage inviteAvatar1;
    private CircularImage inviteAvatar2;
    private CircularImage inviteAvatar3;
    private CircularImage inviteAvatarBg1;
    private CircularImage inviteAvatarBg2;
    private CircularImage inviteAvatarBg3;
    private View inviteFrame;
    private TextView inviteTitle;
    private WebView webView;
    /**
     * Text of the loaded page after the JSON escaping from evaluateJavascript has been undone;
     * read by the worker once the latch opens and uploaded as the article content.
     */
    private String pageHtml;
    /**
     * Map from ParseHtmlWorkerSingleton read under the keys title, sourceWeb, sourceIcon, author,
     * content and image; null until the load task's background step has parsed the page.
     */
    private HashMap result;
    /**
     * When non-blank, initViews restores the score, text and invitees, and a successful publish
     * removes the matching draft.
     */
    private String draftData;
    private double score;
    private int scoreFlag;
    /**
     * Holds CloudContact objects; sent as comma-joined account ids and shown as up to three
     * avatars.
     */
    private ArrayList inviteList = new ArrayList<>();
    /**
     * Circle ids chosen in the circle selector under request 1020, joined with commas when
     * publishing.
     */
    private ArrayList circleIds = new ArrayList<>();
    private View topicFrame;
    private View circleFrame;
    private TextView topicKeyword;

    /**
     * Topic picked in the topic search under request 1021; the empty default is what
     * publishComment sends when none was chosen.
     */
    private String topic = "";

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        // The bundle is the launching intent's extras (see AbsBaseActivity.onCreate), as
        // DiscussDraftAdapter puts them: url, draft, score, scoreFlag and invitelist.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
            draftData = savedInstanceState.getString("draft");
            score = savedInstanceState.getDouble("score");
            scoreFlag = savedInstanceState.getInt("scoreFlag");
            ArrayList invitelist = (ArrayList) savedInstanceState.getSerializable("invitelist");
            // Only a non-empty list replaces the field, so a missing or empty extra leaves the
            // empty list from the initializer and inviteList does not become null here.
            if (invitelist != null && invitelist.size() > 0) {
                inviteList = invitelist;
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_discuss_first_publish;
    }

    @Override
    protected void initViews(View mainView) {
        circleFrame = findViewById(R.id.circle_frame);
        circleFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1020 routes the selector's answer to the circle branch of
                // onActivityResult; the current circleIds are passed along with the request.
                WidgetUtil.openCircleSelector(activity, 1020, circleIds);
            }
        });
        topicFrame = findViewById(R.id.topic_frame);
        topicFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1021 routes the chosen topic to the topic branch of
                // onActivityResult.
                WidgetUtil.openSearchTopic(activity, 1021);
            }
        });
        topicKeyword = (TextView) findViewById(R.id.topic_keyword);
        titleView = (TextView) mainView.findViewById(R.id.tv_title);
        headImage = (ImageView) mainView.findViewById(R.id.iv_head);
        attitudeView = (CusShowYourAttitudeView) mainView.findViewById(R.id.user_attitude);
        contentEdit = (EditText) mainView.findViewById(R.id.discuss_content);

        inviteAvatar1 = (CircularImage) findViewById(R.id.logo_1);
        inviteAvatar2 = (CircularImage) findViewById(R.id.logo_2);
        inviteAvatar3 = (CircularImage) findViewById(R.id.logo_3);
        inviteAvatarBg1 = (CircularImage) findViewById(R.id.logo_1_bg);
        inviteAvatarBg2 = (CircularImage) findViewById(R.id.logo_2_bg);
        inviteAvatarBg3 = (CircularImage) findViewById(R.id.logo_3_bg);
        inviteFrame = findViewById(R.id.invite_frame);
        inviteFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current invitees go to the invite screen, and its selectList result under
                // request 1000 replaces inviteList.
                Intent onceIntent = new Intent(activity, InviteOthersToCommentAct.class);
                onceIntent.putExtra("KEY_INVITE_CLOUD_CONTACT_LIST", inviteList);
                ActivityLauncher.startActivityForResultWithAnim(activity, onceIntent, 1000);
            }
        });
        inviteTitle = (TextView) findViewById(R.id.invite_title);
        setupTopbar(mainView);

        // The task starts before setupWebView runs. This works because webView is first used in
        // onProgressUpdate, which runs on the UI thread only after initViews has returned and the
        // WebView and its client are set up.
        loadArticleIfNeeded();
        setupWebView();
        // Restores a draft: for example a score of 2.5 shows as "+2.5", 0 shows as "0", and -1.5
        // shows as "-1.5", because the minus sign comes from the number itself.
        if (StringUtil.isNotBlank(draftData)) {
            String showScore;
            if (score > 0) {
                showScore = "+" + score;
            } else if (score == 0) {
                showScore = "0";
            } else {
                showScore = score + "";
            }
            attitudeView.setAttitude(showScore, scoreFlag);
            contentEdit.setText(draftData);
            refreshInviteView();
        }
    }

    private void loadArticleIfNeeded() {
        // Without a URL no load task starts, so articleId keeps its negative default and
        // publishing is refused.
        if (StringUtil.isBlank(url)) {
            return;
        }

        startArticleLoad();
    }

    private void startArticleLoad() {
        ArticleLoadTask task = new ArticleLoadTask();
        task.execute(url);
    }

    /**
     * Runs the article lookup and the page parse off the UI thread; each progress update carries
     * either a load-URL request for the WebView or a message to toast.
     */
    private class ArticleLoadTask extends AsyncTask<String, String, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String loadUrl = params[0];
            // Blocking server call made on this worker thread; it sets articleId when the response
            // reports ok.
            parseArticleId(loadUrl);
            try {
                // Released by the WebView callback once the page HTML has been read
                latch = new CountDownLatch(1);
                // WebView calls must happen on the UI thread, so the load is handed over through
                // onProgressUpdate, with a marker as the first value and the URL as the second.
                publishProgress("webViewloadUrl", loadUrl);
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // CountDownLatch ordering makes the pageHtml write done in handleHtml before countDown
            // visible here once await returns.
            Document doc = Jsoup.parse(pageHtml);
            if (doc == null) {
                // A single progress value that is not the marker is shown as a toast on the UI
                // thread.
                String errorMsg = "链接地址出错啦！";
                publishProgress(errorMsg);
                return null;
            }
            result = (HashMap) ParseHtmlWorkerSingleton.INSTANCE.getParseResult(loadUrl, doc);
            String msg = (String) result.get("title");
            // A title equal to the publish hint string counts as no title for addArticle only; the
            // upload below still gets the raw parsed title.
            String title = msg.equals(getString(R.string.article_publish_hint)) ? "" : msg;

            // Only a lookup that stored -1 registers the article; the addArticle callback then
            // stores the new id when its response arrives.
            if (articleId == -1) {
                submitArticle(url,
                        (String) result.get("sourceWeb"),//来源
                        (String) result.get("sourceIcon"),//来源icon
                        (String) result.get("author"),//作者
                        title,//标题
                        (String) result.get("content"),//简介
                        (String) result.get("image"));//图片地址
            }
            // The page HTML and the raw parsed title are uploaded together with articleId as it
            // currently stands.
            ArticleDiscussFirstPublishActivity.this.uploadArticleContent(
                    url,//链接
                    articleId,//文章id
                    pageHtml,//文章内容
                    (String) result.get("sourceWeb"),//来源
                    (String) result.get("sourceIcon"),//来源icon
                    (String) result.get("author"),//作者
                    (String) result.get("title"),//标题
                    (String) result.get("content"),//简介
                    (String) result.get("image"));//图片地址
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Called before the background work starts; hideLoading runs once the result is back
            // in onPostExecute.
            showLoading();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // values[0] selects the case: the marker string loads values[1] in the WebView, and
            // any other non-blank text is toasted.
            if (StringUtil.isNotBlank(values[0])) {
                if (values[0].equals("webViewloadUrl")) {
                    webView.loadUrl(values[1]);
                } else {
                    ToastUtil.showShort(values[0]);
                }
            }
        }

        @Override
        protected void onPostExecute(Void v) {
            // Reads result on the UI thread after the background step. The posted Runnable
            // dismisses the tip dialog and then shows the parsed image, falling back to the
            // share-web icon when the image is blank.
            final String image = (String) result.get("image");
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    dismissTipDialogSafely();
                    if (StringUtil.isBlank(image)) {
                        ImageLoader.getInstance().showResource(activity, headImage, R.drawable.icon_shareweb);
                    } else {
                        ImageLoader.getInstance().display(activity, headImage, image);
                    }
                }
            });
            // The URL is shown instead when parsing gave no title.
            String title = (String) result.get("title");
            if (StringUtil.isNotBlank(title)) {
                titleView.setText(title);
            } else {
                titleView.setText(url);
            }
            hideLoading();

        }
    }

    /**
     * Replaces the topbar's slot 4 content with a custom rounded publish label and wires the back
     * and right clicks.
     */
    private void setupTopbar(View mainView) {
        Topbar topbar = (Topbar) mainView.findViewById(R.id.topbar);
        topbar.setTitle("发布首评");
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("发布", 4);

        // Clearing slot 4 drops whatever setSlotText placed there, so only the 52 by 25 dp label
        // added below is shown, centered with a 15 dp right margin.
        ViewGroup group = topbar.getSlot(4);
        group.removeAllViews();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(this);
        tv.setText("发布");
        tv.setTextColor(activity.getResources().getColor(R.color.white));
        tv.setBackgroundResource(R.drawable.cus_rect_9b69fd_to_6a70f8_radius25_right_area);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tv.setHeight(DensityUtil.dpToPx(this, 25));
        tv.setWidth(DensityUtil.dpToPx(this, 52));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 15), 0);
        tv.setLayoutParams(layoutParams);

        group.addView(tv);

        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                // The clipboard is emptied on every back press. Blank text finishes at once;
                // otherwise the dialog offers to save the text as a draft and finish, or to finish
                // without saving.
                WidgetUtil.emptyClipboard(ArticleDiscussFirstPublishActivity.this);
                if (StringUtil.isBlank(contentEdit.getText().toString())) {
                    finish();
                } else {
                    new InputDialog.Builder(activity)
                            .setMessage("将此条评论保存到草稿箱？")
                            .setOkButton("保存", new InputDialog.Builder.OnButtonClickListener() {
                                @Override
                                public void onClick4(DialogInterface dialog, View v) {
                                    saveDraft();
                                    finish();
                                }
                            }).setCancelButton("不保存", new InputDialog.Builder.OnButtonClickListener() {
                        @Override
                        public void onClick4(DialogInterface dialog, View v) {
                            dialog.dismiss();
                            finish();
                        }
                    }).create().show();
                }
                // Runs right after the dialog is shown or finish is called, not after the user
                // answers.
                KeyboardUtil2.hideSoftInput(activity, contentEdit);
            }

            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                submitComment();
            }
        });

    }

    private void submitComment() {
        // Any negative id is refused, which covers the -1000 default before the lookup finishes
        // and a -1 lookup result whose addArticle response has not yet arrived.
        if (articleId < 0) {
            String errorMsg = "获取文章信息错误...";
            ToastUtil.showShort(errorMsg);
            return;
        }
        // Text that StringUtil.isBlank rejects is sent as an empty string.
        String commentStr = "";
        if (!StringUtil.isBlank(contentEdit.getText().toString())) {
            commentStr = contentEdit.getText().toString();
        }
        // The score passes through its decimal string form and BigDecimal before becoming a
        // double, the same conversion saveDraft uses.
        double curScore = new BigDecimal(String.valueOf(attitudeView.getCurScore())).doubleValue();

        // Maps the attitude name shown by the view to its code through Comment.EnumScoreFlag.
        int scoreFlagInt = Comment.EnumScoreFlag
                .getCodeByName(attitudeView.getCurAttitudeStr());

        publishComment(articleId, scoreFlagInt, curScore, commentStr);

    }

    /**
     * Joins invitee account ids with commas and no trailing separator; for example ids 12 and 40
     * give "12,40", and a null or empty list gives "".
     */
    private String joinInviteAccountIds() {

        if (null == inviteList || inviteList.isEmpty()) {
            return "";
        }

        String ids = "";
        for (int i = 0; i < inviteList.size(); i++) {
            CloudContact contact = (CloudContact) inviteList.get(i);
            ids += contact.getAccountId() + (i == inviteList.size() - 1 ? "" : ",");
        }
        return ids;
    }

    /**
     * JavaScript is enabled because the HTML is read back through evaluateJavascript, and caching
     * is off so each load fetches the page from the network.
     */
    private void setupWebView() {
        webView = (WebView) findViewById(R.id.webivew);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
                                     @Override
                                     public void onPageFinished(WebView view, final String urlString) {
                                         // The script returns the html element's inner markup
                                         // wrapped in html tags; the value arrives as a
                                         // JSON-encoded string, which is why handleHtml unescapes
                                         // it.
                                         webView.evaluateJavascript(
                                                 "(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();"
                                                 , new ValueCallback() {
                                                     @Override
                                                     public void onReceiveValue(Object value) {
                                                         handleHtml((String) value);
                                                     }

                                                     private void handleHtml(String value) {
                                                         String dir = StoragePaths.getUserDir();
                                                         Logger.e(TAG, "dir:" + dir);
                                                         pageHtml = value;
                                                         // Undoes the JSON escaping from evaluateJavascript:
                                                         // the escaped less-than sign becomes "<" and
                                                         // backslash-quote becomes a plain quote; "&quot;"
                                                         // entities are removed outright rather than turned
                                                         // into quotes.
                                                         pageHtml = pageHtml.replaceAll("\\\\u003C",
                                                                 "<");
                                                         pageHtml = pageHtml.replaceAll("\\\\\"",
                                                                 "\"");
                                                         pageHtml = pageHtml.replaceAll("\\&quot;",
                                                                 "");

                                                         // Opens the latch the worker waits on. A later
                                                         // page-finished event, for example after a redirect,
                                                         // overwrites pageHtml and counts down a latch
                                                         // already at zero, which has no effect.
                                                         latch.countDown();
                                                     }
                                                 }
                                         );
                                     }
                                 }
        );
    }

    /**
     * Builds a draft Comment from the current text, score, attitude, user and time, attaches an
     * Article with id, URL and any title and image, and saves it under type article_publish.
     */
    private void saveDraft() {
        Comment comment = new Comment();
        comment.setSender(AccountManager.getInstance().getCurrentUser());
        comment.setCreateTime(System.currentTimeMillis());
        comment.setContent(contentEdit.getText().toString());
        double curScore = new BigDecimal(String.valueOf(attitudeView.getCurScore())).doubleValue();
        comment.setScore(curScore);
        comment.setScoreFlag(Comment.EnumScoreFlag
                .getCodeByName(attitudeView.getCurAttitudeStr()));
        Article article = new Article();
        article.setId(articleId);
        comment.setArticle(article);
        article.setUrl(url);
        if (StringUtil.isNotBlank(titleView.getText().toString())) {
            article.setTitle(titleView.getText().toString());
        }
        // Reads from the parse result, which is null until the article load has finished; the
        // draft then keeps no image.
        String url = result == null ? null : (String) result.get("image");
        if (StringUtil.isNotBlank(url)) {
            article.setImage(url);
        }
        // Reuses the saved draft for this article id if one exists, so saving again updates that
        // draft object.
        Draft draft = WidgetUtil.findDraftByArticleId(articleId);
        if (draft == null) {
            draft = new Draft();
        }

        // An empty invite list leaves any list already on a reused draft unchanged.
        if (inviteList.size() > 0) {
            draft.setInviteList(inviteList);
        }

        draft.setType("article_publish");
        draft.setComment(comment);

        WidgetUtil.saveDraft(draft);

        // Posts the activate_draft_icon intent on the event bus so that its listeners can refresh
        // the draft indicator.
        eventBus.post(new Intent("activate_draft_icon"));
    }

    /**
     * Hides all six avatar views, then shows one avatar and its background per invitee, up to
     * three; with five invitees, three avatars show and the title carries the count 5.
     */
    private void refreshInviteView() {
        inviteAvatar1.setVisibility(View.GONE);
        inviteAvatar2.setVisibility(View.GONE);
        inviteAvatar3.setVisibility(View.GONE);
        inviteAvatarBg1.setVisibility(View.GONE);
        inviteAvatarBg2.setVisibility(View.GONE);
        inviteAvatarBg3.setVisibility(View.GONE);

        if (inviteList.size() > 0) {
            inviteAvatarBg1.setVisibility(View.VISIBLE);
            inviteAvatar1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().display(activity, inviteAvatar1,
                    ImageUrlUtil.getImgUrl(((CloudContact) inviteList.get(0))
                            .getLogo()));
        }
        if (inviteList.size() > 1) {
            inviteAvatarBg2.setVisibility(View.VISIBLE);
            inviteAvatar2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().display(activity, inviteAvatar2,
                    ImageUrlUtil.getImgUrl(((CloudContact) inviteList.get(1))
                            .getLogo()));
        }
        if (inviteList.size() > 2) {
            inviteAvatarBg3.setVisibility(View.VISIBLE);
            inviteAvatar3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().display(activity, inviteAvatar3,
                    ImageUrlUtil.getImgUrl(((CloudContact) inviteList.get(2))
                            .getLogo()));
        }
        if (null != inviteList && !inviteList.isEmpty()) {
            inviteTitle.setText(String.format("邀请评论(%d)", inviteList.size()));
        } else {
            inviteTitle.setText("邀请评论");
        }
    }


    /**
     * Looks up the article by URL synchronously; an ok response sets articleId from data.id, while
     * a JSON error or a non-ok response leaves it as it was.
     */
    private void parseArticleId(String link) {
        try {
            String response = ArticleHelper.requestArticleByUrl(link);
            JSONObject job = new JSONObject(response);
            if (job.optBoolean("ok")) {
                // optInt gives 0 when data has no usable id, and 0 passes the negative-id check in
                // submitComment.
                articleId = job.optJSONObject("data").optInt("id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the article with the parsed fields and an empty trailing argument; the success
     * callback stores the returned id in articleId, and a failure only shows a network-error
     * toast.
     */
    private void submitArticle(String linkStr,
                               String sourceWeb,
                               String sourceIcon,
                               String authorStr,
                               String title,
                               String content,
                               String imageUrl) {
        ArticleHelper.addArticle(linkStr,
                sourceWeb,//来源
                sourceIcon,//来源icon
                authorStr,//作者
                title,//标题
                content,//简介
                imageUrl,//图片地址
                "",
                new HttpCallback() {
                    @Override
                    public void onSuccess(Object userData, String content) {
                        JSONObject job = null;
                        try {
                            job = new JSONObject(content);
                            if (job.optBoolean("ok")) {
                                JSONObject dataJson = job.optJSONObject("data");
                                articleId = dataJson.optInt("id");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object userData, HTTPException exp) {
                        showToast(getString(R.string.net_error));
                    }
                });
    }

    /**
     * Joins circle ids the same way as invitees, for example circles 3 and 7 give "3,7", then
     * publishes them together with the invitee ids and the topic.
     */
    private void publishComment(final int entityId, int scoreFlag, double curScore, String commentStr) {
        String circleId = "";
        for (int i = 0; i < circleIds.size(); i++) {
            circleId += circleIds.get(i) + (i == circleIds.size() - 1 ? "" : ",");
        }
        ArticleHelper.publishComment(entityId, 0L, scoreFlag, curScore, commentStr, joinInviteAccountIds(), circleId, "", 1, topic,
                new HttpCallback() {
                    @Override
                    public void onFailure(Object userData, HTTPException exception) {
                        showToast(getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(Object userData, String content) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            boolean ok = jsonObject.optBoolean("ok");
                            // A response without ok set to true is ignored, so the screen stays
                            // open with the text intact; an ok response passes the article, with
                            // only its id set, to collectArticle before toasting and closing.
                            if (ok) {
                                Article article = new Article();
                                article.setId(entityId);
                                WidgetUtil.collectArticle(article, null);

                                String info = "发布成功";
                                Logger.toast(info);

                                KeyboardUtil2.hideSoftInput(activity, contentEdit);
                                WidgetUtil.emptyClipboard(ArticleDiscussFirstPublishActivity.this);
                                // A comment that came from a draft removes that draft from the
                                // entity cache once published, then refreshes the draft indicator.
                                // A draft kept before its article had loaded holds no article id,
                                // so none is found here and it stays in the draft box.
                                if (StringUtil.isNotBlank(draftData)) {
                                    Draft draft = WidgetUtil.findDraftByArticleId(entityId);
                                    if (draft != null) {
                                        EntityCacheController.getInstance().removeKey(draft.getModelUstr());
                                    }
                                    eventBus.post(new Intent("activate_draft_icon"));
                                }
                                // Reached only on an ok response.
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Forwards to ArticleHelper with a null callback, so the upload's outcome is not reported back
     * to this screen.
     */
    private void uploadArticleContent(String link, int articleId, String pageHtml, String sourceWeb, String sourceIcon, String author, String title, String content, String image) {
        ArticleHelper.uploadArticleContent(link, articleId, pageHtml, sourceWeb, sourceIcon, author, title, content, image, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK returns before data is read, so a cancelled picker
        // leaves invitees, circles and topic unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            default:
                return;
        }

        if (requestCode == 1000) {
            // The returned selectList replaces inviteList outright, so removals made on the invite
            // screen take effect.
            inviteList = (ArrayList) data.getSerializableExtra("selectList");
            refreshInviteView();
        }

        if (requestCode == 1020) {
            ArrayList ids = (ArrayList) data.getSerializableExtra("RETURN_KEY_SELECTED_CIRCLE_ID_LIST");
            // A null id list keeps the previous circle choice; otherwise the list is refilled in
            // place, so the same ArrayList object goes to later selector calls.
            if (ids != null) {
                circleIds.clear();
                circleIds.addAll(ids);
            }
        }

        if (requestCode == 1021) {
            topic = data.getStringExtra("RETURN_KEY_TOPIC");
            // Shows the topic with a leading #, for example "#travel", and clears the label when
            // the topic is empty or null.
            topicKeyword.setText(TextUtils.isEmpty(topic) ? "" : "#" + topic);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the stored page text when the screen is destroyed.
        if (StringUtil.isNotBlank(pageHtml)) {
            pageHtml = null;
        }
    }
}

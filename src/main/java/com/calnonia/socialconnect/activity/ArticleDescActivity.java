/*
 * Shows one article in one of two modes: mode 0 loads the live page into a WebView, and any other
 * mode shows a saved snapshot image from filePath, possibly split into numbered part files.
 * readIntentExtras fills article, articleId, url, mode, filePath, enterMode and rmsg, and
 * initViews reads those fields. setupTopbar counts the snapshot parts and wires the top bar. Its
 * middle and right buttons open snapshot or share menus in mode 0 and step through parts in
 * snapshot mode. loadArticle fetches the article and refreshes the score and comment views.
 * Event-bus intents reload the article, refresh the capture icon or open a snapshot in a new
 * instance, and permission results start capture actions.
 */
package com.calnonia.socialconnect.activity;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.previewphoto.view.PhotoView;
import com.calnonia.core.widget.view.MyWebView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.util.WebPageCapture;
import com.calnonia.util.BitmapUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.KeyboardUtil2;

import java.io.File;

import org.json.JSONObject;

import account.AccountManager;
import android.graphics.drawable.Animatable;
import logging.Logger;

public class ArticleDescActivity extends AbsBaseActivity implements
        View.OnClickListener {

    /**
     * Path of the snapshot part being shown; its text before the last underscore is the base used
     * to build the names of the other parts.
     */
    private String filePath;
    /**
     * Zero-based index of the shown part, kept between 0 and pageCount - 1 by the paging methods.
     */
    private int snapshotPartIndex = 0;
    private int pageCount = 1;

    private int mode = 0;//0：网页提取  1：网页快照

    /**
     * Probes the part files prefix + partSuffix(0) + .jpg, prefix + partSuffix(1) + .jpg and so on
     * until one is missing, so pageCount is the number of consecutive existing parts. With parts 0
     * to 2 on disk and part 3 absent it ends with pageCount = 3.
     */
    private void countPages() {
        if (mode == 0 || filePath == null) {
            return;
        }
        int len = filePath.lastIndexOf("_");
        // A path with no underscore is treated as a single-page snapshot.
        if (len < 0) {
            pageCount = 1;
            return;
        }
        int count = 0;
        while (true) {
            String part = filePath.substring(0, len) + WebPageCapture.partSuffix(count) + ".jpg";
            if (new File(part).exists()) {
                count++;
            } else {
                break;
            }
        }
        pageCount = count;
    }

    /**
     * Only in web mode: slot 3 shows whether a snapshot for this url and article id already
     * exists, and a tip says whether tapping it opens or makes one.
     */
    private void refreshCaptureState() {
        if (mode == 0) {
            boolean exists = WebPageCapture.isCaptureExists(url, articleId);
            topbar.setSlotIcon(exists ? R.drawable.topbar_icon_web_captured : R.drawable.topbar_icon_web_not_captured, 3);
            if (exists) {
                showTip("点击可查看内容快照");
            } else {
                showTip("点击可生成内容快照");
            }
        }
    }

    private void loadArticle() {
        ArticleHelper.getArticle(articleId, new ImRequest.ImCallback() {

            @Override
            public void onSuccess(Object tag, JSONObject data) {
                // The fetched article replaces the one from the extras, so the score and comment
                // texts below come from the server copy.
                article = new Article(data);
                updateScoreViews();
                discussNum.setText(String.format("本文已获得%d条评论", article.getCommentNum()));
            }

            @Override
            public void onFailure(Object tag, String msg) {
            }
        });
    }

    /**
     * Moves to the following part by rebuilding filePath from the shared prefix and the new index.
     * At the last part (index pageCount - 1) nothing changes.
     */
    private void showNextPage() {
        int len = filePath.lastIndexOf("_");
        if (len < 0) {
            Logger.show("没有更多内容了");
            return;
        }
        if (snapshotPartIndex == (pageCount - 1)) {
            return;
        }
        snapshotPartIndex++;
        filePath = filePath.substring(0, len) + WebPageCapture.partSuffix(snapshotPartIndex) + ".jpg";
        loadSnapshot(filePath);
        // setupTopbar is run again so the title counter and arrow icons follow the new index.
        setupTopbar();
    }

    private void showPrevPage() {
        int len = filePath.lastIndexOf("_");
        if (len < 0) {
            Logger.show("没有更多内容了");
            return;
        }
        // The first part has nothing before it, so the call does nothing.
        if (snapshotPartIndex == 0) {
            return;
        }
        snapshotPartIndex--;
        filePath = filePath.substring(0, len) + WebPageCapture.partSuffix(snapshotPartIndex) + ".jpg";
        loadSnapshot(filePath);
        setupTopbar();
    }

    private long articleId;// 资料ID
    private Article article;
    private Topbar topbar;

    private String url;
    private String enterMode;
    private TextView discussNum;

    private Rmsg rmsg;

    /**
     * Recounts the parts first, since the title and arrows depend on pageCount. It also sets the
     * listener anew on every call, as showNextPage and showPrevPage call it after each step.
     */
    private void setupTopbar() {
        countPages();
        topbar = (Topbar) findViewById(R.id.topbar);

        if (mode == 0) {
            topbar.setTitle("文章详情");
            topbar.setVisibilities(true, true, true);
            // The mine entry mode drops the third (more) icon; every other entry mode shows it.
            if (enterMode.equals("mine")) {
                topbar.setIcons(0, R.drawable.topbar_icon_web_not_captured, 0);
            } else {
                topbar.setIcons(0, R.drawable.topbar_icon_web_not_captured, R.drawable.icon_friend_details_more_black);
            }
            // User type 1 also gets a long press on the bar that opens the label editor, once the
            // article has loaded.
            if (AccountManager.getInstance().getUserType() == 1) {
                topbar.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View arg0) {
                        if (article == null) {
                            Logger.show("文章对象还没有请求到");
                            return false;
                        }
                        EditArticleLabelAct.start(activity, articleId,
                                article.getTag());
                        return true;
                    }
                });
            }
        } else {
            if (pageCount > 1) {
                // With pageCount 3 and index 1 the title ends in (2/3).
                topbar.setTitle("内容快照" + String.format("(%d/%d)", (snapshotPartIndex + 1), pageCount));
                // First part: middle slot hidden and a right arrow shown in slot 4.
                if (snapshotPartIndex == 0) {
                    topbar.setVisibilities(true, false, true);
                    topbar.setSlotIcon(R.drawable.bg_right_arrow, 4);
                    topbar.getSlot(4).setVisibility(View.VISIBLE);
                } else if (snapshotPartIndex == (pageCount - 1)) {
                    topbar.setVisibilities(true, true, true);
                    topbar.getSlot(4).setVisibility(View.INVISIBLE);
                    topbar.setSlotIcon(R.drawable.bg_left_arrow, 3);
                } else {
                    topbar.setVisibilities(true, true, true);
                    topbar.setSlotIcon(R.drawable.bg_right_arrow, 4);
                    topbar.setSlotIcon(R.drawable.bg_left_arrow, 3);
                    topbar.getSlot(4).setVisibility(View.VISIBLE);
                }
            } else {
                topbar.setTitle("内容快照");
                // A single part gets a plain title and no paging buttons.
                topbar.setVisibilities(true, false, false);
            }
        }

        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                // Both buttons do nothing until an article object exists, whether from the extras
                // or from loadArticle.
                if (article == null) {
                    Logger.show("文章加载中...");
                    return;
                }
                if (mode == 0) {
                    // When the screen was opened with an rmsg, its action menu takes the place of
                    // the share menu.
                    if (rmsg != null) {
                        WidgetUtil.showRmsgActionMenu(activity, rmsg, 5);
                    } else {
                        WidgetUtil.showArticleShareMenu(activity, 0, article, null, webView);
                    }
                } else {
                    showNextPage();
                }
            }

            @Override
            public void onMiddleClick(View v) {
                if (article == null) {
                    Logger.show("文章加载中...");
                    return;
                }
                if (mode == 0) {
                    WidgetUtil.showWebSnapshotMenu(activity, article.getUrl(), article.getId(), webView);
                } else {
                    showPrevPage();
                }
            }
        });
    }


    private YoYo.YoYoString tipsAnimation;
    private Runnable hideTipsTask;

    private MyWebView webView;
    private ProgressBar progressBar;
    private PhotoView photoView;
    private View tipsFrame;
    private TextView tips;

    /**
     * Views are set up in order: the top bar first, then the tip views that refreshCaptureState
     * writes to, then the page or snapshot, then the score views and the article request.
     */
    private void initViews2(View view) {

        setupTopbar();
        tipsFrame = findViewById(R.id.tips_frame);
        tips = findViewById(R.id.tips);

        photoView = view.findViewById(R.id.photo_view);
        photoView.setVisibility(View.GONE);
        photoView.stopZoomAnimation();
        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        webView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.progressBar);

        if (mode == 0) {

            // Web mode: the view is cleared and configured before the url is loaded.
            webView.clearView();
            webView.clearFocus();

            WebSettings ws = webView.getSettings();

            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            ws.setDefaultTextEncodingName("UTF-8");
            ws.setDomStorageEnabled(true);
            // File access through the WebView is turned off, including access from file URLs,
            // while JavaScript and DOM storage stay on for the page.
            ws.setAllowFileAccess(false);
            ws.setAllowFileAccessFromFileURLs(false);
            ws.setAllowUniversalAccessFromFileURLs(false);
            ws.setJavaScriptEnabled(true);
            ws.setBuiltInZoomControls(true);
            ws.setSaveFormData(false);
            ws.setSavePassword(false);
            // Wide viewport together with overview mode lays the page out at its full width and
            // then zooms it out to fit.
            ws.setUseWideViewPort(true);

            ws.setLightTouchEnabled(true);//激活 active 元素

            ws.setLoadWithOverviewMode(true);//以概览模式加载网页
            webView.setWebViewClient(new DescWebViewClient());
            webView.setWebChromeClient(new DescWebChromeClient());
            webView.loadUrl(url);
            // Run after loadUrl so the capture icon and tip match the snapshot state for this url.
            refreshCaptureState();
        } else {
            // Snapshot mode: the WebView and its progress bar are hidden and the image view shown
            // instead.
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            loadSnapshot(filePath);
        }
        updateScoreViews();
        // updateScoreViews has already run with whatever article came from the extras; loadArticle
        // refreshes it when the server replies.
        loadArticle();
    }

    /**
     * Also looks up and binds the comment bar and discussNum each time it runs; loadArticle's
     * success handler relies on discussNum having been set here.
     */
    private void updateScoreViews() {
        RelativeLayout rt_confirm = (RelativeLayout) findViewById(R.id.rt_confirm);
        rt_confirm.setOnClickListener(this);
        TextView score = (TextView) findViewById(R.id.score);
        discussNum = (TextView) findViewById(R.id.discuss_num);
        if (null != article) {
            TextView tv_first_comment = (TextView) findViewById(R.id.first_comment);
            if (article.getFirstCommenter() != null) {
                tv_first_comment.setText(String.format("%s首评", article.getFirstCommenter().getName()));
            }
            score.setVisibility(View.VISIBLE);
            // The sign of the real score picks the text and the background: 3 shows +3, -2 shows
            // -2 and 0 shows 0, each on its own background.
            if (article.getRealScore() > 0) {
                score.setText("+" + article.getRealScore());
                score.setBackgroundResource(R.drawable.cus_f85f7b_radius_1000dp);
            } else if (article.getRealScore() < 0) {
                score.setText("" + article.getRealScore());
                score.setBackgroundResource(R.drawable.cus_4a81f8_radius_1000dp);
            } else if (article.getRealScore() == 0) {
                score.setText("0");
                score.setBackgroundResource(R.drawable.cus_666666_radius_1000dp);
            }
            discussNum.setText(String.format("本文已获得%d条评论", article.getCommentNum()));
        } else {
            // Without an article the score badge is hidden and the comment count keeps its layout
            // text.
            score.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the tip in over 300 ms; when the fade-in ends it schedules a 300 ms fade-out 2700 ms
     * later, so the fade-out starts 3000 ms after the tip appears.
     */
    private void showTip(String content) {
        tips.setText(content);
        // A newer tip stops the running animation and cancels the pending hide, so an older tip's
        // timer cannot hide the new text early.
        if (tipsAnimation != null) {
            tipsAnimation.stop(true);
            if (hideTipsTask != null) {
                AccountManager.getInstance().getHandler().removeCallbacks(hideTipsTask);
            }
        }
        // One hide Runnable is created and then reused, which lets removeCallbacks find and cancel
        // it.
        if (hideTipsTask == null) {
            hideTipsTask = new Runnable() {
                @Override
                public void run() {
                    tipsAnimation = YoYo.with(Techniques.FadeOut)
                            .duration(300).playOn(tipsFrame);
                }
            };
        }
        tipsAnimation = YoYo.with(Techniques.FadeIn).duration(300)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        AccountManager.getInstance().getHandler().removeCallbacks(
                                hideTipsTask);
                        AccountManager.getInstance().getHandler().postDelayed(hideTipsTask,
                                3000 - 300);
                    }
                }).playOn(tipsFrame);
    }

    /**
     * Loads the snapshot image through ImageLoader. When it is ready the scale type is chosen from
     * the picture size; if loading fails the code falls back to the WebView.
     */
    private void loadSnapshot(String snapshot) {
        ImageLoader.getInstance().displayWithRoundCorner(activity, photoView,
                snapshot, ImageView.ScaleType.FIT_CENTER, true,
                false, new RequestListener() {

                    @Override
                    public boolean onResourceReady(
                            Object resource, Object model,
                            Target target,
                            DataSource dataSource, boolean isFirstResource) {

                        try {
                            // Animated images are just fitted to the view; for still images the
                            // scale type is worked out from their pixel size.
                            if (resource instanceof Animatable) {
                                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            } else {
                                // A resource that is neither a BitmapDrawable nor a Bitmap keeps a
                                // size of 0 by 0.
                                int picWidth = 0;
                                int picHeight = 0;
                                if (resource instanceof BitmapDrawable) {
                                    BitmapDrawable drawable = (BitmapDrawable) resource;
                                    picWidth = drawable.getIntrinsicWidth();
                                    picHeight = drawable.getIntrinsicHeight();
                                } else if (resource instanceof Bitmap) {
                                    Bitmap bitmap = (Bitmap) resource;
                                    picWidth = bitmap.getWidth();
                                    picHeight = bitmap.getHeight();
                                }
                                ImageView.ScaleType st = BitmapUtil.getFitScaleType(activity, photoView, picWidth,
                                        picHeight);
                                if (st == ImageView.ScaleType.CENTER_CROP) {
                                    // A CENTER_CROP fit makes PhotoView set its go-to-top flag.
                                    photoView.setGotoTopFlag(true);
                                }
                            }
                        } catch (Exception e) {
                            // Any error while measuring only switches the photo view's hardware
                            // layer off; the image itself is still shown.
                            KeyboardUtil2.setViewHardwareLayer(photoView, false);
                        }
                        // Returning false lets Glide go on and put the resource into the target as
                        // usual.
                        return false;
                    }


                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                                Target target, boolean isFirstResource) {
                        // 加载失败
                        Logger.show("网页快照加载失败");
                        // On failure the image view is hidden and the WebView shown in its place.
                        photoView.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        return false;
                    }
                });
    }

    /**
     * Keeps navigation inside this WebView and drives the progress bar from page start and finish.
     */
    public class DescWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边

            if (url.startsWith("http://") || url.startsWith("https://")) {

                // http and https links load in this same WebView.
                view.loadUrl(url);

                return true;

            }

            // Links with any other scheme are also marked as handled, but nothing is loaded, so
            // they go nowhere.
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {//页面加载完成
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {//页面开始加载
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public class DescWebChromeClient extends WebChromeClient {
        //更新进度
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100; at 100 the bar is hidden, as it is again on page
            // finish.
            progressBar.setProgress(newProgress);//动态显示webview加载进度
            if (newProgress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_article_desc;
    }

    @Override
    protected void initViews(View view) {
        initViews2(view);
    }

    @Override
    public void initLayout() {
        // Registration here is undone in onReleased; onEventMainThread only gets bus events
        // between the two.
        eventBus.register(this);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // With no bundle every field keeps its default, including mode 0 and a null url and
        // enterMode.
        if (bundle == null) {
            return;
        }
        this.article = (Article) bundle.getSerializable("article");
        this.articleId = bundle.getLong("articleId");
        // An articleId of 0 means none was passed, so the id of the serialized article is used if
        // there is one.
        if (articleId == 0) {
            if (article != null) {
                articleId = article.getId();
            }
        }
        this.url = bundle.getString("url");
        // The same fallback applies to the url: an empty one is taken from the article.
        if (TextUtils.isEmpty(url)) {
            if (article != null) {
                this.url = article.getUrl();
            }
        }
        // Mode keeps its current value (0) when the key is absent.
        this.mode = bundle.getInt("mode", mode);
        this.filePath = bundle.getString("filePath");
        // A read is reported only for web mode, not when a snapshot is opened.
        if (mode == 0) {
            ArticleHelper.reportRead(articleId, null);
        }
        // Entry mode defaults to description; setupTopbar compares it to mine.
        this.enterMode = bundle.getString("enterMode", "description");
        this.rmsg = (Rmsg) bundle.getSerializable("rmsg");
    }

    @Override
    public void onClick(View v) {

        if (null == article) {
            Logger.show("文章加载中...");
            return;
        }

        switch (v.getId()) {
            case R.id.rt_confirm:
                // The comment screen is started only when WidgetUtil.ensureLoggedIn returns false.
                if (!WidgetUtil.ensureLoggedIn(activity)) {
                    Intent intent = new Intent(this, PublishCommentAct.class);
                    intent.putExtra("article", article);
                    startActivity(intent);
                }
                break;

        }

    }

    // 请求权限的回调函数

    @Override
    public boolean onRequestPermissionsResult2(int requestCode,
                                               IPermissionEnum.PERMISSION[] pers, boolean[] res) {
        super.onRequestPermissionsResult2(requestCode, pers, res);

        // Each request code starts one snapshot action, and only if the first permission in the
        // result was granted. 1000 caches the article and captures the page, 1001 saves the
        // snapshot to the album and 1002 opens the existing snapshot.
        if (requestCode == 1000 && res[0]) {
            EntityCacheController.getInstance().putCache(article, true);
            WebPageCapture.capturePage(activity, webView, article.getUrl(), article.getId());
        }
        if (requestCode == 1001 && res[0]) {//生成内容快照
            WebPageCapture.saveToAlbum(activity, article.getUrl(), article.getId());
        }
        if (requestCode == 1002 && res[0]) {//生成内容快照
            WebPageCapture.openCapture(activity, article.getUrl(), article.getId());
        }
        // The result is reported as handled for every request code.
        return true;
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        String action = intent.getAction();
        if ("MyArticleCollectionListFragment_INTENT_UPDATE".equals(action)) {
            // This action makes the article be fetched again, updating the score and comment
            // count.
            loadArticle();
        }
        if ("ArticleDescActivity_EVENT_CHECK_SHOW_CAPTURE_TIPS".equals(action)) {
            refreshCaptureState();
        }
        if ("INTENT_CHANGE_TO_WEBVIEW_CAPTURE".equals(action)) {
            String _url = intent.getStringExtra("url");
            String _filePath = intent.getStringExtra("filePath");
            // A snapshot is opened only for a non-empty file path whose url matches this screen's
            // url. It opens as a new screen in mode 1 that carries the current article and the
            // path.
            if (!TextUtils.isEmpty(_filePath) && url.equals(_url)) {
                Intent _intent = new Intent(activity, ArticleDescActivity.class);
                Bundle _bundle = new Bundle();
                _bundle.putSerializable("article", article);
                _bundle.putSerializable("mode", 1);
                _bundle.putSerializable("filePath", _filePath);
                _intent.putExtras(_bundle);
                activity.startActivity(_intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the base class tears down the activity.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so it runs before any WebView is created, which is the only
        // time it takes effect; it lets the WebView draw the whole page, not just the visible
        // part.
        WebView.enableSlowWholeDocumentDraw();

        super.onCreate(savedInstanceState);
    }

}

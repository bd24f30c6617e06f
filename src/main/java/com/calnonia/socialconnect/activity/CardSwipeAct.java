/*
 * Shows an endless stack of swipeable article cards. On startup, and again whenever a swipe leaves
 * at most one card, a background task fetches the article list JSON and parses it into Article
 * objects. layoutCards then sorts the articles by image size into four buckets, groups them into
 * ArticleCardStyle cards of one to four articles, and shuffles the cards. The result is appended
 * to the single articles list that the adapter and the swipe callback both hold. The bucket lists
 * are fields, so articles that fit no group stay in them between loads.
 */
package com.calnonia.socialconnect.activity;

import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.swipeCardLayout.CardLayoutManager;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.ArticleCardStyleAdapter;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.ArticleCardStyle;
import logging.Logger;
import app.swipe.CardSwipeCallback;
import app.swipe.SwipeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardSwipeAct extends AbsBaseActivity {
    private static final String TAG = "CardSwipeAct";
    private RecyclerView recyclerView;
    /**
     * Same list instance given to both the adapter and CardSwipeCallback; batches are appended to
     * it in place and shown after notifyDataSetChanged.
     */
    private List<ArticleCardStyle> articles = new ArrayList<>();
    private ArticleCardStyleAdapter adapter;
    private final int defaultStyle = 1;

    /**
     * Size buckets filled by layoutCards. Articles left ungrouped at the end of a batch stay here
     * and are grouped with the next batch: a lone half image, medium images without two small
     * ones, or fewer than four small ones.
     */
    private List<Article> largePicArticles = new ArrayList<>();     // 大图文列表
    private List<Article> halfPicArticles = new ArrayList<>();      // 半图文列表
    private List<Article> mediumPicArticles = new ArrayList<>();    // 中图文列表
    private List<Article> smallPicArticles = new ArrayList<>();      // 小图文列表

    @Override
    protected void initViews(View ivBack) {
        Topbar topbar = (Topbar) ivBack.findViewById(R.id.topbar);
        topbar.setTitle("趣看看");
        topbar.setVisibilities(false, false, false);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new ArticleCardStyleAdapter(this, articles);
        recyclerView.setAdapter(adapter);
        // The callback gets the same articles list the adapter shows, so both work on one set of
        // cards.
        CardSwipeCallback swipeCallback = new CardSwipeCallback(adapter, articles);
        final ItemTouchHelper touchHelper = new ItemTouchHelper(swipeCallback);
        final CardLayoutManager cardLayoutManager = new CardLayoutManager(recyclerView, touchHelper);
        recyclerView.setLayoutManager(cardLayoutManager);
        touchHelper.attachToRecyclerView(recyclerView);
        adapter.setViewPool(touchHelper);

        swipeCallback.setSwipeListener(new SwipeListener() {

            @Override
            public void onAllCardsSwiped() {
            }

            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float dX, int pos) {
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, Object data, int pos) {
                handleSwipedItem(viewHolder, (ArticleCardStyle) data, pos);
            }

            // When the adapter holds one card or none, another batch is fetched before the stack
            // runs out; every such swipe starts its own task.
            public void handleSwipedItem(RecyclerView.ViewHolder viewHolder, ArticleCardStyle articleCardStyle, int adapterPos) {

                // 卡片快滑完时再加载一批
                if (adapter.getItemCount() <= 1) {
                    new LoadArticlesTask().execute();
                }
            }
        });

        // First batch; later batches come only from handleSwipedItem.
        new LoadArticlesTask().execute();
    }

    /**
     * Fetching, parsing and grouping run in doInBackground off the UI thread; showLoading and the
     * list update run on the UI thread before and after.
     */
    private class LoadArticlesTask extends AsyncTask<String, String, List<ArticleCardStyle>> {
        @Override
        protected List<ArticleCardStyle> doInBackground(String... strings) {
            return loadArticles();
        }

        @Override
        protected void onPreExecute() {
            //此方法在执行后台任务之前在 UI 线程上调用
            showLoading();
        }

        @Override
        protected void onPostExecute(List<ArticleCardStyle> articles) {
            //此方法在后台任务完成后在 UI 线程上调用
            applyArticles(articles);
        }

        /**
         * A null result (request not ok, or JSON error) adds nothing, but the adapter is still
         * refreshed and the loading indicator still hidden.
         */
        private void applyArticles(List<ArticleCardStyle> articles) {
            if (articles != null) {
                CardSwipeAct.this.articles.addAll(articles);
            }
            adapter.notifyDataSetChanged();
            hideLoading();
        }
    }


    /**
     * Returns null when the response lacks a true "ok" flag or cannot be parsed; otherwise returns
     * the grouped cards, which may be empty if "list" is missing or empty.
     */
    private List<ArticleCardStyle> loadArticles() {
        String jsonString = ArticleHelper.getArticleListJson("");
        try {
            JSONObject dataJSONObject = new JSONObject(jsonString);
            if (!dataJSONObject.optBoolean("ok")) {
                return null;
            } else {
                // getJSONObject throws JSONException if "data" is missing; the outer catch then
                // turns that into a null result.
                dataJSONObject = dataJSONObject.getJSONObject("data");
                JSONArray list = dataJSONObject.optJSONArray("list");
                List<Article> articles = new ArrayList<>();
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        // One malformed entry is logged and skipped so the rest of the list still
                        // loads.
                        try {
                            JSONObject article = list.getJSONObject(i);
                            Article ac = new Article(article);
                            articles.add(ac);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return layoutCards(articles);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Buckets each article by comparing its image size with fractions of the real screen size,
     * then packs the buckets into cards with style codes 0 to 5. On a 1080x2340 screen the
     * thresholds are 756x936 (large), 540x702 (half) and 324x234 (medium). An 800x1000 image is
     * large, 600x800 is half, 400x300 is medium, and 300x200 is small.
     */
    private List<ArticleCardStyle> layoutCards(List<Article> articles) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int widthPixels = metrics.widthPixels;// 屏幕宽度
        int heightPixels = metrics.heightPixels;// 屏幕高度
        // When the display reports zero, fixed pixel thresholds are used instead of screen
        // fractions.
        int widthLargePixels = widthPixels != 0 ? (int) (widthPixels * 0.7) : 700;// 大图片宽度
        int heightLargePixels = heightPixels != 0 ? (int) (heightPixels * 0.4) : 900;// 大图片高度

        int widthHalfPixels = widthPixels != 0 ? (int) (widthPixels * 0.5) : 500;// 半图片宽度
        int heightHalfPixels = heightPixels != 0 ? (int) (heightPixels * 0.3) : 700;// 半图片高度

        int widthMediumPixels = widthPixels != 0 ? (int) (widthPixels * 0.3) : 320;// 中图片宽度
        int heightMediumPixels = heightPixels != 0 ? (int) (heightPixels * 0.1) : 220;// 中图片高度


        for (Article article : articles) {
            // A tier needs both width and height at or above its thresholds. An image wide enough
            // for large but too short drops to the first lower tier where both dimensions fit.
            if (article.getImageWidth() >= widthLargePixels && article.getImageHeight() >= heightLargePixels) {
                largePicArticles.add(article);
            } else if (article.getImageWidth() >= widthHalfPixels && article.getImageHeight() >= heightHalfPixels) {
                halfPicArticles.add(article);
            } else if (article.getImageWidth() >= widthMediumPixels && article.getImageHeight() >= heightMediumPixels) {
                mediumPicArticles.add(article);
            } else {
                smallPicArticles.add(article);
            }
        }
        List<ArticleCardStyle> articleCardStyles = new ArrayList<>();
        List<Article> articleTempList = new ArrayList<>();

        //1.先将大图过滤出来，每一对象满足一个大图，
        if (isNotEmpty(largePicArticles)) {
            // Each large article becomes its own style 0 card and is removed from the bucket, so
            // it is never carried into the next batch.
            for (Iterator<Article> iterator = largePicArticles.iterator(); iterator.hasNext(); ) {
                Article article = iterator.next();
                iterator.remove();
                articleTempList.clear();
                articleTempList.add(article);
                articleCardStyles.add(new ArticleCardStyle(0, articleTempList));
            }
        }
        //2.半图两两组队成一个对象
        if (isNotEmpty(halfPicArticles)) {
            List<Article> temp = new ArrayList<>();
            Logger.e(TAG, "halfPicArticleList处理前size:" + halfPicArticles.size());
            // Pairs consecutive half images into style 1 cards. With 5 half images, pairs (0,1)
            // and (2,3) are made and the loop stops at i=4, since i+1 is not below 5.
            for (int i = 0; i + 1 < halfPicArticles.size(); i += 2) {
                articleTempList.clear();
                articleTempList.add(halfPicArticles.get(i));
                articleTempList.add(halfPicArticles.get(i + 1));
                temp.addAll(articleTempList);
                articleCardStyles.add(new ArticleCardStyle(1, articleTempList));
            }

            if (temp.size() > 0) {
                // Pairs are removed only after the loop so indexes stay stable while pairing; with
                // 5 inputs exactly 1 half image remains.
                halfPicArticles.removeAll(temp);
                temp.clear();
                Logger.e(TAG, "halfPicArticleList处理后size:" + halfPicArticles.size());
            }

            //再找剩余的半图找中图和小图凑一数据对象
            if (halfPicArticles.size() > 0) {
                // 1 依据中图进队，保证中图在第二位置
                if (isNotEmpty(mediumPicArticles)) {
                    // The leftover half image is matched with the first medium image as a style 2
                    // card, half first and medium second.
                    articleTempList.clear();
                    articleTempList.add(halfPicArticles.get(0));
                    articleTempList.add(mediumPicArticles.get(0));
                    halfPicArticles.removeAll(articleTempList);
                    mediumPicArticles.removeAll(articleTempList);
                    articleCardStyles.add(new ArticleCardStyle(2, articleTempList));
                }
                //2 依据小图进队，保证半图在第一位置
                else if (isNonNull(smallPicArticles) && smallPicArticles.size() >= 2) {
                    // Without a medium image, the leftover half image needs at least two small
                    // images to form a style 3 card; otherwise it waits in its bucket.
                    articleTempList.clear();
                    articleTempList.add(halfPicArticles.get(0));
                    articleTempList.add(smallPicArticles.get(0));
                    articleTempList.add(smallPicArticles.get(1));
                    halfPicArticles.removeAll(articleTempList);
                    smallPicArticles.removeAll(articleTempList);
                    articleCardStyles.add(new ArticleCardStyle(3, articleTempList));
                }
            }
        }

        //3.1 中图与两张小图组成一个对象
        while (isNotEmpty(mediumPicArticles) && isNonNull(smallPicArticles) && smallPicArticles.size() >= 2) {
            // Each pass makes one style 4 card from one medium and two small images until either
            // runs short. With 3 medium and 5 small, two cards are made, leaving 1 medium and 1
            // small.
            articleTempList.clear();
            articleTempList.add(mediumPicArticles.get(0));
            articleTempList.add(smallPicArticles.get(0));
            articleTempList.add(smallPicArticles.get(1));
            mediumPicArticles.removeAll(articleTempList);
            smallPicArticles.removeAll(articleTempList);
            articleCardStyles.add(new ArticleCardStyle(4, articleTempList));
        }

        //3.2 小图四张组成一个对象
        if (isNotEmpty(smallPicArticles)) {
            List<Article> temp = new ArrayList<>();
            // Groups of four consecutive small images become style 5 cards. With 10 small images,
            // indexes 0–3 and 4–7 are used and 2 remain in the bucket.
            for (int i = 0; i + 3 < smallPicArticles.size(); i += 4) {
                articleTempList.clear();
                articleTempList.add(smallPicArticles.get(i));
                articleTempList.add(smallPicArticles.get(i + 1));
                articleTempList.add(smallPicArticles.get(i + 2));
                articleTempList.add(smallPicArticles.get(i + 3));
                temp.addAll(articleTempList);
                articleCardStyles.add(new ArticleCardStyle(5, articleTempList));
            }
            if (temp.size() > 0) {
                smallPicArticles.removeAll(temp);
                temp.clear();
            }
        }
        // 乱序
        Collections.shuffle(articleCardStyles);
        // The card order is random because of the shuffle above, so style types are not shown in
        // the order they were built.
        return articleCardStyles;
    }

    private boolean isNonNull(List list) {
        return list != null;
    }

    private boolean isNotEmpty(List list) {
        return list != null && list.size() > 0;
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_card_swipe_demo;
    }
}

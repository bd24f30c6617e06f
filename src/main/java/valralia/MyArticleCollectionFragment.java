/*
 * Shows the signed-in user's saved articles, newest save first, grouped under year and month
 * header rows, with pull-to-refresh and load-more. Each load goes through loadArticles. Its
 * callback parses the page, strips old headers, merges, sorts by save time and rebuilds headers in
 * the one articles list that the adapter also renders. Header rows are Article objects of item
 * type 99 mixed into that list, and currentYear and currentMonth carry header state from row to
 * row. Login, logout and an update event on the event bus drive refreshes, and when selectable is
 * set, tapping a row shares it to IM.
 */
package valralia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.BaseFragment;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.SearchLineItem;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.SearchMultipleTypeAdapter;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.helper.NoLoginEmptyViewController;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import logging.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import account.AccountManager;

public class MyArticleCollectionFragment extends BaseFragment {

    private CusCanRefreshLayout refreshLayout;

    private ArticleAdapter adapter;
    /**
     * Built lazily on the first sort and reused afterwards.
     */
    private Comparator comparator;
    /**
     * Articles and type-99 header rows together, in display order; the adapter renders this same
     * list.
     */
    private ArrayList<Article> articles = new ArrayList<Article>();
    /**
     * Passed into each Article built while loading, and checked at bind time to decide whether to
     * show the share cover.
     */
    private boolean selectable = false;
    /**
     * Year and month of the last header inserted. Both are 0 after headers are removed, so the
     * next pass always starts with a header.
     */
    private int currentYear;
    private int currentMonth;

    private void removeDateHeaders() {
        for (int i = 0; i < articles.size(); i++) {
            // 99 is the item type of the year/month header rows
            if (articles.get(i).getItemType() == 99) {
                articles.remove(i);
                i--;
            }
        }
        // Resetting makes insertDateHeaders open a fresh header at the first row.
        currentYear = 0;
        currentMonth = 0;
    }

    private void sortBySaveTime() {
        if (comparator == null) {
            comparator = new Comparator<Article>() {

                @Override
                public int compare(Article o1, Article o2) {
                    return compareSaveTime(o1, o2);
                }

                public int compareSaveTime(Article o1, Article o2) {
                    // A larger save time sorts first, giving newest-first order. Ties return 0,
                    // and because Collections.sort is stable, tied items keep their prior order.
                    if (o1.getSaveTime() > o2.getSaveTime()) {
                        return -1;
                    }
                    if (o1.getSaveTime() < o2.getSaveTime()) {
                        return 1;
                    }
                    return 0;
                }
            };
        }
        Collections.sort(articles, comparator);
    }

    private void insertDateHeaders(int start) {
        // With an empty list it still notifies so the adapter can show its empty view, and no
        // header is added.
        if (articles.isEmpty()) {
            adapter.notifyDataSetChanged();
            return;
        }
        for (int i = start; i < articles.size(); i++) {
            Article article = articles.get(i);
            // Indexes 0 and 1 of the returned array are used as year and month.
            int[] result = DateUtil.toYmdArray(article.getSaveTime());
            // Worked case after a reset: rows A and B are saved in month 5 and C in month 3 of one
            // year. At A, currentYear is 0, so a header with year and month goes in at index 0 and
            // i moves to A at 1; A and B keep their bottom lines. At C the month differs, so B
            // loses its line, a month-only header is inserted at 3, and C at 4 is the last row of
            // 5, so it gets no line.
            boolean showYear = currentYear != result[0];
            boolean showMonth = currentMonth != result[1];
            if (showYear || showMonth) {
                int lastIndex = i - 1;
                if (lastIndex >= 0) {
                    // The row just above a new header drops its bottom thin line, so no divider
                    // shows before the header.
                    articles.get(lastIndex).setHasBottomThinLine(false);
                }
                currentYear = result[0];
                currentMonth = result[1];

                Article item = new Article();
                // A year change sets both year and month on the header, while a month-only change
                // sets only the month. The adapter shows the year label only when year is above 0.
                if (showYear) {
                    item.setYear(currentYear);
                    item.setMonth(currentMonth);
                } else {
                    item.setMonth(currentMonth);
                }

                articles.add(i, item);
                // Skips past the inserted header so i points at the current article again.
                i++;
            }
            // Every article gets a bottom thin line except the last row of the list.
            article.setHasBottomThinLine(!(i >= articles.size() - 1));
        }
        adapter.notifyDataSetChanged();
    }

    private void loadArticles(int count, String lastId) {
        ArticleHelper.fetchArticles(count, lastId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String desc) {
                refreshLayout.onFirstPageLoaded(null);
                Logger.log(desc);
            }

            @Override
            public void onSuccess(Object tag, JSONObject json) {
                // Parsing runs inside the refresh layout's data callback. The count it returns is
                // the number of articles in this response, with headers excluded.
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        int temp = 0;
                        try {
                            // Items are parsed into a separate list first, so a bad item throws
                            // before anything is cleared. The shown list is then left untouched
                            // and the count stays 0.
                            ArrayList<Article> data = new ArrayList<Article>();
                            JSONArray jsonArr = json.optJSONArray("list");
                            if (jsonArr != null) {
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject dataJson = jsonArr.getJSONObject(i);
                                    Article item = new Article(dataJson, selectable);
                                    item.setSearchNode(true);
                                    data.add(item);
                                }
                            }
                            if (TextUtils.isEmpty(lastId)) {
                                articles.clear();
                            }
                            // Headers are stripped and rebuilt over the whole merged list, because
                            // a new page can add rows to an existing month and the sort can move
                            // rows.
                            removeDateHeaders();
                            articles.addAll(data);
                            temp = data.size();
                            sortBySaveTime();
                            insertDateHeaders(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return temp;
                    }
                });
            }
        });
    }

    /**
     * Counts real articles only. Refresh reloads this many so the depth reached by load-more is
     * kept.
     */
    private int countLoadedArticles() {
        int n = 0;
        for (Article a : articles) {
            if (a.getItemType() != 99) {
                n++;
            }
        }
        return n;
    }

    private void refresh(boolean isClear) {
        if (isClear) {
            // needClear chooses between resetting the layout and only finishing the current
            // refresh.
            refreshLayout.reset();
        } else {
            refreshLayout.finishRefresh();
        }
        if (AccountManager.getInstance().isLoggedIn()) {
            loadArticles(20, null);
        } else {
            // When signed out nothing is fetched; the no-login view is shown inside the refresh
            // layout.
            NoLoginEmptyViewController.getInstance().showNoLoginView(activity, NoLoginEmptyViewController.ViewTypeEnum.TAB_COLLECT, refreshLayout);
        }
    }

    /**
     * Comma-joined ids of every entry, header rows included, with no trailing comma.
     */
    private String joinArticleIds() {
        String ret = "";
        for (int i = 0; i < articles.size(); i++) {
            Article entity = articles.get(i);
            ret = ret + entity.getId() + (i == (articles.size() - 1) ? "" : ",");
        }
        return ret;
    }

    private class ArticleAdapter extends SearchMultipleTypeAdapter {

        public ArticleAdapter(Context context, List data) {
            super(context, data);
        }

        @Override
        protected void initItemTypes() {
            super.initItemTypes();
            // Registers the header row layout for item type 99 on top of the base item types.
            addItemType(99, R.layout.item_public_date);
        }

        @Override
        protected void convert(BaseViewHolder holder, final SearchLineItem entry) {
            int type = entry.getItemType();
            if (type == 99) {
                Article item = (Article) entry;
                int year = item.getYear();
                int month = item.getMonth();
                TextView yearTv = holder.getView(R.id.year);
                // The year label shows only when a year was set on the header.
                yearTv.setVisibility(year > 0 ? View.VISIBLE : View.GONE);
                yearTv.setText(year + "年");

                TextView monthTv = holder.getView(R.id.month);
                monthTv.setVisibility(month > 0 ? View.VISIBLE : View.GONE);
                monthTv.setText(month + "月");
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) monthTv.getLayoutParams();
                // The month label sits 19dp down when a year label is above it, and 29dp down when
                // it stands alone.
                layoutParams.topMargin = DensityUtil.dpToPx(activity, year > 0 ? 19.0F : 29.0F);
                monthTv.requestLayout();
            } else {
                super.convert(holder, entry);
                View itemRoot = holder.getView(R.id.article_root);
                // Article rows are restyled as cards with 5dp side margins, and the thin divider
                // is hidden on them.
                itemRoot.setBackgroundResource(R.drawable.card_bg_r_10dp_shadow_width_8dp);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemRoot.getLayoutParams();
                layoutParams.leftMargin = DensityUtil.dpToPx(activity, 5.0F);
                layoutParams.rightMargin = DensityUtil.dpToPx(activity, 5.0F);
                itemRoot.requestLayout();
                holder.getView(R.id.divider_line_thin).setVisibility(View.GONE);
                View clickCover = holder.getView(R.id.click_cover);
                // The share cover appears only in selectable mode and only in layouts that contain
                // it. The entry's runtime type decides whether it is shared as an article or as a
                // comment.
                if (selectable && clickCover != null) {
                    clickCover.setVisibility(View.VISIBLE);
                    clickCover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (entry instanceof Article) {
                                WidgetUtil.shareCollectionToIm(null, (Article) entry);
                            }
                            if (entry instanceof Comment) {
                                WidgetUtil.shareCollectionToIm((Comment) entry, null);
                            }
                        }
                    });
                }
            }
        }
    }

    //---------------------------------------- extends BaseFragment ---------------------------------------------------------------------------------

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    protected void parseArguments(Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_my_article_and_comment_list;
    }

    @Override
    public void loadData() {
        // This registration is paired with the unregister in onViewCleanup.
        eventBus.register(this);
    }

    @Override
    protected void initViews(View rootView) {

        refreshLayout = rootView.findViewById(R.id.cus_can_refresh_layout);
        // Page size 20 matches the count used by first loads and by load-more.
        refreshLayout.setCurPageSize(20);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            // reloads everything loaded so far
            @Override
            public void onRefresh() {
                // Refresh reloads as many articles as are loaded, at least 20, so the loaded depth
                // is kept.
                loadArticles(Math.max(countLoadedArticles(), 20), null);
            }

            // loads the next page after the loaded ids
            @Override
            public void onLoadMore() {
                loadArticles(20, joinArticleIds());
            }
        });

        adapter = new ArticleAdapter(activity, articles);
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        refreshLayout.setAdapter(adapter);
        // The first load runs as soon as the views exist.
        refresh(true);
    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }

    //----------------------------- event bus

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);

        // Events with a null intent or no action are ignored.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        if ("MyArticleCollectionListFragment_INTENT_UPDATE".equals(intent.getAction())) {
            // Same depth-keeping reload as pull-to-refresh.
            loadArticles(Math.max(countLoadedArticles(), 20), null);
        }

        if ("com.calnonia.action.login.success".equals(intent.getAction())
                || "com.calnonia.action.logout.success".equals(intent.getAction())) {
            // needClear defaults to true when the extra is absent.
            refresh(intent.getBooleanExtra("needClear", true));
        }
    }
}

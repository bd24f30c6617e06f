/*
 * Base page of a tabbed search result screen. It holds the shared row list, the refresh layout and
 * adapter that show it, and one loaded flag per tab. Results arrive through onResultsLoaded or
 * onResultsLoadedAt, which set a tab's flag, let appendResults add rows, sort the list by search
 * type, refresh the adapter and update the empty view. Here a tab adds a title row, at most three
 * results and a "more" row; subclasses override appendResults, loadMore and isAllLoaded to show
 * one tab in full with paging. reset clears this state for a new search, and event bus
 * registration lasts from loadData until onViewCleanup.
 */
package valralia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.model.SearchLineItem;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.SearchMultipleTypeAdapter;
import com.calnonia.socialconnect.util.RmsgDataChangeHelper;

import app.base.BaseFragment;
import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchResultFragment extends BaseFragment {
    /**
     * Header row with id 0. Its search type is the row type code from getTitleHeaderType or
     * getMoreHeaderType, and sortItems orders it by that code.
     */
    private class SectionHeader implements SearchLineItem {
        int searchType;
        private boolean thinBottomLine = false;
        private boolean thickBottomLine = false;
        private int position = 0;

        public SectionHeader(int searchType) {
            this.searchType = searchType;
        }

        @Override
        public long getId() {
            return 0;
        }

        @Override
        public int getItemPosition() {
            return position;
        }

        @Override
        public int getItemType() {
            return getSearchType();
        }

        @Override
        public int getSearchType() {
            return searchType;
        }

        @Override
        public boolean hasThickBottomLine() {
            return thickBottomLine;
        }

        @Override
        public boolean hasThinBottomLine() {
            return thinBottomLine;
        }

        @Override
        public void setHasBottomThickLine(boolean thickBottomLine) {
            this.thickBottomLine = thickBottomLine;
        }

        @Override
        public void setHasBottomThinLine(boolean thinBottomLine) {
            this.thinBottomLine = thinBottomLine;
        }

        @Override
        public void setItemPosition(int position) {
            this.position = position;

        }
    }

    protected ArrayList items = new ArrayList();
    protected CusCanRefreshLayout refreshLayout;
    protected SearchMultipleTypeAdapter resultAdapter;
    protected String keyword = "";
    protected View emptyView;
    /**
     * One flag per tab. onResultsLoaded indexes it by tab − 1 and onResultsLoadedAt by position.
     * Because flags are OR-ed, a set flag stays set until reset.
     */
    protected boolean loadedFlags[] = new boolean[4];
    /**
     * Tab index read from the BUNDLE_KEY_PAGE_INDEX argument; 0 when absent.
     */
    protected int pageIndex10;

    private void updateEmptyView() {
        // The empty view shows only when isAllLoaded is true and no rows were added. While a tab
        // is still pending it stays hidden.
        if (items.isEmpty() && isAllLoaded()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    // 各分类“更多”项的条目类型
    private int getMoreHeaderType(int searchTab) {
        // For each tab the "more" code is 2 above the title code (tab 1 uses 18 and 20), so
        // sorting by search type puts the title before the "more" row. An unknown tab gets tab 4's
        // codes.
        if (searchTab == 4) {
            return 29;
        } else if (searchTab == 2) {
            return 23;
        } else if (searchTab == 1) {
            return 20;
        } else if (searchTab == 3) {
            return 26;
        } else if (searchTab == 5) {
            return 9929;
        }
        return 29;
    }

    // 各分类标题项的条目类型
    private int getTitleHeaderType(int searchTab) {
        if (searchTab == 4) {
            return 27;
        } else if (searchTab == 2) {
            return 21;
        } else if (searchTab == 1) {
            return 18;
        } else if (searchTab == 3) {
            return 24;
        } else if (searchTab == 5) {
            return 9927;
        }
        return 27;
    }

    private void initEmptyView(View view) {
        emptyView = view.findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);
        TextView tvDes = (TextView) view.findViewById(R.id.tv_des);
        tvDes.setText("暂未搜索到相关内容");
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        if (arguments != null) {
            this.pageIndex10 = arguments.getInt("BUNDLE_KEY_PAGE_INDEX", 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_search_all_one_page;
    }

    @Override
    public void loadData() {
        eventBus.register(this);
    }

    @Override
    protected void initViews(View view) {
        this.refreshLayout = (CusCanRefreshLayout) view.findViewById(R.id.cus_can_refresh_layout);
        // Pull-to-refresh is off. Only load-more is wired, to loadMore, with a page size of 20.
        this.refreshLayout.setRefreshEnable(false);
        this.refreshLayout.setCurPageSize(20);
        this.refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        onListUpdated();
        this.resultAdapter = new SearchMultipleTypeAdapter(this.activity, items);
        resultAdapter.setHighlightPosition(3);
        refreshLayout.setAdapter(this.resultAdapter);
        // Before the first layout pass, the on-screen position and height read as zero, so the top
        // and bottom of the layout are read after a 500 ms delay.
        refreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                int[] location = new int[2];
                refreshLayout.getLocationOnScreen(location);
                resultAdapter.setStyle(location[1]);
                resultAdapter.setSource(location[1] + refreshLayout.getHeight());
            }
        }, 500);
        initEmptyView(view);
    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }

    protected void onListUpdated() {
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        RmsgDataChangeHelper.getInstance().applyUpdateIntent(intent, resultAdapter);
    }

    protected boolean isAllLoaded() {
        boolean loaded = true;
        for (int i = 0; i < loadedFlags.length; i++) {
            // A single tab that has not reported makes the result false.
            loaded &= loadedFlags[i];
        }
        return loaded;
    }

    protected void loadMore() {
        this.refreshLayout.onFirstPageLoaded(null);
    }

    /**
     * 添加分类标题与最多 3 条结果，超过 3 条时再追加“更多”项
     */
    protected void appendResults(final ArrayList data, int searchTab) {
        // With 5 results for tab 1, this adds a title row (type 18), results 0 to 2 with thick
        // lines under the first two, and a "more" row (type 20). A null or empty list adds
        // nothing, but onFirstPageLoaded(null) is still called.
        if (data != null && !data.isEmpty()) {
            SectionHeader inputTitleHeader = new SectionHeader(getTitleHeaderType(searchTab));
            items.add(inputTitleHeader);
            int addCount = Math.min(data.size(), 3);
            for (int i = 0; i < addCount; i++) {
                SearchLineItem searchLineItem = (SearchLineItem) data.get(i);
                searchLineItem.setHasBottomThickLine(i < addCount - 1);
                searchLineItem.setItemPosition(i);
                items.add(searchLineItem);
            }
            if (data.size() > 3) {
                SectionHeader inputMoreHeader = new SectionHeader(getMoreHeaderType(searchTab));
                items.add(inputMoreHeader);
            }
        }
        this.refreshLayout.onFirstPageLoaded(null);
    }

    public void reset() {
        // Clears every tab flag so that the empty view waits for all tabs again.
        this.refreshLayout.finishRefresh();
        this.keyword = "";
        onListUpdated();
        this.items.clear();
        resultAdapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        for (int i = 0; i < loadedFlags.length; i++) {
            loadedFlags[i] = false;
        }
    }

    public void onResultsLoaded(String keyword, ArrayList lst, int searchTab) {
        this.keyword = keyword;
        // Any exception, including an out-of-range tab, is caught and logged, which leaves the list
        // unsorted and the adapter unrefreshed.
        try {
            // Tab 2 sets loadedFlags[1]; a null list leaves the flag as it was.
            loadedFlags[searchTab - 1] |= lst != null;
            appendResults(lst, searchTab);
            sortItems();
            resultAdapter.setKeyword(keyword);
            resultAdapter.notifyDataSetChanged();
            updateEmptyView();
            onListUpdated();
        } catch (Exception e) {
            Logger.log(e.toString());
        }
    }

    public void onResultsLoadedAt(String keyword, ArrayList lst, int position) {
        this.keyword = keyword;
        try {
            // Same as onResultsLoaded, except that position is used directly as the flag index and
            // passed to appendResults unchanged.
            loadedFlags[position] |= lst != null;
            appendResults(lst, position);
            sortItems();
            resultAdapter.setKeyword(keyword);
            resultAdapter.notifyDataSetChanged();
            updateEmptyView();
            onListUpdated();
        } catch (Exception e) {
            Logger.log(e.toString());
        }
    }

    protected Comparator comparator;

    protected void sortItems() {
        if (comparator == null) {
            comparator = new Comparator() {
                public int compareBySearchType(SearchLineItem lhs, SearchLineItem rhs) {
                    if (lhs.getSearchType() < rhs.getSearchType()) {
                        return -1;
                    } else if (lhs.getSearchType() > rhs.getSearchType()) {
                        return 1;
                    }
                    return 0;
                }

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareBySearchType(
                            (SearchLineItem) lhs,
                            (SearchLineItem) rhs
                    );
                }
            };
        }
        // Collections.sort is stable, so rows with equal search types keep the order in which they
        // were added.
        Collections.sort(items, comparator);
    }
}

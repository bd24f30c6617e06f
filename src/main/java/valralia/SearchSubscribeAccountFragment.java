/*
 * Shows a recommended list of subscribe accounts with refresh and load-more, and switches to a
 * search page while the user types. Each non-blank edit stores keyword and restarts a 300 ms
 * posting on AccountManager's handler. When the posting fires, searchRemote shows the search frame
 * and sends the query; a reply is kept only if keyword still matches, and is then handed to the
 * one VirtualHomeResultFragment in the view pager. Blank text, the clear button and showRecommend
 * cancel the posting, reset the result fragments and bring the list back. initViews builds the
 * list and the result fragment before initSearchViews wires the listeners that use them.
 */
package valralia;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.view.CusSubscribeAccountInfoView;
import com.calnonia.socialconnect.view.CusViewPager;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.FragmentListPagerAdapter;
import account.AccountManager;
import app.base.BaseFragment;

public class SearchSubscribeAccountFragment extends BaseFragment {
    private SubscribeAccountAdapter adapter;
    private ImageView clearButton;
    private View contentFrame;
    private CusCanRefreshLayout refreshLayout;
    private EditText searchEditText;
    private View searchFrame;
    private View cancelLayout;
    private CusViewPager viewPager;
    private TextView cancelText;
    private FragmentListPagerAdapter pagerAdapter;
    /**
     * Backing list handed to the adapter in initViews and changed in place by loadAccounts, so the
     * adapter shows whatever it holds; its joined ids also serve as the load-more cursor.
     */
    private ArrayList<VirtualHomeInfo> accounts = new ArrayList<>();
    /**
     * Raw list whose elements showRecommend and resetSearch each cast to SearchResultFragment;
     * initViews adds only resultFragment, and the pager adapter reads the same list.
     */
    private ArrayList fragments = new ArrayList<>();
    /**
     * Latest search text; searchRemote's response handler compares it with the query it sent, so
     * that replies to an older query are dropped.
     */
    private String keyword = "";
    /**
     * Kept as one instance so removeCallbacks in scheduleSearch, showRecommend, resetSearch and
     * onViewCleanup can cancel a pending posting; it reads keyword when it runs, not when it was
     * posted.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            SearchSubscribeAccountFragment.this.searchRemote(SearchSubscribeAccountFragment.this.keyword);
        }
    };
    private SearchResultFragment resultFragment;
    private static long searchDelay = 300;

    private void loadAccounts(final String cursor) {
        // An empty cursor means a refresh, and the page size is then max(20, accounts.size()):
        // with 45 accounts shown, the refresh asks for 45 and keeps the list length. A load-more
        // passes the id cursor and asks for 20.
        ContactHelper.getVirtualHomeList(8, -1, null, TextUtils.isEmpty(cursor) ? Math.max(20, this.accounts.size()) : 20, cursor, new ImRequest.ImCallback2() {
            @Override
            public void onFailure(Object tag, String msg) {
                // Every request ends in one onFirstPageLoaded call, with null here in place of a
                // count callback.
                SearchSubscribeAccountFragment.this.refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public Object parseResponse(Object tag, JSONObject data) {
                // Converts the "list" array into VirtualHomeInfo objects; an item that throws
                // JSONException is skipped and the rest are kept, and a missing or empty array
                // yields an empty list.
                JSONArray list = JsonReflector.extractValue(data, "list", JSONArray.class);
                ArrayList result = new ArrayList();
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        try {
                            JSONObject item = list.getJSONObject(i);
                            result.add(new VirtualHomeInfo(item));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return result;
            }

            @Override
            public void onSuccess(Object tag, final Object result) {
                SearchSubscribeAccountFragment.this.refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        // For a refresh the clear happens inside getCount, only when the refresh
                        // layout calls it, so the old list stays until then; a null result after a
                        // refresh leaves the list empty and reports 0.
                        if (TextUtils.isEmpty(cursor)) {
                            SearchSubscribeAccountFragment.this.accounts.clear();
                        }
                        ArrayList<VirtualHomeInfo> loaded = (ArrayList) result;
                        if (loaded == null) {
                            return 0;
                        }
                        SearchSubscribeAccountFragment.this.accounts.addAll(loaded);
                        return loaded.size();
                    }
                });
            }
        });
    }

    private void scheduleSearch() {
        // Removing before posting restarts the delay: typing a, b and c within 300 ms leaves one
        // posting, which searches for abc.
        AccountManager.getInstance().getHandler().removeCallbacks(this.searchRunnable);
        AccountManager.getInstance().getHandler().postDelayed(this.searchRunnable, searchDelay);
    }

    private void searchRemote(final String query) {
        if (!this.keyword.equals(query)) {
            return;
        }
        // showRecommend cancels any pending search and resets the result fragments; the next two
        // lines then switch the views back to the search frame.
        showRecommend();
        this.searchFrame.setVisibility(View.VISIBLE);
        this.refreshLayout.setVisibility(View.GONE);
        boolean numeric = false;
        try {
            numeric = StringUtil.isNumeric(query);
        } catch (Exception e) {
            // treated as non-numeric
        }
        // The query doubles as the numeric argument only when StringUtil.isNumeric accepts it,
        // with an exception counting as no. A query like 12345 is sent in both places, while abc
        // sends null there. Results come from page 1, 20 per page.
        ContactHelper.searchVirtualHomeList(8, -1, query, numeric ? query : null, null, null, 1, 20, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String msg) {
            }

            @Override
            public void onSuccess(Object tag, final JSONObject data) {
                // The keyword may have changed while the request was in flight; a reply for an
                // older query is discarded so it cannot overwrite newer results.
                if (!SearchSubscribeAccountFragment.this.keyword.equals(query)) {
                    return;
                }
                ArrayList results = new ArrayList();
                JSONArray list = data.optJSONArray("list");
                // As in loadAccounts, a response without the "list" array yields an empty result.
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject optJSONObject = list.optJSONObject(i);
                    results.add(new VirtualHomeInfo(optJSONObject));
                }
                SearchSubscribeAccountFragment.this.resultFragment.onResultsLoadedAt(query, results, 0);
            }
        });
    }

    private void setSearchHint() {
        this.searchEditText.setHint("搜索发布号、已收录的媒体");
    }

    private void initSearchViews() {
        View viewSafe = findViewSafe(R.id.search_frame);
        this.searchFrame = viewSafe;
        viewSafe.setVisibility(View.INVISIBLE);
        this.cancelText = (TextView) findViewSafe(R.id.tv_cancel);
        this.clearButton = (ImageView) findViewSafe(R.id.btn_del_search);
        EditText editText = (EditText) findViewSafe(R.id.editText_Search);
        this.searchEditText = editText;
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 200L);
        setSearchHint();
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Stores the untrimmed text. Blank text, such as spaces only, resets to the
                // recommend list and hides the clear button; any other text shows the button and
                // restarts the debounce.
                SearchSubscribeAccountFragment.this.keyword = SearchSubscribeAccountFragment.this.searchEditText.getText().toString();
                if (StringUtil.isBlank(SearchSubscribeAccountFragment.this.searchEditText.getText().toString())) {
                    SearchSubscribeAccountFragment.this.resetSearch();
                    SearchSubscribeAccountFragment.this.clearButton.setVisibility(View.INVISIBLE);
                } else {
                    SearchSubscribeAccountFragment.this.clearButton.setVisibility(View.VISIBLE);
                    SearchSubscribeAccountFragment.this.scheduleSearch();
                }
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchSubscribeAccountFragment.this.searchEditText.setText("");
                SearchSubscribeAccountFragment.this.resetSearch();
            }
        });
        this.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only hides the soft keyboard; it does not clear the text or leave the
                // search.
                KeyboardUtil2.hideSoftInput(SearchSubscribeAccountFragment.this.activity, SearchSubscribeAccountFragment.this.searchEditText);
            }
        });
        this.searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Returning false lets the event continue to default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // onKey fires for both key down and key up of Enter, but scheduleSearch
                    // removes the earlier posting, so one search runs. Unlike typing, the keyword
                    // here is trimmed, and empty input schedules nothing.
                    SearchSubscribeAccountFragment.this.keyword = SearchSubscribeAccountFragment.this.searchEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(SearchSubscribeAccountFragment.this.keyword)) {
                        SearchSubscribeAccountFragment.this.scheduleSearch();
                    }
                    KeyboardUtil2.hideSoftInput(SearchSubscribeAccountFragment.this.activity, SearchSubscribeAccountFragment.this.searchEditText);
                }
                return false;
            }
        });
    }

    /**
     * Cancels the pending search, shows the recommend list over the search frame at once, and
     * resets every fragment in fragments.
     */
    public void showRecommend() {
        AccountManager.getInstance().getHandler().removeCallbacks(this.searchRunnable);
        this.searchFrame.setVisibility(View.INVISIBLE);
        this.refreshLayout.setVisibility(View.VISIBLE);
        int i = 0;
        while (true) {
            if (i >= this.fragments.size()) {
                return;
            }
            ((SearchResultFragment) this.fragments.get(i)).reset();
            i++;
        }
    }

    @Override
    protected void parseArguments(Bundle bundle) {
    }

    public void resetSearch() {
        AccountManager.getInstance().getHandler().removeCallbacks(this.searchRunnable);
        // Unlike showRecommend, the switch back to the recommend list waits 100 ms, while the
        // fragments below are reset at once.
        this.searchFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                SearchSubscribeAccountFragment.this.searchFrame.setVisibility(View.INVISIBLE);
                SearchSubscribeAccountFragment.this.refreshLayout.setVisibility(View.VISIBLE);
            }
        }, 100L);
        for (int i = 0; i < this.fragments.size(); i++) {
            ((SearchResultFragment) this.fragments.get(i)).reset();
        }
    }

    private class SubscribeAccountAdapter extends BaseQuickAdapter<VirtualHomeInfo, BaseViewHolder> {
        public SubscribeAccountAdapter(List<VirtualHomeInfo> list) {
            super(R.layout.item_subscribe_account, list);
        }

        protected void bindItem(BaseViewHolder baseViewHolder, VirtualHomeInfo virtualHomeInfo) {
            ((CusSubscribeAccountInfoView) baseViewHolder.getView(R.id.subscribe_account_view)).bind(virtualHomeInfo, true, null);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, VirtualHomeInfo virtualHomeInfo) {
            bindItem(baseViewHolder, virtualHomeInfo);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.frg_search_subscribe_account;
    }

    @Override
    public void loadData() {
        eventBus.register(this);
    }

    @Override
    protected void initViews(View view) {
        SubscribeAccountAdapter subscribeAccountAdapter = new SubscribeAccountAdapter(this.accounts);
        this.adapter = subscribeAccountAdapter;
        CusCanRefreshLayout cusCanRefreshLayout = (CusCanRefreshLayout) findViewSafe(R.id.recommend_refresh);
        this.refreshLayout = cusCanRefreshLayout;
        // Automatic load-more is off; loading more goes through onLoadMore in the listener set
        // below.
        cusCanRefreshLayout.setAutoLoadMoreEnable(false);
        this.refreshLayout.setAdapter(subscribeAccountAdapter);
        this.refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                // Passes the joined ids of every loaded account as the cursor, so loadAccounts
                // asks for 20 after them.
                SearchSubscribeAccountFragment.this.loadAccounts(BeanIdJoiner.joinIds(SearchSubscribeAccountFragment.this.accounts));
            }

            @Override
            public void onRefresh() {
                SearchSubscribeAccountFragment.this.loadAccounts(null);
            }
        });
        this.contentFrame = findViewSafe(R.id.search_content_frame);
        this.contentFrame.setPadding(0, 0, DensityUtil.dpToPx(this.activity, 13.0f), 0);
        this.cancelLayout = findViewSafe(R.id.layout_cancel);
        this.cancelLayout.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        this.resultFragment = new VirtualHomeResultFragment();
        bundle.putInt("BUNDLE_KEY_PAGE_INDEX", 0);
        // The result fragment receives page index 0 through its arguments and is the only fragment
        // added to fragments.
        this.resultFragment.setArguments(bundle);
        ((VirtualHomeResultFragment) this.resultFragment).setUseFirstTab(false);
        this.fragments.add(this.resultFragment);
        CusViewPager cusViewPager = (CusViewPager) findViewSafe(R.id.view_pager);
        this.viewPager = cusViewPager;
        cusViewPager.setOffscreenPageLimit(8);
        FragmentListPagerAdapter fragmentListPagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), this.fragments);
        this.pagerAdapter = fragmentListPagerAdapter;
        this.viewPager.setAdapter(fragmentListPagerAdapter);
        // initSearchViews runs after refreshLayout and resultFragment are set because its
        // listeners use both; loadAccounts(null) then fetches the first page.
        initSearchViews();
        loadAccounts(null);
    }

    @Override
    public void onViewCleanup() {
        // Removes a pending search so it cannot run against the views after cleanup.
        AccountManager.getInstance().getHandler().removeCallbacks(this.searchRunnable);
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent != null) {
            TextUtils.isEmpty(intent.getAction());
        }
    }
}

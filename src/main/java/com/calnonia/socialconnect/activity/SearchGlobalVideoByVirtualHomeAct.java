/*
 * Searches the posts of one virtual home by keyword and lists them under pull-to-refresh.
 * readIntentExtras must supply a VirtualHomeInfo; without one the activity finishes. With one,
 * initViews runs initRecycler and bindListeners, and initRecycler issues the first search. Each
 * search goes through requestSearch to ContactHelper.searchHomePosts. Its callback feeds the JSON
 * to parseVideoPosts, refills the shared results list, and then refreshes the adapter and the
 * empty view. Typing only updates keyword; a new search starts only on Enter or pull-to-refresh.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import analytics.Analytics;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.SearchVideoChatAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;

import http.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 顶部搜索框,点击返回到上一页面，回车加载数据
 */
public class SearchGlobalVideoByVirtualHomeAct extends AbsBaseActivity {
    private SearchVideoChatAdapter adapter;

    private EditText searchEditText;
    private RecyclerView recyclerView;
    private SpringView springView;


    private String keyword = "";
    /**
     * The adapter is built around this exact list instance, so it is only cleared and refilled,
     * never reassigned.
     */
    private ArrayList<VirtualHomePostInfo> results = new ArrayList<>();
    private int pageSize = 20;
    /**
     * Decides in requestSearch whether new results are appended or replace the old ones. Every
     * caller in this class sets it to empty first, so results are always replaced.
     */
    private String searchKeyword;
    /**
     * Set by a first Delete press on an empty field, so that a second Delete press closes the
     * screen.
     */
    private boolean clearPending = false;
    private View emptyView;
    private ImageView clearView;
    private TextView cancelView;
    private ImageView backView;
    private TextView titleView;
    private TextView typeView;
    private VirtualHomeInfo homeInfo;


    /**
     * Returns the posts from data.list when ok is true. When ok is false it shows msg and returns
     * an empty list. Any parse error, including a missing data or list key, is caught and gives
     * null. For example, {"ok":true,"data":{"list":[{},{}]}} yields two entries.
     */
    private ArrayList<VirtualHomePostInfo> parseVideoPosts(String response) {
        VirtualHomePostInfo info;
        ArrayList<VirtualHomePostInfo> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean ok = jsonObject.optBoolean("ok");
            String msg = jsonObject.optString("msg");
            if (ok) {
                JSONArray array = jsonObject.optJSONObject("data").optJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.optJSONObject(i);
                    info = new VirtualHomePostInfo(jo);
                    list.add(info);
                }
            } else {
                showToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    private void requestSearch() {
        // The numeric arguments are fixed, so only the home id and keyword vary between requests.
        ContactHelper.searchHomePosts(homeInfo.getId(), 0L, 1, 0L, 0L, 0, keyword, new HttpCallback() {
            @Override
            public void onSuccess(Object tag, String response) {
                // Stops the refresh spinner and any dialogs before the list is touched, so they
                // end even when parsing fails.
                springView.onFinishFreshAndLoad();
                dismissTipDialog();
                hideLoading();
                if (StringUtil.isNotBlank(searchKeyword)) {
                    ArrayList<VirtualHomePostInfo> postInfos = parseVideoPosts(response);
                    if (postInfos != null) {
                        results.addAll(postInfos);
                    }
                } else {
                    // The list is cleared before the null check, so a response that fails to parse
                    // empties the screen instead of keeping stale posts.
                    ArrayList<VirtualHomePostInfo> postInfos = parseVideoPosts(response);
                    results.clear();
                    if (postInfos != null) {
                        results.addAll(postInfos);
                    }

                }
                refreshAdapter();
                updateEmptyView();
            }

            @Override
            public void onFailure(Object tag, HTTPException e) {
                springView.onFinishFreshAndLoad();
                dismissTipDialog();
                hideLoading();
                // The list keeps its previous contents, so the empty view reflects whatever was
                // shown before.
                updateEmptyView();
                showToast(getString(R.string.net_error));
            }
        });
    }


    /**
     * Shows the empty placeholder and hides the title when there are no results, and does the
     * reverse otherwise.
     */
    private void updateEmptyView() {
        if (null != results && results.size() > 0) {
            emptyView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Stores the raw, untrimmed text; the Enter handler trims it again before
                // searching.
                keyword = searchEditText.getText().toString();
                if (StringUtil.isBlank(searchEditText.getText().toString())) {
                    clearView.setVisibility(View.INVISIBLE);
                } else {
                    clearView.setVisibility(View.VISIBLE);
                    // Typing anything cancels a pending close, so the two-press exit restarts.
                    clearPending = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                //回车键的键值为66
                if (i == KeyEvent.KEYCODE_ENTER) {
                    // Only the trimmed text is searched; blank input shows a toast and sends no
                    // request.
                    keyword = searchEditText.getText().toString().trim();
                    if (StringUtil.isBlank(keyword)) {
                        showToast("输入框为空，请输入");
                    } else {
                        KeyboardUtil2.hideSoftInput(activity, searchEditText);
                        searchKeyword = "";
                        requestSearch();
                    }
                }
                // On an empty field, the first Delete press sets clearPending and consumes the
                // event. The next press hides the keyboard and finishes the activity. Any
                // non-blank text in between resets the sequence.
                if (i == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!clearPending && StringUtil.isBlank(searchEditText.getText().toString().trim())) {
                        clearPending = true;
                        return true;
                    } else if (clearPending && StringUtil.isBlank(searchEditText.getText().toString().trim())) {
                        KeyboardUtil2.hideSoftInput(activity, searchEditText);
                        finish();
                    }
                }
                return false;
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which blanks keyword and hides this
                // clear icon.
                searchEditText.setText("");
                results.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Broadcasts the cancel action over the event bus; SearchGlobalVirtualHomeAct
                // finishes when it receives this action, so both screens close together.
                Intent ed = new Intent("com.calnonia.action.search.cancle");
                eventBus.post(ed);
                KeyboardUtil2.hideSoftInput(activity, searchEditText);
                finish();
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil2.hideSoftInput(activity, searchEditText);
                finish();
            }
        });
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh repeats the search for the current keyword and replaces the
                // list.
                searchKeyword = "";
                requestSearch();
            }

            @Override
            public void onLoadMore() {
                // Loading more only ends the footer animation; no further page is requested.
                springView.onFinishFreshAndLoad();
                dismissTipDialog();
                hideLoading();
            }
        });
    }


    private void initRecycler() {
        recyclerView.setHasFixedSize(true);
        //定义SpringView的头部和尾部
        springView.setType(SpringView.Type.FOLLOW);
        springView.setGive(SpringView.Give.BOTH);
        SpringHeader springHeader = new SpringHeader(activity);
        springView.setHeader(springHeader);
        SpringFooter springFooter = new SpringFooter(activity);
        springView.setFooter(springFooter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        searchEditText.setHint("搜索脸聊");
        titleView.setText("脸聊");
        // homeInfo is non-null here because initViews returns early when it is missing.
        typeView.setText(homeInfo.getName());
        typeView.setVisibility(View.VISIBLE);
        searchKeyword = "";
        // Runs the first search with the initial empty keyword, which fills the list as soon as
        // the screen opens.
        requestSearch();
    }

    /**
     * Creates the adapter once over the results list and afterwards only updates the highlight
     * keyword and notifies. The click listener is set again on each call and replaces the previous
     * one.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new SearchVideoChatAdapter(activity, results);
            recyclerView.setAdapter(adapter);
            adapter.setKeyword(keyword);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setKeyword(keyword);
            adapter.notifyDataSetChanged();
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position >= 0 && position <= results.size()) {
                    Analytics.getInstance().onEvent_Deprecated("clk_concern_item_enter_detail");
                    VirtualHomePostInfo postInfo = results.get(position);
                }
            }
        });
    }

    @Override
    protected void initViews(View rootView) {
        searchEditText = (EditText) findView(R.id.editText_Search);
        backView = ((ImageView) findView(R.id.iv_back));
        clearView = ((ImageView) findView(R.id.btn_del_search));
        cancelView = ((TextView) findView(R.id.tv_cancel));
        typeView = ((TextView) findView(R.id.tv_type));
        titleView = ((TextView) findView(R.id.tv_title));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        springView = (SpringView) rootView.findViewById(R.id.swipeRefreshLayout);
        emptyView = findView(R.id.view_empty);
        // Stops before initRecycler, which would otherwise dereference a null homeInfo.
        if (homeInfo == null) {
            finish();
            return;
        }
        initRecycler();
        bindListeners();
    }


    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras == null)
            return;
        // Reads the home passed under "virtualHomeInfo", which SearchGlobalVirtualHomeAct supplies
        // when sourceType is 1.
        homeInfo = (VirtualHomeInfo) extras.getSerializable("virtualHomeInfo");
        if (homeInfo == null) {
            showToast("参数异常");
            finish();
        }
    }

    @Override
    protected int getLayoutId2() {
        // Uses the same layout resource as SearchGlobalVirtualHomeAct, so the view ids looked up
        // here match in both classes.
        return R.layout.act_search_global_people;
    }
}

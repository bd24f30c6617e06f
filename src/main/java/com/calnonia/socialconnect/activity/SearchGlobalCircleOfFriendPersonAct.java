/*
 * Searches one contact's circle-of-friends feed by keyword and shows the matching posts in a
 * pull-to-refresh list. readIntentExtras supplies the contact, and initViews then fires the first
 * load. Every load goes through loadPosts, which calls FeedApi.getPersonFeed and hands the JSON to
 * parseResults. The `loadedIds` field steers each load: when it is blank the list is replaced, and
 * when it is non-blank the new page is appended. The `results` list is shared with the adapter, so
 * changing it and then calling notifyDataSetChanged is how the screen updates.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.SearchCircleOfFriendAdapter;
import com.calnonia.socialconnect.helper.FeedApi;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import http.HttpCallback;
import analytics.Analytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchGlobalCircleOfFriendPersonAct extends AbsBaseActivity {
    private EditText searchEdit;
    private ImageView backIcon;
    private ImageView clearIcon;
    private TextView cancelText;
    private TextView typeText;
    private TextView titleText;
    private RecyclerView recyclerView;
    private SpringView springView;
    private View emptyView;
    private CloudContact searchContact;

    private SearchCircleOfFriendAdapter adapter;
    private String keyword = "";
    /**
     * Holds VirtualHomePostInfo items in display order, and the adapter reads this same list.
     */
    private ArrayList results = new ArrayList();
    /**
     * Comma-separated ids of the posts already shown. Blank means a first-page load that replaces
     * `results`, and non-blank means a load-more that appends.
     */
    private String loadedIds;
    private int pageSize = 20;
    /**
     * Set by the first delete key press on an empty field, so a second press closes the screen.
     */
    private boolean deleteKeyPending = false;

    /**
     * Returns an empty list when "ok" is false, after toasting the server's "msg". It returns null
     * when parsing throws, for example when "data" or "list" is absent and the chained opt calls
     * end in a NullPointerException.
     */
    private ArrayList parseResults(String json) {
        ArrayList result = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean resultCode = jsonObject.optBoolean("ok");
            String msg = jsonObject.optString("msg");
            if (resultCode) {
                JSONArray jsonArray1 = jsonObject.optJSONObject("data").optJSONArray("list");
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject json1 = jsonArray1.optJSONObject(i);
                    VirtualHomePostInfo vhpInfo = new VirtualHomePostInfo(json1);
                    result.add(vhpInfo);
                }
            } else {
                showToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    private void loadPosts() {
        // The account id comes from `searchContact`, so this must not run before readIntentExtras
        // has set it.
        FeedApi.getPersonFeed(searchContact.getAccountId(), 1, pageSize, loadedIds,
                keyword, 0L, 0L, new HttpCallback() {
                    @Override
                    public void onFailure(Object obj, HTTPException e) {
                        // Failure leaves `results` untouched, so the last good list stays on
                        // screen.
                        springView.onFinishFreshAndLoad();
                        dismissTipDialog();
                        hideLoading();
                        updateEmptyView();
                        showToast(getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(Object obj, String json) {
                        springView.onFinishFreshAndLoad();
                        dismissTipDialog();
                        hideLoading();
                        ArrayList result;
                        // The blank/non-blank test must use the `loadedIds` that this request was
                        // sent with, which is why callers set it before calling loadPosts.
                        if (StringUtil.isNotBlank(loadedIds)) {
                            result = parseResults(json);
                            if (result != null) {
                                results.addAll(result);
                            }
                        } else {
                            result = parseResults(json);
                            // The list is cleared even when parsing failed, so a failed refresh
                            // shows the empty view.
                            results.clear();
                            if (result != null) {
                                results.addAll(result);
                            }
                        }
                        refreshAdapter();
                        updateEmptyView();
                    }
                });
    }

    private void updateEmptyView() {
        // The title row is shown only while there is at least one result, and it swaps places with
        // the empty view.
        if (results != null && results.size() > 0) {
            emptyView.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews(View view) {
        searchEdit = (EditText) findView(R.id.editText_Search);

        backIcon = (ImageView) findView(R.id.iv_back);
        clearIcon = (ImageView) findView(R.id.btn_del_search);

        cancelText = (TextView) findView(R.id.tv_cancel);
        typeText = (TextView) findView(R.id.tv_type);
        titleText = (TextView) findView(R.id.tv_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        springView = (SpringView) view.findViewById(R.id.swipeRefreshLayout);
        emptyView = findView(R.id.view_empty);
        recyclerView.setHasFixedSize(true);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setGive(SpringView.Give.BOTH);
        springView.setHeader(new SpringHeader(activity));
        springView.setFooter(new SpringFooter(activity));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        searchEdit.setHint("搜索");
        titleText.setText("朋友圈");
        typeText.setText(searchContact.getName());
        typeText.setVisibility(View.VISIBLE);
        // Starts with a blank id list, so the first load replaces the list.
        loadedIds = "";
        loadPosts();

        bindListeners();
    }

    private void bindListeners() {
        // 输入框搜索监听
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the keyword untrimmed on every edit. The enter key trims it again before
                // searching.
                keyword = searchEdit.getText().toString();
                if (StringUtil.isBlank(searchEdit.getText().toString())) {
                    clearIcon.setVisibility(View.INVISIBLE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                    // Typing any non-blank text re-arms the two-step delete-to-close behaviour.
                    deleteKeyPending = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 回车键搜索, 键盘监听
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    keyword = searchEdit.getText().toString().trim();
                    // Returning false here does not consume the enter key, and no request is sent.
                    if (StringUtil.isBlank(keyword)) {
                        showToast("输入框为空，请输入");
                        return false;
                    }
                    KeyboardUtil2.hideSoftInput(activity, searchEdit);
                    // A new keyword search always starts from the first page.
                    loadedIds = "";
                    loadPosts();
                }
                // Android passes key events to this listener before the field handles them.
                // Deleting the last character "a" therefore sees non-blank text and passes
                // through. The next delete, on the empty field, is consumed and sets the flag. The
                // one after that closes the screen.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!deleteKeyPending && StringUtil.isBlank(searchEdit.getText().toString().trim())) {
                        deleteKeyPending = true;
                        return true;
                    }
                    if (deleteKeyPending && StringUtil.isBlank(searchEdit.getText().toString().trim())) {
                        KeyboardUtil2.hideSoftInput(activity, searchEdit);
                        finish();
                    }
                }
                return false;
            }
        });
        // 清除输入框内容
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which blanks `keyword` and hides the
                // clear icon.
                searchEdit.setText("");
                results.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // 取消
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Broadcasts the cancel through the event bus before closing, so any subscriber
                // can react to it.
                Intent intent = new Intent("com.calnonia.action.search.cancle");
                eventBus.post(intent);
                KeyboardUtil2.hideSoftInput(activity, searchEdit);
                finish();
            }
        });
        // 返回
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil2.hideSoftInput(activity, searchEdit);
                finish();
            }
        });
        // 搜索结果下拉刷新时
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // Pull-down resets to the first page, which replaces the whole list.
                loadedIds = "";
                loadPosts();
            }

            @Override
            public void onLoadMore() {
                // With no results loaded, `loadedIds` keeps whatever value it last had.
                if (results != null && results.size() > 0) {
                    loadedIds = "";
                    for (int i = 0; i < results.size(); i++) {
                        VirtualHomePostInfo info = (VirtualHomePostInfo) results.get(i);
                        // Each id is prepended. For ids A, B, C this builds "A,", then "B,A,",
                        // then "C,B,A,", and the helper below is then given that string with its
                        // trailing comma.
                        loadedIds = info.getId() + "," + loadedIds;
                    }
                    loadedIds = StringUtil.removeTrailingComma(loadedIds);
                }
                loadPosts();
            }
        });
    }

    private void refreshAdapter() {
        if (adapter == null) {
            // The adapter is created only once, around the same `results` instance, so later clear
            // and addAll calls show up after notifyDataSetChanged.
            adapter = new SearchCircleOfFriendAdapter(activity, results);
            recyclerView.setAdapter(adapter);
            // The keyword is set before each notify, so every rebind uses the current search term.
            adapter.setKeyword(keyword);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setKeyword(keyword);
            adapter.notifyDataSetChanged();
        }

        // Registered again on every refresh, and each registration replaces the listener set
        // before it.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position < 0 || position > results.size()) {
                    return;
                }
                // 点击Feed
                Analytics.getInstance().onEvent_Deprecated("clk_concern_item_enter_detail");
                // The selected post's id is all the detail screen is given.
                VirtualHomePostInfo info = (VirtualHomePostInfo) results.get(position);
                SocialActivityLauncher.openCircleFeedDetail(activity, info.getId());
            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_search_global_people;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        // A null bundle returns without a toast or finish, leaving `searchContact` null.
        if (bundle == null) return;
        searchContact = (CloudContact) bundle.getSerializable("searchContact");
        // A missing contact closes the screen, since every feed request needs its account id.
        if (searchContact == null) {
            showToast("参数异常");
            finish();
        }
    }
}

/*
 * Lists one contact's video chat posts that match a keyword, in pages. The contact comes from the
 * "searchContact" extra, and setupViews loads the first page as soon as the views are ready. Enter
 * and pull-to-refresh reset pagingIds and reload. Load-more joins the loaded post ids into
 * pagingIds and sends them with the next request. requestPosts replaces the list when pagingIds is
 * empty and appends to it otherwise, then binds the adapter and updates the empty view. Cancel,
 * back, or two deletes on an empty box close the page.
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
import com.calnonia.socialconnect.adapter.SearchVideoChatAdapter;
import com.calnonia.socialconnect.helper.FeedApi;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import http.HttpCallback;
import analytics.Analytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchGlobalVideoByPersonAct extends AbsBaseActivity {
    private EditText searchEditText;
    private TextView cancelText;
    private TextView typeText;
    private ImageView backButton;
    private ImageView clearButton;
    private RecyclerView recyclerView;
    private SearchVideoChatAdapter adapter;
    private TextView titleText;
    private String keyword = "";
    /**
     * The list is handed to the adapter and is cleared and appended in place, so the adapter
     * always refers to this same instance.
     */
    private ArrayList<VirtualHomePostInfo> posts = new ArrayList();
    private View emptyView;
    private CloudContact contact;
    private SpringView springView;
    /**
     * Empty means the first page. Otherwise it holds the comma-joined ids built in onLoadMore.
     */
    private String pagingIds;
    private int pageSize = 20;
    /**
     * Set by the first delete key on an empty box. It is cleared when the text becomes non-empty
     * again, so the two-step close starts over after typing.
     */
    private boolean pendingDelete = false;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_search_global_people;
    }

    @Override
    protected void readIntentExtras(Bundle intent) {
        // The superclass reads its own extras first, even when the bundle is null.
        super.readIntentExtras(intent);
        if (intent == null) {
            return;
        }
        // A missing contact closes the page, and initViews then skips the setup that reads
        // contact.getName().
        contact = (CloudContact) intent.getSerializable("searchContact");
        if (contact == null) {
            showToast("参数异常");
            finish();
        }
    }
    @Override
    protected void initViews(View view) {
        searchEditText = (EditText) findView(R.id.editText_Search);
        backButton = (ImageView) findView(R.id.iv_back);
        clearButton = (ImageView) findView(R.id.btn_del_search);
        cancelText = (TextView) findView(R.id.tv_cancel);
        typeText = (TextView) findView(R.id.tv_type);
        titleText = (TextView) findView(R.id.tv_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        springView = (SpringView) view.findViewById(R.id.swipeRefreshLayout);
        emptyView = findView(R.id.view_empty);
        if (contact == null) {
            return;
        }
        setupViews();
        setupListeners();
    }
    /**
     * When "ok" is true, turns every entry of data.list into a post, with no cap, unlike the
     * contact preview. When "ok" is false it shows the server message and returns an empty list.
     * Any exception prints a stack trace and yields null. The local list shadows the posts field.
     */
    private ArrayList<VirtualHomePostInfo> parsePosts(String json) {
        ArrayList<VirtualHomePostInfo> posts = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean succ = jsonObject.optBoolean("ok");
            String msg = jsonObject.optString("msg");
            if (succ) {
                JSONObject object = jsonObject.optJSONObject("data");
                JSONArray array = object.optJSONArray("list");
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jso = array.optJSONObject(i);
                    VirtualHomePostInfo info = new VirtualHomePostInfo(jso);
                    posts.add(info);
                }
            } else {
                showToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            posts = null;
        }

        return posts;
    }

    private void requestPosts() {
        // pagingIds and keyword are read when the call is made, so each caller sets pagingIds
        // before calling.
        FeedApi.getPersonFeed(contact.getAccountId(), 4, pageSize, this.pagingIds, this.keyword, 0L, 0L, new HttpCallback() {
            @Override
            public void onFailure(Object o, HTTPException e) {
                // A failure ends the pull animation and hides any dialogs, then keeps the current
                // list, re-checks the empty view and shows the network error text.
                springView.onFinishFreshAndLoad();
                dismissTipDialog();
                hideLoading();
                updateEmptyState();
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onSuccess(Object o, String s) {
                springView.onFinishFreshAndLoad();
                dismissTipDialog();
                hideLoading();
                // If parsePosts returned null, the list is left as it is on either branch.
                if (StringUtil.isNotEmpty(pagingIds)) {
                    ArrayList<VirtualHomePostInfo> list = parsePosts(s);
                    if (list != null) {
                        posts.addAll(list);
                    }
                } else {
                    ArrayList<VirtualHomePostInfo> list = parsePosts(s);
                    if (list != null) {
                        posts.clear();
                        posts.addAll(list);
                    }
                }
                // The first successful reply creates the adapter; later replies refresh it.
                setupAdapter();
                updateEmptyState();
            }
        });
    }

    /**
     * Hides the title together with the list whenever there are no posts, including when posts is
     * null.
     */
    private void updateEmptyState() {
        if (posts != null && posts.size() > 0) {
            emptyView.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyword = searchEditText.getText().toString();
                if (StringUtil.isEmpty(searchEditText.getText().toString())) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    // Typing any text re-arms the two-step delete-to-close.
                    pendingDelete = false;
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    keyword = searchEditText.getText().toString().trim();
                    if (StringUtil.isEmpty(keyword)) {
                        showToast("输入框为空，请输入");
                    } else {
                        KeyboardUtil2.hideSoftInput(activity, searchEditText);
                        // A new keyword always starts again from the first page.
                        pagingIds = "";
                        requestPosts();
                    }
                }
                // On an empty box the first delete is swallowed, the next one closes the page
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Trace: the box is empty and pendingDelete is false, so it becomes true and
                    // the key is consumed by returning true. On the next delete press,
                    // pendingDelete is true and the box is still empty, so the keyboard hides and
                    // the page closes.
                    if (!pendingDelete) {
                        if (StringUtil.isEmpty(searchEditText.getText().toString().trim())) {
                            pendingDelete = true;
                            return true;
                        }
                    }
                    if (pendingDelete) {
                        if (StringUtil.isEmpty(searchEditText.getText().toString().trim())) {
                            KeyboardUtil2.hideSoftInput(activity, searchEditText);
                            finish();
                        }
                    }
                }
                return false;
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text fires the TextWatcher, which sets keyword to "" and hides this
                // button. The posts are then dropped and the adapter redrawn.
                searchEditText.setText("");
                posts.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.calnonia.action.search.cancle");
                eventBus.post(intent);
                KeyboardUtil2.hideSoftInput(activity, searchEditText);
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil2.hideSoftInput(activity, searchEditText);
                finish();
            }
        });
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // A pull-down refresh always reloads the first page.
                pagingIds = "";
                requestPosts();
            }

            @Override
            public void onLoadMore() {
                // With nothing loaded, pagingIds keeps its earlier value, usually "", so the
                // request fetches the first page.
                if (posts != null && posts.size() > 0) {
                    // Join the ids of the loaded posts for the next page request
                    pagingIds = "";
                    for (int i = 0; i < posts.size(); i++) {
                        // Each id is prepended, so the string is built in reverse. Ids 1, 2 and 3
                        // give "1,", then "2,1,", then "3,2,1," before the trailing-comma helper
                        // runs.
                        pagingIds = posts.get(i).getId() + "," + pagingIds;
                    }
                    pagingIds = StringUtil.removeTrailingComma(pagingIds);
                }
                requestPosts();
            }
        });
    }

    private void setupViews() {
        recyclerView.setHasFixedSize(true);
        // Adds a spring header and footer so the list can be pulled down to refresh and pulled up
        // to load more.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setGive(SpringView.Give.BOTH);
        springView.setHeader(new SpringHeader(activity));
        springView.setFooter(new SpringFooter(activity));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        searchEditText.setHint("搜索脸聊");
        titleText.setText("脸聊");
        typeText.setText(contact.getName());
        typeText.setVisibility(View.VISIBLE);
        // Starts from the first page with the keyword still empty.
        pagingIds = "";
        requestPosts();
    }

    /**
     * The adapter is created on the first reply; later calls only push the keyword and refresh.
     * Each call sets a new click listener, replacing the one before it.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new SearchVideoChatAdapter(activity, posts, true);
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
                if (position < 0 || position > posts.size()) {
                    return;
                }
                // Each tap that passes the position check reports this analytics event.
                Analytics.getInstance().onEvent_Deprecated("clk_concern_item_enter_detail");
                VirtualHomePostInfo info = posts.get(position);
            }
        });
    }
}

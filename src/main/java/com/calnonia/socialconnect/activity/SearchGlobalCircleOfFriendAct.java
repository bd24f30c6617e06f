/*
 * Searches contacts' circle-of-friends posts by keyword through a paged server request, listing
 * the matching contacts. Tapping one opens SearchGlobalCircleOfFriendPersonAct with the keyword
 * and that contact. page and contacts are shared state: Enter, pull-to-refresh and a starting
 * keyword reset page to 1, load-more advances it, and requestContacts either replaces or appends
 * contacts, rolling page back when a request fails. The page registers on the event bus in
 * initLayout, unregisters in onReleased, and finishes when another search page posts the cancel
 * action.
 */
package com.calnonia.socialconnect.activity;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.SearchPeopleListAdapter;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGlobalCircleOfFriendAct extends AbsBaseActivity {
    private SpringView springView;
    private RecyclerView recyclerView;
    private EditText searchEdit;
    private ImageView backButton;
    private ImageView clearButton;
    private TextView cancelText;
    private TextView titleText;
    private String keyword = "";
    private String atIds;
    /**
     * Pages start at 1. Each request asks for pageSize, 20, contacts of page page.
     */
    private int page = 1;
    private int pageSize = 20;
    private SearchPeopleListAdapter adapter;
    /**
     * Shared with the adapter, which is built on this list, so it is only cleared and appended to
     * in place.
     */
    private List<CloudContact> contacts = new ArrayList();
    private View emptyView;

    /**
     * Returns the contacts in data.list, built with CloudContact.toCloudContact. The list is empty
     * when ok is true but the list is absent or empty. When ok is false it shows the server's msg
     * and returns an empty list. It returns null when parsing or conversion throws, so callers can
     * tell a failure from no results.
     */
    private ArrayList<CloudContact> parseContacts(String result) {
        ArrayList list = new ArrayList();

        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean ok = jsonObject.optBoolean("ok");
            String msg = jsonObject.optString("msg");
            if (ok) {
                JSONObject dataJson = jsonObject.optJSONObject("data");
                JSONArray lists = dataJson.optJSONArray("list");
                if (lists != null && lists.length() > 0) {
                    for(int i = 0; i < lists.length(); ++i) {
                        JSONObject subJo = lists.getJSONObject(i);
                        CloudContact contanct = CloudContact.toCloudContact(subJo);
                        list.add(contanct);
                    }
                }
            } else {
                this.showToast(msg);
            }
        } catch (Exception e) {
            // Any exception, not only JSON errors, makes the whole result null. Contacts parsed
            // before the error are dropped.
            list = null;
        }

        return list;
    }

    /**
     * Page 1 replaces the current contacts; higher pages append to them. Callers set page before
     * calling. A failed load-more request rolls the page back, so the next load-more retries that
     * page.
     */
    private void requestContacts() {
        ImRequest.searchCircleOfFriendContacts(this.keyword, this.page, this.pageSize, new HttpCallback() {
            @Override
            public void onSuccess(Object object, String result) {
                // The loading indicator is hidden first, whatever the response holds.
                SearchGlobalCircleOfFriendAct.this.hideLoading();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    boolean ok = jsonObject.optBoolean("ok");
                    int code = jsonObject.optInt("code");
                    if (ok) {
                        // Only page 1 clears before adding, so a refresh replaces the list and
                        // load-more appends. After page 1 gives 20 contacts, a successful page 2
                        // with 20 more leaves 40.
                        if (SearchGlobalCircleOfFriendAct.this.page == 1) {
                            SearchGlobalCircleOfFriendAct.this.contacts.clear();
                        }

                        ArrayList data = SearchGlobalCircleOfFriendAct.this.parseContacts(result);
                        // parseContacts returns null on a parse error, so nothing is added then.
                        if (data != null) {
                            SearchGlobalCircleOfFriendAct.this.contacts.addAll(data);
                        }
                        SearchGlobalCircleOfFriendAct.this.setupAdapter();
                        SearchGlobalCircleOfFriendAct.this.updateEmptyView();
                    } else if (SearchGlobalCircleOfFriendAct.this.page > 1) {
                        --SearchGlobalCircleOfFriendAct.this.page;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Both callbacks end the spring view's refresh and load state, so its header or
                // footer always closes after a request.
                SearchGlobalCircleOfFriendAct.this.springView.onFinishFreshAndLoad();
            }

            @Override
            public void onFailure(Object object, HTTPException error) {
                SearchGlobalCircleOfFriendAct.this.hideLoading();
                SearchGlobalCircleOfFriendAct.this.showToast(SearchGlobalCircleOfFriendAct.this.getString(R.string.net_error));
                if (SearchGlobalCircleOfFriendAct.this.page > 1) {
                    --SearchGlobalCircleOfFriendAct.this.page;
                }
                SearchGlobalCircleOfFriendAct.this.springView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * The title row shows only while contacts exist; otherwise the empty view replaces it.
     */
    private void updateEmptyView() {
        if (this.contacts != null && this.contacts.size() > 0) {
            this.emptyView.setVisibility(View.GONE);
            this.titleText.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
            this.titleText.setVisibility(View.GONE);
        }

    }

    private void bindListeners() {
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                // Follows the raw, untrimmed text on every edit; Enter replaces it with the
                // trimmed text before searching.
                SearchGlobalCircleOfFriendAct.this.keyword = SearchGlobalCircleOfFriendAct.this.searchEdit.getText().toString();
                if (StringUtil.isBlank(SearchGlobalCircleOfFriendAct.this.searchEdit.getText().toString())) {
                    SearchGlobalCircleOfFriendAct.this.clearButton.setVisibility(View.INVISIBLE);
                } else {
                    SearchGlobalCircleOfFriendAct.this.clearButton.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter with a non-blank trimmed keyword restarts the search from page 1; a blank
                // one only shows a toast.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    SearchGlobalCircleOfFriendAct.this.keyword = SearchGlobalCircleOfFriendAct.this.searchEdit.getText().toString().trim();
                    if (StringUtil.isBlank(SearchGlobalCircleOfFriendAct.this.keyword)) {
                        SearchGlobalCircleOfFriendAct.this.showToast("输入框为空，请输入");
                    } else {
                        KeyboardUtil2.hideSoftInput(SearchGlobalCircleOfFriendAct.this.activity, SearchGlobalCircleOfFriendAct.this.searchEdit);
                        // Resetting to page 1 makes the response clear the old results instead of
                        // appending to them.
                        SearchGlobalCircleOfFriendAct.this.page = 1;
                        SearchGlobalCircleOfFriendAct.this.requestContacts();
                    }
                }

                // Returning false lets the EditText still handle Enter itself.
                return false;
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") triggers onTextChanged, which clears the keyword and hides this
                // button. The adapter exists only once a search has succeeded.
                SearchGlobalCircleOfFriendAct.this.searchEdit.setText("");
                // Emptying the shared list in place also empties what the adapter shows. The
                // adapter exists only after the first successful response.
                SearchGlobalCircleOfFriendAct.this.contacts.clear();
                if (SearchGlobalCircleOfFriendAct.this.adapter != null) {
                    SearchGlobalCircleOfFriendAct.this.adapter.notifyDataSetChanged();
                }
            }
        });
        this.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other search pages registered on the event bus receive this action and close as
                // well.
                Intent intent = new Intent("com.calnonia.action.search.cancle");
                SearchGlobalCircleOfFriendAct.this.eventBus.post(intent);
                KeyboardUtil2.hideSoftInput(SearchGlobalCircleOfFriendAct.this.activity, SearchGlobalCircleOfFriendAct.this.searchEdit);
                SearchGlobalCircleOfFriendAct.this.finish();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil2.hideSoftInput(SearchGlobalCircleOfFriendAct.this.activity, SearchGlobalCircleOfFriendAct.this.searchEdit);
                SearchGlobalCircleOfFriendAct.this.finish();
            }
        });
        // Refresh restarts at page 1. Load-more advances page before requesting, and the request's
        // callbacks step it back on failure.
        this.springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                SearchGlobalCircleOfFriendAct.this.page = 1;
                SearchGlobalCircleOfFriendAct.this.requestContacts();
            }

            @Override
            public void onLoadMore() {
                ++SearchGlobalCircleOfFriendAct.this.page;
                SearchGlobalCircleOfFriendAct.this.requestContacts();
            }
        });
    }

    private void initSearchViews() {
        this.recyclerView.setHasFixedSize(true);
        this.springView.setType(SpringView.Type.FOLLOW);
        this.springView.setGive(SpringView.Give.BOTH);
        this.springView.setHeader(new SpringHeader(this.activity));
        this.springView.setFooter(new SpringFooter(this.activity));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
        this.recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator)this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        this.searchEdit.setHint("搜索朋友圈");
        this.titleText.setText("搜索联系人的朋友圈");
        // The extra keyword may be null or empty, and TextUtils.isEmpty covers both. The
        // TextWatcher is not attached yet, so the clear button is shown by hand and page 1
        // requested directly.
        if (!TextUtils.isEmpty(this.keyword)) {
            this.searchEdit.setText(this.keyword);
            this.searchEdit.setSelection(this.searchEdit.getText().length());
            this.clearButton.setVisibility(View.VISIBLE);
            this.page = 1;
            this.requestContacts();
        }

    }

    /**
     * Creates the adapter on the first successful response; later calls only pass the current
     * keyword and redraw. The item click listener is set again on every call, replacing the
     * previous one.
     */
    private void setupAdapter() {
        if (this.adapter == null) {
            this.adapter = new SearchPeopleListAdapter(this.activity, this.contacts);
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.setKeyword(this.keyword);
            this.adapter.notifyDataSetChanged();
        } else {
            this.adapter.setKeyword(this.keyword);
            this.adapter.notifyDataSetChanged();
        }

        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only positions below the list size are opened. The chosen contact and the
                // current keyword go to the per-person search, started for a result with request
                // code 0.
                if (SearchGlobalCircleOfFriendAct.this.contacts != null && SearchGlobalCircleOfFriendAct.this.contacts.size() - 1 >= position) {
                    CloudContact cc = SearchGlobalCircleOfFriendAct.this.contacts.get(position);
                    Intent intent = new Intent(SearchGlobalCircleOfFriendAct.this.activity, SearchGlobalCircleOfFriendPersonAct.class);
                    intent.putExtra("key", SearchGlobalCircleOfFriendAct.this.keyword);
                    intent.putExtra("searchContact", cc);
                    ActivityLauncher.startActivityForResultWithAnim(SearchGlobalCircleOfFriendAct.this.activity, intent, 0);
                }
            }
        });
    }

    @Override
    protected void initViews(View view) {
        this.searchEdit = (EditText)this.findView(R.id.editText_Search);
        this.backButton = (ImageView)this.findView(R.id.iv_back);
        this.clearButton = (ImageView)this.findView(R.id.btn_del_search);
        this.cancelText = (TextView)this.findView(R.id.tv_cancel);
        this.titleText = (TextView)this.findView(R.id.tv_title);
        this.recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        this.springView = (SpringView)view.findViewById(R.id.swipeRefreshLayout);
        this.emptyView = this.findView(R.id.view_empty);
        this.initSearchViews();
        this.bindListeners();
    }

    /**
     * Pairs with the registration in initLayout, so the released page no longer receives bus
     * events.
     */
    @Override
    public void onReleased() {
        this.eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            // keyword stays null when the extra is absent, which initSearchViews handles through
            // TextUtils.isEmpty.
            this.keyword = bundle.getString("key");
            this.atIds = bundle.getString("atIds");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_search_global_people;
    }

    /**
     * Receives Intents posted on the event bus. When the action matches the cancel action, it
     * hides the keyboard and finishes, so pressing cancel on any search page closes this one too.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        if (intent != null) {
            if (intent.getAction() == "com.calnonia.action.search.cancle") {
                KeyboardUtil2.hideSoftInput(this.activity, this.searchEdit);
                this.finish();
            }

        }
    }

    /**
     * Registers for bus events such as the cancel action; onReleased unregisters.
     */
    @Override
    public void initLayout() {
        this.eventBus.register(this);
    }
}

/*
 * Searches the user's collected records by keyword and lists them, with pull-to-refresh and
 * load-more. A search starts from the Enter key, from a refresh, or in setupView when
 * readIntentExtras has already stored a "key" extra. Each path calls loadData, whose callback
 * parses the reply with parseRecords, merges it into records, then calls refreshAdapter and
 * updateEmptyState. The field atIds decides how a reply is merged: blank means a fresh search that
 * replaces the list, and a comma list of loaded ids, built by onLoadMore, appends the next page.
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
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.MyCollectAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.socialconnect.util.RecordCollectHelper;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchGlobalMoreCollectAct extends AbsBaseActivity {
    private EditText searchInput;
    private SpringView refreshView;
    private RecyclerView recyclerView;
    private ImageView backButton;
    private ImageView clearButton;
    private TextView cancelText;
    private TextView titleText;
    private View emptyView;
    /**
     * Holds the text to search: the text watcher copies the raw input here on every edit, while
     * Enter stores it trimmed.
     */
    private String keyword = "";

    private int pageSize = 20;
    /**
     * The adapter is built over this same list object, so every change goes through clear and
     * addAll and is shown by notifyDataSetChanged.
     */
    private List records = new ArrayList<>();
    private MyCollectAdapter adapter;
    /**
     * Blank for a new search; otherwise the comma-joined ids of the records already shown. It is
     * sent with the request, and loadData also uses it to choose between appending and replacing.
     */
    private String atIds;

    /**
     * Builds MyRecord objects from data.list when "ok" is true; a false "ok" shows "msg" as a
     * toast and yields an empty list. A reply without "data" leaves data null, so the optJSONArray
     * call throws and the catch returns null, as it does for text that is not JSON.
     */
    private ArrayList parseRecords(String json) {
        ArrayList arrayList = new ArrayList();

        try {
            JSONObject obj = new JSONObject(json);
            boolean ok = obj.optBoolean("ok"); 
            String msg = obj.optString("msg");

            if (ok) {
                JSONObject data = obj.optJSONObject("data");
                JSONArray list = data.optJSONArray("list");
                // A missing or empty list gives an empty result rather than null, so a fresh
                // search with no hits still clears the old list in loadData.
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject object = list.getJSONObject(i);
                        MyRecord myRecord = new MyRecord(object);
                        arrayList.add(myRecord);
                    }
                }
            } else {
                showToast(msg);
            }
        } catch (Exception e) {
            // loadData adds nothing for a null return, so a bad response leaves the list unchanged.
            return null;
        }

        return arrayList;
    }

    private void loadData() {

        // Sends pageSize with the current atIds and keyword; this screen keeps no page number, so
        // which records come back depends on atIds.
        ContactHelper.searchCollect(pageSize, atIds, 0, keyword, new HttpCallback() {
            @Override
            public void onFailure(Object target, HTTPException e) {
                // Both callbacks first end the refresh or load-more animation and any dialogs, so
                // the spinner stops even when nothing is added.
                refreshView.onFinishFreshAndLoad();
                dismissTipDialog();
                hideLoading();
                updateEmptyState();
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onSuccess(Object target, String json) {
                refreshView.onFinishFreshAndLoad();
                dismissTipDialog();
                hideLoading();
                ArrayList parsed = parseRecords(json);
                if (parsed != null) {
                    // With atIds set, the reply is the next page and is appended; a blank atIds
                    // means a new search, so the old results are dropped first.
                    if (StringUtil.isNotBlank(atIds)) {
                        records.addAll(parsed);
                    } else {
                        records.clear();
                        records.addAll(parsed);
                    }
                }
                refreshAdapter();
                updateEmptyState();
            }
        });
    }

    /**
     * The title above the list shows only while there is at least one record; an empty list swaps
     * it for the empty view.
     */
    private void updateEmptyState() {
        if (records == null || records.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button hides when the text is empty or only spaces.
                keyword = searchInput.getText().toString();
                if (StringUtil.isBlank(searchInput.getText().toString())) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Matches ENTER on key down only, so one press starts one search. Returning false
                // lets the EditText handle the key as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    keyword = searchInput.getText().toString().trim();
                    if (StringUtil.isBlank(keyword)) {
                        showToast("输入框为空，请输入");
                    } else {
                        KeyboardUtil2.hideSoftInput(activity, searchInput);
                        // Clearing atIds makes loadData replace the list instead of appending to
                        // the previous search's results.
                        atIds = "";
                        loadData();

                    }
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which empties keyword and hides this
                // button; the list is emptied without a new request.
                searchInput.setText("");
                records.clear();
                adapter.notifyDataSetChanged();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any search screen registered on the event bus for this action, such as the
                // contact search, closes as well; the back button below closes only this screen.
                Intent intent = new Intent("com.calnonia.action.search.cancle");
                eventBus.post(intent);
                KeyboardUtil2.hideSoftInput(activity, searchInput);
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil2.hideSoftInput(activity, searchInput);
                finish();
            }
        });

        refreshView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                atIds = "";
                loadData();
            }

            @Override
            public void onLoadMore() {
                // the ids of the already loaded records select the next page
                if (records != null && records.size() > 0) {
                    // The loop prepends each id, so for records with ids 5 then 7, atIds becomes
                    // "7,5," before it goes to StringUtil.removeTrailingComma. With no records
                    // loaded, atIds keeps its last value and the request is sent with it.
                    atIds = "";
                    for (int i = 0; i < records.size(); i++) {
                        atIds = ((MyRecord) records.get(i)).getId() + "," + atIds;
                    }
                    atIds = StringUtil.removeTrailingComma(atIds);
                }
                loadData();
            }
        });


    }

    private void setupView() {
        recyclerView.setHasFixedSize(true);
        refreshView.setType(SpringView.Type.FOLLOW);
        refreshView.setGive(SpringView.Give.BOTH);
        refreshView.setHeader(new SpringHeader(activity));
        refreshView.setFooter(new SpringFooter(activity));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Turning off change animations stops rows from cross-fading each time
        // notifyDataSetChanged redraws them.
        itemAnimator.setSupportsChangeAnimations(false);
        searchInput.setHint("搜索收藏");
        titleText.setText("收藏");

        // readIntentExtras may have stored null here when "key" was absent; TextUtils.isEmpty
        // accepts null, so only a real keyword starts the opening search.
        if (!TextUtils.isEmpty(keyword)) {
            searchInput.setText(keyword);
            searchInput.setSelection(searchInput.getText().length());
            // The text watcher is not attached yet when setupView runs, so setting the text does
            // not update the clear button, and it is shown here directly.
            clearButton.setVisibility(View.VISIBLE);
            atIds = "";
            loadData();
        }
    }

    private void refreshAdapter() {
        // The adapter is created on the first reply, over the shared records list; later calls
        // only pass the current keyword and redraw.
        if (adapter == null) {
            adapter = new MyCollectAdapter(activity, records);
             recyclerView.setAdapter(adapter);
            adapter.setKeyword(keyword);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setKeyword(keyword);
            adapter.notifyDataSetChanged();
        }

        // Replaced on every call. Taps past the end of records are ignored, and other taps open
        // the record through RecordCollectHelper.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (records == null || records.size() - 1 < position) {
                    return;
                }
                MyRecord myRecord = (MyRecord) records.get(position);
                RecordCollectHelper.openRecord(activity, myRecord);

            }
        });
    }

    @Override
    protected void initViews(View view) {
        searchInput = findView(R.id.editText_Search);
        backButton = findView(R.id.iv_back);
        clearButton = findView(R.id.btn_del_search);
        cancelText = findView(R.id.tv_cancel);
        titleText = findView(R.id.tv_title);
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshView = view.findViewById(R.id.swipeRefreshLayout);
        emptyView = findView(R.id.view_empty);
        // setupView must run before bindListeners: a search started from the intent keyword is
        // sent before the key, clear and refresh listeners exist.
        setupView();
        bindListeners();
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras == null)
            return;
        keyword = extras.getString("key");

    }

    @Override
    protected int getLayoutId2() {
        // Uses the contact search layout, so both screens look up the same view ids.
        return R.layout.act_search_global_people;
    }

}

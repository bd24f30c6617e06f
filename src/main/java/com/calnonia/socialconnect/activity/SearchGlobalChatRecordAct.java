/*
 * Searches local chat conversations by keyword and lists the matching conversation summaries;
 * tapping one opens a search inside that conversation. A keyword passed in the "key" extra is
 * filled in and searched at once. After that, a search runs only when Enter is pressed, not while
 * typing. Results live in one list that the adapter was built with, so each search refills that
 * list and notifies the adapter instead of building a new one. Cancel posts an event-bus intent
 * before closing, while back simply closes.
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
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.IMConver;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.SearchIMCoverListAdapter;
import com.calnonia.socialconnect.util.ChatSearchHelper;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchGlobalChatRecordAct extends AbsBaseActivity {
    private ImageView backButton;
    private SearchIMCoverListAdapter adapter;
    private SpringView refreshView;
    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * Backing list handed to the adapter by reference. It is cleared and refilled in place, never
     * replaced.
     */
    private List records = new ArrayList();
    private TextView titleText;
    private TextView cancelText;
    /**
     * Becomes null when the extras carry no "key" value. The TextUtils.isEmpty check in setupViews
     * accepts that case.
     */
    private String keyword = "";
    private EditText searchEdit;
    private ImageView clearButton;

    /**
     * Runs the search on the calling thread. It then refreshes the list and the empty view, and
     * ends any pull refresh or load in progress.
     */
    private void loadRecords() {
        records.clear();
        records.addAll(ChatSearchHelper.searchConversationSummaries(activity, keyword));
        refreshAdapter();
        updateEmptyState();
        refreshView.onFinishFreshAndLoad();
    }

    private void updateEmptyState() {
        // The title above the list shows only when there are results; otherwise the empty view
        // takes its place.
        if (records != null && records.size() > 0) {
            emptyView.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);

        }
    }

    private void bindListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing only tracks the keyword and toggles the clear button; no search runs
                // until Enter.
                keyword = searchEdit.getText().toString();
                if (StringUtil.isBlank(searchEdit.getText().toString())) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is handled on key down only, so one press searches or toasts once.
                // Returning false lets the EditText handle the key as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    keyword = searchEdit.getText().toString().trim();
                    if (StringUtil.isBlank(keyword)) {
                        showToast("输入框为空，请输入");
                    } else {
                        KeyboardUtil2.hideSoftInput(activity, searchEdit);
                        loadRecords();
                    }
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the list at once; the empty view and title keep their current
                // visibility.
                searchEdit.setText("");
                records.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Posted before finishing so event-bus listeners learn the search was cancelled.
                // The back button does not post it.
                Intent intent = new Intent("com.calnonia.action.search.cancle");
                eventBus.post(intent);
                KeyboardUtil2.hideSoftInput(activity, searchEdit);
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyboardUtil2.hideSoftInput(activity, searchEdit);
                finish();
            }
        });
    }

    private void setupViews() {
        recyclerView.setHasFixedSize(true);
        refreshView.setType(SpringView.Type.FOLLOW);
        refreshView.setGive(SpringView.Give.BOTH);
        refreshView.setHeader(new SpringHeader(activity));
        refreshView.setFooter(new SpringFooter(activity));
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        searchEdit.setHint("搜索聊天记录");
        titleText.setText("聊天记录");
        // A keyword from the extras fills the box with the cursor at its end and is searched
        // straight away.
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
            searchEdit.setSelection(searchEdit.getText().length());
            clearButton.setVisibility(View.VISIBLE);
            loadRecords();
        }
    }

    private void refreshAdapter() {
        // The adapter is created once around records. Later calls only pass the new keyword and
        // refresh it.
        if (adapter == null) {
            adapter = new SearchIMCoverListAdapter(activity, records);
            recyclerView.setAdapter(adapter);
            adapter.setKeyword(keyword);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setKeyword(keyword);
            adapter.notifyDataSetChanged();
        }
        // The click listener is set again on every refresh. It reads records and keyword at click
        // time, so it uses the latest search.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores positions past the end of records. For example, a click on position 3
                // when only 3 items (0 to 2) remain is dropped.
                if (records == null || records.size() - 1 < position)
                {
                    return;
                }
                IMConver m = (IMConver) records.get(position);

                ChatSearchHelper.openConversationSearch(activity, m, keyword);
            }

        });
    }

    @Override
    protected void initViews(View convertView) {
        searchEdit = (EditText) findView(R.id.editText_Search);
        backButton = (ImageView) findView(R.id.iv_back);
        clearButton = (ImageView) findView(R.id.btn_del_search);
        cancelText = (TextView) findView(R.id.tv_cancel);
        titleText = (TextView) findView(R.id.tv_title);
        recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
        refreshView = (SpringView) convertView.findViewById(R.id.swipeRefreshLayout);
        emptyView = findView(R.id.view_empty);
        setupViews();
        bindListeners();

    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras == null) {
            return;
        }
        // setupViews uses this value to prefill the box and run the first search.
        keyword = extras.getString("key");
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_search_global_people;
    }
}

/*
 * Provides a shared search screen whose subclasses supply the empty-state text and
 * loadSearchResults. While the user types, a 500 ms debounce on searchHandler shows the typed
 * keyword in a tappable hint row. Tapping that row, or pressing the keyboard's search action, runs
 * doSearch, which hides the keyboard, rejects blank input and hands the text to the subclass. The
 * hint row, the empty-state view and the result list are toggled so that typing hides results, and
 * showEmptyState hides the hint and the list. initViews runs initSearchViews first and then
 * creates searchTask, and the text watcher needs both before any text change.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import logging.Logger;

public abstract class BaseSearchActivity extends AbsBaseActivity {
    protected EditText searchEdit;
    protected TextView searchContent;
    protected TextView noContentFrame;
    protected View clearButton;
    protected Handler searchHandler = new Handler();
    protected Runnable searchTask;
    protected View cancelButton;
    protected View searchFrame;
    /**
     * Last keyword passed to loadSearchResults. The clear button resets it, and only a non-blank
     * search updates it.
     */
    protected String keyword = "";
    protected TextWatcher textWatcher;
    protected SpringView refreshView;
    protected RecyclerView recyclerView;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_search_account;
    }

    @Override
    protected void initViews(View view) {

        initSearchViews();
        searchFrame = findView(R.id.search_content_frame);
        searchFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the trimmed text, unlike the keyboard search action, which passes the raw
                // text to searchNow.
                doSearch(searchEdit.getText().toString().trim());
            }
        });
        searchContent = (TextView) findViewById(R.id.search_content);
        noContentFrame = (TextView) findViewById(R.id.no_content_frame);
        noContentFrame.setText(getNoContentText());
        cancelButton = findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Posted with a delay by the text watcher to refresh the hint row from the current trimmed
        // text. searchNow cancels it so that a pending hint cannot hide freshly loaded results.
        searchTask = new Runnable() {
            @Override
            public void run() {
                showSearchHint(searchEdit.getText().toString().trim());
            }
        };
        refreshView = (SpringView) findViewById(R.id.swipeRefreshLayout);
        refreshView.setGive(SpringView.Give.NONE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * 显示无内容提示
     */
    protected void showEmptyState() {
        noContentFrame.setVisibility(View.VISIBLE);
        searchFrame.setVisibility(View.GONE);
        searchEdit.clearFocus();
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * 隐藏输入法键盘
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 初始化搜索框
     */
    protected void initSearchViews() {
        clearButton = findViewById(R.id.btn_del_search);
        View clearParent = findViewById(R.id.btn_del_search_parent);
        searchEdit = (EditText) findView(R.id.EditText_Search);
        configureEditText(searchEdit);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action hides the keyboard and searches. true is returned for
                // every action, so other editor actions are consumed as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) searchEdit
                            .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    searchNow(searchEdit.getText().toString());
                }
                return true;
            }
        });
        textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: each change cancels the pending hint. An empty box updates at once;
                // otherwise the hint waits 500 ms after the last change. Typing a, b and c 100 ms
                // apart gives one update, 500 ms after c.
                searchHandler.removeCallbacks(searchTask);
                if (TextUtils.isEmpty(s.toString())) {
                    searchTask.run();
                } else {
                    searchHandler.postDelayed(searchTask, 500);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Whitespace-only text counts as blank here, so the clear button stays hidden for
                // it.
                if (StringUtil.isBlank(s.toString())) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        };
        searchEdit.addTextChangedListener(textWatcher);
        clearButton.setVisibility(View.INVISIBLE);
        clearParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which runs searchTask at once and hides
                // the hint row.
                keyword = "";
                searchEdit.setText("");
            }
        });
    }

    protected abstract String getNoContentText();

    /**
     * 显示搜索的关键字
     */
    protected void showSearchHint(String string) {
        // Every hint refresh hides both the result list and the empty state, so old results never
        // stay under new input.
        noContentFrame.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(string)) {
            searchFrame.setVisibility(View.GONE);
        } else {
            searchFrame.setVisibility(View.VISIBLE);
            searchContent.setText(string);
        }
    }

    /**
     * 执行搜索
     */
    protected void doSearch(String content) {
        hideKeyboard();
        // Blank input shows a message and leaves keyword and the current views unchanged; the
        // keyboard has already been hidden.
        if (StringUtil.isBlank(content)) {
            Logger.showMessage(this,"输入内容不能为空",0);
            return;
        }
        loadSearchResults(content);
        // keyword is updated only after the subclass has been asked to load, so inside
        // loadSearchResults it still holds the previous search.
        keyword = content;
    }

    /**
     * 加载搜索结果
     */
    protected abstract void loadSearchResults(String content);

    /**
     * Hook for subclasses to change the input type; the default is plain text.
     */
    protected void configureEditText(EditText searchEdit) {
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    protected void searchNow(String s) {
        // Cancelling first stops a delayed hint update from running after the search and hiding
        // the results.
        searchHandler.removeCallbacks(searchTask);
        doSearch(s);
    }

    @Override
    public void finish() {
        // Hides the soft keyboard before the activity closes.
        KeyboardUtil2.hideSoftInput(activity, searchEdit);
        super.finish();
    }
}

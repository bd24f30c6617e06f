/*
 * Lets the user pick a topic, either by tapping a search result or by submitting the typed text,
 * and returns it under "RETURN_KEY_TOPIC". Every edit stores the text in keyword and calls
 * scheduleSearch. scheduleSearch reposts searchRunnable on AccountManager's shared handler 300 ms
 * later, which drops the one still pending. When the runnable fires, it searches the keyword as it
 * is then. Results are parsed inside the refresh layout's load callback, and that callback
 * discards data for a word that is no longer current. onDestroy removes any pending runnable.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import logging.Logger;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.model.ArticleCommentTopic;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusSubmitButton;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchTopicAct extends AbsBaseActivity {
    private EditText searchEditText;
    private Topbar topbar;
    private CusSubmitButton submitButton;
    private CusCanRefreshLayout refreshLayout;
    private TopicAdapter topicAdapter;
    /**
     * Backing list shared with TopicAdapter. It is cleared and refilled in place.
     */
    private ArrayList<ArticleCommentTopic> topics = new ArrayList<>();
    /**
     * Read when the runnable fires, so a search always uses the latest text, not the text at the
     * moment it was scheduled.
     */
    private String keyword = "";
    /**
     * Debounce delay in milliseconds.
     */
    private static long debounceDelay = 300;

    private void enableSubmit() {
        // Only ever set to enabled here. It is called at start and after each edit, so even empty
        // text can be submitted.
        submitButton.setEnable(true);
    }

    private void returnTopic(String topic) {
        // The keyboard is hidden before the result is set and the page closes.
        KeyboardUtil2.hideSoftInput(activity, searchEditText);
        Intent it = new Intent();
        it.putExtra("RETURN_KEY_TOPIC", topic);
        setResult(RESULT_OK, it);
        finish();
    }

    /**
     * 初始化标题栏
     */
    private void initTopbar() {
        topbar = findViewById(R.id.topbar);
        topbar.setTitle("话题");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
            }
        });

        // Submitting returns the typed text with surrounding whitespace trimmed.
        submitButton = WidgetUtil.addSubmitButton(topbar, new CusSubmitButton.OnSubmitListener() {
            @Override
            public void onSubmit() {
                returnTopic(searchEditText.getText().toString().trim());
            }
        });
    }

    //延迟搜索
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // The word passed here is the keyword at firing time, so the check in searchTopics
            // passes at that moment.
            searchTopics(keyword);
        }
    };

    private void scheduleSearch() {
        // Removing before posting makes this a debounce. For example, typing "a", "ab" and "abc"
        // less than 300 ms apart gives one search, for "abc", 300 ms after the last key.
        AccountManager.getInstance().getHandler().removeCallbacks(searchRunnable);
        AccountManager.getInstance().getHandler().postDelayed(searchRunnable, debounceDelay);
    }

    private void cancelSearch() {
        // Ends the refresh indicator and drops any pending runnable, so a search is not queued
        // twice.
        refreshLayout.finishRefresh();
        AccountManager.getInstance().getHandler().removeCallbacks(searchRunnable);
    }

    private void searchTopics(final String word) {
        // Skips the request if the keyword changed after this word was chosen.
        if (!keyword.equals(word)) {
            return;
        }
        cancelSearch();
        // The numeric arguments are fixed, and only the search word varies between calls.
        ArticleHelper.searchTopics(3, word, 1, 1, 50, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object taskId, String msg) {
                Logger.log(msg);
                // A failure is reported to the layout with no data callback.
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public void onSuccess(Object taskId, JSONObject jsonObject) {
                // Parsing is deferred into getCount, which the layout calls. The check below runs
                // again at that point, so a response for "ab" that arrives after the user typed
                // "abc" returns 0 and leaves the topics list untouched.
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        if (!keyword.equals(word)) {
                            return 0;
                        }
                        try {
                            // If parsing throws after this clear, the list stays empty and 0 is
                            // returned.
                            topics.clear();
                            ArrayList<ArticleCommentTopic> list = new ArrayList<>();
                            JSONArray array = jsonObject.optJSONArray("list");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    ArticleCommentTopic topic = new ArticleCommentTopic(obj);
                                    list.add(topic);
                                }
                            }
                            topics.addAll(list);
                            // The returned count is the number of topics just loaded.
                            return list.size();
                        } catch (Exception e) {
                            return 0;
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initViews(View v) {
        initTopbar();
        initSearchBox();
        //添加刷新控件
        refreshLayout = (CusCanRefreshLayout) findViewById(R.id.cus_can_refresh_layout);
        // Refresh and auto load-more are off, so only the first page is ever shown.
        refreshLayout.setRefreshEnable(false);
        refreshLayout.setAutoLoadMoreEnable(false);
        refreshLayout.setCurPageSize(0);
        topicAdapter = new TopicAdapter(topics);
        refreshLayout.setAdapter(topicAdapter);
        // Runs a first search 300 ms after opening, with an empty keyword. The check in
        // searchTopics passes because "" equals "".
        scheduleSearch();
        enableSubmit();
    }

    protected void initSearchBox() {
        final View delView = findViewById(R.id.btn_del_search);
        View delBtnParentView = findViewById(R.id.btn_del_search_parent);
        searchEditText = ((EditText) findViewById(R.id.EditText_Search));
        View cancelView = findViewById(R.id.cancel);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit stores the text and restarts the debounce timer.
                keyword = searchEditText.getText().toString();
                if (StringUtil.isBlank(searchEditText.getText().toString())) {
                    delView.setVisibility(View.INVISIBLE);
                } else {
                    delView.setVisibility(View.VISIBLE);
                }
                scheduleSearch();
            }

            @Override
            public void afterTextChanged(Editable s) {
                enableSubmit();
            }
        });
        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                // setText("") has already rescheduled through the text watcher. This call removes
                // and reposts the same runnable, so only one search runs.
                scheduleSearch();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil2.hideSoftInput(activity, searchEditText);
                finish();
            }
        });

        // Sets the starting visibility before any edit, since the text watcher has not fired yet.
        if (StringUtil.isBlank(searchEditText.getText().toString())) {
            delView.setVisibility(View.INVISIBLE);
        }
        delBtnParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent area clears the text as well, and the text watcher reschedules the
                // search.
                searchEditText.setText("");
            }
        });

    }


    @Override
    protected int getLayoutId2() {
        return R.layout.act_search_topic;
    }

    @Override
    protected void onDestroy() {
        // Removes the pending search from the shared handler, so it does not run after the page is
        // destroyed.
        AccountManager.getInstance().getHandler().removeCallbacks(searchRunnable);
        super.onDestroy();
    }

    /**
     * Binds one row per ArticleCommentTopic from the shared topics list.
     */
    private class TopicAdapter extends BaseQuickAdapter {
        public TopicAdapter(List data) {
            super(R.layout.item_search_topic, data);
        }

        protected void bindTopic(BaseViewHolder helper, final ArticleCommentTopic topic) {
            TextView keywordTV = helper.getView(R.id.topic_keyword);
            // The row shows the keyword with a "#" prefix, but a tap returns the keyword without
            // it.
            keywordTV.setText("#" + topic.getKeyword());
            View rootView = helper.getView(R.id.root);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnTopic(topic.getKeyword());
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, Object o) {
            bindTopic(helper, (ArticleCommentTopic) o);
        }
    }
}

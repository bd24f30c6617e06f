/*
 * Searches the messages of a single conversation for a keyword and lists the matches.
 * readIntentExtras supplies the keyword and the IMConver. initViews binds the views, sets up the
 * list, fills the titles from loadChatTitle and runs a first search if a keyword came in.
 * searchRecords refills the shared records list from ChatSearchHelper and refreshes the adapter
 * and the empty state. Tapping a result opens the group or single chat at that message, and Enter,
 * clear, delete, back and cancel drive the search box.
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

import account.AccountManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.CloudContactLoader;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMConver;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.SearchIMRecordListAdapter;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.ChatSearchHelper;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchGlobalChatRecordByOneAct extends AbsBaseActivity {
    private SpringView springView;
    private RecyclerView recyclerView;
    private EditText searchEdit;
    private ImageView backButton;
    private ImageView clearButton;
    private TextView cancelText;
    private TextView typeText;
    private TextView titleText;
    /**
     * Follows the raw, untrimmed text on every edit; Enter replaces it with the trimmed text.
     * setupAdapter hands it to the adapter.
     */
    private String keyword = "";
    private View emptyView;
    /**
     * The adapter is built on this same list, so it is only cleared and refilled, never
     * reassigned; a new list would leave the adapter showing the old one.
     */
    private ArrayList<IM> records = new ArrayList();
    private SearchIMRecordListAdapter adapter;
    /**
     * The conversation to search, taken from the "IMConver" extra. loadChatTitle and searchRecords
     * both read it, so the page finishes when it is missing.
     */
    private IMConver imConver;
    /**
     * Arms the two-step delete-to-close on an empty field; typing non-blank text disarms it again.
     */
    private boolean backPressedOnce = false;

    /**
     * Runs the search synchronously on the calling thread. It clears and then refills the list, so
     * results never pile up across searches. It finishes the spring view's refresh and load state
     * so its header or footer does not stay open.
     */
    private void searchRecords() {
        this.records.clear();
        List<IM> data = ChatSearchHelper.searchConversationMessages(this.activity, this.imConver, this.keyword);
        this.records.addAll(data);
        this.setupAdapter();
        this.updateEmptyView();
        this.springView.onFinishFreshAndLoad();
    }

    /**
     * The title row shows only while there are results; otherwise the empty view replaces it.
     */
    private void updateEmptyView() {
        if (this.records != null && this.records.size() > 0) {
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
                SearchGlobalChatRecordByOneAct.this.keyword = SearchGlobalChatRecordByOneAct.this.searchEdit.getText().toString();
                if (StringUtil.isBlank(SearchGlobalChatRecordByOneAct.this.searchEdit.getText().toString())) {
                    SearchGlobalChatRecordByOneAct.this.clearButton.setVisibility(View.INVISIBLE);
                } else {
                    SearchGlobalChatRecordByOneAct.this.clearButton.setVisibility(View.VISIBLE);
                    // Because only non-blank text resets the flag, emptying the field arms nothing
                    // by itself. With "a" typed, the first delete passes through (text not blank)
                    // and erases it. A second delete only arms the flag, and a third closes the
                    // page.
                    SearchGlobalChatRecordByOneAct.this.backPressedOnce = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey fires for both the down and the up event; only the down event searches, so
                // one Enter press runs the search once.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    SearchGlobalChatRecordByOneAct.this.keyword = SearchGlobalChatRecordByOneAct.this.searchEdit.getText().toString().trim();
                    if (StringUtil.isBlank(SearchGlobalChatRecordByOneAct.this.keyword)) {
                        SearchGlobalChatRecordByOneAct.this.showToast("输入框为空，请输入");
                    } else {
                        KeyboardUtil2.hideSoftInput(SearchGlobalChatRecordByOneAct.this.activity, SearchGlobalChatRecordByOneAct.this.searchEdit);
                        SearchGlobalChatRecordByOneAct.this.searchRecords();
                    }
                }

                // Delete on an empty field: the first press is swallowed, the second one closes the page
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // While the field is blank, the first delete key event only sets the flag and
                    // consumes the event. Only the down event is handled here, so a single press
                    // sets the flag and a second press closes the page.
                    if (!SearchGlobalChatRecordByOneAct.this.backPressedOnce && StringUtil.isBlank(SearchGlobalChatRecordByOneAct.this.searchEdit.getText().toString().trim())) {
                        SearchGlobalChatRecordByOneAct.this.backPressedOnce = true;
                        return true;
                    }

                    if (SearchGlobalChatRecordByOneAct.this.backPressedOnce && StringUtil.isBlank(SearchGlobalChatRecordByOneAct.this.searchEdit.getText().toString().trim())) {
                        KeyboardUtil2.hideSoftInput(SearchGlobalChatRecordByOneAct.this.activity, SearchGlobalChatRecordByOneAct.this.searchEdit);
                        SearchGlobalChatRecordByOneAct.this.finish();
                    }
                }

                // Returning false lets the EditText still handle Enter and Delete itself. Only the
                // arming delete is consumed.
                return false;
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") fires onTextChanged, which empties the keyword and hides this
                // button. The adapter exists only once a search has run, so it is refreshed only
                // when present.
                SearchGlobalChatRecordByOneAct.this.searchEdit.setText("");
                // Clearing in place also empties the adapter's view of the data, because both
                // share the list.
                SearchGlobalChatRecordByOneAct.this.records.clear();
                if (SearchGlobalChatRecordByOneAct.this.adapter != null) {
                    SearchGlobalChatRecordByOneAct.this.adapter.notifyDataSetChanged();
                }
            }
        });
        this.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel action goes out on the event bus so other registered search pages,
                // such as the circle-of-friends search, close as well.
                Intent intent = new Intent("com.calnonia.action.search.cancle");
                SearchGlobalChatRecordByOneAct.this.eventBus.post(intent);
                KeyboardUtil2.hideSoftInput(SearchGlobalChatRecordByOneAct.this.activity, SearchGlobalChatRecordByOneAct.this.searchEdit);
                SearchGlobalChatRecordByOneAct.this.finish();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil2.hideSoftInput(SearchGlobalChatRecordByOneAct.this.activity, SearchGlobalChatRecordByOneAct.this.searchEdit);
                SearchGlobalChatRecordByOneAct.this.finish();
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
        this.searchEdit.setHint("搜索");
        // The type label starts with the layout's text and gets the conversation's name once
        // loadChatTitle resolves it.
        this.typeText.setVisibility(View.VISIBLE);
        this.loadChatTitle();
        // The extra keyword may be null or empty, and TextUtils.isEmpty covers both. The listeners
        // are not bound yet, so this setText does not reach onTextChanged; the clear button is
        // therefore shown by hand and the search started directly.
        if (!TextUtils.isEmpty(this.keyword)) {
            this.searchEdit.setText(this.keyword);
            this.searchEdit.setSelection(this.searchEdit.getText().length());
            this.clearButton.setVisibility(View.VISIBLE);
            this.searchRecords();
        }

    }

    /**
     * Creates the adapter on the first search; later calls only pass the current keyword and
     * redraw. The item click listener is set again on every call, replacing the previous one.
     */
    private void setupAdapter() {
        if (this.adapter == null) {
            this.adapter = new SearchIMRecordListAdapter(this.activity, this.records);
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
                if (position >= 0 && position <= SearchGlobalChatRecordByOneAct.this.records.size()) {
                    IM im = SearchGlobalChatRecordByOneAct.this.records.get(position);
                    // A positive group id marks a group message, which opens the group chat at
                    // that message. Otherwise the single chat with the sender's account opens,
                    // again at that message.
                    if (im.getImGroupId() > 0L) {
                        ChatLauncher.startChatTalkWithMsg(SearchGlobalChatRecordByOneAct.this.activity, im.getImGroupId(), 0, im.getImId());
                    } else {
                        ChatLauncher.startSingleChatById(SearchGlobalChatRecordByOneAct.this.activity, im.getFromAccount(), im.getImId());
                    }

                }
            }
        });
    }

    /**
     * For a group conversation the name arrives asynchronously through the callback, and onError
     * leaves both titles as they were. For a contact the loader's return value is used right away,
     * and its callback does nothing. If neither id is set, the titles keep their layout text.
     */
    private void loadChatTitle() {
                if (this.imConver.getImgroupid() != 0L) {
                    PrivateQuanController controller = PrivateQuanController.loadForAccount(AccountManager.getInstance().getAccountId());
                    controller.getHomeOrFetch(this.imConver.getImgroupid(), new PrivateQuanController.HomeInfoCallback() {
                        @Override
                        public void onLoaded(VirtualHomeInfo info) {
                            String name = info.getName();
                            SearchGlobalChatRecordByOneAct.this.typeText.setText(name);
                            SearchGlobalChatRecordByOneAct.this.titleText.setText("\"" + name + "\"的记录");
                        }

                        @Override
                        public void onError() {
                        }
                    });
                } else if (this.imConver.getRids() > 0L) {
                    CloudContact cc1 = CloudContactLoader.getInstance().getCloudContact(this.imConver.getRids(), new CloudContactLoader.ContactCallback() {
                        @Override
                        public void onContactLoaded(CloudContact cc) {
                        }
                    });
                    String name = cc1.getName();
                    this.typeText.setText(name);
                    this.titleText.setText("\"" + name + "\"的记录");
                }

    }

    @Override
    protected void initViews(View view) {
        this.searchEdit = (EditText)this.findView(R.id.editText_Search);
        this.backButton = (ImageView)this.findView(R.id.iv_back);
        this.clearButton = (ImageView)this.findView(R.id.btn_del_search);
        this.cancelText = (TextView)this.findView(R.id.tv_cancel);
        this.typeText = (TextView)this.findView(R.id.tv_type);
        this.titleText = (TextView)this.findView(R.id.tv_title);
        this.recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        this.springView = (SpringView)view.findViewById(R.id.swipeRefreshLayout);
        this.emptyView = this.findView(R.id.view_empty);
        // initSearchViews must run before bindListeners, so its setText of the starting keyword
        // fires no TextWatcher.
        this.initSearchViews();
        this.bindListeners();
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            // Left null when the extra is absent, which initSearchViews handles through
            // TextUtils.isEmpty.
            this.keyword = bundle.getString("key");
            this.imConver = (IMConver)bundle.getSerializable("IMConver");
            if (this.imConver == null) {
                this.showToast("参数异常");
                this.finish();
            }

        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_search_global_people;
    }
}

/*
 * Searches virtual homes locally by keyword through ChatSearchHelper.searchVirtualHomes and shows
 * the matches in a refreshable list. The query is synchronous, so reloadSearch updates results,
 * the adapter, the empty view and the spinner in a single pass. A keyword passed in the intent
 * triggers an immediate search. Otherwise searching waits for Enter. A tapped row opens either the
 * post search of that home or its chat, depending on sourceType. The activity registers with the
 * event bus in initLayout and unregisters in onReleased, so it can close when a cancel broadcast
 * arrives.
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
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.SearchVirtualHomeListAdapter;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.ChatSearchHelper;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部搜索框,点击返回到上一页面，回车加载数据
 */
public class SearchGlobalVirtualHomeAct extends AbsBaseActivity {
    private SearchVirtualHomeListAdapter adapter;

    private EditText searchEditText;
    private RecyclerView recyclerView;
    private SpringView springView;

    private String keyword = "";
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place.
     */
    private List<VirtualHomeInfo> results = new ArrayList<>();
    /**
     * Read from the intent extras; getInt returns 0 when the extra is absent, so chat is the
     * default.
     */
    private int sourceType = 0;//0.跳转聊天  1.跳转脸聊

    private View emptyView;
    private ImageView clearView;
    private TextView cancelView;
    private ImageView backView;
    private TextView titleView;

    /**
     * Replaces the list with the helper's matches for the current keyword and then ends any
     * pull-to-refresh animation, because no callback follows.
     */
    private void reloadSearch() {
        results.clear();
        results.addAll(ChatSearchHelper.searchVirtualHomes(keyword));
        refreshAdapter();
        updateEmptyView();
        springView.onFinishFreshAndLoad();
    }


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
                // Keeps keyword in step with the text so that a later reloadSearch, adapter
                // highlighting, or forwarding to the post search use the latest input.
                keyword = searchEditText.getText().toString();
                if (StringUtil.isBlank(searchEditText.getText().toString())) {
                    clearView.setVisibility(View.INVISIBLE);
                } else {
                    clearView.setVisibility(View.VISIBLE);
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
                    // Trimmed text is searched; blank input shows a toast and sends no request.
                    keyword = searchEditText.getText().toString().trim();
                    if (StringUtil.isBlank(keyword)) {
                        showToast("输入框为空，请输入");
                    } else {
                        KeyboardUtil2.hideSoftInput(activity, searchEditText);
                        reloadSearch();
                    }
                }
                return false;
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which blanks keyword and hides this
                // icon.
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
                // Broadcasts the cancel action and then closes; this activity's own
                // onEventMainThread handler also listens for this action.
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
        searchEditText.setHint("搜索群聊");
        titleView.setText("群聊");
        // isEmpty covers both a null keyword (no "key" extra) and an empty one, so a search runs
        // only for a supplied keyword. The selection moves the cursor to the end of the prefilled
        // text.
        if (!TextUtils.isEmpty(keyword)) {
            searchEditText.setText(keyword);
            searchEditText.setSelection(searchEditText.getText().length());
            clearView.setVisibility(View.VISIBLE);
            reloadSearch();
        }
    }

    /**
     * Builds the adapter once and afterwards only updates the keyword and notifies. The click
     * listener is reassigned on each refresh.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new SearchVirtualHomeListAdapter(activity, results);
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
                // Ignores taps whose position lies beyond the current list, for example after the
                // clear icon has emptied it.
                if (null == results || results.size() - 1 < position) {
                    return;
                }
                VirtualHomeInfo homeInfo = results.get(position);
                if (sourceType == 1){
                    Intent intent=new Intent(activity,SearchGlobalVideoByVirtualHomeAct.class);
                    // Forwards the keyword and the tapped home under the extras that
                    // SearchGlobalVideoByVirtualHomeAct reads.
                    intent.putExtra("key", keyword);
                    intent.putExtra("virtualHomeInfo",homeInfo);
                    ActivityLauncher.startActivityForResultWithAnim(activity, intent, 0);
                }else {
                    ChatLauncher.startChatTalk(activity,homeInfo.getId(),0);
                    // Opens the chat first and then asks the controller to load the home's
                    // details.
                    PrivateQuanController.getInstance().loadHomeDetail(homeInfo.getId(),true);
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
        titleView = ((TextView) findView(R.id.tv_title));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        springView = (SpringView) rootView.findViewById(R.id.swipeRefreshLayout);
        emptyView = findView(R.id.view_empty);
        initRecycler();
        bindListeners();
    }

    @Override
    public void initLayout() {
        // Registration is needed for onEventMainThread to receive the cancel broadcast; onReleased
        // undoes it.
        eventBus.register(this);
    }


    @Override
    public void onEventMainThread(Intent ie) {
        if (ie == null) {
            return;
        }
        // Compares the action with the cancel action string posted by the cancel buttons of both
        // search activities.
        if (ie.getAction() == "com.calnonia.action.search.cancle") {
            KeyboardUtil2.hideSoftInput(activity, searchEditText);
            finish();
        }
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras == null)
            return;
        // getString returns null when "key" is absent; initRecycler checks for this before
        // searching.
        keyword = extras.getString("key");
        sourceType = extras.getInt("sourceType");
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_search_global_people;
    }
}

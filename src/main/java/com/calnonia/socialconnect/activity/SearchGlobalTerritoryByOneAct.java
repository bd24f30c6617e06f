/*
 * Shows the feed items of one contact, passed in as a serializable extra, in a pull-to-refresh
 * list filtered by a typed keyword. The first load, Enter and pull-down all set idCursor to empty
 * and call loadData, whose callback then replaces results. Pull-up instead builds idCursor from
 * the ids already shown, so the callback appends to results. Both callbacks stop the spring
 * animation and redraw through refreshAdapter and updateEmptyView. The results list is handed to
 * FindMapAdapter once, so later changes to it only need a notify.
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
import com.calnonia.socialconnect.adapter.FindMapAdapter;
import com.calnonia.socialconnect.helper.FeedApi;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.FindMap;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import http.HttpCallback;
import analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索某个联系人的地盘
 */
public class SearchGlobalTerritoryByOneAct extends AbsBaseActivity {

    private RecyclerView recyclerView;
    private SpringView springView;

    private View emptyView;

    private FindMapAdapter adapter;
    /**
     * Created in the constructor and never reassigned, so the adapter and every callback share
     * this one list instance.
     */
    private List<FindMap> results;

    private EditText searchInput;
    private ImageView backButton;
    private ImageView clearButton;
    private TextView cancelButton;
    private TextView nameView;
    private TextView titleView;

    private CloudContact searchContact;

    // ------下拉刷新相关变量-----//
    private String idCursor;
    /**
     * Updated raw on every text change and trimmed on Enter; it is passed both to the request and
     * to the adapter.
     */
    private String keyword = "";
    private int pageSize = 20;
    /**
     * Set by a first delete key press on an empty box, so that a second press closes the screen;
     * it is cleared again whenever text is typed.
     */
    private boolean deleteArmed = false;

    public SearchGlobalTerritoryByOneAct() {
        results = new ArrayList<FindMap>();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_search_global_people;
    }

    /**
     * Returns the items under data.list when ok is true, or an empty list after a toast showing
     * msg when it is false. Any exception, such as a missing data object, yields null, which
     * callers treat as no new items.
     */
    private List<FindMap> parseFindMaps(String jsonString) {
        List<FindMap> urs = new ArrayList<FindMap>();
        try {
            JSONObject json = new JSONObject(jsonString);
            boolean ok = json.optBoolean("ok");
            String msg = json.optString("msg");
            if (ok) {
                JSONObject data = json.optJSONObject("data");
                JSONArray ja = data.optJSONArray("list");
                copyFindMap(ja, urs);
            } else {
                showToast(msg);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
        return urs;
    }

    /**
     * Wraps each array element in a FindMap in array order; a slot that is not an object is still
     * passed on as null.
     */
    private void copyFindMap(JSONArray jas, List<FindMap> list) {
        JSONObject jb = null;
        for (int i = 0; i < jas.length(); i++) {
            jb = jas.optJSONObject(i);
            FindMap urs = new FindMap(jb);
            list.add(urs);
        }
    }

    /**
     * Sends one page request for the contact's feed using the current cursor, keyword and pageSize
     * of 20.
     */
    private void loadData() {
        FeedApi.getPersonFeed(searchContact.getAccountId(), 2, pageSize, idCursor, keyword, 0L, 0L, new HttpCallback() {

            @Override
            public void onSuccess(final Object ret, final String jsonData) {
                springView.onFinishFreshAndLoad();
                dismissTipDialog();
                hideLoading();
                // A non-empty cursor means load-more, so results are kept and the new page is
                // added after them.
                if (StringUtil.isNotEmpty(idCursor)) {
                    List<FindMap> list = parseFindMaps(jsonData);
                    if (list != null) {
                        results.addAll(list);
                    }
                } else {
                    List<FindMap> list = parseFindMaps(jsonData);
                    // Cleared even when parsing failed, so a failed or non-ok first page leaves
                    // the list empty.
                    results.clear();
                    if (list != null) {
                        results.addAll(list);
                    }
                }
                refreshAdapter();
                updateEmptyView();
            }

            @Override
            public void onFailure(final Object ret, final HTTPException e) {
                springView.onFinishFreshAndLoad();
                dismissTipDialog();
                hideLoading();
                updateEmptyView();
                showToast(getString(R.string.net_error));
            }
        });

    }

    /**
     * The title shows only when there are results, and the empty placeholder shows only when there
     * are none.
     */
    private void updateEmptyView() {
        if (results != null && results.size() > 0) {
            emptyView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews(View decorView) {
        searchInput = (EditText) findView(R.id.editText_Search);
        backButton = (ImageView) findView(R.id.iv_back);
        clearButton = (ImageView) findView(R.id.btn_del_search);
        cancelButton = (TextView) findView(R.id.tv_cancel);
        nameView = (TextView) findView(R.id.tv_type);
        titleView = (TextView) findView(R.id.tv_title);

        recyclerView = (RecyclerView) decorView.findViewById(R.id.recyclerView);
        springView = (SpringView) decorView.findViewById(R.id.swipeRefreshLayout);
        emptyView = findView(R.id.view_empty);

        // Stops before initRecycler, which reads searchContact.getName() and would otherwise fail
        // on a null contact.
        if (searchContact == null) {
            finish();
            return;
        }

        initRecycler();

        bindListeners();
    }

    @Override
    protected void readIntentExtras(Bundle bd) {
        super.readIntentExtras(bd);
        if (bd == null)
            return;
        // The contact arrives as a Serializable under the key searchContact; an absent bundle
        // skips this, and initViews then closes the screen.
        searchContact = (CloudContact) bd.getSerializable("searchContact");

        if (searchContact == null) {
            showToast("参数异常");
            finish();
        }
    }

    private void bindListeners() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Deleting down to empty hides the clear button but leaves deleteArmed alone;
                // typing any text disarms it.
                keyword = searchInput.getText().toString();
                if (StringUtil.isEmpty(searchInput.getText().toString())) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    deleteArmed = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter with non-blank text starts a search, and resetting idCursor first
                // makes it a first-page load that replaces the list.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {// 回车
                    keyword = searchInput.getText().toString().trim();
                    if (StringUtil.isEmpty(keyword)) {
                        showToast("输入框为空，请输入");
                    } else {
                        //隐藏键盘
                        KeyboardUtil2.hideSoftInput(activity,
                                searchInput);
                        //搜索
                        idCursor = "";
                        loadData();
                    }

                }
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 输入框为空时第一次删除键只做标记，第二次关闭页面
                    if (!deleteArmed && StringUtil.isEmpty(searchInput.getText().toString().trim())) {
                        deleteArmed = true;
                        return true;
                    } else if (deleteArmed && StringUtil.isEmpty(searchInput.getText().toString().trim())) {
                        //关闭此页面
                        KeyboardUtil2.hideSoftInput(activity, searchInput);
                        finish();
                    }

                }
                return false;
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text also triggers onTextChanged, which resets keyword to empty
                // and hides this button.
                searchInput.setText("");
                results.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posts an Intent with this action string on the event bus before closing, so
                // other subscribers can react to the cancel.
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

        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // Pull-down always reloads the first page for the current keyword.
                idCursor = "";
                loadData();
            }

            @Override
            public void onLoadMore() {
                // Builds the cursor from every loaded id in reverse order: ids 1, 2, 3 give "1,",
                // then "2,1,", then "3,2,1,", and the trailing comma is then handled by
                // stripTrailingComma. With no results the cursor stays as it was.
                if (results != null && results.size() > 0) {
                    idCursor = "";
                    for (int i = 0; i < results.size(); i++) {
                        idCursor = results.get(i).getId() + "," + idCursor;
                    }
                    idCursor = StringUtil.stripTrailingComma(idCursor);
                }
                loadData();
            }
        });


    }

    private void initRecycler() {
        recyclerView.setHasFixedSize(true);

        // The header and footer make both pull-down refresh and pull-up load-more available.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setGive(SpringView.Give.BOTH);
        springView.setHeader(new SpringHeader(activity));
        springView.setFooter(new SpringFooter(activity));

        LinearLayoutManager layoutmanage = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutmanage);
        ((SimpleItemAnimator)
                recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        searchInput.setHint("搜索");
        titleView.setText("地盘");

        nameView.setText(searchContact.getName());
        nameView.setVisibility(View.VISIBLE);

        // The initial load is a first page, sent with whatever keyword is current, which at this
        // point is empty.
        idCursor = "";
        loadData();
        recyclerView.setBackgroundResource(R.color.white);

    }


    private void refreshAdapter() {
        // The adapter is created on the first reply and wraps results directly, so later loads
        // only need the notify below.
        if (adapter == null) {
            adapter = new FindMapAdapter(activity, results);
            recyclerView.setAdapter(adapter);
        }

        // The keyword is passed on each refresh so the adapter uses the term that was searched for
        // the rows it shows.
        adapter.setKeyword(keyword);
        adapter.setMapTypeVisible(true);
        adapter.notifyDataSetChanged();

        // This is set again on every refresh; each click logs an analytics event and opens the
        // detail page with the item's id, its mtype and the item itself.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position >= 0 && position <= results.size()) {
                    Analytics.getInstance().onEvent_Deprecated("clk_concern_item_enter_detail");
                    FindMap map = results.get(position);
                    // 跳转详情页
                    SocialActivityLauncher.openEngagementDetail(activity, map.getId(), map.getMtype(),map);
                }
            }
        });
    }
}

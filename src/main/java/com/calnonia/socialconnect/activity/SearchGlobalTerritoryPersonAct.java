/*
 * Searches contacts by a keyword, either typed into the search box or passed in the launch bundle,
 * and falls back to a map search when no contact matches. Every search starts in requestContacts.
 * Its success callback either shows the contact list or, when the accumulated contact list is
 * empty, calls requestMaps, which swaps the RecyclerView over to the map adapter. The listeners
 * and both network callbacks share the keyword, page index, contacts, findMaps and mapIds fields.
 * Pulling down restarts from page one, and pulling up either pages the contacts or asks for more
 * maps, depending on whether any maps are held.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.calnonia.socialconnect.adapter.FindMapAdapter;
import com.calnonia.socialconnect.adapter.SearchPeopleListAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.FindMap;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import http.HttpCallback;
import location.LocationHelper;
import analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One RecyclerView shows either contacts or maps. Whichever adapter was attached last decides what
 * the user sees, and the title text is switched to match.
 */
public class SearchGlobalTerritoryPersonAct extends AbsBaseActivity {
    private EditText searchEditText; // 搜索框
    private ImageView backView;
    private ImageView clearButton; // 清除文本按钮
    private TextView cancelView;
    private TextView titleView;
    private RecyclerView recyclerView;
    private View emptyView; // 没有搜索结果
    private SpringView springView;
    /**
     * Current search text. The text watcher overwrites it on every edit, and the search action
     * stores a trimmed copy, so a request sends whatever was typed last.
     */
    private String keyword = "";
    private String atIds;
    // 页码
    private int pageIndex7 = 1;
    /**
     * Fixed page size for the contact search. The map search sends its own fixed arguments
     * instead.
     */
    private int pageSize = 20;
    /**
     * Holds every contact page loaded so far. Page one replaces it, and later pages are appended.
     * The contact adapter wraps this same list, so it must be changed in place rather than
     * reassigned.
     */
    private List<CloudContact> contacts = new ArrayList<>(); // 联系人列表
    /**
     * Map results shown by the map adapter, which wraps this same instance. It is cleared whenever
     * contacts are found, so a non-empty list means the map view is active.
     */
    private List<FindMap> findMaps = new ArrayList<>();
    private SearchPeopleListAdapter searchPeopleAdapter;
    private FindMapAdapter findMapAdapter;
    /**
     * Comma-joined ids of the maps already held, sent with each map request. When it is empty, the
     * next map response replaces findMaps instead of appending to it.
     */
    private String mapIds = "";

    /**
     * Undoes the registration made in initLayout, so the bus stops delivering events to this
     * activity once it is released.
     */
    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    /**
     * Reads the optional starting keyword and atIds. When the bundle is null, keyword stays at its
     * default of "".
     */
    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle == null) {
            return;
        }
        keyword = bundle.getString("key");
        atIds = bundle.getString("atIds");
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_search_global_people;
    }

    /**
     * The views must all be looked up before setupViews runs, because setupViews may fire the
     * first request, and that request's callbacks touch them.
     */
    @Override
    protected void initViews(View rootView) {
        searchEditText = (EditText) findView(R.id.editText_Search);
        backView = (ImageView) findView(R.id.iv_back);
        clearButton = (ImageView) findView(R.id.btn_del_search);
        cancelView = (TextView) findView(R.id.tv_cancel);
        titleView = (TextView) findView(R.id.tv_title);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        springView = (SpringView) rootView.findViewById(R.id.swipeRefreshLayout);
        emptyView = findView(R.id.view_empty);
        setupViews();
        bindListeners();
    }

    @Override
    public void onEventMainThread(Intent paramIntent) {
        if (paramIntent == null) {
            return;
        }
        if (paramIntent.getAction() == "com.calnonia.action.search.cancle") {
            // 收起键盘
            KeyboardUtil2.hideSoftInput(activity, searchEditText);
            finish();
        }
    }

    private void bindListeners() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit resets mapIds, so a later map request starts a fresh list instead of
                // appending to results for the old text.
                mapIds = "";
                keyword = searchEditText.getText().toString();
                // The clear button is shown only while the box holds text. INVISIBLE keeps its
                // space in the layout.
                if (!StringUtil.isEmpty(searchEditText.getText().toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is handled. Returning false lets the default editor
                // handling still run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEditText.getText().toString().trim();
                    if (StringUtil.isEmpty(keyword)) {
                        showToast("输入框为空，请输入");
                    } else {
                        // 搜索方法
                        // 收起键盘
                        KeyboardUtil2.hideSoftInput(activity, searchEditText);
                        // A new search always restarts at page one, so the success callback clears
                        // the old contacts instead of appending.
                        pageIndex7 = 1;
                        requestContacts();
                    }
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both lists in place and notifying whichever adapters exist empties the
                // screen at once, without sending a network request.
                searchEditText.setText("");
                contacts.clear();
                findMaps.clear();
                mapIds = "";
                if (searchPeopleAdapter != null) {
                    searchPeopleAdapter.notifyDataSetChanged();
                }
                if (findMapAdapter != null) {
                    findMapAdapter.notifyDataSetChanged();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消提示键盘
               Intent intent = new Intent("com.calnonia.action.search.cancle");
               eventBus.post(intent);
                KeyboardUtil2.hideSoftInput(activity, searchEditText);
                finish();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 收起键盘
                KeyboardUtil2.hideSoftInput(activity, searchEditText);
                finish();
            }
        });
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // Refresh resets both the page and mapIds. Page one clears the contacts, and if
                // none come back, the map list is also rebuilt from scratch.
                pageIndex7 = 1;
                mapIds = "";
                requestContacts();
            }

            @Override
            public void onLoadMore() {
                //查看有无相关地盘
                if (findMaps != null && findMaps.size() > 0) {
                    mapIds = "";
                    for (int j = 0; j < findMaps.size(); j++) {
                        mapIds = findMaps.get(j).getId() + "," + mapIds;
                    }
                    mapIds = StringUtil.trimComma(mapIds);
                    requestMaps();
                } else {
                    // 获取下一页更多人数据
                    if (contacts.size() > 0) {
                        pageIndex7++;
                        requestContacts();
                    }
                }

            }
        });
    }


    private void setupViews() {
        recyclerView.setHasFixedSize(true);
        // The header and footer both follow the drag, and setGive(BOTH) enables both
        // pull-to-refresh and load-more.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setGive(SpringView.Give.BOTH);
        springView.setHeader(new SpringHeader(activity));
        springView.setFooter(new SpringFooter(activity));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The cast assumes the RecyclerView still has its default SimpleItemAnimator. Turning off
        // change animations stops rows from flashing on notifyDataSetChanged.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        searchEditText.setHint("搜索地盘");
        titleView.setText("搜索联系人的地盘");
        // 如果传入了关键字
        if (!TextUtils.isEmpty(keyword)) {
            // A keyword from the launch bundle is written into the box, and a search runs at once.
            // The text watcher fires here too, so it sets keyword again with the same value.
            searchEditText.setText(keyword);
            searchEditText.setSelection(searchEditText.getText().length());//将光标移至文字末尾
            clearButton.setVisibility(View.VISIBLE);
            // 开始搜
            pageIndex7 = 1;
            requestContacts();
        }
    }

    private void showContactList() {
        // The contact adapter is created once, around the shared contacts list, and reused for
        // every page and refresh.
        if (searchPeopleAdapter == null) {
            searchPeopleAdapter = new SearchPeopleListAdapter(activity, contacts);
            // The adapter is attached on creation and again in the else branch when the map
            // adapter was set in between.
            recyclerView.setAdapter(searchPeopleAdapter);
            searchPeopleAdapter.setKeyword(keyword);
            searchPeopleAdapter.notifyDataSetChanged();
        } else {
            if (recyclerView.getAdapter() != searchPeopleAdapter) {
                recyclerView.setAdapter(searchPeopleAdapter);
            }
            searchPeopleAdapter.setKeyword(keyword);
            searchPeopleAdapter.notifyDataSetChanged();
        }

        // The click listener is set again on every call, which replaces the previous one. It opens
        // the per-contact map search with the current keyword and the clicked contact.
        searchPeopleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bounds check keeps a stale click from reading past the end of the list after
                // it has shrunk.
                if (contacts != null && contacts.size() - 1 >= position) {
                    CloudContact cloudContact = contacts.get(position);
                    Intent intent = new Intent(activity, SearchGlobalTerritoryByOneAct.class);
                    intent.putExtra("key", keyword);
                    intent.putExtra("searchContact", cloudContact);
                    ActivityLauncher.startActivityForResultWithAnim(activity, intent, 0);
                }
            }
        });
    }

    private void showMapList() {
        titleView.setText("搜索地盘");
        if (findMapAdapter == null) {
            // Built once, around the shared findMaps list. Later calls only reattach it if the
            // contact adapter replaced it on the RecyclerView.
            findMapAdapter = new FindMapAdapter(activity, findMaps);
        }
        if (recyclerView.getAdapter() != findMapAdapter) {
            recyclerView.setAdapter(findMapAdapter);
        }
        findMapAdapter.setKeyword(keyword);
        // Shows each map's type in its row.
        findMapAdapter.setMapTypeVisible(true);
        findMapAdapter.notifyDataSetChanged();
        findMapAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position < 0 || position > findMaps.size()) {
                    return;
                }
                Analytics.getInstance().onEvent_Deprecated("clk_concern_item_enter_detail");
                FindMap map = findMaps.get(position);
                SocialActivityLauncher.openEngagementDetail(activity, map.getId(), map.getMtype(), map);
            }
        });
    }

    /**
     * Parses a full contact response. It returns an empty list when "ok" is false (after showing
     * its "msg" as a toast) or when data.list is absent or empty, and null when parsing throws.
     */
    private ArrayList<CloudContact> parseContacts(String data) {
        ArrayList<CloudContact> contacts = new ArrayList<CloudContact>();
        try {
            JSONObject obj = new JSONObject(data);
            String msg = "";
            boolean ok = obj.optBoolean("ok");
            msg = obj.optString("msg");
            if (ok) {
                JSONObject retobj = obj.optJSONObject("data");
                JSONArray list = retobj.optJSONArray("list");
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        CloudContact contact = CloudContact.toCloudContact(item);
                        contacts.add(contact);
                    }

                }
            } else {
                showToast(msg);
            }

        } catch (Exception e) {
            // Any parse error, including a missing "data" object, ends up here, so the caller has
            // to check for null.
            contacts = null;
        }
        return contacts;
    }

    /**
     * Every callback finishes the SpringView, so the header or footer animation stops whatever the
     * outcome. Responses without "ok" change no list.
     */
    private void requestContacts() {
        ImRequest.searchContacts(keyword, pageIndex7, pageSize, new HttpCallback() {
            @Override
            public void onFailure(Object request, final HTTPException ex) {
                hideLoading();
                showToast(getString(R.string.net_error));
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onSuccess(Object request, String content) {
                hideLoading();
                try {
                    JSONObject obj = new JSONObject(content);
                    String msg = obj.optString("msg");
                    boolean ok = obj.optBoolean("ok");
                    int code = obj.optInt("code");
                    if (ok) {
                        // Page one replaces the results, and any later page is appended to those
                        // already loaded.
                        if (pageIndex7 == 1) {
                            contacts.clear();
                        }
                        ArrayList<CloudContact> parsed = parseContacts(content);
                        if (parsed != null) {
                            contacts.addAll(parsed);
                        }
                        // Once any contact is held, the map results are dropped, so a later
                        // load-more pages contacts instead of maps.
                        if (contacts.size() != 0) {
                            titleView.setText("搜索联系人的地盘");
                            showContactList();
                            findMaps.clear();
                            updateEmptyState();
                        }
                        // An empty contact list falls back to the map search, which then decides
                        // the empty view itself.
                        if (contacts.size() == 0) {
                            requestMaps();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * The empty view shows, and the title hides, only when both result lists are empty. Otherwise
     * the reverse applies.
     */
    private void updateEmptyState() {
        if ((contacts == null || contacts.size() <= 0) && (findMaps == null || findMaps.size() <= 0)) {
            emptyView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void requestMaps() {
        // Searches maps for the current keyword near the main map location read from
        // LocationHelper, passing the held mapIds along.
        ContactHelper.searchMaps(keyword, 1, 0, mapIds, LocationHelper.getMainMapLat(this), LocationHelper.getMainMapLng(this), 40000d, 0, -1L, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object request, String content) {
                hideLoading();
                showToast(getString(R.string.net_error));
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onSuccess(final Object netReq, final JSONObject response) {
                hideLoading();
                JSONArray jsonArray = response.optJSONArray("list");
                // An empty or missing list leaves findMaps unchanged, but the map list is still
                // shown and the empty state is re-evaluated.
                if (jsonArray != null && jsonArray.length() > 0) {
                    // With no mapIds this is a fresh search, so the old maps are replaced. With
                    // ids set, it is a load-more, and the new maps are appended.
                    if (!StringUtil.isNotEmpty(mapIds)) {
                        findMaps.clear();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FindMap findMap = new FindMap(jsonArray.optJSONObject(i));
                        // The position stored is the index within this response only. For example,
                        // the first map of a second batch also gets 0.
                        findMap.setCurrentPosition(i);
                        findMaps.add(findMap);
                    }
                }
                showMapList();
                updateEmptyState();
                springView.onFinishFreshAndLoad();
            }
        });
    }
}

/*
 * Lets the user pick a region, either by drilling down from the top-level regions or by keyword
 * search, and returns it to the caller as a GroupCity extra under "TowneeInfo". The vertical town
 * list shows searchResults, which is refilled by the loadChildRegions and searchRegions callbacks.
 * The horizontal list shows selectedNames as a breadcrumb of the regions tapped so far.
 * searchState is shared by the query listener, the row tap handler and both callbacks, and it
 * decides whether a tap drills down, returns the row or is ignored. Submit joins the breadcrumb
 * with "-" and pairs it with selectedCode.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.GroupCity;
import com.calnonia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchTowneeAct extends AbsBaseActivity {

    private TownAdapter townAdapter;
    private SelectedCityAdapter selectedAdapter;

    /**
     * Backing list of townAdapter. Both callbacks clear and refill this same list in place and
     * then notify the adapter, so it must never be reassigned.
     */
    private ArrayList searchResults = new ArrayList();
    /**
     * Breadcrumb names in tap order, one entry per drill-down step. This is the backing list of
     * selectedAdapter, and submit uses it to build the returned name.
     */
    private ArrayList selectedNames = new ArrayList();

    /**
     * Mode of the town list. 0 means browsing child regions, so a tap drills down. 1 means a load
     * is pending or the last child load came back empty, so taps do nothing. 2 means the list holds keyword results,
     * so a tap returns the tapped row.
     */
    public int searchState = 0;
    /**
     * 当前已选择地区的code， 只需要最后一个code就可以提交
     */
    private String selectedCode = "";


    @Override
    protected int getLayoutId2() {
        return R.layout.act_search_townee;
    }

    @Override
    protected void initViews(View view) {
        RecyclerView townList = findViewById(R.id.idRVTownee);
        // The adapter is given searchResults itself, which is why the callbacks mutate that list
        // and call notifyDataSetChanged instead of setting new data.
        townAdapter = new TownAdapter(searchResults);
        //性能优化
        townList.setHasFixedSize(true);
        //设置布局
        townList.setLayoutManager(new LinearLayoutManager(this));
        //设置适配器
        townList.setAdapter(townAdapter);

        RecyclerView list = findViewById(R.id.cityList);
        selectedAdapter = new SelectedCityAdapter(selectedNames);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(selectedAdapter);

        findViewById(R.id.arrow_back).setOnClickListener(this::onBackClick);
        //获取搜索框
        final SearchView searchView = findViewById(R.id.searchView);
        //因为SearchView使用了系统服务，所以得到SearchManager
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        //设置搜索默认字符提示
        searchView.setQueryHint("请输入地区名称");
        //设置搜索信息
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // 设置搜索图标是否显示在搜索框内
        searchView.setIconifiedByDefault(false);
        // Query-text listener. Only the change callback reacts: every change resets the breadcrumb
        // and code, then runs a keyword search (an empty box reloads the top level). The submit
        // callback returns false, so the SearchView keeps its default submit behaviour.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                //清空已选条件
                selectedNames.clear();
                // A new query starts over, so the old drill-down path is dropped. With the
                // breadcrumb empty, submit only shows the "choose a region first" toast until a
                // region is tapped again.
                selectedAdapter.notifyDataSetChanged();
                selectedCode = "";

                // State is set to 1 until the answer. If the search comes back empty, the state
                // stays 1, so tapping a row left in the list does nothing. An emptied box loads the
                // top level again to browse from.
                searchState = 1;
                // An empty box makes the same top-level request as the initial load at the end of
                // initViews.
                if (newText.length() == 0) {
                    loadChildRegions("");
                } else {
                    searchRegions(newText);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keyword results are returned directly on tap, so submit only ever returns a
                // drill-down path.
                if (selectedNames.size() == 0) {
                    ToastUtil.showShort("请先选择一个地区");
                    return;
                }
                // Joins the names with "-" and adds none after the last one, e.g. breadcrumb [A,
                // B, C] gives "A-B-C".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < selectedNames.size(); i++) {
                    String s = (String) selectedNames.get(i);
                    if (i == selectedNames.size() - 1) {
                        sb.append(s);
                    } else {
                        sb.append(s + "-");
                    }
                }
                GroupCity object = new GroupCity();
                object.setName(sb.toString());
                // The name describes the whole path, but the code is only that of the last region
                // tapped.
                object.setCode(selectedCode);
                //返回数据
                Intent startIntent = new Intent();
                startIntent.putExtra("TowneeInfo", object);
                setResult(Activity.RESULT_OK, startIntent);
                finish();
            }
        });

        // An empty code asks for the top-level regions, which opens the screen in browse mode.
        loadChildRegions("");

    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 加载某地区子项
     */
    private void loadChildRegions(String code) {
        // 调用接口按codes查询地区列表

        ImRequest.getChildRegions(code, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject data) {
                ArrayList tems = new ArrayList();
                JSONArray items = data.optJSONArray("list");
                // Only a non-empty list replaces the rows and reopens taps with state 0. An empty
                // or missing list leaves the old rows on screen, shows a toast and sets state 1,
                // so those rows stop responding.
                if (items != null && items.length() > 0) {
                    for (int i = 0; i < items.length(); i++) {
                        // A row that fails to parse is skipped, and the remaining rows are still
                        // added.
                        try {
                            JSONObject item = items.getJSONObject(i);
                            GroupCity itemInfo = new GroupCity(item);
                            tems.add(itemInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    searchResults.clear();
                    searchResults.addAll(tems);
                    searchState = 0;
                } else {
                    ToastUtil.showShort("根据您的关键字未搜索到地区");
                    searchState = 1;
                }
                // Runs on both branches. In the empty case the rows themselves did not change.
                townAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object tag, String description) {
                // The error path leaves the rows and searchState as they were.
                Logger.error(description);
            }
        });
    }

    /**
     * 根据关键字搜索地区
     */
    private void searchRegions(String query) {
        //调用接口按codes查询地区列表
        ImRequest.searchRegionList(query, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject data) {
                ArrayList tems = new ArrayList();
                JSONArray items = data.optJSONArray("list");
                // An empty or missing list changes nothing, so the previous rows and state 1
                // remain.
                if (items != null && items.length() > 0) {
                    for (int i = 0; i < items.length(); i++) {
                        try {
                            JSONObject item = items.getJSONObject(i);
                            GroupCity itemInfo = new GroupCity(item);

                            String name = itemInfo.getName();
                            // When the region has ancestors, the shown name is replaced by the
                            // ancestors' names joined with "-". For example, parents P and Q give
                            // "P-Q", and the region's own name is not appended.
                            if (itemInfo.getAllParentsList().size() > 0) {
                                StringBuffer sb = new StringBuffer();
                                //拼接所有父地区 不在最后一个则拼接横线
                                for (int j = 0; j < itemInfo.getAllParentsList().size(); j++) {
                                    GroupCity parent = itemInfo.getAllParentsList().get(j);
                                    if (j == itemInfo.getAllParentsList().size() - 1) {
                                        sb.append(parent.getName());
                                    } else {
                                        sb.append(parent.getName() + "-");
                                    }
                                }
                                name = sb.toString();
                            }
                            // A new GroupCity carrying only the code and the built name is what
                            // the row shows and what a tap returns.
                            GroupCity copy = new GroupCity();
                            copy.setCode(itemInfo.getCode());
                            copy.setName(name);
                            tems.add(copy);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // State 2 makes the next row tap return that row directly instead of drilling
                    // down.
                    searchState = 2;
                    searchResults.clear();
                    searchResults.addAll(tems);
                    townAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Object tag, String description) {
                Logger.error(description);
            }
        });
    }

    /**
     * Renders searchResults, and a row tap acts according to searchState at the moment of the tap.
     */
    private class TownAdapter extends BaseQuickAdapter {

        public TownAdapter(List data) {
            super(R.layout.item_search_townee, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // Every element of searchResults is a GroupCity, so this cast holds.
            bindItem(helper, (GroupCity) item);
        }

        protected void bindItem(BaseViewHolder helper, final GroupCity item) {
            View rootView = helper.getView(R.id.root_layout);
            TextView name = helper.getView(R.id.towneeName);
            name.setText(item.getName());
            // The listener is rebound on each bind because views are recycled, so the captured
            // item always matches the row currently shown.
            rootView.setOnClickListener(v -> onItemClick(item, v));
        }

        private void onItemClick(final GroupCity item, View v) {
            // Returns the tapped search row as is, with only its code and the joined parent name
            // set.
            if (searchState == 2) {//搜索后
                Intent startIntent = new Intent();
                startIntent.putExtra("TowneeInfo", item);
                setResult(Activity.RESULT_OK, startIntent);
                finish();
            } else if (searchState != 1) {
                // The child request is sent before the breadcrumb is updated. Its answer replaces
                // the list asynchronously, so taps are blocked until it arrives.
                searchState = 1;
                loadChildRegions(item.getCode());
                selectedCode = item.getCode();//更新选择项
                // One name is added per accepted tap, so the breadcrumb length equals the
                // drill-down depth since the last query change.
                selectedNames.add(item.getName());//列表更新
                selectedAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the breadcrumb strings as horizontal chips.
     */
    private class SelectedCityAdapter extends BaseQuickAdapter {

        public SelectedCityAdapter(List data) {
            super(R.layout.item_search_townee_selected, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindSelected(helper, (String) item);
        }

        protected void bindSelected(BaseViewHolder helper, final String item) {
            View rootView = helper.getView(R.id.root_layout);
            TextView name = helper.getView(R.id.cityName);
            name.setText(item);
            // The last chip gets a different background from the earlier ones. For example, with
            // three entries, positions 0 and 1 get the first drawable and position 2 gets the
            // second. Each tap notifies the whole adapter, so the previous last chip is rebound
            // and changes its background.
            if (helper.getAdapterPosition() != getData().size() - 1) {
                rootView.setBackgroundResource(R.drawable.cus_rect_f47b0f_radius25_right_area);
            } else {
                rootView.setBackgroundResource(R.drawable.bg_topbar_multi_func_right_button_main_blue);
            }
            rootView.setOnClickListener(SelectedCityAdapter::onSelectedClick);
        }

        private static void onSelectedClick(View v) {

        }

    }

}

/*
 * Lets the user pick an industry, either by drilling down level by level or by keyword search, and
 * returns the choice as a GroupCity in the "IndustryInfo" extra. The industries list feeds the
 * vertical list, selectedCities holds the horizontal path of names chosen so far, and selectedCode
 * holds the code of the deepest level chosen. The shared mode field decides what tapping a row
 * does. Start-up loads the top level with an empty code, each tap in mode 0 loads that row's
 * children and extends the path, and typing resets the path and runs a keyword search whose rows
 * return at once when tapped. Submit joins the path and returns it with selectedCode.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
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
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.GroupCity;
import com.calnonia.util.ToastUtil;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 搜索行业界面
 */

public class SearchIndustryAct extends AbsBaseActivity {
    private IndustryAdapter industryAdapter;
    private ArrayList<GroupCity> industries = new ArrayList<>();
    private CityAdapter cityAdapter;
    private ArrayList<String> selectedCities = new ArrayList<>();

    public int mode = 0; //mode=0表示逐级选择行业；mode=1表示未找到下级行业；mode=2表示显示关键字搜索结果。

    /**
     * Each drill-down tap overwrites this value, so submit returns only the deepest code chosen;
     * typing resets it to empty.
     */
    private String selectedCode="";

    @Override
    protected int getLayoutId2() {
        return R.layout.act_search_industry;
    }

    @Override
    protected void initViews(View rootView) {
        //常用行业列表
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.idRVIndustry);
        industryAdapter = new IndustryAdapter(industries);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(industryAdapter);

        RecyclerView cityList=(RecyclerView)findViewById(R.id.cityList);
        cityAdapter = new CityAdapter(selectedCities);
        cityList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        cityList.setAdapter(cityAdapter);

        findViewById(R.id.arrow_back).setOnClickListener(v -> onBackArrowClick(v));

        SearchView searchView = (SearchView) findViewById(R.id.searchView);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setQueryHint("请输入行业名称");
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to SearchView's default handling.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String searchKey) {
                // The path, the code and the mode are reset before the search. If the search finds
                // nothing, mode stays 0 and the old rows remain, so tapping them drills down
                // again.
                selectedCities.clear();
                cityAdapter.notifyDataSetChanged();
                selectedCode="";
                mode=0;
                loadChildIndustries(searchKey);
                return true;
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs at least one chosen level.
                if (selectedCities.size()==0){
                    ToastUtil.showShort("请先选择一个地区");
                    return;
                }
                // Joins the path with "-", with no trailing dash. Example: ["A","B","C"] gives
                // "A-B-C".
                StringBuffer stringBuffer=new StringBuffer();
                for (int i=0 ;i<selectedCities.size();i++){
                    String name2 = selectedCities.get(i);
                    if (i==selectedCities.size()-1){
                        stringBuffer.append(name2);
                    }else {
                        stringBuffer.append(name2+"-");
                    }
                }
                GroupCity industry= new GroupCity();
                industry.setName(stringBuffer.toString());
                industry.setCode(selectedCode);

                Intent i = new Intent();
                i.putExtra("IndustryInfo", industry);
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        });

        // An empty code requests the top level.
        loadIndustries("");

    }

    private void onBackArrowClick(View v) {
        finish();
    }

    private void loadIndustries(String cityCode) {

        // A failure is only logged; the list, the path and the mode stay as they were.
        ContactHelper.getIndustryList(cityCode, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object key, String errMsg) {
                Logger.log(errMsg);
            }
            @Override
            public void onSuccess(Object key, JSONObject resp) {
                ArrayList<GroupCity> cityList = new ArrayList<>();
                JSONArray jsonArray = resp.optJSONArray("list");
                // Entries that fail to parse are skipped. A non-empty result replaces the rows and
                // sets mode 0. An empty or missing list keeps the current rows and sets mode 1, so
                // later taps are ignored, while submit still returns the path chosen so far.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            GroupCity city = new GroupCity(jo);
                            cityList.add(city);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    industries.clear();
                    industries.addAll(cityList);
                    mode=0;
                }else {
                    ToastUtil.showShort("根据您的关键字未搜索到行业");
                    mode=1;
                }
                industryAdapter.notifyDataSetChanged();
            }
        });
    }

    private class IndustryAdapter extends BaseQuickAdapter {
        public IndustryAdapter(List data) {
            super(R.layout.item_search_industry, data);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, Object item) {
            bindIndustry(viewHolder, (GroupCity) item);
        }

        protected void bindIndustry(BaseViewHolder viewHolder, GroupCity city) {
            View root = viewHolder.getView(R.id.root_layout);

            TextView cityNameView = viewHolder.getView(R.id.industryName);
            cityNameView.setText(city.getName());

            root.setOnClickListener(v -> onIndustryClick(city, v));
        }

        /**
         * Mode 2 returns the tapped search result directly, with its name already joined from its
         * parents. Mode 0 drills into the row, and mode 1 does nothing.
         */
        private void onIndustryClick(GroupCity city, View view) {
            if (mode==2){
                Intent i = new Intent();
                i.putExtra("IndustryInfo", city);
                setResult(Activity.RESULT_OK, i);
                finish();
            }else if (mode != 1) {
                // The name is added to the path even when the next level turns out empty; submit
                // then returns the path ending at this row.
                loadIndustries(city.getCode());
                selectedCode=city.getCode();//本次选择的行业的code
                selectedCities.add(city.getName());
                cityAdapter.notifyDataSetChanged();
            }
        }
    }


    private class CityAdapter extends BaseQuickAdapter {
        @Override
        protected void convert(BaseViewHolder viewHolder, Object item) {
            bindCity(viewHolder, (String) item);
        }

        public CityAdapter(List data) {
            super(R.layout.item_search_townee_selected, data);
        }

        protected void bindCity(BaseViewHolder viewHolder, String cityName) {
            View root = viewHolder.getView(R.id.root_layout);
            TextView cityNameView = viewHolder.getView(R.id.cityName);
            cityNameView.setText(cityName);

            // The last path entry gets the other background so the deepest chosen level stands
            // out. Example: with 3 entries, positions 0 and 1 get the first drawable and position
            // 2 the second.
            if (viewHolder.getAdapterPosition()!=getData().size()-1){
                root.setBackgroundResource(R.drawable.cus_rect_f47b0f_radius25_right_area);
            }else {
                root.setBackgroundResource(R.drawable.bg_topbar_multi_func_right_button_main_blue);
            }
        }
    }

    /**
     * Runs a keyword search. Each result's display name becomes the names in its getAllParentsList
     * joined by "-", or stays its own name when that list is empty. An empty result changes
     * nothing and shows no toast.
     */
    private void loadChildIndustries(String searchKey) {
        ContactHelper.searchIndustry(searchKey, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object key, String errMsg) {
                Logger.log(errMsg);
            }
            @Override
            public void onSuccess(Object key, JSONObject resp) {
                ArrayList<GroupCity> cityList = new ArrayList<>();
                JSONArray jsonArray = resp.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            GroupCity city = new GroupCity(jo);
                            String name = city.getName();
                            if (city.getAllParentsList().size()>0){
                                StringBuffer stringBuffer=new StringBuffer();
                                for (int j = 0; j<city.getAllParentsList().size();j++) {
                                    GroupCity group = city.getAllParentsList().get(j);
                                    if (j==city.getAllParentsList().size()-1){
                                        stringBuffer.append(group.getName());
                                    }else{
                                        stringBuffer.append(group.getName()+"-");
                                    }
                                }
                                name=stringBuffer.toString();
                            }
                            // A new GroupCity carries only the code and the display name into the
                            // list.
                            GroupCity groupCity= new GroupCity();
                            groupCity.setCode(city.getCode());
                            groupCity.setName(name);
                            cityList.add(groupCity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Mode 2 is set only when results exist, making a tap on a row return that
                    // row.
                    mode=2;
                    industries.clear();
                    industries.addAll(cityList);
                    industryAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}

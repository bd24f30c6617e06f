/*
 * Builds a four-tab filter bar for area, school, hostel and sort, where each tab opens a list
 * popup and the chosen area drives the school list. Construction inflates the bar, finds the four
 * FilterView tabs and builds each popup with its own ListView and FilterAdapter. It then requests
 * all areas and a first school list. The area popup has two columns: picking a top-level area
 * fills the second column from areaDetailMap, and picking a leaf stores its area code and reloads
 * schools. Server replies come back through HttpCallback, are parsed into FilterModel lists and
 * reach the lists through the refresh methods.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import adapter.FilterAdapter;

import com.calnonia.core.http.HTTPException;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.FilterModel;

import http.HttpCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 筛选头
 */
public class FilterHeader extends LinearLayout {

    /**
     * Kept from the constructor because the popups, adapters and system inflater all need it after
     * construction.
     */
    private Context context;

    private FilterView areaFilter;
    private FilterView schoolFilter;
    private FilterView hostelFilter;
    private FilterView sortFilter;

    private ListView schoolListView;
    private ListView hostelListView;
    private ListView areaListView;
    private ListView areaDetailListView;

    private FilterAdapter schoolAdapter;
    private FilterAdapter hostelAdapter;
    private FilterAdapter areaAdapter;
    private FilterAdapter areaDetailAdapter;

    private ArrayList cachedItems = new ArrayList<>();

    /**
     * Backing list for the school popup. loadSchools clears it and puts the all-schools entry at
     * index 0 before any server rows are added, so the area handlers can read index 0 right after
     * calling it.
     */
    private ArrayList schoolModels = new ArrayList<>();
    private ArrayList hostelModels = new ArrayList<>();

    /**
     * Top-level area column. It starts with the all-areas entry from initAreaPopup, and getArea
     * appends one entry per key in the reply.
     */
    private ArrayList areaModels = new ArrayList<>();
    /**
     * Second area column. Its contents are replaced with the selected area's list from
     * areaDetailMap each time a top-level area is clicked.
     */
    private ArrayList areaDetailModels = new ArrayList<>();

    /**
     * Maps a top-level area title to its list of sub-area models. The all-areas title maps to an
     * empty list. Keys whose array is missing or empty get no entry, so both cases make a
     * top-level click select that area directly.
     */
    private HashMap areaDetailMap = new HashMap();

    /**
     * Together with areaCode, these are the parameters of the current school query. Both start
     * empty, and every area selection resets the keyword to "" and replaces the code.
     */
    private String keyword = "";
    private String areaCode = "";

    /**
     * Generation counter for school requests. Each loadSchools call bumps it, and replies from
     * older calls are dropped.
     */
    private int schoolRequestId = 0;

    /**
     * Must run after schoolFilter has been found, since it attaches the popup to that tab. A click
     * marks only that row selected, redraws the list, shows the row's title on the tab and closes
     * the popup, without reloading any data.
     */
    private void initSchoolPopup() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.filter_list_popupwindow, null);
        schoolListView = (ListView) popupView.findViewById(R.id.selectot_list);
        refreshSchoolList();
        schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(schoolModels,position);
                refreshSchoolList();
                schoolFilter.setFilterText(((FilterModel)schoolModels.get(position)).getTitle());
                schoolFilter.dismissPopup();
            }
        });

        schoolFilter.setPopupView(popupView);
    }

    /**
     * Order matters: the tabs must be found before the init methods attach popups to them. The
     * popups must exist before getArea and loadSchools, whose callbacks redraw lists bound to the
     * ListViews created here.
     */
    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.filter_layout, this);
        areaFilter = (FilterView) findViewById(R.id.filter_1);
        schoolFilter = (FilterView) findViewById(R.id.filter_2);
        hostelFilter = (FilterView) findViewById(R.id.filter_3);
        sortFilter = (FilterView) findViewById(R.id.filter_4);

        initPlaceholder();
        initAreaPopup();
        initSchoolPopup();
        initHostelPopup();
        initSortPopup();
        //获取所有地区
        getArea();
        //加载学校
        loadSchools(keyword,areaCode);
    }

    /**
     * Creates the adapter on first use and binds it to areaListView, so areaListView must already
     * be set. Later calls only pass the list again and notify. The other three refresh methods
     * follow the same pattern for their own list.
     */
    private void refreshAreaList() {
        if (areaAdapter == null) {
            areaAdapter = new FilterAdapter(context);
            areaAdapter.setData(areaModels);
            areaListView.setAdapter(areaAdapter);
            areaAdapter.notifyDataSetChanged();
        } else {
            areaAdapter.setData(areaModels);
            areaAdapter.notifyDataSetChanged();
        }
    }

    private void refreshAreaDetailList() {
        if (areaDetailAdapter == null) {
            areaDetailAdapter = new FilterAdapter(context);
            areaDetailAdapter.setData(areaDetailModels);
            areaDetailListView.setAdapter(areaDetailAdapter);
            areaDetailAdapter.notifyDataSetChanged();
        } else {
            areaDetailAdapter.setData(areaDetailModels);
            areaDetailAdapter.notifyDataSetChanged();
        }
    }

    private void refreshHostelList() {
        if (hostelAdapter == null) {
            hostelAdapter = new FilterAdapter(context);
            hostelAdapter.setData(hostelModels);
            hostelListView.setAdapter(hostelAdapter);
            hostelAdapter.notifyDataSetChanged();
        } else {
            hostelAdapter.setData(hostelModels);
            hostelAdapter.notifyDataSetChanged();
        }
    }

    private void refreshSchoolList() {
        if (schoolAdapter == null) {
            schoolAdapter = new FilterAdapter(context);
            schoolAdapter.setData(schoolModels);
            schoolListView.setAdapter(schoolAdapter);
            schoolAdapter.notifyDataSetChanged();
        } else {
            schoolAdapter.setData(schoolModels);
            schoolAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves exactly the row at position selected and clears every other non-null row. For
     * example, position 2 in a list of three gives false, false, true. A position outside the list
     * clears them all.
     */
    private void selectItem(ArrayList models,int position) {
        for (int i = 0; i < models.size(); i++) {
            FilterModel filterModel = (FilterModel) models.get(i);
            if (filterModel != null) {
                filterModel.setSelect(position == i);
            }
        }
    }

    /**
     * Resets the list to the all-schools entry at once and requests matching schools. Rows are
     * appended only when the reply succeeds, so until then the list holds just that entry.
     */
    private void loadSchools(String name,String code) {
        schoolModels.clear();
        schoolModels.add(new FilterModel("所有学校",0,true));
        // If two loads start with the counter at 0, they capture ids 1 and 2. A late reply for id
        // 1 then sees the counter at 2 and is ignored, which keeps its rows out of the newer list.
        final int requestId = ++schoolRequestId;
        ImRequest.getSchools(name, code, new HttpCallback() {
            @Override
            public void onSuccess(Object caller, String result) {
                if (requestId != schoolRequestId) {
                    return;
                }
                JSONObject underlyingData = null;
                try {
                    underlyingData = new JSONObject(result);
                    String msg = underlyingData.optString("msg");
                    boolean ok = underlyingData.optBoolean("ok");
                    int errorCode = underlyingData.optInt("code");

                    // The reply is an envelope with ok, code, msg and data. Only when ok is true
                    // is data.list read, and a failed envelope is just logged.
                    if (ok) {
                        JSONObject data = underlyingData.optJSONObject("data");
                        JSONArray jsonArray = data.optJSONArray("list");

                        if (jsonArray!=null&&jsonArray.length()>0){
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                FilterModel filterModel =FilterModel.filterModelSchool(jsonObject);
                                schoolModels.add(filterModel);
                            }
                        }
                        // Redraws once after every row has been appended, even when the list is
                        // empty, so that the all-schools entry is shown.
                        refreshSchoolList();
                    } else {
                        Log.e("TAG", "errorcode" + errorCode + "msg" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object caller, HTTPException e) {

            }
        });
    }

    /**
     * Requests the area tree. Each key of the reply's data object becomes a top-level area, and
     * its array becomes that area's sub-areas. Results are appended to areaModels and the map
     * rather than replacing them.
     */
    private void getArea() {

        ImRequest.getAreas(new HttpCallback() {
            @Override
            public void onSuccess(Object caller, String result) {

                JSONObject underlyingData = null;
                try {
                    underlyingData = new JSONObject(result);
                    String msg = underlyingData.optString("msg");
                    boolean ok = underlyingData.optBoolean("ok");
                    int errorCode = underlyingData.optInt("code");

                    if (ok) {
                        JSONObject data = underlyingData.optJSONObject("data");
                        // Iteration follows JSONObject key order, so the order of the top-level
                        // areas comes from the parsed object and not from the server text.
                        Iterator<String> iterator = data.keys();
                        while(iterator.hasNext()){
                            String key = iterator.next().toString();
                            if (!TextUtils.isEmpty(key)){
                                FilterModel filterModel = new FilterModel();
                                filterModel.setTitle(key);
                                areaModels.add(filterModel);

                                // Sub-area lists are stored by title, the same key the top-level
                                // click handler later uses to find them.
                                JSONArray jsonArray = data.optJSONArray(key);
                                if (jsonArray!=null&&jsonArray.length()>0){
                                    ArrayList arrayList = new ArrayList();
                                    for (int i=0;i<jsonArray.length();i++){
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        FilterModel areafilterModel = FilterModel.filterModelArea(jsonObject);
                                        arrayList.add(areafilterModel);
                                    }
                                    areaDetailMap.put(key,arrayList);
                                }
                            }
                        }

                        // Both columns are redrawn. The second column still shows whatever
                        // selection was active, because areaDetailModels itself is not changed
                        // here.
                        refreshAreaList();
                        refreshAreaDetailList();
                    } else {
                        Log.e("TAG", "errorcode" + errorCode + "msg" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Object caller, HTTPException e) {

            }
        });

    }

    public interface OnFilterChangeListener {
    }

    public void setOnFilterChangeListener(OnFilterChangeListener onFilterChangeListener) {
    }

    /**
     * Each constructor stores the context before init, because initViews inflates layouts and
     * builds adapters through it.
     */
    public FilterHeader(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        initViews();
    }

    /**
     * Builds the two-column area popup and seeds it with the all-areas entry mapped to an empty
     * list, so the second column starts empty. The first-column handler either opens sub-areas or,
     * for a leaf, applies the selection. The second-column handler always applies it. Applying
     * stores areaCode, clears the keyword, reloads schools and resets the school tab text.
     */
    private void initAreaPopup() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.filter_list_two_popupwindow, null);
        areaListView = (ListView) popupView.findViewById(R.id.selectot_list_one);
        areaDetailListView = (ListView) popupView.findViewById(R.id.selectot_list_two);
        areaModels.add(new FilterModel("全部地区",0,true));
        ArrayList list = new ArrayList();
        areaDetailMap.put("全部地区",list);
        areaDetailModels.addAll((Collection<? extends FilterModel>) areaDetailMap.get("全部地区"));
        refreshAreaList();
        refreshAreaDetailList();
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(areaModels,position);
                refreshAreaList();
                // The lookup is by title, so two top-level areas with the same title share one map
                // entry.
                ArrayList list = (ArrayList) areaDetailMap.get(((FilterModel)areaModels.get(position)).getTitle());
                areaDetailModels.clear();
                if (list != null) {
                    areaDetailModels.addAll(list);
                }
                // Scrolls the second column back to the top, so a newly opened area never opens
                // partway down a previous list.
                areaDetailListView.setSelection(0);
                refreshAreaDetailList();
                // An area without sub-areas is selected directly
                if (list==null||list.size()<=0){
                    areaFilter.setFilterText(((FilterModel)areaModels.get(position)).getTitle());
                    areaFilter.dismissPopup();
                    // Takes the code from the top-level model itself. For keys from getArea, that
                    // model was built with only a title set.
                    areaCode = ((FilterModel)areaModels.get(position)).getAreacode();
                    keyword = "";
                    loadSchools(keyword,areaCode);
                    // Index 0 is the all-schools entry that loadSchools has just inserted. The tab
                    // therefore shows the reset state before any server reply arrives.
                    schoolFilter.setFilterText(((FilterModel)schoolModels.get(0)).getTitle());
                }
            }
        });

        areaDetailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(areaDetailModels,position);
                refreshAreaDetailList();
                areaFilter.setFilterText(((FilterModel)areaDetailModels.get(position)).getTitle());
                areaFilter.dismissPopup();
                // Picking a sub-area always ends the selection and reloads schools, unlike the
                // first column, where only areas with no sub-areas do so.
                areaCode = ((FilterModel)areaDetailModels.get(position)).getAreacode();
                keyword = "";
                loadSchools(keyword,areaCode);
                schoolFilter.setFilterText(((FilterModel)schoolModels.get(0)).getTitle());
            }
        });

        areaFilter.setPopupView(popupView);
    }

    private void initPlaceholder() {
    }

    /**
     * The hostel options are fixed and added locally, with no server request. Clicking one only
     * updates the selection and tab text.
     */
    private void initHostelPopup() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.filter_list_popupwindow, null);
        hostelListView = (ListView) popupView.findViewById(R.id.selectot_list);
        hostelModels.add(new FilterModel("所有宿舍", 0, true));
        hostelModels.add(new FilterModel("女宿舍", 2, false));
        hostelModels.add(new FilterModel("男宿舍", 1, false));

        refreshHostelList();

        hostelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(hostelModels,position);
                refreshHostelList();
                hostelFilter.setFilterText(((FilterModel)hostelModels.get(position)).getTitle());
                hostelFilter.dismissPopup();
            }
        });

        hostelFilter.setPopupView(popupView);
    }


    /**
     * The sort list and its adapter are local and captured by the click listener. Because the
     * adapter already holds that list, a click only needs notifyDataSetChanged after selectItem.
     */
    private void initSortPopup() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.filter_list_popupwindow, null);
        ListView listView = (ListView) popupView.findViewById(R.id.selectot_list);

        final ArrayList list = new ArrayList();
        list.add(new FilterModel("智能排序",1,true));
        list.add(new FilterModel("距离我近",2,false));
        list.add(new FilterModel("评价最高",3,false));
        list.add(new FilterModel("威望最高",4,false));
        list.add(new FilterModel("人气最高",5,false));
        list.add(new FilterModel("人数最多",6,false));

        final FilterAdapter adapter = new FilterAdapter(context);
        adapter.setData(list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(list,position);
                adapter.notifyDataSetChanged();
                sortFilter.setFilterText(((FilterModel)list.get(position)).getTitle());
                sortFilter.dismissPopup();
            }
        });

        sortFilter.setPopupView(popupView);
    }


    /**
     * Inflation from XML comes through this constructor, and it builds the whole bar and starts
     * both requests the same way.
     */
    public FilterHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public FilterHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

}

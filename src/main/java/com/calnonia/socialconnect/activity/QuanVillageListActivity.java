/*
 * Lists the user's homes, excluding the one passed in, filters them by the user's title in each
 * home, and returns the ones the user ticks. readIntentExtras reads the excluded id and a type
 * flag, then initViews builds the adapter, sets the listeners, shows loading and requests the
 * list. Each tap toggles a home's change flag and adds it to or removes it from selectedHomes. The
 * right topbar button returns selectedHomes to the caller under "list".
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.VillageListAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.JsonReflector;

import java.util.ArrayList;

import logging.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class QuanVillageListActivity extends AbsBaseActivity {
    private long homeId;
    private int type;
    private Topbar topbar;
    private TextView hintText;
    private RecyclerView recyclerView;
    private VillageListAdapter adapter;
    /**
     * Adapter backing list; it is filled only by loadVillageList.
     */
    private ArrayList<VirtualHomeInfo> homes;
    /**
     * Homes the user has ticked, in the order they were ticked.
     */
    private ArrayList<VirtualHomeInfo> selectedHomes;

    private void initData() {
        homes = new ArrayList<>();
        selectedHomes = new ArrayList<>();
        adapter = new VillageListAdapter(activity, homes);
    }

    private void loadVillageList() {
        ContactHelper.getMyHomeList(3, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object o, String s) {
                // hideLoading runs on both success and failure. In this activity it is paired with
                // showLoading, which is called before the request starts.
                hideLoading();
                Logger.logWithContext(activity, s);
            }

            @Override
            public void onSuccess(Object obj, JSONObject jsonObj) {
                hideLoading();
                try {
                    ArrayList<VirtualHomeInfo> tmp = new ArrayList<>();
                    // If "list" is missing or empty, nothing is added and the adapter shows its
                    // empty view.
                    JSONArray jsonArray = JsonReflector.extractValue(jsonObj, "list", JSONArray.class);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject tmpObj = jsonArray.getJSONObject(i);
                            VirtualHomeInfo homeInfo = new VirtualHomeInfo(tmpObj);
                            // Skips the home whose id equals the one from the intent.
                            if (homeId != homeInfo.getId()) {
                                String title = homeInfo.getHomePerson().getTitle();
                                if (type == 1) {
                                    //type 为 1 时只保留身份为 1、2、3 的圈子
                                    if (TextUtils.equals("1", title) || TextUtils.equals("3", title) || TextUtils.equals("2", title)) {
                                        tmp.add(homeInfo);
                                    }

                                } else {
                                    // Any type other than 1 also accepts titles "4" and "5": a
                                    // home with title "4" is kept for type 0 but dropped for type
                                    // 1, and a null title matches nothing.
                                    if (TextUtils.equals("1", title) || TextUtils.equals("3", title) || TextUtils.equals("2", title) || TextUtils.equals("5", title)
                                            || TextUtils.equals("4", title)) {
                                        tmp.add(homeInfo);
                                    }
                                }
                            }
                        }
                    }
                    // Appends to the existing list rather than replacing it.
                    homes.addAll(tmp);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    hideLoading();
                    e.printStackTrace();
                }
            }
        });

    }

    private void setListeners() {
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View actionText) {
                Intent intent = new Intent();
                // ArrayList is Serializable, so the selection travels as one extra.
                intent.putExtra("list", selectedHomes);
                QuanVillageListActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onBackClick(View back) {
                finish();
            }

            @Override
            public void onMiddleClick(View title) {
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View v, int position) {
                // Ignores taps outside the list: with 3 homes, position 3 returns at once.
                if (homes.size() == 0 || homes.size() - 1 < position) {
                    return;
                }
                VirtualHomeInfo homeInfo = adapter.getItem(position);
                homeInfo.setChange(!homeInfo.isChange());
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", homeInfo);
                // The bundle is passed as a payload, so only this row is updated, not the whole
                // list.
                adapter.notifyItemChanged(position, bundle);
                if (homeInfo.isChange()) {
                    selectedHomes.add(homeInfo);
                } else {
                    // Removal matches by equals, so the same home object that was added is the one
                    // removed.
                    selectedHomes.remove(homeInfo);
                }

            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_quan_village_list;
    }

    @Override
    protected void initViews(View view) {
        topbar = (Topbar) findViewById(R.id.topbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        hintText = (TextView) findViewById(R.id.txt);
        initData();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // The empty layout appears when no home passes the filters.
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());
        topbar.setTitle("我的圈子");
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("确定", 4);
        // The hint appears only for type 1, matching the narrower title filter applied in
        // loadVillageList.
        if (type == 1) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText("已为你筛选出 当前身份为圈主/圈助/精英的圈子，可进行选择");
        }
        setListeners();
        // Paired with the hideLoading calls in the request callbacks.
        showLoading();
        loadVillageList();
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        // With no bundle, homeId and type stay 0: no home is excluded unless one has id 0, and the
        // five-title filter applies.
        if (bundle == null) {
            return;
        }
        homeId = bundle.getLong("id");
        type= bundle.getInt("type");
    }
}

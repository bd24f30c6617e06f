/*
 * Lists popularity records page by page in a CusCanRefreshLayout. initViews sets up the top bar
 * and the layout, creates a PopularityEventAdapter over the records list and requests the first
 * page; refresh and load-more both call loadRecords and differ only in lastId. In ContactHelper's
 * callback, parse first turns the reply's "list" array into PopularityRecord objects. onResult
 * then hands them to the layout, whose DataLoadCallback replaces or extends the adapter's data.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.PopularityEventAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.PopularityRecord;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;

import app.logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopularityAct extends AbsBaseActivity {

    private CusCanRefreshLayout refreshLayout;
    private PopularityEventAdapter adapter;
    /**
     * Handed to the adapter at creation; load-more builds its cursor from the ids in this list.
     */
    private ArrayList<PopularityRecord> records = new ArrayList<PopularityRecord>();

    private void loadRecords(final String lastId){
        int pageSize = 20;
        if(TextUtils.isEmpty(lastId)){
            // A refresh asks for at least as many rows as are already shown, so reloading keeps
            // the list length: with 45 records loaded the request size is 45, and with 7 it stays
            // 20. Before the adapter exists, this yields 20.
            pageSize = Math.max(pageSize, adapter == null ? 0 : adapter.getData().size());
        }
        ContactHelper.getPopularityRecords(pageSize, lastId, 0, new ImRequest.ImCallback2() {

            @Override
            public Object parse(Object tag, JSONObject jo) {

                JSONArray ja = JsonReflector.extractValue(jo, "list", JSONArray.class);
                ArrayList<PopularityRecord> records = new ArrayList<>();
                if (ja != null && ja.length() > 0) {
                    for (int i = 0; i < ja.length(); i++) {
                        try {
                            JSONObject jsonObject = ja.getJSONObject(i);
                            records.add(new PopularityRecord(jsonObject));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                return records;
            }

            @Override
            public void onResult(Object tag, final Object result) {
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        // result is the list that parse built for this response.
                        ArrayList<PopularityRecord> list = (ArrayList<PopularityRecord>) result;
                        // A blank lastId means refresh, so the old rows are cleared before the new
                        // ones are added.
                        if(StringUtil.isBlank(lastId) && adapter.getData().size() > 0){
                            adapter.getData().clear();
                        }
                        if(list != null){
                            adapter.getData().addAll(list);
                        }
                        // The number returned is the count of records parsed, after any skipped
                        // entries.
                        return list.size();
                    }
                });
            }

            @Override
            public void onError(Object tag, String error) {
                Logger.showShortToast(error);
                // Errors show a toast and still report to the layout, passing no data callback.
                refreshLayout.onFirstPageLoaded(null);
            }
        });
    }

    private void bindTopbar(){
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("人气值");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                PopularityAct.this.finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
    }

    @Override
    protected void initViews(View pRootView) {
        bindTopbar();
        refreshLayout = pRootView.findViewById(R.id.cus_can_refresh_layout);
        refreshLayout.setCurPageSize(20);
        // With auto load-more enabled, onLoadMore passes the joined record ids as lastId.
        refreshLayout.setAutoLoadMoreEnable(true);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords(null);
            }

            @Override
            public void onLoadMore() {
                loadRecords(BeanIdJoiner.joinIds(records));
            }
        });
        adapter = new PopularityEventAdapter(records);
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        refreshLayout.setAdapter(adapter);

        loadRecords(null);
    }

    @Override
    protected void readIntentExtras(Bundle pSavedInstanceState) {
        super.readIntentExtras(pSavedInstanceState);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_popularity;
    }
}

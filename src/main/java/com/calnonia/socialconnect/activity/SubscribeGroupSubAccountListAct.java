/*
 * Lists the subscription accounts that one group (INTENT_HOME_ID) subscribes to. Resume and
 * refresh request with no exclusion ids. Load-more sends the ids of the accounts already held, so
 * the server can return the others. parseResponse turns "list" into VirtualHomeInfo objects, and
 * onParsed passes them to the refresh layout through a callback that clears on refresh and appends
 * otherwise. The search bar works as a button that opens the account search screen.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.view.CusSubscribeAccountEmptyView;
import com.calnonia.socialconnect.view.CusSubscribeAccountInfoView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.JsonReflector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeGroupSubAccountListAct extends AbsBaseActivity implements View.OnClickListener {
    private SubAccountAdapter adapter;
    private CusCanRefreshLayout refreshLayout;
    /**
     * Same instance as the adapter's data, so changes here are what the list shows.
     */
    private ArrayList accountList = new ArrayList();
    private long homeId;

    @Override
    protected void initViews(View content) {
        initTopBar();
        initSearchBar();
        refreshLayout = (CusCanRefreshLayout) findViewById(R.id.sub_account_list);
        refreshLayout.setAutoLoadMoreEnable(false);
        adapter = new SubAccountAdapter(accountList);
        adapter.setEmptyView(new CusSubscribeAccountEmptyView(activity));
        refreshLayout.setAdapter(adapter);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSubAccounts(null);
            }

            @Override
            public void onLoadMore() {
                // The accounts already loaded act as the exclusion list; with three loaded, their
                // three ids are joined and sent.
                String subIds = BeanIdJoiner.joinIds(accountList);
                loadSubAccounts(subIds);
            }
        });
    }

    private void initSearchBar() {
        View searchBox = findViewById(R.id.search_content_frame);
        // 13 dp of right padding is converted to pixels for the current screen density.
        searchBox.setPadding(0, 0, DensityUtil.dpToPx(activity, 13.0F), 0);
        searchBox.setOnClickListener(this);
        findViewById(R.id.layout_cancel).setVisibility(View.GONE);
        findViewById(R.id.layout_cancel).setVisibility(View.GONE);
        EditText editText = (EditText) findViewById(R.id.editText_Search);
        editText.setHint("查找添加更多订阅号");
        // Not focusable, so a tap opens the search screen instead of raising the keyboard.
        editText.setFocusable(false);
        editText.setOnClickListener(this);
    }

    private void initTopBar() {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("订阅的订阅号");
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onBackClick(View view) {
                SubscribeGroupSubAccountListAct.this.finish();
            }

            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onMiddleClick(View view) {

            }
        });
    }

    private void loadSubAccounts(final String exceptIds) {
        ContactHelper.getSubscribedAccounts(homeId, exceptIds, new ImRequest.ImCallback2() {

            @Override
            public void onRequestFailed(Object request, String errInfo) {
                // Passing null tells the layout the load ended without data.
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public Object parseResponse(Object request, JSONObject response) {

                // A missing or empty "list" yields an empty list rather than null, and entries
                // that fail to parse are skipped.
                JSONArray array = JsonReflector.extractValue(response, "list", JSONArray.class);
                ArrayList list = new ArrayList();
                if (array != null && array.length() > 0) {

                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject jo = array.getJSONObject(i);
                            VirtualHomeInfo info = new VirtualHomeInfo(jo);
                            list.add(info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return list;
            }

            @Override
            public void onParsed(Object request, final Object newEntity) {
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {

                    @Override
                    public int getCount() {
                        // a refresh (no ids given) replaces the list
                        if (TextUtils.isEmpty(exceptIds)) {
                            accountList.clear();
                        }

                        // Returns only this batch's size, not the total held: with 10 accounts
                        // held, a load-more bringing 4 returns 4.
                        ArrayList data = (ArrayList) newEntity;
                        if (data == null)
                            return 0;
                        else {
                            accountList.addAll(data);
                            return data.size();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // With no bundle, homeId stays 0.
        if (bundle != null)
            homeId = bundle.getLong("INTENT_HOME_ID");
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_subscribe_accountlist;
    }

    /**
     * Each row is bound by handing the whole VirtualHomeInfo to CusSubscribeAccountInfoView.
     */
    private class SubAccountAdapter extends BaseQuickAdapter<VirtualHomeInfo, BaseViewHolder> {
        public SubAccountAdapter(List dataList) {
            super(R.layout.item_subscribe_account, dataList);
        }

        protected void bindInfo(BaseViewHolder holder, VirtualHomeInfo info) {
            CusSubscribeAccountInfoView infoView = (CusSubscribeAccountInfoView) holder.getView(R.id.subscribe_account_view);
            infoView.bind(info, true, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, VirtualHomeInfo item) {
            bindInfo(helper, item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The search frame and the text field lead to the same search screen, opened in
            // single-page mode.
            case R.id.editText_Search:
            case R.id.search_content_frame:
                Intent intent = new Intent(activity, SearchSubscribeAccountAct.class);
                intent.putExtra("BUNDLE_SINGLE_PAGE", true);
                ActivityLauncher.startActivityWithAnim(activity, intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads the first batch and replaces the list.
        loadSubAccounts(null);
    }

}

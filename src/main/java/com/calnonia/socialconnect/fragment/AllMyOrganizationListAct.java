/*
 * Shows the user's organizations in a pull-to-refresh list with no paging, so each successful load
 * replaces the whole list. loadOrganizations sends one request, parses its "list" array into
 * VirtualHomeInfo objects and applies them through the refresh layout's DataLoadCallback. The
 * first load in initViews and the refresh gesture are its only callers.
 * AllMyOrganizationListInterimAct extends this class and reuses its protected adapter.
 */
package com.calnonia.socialconnect.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.OrganizationAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.JsonReflector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllMyOrganizationListAct extends AbsBaseActivity {
    private CusCanRefreshLayout refreshLayout;
    protected OrganizationAdapter adapter;
    private TopBarForMultiFunc topBar;
    /**
     * Filled in place by the load callback and cleared on each successful load; never reassigned.
     */
    private ArrayList organizations = new ArrayList();
    private boolean redirectToPublish;

    private void loadOrganizations() {
        ImRequest.ImCallback2 imCallback = new ImRequest.ImCallback2() {
            @Override
            public void onFailure(Object context, String errMsg) {
                // Passing no callback ends the loading state and leaves the current organizations
                // on screen.
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public Object parseResponse(Object context, JSONObject response) {
                JSONArray organizationArray = JsonReflector.extractValue(response, "list", JSONArray.class);
                ArrayList organizationList = new ArrayList();
                if (organizationArray != null && organizationArray.length() > 0) {
                    // Entries that throw JSONException are logged and skipped, and a missing
                    // "list" yields an empty result rather than a failure.
                    for (int i = 0; i < organizationArray.length(); i++) {
                        JSONObject cloudOrganization = null;
                        try {
                            cloudOrganization = organizationArray.getJSONObject(i);
                            organizationList.add(new VirtualHomeInfo(cloudOrganization));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return organizationList;
            }

            @Override
            public void onSuccess(Object context, Object result) {
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        // Each success clears first because the result is the full set, not a
                        // page. A null result leaves the list empty and reports 0.
                        organizations.clear();
                        ArrayList items = (ArrayList) result;
                        if (items == null) {
                            return 0;
                        }
                        organizations.addAll(items);
                        return items.size();
                    }
                });
            }
        };

        ContactHelper.getMyHomeList(6, imCallback);
    }


    @Override
    protected void initViews(View mRootView) {
        topBar = findViewById(R.id.topbar);
        topBar.setTitleList("我的组织");
        topBar.fitTitleToRight();
        topBar.showBackArrow();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {

            @Override
            public void onTitleClick(int selection) {

            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onAction(int action) {
                if (action == 99) {
                    finish();
                }
            }
        });

        refreshLayout = (CusCanRefreshLayout) mRootView.findViewById(R.id.recycler_view);
        // Load-more is off and onLoadMore is empty, matching the single-request load.
        refreshLayout.setAutoLoadMoreEnable(false);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrganizations();
            }

            @Override
            public void onLoadMore() {

            }
        });

        // redirectToPublish is passed by value, so readIntentExtras must already have set it when
        // initViews runs.
        adapter = new OrganizationAdapter(activity, organizations, redirectToPublish);
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        refreshLayout.setAdapter(adapter);

        // First load, the same path as a pull-to-refresh.
        loadOrganizations();
    }


    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Bundle.getBoolean returns false when the key is absent.
            redirectToPublish = savedInstanceState.getBoolean("BUNDLE_REDIRECT_PUBLISH");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_my_organization_list;
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        // Besides the superclass handling, no intent action is acted on here.
        if (intent == null) {
            return;
        }
        if (TextUtils.isEmpty(intent.getAction())) {
            return;
        }
    }

    @Override
    public void initLayout() {
        // Pairs with the unregister in onReleased.
        eventBus.register(this);
    }
}

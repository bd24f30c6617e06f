/*
 * Shows the people who liked a post in a pull-to-refresh list, and opens a user's home when a row
 * is tapped. readIntentExtras supplies the home, post and creator fields. initViews builds the
 * adapter over the praisers list, wires the SpringView header and footer, binds the listeners and
 * makes the first loadPraisers call. Refresh calls loadPraisers with 0 and load-more calls it with
 * 1.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.PraiseListAdapter;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeMember;

import java.util.ArrayList;

public class PostPraiseActivity extends AbsBaseActivity {

    private Topbar topbar;
    private RecyclerView recyclerView;
    private SpringView springView;
    /**
     * Shared by the adapter and the click handler; positions reported by the adapter index into
     * this list.
     */
    private ArrayList<VirtualHomeMember> praisers;
    private PraiseListAdapter adapter;
    private long feedId;
    private long homeId;
    private long creatorAid;
    private String homeName;
    private int homeType;
    private boolean paaEnabled;

    private void initAdapter() {
        praisers = new ArrayList<>();
        // paaEnabled is passed by value here, so readIntentExtras has to set it before initViews
        // creates the adapter.
        adapter = new PraiseListAdapter(activity, praisers, paaEnabled);
    }

    /**
     * Type 0 does nothing in this method; type 1 builds a comma-joined id string from the loaded
     * praisers.
     */
    private void loadPraisers(int type) {
        if (type == 0) { //下拉刷新

        } else if (type == 1) {//上拉加载更多
            // With no praisers there is nothing to page after, so load-more stops here.
            if (praisers.size() == 0) {
                return;
            }
            String praiserIds = "";
            for (VirtualHomeMember praiser : praisers) {
                praiserIds += praiser.getId() + ",";
            }

            // Strips the trailing comma: praisers with ids 5 and 9 give "5,9," and then "5,9".
            if (praiserIds.length() > 1) {
                praiserIds = praiserIds.substring(0, praiserIds.length() - 1);
            }
        }
    }

    private void bindListeners() {
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                PostPraiseActivity.this.finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });

        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                loadPraisers(0);
            }

            @Override
            public void onLoadMore() {
                loadPraisers(1);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores positions past the last praiser: with 3 praisers, position 3 gives 2 < 3
                // and returns.
                if (praisers.size() - 1 < position) {
                    return;
                }
                // Opens the tapped praiser's home by aid, within this activity's homeId.
                SocialActivityLauncher.openUserHomeByHomeId(activity, praisers.get(position).getAid(), PostPraiseActivity.this.homeId);
            }
        });
    }

    @Override
    protected void initViews(View pRootView) {
        // The adapter must exist before setEmptyView, setAdapter and bindListeners use it.
        initAdapter();

        topbar = (Topbar) pRootView.findViewById(R.id.topbar);
        topbar.setTitle("点赞的人");
        topbar.setVisibilities(true, false, false);
        springView = (SpringView) pRootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) pRootView.findViewById(R.id.recyclerView);

        springView.setType(SpringView.Type.FOLLOW);
        springView.setGive(SpringView.Give.BOTH);
        SpringHeader header = new SpringHeader(activity);
        springView.setHeader(header);
        SpringFooter footer = new SpringFooter(activity);
        springView.setFooter(footer);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());
        recyclerView.setAdapter(adapter);

        bindListeners();
        hideLoading();
        loadPraisers(0);
    }

    @Override
    protected void readIntentExtras(Bundle pSavedInstanceState) {
        super.readIntentExtras(pSavedInstanceState);
        // A null bundle leaves every field at its default: 0, null or false.
        if (pSavedInstanceState == null) {
            return;
        }
        homeId = pSavedInstanceState.getLong("homeId");
        feedId = pSavedInstanceState.getLong("feedId");
        creatorAid = pSavedInstanceState.getLong("creatorAid");
        homeName = pSavedInstanceState.getString("homeName");
        homeType = pSavedInstanceState.getInt("homeType");
        paaEnabled = pSavedInstanceState.getBoolean("isPaa");
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_post_praise;
    }
}

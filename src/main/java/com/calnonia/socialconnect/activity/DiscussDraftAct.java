/*
 * Shows the locally cached discussion drafts in a pull-to-refresh list. All list setup runs from
 * onResume instead of initViews(View), so every return to the screen creates a new drafts list and
 * adapter and refills them from WidgetUtil's cache. loadDrafts appends the cached drafts to that
 * fresh list, notifies the adapter, and closes the spring spinner and tip dialog.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.DiscussDraftAdapter;
import com.calnonia.socialconnect.util.WidgetUtil;

import java.util.ArrayList;
import java.util.List;

public class DiscussDraftAct extends AbsBaseActivity {
    protected SpringView springView;
    protected RecyclerView recyclerView;
    protected DiscussDraftAdapter adapter;
    protected List drafts;
    /**
     * Appends rather than replaces; duplicates do not build up because initViews() creates a new
     * empty list right before each call.
     */
    private void loadDrafts() {
        drafts.addAll(WidgetUtil.getCachedDrafts());
        this.adapter.notifyDataSetChanged();
        springView.onFinishFreshAndLoad();
        dismissTipDialog();
    }
    private void setupTopbar(View view) {
        Topbar topbar = (Topbar) view.findViewById(R.id.topbar);
        topbar.setTitle("草稿箱");
        topbar.setVisibilities(true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });

    }
    /**
     * This no-argument overload differs from initViews(View) and runs on every resume, rebuilding
     * the list, the adapter and the spring header and footer each time.
     */
    private void initViews() {
        springView = (SpringView) findViewById(R.id.springView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        drafts = new ArrayList();
        springView.setOverScrollMode(SpringView.OVER_SCROLL_NEVER);
        springView.setGive(SpringView.Give.BOTH);//两侧都显示刷新提示
        springView.setHeader(new SpringHeader(activity));
        springView.setFooter(new SpringFooter(activity));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new DiscussDraftAdapter(activity, drafts);
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());
        this.adapter.notifyDataSetChanged();
        hideLoading();
        loadDrafts();
    }
    @Override
    protected void initViews(View view) {
        // Only the top bar is set up here; the draft list is built from onResume.
        setupTopbar(view);


    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_discuss_draft;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Drafts reload on every resume, so changes made on other screens show up when the user
        // returns.
        initViews();
    }
}

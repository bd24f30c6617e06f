/*
 * Screen that sets up a swipe refresh layout and the parent recycler view. The recycler view is
 * filled with three Integer items, which under the adapter's rule become two header rows followed
 * by one pager row.
 */
package com.calnonia.core.widget.parentRecyclerFramework;

import android.graphics.Color;
import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import java.util.ArrayList;

public class ParentRecyclerFrameAct extends AbsBaseActivity {

    private ParentRecyclerViewUseCanRefresh recyclerView;
    private StoreSwipeRefreshLayout swipeRefreshLayout;
    private ParentRecyclerAdapter adapter;
    private ArrayList items = new ArrayList();

    private String[] tabTitles = {"推荐", "视频", "直播", "图片", "精华", "热门"};

    @Override
    protected void initViews(View mRootView) {
        swipeRefreshLayout = (StoreSwipeRefreshLayout) findViewById(ViewIds.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(Color.RED);

        recyclerView = (ParentRecyclerViewUseCanRefresh) findViewById(ViewIds.parentRecyclerView);
        recyclerView.init();

        // These values pick row types, not content: 0 maps to a header and 1 to the pager row.
        items.add(0);
        items.add(0);
        items.add(1);

        adapter = new ParentRecyclerAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId2() {
        return LayoutIds.act_parent_recycler_frame;
    }
}

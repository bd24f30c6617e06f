/*
 * Lists the groups subscribed to one publishing account inside a pull-to-refresh recycler. The
 * activity owns the groups list, which is handed to the adapter and filled by GroupListPageLoader
 * through GroupListRequestCallback. Refresh and resume ask for page 0, which clears the list
 * before adding rows; load-more asks for page 1, which appends. Each request sends the same empty
 * string and size 100, and the page index travels only in the callback. Tapping an item only
 * records its position.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

public class SubscribeAccountSettingSubGroupListAct extends AbsBaseActivity {
    private long homeId;
    /**
     * Shared list: the adapter is built over it, and the page loader clears it for page 0 and
     * appends to it for later pages.
     */
    List groups = new ArrayList();
    /**
     * Assigned in initTopBar, so initViews must call that first before configuring it.
     */
    CusCanRefreshLayout refreshLayout;

    /**
     * -1 means nothing is selected; the item click handler overwrites it.
     */
    private int selectedIndex = -1;// 记录选中的index pos

    private void initTopBar() {
        TopBarForMultiFunc topBar = (TopBarForMultiFunc) findViewById(R.id.topbar);
        topBar.setTitleList("全部缘群");
        topBar.fitTitleToRight();
        topBar.showBackArrow();
        topBar.setTransparentBackground();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {

            @Override
            public void onAction(int v) {
                // Action code 99 is the back arrow shown by showBackArrow and closes the screen;
                // the other callbacks do nothing.
                if (v == 99) {
                    finish();
                }
            }

            @Override
            public void onTitleClick(int v) {

            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }
        });
        refreshLayout = (CusCanRefreshLayout) findViewById(R.id.cus_can_refresh_layout);
    }

    /**
     * The page index is not part of the request; it is kept in the callback only to decide whether
     * the loader clears the list first.
     */
    private void loadGroups(final int pageIndex) {
        ContactHelper.getSubscribedGroupList(homeId, "", 100, new GroupListRequestCallback(this, pageIndex));
    }

    private MyAdapter adapter;

    @Override
    protected void initViews(View view) {
        initTopBar();
        refreshLayout.setCurPageSize(20);

        adapter = new MyAdapter(groups);
        // The empty view is placed in the recycler's parent so it can show when the shared list
        // has no rows.
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        refreshLayout.setAdapter(adapter);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadGroups(0);
            }

            @Override
            public void onLoadMore() {
                loadGroups(1);
            }
        });

        ((SimpleItemAnimator) refreshLayout.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        // The click only records the index within the bounds checked here; it opens nothing.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position >= 0 && position <= groups.size()) {
                    selectedIndex = position;
                }
            }
        });
    }


    public class MyAdapter extends BaseQuickAdapter<VirtualHomeInfo, BaseViewHolder> {

        public MyAdapter(List data) {
            super(R.layout.item_subscribeaccount_sub_group, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, VirtualHomeInfo item) {
            TextView tvName = holder.getView(R.id.tv_name);//群名称
            ImageView iconView = holder.getView(R.id.iv_img);

            ImageLoader.getInstance().display(mContext, iconView, ImageUrlUtil.getIconUrl(item.getLogo()));

            tvName.setText(item.getName());

            ((TextView) holder.getView(R.id.time)).setText(DateUtil.formatChatTimeMillis(item.getCreateTime()));

            View rootView = holder.getView(R.id.root);
            rootView.setBackgroundResource(R.drawable.default_ripple);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            this.homeId = bundle.getLong("BUNDLE_KEY_HOME_ID");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_subscribe_account_note_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The base loading indicator is hidden because progress here comes from the refresh
        // layout, and page 0 is requested again on every resume.
        this.hideLoading();
        this.loadGroups(0);
    }
}

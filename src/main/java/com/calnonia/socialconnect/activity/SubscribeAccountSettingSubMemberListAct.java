/*
 * Screen listing the subscribers of one home, whose id comes from the intent extras. initViews
 * starts an asynchronous home-info fetch and then sets up the top bar and the refresh layout.
 * Resume and pull-to-refresh request page 0, and load-more requests page 1. Each request's
 * MemberLoadCallback fills memberList through MemberListRefresher, and that refresher reads
 * homeInfo to leave out the creator.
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
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubscribeAccountSettingSubMemberListAct extends AbsBaseActivity {

    /**
     * Package-private so MemberLoadCallback can report results to it.
     */
    CusCanRefreshLayout refreshLayout;
    private MyAdapter adapter;
    private long homeId;
    /**
     * Set asynchronously by loadHomeInfo, so it can still be null when the first page of members
     * arrives.
     */
    VirtualHomeInfo homeInfo;
    /**
     * The same list instance is handed to the adapter, so the refresher's clear and addAll change
     * what the adapter shows.
     */
    List memberList = new ArrayList();
    private int selectedPosition = -1;

    private void initTopBar() {
        TopBarForMultiFunc topbar = findViewById(R.id.topbar);
        topbar.setTitleList("全部订阅者");
        topbar.fitTitleToRight();
        topbar.showBackArrow();
        topbar.setTransparentBackground();
        topbar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int position) {
                switch (position) {
                    // Only action position 99 is handled, and it closes the screen; every other
                    // action is ignored.
                    case 99: {
                        SubscribeAccountSettingSubMemberListAct.this.finish();
                        break;
                    }
                }
            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onTitleClick(int position) {

            }
        });
        // The refresh layout is looked up here, so initTopBar must run before initData, which uses
        // it straight away.
        refreshLayout = findViewById(R.id.cus_can_refresh_layout);
    }

    private void loadHomeInfo() {
        // Only onModel stores a result; on empty or error homeInfo stays null and the creator
        // filter cannot apply.
        EntityCacheController.getInstance().fetchModel(VirtualHomeInfo.class, homeId, false, new EntityCacheController.EntityCallback() {
            @Override
            public void onModel(AbsModel newEntity, boolean hasNewData, JSONObject response) {
                VirtualHomeInfo homeInfo = (VirtualHomeInfo) newEntity;
                SubscribeAccountSettingSubMemberListAct.this.homeInfo = homeInfo;
            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void onError(String errmsg) {

            }

            @Override
            public void onModelUpdated(AbsModel cacheData) {

            }
        });
    }

    private void loadMembers(int page) {
        // The page number is not sent with the request; it travels only in the callback, where it
        // decides whether the list is cleared first.
        ContactHelper.getHomeMembers(homeId, new MemberLoadCallback(this, page));
    }

    private void initData() {
        refreshLayout.setCurPageSize(200);
        adapter = new MyAdapter(memberList);
        // The empty view is placed in the recycler view's parent, so it shows in the recycler's
        // place when there are no rows.
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        refreshLayout.setAdapter(adapter);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadMembers(0);
            }

            @Override
            public void onLoadMore() {
                // Load-more always passes 1, which only tells the refresher to append instead of
                // clearing.
                loadMembers(1);
            }
        });
        ((SimpleItemAnimator) refreshLayout.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position >= 0 && position <= memberList.size()) {
                    selectedPosition = position;
                }
            }
        });
    }

    /**
     * Binds each member row: avatar from the full logo URL, name, and join time formatted as a
     * chat time. It also gives the row root a ripple background and a click listener that does
     * nothing.
     */
    public class MyAdapter extends BaseQuickAdapter<VirtualHomeMember, BaseViewHolder> {

        public MyAdapter(List dataList) {
            super(R.layout.item_subscribeaccount_sub_group, dataList);
        }

        @Override
        protected void convert(BaseViewHolder holder, VirtualHomeMember member) {

            TextView textView = holder.getView(R.id.tv_name);
            ImageView imageView = holder.getView(R.id.iv_img);
            ImageLoader.getInstance().display(mContext, imageView, ImageUrlUtil.getFullUrl(member.getProfileSimple().getLogo()));
            textView.setText(member.getProfileSimple().getName());

            TextView timeTextView = holder.getView(R.id.time);
            timeTextView.setText(DateUtil.formatChatTimeMillis(member.getJoinTime()));

            final View view = holder.getView(R.id.root);
            view.setBackgroundResource(R.drawable.default_ripple);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    protected void initViews(View content) {
        loadHomeInfo();
        initTopBar();
        initData();
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // With no bundle, homeId stays 0.
        if (bundle != null) {
            homeId = bundle.getLong("BUNDLE_KEY_HOME_ID");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_subscribe_account_note_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideLoading();
        // Every return to the screen reloads page 0, which replaces the whole list.
        loadMembers(0);
    }

}

/*
 * Shows the notices of one home as a paged list with pull-to-refresh and load-more.
 * readIntentExtras gets the home id and closes the screen if that home is not in the entity cache.
 * initViews builds the top bar, the refresh layout and the adapter, then requests page 1. Each
 * request is answered through NoticeLoadCallback and RefreshDataCallback. These write back into
 * the package-visible notices list and page counter that the adapter and this activity also use.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.Notice;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

public class ArticleCircleNoticeListAct extends AbsBaseActivity {

    /**
     * Read from the extras under BUNDLE_KEY_HOME_ID; stays 0 when no bundle is given.
     */
    private long homeId;
    /**
     * Kept only to check that the home is cached; a null lookup ends the screen in
     * readIntentExtras.
     */
    private VirtualHomeInfo homeInfo;

    private TopBarForMultiFunc topBar;
    CusCanRefreshLayout refreshLayout;
    private NoticeAdapter adapter;
    /**
     * The adapter's own backing list: RefreshDataCallback clears it for page 1 and appends later
     * pages in place, so rows change without a new adapter.
     */
    ArrayList notices = new ArrayList();
    /**
     * One-based number of the page last requested; NoticeLoadCallback compares against it and can
     * roll it back.
     */
    int page = 1;


    private void loadNotices(int page) {
        // Each request gets its own callback holding the page it asked for, so a reply can be
        // matched to its page even after the counter has moved.
        ContactHelper.getHomeNotices(homeId, page, new NoticeLoadCallback(this, page));
    }

    private void initTopBar() {
        topBar = findViewById(R.id.topbar);
        topBar.setTitleList("公告");
        topBar.setRightButtons(new int[]{0});
        topBar.showBackArrow();
        topBar.fitTitleToRight();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {

            @Override
            public void onAction(int action) {
                // Only action code 99 closes the screen; every other action is ignored.
                if (action == 99) {
                    finish();
                }
            }

            @Override
            public void onMoodClick() {
            }

            @Override
            public void onLogoClick() {
            }

            @Override
            public void onTitleClick(int index) {
            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_article_circle_notice_list;
    }

    @Override
    protected void initViews(View view) {
        initTopBar();
        refreshLayout = findViewById(R.id.cus_can_refresh_layout);
        // Page size handed to the layout is 20 items.
        refreshLayout.setCurPageSize(20);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1. Load-more bumps the counter before the
                // request, and a failed request rolls it back (see NoticeLoadCallback).
                page = 1;
                loadNotices(page);
            }

            @Override
            public void onLoadMore() {
                page++;
                loadNotices(page);
            }
        });
        // Passing the shared notices list means later changes to it are what the adapter displays.
        adapter = new NoticeAdapter(notices);
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_public_empty_view, null);
        TextView tvTip = emptyView.findViewById(R.id.tv_tip);
        tvTip.setText("当前还没有公告");
        // The inflated view with its tip text is shown by the adapter while the list is empty.
        adapter.setEmptyView(emptyView);
        refreshLayout.setAdapter(adapter);
        // First load uses the field's starting value, 1.
        loadNotices(page);
    }


    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            // A missing key yields 0, which is then used as the cache key below.
            homeId = bundle.getLong("BUNDLE_KEY_HOME_ID");
        }
        homeInfo = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, homeId);
        if (homeInfo == null) {
            Logger.showError("公告信息获取失败");
            // With no cached home the activity is ended at once, before any views or requests are
            // set up.
            forceFinish();
        }
    }


    /**
     * Raw-typed adapter: items arrive as Object and are cast to Notice in convert.
     */
    private class NoticeAdapter extends BaseQuickAdapter {
        public NoticeAdapter(List data) {
            super(R.layout.item_article_circle_notice, data);
        }

        protected void convertNotice(BaseViewHolder holder, Notice notice) {
            TextView tvTime = holder.getView(R.id.time);
            // The creation time is shown through DateUtil's recent-time formatting rather than as
            // a raw value.
            tvTime.setText(DateUtil.formatRecentTime(notice.getCreateTime()));
            TextView tvContent = holder.getView(R.id.content);
            tvContent.setText(notice.getDetail());
        }

        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            convertNotice(holder, (Notice) item);
        }
    }

}

/*
 * Shows one message as a single read-only list item above five statistic counters. initViews
 * builds the top bar, the refresh list and the counter views, then starts two separate requests
 * with the id stored by readIntentExtras: one for the message detail and one for its statistics.
 * The detail result replaces the list contents through the refresh layout's count callback. The
 * statistics result overwrites the counters, which start at -1. Either request can fail without
 * touching the other's views.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.view.CusCommentStatNumberView2;
import com.calnonia.util.JsonReflector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RmsgDescStatsAct extends com.calnonia.core.widget.activity.AbsBaseActivity {

    /**
     * Hosts the recycler view; its callbacks are the only path by which rmsgList gets new content.
     */
    private CusCanRefreshLayout refreshLayout;
    private StatsAdapter adapter;
    /**
     * Backing list shared with StatsAdapter; it is cleared before each add, so it holds at most
     * one Rmsg.
     */
    private ArrayList rmsgList = new ArrayList();

    //以下为统计部分
    private CusCommentStatNumberView2 showCountView;
    private CusCommentStatNumberView2 commentCountView;
    private CusCommentStatNumberView2 viewCountView;
    private CusCommentStatNumberView2 likeCountView;
    private CusCommentStatNumberView2 saveCountView;

    //以下是帖子的描述信息
    private Rmsg currentRmsg;
    /**
     * Read from the "rmsgCommentId" extra; Bundle.getLong yields 0 when the key is absent, and
     * that 0 is still sent to both requests.
     */
    private long commentId;

    /**
     * Must run before either load, because both load callbacks write into refreshLayout and the
     * counter fields assigned here.
     */
    private void initRefreshLayout(View view) {
        //初始化RefreshLayout
        refreshLayout = view.findViewById(R.id.cus_can_refresh_layout);
        refreshLayout.setCurPageSize(20);
        refreshLayout.setRefreshEnable(true);
        refreshLayout.setAutoLoadMoreEnable(false);
        // Neither branch issues a request: a pull-to-refresh or load-more only ends the loading
        // state with a null callback, leaving the current item in place.
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public void onLoadMore() {
                refreshLayout.onFirstPageLoaded(null);
            }
        });
        adapter = new StatsAdapter(rmsgList);
        // The empty view is attached to the recycler's parent, so it is what remains visible when
        // the detail request fails and the list stays empty.
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        refreshLayout.setAdapter(adapter);


        showCountView = view.findViewById(R.id.showCount_frame);
        commentCountView =view.findViewById(R.id.commentCount_frame);
        viewCountView = view.findViewById(R.id.viewCount_frame);
        likeCountView = view.findViewById(R.id.likeCount_frame);
        saveCountView = view.findViewById(R.id.saveCount_frame);
        // Each counter starts at -1 with an empty second argument and its description text; only
        // the number is later replaced by setData in loadStats.
        showCountView.bindData(-1, "", "用户在App内，看到这条信息的次数");
        commentCountView.bindData(-1, "", "用户与这条信息的互动次数");
        viewCountView.bindData(-1, "", "用户点击查看这条信息的次数");
        likeCountView.bindData(-1,"", "用户点赞这条信息的次数");
        saveCountView.bindData(-1, "", "用户收藏这条信息的次数");
    }

    /**
     * Fetches the message detail and hands it to the refresh layout, which renders it as the
     * single list item.
     */
    private void loadRmsgDesc(long commentId) {
        //查询讨论的描述信息
        ContactHelper.getRmsgDetail(commentId, new ImCallback() {
            @Override
            public void onFailure(Object tag, String err) {
                // On failure the list is left empty, so the refresh layout is finished with null
                // and the empty view shows.
                logging.Logger.error(err);
                refreshLayout.onFirstPageLoaded(null);
                hideLoading();
            }

            @Override
            public void onSuccess(Object tag, final JSONObject response) {
                // The list is swapped inside getCount, so clearing and adding happen when the
                // refresh layout asks for the count, not when the response arrives; the returned
                // size is always 1.
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        rmsgList.clear();
                        currentRmsg = new Rmsg(response);
                        rmsgList.add(currentRmsg);
                        hideLoading();
                        return rmsgList.size();
                    }
                });
            }
        });
    }

    /**
     * Independent of loadRmsgDesc: on failure the error is only logged and every counter keeps its
     * initial -1.
     */
    private void loadStats(long commentId) {
        ContactHelper.getRmsgStats(commentId, new ImCallback() {
            @Override
            public void onFailure(Object tag, String err) {
                logging.Logger.error(err);
            }

            @Override
            public void onSuccess(Object tag1, JSONObject jsonObject) {
                // Each field is read as an Integer and unboxed by the int cast before being pushed
                // into its matching counter view.
                int showCount = (int) JsonReflector.extractValue(jsonObject, "showCount", Integer.class);
                int commentCount = (int) JsonReflector.extractValue(jsonObject, "commentCount", Integer.class);
                int viewCount = (int) JsonReflector.extractValue(jsonObject, "viewCount", Integer.class);
                int likeCount = (int) JsonReflector.extractValue(jsonObject, "likeCount", Integer.class);
                int saveCount = (int) JsonReflector.extractValue(jsonObject, "saveCount", Integer.class);
                showCountView.setData(showCount);
                commentCountView.setData(commentCount);
                viewCountView.setData(viewCount);
                likeCountView.setData(likeCount);
                saveCountView.setData(saveCount);
            }
        });

    }

    @Override
    protected void initViews(View view) {
        Topbar topbar = view.findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, false);
        topbar.setTitle("信息数据统计");
        // The loading indicator is hidden before any request starts, so the requests run without
        // it.
        hideLoading();
        initRefreshLayout(view);
        loadRmsgDesc(commentId);
        loadStats(commentId);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        this.commentId = bundle.getLong("rmsgCommentId");
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_rmsg_desc_stats;
    }


    /**
     * Renders the one Rmsg using the shared CommonRmsgAdapter item renderer instead of its own
     * binding code.
     */
    class StatsAdapter extends BaseMultiItemQuickAdapter {

        public StatsAdapter(List data) {
            super(data);
            // The library picks one of these three layouts from the type each item reports, so any
            // Rmsg type not registered here has no layout.
            addItemType(1001, R.layout.head_rmsg_pic_and_text);
            addItemType(1002, R.layout.head_rmsg_share_url);
            addItemType(1003, R.layout.head_rmsg_vote);
        }

        protected void bindRmsg(BaseViewHolder helper, Rmsg rmsg) {
            CommonRmsgAdapter.RmsgDisplayState rmsgDisplayState = new CommonRmsgAdapter.RmsgDisplayState();
            rmsgDisplayState.setContext(activity);
            // Every item is rendered with the ALL_FUNCTION_DISABLE mode, so the stats page reuses
            // the feed's look under that mode.
            rmsgDisplayState.setMode(CommonRmsgAdapter.Mode.ALL_FUNCTION_DISABLE);
            CommonRmsgAdapter.renderItem(helper, rmsg, rmsgDisplayState);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // The cast holds because rmsgList only ever receives Rmsg objects from loadRmsgDesc.
            bindRmsg(helper, (Rmsg) item);
        }
    }

}

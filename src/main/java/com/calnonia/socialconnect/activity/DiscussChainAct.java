/*
 * Shows a chain of parent comments by paging through a comma-separated id list from the intent,
 * twenty ids at a time. offset is the shared cursor into parentIdArray: refreshData resets it to
 * 0, load-more advances it by 20 before building a page, and a failed load-more steps it back.
 * buildParentIdsPage turns the slice at offset into a comma-joined id string, or null once offset
 * passes the end. requestComments fetches that slice and then either replaces the list (refresh)
 * or appends to it (load more). readIntentExtras must supply parentIds before initViews, because
 * the first refresh splits it.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.DiscussChainAdapter;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.util.ViewHelper;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import java.util.ArrayList;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description : 更多评论，上级评论，通过parentids分页查找
 *
 */
public class DiscussChainAct extends AbsBaseActivity {
    /**
     * Index of the first id in the current page; it stays a multiple of 20 because it only changes
     * by resetting to 0 or by steps of 20.
     */
    private int offset = 0;
    /**
     * Split from parentIds on first use and reused for every later page.
     */
    private String[] parentIdArray = null;
    private String parentIds;
    public ArrayList comments;
    public DiscussChainAdapter adapter;
    public SpringView springView;
    public RecyclerView recyclerView;
    private Article article;
    /**
     * 构建索引：返回当前页（最多20个）的parentIds，以逗号分隔；没有更多时返回null
     */
    private String buildParentIdsPage(String action) {
        // parentIds must already be set by readIntentExtras; a null value would throw
        // NullPointerException here.
        if (parentIdArray == null) {
            parentIdArray = parentIds.split(",");
        }
        // Ids left after offset. For example, 45 ids at offset 40 leave 5, which become the page;
        // at offset 60 the value is negative and null is returned.
        int count = parentIdArray.length- this.offset;
        if (count <= 0) {
            //已经查询完毕了
            return null;
        }
        // Pages are capped at 20, so 45 ids at offset 0 give ids 0 through 19.
        if (count >= 20) {
            count = 20;
        } else if (count >= 20) {
            count = 0;
        }
        StringBuffer sb = new StringBuffer();
        // Joins the ids from offset to offset+count-1 with commas and no trailing comma, so a, b
        // and c become "a,b,c".
        for (int i = offset; i < this.offset + count; i++) {
            if (i == this.offset + count - 1) {
                sb.append(parentIdArray[i]);
            } else {
                sb.append(parentIdArray[i] + ",");
            }
        }
        return sb.toString();
    }
    private void initViews3(View view) {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("更多上级评论");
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
        springView = (SpringView) view.findViewById(R.id.springView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }
    /**
     * Always restarts at the first page. An empty parentIds splits into one empty id, which gives
     * a blank page, so the toast path runs and no request is made.
     */
    private void refreshData() {
        offset = 0;
        String resultingParentIds = buildParentIdsPage("onRefresh");
        if (StringUtil.isBlank(resultingParentIds)) {
            ToastUtil.showShort("没有刷新到新数据!");
            springView.onFinishFreshAndLoad();
        } else {
            requestComments(resultingParentIds, "onRefresh");
        }
    }
    /**
     * action decides how results merge: "onRefresh" clears the list first, while "onLoadmore"
     * appends and notifies the adapter through the spring-footer helper.
     */
    private void requestComments(String resultingParentIds, String action) {
        ArticleHelper.requestCommentsByIds(resultingParentIds, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object obj, String error) {
                Logger.error(error);
                // A failed load-more undoes the step made in onLoadMore, so the next pull asks for
                // the same page again.
                if ("onLoadmore".equals(action)) {
                    offset = offset - 20;
                }
                springView.onFinishFreshAndLoad();
                dismissTipDialog();

            }

            @Override
            public void onSuccess(Object obj, JSONObject json) {

                // The list is cleared only on success, so a failed refresh leaves the old comments
                // visible.
                if ("onRefresh".equals(action)) {
                    comments.clear();
                }
                JSONArray jsonarray = json.optJSONArray("list");
                ArrayList list = new ArrayList<>();
                if (jsonarray != null && jsonarray.length() > 0) {
                    JSONObject jsonobj;
                    for (int index = 0; index < jsonarray.length(); index++) {
                        try {
                            jsonobj = jsonarray.getJSONObject(index);
                            Comment comment = new Comment(jsonobj);
                            list.add(comment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    comments.addAll(list);
                }
                if ("onLoadmore".equals(action)) {
                    // Passes the number of comments parsed for this page along with the views the
                    // helper updates.
                    ViewHelper.notifyAdapterWithSpringFooter(recyclerView, adapter, springView, list.size());
                } else {
                    adapter.notifyDataSetChanged();
                }
                // The spinner and the tip dialog are closed after every successful response, just
                // as in onFailure.
                springView.onFinishFreshAndLoad();
                dismissTipDialog();
            }
        });
    }
    private void initData() {
        comments = new ArrayList();
        springView.setOverScrollMode(SpringView.OVER_SCROLL_NEVER);
        springView.setGive(SpringView.Give.BOTH);//两侧都显示刷新提示
        springView.setHeader(new SpringHeader(activity));
        springView.setFooter(new SpringFooter(activity));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new DiscussChainAdapter(activity, comments);
        recyclerView.setAdapter(adapter);
        //设置下拉刷新的监听
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                // The cursor advances before the page is built. When the page comes back null, the
                // cursor stays past the end, so further pulls keep showing the toast until a
                // refresh resets offset.
                offset = offset + 20;
                String resultingParentIds = buildParentIdsPage("onLoadmore");
                if (StringUtil.isBlank(resultingParentIds)) {
                    ToastUtil.showShort("已拉到底部，没有新数据了!");
                    springView.onFinishFreshAndLoad();
                } else {
                    requestComments(resultingParentIds, "onLoadmore");
                }
            }
        });
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());
        this.adapter.notifyDataSetChanged();
        hideLoading();
        // The first page loads as part of setup, using the parentIds read from the intent.
        refreshData();
    }
    @Override
    protected void initViews(View view) {
        // initViews3 finds springView and recyclerView, which initData then configures, so it has
        // to run first.
        initViews3(view);
        initData();
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // A comma-separated string of comment ids that buildParentIdsPage splits and pages
        // through.
        parentIds = bundle.getString("parentIds");
        article = (Article) bundle.getSerializable("article");
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_discuss_chain;
    }
}

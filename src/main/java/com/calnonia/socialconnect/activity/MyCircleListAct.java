/*
 * Lets the user pick any number of circles and returns their ids to the caller. The list is first
 * filled from the local cache, then replaced by the server list once loadMyCircles answers; a
 * pull-down reruns the same request. Selected ids live in selectedCircleIds, which drives the row
 * check boxes, whether the topbar submit button is enabled, the saved instance state and the
 * result intent.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusSubmitButton;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的圈子列表页面
 */
public class MyCircleListAct extends AbsBaseActivity {
    private Topbar topbar;
    private CusCanRefreshLayout refreshLayout;
    private CircleListAdapter adapter;
    /**
     * The adapter was given this same list, so filling or clearing it here changes what the
     * RecyclerView shows after the next notify.
     */
    private ArrayList circleList = new ArrayList();
    /**
     * Holds Long ids. The same list is saved in instance state and put into the result intent.
     */
    private ArrayList selectedCircleIds = new ArrayList();// 返回给上个页面的圈子id列表
    private CusSubmitButton submitButton;

    /**
     * Submit is disabled while nothing is selected and enabled as soon as at least one circle is
     * chosen. It is re-checked on every selection change.
     */
    private void updateSubmitEnabled() {
        boolean isEnable = !selectedCircleIds.isEmpty();
        submitButton.setEnable(isEnable);
    }

    /**
     * Clicking a row flips its id in or out of the selection, then refreshes the button and every
     * row so the check boxes follow.
     */
    private void toggleCircleSelection(VirtualHomeInfo circle) {
        if (selectedCircleIds.contains(circle.getId())) {
            // Long.valueOf forces the remove(Object) overload, so the id is removed by value
            // rather than taken as an index.
            selectedCircleIds.remove(Long.valueOf(circle.getId()));
        } else {
            selectedCircleIds.add(Long.valueOf(circle.getId()));
        }
        updateSubmitEnabled();
        adapter.notifyDataSetChanged();
    }

    /**
     * ArrayList is Serializable, so the whole selection travels in one extra, which the caller
     * reads under "RETURN_KEY_SELECTED_CIRCLE_ID_LIST".
     */
    private void returnSelectedCircles() {
        Intent intent = new Intent();
        intent.putExtra("RETURN_KEY_SELECTED_CIRCLE_ID_LIST", selectedCircleIds);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void loadMyCircles() {
        //同步圈子
        ContactHelper.requestMyCircleList(6, new ImRequest.ImCallback2() {

            @Override
            public void onFailure(Object tag, String errorMsg) {
                Logger.log(errorMsg);
                // Passing null ends the refresh without new data, leaving whatever the local cache
                // already put into circleList.
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public Object parseResponse(Object tag, final JSONObject json) {
                // Each entry is parsed into a VirtualHomeInfo and also written to the entity cache
                // with flag false. An entry that fails to parse is skipped, so one bad item does
                // not lose the rest.
                JSONArray jsonArray = json.optJSONArray("list");
                ArrayList<VirtualHomeInfo> list = new ArrayList();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject object = jsonArray.getJSONObject(i);
                            VirtualHomeInfo virtualHomeInfo = new VirtualHomeInfo(object);
                            EntityCacheController.getInstance().saveHomeWithFlag(virtualHomeInfo, false);
                            list.add(virtualHomeInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Saving is scheduled once after the loop rather than per entry, and only when
                    // the server sent at least one item.
                    EntityCacheController.scheduleSave();
                }
                return list;
            }

            @Override
            public void onResult(Object tag, Object resultObj) {
                final ArrayList finalList = (ArrayList) resultObj;
                // circleList is replaced inside getCount, so the server list overrides the cached
                // entries shown earlier, even when it is empty. The returned size is what the
                // refresh layout is told was loaded.
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        circleList.clear();
                        if (resultObj != null) {
                            circleList.addAll(finalList);
                        }
                        return circleList.size();
                    }
                });
            }
        });
    }

    private void initTopbar() {
        topbar = findViewById(R.id.topbar);
        topbar.setTitle("同时发布到圈子");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });
        // The submit button is created here and immediately set from the current selection. Later
        // calls to updateSubmitEnabled depend on it existing.
        submitButton = WidgetUtil.addSubmitButton(topbar, new CusSubmitButton.OnSubmitListener() {

            @Override
            public void onSubmit() {
                returnSelectedCircles();
            }
        });
        updateSubmitEnabled();
    }

    private boolean isCircleSelected(VirtualHomeInfo circle) {
        return selectedCircleIds.contains(circle.getId());
    }

    /**
     * The local variable shadows the field. Cached circles go into the field list so the screen
     * has rows before the network answers, and the server request that follows replaces them.
     */
    private void loadLocalCircles() {
        ArrayList circleList = EntityCacheController.getInstance().getPrivacy6Homes();
        this.circleList.addAll(circleList);
        loadMyCircles();
    }

    @Override
    protected void initViews(View view) {
        initTopbar();
        refreshLayout = findViewById(R.id.cus_can_refresh_layout);
        // Auto load-more is off and the page size is 0, so the list is a single page that only
        // pull-down refresh reloads.
        refreshLayout.setAutoLoadMoreEnable(false);
        refreshLayout.setCurPageSize(0);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                loadMyCircles();
            }

            @Override
            public void onLoadMore() {

            }
        });
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_public_empty_view, null);
        TextView textView = emptyView.findViewById(R.id.tv_tip);
        textView.setText("还没有圈子~");
        adapter = new CircleListAdapter(circleList);
        adapter.setEmptyView(emptyView);
        refreshLayout.setAdapter(adapter);
        //先展示本地数据
        loadLocalCircles();
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        super.readIntentExtras(savedInstanceState);
        if (savedInstanceState != null) {
            // The bundle holds the launching intent's extras, so this is the selection the caller
            // passed; a recreated screen takes its own selection back in onRestoreInstanceState.
            ArrayList selectedList = (ArrayList) savedInstanceState.getSerializable("BUNDLE_KEY_SELECTED_CIRCLE_ID_LIST");
            if (selectedList != null) {
                selectedCircleIds.addAll(selectedList);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that readIntentExtras reads, so a recreated screen keeps its
        // current selection.
        outState.putSerializable("BUNDLE_KEY_SELECTED_CIRCLE_ID_LIST", selectedCircleIds);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ArrayList selectedList = (ArrayList) savedInstanceState.getSerializable("BUNDLE_KEY_SELECTED_CIRCLE_ID_LIST");
        if (selectedList != null) {
            // Clearing first replaces, rather than adds to, any ids already taken from the intent,
            // so no id is held twice.
            selectedCircleIds.clear();
            selectedCircleIds.addAll(selectedList);
            updateSubmitEnabled();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_my_circle_list;
    }

    private class CircleListAdapter extends BaseQuickAdapter {

        public CircleListAdapter(List data) {
            super(R.layout.item_my_circle_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            VirtualHomeInfo info = (VirtualHomeInfo) item;
            bindItem(helper, info);
        }

        protected void bindItem(BaseViewHolder holder, final VirtualHomeInfo info) {
            // The listener is set on every bind so it captures the circle now shown in this
            // recycled row.
            holder.getView(R.id.root).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    toggleCircleSelection(info);
                }
            });
            CheckBox checkBox = (CheckBox) holder.getView(R.id.check_box);
            // The check box is set from selectedCircleIds on every bind, so it stays in step after
            // each notifyDataSetChanged.
            checkBox.setChecked(isCircleSelected(info));
            ImageView logo = (ImageView) holder.getView(R.id.logo);
            ImageLoader.getInstance().display(activity, logo, ImageUrlUtil.getImageUrl(info.getLogo()));
            TextView name = (TextView) holder.getView(R.id.name);
            name.setText(info.getName());
        }
    }

}

/*
 * Lists the homes directly above or below one home: type 0 fetches the upper ones, and any other
 * type fetches the lower ones. The home id and type come from the launch intent. Responses from
 * ContactHelper are parsed from their "list" array into VirtualHomeInfo objects in memberList,
 * which the adapter renders. Pull-down, pull-up and an "update group info" bus event all clear the
 * list and fetch it in full again. A tap opens a details screen when the current home reports
 * isAboveManager and otherwise enters the tapped room. Pressing back posts the update event before
 * closing.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CircleUpOrDownMemberAdapter;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.unreadbadge.VirtualHomeEnter;

/**
 * 描述: 本客厅的上级客厅/下级客厅
 */
public class CircleUpOrDownMemberActivity extends AbsBaseActivity {


    private RecyclerView recyclerView;
    private CircleUpOrDownMemberAdapter adapter;

    private SpringView refreshLayout;
    /**
     * The adapter gets this same list, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    private List memberList = null;

    private String memberIds;
    private long homeId = 0;
    private int type = 0;//0:表示上级客厅 1：表示下级客厅

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    /**
     * Called for intents posted on the event bus after initLayout registers this activity. Only
     * the group-info update action triggers a reload; anything else is ignored.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        if (null == intent) {
            return;
        }
        if ("com.calnonia.help.action.update.group.info".equals(intent.getAction())) {
            memberList.clear();
            loadMembers();
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_circle_uporedown_member;
    }

    @Override
    protected void initViews(View rootContainer) {
        // Missing extras fall back to 0, which means home id 0 and the upper-home list.
        homeId = getIntent().getLongExtra("homeId", 0);
        type = getIntent().getIntExtra("type", 0);
        Topbar topbar = (Topbar) findView(R.id.topbar);
        topbar.getLine().setVisibility(View.VISIBLE);
        if (type == 0) {
            topbar.setTitleAndVisibility("本客厅的上级客厅", true, false, false);

        } else {
            topbar.setTitleAndVisibility("本客厅的下级客厅", true, false, false);
        }

        refreshLayout = (SpringView) findViewById(R.id.act_friendtimeline_spring);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        memberList = new ArrayList();
        refreshLayout.setFooter(new SpringFooter(activity));
        refreshLayout.setHeader(new SpringHeader(activity));
        refreshLayout.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying first empties the screen at once. The success callback
                // clears the list again before it fills it.
                memberList.clear();
                adapter.notifyDataSetChanged();
                loadMembers();
            }

            // loadMembers takes no page or offset, so load-more ends up doing the same full reload
            // as refresh.
            @Override
            public void onLoadMore() {
                memberList.clear();
                adapter.notifyDataSetChanged();
                for (int i = 0; i < memberList.size(); i++) {
                    memberIds = ((VirtualHomeInfo) memberList.get(i)).getId() + "," + memberIds;
                }
                if (StringUtil.isNotBlank(memberIds)) {
                    memberIds = memberIds.substring(0, memberIds.length() - 1);
                }
                loadMembers();
            }
        });
        // The adapter is created after the refresh listener uses it. That works because the
        // listener runs only on a user gesture, after this assignment.
        adapter = new CircleUpOrDownMemberAdapter(this,memberList);
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_public_empty_view, null);
        TextView tip = (TextView) emptyView.findViewById(R.id.tv_tip);
        if (type == 0) {
            tip.setText("本客厅还没有上级客厅");
        } else {
            tip.setText("本客厅还没有下级客厅");
        }
        // Adds 15 dp of space at the bottom, converted to pixels for this device.
        ViewHelper.addFooterSpace(activity,adapter, DensityUtil.dpToPx(activity,15.0F));
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        loadMembers();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Permission is judged on the home this list belongs to (homeId), not on the
                // tapped entry. If that home is not cached in HomeRefController, the tap does
                // nothing.
                VirtualHomeInfo vhi = HomeRefController.getInstance().getHome(homeId);
                if (null == vhi) {
                    return;
                }
                if (vhi.isAboveManager()) {
                    Intent intent = new Intent(CircleUpOrDownMemberActivity.this, CircleUpOrDownMemberDetailsActivity.class);
                    // The tapped entry goes along whole as a Serializable, together with the
                    // parent home id and the list type, so the details screen knows both sides of
                    // the relation.
                    intent.putExtra("HomeInfo", (Serializable) memberList.get(position));
                    intent.putExtra("homeId", homeId);
                    intent.putExtra("type", type);
                    startActivity(intent);
                } else {
                    VirtualHomeEnter.enterRoomById(activity, ((VirtualHomeInfo) memberList.get(position)).getId(), null);
                }
            }
        });

        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                // Other screens listening for this action refresh their group data before this one
                // closes.
                eventBus.post(new Intent("com.calnonia.help.action.update.group.info"));
                finish();
            }

            @Override
            public void onRightClick(View v) {

            }
        });

    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    /**
     * Both branches parse the response the same way and differ only in which request they send. On
     * failure the loading state and the refresh animation are ended, but the list is left as it
     * was.
     */
    private void loadMembers() {
        if (type == 0) {
            ContactHelper.getUpperHomes(homeId, new ImCallback() {
                @Override
                public void onFailure(Object tag, String errMsg) {
                    hideLoading();
                    refreshLayout.onFinishFreshAndLoad();
                }

                @Override
                public void onSuccess(Object tag, JSONObject resulte) {
                    hideLoading();
                    // The response replaces the whole list; entries that fail to parse are skipped
                    // one by one rather than aborting the loop.
                    memberList.clear();
                    JSONArray jsonArray = resulte.optJSONArray("list");
                    // A missing or empty "list" leaves memberList empty, so the adapter shows the
                    // empty view with the matching tip.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                VirtualHomeInfo info = new VirtualHomeInfo(jsonObj);
                                info.setWatchType(0);
                                memberList.add(info);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Ends the header and footer animations whichever gesture started the load.
                    refreshLayout.onFinishFreshAndLoad();
                }
            });
        } else {
            ContactHelper.getLowerHomes(homeId, new ImCallback() {
                @Override
                public void onFailure(Object tag, String errMsg) {
                    hideLoading();
                    refreshLayout.onFinishFreshAndLoad();
                }

                @Override
                public void onSuccess(Object tag, JSONObject resulte) {
                    hideLoading();
                    // Same replace-and-parse steps as the upper-home branch, applied to the lower
                    // homes.
                    memberList.clear();
                    JSONArray jsonArray = resulte.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                VirtualHomeInfo info = new VirtualHomeInfo(jsonObj);
                                info.setWatchType(0);
                                memberList.add(info);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    refreshLayout.onFinishFreshAndLoad();
                }
            });

        }
    }
}

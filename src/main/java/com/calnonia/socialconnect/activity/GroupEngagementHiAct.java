/*
 * Lists the greeting messages held in ConcernMsgCache under date section headers drawn by a
 * SectionHeaderDecoration. initData shares one list between this activity and the adapter, fills
 * it from the cache and computes the headers. Pulling up asks AppointmentMsgCache for older
 * backup, and when its callback reports isDeleted the list is reloaded and regrouped. Tapping a
 * row marks it looked, and finish marks everything read in both caches.
 */
package com.calnonia.socialconnect.activity;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.EngagementMessageAdapter;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Appointment;
import com.calnonia.socialconnect.util.AppointmentMsgCache;
import com.calnonia.socialconnect.util.ConcernMsgCache;
import com.calnonia.socialconnect.view.SectionHeaderDecoration;
import com.calnonia.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupEngagementHiAct extends AbsBaseActivity {
    private Topbar topbar;
    private SpringView refreshView;
    private RecyclerView recyclerView;
    private EngagementMessageAdapter adapter;
    /**
     * Holds Appointment objects and is the same list the adapter displays, so clearing or adding
     * entries and then notifying updates the screen.
     */
    private List appointments;
    /**
     * Maps an adapter position to the header title drawn above that row.
     */
    private Map groupTitles = new HashMap<>();
    private SectionHeaderDecoration groupDecoration;

    private void findViews() {
        topbar = (Topbar) findView(R.id.topbar);
        refreshView = (SpringView) findView(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView_publish);
    }

    /**
     * The first item gets a title from its own date. After it, only the first yesterday item and
     * the first older item add a header, each title at most once. Example: today, today,
     * yesterday, older gives {0: today, 2: yesterday, 3: recent}. A today item after the first
     * gets none.
     */
    private void updateGroupHeaders() {
        groupTitles.clear();
        Integer pos = 0;
        for (int i = 0; i < appointments.size(); i++) {
            Appointment bean = (Appointment) appointments.get(i);
            if (groupTitles.isEmpty()) {
                if (DateUtil.isToday(bean.getCreateTime())) {
                    groupTitles.put(pos, "今天");
                } else if (DateUtil.isYesterday(bean.getCreateTime())) {
                    groupTitles.put(pos, "昨天");
                } else {
                    groupTitles.put(pos, "最近");
                }
            } else {
                if (DateUtil.isYesterday(bean.getCreateTime())
                        && !groupTitles.containsValue("昨天")) {
                    groupTitles.put(i, "昨天");
                } else if (!DateUtil.isToday(bean.getCreateTime())
                        && !DateUtil.isYesterday(bean.getCreateTime())
                        && !groupTitles.containsValue("最近")) {
                    groupTitles.put(i, "最近");
                }
            }
        }

        // The decoration is created once with 30dp headers; removing it before adding it keeps a
        // single instance attached, and it redraws with the new sections.
        if (groupDecoration == null) {
            groupDecoration = new SectionHeaderDecoration(this,
                    Color.parseColor("#f7f7f7"),// 标题背景颜色
                    1,
                    0);
            groupDecoration.setHeaderHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    30,
                    getResources().getDisplayMetrics()));
        }
        groupDecoration.setSections(groupTitles);
        recyclerView.removeItemDecoration(groupDecoration);
        recyclerView.addItemDecoration(groupDecoration);
    }

    private void initData() {
        topbar.setTitle("打招呼");
        topbar.setVisibilities(true, false, false);
        appointments = new ArrayList<>();
        refreshView.setFooter(new SpringFooter(activity));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new EngagementMessageAdapter(activity, appointments);
        recyclerView.setAdapter(adapter);
        refreshView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                AppointmentMsgCache.getInstance().loadPreviousBackup(new AppointmentMsgCache.LoadCallback() {
                    @Override
                    public void onLoaded(boolean isDeleted, long launcherId) {
                        // The list is reloaded only when isDeleted is true; otherwise it stays as
                        // it is.
                        if (isDeleted) {
                            appointments.clear();
                            appointments.addAll(ConcernMsgCache.getInstance().getAppointments());
                            updateGroupHeaders();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                refreshView.onFinishFreshAndLoad();
            }
        });
        // The empty layout shows while the list has no entries.
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());
        appointments.addAll(ConcernMsgCache.getInstance().getAppointments());
        adapter.setMode(2);
        updateGroupHeaders();
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bounds check ignores positions outside the list.
                if (position >= 0 && position < appointments.size()) {
                    Appointment a = (Appointment) appointments.get(position);
                    a.setLook(true);
                    ConcernMsgCache.getInstance().markLooked(a.getId());
                    SocialActivityLauncher.openFindMapMsgDetail(activity, a);
                    // Notifying redraws the row in its looked state.
                    GroupEngagementHiAct.this.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initViews(View root) {
        findViews();
        initData();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_my_publish;
    }

    @Override
    public void finish() {
        AppointmentMsgCache.getInstance().markAllRead();
        ConcernMsgCache.getInstance().markAllRead();
        super.finish();
    }
}

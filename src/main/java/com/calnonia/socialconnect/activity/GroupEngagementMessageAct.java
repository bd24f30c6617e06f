/*
 * Shows the cached engagement messages in a list grouped under date headers: only the unread ones
 * or all of them, depending on the "type" intent extra. initViews binds the views, then initData
 * fills the appointments list from AppointmentMsgCache, rebuilds the header map and notifies the
 * adapter, which holds the same list instance. Pulling up the footer asks the cache for older
 * backups and, on success, reloads the whole list from the cache. Leaving through finish marks
 * every cached message read.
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
import com.calnonia.socialconnect.view.SectionHeaderDecoration;
import com.calnonia.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupEngagementMessageAct extends AbsBaseActivity {
    private Topbar topbar;
    private SpringView springView;
    private RecyclerView recyclerView;
    private EngagementMessageAdapter adapter;
    private List<Appointment> appointments;
    private SectionHeaderDecoration dateDecoration;
    /**
     * Maps an adapter position to a header label; only the first position of each date group gets
     * an entry, and the map is handed to the decoration through setSections.
     */
    private Map<Integer, String> dateLabels = new HashMap<>();
    private long findMapId;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_my_publish;
    }

    private void bindViews() {
        topbar=findView(R.id.topbar);
        springView=findView(R.id.swipeRefreshLayout);
        recyclerView=findView(R.id.recyclerView_publish);
    }

    /** 根据当前列表重建日期分组标签，每个分组只在其第一条的位置标注 */
    private void refreshDateLabels() {
        // Cleared first because positions change whenever the list is reloaded. Example with
        // create times [today, today, yesterday, older, older]: i=0 puts 0→today, i=1 adds
        // nothing, i=2 puts 2→yesterday, i=3 puts 3→recent, and i=4 adds nothing because that
        // label already exists. An empty list leaves the map empty.
        dateLabels.clear();
        for (int i = 0; i < appointments.size(); i++) {
            Appointment apt = appointments.get(i);
            // The first item always gets a label at position 0, whichever of the three date cases
            // it falls in.
            if (dateLabels.isEmpty()) {
                if (DateUtil.isToday(apt.getCreateTime())) {
                    dateLabels.put(0, "今天");
                } else if (DateUtil.isYesterday(apt.getCreateTime())) {
                    dateLabels.put(0, "昨天");
                } else {
                    dateLabels.put(0, "最近");
                }
            } else {
                // Each label is placed at most once, checked with containsValue, so a today item
                // that appears after a yesterday item gets no header of its own.
                if (DateUtil.isYesterday(apt.getCreateTime()) && !dateLabels.containsValue("昨天")) {
                    dateLabels.put(i, "昨天");
                } else if (!DateUtil.isToday(apt.getCreateTime())
                        && !DateUtil.isYesterday(apt.getCreateTime())
                        && !dateLabels.containsValue("最近")) {
                    dateLabels.put(i, "最近");
                }
            }
        }

        // The decoration is built once and then reused; later calls only hand it the new section
        // map.
        if (dateDecoration == null) {
            dateDecoration = new SectionHeaderDecoration(this, Color.parseColor("#f7f7f7"), 1, 0);
            // Converts 30dp to pixels for the current screen density, e.g. 90px at density 3.0.
            dateDecoration.setHeaderHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        }
        dateDecoration.setSections(dateLabels);
        // Removing before adding keeps a single registration of the decoration however many times
        // this method runs.
        recyclerView.removeItemDecoration(dateDecoration);
        recyclerView.addItemDecoration(dateDecoration);
    }

    private int type=0;
    private void initData() {
        // Defaults to 0 (unread only) when the extra is missing; findMapId defaults to -1.
        type=getIntent().getIntExtra("type",0);
        findMapId=getIntent().getLongExtra("findMapId",-1);
        topbar.setTitle("相约信息");
        topbar.setVisibilities(true,false,false);
        topbar.setSlotIcon(R.drawable.icon_engagement_hi,4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                SocialActivityLauncher.openEngagementHi(activity);
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
        // This list instance is given to the adapter below, so later clear and addAll calls change
        // what the adapter shows once it is notified.
        appointments = new ArrayList<>();
        springView.setFooter(new SpringFooter(activity));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new EngagementMessageAdapter(activity, appointments);
        recyclerView.setAdapter(adapter);
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // On success the whole list is replaced with the cache's full contents rather than
                // appended to, and the headers are rebuilt before notifying so that positions
                // match.
                AppointmentMsgCache.getInstance().loadPreviousBackup(new AppointmentMsgCache.LoadCallback() {
                    @Override
                    public void onLoaded(boolean success, long id) {
                        if (success) {
                            appointments.clear();
                            appointments.addAll(AppointmentMsgCache.getInstance().getAll());
                            refreshDateLabels();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                // Called right after the request is issued, so the footer closes without waiting
                // for onLoaded.
                springView.onFinishFreshAndLoad();
            }
        });
        
        // Set before any data is loaded; the adapter shows this view while the list has no items.
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());
        // 0 loads only unread messages and 1 loads all of them; any other value leaves the list
        // empty.
        if(type==0){
            appointments.addAll(AppointmentMsgCache.getInstance().getUnread());
        }else if(type==1){
            appointments.addAll(AppointmentMsgCache.getInstance().getAll());
        }
        refreshDateLabels();
        adapter.notifyDataSetChanged();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a stale position, for example a click that arrives after a load
                // has cleared the list.
                if (position < 0 || position >= appointments.size()) return;
                Appointment appointment = appointments.get(position);
                // Marks the item as seen in memory, then opens the screen for its app type; items
                // of any other type are only marked.
                appointment.setLook(true);
                if (appointment.getAppType() == 10002) {
                    SocialActivityLauncher.openGroupDealEngagement(activity, appointment.getId(), 1);
                } else if (appointment.getAppType() == 10003) {
                    SocialActivityLauncher.openGroupDealEngagementDefault(activity, appointment.getId());
                }
                // Full refresh so the clicked row is rebound after setLook.
                GroupEngagementMessageAct.this.adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void initViews(View view) {
        bindViews();
        initData();
    }

    @Override
    public void finish() {
        // The topbar back button calls finish, and so does the default system back handling, so
        // leaving either way clears the unread state in the cache before the activity closes.
        AppointmentMsgCache.getInstance().markAllRead();
        super.finish();
    }
}
